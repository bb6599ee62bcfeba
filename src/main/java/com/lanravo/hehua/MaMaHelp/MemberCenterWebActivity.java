/*
 * Shows a member-level web page in a WebView, with a progress bar and buttons for back and reload.
 * initViews builds the page URL from the t_skey cookie value, the app version and the device id.
 * It passes that URL through WebViewActivity.addCookie2Url and loads it, then installs a
 * WebViewClient that keeps later navigation inside the WebView. Links ending in "apk" go to the
 * system, custom links go first to WebViewActivity.processCustomUrl, and cookies are added only
 * for links on the first page's host. The back key and the back button both step back through
 * WebView history before closing the activity.
 */
package com.lanravo.hehua.MaMaHelp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dalrolor.R;
import com.lanravo.hehua.MaMaHelp.utils.Tools;

public class MemberCenterWebActivity extends BaseActivity implements View.OnClickListener{
	private WebView webView;
	private ImageView backIV;
	private ImageView opermore_iv;
	private ProgressBar mProgressBar;
	
	
	private String levelUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lmall_member_center_web);
		getIntent();
		
		initViews();
	}
	@Override
	protected void initViews() {
		webView = (WebView)findViewById(R.id.details_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Exposes JavaScriptinterface to page scripts under the name "android"; jump is declared
		// with an empty body.
		webView.addJavascriptInterface(new JavaScriptinterface(this), "android");
		webView.setWebChromeClient(new ChromeClient());
		webView.clearCache(true);
		
		mProgressBar = (ProgressBar)findViewById(R.id.details_progressbar);
		try {
			String t_skey = "";
			// Scans every stored cookie; if several are named t_skey the last one wins, and if
			// none is, t_skey stays empty in the query.
			for ( int i=0 ; i < Login.getCookie(getApplicationContext()).getCookies().size(); i++) { 
			   String name = Login.getCookie(getApplicationContext()).getCookies().get(i).getName();   
			   if("t_skey".equals(name)){
			  t_skey = Login.getCookie(getApplicationContext()).getCookies().get(i).getValue();
			   }
			}
			String b = System.currentTimeMillis() + "";
			String imei = Tools.getIMEI(this);
			String levelUrl = "";
			levelUrl = "http://mall.example/user/level?t_skey=" + t_skey + "&client_flag=lotus&os=android&client_ver=" + Tools.getAppVersionName(this) + "&device_id=" + imei + "&b=1";
			// The host is taken before cookies are appended, and the client below compares each
			// later link's host against it.
			final String levelHost = Uri.parse(levelUrl).getHost();
			levelUrl = WebViewActivity.addCookie2Url(this, levelUrl);
			webView.loadUrl(levelUrl);
			
	        WebViewClient wbClient = new WebViewClient() {
		        	@Override
		        	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		        		// The emptiness check runs before endsWith, so a null url never reaches
		        		// it; an apk link opens through an ACTION_VIEW intent and the WebView does
		        		// not load it.
		        		if(!TextUtils.isEmpty(url) && url.endsWith("apk")){
		        			Intent intent = new Intent(
										"android.intent.action.VIEW",
										Uri.parse(url));
								startActivity(intent);
		        		}else{
		        			// A true result means processCustomUrl has already handled the link,
		        			// so the WebView does nothing more with it.
		        			if (WebViewActivity.processCustomUrl(MemberCenterWebActivity.this, url ,"adcheckin", true)){
		        				return true;
		        			}
		        			String host = Uri.parse(url).getHost();
		        			// The host is compared ignoring case; a link whose URI has no host
		        			// skips the cookie step but is still loaded.
		        			if (host != null && host.equalsIgnoreCase(levelHost)) {
		        				url = WebViewActivity.addCookie2Url(MemberCenterWebActivity.this, url);
		        			}
		        			view.loadUrl(url);
		        		}
		                // Returns true on both branches because the code has either loaded the url
		                // itself or passed it on, so the WebView must not also load the original.
		                return true;
		        	}
		        @Override
		        public void onPageFinished(WebView view, String url) {
		         	String pageTitle = view.getTitle();
		             super.onPageFinished(view, url);
		         }
	         };
	         webView.setWebViewClient(wbClient);
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		backIV = (ImageView)findViewById(R.id.back_iv);
		backIV.setOnClickListener(this);
		opermore_iv = (ImageView)findViewById(R.id.opermore_iv);
		opermore_iv.setOnClickListener(this);
	}
	/**
	 * 执行页面中按钮操作的接口
	 */
	public class JavaScriptinterface {

		private Activity mContext;

		public JavaScriptinterface(Activity c) {
			mContext = c;
		}

		public void jump(String btn_status) {
		}
	}
	
	class ChromeClient extends WebChromeClient {
		
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			super.onShowCustomView(view, callback);
		}

		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			mProgressBar.setProgress(newProgress);
			// WebView reports progress from 0 to 100, so the bar hides once it reaches its maximum
			// and reappears on the next load.
			if (newProgress == mProgressBar.getMax()) {
				mProgressBar.setVisibility(View.GONE);
			} else {
				mProgressBar.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first pops WebView history and only finishes the activity when there is nothing
		// left to go back to.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(webView.canGoBack()){
				webView.goBack();
				return true;
			}
			finish();
		}
		return false;
	}
	@Override
	public void onClick(View v) {
		if(v == backIV){
			if(webView.canGoBack()){
				webView.goBack();
				return;
			}
			finish();
		}else if(v == opermore_iv){
			webView.reload();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(webView != null){
			webView.destroy();
		}
	}
}
