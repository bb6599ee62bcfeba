/*
 * A serializable holder for an upgrade check: version, download location, size, description and
 * the forced-update flag, all kept as strings.
 */
package com.dalrolor.wxapi;

import java.io.Serializable;

/**
 * 版本升级信息（/api-tool-version）。is_forced_push 为 "0" 时可以不升级，否则强制升级。
 */
public class UpgradeInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String ver;
	private String download;
	private String size;
	private String desc;
	/**
	 * This field is public and has no getter, unlike the others. The only writers are direct field
	 * access and setIs_forced_push.
	 */
	public String is_forced_push;

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public String getDownload() {
		return download;
	}

	public void setDownload(String download) {
		this.download = download;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setIs_forced_push(String is_forced_push) {
		this.is_forced_push = is_forced_push;
	}
}
