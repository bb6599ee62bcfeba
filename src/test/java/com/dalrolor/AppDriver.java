package com.dalrolor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrolor.activity.LoginActivity;
import com.lanravo.hehua.MaMaHelp.LoadingActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Drives the app as a person would under Robolectric: starts the manifest's launcher, follows the screens
 * it starts, types and taps, and lets the main thread and the app's background requests run.
 */
public final class AppDriver {
	/** A user of stubs/server/data.json. */
	public static final String USER = "xiaohe", PASSWORD = "hehua123";

	private AppDriver() {
	}

	/** Runs the main thread's due tasks for a while, so that background requests answer and post back. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(40);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	/** Starts the launcher (LoadingActivity) and follows it to the screen it leads to. */
	public static Activity start() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone's storage, as open() too
		Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		settle(2500);
		return follow(loading);
	}

	/** Opens the screen that an activity started last (null when it started none). */
	public static Activity follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		return next == null ? null : open(next);
	}

	@SuppressWarnings("unchecked")
	public static Activity open(Intent intent) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
			settle(1500);
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Logs in through LoginActivity's own form, then hands its answer back to the screen that asked for it
	 * (when the screen's last started one is LoginActivity; else the login screen is opened on its own).
	 */
	public static void logIn(Activity asker) {
		ShadowActivity.IntentForResult request = shadowOf(asker).peekNextStartedActivityForResult();
		if (request != null && request.intent.getComponent() != null
				&& LoginActivity.class.getName().equals(request.intent.getComponent().getClassName())) {
			shadowOf(asker).getNextStartedActivityForResult();
		} else {
			request = null;
		}
		Intent intent = request != null ? request.intent : new Intent(asker, LoginActivity.class);
		Activity login = open(intent);
		((EditText) login.findViewById(R.id.edit_username)).setText(USER);
		((EditText) login.findViewById(R.id.edit_password)).setText(PASSWORD);
		((Button) login.findViewById(R.id.btn_login)).performClick();
		for (int i = 0; i < 50 && !login.isFinishing(); i++) {
			settle(200);
		}
		if (request != null) {
			shadowOf(asker).receiveResult(request.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
			settle(1500);
		}
	}

	/** Scrolls a list down to its footer and lets it come to rest there, as a finger does. */
	public static void scrollToTheEnd(ListView list) {
		list.setSelection(list.getCount() - 2);
		settle(300);
		list.scrollListBy(10000);
		settle(300);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		settle(1500);
	}

	/** The texts a person sees on a screen, in layout order. */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				out.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** Draws the screen into a PNG (needs @GraphicsMode(NATIVE)). */
	public static File screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/" + name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
