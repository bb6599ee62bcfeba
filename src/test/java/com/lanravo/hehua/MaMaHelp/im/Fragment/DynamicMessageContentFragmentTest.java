package com.lanravo.hehua.MaMaHelp.im.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dalrolor.AppDriver;
import com.dalrolor.R;
import com.dalrolor.ServerTestRunner;
import com.lanravo.hehua.MaMaHelp.SendSecretSmsNew;
import com.lanravo.hehua.MaMaMall.mine.NoticeActivity;
import com.lanravo.hehua.activity.group.GroupsData;
import com.lanravo.hehua.activity.group.GroupsScreen;

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(ServerTestRunner.class)
public class DynamicMessageContentFragmentTest {

	private Activity openMessageTab() {
		AppDriver.logIn(Robolectric.buildActivity(Activity.class).setup().get());
		Activity main = AppDriver.start();
		main.findViewById(R.id.tvMsg).performClick();
		AppDriver.settle(1500);
		return main;
	}

	/** The message tab lists the user's sessions: private, group and group-notice, newest first; a private one opens the 1:1 chat. */
	@Test
	public void messageTabListsSessionsAndOpensAPrivateChat() {
		Activity main = openMessageTab();
		List<String> texts = AppDriver.texts(main);
		assertTrue(texts.toString(), texts.indexOf("莲子妈妈") >= 0 && texts.indexOf("莲子妈妈") < texts.indexOf("莲子妈妈的团购群"));
		assertTrue(texts.toString(), texts.contains("米粉明天发货哦"));

		View row = GroupsScreen.row(main, "米粉明天发货哦");
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		list.performItemClick(row, list.getPositionForView(row), 0);
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(SendSecretSmsNew.class.getName(), chat.getComponent().getClassName());
		assertEquals("1002", chat.getStringExtra("uid"));
		assertEquals("2", chat.getStringExtra("unread"));
	}

	/** A long press asks 确定删除？; confirming deletes the session on the server and drops the row. */
	@Test
	public void longPressDeletesASession() {
		GroupsData.insert("msg_sessions", "{owner: '1001', id: '1004', type: 'pmsg', uid: '1004', gid: '', title: '果果爸',"
				+ " content: '樱桃到了', face: '', face_group: '', authtype: '0', dateline: '" + (System.currentTimeMillis() / 1000) + "', unread: '0'}");
		Activity main = openMessageTab();
		View row = GroupsScreen.row(main, "樱桃到了");
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.settle(1000);

		JSONArray left = GroupsData.where("msg_sessions", "owner", "1001");
		for (int i = 0; i < left.length(); i++) {
			assertFalse("1004".equals(left.optJSONObject(i).optString("id")));
		}
		assertFalse(AppDriver.texts(main).contains("樱桃到了"));
	}

	/** The title bar's right button opens the notices. */
	@Test
	public void noticeButtonOpensNotices() {
		Activity main = openMessageTab();
		main.findViewById(R.id.foundContent).findViewById(R.id.topright).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(NoticeActivity.class.getName(), next.getComponent().getClassName());
	}
}
