/*
 * Parses a hot-tag list response. The envelope fields are read first, then each element of the
 * data array becomes a HehuaSeedGrassTagBean with id, name and icon. When data is not an array, or
 * when any JSONException escapes, ret is set to 800 with a message, replacing the server's ret.
 * Each call replaces the result held in mHttpResultBean.
 */
package com.dalrolor.bean.parser;

import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.seedgrass.HehuaSeedGrassTagBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeedGrassAddhottagParser {
	private HehuaResultBean<ArrayList<HehuaSeedGrassTagBean>> mHttpResultBean;

	public HehuaResultBean<ArrayList<HehuaSeedGrassTagBean>> getGroupRecomm(
			String json) {
		mHttpResultBean = new HehuaResultBean<ArrayList<HehuaSeedGrassTagBean>>();
		try {
			JSONObject jsonOb = new JSONObject(json);

			// These four reads share the outer try, so a missing ret, msg or timestamp sends
			// control to the catch and ends as ret 800.
			mHttpResultBean.setRet(jsonOb.getInt("ret"));
			mHttpResultBean.setMsg(jsonOb.getString("msg"));
			// data is stored as text as well as parsed below. For an array, that text is the
			// array's JSON form.
			mHttpResultBean.setData(jsonOb.getString("data"));
			mHttpResultBean.setTimestamp(jsonOb.getLong("timestamp"));

			// For example, "data": {} or an absent data key takes the else branch, which gives ret
			// 800 with a data error message and no dataBean.
			if (jsonOb.has("data")
					&& jsonOb.get("data") instanceof JSONArray) {
				mHttpResultBean.setDataBean(getList(jsonOb
						.getJSONArray("data")));
			}

			else {
				mHttpResultBean.setRet(800);
				mHttpResultBean.setMsg("服务器数据错误-data");
			}

		} catch (JSONException e) {
			e.printStackTrace();
			mHttpResultBean.setRet(800);
			mHttpResultBean.setMsg("json解析失败");
		}

		return mHttpResultBean;
	}

	/**
	 * Each of id, name and icon fails on its own. An element that is not an object makes
	 * getJSONObject throw, which aborts the whole list and turns the result into ret 800.
	 */
	private ArrayList<HehuaSeedGrassTagBean> getList(JSONArray mJSONArray)
			throws JSONException {
		ArrayList<HehuaSeedGrassTagBean> mlist = new ArrayList<HehuaSeedGrassTagBean>();
		for (int i = 0; i < mJSONArray.length(); i++) {
			JSONObject tagOb = mJSONArray.getJSONObject(i);
			HehuaSeedGrassTagBean tagBean = new HehuaSeedGrassTagBean();
			try {
				tagBean.setId(tagOb.getString("id"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("种草热门标签列表json解析--id出错");
			}

			try {
				tagBean.setName(tagOb.getString("name"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("种草热门标签列表json解析--name出错");
			}

			try {
				tagBean.setIcon(tagOb.getString("icon"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("种草热门标签列表json解析--icon出错");
			}
			mlist.add(tagBean);
		}
		return mlist;
	}

}
