/*
 * A profile holder. openid, unionid, nickname, city and avatar URL have only getters. The token
 * and its expiry also have setters, so they can be attached after the profile itself is filled in.
 */
package com.dalrolor.wxapi;

import java.io.Serializable;

/**
 * 微信 /sns/userinfo 的返回，由 Gson 填充；access_token 和 expires_in 由登录流程补上
 */
public class WXUserMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String openid;
	private String unionid;
	private String nickname;
	private String city;
	private String headimgurl;
	private String access_token;
	private String expires_in;

	public String getOpenid() {
		return openid;
	}

	public String getUnionid() {
		return unionid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getCity() {
		return city;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getExpires_in() {
		return expires_in;
	}

	public void setExpires_in(String expires_in) {
		this.expires_in = expires_in;
	}
}
