/*
 * Serializable row for a cart item that is out of stock or no longer valid; the constructor sets
 * every field once, and the class only offers reads.
 */
package com.lanravo.hehua.activity.cart;

import java.io.Serializable;

/**
 * 购物车里无货、失效的商品一行。
 */
public class ObjCartEndListGoodsBean implements Serializable {
	/**
	 * A fixed serialVersionUID, so serialized copies still match after recompiling.
	 */
	private static final long serialVersionUID = 1L;
	private int cart_id;
	private String uid;
	private int group_geek_id;
	private String group_id;
	private String goods_id;
	private int goods_number;
	private String goods_name;
	private String goods_price;
	private String group_price;
	private String sku_name;
	private String picture;

	/**
	 * Arguments are positional and many are Strings, so swapping goods_price with group_price, or
	 * goods_id with group_id, compiles silently; callers must keep this order.
	 */
	public ObjCartEndListGoodsBean(int cart_id, String uid, int group_geek_id, String group_id, String goods_id,
			int goods_number, String goods_name, String goods_price, String group_price, String sku_name,
			String picture) {
		this.cart_id = cart_id;
		this.uid = uid;
		this.group_geek_id = group_geek_id;
		this.group_id = group_id;
		this.goods_id = goods_id;
		this.goods_number = goods_number;
		this.goods_name = goods_name;
		this.goods_price = goods_price;
		this.group_price = group_price;
		this.sku_name = sku_name;
		this.picture = picture;
	}

	public int getCart_id() {
		return cart_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGroup_price() {
		return group_price;
	}

	public String getSku_name() {
		return sku_name;
	}

	public String getPicture() {
		return picture;
	}
}
