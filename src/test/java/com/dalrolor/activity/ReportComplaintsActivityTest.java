/*
 * Drives the report screen for a post, opened by openReport with a logged-in user and the extras
 * the launcher passes, including is_report "0". One test picks a reason, submits, and checks the
 * stored grass_reports row, the success view and the result handed back to the caller. The other
 * test submits with nothing chosen and expects a toast and no row.
 */
package com.dalrolor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dalrolor.AppDriver;
import com.dalrolor.OrdersFixture;
import com.dalrolor.R;
import com.dalrolor.ServerTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.OrdersRows;

/** Reporting a grass post (opened as MallLauncher.intentJumpReportComplaints opens it). */
@RunWith(ServerTestRunner.class)
public class ReportComplaintsActivityTest {

	private static Activity openReport(String gardenerId) {
		OrdersFixture.logIn();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportComplaintsActivity.class);
		intent.putExtra("gardener_id", gardenerId);
		intent.putExtra("report_uid", "1002");
		intent.putExtra("is_report", "0");
		intent.putExtra("title", "举报经验");
		intent.putExtra("message", "你已经举报过这篇经验了");
		return AppDriver.open(intent);
	}

	@Test
	public void aChosenReasonIsReportedAndTheCallerHearsSo() throws Exception {
		// "9" followed by nanoTime modulo 100000 gives an id per run that earlier rows are
		// unlikely to share, and the other test uses "8" so the two never meet.
		String gardener = "9" + System.nanoTime() % 100000;
		Activity report = openReport(gardener);
		ListView list = (ListView) report.findViewById(R.id.pull_listview);
		assertTrue(AppDriver.texts(report).toString(), AppDriver.texts(report).contains("色情低俗"));
		// Position 1 is the second reason, which the server is expected to store as report_id "2".
		list.performItemClick(list.getChildAt(1), 1, 1);
		report.findViewById(R.id.btn_complete).performClick();
		AppDriver.settle(1000);
		assertEquals("2", OrdersRows.get("grass_reports", "gardener_id", gardener, "report_id"));
		assertEquals("1001", OrdersRows.get("grass_reports", "gardener_id", gardener, "uid"));
		assertEquals(View.VISIBLE, report.findViewById(R.id.empty_item).getVisibility());
		assertTrue(AppDriver.texts(report).contains("举报成功"));
		report.findViewById(R.id.btn_ok).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(report).getResultCode());
		// The result hands back is_report as "1", where openReport sent "0".
		assertEquals("1", shadowOf(report).getResultIntent().getStringExtra("is_report"));
	}

	@Test
	public void nothingChosenIsNotSent() throws Exception {
		String gardener = "8" + System.nanoTime() % 100000;
		Activity report = openReport(gardener);
		report.findViewById(R.id.btn_complete).performClick();
		AppDriver.settle(500);
		assertEquals("请选择举报项", ShadowToast.getTextOfLatestToast());
		assertEquals(0, OrdersRows.count("grass_reports", "gardener_id", gardener));
	}
}
