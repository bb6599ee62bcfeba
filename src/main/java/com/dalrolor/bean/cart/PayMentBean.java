/*
 * Holds one payment option's id, code and name as strings. respDataBean copies the three keys with
 * optString, so a missing key becomes an empty string, not null. The class exposes no getters.
 */
package com.dalrolor.bean.cart;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下单确认页可选的支付方式。
 */
public class PayMentBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String pay_id;
	private String pay_code;
	private String pay_name;

	/**
	 * Returns null for null input; missing keys read as empty strings.
	 */
	public static PayMentBean respDataBean(JSONObject data) throws JSONException {
		if (data == null) {
			return null;
		}
		PayMentBean bean = new PayMentBean();
		bean.pay_id = data.optString("pay_id");
		bean.pay_code = data.optString("pay_code");
		bean.pay_name = data.optString("pay_name");
		return bean;
	}
}
