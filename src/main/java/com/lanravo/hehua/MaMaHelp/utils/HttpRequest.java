/*
 * Sends requests through CustomerHttpClient's shared client. Parameters become name/value pairs,
 * either as given or with the common fields and signature added. GET puts them in the query string
 * and POST in a UTF-8 form body. send attaches the login cookie store to a per-request context and
 * saves it again after the response. The unsigned methods throw IOException to the caller, while
 * the signed ones go through execute.
 */
package com.lanravo.hehua.MaMaHelp.utils;

import android.content.Context;

import com.dalrolor.MallApp;
import com.lanravo.hehua.MaMaHelp.CustomerHttpClient;
import com.lanravo.hehua.MaMaHelp.HehuaDefine;
import com.lanravo.hehua.MaMaHelp.Login;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * 接口请求：GET / POST，带登录 cookie。WithMd5 的请求加上 os、client_flag、timestamp、client_ver
 * 和签名 sign = md5(按键名排序的 "k=v&" + "key=" + MallApp.myKey)。Hehua 的几个不带 Context，
 * 用应用的 Context。连接失败或超时返回 "Timeout"，其它错误返回 ""。
 */
@SuppressWarnings("deprecation")
public class HttpRequest {
	/**
	 * execute returns this on an IOException, so callers compare the body against it.
	 */
	public static final String TIMEOUT = "Timeout";

	/** 不签名的请求：连接失败（如超时）抛给调用者 */
	public static String sendGetRequest(Context context, String url, LinkedHashMap<String, String> params) throws IOException {
		return send(context, new HttpGet(withQuery(url, toPairs(params))));
	}

	public static String sendPostRequest(Context context, String url, LinkedHashMap<String, String> params) throws IOException {
		return send(context, post(url, toPairs(params)));
	}

	public static String sendGetRequestWithMd5(Context context, String url, LinkedHashMap<String, String> params) {
		return execute(context, new HttpGet(withQuery(url, signedPairs(context, params))));
	}

	public static String sendPostRequestWithMd5(Context context, String url, LinkedHashMap<String, String> params) {
		return execute(context, post(url, signedPairs(context, params)));
	}

	public static String sendGetRequestWithMd5Hehua(String url, LinkedHashMap<String, String> params) {
		return sendGetRequestWithMd5(MallApp.getInstance(), url, params);
	}

	public static String sendPostRequestWithMd5Hehua(String url, LinkedHashMap<String, String> params) {
		return sendPostRequestWithMd5(MallApp.getInstance(), url, params);
	}

	private static List<NameValuePair> toPairs(Map<String, String> params) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// Null values are sent as "". Order follows the map's iteration order.
				pairs.add(new BasicNameValuePair(e.getKey(), e.getValue() == null ? "" : e.getValue()));
			}
		}
		return pairs;
	}

	/** 参数加上公共参数和签名 */
	static List<NameValuePair> signedPairs(Context context, Map<String, String> params) {
		// Hashtable rejects null values, hence the "" substitution. The common fields below
		// overwrite any caller key of the same name.
		Hashtable<String, String> all = new Hashtable<String, String>();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				all.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
			}
		}
		all.put("os", "android");
		all.put("client_flag", HehuaDefine.CLIENT_FLAG);
		// Milliseconds, so the signature changes on every request.
		all.put("timestamp", System.currentTimeMillis() + "");
		all.put("client_ver", Tools.getVersionName(context));
		// Example: params {b=2, a=1} sign
		// "a=1&b=2&client_flag=..&client_ver=..&os=android&timestamp=..&key=" + myKey. The
		// signature uses raw values, while the pairs sent are URL-encoded.
		Map.Entry<String, String>[] sorted = Tools.getSortedHashtableByKey(all);
		StringBuilder sign = new StringBuilder();
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> e : sorted) {
			sign.append(e.getKey()).append('=').append(e.getValue()).append('&');
			pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
		}
		// Added after the sorted pairs, so sign is not part of the string it signs.
		pairs.add(new BasicNameValuePair("sign", MD5.md5(sign.toString() + "key=" + MallApp.myKey)));
		return pairs;
	}

	private static String withQuery(String url, List<NameValuePair> pairs) {
		if (pairs.isEmpty()) {
			return url;
		}
		// Uses "&" when the URL already carries a query.
		return url + (url.indexOf('?') < 0 ? "?" : "&") + URLEncodedUtils.format(pairs, "UTF-8");
	}

	private static HttpPost post(String url, List<NameValuePair> pairs) {
		HttpPost post = new HttpPost(url);
		try {
			post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8. This only turns the checked exception into
			// an unchecked one.
			throw new IllegalStateException(e);
		}
		return post;
	}

	/** 发出请求：连接失败时返回 TIMEOUT */
	static String execute(Context context, HttpUriRequest request) {
		try {
			return send(context, request);
		} catch (IOException e) {
			Logcat.e("HttpRequest", request.getURI() + " " + e);
			// Connection timeouts, refused connections and read errors are all IOExceptions. They
			// are logged and reported as TIMEOUT.
			return TIMEOUT;
		}
	}

	/** 发出请求：带上保存的 cookie，回来的 cookie 存回会话 */
	static String send(Context context, HttpUriRequest request) throws IOException {
		if (context == null) {
			// Falls back to the application instance. If that is also null, no cookies are sent or
			// saved.
			context = MallApp.getInstance();
		}
		CookieStore cookieStore = context == null ? null : Login.getCookie(context);
		HttpContext localContext = new BasicHttpContext();
		if (cookieStore != null) {
			localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
		}
		try {
			HttpResponse response = CustomerHttpClient.getHttpClient().execute(request, localContext);
			// Reads the whole body into memory as UTF-8, whatever charset the response declares.
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			if (context != null && cookieStore != null) {
				// Saved after the response so cookies the server set are used by the next request.
				Tools.saveCookie(context, cookieStore);
			}
			Logcat.v(request.getMethod() + " " + request.getURI());
			return body;
		} catch (IOException e) {
			// Rethrown so network failures stay separate from other errors, which return "".
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			// Any non-IO exception, including a null response entity, ends up here as "".
			return "";
		}
	}
}
