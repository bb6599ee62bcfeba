/*
 * Holds one int bind flag, which defaults to 0 until it is set.
 */
package com.dalrolor.bean;

public class MobileBindBean {
	
	
	private int is_bind;

	public int getIs_bind() {
		return is_bind;
	}

	public void setIs_bind(int is_bind) {
		this.is_bind = is_bind;
	}
	
	
}
