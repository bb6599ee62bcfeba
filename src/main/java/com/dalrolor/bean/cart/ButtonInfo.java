/*
 * Serializable pair of an action string and a title string, both set in the constructor and
 * exposed as public fields.
 */
package com.dalrolor.bean.cart;

import java.io.Serializable;

public class ButtonInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String btn_action;
	public String btn_title;

	public ButtonInfo(String btn_action, String btn_title) {
		this.btn_action = btn_action;
		this.btn_title = btn_title;
	}
}
