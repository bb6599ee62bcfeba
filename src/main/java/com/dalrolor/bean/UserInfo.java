/*
 * Exposes profile data through getters only, so values are written into the private fields
 * directly from outside. Most values are strings even when they hold counts or flags; is_geek is
 * the exception, an int that reads 0 when absent. The nested UserTag holds one tag's id and name
 * as public fields.
 */
package com.dalrolor.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 个人中心用户信息 (api-user-info/my 的 user_info 段)，由 Gson 按 JSON 键名填充。
 */
public class UserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String nickname;
	private String face;
	private String face200;
	private String gender;
	private String region_name;
	private String signature;
	private String summary;
	private String auth_name;
	private String localauthtext;
	private String mobile;
	private String fansnum;
	private String idolnum;
	private String groupnum;
	/**
	 * is_geek is the one int flag. is_bind, is_perms and is_show stay strings, so callers compare
	 * those as text, for example "1".equals(getIs_bind()).
	 */
	private int is_geek;
	private String is_bind;
	private String is_perms;
	private String is_show;
	private String shop_status;
	private ArrayList<String> lv_img;
	private ArrayList<UserTag> tag;
	private lotus_config lotus_config;
	private KInfo kinfo;

	public String getNickname() {
		return nickname;
	}

	public String getFace() {
		return face;
	}

	public String getFace200() {
		return face200;
	}

	public String getGender() {
		return gender;
	}

	public String getRegion_name() {
		return region_name;
	}

	public String getSignature() {
		return signature;
	}

	public String getSummary() {
		return summary;
	}

	public String getAuth_name() {
		return auth_name;
	}

	public String getLocalauthtext() {
		return localauthtext;
	}

	public String getMobile() {
		return mobile;
	}

	public String getFansnum() {
		return fansnum;
	}

	public String getIdolnum() {
		return idolnum;
	}

	public String getGroupnum() {
		return groupnum;
	}

	public int getIs_geek() {
		return is_geek;
	}

	public String getIs_bind() {
		return is_bind;
	}

	public String getIs_perms() {
		return is_perms;
	}

	public String getIs_show() {
		return is_show;
	}

	public String getShop_status() {
		return shop_status;
	}

	/**
	 * Returns the list itself, not a copy, so a caller's changes show in this object. It is null
	 * when no list was filled in.
	 */
	public ArrayList<String> getLv_img() {
		return lv_img;
	}

	public ArrayList<UserTag> getTag() {
		return tag;
	}

	public lotus_config getLotus_config() {
		return lotus_config;
	}

	public KInfo getKinfo() {
		return kinfo;
	}

	// 用户标签
	public static class UserTag implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Public fields with no accessors, so any code can read or overwrite them directly.
		 */
		public String tagid;
		public String tagname;
	}
}
