package com.lanravo.hehua.MaMaMall.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dalrolor.AppDriver;
import com.dalrolor.R;
import com.dalrolor.ServerTestRunner;
import com.dalrolor.activity.HehuaUserInfoActivity;
import com.lanravo.hehua.activity.group.GroupsData;
import com.lanravo.hehua.activity.group.GroupsScreen;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** 我的关注 and 我的粉丝, as HehuaCenterFragment's my_relation and my_fans open them. */
@RunWith(ServerTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class MyAttentionActivityTest {

	private Activity open(Class<? extends Activity> type) {
		AppDriver.logIn(Robolectric.buildActivity(Activity.class).setup().get());
		Activity screen = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), type));
		AppDriver.settle(1000);
		return screen;
	}

	/** The users xiaohe follows; an avatar opens that user's page. */
	@Test
	public void followsListShowsFollowedUsersAndOpensTheirPage() {
		Activity follows = open(MyAttentionActivity.class);
		List<String> texts = AppDriver.texts(follows);
		assertTrue(texts.toString(), texts.contains("莲子妈妈"));
		GroupsScreen.near(follows, "莲子妈妈", R.id.iv_geek_logo).performClick();
		Intent next = shadowOf(follows).getNextStartedActivity();
		assertEquals(HehuaUserInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1002", next.getStringExtra("uid"));
	}

	/** The users who follow xiaohe; "+ 关注" follows one back on the server. */
	@Test
	public void fansListFollowsAFanBack() {
		Activity fans = open(MyFansActivity.class);
		List<String> texts = AppDriver.texts(fans);
		assertTrue(texts.toString(), texts.contains("果果爸"));
		assertTrue(texts.toString(), texts.contains("青禾姐姐"));
		GroupsScreen.near(fans, "青禾姐姐", R.id.add_atten_btn).performClick();
		AppDriver.settle(1000);
		assertTrue(GroupsData.follows("1001", "1003"));
	}
}
