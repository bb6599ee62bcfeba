/*
 * Holds the three string fields returned when an order is created. respDataBean parses them with
 * strict lookups, and the no-argument constructor leaves every field null for callers that fill it
 * through setters.
 */
package com.dalrolor.bean.cart;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderCreateBean implements Serializable
{
	private static final long serialVersionUID = -1L;

	private String order_sn;
	private String paycode;
	private String order_type;
	
	public static OrderCreateBean respDataBean(JSONObject data) throws JSONException {
		if (data == null) {
			return null;
		}
		// If any of the three keys is missing, getString throws JSONException, so a partial
		// response yields no bean at all.
		String order_sn=data.getString("order_sn");
		String paycode=data.getString("paycode");
		String order_type=data.getString("order_type");
		return new OrderCreateBean(order_sn,paycode,order_type);
	}
	public OrderCreateBean(String order_sn, String paycode, String order_type) {
		super();
		this.order_sn = order_sn;
		this.paycode = paycode;
		this.order_type = order_type;
	}

	public OrderCreateBean() {
	}

	public String getOrder_sn() {
		return order_sn;
	}
	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}
	public String getPaycode() {
		return paycode;
	}
	public void setPaycode(String paycode) {
		this.paycode = paycode;
	}
	public String getOrder_type() {
		return order_type;
	}

	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}
}
