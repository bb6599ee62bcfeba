package com.lanravo.hehua.activity.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dalrolor.AppDriver;
import com.dalrolor.R;
import com.dalrolor.ServerTestRunner;
import com.dalrolor.launcher.MallLauncher;
import com.lanravo.hehua.view.LMListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(ServerTestRunner.class)
public class GroupMainListFragmentTest {

	/** The group tab of the main screen lists the group leaders from /api-group-geek/index, two a row. */
	@Test
	public void groupTabListsLeaders() {
		Activity main = AppDriver.start();
		main.findViewById(R.id.tvGroup).performClick();
		AppDriver.settle(2000);
		List<String> texts = AppDriver.texts(main);
		System.out.println(texts);
		assertTrue(texts.toString(), texts.contains("莲子妈妈的团"));
		assertTrue(texts.toString(), texts.contains("青禾小铺"));
		assertTrue(texts.toString(), texts.contains("每周团好茶"));
	}

	/** With eleven leaders, the first page shows ten and scrolling to its end brings the eleventh. */
	@Test
	public void scrollingToTheEndLoadsTheNextPageOfLeaders() {
		for (int i = 1; i <= 7; i++) {
			GroupsData.insert("geeks", "{\"uid\": \"190" + i + "\", \"nickname\": \"新团长" + i + "\", \"geek_name\": \"新开的团" + i + "\", \"tag\": []}");
		}
		try {
			Activity main = AppDriver.start();
			main.findViewById(R.id.tvGroup).performClick();
			AppDriver.settle(2000);
			ListView rows = (ListView) GroupsScreen.row(main, "莲子妈妈的团").getParent();
			assertEquals(5, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
			View leaders = rows;
			while (!(leaders instanceof LMListView)) {
				leaders = (View) leaders.getParent();
			}
			rows.setSelection(rows.getCount() - 1);
			AppDriver.settle(300);
			((LMListView) leaders).onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			AppDriver.settle(1500);
			rows.setSelection(rows.getCount() - 1);
			AppDriver.settle(300);
			assertNotNull(AppDriver.texts(main).toString(), GroupsScreen.find(main, "新开的团7"));
		} finally {
			for (int i = 1; i <= 7; i++) {
				GroupsData.delete("geeks", "uid", "190" + i);
			}
		}
	}

	/** A leader's card opens the leader's current group buy (the newest running one) on its detail page. */
	@Test
	public void leaderCardOpensTheCurrentGroupBuy() {
		Activity main = AppDriver.start();
		main.findViewById(R.id.tvGroup).performClick();
		AppDriver.settle(2000);
		((android.view.View) GroupsScreen.find(main, "莲子妈妈的团").getParent()).performClick();
		android.content.Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(3, MallLauncher.getGroupGeekId(opened));
		Activity detail = AppDriver.open(opened);
		assertFalse(detail.isFinishing());
		assertTrue(AppDriver.texts(detail).toString(), AppDriver.texts(detail).contains("多功能大容量妈咪包"));
	}

	/** The leader search shows each row's leaders; a half that a new search leaves empty is hidden, then shown again. */
	@Test
	public void leaderSearchShowsOnlyTheRowsOwnLeaders() {
		Activity search = AppDriver.open(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
				HehuaGroupGeekSearchActivityn.class));
		for (String keyword : new String[] { "", "莲子", "" }) {
			((android.widget.EditText) search.findViewById(R.id.search_content_et)).setText(keyword);
			search.findViewById(R.id.right_btn).performClick();
			AppDriver.settle(1500);
			List<String> texts = AppDriver.texts(search);
			assertTrue(texts.toString(), texts.contains("莲子妈妈的团"));
			assertEquals(texts.toString(), keyword.isEmpty(), texts.contains("青禾小铺"));
		}
	}

	/** A leader found by the search opens the leader's current group buy, as the group tab's card does. */
	@Test
	public void leaderSearchResultOpensTheCurrentGroupBuy() {
		Activity search = AppDriver.open(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
				HehuaGroupGeekSearchActivityn.class));
		((android.widget.EditText) search.findViewById(R.id.search_content_et)).setText("莲子");
		search.findViewById(R.id.right_btn).performClick();
		AppDriver.settle(1500);
		((View) GroupsScreen.find(search, "莲子妈妈的团").getParent()).performClick();
		android.content.Intent opened = shadowOf(search).getNextStartedActivity();
		assertEquals(3, MallLauncher.getGroupGeekId(opened));
		assertTrue(AppDriver.texts(AppDriver.open(opened)).contains("多功能大容量妈咪包"));
	}
}
