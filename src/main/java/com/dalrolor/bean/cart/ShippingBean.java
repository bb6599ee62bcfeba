/*
 * Carries a shipment's content and time as two strings. OrderDetailBean fills them through the
 * setters, and the empty constructor leaves both null.
 */
package com.dalrolor.bean.cart;

import java.io.Serializable;

public class ShippingBean implements Serializable{

	private static final long serialVersionUID = -1L;


	/**
	 * These fields are package-private, so classes in this package can reach them without the
	 * getters.
	 */
	String wuliuContent;
	String wuliuTime;
	
	public ShippingBean(String wuliuContent, String wuliuTime) {
		super();
		this.wuliuContent = wuliuContent;
		this.wuliuTime = wuliuTime;
	}
	public ShippingBean() {
		super();
	}
	public String getWuliuContent() {
		return wuliuContent;
	}
	public void setWuliuContent(String wuliuContent) {
		this.wuliuContent = wuliuContent;
	}
	public String getWuliuTime() {
		return wuliuTime;
	}
	public void setWuliuTime(String wuliuTime) {
		this.wuliuTime = wuliuTime;
	}
	
}
