/*
 * Pairs a limit id with a list of cart items and the limit details that apply to them.
 */
package com.lanravo.hehua.MaMaHelp.domain;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ShoppingCarLists {

	private String limitid;// 限购id
	private ArrayList<ShoppingCarList> list;
	/**
	 * The annotation fixes Gson's JSON key to "limit", so renaming the Java field does not change
	 * the key it maps.
	 */
	@SerializedName("limit")
	private ShoppingCarLimit limit; // 限购信息

	public String getLimitid() {
		return limitid;
	}

	public void setLimitid(String limitid) {
		this.limitid = limitid;
	}

	public ArrayList<ShoppingCarList> getList() {
		return list;
	}

	public void setList(ArrayList<ShoppingCarList> list) {
		this.list = list;
	}

	public ShoppingCarLimit getLimit() {
		return limit;
	}

	public void setLimit(ShoppingCarLimit limit) {
		this.limit = limit;
	}

}
