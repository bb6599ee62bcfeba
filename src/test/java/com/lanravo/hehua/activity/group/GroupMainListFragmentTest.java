package com.lanravo.hehua.activity.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.dalrolor.AppDriver;
import com.dalrolor.R;
import com.dalrolor.ServerTestRunner;
import com.dalrolor.launcher.MallLauncher;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(ServerTestRunner.class)
public class GroupMainListFragmentTest {

	/** The group tab of the main screen lists the group leaders from /api-group-geek/index, two a row. */
	@Test
	public void groupTabListsLeaders() {
		Activity main = AppDriver.start();
		main.findViewById(R.id.tvGroup).performClick();
		AppDriver.settle(2000);
		List<String> texts = AppDriver.texts(main);
		System.out.println(texts);
		assertTrue(texts.toString(), texts.contains("莲子妈妈的团"));
		assertTrue(texts.toString(), texts.contains("青禾小铺"));
		assertTrue(texts.toString(), texts.contains("每周团好茶"));
	}

	/** A leader's card opens the leader's current group buy (the newest running one) on its detail page. */
	@Test
	public void leaderCardOpensTheCurrentGroupBuy() {
		Activity main = AppDriver.start();
		main.findViewById(R.id.tvGroup).performClick();
		AppDriver.settle(2000);
		((android.view.View) GroupsScreen.find(main, "莲子妈妈的团").getParent()).performClick();
		android.content.Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(3, MallLauncher.getGroupGeekId(opened));
		Activity detail = AppDriver.open(opened);
		assertFalse(detail.isFinishing());
		assertTrue(AppDriver.texts(detail).toString(), AppDriver.texts(detail).contains("多功能大容量妈咪包"));
	}
}
