/*
 * Holds the assessment of a group buy: its start and end time as text, the content and its
 * content_id, count_time as a long, and a group_geek_id that has only a setter.
 */
package com.dalrolor.bean.group;

import java.io.Serializable;

/**
 * 团购评估 (api-app-group/getgroup)。
 */
public class GrouponAssessmentBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String start_time;
	private String end_time;
	private String content;
	/**
	 * A long, unlike the text start and end times; this bean stores the server's value without
	 * converting units.
	 */
	private long count_time;
	private String content_id;
	/**
	 * A string here, while GroupUserInfoN keeps a field of the same name as an int.
	 */
	private String group_geek_id;

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getCount_time() {
		return count_time;
	}

	public void setCount_time(long count_time) {
		this.count_time = count_time;
	}

	public String getContent_id() {
		return content_id;
	}

	public void setContent_id(String content_id) {
		this.content_id = content_id;
	}

	public void setGroup_geek_id(String group_geek_id) {
		this.group_geek_id = group_geek_id;
	}
}
