/*
 * Serializable team leader record holding identity strings, location text, a follow flag and a
 * list of GeekGinfoBeanN entries. Its fields are filled through setters or deserialization and
 * start null or 0.
 */
package com.dalrolor.bean;

import com.dalrolor.bean.group.GeekGinfoBeanN;

import java.io.Serializable;
import java.util.List;

/**
 * 个人资料/我的团购列表里的团长信息 (geek 段)。
 */
public class GeekInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String uid;
	private String geek_name;
	private String geek_logo;
	private String address;
	private String region_name;
	private String description;
	/**
	 * Stored as an int, so it reads 0 until setIs_follow is called.
	 */
	private int is_follow;
	/**
	 * Null until setG_info is called. The list is stored as given, not copied.
	 */
	private List<GeekGinfoBeanN> g_info;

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

	public void setAddress(String address) {
		this.address = address;
	}

	public String getRegion_name() {
		return region_name;
	}

	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getIs_follow() {
		return is_follow;
	}

	public void setIs_follow(int is_follow) {
		this.is_follow = is_follow;
	}

	public void setG_info(List<GeekGinfoBeanN> g_info) {
		this.g_info = g_info;
	}
}
