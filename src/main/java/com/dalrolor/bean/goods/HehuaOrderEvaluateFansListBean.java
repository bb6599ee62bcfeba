/*
 * Holds one fan evaluation row: who wrote it, the text, the product name and the time, plus a
 * numeric group_geek_id.
 */
package com.dalrolor.bean.goods;

public class HehuaOrderEvaluateFansListBean {
	private String uid;//uid
	private String nickname;
	private String goods_eval;
	private String goods_name;
	/**
	 * Kept as the raw string; no date parsing happens here.
	 */
	private String add_time;
	/**
	 * A primitive long, so a bean whose setter was never called reports 0 rather than null.
	 */
	private long group_geek_id;

	public long getGroup_geek_id() {
		return group_geek_id;
	}

	public void setGroup_geek_id(long group_geek_id) {
		this.group_geek_id = group_geek_id;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUid() {
		return uid;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getNickname() {
		return nickname;
	}

	public void setGoods_eval(String goods_eval) {
		this.goods_eval = goods_eval;
	}

	public String getGoods_eval() {
		return goods_eval;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getAdd_time() {
		return add_time;
	}

}
