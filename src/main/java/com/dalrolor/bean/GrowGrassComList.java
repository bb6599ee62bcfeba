/*
 * Serializable comment entry whose five string fields are each set through their own setter and
 * start out null.
 */
package com.dalrolor.bean;

import java.io.Serializable;

/**
 * 种草评论项。
 */
public class GrowGrassComList implements Serializable {
	private static final long serialVersionUID = 1L;
	private String uid;
	private String nickname;
	private String face;
	private String face200;
	/**
	 * Stored exactly as given. No length or format rule is applied here.
	 */
	private String content;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public void setFace200(String face200) {
		this.face200 = face200;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
