/*
 * Opens two message screens as a newly logged-in user and checks how each is set up. The notices
 * screen must show its title and host the notice list under the fragment tag
 * "DynamicNoticeFragment". The message list's reload panel must use the same typeface that the
 * app's font helper gives any text view.
 */
package com.lanravo.hehua.MaMaMall.mine;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.dalrolor.AccountDriver;
import com.dalrolor.AppDriver;
import com.dalrolor.R;
import com.dalrolor.ServerTestRunner;
import com.dalrolor.utils.HehuaUtils;
import com.lanravo.hehua.MaMaHelp.im.Fragment.DynamicNoticeFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The notices screen, as a notice (NoticeAdapter, push receivers) opens it: titled, hosting the notice list. */
@RunWith(ServerTestRunner.class)
public class NoticeActivityTest {

	@Test
	public void noticesShowUnderTheirTitle() throws Exception {
		JSONObject user = AccountDriver.newUser("{}");
		Activity login = AccountDriver.logIn(user);
		Intent intent = new Intent();
		intent.setClass(login, NoticeActivity.class);
		Activity notices = AppDriver.open(intent);
		assertTrue(AppDriver.texts(notices).contains("动态通知"));
		// The fragment is found by tag, so the activity must add it with exactly this tag. The
		// next assertion checks its type.
		assertNotNull(((FragmentActivity) notices).getSupportFragmentManager().findFragmentByTag("DynamicNoticeFragment"));
		assertTrue(((FragmentActivity) notices).getSupportFragmentManager().findFragmentByTag("DynamicNoticeFragment")
				instanceof DynamicNoticeFragment);
	}

	@Test
	public void theMessageListsReloadPanelUsesTheAppFont() throws Exception {
		Activity login = AccountDriver.logIn(AccountDriver.newUser("{}"));
		Activity messages = AppDriver.open(new Intent(login, MessageListActivity.class));
		// A spare view is styled by the helper to learn which typeface it hands out. That typeface
		// is then compared by identity with the panel's.
		TextView probe = new TextView(messages);
		HehuaUtils.setTextType(messages, probe);
		assertNotNull(probe.getTypeface());
		assertSame(probe.getTypeface(), ((TextView) messages.findViewById(R.id.error_show_tv)).getTypeface());
	}
}
