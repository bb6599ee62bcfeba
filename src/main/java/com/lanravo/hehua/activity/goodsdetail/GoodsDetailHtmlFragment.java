package com.lanravo.hehua.activity.goodsdetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.lanravo.hehua.MaMaMall.BaseFragment;

/**
 * Shows one HTML page of a goods detail (for example the delivery notes). The serializable is
 * String[]{title, html}; html is either a page address or the markup itself.
 */
public class GoodsDetailHtmlFragment extends BaseFragment {

	private WebView webView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		String[] page = (String[]) getSerializable();
		String html = page != null && page.length > 1 ? page[1] : null;

		webView = new WebView(getActivity());
		webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		if (html != null && URLUtil.isNetworkUrl(html)) {
			webView.loadUrl(html);
		} else {
			webView.loadDataWithBaseURL(null, html == null ? "" : html, "text/html", "utf-8", null);
		}
		// BaseFragment.onViewCreated gives the root view a touch listener that eats every touch,
		// so the web view sits inside a plain root.
		FrameLayout root = new FrameLayout(getActivity());
		root.addView(webView);
		return root;
	}

	public WebView getWebView() {
		return webView;
	}
}
