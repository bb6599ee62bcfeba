/*
 * Parses one shop's group of cart goods and its amounts from JSON. Unlike CartStoreGoodsListBean,
 * every key is read strictly: the five strings and the goods_list array must all be present, or
 * JSONException propagates and nothing is returned. Each array element becomes a CartListGoodsBean
 * through that class's respDataBean, and array order is kept. The amounts stay as the strings
 * sent.
 */
package com.dalrolor.bean.cart;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车店铺item
 */
public class ShopListBean implements Serializable{

	/**
	 * A fixed serialVersionUID lets serialized instances stay readable across recompiles as long
	 * as the fields remain compatible.
	 */
	private static final long serialVersionUID = -7889510544614565651L;

	private String shop_name;
	private String shop_id;
	private ArrayList<CartListGoodsBean> goods_list;
	private String goods_amount;
	private String shipping_fee;
	private String order_amount;

	public static ShopListBean respDataBean(JSONObject data) throws JSONException {
		if (data == null) {
			return null;
		}
		String shop_name=data.getString("shop_name");
		String shop_id=data.getString("shop_id");
		String goods_amount=data.getString("goods_amount");
		String shipping_fee=data.getString("shipping_fee");
		String order_amount=data.getString("order_amount");
		ArrayList<CartListGoodsBean> goods_list = new ArrayList<CartListGoodsBean>();
		// An empty array gives an empty list. A missing array throws, because getJSONArray has no
		// null fallback like optJSONArray.
		JSONArray goodslist_json = data.getJSONArray("goods_list");
		for(int i=0;i<goodslist_json.length();i++){
        	JSONObject goodsJson=goodslist_json.getJSONObject(i);
        	CartListGoodsBean goodsBean=CartListGoodsBean.respDataBean(goodsJson);
        	goods_list.add(goodsBean);
        }
		return new ShopListBean(shop_name,shop_id,goods_list,goods_amount,shipping_fee,order_amount);
	}
	/**
	 * The goods list is third in the argument order, between shop_id and goods_amount. It is
	 * stored as passed, so later changes the caller makes to that list show through getGoods_list.
	 */
	public ShopListBean(String shop_name, String shop_id, ArrayList<CartListGoodsBean> goods_list, String goods_amount,
			String shipping_fee, String order_amount) {
		super();
		this.shop_name = shop_name;
		this.shop_id = shop_id;
		this.goods_list = goods_list;
		this.goods_amount = goods_amount;
		this.shipping_fee = shipping_fee;
		this.order_amount = order_amount;
	}
	public String getShop_name() {
		return shop_name;
	}
	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}
	public String getShop_id() {
		return shop_id;
	}
	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}
	public ArrayList<CartListGoodsBean> getGoods_list() {
		return goods_list;
	}
	public void setGoods_list(ArrayList<CartListGoodsBean> goods_list) {
		this.goods_list = goods_list;
	}
	public String getGoods_amount() {
		return goods_amount;
	}
	public void setGoods_amount(String goods_amount) {
		this.goods_amount = goods_amount;
	}
	public String getShipping_fee() {
		return shipping_fee;
	}
	public void setShipping_fee(String shipping_fee) {
		this.shipping_fee = shipping_fee;
	}
	public String getOrder_amount() {
		return order_amount;
	}
	public void setOrder_amount(String order_amount) {
		this.order_amount = order_amount;
	}
	
}
