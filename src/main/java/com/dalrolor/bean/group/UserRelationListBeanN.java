/*
 * Describes one user in a follow or fan list, filled by UserRelationParser from each list element.
 * It holds identity and profile text, an int fan count, an is_geek flag and a list of tags kept in
 * the inner UserRelationTag class.
 */
package com.dalrolor.bean.group;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 关注/粉丝列表里的用户。
 */
public class UserRelationListBeanN implements Serializable {
	private static final long serialVersionUID = 1L;
	private String uid;
	/**
	 * Read with optInt, so a missing key gives 0; only a setter is exposed.
	 */
	private int is_geek;
	private String face;
	/**
	 * A separate image field read from the face200 key; the parser sets it independently of face.
	 */
	private String face200;
	private String nickname;
	private String signature;
	private int fansnum;
	private String region_name;
	private String auth_name;
	/**
	 * UserRelationParser always sets a list here, empty when the tag key is missing or holds an
	 * object instead of an array.
	 */
	private ArrayList<UserRelationTag> tag;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setIs_geek(int is_geek) {
		this.is_geek = is_geek;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getFace200() {
		return face200;
	}

	public void setFace200(String face200) {
		this.face200 = face200;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public int getFansnum() {
		return fansnum;
	}

	public void setFansnum(int fansnum) {
		this.fansnum = fansnum;
	}

	public String getRegion_name() {
		return region_name;
	}

	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}

	public String getAuth_name() {
		return auth_name;
	}

	public void setAuth_name(String auth_name) {
		this.auth_name = auth_name;
	}

	public ArrayList<UserRelationTag> getTag() {
		return tag;
	}

	public void setTag(ArrayList<UserRelationTag> tag) {
		this.tag = tag;
	}

	// 用户标签
	public class UserRelationTag implements Serializable {
		/**
		 * Inner and non-static, so the parser creates tags with item.new UserRelationTag(); each
		 * tag is tied to its owning user, and serializing a tag also writes that user.
		 */
		private static final long serialVersionUID = 1L;
		/**
		 * Set from optInt, so a missing tagid is 0; only tagname has a getter.
		 */
		private int tagid;
		private String tagname;

		public void setTagid(int tagid) {
			this.tagid = tagid;
		}

		public String getTagname() {
			return tagname;
		}

		public void setTagname(String tagname) {
			this.tagname = tagname;
		}
	}
}
