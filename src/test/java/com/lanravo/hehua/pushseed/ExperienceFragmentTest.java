/*
 * Tests the seed tab's feed through SeedScreens, which opens the main screen on that tab and reads
 * its views, titles and stub-server rows. Each test acts on the banner, the tab strip or a feed
 * row, then checks started intents, adapter beans or stored rows. Several tests reach the adapter
 * behind the ListView's HeaderViewListAdapter to read beans and build rows with getView. Tests
 * that add rows or swap a server route undo the change in finally, because the stub server's
 * tables and routes are shared with later tests.
 */
package com.lanravo.hehua.pushseed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.dalrolor.AppDriver;
import com.dalrolor.R;
import com.dalrolor.ServerTestRunner;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The seed tab (ExperienceFragment): banner, category tabs and the feed, from the program's start. */
@RunWith(ServerTestRunner.class)
public class ExperienceFragmentTest {

	@Test
	public void seedTabShowsBannerTabsAndTheUsersFeed() {
		Activity main = SeedScreens.openSeedTab();
		List<String> texts = AppDriver.texts(main);
		// The category tabs and the topic tab must all be present, and the tab has no back label
		// because it is not a pushed screen.
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("热门经验", "关注", "话题", "辅食")));
		assertFalse(texts.contains("‹ 返回"));
		// the sticky tab strip overlays the list: the list starts right under the title bar
		int[] title = new int[2], list = new int[2];
		SeedScreens.seed(main, R.id.title_layout).getLocationInWindow(title);
		SeedScreens.seed(main, R.id.lv_main).getLocationInWindow(list);
		// Compares window y positions, allowing one pixel: with the title at y 0 and 48 high, the
		// list must start at y 49 or above.
		assertTrue(list[1] - title[1] <= SeedScreens.seed(main, R.id.title_layout).getHeight() + 1);
		assertEquals(View.GONE, SeedScreens.seed(main, R.id.update_lin_list_item).getVisibility());
		assertEquals(View.VISIBLE, SeedScreens.seed(main, R.id.viewpager_rl).getVisibility());
		// the first tab ("关注") holds the user's own posts and those of the people followed
		assertTrue(SeedScreens.titles(SeedScreens.feed(main)).contains("宝宝六个月，第一口米粉这样冲"));

		// banner 1 (typeid 5) opens its post, banner 2 (typeid 6) its tag's list
		android.view.ViewGroup banner = (android.view.ViewGroup) SeedScreens.seed(main, R.id.view_pager);
		View first = null, second = null;
		for (int i = 0; i < banner.getChildCount(); i++) {
			// Each banner page keeps its HehuaIndexBanner as its tag, and typeid decides what a
			// click opens; if no page has typeid 5 or 6, the click below fails on null.
			com.dalrolor.bean.apifactorybean.recomm.HehuaIndexBanner ad = (com.dalrolor.bean.apifactorybean.recomm.HehuaIndexBanner) banner.getChildAt(i).getTag();
			if (ad.getTypeid() == 5) {
				first = banner.getChildAt(i);
			} else if (ad.getTypeid() == 6) {
				second = banner.getChildAt(i);
			}
		}
		first.performClick();
		android.content.Intent post = shadowOf(main).getNextStartedActivity();
		assertEquals(NewGrowGrassDetailActivity.class.getName(), post.getComponent().getClassName());
		// gardener_id "502" and labelId "1" are the ids of the seeded banner targets.
		assertEquals("502", post.getStringExtra("gardener_id"));
		second.performClick();
		android.content.Intent tag = shadowOf(main).getNextStartedActivity();
		assertEquals(NewGrowGrassLabelList.class.getName(), tag.getComponent().getClassName());
		assertEquals("1", tag.getStringExtra("labelId"));
	}

	@Test
	public void tagTabListsThatTagsPostsAndTopicTabTheTopics() {
		Activity main = SeedScreens.openSeedTab();
		SeedScreens.text(SeedScreens.seed(main, R.id.tabs_item), "早教").performClick();
		AppDriver.settle(1500);
		List<String> titles = SeedScreens.titles(SeedScreens.feed(main));
		assertTrue(titles.toString(), titles.contains("雨天在家玩的三个小游戏"));
		// The first tab's post is gone, so switching tabs replaces the list rather than adding to
		// it.
		assertFalse(titles.toString(), titles.contains("宝宝六个月，第一口米粉这样冲"));

		SeedScreens.text(SeedScreens.seed(main, R.id.tabs_item), "话题").performClick();
		AppDriver.settle(1500);
		((View) SeedScreens.text(SeedScreens.seed(main, R.id.lv_main), "#辅食#").getParent()).performClick();
		android.content.Intent topic = shadowOf(main).getNextStartedActivity();
		assertEquals("1", topic.getStringExtra("labelId"));
		assertEquals("#辅食#", topic.getStringExtra("labelName"));
		assertFalse(AppDriver.texts(main).contains("雨天在家玩的三个小游戏"));
	}

	@Test
	public void feedRowFollowsTheAuthorAndLikesThePostOnce() throws Exception {
		// Tag "3" puts the post under that tab, and the time 1799999999 is later than the seeded
		// posts, so it is listed first at index 0.
		String gardener = SeedScreens.newPost("1003", "青禾姐姐的早教小游戏", "3", 1799999999L);
		try {
			Activity main = SeedScreens.openSeedTab();
			SeedScreens.text(SeedScreens.seed(main, R.id.tabs_item), "早教").performClick();
			AppDriver.settle(1500);
			android.widget.ListView list = (android.widget.ListView) SeedScreens.seed(main, R.id.lv_main);
			ExperienceFragmentListViewAdapter adapter = (ExperienceFragmentListViewAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
			assertEquals("青禾姐姐的早教小游戏", adapter.getSeedGrassList().get(0).getTitle());
			assertEquals("青禾姐姐", adapter.getSeedGrassList().get(0).getNickname());
			assertEquals("0", adapter.getSeedGrassList().get(0).getIs_follow());
			// Builds the row straight from the adapter, so its buttons use the adapter's own
			// listeners without depending on the ListView's layout.
			View row = adapter.getView(0, null, list);

			row.findViewById(R.id.btn_follow).performClick();
			AppDriver.settle(1000);
			assertEquals("1", adapter.getSeedGrassList().get(0).getIs_follow());
			// Exactly one relation from uid 1001 to 1003 shows that the follow was stored once.
			assertEquals(1, SeedScreens.rows("relations", "uid", "1001").stream().filter(r -> "1003".equals(r.optString("fuid"))).count());

			row.findViewById(R.id.layout_grass).performClick();
			AppDriver.settle(1000);
			assertEquals("1", ((android.widget.TextView) row.findViewById(R.id.tv_fans_total_num)).getText().toString());
			assertEquals(1, SeedScreens.rows("grass_likes", "gardener_id", gardener).size());
			// the list redraws the row: still liked
			row = adapter.getView(0, row, list);
			assertEquals("1", ((android.widget.TextView) row.findViewById(R.id.tv_fans_total_num)).getText().toString());
			row.findViewById(R.id.layout_grass).performClick();
			AppDriver.settle(1000);
			assertEquals("您已点过赞了~", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
			// The second tap only shows the toast; the server still holds one like.
			assertEquals(1, SeedScreens.rows("grass_likes", "gardener_id", gardener).size());
		} finally {
			// other areas' tests count xiaohe's follows
			SeedScreens.removeRows("relations", "uid", "1001", "fuid", "1003");
		}
	}

	/** A page of the feed that fails to load shows the retry page; after retrying, scrolling to the end loads the next page. */
	@Test
	public void aFailedPageLoadLeavesPagingOpenAfterRetry() throws Exception {
		// Ten posts by uid 1001 fill the first page, which is checked to hold 10, and leave more
		// to page in.
		for (int i = 0; i < 10; i++) {
			SeedScreens.newPost("1001", "小荷的第" + i + "篇经验", "3", 1799999900L + i);
		}
		// routes is private on the shared MallServer, so reflection is used to swap the feed
		// handler; the original is kept in doing.
		java.lang.reflect.Field field = stubserver.MallServer.class.getDeclaredField("routes");
		field.setAccessible(true);
		@SuppressWarnings("unchecked")
		java.util.Map<String, stubserver.MallServer.Handler> routes = (java.util.Map<String, stubserver.MallServer.Handler>) field.get(stubserver.MallServer.shared());
		stubserver.MallServer.Handler doing = routes.get("/api-grass-main/doing");
		try {
			Activity main = SeedScreens.openSeedTab();
			android.widget.ListView list = (android.widget.ListView) SeedScreens.seed(main, R.id.lv_main);
			assertEquals(10, SeedScreens.feed(main).size());

			// The replacement answers every feed request with code 1 and a server-busy message, so
			// the next page fails to load.
			routes.put("/api-grass-main/doing", request -> {
				throw new stubserver.MallServer.Reply(1, "服务器忙");
			});
			AppDriver.scrollToTheEnd(list);
			View error = SeedScreens.seed(main, R.id.recommreform_error_page_ll);
			assertEquals(View.VISIBLE, error.getVisibility());

			// The original handler goes back before the retry, so the retry succeeds.
			routes.put("/api-grass-main/doing", doing);
			SeedScreens.text(error, "点击重试").performClick();
			AppDriver.settle(1500);
			assertEquals(View.VISIBLE, list.getVisibility());
			// After the retry the list still holds 10 items, so the first page was not added
			// twice.
			assertEquals(10, SeedScreens.feed(main).size());
			AppDriver.scrollToTheEnd(list);
			assertTrue(SeedScreens.feed(main).size() > 10);
		} finally {
			// Restores the route and deletes the ten posts even when an assertion fails.
			routes.put("/api-grass-main/doing", doing);
			for (int i = 0; i < 10; i++) {
				SeedScreens.removeRows("grass", "uid", "1001", "title", "小荷的第" + i + "篇经验");
			}
		}
	}

	@Test
	public void closingADetailUpdatesItsFeedRow() {
		Activity main = SeedScreens.openSeedTab();
		android.widget.ListView list = (android.widget.ListView) SeedScreens.seed(main, R.id.lv_main);
		ExperienceFragmentListViewAdapter adapter = (ExperienceFragmentListViewAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		int row = SeedScreens.titles(adapter.getSeedGrassList()).indexOf("宝宝六个月，第一口米粉这样冲");
		com.dalrolor.bean.seedgrass.HehuaSeedGrassMainListBeanNEW bean = adapter.getSeedGrassList().get(row);
		// comment_num is a string in the bean, so it is parsed; a count of 2 must read "3" once
		// the detail closes.
		int comments = Integer.parseInt(bean.getComment_num());
		adapter.getView(row, null, list).findViewById(R.id.layout_comment).performClick();
		// Built with a controller rather than AppDriver.open so that the detail can be paused,
		// stopped and destroyed below.
		org.robolectric.android.controller.ActivityController<NewGrowGrassDetailActivity> detail = org.robolectric.Robolectric
				.buildActivity(NewGrowGrassDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		AppDriver.settle(1500);
		((android.widget.EditText) detail.get().findViewById(R.id.etAddComment)).setText("回头再看一遍");
		detail.get().findViewById(R.id.btnAddComment).performClick();
		AppDriver.settle(1000);
		// Closing the detail is what makes the feed update the same bean the adapter holds.
		detail.pause().stop().destroy();
		AppDriver.settle(300);
		assertEquals(String.valueOf(comments + 1), bean.getComment_num());
	}

	/** The feed takes the upload action from the app's own screens only. */
	@Test
	public void feedTakesTheUploadActionFromTheAppOnly() {
		Activity main = SeedScreens.openSeedTab();
		int found = 0;
		for (org.robolectric.shadows.ShadowApplication.Wrapper receiver : shadowOf(main.getApplication()).getRegisteredReceivers()) {
			if (receiver.intentFilter.hasAction("com.lanravo.toupload.experience")) {
				// The masked flag equals RECEIVER_NOT_EXPORTED only when the receiver was
				// registered with that flag set.
				assertEquals(android.content.Context.RECEIVER_NOT_EXPORTED, receiver.flags & android.content.Context.RECEIVER_NOT_EXPORTED);
				found++;
			}
		}
		// Exactly one registration listens for the upload action.
		assertEquals(1, found);
	}
}
