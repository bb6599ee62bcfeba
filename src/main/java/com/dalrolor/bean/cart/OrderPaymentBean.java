/*
 * Holds the payment details returned for an order, parsed by respDataBean. payment_type,
 * payment_url and payment_wx are required and throw JSONException when missing. payment_html and
 * payment_upmp fall back to empty strings through optString. The empty constructor leaves all five
 * fields null.
 */
package com.dalrolor.bean.cart;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPaymentBean implements Serializable
{
	private static final long serialVersionUID = -1L;

	private String payment_type;// 支付类型
	private String payment_url;
	private String payment_html;
	private String payment_wx;
	private String payment_upmp;
	
	public static OrderPaymentBean respDataBean(JSONObject data) throws JSONException {
		if (data == null) {
			return null;
		}
		String payment_type=data.getString("payment_type");
		String payment_url=data.getString("payment_url");
		// An empty string here means the key was absent, so callers cannot tell a missing value
		// from an empty one.
		String payment_html=data.optString("payment_html");
		String payment_wx=data.getString("payment_wx");
		String payment_upmp=data.optString("payment_upmp");
		return new OrderPaymentBean(payment_type,payment_url,payment_html,payment_wx,payment_upmp);
	}
	/**
	 * The URL comes before the HTML in the argument list, matching the order in which respDataBean
	 * reads them.
	 */
	public OrderPaymentBean(String payment_type,String payment_url,String payment_html, String payment_wx,String payment_upmp) {
		super();
		this.payment_type = payment_type;
		this.payment_html = payment_html;
		this.payment_url = payment_url;
		this.payment_wx = payment_wx;
		this.payment_upmp=payment_upmp;
	}

	public OrderPaymentBean() {
	}

	public String getPayment_type() {
		return payment_type;
	}
	public void setPayment_type(String payment_type) {
		this.payment_type = payment_type;
	}
	public String getPayment_url() {
		return payment_url;
	}
	public void setPayment_url(String payment_url) {
		this.payment_url = payment_url;
	}
	public String getPayment_html() {
		return payment_html;
	}
	public void setPayment_html(String payment_html) {
		this.payment_html = payment_html;
	}
	public String getPayment_wx() {
		return payment_wx;
	}
	public void setPayment_wx(String payment_wx) {
		this.payment_wx = payment_wx;
	}
	public String getPayment_upmp() {
		return payment_upmp;
	}
	public void setPayment_upmp(String payment_upmp) {
		this.payment_upmp = payment_upmp;
	}
}
