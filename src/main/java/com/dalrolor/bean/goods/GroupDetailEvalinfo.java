package com.dalrolor.bean.goods;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团购详情的评价模块：标题、条数和最新一条评价；is_show 为 1 时显示。
 */
public class GroupDetailEvalinfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String num;
	private int is_show;
	private String nickname;
	private String add_time;
	private String content;

	/**
	 * Returns null for null input. The latest comment's fields sit at the same level as title and
	 * num; missing keys read as empty strings, a missing is_show as 0.
	 */
	public static GroupDetailEvalinfo respDataBean(JSONObject data) throws JSONException {
		if (data == null) {
			return null;
		}
		GroupDetailEvalinfo bean = new GroupDetailEvalinfo();
		bean.title = data.optString("title");
		bean.num = data.optString("num");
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
