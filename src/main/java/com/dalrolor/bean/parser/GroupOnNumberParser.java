/*
 * Parses a JSON response into a HehuaResultBean whose data bean is a GroupOnNumberBean. That bean
 * holds data.msg and an optional tips object. Each top-level field fails on its own, and
 * unparseable input returns the result without any field set. The data bean is built whatever ret
 * is; if data is not an object, it stays unset.
 */
package com.dalrolor.bean.parser;

import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.group.GroupOnNumberBean;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupOnNumberParser {
	private HehuaResultBean<GroupOnNumberBean> mHttpResultBean;
    public HehuaResultBean<GroupOnNumberBean> getResult(String json){
    	mHttpResultBean=new HehuaResultBean<GroupOnNumberBean>(); 
    	JSONObject jsonOb = null;
		try {
			jsonOb = new JSONObject(json);
		} catch (JSONException e1) {
			e1.printStackTrace();
			System.out.println("版本升级的解析json解析失败");
			// Returns before any setter runs, so the caller sees the bean's initial values.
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
			// getJSONObject throws when data is not an object, and the broad catch then leaves the
			// data bean unset.
			mHttpResultBean.setDataBean(getGroupOnNumberBean(jsonOb.getJSONObject("data")));
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("data内数据解析失败");
		}
    	return mHttpResultBean;    	    	
  }
    /**
     * Never throws: a missing msg is caught, and tips is optional.
     */
    private GroupOnNumberBean getGroupOnNumberBean(JSONObject jsonObject) {
    	GroupOnNumberBean mGroupOnNumberBean = new GroupOnNumberBean();
		try {
			mGroupOnNumberBean.setMsg(jsonObject.getString("msg"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			// tips is used only when it is present and is a JSON object; any other value is
			// ignored, and the Tips field stays unset.
			if (jsonObject.has("tips") && (jsonObject.get("tips") instanceof JSONObject)) {
				JSONObject tipsObject = jsonObject.optJSONObject("tips");
				if (tipsObject != null) {
					GroupOnNumberBean.Tips tips = mGroupOnNumberBean.new Tips();
					// opt getters never throw. A missing icon, title or url becomes an empty
					// string, and a missing is_show becomes 0.
					tips.setIcon(tipsObject.optString("icon"));
					tips.setIs_show(tipsObject.optInt("is_show"));
					tips.setTitle(tipsObject.optString("title"));
					tips.setUrl(tipsObject.optString("url"));
					mGroupOnNumberBean.setTips(tips);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mGroupOnNumberBean;
	}   
}
