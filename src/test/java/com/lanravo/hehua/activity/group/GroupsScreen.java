package com.lanravo.hehua.activity.group;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dalrolor.AppDriver;

/** Finds what a person sees on the screens of the groups area: a text, the list row that shows it. */
public final class GroupsScreen {
	private GroupsScreen() {
	}

	/** Logs in as another user of the server's data (lianzi, a leader) through LoginActivity's own form. */
	public static void logInAs(String username, String password) {
		Activity login = AppDriver.open(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
				com.dalrolor.activity.LoginActivity.class));
		((android.widget.EditText) login.findViewById(com.dalrolor.R.id.edit_username)).setText(username);
		((android.widget.EditText) login.findViewById(com.dalrolor.R.id.edit_password)).setText(password);
		login.findViewById(com.dalrolor.R.id.btn_login).performClick();
		for (int i = 0; i < 50 && !login.isFinishing(); i++) {
			AppDriver.settle(200);
		}
	}

	/** The view that shows a text (null when none does). */
	public static View find(Activity activity, String text) {
		return find(activity.getWindow().getDecorView(), text);
	}

	/** The list row (a child of an AdapterView) that shows a text. */
	public static View row(Activity activity, String text) {
		View row = find(activity, text);
		if (row == null) {
			throw new AssertionError("no " + text + " in " + AppDriver.texts(activity));
		}
		while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		return row;
	}

	/** The view with an id nearest to a text: in the smallest part of the screen that holds both (a row's button). */
	public static View near(Activity activity, String text, int id) {
		View part = find(activity, text);
		if (part == null) {
			throw new AssertionError("no " + text + " in " + AppDriver.texts(activity));
		}
		while (part.findViewById(id) == null) {
			part = (View) part.getParent();
		}
		return part.findViewById(id);
	}

	/** Taps the view that shows a text, then lets the screen answer. */
	public static void click(Activity activity, String text) {
		View view = find(activity, text);
		if (view == null) {
			throw new AssertionError("no " + text + " in " + AppDriver.texts(activity));
		}
		view.performClick();
		AppDriver.settle(500);
	}

	private static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
