/*
 * Holds a title and an info string read by respDataBean from an org.json object through optString.
 * With only getters, the values are fixed once parsed.
 */
package com.dalrolor.bean.goods;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团购详情的快递一栏。
 */
public class DetailExpress implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String info;

	/**
	 * Returns null for null input; missing keys read as empty strings.
	 */
	public static DetailExpress respDataBean(JSONObject data) throws JSONException {
		if (data == null) {
			return null;
		}
		DetailExpress bean = new DetailExpress();
		// For an empty object {} both title and info come out as "", so callers need no null check
		// on parsed beans.
		bean.title = data.optString("title");
		bean.info = data.optString("info");
		return bean;
	}

	public String getTitle() {
		return title;
	}

	public String getInfo() {
		return info;
	}
}
