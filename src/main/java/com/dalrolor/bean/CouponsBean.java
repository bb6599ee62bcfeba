/*
 * Mutable coupon record in which every field has a setter and only some fields have getters. It is
 * Serializable, and its fields start null, 0 or false until set.
 */
package com.dalrolor.bean;

import java.io.Serializable;

/**
 * 优惠券 (ActionCouponsList / ActionOrderCouponsList 填充)；click 记录下单页的选中状态。
 */
public class CouponsBean implements Serializable {
	/**
	 * Kept at 1 across field changes, so older serialized copies still load, with new fields left
	 * at their defaults.
	 */
	private static final long serialVersionUID = 1L;
	private String code_id;
	private String coupon_id;
	private String code_sn;
	private String start_time;
	private String end_time;
	/**
	 * status is an int and status_text is separate text. Nothing here keeps the two in step.
	 */
	private int status;
	private String status_text;
	/**
	 * worth and condition are strings, so any comparison or arithmetic on them needs parsing
	 * first.
	 */
	private String worth;
	private String condition;
	private String subtitle;
	private String title;
	private String range_desc;
	private String valid_date;
	/**
	 * Starts false on each new instance and changes only through setClick.
	 */
	private boolean click;

	public String getCode_id() {
		return code_id;
	}

	public void setCode_id(String code_id) {
		this.code_id = code_id;
	}

	public void setCoupon_id(String coupon_id) {
		this.coupon_id = coupon_id;
	}

	public void setCode_sn(String code_sn) {
		this.code_sn = code_sn;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setStatus_text(String status_text) {
		this.status_text = status_text;
	}

	public String getWorth() {
		return worth;
	}

	public void setWorth(String worth) {
		this.worth = worth;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRange_desc() {
		return range_desc;
	}

	public void setRange_desc(String range_desc) {
		this.range_desc = range_desc;
	}

	public String getValid_date() {
		return valid_date;
	}

	public void setValid_date(String valid_date) {
		this.valid_date = valid_date;
	}

	public boolean isClick() {
		return click;
	}

	public void setClick(boolean click) {
		this.click = click;
	}
}
