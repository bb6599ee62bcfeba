/*
 * Tests the message tab of the main screen against the stub server. openMessageTab logs in through
 * a throwaway activity, starts the main screen with AppDriver and taps the tab. The tests then tap
 * a session row and read the intent Robolectric recorded, return to the tab after another user,
 * through ChatPeer, has sent a private message, hold the server's store lock from another thread
 * to show the tab does not wait for the server, and open the notices from the title bar.
 */
package com.lanravo.hehua.MaMaHelp.im.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrolor.AppDriver;
import com.dalrolor.R;
import com.dalrolor.ServerTestRunner;
import com.lanravo.hehua.MaMaHelp.SendSecretSmsNew;
import com.lanravo.hehua.MaMaHelp.im.ChatPeer;
import com.lanravo.hehua.MaMaMall.mine.NoticeActivity;
import com.lanravo.hehua.activity.group.GroupsScreen;
import com.lanravo.hehua.view.LMListView;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubserver.MallServer;

@RunWith(ServerTestRunner.class)
public class DynamicMessageContentFragmentTest {

	/**
	 * Login comes first, through a separate activity, so the main screen starts as the logged-in
	 * user and the tab loads that user's sessions.
	 */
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
		// performItemClick with the row's own position runs the list's item listener as a tap
		// would; the started intent is then read instead of launching the chat.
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
		// Switching to the home tab first makes the later tap on the message tab a return to it.
		main.findViewById(R.id.tvHome).performClick();
		// The peer is user 1003 in a type 2 (private) session with 1001, so its message goes to a
		// session in 1001's list.
		ChatPeer qinghe = new ChatPeer("1003", "1001", "2");
		qinghe.say("1003", "1001", "回来就能看到");
		qinghe.leave();
		main.findViewById(R.id.tvMsg).performClick();
		AppDriver.settle(1500);
		View row = GroupsScreen.row(main, "回来就能看到");
		TextView unread = (TextView) row.findViewById(R.id.tvUnread);
		assertEquals(View.VISIBLE, unread.getVisibility());
		// An empty text with equal height and width is the dot form of the unread mark, not a
		// count.
		assertEquals("", unread.getText().toString());
		assertEquals(unread.getHeight(), unread.getWidth());
	}

	/** A slow server doesn't hold up the tab: it opens at once, and the sessions show when the answer comes. */
	@Test
	public void aSlowAnswerDoesNotHoldUpTheTab() throws Exception {
		AppDriver.logIn(Robolectric.buildActivity(Activity.class).setup().get());
		Activity main = AppDriver.start();
		final Object store = MallServer.shared().store;
		// busy tells the test the thread holds the lock; done releases it, and the 5-second await
		// ends the hold on its own if nothing counts down.
		final CountDownLatch busy = new CountDownLatch(1), done = new CountDownLatch(1);
		Thread server = new Thread(() -> {
			synchronized (store) { // the server answers nothing while this holds its store
				busy.countDown();
				try {
					done.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
			}
		});
		server.start();
		// Waits until the lock is held, so the tab tap below certainly meets a blocked server.
		busy.await();
		main.findViewById(R.id.tvMsg).performClick();
		// Runs all work queued on the main looper; a load on the main thread would block here
		// until the holder gave up after 5 seconds.
		shadowOf(Looper.getMainLooper()).idle();
		// The holding thread is alive only while it still holds the lock, so a finished thread
		// here means the main thread waited out the whole hold.
		boolean tabWaited = !server.isAlive();
		ListView sessions = ((LMListView) main.findViewById(R.id.foundContent).findViewById(R.id.listView)).getRefreshableView();
		// Rows counted while the server is still blocked; once it is released the count must grow.
		int before = sessions.getCount();
		done.countDown();
		AppDriver.settle(1500);
		assertFalse("the tab waited for the server", tabWaited);
		assertTrue(sessions.getCount() > before);
	}

	/** The title bar's right button opens the notices. */
	@Test
	public void noticeButtonOpensNotices() {
		Activity main = openMessageTab();
		// topright is looked up inside foundContent, the tab's own layout, rather than across the
		// whole main screen.
		main.findViewById(R.id.foundContent).findViewById(R.id.topright).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(NoticeActivity.class.getName(), next.getComponent().getClassName());
	}
}
