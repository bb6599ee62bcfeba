/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which no registry serves; the client it
 * makes sees no WeChat app on the device: isWXAppInstalled is false, sendReq sends nothing
 * (nothing is shared, paid or signed in), and an entry screen that handles an intent hears that
 * the user cancelled.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return false;
			}

			@Override
			public void unregisterApp() {
			}

			@Override
			public boolean isWXAppInstalled() {
				return false;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				return false;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				BaseResp resp = new BaseResp();
				resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
				handler.onResp(resp);
				return true;
			}
		};
	}
}
