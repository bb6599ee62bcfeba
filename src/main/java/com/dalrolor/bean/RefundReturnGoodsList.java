/*
 * Holds one goods line of a return record as fourteen string fields, numbers and prices included,
 * so nothing is parsed or range-checked here. The id, the serial numbers other than product_sn,
 * the attribute text, the good and bad quantities and is_return have only setters. Name, price,
 * thumbnail and the two counts can be both set and read.
 */
package com.dalrolor.bean;

import java.io.Serializable;

/**
 * 退款/退货单里的商品。
 */
public class RefundReturnGoodsList implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String return_sn;
	private String order_sn;
	private String goods_sn;
	private String product_sn;
	private String goods_name;
	private String goods_attr;
	/**
	 * Price is kept as text, so a caller doing arithmetic must parse it and handle a null or
	 * non-numeric value itself.
	 */
	private String goods_price;
	private String goods_thumb;
	/**
	 * The bought count and the returned count are both text, so comparing them means parsing
	 * first. Nothing here keeps the returned count at or below the bought one.
	 */
	private String goods_buy_number;
	private String goods_return_number;
	/**
	 * Good and bad quantities are stored apart from goods_return_number, and nothing here checks
	 * that they add up to it.
	 */
	private String goods_return_good_qty;
	private String goods_return_bad_qty;
	private String is_return;

	public void setId(String id) {
		this.id = id;
	}

	public void setReturn_sn(String return_sn) {
		this.return_sn = return_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public void setGoods_sn(String goods_sn) {
		this.goods_sn = goods_sn;
	}

	public String getProduct_sn() {
		return product_sn;
	}

	public void setProduct_sn(String product_sn) {
		this.product_sn = product_sn;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public void setGoods_attr(String goods_attr) {
		this.goods_attr = goods_attr;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public String getGoods_thumb() {
		return goods_thumb;
	}

	public void setGoods_thumb(String goods_thumb) {
		this.goods_thumb = goods_thumb;
	}

	public String getGoods_buy_number() {
		return goods_buy_number;
	}

	public void setGoods_buy_number(String goods_buy_number) {
		this.goods_buy_number = goods_buy_number;
	}

	public String getGoods_return_number() {
		return goods_return_number;
	}

	public void setGoods_return_number(String goods_return_number) {
		this.goods_return_number = goods_return_number;
	}

	public void setGoods_return_good_qty(String goods_return_good_qty) {
		this.goods_return_good_qty = goods_return_good_qty;
	}

	public void setGoods_return_bad_qty(String goods_return_bad_qty) {
		this.goods_return_bad_qty = goods_return_bad_qty;
	}

	public void setIs_return(String is_return) {
		this.is_return = is_return;
	}
}
