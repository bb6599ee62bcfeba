/*
 * Stand-in for the Tencent QQ open SDK (com.tencent.tauth / com.tencent.connect), which no
 * registry serves; no QQ client stands behind it, so sign-in and every share answer onCancel and
 * the session is never valid.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

public class Tencent {
	private final QQToken qqToken;

	private Tencent(String appId) {
		qqToken = new QQToken(appId);
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public boolean isSessionValid() {
		return qqToken.isSessionValid();
	}

	public String getOpenId() {
		return qqToken.getOpenId();
	}

	public QQToken getQQToken() {
		return qqToken;
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		cancel(listener);
		return 0;
	}

	public int reAuth(Activity activity, String scope, IUiListener listener) {
		cancel(listener);
		return 0;
	}

	public void logout(Context context) {
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		cancel(listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		cancel(listener);
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	private static void cancel(IUiListener listener) {
		if (listener != null) {
			listener.onCancel();
		}
	}
}
