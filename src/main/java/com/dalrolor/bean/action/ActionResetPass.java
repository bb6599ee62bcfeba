/*
 * Sends a password reset request with the mobile number, the MD5 of the password, a verification
 * code and a client flag. getResult posts the request, parses the envelope with
 * HttpResultBeanParser and keeps it in a field. It reports success when ret is 0 or the data text
 * is non-empty, then builds a DoRegBean for getDoRegBean. The getters return what the most recent
 * getResult call stored.
 */
package com.dalrolor.bean.action;

import android.app.Activity;
import android.text.TextUtils;

import com.dalrolor.bean.DoRegBean;
import com.dalrolor.bean.HttpResultBean;
import com.dalrolor.bean.parser.HttpResultBeanParser;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.MD5;

import java.util.LinkedHashMap;

public class ActionResetPass {
	private String url = Define.lotus_host + "/api-user-main/resetPass";
	private DoRegBean mDoRegBean;
	private HttpResultBean mHttpResultBean;
	/** 
	* @Title: 
	* @Description: 重置密码
	*/
	public boolean getResult(Activity context, String mobile, String password, String confirm, String scode, String client_flag) {
		boolean success = false;
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("mobile", mobile);
		params.put("password",  MD5.md5(password));
		params.put("confirm", MD5.md5(password));
		params.put("scode", scode);
		params.put("client_flag", client_flag);
		// Logs only the mobile number and client flag; the password and code are not written to
		// the log.
		Logcat.d("重置密码传入参数 mobile=" + mobile + ", client_flag=" + client_flag);
		String dataJson = null;
		// Any exception from sending or parsing returns false at once, leaving the fields with
		// whatever they held before.
		try {
			String strResult = HttpRequest.sendPostRequestWithMd5(context, url, params);
			Logcat.d("strResult==" + strResult);	
			//解析数据
			HttpResultBeanParser mHttapResultBeanParser = new HttpResultBeanParser();
			mHttpResultBean = mHttapResultBeanParser.parseResult(strResult);
			dataJson = mHttpResultBean.getData();
			Logcat.d(this.getClass().getName()+":strResult=="+mHttpResultBean.toString());
		}catch(Exception e) {
			return success;
		}
		// The two tests are ORed. For example, ret 5 with data "{}" still counts as success, while
		// ret 0 with empty data also succeeds.
		if(mHttpResultBean.getRet()==0 || !TextUtils.isEmpty(dataJson)){
			mDoRegBean = dataParse(dataJson);
			success = true;
		}
		return success;
	}
	
	public DoRegBean getDoRegBean(){
		return mDoRegBean;
	}
	
	public HttpResultBean getHttpResultBean(){
		return mHttpResultBean;
	}
	
	/**
	 * Always replaces the stored bean. The str field is set to "" only for the literal data "{}"
	 * or "[]"; any other data leaves it unset.
	 */
	private DoRegBean dataParse(String dataJson){
		mDoRegBean = new DoRegBean();
		if("{}".equals(dataJson) || "[]".equals(dataJson)){
			mDoRegBean.setStr("");
		}
		return mDoRegBean;
	}
	
}
