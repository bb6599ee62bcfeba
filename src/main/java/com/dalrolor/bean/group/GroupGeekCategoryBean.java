/*
 * Holds the category list of the api-group-geek/category response as a serializable bean, with
 * each category an id and name pair kept in an inner, non-static class.
 */
package com.dalrolor.bean.group;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 团长分类 (api-group-geek/category)，由 GroupGeekCategoryParser 填充。
 */
public class GroupGeekCategoryBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Stays null until setList is called; nothing in this class creates the list.
	 */
	private ArrayList<GroupGeekCategoryListBean> list;

	public ArrayList<GroupGeekCategoryListBean> getList() {
		return list;
	}

	public void setList(ArrayList<GroupGeekCategoryListBean> list) {
		this.list = list;
	}

	// 分类
	public class GroupGeekCategoryListBean implements Serializable {
		/**
		 * Because this class is inner and non-static, creating an instance takes an enclosing
		 * GroupGeekCategoryBean (outer.new GroupGeekCategoryListBean()), and serializing it also
		 * writes that enclosing bean.
		 */
		private static final long serialVersionUID = 1L;
		private int id;
		private String name;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
