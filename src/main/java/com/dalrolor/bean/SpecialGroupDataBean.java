/*
 * Wraps a list of SpecialGroupBean behind one getter and setter. The list stays null until setList
 * is called.
 */
package com.dalrolor.bean;

import java.util.ArrayList;

public class SpecialGroupDataBean {
	private ArrayList<SpecialGroupBean> list;

	public ArrayList<SpecialGroupBean> getList() {
		return list;
	}

	public void setList(ArrayList<SpecialGroupBean> list) {
		this.list = list;
	}
}
