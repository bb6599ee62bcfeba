package com.lanravo.hehua.activity.group;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dalrolor.AppDriver;
import com.dalrolor.R;
import com.dalrolor.ServerTestRunner;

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
}
