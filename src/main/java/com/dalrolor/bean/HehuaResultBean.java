/*
 * Generic response holder that keeps the raw data text next to a parsed dataBean of type T.
 * HehuaUserInfoActivity reads ret, msg and dataBean from it.
 */
package com.dalrolor.bean;

import java.io.Serializable;

/**
 * 接口返回：ret（0 成功）、msg、data（原始 JSON 文本）、timestamp、runtimer，
 * 以及解析出的 dataBean。
 */
public class HehuaResultBean<T> implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Defaults to 0, which is the success value, so a bean whose ret was never set reads as
	 * success. Also checking dataBean for null, as HehuaUserInfoActivity does, guards against
	 * this.
	 */
	private int ret;
	private String msg;
	private String data;
	private long timestamp;
	private String runtimer;
	private T dataBean;

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setRuntimer(String runtimer) {
		this.runtimer = runtimer;
	}

	public T getDataBean() {
		return dataBean;
	}

	public void setDataBean(T dataBean) {
		this.dataBean = dataBean;
	}
}
