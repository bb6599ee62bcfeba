/*
 * Lazily builds one shared DefaultHttpClient under the class lock, with HTTP/1.1, UTF-8, no
 * Expect-Continue, 60 s connect and read timeouts, and a pooling connection manager. Its cookie
 * store forwards every operation to Login.getCookie. The client therefore always uses whichever
 * store the login session holds at that moment.
 */
package com.lanravo.hehua.MaMaHelp;

import com.dalrolor.MallApp;

import java.util.Date;
import java.util.List;

import org.apache.http.HttpVersion;
import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * 全局共用的一个 HttpClient，多线程安全的连接池。应用的接口都是 http；android-all 里旧的
 * org.apache.http.conn.ssl.SSLSocketFactory 和 HttpClient 4.5 的不兼容，所以只注册 http。
 */
@SuppressWarnings("deprecation")
public class CustomerHttpClient {
	/**
	 * In milliseconds, used for both connecting and waiting for data.
	 */
	private static final int TIMEOUT = 60 * 1000;
	private static DefaultHttpClient httpClient;

	/**
	 * Private; the class is used only through its static accessor.
	 */
	private CustomerHttpClient() {
	}

	public static synchronized DefaultHttpClient getHttpClient() {
		if (httpClient == null) {
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			// With Expect: 100-continue off, request bodies are sent at once instead of waiting
			// for the server's interim reply.
			HttpProtocolParams.setUseExpectContinue(params, false);
			HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, TIMEOUT);

			SchemeRegistry schReg = new SchemeRegistry();
			schReg.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
			PoolingClientConnectionManager conMgr = new PoolingClientConnectionManager(schReg);
			// At most 20 pooled connections in all, and 10 to any one route.
			conMgr.setMaxTotal(20);
			conMgr.setDefaultMaxPerRoute(10);
			httpClient = new DefaultHttpClient(conMgr, params);
			// 直接用这个 client 发的请求（不经 HttpRequest）也带上登录会话的 cookie
			httpClient.setCookieStore(new CookieStore() {
				public void addCookie(Cookie cookie) {
					// The store is looked up on every call, so a store that Login resets or
					// replaces is picked up at once.
					Login.getCookie(MallApp.getInstance()).addCookie(cookie);
				}

				public List<Cookie> getCookies() {
					return Login.getCookie(MallApp.getInstance()).getCookies();
				}

				public boolean clearExpired(Date date) {
					return Login.getCookie(MallApp.getInstance()).clearExpired(date);
				}

				public void clear() {
					Login.getCookie(MallApp.getInstance()).clear();
				}
			});
		}
		return httpClient;
	}
}
