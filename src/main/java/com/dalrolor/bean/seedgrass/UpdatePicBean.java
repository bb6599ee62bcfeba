package com.dalrolor.bean.seedgrass;

import java.io.Serializable;

/**
 * 图片上传返回 (Gson 填充)：图片地址和宽高。
 */
public class UpdatePicBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String url;
	private int width;
	private int height;

	public String getUrl() {
		return url;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
