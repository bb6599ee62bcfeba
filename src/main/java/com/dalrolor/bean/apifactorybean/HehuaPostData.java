/*
 * Collects ten request parameters as strings, each with only a setter and no getter. Nothing is
 * checked or encoded here, so every value is stored exactly as given. An unset field stays null.
 */
package com.dalrolor.bean.apifactorybean;

import java.io.Serializable;

/**
 * 接口工厂返回的 post_data 段：下次请求要带回的参数。
 */
public class HehuaPostData implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * sign is stored as given; this class does not compute it from the other fields.
	 */
	private String sign;
	private String timestamp;
	private String os;
	private String cmd;
	private String imei;
	private String client_flag;
	private String data;
	private String client_ver;
	private String channel;
	private String v;

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setClient_flag(String client_flag) {
		this.client_flag = client_flag;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setClient_ver(String client_ver) {
		this.client_ver = client_ver;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setV(String v) {
		this.v = v;
	}
}
