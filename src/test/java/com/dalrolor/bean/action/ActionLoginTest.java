/*
 * Calls ActionLogin.getResult with a username, a password and two further arguments, then reads
 * back the parsed result bean and user bean. A true return means only that a reply arrived and was
 * parsed, so a refused login also returns true. Only a host that cannot be reached makes it return
 * false.
 */
package com.dalrolor.bean.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dalrolor.ServerTestRunner;
import com.lanravo.hehua.MaMaHelp.Define;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Login through the app's own request, signing and parsing code, with the server replacement answering. */
@RunWith(ServerTestRunner.class)
public class ActionLoginTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).get();

	@Test
	public void rightPasswordGivesTheUser() {
		ActionLogin action = new ActionLogin();
		assertTrue(action.getResult(activity, "xiaohe", "hehua123", "hehua", ""));
		assertEquals(0, action.getHttpResultBean().getRet());
		assertEquals("1001", action.getUserInfoBean().getUid());
		assertEquals("小荷", action.getUserInfoBean().getNickname());
	}

	@Test
	public void wrongPasswordIsRefusedWithTheServersMessage() {
		ActionLogin action = new ActionLogin();
		// The refusal shows up as a non-zero ret and the server's message, not as a false return.
		assertTrue(action.getResult(activity, "xiaohe", "wrong", "hehua", ""));
		assertNotEquals(0, action.getHttpResultBean().getRet());
		assertEquals("用户名或密码错误", action.getHttpResultBean().getMsg());
	}

	@Test
	public void noServerFails() {
		String host = Define.lotus_host;
		// Points the static host at a local port where no listener is expected. The finally block
		// restores it so that later tests in the same run reach the server again.
		Define.lotus_host = "http://127.0.0.1:1";
		try {
			assertFalse(new ActionLogin().getResult(activity, "xiaohe", "hehua123", "hehua", ""));
		} finally {
			Define.lotus_host = host;
		}
	}
}
