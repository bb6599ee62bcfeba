/*
 * Asks the server to send a verification code to a mobile number, with a flag passed through
 * unchanged. getResult posts the request, keeps the parsed envelope in a field and decides success
 * from ret or the data text. dataParse then builds a CheckCodeBean holding the toUrl value, and
 * the two getters return what the latest call stored.
 */
package com.dalrolor.bean.action;

import android.app.Activity;
import android.text.TextUtils;

import com.dalrolor.bean.CheckCodeBean;
import com.dalrolor.bean.HttpResultBean;
import com.dalrolor.bean.parser.HttpResultBeanParser;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/** 
* @ClassName: ActionSendCode
* @Description: 向服务器发送请求手机验证码
*/
public class ActionSendCode {
	private String url = Define.lotus_host + "/api-user-main/sendCode";
	private CheckCodeBean mCheckCodeBean;
	private HttpResultBean mHttpResultBean;
	/** 
	* @Title: 
	* @Description: 向服务器发送请求手机验证码
	*/
	public boolean getResult(Activity context, String mobile, String flag) {
		boolean success = false;
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("mobile", mobile);
		params.put("flag", flag);
		String dataJson = null;
		try {
			String strResult = HttpRequest.sendPostRequestWithMd5(context, url, params);
			Logcat.d("strResult==" + strResult);	
			//解析数据
			HttpResultBeanParser mHttapResultBeanParser = new HttpResultBeanParser();
			mHttpResultBean = mHttapResultBeanParser.parseResult(strResult);
			dataJson = mHttpResultBean.getData();
			Logcat.d("strResult==" + mHttpResultBean.toString());
		}catch(Exception e) {
			// Returns false on any exception, without updating the stored beans.
			return success;
		}
		// Success if ret is 0 or the data text is non-empty; for example ret 0 with data "{}"
		// succeeds with an empty toUrl.
		if(mHttpResultBean.getRet()==0 || !TextUtils.isEmpty(dataJson)){
			mCheckCodeBean = dataParse(dataJson);
			success = true;
		}
		return success;
	}
	
	public CheckCodeBean getCheckCodeBean(){
		return mCheckCodeBean;
	}
	
	public HttpResultBean getHttpResultBean(){
		return mHttpResultBean;
	}
	
	/**
	 * "{}" or "[]" gives toUrl "". For data such as {"toUrl":"x"} the value "x" is stored. If
	 * toUrl is missing, or the data is not an object, the bean becomes null while getResult still
	 * returns true, so getCheckCodeBean callers must null-check.
	 */
	private CheckCodeBean dataParse(String dataJson){
		mCheckCodeBean = new CheckCodeBean();
		if("{}".equals(dataJson) || "[]".equals(dataJson)){
			mCheckCodeBean.setToUrl("");
		} else {
			try {
				JSONObject jsonObject = new JSONObject(dataJson);
				mCheckCodeBean.setToUrl(jsonObject.getString("toUrl"));
				 
			} catch (JSONException e) {
				e.printStackTrace();
				mCheckCodeBean = null;
				Logcat.d("内部解析失败");
			} 
		}
		return mCheckCodeBean;
	}
	
}
