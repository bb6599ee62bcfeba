/*
 * Tests the order evaluation screens against the stub server under Robolectric. Each test adds a
 * received order through OrdersRows, opens the screens through AppDriver, taps buttons, and then
 * reads back both the screen and the server's goods_evaluations rows. Every order a test may
 * evaluate is added to evaluated, and the @After method removes its evaluations so they do not
 * stay in the shared server tables.
 */
package com.lanravo.hehua.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrolor.AppDriver;
import com.dalrolor.OrdersFixture;
import com.dalrolor.R;
import com.dalrolor.ServerTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.OrdersRows;

/** Evaluating a received order from my orders' 评价 (with a photo), and viewing the evaluation (查看评价). */
@RunWith(ServerTestRunner.class)
public class AfterSalesEvaluationActivityTest {

	/** The orders evaluated here: their evaluations are taken away again, for the goods area's reputation pages. */
	private final List<String> evaluated = new ArrayList<String>();

	/**
	 * JUnit runs this after each test, even one that failed partway, so orders added before a
	 * failing assertion still lose their evaluations; removing evaluations of an order that never
	 * got one, as in the refused case, is harmless here.
	 */
	@After
	public void takeTheEvaluationsAway() throws Exception {
		for (String sn : evaluated) {
			OrdersRows.removeEvaluations(sn);
		}
	}

