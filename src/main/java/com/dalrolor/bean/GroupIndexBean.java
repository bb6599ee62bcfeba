/*
 * Paged list of team leaders: count and p_total as strings, plus a list of GroupUserInfo, each
 * carrying its own list of GroupUserInfoTag. Both nested types are inner classes, not static, so
 * each instance holds a hidden reference to an enclosing GroupIndexBean and must be created
 * through one, as in bean.new GroupUserInfo(). Serializing a single leader therefore also
 * serializes the enclosing bean with its whole list.
 */
package com.dalrolor.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 团长列表 (api-group-geek/index, search)，由 GroupGeekParser 填充。
 */
public class GroupIndexBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The counts are text, so paging code must parse them before comparing them.
	 */
	private String count;
	private String p_total;
	/**
	 * Null until setList is called. getList returns the stored list itself, so a caller that
	 * changes it changes this bean.
	 */
	private ArrayList<GroupUserInfo> list;

	public void setCount(String count) {
		this.count = count;
	}

	public void setP_total(String p_total) {
		this.p_total = p_total;
	}

	public ArrayList<GroupUserInfo> getList() {
		return list;
	}

	public void setList(ArrayList<GroupUserInfo> list) {
		this.list = list;
	}

	// 团长
	public class GroupUserInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		private String uid;
		private String geek_name;
		private String region_name;
		private String geek_logo;
		private String description;
		private String address;
		private String face;
		/**
		 * face and face200 are separate strings set independently, and neither is derived from the
		 * other.
		 */
		private String face200;
		private String fansnum;
		private String auth_name;
		/**
		 * auth_id is numeric and auth_name is separate text. Nothing here ties the two together.
		 */
		private int auth_id;
		private int is_follow;
		/**
		 * Null until setTag is called, so callers must check before iterating.
		 */
		private ArrayList<GroupUserInfoTag> tag;
		/** 团长当前的团购（群组 tab 的卡片打开它；没有时为 0） */
		private int group_geek_id;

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

		public String getRegion_name() {
			return region_name;
		}

		public void setRegion_name(String region_name) {
			this.region_name = region_name;
		}

		public String getGeek_logo() {
			return geek_logo;
		}

		public void setGeek_logo(String geek_logo) {
			this.geek_logo = geek_logo;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public void setFace(String face) {
			this.face = face;
		}

		public void setFace200(String face200) {
			this.face200 = face200;
		}

		public String getFansnum() {
			return fansnum;
		}

		public void setFansnum(String fansnum) {
			this.fansnum = fansnum;
		}

		public void setAuth_name(String auth_name) {
			this.auth_name = auth_name;
		}

		public int getAuth_id() {
			return auth_id;
		}

		public void setAuth_id(int auth_id) {
			this.auth_id = auth_id;
		}

		public int getIs_follow() {
			return is_follow;
		}

		public void setIs_follow(int is_follow) {
			this.is_follow = is_follow;
		}

		public ArrayList<GroupUserInfoTag> getTag() {
			return tag;
		}

		public void setTag(ArrayList<GroupUserInfoTag> tag) {
			this.tag = tag;
		}

		public int getGroup_geek_id() {
			return group_geek_id;
		}
	}

	// 团长标签
	public class GroupUserInfoTag implements Serializable {
		private static final long serialVersionUID = 1L;
		private int tagid;
		private String tagname;

		public void setTagid(int tagid) {
			this.tagid = tagid;
		}

		public String getTagname() {
			return tagname;
		}

		public void setTagname(String tagname) {
			this.tagname = tagname;
		}
	}
}
