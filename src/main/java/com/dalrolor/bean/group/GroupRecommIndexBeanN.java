/*
 * Holds one page of the recommendation or special-topic list: the rand_id for the next request and
 * the parsed GeekGroupBeanN items.
 */
package com.dalrolor.bean.group;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 推荐列表 / 专题详情 (api-group-recomm/index, api-group-special/detail)，由 GroupRecommParser 填充；rand_id 翻页时带回。
 */
public class GroupRecommIndexBeanN implements Serializable {
	private static final long serialVersionUID = 1L;
	private int rand_id;
	/**
	 * GroupRecommParser sets this to a non-null list, which is empty when data has no list array.
	 */
	private ArrayList<GeekGroupBeanN> list;

	public int getRand_id() {
		return rand_id;
	}

	public void setRand_id(int rand_id) {
		this.rand_id = rand_id;
	}

	public ArrayList<GeekGroupBeanN> getList() {
		return list;
	}

	public void setList(ArrayList<GeekGroupBeanN> list) {
		this.list = list;
	}
}
