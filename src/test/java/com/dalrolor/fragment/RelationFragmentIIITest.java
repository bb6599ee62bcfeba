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
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.activity.goodsdetail.GroupGoodsDetailActivity;
import com.lanravo.hehua.activity.group.GroupsScreen;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

@RunWith(ServerTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class RelationFragmentIIITest {

	/** Home → 关注: the group buys of the leaders the user follows (xiaohe follows 莲子妈妈); announced, not yet started ones are left out. */
	@Test
	public void followTabShowsTheFollowedLeadersGroupBuys() {
		AppDriver.logIn(Robolectric.buildActivity(Activity.class).setup().get());
		Activity main = AppDriver.start();
		main.findViewById(R.id.layout_topbar_right_item).performClick();
		AppDriver.settle(2000);
		List<String> texts = AppDriver.texts(main);
		assertTrue(texts.toString(), texts.contains("柔薄透气婴儿纸尿裤"));
		assertTrue(texts.toString(), texts.contains("￥89.0"));
		assertFalse(texts.toString(), texts.contains("燕麦婴儿润肤乳"));

		// a tap opens that group buy's detail
		GroupsScreen.near(main, "多功能大容量妈咪包", R.id.layout_item_l).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(GroupGoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(3, MallLauncher.getGroupGeekId(detail));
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

	/** The follow list cannot be fetched (server out of reach): the tab says so instead of staying on an empty list. */
	@Test
	public void unreachableServerShowsTheNetworkError() {
		AppDriver.logIn(Robolectric.buildActivity(Activity.class).setup().get());
		Activity main = AppDriver.start();
		String host = Define.lotus_host;
		Define.lotus_host = "http://127.0.0.1:1";
		try {
			main.findViewById(R.id.layout_topbar_right_item).performClick();
			AppDriver.settle(1500);
		} finally {
			Define.lotus_host = host;
		}
		List<String> texts = AppDriver.texts(main);
		assertTrue(texts.toString(), texts.contains("网络不给力"));
	}
}
