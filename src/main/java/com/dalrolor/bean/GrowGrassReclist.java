/*
 * Serializable recommended tag for a post detail. Its id, name, icon and create_type are all
 * strings and stay null until their setters run.
 */
package com.dalrolor.bean;

import java.io.Serializable;

/**
 * 种草详情的推荐标签。
 */
public class GrowGrassReclist implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * id is a string, so matching it against a numeric id needs string comparison or parsing.
	 */
	private String id;
	private String name;
	private String icon;
	private String create_type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setCreate_type(String create_type) {
		this.create_type = create_type;
	}
}
