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
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaMall.mine.HelpSuggestionActivity;

import java.util.List;

import org.apache.http.impl.client.BasicCookieStore;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The mine tab (MallMainActivity tab 4): asks to log in, then shows the user's profile and counters. */
@RunWith(ServerTestRunner.class)
public class HehuaCenterFragmentTest {

	@Test
	public void fromTheStartTheMineTabAsksToLogInThenShowsTheProfile() throws Exception {
		Activity main = AppDriver.start();
		main.findViewById(R.id.tvMy).performClick();
		AppDriver.settle(500);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(main).peekNextStartedActivityForResult().intent.getComponent().getClassName());
		AppDriver.logIn(main);
		AppDriver.settle(1000);

		List<String> texts = AppDriver.texts(main);
		assertTrue(texts.toString(), texts.contains("小荷"));
		assertTrue(texts.contains("爱生活，爱分享"));
		assertEquals(String.valueOf(AccountDriver.count("follows", "uid", "1001")),
				((TextView) main.findViewById(R.id.tv_myfocusnum)).getText().toString());
		assertEquals(String.valueOf(AccountDriver.count("follows", "fuid", "1001")),
				((TextView) main.findViewById(R.id.tv_myfansnum)).getText().toString());
		// the link grid of /api-user-info/configure
		assertTrue(texts.contains("新手指南"));
	}

	@Test
	public void aGeekSeesTheGeekRowsAndSettingsGetTheFlagsAsText() throws Exception {
		JSONObject geek = AccountDriver.newUser("{\"is_geek\": 1}");
		Activity main = AccountDriver.mineTab(geek);
		assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.my_group).getVisibility());
		assertEquals(android.view.View.GONE, main.findViewById(R.id.be_geek).getVisibility());
		assertEquals("1", Login.getIs_geek(main));

		main.findViewById(R.id.layou_systemsettings).performClick();
		Intent settings = shadowOf(main).getNextStartedActivity();
		assertEquals(SystemSettingsActivity.class.getName(), settings.getComponent().getClassName());
		assertEquals("1", settings.getSerializableExtra("is_bind"));
		assertEquals(geek.getString("mobile"), settings.getStringExtra("mobile"));
	}

	@Test
	public void anAnswerOfNotLoggedInSendsToTheLoginScreen() throws Exception {
		Activity main = AccountDriver.mineTab(AccountDriver.newUser("{}"));
		// the session is gone (another device logged out): the app still thinks it is logged in
		Login.cookiestore = new BasicCookieStore();
		main.sendBroadcast(new Intent(HehuaCenterFragment.ACTION_USERINFO_CHANGED));
		AppDriver.settle(1500);
		assertEquals(LoginActivity.class.getName(), AccountDriver.started(main));
	}

	@Test
	public void helpShowsTheServiceContacts() throws Exception {
		Activity main = AccountDriver.mineTab(AccountDriver.newUser("{}"));
		Activity help = AccountDriver.openFrom(main, R.id.help);
		assertEquals(HelpSuggestionActivity.class, help.getClass());
		List<String> texts = AppDriver.texts(help);
		assertTrue(texts.toString(), texts.contains("400-800-1234"));
		assertTrue(texts.contains("9:00-18:00"));
		help.findViewById(R.id.contact_server_mm).performClick();
		Intent chat = shadowOf(help).getNextStartedActivity();
		assertEquals("1000", chat.getStringExtra("uid"));
	}
}
