/*
 * Holds one evaluation row on a shop page: the user ID, the nickname, the text, the evaluated
 * product name and the time.
 */
package com.dalrolor.bean.goods;

public class HehuaOrderEvaluateStoreListBean {
	private String uid;// 用户ID
	private String nickname;// 用户昵称
	private String goods_eval;// 评论
	/**
	 * Stored as the string given; no format is enforced.
	 */
	private String add_time;// 时间
	private String goods_name;// 评论商品
	/**
	 * A primitive long that is 0 while unset; it is the only non-string field in the row.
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

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_name() {
		return goods_name;
	}

}
