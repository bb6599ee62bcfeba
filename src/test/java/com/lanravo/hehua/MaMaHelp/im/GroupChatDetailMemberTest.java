/*
 * Robolectric tests for a group's detail screens that check both what the screens show and the
 * server rows read back through ChatStore.table. Each test logs in through a throwaway host
 * activity with loggedIn, then reaches the detail screen either through the chat (chat) or
 * directly (detailOf). Every screen is opened through open, which builds it from the intent it was
 * started with, records its controller in opened and settles so asynchronous loads finish before
 * any assertion. closeScreens tears those controllers down after each test. group and membership
 * scan the chat_groups and chat_members tables and return null when no row matches.
 */
package com.lanravo.hehua.MaMaHelp.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dalrolor.AppDriver;
import com.dalrolor.R;
import com.dalrolor.ServerTestRunner;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.launcher.MallLauncher;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The group's screens reached from its chat: details, members, remind, quit, kick, rename. */
@RunWith(ServerTestRunner.class)
public class GroupChatDetailMemberTest {
	/**
	 * Holds every controller built by open, in opening order, so closeScreens can pause, stop and
	 * destroy each one even when a test fails partway.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();
	/**
	 * Host activity replaced by each loggedIn call; chat and detailOf start their intents from it,
	 * so it must be set before either runs.
	 */
	private Activity home;

	@After
	public void closeScreens() {
		for (ActivityController<?> controller : opened) {
			controller.pause().stop().destroy();
		}
		AppDriver.settle(300);
	}

	@Test
	public void fromTheChatTheDetailsAndMembers() throws Exception {
		// Group "1" is the seeded group in which the logged-in user is a plain member, as
		// aPlainMemberMayNotRenameTheGroup also relies on.
		GroupChatActivity chat = chat("1", "荷花妈妈交流群");
		chat.findViewById(R.id.chat_detail_btn).performClick();
		Activity detail = open(shadowOf(chat).getNextStartedActivity());
		assertTrue(AppDriver.texts(detail).contains("荷花妈妈交流群"));
		assertFalse(ShadowToast.showedToast("请插入sd卡! ")); // the driver's phone has its storage mounted
		// a member (not the owner) gets the member list
		detail.findViewById(R.id.group_chengyuan_rl).performClick();
		Activity members = open(shadowOf(detail).getNextStartedActivity());
		assertTrue(members instanceof GroupChatMembers);
		ListView list = (ListView) members.findViewById(R.id.lv);
		// rowWith returns the list row showing the given text, or null when none does.
		assertNotNull(GroupChatActivityTest.rowWith(list, "莲子妈妈"));
		assertNotNull(GroupChatActivityTest.rowWith(list, "小荷"));
	}

	@Test
	public void remindOffIsSaved() throws Exception {
		// The second argument is the owner here (1002), so the logged-in user 1001 joins only as a
		// member entry.
		String gid = ChatStore.newGroup("提醒测试群", "1002", "1001:0");
		Activity detail = detailOf(gid);
		detail.findViewById(R.id.filter_ad_btn).performClick();
		AppDriver.settle(1000);
		// One tap on the remind toggle must leave this member's stored remind value at "2".
		assertEquals("2", membership(gid, "1001").getString("remind"));
	}

