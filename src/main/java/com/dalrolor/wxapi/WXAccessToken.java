/*
 * A read-only holder for the access token, its expiry and the openid. It has no setters, so the
 * values come only from deserialization.
 */
package com.dalrolor.wxapi;

import java.io.Serializable;

/**
 * 微信 /sns/oauth2/access_token 的返回，由 Gson 填充
 */
public class WXAccessToken implements Serializable {

	private static final long serialVersionUID = 1L;

	private String access_token;
	private String expires_in;
	private String openid;

	public String getAccess_token() {
		return access_token;
	}

	public String getExpires_in() {
		return expires_in;
	}

	public String getOpenid() {
		return openid;
	}
}
