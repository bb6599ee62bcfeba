package com.dalrolor.utils;

import com.lanravo.hehua.MaMaHelp.HehuaDefine;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * api-factory 接口：一次请求可带多个方法。putParam 按方法名收集参数，sendPostRequest 把
 * {"方法名": {参数}, ...} 作为 data 签名后 POST 到 HehuaDefine.HEHUA_API_HOST；
 * 返回的 data 里同样按方法名放各自的结果。
 */
public class HehuaHttpManager {
	private final JSONObject methods = new JSONObject();

	public void putParam(String method, LinkedHashMap<String, String> params) {
		JSONObject obj = new JSONObject();
		try {
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					obj.put(e.getKey(), e.getValue());
				}
			}
			methods.put(method, obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String sendPostRequest() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("data", methods.toString());
		return HttpRequest.sendPostRequestWithMd5Hehua(HehuaDefine.HEHUA_API_HOST, params);
	}
}
