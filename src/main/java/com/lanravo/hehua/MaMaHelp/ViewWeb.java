/*
 * Displays a page whose "title" and "url" come from intent extras, loading the URL with cookies
 * appended. Link handling follows the sign-in screen: apk links go to the system, custom URLs to
 * WebViewActivity.processCustomUrl, and all others reload in place with cookies appended. The back
 * button closes the activity.
 */
package com.lanravo.hehua.MaMaHelp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.dalrolor.R;

public class ViewWeb extends BaseActivity implements View.OnClickListener {

	private Button back;
	private TextView title_tv;
	private WebView wv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lmall_view_web);
		title_tv = (TextView) findViewById(R.id.title);
		wv = (WebView) findViewById(R.id.wv);
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		
		WebSettings settings;
		settings = wv.getSettings();
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		// GBK is used only for pages that declare no charset of their own.
		settings.setDefaultTextEncodingName("gbk");
		settings.setJavaScriptEnabled(true);
		
		WebViewClient webViewClient = new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean ret = false;
				if (!TextUtils.isEmpty(url) && url.endsWith("apk")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				} else {
					if (WebViewActivity.processCustomUrl(ViewWeb.this, url,null,false)) {
						// 由交互类处理业务逻辑
						return true;
					}
					else {
						url = WebViewActivity.addCookie2Url(ViewWeb.this, url);
						view.loadUrl(url);
						return true;
					}
				}
				ret = true;
				return ret;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		};
		wv.setWebViewClient(webViewClient);
		
		Intent intent = this.getIntent();
		// The title and URL are taken as supplied by the caller; the URL gets cookies appended
		// before loading.
		if (intent != null) {
			String title = intent.getStringExtra("title");
			String url = intent.getStringExtra("url");
			title_tv.setText(title);
			
			url = WebViewActivity.addCookie2Url(this, url);
			wv.loadUrl(url);
		}
	}

	@Override
	protected void initViews() {

	}

	@Override
	public void onClick(View v) {
		if (v == back) 
			finish();
	}

}
