/*
 * Exercises the review screen for a running group buy and its report form, reusing the login and
 * stored-content helpers of GroupAssessmentAppointActivityTest. open starts the screen for a group
 * id and waits for the recommendation text to load. The review test checks the start time and
 * countdown, an unchanged-text refusal and then a real save. The report test walks the form's
 * required-field checks in order.
 */
package com.dalrolor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrolor.AppDriver;
import com.dalrolor.R;
import com.dalrolor.ServerTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The leader reviews a running group buy ("品评团购"), and the qince report form checks its fields. */
@RunWith(ServerTestRunner.class)
public class GroupAssessmentPublicActivityTest {

	static Activity open(String groupGeekId) {
		Intent intent = new Intent(Robolectric.buildActivity(Activity.class).get(), GroupAssessmentPublicActivity.class);
		intent.putExtra("geek_id", groupGeekId);
		Activity page = AppDriver.open(intent);
		// Same polling as the scheduling test: up to 20 × 200 ms for et_rec to fill, returning the
		// page even if it stays empty.
		for (int i = 0; i < 20 && ((TextView) page.findViewById(R.id.et_rec)).getText().length() == 0; i++) {
			AppDriver.settle(200);
		}
		return page;
	}

	@Test
	public void leaderReviewsKeepingTheScheduledTimes() throws Exception {
		GroupAssessmentAppointActivityTest.logInAs("lianzi", "lianzi456");
		Activity page = open("2");
		assertEquals("开始时间：2026-12-14 10:00:00", ((TextView) page.findViewById(R.id.tv_start_time)).getText().toString());
		assertTrue(((TextView) page.findViewById(R.id.tv_count_time)).getText().toString().startsWith("距结束剩："));

		EditText text = (EditText) page.findViewById(R.id.et_rec);
		// Setting the loaded text back into the field leaves the recommendation unchanged, which
		// the screen refuses with a toast.
		text.setText(text.getText().toString());
		page.findViewById(R.id.bt_rec).performClick();
		assertEquals("推荐语没有变化", ShadowToast.getTextOfLatestToast());

		String review = "开团两天已经团出去十几盒，宝妈们反馈南瓜味最受欢迎，冲调也比上一批更细腻了。";
		text.setText(review);
		// Waits past the 800 ms double-tap window, otherwise this second tap on bt_rec would be
		// dropped.
		AppDriver.settle(900);
		page.findViewById(R.id.bt_rec).performClick();
		// This screen gets 1.5 s of settling for the save, longer than the scheduling test allows.
		AppDriver.settle(1500);
		assertTrue(page.isFinishing());
		assertEquals(review, GroupAssessmentAppointActivityTest.savedContent("2"));
	}

	@Test
	public void qinceReportFormAsksForMeritsAndDefects() {
		// Runs without logging in; the report form is started for result from the page, and the
		// test opens it from the recorded intent.
		Activity page = open("1");
		page.findViewById(R.id.qince_report).performClick();
		Activity form = AppDriver.open(shadowOf(page).getNextStartedActivityForResult().intent);
		form.findViewById(R.id.bt_rec).performClick();
		assertEquals("优点不能为空哦", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.youdian_et_rec)).setText("吸水快");
		// With the merits field filled and the tap window passed, the next refusal must come from
		// the defects field.
		AppDriver.settle(900);
		form.findViewById(R.id.bt_rec).performClick();
		assertEquals("缺点不能为空哦", ShadowToast.getTextOfLatestToast());
	}
}
