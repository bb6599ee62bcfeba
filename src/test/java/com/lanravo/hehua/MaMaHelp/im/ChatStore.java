package com.lanravo.hehua.MaMaHelp.im;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.MallServer;
import stubserver.Store;

/** The chat tables of the server's store, copied as JSON text (the server's org.json classes are not the sandbox's). */
final class ChatStore {
	private ChatStore() {
	}

	/** A table of the store's "chat" area, as its rows are now. */
	static JSONArray table(String name) throws Exception {
		Store store = MallServer.shared().store;
		synchronized (store) {
			Object rows = live(store, name);
			return rows == null ? new JSONArray() : new JSONArray(rows.toString());
		}
	}

	/** The server's own array of a chat table (the server's org.json class), or null. */
	private static Object live(Store store, String name) throws Exception {
		Object root = Store.class.getField("root").get(store);
		Object chat = root.getClass().getMethod("getJSONObject", String.class).invoke(root, "chat");
		return chat.getClass().getMethod("optJSONArray", String.class).invoke(chat, name);
	}

	static void addRow(String table, JSONObject row) throws Exception {
		Store store = MallServer.shared().store;
		synchronized (store) {
			Object rows = live(store, table);
			Object copy = rows.getClass().getClassLoader().loadClass("org.json.JSONObject").getConstructor(String.class)
					.newInstance(row.toString());
			rows.getClass().getMethod("put", Object.class).invoke(rows, copy);
		}
	}

	/** The newest stored message of a type (1 group, 2 private). */
	static JSONObject lastMessage(String type) throws Exception {
		JSONArray rows = table("chat_msgs");
		for (int i = rows.length() - 1; i >= 0; i--) {
			if (type.equals(rows.getJSONObject(i).getString("type"))) {
				return rows.getJSONObject(i);
			}
		}
		return null;
	}

	/** A new group of its own for a test, owned by owner, with members (uid:role, role 0 member, 1 admin). */
	static String newGroup(String title, String owner, String... members) throws Exception {
		JSONArray groups = table("chat_groups");
		long max = 0;
		for (int i = 0; i < groups.length(); i++) {
			max = Math.max(max, groups.getJSONObject(i).optLong("gid"));
		}
		String gid = String.valueOf(max + 1);
		addRow("chat_groups", new JSONObject(groups.getJSONObject(0).toString()).put("gid", gid).put("title", title).put("owner", owner));
		addRow("chat_members", new JSONObject().put("gid", gid).put("uid", owner).put("role", "2").put("nickname", "").put("remind", "1"));
		for (String member : members) {
			String[] parts = member.split(":");
			addRow("chat_members", new JSONObject().put("gid", gid).put("uid", parts[0]).put("role", parts[1]).put("nickname", "")
					.put("remind", "1"));
		}
		return gid;
	}
}
