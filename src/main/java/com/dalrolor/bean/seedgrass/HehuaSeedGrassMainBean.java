/*
 * Holds the tag list and the note list of the note main-page response. Both fields start as null
 * and change only through their setters.
 */
package com.dalrolor.bean.seedgrass;

import java.util.ArrayList;

/**
 * 种草笔记主页返回json
 * 
 */
public class HehuaSeedGrassMainBean {

	/**
	 * 标签列表
	 */
	ArrayList<HehuaSeedGrassMainTaglistBean> tagList;
	
	/**
	 * 种草笔记列表
	 */
	ArrayList<HehuaSeedGrassMainListBean> list;

	public ArrayList<HehuaSeedGrassMainTaglistBean> getTagList() {
		return tagList;
	}

	public void setTagList(ArrayList<HehuaSeedGrassMainTaglistBean> tagList) {
		this.tagList = tagList;
	}

	public ArrayList<HehuaSeedGrassMainListBean> getList() {
		return list;
	}

	public void setList(ArrayList<HehuaSeedGrassMainListBean> list) {
		this.list = list;
	}
	
	
	
}
