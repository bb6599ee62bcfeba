/*
 * Carries one store's shipping fee and order total, both fixed at construction, plus a buyer
 * remark that is the only mutable field.
 */
package com.lanravo.hehua.activity.order;

import java.io.Serializable;

/**
 * 确认订单页每个店铺下的运费、合计和买家留言。
 */
public class ObjOrderFeeRemark implements Serializable {
	private static final long serialVersionUID = 1L;
	private String shipping_fee;
	private String order_amount;
	private String remark;

	public ObjOrderFeeRemark(String shipping_fee, String order_amount) {
		this.shipping_fee = shipping_fee;
		this.order_amount = order_amount;
	}

	public String getShipping_fee() {
		return shipping_fee;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	/**
	 * Returns null until setRemark has been called.
	 */
	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
