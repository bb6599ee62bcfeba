/*
 * Checks the order detail screen against the stub server's order rows. Each test seeds an order in
 * a known state with OrdersRows.addOrder. It reaches the detail either from the order list or
 * directly through openDetail, then presses one button. It checks both the state stored on the
 * server and what the screen shows, starts or finishes. Because the tables are shared with other
 * tests, every lookup goes through the order_sn that this test's own addOrder returned.
 */
package com.lanravo.hehua.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dalrolor.AppDriver;
import com.dalrolor.OrdersFixture;
import com.dalrolor.R;
import com.dalrolor.ServerTestRunner;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.OrdersRows;

/** Order detail and its buttons: cancel, receipt, pay; and the logistics it leads to. */
@RunWith(ServerTestRunner.class)
public class MyOrderDetailActivityTest {

	/** Opens the detail as MallLauncher.intentMyOrderDetailActivity does, logged in. */
	static Activity openDetail(String sn) {
		// Logging in comes before AppDriver.open, because that call is where the activity is
		// built.
		OrdersFixture.logIn();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrderDetailActivity.class);
		// order_sn is the only extra set; it is the value returned by OrdersRows.addOrder.
		intent.putExtra("order_sn", sn);
		return AppDriver.open(intent);
	}

	private static void clickAndConfirm(Activity detail, String button) {
		OrdersFixture.withText(detail, button).performClick();
		// Takes the most recently shown dialog, so the button must open an AlertDialog; any other
		// dialog kind fails this cast.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Callers read the stored order state right after this returns, so the wait has to cover
		// the confirmed request and its reply.
		AppDriver.settle(1500);
	}

	@Test
	public void aListRowOpensTheDetailWithAddressAndLatestShipping() throws Exception {
		String sn = OrdersRows.addOrder("shipped");
		Activity orders = MyOrderActivityTest.openMyOrders();
		View row = OrdersFixture.withText(orders, sn);
		// Climbs from the text showing the order number to the view whose parent is the ListView,
		// which is the whole row, and clicks that.
		while (!(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		row.performClick();
		// getNextStartedActivity only hands back the intent; AppDriver.open is what actually
		// builds the detail from it.
		Intent next = shadowOf(orders).getNextStartedActivity();
		assertEquals(MyOrderDetailActivity.class.getName(), next.getComponent().getClassName());
		Activity detail = AppDriver.open(next);
		List<String> texts = AppDriver.texts(detail);
		// Passing texts.toString() as the message prints every text on the screen when the check
		// fails.
		assertTrue(texts.toString(), texts.contains("卖家已发货"));
		assertTrue(texts.contains("小荷"));
		assertTrue(texts.contains("[杭州市] 快件已从杭州转运中心发出"));
		assertTrue(texts.contains("确认收货"));
	}

	@Test
	public void cancellingInTheDetailClosesTheOrder() throws Exception {
		String sn = OrdersRows.addOrder("unpaid");
		Activity detail = openDetail(sn);
		clickAndConfirm(detail, "取消订单");
		assertEquals("cancelled", OrdersRows.get("orders", "order_sn", sn, "state"));
		assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
		assertTrue(detail.isFinishing());
	}

	@Test
	public void confirmingReceiptInTheDetailCompletesTheOrder() throws Exception {
		String sn = OrdersRows.addOrder("shipped");
		Activity detail = openDetail(sn);
		clickAndConfirm(detail, "确认收货");
		assertEquals("received", OrdersRows.get("orders", "order_sn", sn, "state"));
		assertEquals("订单确认成功", ShadowToast.getTextOfLatestToast());
		// Opens a fresh detail to see the button set shown for the received state, instead of
		// relying on the old screen to redraw.
		assertTrue(AppDriver.texts(openDetail(sn)).contains("评价"));
	}

	@Test
	public void payingInTheDetailWithAlipayCancelledLeavesTheOrderUnpaid() throws Exception {
		String sn = OrdersRows.addOrder("unpaid");
		Activity detail = openDetail(sn);
		OrdersFixture.withText(detail, "去付款").performClick();
		// Pressing "去付款" brings up the pay-method choice, and payment_alipay_ll is the row picked
		// inside it.
		detail.findViewById(R.id.payment_alipay_ll).performClick();
		AppDriver.settle(2000);
		// After the cancelled payment the screen starts the order list and finishes itself, while
		// the stored state stays "unpaid".
		assertEquals(MyOrderActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		assertTrue(detail.isFinishing());
		assertEquals("unpaid", OrdersRows.get("orders", "order_sn", sn, "state"));
	}

	@Test
	public void logisticsShowsTheCarrierNumberAndTrace() throws Exception {
		String sn = OrdersRows.addOrder("shipped");
		Activity detail = openDetail(sn);
		OrdersFixture.withText(detail, "查看物流").performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(SeeLogistics.class.getName(), next.getComponent().getClassName());
		Activity logistics = AppDriver.open(next);
		List<String> texts = AppDriver.texts(logistics);
		// Carrier name and number are matched inside the joined text, since they may share a view
		// with a label; the trace line must equal a whole text.
		assertTrue(texts.toString(), texts.toString().contains("中通快递"));
		assertTrue(texts.toString().contains("75300001234567"));
		assertTrue(texts.contains("[杭州市] 荷花母婴旗舰店 已揽收"));
	}
}
