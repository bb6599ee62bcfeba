/*
 * A Serializable holder for a brand's logo, read-only through its single getter.
 */
package com.lanravo.hehua.MaMaHelp.domain;

import java.io.Serializable;

/**
 * 品牌。
 */
public class Brand implements Serializable {
	private static final long serialVersionUID = 1L;
	private String brand_logo;

	public String getBrand_logo() {
		return brand_logo;
	}
}
