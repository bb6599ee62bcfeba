/*
 * Turns a JSON array of objects into InfoConfig entries, each holding a caption, a link and an
 * optional count, and keeps them in array order.
 */
package com.dalrolor.bean.goods;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***************************
 * @Title: 信息配置（文字说明+链接+数量）
 *****************************
 */

public class InfoConfig implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;// 文字说明
	private String url;// 链接
	/**
	 * Null when the source object had no number key.
	 */
	private String number;//数量，可为空

	public static ArrayList<InfoConfig> respDataBean(JSONArray params_url_json) throws JSONException {
		ArrayList<InfoConfig> list = new ArrayList<InfoConfig>();
		// Null input and empty input both give a new empty list, never null.
		if (params_url_json == null || params_url_json.length() == 0)
			return list;
		for (int i = 0; i < params_url_json.length(); i++) {
			JSONObject jsonObj = params_url_json.getJSONObject(i);
			// title and url are required: if one is missing, getString throws JSONException and no
			// list is returned at all.
			final String title = jsonObj.getString("title");
			final String url = jsonObj.getString("url");
			String number = null;
			try {
				// Any failure here leaves number null, so {"title":"A","url":"u"} yields an entry
				// with title A, url u and number null.
				number = jsonObj.getString("number");
			}catch(Exception e){}
			InfoConfig bean = new InfoConfig(title, url,number);
			list.add(bean);
		}
		return list;
	}

    public InfoConfig(String title, String url,String number ) {
        this.title = title;
        this.url = url;
        this.number = number;
    }

    public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

}
