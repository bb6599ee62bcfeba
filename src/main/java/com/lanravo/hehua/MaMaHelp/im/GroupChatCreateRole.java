/*
 * Shows the group creation rules page from a fixed address in a WebView, with a back button that
 * closes the screen.
 */
package com.lanravo.hehua.MaMaHelp.im;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.dalrolor.R;
import com.lanravo.hehua.MaMaHelp.BaseActivity;

/**
 * 建群规则页面
 */
public class GroupChatCreateRole extends BaseActivity {

	String url = "http://rules.example/qun/index.html";
	private WebView wb;
	private View backbtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupchat_create_role);
		initViews();
		// Wide viewport with overview mode fits the page to the screen width, and zoom is allowed.
		// gbk is the default text encoding, used when the page declares none.
		WebSettings settings = wb.getSettings();
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setDefaultTextEncodingName("gbk");
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		// initViews must run before this, since wb is unset until then.
		wb.loadUrl(url);
	}
	
	@Override
	protected void initViews() {
		wb = (WebView) findViewById(R.id.web_view);
		backbtn = (Button) findViewById(R.id.back);
		backbtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == backbtn) {
			finish();
		}

	}


}
