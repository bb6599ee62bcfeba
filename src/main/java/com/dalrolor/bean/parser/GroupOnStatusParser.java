/*
 * Parses a JSON response into a HehuaResultBean<String> with only ret, msg, data as text and
 * timestamp; no data bean is built. Each field is read in its own try block, so a missing one
 * stays unset while the rest are filled. Input that is not a JSON object returns the bean with no
 * fields set.
 */
package com.dalrolor.bean.parser;

import com.dalrolor.bean.HehuaResultBean;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupOnStatusParser {
	private HehuaResultBean<String> mHttpResultBean;
    public HehuaResultBean<String> getResult(String json){
    	mHttpResultBean=new HehuaResultBean<String>(); 
    	JSONObject jsonOb = null;
		try {
			jsonOb = new JSONObject(json);
		} catch (JSONException e1) {
			e1.printStackTrace();
			System.out.println("版本升级的解析json解析失败");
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
			// The data value is kept only as text; callers that need its structure must parse it
			// themselves.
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
    	return mHttpResultBean;    	    	
  }
}
