/*
 * Holds one order's details. respDataBean fills every string field from an org.json object with
 * optString, so missing keys become empty strings, and builds the button list from the btn array.
 * shippingBean is never parsed here; it stays null until setShippingBean is called.
 */
package com.dalrolor.bean.cart;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情的 order_info 段 (api-order-info/detail)。
 */
public class OrderInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String order_sn;
	private String msg;
	private String add_time;
	private String order_amount;
	private String shipping_fee;
	private String postscript;
	private String consignee;
	private String mobile;
	private String province;
	private String city;
	private String district;
	private String address;
	private String shipp_status;
	private String return_id;
	private ArrayList<ButtonInfo> btn;
	private ShippingBean shippingBean;

	/**
	 * Returns null for null input. "btn" is read only when it is an array; each element must be an
	 * object holding btn_action and btn_title.
	 */
	public static OrderInfoBean respDataBean(JSONObject data) throws JSONException {
		if (data == null) {
			return null;
		}
		OrderInfoBean bean = new OrderInfoBean();
		bean.order_sn = data.optString("order_sn");
		bean.msg = data.optString("msg");
		bean.add_time = data.optString("add_time");
		bean.order_amount = data.optString("order_amount");
		bean.shipping_fee = data.optString("shipping_fee");
		bean.postscript = data.optString("postscript");
		bean.consignee = data.optString("consignee");
		bean.mobile = data.optString("mobile");
		bean.province = data.optString("province");
		bean.city = data.optString("city");
		bean.district = data.optString("district");
		bean.address = data.optString("address");
		bean.shipp_status = data.optString("shipp_status");
		bean.return_id = data.optString("return_id");
		// The list is created before the array is checked. getBtn therefore returns an empty list,
		// not null, when btn is missing or not an array.
		bean.btn = new ArrayList<ButtonInfo>();
		JSONArray btnJson = data.optJSONArray("btn");
		if (btnJson != null) {
			for (int i = 0; i < btnJson.length(); i++) {
				// getJSONObject and getString throw JSONException on a non-object element or a
				// missing key, which aborts the whole parse. For example, [{"btn_title":"Pay"}]
				// fails because btn_action is absent.
				JSONObject btnObj = btnJson.getJSONObject(i);
				// Arguments go in as action first, then title, and the buttons keep the array's
				// order.
				bean.btn.add(new ButtonInfo(btnObj.getString("btn_action"), btnObj.getString("btn_title")));
			}
		}
		return bean;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public String getMsg() {
		return msg;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public String getShipping_fee() {
		return shipping_fee;
	}

	public String getPostscript() {
		return postscript;
	}

	public String getConsignee() {
		return consignee;
	}

	public String getMobile() {
		return mobile;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getAddress() {
		return address;
	}

	public String getShipp_status() {
		return shipp_status;
	}

	public String getReturn_id() {
		return return_id;
	}

	/**
	 * Returns the list itself, so callers that change it change this bean.
	 */
	public ArrayList<ButtonInfo> getBtn() {
		return btn;
	}

	/**
	 * Returns null unless setShippingBean was called, since respDataBean never sets it.
	 */
	public ShippingBean getShippingBean() {
		return shippingBean;
	}

	public void setShippingBean(ShippingBean shippingBean) {
		this.shippingBean = shippingBean;
	}
}
