/*
 * Drives the login screen through AccountDriver and direct Robolectric builds, then checks what
 * Login reports afterwards: the success flag, uid and nickname, or staying logged out. Password
 * cases go through the stub server. The social sign-ins are checked for their icons, their cancel
 * messages, how long the WeChat receiver stays registered, and the result the QQ web screen hands
 * back. The last test checks that both account links start RegisterActivity, told apart by the
 * findPass extra.
 */
package com.dalrolor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.dalrolor.AccountDriver;
import com.dalrolor.AppDriver;
import com.dalrolor.R;
import com.dalrolor.ServerTestRunner;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.QQAauth2Activity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Logging in: with a password through the server (a user without a mobile too), and through the QQ / Weibo / WeChat stand-ins, which cancel. */
@RunWith(ServerTestRunner.class)
public class LoginActivityTest {

	@Test
	public void passwordLoginKeepsTheUserAndCloses() {
		Activity login = AccountDriver.logIn("xiaohe", "hehua123");
		assertTrue(login.isFinishing());
		assertTrue(Login.getLoginSuccess(login));
		assertEquals("1001", Login.getUid(login));
		assertEquals("小荷", Login.getNickname(login));
	}

	@Test
	public void passwordLoginKeepsNoPasswordInThePreferences() {
		Activity login = AccountDriver.logIn("xiaohe", "hehua123");
		assertTrue(Login.getLoginSuccess(login));
		// Scans every value in the default shared preferences, so the password must not be stored
		// under any key.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(login).getAll().containsValue("hehua123"));
	}

	@Test
	public void aUserWithoutAMobileLogsIn() throws Exception {
		// newUser takes JSON overrides; is_bind 0 builds an account with no mobile bound, and it
		// must still log in and report its own uid.
		JSONObject user = AccountDriver.newUser("{\"is_bind\": 0}");
		Activity login = AccountDriver.logIn(user);
		assertTrue(login.isFinishing());
		assertEquals(user.getString("uid"), Login.getUid(login));
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndStaysLoggedOut() {
		Activity login = AccountDriver.logIn("xiaohe", "not-the-password");
		// A wrong password keeps the screen open, and the toast carries the server's own message.
		assertFalse(login.isFinishing());
		assertFalse(Login.getLoginSuccess(login));
		assertEquals("用户名或密码错误", AccountDriver.toast());
	}

	@Test
	public void emptyOrShortInputIsRefusedOnTheScreen() {
		// An empty username and then a five-character password are each refused on the screen,
		// with messages taken from string resources.
		Activity login = AccountDriver.logIn("", "hehua123");
		assertEquals(login.getString(R.string.please_input_username), AccountDriver.toast());
		login = AccountDriver.logIn("xiaohe", "12345");
		assertEquals(login.getString(R.string.passwork_lenth_err), AccountDriver.toast());
		assertFalse(login.isFinishing());
		assertFalse(Login.getLoginSuccess(login));
	}

	@Test
	public void weiboAndWechatSignInAreCancelledAndSaySo() {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// getCreatedFromResId tells which drawable resource each icon was built from.
		assertEquals(R.drawable.hehua_share_sina_selector, shadowOf(((ImageView) login.findViewById(R.id.iv_sina)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.hehua_share_weixin_selector, shadowOf(((ImageView) login.findViewById(R.id.iv_weixin)).getDrawable()).getCreatedFromResId());
		login.findViewById(R.id.iv_sina).performClick();
		AppDriver.settle(300);
		// The Weibo flow reports its cancel as a toast; with no WeChat app installed, the WeChat
		// tap asks for it to be installed instead.
		assertEquals("Auth cancel", AccountDriver.toast());
		login.findViewById(R.id.iv_weixin).performClick();
		AppDriver.settle(300);
		assertEquals("请安装微信客户端", AccountDriver.toast());
		assertFalse(login.isFinishing());
		assertFalse(Login.getLoginSuccess(login));
	}

	@Test
	public void tappingWechatTwiceListensOnceUntilTheScreenCloses() {
		// Registering a package with WeChat's package name makes the app appear installed, so the
		// tap goes on to listen for the sign-in broadcast.
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		wechat.applicationInfo = new ApplicationInfo();
		wechat.applicationInfo.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
		// Two taps in a row must leave a single receiver, registered as not exported, and
		// destroying the screen must unregister it.
		controller.get().findViewById(R.id.iv_weixin).performClick();
		controller.get().findViewById(R.id.iv_weixin).performClick();
		assertEquals(1, wechatReceivers(0));
		assertEquals(1, wechatReceivers(Context.RECEIVER_NOT_EXPORTED));
		controller.destroy();
		assertEquals(0, wechatReceivers(0));
	}

	/** Receivers of the WeChat code broadcast registered with all of the given flags. */
	private static long wechatReceivers(int flags) {
		// Counts receivers whose filter has the WXLoginAction action and whose flags include every
		// requested bit; flags 0 matches every such receiver, since (w.flags & 0) == 0.
		return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.filter(w -> w.intentFilter.hasAction("android.intent.action.WXLoginAction") && (w.flags & flags) == flags).count();
	}

	@Test
	public void qqSignInGoesToTheWebPageAndLeavingItLogsNobodyIn() {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(R.drawable.hehua_share_qq_selector, shadowOf(((ImageView) login.findViewById(R.id.iv_qq)).getDrawable()).getCreatedFromResId());
		login.findViewById(R.id.iv_qq).performClick();
		ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(QQAauth2Activity.class.getName(), request.intent.getComponent().getClassName());
		// The QQ web screen is started for result with request code 100.
		assertEquals(100, request.requestCode);
		// The web screen is built from the recorded intent and backed out, and its result code and
		// data are handed to the login screen as a returning result.
		Activity web = Robolectric.buildActivity(QQAauth2Activity.class, request.intent).setup().get();
		web.findViewById(R.id.btnBack).performClick();
		assertTrue(web.isFinishing());
		shadowOf(login).receiveResult(request.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
		AppDriver.settle(300);
		assertFalse(login.isFinishing());
		assertFalse(Login.getLoginSuccess(login));
	}

	@Test
	public void registerAndForgottenPasswordOpenTheCodeScreen() {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The top-right link opens registration with findPass 0, and the forgotten-password button
		// opens it with findPass 1; the default of -1 would expose a missing extra.
		login.findViewById(R.id.tv_top_right).performClick();
		Intent register = shadowOf(login).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
		assertEquals(0, register.getIntExtra("findPass", -1));
		login.findViewById(R.id.btn_findpwd).performClick();
		assertEquals(1, shadowOf(login).getNextStartedActivity().getIntExtra("findPass", -1));
	}
}
