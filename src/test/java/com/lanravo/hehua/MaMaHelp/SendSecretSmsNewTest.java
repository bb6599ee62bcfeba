/*
 * Drives the private chat screen SendSecretSmsNew under Robolectric against the shared stub
 * server. openWith logs in, lets MallLauncher build the launch intent for a user id and nickname,
 * builds the screen from that intent, and records its controller in opened so closeChats can tear
 * every screen down after each test. Assertions look at two sides: the rows the chat list draws
 * (row, count, has) and the server's stored chat_msgs, which messages reads by reflection while
 * holding the store's lock. handshake, say and post act as the other user over plain HTTP on the
 * socket.io polling path.
 */
package com.lanravo.hehua.MaMaHelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dalrolor.AppDriver;
import com.dalrolor.R;
import com.dalrolor.ServerTestRunner;
import com.dalrolor.launcher.MallLauncher;
import com.lanravo.hehua.MaMaHelp.domain.GroupChatMsg;
import com.lanravo.hehua.MaMaHelp.im.GroupChatActivityTest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import stubserver.MallServer;
import stubserver.Store;

/** Private chat: the history with the other user, send, resend, receive from the server, delete. */
@RunWith(ServerTestRunner.class)
public class SendSecretSmsNewTest {
	/**
	 * Controllers of every chat this test opened; closeChats pauses, stops and destroys each one,
	 * in that order, before the next test uses the same server.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	@After
	public void closeChats() {
		for (ActivityController<?> controller : opened) {
			controller.pause().stop().destroy();
		}
		AppDriver.settle(300);
	}

	@Test
	public void historyThenSendToTheOtherUser() throws Exception {
		SendSecretSmsNew chat = openWith("1002", "莲子妈妈");
		assertEquals("莲子妈妈", ((android.widget.TextView) chat.findViewById(R.id.title_tv)).getText().toString());
		// This row comes from the server's stored history, not from anything this test sent.
		assertNotNull("the server sends the history", row(chat, "在吗？团购的奶粉到了"));
		((EditText) chat.findViewById(R.id.chat_input_et)).setText("到了就好，我明天去拿");
		chat.findViewById(R.id.chat_send_btn).performClick();
		AppDriver.settle(1500);
		assertNotNull(row(chat, "到了就好，我明天去拿"));
		// lastPrivate picks the newest stored row of type 2, whoever sent it, so the text check is
		// what ties it to this send.
		JSONObject stored = lastPrivate();
		assertEquals("到了就好，我明天去拿", stored.getString("text"));
		assertEquals("1001", stored.getString("uid"));
		// For a private message gid holds the receiving user's id, 1002, while uid holds the
		// sender's, 1001.
		assertEquals("1002", stored.getString("gid"));
		GroupChatMsg shown = (GroupChatMsg) list(chat).getAdapter().getItem(list(chat).getAdapter().getCount() - 1);
		// The last adapter item is the sent message: sendOr "1" and an id equal to the stored
		// row's id show the screen took the server's receipt.
		assertEquals("1", shown.getSendOr());
		assertEquals(stored.getString("id"), shown.getId());
	}

	@Test
	public void theOtherUsersMessageArrives() throws Exception {
		SendSecretSmsNew chat = openWith("1002", "莲子妈妈");
		// The second session joins as 1002 talking to 1001, so its pub reaches the chat the screen
		// holds open.
		String session = handshake("1002", "1001");
		say(session, "1002", "1001", "奶粉给你留了一罐");
		AppDriver.settle(1500);
		assertNotNull(row(chat, "奶粉给你留了一罐"));
		// it shows once, though the server also answers the sender's own session
		assertEquals(1, count(chat, "奶粉给你留了一罐"));
		// "0::" is the socket.io disconnect packet; it ends the extra session so it does not
		// linger into later tests.
		post(session, "0::");
	}

	@Test
	public void deleteOwnMessageFromTheListAndTheServer() throws Exception {
		SendSecretSmsNew chat = openWith("1002", "莲子妈妈");
		((EditText) chat.findViewById(R.id.chat_input_et)).setText("这条发错了");
		chat.findViewById(R.id.chat_send_btn).performClick();
		AppDriver.settle(1500);
		// The id is read before deleting so the check at the end can look for that exact row.
		String id = lastPrivate().getString("id");
		View row = row(chat, "这条发错了");
		// A long click on the own-message bubble, the right-side content, brings up the popup that
		// offers delete.
		row.findViewById(R.id.right_content_rl).performLongClick();
		// Robolectric keeps the latest popup window the application showed, which here is the menu
		// from the long click.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.delete_btn).performClick();
		AppDriver.settle(1000);
		assertNull(row(chat, "这条发错了"));
		// idOf returns "" when no stored row has that id, so an empty result means the row is gone
		// from the server; a remaining row would return its text instead.
		assertEquals("这条发错了 is gone from the server", "", idOf(id));
	}

	/** A text that failed offline is resent, from its resend icon, through the chat's connection. */
	@Test
	public void offlineTextIsResentThroughTheConnection() throws Exception {
		SendSecretSmsNew chat = openWith("1002", "莲子妈妈");
		// The helper from GroupChatActivityTest drives the offline send and the resend on this
		// screen, since both screens use the same input, send button and resend icon ids.
		GroupChatActivityTest.sendOfflineThenResend(chat, "断网时私信");
		assertEquals("断网时私信", lastPrivate().getString("text"));
	}

