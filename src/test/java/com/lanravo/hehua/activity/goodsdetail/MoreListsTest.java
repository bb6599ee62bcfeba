/*
 * Robolectric tests of two list pages the launcher opens for a group buy: every deal record of
 * group 1, and the comment page of group 2. On the comment page a logged-in user posts a comment
 * and then replies to it. Results are checked on screen and in the group_qa rows read through
 * ServerRows, where a top-level comment has pid "0" and a reply carries its parent's id.
 */
package com.lanravo.hehua.activity.goodsdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.dalrolor.AppDriver;
import com.dalrolor.R;
import com.dalrolor.ServerTestRunner;
import com.dalrolor.launcher.MallLauncher;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The "more" screens of a group buy: all deal records, and the comments with replies. */
@RunWith(ServerTestRunner.class)
public class MoreListsTest {

	@Test
	public void allDealRecordsOfTheGroupBuy() {
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		MallLauncher.intentMoreDealActivity(home, 1);
		// The texts are read straight after follow, without a settle.
		Activity deals = AppDriver.follow(home);
		List<String> texts = AppDriver.texts(deals);
		assertTrue(texts.toString(), texts.contains("L码 两包装"));
		assertTrue(texts.contains("豆豆妈"));
	}

	@Test
	public void commentThenReplyToIt() throws Exception {
		Activity home = GroupGoodsDetailActivityTest.loggedIn();
		MallLauncher.intentMoreDiscussActivity(home, 2);
		Activity page = AppDriver.follow(home);
		EditText edit = (EditText) page.findViewById(R.id.etAddComment);

		// Sending with an empty field is refused with a toast and nothing is stored.
		page.findViewById(R.id.btnAddComment).performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());

		edit.setText("南瓜味宝宝爱吃吗？");
		page.findViewById(R.id.btnAddComment).performClick();
		AppDriver.settle(1000);
		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
		JSONObject asked = ServerRows.find("group_qa", "group_geek_id", "2", "content", "南瓜味宝宝爱吃吗？");
		assertNotNull(asked);
		assertEquals("0", asked.getString("pid"));
		ListView list = ((com.lanravo.hehua.view.LMListView) page.findViewById(R.id.listview)).getRefreshableView();
		// Header views come before the items, so index top is the first comment, the one just
		// posted.
		int top = list.getHeaderViewsCount();
		assertEquals("南瓜味宝宝爱吃吗？", ((android.widget.TextView) list.getAdapter().getView(top, null, list).findViewById(R.id.tvContent)).getText().toString());

		// tapping the comment answers it
		list.getAdapter().getView(top, null, list).performClick();
		assertEquals("回复: @小荷", edit.getHint().toString());
		edit.setText("挺爱吃的");
		page.findViewById(R.id.btnAddComment).performClick();
		AppDriver.settle(1000);
		JSONObject reply = ServerRows.find("group_qa", "group_geek_id", "2", "content", "挺爱吃的");
		// The reply's pid is the id of the comment it answers.
		assertEquals(asked.getString("id"), reply.getString("pid"));
		assertEquals(asked.getString("id"), ((com.dalrolor.bean.goods.DiscussUserBean) list.getAdapter().getItem(top)).getPid());
		// After the reply is sent, the adapter's static reply target pid is empty again.
		assertEquals("", MoreLvDiscussAdapter.pid);
	}
}