	@Test
	public void anEvaluationIsPostedAndThenShows() throws Exception {
		String sn = OrdersRows.addOrder("received");
		evaluated.add(sn);
		// Goes through the list screen so the 评价 button on the order's row is what leads to the
		// evaluation screen.
		Activity orders = MyOrderActivityTest.openMyOrders();
		OrdersFixture.withText(orders, "评价").performClick();
		// Robolectric only records the intent the click asked for, without starting it, so the
		// test checks its target and order_sn and then starts it with AppDriver.open.
		Intent next = shadowOf(orders).getNextStartedActivity();
		assertEquals(AfterSalesEvaluationActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(sn, next.getStringExtra("order_sn"));
		Activity evaluate = AppDriver.open(next);
		AppDriver.settle(1000);
		// The goods name shows only after the screen has loaded the order from the server during
		// the settle.
		assertTrue(AppDriver.texts(evaluate).toString(), AppDriver.texts(evaluate).contains("柔薄透气婴儿纸尿裤"));
		((EditText) evaluate.findViewById(R.id.aftersales_goods_pingjia)).setText("很薄很透气，宝宝不红屁屁");
		evaluate.findViewById(R.id.aftersales_btn_post).performClick();
		AppDriver.settle(1500);
		// The test never sets a score, yet the stored grade is "5", so the screen posts 5 when the
		// rating is left untouched.
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertTrue(evaluate.isFinishing());
		assertEquals("很薄很透气，宝宝不红屁屁", OrdersRows.get("goods_evaluations", "order_sn", sn, "goods_eval"));
		assertEquals("5", OrdersRows.get("goods_evaluations", "order_sn", sn, "goods_grade"));

		// Opens the order detail directly with the same order_sn instead of returning through the
		// list.
		Activity detail = AppDriver.open(new Intent(evaluate, MyOrderDetailActivity.class).putExtra("order_sn", sn));
		OrdersFixture.withText(detail, "查看评价").performClick();
		Intent check = shadowOf(detail).getNextStartedActivity();
		assertEquals(CheckAfterSalesEvaluationActivity.class.getName(), check.getComponent().getClassName());
		List<String> texts = AppDriver.texts(AppDriver.open(check));
		assertTrue(texts.toString(), texts.contains("很薄很透气，宝宝不红屁屁"));
	}

	@Test
	public void anEvaluationWithoutWordsIsRefused() throws Exception {
		String sn = OrdersRows.addOrder("received");
		evaluated.add(sn);
		// The screen is opened without going through my orders, so the test has to log in itself.
		OrdersFixture.logIn();
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), AfterSalesEvaluationActivity.class);
		intent.putExtra("order_sn", sn);
		Activity evaluate = AppDriver.open(intent);
		AppDriver.settle(1000);
		evaluate.findViewById(R.id.aftersales_btn_post).performClick();
		AppDriver.settle(1500);
		// With no words entered, the screen refuses with this toast, and the null read below shows
		// that no evaluation row reached the server.
		assertEquals("请给商品打分并写下评价", ShadowToast.getTextOfLatestToast());
		assertEquals(null, OrdersRows.get("goods_evaluations", "order_sn", sn, "goods_eval"));
	}

	@Test
	public void aPhotoFromTheAlbumIsUploadedShownAndPosted() throws Exception {
		String sn = OrdersRows.addOrder("received");
		evaluated.add(sn);
		OrdersFixture.logIn();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AfterSalesEvaluationActivity.class);
		intent.putExtra("order_sn", sn);
		Activity evaluate = AppDriver.open(intent);
		AppDriver.settle(1000);
		evaluate.findViewById(R.id.aftersales_goods_imgbtn_addpic).performClick();
		// The add-picture button shows a popup rather than a new screen, so its album entry is
		// found in the latest popup's content view.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.layout_album).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(evaluate).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		File photo = File.createTempFile("evaluation", ".png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A small 40×40 PNG is written to a temporary file so that the picked result points at
			// a real, decodable image.
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// receiveResult delivers this picked URI to the activity's onActivityResult as the answer
		// to the ACTION_PICK request, which is how the screen gets and uploads the photo.
		shadowOf(evaluate).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		AppDriver.settle(1500);
		ViewGroup pictures = (ViewGroup) evaluate.findViewById(R.id.add_pics_layout);
		// Exactly one thumbnail is expected for the one picked photo; tapping it opens the picture
		// viewer.
		assertEquals(1, pictures.getChildCount());
		pictures.getChildAt(0).performClick();
		Intent viewer = shadowOf(evaluate).getNextStartedActivity();
		assertEquals(AfterSalesEvaluationDetailPicturesActivity.class.getName(), viewer.getComponent().getClassName());
		Activity shown = AppDriver.open(viewer);
		assertTrue(!shown.isFinishing());
		((EditText) evaluate.findViewById(R.id.aftersales_goods_pingjia)).setText("附上实拍图");
		evaluate.findViewById(R.id.aftersales_btn_post).performClick();
		AppDriver.settle(1500);
		String pic = OrdersRows.get("goods_evaluations", "order_sn", sn, "eval_pic");
		// The stored eval_pic holds the server's upload path, which shows the photo was uploaded
		// before the evaluation was posted.
		assertTrue(pic, pic.contains("upload"));
	}

	/** Deleting the last of three pictures in the viewer shows the new last one, the one the next delete takes. */
	@Test
	public void deletingTheLastPictureShowsTheNewLastOne() throws Exception {
		String sn = OrdersRows.addOrder("received");
		OrdersFixture.logIn();
		AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), AfterSalesEvaluationActivity.class).putExtra("order_sn", sn));
		((AfterSalesEvaluationListNew) ((Object[]) AfterSalesEvaluationFragment.mAdapter.getItem(0))[1]).setGoods_localpicpath("a.png,b.png,c.png");
		Activity viewer = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), AfterSalesEvaluationDetailPicturesActivity.class)
				.putExtra("position", 2).putExtra("itemposition", 0));
		viewer.findViewById(R.id.img_delete).performClick();
		// Three pictures minus the deleted last one leave two, so the label reads 2/2 and the
		// pager stands on index 1, the new last picture.
		assertEquals("2/2", ((TextView) viewer.findViewById(R.id.tvPage)).getText().toString());
		assertEquals(1, ((ViewPager) viewer.findViewById(R.id.gallery)).getCurrentItem());
	}
}
