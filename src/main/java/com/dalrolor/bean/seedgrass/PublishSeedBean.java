package com.dalrolor.bean.seedgrass;

import java.io.Serializable;

/**
 * 发表种草时的一段：type 0 文字 (seedText)，1 图片 (seedImgUrl 及宽高)。
 */
public class PublishSeedBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int type;
	private String seedText;
	private String seedImgUrl;
	private int imgWidth;
	private int imgHeight;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getSeedText() {
		return seedText;
	}

	public void setSeedText(String seedText) {
		this.seedText = seedText;
	}

	public String getSeedImgUrl() {
		return seedImgUrl;
	}

	public void setSeedImgUrl(String seedImgUrl) {
		this.seedImgUrl = seedImgUrl;
	}

	public int getImgWidth() {
		return imgWidth;
	}

	public void setImgWidth(int imgWidth) {
		this.imgWidth = imgWidth;
	}

	public int getImgHeight() {
		return imgHeight;
	}

	public void setImgHeight(int imgHeight) {
		this.imgHeight = imgHeight;
	}
}
