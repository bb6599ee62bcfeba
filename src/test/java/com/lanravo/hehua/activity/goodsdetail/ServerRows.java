package com.lanravo.hehua.activity.goodsdetail;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.MallServer;

/**
 * Reads the server replacement's tables from a test. The server lives outside Robolectric's sandbox, where
 * org.json is another class, so the rows cross as text.
 */
final class ServerRows {
	private ServerRows() {
	}

	static JSONArray where(String table, String field, String value) throws Exception {
		Object store = MallServer.shared().store;
		synchronized (store) {
			Object rows = store.getClass().getMethod("where", String.class, String.class, String.class)
					.invoke(store, table, field, value);
			return new JSONArray(rows.toString());
		}
	}

	/** Sets a number field of the rows of where(...) in the store itself (as time passing would). */
	static void put(String table, String field, String value, String key, long number) throws Exception {
		Object store = MallServer.shared().store;
		synchronized (store) {
			Object rows = store.getClass().getMethod("where", String.class, String.class, String.class)
					.invoke(store, table, field, value);
			for (int i = 0; i < (Integer) rows.getClass().getMethod("length").invoke(rows); i++) {
				Object row = rows.getClass().getMethod("getJSONObject", int.class).invoke(rows, i);
				row.getClass().getMethod("put", String.class, long.class).invoke(row, key, number);
			}
		}
	}

	/** Sets an array field of the first row of where(...) in the store itself; returns the old array as text. */
	static String putArray(String table, String field, String value, String key, String array) throws Exception {
		Object store = MallServer.shared().store;
		synchronized (store) {
			Object rows = store.getClass().getMethod("where", String.class, String.class, String.class)
					.invoke(store, table, field, value);
			Object row = rows.getClass().getMethod("getJSONObject", int.class).invoke(rows, 0);
			Object old = row.getClass().getMethod("get", String.class).invoke(row, key);
			Class<?> json = row.getClass().getClassLoader().loadClass("org.json.JSONArray");
			row.getClass().getMethod("put", String.class, Object.class).invoke(row, key, json.getConstructor(String.class).newInstance(array));
			return old.toString();
		}
	}

	/** The first row of where(...) whose other field equals other value too, or null. */
	static JSONObject find(String table, String field, String value, String field2, String value2) throws Exception {
		JSONArray rows = where(table, field, value);
		for (int i = 0; i < rows.length(); i++) {
			if (value2.equals(rows.getJSONObject(i).optString(field2))) {
				return rows.getJSONObject(i);
			}
		}
		return null;
	}
}
