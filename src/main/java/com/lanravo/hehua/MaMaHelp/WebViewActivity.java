/*
 * A web page screen. onCreate reads the title and URL from the intent through BaseLauncher, then
 * loads the URL after prepareUrl, which by default copies the login cookies for the page's host
 * into the WebView CookieManager. Each link the page follows goes through
 * shouldOverrideUrlLoading: links ending in apk go to an ACTION_VIEW intent, non-web schemes go to
 * processCustomUrl, and the rest load in the same WebView through prepareUrl again. The toolbar
 * and the back key walk the WebView history before finishing the screen. processCustomUrl and
 * addCookie2Url are static and take the Activity or Context as a parameter.
 */
package com.lanravo.hehua.MaMaHelp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.launcher.BaseLauncher;
import com.dalrolor.utils.HehuaUtils;
import com.lanravo.hehua.utils.Toast;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

/**
 * 网页：extras urlStr（地址）、title（标题）。
 * 本站的链接带上登录的cookie；不是网页的链接（自定义协议）交给能处理它的应用。
 */
public class WebViewActivity extends BaseActivity {

	protected WebView webView;
	private ProgressBar mProgressBar;
	private ImageView backIV;
	private ImageView webpage_back_iv;
	private ImageView webpage_forward_iv;
	private ImageView webpage_refresh_iv;
	private TextView titleNameTV;
	private TextView close_tv;
	private ImageView opermore_iv;
	private TextView cancel_web_tv;
	private RelativeLayout bottom_rl;
	private RelativeLayout bottom_cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lmall_web_view);
		initViews();
		String title = BaseLauncher.getTitle(getIntent());
		if (!TextUtils.isEmpty(title)) {
			titleNameTV.setText(title);
		}
		String url = BaseLauncher.getUrl(getIntent());
		// An empty URL leaves the page blank and shows a toast; the screen stays open.
		if (TextUtils.isEmpty(url)) {
			Toast.makeText(this, "网页地址为空", Toast.LENGTH_SHORT).show();
			return;
		}
		webView.loadUrl(prepareUrl(url));
	}

	/**
	 * 加载前处理地址：本站网页带上登录的cookie
	 */
	protected String prepareUrl(String url) {
		// Subclasses override this hook to change what gets loaded. It runs for the first load and
		// for each followed link.
		return addCookie2Url(this, url);
	}

	@Override
	protected void initViews() {
		webView = (WebView) findViewById(R.id.details_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				mProgressBar.setProgress(newProgress);
				// The bar is hidden only at full progress, e.g. 100 when its max is 100; any lower
				// value shows it again.
				if (newProgress == mProgressBar.getMax()) {
					mProgressBar.setVisibility(View.GONE);
				} else {
					mProgressBar.setVisibility(View.VISIBLE);
				}
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The check is by suffix only, so any URL whose last characters are apk, including
				// a query, leaves the WebView.
				if (!TextUtils.isEmpty(url) && url.endsWith("apk")) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
				if (processCustomUrl(WebViewActivity.this, url, null, false)) {
					return true;
				}
				// Loading manually and returning true sends every followed link through
				// prepareUrl, so cookies are set for each new host.
				view.loadUrl(prepareUrl(url));
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// 没有传标题时用网页的标题
				if (TextUtils.isEmpty(BaseLauncher.getTitle(getIntent()))) {
					String title = view.getTitle();
					if (!TextUtils.isEmpty(title)) {
						// Long titles are cut to 8 characters plus an ellipsis, e.g. a
						// 12-character title keeps its first 8.
						if (title.length() > 8) {
							title = title.substring(0, 8) + "...";
						}
						titleNameTV.setText(title);
					}
				}
			}
		});
		mProgressBar = (ProgressBar) findViewById(R.id.details_progressbar);
		backIV = (ImageView) findViewById(R.id.back_iv);
		backIV.setOnClickListener(this);
		webpage_back_iv = (ImageView) findViewById(R.id.webpage_back_iv);
		webpage_back_iv.setOnClickListener(this);
		webpage_forward_iv = (ImageView) findViewById(R.id.webpage_forward_iv);
		webpage_forward_iv.setOnClickListener(this);
		webpage_refresh_iv = (ImageView) findViewById(R.id.webpage_refresh_iv);
		webpage_refresh_iv.setOnClickListener(this);
		titleNameTV = (TextView) findViewById(R.id.title_name);
		HehuaUtils.setTextType(this, titleNameTV);
		close_tv = (TextView) findViewById(R.id.close_tv);
		close_tv.setOnClickListener(this);
		opermore_iv = (ImageView) findViewById(R.id.opermore_iv);
		opermore_iv.setOnClickListener(this);
		cancel_web_tv = (TextView) findViewById(R.id.cancel_web_tv);
		cancel_web_tv.setOnClickListener(this);
		bottom_cancel = (RelativeLayout) findViewById(R.id.bottom_cancel);
		bottom_rl = (RelativeLayout) findViewById(R.id.bottom_rl);
	}

	@Override
	public void onClick(View v) {
		if (v == backIV || v == webpage_back_iv) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
		} else if (v == webpage_forward_iv) {
			if (webView.canGoForward()) {
				webView.goForward();
			} else {
				Toast.makeText(this, "最后一页了！", Toast.LENGTH_SHORT).show();
			}
		} else if (v == webpage_refresh_iv || v == opermore_iv) {
			// The more button also just reloads the page.
			webView.reload();
		} else if (v == close_tv) {
			finish();
		} else if (v == cancel_web_tv) {
			// Hides both bottom bars.
			bottom_rl.setVisibility(View.GONE);
			bottom_cancel.setVisibility(View.GONE);
		} else {
			super.onClick(v);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the page history first; the default back handling runs only when there
		// is no history.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			// Releases the WebView before the activity finishes tearing down.
			webView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * 网页里的链接不是网页（http/https）时，由应用处理：交给能打开它的应用。
	 * @param activity 当前网页所在的界面
	 * @param url 链接
	 * @param from 来源（如"adcheckin"），随链接传给处理它的界面；可为null
	 * @param needLogin 为true时，未登录先打开登录页
	 * @return true表示链接已处理，网页不用再加载
	 */
	public static boolean processCustomUrl(Activity activity, String url, String from, boolean needLogin) {
		// Returns false for a missing activity or URL, so the caller loads the URL itself.
		if (activity == null || TextUtils.isEmpty(url)) {
			return false;
		}
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		// Returns false for schemes the WebView loads itself and for scheme-less URLs, leaving
		// them to the caller.
		if (scheme == null || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)
				|| "about".equalsIgnoreCase(scheme) || "javascript".equalsIgnoreCase(scheme)
				|| "file".equalsIgnoreCase(scheme)) {
			return false;
		}
		// When the user is not logged in, the login screen opens instead and the link counts as
		// handled; the original link is dropped.
		if (needLogin && !Login.getLoginSuccess(activity)) {
			activity.startActivity(new Intent(activity, LoginActivity.class));
			return true;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		if (from != null) {
			intent.putExtra("from", from);
		}
		// When no app can open the link, a toast is shown, yet true is still returned so the page
		// does not try to load it.
		if (intent.resolveActivity(activity.getPackageManager()) == null) {
			Toast.makeText(activity, "无法打开该链接", Toast.LENGTH_SHORT).show();
			return true;
		}
		activity.startActivity(intent);
		return true;
	}

	/**
	 * 把登录的cookie交给网页：写进WebView的CookieManager，网页请求时带上。返回要加载的地址。
	 */
	public static String addCookie2Url(Context context, String url) {
		// Cookies are written only for a logged-in user and a non-empty URL. The URL itself is
		// always returned unchanged.
		if (context == null || TextUtils.isEmpty(url) || !Login.getLoginSuccess(context)) {
			return url;
		}
		CookieStore cookieStore = Login.getCookie(context);
		if (cookieStore == null) {
			return url;
		}
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		for (Cookie cookie : cookieStore.getCookies()) {
			String domain = cookie.getDomain();
			String host = Uri.parse(url).getHost();
			// 只给同一站点的网页
			if (domain != null && host != null && !host.endsWith(domain.startsWith(".") ? domain.substring(1) : domain)) {
				// The domain matches by suffix once any leading dot is removed: cookie domain
				// .example.com matches both m.example.com and example.com. A null domain or null
				// host skips the check.
				continue;
			}
			// Each cookie is written as name=value with its domain and path /, so it applies to
			// every path on that host.
			cookieManager.setCookie(url, cookie.getName() + "=" + cookie.getValue()
					+ (domain != null ? "; domain=" + domain : "") + "; path=/");
		}
		// Writes the accepted cookies to persistent storage.
		cookieManager.flush();
		return url;
	}
}
