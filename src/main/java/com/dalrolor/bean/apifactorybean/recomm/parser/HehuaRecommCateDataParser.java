/*
 * Turns a JSON response string into a HehuaResultBean whose data bean is a list of
 * HehuaIndexCatedata. parseJson reads the envelope fields, then hands the raw "data" text to
 * parseData. parseData finds the "list" array and passes it to parserListItem, which builds each
 * item from parserGeek and parserGroup. Errors are caught at every level and logged to stdout, so
 * a bad part yields null or default values rather than an exception. An envelope that cannot be
 * parsed sets ret to 800.
 */
package com.dalrolor.bean.apifactorybean.recomm.parser;

import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.apifactorybean.HehuaPostData;
import com.dalrolor.bean.apifactorybean.recomm.HehuaIndexCatedata;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HehuaRecommCateDataParser {
	/**
	 * Reassigned at the start of every parseJson call, so it refers only to the most recent
	 * result, and each call returns a fresh bean.
	 */
	private HehuaResultBean<ArrayList<HehuaIndexCatedata>> mHttpResultBean;

	/**
	 * 解析json字符串
	 */
	public HehuaResultBean<ArrayList<HehuaIndexCatedata>> parseJson(String json) {
		JSONObject jsonOb;

		// Created before the try so the catch block can still stamp the error code and message on
		// it.
		mHttpResultBean = new HehuaResultBean<ArrayList<HehuaIndexCatedata>>();
		try {
			// Text that is not a JSON object makes this throw and jumps to the catch, leaving the
			// remaining envelope fields at their defaults.
			jsonOb = new JSONObject(json);
			// The opt getters do not throw for a missing key: optInt and optLong give 0 and
			// optString gives an empty string.
			mHttpResultBean.setRet(jsonOb.optInt("ret"));
			mHttpResultBean.setMsg(jsonOb.optString("msg"));
			mHttpResultBean.setData(jsonOb.optString("data"));
			mHttpResultBean.setTimestamp(jsonOb.optLong("timestamp"));
			mHttpResultBean.setRuntimer(jsonOb.optString("runtimer"));

			// The same "data" text is parsed a second time here, so the bean keeps both the raw
			// string and the typed list. The list is null when data is missing, empty or not an
			// object.
			mHttpResultBean.setDataBean(parseData(jsonOb.optString("data")));

		} catch (Exception e) {
			e.printStackTrace();
			mHttpResultBean.setRet(800);
			mHttpResultBean.setMsg("服务器数据错误");
		}
		return mHttpResultBean;
	}

	private ArrayList<HehuaIndexCatedata> parseData(String DataJson) {
		ArrayList<HehuaIndexCatedata> mList = null;
		// Exact string match only: "{}" or "[]" returns null without parsing, and any other text,
		// including the result for a missing key, goes to the constructor below.
		if (!"{}".equals(DataJson) && !"[]".equals(DataJson)) {
			// 创建DataObject
			JSONObject jsonOb = null;
			try {
				// A JSON array or non-JSON text fails here and returns null, the same result
				// callers see for an empty object.
				jsonOb = new JSONObject(DataJson);
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("json解析--创建DataObject出错");
				return mList;
			}

			// 解析list 列表
			if (jsonOb.has("list")) {
				try {
					// If either read throws, for example because "list" is not an array, the catch
					// below logs it and mList stays null.
					if (!"{}".equals(jsonOb.getString("list"))
							&& !"[]".equals(jsonOb.getString("list")))
						mList = parserListItem(jsonOb.getJSONArray("list"));
				} catch (JSONException e) {
					System.out.println("json解析--解析cate出错");
					e.printStackTrace();
				}
			}
		}
		return mList;
	}

	/**
	 * Each array element becomes one entry, in order, and is added even when its parts fail.
	 * Example: with three elements where the second has no "group", the result still has three
	 * entries, and the second holds a parsed geek plus the default empty group.
	 */
	private ArrayList<HehuaIndexCatedata> parserListItem(JSONArray jsonArray) {
		HehuaIndexCatedata mHehuaIndexCatedataItem;
		ArrayList<HehuaIndexCatedata> list = new ArrayList<HehuaIndexCatedata>();
		for (int i = 0; i < jsonArray.length(); i++) {
			mHehuaIndexCatedataItem = new HehuaIndexCatedata();
			// Geek and group are parsed in separate try blocks, so a failure in one does not
			// discard the other.
			try {
				mHehuaIndexCatedataItem
						.setmHehuaGeek4IndexCatedata(parserGeek(jsonArray
								.getJSONObject(i)));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("json解析--Catedata--list--geek出错");
			}
			try {
				mHehuaIndexCatedataItem
						.setmHehuaGroup4IndexCatedata(parserGroup(jsonArray
								.getJSONObject(i)));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("json解析--Catedata--list--group出错");
			}
			list.add(mHehuaIndexCatedataItem);
		}
		return list;
	}

	private HehuaIndexCatedata.HehuaGroup4IndexCatedata parserGroup(JSONObject jsonObject)
			throws JSONException {
		// A missing or non-object "group" throws out to parserListItem. Past this point each field
		// has its own try, so one bad field stays at null or 0 while the rest are filled.
		JSONObject groupJSONObject = jsonObject.getJSONObject("group");
		// The inner class needs an enclosing instance, so a throwaway HehuaIndexCatedata is
		// created just to construct it.
		HehuaIndexCatedata.HehuaGroup4IndexCatedata groupHehuaGroup4IndexCatedata = new HehuaIndexCatedata().new HehuaGroup4IndexCatedata();
		try {
			groupHehuaGroup4IndexCatedata.setGroup_geek_id(groupJSONObject
					.getInt("group_geek_id"));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("json解析--Catedata--list--group--group_geek_id出错");
		}
		try {
			groupHehuaGroup4IndexCatedata.setGroup_name(groupJSONObject
					.getString("group_name"));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("json解析--Catedata--list--group--group_name出错");
		}
		try {
			groupHehuaGroup4IndexCatedata.setPicture(groupJSONObject
					.getString("picture"));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("json解析--Catedata--list--group--picture出错");
		}
		try {
			groupHehuaGroup4IndexCatedata.setGroup_price(groupJSONObject
					.getString("group_price"));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out
					.println("json解析--Catedata--list--group--group_price出错");
		}
		try {
			groupHehuaGroup4IndexCatedata.setContent(groupJSONObject
					.getString("content"));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("json解析--Catedata--list--group--content出错");
		}
		try {
			groupHehuaGroup4IndexCatedata.setSold_out(groupJSONObject
					.getInt("sold_out"));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("json解析--Catedata--list--group--sold_out出错");
		}
		try {
			groupHehuaGroup4IndexCatedata.setFstatus(groupJSONObject
					.getInt("fstatus"));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("json解析--Catedata--list--group--fstatus出错");
		}
		try {
			groupHehuaGroup4IndexCatedata.setIs_person(groupJSONObject
					.getInt("is_person"));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("json解析--Catedata--list--group--is_person出错");
		}
		try {
			groupHehuaGroup4IndexCatedata.setSold_num(groupJSONObject
					.getLong("sold_num"));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("json解析--Catedata--list--group--sold_num出错");
		}
		return groupHehuaGroup4IndexCatedata;
	}

	private HehuaIndexCatedata.HehuaGeek4IndexCatedata parserGeek(JSONObject jsonObject)
			throws JSONException {
		// A missing "geek" object throws to the caller, while each field failure below is logged
		// and skipped.
		JSONObject geekJSONObject = jsonObject.getJSONObject("geek");
		HehuaIndexCatedata hehuaIndexCatedata = new HehuaIndexCatedata();
		HehuaIndexCatedata.HehuaGeek4IndexCatedata geekGeek4IndexCatedata = hehuaIndexCatedata.new HehuaGeek4IndexCatedata();
		try {
			geekGeek4IndexCatedata.setUid(geekJSONObject.getString("uid"));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("json解析--Catedata--list--geek--uid出错");
		}
		try {
			geekGeek4IndexCatedata.setGeek_name(geekJSONObject
					.getString("geek_name"));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("json解析--Catedata--list--geek--geek_name出错");
		}
		try {
			geekGeek4IndexCatedata.setGeek_logo(geekJSONObject
					.getString("geek_logo"));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("json解析--Catedata--list--geek--geek_logo出错");
		}
		try {
			geekGeek4IndexCatedata.setAuth_name(geekJSONObject
					.getString("auth_name"));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("json解析--Catedata--list--geek--auth_name出错");
		}
		try {
			geekGeek4IndexCatedata.setAuth_id(geekJSONObject.getInt("auth_id"));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("json解析--Catedata--list--geek--auth_id出错");
		}

		return geekGeek4IndexCatedata;
	}

	/**
	 * Copies ten string keys into a HehuaPostData, each in its own try, so a missing key leaves
	 * only that field unset.
	 */
	private HehuaPostData parsePostData(JSONObject postDatajo) {
		HehuaPostData mHehuaPostData = new HehuaPostData();

		try {
			mHehuaPostData.setSign(postDatajo.getString("sign"));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("json解析--sign出错");
		}
		try {
			mHehuaPostData.setTimestamp(postDatajo.getString("timestamp"));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("json解析--timestamp出错");
		}
		try {
			mHehuaPostData.setOs(postDatajo.getString("os"));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("json解析--os出错");
		}
		try {
			mHehuaPostData.setV(postDatajo.getString("v"));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("json解析--v出错");
		}
		try {
			mHehuaPostData.setCmd(postDatajo.getString("cmd"));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("json解析--cmd出错");
		}
		try {
			mHehuaPostData.setImei(postDatajo.getString("imei"));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("json解析--imei出错");
		}
		try {
			mHehuaPostData.setClient_flag(postDatajo.getString("client_flag"));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("json解析--client_flag出错");
		}
		try {
			mHehuaPostData.setData(postDatajo.getString("data"));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("json解析--data出错");
		}
		try {
			mHehuaPostData.setClient_ver(postDatajo.getString("client_ver"));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("json解析--client_ver出错");
		}
		try {
			mHehuaPostData.setChannel(postDatajo.getString("channel"));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("json解析--channel出错");
		}
		return mHehuaPostData;
	}
}
