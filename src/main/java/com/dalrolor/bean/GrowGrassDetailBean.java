/*
 * Holds the detail page of a grass post. It keeps the author's profile and follow state, the
 * title, cover and counters, and the ordered content blocks. It also holds comments,
 * recommendations, fan avatars and share info. Fields are declared between accessors rather than
 * grouped, and values are only stored and returned. Flags are ints compared with 1 and 0, except
 * is_follow, which is a boolean.
 */
package com.dalrolor.bean;

import java.util.ArrayList;

/**
 * 云种草详情的 数据
 */
public class GrowGrassDetailBean {
	
	private String share_tag;
	/**
	 * Any value other than 1 or 0 matches neither the seeded nor the not-seeded case.
	 */
	private int is_seeding; //1 已经播种 0 未已经播种
	/**
	 * The default of 0 reads as not started until the setter runs.
	 */
	private int is_start; //1 已经开始 0 未开始
	private String group_geek_id; //拆礼物 跳转时使用到
	public String getShare_tag() {
		return share_tag;
	}

	public void setShare_tag(String share_tag) {
		this.share_tag = share_tag;
	}

	public String getGroup_geek_id() {
		return group_geek_id;
	}

	public void setGroup_geek_id(String group_geek_id) {
		this.group_geek_id = group_geek_id;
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

	public GrowGrassShareinfo getShareinfo() {
		return shareinfo;
	}

	public void setShareinfo(GrowGrassShareinfo shareinfo) {
		this.shareinfo = shareinfo;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * Named isIs_follow because bean conventions prefix boolean getters with "is", and the field
	 * name already begins with is_.
	 */
	public boolean isIs_follow() {
		return is_follow;
	}

	public void setIs_follow(boolean is_follow) {
		this.is_follow = is_follow;
	}

	/**
	 * Content blocks are kept in the order of the list passed to setContent; the field is null
	 * before that.
	 */
	private ArrayList<GrowGrassContentList> content; //内容
	public String getAuthor_auth() {
		return author_auth;
	}

	public void setAuthor_auth(String author_auth) {
		this.author_auth = author_auth;
	}

	public String getAuth_name() {
		return auth_name;
	}

	public void setAuth_name(String auth_name) {
		this.auth_name = auth_name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAuthor_face() {
		return author_face;
	}

	public void setAuthor_face(String author_face) {
		this.author_face = author_face;
	}
	
	/**
	 * These fields are declared after the accessors that use them; Java allows fields to be
	 * declared anywhere in the class body.
	 */
	private String uid;
	private boolean is_follow;
	private String author_auth; //是否是达人
	private String auth_name; //达人
	private String nickname;
	private String author_face;
	private String grass_id;
	public String getGrass_id() {
		return grass_id;
	}

	public void setGrass_id(String grass_id) {
		this.grass_id = grass_id;
	}

	private String author_tag; //达人标签
	public String getAuthor_tag() {
		return author_tag;
	}

	public void setAuthor_tag(String author_tag) {
		this.author_tag = author_tag;
	}

	/**
	 * fans_num and fans_total_num are separate counts, both strings, so comparing them numerically
	 * requires parsing first.
	 */
	public String getFans_num() {
		return fans_num;
	}

	public void setFans_num(String fans_num) {
		this.fans_num = fans_num;
	}

	private String fans_num;
	public String getFans_total_num() {
		return fans_total_num;
	}

	public void setFans_total_num(String fans_total_num) {
		this.fans_total_num = fans_total_num;
	}

	private String fans_total_num;
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	private String title;
	private String face;
	private String cover;
	/**
	 * Counters such as gardener_num, click_num and comment_num are strings, so callers must parse
	 * them before arithmetic or sorting.
	 */
	private String gardener_num; //多少园丁
	private String click_num; //点击数
	private String author_name;
	public String getGardener_num() {
		return gardener_num;
	}

	public void setGardener_num(String gardener_num) {
		this.gardener_num = gardener_num;
	}

	public String getClick_num() {
		return click_num;
	}

	public void setClick_num(String click_num) {
		this.click_num = click_num;
	}

	public String getAuthor_name() {
		return author_name;
	}

	public void setAuthor_name(String author_name) {
		this.author_name = author_name;
	}

	public String getComment_num() {
		return comment_num;
	}

	public void setComment_num(String comment_num) {
		this.comment_num = comment_num;
	}

	private String comment_num;
	/**
	 * These list fields are null until their setters run; nothing here creates empty lists.
	 */
	private ArrayList<GrowGrassCommentBean> comlist;
	private ArrayList<GrowGrassReclist> reclist;
	private ArrayList<GrowGrassFanslist> fanslist; //粉丝头像
	/**
	 * getShareinfo near the top of the class reads this field, although it is declared down here.
	 */
	private GrowGrassShareinfo shareinfo;
	public ArrayList<GrowGrassCommentBean> getComlist() {
		return comlist;
	}

	public void setComlist(ArrayList<GrowGrassCommentBean> comlist) {
		this.comlist = comlist;
	}

	public ArrayList<GrowGrassContentList> getContent() {
		return content;
	}

	public void setContent(ArrayList<GrowGrassContentList> content) {
		this.content = content;
	}

	public ArrayList<GrowGrassReclist> getReclist() {
		return reclist;
	}

	public void setReclist(ArrayList<GrowGrassReclist> reclist) {
		this.reclist = reclist;
	}



	public ArrayList<GrowGrassFanslist> getFanslist() {
		return fanslist;
	}

	public void setFanslist(ArrayList<GrowGrassFanslist> fanslist) {
		this.fanslist = fanslist;
	}

	/**
	 * An int flag, unlike the boolean is_follow, so callers compare it with 1.
	 */
	private int is_share; //1 是分享页面来的 0 不是分享页面过来的
	public int getIs_share() {
		return is_share;
	}

	public void setIs_share(int is_share) {
		this.is_share = is_share;
	}

	
}
