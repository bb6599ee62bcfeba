/*
 * Tests the coupons list against the shared server. Each test seeds or removes coupon rows through
 * OrdersRows, then logs in through OrdersFixture. The login is made either from the mine tab or
 * with a bare activity before the list is opened directly. The checks read the list's texts, the
 * latest toast and the server's rows. One test sets the connectivity shadow's active network to
 * null and back, to drive the offline view and its retry.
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
import android.widget.EditText;

import com.dalrolor.AppDriver;
import com.dalrolor.OrdersFixture;
import com.dalrolor.R;
import com.dalrolor.ServerTestRunner;
import com.lanravo.hehua.MaMaHelp.BaseActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.OrdersRows;

/** My coupons from the mine tab, and exchanging a code for a coupon. */
@RunWith(ServerTestRunner.class)
public class CouponsListActivityTest {

	@Test
	public void myCouponsFromTheMineTabListTheUsersCoupons() throws Exception {
		// Gives the user coupon 1 whatever earlier tests left, so the list has the expected row.
		OrdersRows.addCoupon("1");
		Activity main = OrdersFixture.mineTabLoggedIn();
		main.findViewById(R.id.my_coupons).performClick();
		Activity coupons = AppDriver.follow(main);
		assertTrue(coupons instanceof CouponsListActivity);
		List<String> texts = AppDriver.texts(coupons);
		assertTrue(texts.toString(), texts.contains("满 50 减 10"));
		assertTrue(texts.contains("￥10"));
	}

	@Test
	public void couponsOpenedOfflineShowWhenRetriedOnline() throws Exception {
		OrdersRows.addCoupon("1");
		OrdersFixture.logIn();
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is kept so that it can be restored before the retry; setting
		// null leaves the app with no active network.
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Activity coupons = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), CouponsListActivity.class));
		assertTrue(AppDriver.texts(coupons).contains("网络不给力"));
		// The offline path must show the offline text without leaving the loading dialog open.
		assertFalse(((BaseActivity) coupons).loadingDialog.isShowing());

		shadowOf(connectivity).setActiveNetworkInfo(online);
		// The retry view is found by its label, because that is the only way this test reaches it.
		OrdersFixture.withText(coupons, "点击重试").performClick();
		AppDriver.settle(1500);
		List<String> texts = AppDriver.texts(coupons);
		assertTrue(texts.toString(), texts.contains("满 50 减 10"));
		assertFalse(texts.contains("网络不给力"));
	}

	@Test
	public void anExchangedCodeAddsItsCoupon() throws Exception {
		// Clearing coupon 2 first means the coupon listed afterwards can only have come from this
		// exchange.
		OrdersRows.removeCoupons("2");
		OrdersFixture.logIn();
		Activity coupons = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), CouponsListActivity.class));
		((EditText) coupons.findViewById(R.id.et_exchange)).setText("hehua20");
		coupons.findViewById(R.id.tv_exchange).performClick();
		AppDriver.settle(1500);
		assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
		// String.valueOf lets the count be compared as text, whatever number type count returns.
		assertEquals("1", String.valueOf(OrdersRows.count("coupon_codes", "coupon_id", "2")));
		assertTrue(AppDriver.texts(coupons).toString(), AppDriver.texts(coupons).contains("满 100 减 20"));
		// After a successful exchange, the input field must be emptied.
		assertEquals("", ((EditText) coupons.findViewById(R.id.et_exchange)).getText().toString());
	}

	@Test
	public void anUnknownOrExpiredCodeIsRefused() throws Exception {
		OrdersFixture.logIn();
		Activity coupons = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), CouponsListActivity.class));
		((EditText) coupons.findViewById(R.id.et_exchange)).setText("NOSUCH");
		coupons.findViewById(R.id.tv_exchange).performClick();
		// Each settle lets the server's reply post back before the latest toast is read; an
		// unknown code and an expired code must each give their own message.
		AppDriver.settle(1000);
		assertEquals("兑换码不存在", ShadowToast.getTextOfLatestToast());
		((EditText) coupons.findViewById(R.id.et_exchange)).setText("OLD5");
		coupons.findViewById(R.id.tv_exchange).performClick();
		AppDriver.settle(1000);
		assertEquals("兑换码已过期", ShadowToast.getTextOfLatestToast());
	}
}
