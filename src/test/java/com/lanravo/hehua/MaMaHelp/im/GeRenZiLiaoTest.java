/*
 * Tests the user page GeRenZiLiao and the group list adapter HotGroupAdapter, on a tall screen
 * configuration of 360 by 1600 dp. Two tests open the page for user 1002 after logging in: one
 * reads its texts, the other cuts the network and pulls the list down to check that the refresh
 * header closes again. The third drives the adapter directly to check that a reused row does not
 * show an icon that loads late.
 */
package com.lanravo.hehua.MaMaHelp.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrolor.AppDriver;
import com.dalrolor.R;
import com.dalrolor.ServerTestRunner;
import com.lanravo.hehua.MaMaHelp.Define;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(ServerTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class GeRenZiLiaoTest {

	/** The old user page, as a group notice row (GroupChatSysMsgAdapter, type 5) opens it: the user's data and group buys. */
	@Test
	public void oldUserPageShowsTheLeader() {
		AppDriver.logIn(Robolectric.buildActivity(Activity.class).setup().get());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GeRenZiLiao.class);
		intent.putExtra("uid", "1002");
		Activity page = AppDriver.open(intent);
		AppDriver.settle(1500);
		List<String> texts = AppDriver.texts(page);
		assertTrue(texts.toString(), texts.contains("莲子妈妈"));
		assertTrue(texts.toString(), texts.toString().contains("宝宝第一口米粉"));
	}

	/** A pull-down without network ends: the header that says "正在刷新..." closes again. */
	@Test
	public void aRefreshWithoutNetworkCloses() {
		AppDriver.logIn(Robolectric.buildActivity(Activity.class).setup().get());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GeRenZiLiao.class);
		intent.putExtra("uid", "1002");
		Activity page = AppDriver.open(intent);
		AppDriver.settle(1500);
		ConnectivityManager connectivity = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// With the active network cleared the app sees no connection; the saved info is put back
		// after the wait so later tests are online.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// a finger pulls the list down from its top and lets go
		ListView list = (ListView) page.findViewById(R.id.listView);
		long now = SystemClock.uptimeMillis();
		// The finger lands near the top at y 10 and moves down in 60-pixel steps from 40 to 700,
		// then lifts at 700, a pull long enough to start a refresh.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 10, 0));
		for (int y = 40; y <= 700; y += 60) {
			list.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 20, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 800, MotionEvent.ACTION_UP, 20, 700, 0));
		// Right after release the list's first child is the header, still showing the refreshing
		// text.
		TextView header = (TextView) list.getChildAt(0);
		assertEquals("正在刷新...", header.getText().toString());
		AppDriver.settle(1500);
		shadowOf(connectivity).setActiveNetworkInfo(online);
		// A height of 0 means the header collapsed once the offline refresh ended.
		assertEquals(0, header.getHeight());
	}

	/** A row of a user's group list that is reused for a group without icon while the earlier group's icon still loads stays without icon. */
	@Test
	public void aReusedGroupRowDoesNotTakeTheEarlierGroupsIcon() {
		ArrayList<GroupChatMyParent> groups = new ArrayList<GroupChatMyParent>();
		// The nanoTime suffix gives an icon URL that no cache has seen, so its load is still
		// running when the row is reused.
		groups.add(new GroupChatMyParent("1", "有头像的群", "2", Define.lotus_host + "/img/group" + System.nanoTime() + ".png", "", "", "", "", "", "1002"));
		groups.add(new GroupChatMyParent("2", "没头像的群", "2", "", "", "", "", "", "", "1002"));
		HotGroupAdapter adapter = new HotGroupAdapter(Robolectric.buildActivity(Activity.class).setup().get(), groups);
		// Drawing position 0 starts that group's icon load; passing the same view as convertView
		// for position 1 reuses it for the group without an icon.
		View row = adapter.getView(0, null, null);
		adapter.getView(1, row, null);
		// After the wait the first load has had time to end; the reused row must not show its
		// bitmap.
		AppDriver.settle(1500);
		android.graphics.drawable.Drawable icon = ((ImageView) row.findViewById(R.id.group_touXiang_iv)).getDrawable();
		// No drawable, or a BitmapDrawable without a bitmap, counts as no icon; any other kind of
		// drawable fails the cast.
		assertTrue(icon == null || ((android.graphics.drawable.BitmapDrawable) icon).getBitmap() == null);
	}
}
