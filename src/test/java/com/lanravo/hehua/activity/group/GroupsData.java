package com.lanravo.hehua.activity.group;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.MallServer;

/**
 * Reads the server replacement's tables from the tests of the groups area. The server runs outside the
 * Robolectric sandbox, with its own org.json classes, so a table is handed over as text.
 */
public final class GroupsData {
	private GroupsData() {
	}

	public static JSONArray table(String name) {
		try {
			Object store = MallServer.shared().store;
			Object rows = store.getClass().getMethod("table", String.class).invoke(store, name);
			synchronized (store) {
				return new JSONArray(rows.toString());
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Adds a row (JSON text) to a table of the server, as a test's own data. */
	public static void insert(String name, String row) {
		try {
			Object store = MallServer.shared().store;
			Object rows = store.getClass().getMethod("table", String.class).invoke(store, name);
			Class<?> json = rows.getClass().getClassLoader().loadClass("org.json.JSONObject");
			synchronized (store) {
				rows.getClass().getMethod("put", Object.class).invoke(rows, json.getConstructor(String.class).newInstance(row));
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Removes the rows of a table whose field equals value (a test's own data). */
	public static void delete(String name, String field, String value) {
		try {
			Object store = MallServer.shared().store;
			Object rows = store.getClass().getMethod("table", String.class).invoke(store, name);
			synchronized (store) {
				for (int i = table(name).length() - 1; i >= 0; i--) {
					if (value.equals(table(name).optJSONObject(i).optString(field))) {
						rows.getClass().getMethod("remove", int.class).invoke(rows, i);
					}
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The rows of a table whose field equals value. */
	public static JSONArray where(String name, String field, String value) {
		JSONArray rows = table(name);
		JSONArray out = new JSONArray();
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.optJSONObject(i);
			if (value.equals(row.optString(field))) {
				out.put(row);
			}
		}
		return out;
	}

	/** Whether uid follows fuid in the server's relations. */
	public static boolean follows(String uid, String fuid) {
		JSONArray rows = where("relations", "uid", uid);
		for (int i = 0; i < rows.length(); i++) {
			if (fuid.equals(rows.optJSONObject(i).optString("fuid"))) {
				return true;
			}
		}
		return false;
	}
}