	@Test
	public void aMemberQuitsAndTheChatCloses() throws Exception {
		String gid = ChatStore.newGroup("退群测试群", "1002", "1001:0");
		GroupChatActivity chat = chat(gid, "退群测试群");
		chat.findViewById(R.id.chat_detail_btn).performClick();
		Activity detail = open(shadowOf(chat).getNextStartedActivity());
		detail.findViewById(R.id.member_detail_exit_btn).performClick();
		// The same exit button opens "退出群" for a member and "解散群" for the owner (see
		// theOwnerDissolvesTheGroup), so the title shows which path was taken.
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("退出群", shadowOf(confirm).getTitle().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.settle(1000);
		// Quitting must drop the membership row and also finish the chat screen underneath the
		// detail screen, not just the detail screen.
		assertNull(membership(gid, "1001"));
		assertTrue(detail.isFinishing());
		assertTrue(chat.isFinishing());
	}

	@Test
	public void theOwnerKicksAMember() throws Exception {
		// Here 1001, the logged-in user, is the owner, so the members row opens
		// GroupChatKickMember instead of GroupChatMembers.
		String gid = ChatStore.newGroup("踢人测试群", "1001", "1002:0");
		Activity detail = detailOf(gid);
		// the owner gets the kick list
		detail.findViewById(R.id.group_chengyuan_rl).performClick();
		Activity kick = open(shadowOf(detail).getNextStartedActivity());
		assertTrue(kick instanceof GroupChatKickMember);
		View row = GroupChatActivityTest.rowWith((ListView) kick.findViewById(R.id.lv), "莲子妈妈");
		row.findViewById(R.id.delete_btn).performClick();
		AppDriver.settle(1000);
		assertNull(membership(gid, "1002"));
		// The kicked member's row must also leave the kick list, not just the server table.
		assertNull(GroupChatActivityTest.rowWith((ListView) kick.findViewById(R.id.lv), "莲子妈妈"));
	}

	/** Two deletes tapped before the first answer: each row goes, and only its own member. */
	@Test
	public void theOwnerKicksTwoMembersQuickly() throws Exception {
		// Two members besides the owner, so the two deletes below act on different rows of the
		// same list.
		String gid = ChatStore.newGroup("连踢测试群", "1001", "1002:0", "1003:0");
		Activity detail = detailOf(gid);
		detail.findViewById(R.id.group_chengyuan_rl).performClick();
		Activity kick = open(shadowOf(detail).getNextStartedActivity());
		ListView list = (ListView) kick.findViewById(R.id.lv);
		View first = GroupChatActivityTest.rowWith(list, "莲子妈妈");
		View second = GroupChatActivityTest.rowWith(list, "青禾姐姐");
		// Both deletes are tapped with no settle in between, so the second request goes out before
		// the first answer arrives.
		first.findViewById(R.id.delete_btn).performClick();
		second.findViewById(R.id.delete_btn).performClick();
		AppDriver.settle(1500);
		assertNull(membership(gid, "1002"));
		assertNull(membership(gid, "1003"));
		assertNull(GroupChatActivityTest.rowWith(list, "莲子妈妈"));
		assertNull(GroupChatActivityTest.rowWith(list, "青禾姐姐"));
		// The remaining row must survive, so neither answer removed a row beyond its own member.
		assertNotNull(GroupChatActivityTest.rowWith(list, "小荷"));
	}

	@Test
	public void theOwnerRenamesTheGroup() throws Exception {
		String gid = ChatStore.newGroup("改名前的群", "1001", "1002:0");
		Activity detail = detailOf(gid);
		detail.findViewById(R.id.group_detail_member_ll).performClick();
		// The rename screen is started for a result and receives the current name as the groupName
		// extra.
		Intent rename = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals("改名前的群", rename.getStringExtra("groupName"));
		Activity update = open(rename);
		((EditText) update.findViewById(R.id.content)).setText("改名后的群");
		// The top-right button submits the new name; on success the update screen finishes itself.
		update.findViewById(R.id.topright_rl).performClick();
		AppDriver.settle(1000);
		assertTrue(update.isFinishing());
		assertEquals("改名后的群", group(gid).getString("title"));
		// the details reload with the new name
		shadowOf(detail).receiveResult(rename, shadowOf(update).getResultCode(), shadowOf(update).getResultIntent());
		// Robolectric does not hand a result from one separately built activity to another, so the
		// result is delivered by hand before waiting for the reload.
		AppDriver.settle(1000);
		assertTrue(AppDriver.texts(detail).contains("改名后的群"));
	}

	@Test
	public void theOwnerDissolvesTheGroup() throws Exception {
		String gid = ChatStore.newGroup("解散测试群", "1001", "1002:0");
		Activity detail = detailOf(gid);
		detail.findViewById(R.id.member_detail_exit_btn).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("解散群", shadowOf(confirm).getTitle().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.settle(1000);
		// Dissolving removes the group row and its members' rows together.
		assertNull(group(gid));
		assertNull(membership(gid, "1002"));
	}

	@Test
	public void aPlainMemberMayNotRenameTheGroup() throws Exception {
		Activity detail = detailOf("1");
		detail.findViewById(R.id.group_detail_member_ll).performClick();
		Intent rename = shadowOf(detail).getNextStartedActivityForResult().intent;
		Activity update = open(rename);
		((EditText) update.findViewById(R.id.content)).setText("新名字");
		update.findViewById(R.id.topright_rl).performClick();
		AppDriver.settle(1000);
		// The server refuses the rename and the screen reports it with a toast.
		assertTrue(ShadowToast.showedToast("没有权限"));
		// Reads row 0 of chat_groups, which holds group "1" as seeded; the title there must be
		// unchanged.
		assertEquals("荷花妈妈交流群", ChatStore.table("chat_groups").getJSONObject(0).getString("title"));
	}

	@Test
	public void withoutLoginTheDetailsSendToLogin() throws Exception {
		// as a fresh start: no session cookie kept in memory by earlier tests (Login.cookiestore is static)
		com.lanravo.hehua.MaMaHelp.Login.cookiestore = null;
		// The host activity is built without AppDriver.logIn, so the detail screen starts with no
		// session.
		home = Robolectric.buildActivity(Activity.class).setup().get();
		Intent intent = new Intent(home, GroupChatDetailMember.class).putExtra("gid", "1");
		Activity detail = open(intent);
		// With no session the detail screen finishes at once and starts LoginActivity instead.
		assertTrue(detail.isFinishing());
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	/**
	 * Logs in, then starts the chat the way MallLauncher does and opens the intent that launcher
	 * started from home.
	 */
	private GroupChatActivity chat(String gid, String title) {
		loggedIn();
		MallLauncher.intentJumpGroupChatActivity(home, gid, title, 0);
		return (GroupChatActivity) open(shadowOf(home).getNextStartedActivity());
	}

	/**
	 * Opens the detail screen straight from a gid extra, skipping the chat.
	 */
	private Activity detailOf(String gid) {
		loggedIn();
		return open(new Intent(home, GroupChatDetailMember.class).putExtra("gid", gid));
	}

	private void loggedIn() {
		home = Robolectric.buildActivity(Activity.class).setup().get();
		AppDriver.logIn(home);
	}

	/**
	 * The intent must name an explicit component; the class is loaded from that name, and a
	 * missing class surfaces as IllegalStateException.
	 */
	@SuppressWarnings("unchecked")
	private Activity open(Intent intent) {
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
			opened.add(controller);
			// Waits after setup so the screen's first network load has answered before the caller
			// looks at it.
			AppDriver.settle(1500);
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Returns the first chat_groups row whose gid matches.
	 */
	private static JSONObject group(String gid) throws Exception {
		JSONArray rows = ChatStore.table("chat_groups");
		for (int i = 0; i < rows.length(); i++) {
			if (gid.equals(rows.getJSONObject(i).getString("gid"))) {
				return rows.getJSONObject(i);
			}
		}
		return null;
	}

	/**
	 * Returns the first chat_members row matching both gid and uid.
	 */
	private static JSONObject membership(String gid, String uid) throws Exception {
		JSONArray rows = ChatStore.table("chat_members");
		for (int i = 0; i < rows.length(); i++) {
			if (gid.equals(rows.getJSONObject(i).getString("gid")) && uid.equals(rows.getJSONObject(i).getString("uid"))) {
				return rows.getJSONObject(i);
			}
		}
		return null;
	}
}
