/*
 * Pairs an int btn_action code with a btn_title string, with plain accessors. RefundDetailBean
 * holds one as its mReturn_status.
 */
package com.dalrolor.bean;

import java.io.Serializable;

public class RefundReturnStatus implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private int btn_action;
	private String btn_title;
	
	public int getBtn_action() {
		return btn_action;
	}
	public void setBtn_action(int btn_action) {
		this.btn_action = btn_action;
	}
	public String getBtn_title() {
		return btn_title;
	}
	public void setBtn_title(String btn_title) {
		this.btn_title = btn_title;
	}
}
