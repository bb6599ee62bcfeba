/*
 * Shows a long toast saying the address bean failed to parse. AddrDefaultLoader posts it to the UI
 * thread when Gson rejects the data object.
 */
package com.lanravo.hehua.MaMaMall.mine;

import android.content.Context;

import com.lanravo.hehua.utils.Toast;

/**
 * 解析数据异常的错误吐司
 * 
 */
class AddrDefaultParseErrorToast implements Runnable{
	private final Context context;
	final AddrDefaultLoader loader;

	AddrDefaultParseErrorToast(AddrDefaultLoader loader, Context context) {
		this.loader = loader;
		this.context = context;
	}

	@Override
	public void run() {
		Toast.makeText(context, "地址bean解析错误", Toast.LENGTH_LONG)
				.show();
	}
}
