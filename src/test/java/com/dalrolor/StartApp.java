package com.dalrolor;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): runs the app under Robolectric with the server replacement, from the
 * launcher to the main screen, opens the tab given by -Dtab (0 home, 1 group, 2 messages, 4 mine, 5 seed;
 * logging in as a user of the server's data where the tab asks for it), prints the screen's texts and
 * writes target/start-tab-N.png. Not a test: surefire runs it only when named (-Dtest=StartApp).
 */
@RunWith(ServerTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
	private static final int[] TABS = { R.id.tvHome, R.id.tvGroup, R.id.tvMsg, R.id.tvShoppingCar, R.id.tvMy, R.id.tvSeed };

	@Test
	public void start() throws Exception {
		int tab = Integer.getInteger("tab", 0);
		System.out.println("server replacement: " + System.getProperty("hehua.host"));
		Activity main = AppDriver.start();
		System.out.println("launcher led to: " + main.getClass().getName());
		if (tab != 0) {
			main.findViewById(TABS[tab]).performClick();
			AppDriver.settle(1500);
			org.robolectric.shadows.ShadowActivity.IntentForResult asked = org.robolectric.Shadows.shadowOf(main).peekNextStartedActivityForResult();
			if (asked != null && asked.intent.getComponent() != null
					&& com.dalrolor.activity.LoginActivity.class.getName().equals(asked.intent.getComponent().getClassName())) {
				System.out.println("tab " + tab + " asks to log in: logging in as " + AppDriver.USER);
				AppDriver.logIn(main);
			}
		}
		AppDriver.settle(3000);
		System.out.println("screen texts (tab " + tab + "):");
		for (String text : AppDriver.texts(main)) {
			System.out.println("  " + text);
		}
		System.out.println("screenshot: " + AppDriver.screenshot(main, "start-tab-" + tab).getAbsolutePath());
	}
}
