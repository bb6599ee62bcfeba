/*
 * Tests the post detail and the screens it leads to against the stub server's grass tables. host
 * builds a bare Activity, logging in only when asked, and detail starts NewGrowGrassDetailActivity
 * from it through MallLauncher and opens the captured intent. Most tests make their own post so
 * that like and comment counts start at zero, while fixed ids such as 501 and 503 name seeded
 * posts. Rows whose ids come from store.nextId are written while holding the store's lock, so that
 * the id and the row go in together.
 */
package com.lanravo.hehua.pushseed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrolor.AppDriver;
import com.dalrolor.R;
import com.dalrolor.ServerTestRunner;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.activity.ReportComplaintsActivity;
import com.dalrolor.launcher.MallLauncher;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** The post detail: body, comments, likes, likers, share, delete, report, edit. */
@RunWith(ServerTestRunner.class)
public class NewGrowGrassDetailActivityTest {

	/** A screen to start from; logged in as xiaohe (uid 1001) when asked. */
	private static Activity host(boolean logIn) {
		// A plain Activity used only as the screen the launcher starts from.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		if (logIn) {
			AppDriver.logIn(host);
		}
		return host;
	}

	/** The detail as the feed opens it (MallLauncher.intentJumpGrowGrassDetailForResult). */
	private static NewGrowGrassDetailActivity detail(Activity host, String gardenerId) {
		MallLauncher.intentJumpGrowGrassDetailForResult(host, gardenerId, 0);
		// Opens whatever the launcher started from host and casts it to the detail type.
		return (NewGrowGrassDetailActivity) AppDriver.open(shadowOf(host).getNextStartedActivity());
	}

	private static String newPost(String uid, String title) throws Exception {
		return SeedScreens.newPost(uid, title);
	}

	private static int rows(String table, String field, String value) throws Exception {
		// Returns only the number of matching rows.
		return SeedScreens.rows(table, field, value).size();
	}

	@Test
	public void feedRowOpensTheDetailWithBodyGoodsTagsAndComments() {
		Activity main = SeedScreens.openSeedTab();
		ListView list = (ListView) SeedScreens.seed(main, R.id.lv_main);
		ExperienceFragmentListViewAdapter adapter = (ExperienceFragmentListViewAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		int row = SeedScreens.titles(adapter.getSeedGrassList()).indexOf("宝宝六个月，第一口米粉这样冲");
		View view = adapter.getView(row, null, list);
		view.findViewById(R.id.lin_list_item).performClick();
		// The click on lin_list_item starts the detail from main, and AppDriver.follow opens it.
		Activity detail = AppDriver.follow(main);
		List<String> texts = AppDriver.texts(detail);
		// The list covers the body paragraph, tags, goods and the goods price shown as "¥ 45.00".
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("经验详情", "小荷", "宝宝六个月，第一口米粉这样冲",
				"水温七十度左右，先放水后放粉，顺时针搅成糊。", "辅食", "米粉", "宝宝第一口米粉", "¥ 45.00")));
	}

	@Test
	public void postWithoutTagsShowsEveryParagraph() throws Exception {
		String gardener;
		synchronized (stubserver.MallServer.shared().store) {
			// The gardener id is the new grass_id plus 500: for a next id of 12 the post gets
			// gardener id "512".
			String id = stubserver.MallServer.shared().store.nextId("grass", "grass_id");
			gardener = String.valueOf(Integer.parseInt(id) + 500);
			// content is an array of "str" paragraphs, and tags, goods and taobao are empty
			// arrays, so the post has no tags at all.
			SeedScreens.addRow("grass", new JSONObject().put("grass_id", id).put("gardener_id", gardener).put("uid", "1003")
					.put("time", 1765690000).put("title", "没有标签的经验").put("cover", "@host/img/t" + id + ".png")
					.put("content", new org.json.JSONArray().put(new JSONObject().put("type", "str").put("val", "第一段"))
							.put(new JSONObject().put("type", "str").put("val", "第二段")))
					.put("tags", new org.json.JSONArray()).put("goods", new org.json.JSONArray()).put("taobao", new org.json.JSONArray()).toString());
		}
		List<String> texts = AppDriver.texts(detail(host(false), gardener));
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("没有标签的经验", "第一段", "第二段")));
	}

	@Test
	public void postedCommentShowsUnderThePostAndIsStored() throws Exception {
		String gardener = newPost("1003", "评论用的经验");
		NewGrowGrassDetailActivity detail = detail(host(true), gardener);
		// A new post shows the empty-comments placeholder before anything is posted.
		assertNotNull(SeedScreens.text(detail.getWindow().getDecorView(), "还没有评论，快来抢沙发吧"));
		((EditText) detail.findViewById(R.id.etAddComment)).setText("写得真好");
		detail.findViewById(R.id.btnAddComment).performClick();
		AppDriver.settle(1500);
		View comments = detail.findViewById(R.id.lvDiscuss);
		assertNotNull(SeedScreens.text(comments, "写得真好"));
		// The input box is cleared once the comment is posted.
		assertEquals("", ((EditText) detail.findViewById(R.id.etAddComment)).getText().toString());
		String grassId = SeedScreens.rows("grass", "gardener_id", gardener).get(0).getString("grass_id");
		assertEquals(1, rows("grass_comments", "grass_id", grassId));

		// a reply: tapping the comment makes it the target; the server keeps whom it answers
		ListView lv = (ListView) comments;
		// Clicking the first comment row makes it the reply target for the next post.
		lv.getAdapter().getView(0, null, lv).performClick();
		((EditText) detail.findViewById(R.id.etAddComment)).setText("谢谢");
		detail.findViewById(R.id.btnAddComment).performClick();
		AppDriver.settle(1500);
		List<JSONObject> comments2 = SeedScreens.rows("grass_comments", "grass_id", grassId);
		// Rows come back in insertion order, so index 1 is the reply and its pid is the first
		// comment's id.
		assertEquals("谢谢", comments2.get(1).getString("content"));
		assertEquals(comments2.get(0).getString("id"), comments2.get(1).getString("pid"));

		// a second visit reads both back from the server, the reply naming whom it answers
		Activity again = detail(host(false), gardener);
		assertNotNull(SeedScreens.text(again.findViewById(R.id.lvDiscuss), "写得真好"));
		assertNotNull(SeedScreens.text(again.findViewById(R.id.lvDiscuss), "谢谢"));
	}

	@Test
	public void olderCommentsStillLoadAfterPostingOne() throws Exception {
		String gardener = newPost("1003", "评论翻页的经验");
		String grassId = SeedScreens.rows("grass", "gardener_id", gardener).get(0).getString("grass_id");
		for (int i = 1; i <= 6; i++) {
			synchronized (stubserver.MallServer.shared().store) {
				// Six older comments by uid 1002 with times 1765660001 to 1765660006, so "第1条" is
				// the oldest.
				SeedScreens.addRow("grass_comments", new JSONObject().put("id", stubserver.MallServer.shared().store.nextId("grass_comments", "id"))
						.put("grass_id", grassId).put("uid", "1002").put("content", "第" + i + "条").put("pid", "").put("time", 1765660000 + i).toString());
			}
		}
		NewGrowGrassDetailActivity detail = detail(host(true), gardener);
		((EditText) detail.findViewById(R.id.etAddComment)).setText("写得真好");
		detail.findViewById(R.id.btnAddComment).performClick();
		AppDriver.settle(1500);
		detail.findViewById(R.id.grassdetail_discuss_tvLookUpAll).performClick();
		AppDriver.settle(1500);
		// After posting a new comment and expanding the list, the oldest comment must still load.
		assertNotNull(SeedScreens.text(detail.findViewById(R.id.lvDiscuss), "第1条"));
	}

	@Test
	public void emptyCommentIsNotSentAndCommentOrLikeWithoutLoginAsksToLogIn() throws Exception {
		String gardener = newPost("1003", "未登录评论");
		Activity out = host(false);
		// Clears the login on this host so that state left by earlier tests does not apply.
		com.lanravo.hehua.MaMaHelp.Login.setLoginSuccess(out, false);
		NewGrowGrassDetailActivity detail = detail(out, gardener);
		// With an empty input box the click only shows a toast, and no request is made.
		detail.findViewById(R.id.btnAddComment).performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		// buttom_ll2 and buttom_ll3 each send a logged-out user to LoginActivity instead of
		// acting.
		detail.findViewById(R.id.buttom_ll2).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		detail.findViewById(R.id.buttom_ll3).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, rows("grass_likes", "gardener_id", gardener));
	}

	@Test
	public void likeIsStoredShownAndOnlyOnce() throws Exception {
		String gardener = newPost("1003", "点赞用的经验");
		NewGrowGrassDetailActivity detail = detail(host(true), gardener);
		// The like count starts at "0" and becomes "1" after one tap.
		assertEquals("0", ((TextView) detail.findViewById(R.id.grass_textview)).getText().toString());
		detail.findViewById(R.id.buttom_ll3).performClick();
		AppDriver.settle(1000);
		assertEquals("1", ((TextView) detail.findViewById(R.id.grass_textview)).getText().toString());
		assertEquals(1, rows("grass_likes", "gardener_id", gardener));
		detail.findViewById(R.id.buttom_ll3).performClick();
		AppDriver.settle(500);
		// The second tap is refused with a toast, and the stored like count stays at 1.
		assertEquals("您已点过赞了~", ShadowToast.getTextOfLatestToast());
		assertEquals(1, rows("grass_likes", "gardener_id", gardener));
	}

	@Test
	public void likersPageListsWhoLiked() {
		// post 2 is liked by xiaohe in the seed data; the liker avatars lead to the whole list
		Activity host = host(false);
		// "2" is the seeded post that uid 1001 has liked.
		MallLauncher.intentMoreGrassFansActivity(host, "2");
		Activity likers = AppDriver.open(shadowOf(host).getNextStartedActivity());
		assertTrue(AppDriver.texts(likers).toString(), AppDriver.texts(likers).contains("小荷"));
	}

	@Test
	public void shareDialogOffersTheTargetsAndTheStandInAnswersCancelled() {
		NewGrowGrassDetailActivity detail = detail(host(true), "503");
		detail.findViewById(R.id.topright).performClick();
		AppDriver.settle(500);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		GridView targets = (GridView) dialog.findViewById(R.id.gv);
		// The share grid offers five targets, and position 4 is clicked.
		assertEquals(5, targets.getAdapter().getCount());
		targets.performItemClick(targets.getAdapter().getView(4, null, targets), 4, 4);
		AppDriver.settle(500);
		assertEquals("QQ空间分享取消", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void ownerDeletesThePost() throws Exception {
		// The post belongs to uid 1001, the user logged in by host(true), so the menu offers "删除".
		String gardener = newPost("1001", "要删除的经验");
		NewGrowGrassDetailActivity detail = detail(host(true), gardener);
		detail.findViewById(R.id.right_tv).performClick();
		// pop is read straight from the activity to reach the menu's content view.
		assertEquals("删除", ((TextView) detail.pop.getContentView().findViewById(R.id.tv_camera)).getText().toString());
		detail.pop.getContentView().findViewById(R.id.layout_camera).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		// The delete goes through this dialog's negative button; afterwards the screen finishes
		// and the row is gone.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppDriver.settle(1000);
		assertTrue(detail.isFinishing());
		assertEquals(0, rows("grass", "gardener_id", gardener));
	}

	@Test
	public void othersPostOffersReportAndOwnPostOffersEdit() throws Exception {
		// Post 503 belongs to uid 1002, so the first menu entry opens the report screen, carrying
		// the post id and its author.
		NewGrowGrassDetailActivity others = detail(host(true), "503");
		others.findViewById(R.id.right_tv).performClick();
		others.pop.getContentView().findViewById(R.id.layout_camera).performClick();
		Intent report = shadowOf(others).getNextStartedActivity();
		assertEquals(ReportComplaintsActivity.class.getName(), report.getComponent().getClassName());
		assertEquals("503", report.getStringExtra("gardener_id"));
		assertEquals("1002", report.getStringExtra("report_uid"));

		// host(false) only skips logging in and does not log out, so post 501 is opened under the
		// session from the first host and its menu offers edit.
		NewGrowGrassDetailActivity own = detail(host(false), "501");
		own.findViewById(R.id.right_tv).performClick();
		own.pop.getContentView().findViewById(R.id.layout_album).performClick();
		Intent edit = shadowOf(own).getNextStartedActivity();
		assertEquals(NewPublishSeedEditActivity.class.getName(), edit.getComponent().getClassName());
		// The edit screen receives the post as an ExperienceDetailsBean under the "tag" extra.
		assertEquals("宝宝六个月，第一口米粉这样冲", ((ExperienceDetailsBean) edit.getSerializableExtra("tag")).getTitle());
	}

	@Test
	public void experienceDetailsLoadsThePostItIsOpenedWith() {
		Activity host = host(false);
		// ExperienceDetailsActivity is opened directly with gardener_id, without going through the
		// launcher.
		List<String> texts = AppDriver.texts(AppDriver.open(new Intent(host, ExperienceDetailsActivity.class).putExtra("gardener_id", "503")));
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("莲子妈妈", "雨天在家玩的三个小游戏", "#早教#")));
	}

	@Test
	public void experienceDetailsShowsAPostWithoutTags() throws Exception {
		String gardener = SeedScreens.newPost("1003", "没有标签的经验详情", "", 1765690000L); // "" names no tag
		Activity host = host(false);
		List<String> texts = AppDriver.texts(AppDriver.open(new Intent(host, ExperienceDetailsActivity.class).putExtra("gardener_id", gardener)));
		assertTrue(texts.toString(), texts.contains("没有标签的经验详情"));
	}

	@Test
	public void missingPostShowsTheServersMessage() {
		// 99999 names no post, so the screen shows the server's not-found message.
		NewGrowGrassDetailActivity detail = detail(host(false), "99999");
		assertNotNull(AppDriver.texts(detail).toString(), SeedScreens.text(detail.getWindow().getDecorView(), "哎呀,找不到这条经验了"));
	}
}
