/*
 * Plain serializable bean with getters and setters for a title string and a list of goods beans.
 * The list stays null until set, so check getList before iterating.
 */
package com.lanravo.hehua.pushseed;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 种草时可选的团购商品 (api-app-group/grouplist)：标题和商品列表。
 */
public class PushSeedContentBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private ArrayList<PushSeedGoodsBean> list;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ArrayList<PushSeedGoodsBean> getList() {
		return list;
	}

	public void setList(ArrayList<PushSeedGoodsBean> list) {
		this.list = list;
	}
}
