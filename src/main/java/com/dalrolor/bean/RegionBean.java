/*
 * Exposes four region fields through getters only. With no setters, values must be written into
 * the private fields from outside. The int ids stay 0 when no value arrives.
 */
package com.dalrolor.bean;

import java.io.Serializable;

/**
 * 省/市/区地区项 (api-user-addr/place)，由 Gson 填充；region_type 0 省 1 市 2 区。
 */
public class RegionBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int region_id;
	private int parent_id;
	private String region_name;
	private String region_type;

	public int getRegion_id() {
		return region_id;
	}

	public int getParent_id() {
		return parent_id;
	}

	public String getRegion_name() {
		return region_name;
	}

	public String getRegion_type() {
		return region_type;
	}
}
