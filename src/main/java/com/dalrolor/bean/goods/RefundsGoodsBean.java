/*
 * Holds one chosen goods item as seven strings. The order, goods and product ids can only be set;
 * name, thumbnail, price and count can be set and read. Price and count stay text, so any
 * arithmetic needs parsing first, and nothing checks the count against stock or the order.
 */
package com.dalrolor.bean.goods;

import java.io.Serializable;

/**
 * 申请退货时选中的商品。
 */
public class RefundsGoodsBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String order_sn;
	private String goods_id;
	private String product_id;
	private String goods_name;
	private String goods_thumb;
	private String goods_price;
	private String goods_number;

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_thumb() {
		return goods_thumb;
	}

	public void setGoods_thumb(String goods_thumb) {
		this.goods_thumb = goods_thumb;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public String getGoods_number() {
		return goods_number;
	}

	public void setGoods_number(String goods_number) {
		this.goods_number = goods_number;
	}
}
