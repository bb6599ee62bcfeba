/*
 * Parses a JSON response into a GroupQinceBean. The object is taken from data under the key given
 * to the constructor. The parser returns null when ret is not 0, when that object's id is "0", or
 * when any required field fails. Otherwise it fills the main fields, an optional picture list and
 * a child list from list. getChildList builds each child leniently, with one try block per field.
 */
package com.dalrolor.bean.parser;

import com.dalrolor.bean.group.GroupQinceBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupQinceListParser {
	/**
	 * Key looked up inside data; it is set once per parser instance.
	 */
	String cmdString;
	public GroupQinceListParser(String cmdString){
		this.cmdString = cmdString;
	}
	private GroupQinceBean mHttpResultBean;
	public GroupQinceBean getResult(String json) {
		try {
			// A new bean per call, returned only on the success path.
			mHttpResultBean = new GroupQinceBean();
			JSONObject jsonOb = new JSONObject(json);
			int retsult = jsonOb.getInt("ret");
			if(retsult==0){
				JSONObject data =  jsonOb.getJSONObject("data");
				// Throws if cmdString is null or absent from data; that ends up as a null result.
				JSONObject qince = data.getJSONObject(cmdString);	
				
				String id = qince.getString("id");
				// An id of "0" means there is no record, and the method returns null before
				// reading anything else.
				if(id.equals("0")){
					return null;
				}
				// Unlike the child entries, these getters are not wrapped one by one: a single
				// missing field makes the whole result null.
				String group_geek_id = qince.getString("group_geek_id");
				String uid = qince.getString("uid");
				String nickname = qince.getString("nickname");
				String face200 = qince.getString("face200");
				String merit = qince.getString("merit");
				String defect = qince.getString("defect");
				String score = qince.getString("score");
				String auth_name = qince.getString("auth_name");
				
				mHttpResultBean.setAuthname(auth_name);
				
				mHttpResultBean.setId(id);
				mHttpResultBean.setUid(uid);
				mHttpResultBean.setNickname(nickname);
				mHttpResultBean.setGroup_geek_id(group_geek_id);
				mHttpResultBean.setNickface(face200);
				mHttpResultBean.setYoudian(merit);
				mHttpResultBean.setQuedian(defect);
				mHttpResultBean.setFenshu(score);
				
				// picture is optional and is used only when it is an array. An empty array leaves
				// pic unset rather than setting an empty list.
				if (qince.has("picture") && (qince.get("picture") instanceof JSONArray)) {
					JSONArray picArray = qince.getJSONArray("picture");
					if (picArray != null && picArray.length() > 0) {
						ArrayList<String> picArrayList = new ArrayList<String>();
						for (int i = 0; i < picArray.length(); i++) {
							// The cast throws ClassCastException on a non-object element, and the
							// broad catch turns that into a null result. Items without pic are
							// skipped, so [{"pic":"a"},{}] gives ["a"].
							JSONObject picItem = (JSONObject) picArray.get(i);
							if (picItem.has("pic")) {
								picArrayList.add(picItem.optString("pic"));
							}
						}
						mHttpResultBean.setPic(picArrayList);
					}
				}
				
				// list is required; its absence makes the result null.
				JSONArray listArray = qince.getJSONArray("list");
				ArrayList<GroupQinceBean.GroupQinceGeekItem> items = getChildList(listArray);
				mHttpResultBean.setGroupQinceGeekItemList(items);
				
				return mHttpResultBean;
			}
		} catch (Exception e) {
			System.out.println("解析失败 ");
		}
		return null;
		
	}
	/**
	 * A non-object element throws JSONException from getJSONObject, and getResult then returns
	 * null. Missing fields on an element are only logged, and the entry is still added.
	 */
	private ArrayList<GroupQinceBean.GroupQinceGeekItem> getChildList(JSONArray listArray) throws JSONException {
		ArrayList<GroupQinceBean.GroupQinceGeekItem> cList = new ArrayList<GroupQinceBean.GroupQinceGeekItem>();
		for (int i = 0; i < listArray.length(); i++) {
			GroupQinceBean.GroupQinceGeekItem    mGrouponChildListBean = new GroupQinceBean.GroupQinceGeekItem();
			JSONObject jo = listArray.getJSONObject(i);
			try {
				mGrouponChildListBean.setNickname(jo
						.getString("nickname"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("nickname解析失败");
			}
		    try {
		    	mGrouponChildListBean.setGroup_geek_id(jo
					.getString("group_geek_id"));
		    } catch (JSONException e) {
			e.printStackTrace();
			System.out.println("group_geek_id解析失败");
		    }
	    
		    try {
		    	mGrouponChildListBean.setUid(jo
		    			.getString("uid"));
		    } catch (JSONException e) {
		    	e.printStackTrace();
		    	System.out.println("uid解析失败");
		    }
		
		    try {
		    	mGrouponChildListBean.setFenshu(jo
		    			.getString("score"));
		    } catch (JSONException e) {
		    	e.printStackTrace();
		    	System.out.println("score解析失败");
		    }
		    
		    try {
		    	mGrouponChildListBean.setNickface(jo
		    			.getString("face200"));
		    } catch (JSONException e) {
		    	e.printStackTrace();
		    	System.out.println("face200解析失败");
		    }
		    
		    try {
		    	mGrouponChildListBean.setAuth_name(jo
		    			.getString("auth_name"));
		    } catch (JSONException e) {
		    	e.printStackTrace();
		    	System.out.println("auth_name解析失败");
		    }
		    
			cList.add(mGrouponChildListBean);
		}
		return cList;
	}
}
