/*
 * Read-only topic summary with getters and no setters, whose only logic is turning the raw
 * dateline into display text.
 */
package com.lanravo.hehua.MaMaHelp.domain;

import com.lanravo.hehua.MaMaHelp.utils.Tools;

import java.io.Serializable;

public class GoodsDetailTopic implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String title;

	private String comments;
	private String picture;
	private String nickname;
	private String face;
	private String bbtype;
	private String bbbirthday;
	private String uid;
	private long dateline;
	
	public String getUid() {
		return uid;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Zero, the default when dateline was never set, yields an empty string instead of reaching
	 * Tools; any other value becomes the string from Tools.getDiffByTimeStampString.
	 */
	public String getDateline() {
		return dateline!=0?Tools.getDiffByTimeStampString(dateline):"";
	}

	public String getComments() {
		return comments;
	}

	public String getPicture() {
		return picture;
	}

	public String getNickname() {
		return nickname;
	}

	public String getFace() {
		return face;
	}

	public String getBbtype() {
		return bbtype;
	}

	public String getBbbirthday() {
		return bbbirthday;
	}

}
