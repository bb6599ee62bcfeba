/*
 * Tests the group chat screen GroupChatActivity and the screens around it (my groups, forwarding,
 * message history, picture preview) against the stub server. openGroup logs in and launches a chat
 * the way MallLauncher builds it; open builds a GroupChatActivity from an intent and keeps its
 * controller in opened, so closeChats destroys it after each test. ChatPeer plays other users on
 * the chat server, and ChatStore reads and seeds the server's tables. The static helpers find rows
 * by their visible text through the adapters and are also used by the private chat test.
 */
package com.lanravo.hehua.MaMaHelp.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.dalrolor.AccountDriver;
import com.dalrolor.AppDriver;
import com.dalrolor.R;
import com.dalrolor.ServerTestRunner;
import com.dalrolor.launcher.MallLauncher;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.domain.GroupChatMsg;
import com.lanravo.hehua.MaMaMall.mine.MyGroupChatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;


/** Group chat: open a group's chat, its history from the server, send, receive, pictures, and the refusals. */
@RunWith(ServerTestRunner.class)
public class GroupChatActivityTest {
	/**
	 * Controllers of the chat screens opened so far in the current test.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	@After
	public void closeChats() {
		// a chat screen leaves the chat server when it goes (onDestroy)
		for (ActivityController<?> controller : opened) {
			controller.pause().stop().destroy();
		}
		AppDriver.settle(300);
	}

	@Test
	public void fromTheMessageTabOpenTheGroupChatAndSendText() throws Exception {
		Activity main = AppDriver.start();
		main.findViewById(R.id.tvMsg).performClick();
		AppDriver.settle(1000);
		AppDriver.logIn(main);
		AppDriver.settle(1000);
		// clickRow searches the whole window for a visible list with a row that shows the group's
		// title and clicks that row through the list.
		assertTrue("the group's chat is on the Message tab", clickRow(main.getWindow().getDecorView(), "莲子妈妈的团购群"));
		GroupChatActivity chat = open(shadowOf(main).getNextStartedActivity());
		// the group's history comes from the server on connect
		assertTrue(AppDriver.texts(chat).contains("新团开了"));

		((EditText) chat.findViewById(R.id.chat_input_et)).setText("今天的辅食做好了");
		chat.findViewById(R.id.chat_send_btn).performClick();
		AppDriver.settle(1500);
		View sent = rowWith((ListView) chat.findViewById(R.id.chat_msg_lv), "今天的辅食做好了");
		assertNotNull(sent);
		// the server's receipt ends the spinner; nothing marks it failed
		assertEquals(View.GONE, sent.findViewById(R.id.right_progress).getVisibility());
		assertEquals(View.GONE, sent.findViewById(R.id.right_no_send_image).getVisibility());
		// lastMessage("1") is the newest stored group message; gid 101 is the group the tab's row
		// opened.
		JSONObject stored = ChatStore.lastMessage("1");
		assertEquals("今天的辅食做好了", stored.getString("text"));
		assertEquals("1001", stored.getString("uid"));
		assertEquals("101", stored.getString("gid"));
	}

	@Test
	public void myGroupsOnTheMineTabOpenTheirChats() throws Exception {
		Activity main = AppDriver.start();
		main.findViewById(R.id.tvMy).performClick();
		AppDriver.settle(1000);
		AppDriver.logIn(main);
		main.findViewById(R.id.my_qun).performClick();
		Activity groups = AppDriver.follow(main);
		assertTrue(groups instanceof MyGroupChatActivity);
		// The row is drawn through the adapter, so it is found even when it is not on screen.
		View row = rowWith((ListView) groups.findViewById(R.id.lv_mygroupchat), "荷花妈妈交流群");
		assertNotNull("a group of the user", row);
		assertTrue(texts(row).toString(), texts(row).contains("2人"));
		// A group the user is not in must have no row.
		assertNull("not a group of the user", rowWith((ListView) groups.findViewById(R.id.lv_mygroupchat), "莲子团购群"));
		// The tap goes to member_rl inside the row, not to the list item, and starts the chat with
		// the group's gid and title as extras.
		row.findViewById(R.id.member_rl).performClick();
		Intent chat = shadowOf(groups).getNextStartedActivity();
		assertEquals(GroupChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("1", chat.getStringExtra("gid"));
		assertEquals("荷花妈妈交流群", chat.getStringExtra("groupTitle"));
	}

	/** A next page of my groups that fails once (no server) is asked for again by the next scroll to the end. */
	@Test
	public void aFailedNextPageOfMyGroupsIsLoadedByScrollingAgain() throws Exception {
		String uid = AccountDriver.newUser("{}").getString("uid");
		// A fresh user with 21 groups has exactly one more than the first page of 20, so one group
		// is left for the next page.
		for (int i = 1; i <= 21; i++) {
			ChatStore.newGroup("翻页群" + i, uid);
		}
		Activity groups = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), MyGroupChatActivity.class).putExtra("uid", uid));
		ListView list = (ListView) groups.findViewById(R.id.lv_mygroupchat);
		// Header and footer views are subtracted so only group rows are counted.
		assertEquals(20, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		String host = Define.group_chat_host;
		// Nothing accepts connections on port 1 of localhost, so the next-page request fails;
		// finally puts the host back so later requests reach the server.
		Define.group_chat_host = "http://127.0.0.1:1";
		try {
			AppDriver.scrollToTheEnd(list);
		} finally {
			Define.group_chat_host = host;
		}
		// The failure shows this toast; the second scroll must then load the missing group, 20 + 1
		// = 21 rows.
		assertEquals("请求超时", AccountDriver.toast());
		AppDriver.scrollToTheEnd(list);
		assertEquals(21, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}

	/** Forwarding a message: the "my groups" tab shows each group with its icon. */
	@Test
	public void forwardingListsMyGroupsWithTheirIcons() throws Exception {
		AppDriver.logIn(Robolectric.buildActivity(Activity.class).setup().get());
		Activity forward = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), GroupChatForwardActivity.class).putExtra("myGid", "1"));
		// The my-groups list loads after this click; the longer wait covers the list and its
		// icons.
		forward.findViewById(R.id.mygroup_ll).performClick();
		AppDriver.settle(2500);
		ListView list = (ListView) forward.findViewById(R.id.mygroup_lv);
		// positionOf gives the adapter position; subtracting the first visible position turns it
		// into a child index, which needs the row to be on screen.
		View row = list.getChildAt(positionOf(list, "莲子妈妈的团购群") - list.getFirstVisiblePosition());
		android.graphics.drawable.Drawable icon = ((android.widget.ImageView) row.findViewById(R.id.group_touXiang_iv)).getDrawable();
		// the group's own icon from the server, not nothing and not the default head
		assertTrue(icon instanceof android.graphics.drawable.BitmapDrawable && shadowOf(icon).getCreatedFromResId() != R.drawable.hehua_head);
	}

	@Test
	public void anotherMembersMessageArrives() throws Exception {
		GroupChatActivity chat = openGroup("1", "荷花妈妈交流群");
		// The peer joins group 1 as member 1002 (type 1 is a group) and speaks as itself.
		ChatPeer lianzi = new ChatPeer("1002", "1", "1");
		lianzi.say("1002", "1", "奶粉团明天截团哦");
		AppDriver.settle(1500);
		lianzi.leave();
		View row = rowWith((ListView) chat.findViewById(R.id.chat_msg_lv), "奶粉团明天截团哦");
		assertNotNull(row);
		// The row shows the sender's nickname along with the text.
		assertTrue(texts(row).contains("莲子妈妈"));
	}

	@Test
	public void reopeningShowsTheSavedChatAndOnlyWhatCameMeanwhile() throws Exception {
		// A new group owned by 1002 with the test user 1001 as member (role 0), so its history
		// holds nothing from other tests.
		String gid = ChatStore.newGroup("重开测试群", "1002", "1001:0");
		GroupChatActivity chat = openGroup(gid, "重开测试群");
		((EditText) chat.findViewById(R.id.chat_input_et)).setText("我先说一句");
		chat.findViewById(R.id.chat_send_btn).performClick();
		AppDriver.settle(1500);
		// Closing the chat and clearing opened means the screen has left the server before the
		// peer speaks, and the final closeChats does not destroy it twice.
		closeChats();
		opened.clear();
		ChatPeer lianzi = new ChatPeer("1002", gid, "1");
		lianzi.say("1002", gid, "你走后我说的");
		lianzi.leave();
		MallLauncher.intentJumpGroupChatActivity(chat, gid, "重开测试群", 0);
		GroupChatActivity again = open(shadowOf(chat).getNextStartedActivity());
		// the own message comes from the phone's store, the new one from the server after last_id: each once
		assertEquals(1, count(again, "我先说一句"));
		assertEquals(1, count(again, "你走后我说的"));
		// Exactly two items: the own message from the phone and the new one from the server; a
		// duplicate of either would raise the count.
		assertEquals(2, adapter(again).getCount());
	}

	/** Own messages of a kind this version does not know (a new mtype, a new share type) show their text in the saved history. */
	@Test
	public void ownMessagesOfNewKindsShowInTheHistory() throws Exception {
		String gid = ChatStore.newGroup("新消息测试群", "1001");
		// Base of both seeded rows; each copy adds its own id, cid, mtype, text and ctt, straight
		// into the server's store.
		JSONObject msg = new JSONObject().put("type", "1").put("gid", gid).put("uid", "1001").put("uname", "小荷").put("timestamp", "1765710001");
		ChatStore.addRow("chat_msgs", new JSONObject(msg.toString()).put("id", "900001").put("cid", "1").put("mtype", "105").put("text", "新版的消息").put("ctt", ""));
		ChatStore.addRow("chat_msgs", new JSONObject(msg.toString()).put("id", "900002").put("cid", "2").put("mtype", "103").put("text", "分享了新东西")
				.put("ctt", new JSONObject().put("type", "15").put("title", "新的分享")));
		// The chat shows the unsupported-type notice for the unknown mtype; the history screen
		// below must show it as well as the share's own text.
		assertNotNull(rowWith((ListView) openGroup(gid, "新消息测试群").findViewById(R.id.chat_msg_lv), "您当前的版本不支持此类型消息,请您升级最新版本！"));
		Activity history = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), GroupChatMsgHistoryActivity.class).putExtra("gid", gid).putExtra("type", "1"));
		ListView list = (ListView) history.findViewById(R.id.lv);
		assertNotNull(rowWith(list, "您当前的版本不支持此类型消息,请您升级最新版本！"));
		assertNotNull(rowWith(list, "分享了新东西"));
	}

	/** A voice message not on the phone yet is fetched (off the main thread, where Android refuses the network) and then played, in the chat and in its history. */
	@Test
	public void anUncachedVoiceMessageIsFetchedThenPlayed() throws Exception {
		String gid = ChatStore.newGroup("语音测试群", "1001");
		// A voice row whose ctt names the clip hello.amr with an rt of 3; no such file is on the
		// phone yet.
		ChatStore.addRow("chat_msgs", new JSONObject().put("type", "1").put("gid", gid).put("uid", "1001").put("uname", "小荷").put("timestamp", "1765710001")
				.put("id", "900101").put("cid", "1").put("mtype", "102").put("text", "").put("ctt", new JSONObject().put("fname", "hello.amr").put("rt", "3")));
		// the clip's host answers after a network's delay
		final HttpServer media = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The handler waits 500 ms, then answers with the body "clip!", whose 5 bytes match the
		// length in the header.
		media.createContext("/hello.amr", exchange -> {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			exchange.sendResponseHeaders(200, 5);
			exchange.getResponseBody().write("clip!".getBytes());
			exchange.close();
		});
		media.start();
		final ProxySelector direct = ProxySelector.getDefault();
		// Only hosts containing media.example go through a proxy to the local server, and only off
		// the main looper's thread; on it the selector throws NetworkOnMainThreadException, as
		// Android refuses network there. Other hosts use the previous selector.
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				if (!uri.getHost().contains("media.example")) {
					return direct.select(uri);
				}
				if (Looper.myLooper() == Looper.getMainLooper()) {
					throw new NetworkOnMainThreadException();
				}
				return Collections.singletonList(new Proxy(Proxy.Type.HTTP, media.getAddress()));
			}

			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		try {
			// External storage is marked mounted so a file can be written under lmbang/voice.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			final File clip = new File(Environment.getExternalStorageDirectory(), "lmbang/voice/hello.amr");
			// as on a phone, a clip plays only from a file that is there
			ShadowMediaPlayer.setMediaInfoProvider(source -> clip.exists() ? new ShadowMediaPlayer.MediaInfo(600000, 0) : null);
			final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
			// Each new player's shadow is kept so the state of the last one can be checked.
			ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
			ListView list = (ListView) openGroup(gid, "语音测试群").findViewById(R.id.chat_msg_lv);
			// The last adapter item is the seeded voice message; its bubble is drawn fresh and
			// clicked.
			list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.right_content_rl).performClick();
			AppDriver.settle(1500);
			// The file holds exactly the server's bytes, so the fetch finished and wrote it.
			assertEquals("clip!", new String(Files.readAllBytes(clip.toPath())));
			assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());

			// Deleting the clip makes the history screen fetch it again instead of playing the
			// saved one.
			assertTrue(clip.delete());
			Activity history = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), GroupChatMsgHistoryActivity.class).putExtra("gid", gid).putExtra("type", "1"));
			list = (ListView) history.findViewById(R.id.lv);
			list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.right_content_rl).performClick();
			AppDriver.settle(1500);
			assertTrue(clip.exists());
			assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
		} finally {
			// Puts the default selector back and stops the media server even when an assertion
			// fails.
			ProxySelector.setDefault(direct);
			media.stop(0);
		}
	}

	/**
	 * Counts adapter items with exactly this text; every item is cast to GroupChatMsg, so the
	 * adapter must hold only those.
	 */
	private static int count(Activity chat, String text) {
		int n = 0;
		for (int i = 0; i < adapter(chat).getCount(); i++) {
			if (text.equals(((GroupChatMsg) adapter(chat).getItem(i)).getText())) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void pickedPictureIsUploadedThenSent() throws Exception {
		GroupChatActivity chat = openGroup("1", "荷花妈妈交流群");
		// A real 40 by 30 PNG is written into the app's cache directory to be picked.
		File picture = new File(chat.getCacheDir(), "dinner.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			out.write(png(40, 30));
		}
		chat.findViewById(R.id.chat_picture_btn).performClick();
		// The picture button starts a picker for a result; the test answers it with the file's
		// URI.
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// The chat then opens its preview with the file's path; answering with flag ok confirms
		// the send.
		Intent preview = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(GroupChatMsgImageActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals(picture.getPath(), preview.getStringExtra("path"));
		shadowOf(chat).receiveResult(preview, Activity.RESULT_OK, new Intent().putExtra("flag", "ok"));
		AppDriver.settle(2000);
		JSONObject stored = ChatStore.lastMessage("1");
		assertEquals("101", stored.getString("mtype"));
		// The stored message carries the uploaded file's name and the width 40 read from the PNG,
		// and the upload table records the same width.
		JSONObject ctt = stored.getJSONObject("ctt");
		assertTrue(ctt.getString("fname").contains("/img/upload"));
		assertEquals(40, ctt.getInt("w"));
		JSONArray uploads = ChatStore.table("chat_uploads");
		assertEquals(40, uploads.getJSONObject(uploads.length() - 1).getInt("width"));
		GroupChatMsg shown = (GroupChatMsg) adapter(chat).getItem(adapter(chat).getCount() - 1);
		// sendOr "1" marks the picture as sent on screen.
		assertEquals("1", shown.getSendOr());
		// a tap on the picture opens the chat's pictures at this one
		ListView list = (ListView) chat.findViewById(R.id.chat_msg_lv);
		list.getAdapter().getView(adapter(chat).getCount() - 1, null, list).findViewById(R.id.right_content_rl).performClick();
		Intent view = shadowOf(chat).getNextStartedActivity();
		assertEquals(GroupChatMsgImgActivity.class.getName(), view.getComponent().getClassName());
		// The viewer gets the group id to collect the chat's pictures; with this one picture its
		// index reads 1/1.
		assertEquals("1", view.getStringExtra("myGid"));
		Activity pictures = Robolectric.buildActivity(GroupChatMsgImgActivity.class, view).setup().get();
		assertEquals("1/1", ((TextView) pictures.findViewById(R.id.tv_index)).getText().toString());
	}

	@Test
	public void aPicturePinchedTinyGrowsBackWhenTheFingersLift() throws Exception {
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tiny.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			out.write(png(40, 30));
		}
		Activity preview = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), GroupChatMsgImageActivity.class).putExtra("path", picture.getPath()));
		// The zoomable picture is the first child of the preview's container.
		final View image = ((android.view.ViewGroup) preview.findViewById(R.id.hallPicShowLay)).getChildAt(0);
		int width = image.getWidth();
		// two fingers pinch the preview down to a few pixels and lift (on a thread of their own, so that a hang fails)
		Thread fingers = new Thread() {
			public void run() {
				// Looper.prepare gives this thread a looper, so view code run here can create
				// handlers.
				android.os.Looper.prepare();
				MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
				MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
				// The second pointer gets id 1; both pointers start at x 10, and the first stays
				// at y 10.
				ids[1].id = 1;
				at[0].x = at[1].x = at[0].y = 10;
				image.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
				// The second finger starts 600 pixels below the first and moves up 6 per event:
				// 600 is the pointer-down, 594 down to 26 are moves, and 20, the only gap below
				// 26, is the pointer-up.
				for (int gap = 600; gap >= 20; gap -= 6) {
					at[1].y = 10 + gap;
					int action = gap == 600 ? MotionEvent.ACTION_POINTER_DOWN : gap < 26 ? MotionEvent.ACTION_POINTER_UP : MotionEvent.ACTION_MOVE;
					// The action is shifted by pointer index 1, so pointer-down and pointer-up
					// refer to the second finger; the event carries both pointers' ids and
					// coordinates.
					image.onTouchEvent(MotionEvent.obtain(0, 0, action | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
				}
				image.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
			}
		};
		// As a daemon a hung thread does not keep the JVM alive; join waits at most 10 seconds,
		// and a thread still alive then fails the test.
		fingers.setDaemon(true);
		fingers.start();
		fingers.join(10000);
		assertFalse(fingers.isAlive());
		// Once the fingers lift, the picture must be at least as wide as before the pinch.
		assertTrue(image.getWidth() >= width);
	}

	@Test
	public void offlineTextIsMarkedFailedAndResentLater() throws Exception {
		GroupChatActivity chat = openGroup("1", "荷花妈妈交流群");
		sendOfflineThenResend(chat, "断网时发的");
		// The resent text is now the newest stored group message, and its item is marked sent.
		assertEquals("断网时发的", ChatStore.lastMessage("1").getString("text"));
		GroupChatMsg shown = (GroupChatMsg) adapter(chat).getItem(adapter(chat).getCount() - 1);
		assertEquals("1", shown.getSendOr());
	}

	/** Sends a text offline (the row shows the resend icon), comes back online and resends it from that icon. */
	public static void sendOfflineThenResend(Activity chat, String text) {
		ConnectivityManager connectivity = (ConnectivityManager) chat.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is kept so it can be set back before resending.
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		((EditText) chat.findViewById(R.id.chat_input_et)).setText(text);
		chat.findViewById(R.id.chat_send_btn).performClick();
		// Without network the send fails and the row shows the resend icon.
		AppDriver.settle(300);
		View row = rowWith((ListView) chat.findViewById(R.id.chat_msg_lv), text);
		assertEquals(View.VISIBLE, row.findViewById(R.id.right_no_send_image).getVisibility());
		shadowOf(connectivity).setActiveNetworkInfo(online);
		// Tapping the resend icon brings up a confirmation; its positive button resends.
		row.findViewById(R.id.right_no_send_image).performClick();
		AppDriver.settle(200);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.settle(1500);
	}

	@Test
	public void aNonMemberIsRefusedAndTheMessageStaysUnsent() throws Exception {
		// group 2 has only its owner
		GroupChatActivity chat = openGroup("2", "莲子团购群");
		// The stored row count before sending; it must stay the same when the server refuses.
		int before = ChatStore.table("chat_msgs").length();
		((EditText) chat.findViewById(R.id.chat_input_et)).setText("我也想进群");
		chat.findViewById(R.id.chat_send_btn).performClick();
		AppDriver.settle(1500);
		assertEquals(before, ChatStore.table("chat_msgs").length());
		GroupChatMsg shown = (GroupChatMsg) adapter(chat).getItem(adapter(chat).getCount() - 1);
		assertEquals("我也想进群", shown.getText());
		// sendOr "2" is how the list marks a message that was not sent.
		assertEquals("2", shown.getSendOr());
	}

	@Test
	public void withoutLoginTheChatServerRefusesAndSendingFails() throws Exception {
		// No login here, so the chat server refuses the connection and the screen toasts that it
		// failed.
		Activity main = Robolectric.buildActivity(Activity.class).setup().get();
		MallLauncher.intentJumpGroupChatActivity(main, "1", "荷花妈妈交流群", 0);
		GroupChatActivity chat = open(shadowOf(main).getNextStartedActivity());
		assertEquals("聊天服务器连接失败,请稍后再试", ShadowToast.getTextOfLatestToast());
		((EditText) chat.findViewById(R.id.chat_input_et)).setText("有人吗");
		chat.findViewById(R.id.chat_send_btn).performClick();
		AppDriver.settle(300);
		View row = rowWith((ListView) chat.findViewById(R.id.chat_msg_lv), "有人吗");
		assertEquals(View.VISIBLE, row.findViewById(R.id.right_no_send_image).getVisibility());
		// an empty input sends nothing
		chat.findViewById(R.id.chat_send_btn).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		// The list still holds only the one failed message.
		assertEquals(1, adapter(chat).getCount());
	}

	/**
	 * Logs in through a plain activity and builds the chat intent with MallLauncher, so the extras
	 * are the ones the app sets.
	 */
	private GroupChatActivity openGroup(String gid, String title) {
		Activity main = Robolectric.buildActivity(Activity.class).setup().get();
		AppDriver.logIn(main);
		MallLauncher.intentJumpGroupChatActivity(main, gid, title, 0);
		return open(shadowOf(main).getNextStartedActivity());
	}

	private GroupChatActivity open(Intent intent) {
		// setup takes the screen from creation to visible before its controller is recorded.
		ActivityController<GroupChatActivity> controller = Robolectric.buildActivity(GroupChatActivity.class, intent).setup();
		opened.add(controller);
		AppDriver.settle(1500);
		return controller.get();
	}

	/** Clicks the row of a list on screen that shows a text, as a person taps it. */
	static boolean clickRow(View view, String text) {
		// The row is drawn through the adapter and clicked with the adapter's item id; false when
		// no visible list shows the text.
		ListView list = listWith(view, text);
		if (list == null) {
			return false;
		}
		int i = positionOf(list, text);
		return list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
	}

	/** The list on screen with a row that shows a text, or null. */
	static ListView listWith(View view, String text) {
		// A list matches only when it is VISIBLE and one of its adapter rows shows the text;
		// otherwise children are searched depth first and the first match is returned.
		if (view instanceof ListView && view.getVisibility() == View.VISIBLE && positionOf((ListView) view, text) >= 0) {
			return (ListView) view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				ListView found = listWith(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static int positionOf(ListView list, String text) {
		// Each row is drawn fresh without a convertView; a list without an adapter gives -1.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row != null && texts(row).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	static ListAdapter adapter(Activity chat) {
		return ((ListView) chat.findViewById(R.id.chat_msg_lv)).getAdapter();
	}

	/** The row (drawn by the list's adapter) that shows a text, or null. */
	static View rowWith(ListView list, String text) {
		// Each row is drawn anew, so the returned view is not the one on screen; clicks on it
		// still run the listeners the adapter set.
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			if (row != null && texts(row).contains(text)) {
				return row;
			}
		}
		return null;
	}

	static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		// A view that is not VISIBLE hides its whole subtree; otherwise trimmed texts are
		// collected depth first.
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof TextView && ((TextView) view).getText() != null) {
			out.add(((TextView) view).getText().toString().trim());
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				out.addAll(texts(group.getChildAt(i)));
			}
		}
		return out;
	}

	/** A real PNG of the given size (grey). */
	static byte[] png(int width, int height) throws Exception {
		// A new image of the given size is encoded with ImageIO, so the app decodes a real width
		// and height: png(40, 30) gives a 40 by 30 picture.
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
