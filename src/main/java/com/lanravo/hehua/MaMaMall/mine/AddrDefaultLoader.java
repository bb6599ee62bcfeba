/*
 * Fetches the user's default address off the UI thread. It checks the network, requests the
 * address detail and reads the JSON reply. When ret is "0", Gson turns the data object into an
 * AddresBean, which is stored through Login.setDefaultAddr, and a GET_DEFAULT_ADDR_OK broadcast
 * tells UserInfoActivity's receiver to refresh its adapter. Toasts for no network or a parse
 * failure go back to the UI thread through the two companion Runnables.
 */
package com.lanravo.hehua.MaMaMall.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dalrolor.bean.cart.AddresBean;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.manager.RespMallNetManager;
import com.lanravo.hehua.MaMaHelp.utils.Tools;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异步加载默认地址
 */
class AddrDefaultLoader implements Runnable {
	
	/**
	 * Must be an Activity, because run casts it to Activity both for runOnUiThread and for the
	 * getAddrDetail call.
	 */
	private final Context context;

	AddrDefaultLoader(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		// 检查网络
		if (!Tools.isNetworkAvailable(context)) {
			((Activity)context).runOnUiThread(new AddrDefaultNoNetworkToast(this, context));
			return;
		}

		String strResult;
		try {
			strResult = RespMallNetManager.getAddrDetail((Activity) context, null);
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(strResult);
			} catch (JSONException e2) {
				// An unparseable reply ends the task silently, with no toast and no broadcast.
				return;
			}

			String ret = jsonObject.getString("ret");
			String msg = jsonObject.getString("msg");

			if (ret.equalsIgnoreCase("0")) {
				try {
					JSONObject data = jsonObject.getJSONObject("data");
					// 解析详细地址数据
					String dataString = data.toString();
					Gson gson = new Gson();
					// The bean is saved in Login before the broadcast is sent, because the
					// receiver reads the address back from Login rather than from the intent.
					AddresBean addr = gson.fromJson(dataString,
							AddresBean.class);
					// 保存在本地
					Login.setDefaultAddr(addr);
					// 发送通知
					Intent intent = new Intent();
					intent.setAction(UserInfoActivity.GET_DEFAULT_ADDR_OK);
					context.sendBroadcast(intent);
				} catch (JsonSyntaxException e) {
					((Activity)context).runOnUiThread(new AddrDefaultParseErrorToast(this, this.context));
					return;
				}

			}
		} catch (ConnectTimeoutException e) {
			// Timeouts and any other failure, such as a missing ret or msg field, are only logged
			// and no toast is shown.
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
