/*
 * Stand-in for the old Sina Weibo SDK (com.weibo.net), which no registry serves; an OAuth token.
 */
package com.weibo.net;

public class Token {
	public String mToken;
	public long mExpiresIn;
	private String mSecret;

	public Token(String token, String secret) {
		mToken = token;
		mSecret = secret;
	}

	public String getSecret() {
		return mSecret;
	}

	public void setExpiresIn(String expiresIn) {
		if (expiresIn != null && expiresIn.length() > 0 && !expiresIn.equals("0")) {
			mExpiresIn = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		}
	}
}
