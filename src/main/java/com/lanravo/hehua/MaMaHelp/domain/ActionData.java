/*
 * A Serializable holder for a notice's act_data fields, all stored as strings. Most fields have
 * setters for key-by-key filling, but tid, bid, cid, floor, uid and order_sn have no getters, so
 * they cannot be read back through this class.
 */
package com.lanravo.hehua.MaMaHelp.domain;

import java.io.Serializable;

/**
 * 通知的 act_data 段 (Gson 或 DynamicNotice 逐键填充)。
 */
public class ActionData implements Serializable {
	private static final long serialVersionUID = 1L;
	private String tid;
	private String bid;
	private String cid;
	private String content;
	private String floor;
	private String uid;
	private String gid;
	private String desc;
	private String nickname;
	private String face;
	private String goods_name;
	private String order_sn;
	private String id;
	/**
	 * url has no setter, so only field-based filling such as Gson can set it.
	 */
	private String url;

	public void setTid(String tid) {
		this.tid = tid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setFloor(String floor) {
		this.floor = floor;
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

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getNickname() {
		return nickname;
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

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}
}
