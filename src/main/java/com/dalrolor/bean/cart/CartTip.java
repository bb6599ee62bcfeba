package com.dalrolor.bean.cart;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车/订单页顶部的提示条：图标、文字和点开的网址。
 */
public class CartTip implements Serializable {
	private static final long serialVersionUID = 1L;
	private String img;
	private String desc;
	private String url;

	/**
	 * Returns null when "tips" is absent (null input); missing keys read as empty strings.
	 */
	public static CartTip respDataBean(JSONObject data) throws JSONException {
		if (data == null) {
			return null;
		}
		CartTip tip = new CartTip();
		tip.img = data.optString("img");
		tip.desc = data.optString("desc");
		tip.url = data.optString("url");
		return tip;
	}

	public String getImg() {
		return img;
	}

	public String getDesc() {
		return desc;
	}

	public String getUrl() {
		return url;
	}
}
