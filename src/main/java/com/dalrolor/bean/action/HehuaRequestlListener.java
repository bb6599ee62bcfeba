/*
 * Callback contract for the share and user-info actions; each method receives only the server
 * message.
 */
package com.dalrolor.bean.action;

public interface HehuaRequestlListener {
	/**
	 * 请求成功
	 */
	void RequestSuccess(String msg);
	/**
	 * 请求失败
	 */
	void RequestFailed(String msg);
	/**
	 * 登录超時
	 */
	void LoginTimeout(String msg);
}
