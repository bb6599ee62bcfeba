/*
 * Holds one user from a like list. Two static parsers turn an org.json array into an ArrayList
 * with one bean per element, in array order. respDataBean copies all six keys.
 * respGrassFansDataBean copies uid, nickname and both faces, and sets signature and add_time to
 * empty strings. Instances are set once through the constructor and only read afterwards.
 */
package com.dalrolor.bean.goods;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点赞用户 (团购详情的 praiseinfo、点赞列表、种草点赞粉丝)。
 */
public class PraiseBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String uid;
	private String nickname;
	private String signature;
	private String face200;
	private String face;
	private String add_time;

	/**
	 * The constructor takes every field in declaration order. There are no setters, so values stay
	 * fixed after construction.
	 */
	public PraiseBean(String uid, String nickname, String signature, String face200, String face, String add_time) {
		this.uid = uid;
		this.nickname = nickname;
		this.signature = signature;
		this.face200 = face200;
		this.face = face;
		this.add_time = add_time;
	}

	/**
	 * 团购点赞列表 (api-group-group/groupPraise)。Never returns null: a null array gives an empty
	 * list. An element that is not an object throws and drops the whole list.
	 */
	public static ArrayList<PraiseBean> respDataBean(JSONArray list_data) throws JSONException {
		ArrayList<PraiseBean> list = new ArrayList<PraiseBean>();
		if (list_data == null) {
			return list;
		}
		for (int i = 0; i < list_data.length(); i++) {
			JSONObject item = list_data.getJSONObject(i);
			list.add(new PraiseBean(item.optString("uid"), item.optString("nickname"), item.optString("signature"),
					item.optString("face200"), item.optString("face"), item.optString("add_time")));
		}
		return list;
	}

	/**
	 * 种草点赞粉丝列表 (api-grass-main/like)：只带 uid、昵称和头像。Same rules as respDataBean.
	 */
	public static ArrayList<PraiseBean> respGrassFansDataBean(JSONArray list_data) throws JSONException {
		ArrayList<PraiseBean> list = new ArrayList<PraiseBean>();
		if (list_data == null) {
			return list;
		}
		for (int i = 0; i < list_data.length(); i++) {
			JSONObject item = list_data.getJSONObject(i);
			// signature and add_time are set to empty strings, so getSignature returns "" for
			// entries from this list.
			list.add(new PraiseBean(item.optString("uid"), item.optString("nickname"), "",
					item.optString("face200"), item.optString("face"), ""));
		}
		return list;
	}

	public String getUid() {
		return uid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getSignature() {
		return signature;
	}

	public String getFace() {
		return face;
	}
}
