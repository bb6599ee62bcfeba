package com.lanravo.hehua.MaMaHelp.im;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.dalrolor.AppDriver;
import com.dalrolor.ServerTestRunner;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(ServerTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class GeRenZiLiaoTest {

	/** The old user page, as a group notice row (GroupChatSysMsgAdapter, type 5) opens it: the user's data and group buys. */
	@Test
	public void oldUserPageShowsTheLeader() {
		AppDriver.logIn(Robolectric.buildActivity(Activity.class).setup().get());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GeRenZiLiao.class);
		intent.putExtra("uid", "1002");
		Activity page = AppDriver.open(intent);
		AppDriver.settle(1500);
		List<String> texts = AppDriver.texts(page);
		assertTrue(texts.toString(), texts.contains("莲子妈妈"));
		assertTrue(texts.toString(), texts.toString().contains("宝宝有机米粉团"));
	}
}
