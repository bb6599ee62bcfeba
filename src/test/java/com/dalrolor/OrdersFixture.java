package com.dalrolor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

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
}
