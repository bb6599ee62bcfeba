/*
 * Pairs an image id with its image URL. The id can only be set, while img_url can be both set and
 * read.
 */
package com.dalrolor.bean;

import java.io.Serializable;

/**
 * 退款凭证图片。
 */
public class RefundReturnImg implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String img_url;

	public void setId(String id) {
		this.id = id;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
}
