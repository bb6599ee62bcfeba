/*
 * Opens the waterfall-of-goods article page with recommendid "2" and checks it against the stub
 * server. One test reads the title, intro, goods name and price, then clicks an item and checks
 * the goods-detail intent. The other test removes the network through the ConnectivityManager
 * shadow and expects the error page. It then restores the saved network info and taps retry.
 */
package com.dalrolor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;

import com.dalrolor.AppDriver;
import com.dalrolor.R;
import com.dalrolor.ServerTestRunner;
import com.dalrolor.launcher.MallLauncher;
import com.lanravo.hehua.activity.goodsdetail.GroupGoodsDetailActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** A recommended article shown as an in-app waterfall of goods (show_type 2). */
@RunWith(ServerTestRunner.class)
public class RecommendInternalPageActivityTest {

	@Test
	public void showsTheArticleGoodsAndOpensOne() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommendInternalPageActivity.class);
		intent.putExtra("recommendid", "2");
		Activity page = AppDriver.open(intent);
		List<String> texts = AppDriver.texts(page);
		assertTrue(texts.contains("辅食添加指南"));
		assertTrue(texts.contains("从米粉开始，循序渐进。"));
		assertTrue(texts.contains("宝宝第一口米粉"));
		assertTrue(texts.contains("￥45.00"));

		// findViewById returns the first view with this id, so the first waterfall item is clicked
		// and group id 2 is expected in the intent.
		page.findViewById(R.id.layout_waterfall_item).performClick();
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(GroupGoodsDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra(MallLauncher.GROUP_GEEK_ID, -1));
	}

	@Test
	public void withoutNetworkItShowsTheErrorPageAndARetryOnlineShowsTheArticle() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network info is saved so it can be put back after the offline load, while
		// null makes the page see no network.
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommendInternalPageActivity.class);
		intent.putExtra("recommendid", "2");
		Activity page = AppDriver.open(intent);
		assertTrue(AppDriver.texts(page).toString(), AppDriver.texts(page).contains("网络不给力"));
		shadowOf(connectivity).setActiveNetworkInfo(online);
		ViewGroup error = (ViewGroup) page.findViewById(R.id.error_page_ll);
		// Retry is taken as the last child of the error layout, so reordering that layout's
		// children would break this lookup.
		error.getChildAt(error.getChildCount() - 1).performClick(); // 点击重试
		AppDriver.settle(1500);
		assertTrue(AppDriver.texts(page).toString(), AppDriver.texts(page).contains("宝宝第一口米粉"));
		assertFalse(AppDriver.texts(page).contains("网络不给力"));
	}
}
