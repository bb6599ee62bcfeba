/*
 * A read-only Serializable holder for a launch ad's id, type and picture; it has getters but no
 * setters.
 */
package com.lanravo.hehua.MaMaHelp.domain;

import java.io.Serializable;

/**
 * 启动广告：图片、类型和跳转 id。
 */
public class ADBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String type;
	private String picture;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getPicture() {
		return picture;
	}
}
