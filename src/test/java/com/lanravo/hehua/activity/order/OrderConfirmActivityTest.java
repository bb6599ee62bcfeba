/*
 * Walks checkout from the shopping cart to order creation against the stub server. confirmFromCart
 * rebuilds the cart and address, logs in, selects all lines and follows the pay button to the
 * confirm screen. Each test then changes one input (remark, coupon, address or pay method) and
 * checks the rows the server stored. Screens opened for a result are driven by hand, and their
 * result is handed back with receiveResult. Remarks carry System.nanoTime() so that each test's
 * order can be found by its postscript in tables shared with other tests. The last test runs the
 * data-collection upload over a local socket with DataParam's static address swapped and then
 * restored.
 */
package com.lanravo.hehua.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrolor.AppDriver;
import com.dalrolor.OrdersFixture;
import com.dalrolor.R;
import com.dalrolor.ServerTestRunner;
import com.dalrolor.activity.OrderCouponsListActivity;
import com.dalrolor.bean.cart.AddresBean;
import com.lanravo.datautil.DataCollectBean;
import com.lanravo.datautil.DataCollectDao;
import com.lanravo.datautil.DataParam;
import com.lanravo.datautil.DeviceInfoHelper;
import com.lanravo.hehua.activity.cart.ShoppingCartActivity;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.OrdersRows;

/** Order confirmation from the cart: address, goods, coupon, pay method, remark; creating the order and paying. */
@RunWith(ServerTestRunner.class)
public class OrderConfirmActivityTest {

