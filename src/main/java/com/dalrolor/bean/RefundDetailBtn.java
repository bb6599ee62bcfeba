/*
 * Serializable description of a button on the refund detail page. It holds a title string and an
 * action string, and each is null until its setter runs.
 */
package com.dalrolor.bean;

import java.io.Serializable;

/**
 * 退款详情页底部按钮。
 */
public class RefundDetailBtn implements Serializable {
	private static final long serialVersionUID = 1L;
	private String btn_title;
	private String btn_action;

	public String getBtn_title() {
		return btn_title;
	}

	public void setBtn_title(String btn_title) {
		this.btn_title = btn_title;
	}

	public String getBtn_action() {
		return btn_action;
	}

	public void setBtn_action(String btn_action) {
		this.btn_action = btn_action;
	}
}
