/*
 * Holds a user's profile as shown on a personal page. It keeps identity and avatar strings,
 * follower and idol counts as strings, activity counts as ints, and a list of related geek
 * entries. Values are only stored and returned; nothing here parses or derives them.
 */
package com.dalrolor.bean;

import com.dalrolor.bean.group.GeekGinfoBeanN;

import java.io.Serializable;
import java.util.List;

public class GeRenInfo implements Serializable
{
	private String uid;
	private String summary;
	private String face;
	private String face200;
	private String nickname;
	private String signature;
	private String region_name;
	/**
	 * An int flag rather than a boolean: 1 means followed and 0 not followed, so callers compare
	 * it with these numbers.
	 */
	private int is_follow; // 1 已关注 0 未关注
	/**
	 * The fan and idol counts are strings, unlike the int activity counts below, so callers must
	 * parse them before doing arithmetic.
	 */
	private String fansnum;
	private String idolnum;
	/**
	 * Like is_follow, this is an int flag where 1 marks a geek and 0 does not.
	 */
	private int is_geek; // is_geek 1 geek 0 no geek
	private int groupbuy_num; // 兜兜拼团数
	private int sell_num; // 兜兜卖出数
	private int buy_num; // 兜兜购买
	private int like_num; // 喜欢
	private String address;
	/**
	 * Null until setG_info is called, so callers should check it before iterating.
	 */
	private List<GeekGinfoBeanN> g_info;

	public String getIdolnum()
	{
		return idolnum;
	}

	public void setIdolnum(String idolnum)
	{
		this.idolnum = idolnum;
	}

	public String getSummary()
	{
		return summary;
	}

	public void setSummary(String summary)
	{
		this.summary = summary;
	}

	public String getUid()
	{
		return uid;
	}

	public void setUid(String uid)
	{
		this.uid = uid;
	}

	public int getIs_follow()
	{
		return is_follow;
	}

	public void setIs_follow(int is_follow)
	{
		this.is_follow = is_follow;
	}

	public String getFace()
	{
		return face;
	}

	public void setFace(String face)
	{
		this.face = face;
	}

	public String getNickname()
	{
		return nickname;
	}

	public void setNickname(String nickname)
	{
		this.nickname = nickname;
	}

	public String getRegion_name()
	{
		return region_name;
	}

	public void setRegion_name(String region_name)
	{
		this.region_name = region_name;
	}

	public int getSell_num()
	{
		return sell_num;
	}

	public void setSell_num(int sell_num)
	{
		this.sell_num = sell_num;
	}

	public String getFansnum()
	{
		return fansnum;
	}

	public void setFansnum(String fansnum)
	{
		this.fansnum = fansnum;
	}

	public int getIs_geek()
	{
		return is_geek;
	}

	public void setIs_geek(int is_geek)
	{
		this.is_geek = is_geek;
	}

	public int getBuy_num()
	{
		return buy_num;
	}

	public void setBuy_num(int buy_num)
	{
		this.buy_num = buy_num;
	}

	public String getAddress()
	{
		return address;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	public List<GeekGinfoBeanN> getG_info()
	{
		return g_info;
	}

	public void setG_info(List<GeekGinfoBeanN> g_info)
	{
		this.g_info = g_info;
	}

	public int getLike_num()
	{
		return like_num;
	}

	public void setLike_num(int like_num)
	{
		this.like_num = like_num;
	}

	public int getGroupbuy_num()
	{
		return groupbuy_num;
	}

	public void setGroupbuy_num(int groupbuy_num)
	{
		this.groupbuy_num = groupbuy_num;
	}

	/**
	 * face200 is a separate avatar string from face; the two are set and read independently and
	 * never derived from each other.
	 */
	public String getFace200()
	{
		return face200;
	}

	public void setFace200(String face200)
	{
		this.face200 = face200;
	}

	public String getSignature()
	{
		return signature;
	}

	public void setSignature(String signature)
	{
		this.signature = signature;
	}

}
