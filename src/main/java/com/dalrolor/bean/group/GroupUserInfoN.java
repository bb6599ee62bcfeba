/*
 * Keeps the display fields of one leader for a two-column list. Most fields are strings, and
 * group_geek_id is an int. uid and region_name can be set but have no getter here.
 */
package com.dalrolor.bean.group;

import java.io.Serializable;

/**
 * 团长列表两列显示时的一个团长 (ShiftUserInfoToIndexbean 由 GroupIndexBean.GroupUserInfo 转来)。
 */
public class GroupUserInfoN implements Serializable {
	private static final long serialVersionUID = 1L;
	private String uid;
	private String geek_name;
	private String region_name;
	private String geek_logo;
	private String description;
	private String address;
	/**
	 * Held as a string here, while UserRelationListBeanN keeps fansnum as an int, so copying
	 * between the two needs a conversion.
	 */
	private String fansnum;
	/** 团长当前的团购 */
	private int group_geek_id;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getGeek_name() {
		return geek_name;
	}

	public void setGeek_name(String geek_name) {
		this.geek_name = geek_name;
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

	public String getFansnum() {
		return fansnum;
	}

	public void setFansnum(String fansnum) {
		this.fansnum = fansnum;
	}

	public int getGroup_geek_id() {
		return group_geek_id;
	}

	/**
	 * Stays 0 until set, since it is a primitive int.
	 */
	public void setGroup_geek_id(int group_geek_id) {
		this.group_geek_id = group_geek_id;
	}
}
