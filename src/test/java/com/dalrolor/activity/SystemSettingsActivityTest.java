/*
 * Tests the system settings screen reached from the mine tab, for a fresh user made by
 * AccountDriver.newUser, whose JSON argument sets fields such as is_bind and mobile. The settings
 * helper opens the screen and fails at once if a different activity comes up. The tests cover
 * logout, password change, mobile binding, the about page, feedback, the update check and the
 * open-shop row. Each one checks the screen and also the server's stored rows or answers.
 */
package com.dalrolor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrolor.AccountDriver;
import com.dalrolor.AppDriver;
import com.dalrolor.R;
import com.dalrolor.ServerTestRunner;
import com.dalrolor.launcher.MallLauncher;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaMall.MallMainActivity;

import java.util.LinkedHashMap;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** System settings as the mine tab opens them: log out, change password, bind a mobile, feedback. */
@RunWith(ServerTestRunner.class)
public class SystemSettingsActivityTest {

	private static Activity settings(JSONObject user) throws Exception {
		Activity main = AccountDriver.mineTab(user);
		Activity settings = AccountDriver.openFrom(main, R.id.layou_systemsettings);
		// Checking the class catches a click that opened some other screen.
		assertEquals(SystemSettingsActivity.class, settings.getClass());
		return settings;
	}

