/*
 * Drives the coupon list that appears while an order is confirmed from the cart, run against the
 * stub server. Each test resets the cart and coupon rows through OrdersRows and adds one cart
 * line. It then opens the screen with openFor, which logs in first and sends the cart line id in
 * the goods_id extra with rf set to "cart". Coupons offered are judged only by the labels that
 * AppDriver.texts collects from the screen.
 */
package com.dalrolor.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dalrolor.AppDriver;
import com.dalrolor.OrdersFixture;
import com.dalrolor.R;
import com.dalrolor.ServerTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubserver.OrdersRows;

/** The coupons for an order being confirmed from the cart (MallLauncher.intent2OrderCouponsListActivity): only usable ones, and redeeming a code there. */
@RunWith(ServerTestRunner.class)
public class OrderCouponsListActivityTest {

	/**
	 * The extras copy a cart checkout: sku is empty, the quantity is the string "1", and goods_id
	 * carries the cart line id, not a goods id.
	 */
	private static Activity openFor(int cartId) {
		OrdersFixture.logIn();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderCouponsListActivity.class);
		intent.putExtra("rf", "cart");
		intent.putExtra("goods_id", String.valueOf(cartId));
		intent.putExtra("sku", "");
		intent.putExtra("number", "1");
		return AppDriver.open(intent);
	}

	@Test
	public void aRedeemedCodeIsOfferedForTheOrder() throws Exception {
		OrdersRows.clearCart();
		int cart = OrdersRows.addCartLine(1, 2, true);
		OrdersRows.useAllCoupons();
		OrdersRows.removeCoupons("2");
		Activity coupons = openFor(cart);
		// The label must be missing before redeeming, so the later check proves the code added it.
		assertFalse(AppDriver.texts(coupons).contains("满 100 减 20"));
		((EditText) coupons.findViewById(R.id.et_exchange)).setText("HEHUA20");
		coupons.findViewById(R.id.tv_exchange).performClick();
		// Waits for the redeem request and the reloaded list before the texts are read again, and
		// the collected texts go into the failure message.
		AppDriver.settle(1500);
		assertTrue(AppDriver.texts(coupons).toString(), AppDriver.texts(coupons).contains("满 100 减 20"));
	}

	@Test
	public void aCouponAboveTheOrdersAmountIsNotOffered() throws Exception {
		OrdersRows.clearCart();
		int cart = OrdersRows.addCartLine(2, 1, true);
		OrdersRows.useAllCoupons();
		OrdersRows.addCoupon("1");
		Activity coupons = openFor(cart);
		// The label is expected to be missing even though a coupon was just added for this user,
		// so the screen must be filtering it out for this cart line.
		assertFalse(AppDriver.texts(coupons).toString(), AppDriver.texts(coupons).contains("满 50 减 10"));
	}
}
