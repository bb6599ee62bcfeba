/*
 * Plain serializable row of a chat message table, with every field held as a string.
 * ChatSendHelper fills it from messages it receives or sends, saves it through its MsgDao, and
 * converts it into list messages.
 */
package com.lanravo.hehua.MaMaHelp.domain;

import java.io.Serializable;

/**
 * 群聊消息表的一行 (GroupChatMsgDao、SecretChatMsgDao)。
 */
public class GroupChatMsgDb implements Serializable {
	private static final long serialVersionUID = 1L;
	private String databaseId;
	private String uid;
	/**
	 * The message's ctt object stored as JSON text. It is empty when there is no ctt, and it is
	 * parsed again whenever the row is shown.
	 */
	private String myJson;
	/**
	 * Send state as ChatSendHelper writes it: "2" while sending, "0" after a failure, "1" once
	 * confirmed or received.
	 */
	private String sendOr;
	private String backup_context;
	private String mtype;
	private String face;
	private String uname;
	private String gid;
	/**
	 * Sender-made id; for own messages it is the send time in milliseconds as text. It matches a
	 * receipt to its pending row and is used as the time when no timestamp exists.
	 */
	private String cid;
	private String text;
	/**
	 * Server id; it is empty for own messages until the receipt arrives.
	 */
	private String id;
	private String timestamp;
	private String unread;

	public String getDatabaseId() {
		return databaseId;
	}

	public void setDatabaseId(String databaseId) {
		this.databaseId = databaseId;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getMyJson() {
		return myJson;
	}

	public void setMyJson(String myJson) {
		this.myJson = myJson;
	}

	public String getSendOr() {
		return sendOr;
	}

	public void setSendOr(String sendOr) {
		this.sendOr = sendOr;
	}

	public String getBackup_context() {
		return backup_context;
	}

	public void setBackup_context(String backup_context) {
		this.backup_context = backup_context;
	}

	public String getMtype() {
		return mtype;
	}

	public void setMtype(String mtype) {
		this.mtype = mtype;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getUnread() {
		return unread;
	}

	public void setUnread(String unread) {
		this.unread = unread;
	}
}
