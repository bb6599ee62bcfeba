/*
 * Holds one group advertisement's fields as strings, filled by parseData from JSON object text.
 * Setters store values as given, while getTitle and getMsg shorten long text on read, to 24 and 43
 * characters.
 */
package com.lanravo.hehua.MaMaHelp.im;

import android.text.TextUtils;

import com.lanravo.hehua.MaMaHelp.utils.StringUtils;

import org.json.JSONObject;

public class GroupADBean {
	private String id ;
	private String gid ;
	private String title ;
	private String icon;
	private String msg ;
	private String stime;
	private String etime;
	private String dateline ;
	private String lstime ;
	private String deltime;
	private String typeid ;
	private String typevalue ;
	private String showtimes ;
	private String clicktimes ;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getGid() {
		return gid;
	}
	public void setGid(String gid) {
		this.gid = gid;
	}
	public String getTitle() {
	    // Truncation happens only in the getter, so the stored title stays whole. A 30-character
	    // title reads back as its first 24 characters, and null or empty is returned as is.
	    if(!TextUtils.isEmpty(title)){
	    	if(title.length() > 24 ){
	    		return title.substring(0, 24);
	    	}
	    }
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getMsg() {
	    // Same rule as the title, with a 43-character limit.
	    if(!TextUtils.isEmpty(msg)){
	    	if(msg.length() > 43 ){
	    		return msg.substring(0, 43);
	    	}
	    }
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getStime() {
		return stime;
	}
	public void setStime(String stime) {
		this.stime = stime;
	}
	public String getEtime() {
		return etime;
	}
	public void setEtime(String etime) {
		this.etime = etime;
	}
	public String getDateline() {
		return dateline;
	}
	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
	public String getLstime() {
		return lstime;
	}
	public void setLstime(String lstime) {
		this.lstime = lstime;
	}
	public String getDeltime() {
		return deltime;
	}
	public void setDeltime(String deltime) {
		this.deltime = deltime;
	}
	public String getTypeid() {
		return typeid;
	}
	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}
	public String getTypevalue() {
		return typevalue;
	}
	public void setTypevalue(String typevalue) {
		this.typevalue = typevalue;
	}
	public String getShowtimes() {
		return showtimes;
	}
	public void setShowtimes(String showtimes) {
		this.showtimes = showtimes;
	}
	public String getClicktimes() {
		return clicktimes;
	}
	public void setClicktimes(String clicktimes) {
		this.clicktimes = clicktimes;
	}
	
	/**
	 * Returns null for empty input, or when the text is not a JSON object, since the constructor
	 * below then throws. Otherwise every field is set: optString gives an empty string for a
	 * missing key and turns non-string values into text.
	 */
	public static GroupADBean parseData(String result){
		if(StringUtils.isEmpty(result)){
			return null;
		}
		GroupADBean groupADBean = new  GroupADBean();
		try {
			JSONObject jsonObject = new JSONObject(result);
			groupADBean.setIcon(jsonObject.optString("icon"));
			groupADBean.setId(jsonObject.optString("id"));
			groupADBean.setGid(jsonObject.optString("gid"));
			groupADBean.setTitle(jsonObject.optString("title"));
			groupADBean.setMsg(jsonObject.optString("msg"));
			groupADBean.setStime(jsonObject.optString("stime"));
			groupADBean.setEtime(jsonObject.optString("etime"));
			groupADBean.setDateline(jsonObject.optString("dateline"));
			groupADBean.setLstime(jsonObject.optString("lstime"));
			groupADBean.setDeltime(jsonObject.optString("deltime"));
			groupADBean.setTypeid(jsonObject.optString("typeid"));
			groupADBean.setTypevalue(jsonObject.optString("typevalue"));
			groupADBean.setShowtimes(jsonObject.optString("showtimes"));
			groupADBean.setClicktimes(jsonObject.optString("clicktimes"));
		} catch (Exception e) {
			e.printStackTrace();
			groupADBean = null;
		}
		return groupADBean;
	}
    
	
	
}
