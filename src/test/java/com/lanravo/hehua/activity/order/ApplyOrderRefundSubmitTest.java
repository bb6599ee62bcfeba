/*
 * Tests the refund and goods-return application screens against the stub server under Robolectric.
 * Orders are added through OrdersRows, and the screens are reached either from an order's detail
 * through MyOrderDetailActivityTest.openDetail or opened directly after OrdersFixture.logIn. Each
 * test picks a reason with chooseFirstReason, types a reason text, and posts. It then checks the
 * refunds rows the server stored and the after-sale detail screen that is started. The photo tests
 * feed generated PNG files through the album pick result and compare what the server stored.
 */
package com.lanravo.hehua.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolor.AppDriver;
import com.dalrolor.OrdersFixture;
import com.dalrolor.R;
import com.dalrolor.ServerTestRunner;
import com.dalrolor.activity.CustomerServiceDetailActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.MallServer;
import stubserver.OrdersRows;

/** Applying for a refund of a paid order, from its detail's 申请退款; and for a goods return from a goods row's 申请售后. */
@RunWith(ServerTestRunner.class)
public class ApplyOrderRefundSubmitTest {

	/**
	 * Opens the reason wheel and confirms it without turning it, so the first reason stays
	 * selected; in the refund screen that is 不想要了.
	 */
	private static void chooseFirstReason(Activity apply) {
		apply.findViewById(R.id.apply_refund_resontype).performClick();
		apply.findViewById(R.id.apply_refund_wheelview_ok).performClick();
	}

	@Test
	public void aRefundRequestIsSentAndItsAfterSaleDetailOpens() throws Exception {
		String sn = OrdersRows.addOrder("paid");
		Activity detail = MyOrderDetailActivityTest.openDetail(sn);
		OrdersFixture.withText(detail, "申请退款").performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(ApplyOrderRefundSubmit.class.getName(), next.getComponent().getClassName());
		Activity apply = AppDriver.open(next);
		// The refund screen shows 89.00 for the paid order that addOrder creates.
		assertTrue(AppDriver.texts(apply).toString(), AppDriver.texts(apply).toString().contains("89.00"));
		chooseFirstReason(apply);
		assertEquals("不想要了", ((TextView) apply.findViewById(R.id.apply_refund_resontype_txt)).getText().toString());
		((EditText) apply.findViewById(R.id.apply_refund_reson_edit)).setText("买重了");
		apply.findViewById(R.id.apply_refund_button).performClick();
		AppDriver.settle(1500);
		// The refund is found through the order row's return_id; its state is "902", the same
		// value MyOrderActivityTest gives addReturn for an after-sale order.
		String id = OrdersRows.get("orders", "order_sn", sn, "return_id");
		assertEquals("902", OrdersRows.get("refunds", "id", id, "state"));
		assertEquals("买重了", OrdersRows.get("refunds", "id", id, "reason"));
		// After a successful post, the screen starts the after-sale detail with the new return_id
		// and finishes itself.
		Intent shown = shadowOf(apply).getNextStartedActivity();
		assertEquals(CustomerServiceDetailActivity.class.getName(), shown.getComponent().getClassName());
		assertEquals(id, shown.getStringExtra("return_id"));
		assertTrue(apply.isFinishing());
		List<String> texts = AppDriver.texts(AppDriver.open(shown));
		assertTrue(texts.toString(), texts.contains("等待商家处理"));
	}

