/*
 * Serializable share card whose field names match the keys ChatSendHelper reads from the ctt of
 * mtype 103 messages: id, title, type, desc, pic, width, height, floor and from.
 */
package com.lanravo.hehua.MaMaHelp.domain;

import java.io.Serializable;

/**
 * 分享到群聊的内容卡片。
 */
public class ShareContent implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String type;
	private String title;
	private String desc;
	private String pic;
	private String from;
	private String floor;
	/**
	 * Whole-number card size. The chat reader takes width and height with optDouble and casts to
	 * int, so 120.7 becomes 120.
	 */
	private int width;
	private int height;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getFloor() {
		return floor;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
