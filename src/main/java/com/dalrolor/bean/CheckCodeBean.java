/*
 * Holds a single target URL string, set and read through its accessors.
 */
package com.dalrolor.bean;

public class CheckCodeBean {
	private String toUrl;

	public String getToUrl() {
		return toUrl;
	}

	public void setToUrl(String toUrl) {
		this.toUrl = toUrl;
	}
}
