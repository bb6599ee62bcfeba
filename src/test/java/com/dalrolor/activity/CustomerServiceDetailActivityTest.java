/*
 * Tests the after-sale detail screen and the forms it leads to, against the shared server's
 * refunds rows. Each test seeds a row with OrdersRows.addReturn, which takes a state code, or with
 * addMoneyRefund. It then opens the detail, acts through views found by text, dialogs, wheel
 * pickers and album results, and reads the row back. Across these tests, state 902 can be edited
 * or cancelled and 904 waits for the return shipment. Entering the shipment moves it to 905, and
 * cancelling moves it to 907.
 */
package com.dalrolor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrolor.AppDriver;
import com.dalrolor.OrdersFixture;
import com.dalrolor.R;
import com.dalrolor.ServerTestRunner;
import com.dalrolor.view.wheelview.WheelView;
import com.lanravo.hehua.activity.order.ApplyOrderGoodsReturnLogisticsSubmit;
import com.lanravo.hehua.activity.order.ApplyOrderRefundSubmit;
import com.lanravo.hehua.activity.order.ApplyOrderReturnGoodsSubmit;
import com.lanravo.hehua.activity.order.MyOrderActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.MallServer;
import stubserver.OrdersRows;

/** The after-sale detail: opened from the after-sale tab, cancelling or editing a request, and entering the return shipment. */
@RunWith(ServerTestRunner.class)
public class CustomerServiceDetailActivityTest {

