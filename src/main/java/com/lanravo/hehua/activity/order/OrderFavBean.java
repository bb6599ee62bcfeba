/*
 * Carries seven string fields, each starting as an empty string, and builds them from a response
 * through respDataBean, which reads the nested "fav_list" object. The class is Serializable, so an
 * instance can be passed whole wherever Java serialization is used.
 */
package com.lanravo.hehua.activity.order;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderFavBean implements Serializable{
	private static final long serialVersionUID = 1L;
	private String fav_id="";
	private String title="";
	private String subtitle="";
	private String code_id="";
	private String code_sn="";
	private String price="";
	private String is_show="";

	
	public OrderFavBean()
	{
		
	}
	/**
	 * Stores the arguments as given, so null arguments replace the empty-string defaults.
	 */
	public OrderFavBean(String fav_id,String title,String subtitle,String code_id,String code_sn,String price,String is_show)
	{
		this.fav_id=fav_id;
		this.title=title;
		this.subtitle=subtitle;
		this.code_id=code_id;
		this.code_sn=code_sn;
		this.price=price;
		this.is_show=is_show;
	}
	/**
	 * 解析返回值
	 * 
	 * @param data
	 * @return
	 * @throws JSONException
	 */
	public static OrderFavBean respDataBean(JSONObject data)
			throws JSONException {
		// Returns null when data is null, has no "fav_list", or holds it as something other than a
		// JSONObject, for example an array.
		OrderFavBean bean = null;
		if (data != null && data.has("fav_list")
				&& data.get("fav_list") instanceof JSONObject) {

			JSONObject goodsJson = data.getJSONObject("fav_list");

			// optString gives an empty string for an absent key, so missing fields never throw
			// here and only the fav_list check above can make the result null.
			String fav_id = goodsJson.optString("fav_id");
			String title = goodsJson.optString("title");
			String subtitle = goodsJson.optString("subtitle");
			String code_id = goodsJson.optString("code_id");
			String code_sn = goodsJson.optString("code_sn");
			String price = goodsJson.optString("price");
			String is_show = goodsJson.optString("is_show");

			bean = new OrderFavBean(fav_id, title, subtitle, code_id, code_sn,
					price, is_show);
		}
		return bean;
	}
	
	public String getFav_id() {
		return fav_id;
	}
	public void setFav_id(String fav_id) {
		this.fav_id = fav_id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public String getCode_id() {
		return code_id;
	}
	public void setCode_id(String code_id) {
		this.code_id = code_id;
	}
	public String getCode_sn() {
		return code_sn;
	}
	public void setCode_sn(String code_sn) {
		this.code_sn = code_sn;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getIs_show() {
		return is_show;
	}
	public void setIs_show(String is_show) {
		this.is_show = is_show;
	}
	
	
}
