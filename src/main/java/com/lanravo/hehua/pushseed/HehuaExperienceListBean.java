/*
 * Holds the data for one experience listing screen: a cart count, banner entries, category entries
 * and the list items under a category. Each setter stores the reference it is given and each
 * getter returns that same reference, so changing a returned list changes the bean's content.
 */
package com.lanravo.hehua.pushseed;

import com.dalrolor.bean.apifactorybean.recomm.HehuaIndexBanner;
import com.dalrolor.bean.seedgrass.HehuaSeedGrassMainListBeanNEW;

import java.util.ArrayList;

public class HehuaExperienceListBean {
	/**
	 * 购物车数量
	 */
	private int common_cartcount;
	/**
	 * 轮播图的汇集
	 */
	private ArrayList<HehuaIndexBanner> listHehuaIndexBanner;
	/**
	 * 分类的集合
	 */
	private ArrayList<ExperienceIndexCate> listHehuaIndexCate;

	/**
	 * 分类下的列表项
	 */
	private ArrayList<HehuaSeedGrassMainListBeanNEW> listHehuaIndexCatedataItem;
	
	
	/**
	 * Returns 0 until setCommon_cartcount is called, since an int field starts at zero.
	 */
	public int getCommon_cartcount() {
		return common_cartcount;
	}

	public void setCommon_cartcount(int common_cartcount) {
		this.common_cartcount = common_cartcount;
	}

	/**
	 * Each of the three list getters returns null until its setter has been called.
	 */
	public ArrayList<HehuaIndexBanner> getListHehuaIndexBanner() {
		return listHehuaIndexBanner;
	}

	public void setListHehuaIndexBanner(ArrayList<HehuaIndexBanner> listHehuaIndexBanner) {
		this.listHehuaIndexBanner = listHehuaIndexBanner;
	}

	public ArrayList<ExperienceIndexCate> getListHehuaIndexCate() {
		return listHehuaIndexCate;
	}

	public void setListHehuaIndexCate(ArrayList<ExperienceIndexCate> listHehuaIndexCate) {
		this.listHehuaIndexCate = listHehuaIndexCate;
	}

	public ArrayList<HehuaSeedGrassMainListBeanNEW> getListHehuaIndexCatedataItem() {
		return listHehuaIndexCatedataItem;
	}

	public void setListHehuaIndexCatedataItem(ArrayList<HehuaSeedGrassMainListBeanNEW> listHehuaIndexCatedataItem) {
		this.listHehuaIndexCatedataItem = listHehuaIndexCatedataItem;
	}
	
	
}
