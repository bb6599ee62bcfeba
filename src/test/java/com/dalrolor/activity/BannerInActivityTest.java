package com.dalrolor.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.dalrolor.AccountDriver;
import com.dalrolor.AppDriver;
import com.dalrolor.R;
import com.dalrolor.ServerTestRunner;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The pushed special list (push type 206). */
@RunWith(ServerTestRunner.class)
public class BannerInActivityTest {

	@Test
	public void pushedSpecialListsItsGoodsWithTheirLeader() throws Exception {
		// as GexinSdkMsgReceiver / NoticeAdapter start it for push type 206
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BannerInActivity.class);
		intent.putExtra("bListId", "1").putExtra("titel", "母婴好物专场");
		Activity list = AppDriver.open(intent);
		List<String> texts = AppDriver.texts(list);
		assertTrue(texts.toString(), texts.contains("母婴好物专场"));
		assertTrue(texts.contains("莲子妈妈的纸尿裤团"));
		boolean leader = false; // the leader's geek name (the groups area's) or nickname
		for (String text : texts) {
			leader |= text.startsWith("莲子妈妈");
		}
		assertTrue(leader);
		// the group buy's original price and time left, and the members of the leader's newest chat group
		assertTrue(texts.contains("￥129.0"));
		assertTrue(texts.toString(), texts.toString().matches(".*, 2天23时5\\d分\\d\\d秒, 莲子妈妈的纸尿裤团, .*"));
		assertTrue(texts.toString().contains("群聊, " + AccountDriver.count("chat_members", "gid", "101") + ","));
		ListView rows = (ListView) list.findViewById(R.id.lv_bannerin);
		rows.setSelection(rows.getCount() - 1);
		AppDriver.settle(300);
		assertTrue(AppDriver.texts(list).contains("天猫妈咪包拼团"));
	}
}
