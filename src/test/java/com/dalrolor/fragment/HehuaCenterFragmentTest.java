/*
 * Exercises the mine tab of the main activity against the test server. It covers the login prompt,
 * the profile texts and the follow and fan counters, the rows shown only to geeks, the reaction to
 * a lost session, the header background upload and the help page. Most tests create a fresh user
 * with AccountDriver.newUser, whose JSON argument sets fields such as is_geek or mobile, and open
 * the tab with AccountDriver.mineTab. Expected numbers are read from the server's tables through
 * AccountDriver.count and row rather than written into the test.
 */
package com.dalrolor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dalrolor.AccountDriver;
import com.dalrolor.AppDriver;
import com.dalrolor.R;
import com.dalrolor.ServerTestRunner;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.activity.SystemSettingsActivity;
import com.dalrolor.launcher.MallLauncher;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaMall.mine.HelpSuggestionActivity;

import android.graphics.Bitmap;

import com.lanravo.hehua.MaMaHelp.utils.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.apache.http.impl.client.BasicCookieStore;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;

/** The mine tab (MallMainActivity tab 4): asks to log in, then shows the user's profile and counters. */
@RunWith(ServerTestRunner.class)
public class HehuaCenterFragmentTest {

	@Test
	public void fromTheStartTheMineTabAsksToLogInThenShowsTheProfile() throws Exception {
		Activity main = AppDriver.start();
		main.findViewById(R.id.tvMy).performClick();
		AppDriver.settle(500);
		// Tapping the tab while logged out must start LoginActivity for a result. peek leaves that
		// intent in the queue.
		assertEquals(LoginActivity.class.getName(),
				shadowOf(main).peekNextStartedActivityForResult().intent.getComponent().getClassName());
		AppDriver.logIn(main);
		AppDriver.settle(1000);

		List<String> texts = AppDriver.texts(main);
		assertTrue(texts.toString(), texts.contains("小荷"));
		assertTrue(texts.contains("爱生活，爱分享"));
		// The focus counter must equal the number of relations rows whose uid is 1001, and the fan
		// counter the number whose fuid is 1001.
		assertEquals(String.valueOf(AccountDriver.count("relations", "uid", "1001")),
				((TextView) main.findViewById(R.id.tv_myfocusnum)).getText().toString());
		assertEquals(String.valueOf(AccountDriver.count("relations", "fuid", "1001")),
				((TextView) main.findViewById(R.id.tv_myfansnum)).getText().toString());
		// the link grid of /api-user-info/configure, and the page for becoming a group leader
		assertTrue(texts.contains("新手指南"));
		// Each click is checked at once with getNextStartedActivity. That call takes the intent
		// off the queue, so the next check sees only the next start.
		main.findViewById(R.id.my_qun).performClick();
		Intent groups = shadowOf(main).getNextStartedActivity();
		assertEquals(com.lanravo.hehua.MaMaMall.mine.MyGroupChatActivity.class.getName(), groups.getComponent().getClassName());
		assertEquals("1001", groups.getStringExtra("uid"));
		main.findViewById(R.id.be_geek).performClick();
		Intent geek = shadowOf(main).getNextStartedActivity();
		// The be_geek row opens a web page through the MallLauncher URL and TITLE extras instead
		// of a dedicated activity.
		assertTrue(geek.getStringExtra(MallLauncher.URL).endsWith("/page/applygeek"));
		assertEquals("我要做团长", geek.getStringExtra(MallLauncher.TITLE));
	}

