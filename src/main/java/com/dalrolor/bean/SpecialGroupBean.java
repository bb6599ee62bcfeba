/*
 * Exposes a topic's six string fields and an int typeid through getters only. With no setters,
 * values are written into the private fields directly. When a value is absent, typeid stays 0 and
 * the strings stay null.
 */
package com.dalrolor.bean;

import java.io.Serializable;

/**
 * 首页专题 (api-group-special/index)，由 Gson 填充。
 */
public class SpecialGroupBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String spe_id;
	private String spe_name;
	private String sub_title;
	private String spe_pic;
	private String spe_color;
	private String spe_link;
	private int typeid;

	public String getSpe_id() {
		return spe_id;
	}

	public String getSpe_name() {
		return spe_name;
	}

	public String getSub_title() {
		return sub_title;
	}

	public String getSpe_pic() {
		return spe_pic;
	}

	public String getSpe_color() {
		return spe_color;
	}

	public String getSpe_link() {
		return spe_link;
	}

	public int getTypeid() {
		return typeid;
	}
}
