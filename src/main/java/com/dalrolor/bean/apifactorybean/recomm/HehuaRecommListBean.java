/*
 * Groups the pieces of a home-page recommendation response: the request data, the banner, special,
 * operations, category and product lists, a cart count and a today total. Every member is a bare
 * field with a getter and setter, so the bean adds no logic and carries whatever a parser or
 * caller stores.
 */
package com.dalrolor.bean.apifactorybean.recomm;

import com.dalrolor.bean.apifactorybean.HehuaPostData;

import java.util.ArrayList;

/**
 * function :recomm数据实体
 * 
 */
public class HehuaRecommListBean {

	
	private HehuaPostData mHehuaPostData;

	/**
	 * All list fields start as null and stay null until set, so callers must null-check before
	 * iterating rather than expect an empty list.
	 */
	private ArrayList<HehuaIndexBanner> listHehuaIndexBanner;
	private int common_cartcount;
	private ArrayList<HehuaIndexSpecial> listHehuaIndexSpecial;
	private ArrayList<HehuaIndexOperations> listHehuaIndexOperations;
	private ArrayList<HehuaIndexCate> listHehuaIndexCate;
	private ArrayList<HehuaIndexCatedata> listHehuaIndexCatedataItem;
	/**
	 * Kept as a string, so any numeric use needs parsing by the caller.
	 */
	private String index_todaytotal;

	
	

	public String getIndex_todaytotal() {
		return index_todaytotal;
	}

	public void setIndex_todaytotal(String index_todaytotal) {
		this.index_todaytotal = index_todaytotal;
	}

	public ArrayList<HehuaIndexCatedata> getListHehuaIndexCatedataItem() {
		return listHehuaIndexCatedataItem;
	}

	/**
	 * Like every list setter here, this stores the caller's list reference itself, so later
	 * changes made through either side show up in both places.
	 */
	public void setListHehuaIndexCatedataItem(
			ArrayList<HehuaIndexCatedata> listHehuaIndexCatedataItem) {
		this.listHehuaIndexCatedataItem = listHehuaIndexCatedataItem;
	}

	public ArrayList<HehuaIndexCate> getListHehuaIndexCate() {
		return listHehuaIndexCate;
	}

	public void setListHehuaIndexCate(ArrayList<HehuaIndexCate> listHehuaIndexCate) {
		this.listHehuaIndexCate = listHehuaIndexCate;
	}

	public ArrayList<HehuaIndexOperations> getListHehuaIndexOperations() {
		return listHehuaIndexOperations;
	}

	public void setListHehuaIndexOperations(
			ArrayList<HehuaIndexOperations> listHehuaIndexOperations) {
		this.listHehuaIndexOperations = listHehuaIndexOperations;
	}

	public ArrayList<HehuaIndexSpecial> getListHehuaIndexSpecial() {
		return listHehuaIndexSpecial;
	}

	public void setListHehuaIndexSpecial(
			ArrayList<HehuaIndexSpecial> listHehuaIndexSpecial) {
		this.listHehuaIndexSpecial = listHehuaIndexSpecial;
	}

	public ArrayList<HehuaIndexBanner> getListHehuaIndexBanner() {
		return listHehuaIndexBanner;
	}

	public void setListHehuaIndexBanner(
			ArrayList<HehuaIndexBanner> listHehuaIndexBanner) {
		this.listHehuaIndexBanner = listHehuaIndexBanner;
	}

	public int getCommon_cartcount() {
		return common_cartcount;
	}

	public void setCommon_cartcount(int common_cartcount) {
		this.common_cartcount = common_cartcount;
	}

	public HehuaPostData getmHehuaPostData() {
		return mHehuaPostData;
	}

	public void setmHehuaPostData(HehuaPostData mHehuaPostData) {
		this.mHehuaPostData = mHehuaPostData;
	}

}
