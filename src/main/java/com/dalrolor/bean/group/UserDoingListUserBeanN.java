/*
 * Carries the user attached to one follow-feed item: uid, nickname, face, region_name, auth_id and
 * the user's g_info chats. UserDoingParser.parseUser fills it.
 */
package com.dalrolor.bean.group;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 关注动态里的用户。
 */
public class UserDoingListUserBeanN implements Serializable {
	private static final long serialVersionUID = 1L;
	private String uid;
	private String nickname;
	private String face;
	private String region_name;
	/**
	 * Read with optInt by UserDoingParser, so a missing auth_id is 0.
	 */
	private int auth_id;
	/**
	 * UserDoingParser fills this through GroupRecommParser.parseGinfo, so it holds an empty list
	 * rather than null when g_info is missing.
	 */
	private ArrayList<GeekGinfoBeanN> listGinfo;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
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

	public String getRegion_name() {
		return region_name;
	}

	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}

	public int getAuth_id() {
		return auth_id;
	}

	public void setAuth_id(int auth_id) {
		this.auth_id = auth_id;
	}

	public ArrayList<GeekGinfoBeanN> getListGinfo() {
		return listGinfo;
	}

	public void setListGinfo(ArrayList<GeekGinfoBeanN> listGinfo) {
		this.listGinfo = listGinfo;
	}
}
