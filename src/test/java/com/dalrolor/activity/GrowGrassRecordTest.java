/*
 * Checks the grass-record screen's published list and its fertilize action against seeded server
 * data. The test adds its own post through SeedScreens, opens the record screen as the logged-in
 * user and reads the rows with rows. It then fertilizes that post and switches to the second tab,
 * where the post must be the only entry. rows builds each row view straight from the adapter, so
 * it does not depend on which rows are laid out.
 */
package com.dalrolor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrolor.AppDriver;
import com.dalrolor.R;
import com.dalrolor.ServerTestRunner;
import com.lanravo.hehua.pushseed.SeedScreens;
import com.lanravo.hehua.view.LMListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.MallServer;

/** My grass history (GrowGrassRecord, from the mine tab's 种草记录): published and seeded posts, fertilizing. */
@RunWith(ServerTestRunner.class)
public class GrowGrassRecordTest {

	/** Titles of the list rows, and the row views by title. */
	private static List<View> rows(Activity record, List<String> titles) {
		// The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter, so the real
		// adapter is unwrapped before rows are counted and built.
		ListView list = ((LMListView) record.findViewById(R.id.pull_listview)).getRefreshableView();
		BaseAdapter adapter = (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<View> views = new ArrayList<View>();
		// A null adapter yields no rows, and rows without a tv_title are skipped, so titles and
		// views stay index-aligned.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			TextView title = (TextView) row.findViewById(R.id.tv_title);
			if (title != null) {
				titles.add(title.getText().toString());
				views.add(row);
			}
		}
		return views;
	}

	@Test
	public void publishedTabListsOwnPostsAndFertilizingMovesOneIntoTheSeededTab() throws Exception {
		// an own post linking group buy 4, a preview that has not started: it may be fertilized
		String title = "等开团的好物" + System.nanoTime();
		String id = MallServer.shared().store.nextId("grass", "grass_id");
		// gardener_id is the new grass_id plus 500; for example, id 7 gives 507. The test expects
		// this post to sort first, at index 0.
		SeedScreens.addRow("grass", new JSONObject().put("grass_id", id).put("gardener_id", String.valueOf(Integer.parseInt(id) + 500))
				.put("uid", "1001").put("time", 1799999999L).put("title", title).put("cover", "@host/img/x.png")
				.put("content", new JSONArray()).put("tags", new JSONArray()).put("goods", new JSONArray().put("4")).toString());
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AppDriver.logIn(host);
		Activity record = AppDriver.open(new Intent(host, GrowGrassRecord.class));
		List<String> titles = new ArrayList<String>();
		List<View> views = rows(record, titles);
		assertTrue(titles.toString(), titles.contains("宝宝六个月，第一口米粉这样冲"));
		assertEquals(title, titles.get(0));

		// the group buy of post 1 runs already: no fertilizing
		views.get(titles.indexOf("宝宝六个月，第一口米粉这样冲")).findViewById(R.id.layout_grass).performClick();
		assertEquals("团购已开始，赶紧去团购吧", ShadowToast.getTextOfLatestToast());

		// Fertilizing needs a round trip to the server before the tab switch reloads the list.
		views.get(0).findViewById(R.id.iv_seeding).performClick();
		AppDriver.settle(1000);
		record.findViewById(R.id.tvTabTwo).performClick();
		AppDriver.settle(1500);
		List<String> seeded = new ArrayList<String>();
		rows(record, seeded);
		// Comparing string forms requires the seeded tab to hold exactly this one title.
		assertEquals("[" + title + "]", seeded.toString());
	}
}
