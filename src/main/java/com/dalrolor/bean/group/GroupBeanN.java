/*
 * Holds one group purchase's ids, text, prices, times and counters as mutable fields with setters
 * and no checks. Several fields have only setters, so they can be stored but not read back through
 * this class: uid, goods_id, group_status, add_time, end_time, status and is_top.
 */
package com.dalrolor.bean.group;

import java.io.Serializable;

/**
 * 团购 (团)。
 */
public class GroupBeanN implements Serializable {
	private static final long serialVersionUID = 1L;
	private int uid;
	private int group_id;
	private int group_geek_id;
	private int goods_id;
	private String group_name;
	private String goods_name;
	private String picture;
	/**
	 * group_price is text while orginal_price is a double, so comparing them means parsing
	 * group_price first. For example, "9.90" parses to 9.9 with Double.parseDouble.
	 */
	private String group_price;
	/**
	 * orginal_price starts at 0.0, so an unset original price cannot be told apart from a real
	 * zero.
	 */
	private double orginal_price;
	private String content;
	private String group_desc;
	private String group_status;
	private String group_type;
	/**
	 * add_time and end_time are strings with setters only. lave_time is stored separately, not
	 * derived from them.
	 */
	private String add_time;
	private String end_time;
	/**
	 * lave_time is a long that starts at 0. Its unit is not fixed here, and the setter stores
	 * negative values as given.
	 */
	private long lave_time;
	private int status;
	private int is_top;
	private int is_like;
	private int is_shipping;
	/**
	 * The counters are ints starting at 0, and each setter overwrites the value. Incrementing
	 * therefore means get, add and set, e.g. setPraise_num(getPraise_num() + 1).
	 */
	private int praise_num;
	private int share_num;
	private int sold_num;
	private int sold_out;
	private int fstatus;

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getGroup_id() {
		return group_id;
	}

	public void setGroup_id(int group_id) {
		this.group_id = group_id;
	}

	public int getGroup_geek_id() {
		return group_geek_id;
	}

	public void setGroup_geek_id(int group_geek_id) {
		this.group_geek_id = group_geek_id;
	}

	public void setGoods_id(int goods_id) {
		this.goods_id = goods_id;
	}

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getGroup_price() {
		return group_price;
	}

	public void setGroup_price(String group_price) {
		this.group_price = group_price;
	}

	public double getOrginal_price() {
		return orginal_price;
	}

	public void setOrginal_price(double orginal_price) {
		this.orginal_price = orginal_price;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getGroup_desc() {
		return group_desc;
	}

	public void setGroup_desc(String group_desc) {
		this.group_desc = group_desc;
	}

	public void setGroup_status(String group_status) {
		this.group_status = group_status;
	}

	public String getGroup_type() {
		return group_type;
	}

	public void setGroup_type(String group_type) {
		this.group_type = group_type;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public long getLave_time() {
		return lave_time;
	}

	public void setLave_time(long lave_time) {
		this.lave_time = lave_time;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setIs_top(int is_top) {
		this.is_top = is_top;
	}

	public int getIs_like() {
		return is_like;
	}

	public void setIs_like(int is_like) {
		this.is_like = is_like;
	}

	public int getIs_shipping() {
		return is_shipping;
	}

	public void setIs_shipping(int is_shipping) {
		this.is_shipping = is_shipping;
	}

	public int getPraise_num() {
		return praise_num;
	}

	public void setPraise_num(int praise_num) {
		this.praise_num = praise_num;
	}

	public int getShare_num() {
		return share_num;
	}

	public void setShare_num(int share_num) {
		this.share_num = share_num;
	}

	public int getSold_num() {
		return sold_num;
	}

	public void setSold_num(int sold_num) {
		this.sold_num = sold_num;
	}

	public int getSold_out() {
		return sold_out;
	}

	public void setSold_out(int sold_out) {
		this.sold_out = sold_out;
	}

	public int getFstatus() {
		return fstatus;
	}

	public void setFstatus(int fstatus) {
		this.fstatus = fstatus;
	}
}
