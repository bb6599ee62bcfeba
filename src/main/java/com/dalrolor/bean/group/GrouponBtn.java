/*
 * Serializable button pairing a btn_action string with its btn_title; GrouponChildListBean keeps a
 * list of these.
 */
package com.dalrolor.bean.group;

import java.io.Serializable;

/**拼购区底部按钮
 */
public class GrouponBtn implements Serializable{
private static final long serialVersionUID = 1L;
/**
 * Held as a String, so matching an action code needs equals on text such as "1", not a numeric
 * comparison.
 */
private String btn_action;
private String btn_title;//按钮文字
public String getBtn_action() {
	return btn_action;
}
public void setBtn_action(String btn_action) {
	this.btn_action = btn_action;
}
public String getBtn_title() {
	return btn_title;
}
public void setBtn_title(String btn_title) {
	this.btn_title = btn_title;
}

}
