package com.lanravo.hehua.MaMaHelp.im.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dalrolor.AppDriver;
import com.dalrolor.ServerTestRunner;
import com.dalrolor.activity.HehuaUserInfoActivity;
import com.lanravo.hehua.activity.goodsdetail.GroupGoodsDetailActivity;
import com.lanravo.hehua.activity.group.GroupsScreen;
import com.dalrolor.launcher.MallLauncher;
import com.lanravo.hehua.MaMaMall.mine.NoticeActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(ServerTestRunner.class)
public class DynamicNoticeFragmentTest {

	private Activity openNotices() {
		Activity asker = Robolectric.buildActivity(Activity.class).setup().get();
		AppDriver.logIn(asker);
		// as DynamicMessageContentFragment's 通知 button builds it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeActivity.class);
		intent.putExtra("uid", "1001");
		return AppDriver.open(intent);
	}

	private void tap(Activity notices, String text) {
		View row = GroupsScreen.row(notices, text);
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		list.performItemClick(row, list.getPositionForView(row), 0);
	}

	/** The user's notices, newest first; a "关注了你" notice opens the follower's page. */
	@Test
	public void noticesListAndAFollowNoticeOpensTheFollower() {
		Activity notices = openNotices();
		List<String> texts = AppDriver.texts(notices);
		assertTrue(texts.toString(), texts.contains("果果爸 关注了你"));
		tap(notices, "果果爸 关注了你");
		Intent next = shadowOf(notices).getNextStartedActivity();
		assertEquals(HehuaUserInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1004", next.getStringExtra("uid"));
	}

	/** A new-group-buy notice (act_type 3) opens that group buy's detail. */
	@Test
	public void groupBuyNoticeOpensTheGroupBuy() {
		Activity notices = openNotices();
		tap(notices, "莲子妈妈 开了新团：有机胚芽米粉");
		Intent next = shadowOf(notices).getNextStartedActivity();
		assertEquals(GroupGoodsDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, MallLauncher.getGroupGeekId(next));
	}
}
