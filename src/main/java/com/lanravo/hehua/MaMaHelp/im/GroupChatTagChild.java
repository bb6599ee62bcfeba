package com.lanravo.hehua.MaMaHelp.im;

import java.io.Serializable;

/**
 * One tag of a group category (gch /tag/list, taglist), or a due-date / birth-year entry built
 * on the device.
 */
@SuppressWarnings("serial")
public class GroupChatTagChild implements Serializable {
	private String tagid;
	private String tagname;

	public GroupChatTagChild() {
	}

	public GroupChatTagChild(String tagid, String tagname) {
		this.tagid = tagid;
		this.tagname = tagname;
	}

	public String getTagid() {
		return tagid;
	}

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
