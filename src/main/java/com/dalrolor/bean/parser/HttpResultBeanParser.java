/*
 * Reads only the common response envelope into an HttpResultBean and keeps data as text, without
 * parsing it into a typed bean.
 */
package com.dalrolor.bean.parser;

import com.dalrolor.bean.HttpResultBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析 {ret, msg, data, timestamp}。不是 JSON 时 ret 为 -1。
 */
public class HttpResultBeanParser {

	public HttpResultBean parseResult(String json) {
		HttpResultBean bean = new HttpResultBean();
		try {
			JSONObject jsonOb = new JSONObject(json);
			// Unlike the other parsers here, a missing ret gives -1 instead of failing, and input
			// that is not JSON, such as "<html>", also ends as ret -1 with the parse-failure
			// message.
			bean.setRet(jsonOb.optInt("ret", -1));
			bean.setMsg(jsonOb.optString("msg"));
			bean.setData(jsonOb.optString("data"));
			bean.setTimestamp(jsonOb.optLong("timestamp"));
		} catch (JSONException e) {
			e.printStackTrace();
			bean.setRet(-1);
			bean.setMsg("数据解析失败");
		}
		return bean;
	}
}
