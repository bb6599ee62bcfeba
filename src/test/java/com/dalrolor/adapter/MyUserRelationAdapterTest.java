/*
 * Checks, on a tall screen configuration, that tapping a followed user's avatar in the follow list
 * starts that user's page with the user's uid. The test logs in through a throwaway activity,
 * opens the follow list as its own activity, and waits for the list to load before it looks for
 * the row.
 */
package com.dalrolor.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dalrolor.AppDriver;
import com.dalrolor.R;
import com.dalrolor.ServerTestRunner;
import com.dalrolor.activity.HehuaUserInfoActivity;
import com.lanravo.hehua.MaMaMall.mine.MyAttentionActivity;
import com.lanravo.hehua.activity.group.GroupsScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(ServerTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class MyUserRelationAdapterTest {

	/** 我的关注 (as HehuaCenterFragment's my_relation opens it): a followed user's avatar opens that user's page. */
	@Test
	public void avatarOpensTheFollowedUsersPage() {
		AppDriver.logIn(Robolectric.buildActivity(Activity.class).setup().get());
		Activity follows = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), MyAttentionActivity.class));
		AppDriver.settle(1000);
		GroupsScreen.near(follows, "莲子妈妈", R.id.iv_geek_logo).performClick();
		Intent next = shadowOf(follows).getNextStartedActivity();
		assertEquals(HehuaUserInfoActivity.class.getName(), next.getComponent().getClassName());
		// The uid 1002 differs from the logged-in user's uid 1001 that the login tests expect, so
		// this check proves the extra names the followed user.
		assertEquals("1002", next.getStringExtra("uid"));
	}
}
