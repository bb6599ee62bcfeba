/*
 * Groups the option values of one goods attribute with the id of its default option. respDataBean
 * parses an array of attribute groups and delegates each group's "attr_value_list" to
 * Attribute.respDataBean, so parsing forms a two-level tree of group and options. Each option is
 * created with status 0.
 */
package com.dalrolor.bean.goods;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsAttributeValues implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Always returns a list; a null or empty array gives an empty one. Any group that lacks
	 * attr_name, attr_value_list or default_attr_id throws JSONException, and the whole list is
	 * discarded.
	 */
	public static ArrayList<GoodsAttributeValues> respDataBean(
			JSONArray attribute_json) throws JSONException {
		ArrayList<GoodsAttributeValues> attrValuesList = new ArrayList<GoodsAttributeValues>();
		if(attribute_json==null||attribute_json.length()==0){
			return attrValuesList;
		}
		for (int i = 0; i < attribute_json.length(); i++) {
			JSONObject jsonObj = attribute_json.getJSONObject(i);
			String attr_name = jsonObj.getString("attr_name");

			// getJSONArray throws when the key is missing, so Attribute.respDataBean never sees
			// null from here. An empty array gives an empty option list.
			JSONArray attr_value_json = jsonObj.getJSONArray("attr_value_list");
			ArrayList<Attribute> attr_value_list = Attribute
					.respDataBean(attr_value_json);
			// default_attr_id is not checked against the attr_id values in the parsed list, so it
			// may match none of them.
			String default_attr_id = jsonObj.getString("default_attr_id");
			GoodsAttributeValues attrValues = new GoodsAttributeValues(
					attr_name, attr_value_list, default_attr_id);
			attrValuesList.add(attrValues);
		}
		return attrValuesList;
	}

	/**
	 * 属性名称ID
	 */
	private String attr_name;

	/**
	 * 默认属性值ID
	 */
	private String default_attr_id;

	/**
	 * 存属性值及属性值ID
	 */
	private ArrayList<Attribute> attr_value_list;

	/**
	 * 构造函数
	 * 
	 * @param attr_name
	 *            属性名称ID
	 * @param attr_value_list
	 *            属性值集合
	 * @param default_attr_id
	 *            默认属性值id
	 */
	public GoodsAttributeValues(String attr_name,
			ArrayList<Attribute> attr_value_list, String default_attr_id) {
		// Stores the option list by reference; later edits through getAttr_value_list change this
		// group.
		this.attr_name = attr_name;
		this.attr_value_list = attr_value_list;
		this.default_attr_id = default_attr_id;
	}

	public String getAttr_name() {
		return attr_name;
	}

	public void setAttr_name(String attr_name) {
		this.attr_name = attr_name;
	}

	public String getDefault_attr_id() {
		return default_attr_id;
	}

	public void setDefault_attr_id(String default_attr_id) {
		this.default_attr_id = default_attr_id;
	}

	public ArrayList<Attribute> getAttr_value_list() {
		return attr_value_list;
	}

	public void setAttr_value_list(ArrayList<Attribute> attr_value_list) {
		this.attr_value_list = attr_value_list;
	}
}
