package com.dalrolor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dalrolor.AppDriver;
import com.dalrolor.R;
import com.dalrolor.ServerTestRunner;
import com.dalrolor.activity.RelationActivity;
import com.dalrolor.launcher.MallLauncher;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.activity.goodsdetail.GroupGoodsDetailActivity;
import com.lanravo.hehua.activity.group.GroupsScreen;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(ServerTestRunner.class)
public class RelationFragmentIIITest {

	/** Home → 关注: the group buys of the leaders the user follows (xiaohe follows 莲子妈妈); not yet opened ones are left out. */
	@Test
	public void followTabShowsTheFollowedLeadersGroupBuys() {
		AppDriver.logIn(Robolectric.buildActivity(Activity.class).setup().get());
		Activity main = AppDriver.start();
		main.findViewById(R.id.layout_topbar_right_item).performClick();
		AppDriver.settle(2000);
		List<String> texts = AppDriver.texts(main);
		assertTrue(texts.toString(), texts.contains("有机胚芽米粉"));
		assertTrue(texts.toString(), texts.contains("￥39.9"));
		assertFalse(texts.toString(), texts.contains("宝宝润肤霜"));

		// a tap opens that group buy's detail
		GroupsScreen.near(main, "有机胚芽米粉", R.id.layout_item_l).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(GroupGoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, MallLauncher.getGroupGeekId(detail));
	}

	/** When the server no longer knows the session it answers 100001: the tab shows 暂无关注内容, whose button opens the hot leaders. */
	@Test
	public void expiredSessionShowsTheGoFollowButton() {
		Activity asker = Robolectric.buildActivity(Activity.class).setup().get();
		AppDriver.logIn(asker);
		Login.getCookie(asker).clear();
		Activity main = AppDriver.start();
		main.findViewById(R.id.layout_topbar_right_item).performClick();
		AppDriver.settle(1500);
		assertTrue(AppDriver.texts(main).toString(), AppDriver.texts(main).contains("暂无关注内容"));
		GroupsScreen.click(main, "去关注");
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(RelationActivity.class.getName(), next.getComponent().getClassName());
	}

	/** A user who follows nobody (lianzi) gets 暂无关注内容 and the 去关注 button instead of a feed. */
	@Test
	public void followingNobodyShowsTheGoFollowButton() {
		GroupsScreen.logInAs("lianzi", "lianzi456");
		Activity main = AppDriver.start();
		main.findViewById(R.id.layout_topbar_right_item).performClick();
		AppDriver.settle(1500);
		List<String> texts = AppDriver.texts(main);
		assertTrue(texts.toString(), texts.contains("暂无关注内容"));
		assertTrue(texts.toString(), texts.contains("去关注"));
	}
}
