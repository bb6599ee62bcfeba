/*
 * Tests the my-orders screen against the stub server under Robolectric. Orders are added in a
 * chosen state through OrdersRows, and each test then checks which tab lists them. It also taps
 * the row buttons to cancel, confirm receipt or pay, and reads the resulting order state back from
 * the server. openMyOrders is package-visible, and AfterSalesEvaluationActivityTest uses it too.
 */
package com.lanravo.hehua.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.dalrolor.AppDriver;
import com.dalrolor.OrdersFixture;
import com.dalrolor.R;
import com.dalrolor.ServerTestRunner;
import com.unionpay.uppay.PayActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.OrdersRows;

/** My orders: the five tabs, and the list rows' pay, cancel and receipt buttons. */
@RunWith(ServerTestRunner.class)
public class MyOrderActivityTest {

	/** Opens my orders as the mine tab does (new Intent(.., MyOrderActivity.class)), logged in. */
	static Activity openMyOrders() {
		OrdersFixture.logIn();
		return AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class));
	}

	/**
	 * Taps a row button, requires the latest alert dialog to ask exactly the given question,
	 * accepts it, and waits for the server round trip.
	 */
	private static void clickAndConfirm(Activity orders, String button, String question) {
		OrdersFixture.withText(orders, button).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(question, shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.settle(1500);
	}

	@Test
	public void myOrdersFromTheMineTabListsTheOrders() throws Exception {
		String sn = OrdersRows.addOrder("unpaid");
		Activity main = OrdersFixture.mineTabLoggedIn();
		// The mine tab's my_order item starts my orders, and AppDriver.follow opens whatever
		// activity main asked to start.
		main.findViewById(R.id.my_order).performClick();
		Activity orders = AppDriver.follow(main);
		assertTrue(orders instanceof MyOrderActivity);
		List<String> texts = AppDriver.texts(orders);
		assertTrue(texts.toString(), texts.contains(sn));
		assertTrue(texts.contains("等待付款"));
		assertTrue(texts.contains("柔薄透气婴儿纸尿裤"));
	}

	/**
	 * Each tab shows only orders in its state: the unpaid order under 待付款, the paid one under 待发货,
	 * the shipped one under 待收货, and the return under 售后.
	 */
	@Test
	public void eachTabShowsItsOrders() throws Exception {
		String unpaid = OrdersRows.addOrder("unpaid");
		String paid = OrdersRows.addOrder("paid");
		String shipped = OrdersRows.addOrder("shipped");
		String refund = OrdersRows.addReturn("902");
		Activity orders = openMyOrders();
		orders.findViewById(R.id.tvPay).performClick();
		AppDriver.settle(1500);
		List<String> texts = AppDriver.texts(orders);
		assertTrue(texts.toString(), texts.contains(unpaid));
		assertFalse(texts.contains(paid));
		orders.findViewById(R.id.tvShipments).performClick();
		AppDriver.settle(1500);
		texts = AppDriver.texts(orders);
		assertTrue(texts.toString(), texts.contains(paid));
		assertTrue(texts.contains("等待卖家发货"));
		assertFalse(texts.contains(unpaid));
		orders.findViewById(R.id.tvTakeDelivery).performClick();
		AppDriver.settle(1500);
		texts = AppDriver.texts(orders);
		assertTrue(texts.toString(), texts.contains(shipped));
		assertFalse(texts.contains(paid));
		orders.findViewById(R.id.tvAfterSale).performClick();
		AppDriver.settle(1500);
		texts = AppDriver.texts(orders);
		// The after-sale tab lists the return by the number built from this prefix and the id that
		// addReturn returned.
		assertTrue(texts.toString(), texts.contains("R20261215" + refund));
	}

	@Test
	public void cancellingAnOrderAsksAndClosesIt() throws Exception {
		String sn = OrdersRows.addOrder("unpaid");
		Activity orders = openMyOrders();
		// Confirming the cancel sets the order to cancelled on the server, and the row then reads
		// 交易关闭.
		clickAndConfirm(orders, "取消订单", "您确认取消订单？");
		assertEquals("cancelled", OrdersRows.get("orders", "order_sn", sn, "state"));
		assertTrue(AppDriver.texts(orders).contains("交易关闭"));
	}

	@Test
	public void confirmingReceiptAsksAndCompletesTheOrder() throws Exception {
		String sn = OrdersRows.addOrder("shipped");
		Activity orders = openMyOrders();
		// The shipped order's 确认收货 button is on the 待收货 tab, so the test switches to that tab
		// first.
		orders.findViewById(R.id.tvTakeDelivery).performClick();
		AppDriver.settle(1500);
		clickAndConfirm(orders, "确认收货", "您确定收到商品了吗？");
		assertEquals("received", OrdersRows.get("orders", "order_sn", sn, "state"));
	}

	@Test
	public void payingFromTheListWithUnionPayCancelledLeavesTheOrderUnpaid() throws Exception {
		String sn = OrdersRows.addOrder("unpaid");
		Activity orders = openMyOrders();
		// 去付款 opens a payment choice that includes 银联支付, and tapping its row asks the server for a
		// transaction number.
		OrdersFixture.withText(orders, "去付款").performClick();
		assertNotNull(OrdersFixture.withText(orders, "银联支付"));
		orders.findViewById(R.id.payment_yinlian_ll).performClick();
		AppDriver.settle(2500);
		ShadowActivity.IntentForResult pay = shadowOf(orders).getNextStartedActivityForResult();
		assertEquals(PayActivity.class.getName(), pay.intent.getComponent().getClassName());
		// The stub server builds the transaction number as TN followed by the order number, and
		// PayActivity receives it as the tn extra.
		assertEquals("TN" + sn, pay.intent.getStringExtra("tn"));
		Activity union = AppDriver.open(pay.intent);
		// Whatever result PayActivity sets when opened here is passed back to my orders; that is
		// the cancel case, which gives the toast and leaves the order unpaid.
		shadowOf(orders).receiveResult(pay.intent, shadowOf(union).getResultCode(), shadowOf(union).getResultIntent());
		assertEquals("用户取消了支付", ShadowToast.getTextOfLatestToast());
		assertEquals("unpaid", OrdersRows.get("orders", "order_sn", sn, "state"));
	}
}
