/*
 * Carries one entry of the seed-grass lists: post ids, title, cover and body text, counters,
 * author profile fields, flags and tags. Counters such as comment_num, click_num and
 * fans_total_num are held as strings. gardener_id, is_start and is_seeding are ints that stay 0
 * until set. grass_id and face200 can be set but have no getter here.
 */
package com.dalrolor.bean.seedgrass;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 种草列表项 (api-grass-main/index, tagdetail, mylist)。
 */
public class HehuaSeedGrassMainListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String grass_id;
	private String uid;
	private String title;
	private String cover;
	/**
	 * content1 and contentStr are separate fields with their own setters; nothing in this class
	 * derives one from the other.
	 */
	private String content1;
	private String contentStr;
	/**
	 * Kept as text, so sorting or adding counts needs a parse to a number first.
	 */
	private String comment_num;
	private String click_num;
	private String fans_total_num;
	private String nickname;
	private String face;
	private String face200;
	private String auth_name;
	/**
	 * A string here, while GroupUserInfoN keeps group_geek_id as an int, so moving the value
	 * between the two needs a conversion.
	 */
	private String group_geek_id;
	/**
	 * The int fields default to 0 when their setter is never called.
	 */
	private int gardener_id;
	private int is_start;
	private int is_seeding;
	/**
	 * Stays null until setTag is called, so code that iterates the tags has to handle a null list.
	 */
	private ArrayList<HehuaSeedGrassTagBean> tag;

	public void setGrass_id(String grass_id) {
		this.grass_id = grass_id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getContent1() {
		return content1;
	}

	public void setContent1(String content1) {
		this.content1 = content1;
	}

	public String getContentStr() {
		return contentStr;
	}

	public void setContentStr(String contentStr) {
		this.contentStr = contentStr;
	}

	public String getComment_num() {
		return comment_num;
	}

	public void setComment_num(String comment_num) {
		this.comment_num = comment_num;
	}

	public String getClick_num() {
		return click_num;
	}

	public void setClick_num(String click_num) {
		this.click_num = click_num;
	}

	public String getFans_total_num() {
		return fans_total_num;
	}

	public void setFans_total_num(String fans_total_num) {
		this.fans_total_num = fans_total_num;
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

	public void setFace200(String face200) {
		this.face200 = face200;
	}

	public String getAuth_name() {
		return auth_name;
	}

	public void setAuth_name(String auth_name) {
		this.auth_name = auth_name;
	}

	public String getGroup_geek_id() {
		return group_geek_id;
	}

	public void setGroup_geek_id(String group_geek_id) {
		this.group_geek_id = group_geek_id;
	}

	public int getGardener_id() {
		return gardener_id;
	}

	public void setGardener_id(int gardener_id) {
		this.gardener_id = gardener_id;
	}

	public int getIs_start() {
		return is_start;
	}

	public void setIs_start(int is_start) {
		this.is_start = is_start;
	}

	public int getIs_seeding() {
		return is_seeding;
	}

	public void setIs_seeding(int is_seeding) {
		this.is_seeding = is_seeding;
	}

	public ArrayList<HehuaSeedGrassTagBean> getTag() {
		return tag;
	}

	/**
	 * Stores the given list reference without copying it, so later changes to that list show
	 * through this bean.
	 */
	public void setTag(ArrayList<HehuaSeedGrassTagBean> tag) {
		this.tag = tag;
	}
}
