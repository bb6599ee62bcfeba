/*
 * Describes one other hands-on test report of a group buy: the report id, the author's uid,
 * nickname, nickface, auth_name and fenshu, all kept as strings.
 */
package com.dalrolor.bean.group;

import java.io.Serializable;

/**
 * 团购的其他亲测报告 (api-group-person/list)。
 */
public class GroupQinceGeekNewItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String uid;
	private String nickname;
	private String nickface;
	private String auth_name;
	/**
	 * Kept as the server's string with no numeric parse here, so comparing or adding values needs
	 * an explicit conversion first.
	 */
	private String fenshu;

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

	public String getAuth_name() {
		return auth_name;
	}

	public void setAuth_name(String auth_name) {
		this.auth_name = auth_name;
	}

	public String getFenshu() {
		return fenshu;
	}

	public void setFenshu(String fenshu) {
		this.fenshu = fenshu;
	}
}
