/*
 * A Serializable holder for one chat message, with plain getters and setters and no logic. Fields
 * for text, image, audio and location sit side by side. All are strings except floor, twidth and
 * theight, which are int, and width and height, which are double. dbId, floor, twidth, theight and
 * cityName have setters but no getters, while price has a getter but no setter.
 */
package com.lanravo.hehua.MaMaHelp.domain;

import java.io.Serializable;

/**
 * 群聊/私信的一条消息。
 */
public class GroupChatMsg implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	/**
	 * databaseId and dbId are separate fields, and only databaseId can be read back.
	 */
	private String databaseId;
	private String dbId;
	private String uid;
	private String gid;
	private String cid;
	private String t;
	private String type;
	private String messageType;
	private String sendOr;
	private String nickname;
	private String userIcon;
	private String text;
	private String title;
	private String desc;
	private String pic;
	private String price;
	private String from;
	private String tid;
	/**
	 * floor, twidth and theight can be written but not read through this class.
	 */
	private int floor;
	private int twidth;
	private int theight;
	private String imageUrl;
	/**
	 * width and height are double, unlike the int twidth and theight.
	 */
	private double width;
	private double height;
	private String audioUrl;
	private String audioTime;
	private String address;
	private String cityName;
	private String la;
	private String lo;
	/**
	 * The dateline is kept as a string; SecretSmsAdapter parses a row's dateline with
	 * Long.parseLong, and a failed parse shows a blank time.
	 */
	private String dateline;
	/**
	 * The unread count is stored as a string here, while SecretSmsAdapter counts a map's unread
	 * value only when it is an Integer.
	 */
	private String unread;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDatabaseId() {
		return databaseId;
	}

	public void setDatabaseId(String databaseId) {
		this.databaseId = databaseId;
	}

	public void setDbId(String dbId) {
		this.dbId = dbId;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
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

	public String getT() {
		return t;
	}

	public void setT(String t) {
		this.t = t;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getSendOr() {
		return sendOr;
	}

	public void setSendOr(String sendOr) {
		this.sendOr = sendOr;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	/**
	 * price has no setter, so only field-based filling can set it.
	 */
	public String getPrice() {
		return price;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public void setFloor(int floor) {
		this.floor = floor;
	}

	public void setTwidth(int twidth) {
		this.twidth = twidth;
	}

	public void setTheight(int theight) {
		this.theight = theight;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public String getAudioTime() {
		return audioTime;
	}

	public void setAudioTime(String audioTime) {
		this.audioTime = audioTime;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getLa() {
		return la;
	}

	public void setLa(String la) {
		this.la = la;
	}

	public String getLo() {
		return lo;
	}

	public void setLo(String lo) {
		this.lo = lo;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getUnread() {
		return unread;
	}

	public void setUnread(String unread) {
		this.unread = unread;
	}
}
