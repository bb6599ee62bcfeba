package com.dalrolor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

/** Logging in for the orders area's tests: from the mine tab, or for a screen opened directly. */
public final class OrdersFixture {
	private OrdersFixture() {
	}

	/** Starts the app, opens the mine tab and logs in there as user 1001; returns the main screen. */
	public static Activity mineTabLoggedIn() {
		Activity main = AppDriver.start();
		main.findViewById(R.id.tvMy).performClick();
		AppDriver.settle(1500);
		if (shadowOf(main).peekNextStartedActivityForResult() != null) {
			AppDriver.logIn(main);
		}
		return main;
	}

	/** Logs in as user 1001 without a screen asking (for a screen opened directly afterwards). */
	public static void logIn() {
		AppDriver.logIn(Robolectric.buildActivity(Activity.class).setup().get());
	}

	/** The first visible view (in layout order) under root that shows the text, or null. */
	public static View withText(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static View withText(Activity activity, String text) {
		return withText(activity.getWindow().getDecorView(), text);
	}
}
