package com.dalrolor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Button;
import android.widget.EditText;

import com.dalrolor.activity.LoginActivity;
import com.lanravo.hehua.MaMaHelp.LoadingActivity;
import com.lanravo.hehua.MaMaMall.MallMainActivity;

import java.lang.reflect.Method;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.MallServer;
import stubserver.Store;

/**
 * For the account tests: rows of the server's store (read and written as JSON text, since the server's org.json
 * classes are not the sandbox's), users of their own for tests that change a profile or a password, and logging
 * in through LoginActivity's form.
 */
public final class AccountDriver {
	private static int serial;

	private AccountDriver() {
	}

	/** A copy of the first row of a server table whose field equals value, or null. */
	public static JSONObject row(String table, String field, String value) throws Exception {
		Store store = MallServer.shared().store;
		synchronized (store) {
			Object row = Store.class.getMethod("find", String.class, String.class, String.class).invoke(store, table, field, value);
			return row == null ? null : new JSONObject(row.toString());
		}
	}

	/** How many rows of a server table have field equal to value. */
	public static int count(String table, String field, String value) throws Exception {
		Store store = MallServer.shared().store;
		synchronized (store) {
			Object rows = Store.class.getMethod("where", String.class, String.class, String.class).invoke(store, table, field, value);
			return (Integer) rows.getClass().getMethod("length").invoke(rows);
		}
	}

	/** Adds a row to a server table. */
	public static void addRow(String table, JSONObject row) throws Exception {
		Store store = MallServer.shared().store;
		synchronized (store) {
			Object rows = Store.class.getMethod("table", String.class).invoke(store, table);
			Class<?> json = rows.getClass().getClassLoader().loadClass("org.json.JSONObject");
			Object copy = json.getConstructor(String.class).newInstance(row.toString());
			Method put = rows.getClass().getMethod("put", Object.class);
			put.invoke(rows, copy);
		}
	}

	/** A new user of the server (password "pw" + uid, an unused mobile), with the extra fields given. */
	public static JSONObject newUser(String extraJson) throws Exception {
		Store store = MallServer.shared().store;
		synchronized (store) {
			String uid = (String) Store.class.getMethod("nextId", String.class, String.class).invoke(store, "users", "uid");
			// other areas seed people of their own (the groups' leaders 1003.., their relations): a uid no data names yet
			String all = Store.class.getField("root").get(store).toString();
			while (all.contains("\"" + uid + "\"") || all.contains(":" + uid + ",") || all.contains(":" + uid + "}")) {
				uid = String.valueOf(Long.parseLong(uid) + 1);
			}
			JSONObject user = new JSONObject(extraJson);
			user.put("uid", uid).put("username", "user" + uid).put("password", "pw" + uid).put("nickname", "新用户" + uid)
					.put("face", "@host/img/face" + uid + ".png").put("first_login", 0);
			if (!user.has("is_bind")) {
				user.put("is_bind", 1).put("mobile", newMobile());
			}
			if (!user.has("is_geek")) {
				user.put("is_geek", 0);
			}
			addRow("users", user);
			return user;
		}
	}

	/** A mobile number no user of the server has. */
	public static synchronized String newMobile() throws Exception {
		String mobile;
		do {
			mobile = String.format("137%04d%04d", System.currentTimeMillis() % 10000, ++serial);
		} while (row("users", "mobile", mobile) != null);
		return mobile;
	}

	/** The SMS code the server "sent" to a mobile for a purpose (reg, reset, bind). */
	public static String smsCode(String mobile, String flag) throws Exception {
		Store store = MallServer.shared().store;
		synchronized (store) {
			Object rows = Store.class.getMethod("where", String.class, String.class, String.class).invoke(store, "sms_codes", "mobile", mobile);
			org.json.JSONArray copy = new org.json.JSONArray(rows.toString());
			for (int i = 0; i < copy.length(); i++) {
				if (flag.equals(copy.getJSONObject(i).optString("flag"))) {
					return copy.getJSONObject(i).getString("code");
				}
			}
			return null;
		}
	}

	/** Logs in through LoginActivity's form; returns the login screen (finished when it worked). */
	public static Activity logIn(String username, String password) {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edit_username)).setText(username);
		((EditText) login.findViewById(R.id.edit_password)).setText(password);
		((Button) login.findViewById(R.id.btn_login)).performClick();
		for (int i = 0; i < 40 && !login.isFinishing(); i++) {
			AppDriver.settle(100);
		}
		return login;
	}

	public static Activity logIn(JSONObject user) throws Exception {
		return logIn(user.getString("username"), user.getString("password"));
	}

	/** Taps a view and lets the request it sends answer; waits until the activity finishes or the time is up. */
	public static void tapAndWait(Activity activity, int id, long millis) {
		activity.findViewById(id).performClick();
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end && !activity.isFinishing()) {
			AppDriver.settle(100);
		}
	}

	/** Lets the app run until the condition holds (at most millis). */
	public static boolean waitFor(java.util.concurrent.Callable<Boolean> condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			AppDriver.settle(100);
		}
		return true;
	}

	/** Logs the user in, starts the app (LoadingActivity leads to the main screen) and opens the mine tab (tab 4). */
	public static Activity mineTab(JSONObject user) throws Exception {
		logIn(user);
		final Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null, 5000);
		Intent next = shadowOf(loading).getNextStartedActivity();
		final Activity main = Robolectric.buildActivity(MallMainActivity.class, next).setup().get();
		main.findViewById(R.id.tvMy).performClick();
		waitFor(() -> main.findViewById(R.id.userNameTv) != null
				&& ((TextView) main.findViewById(R.id.userNameTv)).getText().length() > 0, 5000);
		AppDriver.settle(200);
		return main;
	}

	/** Taps a view of a screen and opens the screen it starts (null when it starts none). */
	@SuppressWarnings("unchecked")
	public static Activity openFrom(Activity from, int id) throws Exception {
		while (shadowOf(from).getNextStartedActivity() != null) {
			// drop what was started before
		}
		from.findViewById(id).performClick();
		AppDriver.settle(200);
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			return null;
		}
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		Activity opened = Robolectric.buildActivity(type, next).setup().get();
		AppDriver.settle(700);
		return opened;
	}

	/** The text of the latest toast, or null. */
	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The class name of the activity a screen started last, or null. */
	public static String started(Activity from) {
		Intent next = shadowOf(from).peekNextStartedActivity();
		return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
	}
}
