/*
 * Serializable message-board entry with ids, type, title, content, two avatars, auth type, time
 * and unread count, all as strings. Only id and unread have setters; every other field is
 * read-only after deserialization.
 */
package com.lanravo.hehua.MaMaHelp.im;

import java.io.Serializable;

/**
 * 消息列表项 (msg/board，Gson 填充)：type 区分私信与群消息，unread 为未读数。
 */
public class DynamicMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String uid;
	private String gid;
	private String type;
	private String title;
	private String content;
	private String face;
	private String face_group;
	private String authtype;
	private String dateline;
	/**
	 * The unread count is a string, so callers must parse it before comparing numbers.
	 */
	private String unread;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public String getGid() {
		return gid;
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getFace() {
		return face;
	}

	public String getFace_group() {
		return face_group;
	}

	public String getAuthtype() {
		return authtype;
	}

	public String getDateline() {
		return dateline;
	}

	public String getUnread() {
		return unread;
	}

	public void setUnread(String unread) {
		this.unread = unread;
	}
}
