package com.lanravo.hehua.MaMaHelp.im;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dalrolor.AppDriver;
import com.dalrolor.R;
import com.dalrolor.ServerTestRunner;
import com.dalrolor.launcher.MallLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

@RunWith(ServerTestRunner.class)
public class GroupChatActivityTest {

	@Test
	public void sentTextShowsInTheList() throws Exception {
		Activity main = Robolectric.buildActivity(Activity.class).setup().get();
		AppDriver.logIn(main);
		MallLauncher.intentJumpGroupChatActivity(main, "1", "荷花妈妈交流群", 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		ActivityController<GroupChatActivity> controller = Robolectric.buildActivity(GroupChatActivity.class, intent).setup();
		GroupChatActivity chat = controller.get();
		AppDriver.settle(3000);
		System.out.println("TEXTS " + AppDriver.texts(chat));
		((EditText) chat.findViewById(R.id.chat_input_et)).setText("今天的辅食做好了");
		chat.findViewById(R.id.chat_send_btn).performClick();
		AppDriver.settle(3000);
		System.out.println("TEXTS " + AppDriver.texts(chat));
		assertTrue(AppDriver.texts(chat).contains("今天的辅食做好了"));
		controller.pause().stop().destroy();
		AppDriver.settle(500);
	}
}
