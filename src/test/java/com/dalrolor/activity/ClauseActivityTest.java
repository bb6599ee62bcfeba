/*
 * Opens the register screen with findPass 0, taps btn_findpwd and follows the screen that tap
 * starts, which must show the terms text from its start.
 */
package com.dalrolor.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dalrolor.AppDriver;
import com.dalrolor.R;
import com.dalrolor.ServerTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The terms of service, opened from the register screen. */
@RunWith(ServerTestRunner.class)
public class ClauseActivityTest {

	@Test
	public void showsTheTermsOfService() {
		Activity register = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("findPass", 0));
		// The test depends on this id starting the terms screen on the register screen, whatever
		// the button's label.
		register.findViewById(R.id.btn_findpwd).performClick();
		Activity clause = AppDriver.follow(register);
		String text = ((TextView) clause.findViewById(R.id.tv_clause)).getText().toString();
		assertTrue(text.startsWith("荷花用户服务协议"));
	}
}
