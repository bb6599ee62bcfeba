package com.dalrolor.bean.seedgrass;

import java.io.Serializable;

/**
 * 种草首页的热门标签。
 */
public class HehuaSeedGrassMainTaglistBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String tag_id;
	private String name;
	private String icon;

	public String getTag_id() {
		return tag_id;
	}

	public void setTag_id(String tag_id) {
		this.tag_id = tag_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
