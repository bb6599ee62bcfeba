/*
 * Holds a single comment together with its author's nickname and face, plus the nickname and face
 * tied to pid. DiscussListBean builds one instance per list element through respDataBean. Each
 * value except group_geek_id stays as a string.
 */
package com.dalrolor.bean.goods;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscussUserBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A null object gives null. Eight keys are mandatory: seven are read with getString, and
	 * group_geek_id is read with getInt, so it must be numeric. A missing key or a non-numeric
	 * group_geek_id throws JSONException.
	 */
	public static DiscussUserBean respDataBean(JSONObject jsonObj)
			throws JSONException {
		if (jsonObj == null)
			return null;
		String id = jsonObj.getString("id");
		String uid = jsonObj.getString("uid");
		int group_geek_id = jsonObj.getInt("group_geek_id");
		String content = jsonObj.getString("content");
		String pid = jsonObj.getString("pid");
		String fctime = jsonObj.getString("fctime");
		String nickname = jsonObj.getString("nickname");
		String face = jsonObj.getString("face");
		// pnickname and pface are the only optional keys, so a comment without them still parses,
		// taking optString defaults.
		String pnickname = jsonObj.optString("pnickname");
		String pface = jsonObj.optString("pface");
		return new DiscussUserBean(id, uid, group_geek_id, content, pid, fctime,
				nickname, face, pnickname, pface);
	}

	/**
	 * Field order matches the constructor's parameter order, and the constructor assigns each
	 * argument to the field of the same name without checking it.
	 */
	private String id;
	private String uid;
	private int group_geek_id;
	private String content;
	private String pid;
	private String fctime;
	private String nickname;
	private String face;
	private String pnickname;
	private String pface;

	/**
	 * There are ten positional parameters, and nine of them are Strings. Swapping two String
	 * arguments compiles without complaint, so callers must keep this exact order.
	 */
	public DiscussUserBean(String id, String uid, int group_geek_id,
			String content, String pid, String fctime, String nickname,
			String face, String pnickname, String pface) {
		this.id = id;
		this.uid = uid;
		this.group_geek_id = group_geek_id;
		this.content = content;
		this.pid = pid;
		this.fctime = fctime;
		this.nickname = nickname;
		this.face = face;
		this.pnickname = pnickname;
		this.pface = pface;
	}

	/**
	 * Plain accessors; setters change fields in place and apply no checks.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getGroup_geek_id() {
		return group_geek_id;
	}

	public void setGroup_geek_id(int group_geek_id) {
		this.group_geek_id = group_geek_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getFctime() {
		return fctime;
	}

	public void setFctime(String fctime) {
		this.fctime = fctime;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getPnickname() {
		return pnickname;
	}

	public void setPnickname(String pnickname) {
		this.pnickname = pnickname;
	}

	public String getPface() {
		return pface;
	}

	public void setPface(String pface) {
		this.pface = pface;
	}
}
