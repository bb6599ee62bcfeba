package com.lanravo.hehua.MaMaHelp.im;

import java.io.Serializable;

/**
 * One group size the user may still create (gch /user/status, data.allow_groups): level, scale
 * (members), desc and count (how many such groups may still be made).
 */
@SuppressWarnings("serial")
public class GroupChatNewCount implements Serializable {
	private String level;
	private String scale;
	private String desc;
	private int count;

	public GroupChatNewCount(String level, String scale, String desc, int count) {
		this.level = level;
		this.scale = scale;
		this.desc = desc;
		this.count = count;
	}

	public String getLevel() {
		return level;
	}

	public String getScale() {
		return scale;
	}

	public int getCount() {
		return count;
	}
}
