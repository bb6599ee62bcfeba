/*
 * Drives the SMS code flows through ActionSendCode, ActionMobileBind and ActionResetPass. The
 * issued codes and the database rows are read back through AccountDriver. Each code is requested
 * with a purpose string such as reset, reg or bind. The tests check that a code works only for its
 * purpose and only once, and that a bad, unknown or already taken mobile is refused with a
 * message. In every one of these cases getResult still returns true.
 */
package com.dalrolor.bean.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dalrolor.AccountDriver;
import com.dalrolor.ServerTestRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The SMS code rules the code screens rest on, through the app's own actions. */
@RunWith(ServerTestRunner.class)
public class ActionResetPassTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).get();

	@Test
	public void aCodeIsGoodForOnePurposeAndOnce() throws Exception {
		JSONObject user = AccountDriver.newUser("{}");
		String mobile = user.getString("mobile");
		ActionSendCode send = new ActionSendCode();
		assertTrue(send.getResult(activity, mobile, "reset"));
		assertEquals(0, send.getHttpResultBean().getRet());
		// Fetches the code issued for this mobile and this purpose, so the test can enter it as a
		// user would.
		String code = AccountDriver.smsCode(mobile, "reset");

		// a reset code does not bind
		ActionMobileBind bind = new ActionMobileBind();
		// The bind is tried while logged in as the code's owner, so a refusal here comes from the
		// code's purpose and not from the session.
		AccountDriver.logIn(user);
		assertTrue(bind.getResult(activity, mobile, "whatever1", code));
		assertEquals("验证码错误", bind.getHttpResultBean().getMsg());

		ActionResetPass reset = new ActionResetPass();
		assertTrue(reset.getResult(activity, mobile, "first123", "first123", code, "lotus"));
		assertEquals(0, reset.getHttpResultBean().getRet());
		ActionResetPass again = new ActionResetPass();
		// The same code a second time: the first reset used it up, so this reset is refused and
		// the password stays first123.
		assertTrue(again.getResult(activity, mobile, "second12", "second12", code, "lotus"));
		assertEquals("验证码错误", again.getHttpResultBean().getMsg());
		// A successful login with first123, shown by the returned screen finishing, proves that
		// the refused second reset changed nothing.
		assertTrue(AccountDriver.logIn(user.getString("username"), "first123").isFinishing());
	}

	@Test
	public void aBadOrUnknownMobileGetsNoCode() throws Exception {
		ActionSendCode send = new ActionSendCode();
		assertTrue(send.getResult(activity, "12345", "reg"));
		assertEquals("请输入正确的手机号", send.getHttpResultBean().getMsg());
		String unknown = AccountDriver.newMobile();
		send = new ActionSendCode();
		assertTrue(send.getResult(activity, unknown, "reset"));
		assertEquals("该手机号未注册", send.getHttpResultBean().getMsg());
	}

	@Test
	public void aMobileOfAnotherUserCannotBeBound() throws Exception {
		JSONObject user = AccountDriver.newUser("{\"is_bind\": 0, \"mobile\": \"\"}");
		AccountDriver.logIn(user);
		assertTrue(new ActionSendCode().getResult(activity, "13800000002", "bind"));
		ActionMobileBind bind = new ActionMobileBind();
		assertTrue(bind.getResult(activity, "13800000002", "whatever1", AccountDriver.smsCode("13800000002", "bind")));
		assertEquals("该手机号已被绑定", bind.getHttpResultBean().getMsg());
		// The refused bind must leave the user's is_bind column at 0 in the users table.
		assertEquals(0, AccountDriver.row("users", "uid", user.getString("uid")).getInt("is_bind"));
	}
}
