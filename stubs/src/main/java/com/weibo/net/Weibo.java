/*
 * Stand-in for the old Sina Weibo SDK (com.weibo.net), which no registry serves; no sign-in page
 * stands behind it, so authorize answers onCancel; a token set by the app is kept.
 */
package com.weibo.net;

import android.app.Activity;

public class Weibo {
	public static String SERVER = "https://api.weibo.com/2/";

	private static Weibo sInstance;
	private static String sAppKey = "";
	private static String sAppSecret = "";

	public String mRedirectUrl;
	public AccessToken mAccessToken;

	public static synchronized Weibo getInstance() {
		if (sInstance == null) {
			sInstance = new Weibo();
		}
		return sInstance;
	}

	public static String getAppKey() {
		return sAppKey;
	}

	public void setupConsumerConfig(String appKey, String appSecret) {
		sAppKey = appKey;
		sAppSecret = appSecret;
	}

	public void setRedirectUrl(String url) {
		mRedirectUrl = url;
	}

	public void setAccessToken(AccessToken token) {
		mAccessToken = token;
	}

	public void authorize(Activity activity, WeiboDialogListener listener) {
		if (listener != null) {
			listener.onCancel();
		}
	}
}
