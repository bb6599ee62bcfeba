/*
 * Turns the JSON text of the recommendation list or a special-topic detail into a HehuaResultBean
 * holding a GroupRecommIndexBeanN. getGroupRecomm reads the envelope fields, then, for ret 0 with
 * an object data, calls getBean. getBean walks list and builds each item from its optional geek,
 * group and operation objects through parseGeek, parseGroup and parseOperation. parseGinfo is
 * package-visible and UserDoingParser also uses it for feed users. getGroupRecomm catches any
 * JSONException raised in this chain and turns it into ret 800.
 */
package com.dalrolor.bean.parser;

import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.apifactorybean.recomm.HehuaIndexOperations;
import com.dalrolor.bean.group.GeekBeanN;
import com.dalrolor.bean.group.GeekGinfoBeanN;
import com.dalrolor.bean.group.GeekGroupBeanN;
import com.dalrolor.bean.group.GroupBeanN;
import com.dalrolor.bean.group.GroupRecommIndexBeanN;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐列表 (api-group-recomm/index) 与专题详情 (api-group-special/detail) 的解析。
 * data: {rand_id, list:[{type, geek:{...}, group:{...}, operation:{...}}]}
 */
public class GroupRecommParser {
	/**
	 * Reassigned with a fresh bean at the start of each getGroupRecomm call; the caller's result
	 * is the returned bean.
	 */
	private HehuaResultBean<GroupRecommIndexBeanN> mHttpResultBean;

