/*
 * Shows the short network-unavailable toast for AddrDefaultLoader. The loader posts it with
 * runOnUiThread because the loader itself runs on a worker thread.
 */
package com.lanravo.hehua.MaMaMall.mine;

import android.content.Context;

import com.dalrolor.R;
import com.lanravo.hehua.utils.Toast;

/**
 * 默认地址：网络不可用的提示
 */
class AddrDefaultNoNetworkToast implements Runnable {
	private final Context context;
	final AddrDefaultLoader loader;

	AddrDefaultNoNetworkToast(AddrDefaultLoader loader, Context context) {
		this.loader = loader;
		this.context = context;
	}

	@Override
	public void run() {
		Toast.makeText(context,
				context.getResources().getString(R.string.network_no_available), Toast.LENGTH_SHORT).show();
	}
}
