/*
 * Turns a JSON array of objects into Sysconfig entries, each holding an image and a caption, and
 * keeps them in array order.
 */
package com.dalrolor.bean.goods;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***************************
 * @Title: 系统配置（图片+文字说明）
 *****************************
 */

public class Sysconfig implements Serializable {
	/**
	 * A fixed version ID, so serialized instances stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private String img;// 图片
	private String text;// 文字说明

	public static ArrayList<Sysconfig> respDataBean(JSONArray sysconfig_json) throws JSONException {
		ArrayList<Sysconfig> list = new ArrayList<Sysconfig>();
		// Null input and empty input both return a new empty list.
		if (sysconfig_json == null || sysconfig_json.length() == 0)
			return list;
		for (int i = 0; i < sysconfig_json.length(); i++) {
			JSONObject jsonObj = sysconfig_json.getJSONObject(i);
			// Both keys are required; if any element lacks one, getString throws JSONException and
			// the entries built so far are discarded.
			final String img = jsonObj.getString("img");
			final String text = jsonObj.getString("text");
			Sysconfig attr = new Sysconfig(img, text);
			list.add(attr);
		}
		return list;
	}

	public Sysconfig(String img, String text) {
		this.img = img;
		this.text = text;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

}
