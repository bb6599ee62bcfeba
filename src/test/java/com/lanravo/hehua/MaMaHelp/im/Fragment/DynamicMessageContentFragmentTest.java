package com.lanravo.hehua.MaMaHelp.im.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dalrolor.AppDriver;
import com.dalrolor.R;
import com.dalrolor.ServerTestRunner;
import com.lanravo.hehua.MaMaHelp.SendSecretSmsNew;
import com.lanravo.hehua.MaMaHelp.im.ChatPeer;
import com.lanravo.hehua.MaMaMall.mine.NoticeActivity;
import com.lanravo.hehua.activity.group.GroupsScreen;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(ServerTestRunner.class)
public class DynamicMessageContentFragmentTest {

	private Activity openMessageTab() {
		AppDriver.logIn(Robolectric.buildActivity(Activity.class).setup().get());
		Activity main = AppDriver.start();
		main.findViewById(R.id.tvMsg).performClick();
		AppDriver.settle(1500);
		return main;
	}

	/** The message tab lists the user's sessions (ChatHandlers' /msg/board); a private one opens the 1:1 chat with that user. */
	@Test
	public void messageTabListsSessionsAndOpensAPrivateChat() {
		Activity main = openMessageTab();
		List<String> texts = AppDriver.texts(main);
		assertTrue(texts.toString(), texts.contains("荷花妈妈交流群"));

		View row = GroupsScreen.row(main, "莲子妈妈");
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		list.performItemClick(row, list.getPositionForView(row), 0);
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(SendSecretSmsNew.class.getName(), chat.getComponent().getClassName());
		assertEquals("1002", chat.getStringExtra("uid"));
		assertEquals("莲子妈妈", chat.getStringExtra("nickname"));
	}

	/** Coming back to the tab reloads the sessions: a message that came meanwhile shows, its unread mark a dot. */
	@Test
	public void comingBackToTheTabShowsWhatCameMeanwhile() throws Exception {
		Activity main = openMessageTab();
		main.findViewById(R.id.tvHome).performClick();
		ChatPeer qinghe = new ChatPeer("1003", "1001", "2");
		qinghe.say("1003", "1001", "回来就能看到");
		qinghe.leave();
		main.findViewById(R.id.tvMsg).performClick();
		AppDriver.settle(1500);
		View row = GroupsScreen.row(main, "回来就能看到");
		TextView unread = (TextView) row.findViewById(R.id.tvUnread);
		assertEquals(View.VISIBLE, unread.getVisibility());
		assertEquals("", unread.getText().toString());
		assertEquals(unread.getHeight(), unread.getWidth());
	}

	/** The title bar's right button opens the notices. */
	@Test
	public void noticeButtonOpensNotices() {
		Activity main = openMessageTab();
		main.findViewById(R.id.foundContent).findViewById(R.id.topright).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(NoticeActivity.class.getName(), next.getComponent().getClassName());
	}
}
