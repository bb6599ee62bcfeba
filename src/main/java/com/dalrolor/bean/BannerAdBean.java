/*
 * Read-only banner ad record with getters but no setters or constructor. Its fields are filled
 * only by deserialization and otherwise stay null or 0.
 */
package com.dalrolor.bean;

import java.io.Serializable;

/**
 * 首页广告 (api-banner-ad/index)，由 Gson 填充；typeid 1 网页，2 专题，3 团购 (advert_link 为团购 id)。
 */
public class BannerAdBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String advert_name;
	private String advert_link;
	private String advert_pic;
	private int typeid;

	public String getAdvert_name() {
		return advert_name;
	}

	public String getAdvert_link() {
		return advert_link;
	}

	public String getAdvert_pic() {
		return advert_pic;
	}

	public int getTypeid() {
		return typeid;
	}
}
