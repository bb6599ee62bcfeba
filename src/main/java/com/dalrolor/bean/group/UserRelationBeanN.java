/*
 * Holds the my-follows result: the server's count and the parsed users, both set by
 * UserRelationParser through setters only.
 */
package com.dalrolor.bean.group;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我的关注 (api-user-relation/index)。
 */
public class UserRelationBeanN implements Serializable {
	private static final long serialVersionUID = 1L;
	private int count;
	private ArrayList<UserRelationListBeanN> list;

	public void setCount(int count) {
		this.count = count;
	}

	public void setList(ArrayList<UserRelationListBeanN> list) {
		this.list = list;
	}
}
