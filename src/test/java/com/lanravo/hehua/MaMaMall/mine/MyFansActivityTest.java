/*
 * Drives the fans screen against the test server. Each test seeds users and "relations" rows,
 * where a row with uid A and fuid B counts A as a follower of B. It then opens the screen as a
 * logged-in user and checks both what is shown and what is written back. The first test follows
 * the mine tab's fan count, then the list, then a follow-back tap. The second checks that a failed
 * next page is fetched again by a later scroll.
 */
package com.lanravo.hehua.MaMaMall.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dalrolor.AccountDriver;
import com.dalrolor.AppDriver;
import com.dalrolor.R;
import com.dalrolor.ServerTestRunner;
import com.lanravo.hehua.MaMaHelp.Define;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

/** "粉丝" on the mine tab: who follows me, and following one back. */
@RunWith(ServerTestRunner.class)
public class MyFansActivityTest {

	@Test
	public void fansAreListedAndOneCanBeFollowedBack() throws Exception {
		JSONObject user = AccountDriver.newUser("{}");
		String uid = user.getString("uid");
		// a fan of one's own: a seeded user's relations are other tests' (lianzi following nobody)
		JSONObject fan = AccountDriver.newUser("{}");
		AccountDriver.addRow("relations", new JSONObject().put("uid", fan.getString("uid")).put("fuid", uid));
		Activity main = AccountDriver.mineTab(user);
		// The count reads "1" because the row added just above is the only one naming this user as
		// fuid.
		assertEquals("1", ((android.widget.TextView) main.findViewById(R.id.tv_myfansnum)).getText().toString());
		Activity fans = AccountDriver.openFrom(main, R.id.my_fans);
		assertEquals(MyFansActivity.class, fans.getClass());
		List<String> texts = AppDriver.texts(fans);
		assertTrue(texts.toString(), texts.contains(fan.getString("nickname")));
		// Rows with this user as uid are the users they follow, so 0 before the tap and 1 after it
		// is what proves the follow-back was stored.
		assertEquals(0, followsOf(uid));

		ListView list = (ListView) fans.findViewById(R.id.lv_myfans);
		View row = null;
		// Only rows currently laid out are searched, and the loop stops at the first one that has
		// a follow button.
		for (int i = 0; i < list.getChildCount() && row == null; i++) {
			row = list.getChildAt(i).findViewById(R.id.add_atten_btn);
		}
		row.performClick();
		AppDriver.settle(1500);
		assertEquals(1, followsOf(uid));
	}

	/** A next page that fails once (no server) is asked for again by the next scroll to the end. */
	@Test
	public void aFailedNextPageIsLoadedByScrollingAgain() throws Exception {
		JSONObject user = AccountDriver.newUser("{}");
		// Eleven fans against a first page of ten leave exactly one fan for the second page.
		for (int i = 0; i < 11; i++) {
			AccountDriver.addRow("relations", new JSONObject().put("uid", AccountDriver.newUser("{}").getString("uid")).put("fuid", user.getString("uid")));
		}
		Activity login = AccountDriver.logIn(user);
		Activity fans = AppDriver.open(new Intent(login, MyFansActivity.class));
		ListView list = (ListView) fans.findViewById(R.id.lv_myfans);
		// Header and footer views are subtracted so only fan rows are counted.
		assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		String host = Define.lotus_host;
		// Port 1 on the loopback address makes the next-page request fail. The finally block
		// restores the host even if the scroll throws, so later requests reach the server again.
		Define.lotus_host = "http://127.0.0.1:1";
		try {
			AppDriver.scrollToTheEnd(list);
		} finally {
			Define.lotus_host = host;
		}
		assertEquals("请求超时", AccountDriver.toast());
		AppDriver.scrollToTheEnd(list);
		// The second scroll, against the real host, loads the page that failed, giving all eleven
		// fans.
		assertEquals(11, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}

	private static int followsOf(String uid) throws Exception {
		return AccountDriver.count("relations", "uid", uid);
	}
}
