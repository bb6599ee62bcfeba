/*
 * Builds one store's cart entry from a JSON object. respDataBean reads the store name, a price
 * total and the goods array, turns each array element into a CartListGoodsBean through that
 * class's own respDataBean, and hands all three to the constructor. Every lookup here is lenient,
 * so missing keys give default values instead of exceptions.
 */
package com.dalrolor.bean.cart;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartStoreGoodsListBean implements Serializable{

	private static final long serialVersionUID = -1L;
	private String store_name;
	private ArrayList<CartListGoodsBean> goods_list;
	private double g_price_total;
	// 是否选中条目
	public  boolean isChoice;
	/**
	 * Parsing never sets isChoice or isDelete, so each new instance starts with both false until a
	 * caller changes them.
	 */
	public boolean isDelete;

	public static CartStoreGoodsListBean respDataBean(JSONObject data) throws JSONException {
		if (data == null) {
			return null;
		}
		String store_name=data.optString("store_name");
		// If the key is absent or not numeric, optDouble yields NaN, not zero.
		double g_price_total=data.optDouble("g_price_total");
		JSONArray listJson = data.optJSONArray("goods_list");
		ArrayList<CartListGoodsBean> goods_list = new ArrayList<CartListGoodsBean>();
		// A missing or non-array goods_list leaves the list empty, not null, so callers can
		// iterate it without a check.
		if (listJson != null) {
			for (int i = 0; i < listJson.length(); i++) {
				JSONObject beanObj = listJson.getJSONObject(i);
				CartListGoodsBean objBean = CartListGoodsBean.respDataBean(beanObj);
				goods_list.add(objBean);
			}
		}
		return new CartStoreGoodsListBean(store_name,goods_list,g_price_total);
	}

	public CartStoreGoodsListBean(String store_name, ArrayList<CartListGoodsBean> goods_list, double g_price_total) {
		super();
		this.store_name = store_name;
		this.goods_list = goods_list;
		this.g_price_total = g_price_total;

	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public ArrayList<CartListGoodsBean> getGoods_list() {
		return goods_list;
	}

	public void setGoods_list(ArrayList<CartListGoodsBean> goods_list) {
		this.goods_list = goods_list;
	}

	public double getG_price_total() {
		return g_price_total;
	}

	public void setG_price_total(double g_price_total) {
		this.g_price_total = g_price_total;
	}
}
