/*
 * Parses the hot-topic response envelope into a HehuaResultBean with ret, msg, raw data, timestamp
 * and runtimer, plus a list of topic beans taken from data.list. Any exception while reading the
 * envelope sets ret 800 and a fixed message. parseData returns null when data is "{}" or "[]".
 * Otherwise it returns an empty list when data is unparsable, has no "list", or "list" fails to
 * parse. It returns the parsed items when "list" is a non-empty array.
 */
package com.lanravo.hehua.pushseed;

import com.dalrolor.bean.HehuaResultBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Topic_HehuaExperienceCateListDataParser {
	
	/*
	 * 构造函数
	 */
	public Topic_HehuaExperienceCateListDataParser()
	{

	}
	
	/**
	 * This field is replaced at the start of every parseJson call and returned from it.
	 */
	private HehuaResultBean<ArrayList<Topic_ExperienceInfoBean>> mHttpResultBean; 
	
	public HehuaResultBean<ArrayList<Topic_ExperienceInfoBean>> parseJson(String json)
	{
		mHttpResultBean = new HehuaResultBean<ArrayList<Topic_ExperienceInfoBean>>();
		try {
			final JSONObject jsonOb = new JSONObject(json);
			// The opt* getters give 0, "" or 0L for missing keys, so a response without "ret"
			// reads as success code 0.
			mHttpResultBean.setRet(jsonOb.optInt("ret"));
			mHttpResultBean.setMsg(jsonOb.optString("msg"));
			mHttpResultBean.setData(jsonOb.optString("data"));
			mHttpResultBean.setTimestamp(jsonOb.optLong("timestamp"));
			mHttpResultBean.setRuntimer(jsonOb.optString("runtimer"));
			mHttpResultBean.setDataBean(parseData(jsonOb.optString("data")));
		} catch (Exception e) {
			e.printStackTrace();
			// 800 marks a local parse failure, and the data class reports it to its listener as
			// RequestFailed.
			mHttpResultBean.setRet(800);
			mHttpResultBean.setMsg("服务器数据错误");
		}
		return mHttpResultBean;
	}
	
	private ArrayList<Topic_ExperienceInfoBean> parseData(String dataJson){
		JSONObject jsonOb = null;
		ArrayList<Topic_ExperienceInfoBean> mHehuaTopic_Experience = null;
		// Only the exact strings "{}" and "[]" count as empty; they give null, not an empty list.
		if("{}".equals(dataJson) || "[]".equals(dataJson)){
			// 空数据时返回 null
		}else{
			mHehuaTopic_Experience = new ArrayList<Topic_ExperienceInfoBean>();
			try {
				// A missing "data" arrives as "", which fails here, leaves jsonOb null, and so
				// returns the empty list created just above.
				jsonOb = new JSONObject(dataJson);
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("json解析--创建DataObject出错");
			}
			if(jsonOb != null && jsonOb.has("list")){
				try {
					// getString on an array value returns its JSON text, so an empty array
					// compares equal to "[]".
					if("{}".equals(jsonOb.getString("list")) || "[]".equals(jsonOb.getString("list"))){
						mHehuaTopic_Experience = new ArrayList<Topic_ExperienceInfoBean>();
					}else{
						mHehuaTopic_Experience = parserListItem(jsonOb.getJSONArray("list"));
					}
				} catch (JSONException e) {
					System.out.println("json解析--解析cate出错");
					e.printStackTrace();
				}
			}
		}
		return mHehuaTopic_Experience;
	
	}
	
	private ArrayList<Topic_ExperienceInfoBean> parserListItem(JSONArray jsonArray)throws JSONException
	{
		JSONObject listOb;
		Topic_ExperienceInfoBean listBean;
		ArrayList<Topic_ExperienceInfoBean> list = new ArrayList<Topic_ExperienceInfoBean>();
		for (int i = 0; i < jsonArray.length(); i++) 
		{
			// An element that is not an object throws out of this method, so the whole list is
			// dropped in parseData's catch.
			listOb = jsonArray.getJSONObject(i);
			listBean = new Topic_ExperienceInfoBean();
			try {
				// A missing field is only logged; the bean keeps null for it and is still added to
				// the list.
				listBean.id = listOb.getString("id");
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("种草首页Topic_ExperienceInfoBean解析--id出错");
			}
			try {
				listBean.name = listOb.getString("name");
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("种草首页Topic_ExperienceInfoBean解析--name出错");
			}
			try {
				listBean.icon = listOb.getString("icon");
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("种草首页Topic_ExperienceInfoBean解析--icon出错");
			}
			list.add(listBean);
		}
		return list;
	}

}
