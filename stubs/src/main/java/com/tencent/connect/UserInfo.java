/*
 * Stand-in for the Tencent QQ open SDK (com.tencent.tauth / com.tencent.connect), which no
 * registry serves; with no QQ session there is no user info to fetch: the listener hears onCancel.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

public class UserInfo {
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(IUiListener listener) {
		if (listener != null) {
			listener.onCancel();
		}
	}
}
