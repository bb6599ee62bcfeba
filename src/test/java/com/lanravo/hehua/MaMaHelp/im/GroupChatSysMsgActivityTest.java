/*
 * Robolectric tests for group system messages against the test server. The first test walks from
 * the main screen's Message tab to the system-message row, opens GroupChatSysMsgActivity with the
 * intent that row started, accepts an invitation and checks both the changed row and the
 * chat_members and chat_notices tables. The second removes the network before opening the screen
 * and checks that its loading overlay is hidden. isMember scans chat_members for a gid and uid
 * pair.
 */
package com.lanravo.hehua.MaMaHelp.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalrolor.AppDriver;
import com.dalrolor.R;
import com.dalrolor.ServerTestRunner;
import com.lanravo.hehua.activity.group.GroupsScreen;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Group system messages, from the Message tab: an invitation is listed and accepting it makes the user a member. */
@RunWith(ServerTestRunner.class)
public class GroupChatSysMsgActivityTest {

	@Test
	public void acceptAnInvitationJoinsTheGroup() throws Exception {
		// Logs in through a throwaway host so the session exists before AppDriver.start opens the
		// main screen.
		AppDriver.logIn(Robolectric.buildActivity(Activity.class).setup().get());
		Activity main = AppDriver.start();
		main.findViewById(R.id.tvMsg).performClick();
		AppDriver.settle(1500);
		// the Message tab's row of the system messages (the server's smsg row): the newest one, unread
		View system = GroupsScreen.row(main, "系统消息");
		assertTrue(GroupChatActivityTest.texts(system).contains("莲子妈妈邀请你加入群"));
		assertEquals(View.VISIBLE, system.findViewById(R.id.tvUnread).getVisibility());
		AdapterView<?> sessions = (AdapterView<?>) system.getParent();
		// Clicking through the parent AdapterView fires the list's item-click listener, which a
		// plain performClick on the row view would not.
		sessions.performItemClick(system, sessions.getPositionForView(system), 0);
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(GroupChatSysMsgActivity.class.getName(), opened.getComponent().getClassName());
		// Built from the started intent so whatever extras the Message tab passed reach the
		// screen.
		ActivityController<GroupChatSysMsgActivity> controller = Robolectric.buildActivity(GroupChatSysMsgActivity.class, opened).setup();
		AppDriver.settle(1500);
		GroupChatSysMsgActivity screen = controller.get();
		ListView list = (ListView) screen.findViewById(R.id.lv);
		View row = GroupChatActivityTest.rowWith(list, "莲子妈妈邀请你加入群");
		assertNotNull(row);
		assertTrue(GroupChatActivityTest.texts(row).contains("宝宝辅食分享群"));
		row.findViewById(R.id.ok_btn).performClick();
		AppDriver.settle(500);
		// After accepting, the accept button hides and the label beside it reads "已加入".
		assertEquals(View.GONE, row.findViewById(R.id.ok_btn).getVisibility());
		assertEquals("已加入", ((android.widget.TextView) row.findViewById(R.id.ok_tv)).getText().toString());
		assertTrue(isMember("3", "1001"));
		// Assumes the accepted invitation is the first chat_notices row; its state must now be
		// "1".
		assertEquals("1", ChatStore.table("chat_notices").getJSONObject(0).getString("state"));
		controller.pause().stop().destroy();
	}

	@Test
	public void withoutNetworkTheLoadingOverlayGoes() throws Exception {
		AppDriver.logIn(Robolectric.buildActivity(Activity.class).setup().get());
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info the app sees itself offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// Built with no intent, so the screen's offline path runs without any extras.
		ActivityController<GroupChatSysMsgActivity> controller = Robolectric.buildActivity(GroupChatSysMsgActivity.class).setup();
		AppDriver.settle(1500);
		// the overlay swallows every touch; with no network it has to go, or the screen stays locked
		assertEquals(View.GONE, controller.get().findViewById(R.id.progress_ll).getVisibility());
		controller.pause().stop().destroy();
	}

	/**
	 * True on the first row matching both gid and uid, false after a full scan finds none.
	 */
	private static boolean isMember(String gid, String uid) throws Exception {
		JSONArray rows = ChatStore.table("chat_members");
		for (int i = 0; i < rows.length(); i++) {
			if (gid.equals(rows.getJSONObject(i).getString("gid")) && uid.equals(rows.getJSONObject(i).getString("uid"))) {
				return true;
			}
		}
		return false;
	}
}
