/*
 * Describes one return type by id and name plus a parent_id. The id and name have getters and
 * setters, while parent_id can be stored but has no getter here.
 */
package com.dalrolor.bean;

import java.io.Serializable;

/**
 * 退款/退货类型。
 */
public class RefundReturnType implements Serializable {
	private static final long serialVersionUID = 1L;
	private String type_id;
	private String type_name;
	private String parent_id;

	public String getType_id() {
		return type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}
}