	/**
	 * Data is parsed only when ret is 0. Malformed JSON, or data that is not an object, sets ret
	 * to 800.
	 */
	public HehuaResultBean<GroupRecommIndexBeanN> getGroupRecomm(String json) {
		mHttpResultBean = new HehuaResultBean<GroupRecommIndexBeanN>();
		try {
			JSONObject jsonOb = new JSONObject(json);
			// getInt and getString throw when ret or msg is missing or cannot be converted, which
			// lands in the catch and gives ret 800 with the parse-failure message.
			mHttpResultBean.setRet(jsonOb.getInt("ret"));
			mHttpResultBean.setMsg(jsonOb.getString("msg"));
			// The raw data text is stored before any check, so it is present even when ret is
			// nonzero or data later fails to parse.
			mHttpResultBean.setData(jsonOb.optString("data"));
			// timestamp is optional; optLong gives 0 when it is absent.
			mHttpResultBean.setTimestamp(jsonOb.optLong("timestamp"));
			// A nonzero ret leaves the data bean unset and passes the server's ret and msg through
			// unchanged.
			if (mHttpResultBean.getRet() == 0) {
				// Data that is not an object under ret 0 is rejected here instead of throwing,
				// e.g. data:[] becomes ret 800 with the data-error message.
				if (jsonOb.opt("data") instanceof JSONObject) {
					mHttpResultBean.setDataBean(getBean(jsonOb.getJSONObject("data")));
				} else {
					mHttpResultBean.setRet(800);
					mHttpResultBean.setMsg("服务器数据错误-data");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Fields set before the failure, such as data and timestamp, stay on the bean; only
			// ret and msg are overwritten.
			mHttpResultBean.setRet(800);
			mHttpResultBean.setMsg("json解析失败");
		}
		return mHttpResultBean;
	}

	private GroupRecommIndexBeanN getBean(JSONObject data) throws JSONException {
		GroupRecommIndexBeanN bean = new GroupRecommIndexBeanN();
		// A missing rand_id becomes 0.
		bean.setRand_id(data.optInt("rand_id"));
		ArrayList<GeekGroupBeanN> list = new ArrayList<GeekGroupBeanN>();
		JSONArray listJa = data.optJSONArray("list");
		// A missing list gives an empty page; an element that is not an object aborts the parse.
		for (int i = 0; listJa != null && i < listJa.length(); i++) {
			JSONObject itemJo = listJa.getJSONObject(i);
			GeekGroupBeanN item = new GeekGroupBeanN();
			// type is stored as given; whether geek, group or operation is filled depends only on
			// whether its key holds an object, not on type.
			item.setType(itemJo.optInt("type"));
			JSONObject geekJo = itemJo.optJSONObject("geek");
			// An absent or non-object geek leaves the item's geek unset (null); group and
			// operation below follow the same rule.
			if (geekJo != null) {
				item.setGeek(parseGeek(geekJo));
			}
			JSONObject groupJo = itemJo.optJSONObject("group");
			if (groupJo != null) {
				item.setGroup(parseGroup(groupJo));
			}
			JSONObject operationJo = itemJo.optJSONObject("operation");
			if (operationJo != null) {
				item.setOperation(parseOperation(operationJo));
			}
			list.add(item);
		}
		// The count includes items that ended up with no geek, group or operation.
		Logcat.d("推荐列表条数=" + list.size());
		bean.setList(list);
		return bean;
	}

	/**
	 * Copies the geek's fields with opt getters, so missing keys become empty strings or 0; only a
	 * non-object g_info element can throw here.
	 */
	private GeekBeanN parseGeek(JSONObject geekJo) throws JSONException {
		GeekBeanN geek = new GeekBeanN();
		geek.setUid(geekJo.optString("uid"));
		geek.setGeek_name(geekJo.optString("geek_name"));
		geek.setGeek_logo(geekJo.optString("geek_logo"));
		geek.setRegion_name(geekJo.optString("region_name"));
		geek.setIs_follow(geekJo.optInt("is_follow"));
		geek.setGeekInfoList(parseGinfo(geekJo.optJSONArray("g_info")));
		return geek;
	}

	/** 用户的群聊列表 g_info（推荐、动态里的用户都带它） */
	static ArrayList<GeekGinfoBeanN> parseGinfo(JSONArray gInfoJa) throws JSONException {
		// Returns an empty list for a null or missing array, so callers can store the result
		// without a null check; a non-object element throws JSONException up to the caller's
		// catch.
		ArrayList<GeekGinfoBeanN> gInfoList = new ArrayList<GeekGinfoBeanN>();
		for (int i = 0; gInfoJa != null && i < gInfoJa.length(); i++) {
			JSONObject gInfoJo = gInfoJa.getJSONObject(i);
			GeekGinfoBeanN gInfo = new GeekGinfoBeanN();
			gInfo.setUid(gInfoJo.optString("uid"));
			gInfo.setGid(gInfoJo.optString("gid"));
			gInfo.setG_title(gInfoJo.optString("g_title"));
			// g_member and is_join default to 0 when missing.
			gInfo.setG_member(gInfoJo.optInt("g_member"));
			gInfo.setIs_join(gInfoJo.optInt("is_join"));
			gInfoList.add(gInfo);
		}
		return gInfoList;
	}

	private GroupBeanN parseGroup(JSONObject groupJo) {
		GroupBeanN group = new GroupBeanN();
		// uid and the ids are read as ints here, while parseGeek keeps uid as a string; a missing
		// or non-numeric value becomes 0 through optInt.
		group.setUid(groupJo.optInt("uid"));
		group.setGroup_id(groupJo.optInt("group_id"));
		group.setGroup_geek_id(groupJo.optInt("group_geek_id"));
		group.setGoods_id(groupJo.optInt("goods_id"));
		group.setGroup_name(groupJo.optString("group_name"));
		// The group name stands in for the goods name when the server sends none.
		group.setGoods_name(groupJo.optString("goods_name", groupJo.optString("group_name")));
		group.setPicture(groupJo.optString("picture"));
		group.setGroup_price(groupJo.optString("group_price"));
		// A missing or non-numeric orginal_price gives 0.0, while group_price stays text.
		group.setOrginal_price(groupJo.optDouble("orginal_price", 0));
		group.setContent(groupJo.optString("content"));
		group.setGroup_desc(groupJo.optString("group_desc"));
		group.setGroup_status(groupJo.optString("group_status"));
		group.setGroup_type(groupJo.optString("group_type"));
		// The JSON start_time is stored as the bean's add_time.
		group.setAdd_time(groupJo.optString("start_time"));
		group.setEnd_time(groupJo.optString("end_time"));
		// lave_time and the int flags and counters below all default to 0 when their key is
		// absent.
		group.setLave_time(groupJo.optLong("lave_time"));
		group.setStatus(groupJo.optInt("status"));
		group.setIs_top(groupJo.optInt("is_top"));
		group.setIs_like(groupJo.optInt("is_like"));
		group.setIs_shipping(groupJo.optInt("is_shipping"));
		group.setPraise_num(groupJo.optInt("praise_num"));
		group.setShare_num(groupJo.optInt("share_num"));
		group.setSold_num(groupJo.optInt("sold_num"));
		group.setSold_out(groupJo.optInt("sold_out"));
		group.setFstatus(groupJo.optInt("fstatus"));
		return group;
	}

	/**
	 * Every operation field is read as a string, so a missing key gives an empty string rather
	 * than null.
	 */
	private HehuaIndexOperations parseOperation(JSONObject operationJo) {
		HehuaIndexOperations operation = new HehuaIndexOperations();
		operation.setId(operationJo.optString("id"));
		operation.setTitle(operationJo.optString("title"));
		operation.setThumb(operationJo.optString("thumb"));
		operation.setShow_type(operationJo.optString("show_type"));
		operation.setText(operationJo.optString("text"));
		return operation;
	}
}
