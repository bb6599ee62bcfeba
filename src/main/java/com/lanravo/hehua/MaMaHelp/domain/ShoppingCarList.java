/*
 * Serializable cart item holding its buy status, thumbnail, a selection flag and its
 * purchase-limit group.
 */
package com.lanravo.hehua.MaMaHelp.domain;

import java.io.Serializable;

/**
 * 购物车里的一件商品 (Gson 填充)；isChoice 为是否选中，shoppingCarLimit 为所属限购组。
 */
public class ShoppingCarList implements Serializable {
	private static final long serialVersionUID = 1L;
	private String buy_status;
	private String goods_thumb;
	/**
	 * Public field, so callers toggle it directly without accessors.
	 */
	public boolean isChoice;
	private ShoppingCarLimit shoppingCarLimit;

	public String getBuy_status() {
		return buy_status;
	}

	public String getGoods_thumb() {
		return goods_thumb;
	}

	public void setShoppingCarLimit(ShoppingCarLimit shoppingCarLimit) {
		this.shoppingCarLimit = shoppingCarLimit;
	}
}