	@Test
	public void aGeekSeesTheGeekRowsAndSettingsGetTheFlagsAsText() throws Exception {
		JSONObject geek = AccountDriver.newUser("{\"is_geek\": 1}");
		Activity main = AccountDriver.mineTab(geek);
		assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.my_group).getVisibility());
		assertEquals(android.view.View.GONE, main.findViewById(R.id.be_geek).getVisibility());
		// The geek flag is kept as the string "1".
		assertEquals("1", Login.getIs_geek(main));

		main.findViewById(R.id.layou_systemsettings).performClick();
		Intent settings = shadowOf(main).getNextStartedActivity();
		assertEquals(SystemSettingsActivity.class.getName(), settings.getComponent().getClassName());
		// is_bind is passed as a Serializable equal to the string "1", and the mobile the user was
		// created with is passed along as well.
		assertEquals("1", settings.getSerializableExtra("is_bind"));
		assertEquals(geek.getString("mobile"), settings.getStringExtra("mobile"));
	}

	@Test
	public void anAnswerOfNotLoggedInSendsToTheLoginScreen() throws Exception {
		Activity main = AccountDriver.mineTab(AccountDriver.newUser("{}"));
		// the session is gone (another device logged out): the app still thinks it is logged in
		Login.cookiestore = new BasicCookieStore();
		// (a reload within 0.8 s of the last one is dropped as a double tap)
		AppDriver.settle(900);
		// The broadcast makes the fragment reload the profile. With the empty cookie store the
		// server answers as if no one is logged in, and the fragment must start LoginActivity.
		main.sendBroadcast(new Intent(HehuaCenterFragment.ACTION_USERINFO_CHANGED));
		AppDriver.settle(1500);
		assertEquals(LoginActivity.class.getName(), AccountDriver.started(main));
	}

	@Test
	public void theHeaderBackgroundIsPickedCroppedAndUploaded() throws Exception {
		JSONObject user = AccountDriver.newUser("{}");
		Activity main = AccountDriver.mineTab(user);
		main.findViewById(R.id.userLayout_bg_rl).performClick();
		// The fragment is looked up by its container id so that its private pop field can be read
		// by reflection. A PopupWindow's content is not part of the activity's view hierarchy.
		HehuaCenterFragment mine = (HehuaCenterFragment) ((android.support.v4.app.FragmentActivity) main)
				.getSupportFragmentManager().findFragmentById(R.id.mineContent);
		java.lang.reflect.Field pop = HehuaCenterFragment.class.getDeclaredField("pop");
		pop.setAccessible(true);
		((android.widget.PopupWindow) pop.get(mine)).getContentView().findViewById(R.id.layout_album).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// Answers the pick with a content URI, as a gallery would. The fragment must then ask for
		// a crop of that image.
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(android.net.Uri.parse("content://media/external/images/2")));
		ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The result intent delivered below is empty, so the upload can only come from this fixed
		// file. The test writes an 80x80 JPEG there before reporting RESULT_OK.
		File cropped = new File(Tools.getSDPath(main) + "/lmbang/hehua_infobg_temp.jpg");
		Bitmap picture = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xff3366cc);
		try (FileOutputStream out = new FileOutputStream(cropped)) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		AppDriver.settle(2000);

		JSONObject upload = AccountDriver.row("uploads", "uid", user.getString("uid"));
		// On failure the message includes the last toast, to show what the app reported.
		assertTrue("nothing uploaded: " + AccountDriver.toast(), upload != null);
		assertEquals("background", upload.getString("part"));
		// The uploaded URL must be stored back on the user's row in the localauthtext column.
		assertEquals(upload.getString("url"), AccountDriver.row("users", "uid", user.getString("uid")).getString("localauthtext"));
	}

	@Test
	public void helpShowsTheServiceContacts() throws Exception {
		Activity main = AccountDriver.mineTab(AccountDriver.newUser("{}"));
		Activity help = AccountDriver.openFrom(main, R.id.help);
		assertEquals(HelpSuggestionActivity.class, help.getClass());
		List<String> texts = AppDriver.texts(help);
		// List.contains compares whole texts, so a number shown inside a longer string in one
		// TextView would not match.
		assertTrue(texts.toString(), texts.contains("400-800-1234"));
		assertTrue(texts.contains("9:00-18:00"));
		help.findViewById(R.id.contact_server_mm).performClick();
		Intent chat = shadowOf(help).getNextStartedActivity();
		// The contact button must open a chat with uid 1000.
		assertEquals("1000", chat.getStringExtra("uid"));
	}
}
