/*
 * Reads the envelope fields ret, msg, data and timestamp, in that order, into a
 * HehuaResultBean<String>. data is kept as raw text and no dataBean is set.
 */
package com.dalrolor.bean.parser;

import com.dalrolor.bean.HehuaResultBean;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenShopContentParser {
	private HehuaResultBean<String>mOpenShopContent;
	
	public HehuaResultBean<String>getOpenShopContent(String json){
		mOpenShopContent = new HehuaResultBean<String>();
		JSONObject jsonOb;
		try {
			jsonOb = new JSONObject(json);
			// All four reads share one try, so the first failure stops the rest. For example, a
			// missing msg leaves msg, data and timestamp at their defaults while ret stays set.
			// The catch only prints the error and sets no error code.
			mOpenShopContent.setRet(jsonOb.getInt("ret"));
			mOpenShopContent.setMsg(jsonOb.getString("msg"));
			mOpenShopContent.setData(jsonOb.getString("data"));
			mOpenShopContent.setTimestamp(jsonOb.getLong("timestamp"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return mOpenShopContent;
		
	}

}
