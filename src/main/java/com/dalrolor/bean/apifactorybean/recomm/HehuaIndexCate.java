/*
 * Holds one category's id and name plus a boolean empty flag. The flag starts false and changes
 * only through setEmpty. isEmpty reports that flag and says nothing about whether the name or id
 * is empty.
 */
package com.dalrolor.bean.apifactorybean.recomm;

import java.io.Serializable;

/**
 * 首页分类标签；empty 记录该分类已无更多数据。
 */
public class HehuaIndexCate implements Serializable {
	private static final long serialVersionUID = 1L;
	private String cat_id;
	private String cat_name;
	private boolean empty;

	public String getCat_id() {
		return cat_id;
	}

	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}

	public String getCat_name() {
		return cat_name;
	}

	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}

	public boolean isEmpty() {
		return empty;
	}

	public void setEmpty(boolean empty) {
		this.empty = empty;
	}
}
