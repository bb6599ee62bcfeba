/*
 * Maps one goods line of an order from JSON into strings, two ints and a ButtonInfo. respDataBean
 * reads each key strictly, so any missing key throws JSONException and no bean is built. Prices
 * stay as the strings sent, not numbers. The return button comes from a nested JSON text that is
 * parsed a second time into its action and title. Getters and setters expose every field without
 * checks.
 */
package com.dalrolor.bean.cart;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单商品item
 */
public class OrderGoodsBean implements Serializable{

	private static final long serialVersionUID = -1L;
	
	/**
	 * This field is filled from the JSON key geek_id, not from a key with its own name, and the
	 * constructor parameter is also called geek_id.
	 */
	private int      group_geek_id;
	private String   product_id;
	private String   goods_name;
	private int      goods_number;
	private String   market_price;
	private String   goods_price;
	private String   goods_attr;
	private String   goods_thumb;
	private String   return_status_txt; 
	private String   return_id;     //退款id
	private ButtonInfo   return_btn_txt;  //按钮信息

	public static OrderGoodsBean respDataBean(JSONObject data) throws JSONException {
		if (data == null) {
			return null;
		}
		int      geek_id=data.getInt("geek_id");
		String   product_id=data.getString("product_id");
		String   goods_name=data.getString("goods_name");
		// getInt throws when the value cannot be read as a number, so a malformed quantity rejects
		// the whole item.
		int      goods_number=data.getInt("goods_number");
		String   market_price=data.getString("market_price");
		String   goods_price=data.getString("goods_price");
		String   goods_attr=data.getString("goods_attr");
		String   goods_thumb=data.getString("goods_thumb");
		String   return_status_txt=data.getString("return_status_txt"); 
		String   return_id=data.getString("return_id");     //退款id
		// return_btn_text is read as a string and then parsed again as a JSON object. It must
		// therefore hold JSON text with both btn_action and btn_title. The action is passed first
		// and the title second to ButtonInfo.
		JSONObject goodsButton=new JSONObject(data.getString("return_btn_text"));
		ButtonInfo   return_btn_txt=new ButtonInfo(goodsButton.getString("btn_action"),goodsButton.getString("btn_title"));

		// The arguments follow the order in which the keys were read. Several are adjacent
		// Strings, so a swap would still compile and mix fields silently.
		return new OrderGoodsBean(geek_id,product_id,goods_name,goods_number,market_price,goods_price,goods_attr,goods_thumb,return_status_txt,return_id,return_btn_txt);
	}
	/**
	 * The key is return_btn_text, but the field and its accessors use the shorter name
	 * return_btn_txt.
	 */
	public OrderGoodsBean(int geek_id, String product_id, String goods_name, int goods_number, String market_price, String goods_price, String goods_attr, String goods_thumb,
			String return_status_txt, String return_id, ButtonInfo return_btn_txt) {
		super();
		group_geek_id = geek_id;
		this.product_id = product_id;
		this.goods_name = goods_name;
		this.goods_number = goods_number;
		this.market_price = market_price;
		this.goods_price = goods_price;
		this.goods_attr = goods_attr;
		this.goods_thumb = goods_thumb;
		this.return_status_txt = return_status_txt;
		this.return_id = return_id;
		this.return_btn_txt = return_btn_txt;
	}
	
	public int getGroup_geek_id() {
		return group_geek_id;
	}
	public void setGroup_geek_id(int group_geek_id) {
		this.group_geek_id = group_geek_id;
	}
	public String getGoods_name() {
		return goods_name;
	}
	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}
	public int getGoods_number() {
		return goods_number;
	}
	public void setGoods_number(int goods_number) {
		this.goods_number = goods_number;
	}
	public String getMarket_price() {
		return market_price;
	}
	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}
	public String getGoods_price() {
		return goods_price;
	}
	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}
	public String getGoods_attr() {
		return goods_attr;
	}
	public void setGoods_attr(String goods_attr) {
		this.goods_attr = goods_attr;
	}
	public String getGoods_thumb() {
		return goods_thumb;
	}
	public void setGoods_thumb(String goods_thumb) {
		this.goods_thumb = goods_thumb;
	}
	public String getReturn_status_txt() {
		return return_status_txt;
	}
	public void setReturn_status_txt(String return_status_txt) {
		this.return_status_txt = return_status_txt;
	}
	public String getReturn_id() {
		return return_id;
	}
	public void setReturn_id(String return_id) {
		this.return_id = return_id;
	}
	public ButtonInfo getReturn_btn_txt() {
		return return_btn_txt;
	}
	public void setReturn_btn_txt(ButtonInfo return_btn_txt) {
		this.return_btn_txt = return_btn_txt;
	}
	public String getProduct_id() {
		return product_id;
	}
	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}
	
}
