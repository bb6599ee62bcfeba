/*
 * Checks the follow icon on RelationActivity's list of hot leaders. When logged in, tapping the
 * icon next to a group's name must add a follow from 1001 to 1005 and one more notice for 1005,
 * both read through GroupsData. When logged out, the same tap must start LoginActivity.
 */
package com.dalrolor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrolor.AppDriver;
import com.dalrolor.R;
import com.dalrolor.ServerTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.activity.group.GroupsData;
import com.lanravo.hehua.activity.group.GroupsScreen;

@RunWith(ServerTestRunner.class)
public class RelationActivityTest {

	/** 热门团长: the follow icon of a leader not yet followed adds the relation, and the leader gets a notice. */
	@Test
	public void followingAHotLeaderAddsTheRelation() throws Exception {
		// A plain Activity serves as the context for logIn, and the session it makes is the one
		// expected to follow as uid 1001 below.
		AppDriver.logIn(org.robolectric.Robolectric.buildActivity(Activity.class).setup().get());
		Activity relation = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), RelationActivity.class));
		assertTrue(AppDriver.texts(relation).contains("小米妈的绘本团"));
		// The notice count is taken before the tap, so the test checks for exactly one new notice
		// rather than a fixed total.
		int notices = GroupsData.where("notices", "touid", "1005").length();

		GroupsScreen.near(relation, "小米妈的绘本团", R.id.iv_relation).performClick();
		AppDriver.settle(1000);

		assertTrue(GroupsData.follows("1001", "1005"));
		assertEquals(notices + 1, GroupsData.where("notices", "touid", "1005").length());
	}

	/** Without a session the server answers 100001 and the adapter sends the user to the login screen. */
	@Test
	public void followingWithoutLoginOpensTheLoginScreen() throws Exception {
		// The Activity is only built and never set up, because clearAllinfo needs it only as a
		// context to wipe the stored login.
		Login.clearAllinfo(org.robolectric.Robolectric.buildActivity(Activity.class).get());
		Activity relation = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), RelationActivity.class));
		GroupsScreen.near(relation, "果果爸鲜果团", R.id.iv_relation).performClick();
		AppDriver.settle(1000);
		Intent next = shadowOf(relation).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}
}
