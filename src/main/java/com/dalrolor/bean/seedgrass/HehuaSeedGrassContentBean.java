/*
 * Holds one segment of seed-grass body content as a type and val pair, both set through setters
 * only.
 */
package com.dalrolor.bean.seedgrass;

import java.io.Serializable;

/**
 * 种草正文段：type 为 str 时 val 是文字，否则是图片地址。
 */
public class HehuaSeedGrassContentBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String type;
	private String val;

	public void setType(String type) {
		this.type = type;
	}

	public void setVal(String val) {
		this.val = val;
	}
}
