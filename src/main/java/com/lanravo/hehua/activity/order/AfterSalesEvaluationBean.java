/*
 * Setters only, with no getters defined here, so both fields are written and serialized but never
 * read back in this class.
 */
package com.lanravo.hehua.activity.order;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单评价详情 (旧版)：订单号和各商品的评价。
 */
public class AfterSalesEvaluationBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String order_sn;
	private ArrayList<AfterSalesEvaluationList> list;

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public void setList(ArrayList<AfterSalesEvaluationList> list) {
		this.list = list;
	}
}
