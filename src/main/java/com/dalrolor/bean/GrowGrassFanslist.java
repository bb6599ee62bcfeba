/*
 * Serializable entry for one fan in a post detail: uid, nickname and two face strings, each set
 * through its own setter and null until then.
 */
package com.dalrolor.bean;

import java.io.Serializable;

/**
 * 种草详情的点赞粉丝。
 */
public class GrowGrassFanslist implements Serializable {
	private static final long serialVersionUID = 1L;
	private String uid;
	private String nickname;
	/**
	 * face and face200 are independent fields. Setting one leaves the other unchanged.
	 */
	private String face;
	private String face200;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public void setFace200(String face200) {
		this.face200 = face200;
	}
}
