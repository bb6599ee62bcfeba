/*
 * Serializable user profile record with private fields and getters only. Nothing in this class
 * assigns the fields, so they keep their defaults (null or 0) unless they are filled by
 * deserialization or reflection. Two fields are ints, dateline is a long, doyen is a String array,
 * and the rest are Strings.
 */
package com.lanravo.hehua.MaMaHelp.im;

import java.io.Serializable;

public class MyAttention implements Serializable {
	/**
	 * Pinned at 1, so serialized data stays compatible only while this value is kept.
	 */
	private static final long serialVersionUID = 1L;
	
	public long getDateline() {
		return dateline;
	}

	public String getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	public String getNickname() {
		return nickname;
	}

	public String getFace() {
		return face;
	}

	public String getFansnum() {
		return fansnum;
	}

	public String getIdolnum() {
		return idolnum;
	}

	public String getSignature() {
		return signature;
	}

	public String getBangs() {
		return bangs;
	}

	public String getPosts() {
		return posts;
	}

	public String getTopics() {
		return topics;
	}

	public String getSharings() {
		return sharings;
	}

	public int getBbtype() {
		return bbtype;
	}

	public String getFavorites() {
		return favorites;
	}

	public String getBbbirthday() {
		return bbbirthday;
	}

	public String getScores() {
		return scores;
	}

	public String getLv() {
		return lv;
	}

	public String getLvicon() {
		return lvicon;
	}

	/**
	 * Returns the stored array itself, so a caller that writes to it changes this record.
	 */
	public String[] getDoyen() {
		return doyen;
	}

	public String getAuthtype() {
		return authtype;
	}

	public int getBbgender() {
		return bbgender;
	}

	private long dateline;
	private String uid;
	private String username;
	private String nickname;
	private String face;
	private String fansnum;
	private String idolnum;
	private String signature;
	private String bangs;
	private String posts;
	private String topics;
	private String sharings;
	private int bbtype;
	private String favorites;
	private String bbbirthday;
	private String scores;
	private String lv;
	private String lvicon;
	private String doyen[];
	private String authtype;
	private int bbgender;
}
