/*
 * Models one selectable option value of a goods attribute, built either from a JSON array of
 * option objects or directly with a selection status. respDataBean walks the array and uses the
 * three-argument constructor for each entry, so parsed options start with status 0 (not selected).
 * The other constructor accepts a status code and maps anything unknown to not selected. The
 * status field is public and unguarded, so callers may change it freely after construction.
 */
package com.dalrolor.bean.goods;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 属性对象
 * 
 */
public class Attribute implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 未被选择标识
	 */
	public static final int STATUS_NOT_SELECTED = 0;

	/**
	 * 已选标识
	 */
	public static final int STATUS_IS_CHECK = 1;

	/**
	 * 缺货标识
	 */
	public static final int STATUS_STOCKOUT = 2;

	/**
	 * 属性id
	 */
	private String attr_id;

	/**
	 * 属性名称
	 */
	private String attr_name;

	/**
	 * 属性图片
	 */
	private String attr_img;

	/**
	 * 状态标识，0表示未选，1表示已选择，2缺货
	 */
	public int status;

	/**
	 * Always returns a list, never null: a null or empty array gives an empty list. For each
	 * element, attr_id and attr_name are required, so one bad entry throws JSONException and
	 * discards the whole list.
	 */
	public static ArrayList<Attribute> respDataBean(JSONArray attr_value_json)
			throws JSONException {
		ArrayList<Attribute> attr_value_list = new ArrayList<Attribute>();
		if (attr_value_json == null || attr_value_json.length() == 0) {
			return attr_value_list;
		}
		for (int i = 0; i < attr_value_json.length(); i++) {
			JSONObject objJson = attr_value_json.getJSONObject(i);
			String attr_id = objJson.getString("attr_id");
			String attr_name = objJson.getString("attr_name");
			// The image is optional, so a missing attr_img does not abort parsing; optString
			// supplies its default value instead.
			String attr_img = objJson.optString("attr_img");
			Attribute attribute = new Attribute(attr_id, attr_name, attr_img);
			attr_value_list.add(attribute);
		}
		return attr_value_list;
	}

	/**
	 * 构造函数
	 * 
	 * @param attr_id
	 *            属性id
	 * @param attr_name
	 *            属性名
	 */
	public Attribute(String attr_id, String attr_name, String attr_img) {
		// status is not assigned here, so it keeps the int default 0, which equals
		// STATUS_NOT_SELECTED.
		this.attr_id = attr_id;
		this.attr_name = attr_name;
		this.attr_img = attr_img;
	}

	/**
	 * 构造函数
	 * 
	 * @param attr_id
	 *            属性id
	 * @param attr_name
	 *            属性名
	 */
	public Attribute(String attr_id, String attr_name, int status) {
		this.attr_id = attr_id;
		this.attr_name = attr_name;
		// Only 1 and 2 are kept; any other code, for example 5 or -1, becomes STATUS_NOT_SELECTED
		// (0). attr_img is left null by this constructor.
		switch (status) {
		case STATUS_IS_CHECK:
			this.status = STATUS_IS_CHECK;
			break;
		case STATUS_STOCKOUT:
			this.status = STATUS_STOCKOUT;
			break;
		default:
			this.status = STATUS_NOT_SELECTED;
			break;
		}
	}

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

	public String getAttr_img() {
		return attr_img;
	}

	public void setAttr_img(String attr_img) {
		this.attr_img = attr_img;
	}
}
