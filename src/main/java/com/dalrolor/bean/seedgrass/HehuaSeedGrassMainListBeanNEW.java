package com.dalrolor.bean.seedgrass;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 经验列表项 (新版种草)：is_follow、is_like 为 "1" 表示已关注、已赞。
 */
public class HehuaSeedGrassMainListBeanNEW implements Serializable {
	private static final long serialVersionUID = 1L;
	private String grass_id;
	private String gardener_id;
	private String uid;
	private String title;
	private String content;
	private String cover;
	private String create_time;
	private String comment_num;
	private String click_num;
	private String like_total_num;
	private String official_like_text;
	private String warmth_points;
	private String goods_num;
	private String goods_num_text;
	private String nickname;
	private String face;
	private String face200;
	private String auth_name;
	private String is_follow;
	private String is_like;
	private ArrayList<HehuaSeedGrassTagBean> tag;

	public void setGrass_id(String grass_id) {
		this.grass_id = grass_id;
	}

	public String getGardener_id() {
		return gardener_id;
	}

	public void setGardener_id(String gardener_id) {
		this.gardener_id = gardener_id;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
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

	public String getLike_total_num() {
		return like_total_num;
	}

	public void setLike_total_num(String like_total_num) {
		this.like_total_num = like_total_num;
	}

	public String getOfficial_like_text() {
		return official_like_text;
	}

	public void setOfficial_like_text(String official_like_text) {
		this.official_like_text = official_like_text;
	}

	public String getWarmth_points() {
		return warmth_points;
	}

	public void setWarmth_points(String warmth_points) {
		this.warmth_points = warmth_points;
	}

	public void setGoods_num(String goods_num) {
		this.goods_num = goods_num;
	}

	public String getGoods_num_text() {
		return goods_num_text;
	}

	public void setGoods_num_text(String goods_num_text) {
		this.goods_num_text = goods_num_text;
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

	public void setAuth_name(String auth_name) {
		this.auth_name = auth_name;
	}

	public String getIs_follow() {
		return is_follow;
	}

	public void setIs_follow(String is_follow) {
		this.is_follow = is_follow;
	}

	public String getIs_like() {
		return is_like;
	}

	public void setIs_like(String is_like) {
		this.is_like = is_like;
	}

	public ArrayList<HehuaSeedGrassTagBean> getTag() {
		return tag;
	}

	public void setTag(ArrayList<HehuaSeedGrassTagBean> tag) {
		this.tag = tag;
	}
}
