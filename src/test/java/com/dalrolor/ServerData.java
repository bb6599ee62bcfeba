package com.dalrolor;

import java.lang.reflect.Method;

import stubserver.MallServer;

/**
 * A test's look at the server replacement's store. The server runs outside Robolectric's sandbox with the
 * JVM's org.json, and the sandbox has Android's, so rows cross as JSON text.
 */
public final class ServerData {
	private ServerData() {
	}

	/** A table's rows as JSON text. */
	public static String rows(String table) throws Exception {
		Object store = MallServer.shared().store;
		synchronized (store) {
			return table(store, table).toString();
		}
	}

	/** Adds a row (JSON text) to a table. */
	public static void add(String table, String row) throws Exception {
		Object store = MallServer.shared().store;
		synchronized (store) {
			Object rows = table(store, table);
			Object value = rows.getClass().getClassLoader().loadClass("org.json.JSONObject").getConstructor(String.class).newInstance(row);
			rows.getClass().getMethod("put", Object.class).invoke(rows, value);
		}
	}

	/** Removes a table's last row. */
	public static void removeLast(String table) throws Exception {
		Object store = MallServer.shared().store;
		synchronized (store) {
			Object rows = table(store, table);
			int length = (Integer) rows.getClass().getMethod("length").invoke(rows);
			rows.getClass().getMethod("remove", int.class).invoke(rows, length - 1);
		}
	}

	private static Object table(Object store, String name) throws Exception {
		Method table = store.getClass().getMethod("table", String.class);
		return table.invoke(store, name);
	}
}