	/** Logs in, fills the cart with the given goods (group_geek_id), chooses all and checks out: the confirm screen. */
	static Activity confirmFromCart(int... goods) throws Exception {
		// Empties the cart first so that lines left by earlier tests cannot join this order and
		// change its total.
		OrdersRows.clearCart();
		for (int ggid : goods) {
			OrdersRows.addCartLine(ggid, 1, true);
		}
		OrdersRows.address();
		OrdersFixture.logIn();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShoppingCartActivity.class);
		intent.putExtra("from", 2);
		Activity cart = AppDriver.open(intent);
		// Choosing all lines makes every id passed in part of the checkout.
		cart.findViewById(R.id.ivAllChoice).performClick();
		cart.findViewById(R.id.btnPay).performClick();
		AppDriver.settle(1000);
		// Checks the target before opening it, so a failure here points at the cart rather than at
		// the later confirm-screen checks.
		Intent next = shadowOf(cart).getNextStartedActivity();
		assertEquals(OrderConfirmActivity.class.getName(), next.getComponent().getClassName());
		return AppDriver.open(next);
	}

	/**
	 * Depth-first search for the first TextView whose whole text equals text, visiting children in
	 * index order and returning null when none matches. EditText and Button are TextView
	 * subclasses, so they can match too.
	 */
	private static View findByText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findByText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void submittingCreatesTheOrderEmptiesTheCartAndItShowsUnpaidInMyOrdersWhenAlipayCancels() throws Exception {
		// A single line of goods id 2, for which the confirm screen is expected to show a total of
		// ￥45.00.
		Activity confirm = confirmFromCart(2);
		List<String> texts = AppDriver.texts(confirm);
		assertTrue(texts.toString(), texts.contains("有机高铁婴儿米粉"));
		assertTrue(texts.contains("小荷"));
		assertEquals("￥45.00", ((TextView) confirm.findViewById(R.id.submit_payment_money_tv)).getText().toString());
		// The nanoTime suffix makes the remark unique, so the order row can be found by postscript
		// even though earlier orders stay in the table.
		String remark = "请周末送货 " + System.nanoTime();
		((EditText) confirm.findViewById(R.id.et_remark)).setText(remark);
		confirm.findViewById(R.id.alipay_rl).performClick();
		confirm.findViewById(R.id.submit_payment_btn).performClick();
		AppDriver.settle(2000);
		// The stored amount carries no currency sign: the screen shows "￥45.00" while the row
		// holds "45.00".
		assertEquals("unpaid", OrdersRows.get("orders", "postscript", remark, "state"));
		assertEquals("45.00", OrdersRows.get("orders", "postscript", remark, "order_amount"));
		// uid 1001 is the user logged in by OrdersFixture.logIn, whose cart must be empty once the
		// order is made.
		assertEquals(0, OrdersRows.count("cart", "uid", "1001"));
		Intent next = shadowOf(confirm).getNextStartedActivity();
		assertEquals(MyOrderActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(confirm.isFinishing());
		// Building the order list from the captured intent shows that the new order number appears
		// there.
		List<String> orders = AppDriver.texts(AppDriver.open(next));
		assertTrue(orders.toString(), orders.contains(OrdersRows.get("orders", "postscript", remark, "order_sn")));
	}

	@Test
	public void aRemarkTypedForOneOfTwoShopsIsSentOnce() throws Exception {
		// Two goods ids, and the remark is typed into the one remark field found on the screen.
		Activity confirm = confirmFromCart(2, 3);
		String remark = "请用纸箱包装 " + System.nanoTime();
		((EditText) confirm.findViewById(R.id.et_remark)).setText(remark);
		confirm.findViewById(R.id.submit_payment_btn).performClick();
		AppDriver.settle(2000);
		// Exactly one order row carries the remark, so it was not copied onto the second order.
		assertEquals(1, OrdersRows.count("orders", "postscript", remark));
	}

	@Test
	public void aChosenCouponLowersTheTotalAndIsSpentByTheOrder() throws Exception {
		// Marks the existing coupons used so that the coupon added next is the one offered;
		// addCoupon returns the code id later used to find both the coupon and the order.
		OrdersRows.useAllCoupons();
		String code = OrdersRows.addCoupon("1");
		Activity confirm = confirmFromCart(1);
		confirm.findViewById(R.id.youhui_rl).performClick();
		// The coupon list is opened for a result; the test takes its intent and opens it by hand.
		ShadowActivity.IntentForResult request = shadowOf(confirm).getNextStartedActivityForResult();
		assertEquals(OrderCouponsListActivity.class.getName(), request.intent.getComponent().getClassName());
		Activity coupons = AppDriver.open(request.intent);
		View title = findByText(coupons.getWindow().getDecorView(), "满 50 减 10");
		assertNotNull(AppDriver.texts(coupons).toString(), title);
		View row = title;
		// Climbs from the coupon title to the R.id.layout_coupons row, which is the view that
		// takes the click.
		while (row.getId() != R.id.layout_coupons) {
			row = (View) row.getParent();
		}
		row.performClick();
		coupons.findViewById(R.id.right_tv).performClick();
		// The coupon list finishes with result code 889 after right_tv is pressed; that code and
		// the result intent are handed straight back to the confirm screen.
		assertEquals(889, shadowOf(coupons).getResultCode());
		shadowOf(confirm).receiveResult(request.intent, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
		AppDriver.settle(1500);
		// The coupon takes 10.00 off, so the shown ￥79.00 means the total for goods id 1 was 89.00
		// before the discount.
		assertEquals("￥79.00", ((TextView) confirm.findViewById(R.id.submit_payment_money_tv)).getText().toString());
		assertEquals("-￥10.00", ((TextView) confirm.findViewById(R.id.youhuiprice)).getText().toString());
		confirm.findViewById(R.id.submit_payment_btn).performClick();
		AppDriver.settle(2000);
		// The server stores "used" as the string "true", and the order row found by the same
		// code_id holds the discounted 79.00.
		assertEquals("true", OrdersRows.get("coupon_codes", "code_id", code, "used"));
		assertEquals("79.00", OrdersRows.get("orders", "code_id", code, "order_amount"));
	}

	@Test
	public void anotherAddressFromTheAddressListIsUsedForTheOrder() throws Exception {
		Activity confirm = confirmFromCart(2);
		// nanoTime % 1000 adds a 0–999 suffix, so the consignee name is most likely new; the order
		// is later looked up by that name.
		String consignee = "大荷" + System.nanoTime() % 1000;
		String addrId = OrdersRows.addAddress(consignee);
		confirm.findViewById(R.id.lay_addr).performClick();
		ShadowActivity.IntentForResult request = shadowOf(confirm).getNextStartedActivityForResult();
		// receiveResult finds the request by its intent, so the confirm screen receives the chosen
		// address under this request code 21.
		assertEquals(21, request.requestCode);
		// what the address list (UserAddrSettingActivity) hands back for a chosen address
		Intent chosen = new Intent().putExtra("isOk", true).putExtra("user_addr", AddresBean.respDataBean(new JSONObject()
				.put("addr_id", addrId).put("consignee", consignee).put("phone_mob", "13900000009").put("address", "滨江路 9 号")));
		// The result carries isOk true and a user_addr bean built from the new address row,
		// including its addr_id.
		shadowOf(confirm).receiveResult(request.intent, Activity.RESULT_OK, chosen);
		AppDriver.settle(1000);
		assertTrue(AppDriver.texts(confirm).contains(consignee));
		confirm.findViewById(R.id.submit_payment_btn).performClick();
		AppDriver.settle(2000);
		assertEquals("滨江路 9 号", OrdersRows.get("orders", "consignee", consignee, "address"));
	}

	@Test
	public void unionPayFetchesTheTransactionNumberAndACancelLeavesTheOrderUnpaid() throws Exception {
		Activity confirm = confirmFromCart(2);
		String remark = "银联 " + System.nanoTime();
		((EditText) confirm.findViewById(R.id.et_remark)).setText(remark);
		confirm.findViewById(R.id.unionpay_rl).performClick();
		confirm.findViewById(R.id.submit_payment_btn).performClick();
		// UnionPay asks the server for a transaction number after the order is created, so this
		// wait is longer than the others.
		AppDriver.settle(2500);
		String sn = OrdersRows.get("orders", "postscript", remark, "order_sn");
		ShadowActivity.IntentForResult pay = shadowOf(confirm).getNextStartedActivityForResult();
		assertEquals(com.unionpay.uppay.PayActivity.class.getName(), pay.intent.getComponent().getClassName());
		// The stub server's transaction number is "TN" followed by the order number, which ties
		// the pay screen to this order.
		assertEquals("TN" + sn, pay.intent.getStringExtra("tn"));
		Activity union = AppDriver.open(pay.intent);
		// Whatever result code and intent PayActivity set are handed back unchanged, and the
		// confirm screen reads them as a cancel.
		shadowOf(confirm).receiveResult(pay.intent, shadowOf(union).getResultCode(), shadowOf(union).getResultIntent());
		assertEquals("用户取消了支付", ShadowToast.getTextOfLatestToast());
		assertEquals(MyOrderActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
		assertEquals("unpaid", OrdersRows.get("orders", "order_sn", sn, "state"));
	}

	@Test
	public void weChatWithoutTheAppCreatesNoOrder() throws Exception {
		Activity confirm = confirmFromCart(2);
		// Counts this user's orders beforehand, so the check after the click shows that no order
		// was created.
		int before = OrdersRows.count("orders", "uid", "1001");
		confirm.findViewById(R.id.wechat_rl).performClick();
		confirm.findViewById(R.id.submit_payment_btn).performClick();
		AppDriver.settle(500);
		assertEquals("您还未安装微信", ShadowToast.getTextOfLatestToast());
		assertEquals(before, OrdersRows.count("orders", "uid", "1001"));
		// The submit button is enabled again, so the user can pick another pay method after the
		// WeChat toast.
		assertTrue(confirm.findViewById(R.id.submit_payment_btn).isEnabled());
	}

	@Test
	public void aRefusedOrderShowsTheServersMessageAndCanBeSubmittedAgain() throws Exception {
		Activity confirm = confirmFromCart(2);
		// Emptying the server cart after the confirm screen is open makes the server refuse the
		// order; the toast shows the server's own message.
		OrdersRows.clearCart();
		confirm.findViewById(R.id.submit_payment_btn).performClick();
		AppDriver.settle(1500);
		assertEquals("请选择要结算的商品", ShadowToast.getTextOfLatestToast());
		assertTrue(confirm.findViewById(R.id.submit_payment_btn).isEnabled());
		assertFalse(confirm.isFinishing());
	}

	/** The gathered pay-method choices go up over a socket; once the server confirms, a row that was not sent stays. */
	@Test
	public void theGatherUploadDeletesOnlyTheRowsItSent() throws Exception {
		// Seeds two unsent rows (issend "0") that differ only in param_cmd, "1" and "3".
		DataCollectDao dao = new DataCollectDao(RuntimeEnvironment.getApplication());
		for (String cmd : new String[] {"1", "3"}) {
			DataCollectBean row = new DataCollectBean();
			row.param_cmd = cmd;
			row.param_billid = "40011";
			row.param_billvalue = "2";
			row.param_ip = row.param_userid = row.param_devicemode = row.param_deviceid = row.param_appname = "1";
			row.param_appversion = row.param_platformname = row.param_platformversion = row.param_appstore = "1";
			row.param_issend = "0";
			dao.add(row);
		}
		// Port 0 lets the system pick a free port, which is then copied into DataParam.PORT.
		ServerSocket server = new ServerSocket(0);
		// The fake server sends a greeting, reads once, answers "received data success" and then
		// reads until the client closes. Errors are ignored because closing the server socket in
		// the finally block can interrupt accept.
		new Thread(() -> {
			try (Socket socket = server.accept()) {
				InputStream in = socket.getInputStream();
				socket.getOutputStream().write("{connect success}".getBytes());
				// Only one read of at most 1024 bytes comes before the success reply.
				in.read(new byte[1024]);
				socket.getOutputStream().write("received data success".getBytes());
				while (in.read(new byte[1024]) != -1) {
				}
			} catch (Exception e) {
			}
		}).start();
		// DataParam.IP and PORT are static and shared with the rest of the program, so they are
		// saved and restored in finally even if sendRecord throws.
		String ip = DataParam.IP;
		int port = DataParam.PORT;
		DataParam.IP = "127.0.0.1";
		DataParam.PORT = server.getLocalPort();
		try {
			// sendRecord runs on this thread, and the checks below assume the upload and the
			// deletion have finished when it returns.
			DeviceInfoHelper.getInstance().sendRecord(RuntimeEnvironment.getApplication());
		} finally {
			DataParam.IP = ip;
			DataParam.PORT = port;
			server.close();
		}
		List<DataCollectBean> left = dao.findAll(0);
		// One row remains, the one with cmd "3", so the confirmed upload deleted only the cmd "1"
		// row.
		assertEquals(1, left.size());
		assertEquals("3", left.get(0).param_cmd);
	}
}
