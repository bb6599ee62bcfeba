/*
 * Read-only customer service record with getters and no setters or constructor. Its five string
 * fields are filled only by deserialization and otherwise stay null.
 */
package com.dalrolor.bean;

import java.io.Serializable;

/**
 * 客服信息：私信客服用的 uid、昵称，客服电话和工作日、周末的服务时间。
 */
public class KInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String uid;
	private String nickname;
	private String tel;
	private String work_time;
	private String weekend;

	public String getUid() {
		return uid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getTel() {
		return tel;
	}

	public String getWork_time() {
		return work_time;
	}

	public String getWeekend() {
		return weekend;
	}
}
