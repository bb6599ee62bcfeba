/*
 * Plain serializable bean for one recommended item, with a getter and setter per field and no
 * logic. All fields are Strings, including price, orginal_price and type. Type checks must
 * therefore compare against the text "0", not a number, and prices are kept as given with no
 * parsing. Both id and url are stored; type decides which one applies.
 */
package com.lanravo.hehua.pushseed;

import java.io.Serializable;

/**
 * 经验里推荐的商品：type 为 "0" 时是站内团购 (id)，否则打开 url。
 */
public class HehuaGrassGoods implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String img;
	private String price;
	private String orginal_price;
	private String type;
	private String url;
	private String remark;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOrginal_price() {
		return orginal_price;
	}

	public void setOrginal_price(String orginal_price) {
		this.orginal_price = orginal_price;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
