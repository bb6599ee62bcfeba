/*
 * Handles payment callbacks. The IWXAPI built in onCreate parses each delivered intent. onResp
 * maps the error code to a "type" extra, broadcasts it and finishes. A request just finishes.
 */
package com.dalrolor.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanravo.hehua.MaMaHelp.utils.Constant;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付回调页：把支付结果广播给支付页（android.intent.action.WXPayAction，type = ok / cancel / failed），然后关闭
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This activity is created with the pay app id from Constant, not the login app id.
		api = WXAPIFactory.createWXAPI(this, Constant.getWXPay_App_ID(), true);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// Every response leads to a broadcast, whatever its kind.
		Intent intent = new Intent("android.intent.action.WXPayAction");
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			intent.putExtra("type", "ok");
		} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
			intent.putExtra("type", "cancel");
		} else {
			// Any other error code, including unknown ones, is reported as "failed".
			intent.putExtra("type", "failed");
		}
		sendBroadcast(intent);
		finish();
	}
}
