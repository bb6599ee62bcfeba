/*
 * Holds an order's evaluation detail. The order number is written through its setter only, and the
 * per-goods evaluation list is the only field with a getter. Serializable with a fixed version id.
 */
package com.lanravo.hehua.activity.order;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单评价详情 (api-order-evaluate/detail)：订单号和各商品的评价。
 */
public class AfterSalesEvaluationBeanNew implements Serializable {
	private static final long serialVersionUID = 1L;
	private String order_sn;
	private ArrayList<AfterSalesEvaluationListNew> list;

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public ArrayList<AfterSalesEvaluationListNew> getList() {
		return list;
	}

	public void setList(ArrayList<AfterSalesEvaluationListNew> list) {
		this.list = list;
	}
}
