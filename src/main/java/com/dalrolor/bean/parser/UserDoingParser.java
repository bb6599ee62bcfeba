/*
 * Turns the follow-feed JSON into a HehuaResultBean holding a UserDoingBeanN. getUserDoing checks
 * the envelope and, for ret 0 with an object data, calls getBean. getBean reads the two counters
 * and builds one UserDoingListBeanN per doing_list element, each with optional user and act_data
 * parts. User g_info arrays go through GroupRecommParser.parseGinfo, so its empty-list and throw
 * rules apply. Each JSONException from this chain becomes ret 800 in the catch in getUserDoing.
 */
package com.dalrolor.bean.parser;

import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.group.UserDoingBeanN;
import com.dalrolor.bean.group.UserDoingListActdataBeanN;
import com.dalrolor.bean.group.UserDoingListBeanN;
import com.dalrolor.bean.group.UserDoingListUserBeanN;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注动态 (api-user-doing/list) 的解析。
 * data: {doing_count, follow_num, doing_list:[{doing_id, act_type, data_total, dateline, user:{...}, act_data:{...}}]}
 */
public class UserDoingParser {
	/**
	 * Reassigned by each getUserDoing call; the returned bean is the result.
	 */
	private HehuaResultBean<UserDoingBeanN> mHttpResultBean;

	/**
	 * Data is parsed only when ret is 0. Malformed JSON, or data that is not an object, sets ret
	 * to 800.
	 */
	public HehuaResultBean<UserDoingBeanN> getUserDoing(String json) {
		mHttpResultBean = new HehuaResultBean<UserDoingBeanN>();
		try {
			JSONObject jsonOb = new JSONObject(json);
			// A missing or non-numeric ret, or a missing msg, throws here and ends as ret 800.
			mHttpResultBean.setRet(jsonOb.getInt("ret"));
			mHttpResultBean.setMsg(jsonOb.getString("msg"));
			mHttpResultBean.setData(jsonOb.optString("data"));
			mHttpResultBean.setTimestamp(jsonOb.optLong("timestamp"));
			if (mHttpResultBean.getRet() == 0) {
				// Data that is an array or a string under ret 0 becomes ret 800 with the
				// data-error message instead of an exception.
				if (jsonOb.opt("data") instanceof JSONObject) {
					mHttpResultBean.setDataBean(getBean(jsonOb.getJSONObject("data")));
				} else {
					mHttpResultBean.setRet(800);
					mHttpResultBean.setMsg("服务器数据错误-data");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Fields set before the failure stay on the bean; only ret and msg change.
			mHttpResultBean.setRet(800);
			mHttpResultBean.setMsg("json解析失败");
		}
		return mHttpResultBean;
	}

	private UserDoingBeanN getBean(JSONObject data) throws JSONException {
		UserDoingBeanN bean = new UserDoingBeanN();
		// Both counters default to 0 when missing.
		bean.setDoing_count(data.optInt("doing_count"));
		bean.setFollow_num(data.optInt("follow_num"));
		ArrayList<UserDoingListBeanN> list = new ArrayList<UserDoingListBeanN>();
		JSONArray listJa = data.optJSONArray("doing_list");
		// A missing list gives an empty page; an element that is not an object aborts the parse.
		for (int i = 0; listJa != null && i < listJa.length(); i++) {
			JSONObject itemJo = listJa.getJSONObject(i);
			UserDoingListBeanN item = new UserDoingListBeanN();
			// Records the element's index within this response, e.g. the third element gets 2; the
			// index starts again at 0 for each parsed response.
			item.setPosition(i);
			item.setDoing_id(itemJo.optString("doing_id"));
			item.setAct_type(itemJo.optInt("act_type"));
			item.setData_total(itemJo.optInt("data_total"));
			// A missing dateline gives 0.
			item.setDateline(itemJo.optLong("dateline"));
			JSONObject userJo = itemJo.optJSONObject("user");
			// user and act_data are optional; an absent or non-object value leaves that field
			// unset.
			if (userJo != null) {
				item.setUser(parseUser(userJo));
			}
			JSONObject actJo = itemJo.optJSONObject("act_data");
			if (actJo != null) {
				item.setAct_data(parseActData(actJo));
			}
			list.add(item);
		}
		bean.setDoing_list(list);
		return bean;
	}

	/**
	 * Copies the user's fields with opt getters, so missing keys become empty strings or 0; only a
	 * non-object g_info element can throw.
	 */
	private UserDoingListUserBeanN parseUser(JSONObject userJo) throws JSONException {
		UserDoingListUserBeanN user = new UserDoingListUserBeanN();
		user.setUid(userJo.optString("uid"));
		user.setNickname(userJo.optString("nickname"));
		user.setFace(userJo.optString("face"));
		user.setRegion_name(userJo.optString("region_name"));
		user.setAuth_id(userJo.optInt("auth_id"));
		user.setListGinfo(GroupRecommParser.parseGinfo(userJo.optJSONArray("g_info")));
		return user;
	}

	private UserDoingListActdataBeanN parseActData(JSONObject actJo) {
		UserDoingListActdataBeanN act = new UserDoingListActdataBeanN();
		act.setGid(actJo.optInt("gid"));
		act.setGoods_name(actJo.optString("goods_name"));
		act.setGoods_img(actJo.optString("goods_img"));
		act.setPicture(actJo.optString("picture"));
		act.setContent(actJo.optString("content"));
		act.setGroup_desc(actJo.optString("group_desc"));
		// Unlike GroupRecommParser, group_price is a double here, 0.0 when missing or non-numeric,
		// while sold_num stays text.
		act.setGroup_price(actJo.optDouble("group_price", 0));
		act.setOrginal_price(actJo.optDouble("orginal_price", 0));
		act.setSold_num(actJo.optString("sold_num"));
		act.setSold_out(actJo.optInt("sold_out"));
		act.setBuy_stock(actJo.optInt("buy_stock"));
		act.setIs_person(actJo.optInt("is_person"));
		act.setIs_like(actJo.optInt("is_like"));
		act.setPraise_num(actJo.optInt("praise_num"));
		// end_time is a long here, whereas GroupRecommParser stores end_time as text.
		act.setEnd_time(actJo.optLong("end_time"));
		act.setLave_time(actJo.optLong("lave_time"));
		return act;
	}
}
