/*
 * Serializable page of order entries: count, currPage and totalPage as strings, plus a list of
 * ListDetail items.
 */
package com.dalrolor.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 团购订单列表 (api-app-group/orderlist)，由 OrderListParser 填充。
 */
public class OrderListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String count;
	/**
	 * The page numbers are text, so comparing currPage with totalPage needs parsing first. As
	 * strings, "10" sorts before "9".
	 */
	private String currPage;
	private String totalPage;
	private ArrayList<ListDetail> list;

	public void setCount(String count) {
		this.count = count;
	}

	public void setCurrPage(String currPage) {
		this.currPage = currPage;
	}

	public void setTotalPage(String totalPage) {
		this.totalPage = totalPage;
	}

	public ArrayList<ListDetail> getList() {
		return list;
	}

	public void setList(ArrayList<ListDetail> list) {
		this.list = list;
	}
}
