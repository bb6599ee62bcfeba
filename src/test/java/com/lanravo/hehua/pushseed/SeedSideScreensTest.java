/*
 * Opens the seed area's side screens straight from a bare, logged-in activity and checks them
 * against the stub server's tables. The tests cover several screens: the tag post list's
 * newest-first order and liking from a row, and the tag picker's three-tag limit and result. They
 * also cover the outside goods link lookup and its broadcast, the goods picker dropping a
 * preselected link, the picture preview's delete broadcast, and the goods picker being destroyed
 * mid-load. Posts are made with SeedScreens.newPost. Results are read through Robolectric shadows,
 * registered broadcast receivers and SeedScreens.rows.
 */
package com.lanravo.hehua.pushseed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrolor.AppDriver;
import com.dalrolor.R;
import com.dalrolor.ServerTestRunner;
import com.dalrolor.activity.PublishSeedTagActivity;
import com.dalrolor.bean.seedgrass.HehuaSeedGrassTagBean;
import com.dalrolor.launcher.MallLauncher;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The seed area's side screens: one tag's posts, the tag picker, an outside goods link. */
@RunWith(ServerTestRunner.class)
public class SeedSideScreensTest {

	/**
	 * Each test gets its own host built through setup(); it serves as the Context that launches or
	 * opens the screen under test.
	 */
	private static Activity loggedIn() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AppDriver.logIn(host);
		return host;
	}

	@Test
	public void tagListShowsThatTagsPostsNewestFirstAndLikesFromARow() throws Exception {
		// The time is later than newPost's default of 1765690000, so the newest-first order should
		// put this post at the top.
		String gardener = SeedScreens.newPost("1003", "好物标签下的新经验", "2", 1799999998L);
		Activity host = loggedIn();
		MallLauncher.intentJumpGrowGrassLabelList(host, "2", "好物");
		Activity list = AppDriver.open(shadowOf(host).getNextStartedActivity());
		assertEquals("好物", ((TextView) list.findViewById(R.id.tvName)).getText().toString());
		ListView rows = ((com.lanravo.hehua.view.LMListView) list.findViewById(R.id.pull_listview)).getRefreshableView();
		NewGrowGrassLabelAdapter adapter = (NewGrowGrassLabelAdapter) ((android.widget.HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Every row is inflated. Rows without tv_content, such as the tag's header row, are
			// skipped, and tapping layout_grass on the new post's row records the like.
			android.view.View row = adapter.getView(i, null, rows);
			TextView content = (TextView) row.findViewById(R.id.tv_content);
			if (content != null) {
				titles.add(content.getText().toString());
				if (content.getText().toString().equals("好物标签下的新经验")) {
					row.findViewById(R.id.layout_grass).performClick();
				}
			}
		}
		assertEquals("好物标签下的新经验", titles.get(0));
		// One title the list should show under tag 2 and one from another tag it must not show.
		assertTrue(titles.toString(), titles.contains("团长亲测：三款有机南瓜泥"));
		assertFalse(titles.toString(), titles.contains("雨天在家玩的三个小游戏"));
		AppDriver.settle(1000);
		// Exactly one like row for the post's gardener_id once the server has answered.
		assertEquals(1, SeedScreens.rows("grass_likes", "gardener_id", gardener).size());
	}

	@Test
	public void rowLikedInATagListStaysLikedWhenShownAgain() throws Exception {
		SeedScreens.newPost("1003", "早教标签下点赞", "3", 1799999997L);
		Activity host = loggedIn();
		MallLauncher.intentJumpGrowGrassLabelList(host, "3", "早教");
		Activity list = AppDriver.open(shadowOf(host).getNextStartedActivity());
		ListView rows = ((com.lanravo.hehua.view.LMListView) list.findViewById(R.id.pull_listview)).getRefreshableView();
		NewGrowGrassLabelAdapter adapter = (NewGrowGrassLabelAdapter) ((android.widget.HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
		assertEquals("早教标签下点赞", adapter.getGrowGrassList().get(0).getContent());
		// For example, 6 adapter rows with 5 posts gives position 1.
		int position = adapter.getCount() - adapter.getGrowGrassList().size(); // the newest post, under the tag's header row
		android.view.View row = adapter.getView(position, null, rows);
		row.findViewById(R.id.layout_grass).performClick();
		AppDriver.settle(1000);
		// Passing the old row as convertView rebinds it, so the like count comes from the
		// adapter's data again.
		row = adapter.getView(position, row, rows);
		assertEquals("1", ((TextView) row.findViewById(R.id.tv_fans_total_num)).getText().toString());
	}

	@Test
	public void tagPickerTakesAnOwnTagFromTheServerAndAHotTagAndStopsAtThree() throws Exception {
		Activity host = loggedIn();
		Intent intent = new Intent(host, PublishSeedTagActivity.class).putExtra("tags", new ArrayList<HehuaSeedGrassTagBean>());
		Activity picker = AppDriver.open(intent);
		// The suffix from 0 to 999 changes the own tag's name between runs.
		String own = "手作" + (System.nanoTime() % 1000);
		((EditText) picker.findViewById(R.id.et_addtag)).setText(own);
		picker.findViewById(R.id.tv_addtagbt).performClick();
		// Lets the server create the own tag before the hot tags are tapped.
		AppDriver.settle(1000);
		SeedScreens.text(picker.findViewById(R.id.layout_hotflow), "辅食").performClick();
		SeedScreens.text(picker.findViewById(R.id.layout_hotflow), "好物").performClick();
		SeedScreens.text(picker.findViewById(R.id.layout_hotflow), "早教").performClick();
		// The own tag plus 辅食 and 好物 already make three, so tapping 早教 is refused with this toast.
		assertEquals("最多只能添加三个标签呦~", ShadowToast.getTextOfLatestToast());
		picker.findViewById(R.id.right_tv).performClick();
		assertEquals(999, shadowOf(picker).getResultCode());
		@SuppressWarnings("unchecked")
		ArrayList<HehuaSeedGrassTagBean> tags = (ArrayList<HehuaSeedGrassTagBean>) shadowOf(picker).getResultIntent().getSerializableExtra("tags");
		assertEquals(3, tags.size());
		String ownId = SeedScreens.rows("grass_tags", "name", own).get(0).getString("id");
		// The own tag keeps first place with the id the server gave it; 辅食 follows with id "1".
		assertEquals(ownId, tags.get(0).getId());
		assertEquals("1", tags.get(1).getId());
	}

	@Test
	public void outsideGoodsLinkIsLookedUpAndHandedBackUnknownOnesAreRefused() throws Exception {
		Activity host = loggedIn();
		final List<Intent> received = new ArrayList<Intent>();
		host.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received.add(intent);
			}
		}, new IntentFilter("com.pushseedgoods.back.list"));
		Activity add = AppDriver.open(new Intent(host, AddOtherGroupActivity.class));
		((TextView) add.findViewById(R.id.content_edit)).setText("没找到的 http://shop.example.com/item?id=9 看看");
		add.findViewById(R.id.btn_complete).performClick();
		AppDriver.settle(1000);
		assertEquals("没有找到这个商品", ShadowToast.getTextOfLatestToast());
		assertTrue(received.isEmpty());

		((TextView) add.findViewById(R.id.content_edit)).setText("好物分享 http://shop.example.com/item?id=2002 快来看");
		add.findViewById(R.id.btn_complete).performClick();
		AppDriver.settle(1000);
		assertEquals(1, received.size());
		AddOtherGroupInfoBean bean = (AddOtherGroupInfoBean) received.get(0).getSerializableExtra("adddata");
		assertEquals("宝宝围兜 三条装", bean.title);
		assertEquals("29.00", bean.price);
		assertTrue(add.isFinishing());
	}

	/** An edited post's outside link comes into the goods picker chosen; one tap takes it off. */
	@Test
	public void editedPostsOutsideLinkIsChosenAndOneTapTakesItOff() {
		Activity host = loggedIn();
		AddOtherGroupInfoBean link = new AddOtherGroupInfoBean(); // as NewPublishSeedEditActivity makes it
		link.title = "南瓜泥分装盒";
		link.url = "http://shop.example.com/item?id=1001";
		java.util.HashMap<String, PushSeedAddBean> chosen = new java.util.HashMap<String, PushSeedAddBean>();
		// Chosen items are keyed by their URL.
		chosen.put(link.url, link);
		Activity picker = AppDriver.open(new Intent(host, PushSeedIntoActivity.class).putExtra("selectdatas", chosen));
		picker.findViewById(R.id.tvPay).performClick();
		AppDriver.settle(500);
		android.widget.GridView grid = (android.widget.GridView) picker.findViewById(R.id.gridview);
		// Tapping the single grid cell takes the preselected link off, so the result map is empty.
		grid.getAdapter().getView(0, null, grid).performClick();
		picker.findViewById(R.id.topright_2rl).performClick();
		assertTrue(((java.util.Map<?, ?>) shadowOf(picker).getResultIntent().getSerializableExtra("selectresult")).isEmpty());
	}

	@Test
	public void picturePreviewDeletesThePictureItWasOpenedOn() {
		Activity host = loggedIn();
		final List<Integer> deleted = new ArrayList<Integer>();
		host.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				deleted.add(intent.getIntExtra("position", -1));
			}
		}, new IntentFilter("com.lanravo.pushseed.deletepic"));
		ArrayList<String> pics = new ArrayList<String>();
		pics.add("/sdcard/lmbang/hehua/p.jpg");
		// Position 2 lies beyond the one-picture list; the delete broadcast carries back exactly
		// the position it was opened with.
		Activity preview = AppDriver.open(new Intent(host, PushSeedDetailPicturesActivity.class).putExtra("pics", pics).putExtra("position", 2));
		assertNotNull(preview.findViewById(R.id.gallery));
		preview.findViewById(R.id.img_delete).performClick();
		AppDriver.settle(300);
		assertEquals("[2]", deleted.toString());
	}

	/** Leaving the goods picker while its first page still loads closes it quietly. */
	@Test
	public void leavingTheGoodsPickerWhileItLoadsClosesQuietly() throws Exception {
		Activity host = loggedIn();
		// Holding the store's lock keeps the server from answering while the picker goes through
		// setup, pause, stop and destroy. The settle that follows delivers the late answer, and
		// the test passes if nothing throws.
		synchronized (stubserver.MallServer.shared().store) { // the server answers once the picker is gone
			Robolectric.buildActivity(PushSeedIntoActivity.class, new Intent(host, PushSeedIntoActivity.class)).setup().pause().stop().destroy();
		}
		AppDriver.settle(1500);
	}
}
