/*
 * Stand-in for the Tencent QQ open SDK (com.tencent.tauth / com.tencent.connect), which no
 * registry serves; the session token; it holds none.
 */
package com.tencent.connect.auth;

public class QQToken {
	private final String appId;
	private String openId;
	private String accessToken;

	public QQToken(String appId) {
		this.appId = appId;
	}

	public String getOpenId() {
		return openId;
	}

	public boolean isSessionValid() {
		return accessToken != null && openId != null;
	}
}
