/*
 * Holds a shop's id, name, logo, introduction, platform and region, all as strings. respDataBean
 * fills every field with optString, so only a null argument yields null, and absent keys become
 * default values instead of errors. The region is stored in region_name, but its accessor pair is
 * named getRegion_value and setRegion_value.
 */
package com.dalrolor.bean.goods;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsStoreInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * No key is mandatory here, so an empty JSON object still produces a bean with every field set
	 * to the optString default.
	 */
	public static GoodsStoreInfo respDataBean(JSONObject storeinfo_json)
			throws JSONException {
		if (storeinfo_json == null) {
			return null;
		}
		String shop_id = storeinfo_json.optString("shop_id");
		String shop_name = storeinfo_json.optString("shop_name");
		String shop_logo = storeinfo_json.optString("shop_logo");
		String shop_intro = storeinfo_json.optString("shop_intro");
		String platform = storeinfo_json.optString("platform");
		String region_name = storeinfo_json.optString("region_name");
		return new GoodsStoreInfo(shop_id, shop_name, shop_logo, shop_intro,
				platform, region_name);
	}

	/**
	 * 店铺id
	 */
	private String shop_id;

	/**
	 * 店铺名称
	 */
	private String shop_name;

	/**
	 * 店铺logo
	 */
	private String shop_logo;

	/**
	 * 商铺介绍
	 */
	private String shop_intro;

	/**
	 * 平台
	 */
	private String platform;

	/**
	 * 所属地
	 */
	private String region_name;

	/**
	 * Six positional String parameters; the order must match the call in respDataBean, since a
	 * swap would still compile.
	 */
	public GoodsStoreInfo(String shop_id, String shop_name, String shop_logo,
			String shop_intro, String platform, String region_name) {
		this.shop_id = shop_id;
		this.shop_name = shop_name;
		this.shop_logo = shop_logo;
		this.shop_intro = shop_intro;
		this.platform = platform;
		this.region_name = region_name;
	}

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getShop_logo() {
		return shop_logo;
	}

	public void setShop_logo(String shop_logo) {
		this.shop_logo = shop_logo;
	}

	public String getShop_intro() {
		return shop_intro;
	}

	public void setShop_intro(String shop_intro) {
		this.shop_intro = shop_intro;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	/**
	 * Returns region_name. The accessor pair is named region_value, so tools that follow bean
	 * naming see a property called region_value rather than region_name.
	 */
	public String getRegion_value() {
		return region_name;
	}

	public void setRegion_value(String region_name) {
		this.region_name = region_name;
	}
}
