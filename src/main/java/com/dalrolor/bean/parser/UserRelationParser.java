/*
 * Turns the my-follows JSON into a HehuaResultBean holding a UserRelationBeanN. getGroupRecomm
 * checks the envelope and, for ret 0 with an object data, calls getBean. getBean reads count and
 * builds one UserRelationListBeanN per list element together with its tags. A JSONException
 * anywhere, including from a non-object list or tag element, becomes ret 800.
 */
package com.dalrolor.bean.parser;

import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.group.UserRelationBeanN;
import com.dalrolor.bean.group.UserRelationListBeanN;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的关注 (api-user-relation/index) 的解析。data: {count, list:[{uid, is_geek, face, face200,
 * nickname, signature, fansnum, region_name, auth_name, tag:[{tagid, tagname}]}]}
 */
public class UserRelationParser {
	/**
	 * Reassigned on each getGroupRecomm call; the returned bean is the result.
	 */
	private HehuaResultBean<UserRelationBeanN> mHttpResultBean;

	/**
	 * Data is parsed only when ret is 0. Malformed JSON, or data that is not an object, sets ret
	 * to 800.
	 */
	public HehuaResultBean<UserRelationBeanN> getGroupRecomm(String json) {
		mHttpResultBean = new HehuaResultBean<UserRelationBeanN>();
		try {
			JSONObject jsonOb = new JSONObject(json);
			// A missing or non-numeric ret, or a missing msg, throws and ends as ret 800.
			mHttpResultBean.setRet(jsonOb.getInt("ret"));
			mHttpResultBean.setMsg(jsonOb.getString("msg"));
			mHttpResultBean.setData(jsonOb.optString("data"));
			mHttpResultBean.setTimestamp(jsonOb.optLong("timestamp"));
			if (mHttpResultBean.getRet() == 0) {
				// Rejects non-object data under ret 0, e.g. data:[] becomes ret 800 with the
				// data-error message.
				if (jsonOb.opt("data") instanceof JSONObject) {
					mHttpResultBean.setDataBean(getBean(jsonOb.getJSONObject("data")));
				} else {
					mHttpResultBean.setRet(800);
					mHttpResultBean.setMsg("服务器数据错误-data");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Fields already set, such as data and timestamp, remain; only ret and msg are
			// replaced.
			mHttpResultBean.setRet(800);
			mHttpResultBean.setMsg("json解析失败");
		}
		return mHttpResultBean;
	}

	private UserRelationBeanN getBean(JSONObject data) throws JSONException {
		UserRelationBeanN bean = new UserRelationBeanN();
		// count is taken from the server as is and is not checked against the number of parsed
		// items.
		bean.setCount(data.optInt("count"));
		ArrayList<UserRelationListBeanN> list = new ArrayList<UserRelationListBeanN>();
		JSONArray listJa = data.optJSONArray("list");
		// A missing list gives an empty list, while count is still kept.
		for (int i = 0; listJa != null && i < listJa.length(); i++) {
			JSONObject itemJo = listJa.getJSONObject(i);
			UserRelationListBeanN item = new UserRelationListBeanN();
			item.setUid(itemJo.optString("uid"));
			item.setIs_geek(itemJo.optInt("is_geek"));
			item.setFace(itemJo.optString("face"));
			item.setFace200(itemJo.optString("face200"));
			item.setNickname(itemJo.optString("nickname"));
			item.setSignature(itemJo.optString("signature"));
			// Read as an int, so a missing or non-numeric fansnum gives 0.
			item.setFansnum(itemJo.optInt("fansnum"));
			item.setRegion_name(itemJo.optString("region_name"));
			item.setAuth_name(itemJo.optString("auth_name"));
			// An empty tag is sent as [] or {}; only an array is read.
			ArrayList<UserRelationListBeanN.UserRelationTag> tags = new ArrayList<UserRelationListBeanN.UserRelationTag>();
			JSONArray tagJa = itemJo.optJSONArray("tag");
			for (int j = 0; tagJa != null && j < tagJa.length(); j++) {
				JSONObject tagJo = tagJa.getJSONObject(j);
				// UserRelationTag is a non-static inner class, so each tag is created through the
				// item that owns it.
				UserRelationListBeanN.UserRelationTag tag = item.new UserRelationTag();
				tag.setTagid(tagJo.optInt("tagid"));
				tag.setTagname(tagJo.optString("tagname"));
				tags.add(tag);
			}
			// Set even when no tags were read, so every parsed item carries a non-null tag list.
			item.setTag(tags);
			list.add(item);
		}
		bean.setList(list);
		return bean;
	}
}
