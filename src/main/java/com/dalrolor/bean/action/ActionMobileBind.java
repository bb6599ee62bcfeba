/*
 * Binds a mobile number to the account with one blocking POST and reports whether the server
 * accepted it. getResult sends the number, the MD5 of the password and the scode plus fixed client
 * fields, then parses the reply envelope and its data part. The envelope and the parsed bind state
 * are kept in fields, so the getters only return results after getResult has run, and each call
 * overwrites them.
 */
package com.dalrolor.bean.action;

import android.app.Activity;
import android.text.TextUtils;

import com.dalrolor.bean.HttpResultBean;
import com.dalrolor.bean.MobileBindBean;
import com.dalrolor.bean.parser.HttpResultBeanParser;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.MD5;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionMobileBind {
	private String url = Define.lotus_host+"/api-user-main/mobileBind";
	private HttpResultBean mHttpResultBean;
	private MobileBindBean mMobileBindBean;
	public boolean getResult(Activity context,String mobile,String psw,String scode){
		boolean reslut = false;
		LinkedHashMap<String, String> valuePairs = new LinkedHashMap<String, String>();
		valuePairs.put("mobile",mobile);
		// The password goes to the server only as its MD5 hash, never as typed.
		valuePairs.put("password",MD5.md5(psw));
		valuePairs.put("scode",scode);
		valuePairs.put("os", "android");
		valuePairs.put("client_flag", "lotus");
		valuePairs.put("client_ver", "1.0.0");
		valuePairs.put("device_id", "");
		valuePairs.put("market", "");
		// the password hash is left out of the log
		LinkedHashMap<String, String> logPairs = new LinkedHashMap<String, String>(valuePairs);
		// Removing from a copy keeps the password in valuePairs, which is the map actually sent.
		logPairs.remove("password");
		Logcat.d("绑定手机传入参数"+logPairs.toString());
		String strResult = null;
		String hehuaResult = null;
		try {
			strResult = HttpRequest.sendPostRequestWithMd5(
					context, url, valuePairs);
			Logcat.d("strResult=="+strResult);
			HttpResultBeanParser mHttpResultBeanParser = new HttpResultBeanParser(); 
			mHttpResultBean = mHttpResultBeanParser.parseResult(strResult); 
			hehuaResult = mHttpResultBean.getData();
			Logcat.d("strResult=="+mHttpResultBean.toString());
		} catch (Exception e) { 
			return reslut; 
		}
		// Either condition is enough. The result is true even when dataParse fails, so callers
		// should check getMobileBindBean for null.
		if (mHttpResultBean.getRet() == 0 || !TextUtils.isEmpty(hehuaResult)) { 
			mMobileBindBean = dataParse(hehuaResult);
			reslut = true;
		} 
		return reslut;
	}
	public MobileBindBean getMobileBindBean(){
		return mMobileBindBean;
	}
	public HttpResultBean getHttpResultBean(){
		return mHttpResultBean;
	}
	private MobileBindBean dataParse(String result){
		mMobileBindBean = new MobileBindBean();
		// An empty object or array means the user is not bound: is_bind is set to 0 with no
		// further parsing.
		if("{}".equals(result)||"[]".equals(result)){
			mMobileBindBean.setIs_bind(0);
		}else {
			JSONObject mJSONObject;
			try {
				mJSONObject = new JSONObject(result);
				mMobileBindBean.setIs_bind(mJSONObject.getInt("is_bind"));
			} catch (JSONException e) {
				e.printStackTrace();
				// A parse failure clears the field, so getMobileBindBean then returns null.
				mMobileBindBean = null;
				Logcat.d("内部解析失败");
			}
			
		}
		return mMobileBindBean;
	}
}
