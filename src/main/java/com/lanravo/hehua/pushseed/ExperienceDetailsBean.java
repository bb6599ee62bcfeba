/*
 * Serializable holder for one post's details as delivered to ExperienceDetailsActivity. That
 * activity reads the author fields, follow flag, title, time, cover and the content, tag and goods
 * lists. The only value it writes back is is_follow, set to "1" after a successful follow. Every
 * other member is a plain getter and setter pair with no logic.
 */
package com.lanravo.hehua.pushseed;

import com.dalrolor.bean.GrowGrassShareinfo;
import com.dalrolor.bean.seedgrass.HehuaSeedGrassTagBean;

import java.io.Serializable;
import java.util.List;

public class ExperienceDetailsBean implements Serializable{


	private String id;
	/**
	 * Author id. The activity sends it for the profile jump and as the target of the follow
	 * request.
	 */
	private String uid;
	/**
	 * Avatar URL, loaded with the round avatar options.
	 */
	private String face;
	private String nickname;
	/**认证信息*/
	private String auth_name;
	/**是否关注 0未关注 1已关注*/
	private String is_follow;
	/**
	 * Title text, shown with "" appended, so null appears as "null".
	 */
	private String title;
	/**发帖时间*/
	private String create_time;
	/**封面图*/
	private String cover;
	/**
	 * Ordered body blocks. ExperienceDetailsContentAdapter shows those typed "str" as text and
	 * those typed "img" as images.
	 */
	private List<HehuaGrassContent> content;
	/**
	 * Tag list. The activity calls size() on it directly, so it must be non-null.
	 */
	private List<HehuaSeedGrassTagBean> reclist;
	/**草貂我*/
	private String is_like;
	/**
	 * Counts are kept as Strings, so numeric use needs parsing by the caller.
	 */
	private String like_num;
	private String comment_num;
	private String click_num;
	private String del_perms;
	private String report_perms;
	/**
	 * Products listed under the post. ExperienceDetailsGoodsAdapter calls size() on it, so it must
	 * be non-null.
	 */
	private List<HehuaGrassGoods> goods;
	
	private String is_report;
	/**
	 * Java serialization succeeds only if every non-null field value, including the list elements,
	 * is itself serializable.
	 */
	private String[] report_text;
	/**草貂我文案*/
	private String official_like_text;
	/**暖心点数*/
	private String warmth_points;
	
	private GrowGrassShareinfo shareinfo;
	
	/* 草貂他们  */
	private List<HehuaGrassLike> likelist;
	
	public List<HehuaGrassLike> getLikelist() {
		return likelist;
	}

	public void setLikelist(List<HehuaGrassLike> likelist) {
		this.likelist = likelist;
	}

	public String getIs_report() {
		return is_report;
	}

	public void setIs_report(String is_report) {
		this.is_report = is_report;
	}

	public String[] getReport_text() {
		return report_text;
	}

	public void setReport_text(String[] report_text) {
		this.report_text = report_text;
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

	


	public GrowGrassShareinfo getShareinfo() {
		return shareinfo;
	}

	public void setShareinfo(GrowGrassShareinfo shareinfo) {
		this.shareinfo = shareinfo;
	}

	/**
	 * Held as an int, while the activity carries the matching Intent extra as a String.
	 */
	private int gardener_id; 
	

	public int getGardener_id() {
		return gardener_id;
	}

	public void setGardener_id(int gardener_id) {
		this.gardener_id = gardener_id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public String getId() {
		return this.id;
	}
	
	public void setUid(String uid) {
		this.uid = uid;
	}
	
	public String getUid() {
		return this.uid;
	}
	
	public void setFace(String face) {
		this.face = face;
	}
	
	public String getFace() {
		return this.face;
	}
	
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	
	public String getNickname() {
		return this.nickname;
	}
	
	public void setAuth_name(String auth_name) {
		this.auth_name = auth_name;
	}
	
	public String getAuth_name() {
		return this.auth_name;
	}
	
	/**
	 * The activity calls this with "1" after a successful follow, which stops further follow
	 * requests from the same view.
	 */
	public void setIs_follow(String is_follow) {
		this.is_follow = is_follow;
	}
	
	public String getIs_follow() {
		return this.is_follow;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getTitle() {
		return this.title;
	}
	
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	
	public String getCreate_time() {
		return this.create_time;
	}
	
	public void setCover(String cover) {
		this.cover = cover;
	}
	
	public String getCover() {
		return this.cover;
	}
	
	public void setContent(List<HehuaGrassContent> content) {
		this.content = content;
	}
	
	public List<HehuaGrassContent> getContent() {
		return this.content;
	}
	
	public void setReclist(List<HehuaSeedGrassTagBean> reclist) {
		this.reclist = reclist;
	}
	
	public List<HehuaSeedGrassTagBean> getReclist() {
		return this.reclist;
	}
	
	public void setIs_like(String is_like) {
		this.is_like = is_like;
	}
	
	public String getIs_like() {
		return this.is_like;
	}
	
	public void setLike_num(String like_num) {
		this.like_num = like_num;
	}
	
	public String getLike_num() {
		return this.like_num;
	}
	
	public void setComment_num(String comment_num) {
		this.comment_num = comment_num;
	}
	
	public String getComment_num() {
		return this.comment_num;
	}
	
	public void setClick_num(String click_num) {
		this.click_num = click_num;
	}
	
	public String getClick_num() {
		return this.click_num;
	}
	
	public void setDel_perms(String del_perms) {
		this.del_perms = del_perms;
	}
	
	public String getDel_perms() {
		return this.del_perms;
	}
	
	public void setReport_perms(String report_perms) {
		this.report_perms = report_perms;
	}
	
	public String getReport_perms() {
		return this.report_perms;
	}
	
	public void setGoods(List<HehuaGrassGoods> goods) {
		this.goods = goods;
	}
	
	public List<HehuaGrassGoods> getGoods() {
		return this.goods;
	}
	
}
