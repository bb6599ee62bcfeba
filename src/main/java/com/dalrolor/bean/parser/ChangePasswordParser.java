/*
 * Parses a change-password reply into a result bean of ret, msg, data text and timestamp, with a
 * fresh bean on each call.
 */
package com.dalrolor.bean.parser;

import com.dalrolor.bean.HehuaResultBean;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordParser {
	private HehuaResultBean<String> mChangePassword;

	public HehuaResultBean<String> getChangePassword(String json) {

		mChangePassword = new HehuaResultBean<String>();

		try {

			JSONObject jsonOb = new JSONObject(json);
			// One try covers all four reads, so the first missing key stops the rest and the
			// partial bean is still returned.
			mChangePassword.setRet(jsonOb.getInt("ret"));
			mChangePassword.setMsg(jsonOb.getString("msg"));
			mChangePassword.setData(jsonOb.getString("data"));
			mChangePassword.setTimestamp(jsonOb.getLong("timestamp"));

		} catch (JSONException e) {
			e.printStackTrace();

		}

		return mChangePassword;

	}

}
