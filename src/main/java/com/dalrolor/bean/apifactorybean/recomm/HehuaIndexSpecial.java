/*
 * Holds one home-page special-event entry as plain mutable state: ids, a name, link, picture,
 * subtitle and color as strings, plus two integer codes. Each sits behind a bare getter and setter
 * with no checks or defaults beyond Java's own.
 */
package com.dalrolor.bean.apifactorybean.recomm;

/**
 * @function: 首页-专场-实体类
 */
public class HehuaIndexSpecial {
	
	private String position_id;
	private String spe_id;
	private String spe_name;
	private String spe_link;
	private String spe_pic;
	private String sub_title;
	/**
	 * The color is kept as whatever string the source supplies, and nothing here checks its
	 * format.
	 */
	private String spe_color;
	/**
	 * typeid and show_type default to 0 when never set, which reads the same as an explicit 0.
	 */
	private int  typeid;
	private int show_type;
	
	
	


	public int getShow_type() {
		return show_type;
	}

	public void setShow_type(int show_type) {
		this.show_type = show_type;
	}
	
	

	public String getPosition_id() {
		return position_id;
	}

	public void setPosition_id(String position_id) {
		this.position_id = position_id;
	}

	public String getSpe_id() {
		return spe_id;
	}

	public void setSpe_id(String spe_id) {
		this.spe_id = spe_id;
	}

	public String getSpe_name() {
		return spe_name;
	}

	public void setSpe_name(String spe_name) {
		this.spe_name = spe_name;
	}

	public String getSpe_link() {
		return spe_link;
	}

	public void setSpe_link(String spe_link) {
		this.spe_link = spe_link;
	}

	public String getSpe_pic() {
		return spe_pic;
	}

	public void setSpe_pic(String spe_pic) {
		this.spe_pic = spe_pic;
	}

	public String getSub_title() {
		return sub_title;
	}

	public void setSub_title(String sub_title) {
		this.sub_title = sub_title;
	}

	public String getSpe_color() {
		return spe_color;
	}

	public void setSpe_color(String spe_color) {
		this.spe_color = spe_color;
	}

	public int getTypeid() {
		return typeid;
	}

	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}

}
