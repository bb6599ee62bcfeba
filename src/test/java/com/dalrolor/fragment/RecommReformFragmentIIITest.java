/*
 * Opens MallMainActivity while logged out, lands on its home tab, and checks the recommend feed
 * against the server's seeded goods, banners and specials. The helpers find views by exact text
 * with a depth-first search, pick a banner by the typeid of the HehuaIndexBanner stored in its
 * tag, and scroll the list past its headers so that grid rows get laid out. Taps are checked
 * through the next started intent and its extras.
 */
package com.dalrolor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrolor.AppDriver;
import com.dalrolor.R;
import com.dalrolor.ServerTestRunner;
import com.lanravo.hehua.activity.goodsdetail.GroupGoodsDetailActivity;
import com.dalrolor.activity.HehuaGroupOperationsActivity;
import com.dalrolor.activity.HehuaSpecialDetailActivityII;
import com.dalrolor.activity.HehuaUserInfoActivity;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.bean.apifactorybean.recomm.HehuaIndexBanner;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.view.HorizontalListView;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaMall.MallMainActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The recommend feed of the home tab: banners, specials strip, operations, category tabs and the goods grid. */
@RunWith(ServerTestRunner.class)
public class RecommReformFragmentIIITest {

	@Before
	public void loggedOut() {
		// Being logged out is what makes the cart entry in the specials strip ask for a login.
		Login.cookiestore = null;
	}

