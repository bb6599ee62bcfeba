/*
 * Opens MallMainActivity with the normalid extra and checks how the home frame gates features
 * behind login and the upgrade dialog shown on opening. Each test starts logged out. The upgrade
 * tests add a versions row to the server data and remove it in finally, so that other tests see no
 * newer version.
 */
package com.dalrolor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.Fragment;
import android.widget.Button;

import com.dalrolor.AppDriver;
import com.dalrolor.R;
import com.dalrolor.ServerData;
import com.dalrolor.ServerTestRunner;
import com.dalrolor.activity.LoginActivity;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaMall.MallMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The home tab's frame: Recommend / Follow, the cart shortcut, and the upgrade check when it opens. */
@RunWith(ServerTestRunner.class)
public class MainFragmentTest {

	@Before
	public void loggedOut() {
		// The cookie store is static, so clearing it here keeps a login from an earlier test from
		// leaking into these checks.
		Login.cookiestore = null;
	}

	/** MallMainActivity as LoadingActivity starts it. */
	private static Activity openMain() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallMainActivity.class);
		intent.putExtra("normalid", "1");
		return AppDriver.open(intent);
	}

	private static Fragment mainFragment(Activity main) {
		// The home frame is found by its tag, and its child fragments hold the Recommend and
		// Follow pages.
		return ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("MainFragment");
	}

	private static String lastStarted(Activity main) {
		Intent next = shadowOf(main).getNextStartedActivity();
		// Returns null when nothing was started, so the caller's assertEquals fails with a
		// readable message instead of a NullPointerException.
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void followTabAndCartAskALoggedOutUserToLogIn() {
		Activity main = openMain();
		// When logged out, both the follow tab's top-bar item and the topright cart entry must
		// start LoginActivity.
		main.findViewById(R.id.layout_topbar_right_item).performClick();
		assertEquals(LoginActivity.class.getName(), lastStarted(main));
		AppDriver.settle(900); // taps closer than 800 ms are dropped
		main.findViewById(R.id.topright).performClick();
		assertEquals(LoginActivity.class.getName(), lastStarted(main));
	}

	@Test
	public void followTabShowsTheFollowFeedWhenLoggedIn() {
		Activity main = openMain();
		AppDriver.logIn(main);
		main.findViewById(R.id.layout_topbar_right_item).performClick();
		AppDriver.settle(500);
		Fragment shown = null;
		// Scans the child fragments and keeps the last visible one. The support library's list can
		// hold null entries, so those are skipped.
		for (Fragment child : mainFragment(main).getChildFragmentManager().getFragments()) {
			if (child != null && child.isVisible()) {
				shown = child;
			}
		}
		assertTrue(shown instanceof RelationFragmentIII);
	}

	@Test
	public void newerVersionOnTheServerOffersAnUpgrade() throws Exception {
		// client_ver 9.9 is taken to be newer than the app's own version, so that opening the
		// activity offers the upgrade.
		ServerData.add("versions", "{\"client_ver\": \"9.9\", \"download\": \"@host/apk/hehua-9.9.apk\", \"size\": \"12M\","
				+ " \"is_forced_push\": \"0\", \"desc\": [\"新增首页专题\", \"修复已知问题\"]}");
		try {
			openMain();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
			// The message is the latest version, then the size, then a blank line, then each desc
			// entry on its own line.
			assertEquals("最新版本：9.9\n大小：12M\n\n新增首页专题\n修复已知问题", shadowOf(dialog).getMessage().toString());
			// is_forced_push "0": the user may put it off
			Button later = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
			assertEquals("以后再说", later.getText().toString());
			later.performClick();
			AppDriver.settle(200);
			// Putting the upgrade off only dismisses the dialog.
			assertFalse(dialog.isShowing());
		} finally {
			// removeLast takes off the row added above, restoring the versions table even when an
			// assertion fails.
			ServerData.removeLast("versions");
		}
	}

	@Test
	public void forcedUpgradeCannotBePutOff() throws Exception {
		ServerData.add("versions", "{\"client_ver\": \"10.0\", \"download\": \"@host/apk/hehua-10.0.apk\", \"size\": \"12M\","
				+ " \"is_forced_push\": \"1\", \"desc\": [\"必须更新\"]}");
		try {
			openMain();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			assertEquals("立即更新", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
			// With is_forced_push "1" the negative button is hidden and the dialog cannot be
			// cancelled, so only the update button is left.
			assertFalse(dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility() == android.view.View.VISIBLE);
			assertFalse(shadowOf(dialog).isCancelable());
		} finally {
			ServerData.removeLast("versions");
		}
	}
}
