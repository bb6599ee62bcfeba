/*
 * Stand-in for the old Sina Weibo SDK (com.weibo.net), which no registry serves; the access token.
 */
package com.weibo.net;

public class AccessToken extends Token {

	public AccessToken(String token, String secret) {
		super(token, secret);
	}
}
