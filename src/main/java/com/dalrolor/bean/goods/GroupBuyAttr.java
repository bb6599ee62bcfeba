/*
 * Models one group-buy SKU entry: ids, attribute name, group price, stock, image, per-user limit
 * and price. respDataBean turns a JSON array into a list of these entries, reading every key as
 * optional. Prices and stock stay as raw strings, and only max_per_user is parsed as a number.
 */
package com.dalrolor.bean.goods;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupBuyAttr implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Always returns a list; a null or empty array yields an empty one. A non-object element still
	 * throws from getJSONObject.
	 */
	public static ArrayList<GroupBuyAttr> respDataBean(JSONArray attr_json)
			throws JSONException {
		ArrayList<GroupBuyAttr> attrList = new ArrayList<GroupBuyAttr>();
		if (attr_json == null || attr_json.length() == 0) {
			return attrList;
		}
		for (int i = 0; i < attr_json.length(); i++) {
			JSONObject jsonObj = attr_json.getJSONObject(i);
			// Each string key uses optString, so a missing key never aborts parsing, and every
			// entry in the array produces a bean.
			String id = jsonObj.optString("id");
			String sku = jsonObj.optString("sku");
			String attr_id = jsonObj.optString("attr_id");
			String attr_name = jsonObj.optString("attr_name");
			// group_price and buy_stock are not converted to numbers, so callers must parse them
			// and handle any text that is not numeric.
			String group_price = jsonObj.optString("group_price");
			String buy_stock = jsonObj.optString("buy_stock");
			String sku_img = jsonObj.optString("sku_img");
			// A missing or non-numeric value becomes 0 through optInt, so callers cannot tell it
			// apart from an explicit 0.
			int max_per_user = jsonObj.optInt("max_per_user");//最大限量数量
			// The key must be spelled exactly "orginal_price" to be found; any other spelling
			// leaves the field at its optString default.
			String orginal_price = jsonObj.optString("orginal_price");//原价
			GroupBuyAttr attr = new GroupBuyAttr(id, sku, attr_id, attr_name,
					group_price, buy_stock, sku_img,max_per_user,orginal_price);
			attrList.add(attr);
		}
		return attrList;
	}

	private String id;
	private String sku;
	private String attr_id;
	private String attr_name;
	private String group_price;
	private String buy_stock;
	private String sku_img;
	private int max_per_user;
	private String orginal_price;

	/**
	 * Nine positional parameters, seven of them Strings. The order must match the call in
	 * respDataBean, with max_per_user placed before orginal_price.
	 */
	public GroupBuyAttr(String id, String sku, String attr_id,
			String attr_name, String group_price, String buy_stock,
			String sku_img,int max_per_user,String orginal_price) {
		this.id = id;
		this.sku = sku;
		this.attr_id = attr_id;
		this.attr_name = attr_name;
		this.group_price = group_price;
		this.buy_stock = buy_stock;
		this.sku_img = sku_img;
		this.max_per_user=max_per_user;
		this.orginal_price=orginal_price;
	}

	/**
	 * Accessors read and write fields directly. Setters apply no checks, so values stay as loose
	 * as the parser allows.
	 */
	public String getAttr_id() {
		return attr_id;
	}

	public void setAttr_id(String attr_id) {
		this.attr_id = attr_id;
	}

	public String getAttr_name() {
		return attr_name;
	}

	public void setAttr_name(String attr_name) {
		this.attr_name = attr_name;
	}

	public String getGroup_price() {
		return group_price;
	}

	public void setGroup_price(String group_price) {
		this.group_price = group_price;
	}

	public String getBuy_stock() {
		return buy_stock;
	}

	public void setBuy_stock(String buy_stock) {
		this.buy_stock = buy_stock;
	}

	public String getSku_img() {
		return sku_img;
	}

	public void setSku_img(String sku_img) {
		this.sku_img = sku_img;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public int getMax_per_user() {
		return max_per_user;
	}

	public void setMax_per_user(int max_per_user) {
		this.max_per_user = max_per_user;
	}

	public String getOrginal_price() {
		return orginal_price;
	}

	public void setOrginal_price(String orginal_price) {
		this.orginal_price = orginal_price;
	}

}
