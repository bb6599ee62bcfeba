/*
 * Holds one home-page banner entry as plain mutable state: string ids, a name, a link and a
 * picture reference, plus two integer codes. Each is exposed through a bare getter and setter with
 * no checks.
 */
package com.dalrolor.bean.apifactorybean.recomm;

/**
 * @function: 首页-banner-实体类
 */
public class HehuaIndexBanner {
	private String advert_id;
	private String advert_name;
	private String advert_link;
	private String position_id;
	private String advert_pic;
	/**
	 * typeid and show_type are ints, so a banner whose source omits them reads back 0, which
	 * callers cannot tell apart from an explicit 0.
	 */
	private int typeid;
	private int show_type;

	
	public int getShow_type() {
		return show_type;
	}

	public void setShow_type(int show_type) {
		this.show_type = show_type;
	}

	public String getAdvert_pic() {
		return advert_pic;
	}

	public void setAdvert_pic(String advert_pic) {
		this.advert_pic = advert_pic;
	}

	public String getAdvert_id() {
		return advert_id;
	}

	public void setAdvert_id(String advert_id) {
		this.advert_id = advert_id;
	}

	public String getAdvert_link() {
		return advert_link;
	}

	public void setAdvert_link(String advert_link) {
		this.advert_link = advert_link;
	}

	public String getAdvert_name() {
		return advert_name;
	}

	public void setAdvert_name(String advert_name) {
		this.advert_name = advert_name;
	}
	public String getPosition_id() {
		return position_id;
	}

	public void setPosition_id(String position_id) {
		this.position_id = position_id;
	}

	public int getTypeid() {
		return typeid;
	}

	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}

}
