/*
 * Fetches special-detail category data by GET and maps the outcome onto a SpecialDetailListener.
 * Unlike the Activity-based actions, these callbacks are called directly on the calling thread,
 * not posted to the UI thread. The parsed result is also kept in an instance field that each
 * non-timeout call overwrites.
 */
package com.dalrolor.bean.action;

import android.text.TextUtils;

import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.apifactorybean.recomm.HehuaIndexCatedata;
import com.dalrolor.bean.apifactorybean.recomm.parser.HehuaSpecialDetailParser;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ActionSpecialDetail {
 	private String url=Define.lotus_host+"/api-group-special/detail";
	/**
	 * Holds the most recent parse result; a timeout returns null and leaves the previous value in
	 * place.
	 */
	private HehuaResultBean<ArrayList<HehuaIndexCatedata>> mHttpResultBean;

 	public HehuaResultBean<ArrayList<HehuaIndexCatedata>> getData(LinkedHashMap<String, String> mParamsMap, SpecialDetailListener mSpecialDetailListener) {
 		// With no params given, a default map containing only spe_id set to "-1" is sent.
 		if (mParamsMap == null) {
 			mParamsMap = new LinkedHashMap<String, String>();
 			mParamsMap.put("spe_id", "-1");
		}
		String strResult = HttpRequest.sendGetRequestWithMd5Hehua(url, mParamsMap);
		// A literal "Timeout" response skips parsing: LoginTimeout gets a fixed message and the
		// caller gets null.
		if (TextUtils.equals("Timeout", strResult)) {
			if (mSpecialDetailListener != null) {
				mSpecialDetailListener.LoginTimeout("请求超时");
			}
			return null;
		} else {
			HehuaSpecialDetailParser parser = new HehuaSpecialDetailParser();
			mHttpResultBean = parser.parseJson(strResult);
			if (mSpecialDetailListener != null) {
				// Ret 0 passes the parsed list; any other ret passes only the message.
				switch (mHttpResultBean.getRet()) {
				case 0:
					mSpecialDetailListener.RequestSuccess(mHttpResultBean.getDataBean());
					break;
				default:
					mSpecialDetailListener.RequestFailed(mHttpResultBean.getMsg());
					break;
				}
			}
			return mHttpResultBean;
		}
	} 
	
	public HehuaResultBean<ArrayList<HehuaIndexCatedata>> getData(SpecialDetailListener mSpecialDetailListener) {
		return getData(null, mSpecialDetailListener);
	} 
	
	/**
	 * Resolves to the single-listener overload with null, so it sends the default spe_id params
	 * and reports only through the return value.
	 */
	public HehuaResultBean<ArrayList<HehuaIndexCatedata>> getData() {
		return getData(null);
	} 
	
	/**
	 * 专题详情监听
	 */
	public interface SpecialDetailListener {
		void RequestSuccess(ArrayList<HehuaIndexCatedata> mArrayList);

		void RequestFailed(String msg);

		void LoginTimeout(String msg);
	}
}