	@Test
	public void logoutForgetsTheUserAndTheSession() throws Exception {
		Activity settings = settings(AccountDriver.newUser("{}"));
		Cookie session = null;
		// Keeps the last t_skey cookie found, so the old session can be replayed after logout.
		for (Cookie cookie : Login.getCookie(settings).getCookies()) {
			session = "t_skey".equals(cookie.getName()) ? cookie : session;
		}
		settings.findViewById(R.id.login_out).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.bt_confirm).performClick();
		// Polls in 100 ms steps, up to 30 times (about 3 s), and stops as soon as the activity is
		// finishing, because the logout completes only after its request.
		for (int i = 0; i < 30 && !settings.isFinishing(); i++) {
			AppDriver.settle(100);
		}
		assertTrue(settings.isFinishing());
		assertFalse(Login.getLoginSuccess(settings));
		assertEquals("", Login.getUid(settings));
		assertEquals(LoginActivity.class.getName(), AccountDriver.started(settings));
		// No t_skey cookie may keep a non-empty value, though one that has been emptied is
		// allowed.
		for (Cookie cookie : Login.getCookie(settings).getCookies()) {
			assertFalse("t_skey".equals(cookie.getName()) && cookie.getValue().length() > 0);
		}
		// the old session is over on the server too
		Login.getCookie(settings).addCookie(session);
		// Replaying the old session cookie against the user-info API must get ret 100001, the
		// not-logged-in answer, which proves the server ended the session.
		String answer = HttpRequest.sendPostRequestWithMd5(settings, Define.lotus_host + "/api-user-info/my", new LinkedHashMap<String, String>());
		assertEquals(100001, new JSONObject(answer).getInt("ret"));
	}

	@Test
	public void changePasswordTakesTheNewOneAndLogsOut() throws Exception {
		JSONObject user = AccountDriver.newUser("{}");
		Activity change = AccountDriver.openFrom(settings(user), R.id.change_password_rl);
		((EditText) change.findViewById(R.id.edit_oldpassword)).setText(user.getString("password"));
		((EditText) change.findViewById(R.id.edit_newpassword)).setText("changed88");
		((EditText) change.findViewById(R.id.edit_confirmpassword)).setText("changed88");
		AccountDriver.tapAndWait(change, R.id.btn_complete, 3000);
		assertEquals("密码修改成功", AccountDriver.toast());
		assertTrue(change.isFinishing());
		// Lets the logout that follows the change finish before the login state is read.
		AppDriver.settle(1000);
		assertFalse(Login.getLoginSuccess(change));

		// The old password from user must fail now, and only the new one logs in.
		assertFalse(AccountDriver.logIn(user).isFinishing());
		assertTrue(AccountDriver.logIn(user.getString("username"), "changed88").isFinishing());
	}

	@Test
	public void changePasswordRefusesAWrongOldPassword() throws Exception {
		JSONObject user = AccountDriver.newUser("{}");
		Activity change = AccountDriver.openFrom(settings(user), R.id.change_password_rl);
		((EditText) change.findViewById(R.id.edit_oldpassword)).setText("wrong-old");
		((EditText) change.findViewById(R.id.edit_newpassword)).setText("changed88");
		((EditText) change.findViewById(R.id.edit_confirmpassword)).setText("changed88");
		AccountDriver.tapAndWait(change, R.id.btn_complete, 1500);
		assertEquals("原密码错误", AccountDriver.toast());
		assertFalse(change.isFinishing());
		// After the refused change, the original password still logs in.
		assertTrue(AccountDriver.logIn(user).isFinishing());
	}

	@Test
	public void anUnboundUserBindsAMobileWithTheSmsCode() throws Exception {
		// An is_bind of 0 and an empty mobile make the user unbound, so the bind row opens
		// MobileBindActivity.
		JSONObject user = AccountDriver.newUser("{\"is_bind\": 0, \"mobile\": \"\"}");
		Activity bind = AccountDriver.openFrom(settings(user), R.id.binding_mobile_rl);
		assertEquals(MobileBindActivity.class, bind.getClass());
		String mobile = AccountDriver.newMobile();
		((EditText) bind.findViewById(R.id.edit_username)).setText(mobile);
		bind.findViewById(R.id.bt_auth).performClick();
		AppDriver.settle(800);
		((EditText) bind.findViewById(R.id.edit_auth)).setText(AccountDriver.smsCode(mobile, "bind"));
		((EditText) bind.findViewById(R.id.edit_password)).setText("bound777");
		bind.findViewById(R.id.btn_complete).performClick();
		AppDriver.settle(1500);
		assertEquals(MallMainActivity.class.getName(), AccountDriver.started(bind));
		assertEquals("手机号绑定成功", AccountDriver.toast());

		// The stored row must hold the new mobile with is_bind 1, and the mobile plus the new
		// password must then log in.
		JSONObject stored = AccountDriver.row("users", "uid", user.getString("uid"));
		assertEquals(mobile, stored.getString("mobile"));
		assertEquals(1, stored.getInt("is_bind"));
		assertTrue(AccountDriver.logIn(mobile, "bound777").isFinishing());
	}

	@Test
	public void aBoundUserSeesTheMobileAndCannotBindAgainAndAboutUsOpensItsPage() throws Exception {
		JSONObject user = AccountDriver.newUser("{}");
		Activity settings = settings(user);
		assertEquals(user.getString("mobile"), ((TextView) settings.findViewById(R.id.binding_mobile_number)).getText().toString());
		// For a bound user the row shows the stored mobile and cannot be clicked.
		assertFalse(settings.findViewById(R.id.binding_mobile_rl).isClickable());

		settings.findViewById(R.id.about_us_rl).performClick();
		android.content.Intent about = org.robolectric.Shadows.shadowOf(settings).getNextStartedActivity();
		assertTrue(about.getStringExtra(MallLauncher.URL).endsWith("/page/about"));
		assertEquals("关于我们", about.getStringExtra(MallLauncher.TITLE));
		// Fetching the URL checks that the server really serves a page with this title, not only
		// that the intent holds the URL.
		String page = HttpRequest.sendGetRequest(settings, about.getStringExtra(MallLauncher.URL), new LinkedHashMap<String, String>());
		assertTrue(page, page.contains("<title>关于我们</title>"));
	}

	@Test
	public void feedbackIsStoredWithTheUser() throws Exception {
		JSONObject user = AccountDriver.newUser("{}");
		Activity feedback = AccountDriver.openFrom(settings(user), R.id.feed_back_rl);
		assertEquals(FeedbackActivity.class, feedback.getClass());
		assertFalse(AppDriver.texts(feedback).toString(), AppDriver.texts(feedback).contains("客服电话："));
		feedback.findViewById(R.id.btn_complete).performClick();
		// Empty content is refused with a toast before any request is sent, so no wait is needed.
		assertEquals("请输入反馈内容~", AccountDriver.toast());

		((EditText) feedback.findViewById(R.id.content_edit)).setText("希望多些母婴团购");
		((EditText) feedback.findViewById(R.id.contact_information_Edit)).setText("qq 10001");
		AccountDriver.tapAndWait(feedback, R.id.btn_complete, 2000);
		assertEquals("您已提交成功，感谢您的反馈", AccountDriver.toast());
		assertTrue(feedback.isFinishing());
		// A new user has only this feedback row, so looking it up by uid finds the one just sent.
		JSONObject row = AccountDriver.row("feedback", "uid", user.getString("uid"));
		assertNotNull(row);
		assertEquals("希望多些母婴团购", row.getString("message"));
		assertEquals("qq 10001", row.getString("contact"));
	}

	@Test
	public void checkUpdateSaysTheClientIsUpToDate() throws Exception {
		Activity settings = settings(AccountDriver.newUser("{}"));
		AccountDriver.tapAndWait(settings, R.id.check_update_rl, 1500);
		assertEquals("客户端已是最新", AccountDriver.toast());
	}

	@Test
	public void openShopIsOfferedToGeeksOnly() throws Exception {
		Activity settings = settings(AccountDriver.newUser("{}"));
		// For a newly made user the open-shop row is removed from the layout, not merely hidden.
		assertEquals(View.GONE, settings.findViewById(R.id.open_shop_rl).getVisibility());
	}
}
