/*
 * Turns a JSON response of the form ret, msg and data into a BaseNetBean, and tells whether a
 * response string reports success. A ret of "0", compared ignoring case, counts as success.
 */
package com.lanravo.hehua.MaMaHelp.manager;

import android.text.TextUtils;

import com.dalrolor.bean.BaseNetBean;

import org.json.JSONObject;

public class BaseRespNetData {
	protected static BaseNetBean<JSONObject> getBaseNetBean(String json)throws Exception{
		JSONObject response = new JSONObject(json);
		String ret = response.getString("ret");
		String msg = response.getString("msg");
		JSONObject data = null;
		BaseNetBean<JSONObject> netBaseBean = null;
		// The data object is read only on success; if it is missing or not an object,
		// getJSONObject throws out of this method.
		if ("0".equalsIgnoreCase(ret)) {
			data = response.getJSONObject("data");
			netBaseBean = new BaseNetBean<JSONObject>(ret, msg, data);
		} else {
			netBaseBean = new BaseNetBean<JSONObject>(ret, msg, null);
		}
		return netBaseBean;
	}
	
	protected static boolean getDataSeccess(String json){
		boolean result = false;
		if (!TextUtils.isEmpty(json)) {
			// Any parse failure, such as a missing ret or msg or bad JSON, is printed and gives
			// false instead of an exception.
			try {
				BaseNetBean<JSONObject> netBaseBean = getBaseNetBean(json);
				String ret = netBaseBean.getRet();
				if ("0".equalsIgnoreCase(ret)) {
					result = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

}
