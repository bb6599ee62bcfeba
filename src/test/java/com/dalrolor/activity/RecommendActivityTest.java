/*
 * Exercises the native recommended-article screen against the stub server, opened by article id
 * through openArticle. Before each test the static cookie store is cleared so the test starts
 * logged out, and tests that need a session call logIn before opening. withText finds a TextView
 * by exact text, itemRow climbs from it to the list row, and texts joins all text under a view.
 * wishesOf and ServerData.rows read stored rows, so each test can compare what the screen shows
 * with what the server kept.
 */
package com.dalrolor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dalrolor.AppDriver;
import com.dalrolor.R;
import com.dalrolor.ServerData;
import com.dalrolor.ServerTestRunner;
import com.dalrolor.launcher.MallLauncher;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.activity.goodsdetail.GroupGoodsDetailActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A recommended article (native page): its items, wishes and comments. */
@RunWith(ServerTestRunner.class)
public class RecommendActivityTest {

	@Before
	public void loggedOut() {
		// The field is static, so clearing it stops a session from an earlier test from carrying
		// into this one.
		Login.cookiestore = null;
	}

	/** As MainFragmentListOperationsAdapter opens an operation whose show_type is "1". */
	private static Activity openArticle(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommendActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("recommendid", id);
		return AppDriver.open(intent);
	}

	private static void logIn() {
		// logIn needs a context, so a plain Activity is built and set up only to serve as one.
		AppDriver.logIn(Robolectric.buildActivity(Activity.class).setup().get());
	}

