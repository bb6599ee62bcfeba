/*
 * Serializable holder for one group's detail reply: whether the user is the owner and whether they
 * have joined (string flags), the group's info map, the member and moderator lists of maps, and
 * the mesetting map. Plain accessors store and return these references.
 */
package com.lanravo.hehua.MaMaHelp.im;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class GroupDetailMember implements Serializable {
	/**是否是群主  */
	private String is_grouper; 
	/** 群信息 */
	private HashMap<String, Object> groups;
	/** 成员信息*/
	private ArrayList<HashMap<String, Object>> members;
	/** 是否是成员*/
	private String is_join;
	/**群管理人员信息  */
	private ArrayList<HashMap<String, Object>> moderator; 
	
	
	private HashMap<String,Object> mesetting;
	
	/**
	 * Getters hand out the stored map or list itself, so a caller that edits it changes this
	 * object.
	 */
	public String getIs_grouper() {
		return is_grouper;
	}
	public void setIs_grouper(String isGrouper) {
		is_grouper = isGrouper;
	}
	public HashMap<String, Object> getGroups() {
		return groups;
	}
	public ArrayList<HashMap<String, Object>> getMembers() {
		return members;
	}
	public void setMembers(ArrayList<HashMap<String, Object>> members) {
		this.members = members;
	}
	public void setGroups(HashMap<String, Object> groups) {
		this.groups = groups;
	}
	public ArrayList<HashMap<String, Object>> getModerator() {
		return moderator;
	}
	public void setModerator(ArrayList<HashMap<String, Object>> moderator) {
		this.moderator = moderator;
	}
	public String getIs_join() {
		return is_join;
	}
	public void setIs_join(String is_join) {
		this.is_join = is_join;
	}
	public HashMap<String, Object> getMesetting() {
		return mesetting;
	}
	public void setMesetting(HashMap<String, Object> mesetting) {
		this.mesetting = mesetting;
	}
	
	
	
}
