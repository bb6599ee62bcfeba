/*
 * Immutable holder for an order's footer data. All five fields are given in one constructor call
 * and exposed through getters, with no setters. Every field is a String, so amounts and the add
 * time are kept as given, with no parsing or formatting here.
 */
package com.lanravo.hehua.activity.order;

import java.io.Serializable;

/**
 * 订单详情页底部：订单号、金额、运费、下单时间和留言。
 */
public class ObjOrderInfoSubmit implements Serializable {
	private static final long serialVersionUID = 1L;
	private String order_sn;
	private String order_amount;
	private String shipping_fee;
	private String add_time;
	private String postscript;

	/**
	 * Argument order matters: order_sn, order_amount, shipping_fee, add_time, postscript. All are
	 * Strings, so a swapped pair still compiles.
	 */
	public ObjOrderInfoSubmit(String order_sn, String order_amount, String shipping_fee, String add_time,
			String postscript) {
		this.order_sn = order_sn;
		this.order_amount = order_amount;
		this.shipping_fee = shipping_fee;
		this.add_time = add_time;
		this.postscript = postscript;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public String getShipping_fee() {
		return shipping_fee;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getPostscript() {
		return postscript;
	}
}
