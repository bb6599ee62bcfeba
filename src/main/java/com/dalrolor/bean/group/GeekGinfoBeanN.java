/*
 * Holds one group's ids, title, member count and join flag. g_member and is_join are ints that
 * start at 0. uid can only be set, while the other fields have getters too. The setters accept any
 * value, negatives included.
 */
package com.dalrolor.bean.group;

import java.io.Serializable;

/**
 * 团长的群：群号、群名、人数、是否已加入。
 */
public class GeekGinfoBeanN implements Serializable {
	private static final long serialVersionUID = 1L;
	private String uid;
	private String gid;
	private String g_title;
	private int g_member;
	private int is_join;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getG_title() {
		return g_title;
	}

	public void setG_title(String g_title) {
		this.g_title = g_title;
	}

	public int getG_member() {
		return g_member;
	}

	public void setG_member(int g_member) {
		this.g_member = g_member;
	}

	public int getIs_join() {
		return is_join;
	}

	public void setIs_join(int is_join) {
		this.is_join = is_join;
	}
}
