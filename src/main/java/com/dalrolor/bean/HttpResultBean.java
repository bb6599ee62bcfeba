/*
 * Non-generic response holder. Parsed data goes into dataObj as an Object, so readers must cast it
 * to the type they expect.
 */
package com.dalrolor.bean;

/**
 * 接口返回：ret（0 成功）、msg、data（原始 JSON 文本）、timestamp，dataObj 放解析后的数据。
 */
public class HttpResultBean {
	/**
	 * Defaults to 0, the success value, until setRet is called.
	 */
	private int ret;
	private String msg;
	private String data;
	private long timestamp;
	private Object dataObj;

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public Object getDataObj() {
		return dataObj;
	}

	public void setDataObj(Object dataObj) {
		this.dataObj = dataObj;
	}

	@Override
	public String toString() {
		// Prints the raw data text but not dataObj, so log output shows the unparsed payload.
		return "HttpResultBean [ret=" + ret + ", msg=" + msg + ", timestamp=" + timestamp + ", data=" + data + "]";
	}
}
