/*
 * Holds five strings for a supplier row. They are filled only by respDataBean from an org.json
 * object and read through getters, so the object cannot change after parsing.
 */
package com.dalrolor.bean.goods;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团购详情的供应商一栏：标题、名称、说明；show_tag 为 "0" 时不显示箭头，type 为 "1" 时点开看口碑。
 */
public class DetailSupplier implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String info;
	private String content;
	private String show_tag;
	private String type;

	/**
	 * Returns null for null input; missing keys read as empty strings.
	 */
	public static DetailSupplier respDataBean(JSONObject data) throws JSONException {
		if (data == null) {
			return null;
		}
		DetailSupplier bean = new DetailSupplier();
		bean.title = data.optString("title");
		bean.info = data.optString("info");
		bean.content = data.optString("content");
		// show_tag and type are kept as text, so callers test them with string equality. A missing
		// key gives "", which equals neither "0" nor "1".
		bean.show_tag = data.optString("show_tag");
		bean.type = data.optString("type");
		return bean;
	}

	public String getTitle() {
		return title;
	}

	public String getInfo() {
		return info;
	}

	public String getContent() {
		return content;
	}

	public String getShow_tag() {
		return show_tag;
	}

	public String getType() {
		return type;
	}
}