	/**
	 * Depth-first search over children in index order that returns the first TextView whose whole
	 * text equals text, or null. A TextView showing " a" does not match "a".
	 */
	private static View withText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * A TextView gives back its own text without descending, a ViewGroup joins its children's
	 * texts with no separator, and any other view gives "". Two children "QQ" and "好友" therefore
	 * come back as "QQ好友".
	 */
	private static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder out = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			out.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return out.toString();
	}

	/** The item row of the article list that shows a title. */
	private static View itemRow(Activity article, String title) {
		View list = article.findViewById(R.id.myListView1);
		View view = withText(list, title);
		// Climbs until the parent is the list itself, which gives the row view. If the title is
		// not in the list, withText returns null and this line throws a NullPointerException.
		while (view.getParent() != list) {
			view = (View) view.getParent();
		}
		return view;
	}

	/**
	 * Parses the stored operations as a JSON array and scans each operation's details for the id,
	 * then returns that detail's wishs count. An unknown id fails the test with an AssertionError
	 * that names the id.
	 */
	private static int wishesOf(String detailId) throws Exception {
		JSONArray operations = new JSONArray(ServerData.rows("operations"));
		for (int i = 0; i < operations.length(); i++) {
			JSONArray details = operations.getJSONObject(i).getJSONArray("details");
			for (int j = 0; j < details.length(); j++) {
				if (details.getJSONObject(j).getString("id").equals(detailId)) {
					return details.getJSONObject(j).getInt("wishs");
				}
			}
		}
		throw new AssertionError(detailId);
	}

	@Test
	public void showsTheArticleItsItemsAndComments() {
		Activity article = openArticle("1");
		List<String> texts = AppDriver.texts(article);
		assertTrue(texts.contains("新手妈妈必备清单"));
		assertTrue(texts.contains("从辅食到洗护，过来人妈妈挑出的三件好物。"));
		assertTrue(texts.contains("柔薄透气纸尿裤"));
		assertTrue(texts.contains("婴儿背带"));
		assertTrue(texts.contains("纸尿裤很薄，夏天也不闷"));
		assertTrue(texts.contains("小荷 回复:莲子妈妈"));
	}

	@Test
	public void goodsItemOpensTheGoodsDetail() {
		Activity article = openArticle("1");
		itemRow(article, "柔薄透气纸尿裤").findViewById(R.id.textView6).performClick();
		Intent next = shadowOf(article).getNextStartedActivity();
		assertEquals(GroupGoodsDetailActivity.class.getName(), next.getComponent().getClassName());
		// The -1 defaults make a missing extra fail, because the click must put goods id 1 and
		// from value 14 into the intent.
		assertEquals(1, next.getIntExtra(MallLauncher.GROUP_GEEK_ID, -1));
		assertEquals(14, next.getIntExtra("from", -1));
	}

	@Test
	public void wishAddsOneForTheLoggedInUser() throws Exception {
		logIn();
		Activity article = openArticle("3");
		int before = wishesOf("31");
		View row = itemRow(article, "折叠收纳箱");
		// The row label must match the stored count before the click. For example, if 5 is stored,
		// the label must show "5" now and "6" after the wish.
		assertEquals(String.valueOf(before), ((TextView) row.findViewById(R.id.textView4)).getText().toString());
		row.findViewById(R.id.lovelayout).performClick();
		AppDriver.settle(800);
		assertEquals("添加心愿成功", ShadowToast.getTextOfLatestToast());
		assertEquals(before + 1, wishesOf("31"));
		// The row is looked up again by title, so the check reads the row the list shows after the
		// update.
		assertEquals(String.valueOf(before + 1), ((TextView) itemRow(article, "折叠收纳箱").findViewById(R.id.textView4)).getText().toString());
		// The wish row is matched by its serialized fields, using uid 1001, the same uid the
		// comment test finds stored after logIn.
		assertTrue(ServerData.rows("operation_wishes").contains("\"detail_id\":\"31\",\"uid\":\"1001\""));
	}

	@Test
	public void wishWhenLoggedOutOpensLogin() throws Exception {
		Activity article = openArticle("1");
		int before = wishesOf("12");
		itemRow(article, "婴儿背带").findViewById(R.id.lovelayout).performClick();
		AppDriver.settle(800);
		assertEquals(LoginActivity.class.getName(), shadowOf(article).getNextStartedActivity().getComponent().getClassName());
		// While logged out, the click only opens the login screen, and the stored count must stay
		// unchanged.
		assertEquals(before, wishesOf("12"));
	}

	@Test
	public void postedCommentShowsOnTopAndIsStored() throws Exception {
		logIn();
		Activity article = openArticle("2");
		((EditText) article.findViewById(R.id.etAddComment)).setText("  米粉冲调很细腻  ");
		article.findViewById(R.id.btnAddComment).performClick();
		AppDriver.settle(800);
		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
		assertTrue(AppDriver.texts(article).contains("米粉冲调很细腻"));
		JSONArray comments = new JSONArray(ServerData.rows("operation_comments"));
		// The new comment is taken as the last stored row, which relies on the store appending new
		// rows.
		JSONObject last = comments.getJSONObject(comments.length() - 1);
		assertEquals("2", last.getString("o_id"));
		assertEquals("1001", last.getString("uid"));
		assertEquals("米粉冲调很细腻", last.getString("content"));

		// read again from the server: the comment is there, under the user's name
		Activity again = openArticle("2");
		assertTrue(AppDriver.texts(again).contains("米粉冲调很细腻"));
		assertTrue(AppDriver.texts(again).contains("小荷"));
	}

	@Test
	public void moreCommentsAfterPostingOneGoOnFromTheNextPage() throws Exception {
		// Adds seven comments to article 3 with rising ids and datelines, so comment 7 is the
		// newest. With these in place the first page shows comment 3 but not comment 2. After a
		// post, the look-up-all click must still bring in comments 2 and 1.
		for (int k = 1; k <= 7; k++) {
			ServerData.add("operation_comments", "{\"id\": \"" + (9000 + k) + "\", \"o_id\": \"3\", \"uid\": \"1002\", \"content\": \"收纳箱评论" + k
					+ "\", \"pid\": \"0\", \"status\": \"1\", \"dateline\": " + (1765800000 + k) + "}");
		}
		logIn();
		Activity article = openArticle("3");
		assertTrue(AppDriver.texts(article).contains("收纳箱评论3"));
		assertFalse(AppDriver.texts(article).contains("收纳箱评论2"));
		((EditText) article.findViewById(R.id.etAddComment)).setText("箱子很结实");
		article.findViewById(R.id.btnAddComment).performClick();
		AppDriver.settle(800);
		article.findViewById(R.id.tvLookUpAll).performClick();
		AppDriver.settle(1000);
		List<String> texts = AppDriver.texts(article);
		assertTrue(texts.toString(), texts.contains("收纳箱评论2"));
		assertTrue(texts.contains("收纳箱评论1"));
	}

	@Test
	public void commentIsRefusedWhenLoggedOutOrEmpty() throws Exception {
		Activity article = openArticle("1");
		int count = new JSONArray(ServerData.rows("operation_comments")).length();
		EditText box = (EditText) article.findViewById(R.id.etAddComment);
		// Text made only of spaces is refused before any request, so the toast can be read without
		// settling.
		box.setText("   ");
		article.findViewById(R.id.btnAddComment).performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());

		box.setText("想买");
		article.findViewById(R.id.btnAddComment).performClick();
		AppDriver.settle(800);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// The count taken before both clicks must be unchanged, so neither refusal may store a
		// row.
		assertEquals(count, new JSONArray(ServerData.rows("operation_comments")).length());
		// The refused text must not be added to the comment list on screen either.
		assertNull(withText(article.findViewById(R.id.lvDiscuss), "想买"));
	}

	@Test
	public void shareOffersTheChannelsAndTellsWhenWeChatIsMissing() {
		Activity article = openArticle("1");
		article.findViewById(R.id.topright).performClick();
		AppDriver.settle(300);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		GridView channels = (GridView) dialog.findViewById(R.id.gv);
		List<String> names = new ArrayList<String>();
		// Only children the grid has already laid out are read, so the expected list assumes all
		// five channels are created.
		for (int i = 0; i < channels.getChildCount(); i++) {
			names.add(texts(channels.getChildAt(i)));
		}
		assertEquals(Arrays.asList("QQ好友", "微信好友", "微信朋友圈", "新浪微博", "QQ空间"), names);

		// Position 1 is the second channel. The click must close the dialog and show a toast that
		// the app is not installed.
		channels.performItemClick(null, 1, 1);
		assertFalse(dialog.isShowing());
		assertEquals("您还未安装微信", ShadowToast.getTextOfLatestToast());
	}
}
