/*
 * Holds the shareid from a share response's data object, stored as a string even though the JSON
 * value is numeric.
 */
package com.dalrolor.bean;

/**
 * @功能 商品分享成功返回的beanjson{"data":{"shareid":950},"msg":"分享成功","ret":0}
 */
public class GoodsShareReturnBean {
	
	private String shareid;

	public String getShareid() {
		return shareid;
	}

	public void setShareid(String shareid) {
		this.shareid = shareid;
	}
	

}
