package com.dalrolor.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 接口返回的 {ret, msg, data}，ret 为 "0" 表示成功。也由 Gson 直接解析。
 */
public class BaseNetBean<T> implements Serializable {
	private static final long serialVersionUID = 1L;

	private String ret;
	private String msg;
	private T data;

	public BaseNetBean(String ret, String msg, T data) {
		this.ret = ret;
		this.msg = msg;
		this.data = data;
	}

	/** 沿用 envelope 的 ret 和 msg，换上解析好的 data */
	public BaseNetBean(BaseNetBean<JSONObject> envelope, T data) {
		this(envelope.getRet(), envelope.getMsg(), data);
	}

	public String getRet() {
		return ret;
	}

	public String getMsg() {
		return msg;
	}

	public T getData() {
		return data;
	}

	public boolean isRetSuccess() {
		return "0".equals(ret);
	}
}
