/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which no registry serves; only the calls
 * the app makes.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
	boolean registerApp(String appId);

	void unregisterApp();

	boolean isWXAppInstalled();

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
