/*
 * Checks the more-recommendations screen: every operation is listed newest first, and tapping one
 * starts the internal article screen with that operation's id. withText searches the window's view
 * tree depth first for a TextView with exactly the given text, and the test then climbs from that
 * view to the nearest ancestor with a click listener.
 */
package com.dalrolor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrolor.AppDriver;
import com.dalrolor.ServerTestRunner;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** 更多推荐: every operation, newest first; an item opens its article by show_type. */
@RunWith(ServerTestRunner.class)
public class HehuaGroupOperationsActivityTest {

	/**
	 * Returns the first match in depth-first order, or null when no view has that exact text.
	 */
	private static View withText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void listsAllOperationsAndOpensThem() {
		// as RecommReformFragmentIII's "更多推荐 〉" starts it
		Activity list = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), HehuaGroupOperationsActivity.class));
		List<String> texts = AppDriver.texts(list);
		assertTrue(texts.contains("更多推荐"));
		// indexOf gives -1 for a missing text, so newest >= 0 together with the strict ordering
		// also proves that all three titles are present.
		int newest = texts.indexOf("小空间也能住得舒服");
		int older = texts.indexOf("宝宝六个月，第一口吃什么");
		int oldest = texts.indexOf("三件好物，陪你度过宝宝的第一年");
		assertTrue(newest >= 0 && newest < older && older < oldest);

		View item = withText(list.getWindow().getDecorView(), "宝宝六个月，第一口吃什么");
		// The click handler sits on a containing view, so the loop walks up the parents until one
		// has a listener.
		while (!item.hasOnClickListeners()) {
			item = (View) item.getParent();
		}
		item.performClick();
		Intent internal = shadowOf(list).getNextStartedActivity();
		assertEquals(RecommendInternalPageActivity.class.getName(), internal.getComponent().getClassName());
		assertEquals("2", internal.getStringExtra("recommendid"));
	}
}
