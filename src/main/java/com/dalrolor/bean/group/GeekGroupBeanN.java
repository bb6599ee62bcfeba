/*
 * Wraps one list item that can carry a leader, a group and an operation slot side by side. The
 * type int starts at 0 and is stored as set. Nothing here ties it to which of the three objects is
 * non-null, so callers check both themselves.
 */
package com.dalrolor.bean.group;

import com.dalrolor.bean.apifactorybean.recomm.HehuaIndexOperations;

import java.io.Serializable;

/**
 * 推荐列表项：type 0 团购 (团长 + 团)，1 运营位，2 标签。
 */
public class GeekGroupBeanN implements Serializable {
	private static final long serialVersionUID = 1L;
	private int type;
	private GeekBeanN geek;
	private GroupBeanN group;
	private HehuaIndexOperations operation;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public GeekBeanN getGeek() {
		return geek;
	}

	public void setGeek(GeekBeanN geek) {
		this.geek = geek;
	}

	public GroupBeanN getGroup() {
		return group;
	}

	public void setGroup(GroupBeanN group) {
		this.group = group;
	}

	public HehuaIndexOperations getOperation() {
		return operation;
	}

	public void setOperation(HehuaIndexOperations operation) {
		this.operation = operation;
	}
}