	/** MallMainActivity as LoadingActivity starts it; it opens on the home tab. */
	private static Activity openHome() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallMainActivity.class);
		intent.putExtra("normalid", "1");
		return AppDriver.open(intent);
	}

	/**
	 * A depth-first search that returns the first TextView whose whole text equals the given text,
	 * or null. A partial match does not count.
	 */
	private static View withText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static View banner(Activity main, int typeid) {
		ViewGroup pager = (ViewGroup) main.findViewById(R.id.view_pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Pager pages are matched by the typeid of the banner held in their tag. When none
			// matches, the test fails with that type in the message.
			if (((HehuaIndexBanner) pager.getChildAt(i).getTag()).getTypeid() == typeid) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no banner of type " + typeid);
	}

	/** The grid rows scrolled into view: the texts a person sees there. */
	private static List<String> gridTexts(Activity main) {
		ListView list = (ListView) main.findViewById(R.id.lv_main);
		// A ListView only creates views for rows on screen, so the list is scrolled to the first
		// row after its headers before the texts are read.
		list.setSelection(list.getHeaderViewsCount());
		AppDriver.settle(300);
		return AppDriver.texts(main);
	}

	@Test
	public void gridShowsAllGoodsAndACategoryTabOnlyItsOwn() {
		Activity main = openHome();
		List<String> all = gridTexts(main);
		assertTrue(all.contains("莲子妈妈的纸尿裤团"));
		assertTrue(all.contains("宝宝第一口米粉"));
		assertTrue(all.contains("￥45.00"));

		ListView list = (ListView) main.findViewById(R.id.lv_main);
		// Scrolls back to the top so the category tabs in the header are on screen before 美食 is
		// tapped.
		list.setSelection(0);
		AppDriver.settle(200);
		withText(main.findViewById(R.id.tabs_item), "美食").performClick();
		AppDriver.settle(1000);
		List<String> food = gridTexts(main);
		assertTrue(food.contains("宝宝第一口米粉"));
		assertFalse(food.contains("莲子妈妈的纸尿裤团"));
	}

	@Test
	public void aCategoryWithOneGoodsShowsItOnce() {
		Activity main = openHome();
		gridTexts(main);
		((ListView) main.findViewById(R.id.lv_main)).setSelection(0);
		AppDriver.settle(200);
		withText(main.findViewById(R.id.tabs_item), "美食").performClick();
		AppDriver.settle(1000);
		List<String> food = gridTexts(main);
		// frequency counts equal texts, so the goods appearing twice in the food tab would give 2.
		assertEquals(food.toString(), 1, java.util.Collections.frequency(food, "宝宝第一口米粉"));
	}

	@Test
	public void gridCellOpensTheGoodsDetailAndItsLeader() {
		Activity main = openHome();
		gridTexts(main);
		View cell = withText(main.findViewById(R.id.lv_main), "宝宝第一口米粉");
		// The matched TextView has no click listener of its own, so the loop climbs the parents
		// until it reaches the view that handles the tap.
		while (!cell.hasOnClickListeners()) {
			cell = (View) cell.getParent();
		}
		cell.performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(GroupGoodsDetailActivity.class.getName(), next.getComponent().getClassName());
		// -1 is only the default for a missing extra, so the value 2 proves the extra was set.
		assertEquals(2, next.getIntExtra(MallLauncher.GROUP_GEEK_ID, -1));
		// the cell's sold count is the one the detail page counts
		assertTrue(withText(cell, "已团 3") != null);
		// Opening the started intent renders the detail page, which must show the same sold count
		// as the cell.
		assertTrue(AppDriver.texts(AppDriver.open(next)).contains("已团 3"));

		AppDriver.settle(900); // taps closer than 800 ms are dropped
		main.findViewById(R.id.layout_head_l).performClick();
		Intent geek = shadowOf(main).getNextStartedActivity();
		assertEquals(HehuaUserInfoActivity.class.getName(), geek.getComponent().getClassName());
		assertEquals("1002", geek.getStringExtra("uid"));
	}

	@Test
	public void bannersOpenASpecialOrTheGoods() {
		Activity main = openHome();
		// A typeid 2 banner opens a special with spe_id and the title under the key titel. A
		// typeid 3 banner opens a goods detail with its own group id.
		banner(main, 2).performClick();
		Intent special = shadowOf(main).getNextStartedActivity();
		assertEquals(HehuaSpecialDetailActivityII.class.getName(), special.getComponent().getClassName());
		assertEquals("1", special.getStringExtra("spe_id"));
		assertEquals("冬季母婴好物专场", special.getStringExtra("titel"));

		banner(main, 3).performClick();
		Intent goods = shadowOf(main).getNextStartedActivity();
		assertEquals(GroupGoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals(1, goods.getIntExtra(MallLauncher.GROUP_GEEK_ID, -1));
	}

	@Test
	public void specialsStripOpensASpecialAndAsksForALoginBeforeTheCart() {
		Activity main = openHome();
		HorizontalListView strip = (HorizontalListView) main.findViewById(R.id.hlistview_head);
		// performItemClick triggers the strip's item listener for position 0 without any touch
		// events.
		strip.performItemClick(strip.getChildAt(0), 0, 0);
		Intent special = shadowOf(main).getNextStartedActivity();
		assertEquals(HehuaSpecialDetailActivityII.class.getName(), special.getComponent().getClassName());
		assertEquals("1", special.getStringExtra("spe_id"));

		// Position 2 is the cart entry. Because the user is logged out, it starts LoginActivity
		// instead.
		strip.performItemClick(strip.getChildAt(2), 2, 2);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void moreOpensTheOperationsList() {
		Activity main = openHome();
		main.findViewById(R.id.tv_today_more).performClick();
		assertEquals(HehuaGroupOperationsActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void unreachableServerShowsTheNetworkErrorAndRetryLoadsAgain() {
		String host = Define.lotus_host;
		// The home opens while the host points at an unreachable local port, so the first load
		// fails and shows the error view. The host is restored before the retry.
		Define.lotus_host = "http://127.0.0.1:1";
		Activity main;
		try {
			main = openHome();
			List<String> texts = AppDriver.texts(main);
			assertTrue(texts.contains("网络不给力"));
			assertFalse(texts.contains("母婴好物专场"));
		} finally {
			Define.lotus_host = host;
		}
		// Searches from the window's decor view so the retry text is found wherever the error view
		// sits. The retry runs against the restored host and must load the feed.
		withText(main.getWindow().getDecorView(), "点击重试").performClick();
		AppDriver.settle(1500);
		assertTrue(AppDriver.texts(main).contains("母婴好物专场"));
	}
}
