/*
 * Reuses WebViewActivity but loads each URL unchanged, skipping the login cookie step.
 */
package com.lanravo.hehua.MaMaHelp;

/**
 * 外部商城的网页（购物车、订单提示里的链接，种草里的其它商品地址）。
 * 和WebViewActivity一样，只是不把本站登录的cookie交给外部网站。
 */
public class TmallWebViewActivity extends WebViewActivity {

	@Override
	protected String prepareUrl(String url) {
		return url;
	}
}
