/*
 * Robolectric tests that open a group-buy detail page through
 * GroupGoodsDetailActivityTest.openDetail, drive it into the pages and panels it leads to, and
 * check the texts each one shows. detail gives every test a fresh host and a loaded page. list
 * finds the page's list so a test can click a row or scroll. tapInParams scrolls that list, taps a
 * view in the params row and follows the activity the tap starts. findWebView and textsOf walk a
 * view tree depth-first, and each step that loads data is followed by AppDriver.settle before
 * anything is read.
 */
package com.lanravo.hehua.activity.goodsdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ListView;

import com.dalrolor.AppDriver;
import com.dalrolor.R;
import com.dalrolor.ServerTestRunner;
import com.dalrolor.launcher.MallLauncher;

import java.util.ArrayDeque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The pages the goods detail leads to: second level (delivery, qince report, deals), reputation, praise, pictures. */
@RunWith(ServerTestRunner.class)
public class GoodsDetailPagesTest {

	static Activity detail(int groupGeekId) {
		// A new host Activity is built and set up on every call, so pages opened by one test never
		// share a host or back stack with another.
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		return GroupGoodsDetailActivityTest.openDetail(home, groupGeekId);
	}

	/** The first visible ListView under a view (the detail list, a report list). */
	static ListView list(View root) {
		// Breadth-first, so a shown ListView near the root wins over a deeper one; a hidden list
		// is passed over but its children are still queued.
		ArrayDeque<View> queue = new ArrayDeque<View>();
		queue.add(root);
		while (!queue.isEmpty()) {
			View v = queue.poll();
			if (v instanceof ListView && v.isShown()) {
				return (ListView) v;
			}
			if (v instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
					queue.add(((ViewGroup) v).getChildAt(i));
				}
			}
		}
		// Callers use the result without a null check, so a page with no shown list fails there
		// with a NullPointerException.
		return null;
	}

	/**
	 * Depth-first in child order, returning the first WebView found whether or not it is shown.
	 */
	static android.webkit.WebView findWebView(View root) {
		if (root instanceof android.webkit.WebView) {
			return (android.webkit.WebView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				android.webkit.WebView found = findWebView(((ViewGroup) root).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Scrolls the detail list to its params row (reputation, experience, praise) and taps a view of it. */
	static Activity tapInParams(Activity detail, int id) {
		// Selecting adapter position 2 brings the params row on screen so its views exist and are
		// shown; without the scroll and settle, findViewById can return null or a hidden view and
		// the assertion below fails.
		list(detail.getWindow().getDecorView()).setSelection(2);
		AppDriver.settle(300);
		View view = detail.findViewById(id);
		assertTrue(view.isShown());
		view.performClick();
		// The click starts another activity; follow returns that started activity for the caller
		// to read.
		return AppDriver.follow(detail);
	}

	@Test
	public void secondLevelShowsDeliveryQinceReportAndDeals() {
		Activity detail = detail(1);
		ListView rows = list(detail.getWindow().getDecorView());
		// Item position 3 with id 3 opens the second level; no row view is passed because only
		// position and id reach the listener.
		rows.performItemClick(null, 3, 3);
		AppDriver.settle(500);
		assertTrue(AppDriver.texts(detail).contains("团购记录(3)"));
		assertTrue(detail.findViewById(R.id.contentParams).isShown());
		android.webkit.WebView delivery = findWebView(detail.findViewById(R.id.contentParams));
		// The delivery note goes into the WebView through loadDataWithBaseURL, whose last data the
		// shadow records.
		assertTrue(shadowOf(delivery).getLastLoadDataWithBaseURL().data.contains("付款后48小时内发货"));

		detail.findViewById(R.id.tvComment).performClick();
		AppDriver.settle(800);
		List<String> deals = AppDriver.texts(detail);
		assertTrue(deals.toString(), deals.contains("L码 两包装"));
		// Checks the order of the deal records as they appear in the collected texts.
		assertTrue(deals.indexOf("乐乐妈妈") < deals.indexOf("豆豆妈"));

		detail.findViewById(R.id.tvIntroduction).performClick();
		AppDriver.settle(800);
		List<String> report = AppDriver.texts(detail);
		assertTrue(report.toString(), report.contains("本团共有2份亲测报告,综合得分8.5分"));
		assertTrue(report.contains("薄，透气，吸水快"));

		// back closes the second level first, then the page
		detail.onBackPressed();
		AppDriver.settle(300);
		// After back the container may be gone entirely, so null counts as closed as well as not
		// shown.
		assertFalse(detail.findViewById(R.id.contentParams) != null && detail.findViewById(R.id.contentParams).isShown());
		assertFalse(detail.isFinishing());
		// The detail list being shown again proves the first back press closed only the second
		// level.
		assertTrue(rows.isShown());
	}

	@Test
	public void anotherLeadersQinceReportOpensOnItsOwnPage() {
		Activity detail = detail(1);
		list(detail.getWindow().getDecorView()).performItemClick(null, 3, 3);
		AppDriver.settle(300);
		detail.findViewById(R.id.tvIntroduction).performClick();
		AppDriver.settle(800);
		// Searching from contentIntroduction keeps list() from returning the detail list, which is
		// nearer the window root.
		ListView reports = list(detail.findViewById(R.id.contentIntroduction));
		int last = reports.getAdapter().getCount() - 1;
		// getView builds the last row afresh from the adapter, so it works even when that row is
		// scrolled off screen; its click listener is set in getView.
		View other = reports.getAdapter().getView(last, null, reports);
		assertTrue(AppDriver.texts(detail).toString(), ((android.widget.TextView) other.findViewById(R.id.textView_qince_nickname)).getText().toString().contains("奶爸阿杰"));
		other.performClick();
		Activity page = AppDriver.follow(detail);
		assertEquals(GroupGoodsQinceActivity.class, page.getClass());
		AppDriver.settle(500);
		List<String> texts = AppDriver.texts(page);
		assertTrue(texts.toString(), texts.contains("L码偏大"));
		assertTrue(texts.contains("奶爸阿杰"));
		assertTrue(texts.contains("本团共有2份亲测报告,综合得分8.5分"));
	}

	@Test
	public void pastReputationListsAndFiltersTheGoodsEvaluations() {
		Activity page = tapInParams(detail(1), R.id.tvLookUpAll);
		AppDriver.settle(500);
		List<String> texts = AppDriver.texts(page);
		assertTrue(texts.toString(), texts.contains("往期口碑"));
		assertTrue(texts.contains("很薄很软，宝宝一晚上都不漏。"));
		assertTrue(texts.contains("物流太慢了，等了一周。"));
		// The bad-evaluation filter keeps the slow-delivery review and drops the praising one.
		page.findViewById(R.id.layout_bad_eval).performClick();
		AppDriver.settle(800);
		texts = AppDriver.texts(page);
		assertTrue(texts.toString(), texts.contains("物流太慢了，等了一周。"));
		assertFalse(texts.contains("很薄很软，宝宝一晚上都不漏。"));
	}

	@Test
	public void storeReputationShowsTheShopAndItsGoodsLeadBackToDetail() {
		Activity page = tapInParams(detail(2), R.id.supplier_item_name);
		AppDriver.settle(500);
		List<String> texts = AppDriver.texts(page);
		assertTrue(texts.toString(), texts.contains("有1位团长代言过该商家团购商品"));
		assertTrue(texts.contains("有机高铁婴儿米粉"));
		// a reviewed goods name leads to its group buy
		ListView rows = list(page.getWindow().getDecorView());
		// Only rows laid out on screen are searched, and every row whose goods name matches gets
		// clicked.
		for (int i = 0; i < rows.getChildCount(); i++) {
			View name = rows.getChildAt(i).findViewById(R.id.tv_goods_name);
			if (name != null && "有机高铁婴儿米粉".equals(((android.widget.TextView) name).getText().toString())) {
				name.performClick();
			}
		}
		Intent next = shadowOf(page).getNextStartedActivity();
		// The started intent carries group geek id 2 and from value 14, as MallLauncher reads them
		// back.
		assertEquals(2, MallLauncher.getGroupGeekId(next));
		assertEquals(14, MallLauncher.getFrom(next));
	}

	@Test
	public void supplierBadgeShowsTheSupplierNote() {
		Activity detail = detail(1);
		list(detail.getWindow().getDecorView()).setSelection(2);
		AppDriver.settle(300);
		detail.findViewById(R.id.supplier_item_param).performClick();
		// Robolectric keeps the most recently created dialog; the supplier note dialog is checked
		// through it.
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(textsOf(dialog.getWindow().getDecorView()).contains("荷花母婴旗舰店：品牌授权经销商，假一赔十。"));
	}

	/**
	 * Pre-order walk that collects the text of every TextView, Buttons included, whether shown or
	 * not.
	 */
	static java.util.List<String> textsOf(View view) {
		java.util.List<String> out = new java.util.ArrayList<String>();
		if (view instanceof android.widget.TextView) {
			out.add(((android.widget.TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(textsOf(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}

	@Test
	public void fansReputationOfALeader() {
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		// Opens the fans reputation page directly for group 2 and leader uid "1002", without
		// passing through a detail page.
		MallLauncher.intentJumpGroupGoodsReputation(home, 2, "1002");
		Activity page = AppDriver.follow(home);
		AppDriver.settle(500);
		List<String> texts = AppDriver.texts(page);
		assertTrue(texts.toString(), texts.contains("有3位粉丝愿意推荐该团长"));
		assertTrue(texts.contains("宝宝爱吃，冲调不结块。"));
	}

	@Test
	public void experienceAndPraiseListsOpenFromTheDetail() {
		Activity detail = detail(1);
		// tapInParams is called twice on the same detail; each call scrolls to the params row
		// again before tapping.
		Activity grass = tapInParams(detail, R.id.tvexplLookUpAll);
		AppDriver.settle(500);
		assertTrue(AppDriver.texts(grass).contains("M码和L码怎么选"));

		Activity praise = tapInParams(detail, R.id.likenum_titleText);
		AppDriver.settle(500);
		List<String> texts = AppDriver.texts(praise);
		assertTrue(texts.toString(), texts.contains("二胎进行中"));
		assertTrue(texts.contains("小鱼儿妈妈"));
	}

	@Test
	public void galleryOpensThePicturesAtTheTappedOne() {
		Activity detail = detail(1);
		Gallery gallery = (Gallery) detail.findViewById(R.id.galleryPicture);
		// Clicks the gallery's current picture, so the pictures page should open at that index,
		// shown as "1/3".
		gallery.performItemClick(gallery.getSelectedView(), gallery.getSelectedItemPosition(), 0);
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(3, next.getStringArrayListExtra("pics").size());
		Activity pictures = AppDriver.open(next);
		assertTrue(AppDriver.texts(pictures).contains("1/3"));
		// a long press saves the shown picture
		View photo = pictures.findViewById(R.id.ivIcon);
		// Polls up to 20 times with 200 ms settles, at most about 4 s, until the picture has a
		// drawable.
		for (int i = 0; i < 20 && ((android.widget.ImageView) photo).getDrawable() == null; i++) {
			AppDriver.settle(200);
		}
		long now = android.os.SystemClock.uptimeMillis();
		// The down event at (100,100) starts a gesture whose down time is now.
		photo.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0));
		AppDriver.settle(800); // held down past the long-press time
		// The up event keeps the same down time so both events form one gesture held about 800 ms.
		photo.dispatchTouchEvent(android.view.MotionEvent.obtain(now, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, 100, 100, 0));
		String toast = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
		assertTrue(toast, toast.startsWith("下载完成，请到lmbang/savePic/下查看"));
		java.io.File saved = new java.io.File(android.os.Environment.getExternalStorageDirectory(),
				"lmbang/savePic/" + toast.substring(toast.lastIndexOf('看') + 1));
		// File.length() is 0 for a missing file, so this proves the file exists and is not empty.
		assertTrue(saved.getPath(), saved.length() > 0);
	}
}
