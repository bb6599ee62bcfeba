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

@RunWith(ServerTestRunner.class)
public class RelationActivityTest {

	/** 热门团长: the follow icon of a leader not yet followed adds the relation, and the leader gets a notice. */
	@Test
	public void followingAHotLeaderAddsTheRelation() throws Exception {
		AppDriver.logIn(org.robolectric.Robolectric.buildActivity(Activity.class).setup().get());
		Activity relation = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), RelationActivity.class));
		assertTrue(AppDriver.texts(relation).contains("青禾小铺"));
		int notices = GroupsData.where("notices", "touid", "1003").length();

		row(relation, "青禾小铺").findViewById(R.id.iv_relation).performClick();
		AppDriver.settle(1000);

		assertTrue(GroupsData.follows("1001", "1003"));
		assertEquals(notices + 1, GroupsData.where("notices", "touid", "1003").length());
	}

	/** Without a session the server answers 100001 and the adapter sends the user to the login screen. */
	@Test
	public void followingWithoutLoginOpensTheLoginScreen() throws Exception {
		Login.clearAllinfo(org.robolectric.Robolectric.buildActivity(Activity.class).get());
		Activity relation = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), RelationActivity.class));
		row(relation, "果果爸鲜果团").findViewById(R.id.iv_relation).performClick();
		AppDriver.settle(1000);
		Intent next = shadowOf(relation).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	/** The list row that shows a text. */
	static View row(Activity activity, String text) {
		View found = find(activity.getWindow().getDecorView(), text);
		View row = found;
		while (row.getParent() instanceof View && !(row.getParent() instanceof android.widget.AdapterView)) {
			row = (View) row.getParent();
		}
		return row;
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
