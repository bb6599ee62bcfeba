/*
 * Holds a praise (点赞) section: a title, a count and a list of PraiseBean entries. respDataBean
 * builds these from JSON, keeping only each entry's uid and face and passing empty strings for
 * PraiseBean's other four constructor arguments.
 */
package com.dalrolor.bean.goods;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupDetaiPraiseinfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private int num;
	private ArrayList<PraiseBean> list;
	

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public ArrayList<PraiseBean> getList() {
		return list;
	}
	public void setList(ArrayList<PraiseBean> list) {
		this.list = list;
	}

	public GroupDetaiPraiseinfo(String title, int num,
			ArrayList<PraiseBean> list) {
		super();
		this.title = title;
		this.num = num;
		this.list = list;
	}

	/**
	 * Returns null for null input. num is read from "num" and is not the list size, so the two can
	 * differ. The list is empty when "list" is missing or is not an array. An element that is not
	 * a JSON object makes getJSONObject throw, and that JSONException reaches the caller.
	 */
	public static GroupDetaiPraiseinfo respDataBean(JSONObject evalinfo_json) throws JSONException{
		GroupDetaiPraiseinfo praiseinfo = null;
		ArrayList<PraiseBean> list = new ArrayList<PraiseBean>();
		if(evalinfo_json == null){
			praiseinfo = null;
		} else {
			String title = evalinfo_json.optString("title");
			int num = evalinfo_json.optInt("num");
			
			if (evalinfo_json.has("list") && evalinfo_json.get("list") instanceof JSONArray){
				JSONArray array = evalinfo_json.getJSONArray("list");
				for (int i = 0; i < array.length(); i++){
					JSONObject dataitem = array.getJSONObject(i);
					PraiseBean item = new PraiseBean(dataitem.optString("uid"), "", "", "", dataitem.optString("face"), ""); 
					list.add(item);
				}
			}
			
			praiseinfo = new GroupDetaiPraiseinfo(title, num, list);
		}
		return praiseinfo;
	}
	
}
