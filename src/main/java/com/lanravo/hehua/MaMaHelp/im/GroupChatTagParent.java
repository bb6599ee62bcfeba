/*
 * Serializable holder for one tag category: its id, name and type, and the list of child tags
 * under it, filled either through the constructor or through the setters.
 */
package com.lanravo.hehua.MaMaHelp.im;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("serial")
public class GroupChatTagParent implements Serializable {
	/*
	 * 数据实体中对应的字段
	 */
	private int catgid;
	private String catgname;
	private int catgtype;
	private ArrayList<GroupChatTagChild> taglist;

	public int getCatgid() {
		return catgid;
	}

	public void setCatgid(int catgid) {
		this.catgid = catgid;
	}

	public String getCatgname() {
		return catgname;
	}

	public void setCatgname(String catgname) {
		this.catgname = catgname;
	}

	public int getCatgtype() {
		return catgtype;
	}

	public void setCatgtype(int catgtype) {
		this.catgtype = catgtype;
	}

	public ArrayList<GroupChatTagChild> getTaglist() {
		return taglist;
	}

	public void setTaglist(ArrayList<GroupChatTagChild> taglist) {
		this.taglist = taglist;
	}

	/**
	 * The constructor stores the list reference as given, so later changes to the caller's list
	 * show up here; the catgtaype argument fills catgtype.
	 */
	public GroupChatTagParent(int catgid, String catgname, int catgtaype,
			ArrayList<GroupChatTagChild> taglist) {
		super();
		this.catgid = catgid;
		this.catgname = catgname;
		this.catgtype = catgtaype;
		this.taglist = taglist;
	}

}