	/** Opens the detail as MallLauncher.intentJumpCustomerServiceDetail does, logged in. */
	private static Activity openDetail(String id) {
		// The login comes first, so the detail's request is made as user 1001.
		OrdersFixture.logIn();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerServiceDetailActivity.class);
		intent.putExtra("return_id", id);
		return AppDriver.open(intent);
	}

	@Test
	public void anAfterSaleRowOpensItsDetailWithTheReturnAddressAndTheReturnsOwnAmount() throws Exception {
		// addReturn returns the new row's id; the after-sale list shows it as "R20261215" followed
		// by that id.
		String id = OrdersRows.addReturn("904");
		// one of the two 米粉 (45.00) of order 2026120810010002 (90.00)
		OrdersRows.set("refunds", "id", id, "order_sn", "2026120810010002");
		OrdersFixture.logIn();
		Activity orders = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class));
		orders.findViewById(R.id.tvAfterSale).performClick();
		AppDriver.settle(1500);
		// withText finds the number's TextView. Climbing until the parent is the ListView reaches
		// the whole row, whose click starts the detail. A missing text leaves row null, and
		// getParent then throws.
		View row = OrdersFixture.withText(orders, "R20261215" + id);
		while (!(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		row.performClick();
		Intent next = shadowOf(orders).getNextStartedActivity();
		assertEquals(CustomerServiceDetailActivity.class.getName(), next.getComponent().getClassName());
		Activity detail = AppDriver.open(next);
		// Expecting 45.00 rather than the order's 90.00 shows that the amount is taken from the
		// return row, not the order.
		assertEquals("45.00", ((TextView) detail.findViewById(R.id.detail_content_ll3_tv2)).getText().toString());
		List<String> texts = AppDriver.texts(detail);
		assertTrue(texts.toString(), texts.contains("商家已同意，请寄回商品"));
		// The address is matched inside the joined texts because it can sit within a longer line.
		assertTrue(texts.toString(), texts.toString().contains("浙江省杭州市余杭区仓前街道 8 号"));
		assertTrue(texts.contains("填写物流"));
	}

	@Test
	public void cancellingARequestAsksAndClosesIt() throws Exception {
		String id = OrdersRows.addReturn("902");
		Activity detail = openDetail(id);
		OrdersFixture.withText(detail, "撤销申请").performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The confirm button lives in the dialog's own window, not in the activity's layout.
		dialog.getWindow().getDecorView().findViewById(R.id.bt_confirm).performClick();
		AppDriver.settle(1500);
		assertEquals("907", OrdersRows.get("refunds", "id", id, "state"));
		assertTrue(AppDriver.texts(detail).contains("用户撤销申请，如有疑问请联系客服"));
	}

	@Test
	public void theReturnShipmentIsEnteredWithCarrierAndNumber() throws Exception {
		String id = OrdersRows.addReturn("904");
		Activity detail = openDetail(id);
		OrdersFixture.withText(detail, "填写物流").performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(ApplyOrderGoodsReturnLogisticsSubmit.class.getName(), next.getComponent().getClassName());
		Activity shipping = AppDriver.open(next);
		// Submitting with no carrier only gives the toast; nothing reaches the server.
		shipping.findViewById(R.id.apply_refund_button).performClick();
		assertEquals("物流公司不能为空哦", ShadowToast.getTextOfLatestToast());
		shipping.findViewById(R.id.apply_refund_resontype).performClick();
		// Opening the picker and confirming without turning it takes the first carrier, which the
		// check after submitting expects to be 顺丰速运.
		shipping.findViewById(R.id.apply_refund_wheelview_ok).performClick();
		((EditText) shipping.findViewById(R.id.txt_num)).setText("SF1234567890");
		shipping.findViewById(R.id.apply_refund_button).performClick();
		AppDriver.settle(1500);
		// After a successful submit the row goes from 904 to 905 and stores the carrier and
		// number, and the form finishes.
		assertEquals("905", OrdersRows.get("refunds", "id", id, "state"));
		assertEquals("顺丰速运", OrdersRows.get("refunds", "id", id, "ship_name"));
		assertEquals("SF1234567890", OrdersRows.get("refunds", "id", id, "ship_code"));
		assertTrue(shipping.isFinishing());
	}

	/** Taps the add tile of the return shipment's photos and picks a picture of that width from the album. */
	private static void pickPhoto(Activity shipping, int width) throws Exception {
		ViewGroup tiles = (ViewGroup) shipping.findViewById(R.id.apply_returngoods_uploadpic_rl);
		// The add tile is always the last child, so its index moves as photos are added.
		tiles.getChildAt(tiles.getChildCount() - 1).performClick();
		shipping.findViewById(R.id.select_pic_from_album_btn).performClick();
		// This takes the album request off the queue; receiveResult then returns the file's URI
		// with RESULT_OK, as a picker would.
		Intent pick = shadowOf(shipping).getNextStartedActivityForResult().intent;
		File photo = File.createTempFile("shipping", ".png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// Each call uses a different width, so the PNG bytes differ and the uploads can be
			// told apart on the server.
			Bitmap.createBitmap(width, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(shipping).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
	}

	@Test
	public void aPhotoAddedAfterADeleteKeepsThePhotoLeft() throws Exception {
		String id = OrdersRows.addReturn("904");
		Activity detail = openDetail(id);
		OrdersFixture.withText(detail, "填写物流").performClick();
		Activity shipping = AppDriver.open(shadowOf(detail).getNextStartedActivity());
		pickPhoto(shipping, 40);
		pickPhoto(shipping, 50);
		ViewGroup tiles = (ViewGroup) shipping.findViewById(R.id.apply_returngoods_uploadpic_rl);
		// Deleting tile 0 removes the 40-wide photo and keeps the 50-wide one; picking a 60-wide
		// photo then gives [50, 60].
		tiles.getChildAt(0).findViewById(R.id.delete_img1).performClick();
		pickPhoto(shipping, 60);
		shipping.findViewById(R.id.apply_refund_resontype).performClick();
		shipping.findViewById(R.id.apply_refund_wheelview_ok).performClick();
		((EditText) shipping.findViewById(R.id.txt_num)).setText("SF1234567891");
		shipping.findViewById(R.id.apply_refund_button).performClick();
		AppDriver.settle(2500);
		// ship_img holds the uploaded URLs joined by commas, and only the kept photo and the added
		// one may remain.
		String[] urls = OrdersRows.get("refunds", "id", id, "ship_img").split(",");
		assertEquals(2, urls.length);
		// The part from "/img/" onward is the key store.picture looks the bytes up by; a URL
		// without "/img/" would make substring throw.
		byte[] left = MallServer.shared().store.picture(urls[0].substring(urls[0].indexOf("/img/")));
		byte[] added = MallServer.shared().store.picture(urls[1].substring(urls[1].indexOf("/img/")));
		// Differing bytes show that the kept photo was neither replaced by the new one nor stored
		// twice.
		assertFalse(Arrays.equals(left, added));
	}

	@Test
	public void aWaitingRequestIsEditedInTheReturnForm() throws Exception {
		String id = OrdersRows.addReturn("902");
		Activity detail = openDetail(id);
		OrdersFixture.withText(detail, "修改申请").performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(ApplyOrderReturnGoodsSubmit.class.getName(), next.getComponent().getClassName());
		Activity edit = AppDriver.open(next);
		// The return form opens prefilled with the stored reason.
		assertEquals("米粉包装破损", ((EditText) edit.findViewById(R.id.apply_refund_reson_edit)).getText().toString());
		((EditText) edit.findViewById(R.id.apply_refund_reson_edit)).setText("米粉包装破损，漏粉");
		edit.findViewById(R.id.apply_refund_button).performClick();
		AppDriver.settle(1500);
		assertEquals("米粉包装破损，漏粉", OrdersRows.get("refunds", "id", id, "reason"));
		// Editing changes the reason, but the request stays in state 902.
		assertEquals("902", OrdersRows.get("refunds", "id", id, "state"));
	}

	@Test
	public void aWaitingMoneyRefundIsEditedInTheRefundForm() throws Exception {
		// A money-only refund opens ApplyOrderRefundSubmit rather than the return-goods form.
		String id = OrdersRows.addMoneyRefund();
		Activity detail = openDetail(id);
		OrdersFixture.withText(detail, "修改申请").performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(ApplyOrderRefundSubmit.class.getName(), next.getComponent().getClassName());
		Activity edit = AppDriver.open(next);
		assertEquals("不想要了", ((TextView) edit.findViewById(R.id.apply_refund_resontype_txt)).getText().toString());
		edit.findViewById(R.id.apply_refund_resontype).performClick();
		((WheelView) edit.findViewById(R.id.apply_refund_typeselect)).setCurrentItem(1);
		edit.findViewById(R.id.apply_refund_wheelview_ok).performClick();
		edit.findViewById(R.id.apply_refund_button).performClick();
		AppDriver.settle(1500);
		assertEquals("2", OrdersRows.get("refunds", "id", id, "reason_type"));
		assertTrue(edit.isFinishing());
	}
}
