/*
 * Handles WeChat SDK callbacks. onCreate and onNewIntent pass the delivered intent to the IWXAPI,
 * which calls onReq or onResp. A successful SendAuth response is broadcast within this app's
 * package with its code. Every request or response then finishes the activity.
 */
package com.dalrolor.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanravo.hehua.MaMaHelp.manager.login.TencentMMLogin;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信回调页：授权成功后把 code 广播给 LoginActivity（android.intent.action.WXLoginAction），然后关闭
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, TencentMMLogin.WX_APP_ID, false);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() in step with the intent being handled.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// Failed, cancelled or non-login responses send no broadcast, and the activity still
		// closes.
		if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
			Intent intent = new Intent("android.intent.action.WXLoginAction");
			// Restricts delivery to receivers inside this app.
			intent.setPackage(getPackageName());
			intent.putExtra("code", ((SendAuth.Resp) resp).code);
			sendBroadcast(intent);
		}
		finish();
	}
}
