/*
 * Opens the pay-result screen as a failed payment for a freshly added unpaid order and checks both
 * ways onward. One is back to that order's detail, carrying the same order_sn. The other is a
 * different pay method, which ends on the order list with the order still unpaid.
 */
package com.lanravo.hehua.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dalrolor.AppDriver;
import com.dalrolor.OrdersFixture;
import com.dalrolor.R;
import com.dalrolor.ServerTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubserver.OrdersRows;

/** The pay result screen after a failed payment (MallLauncher.intentPayFailActivity): back to the order, or pay otherwise. */
@RunWith(ServerTestRunner.class)
public class PayResultActivityTest {

	private static Activity openFailed(String sn) {
		OrdersFixture.logIn();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayResultActivity.class);
		intent.putExtra("_id", 885);
		intent.putExtra("order_sn", sn);
		return AppDriver.open(intent);
	}

	@Test
	public void aFailedPaymentLeadsBackToTheOrder() throws Exception {
		String sn = OrdersRows.addOrder("unpaid");
		Activity result = openFailed(sn);
		// The expected text comes from the app's R.string.buy_fail resource, not from a literal.
		assertTrue(AppDriver.texts(result).toString(), AppDriver.texts(result).contains(result.getString(R.string.buy_fail)));
		result.findViewById(R.id.btnPayAgain).performClick();
		Intent next = shadowOf(result).getNextStartedActivity();
		assertEquals(MyOrderDetailActivity.class.getName(), next.getComponent().getClassName());
		// The order number passed in reaches the detail unchanged.
		assertEquals(sn, next.getStringExtra("order_sn"));
	}

	@Test
	public void anotherPayMethodSubmitsThePaymentAgain() throws Exception {
		String sn = OrdersRows.addOrder("unpaid");
		Activity result = openFailed(sn);
		result.findViewById(R.id.btnChangePayType).performClick();
		// btnChangePayType shows the pay methods, and payment_alipay_ll is the one chosen; the
		// wait covers the payment call and its cancelled answer.
		result.findViewById(R.id.payment_alipay_ll).performClick();
		AppDriver.settle(2000);
		assertEquals(MyOrderActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
		assertEquals("unpaid", OrdersRows.get("orders", "order_sn", sn, "state"));
	}
}
