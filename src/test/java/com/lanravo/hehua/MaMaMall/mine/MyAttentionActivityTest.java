/*
 * Tests MyAttentionActivity, the list of users the logged-in user follows, against the test
 * server. Each test creates a fresh user with AccountDriver, logs in as that user and opens the
 * screen from the login activity. The tests cover three cases: a follow row added to relations
 * shows that user's name, an empty list shows its notice and a "去关注" button that starts
 * RelationActivity, and an offline start shows the no-network page with its dialog dismissed.
 * buttons and collect walk the window's view tree to find clickable text views.
 */
package com.lanravo.hehua.MaMaMall.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.dalrolor.AccountDriver;
import com.dalrolor.AppDriver;
import com.dalrolor.ServerTestRunner;
import com.dalrolor.activity.RelationActivity;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** "关注" on the mine tab: whom I follow; with nobody, an invitation to find people. */
@RunWith(ServerTestRunner.class)
public class MyAttentionActivityTest {

	/** Opened as HehuaCenterFragment opens it. */
	private static Activity open(JSONObject user) throws Exception {
		Activity login = AccountDriver.logIn(user);
		return AppDriver.open(new Intent(login, MyAttentionActivity.class));
	}

	@Test
	public void followedUsersAreListed() throws Exception {
		JSONObject user = AccountDriver.newUser("{}");
		// A relations row links the new user's uid to fuid 1002, which the list shows as "莲子妈妈".
		AccountDriver.addRow("relations", new JSONObject().put("uid", user.getString("uid")).put("fuid", "1002"));
		List<String> texts = AppDriver.texts(open(user));
		// The collected texts serve as the failure message, so a failing run shows what the screen
		// did show.
		assertTrue(texts.toString(), texts.contains("莲子妈妈"));
	}

	@Test
	public void followingNobodyOffersToFindPeople() throws Exception {
		Activity follows = open(AccountDriver.newUser("{}"));
		List<String> texts = AppDriver.texts(follows);
		assertTrue(texts.toString(), texts.contains("您还没有任何关注哟~"));
		for (android.view.View button : buttons(follows)) {
			// contentEquals compares the String with the view's CharSequence text, so any
			// clickable text view with this label is clicked.
			if ("去关注".contentEquals(((android.widget.TextView) button).getText())) {
				button.performClick();
			}
		}
		// started names the activity that the follows screen launched last.
		assertEquals(RelationActivity.class.getName(), AccountDriver.started(follows));
	}

	@Test
	public void openedOfflineShowsTheNoNetworkPageUncovered() throws Exception {
		Activity login = AccountDriver.logIn(AccountDriver.newUser("{}"));
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Going offline only after login keeps the login itself able to reach the server.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Activity follows = AppDriver.open(new Intent(login, MyAttentionActivity.class));
		assertTrue(AppDriver.texts(follows).contains("网络不给力"));
		// A dialog must have been shown and be dismissed by now; if no dialog was ever shown,
		// getLatestDialog gives null and the test fails with an exception.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Clickable text views in the whole window, in depth-first pre-order; Button counts because it
	 * extends TextView.
	 */
	private static List<android.view.View> buttons(Activity activity) {
		List<android.view.View> out = new java.util.ArrayList<android.view.View>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	/**
	 * Checks the view itself before its children, so a clickable parent comes before any clickable
	 * child.
	 */
	private static void collect(android.view.View view, List<android.view.View> out) {
		if (view instanceof android.widget.TextView && view.isClickable()) {
			out.add(view);
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				collect(((android.view.ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
