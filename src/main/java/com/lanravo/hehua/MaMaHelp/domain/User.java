/*
 * Read-only user record: uid, nickname and face have getters but no setters, so only reflective
 * deserialization such as Gson fills them.
 */
package com.lanravo.hehua.MaMaHelp.domain;

import java.io.Serializable;

/**
 * 通知里的用户 (Gson 填充)。
 */
public class User implements Serializable {
	private static final long serialVersionUID = 1L;
	private String uid;
	private String nickname;
	private String face;

	public String getUid() {
		return uid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getFace() {
		return face;
	}
}
