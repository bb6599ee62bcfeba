/*
 * Holds one page of the group-buy list: count and paging counters, the list as raw text in
 * listStr, and the parsed GrouponChildListBean items.
 */
package com.dalrolor.bean.group;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 团购列表 (api-app-group/list, open, group)，由 GrouponListParser 填充。
 */
public class GrouponListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int count;
	private int currPage;
	private int totalPage;
	/**
	 * Set separately from list, so nothing in this class keeps the text and the parsed items in
	 * step.
	 */
	private String listStr;
	private ArrayList<GrouponChildListBean> list;

	public void setCount(int count) {
		this.count = count;
	}

	public void setCurrPage(int currPage) {
		this.currPage = currPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public void setListStr(String listStr) {
		this.listStr = listStr;
	}

	public ArrayList<GrouponChildListBean> getList() {
		return list;
	}

	public void setList(ArrayList<GrouponChildListBean> list) {
		this.list = list;
	}
}
