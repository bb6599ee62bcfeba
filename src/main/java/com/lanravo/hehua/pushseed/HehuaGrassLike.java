/*
 * Serializable bean for one liking user, holding a user id and a face value. The empty constructor
 * leaves both null; the two-argument one or the setters fill them.
 */
package com.lanravo.hehua.pushseed;

import java.io.Serializable;

/**
 * 给经验点赞的用户。
 */
public class HehuaGrassLike implements Serializable {
	private static final long serialVersionUID = 1L;
	private String uid;
	private String face;

	public HehuaGrassLike() {
	}

	public HehuaGrassLike(String uid, String face) {
		this.uid = uid;
		this.face = face;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}
}
