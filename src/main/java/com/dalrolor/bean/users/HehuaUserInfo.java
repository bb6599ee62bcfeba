package com.dalrolor.bean.users;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 他人主页的用户信息 (api-user-member/index)，由 HehuaUserInfoParser 填充。
 * gInfoList 开始为空，setgInfo 把团长的群加进去。
 */
public class HehuaUserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String uid;
	private String nickname;
	private String region_name;
	private String address;
	private String signature;
	private String summary;
	private int fansnum;
	private String idolnum;
	private String face;
	private String face200;
	private String groupbuy_num;
	private String sell;
	private String buy;
	private String like_num;
	private int is_follow;
	private int is_geek;
	private String localauthtext;
	private String auth_name;
	private String fans_comnum;
	private String share_link;
	private String warmth_points;
	private String warmth_points_text;
	private String claim_groupbuy_num;
	private String claim_groupbuy_text;
	private String lv_count;
	private String smallstore_num;
	private ArrayList<String> lv_img;
	private ArrayList<Gtag> gTagList;
	private ArrayList<Ginfo> gInfoList = new ArrayList<Ginfo>();

	public void setgInfo(Ginfo info) {
		gInfoList.add(info);
	}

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

	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public int getFansnum() {
		return fansnum;
	}

	public void setFansnum(int fansnum) {
		this.fansnum = fansnum;
	}

	public String getIdolnum() {
		return idolnum;
	}

	public void setIdolnum(String idolnum) {
		this.idolnum = idolnum;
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

	public String getGroupbuy_num() {
		return groupbuy_num;
	}

	public void setGroupbuy_num(String groupbuy_num) {
		this.groupbuy_num = groupbuy_num;
	}

	public String getSell() {
		return sell;
	}

	public void setSell(String sell) {
		this.sell = sell;
	}

	public String getBuy() {
		return buy;
	}

	public void setBuy(String buy) {
		this.buy = buy;
	}

	public String getLike_num() {
		return like_num;
	}

	public void setLike_num(String like_num) {
		this.like_num = like_num;
	}

	public int getIs_follow() {
		return is_follow;
	}

	public void setIs_follow(int is_follow) {
		this.is_follow = is_follow;
	}

	public int getIs_geek() {
		return is_geek;
	}

	public void setIs_geek(int is_geek) {
		this.is_geek = is_geek;
	}

	public String getLocalauthtext() {
		return localauthtext;
	}

	public void setLocalauthtext(String localauthtext) {
		this.localauthtext = localauthtext;
	}

	public String getAuth_name() {
		return auth_name;
	}

	public void setAuth_name(String auth_name) {
		this.auth_name = auth_name;
	}

	public String getFans_comnum() {
		return fans_comnum;
	}

	public void setFans_comnum(String fans_comnum) {
		this.fans_comnum = fans_comnum;
	}

	public void setShare_link(String share_link) {
		this.share_link = share_link;
	}

	public String getWarmth_points() {
		return warmth_points;
	}

	public void setWarmth_points(String warmth_points) {
		this.warmth_points = warmth_points;
	}

	public String getWarmth_points_text() {
		return warmth_points_text;
	}

	public void setWarmth_points_text(String warmth_points_text) {
		this.warmth_points_text = warmth_points_text;
	}

	public String getClaim_groupbuy_num() {
		return claim_groupbuy_num;
	}

	public void setClaim_groupbuy_num(String claim_groupbuy_num) {
		this.claim_groupbuy_num = claim_groupbuy_num;
	}

	public String getClaim_groupbuy_text() {
		return claim_groupbuy_text;
	}

	public void setClaim_groupbuy_text(String claim_groupbuy_text) {
		this.claim_groupbuy_text = claim_groupbuy_text;
	}

	public String getLv_count() {
		return lv_count;
	}

	public void setLv_count(String lv_count) {
		this.lv_count = lv_count;
	}

	public String getSmallstore_num() {
		return smallstore_num;
	}

	public void setSmallstore_num(String smallstore_num) {
		this.smallstore_num = smallstore_num;
	}

	public ArrayList<String> getLv_img() {
		return lv_img;
	}

	public void setLv_img(ArrayList<String> lv_img) {
		this.lv_img = lv_img;
	}

	public ArrayList<Gtag> getgTagList() {
		return gTagList;
	}

	public void setgTagList(ArrayList<Gtag> gTagList) {
		this.gTagList = gTagList;
	}

	public ArrayList<Ginfo> getgInfoList() {
		return gInfoList;
	}

	// 团长的群
	public class Ginfo implements Serializable {
		private static final long serialVersionUID = 1L;
		private String gid;
		private String uid;
		private String g_member;
		private String g_title;
		private int is_join;

		public String getGid() {
			return gid;
		}

		public void setGid(String gid) {
			this.gid = gid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public void setG_member(String g_member) {
			this.g_member = g_member;
		}

		public String getG_title() {
			return g_title;
		}

		public void setG_title(String g_title) {
			this.g_title = g_title;
		}

		public int getIs_join() {
			return is_join;
		}

		public void setIs_join(int is_join) {
			this.is_join = is_join;
		}
	}

	// 用户标签
	public class Gtag implements Serializable {
		private static final long serialVersionUID = 1L;
		private String tagid;
		private String tagname;

		public void setTagid(String tagid) {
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
