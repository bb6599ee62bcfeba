/*
 * Holds a module's title, count and latest entry, filled only by respDataBean and read through
 * getters. Strings come from optString, so missing keys read as empty strings rather than null.
 */
package com.dalrolor.bean.goods;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团购详情的种草经验模块：标题、条数和最新一条经验；is_show 为 1 时显示。
 */
public class GroupDetaiGrassinfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	/**
	 * num stays text, so "12" is stored as given and never checked as a count.
	 */
	private String num;
	private int is_show;
	private String nickname;
	private String add_time;
	private String content;

	/**
	 * Returns null for null input; same keys as GroupDetailEvalinfo.
	 */
	public static GroupDetaiGrassinfo respDataBean(JSONObject data) throws JSONException {
		if (data == null) {
			return null;
		}
		GroupDetaiGrassinfo bean = new GroupDetaiGrassinfo();
		bean.title = data.optString("title");
		bean.num = data.optString("num");
		// optInt turns a missing or non-numeric is_show into 0, and a numeric string such as "1"
		// into 1.
		bean.is_show = data.optInt("is_show");
		bean.nickname = data.optString("nickname");
		bean.add_time = data.optString("add_time");
		bean.content = data.optString("content");
		return bean;
	}

	public String getTitle() {
		return title;
	}

	public String getNum() {
		return num;
	}

	public int getIs_show() {
		return is_show;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getContent() {
		return content;
	}
}