	private SendSecretSmsNew openWith(String uid, String nickname) {
		// A plain Activity serves only to log in and launch; the chat is then built from the
		// intent that launch recorded.
		Activity main = Robolectric.buildActivity(Activity.class).setup().get();
		AppDriver.logIn(main);
		MallLauncher.intentJumpSecretSmsActivity(main, uid, nickname);
		ActivityController<SendSecretSmsNew> controller = Robolectric
				.buildActivity(SendSecretSmsNew.class, shadowOf(main).getNextStartedActivity()).setup();
		opened.add(controller);
		AppDriver.settle(1500);
		return controller.get();
	}

	private static ListView list(Activity chat) {
		return (ListView) chat.findViewById(R.id.chat_msg_lv);
	}

	/** The row on screen that shows a text, or null. */
	private static View row(Activity chat, String text) {
		ListView list = list(chat);
		// The list is measured and laid out at 720 by 20000 pixels so it creates child views for
		// rows far below a phone's screen; without layout getChildCount would be 0 and every
		// lookup would return null.
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 20000);
		for (int i = 0; i < list.getChildCount(); i++) {
			// Only a visible TextView with exactly this text counts (see has); the first such
			// child is returned.
			if (has(list.getChildAt(i), text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * count reads adapter items, not drawn rows, so it also sees items whose rows are off screen
	 * and counts each duplicate; items that are not GroupChatMsg are skipped.
	 */
	private static int count(Activity chat, String text) {
		int n = 0;
		for (int i = 0; i < list(chat).getAdapter().getCount(); i++) {
			Object item = list(chat).getAdapter().getItem(i);
			if (item instanceof GroupChatMsg && text.equals(((GroupChatMsg) item).getText())) {
				n++;
			}
		}
		return n;
	}

	/**
	 * Depth-first search: a view matches when it is itself a VISIBLE TextView with exactly this
	 * text, and a ViewGroup matches when any child does. Only the TextView's own visibility is
	 * checked; a ViewGroup's children are searched whatever its visibility.
	 */
	private static boolean has(View view, String text) {
		if (view.getVisibility() == View.VISIBLE && view instanceof android.widget.TextView
				&& text.equals(((android.widget.TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (has(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The store's root is of the server's org.json classes, not the test's, so it is reached by
	 * reflection and copied by reparsing its toString; the lock keeps the server from changing the
	 * array while it is copied.
	 */
	private static JSONArray messages() throws Exception {
		Store store = MallServer.shared().store;
		synchronized (store) {
			Object root = Store.class.getField("root").get(store);
			Object chat = root.getClass().getMethod("getJSONObject", String.class).invoke(root, "chat");
			return new JSONArray(chat.getClass().getMethod("getJSONArray", String.class).invoke(chat, "chat_msgs").toString());
		}
	}

	private static JSONObject lastPrivate() throws Exception {
		JSONArray rows = messages();
		// Walks from the end, so the newest row of type 2 (private) wins; null when no private
		// message is stored.
		for (int i = rows.length() - 1; i >= 0; i--) {
			if ("2".equals(rows.getJSONObject(i).getString("type"))) {
				return rows.getJSONObject(i);
			}
		}
		return null;
	}

	private static String idOf(String id) throws Exception {
		JSONArray rows = messages();
		for (int i = 0; i < rows.length(); i++) {
			if (id.equals(rows.getJSONObject(i).getString("id"))) {
				return rows.getJSONObject(i).getString("text");
			}
		}
		return "";
	}

	/** Another user joins the private chat with the other party on the chat server (socket.io handshake). */
	private static String handshake(String uid, String other) throws Exception {
		// The session id is the part of the handshake answer before its first colon: an answer
		// "abc:60:60:xhr-polling" gives the path /socket.io/1/xhr-polling/abc.
		String answer = post("/socket.io/1/?uid=" + uid + "&gid=" + other + "&type=2&last_id=0", "");
		return "/socket.io/1/xhr-polling/" + answer.split(":")[0];
	}

	private static void say(String session, String uid, String to, String text) throws Exception {
		// cid is a fresh nanoTime string, so each call carries its own client id.
		JSONObject data = new JSONObject().put("mtype", "100").put("text", text).put("ctt", "").put("uid", uid)
				.put("cid", String.valueOf(System.nanoTime())).put("gid", to);
		JSONObject event = new JSONObject().put("name", "pub")
				.put("args", new JSONArray().put(new JSONObject().put("gid", to).put("data", data)));
		// "5:::" is the socket.io event packet prefix; the JSON after it names the event pub and
		// carries gid and data as its one argument.
		post(session, "5:::" + event);
	}

	private static String post(String path, String body) throws Exception {
		// The base URL comes from the hehua.host system property, so these requests go to the host
		// that property names.
		java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(System.getProperty("hehua.host") + path)
				.openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		// The body is written as UTF-8, so Chinese text arrives intact; a status of 400 or more
		// makes getInputStream throw and fails the test.
		try (java.io.OutputStream out = connection.getOutputStream()) {
			out.write(body.getBytes(java.nio.charset.StandardCharsets.UTF_8));
		}
		try (java.io.InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		}
	}
}
