/*
 * Parses a JSON response into a HehuaResultBean<String> holding ret, msg, data as text and
 * timestamp.
 */
package com.dalrolor.bean.parser;

import com.dalrolor.bean.HehuaResultBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拼团进度解析类
 */
public class GroupPurchaseScheduleParser {

	private HehuaResultBean<String> mGroupPurchaseScheduleBean;

	/**
	 * 解析我的拼团
	 */
	public HehuaResultBean<String> getMyGroupInfo(String json) {
		mGroupPurchaseScheduleBean = new HehuaResultBean<String>();
		// All four reads share one try block, so the first missing field stops the later ones, and
		// no error code is set.
		try {
			JSONObject jsonOb = new JSONObject(json);
			mGroupPurchaseScheduleBean.setRet(jsonOb.getInt("ret"));
			mGroupPurchaseScheduleBean.setMsg(jsonOb.getString("msg"));
			mGroupPurchaseScheduleBean.setData(jsonOb.getString("data"));
			mGroupPurchaseScheduleBean.setTimestamp(jsonOb.getLong("timestamp"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mGroupPurchaseScheduleBean;

	}

}
