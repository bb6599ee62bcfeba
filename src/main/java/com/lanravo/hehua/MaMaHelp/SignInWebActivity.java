/*
 * Shows a check-in web page in a WebView. onCreate records whether the caller was MallMineFragment
 * and then calls getViewId, which builds the check-in URL from the login cookie named t_skey, the
 * app version and the device id, and loads it. A WebViewClient intercepts every navigation: apk
 * links go to the system, custom URLs go to WebViewActivity.processCustomUrl, and all others are
 * reloaded in place with cookies appended. The toolbar buttons and the back key move through the
 * WebView history or close the screen, and onDestroy destroys the WebView and strips the view
 * tree.
 */
package com.lanravo.hehua.MaMaHelp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.MaMaMall.mine.MallMineFragment;
import com.lanravo.hehua.utils.Toast;

public class SignInWebActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Intent extra key whose value is the launching activity's simple class name; onCreate
	 * compares it with MallMineFragment's simple name.
	 */
	public final static String EXTRA_FROM_ACTIVITY = "from_activity";

	private WebView webView;
	private ProgressBar mProgressBar;
	private String type;
	
	/**
	 * A null activity makes this a no-op; otherwise the intent carries the caller's simple class
	 * name, which is what sets isFromMore.
	 */
	public static void goSignInWebActivity(Activity fromActivity) {
		if (fromActivity != null) {
			Intent i = new Intent(fromActivity, SignInWebActivity.class);
			i.putExtra(EXTRA_FROM_ACTIVITY,fromActivity.getClass().getSimpleName());
			fromActivity.startActivity(i);
		}
	}
	private ImageView backIV;
	private ImageView webpage_back_iv;
	private ImageView webpage_forward_iv;
	private ImageView webpage_refresh_iv;
	private TextView titleNameTV;
	private TextView close_tv;
	private ImageView opermore_iv;
	private boolean isFromMore = false;//从更多点击进来
	private TextView cancel_web_tv;
	private RelativeLayout bottom_rl;
	private RelativeLayout bottom_cancel;
	private String brand_name;
	private String jump_url;

	@Override
	protected void initViews() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lmall_web_view);
		Intent i = getIntent();
		if (i != null) {
			String from = i.getStringExtra(EXTRA_FROM_ACTIVITY);
			// An absent extra gives false here, because equals(null) is false.
			isFromMore = MallMineFragment.class.getSimpleName().equals(from);
		}
		getViewId();
	}

	/**
	 * Must run after setContentView, since every lookup reads the lmall_web_view layout.
	 * titleNameTV is looked up after loadUrl, but onPageFinished runs later on the UI thread, once
	 * this method has returned.
	 */
	public void getViewId() {
		webView = (WebView) findViewById(R.id.details_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Scripts in the page see JavaScriptinterface under the name "android".
		webView.addJavascriptInterface(new JavaScriptinterface(this), "android");
		webView.setWebChromeClient(new ChromeClient());
		webView.clearCache(true);

		mProgressBar = (ProgressBar) findViewById(R.id.details_progressbar);

		// Any exception while building the URL or installing the client is only printed. The
		// button wiring below still runs, but the page may then not be loaded.
		try {
				String t_skey = "";
				// If several cookies are named t_skey, the last one wins; with none, the parameter
				// is sent empty.
				for (int i=0;i<Login.getCookie(getApplicationContext()).getCookies().size();i++){
					String cookie_name = Login.getCookie(getApplicationContext()).getCookies().get(i).getName();
					if ("t_skey".equals(cookie_name)){
						t_skey =  Login.getCookie(getApplicationContext()).getCookies().get(i).getValue();
					}
				}
				String timestamp = System.currentTimeMillis() + "";
				String device_id = Tools.getIMEI(this);

				String address = "http://m.signin.example/checkin?"+"t_skey="+t_skey+"&client_flag=lotus&os=android&client_ver="+
						Tools.getAppVersionName(this)+"&device_id="+device_id +"&b=1";

				// The built address is passed through addCookie2Url before the first load, just as
				// intercepted links are below.
				address = WebViewActivity.addCookie2Url(this, address);
				webView.loadUrl(address);
				WebViewClient webViewClient = new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						boolean ret = false;
						if (!TextUtils.isEmpty(url) && url.endsWith("apk")) {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(intent);
						} else {

							if (WebViewActivity.processCustomUrl(SignInWebActivity.this, url,"adcheckin",true)) {
								// 由交互类处理业务逻辑
								return true;
							}
							else {
								url = WebViewActivity.addCookie2Url(SignInWebActivity.this, url);
								view.loadUrl(url);
								return true;
							}
						}
						ret = true;
						return ret;
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						String title = view.getTitle();

						if (!TextUtils.isEmpty(title)){
							// Long titles are cut to 8 characters plus "...": a 12-character title
							// shows its first 8 and then "...". An empty title leaves the previous
							// text.
							if (!TextUtils.isEmpty(title) && title.length() > 8)
								title = title.substring(0, 8) + "...";
							titleNameTV.setText(title);
						}

						super.onPageFinished(view, url);
					}
				};
				webView.setWebViewClient(webViewClient);

		} catch (Exception e) {

			e.printStackTrace();
		}
		backIV = (ImageView) findViewById(R.id.back_iv);
		backIV.setOnClickListener(this);
		webpage_back_iv = (ImageView) findViewById(R.id.webpage_back_iv);
		webpage_back_iv.setOnClickListener(this);
		webpage_forward_iv = (ImageView) findViewById(R.id.webpage_forward_iv);
		webpage_forward_iv.setOnClickListener(this);
		webpage_refresh_iv = (ImageView) findViewById(R.id.webpage_refresh_iv);
		webpage_refresh_iv.setOnClickListener(this);
		titleNameTV = (TextView) findViewById(R.id.title_name);
		close_tv = (TextView) findViewById(R.id.close_tv);
		close_tv.setOnClickListener(this);
		opermore_iv = (ImageView) findViewById(R.id.opermore_iv);
		opermore_iv.setOnClickListener(this);
		cancel_web_tv = (TextView) findViewById(R.id.cancel_web_tv);
		cancel_web_tv.setOnClickListener(this);
		bottom_cancel = (RelativeLayout) findViewById(R.id.bottom_cancel);
		bottom_rl = (RelativeLayout) findViewById(R.id.bottom_rl);
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When type equals "微信", back always finishes. Otherwise it steps back in the history and
		// finishes only when there is none, returning false in that case. Other keys go to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if("微信".equals(type)){
				finish();
			}else {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
					return false;
				}
			}
		}else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		// The title-bar back icon and the bottom back icon behave identically.
		if (v == backIV) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else
				finish();
		} else if (v==webpage_back_iv){
			if (webView.canGoBack()) {
				webView.goBack();
			} else
				finish();
		}else if (v == webpage_forward_iv) {
			if (webView.canGoForward()) {
				webView.goForward();
			} else {
				Toast.makeText(this, "最后一页了！", Toast.LENGTH_SHORT).show();
			}
		}else if (v==webpage_refresh_iv){
			webView.reload();
		}else if (v==close_tv){
			finish();
		}else if (v == opermore_iv) {
			// The more-options icon only reloads the page, the same as refresh.
			webView.reload();

		}else if (v==cancel_web_tv){
			// Hides both bottom bars; nothing here shows them again.
			bottom_rl.setVisibility(View.GONE);
			bottom_cancel.setVisibility(View.GONE);
		} else {
			// Any other clicked view falls through to BaseActivity.onClick.
			super.onClick(v);
		}

	}


	class ChromeClient extends WebChromeClient {

		@Override
		public void onShowCustomView(View view,
				CustomViewCallback callback) {
			super.onShowCustomView(view, callback);
			Log.e("tag", "on Show Custom View >>>>>webView");
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			mProgressBar.setProgress(newProgress);
			// The bar hides once progress reaches its maximum (for example 100 of 100) and
			// reappears on any lower value.
			if (newProgress == mProgressBar.getMax())
				mProgressBar.setVisibility(View.GONE);
			else
				mProgressBar.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is destroyed first, then the root layout R.id.rl is stripped.
		if (webView != null) {
			webView.destroy();
		}
		unbindDrawables(findViewById(R.id.rl));
	}

	/**
	 * Depth-first: clears this view's background callback, recurses into each child, then empties
	 * the group. Exceptions raised during the recursion are ignored.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		try {
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				((ViewGroup) view).removeAllViews();
			}
		} catch (Exception e) {


		}
	}




	/**
	 * JavaScript bridge holding the activity; jump ignores its argument.
	 */
	public class JavaScriptinterface {

		private Activity mContext;

		public JavaScriptinterface(Activity context) {
			mContext = context;
		}

		public void jump(String value) {

		}

	}

}
