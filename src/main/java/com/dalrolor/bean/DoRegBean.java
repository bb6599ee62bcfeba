/*
 * Carries one string value, str, through its getter and setter.
 */
package com.dalrolor.bean;

public class DoRegBean {
	String str;

	public String getStr() {
		return str;
	}

	public void setStr(String str) {
		this.str = str;
	}
	
}
