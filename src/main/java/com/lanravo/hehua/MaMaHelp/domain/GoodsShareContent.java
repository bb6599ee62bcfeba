/*
 * A Serializable holder for share text, link and thumbnail. respDataBean builds one from a JSON
 * object, reading title, content1 to content4, link, thumb and returnValue with optString. content
 * is never read from JSON; only setContent sets it, and no getter reads it back.
 */
package com.lanravo.hehua.MaMaHelp.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享内容：标题、几种文案、链接、缩略图，returnValue 在分享成功后回传服务器。
 */
public class GoodsShareContent implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String content;
	private String content1;
	private String content2;
	private String content3;
	private String content4;
	private String link;
	private String thumb;
	private String returnValue;

	/**
	 * 团购详情的 shareinfo 段。Returns null for null input; missing keys read as empty strings.
	 */
	public static GoodsShareContent respDataBean(JSONObject data) throws JSONException {
		if (data == null) {
			return null;
		}
		GoodsShareContent share = new GoodsShareContent();
		share.title = data.optString("title");
		share.content1 = data.optString("content1");
		share.content2 = data.optString("content2");
		share.content3 = data.optString("content3");
		share.content4 = data.optString("content4");
		share.link = data.optString("link");
		share.thumb = data.optString("thumb");
		share.returnValue = data.optString("returnValue");
		return share;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * content has a setter but no getter.
	 */
	public void setContent(String content) {
		this.content = content;
	}

	public String getContent1() {
		return content1;
	}

	public void setContent1(String content1) {
		this.content1 = content1;
	}

	public String getContent2() {
		return content2;
	}

	public void setContent2(String content2) {
		this.content2 = content2;
	}

	public String getContent3() {
		return content3;
	}

	public void setContent3(String content3) {
		this.content3 = content3;
	}

	/**
	 * content4 can be set but has no getter.
	 */
	public void setContent4(String content4) {
		this.content4 = content4;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getReturnValue() {
		return returnValue;
	}

	public void setReturnValue(String returnValue) {
		this.returnValue = returnValue;
	}
}
