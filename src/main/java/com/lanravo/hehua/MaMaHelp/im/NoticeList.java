/*
 * Plain Serializable holder of nine string fields with getters and setters. It parses and checks
 * nothing, so each field stays null until a setter fills it. Being Serializable is what lets a
 * whole item travel as an Intent extra, so any field added must be serializable too.
 */
package com.lanravo.hehua.MaMaHelp.im;

import java.io.Serializable;

/**
 * One item of the group-chat system notices (gch /notice/list, data.notice_list): join requests,
 * invitations and their results. Passed whole as the "noticeList" extra to GroupChatSysMsgSetActivity.
 */
@SuppressWarnings("serial")
public class NoticeList implements Serializable {
	private String nid;
	private String gid;
	private String fuid;
	private String type;
	private String state;
	private String title;
	private String content;
	private String icon;
	/**
	 * Kept as the string it was set with. No date conversion happens here.
	 */
	private String dateline;

	public String getNid() {
		return nid;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getFuid() {
		return fuid;
	}

	public void setFuid(String fuid) {
		this.fuid = fuid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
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

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

}
