/*
 * Immutable serializable wrapper for one store name, set in the constructor and read through
 * getName.
 */
package com.lanravo.hehua.activity.order;

import java.io.Serializable;

/**
 * 确认订单页的店铺名一行。
 */
public class ObjOrderStoreName implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;

	public ObjOrderStoreName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
