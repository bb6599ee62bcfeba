/*
 * Holds the user data returned at login as plain fields with setters. uid, nickname, face and the
 * is_bind and is_geek flags also have getters. The three int flags read 0 until set.
 */
package com.dalrolor.bean;

import java.io.Serializable;

/**
 * 登录/注册返回的用户信息 (ActionLogin.dataParse 填充)。
 */
public class UserInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String str;
	private String uid;
	private String username;
	private String nickname;
	private String mobile;
	private String face;
	/**
	 * is_bind and is_geek are ints here, while UserInfo keeps is_bind as a string. Code mixing the
	 * two must convert, for example Integer.parseInt on the string form.
	 */
	private int is_bind;
	private int is_geek;
	private int first_login;

	public void setStr(String str) {
		this.str = str;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public int getIs_bind() {
		return is_bind;
	}

	public void setIs_bind(int is_bind) {
		this.is_bind = is_bind;
	}

	public int getIs_geek() {
		return is_geek;
	}

	public void setIs_geek(int is_geek) {
		this.is_geek = is_geek;
	}

	public void setFirst_login(int first_login) {
		this.first_login = first_login;
	}
}
