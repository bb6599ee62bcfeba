/*
 * Copies jump_url into the BaseLauncher.URL extra of its own intent before
 * WebViewActivity.onCreate runs. The parent then finds the address under the key it reads.
 */
package com.lanravo.hehua.MaMaHelp.im;

import android.os.Bundle;

import com.dalrolor.launcher.BaseLauncher;
import com.lanravo.hehua.MaMaHelp.WebViewActivity;

/**
 * 聊天里团购卡片打开的网页：extra jump_url。交给 WebViewActivity 显示（带登录 cookie，标题取网页的）。
 */
public class GrouponWebActivity extends WebViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra(BaseLauncher.URL, getIntent().getStringExtra("jump_url"));
		super.onCreate(savedInstanceState);
	}
}
