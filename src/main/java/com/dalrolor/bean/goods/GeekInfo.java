/*
 * Models the info block for a geek: identity, level name and icons, logo, follow and join flags,
 * g_* values and authentication text. respDataBean reads every scalar with opt* methods, so a
 * sparse or empty JSON object still produces a bean. Only a null argument yields null. The lv_img
 * array is copied element by element into a new string list.
 */
package com.dalrolor.bean.goods;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主播信息
 */
public class GeekInfo implements Serializable{
	
	
	private static final long serialVersionUID = 1L;
	/**
	 * No key is mandatory. Missing string keys take optString defaults, and missing or non-numeric
	 * isFollow and isjoin take 0 (not followed, not joined).
	 */
	public static GeekInfo respDataBean(JSONObject geekinfo_json) throws JSONException{
		if(geekinfo_json==null){
			return null;
		}
		String uid = geekinfo_json.optString("uid");
		String geek_name = geekinfo_json.optString("geek_name");
		String lv_name = geekinfo_json.optString("lv_name");
		String geek_logo=geekinfo_json.optString("geek_logo");
		// isFollow and isjoin are ints here but are not limited to 0 or 1. A value of 2 in the
		// JSON is stored as-is.
		int isFollow =geekinfo_json.optInt("isFollow");
		int isjoin = geekinfo_json.optInt("isjoin");
		String g_id =geekinfo_json.optString("g_id");
		String g_title=geekinfo_json.optString("g_title");
		String g_member=geekinfo_json.optString("g_member");
		String auth_name = geekinfo_json.optString("auth_name");
		// The list is created before the lv_img check, so the bean always gets a non-null list,
		// which is empty when no icons are read.
		ArrayList<String> leveliconList = new ArrayList<String>();
		// The instanceof test skips lv_img when it is present but not an array, for example a
		// plain string. In that case getJSONArray would have thrown, and the whole bean would have
		// been lost.
		if(geekinfo_json.has("lv_img")&&geekinfo_json.get("lv_img") instanceof JSONArray){
			JSONArray lv_imgjson = geekinfo_json.getJSONArray("lv_img");
			if(lv_imgjson.length()>0)
			{
				for (int i = 0; i < lv_imgjson.length(); i++) {
					// getString is used for each element. An array of objects would throw, while a
					// valid array of strings is copied in its original order.
					String item =lv_imgjson.getString(i);
					leveliconList.add(item);
				}
			}
		}
		// The arguments must follow the constructor's order: isFollow and isjoin come before the
		// g_* strings, unlike the order in which the fields are declared.
		return new GeekInfo(uid, geek_name, lv_name, geek_logo,isFollow,isjoin,g_id,g_title,g_member,auth_name,leveliconList);
	}
	
	/**
	 * 主播id
	 */
	private String uid;
	
	/**
	 * 主播名称
	 */
	private String geek_name;
	
	/**
	 * 主播等级
	 */
	private String lv_name;
	
	/**
	 * 主播头像
	 */
	private String geek_logo;
	
	/**
	 * 是否关注 0=>未关注，1=>已关注
	 */
	private int isFollow;
	
	/**
	 * 团号id
	 */
	private String g_id;

	/**
	 * 团号标题
	 */
	private String g_title;
	
	/**
	 * 是否加入 0=>未加入，1=>已加入
	 */
	private int isjoin;
	
	/**
	 * 团号人数
	 */
	private String g_member;
	
	/**
	 * 主播认证信息
	 */
	private String auth_name;
	
	/**
	 * 主播级别ICON
	 */
	private ArrayList<String> leveliconList; 
	
	/**
	 * All String parameters share one type, so a misordered call still compiles. The list is
	 * stored by reference, so the caller's list and the bean's list are the same object.
	 */
	public GeekInfo(String uid, String geek_name, String lv_name,
			String geek_logo,int isFollow,int isjoin,String g_id,String g_title,String g_member,String auth_name,ArrayList<String> leveliconList) {
		this.uid = uid;
		this.geek_name = geek_name;
		this.lv_name = lv_name;
		this.geek_logo = geek_logo;
		this.isFollow=isFollow;
		this.isjoin=isjoin;
		this.g_id=g_id;
		this.g_title=g_title;
		this.g_member=g_member;
		this.auth_name = auth_name;
		this.leveliconList=leveliconList;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getGeek_name() {
		return geek_name;
	}

	public void setGeek_name(String geek_name) {
		this.geek_name = geek_name;
	}

	public String getGeek_logo() {
		return geek_logo;
	}

	public void setGeek_logo(String geek_logo) {
		this.geek_logo = geek_logo;
	}

	public int getIsFollow() {
		return isFollow;
	}

	public void setIsFollow(int isFollow) {
		this.isFollow = isFollow;
	}
	
	public int getIsjoin() {
		return isjoin;
	}

	public void setIsjoin(int isjoin) {
		this.isjoin = isjoin;
	}

	public String getG_member() {
		return g_member;
	}

	public void setG_member(String g_member) {
		this.g_member = g_member;
	}

	public String getG_id() {
		return g_id;
	}

	public void setG_id(String g_id) {
		this.g_id = g_id;
	}

	public String getG_title() {
		return g_title;
	}

	public void setG_title(String g_title) {
		this.g_title = g_title;
	}

	public String getAuth_name() {
		return auth_name;
	}

	public void setAuth_name(String auth_name) {
		this.auth_name = auth_name;
	}

	public String getLv_name() {
		return lv_name;
	}

	public void setLv_name(String lv_name) {
		this.lv_name = lv_name;
	}

	/**
	 * Returns the stored list itself, so a caller that adds or removes icons changes the bean's
	 * list.
	 */
	public ArrayList<String> getLeveliconList() {
		return leveliconList;
	}

	public void setLeveliconList(ArrayList<String> leveliconList) {
		this.leveliconList = leveliconList;
	}


	
}
