/*
 * Parses a JSON response into a HehuaResultBean whose data bean is a GroupOnInfoBean. The bean is
 * built from data.list as group_id, recommend, address, express, delivery_time and extend_url.
 * Each top-level field is read in its own try block, so one missing field does not stop the
 * others. The data value is read twice: first as text for setData, then as an object for
 * getGroupOnNumberBean. The data bean is parsed whatever ret is, and any failure there only leaves
 * it unset.
 */
package com.dalrolor.bean.parser;

import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.group.GroupOnInfoBean;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupOnInfoParser {
	/**
	 * A new instance is stored here on each getResult call.
	 */
	private HehuaResultBean<GroupOnInfoBean> mHttpResultBean;
    public HehuaResultBean<GroupOnInfoBean> getResult(String json){
    	mHttpResultBean=new HehuaResultBean<GroupOnInfoBean>(); 
    	JSONObject jsonOb = null;
		try {
			jsonOb = new JSONObject(json);
		} catch (JSONException e1) {
			e1.printStackTrace();
			System.out.println("版本升级的解析json解析失败");
			// Input that is not a JSON object returns a bean on which no setter was called, so ret
			// was never assigned from the response.
			return mHttpResultBean;
		}	
		try {
			mHttpResultBean.setRet(jsonOb.getInt("ret"));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("ret解析失败");
		}
		try {
			mHttpResultBean.setMsg(jsonOb.getString("msg"));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("msg解析失败");
		}
		try {
			mHttpResultBean.setData(jsonOb.getString("data"));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("data解析失败");
		}
		try {
			mHttpResultBean.setTimestamp(jsonOb.getLong("timestamp"));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("timestamp解析失败");
		}
		try {
			// Runs even when ret is non-zero. The broad catch covers a data value that is not an
			// object and a missing list, leaving the data bean unset.
			mHttpResultBean.setDataBean(getGroupOnNumberBean(jsonOb.getJSONObject("data")));
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("data内数据解析失败");
		}
    	return mHttpResultBean;    	    	
  }
    private GroupOnInfoBean getGroupOnNumberBean(JSONObject jsonObject) throws JSONException {
		GroupOnInfoBean mGroupOnInfoBean = new GroupOnInfoBean();
		// Here list must be a JSON object, not an array; its absence throws to getResult's catch.
		JSONObject lisgJo = jsonObject.getJSONObject("list");
		// From here on each field is independent, so a missing group_id still lets the rest fill
		// in.
		try {
			mGroupOnInfoBean.setGroup_id(lisgJo.getString("group_id"));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("group_id解析失败");
		}
		try {
			mGroupOnInfoBean.setRecommend(lisgJo.getString("recommend"));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("recommend解析失败");
		}

		try {
			mGroupOnInfoBean.setAddress(lisgJo.getString("address"));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("address解析失败");
		}

		try {
			mGroupOnInfoBean.setExpress(lisgJo.getString("express"));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("express解析失败");
		}

		try {
			mGroupOnInfoBean.setDelivery_time(lisgJo.getString("delivery_time"));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("delivery_time解析失败");
		}
		try {
			mGroupOnInfoBean.setExtend_url(lisgJo.getString("extend_url"));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("extend_url解析失败");
		}
		return mGroupOnInfoBean;
	}
}
