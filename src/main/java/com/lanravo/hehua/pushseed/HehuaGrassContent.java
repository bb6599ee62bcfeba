/*
 * Plain serializable bean for one body segment, with a getter and setter for each field. Width and
 * height are ints that stay 0 when never set.
 */
package com.lanravo.hehua.pushseed;

import java.io.Serializable;

/**
 * 经验正文段：type 为 str 时 val 是文字，否则是图片地址及宽高。
 */
public class HehuaGrassContent implements Serializable {
	private static final long serialVersionUID = 1L;
	private String type;
	private String val;
	private int width;
	private int height;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getVal() {
		return val;
	}

	public void setVal(String val) {
		this.val = val;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
