/*
 * Holds one deal record (user id, user name, goods number, attribute name and a time string) read
 * from a JSON object. DealListBean calls respDataBean once per element of its list array. Every
 * value is kept as the raw string from the JSON, with no parsing or validation of numbers or
 * times.
 */
package com.dalrolor.bean.goods;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DealBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A null object gives null. All five keys are read with getString, so a missing key throws
	 * JSONException rather than producing a partial bean.
	 */
	public static DealBean respDataBean(JSONObject jsonObj) throws JSONException {
		if (jsonObj == null)
			return null;
		String uid = jsonObj.getString("uid");
		String username = jsonObj.getString("username");
		String goods_number = jsonObj.getString("goods_number");
		String attr_name = jsonObj.getString("attr_name");
		String ftime = jsonObj.getString("ftime");
		return new DealBean(uid, username, goods_number, attr_name, ftime);
	}
	/**
	 * The fields are mutable through setters and are not checked, so a setter can hold values that
	 * the JSON parser would have rejected.
	 */
	private String uid;
	private String username;
	private String goods_number;
	private String attr_name;
	private String ftime;
	public DealBean(String uid, String username, String goods_number, String attr_name, String ftime) {
		this.uid = uid;
		this.username = username;
		this.goods_number = goods_number;
		this.attr_name = attr_name;
		this.ftime = ftime;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getGoods_number() {
		return goods_number;
	}

	public void setGoods_number(String goods_number) {
		this.goods_number = goods_number;
	}

	public String getAttr_name() {
		return attr_name;
	}

	public void setAttr_name(String attr_name) {
		this.attr_name = attr_name;
	}

	public String getFtime() {
		return ftime;
	}

	public void setFtime(String ftime) {
		this.ftime = ftime;
	}
}
