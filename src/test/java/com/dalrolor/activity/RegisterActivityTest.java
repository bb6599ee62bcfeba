/*
 * Tests registration and password reset in RegisterActivity, started the way LoginActivity starts
 * it. Each flow calls askCode, then reads the code the stub server stored for that mobile and
 * purpose ("reg" or "reset") through AccountDriver.smsCode. It fills in the code and a password,
 * then taps complete and waits. Registering tests use a fresh mobile from AccountDriver.newMobile.
 * Results are checked on the toast, the started activity, the login state and the users table.
 */
package com.dalrolor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.dalrolor.AccountDriver;
import com.dalrolor.AppDriver;
import com.dalrolor.R;
import com.dalrolor.ServerTestRunner;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaMall.MallMainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Registering and resetting a password with the code the server "sends" by SMS (read back from its store). */
@RunWith(ServerTestRunner.class)
public class RegisterActivityTest {

	/** RegisterActivity as LoginActivity opens it: "注册" (top right) or "忘记密码". */
	private static Activity openFromLogin(int button) {
		// button is a view id on the login screen, and the intent captured from its click is
		// passed unchanged to build RegisterActivity.
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(button).performClick();
		Intent intent = shadowOf(login).getNextStartedActivity();
		return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
	}

	private static void askCode(Activity register, String mobile) {
		((EditText) register.findViewById(R.id.edit_username)).setText(mobile);
		register.findViewById(R.id.bt_auth).performClick();
		// Lets the code request finish so that the toast and the stored code both exist before
		// they are read.
		AppDriver.settle(800);
	}

	private static void fill(Activity register, String code, String password) {
		((EditText) register.findViewById(R.id.edit_auth)).setText(code);
		((EditText) register.findViewById(R.id.edit_password)).setText(password);
	}

	@Test
	public void registerWithTheSmsCodeCreatesTheUserAndLogsIn() throws Exception {
		String mobile = AccountDriver.newMobile();
		Activity register = openFromLogin(R.id.tv_top_right);
		askCode(register, mobile);
		assertEquals("验证码已发送", AccountDriver.toast());
		String code = AccountDriver.smsCode(mobile, "reg");
		assertNotNull(code);
		fill(register, code, "secret99");
		AccountDriver.tapAndWait(register, R.id.btn_complete, 4000);
		assertEquals("注册成功", AccountDriver.toast());

		assertTrue(register.isFinishing());
		assertEquals(MallMainActivity.class.getName(), AccountDriver.started(register));
		assertTrue(Login.getLoginSuccess(register));
		JSONObject user = AccountDriver.row("users", "mobile", mobile);
		// The session uid must equal the uid the server stored for this mobile.
		assertEquals(user.getString("uid"), Login.getUid(register));
	}

	@Test
	public void registeringKeepsNoPasswordInThePreferences() throws Exception {
		String mobile = AccountDriver.newMobile();
		Activity register = openFromLogin(R.id.tv_top_right);
		askCode(register, mobile);
		fill(register, AccountDriver.smsCode(mobile, "reg"), "secret99");
		AccountDriver.tapAndWait(register, R.id.btn_complete, 4000);
		assertTrue(Login.getLoginSuccess(register));
		// Scans every value in the default preferences, so the test fails if any value equals the
		// plain password.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(register).getAll().containsValue("secret99"));
	}

	@Test
	public void aWrongCodeRegistersNobody() throws Exception {
		String mobile = AccountDriver.newMobile();
		Activity register = openFromLogin(R.id.tv_top_right);
		askCode(register, mobile);
		String code = AccountDriver.smsCode(mobile, "reg");
		// Picks a code that surely differs from the real one: 111111 if the real code is 000000,
		// and 000000 otherwise.
		fill(register, code.equals("000000") ? "111111" : "000000", "secret99");
		AccountDriver.tapAndWait(register, R.id.btn_complete, 1500);

		assertEquals("验证码错误", AccountDriver.toast());
		assertFalse(register.isFinishing());
		// No row for the mobile shows that the server refused the registration, not only the
		// screen.
		assertNull(AccountDriver.row("users", "mobile", mobile));
	}

	@Test
	public void aRegisteredMobileGetsNoCodeAndTheTermsCanBeRead() throws Exception {
		Activity register = openFromLogin(R.id.tv_top_right);
		// This mobile must already be registered in the server data, so no "reg" code is stored
		// for it.
		askCode(register, "13800000001");
		assertEquals("该手机号已注册", AccountDriver.toast());
		assertNull(AccountDriver.smsCode("13800000001", "reg"));

		// On this screen btn_findpwd opens the terms page.
		register.findViewById(R.id.btn_findpwd).performClick();
		Intent terms = shadowOf(register).getNextStartedActivity();
		assertEquals(ClauseActivity.class.getName(), terms.getComponent().getClassName());
		assertEquals("服务条款", terms.getStringExtra("title"));
		assertTrue(terms.getStringExtra("urlStr").endsWith("/mobile-main/service"));
	}

	@Test
	public void resetPasswordWithTheSmsCode() throws Exception {
		JSONObject user = AccountDriver.newUser("{}");
		String mobile = user.getString("mobile");
		Activity reset = openFromLogin(R.id.btn_findpwd);
		askCode(reset, mobile);
		fill(reset, AccountDriver.smsCode(mobile, "reset"), "brandnew1");
		AccountDriver.tapAndWait(reset, R.id.btn_complete, 3000);
		assertTrue(reset.isFinishing());
		assertEquals("密码已重置", AccountDriver.toast());

		// The old password from user must now fail, leaving the login activity open, while the new
		// password finishes login.
		assertFalse(AccountDriver.logIn(user).isFinishing());
		assertTrue(AccountDriver.logIn(user.getString("username"), "brandnew1").isFinishing());
	}
}
