package com.lanravo.hehua.activity.groupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dalrolor.AppDriver;
import com.dalrolor.R;
import com.dalrolor.ServerTestRunner;
import com.lanravo.hehua.activity.group.GroupsScreen;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(ServerTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class MyGrouponActivityTest {

	/** As HehuaCenterFragment's 我的团购 (my_group, shown to leaders) builds it. */
	private Activity openAsLeader() {
		GroupsScreen.logInAs("lianzi", "lianzi456");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyGrouponActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Activity groupon = AppDriver.open(intent);
		AppDriver.settle(1000);
		return groupon;
	}

	/** 公选: the quota tip and the public groupons; the assigned one is not among them. */
	@Test
	public void publicTabShowsQuotaAndPublicGroupons() {
		Activity groupon = openAsLeader();
		List<String> texts = AppDriver.texts(groupon);
		assertTrue(texts.toString(), texts.contains("本月还可以开团 3 次"));
		assertTrue(texts.toString(), texts.contains("柔薄透气婴儿纸尿裤"));
		assertFalse(texts.toString(), texts.contains("宝宝睡前绘本套装"));
	}

	/** 指定: the groupons assigned to this leader. */
	@Test
	public void assignedTabShowsTheLeadersGroupons() {
		Activity groupon = openAsLeader();
		groupon.findViewById(R.id.tv_zhiding).performClick();
		AppDriver.settle(1500);
		assertTrue(AppDriver.texts(groupon).toString(), AppDriver.texts(groupon).contains("宝宝睡前绘本套装"));
	}

	/** 我的: what this leader applied for and opened; 测评中 keeps the applications still being evaluated. */
	@Test
	public void mineTabShowsTheLeadersGroupBuys() {
		Activity groupon = openAsLeader();
		groupon.findViewById(R.id.tv_my).performClick();
		AppDriver.settle(1500);
		List<String> texts = AppDriver.texts(groupon);
		assertTrue(texts.toString(), texts.contains("植物配方婴儿洗衣液"));
		assertTrue(texts.toString(), texts.contains("燕麦婴儿润肤乳"));
		assertTrue(texts.toString(), texts.contains("柔薄透气婴儿纸尿裤"));

		groupon.findViewById(R.id.wodeContent).findViewById(R.id.rlPay).performClick(); // 测评中
		AppDriver.settle(1500);
		texts = AppDriver.texts(groupon);
		assertTrue(texts.toString(), texts.contains("植物配方婴儿洗衣液"));
		assertTrue(texts.toString(), texts.contains("去评估"));
		assertFalse(texts.toString(), texts.contains("柔薄透气婴儿纸尿裤"));
	}

	/** Going back to 我的's 全部 shows its one list again, not a second one over it. */
	@Test
	public void mineTabKeepsOneListPerTab() {
		Activity groupon = openAsLeader();
		groupon.findViewById(R.id.tv_my).performClick();
		AppDriver.settle(1500);
		View mine = groupon.findViewById(R.id.wodeContent);
		mine.findViewById(R.id.rlPay).performClick();
		mine.findViewById(R.id.rlAll).performClick();
		AppDriver.settle(1500);
		assertEquals(1, ((ViewGroup) mine.findViewById(R.id.allgrouponContent)).getChildCount());
	}
}
