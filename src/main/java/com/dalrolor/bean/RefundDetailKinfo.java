/*
 * Holds two strings, a uid and a nickname, each stored and returned by a plain getter and setter
 * pair with no checks.
 */
package com.dalrolor.bean;

import java.io.Serializable;

/**
 * 退款详情的客服信息。
 */
public class RefundDetailKinfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String uid;
	private String nickname;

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
}
