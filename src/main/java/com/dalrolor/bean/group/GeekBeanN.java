/*
 * Describes one leader by id, name, logo, region, a follow flag and a list of their groups as
 * GeekGinfoBeanN entries. Every field has a getter and a setter with no checks. is_follow is an
 * int that starts at 0. geekInfoList stays null until setGeekInfoList is called, and the getter
 * returns that same list, not a copy.
 */
package com.dalrolor.bean.group;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 推荐/专题列表里的团长。
 */
public class GeekBeanN implements Serializable {
	private static final long serialVersionUID = 1L;
	private String uid;
	private String geek_name;
	private String geek_logo;
	private String region_name;
	private int is_follow;
	private ArrayList<GeekGinfoBeanN> geekInfoList;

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

	public String getRegion_name() {
		return region_name;
	}

	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}

	public int getIs_follow() {
		return is_follow;
	}

	public void setIs_follow(int is_follow) {
		this.is_follow = is_follow;
	}

	public ArrayList<GeekGinfoBeanN> getGeekInfoList() {
		return geekInfoList;
	}

	public void setGeekInfoList(ArrayList<GeekGinfoBeanN> geekInfoList) {
		this.geekInfoList = geekInfoList;
	}
}
