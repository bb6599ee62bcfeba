/*
 * Drives the group-buy scheduling screen against the stub mall server. logInAs fills in and
 * submits the login screen, open starts the scheduling screen for a group id and waits for its
 * recommendation field to load, and savedContent reads back what the server stored. Each test logs
 * in before opening the screen, because whether the save is accepted depends on the logged-in
 * account.
 */
package com.dalrolor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrolor.AppDriver;
import com.dalrolor.R;
import com.dalrolor.ServerTestRunner;

import java.lang.reflect.Method;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.MallServer;

/** A group leader schedules a group buy ("开团预约"): recommendation text and times saved on the server. */
@RunWith(ServerTestRunner.class)
public class GroupAssessmentAppointActivityTest {

	static void logInAs(String user, String password) {
		// A bare Activity serves only as the Context needed to build the intent.
		Activity login = AppDriver.open(new Intent(Robolectric.buildActivity(Activity.class).get(), LoginActivity.class));
		((EditText) login.findViewById(R.id.edit_username)).setText(user);
		((EditText) login.findViewById(R.id.edit_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		// Waits up to 50 rounds of 200 ms (about 10 s of settling) for the login screen to finish;
		// if it never does, the loop just ends and the caller's later assertions catch the
		// failure.
		for (int i = 0; i < 50 && !login.isFinishing(); i++) {
			AppDriver.settle(200);
		}
	}

	static Activity open(String groupGeekId) {
		Intent intent = new Intent(Robolectric.buildActivity(Activity.class).get(), GroupAssessmentAppointActivity.class);
		intent.putExtra("geek_id", groupGeekId);
		Activity page = AppDriver.open(intent);
		// Polls up to 20 × 200 ms until the loaded recommendation text fills et_rec; if it never
		// arrives, the page is returned anyway with an empty field.
		for (int i = 0; i < 20 && ((TextView) page.findViewById(R.id.et_rec)).getText().length() == 0; i++) {
			AppDriver.settle(200);
		}
		return page;
	}

	static String savedContent(String groupGeekId) throws Exception {
		Object store = MallServer.shared().store;
		// Reads while holding the store's own lock, and calls its where(table, column, value) by
		// reflection because the store is held only as an Object; the result's string form is
		// parsed as a JSON array, and getJSONObject(0) throws when the group has no row.
		synchronized (store) {
			Method where = store.getClass().getMethod("where", String.class, String.class, String.class);
			JSONArray rows = new JSONArray(where.invoke(store, "group_assessments", "group_geek_id", groupGeekId).toString());
			return rows.getJSONObject(0).getString("content");
		}
	}

	@Test
	public void leaderChangesTheRecommendation() throws Exception {
		logInAs("lianzi", "lianzi456");
		Activity page = open("1");
		EditText text = (EditText) page.findViewById(R.id.et_rec);
		// The message argument is the field's actual text, so a failed check shows what was
		// loaded.
		assertTrue(text.getText().toString(), text.getText().toString().startsWith("用了半年的纸尿裤"));
		assertEquals("2026-12-20 10:00:00", ((TextView) page.findViewById(R.id.scrollview_content_start_tv2)).getText().toString());

		text.setText("短了");
		page.findViewById(R.id.bt_rec).performClick();
		// The short text is refused with no settling before the toast is read.
		assertEquals("请输入25字以上推荐语", ShadowToast.getTextOfLatestToast());

		String content = "这次团的是夏季超薄款，薄、软、透气，宝宝一整晚都干爽，尺码齐全，欢迎大家来团。";
		text.setText(content);
		AppDriver.settle(900); // a second tap within 800 ms counts as a double tap
		page.findViewById(R.id.bt_rec).performClick();
		// The save needs a round trip to the server, and the screen is expected to be finishing
		// only after it, with the stored content exactly equal to what was typed.
		AppDriver.settle(1000);
		assertTrue(page.isFinishing());
		assertEquals(content, savedContent("1"));
	}

	@Test
	public void onlyTheLeaderMaySchedule() throws Exception {
		logInAs(AppDriver.USER, AppDriver.PASSWORD);
		Activity page = open("1");
		((EditText) page.findViewById(R.id.et_rec)).setText("我不是团长，但是也想改一改这个推荐语，看看能不能保存成功呢？");
		page.findViewById(R.id.bt_rec).performClick();
		// The refusal toast is read only after settling, and the page must stay open.
		AppDriver.settle(1000);
		assertEquals("只有团长可以预约开团", ShadowToast.getTextOfLatestToast());
		assertFalse(page.isFinishing());
	}
}
