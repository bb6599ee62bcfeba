/*
 * Serializable share data for a post detail: title, content1, link, returnValue and thumb strings,
 * each null until its setter runs.
 */
package com.dalrolor.bean;

import java.io.Serializable;

/**
 * 种草详情的分享信息 (shareinfo 段)。
 */
public class GrowGrassShareinfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String content1;
	/**
	 * link and thumb are stored as given, with no checks, so share code receives them unchanged.
	 */
	private String link;
	private String returnValue;
	private String thumb;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent1() {
		return content1;
	}

	public void setContent1(String content1) {
		this.content1 = content1;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setReturnValue(String returnValue) {
		this.returnValue = returnValue;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
}