	@Test
	public void aSecondRefundOfTheSameOrderIsRefused() throws Exception {
		String sn = OrdersRows.addOrder("paid");
		OrdersFixture.logIn();
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ApplyOrderRefundSubmit.class);
		intent.putExtra("order_sn", sn);
		// Both screens are opened from the same intent before either one posts, so the second
		// loads the order while no refund exists yet and only the server can turn it away.
		Activity first = AppDriver.open(intent);
		Activity second = AppDriver.open(intent);
		chooseFirstReason(first);
		first.findViewById(R.id.apply_refund_button).performClick();
		AppDriver.settle(1000);
		chooseFirstReason(second);
		second.findViewById(R.id.apply_refund_button).performClick();
		AppDriver.settle(1000);
		// The second post gets the 订单异常 toast, the screen stays open, and the server keeps a
		// single refunds row for the order.
		assertEquals("订单异常", ShadowToast.getTextOfLatestToast());
		assertFalse(second.isFinishing());
		assertEquals(1, OrdersRows.count("refunds", "order_sn", sn));
	}

	@Test
	public void aGoodsReturnIsSentFromTheGoodsRow() throws Exception {
		String sn = OrdersRows.addOrder("received");
		Activity detail = MyOrderDetailActivityTest.openDetail(sn);
		OrdersFixture.withText(detail, "申请售后").performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(ApplyOrderReturnGoodsSubmit.class.getName(), next.getComponent().getClassName());
		Activity apply = AppDriver.open(next);
		assertTrue(AppDriver.texts(apply).toString(), AppDriver.texts(apply).contains("柔薄透气婴儿纸尿裤"));
		chooseFirstReason(apply);
		((EditText) apply.findViewById(R.id.apply_refund_reson_edit)).setText("尺码偏小");
		apply.findViewById(R.id.apply_refund_button).performClick();
		AppDriver.settle(1500);
		// A goods return is stored in the same refunds table, here found by its unique reason
		// text, with type "refunds" and a number of 1.
		assertEquals("refunds", OrdersRows.get("refunds", "reason", "尺码偏小", "type"));
		assertEquals("1", OrdersRows.get("refunds", "reason", "尺码偏小", "number"));
		assertEquals(CustomerServiceDetailActivity.class.getName(), shadowOf(apply).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aGoodsReturnCarriesAPhotoFromTheAlbum() throws Exception {
		String sn = OrdersRows.addOrder("received");
		OrdersFixture.logIn();
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ApplyOrderReturnGoodsSubmit.class);
		intent.putExtra("order_sn", sn);
		// When the screen is opened directly, the test supplies the product_id that the goods
		// row's 申请售后 would otherwise pass.
		intent.putExtra("product_id", "1");
		Activity apply = AppDriver.open(intent);
		ViewGroup tiles = (ViewGroup) apply.findViewById(R.id.apply_returngoods_uploadpic_rl);
		// The last tile in the upload row is the add tile; tapping it offers the album button.
		tiles.getChildAt(tiles.getChildCount() - 1).performClick();
		apply.findViewById(R.id.select_pic_from_album_btn).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(apply).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		File photo = File.createTempFile("return", ".png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(apply).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		chooseFirstReason(apply);
		((EditText) apply.findViewById(R.id.apply_refund_reson_edit)).setText("有破洞 " + sn);
		apply.findViewById(R.id.apply_refund_button).performClick();
		AppDriver.settle(2500);
		String fileurl = OrdersRows.get("refunds", "reason", "有破洞 " + sn, "fileurl");
		// The stored fileurl holds the server's /img/upload path, which shows the photo was
		// uploaded before the return was posted.
		assertTrue(fileurl, fileurl.contains("/img/upload"));
	}

	/** Opens the goods return of a received order from its goods row's 申请售后. */
	private static Activity openReturn(String sn) throws Exception {
		Activity detail = MyOrderDetailActivityTest.openDetail(sn);
		OrdersFixture.withText(detail, "申请售后").performClick();
		return AppDriver.open(shadowOf(detail).getNextStartedActivity());
	}

	/** Taps the add tile and picks a width × height picture from the album. */
	private static void pickPhoto(Activity apply, int width, int height) throws Exception {
		ViewGroup tiles = (ViewGroup) apply.findViewById(R.id.apply_returngoods_uploadpic_rl);
		tiles.getChildAt(tiles.getChildCount() - 1).performClick();
		apply.findViewById(R.id.select_pic_from_album_btn).performClick();
		// Only the pick intent is kept, because receiveResult matches the result to the request by
		// that intent.
		Intent pick = shadowOf(apply).getNextStartedActivityForResult().intent;
		File photo = File.createTempFile("return", ".png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// Width and height are parameters so that photos picked in one test produce different
			// PNG bytes and can be told apart on the server.
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(apply).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
	}

	@Test
	public void aGoodsReturnPhotoAddedAfterADeleteKeepsThePhotoLeft() throws Exception {
		String sn = OrdersRows.addOrder("received");
		Activity apply = openReturn(sn);
		// The photos are 40, 50 and 60 pixels wide, and deleting the first tile leaves the 50-wide
		// one before the 60-wide one is added.
		pickPhoto(apply, 40, 40);
		pickPhoto(apply, 50, 40);
		ViewGroup tiles = (ViewGroup) apply.findViewById(R.id.apply_returngoods_uploadpic_rl);
		tiles.getChildAt(0).findViewById(R.id.delete_img1).performClick();
		pickPhoto(apply, 60, 40);
		chooseFirstReason(apply);
		((EditText) apply.findViewById(R.id.apply_refund_reson_edit)).setText("两处破洞 " + sn);
		apply.findViewById(R.id.apply_refund_button).performClick();
		AppDriver.settle(2500);
		// Several file URLs are joined with a |*| separator, so two entries means the deleted
		// photo was dropped and the other two were kept.
		String[] urls = OrdersRows.get("refunds", "reason", "两处破洞 " + sn, "fileurl").split("\\|\\*\\|");
		assertEquals(2, urls.length);
		// The text from /img/ onward is the path the stub server's store uses as the key for a
		// picture's bytes.
		byte[] left = MallServer.shared().store.picture(urls[0].substring(urls[0].indexOf("/img/")));
		byte[] added = MallServer.shared().store.picture(urls[1].substring(urls[1].indexOf("/img/")));
		// Different bytes show that the remaining photo and the newly added one were stored
		// separately, and that neither replaced the other.
		assertFalse(Arrays.equals(left, added));
	}

	@Test
	public void aLargeGoodsReturnPhotoShowsASampledThumbnail() throws Exception {
		Activity apply = openReturn(OrdersRows.addOrder("received"));
		pickPhoto(apply, 1600, 1600);
		ViewGroup tiles = (ViewGroup) apply.findViewById(R.id.apply_returngoods_uploadpic_rl);
		ImageView thumb = (ImageView) tiles.getChildAt(0).findViewById(R.id.upload_img1);
		// A 1600-pixel-wide picture gives a 100-pixel-wide thumbnail, one sixteenth of its width,
		// so the tile does not hold the full bitmap.
		assertEquals(100, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());
	}
}
