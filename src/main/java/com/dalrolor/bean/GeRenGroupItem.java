/*
 * Represents one list entry carrying either a geek object or a group-buy object; type tells
 * callers which getter to read.
 */
package com.dalrolor.bean;

import com.dalrolor.bean.group.GroupBeanN;

import java.io.Serializable;

public class GeRenGroupItem implements Serializable
{
	/**
	 * The default of 0 matches neither case.
	 */
	private int type; // 1 geek 2 groupbuy
	private GeekInfo geek;
	private GroupBeanN groupbuy;
	public int getType()
	{
		return type;
	}
	public void setType(int type)
	{
		this.type = type;
	}
	public GeekInfo getGeek()
	{
		return geek;
	}
	public void setGeek(GeekInfo geek)
	{
		this.geek = geek;
	}
	public GroupBeanN getGroupbuy()
	{
		return groupbuy;
	}
	public void setGroupbuy(GroupBeanN groupbuy)
	{
		this.groupbuy = groupbuy;
	}

}
