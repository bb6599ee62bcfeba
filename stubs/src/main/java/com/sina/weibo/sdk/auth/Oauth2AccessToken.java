/*
 * Stand-in for the new Sina Weibo SDK (com.sina.weibo.sdk), which no registry serves; the access
 * token.
 */
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
	private String mToken = "";
	private long mExpiresTime;

	public String getToken() {
		return mToken;
	}

	public void setToken(String token) {
		mToken = token;
	}

	public long getExpiresTime() {
		return mExpiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		mExpiresTime = expiresTime;
	}
}
