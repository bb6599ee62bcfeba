/*
 * Serializable holder for one entry's text fields, a list of picture strings and a list of nested
 * GroupQinceGeekItem records. Every value is a String or a list stored exactly as given by its
 * setter; nothing is derived, validated or cross-checked, so fenshu stays text and any unset field
 * reads as null. The nested item repeats several of the outer fields but spells its name field
 * auth_name where the outer bean uses authname.
 */
package com.dalrolor.bean.group;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupQinceBean implements Serializable {
	/**
	 * Changing this value makes instances serialized under the old one fail to load with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String uid;
	private String group_geek_id;
	private String youdian;
	private String quedian;
	/**
	 * The getter hands back this same list object, so adding to the returned list changes the
	 * bean's pictures.
	 */
	private ArrayList<String> pic;
	private String nickname;
	private String nickface;
	private String fenshu;
	private String authname;
	/**
	 * Has no access modifier, so classes in this package can read or replace the list directly
	 * without going through the setter.
	 */
	ArrayList<GroupQinceGeekItem> groupQinceGeekItemList;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getGroup_geek_id() {
		return group_geek_id;
	}
	public void setGroup_geek_id(String group_geek_id) {
		this.group_geek_id = group_geek_id;
	}
	public String getYoudian() {
		return youdian;
	}
	public void setYoudian(String youdian) {
		this.youdian = youdian;
	}
	public String getQuedian() {
		return quedian;
	}
	public void setQuedian(String quedian) {
		this.quedian = quedian;
	}
	public ArrayList<String> getPic() {
		return pic;
	}
	public void setPic(ArrayList<String> pic) {
		this.pic = pic;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getNickface() {
		return nickface;
	}
	public void setNickface(String nickface) {
		this.nickface = nickface;
	}
	public String getFenshu() {
		return fenshu;
	}
	public void setFenshu(String fenshu) {
		this.fenshu = fenshu;
	}
	
	public ArrayList<GroupQinceGeekItem> getGroupQinceGeekItemList() {
		return groupQinceGeekItemList;
	}
	public void setGroupQinceGeekItemList(
			ArrayList<GroupQinceGeekItem> groupQinceGeekItemList) {
		this.groupQinceGeekItemList = groupQinceGeekItemList;
	}
	
	public String getAuthname() {
		return authname;
	}
	public void setAuthname(String authname) {
		this.authname = authname;
	}
	/**
	 * Static nested class, so an item carries no hidden reference to an outer GroupQinceBean and
	 * can be built or serialized on its own.
	 */
	public static class GroupQinceGeekItem implements Serializable{
		private static final long serialVersionUID = 1L;
		private String nickname;
		private String nickface;
		private String fenshu;
		private String group_geek_id;
		private String uid;
		private String auth_name;
		public String getNickname() {
			return nickname;
		}
		public void setNickname(String nickname) {
			this.nickname = nickname;
		}
		public String getNickface() {
			return nickface;
		}
		public void setNickface(String nickface) {
			this.nickface = nickface;
		}
		public String getFenshu() {
			return fenshu;
		}
		public void setFenshu(String fenshu) {
			this.fenshu = fenshu;
		}
		public String getGroup_geek_id() {
			return group_geek_id;
		}
		public void setGroup_geek_id(String group_geek_id) {
			this.group_geek_id = group_geek_id;
		}
		public String getUid() {
			return uid;
		}
		public void setUid(String uid) {
			this.uid = uid;
		}
		public String getAuth_name() {
			return auth_name;
		}
		public void setAuth_name(String auth_name) {
			this.auth_name = auth_name;
		}
		
		
	}
}
