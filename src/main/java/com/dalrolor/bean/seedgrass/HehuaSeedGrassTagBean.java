package com.dalrolor.bean.seedgrass;

import java.io.Serializable;

/**
 * 种草标签：create_type 0 为系统标签。
 */
public class HehuaSeedGrassTagBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String icon;
	private int create_type;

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

	public int getCreate_type() {
		return create_type;
	}

	public void setCreate_type(int create_type) {
		this.create_type = create_type;
	}
}
