/*
 * Carries the recommendation text and delivery details of one group buy as plain string fields
 * with getters and setters.
 */
package com.dalrolor.bean.group;

import java.io.Serializable;

/**
 * 团购推荐理由 (api-app-group/groupinfo)。
 */
public class GroupOnInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Stored as a string, like every field here; this field has a setter but no getter.
	 */
	private String group_id;
	private String recommend;
	private String address;
	private String express;
	/**
	 * Held as the server's text; this bean does not parse it into a date or time.
	 */
	private String delivery_time;
	/**
	 * Kept as given; no check is made that it is a well-formed link.
	 */
	private String extend_url;

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public String getRecommend() {
		return recommend;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getExpress() {
		return express;
	}

	public void setExpress(String express) {
		this.express = express;
	}

	public String getDelivery_time() {
		return delivery_time;
	}

	public void setDelivery_time(String delivery_time) {
		this.delivery_time = delivery_time;
	}

	public String getExtend_url() {
		return extend_url;
	}

	public void setExtend_url(String extend_url) {
		this.extend_url = extend_url;
	}
}
