/*
 * Wraps a list of banner ads; the list stays null until setList is called.
 */
package com.dalrolor.bean;

import java.util.ArrayList;

/**
 *@功能  Banner广告
 */
public class BanerAdDataBean {

    private ArrayList<BannerAdBean> list;

    public ArrayList<BannerAdBean> getList() {
	return list;
    }

    public void setList(ArrayList<BannerAdBean> list) {
	this.list = list;
    }

}
