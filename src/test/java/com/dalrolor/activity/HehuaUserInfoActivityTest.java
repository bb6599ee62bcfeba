package com.dalrolor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dalrolor.AppDriver;
import com.dalrolor.R;
import com.dalrolor.ServerTestRunner;
import com.dalrolor.launcher.MallLauncher;
import com.lanravo.hehua.MaMaHelp.im.GroupChatActivity;
import com.lanravo.hehua.activity.group.GroupsData;
import com.lanravo.hehua.activity.group.GroupsScreen;
import com.lanravo.hehua.pushseed.SeedScreens;

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(ServerTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp") // tall enough that the group-buy grid below the page's header is laid out
public class HehuaUserInfoActivityTest {

	/** Opens a user's page the way the program does (MallLauncher.intentJumpGeRen), logged in as xiaohe. */
	private Activity openPage(String uid, int from) {
		Activity asker = Robolectric.buildActivity(Activity.class).setup().get();
		AppDriver.logIn(asker);
		MallLauncher.intentJumpGeRen(asker, uid, from);
		Activity page = AppDriver.follow(asker);
		AppDriver.settle(1000);
		return page;
	}

	/** A leader's page: name, running group buys (not the announced one); 往期团 switches to the ended ones (none yet). */
	@Test
	public void leaderPageListsItsGroupBuys() {
		Activity page = openPage("1002", 2);
		List<String> texts = AppDriver.texts(page);
		assertTrue(texts.toString(), texts.contains("莲子妈妈"));
		assertTrue(texts.toString(), texts.toString().contains("莲子妈妈的纸尿裤团"));
		assertFalse(texts.toString(), texts.toString().contains("宝宝润肤乳预告"));

		page.findViewById(R.id.layout_grouped).performClick();
		AppDriver.settle(1000);
		texts = AppDriver.texts(page);
		assertFalse(texts.toString(), texts.toString().contains("莲子妈妈的纸尿裤团"));
	}

	/** The follow icon follows (fans +1 on the page and on the server), a second tap unfollows. */
	@Test
	public void followThenUnfollowALeader() {
		Activity page = openPage("1004", 2);
		int fans = GroupsData.where("relations", "fuid", "1004").length();
		page.findViewById(R.id.iv_follow).performClick();
		AppDriver.settle(800);
		assertTrue(GroupsData.follows("1001", "1004"));
		assertEquals(fans + 1, GroupsData.where("relations", "fuid", "1004").length());
		assertTrue(AppDriver.texts(page).contains("取消关注"));

		AppDriver.settle(600); // HehuaUtils.isFastDoubleClick drops a second tap within half a second
		page.findViewById(R.id.iv_follow).performClick();
		AppDriver.settle(800);
		assertFalse(GroupsData.follows("1001", "1004"));
		assertTrue(AppDriver.texts(page).contains("我要关注"));
	}

	/** The group-chat icon joins the leader's newest group on the server (if not yet a member), then opens that group's chat. */
	@Test
	public void groupChatIconJoinsTheLeadersGroup() {
		JSONArray groups = GroupsData.where("chat_groups", "owner", "1002");
		String gid = null;
		long newest = -1;
		for (int i = 0; i < groups.length(); i++) {
			if (groups.optJSONObject(i).optLong("dateline") > newest) {
				newest = groups.optJSONObject(i).optLong("dateline");
				gid = groups.optJSONObject(i).optString("gid");
			}
		}
		Activity page = openPage("1002", 2);
		page.findViewById(R.id.iv_groupchat).performClick();
		AppDriver.settle(800);
		JSONArray members = GroupsData.where("chat_members", "gid", gid);
		assertTrue(members.toString(), members.toString().contains("\"uid\":\"1001\""));
		Intent chat = shadowOf(page).getNextStartedActivity();
		assertEquals(GroupChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(gid, chat.getStringExtra("gid"));
	}

	/** One's own page (HehuaCenterFragment's personal_page_rl, from 15): the group buys one joined, 喜欢 counts one's likes
	 * (group buys and seed posts); one cannot follow oneself. */
	@Test
	public void ownPageListsJoinedGroupBuysAndRefusesSelfFollow() {
		Activity page = openPage("1001", 15);
		List<String> texts = AppDriver.texts(page);
		assertTrue(texts.toString(), texts.contains("小荷"));
		assertTrue(texts.toString(), texts.toString().contains("宝宝第一口米粉"));
		int likes = GroupsData.where("group_praises", "uid", "1001").length() + GroupsData.where("grass_likes", "uid", "1001").length();
		assertTrue(likes > 0);
		assertEquals(String.valueOf(likes), ((android.widget.TextView) GroupsScreen.near(page, "喜欢", R.id.tv_idolnum)).getText().toString());
		int follows = GroupsData.where("relations", "uid", "1001").length();
		page.findViewById(R.id.iv_follow).performClick();
		AppDriver.settle(500);
		assertEquals("不能关注自己哟", ShadowToast.getTextOfLatestToast());
		assertEquals(follows, GroupsData.where("relations", "uid", "1001").length());
	}

	/** An unknown user: the page shows the server's refusal and a reload button instead of tabs. */
	@Test
	public void unknownUserShowsTheErrorAndReload() {
		Activity page = openPage("9999", 2);
		List<String> texts = AppDriver.texts(page);
		assertTrue(texts.toString(), texts.contains("该用户不存在"));
		assertEquals(android.view.View.VISIBLE, page.findViewById(R.id.btn_reload).getVisibility());
		assertEquals(android.view.View.GONE, page.findViewById(R.id.userinfo_tabs_ll).getVisibility());
	}

	/**
	 * The 心得 tab shows the user's own posts (the seed area's /api-grass-main/mylist), not other users'. Other tests
	 * add posts of 1002 that would push the seeded ones below the laid-out rows, so the test makes its own, newest.
	 */
	@Test
	public void experienceTabShowsTheUsersPosts() throws Exception {
		String own = SeedScreens.newPost("1002", "莲子妈妈的新心得", "2", 1999999999L);
		String other = SeedScreens.newPost("1001", "小荷更新的心得", "2", 2000000000L);
		try {
			Activity page = openPage("1002", 2);
			page.findViewById(R.id.tv_tab_experience).performClick();
			AppDriver.settle(1500);
			List<String> texts = AppDriver.texts(page);
			assertTrue(texts.toString(), texts.contains(content(own)));
			assertFalse(texts.toString(), texts.contains(content(other)));
		} finally {
			SeedScreens.removeRows("grass", "gardener_id", own, "uid", "1002");
			SeedScreens.removeRows("grass", "gardener_id", other, "uid", "1001");
		}
	}

	/** The text of a post made by SeedScreens.newPost ("正文" + grass_id, grass_id = gardener_id - 500). */
	private static String content(String gardener) {
		return "正文" + (Integer.parseInt(gardener) - 500);
	}

	/** Leaving a page while its 心得 list still loads closes it quietly. */
	@Test
	public void leavingAPageWhileItsPostsLoadClosesQuietly() throws Exception {
		java.lang.reflect.Field field = stubserver.MallServer.class.getDeclaredField("routes");
		field.setAccessible(true);
		@SuppressWarnings("unchecked")
		final stubserver.MallServer.Handler posts = ((java.util.Map<String, stubserver.MallServer.Handler>) field.get(stubserver.MallServer.shared())).get("/api-grass-main/mylist");
		final java.util.concurrent.CountDownLatch left = new java.util.concurrent.CountDownLatch(1);
		stubserver.MallServer.shared().route("/api-grass-main/mylist", request -> {
			left.await(5, java.util.concurrent.TimeUnit.SECONDS);
			return posts.handle(request);
		});
		try {
			Activity asker = Robolectric.buildActivity(Activity.class).setup().get();
			AppDriver.logIn(asker);
			MallLauncher.intentJumpGeRen(asker, "1002", 2);
			org.robolectric.android.controller.ActivityController<HehuaUserInfoActivity> page = Robolectric
					.buildActivity(HehuaUserInfoActivity.class, shadowOf(asker).getNextStartedActivity()).setup();
			AppDriver.settle(1000);
			page.pause().stop().destroy();
			left.countDown();
			AppDriver.settle(1500);
		} finally {
			stubserver.MallServer.shared().route("/api-grass-main/mylist", posts);
		}
	}
}
