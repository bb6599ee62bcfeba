/*
 * Robolectric tests of the group-buy detail page. Each test enters through the Intent MallLauncher
 * builds and checks screen texts, the next started activity, dialogs, toasts and, through
 * ServerRows, the rows in the server's tables. openDetail is the shared entry point, also used by
 * the other tests of this package: it fires the launcher, follows the started activity and settles
 * a second for the load. loggedIn gives a host with a session whose cart and relations the tests
 * then read as uid 1001. cartLine and cartNumber read a cart line by group geek id and SKU, while
 * tapTag and tag reach into the rows of the SKU dialog. Tests that change server rows put the old
 * values back in finally so later tests see the original data.
 */
package com.lanravo.hehua.activity.goodsdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrolor.AppDriver;
import com.dalrolor.R;
import com.dalrolor.ServerTestRunner;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.launcher.MallLauncher;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The group-buy detail page: loading, the SKU dialog, add to cart, like, buy now and the Tmall code. */
@RunWith(ServerTestRunner.class)
public class GroupGoodsDetailActivityTest {

	/** Opens a detail page with the Intent the program builds (MallLauncher.intentGroupGoodsDetailActivity). */
	static Activity openDetail(Activity from, int groupGeekId) {
		MallLauncher.intentGroupGoodsDetailActivity(from, groupGeekId, 0);
		Activity detail = AppDriver.follow(from);
		// Gives the page's requests a second to answer before any test reads it.
		AppDriver.settle(1000);
		return detail;
	}

	static Activity loggedIn() {
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		AppDriver.logIn(home);
		return home;
	}

	static JSONObject cartLine(String uid, int groupGeekId, String sku) throws Exception {
		// ServerRows rebuilds the rows from text, so the array is a snapshot and changing it does
		// not touch the server.
		JSONArray cart = ServerRows.where("cart", "uid", uid);
		for (int i = 0; i < cart.length(); i++) {
			JSONObject line = cart.getJSONObject(i);
			// Returns the first line matching both group geek id and SKU string.
			if (line.getInt("group_geek_id") == groupGeekId && sku.equals(line.getString("goods_sku"))) {
				return line;
			}
		}
		return null;
	}

	static int cartNumber(String uid, int groupGeekId, String sku) throws Exception {
		JSONObject line = cartLine(uid, groupGeekId, sku);
		// A missing line counts as 0, so a before/after difference still works for a first add.
		return line == null ? 0 : line.getInt("goods_number");
	}

	/**
	 * Clicks the zero-based child at position in the TagFlowLayout row rowId of the SKU dialog.
	 */
	static void tapTag(Dialog dialog, int rowId, int position) {
		((TagFlowLayout) dialog.findViewById(rowId)).getChildAt(position).performClick();
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void detailFromTheStartShowsGoodsLeaderAndBuyBar() {
		// AppDriver.start opens the app's own start activity instead of a bare host.
		Activity main = AppDriver.start();
		Activity detail = openDetail(main, 1);
		java.util.List<String> texts = AppDriver.texts(detail);
		assertTrue(texts.toString(), texts.contains("柔薄透气婴儿纸尿裤"));
		assertTrue(texts.contains("￥89.00"));
		assertTrue(texts.contains("莲子妈妈"));
		assertTrue(texts.contains("加入购物车"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.lay_can_buy).getVisibility());
	}

	@Test
	public void leaderCardLeadsToProfileAndMessage() {
		Activity detail = openDetail(Robolectric.buildActivity(Activity.class).setup().get(), 1);
		detail.findViewById(R.id.ivUserIcon).performClick();
		// getNextStartedActivity removes the intent it returns, so the second call below yields
		// the message page, not the profile again.
		Intent profile = shadowOf(detail).getNextStartedActivity();
		assertTrue(profile.getComponent().getClassName().endsWith(".HehuaUserInfoActivity"));
		assertEquals("1002", profile.getStringExtra("uid"));
		detail.findViewById(R.id.v_contact).performClick();
		Intent message = shadowOf(detail).getNextStartedActivity();
		assertTrue(message.getComponent().getClassName().endsWith(".SendSecretSmsNew"));
		assertEquals("1002", message.getStringExtra("uid"));
		assertEquals("莲子妈妈", message.getStringExtra("nickname"));
	}

	@Test
	public void cartAndShareButtonsOfTheTitleBar() {
		Activity guest = openDetail(Robolectric.buildActivity(Activity.class).setup().get(), 1);
		guest.findViewById(R.id.topright_rl).performClick();
		// Without a session the cart button leads to login instead of the cart.
		assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

		Activity detail = openDetail(loggedIn(), 1);
		detail.findViewById(R.id.topright_rl).performClick();
		Intent cart = shadowOf(detail).getNextStartedActivity();
		assertEquals(com.lanravo.hehua.activity.cart.ShoppingCartActivity.class.getName(), cart.getComponent().getClassName());
		// The cart is opened with from value 3.
		assertEquals(3, MallLauncher.getFrom(cart));
		// 分享 opens the share panel; the WeChat stand-in answers that WeChat is not installed
		detail.findViewById(R.id.topright_2rl).performClick();
		AppDriver.settle(300);
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share instanceof com.dalrolor.view.ShareDialog && share.isShowing());
		android.widget.GridView channels = (android.widget.GridView) share.findViewById(R.id.gv);
		assertTrue(GoodsDetailPagesTest.textsOf(channels.getChildAt(1)).contains("微信好友"));
		// Position 1 of the channel grid is the WeChat friends entry; the click closes the panel
		// before the toast.
		channels.performItemClick(channels.getChildAt(1), 1, 1);
		assertFalse(share.isShowing());
		assertEquals("您还未安装微信", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void countdownRunsToTheStoredEndAndThePageShowsTheGroupBuyEnded() throws Exception {
		// Keeps the stored end time so finally can restore it for later tests.
		long end = ServerRows.where("groupbuys", "group_geek_id", "2").getJSONObject(0).getLong("end_time");
		// end_time is in seconds: now/1000 + 9 makes the group buy end 9 s from now, so after the
		// 1 s settle in openDetail the countdown shows about 08 s, one digit, as the pattern
		// expects.
		ServerRows.put("groupbuys", "group_geek_id", "2", "end_time", System.currentTimeMillis() / 1000 + 9);
		try {
			Activity detail = openDetail(Robolectric.buildActivity(Activity.class).setup().get(), 2);
			String left = ((TextView) detail.findViewById(R.id.tvLaveTime)).getText().toString();
			assertTrue(left, left.matches("离团购结束仅剩00时00分0\\d秒"));
			// Up to 50 settles of 200 ms, about 10 s, which covers the 9 s left plus the reload.
			for (int i = 0; i < 50 && detail.findViewById(R.id.lay_is_over).getVisibility() != View.VISIBLE; i++) {
				AppDriver.settle(200); // the countdown's end reloads the page
			}
			assertEquals(View.VISIBLE, detail.findViewById(R.id.lay_is_over).getVisibility());
			assertEquals(View.GONE, detail.findViewById(R.id.lay_can_buy).getVisibility());
			assertTrue(AppDriver.texts(detail).contains("已结束"));
		} finally {
			ServerRows.put("groupbuys", "group_geek_id", "2", "end_time", end);
		}
	}

	@Test
	public void leaderCardShowsTheFollowState() throws Exception {
		// a guest sees the follow button; the follow asks for login
		com.lanravo.hehua.MaMaHelp.Login.cookiestore = null; // as on a fresh start: no session cookie of an earlier test
		// With the session cookie cleared, this page is opened as a guest.
		Activity guest = openDetail(Robolectric.buildActivity(Activity.class).setup().get(), 1);
		android.widget.Button follow = (android.widget.Button) guest.findViewById(R.id.v_relation);
		assertEquals("关注团长", follow.getText().toString());
		follow.performClick();
		// The follow tap is settled before reading which activity it started.
		AppDriver.settle(1000);
		assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

		// xiaohe follows 莲子妈妈 (groups' relations): shown followed, no longer tappable
		assertNotNull(ServerRows.find("relations", "uid", "1001", "fuid", "1002"));
		Activity detail = openDetail(loggedIn(), 1);
		follow = (android.widget.Button) detail.findViewById(R.id.v_relation);
		assertEquals("已关注", follow.getText().toString());
		assertFalse(follow.isEnabled());
	}

	@Test
	public void unknownGroupBuyShowsTheMissingPage() {
		// Group geek id 999 is absent from the server data.
		Activity detail = openDetail(Robolectric.buildActivity(Activity.class).setup().get(), 999);
		assertTrue(AppDriver.texts(detail).contains("该团购不存在哟~"));
	}

	@Test
	public void intentWithoutIdClosesThePage() {
		// An intent with no group geek id; the host is built but not set up, since only the detail
		// page is exercised.
		Activity detail = AppDriver.open(new Intent(Robolectric.buildActivity(Activity.class).get(), GroupGoodsDetailActivity.class));
		assertTrue(detail.isFinishing());
		assertEquals("商品信息有误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void comingGroupBuyShowsCountdownInsteadOfBuyButtons() {
		Activity detail = openDetail(Robolectric.buildActivity(Activity.class).setup().get(), 4);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.lay_is_comming).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.lay_can_buy).getVisibility());
		String countdown = ((TextView) detail.findViewById(R.id.tvStatus_Commingtime)).getText().toString();
		// The pattern fixes the hours at 01, so the test relies on group 4 starting between one
		// and two hours from now.
		assertTrue(countdown, countdown.matches("开团倒计时 01时\\d\\d分\\d\\d秒"));
	}

	@Test
	public void addToCartWithTwoAttributesPutsTheChosenSkuInTheCart() throws Exception {
		Activity detail = openDetail(loggedIn(), 1);
		// The count before is taken because earlier tests may already have put this SKU in uid
		// 1001's cart.
		int before = cartNumber("1001", 1, "501-M-2");
		detail.findViewById(R.id.btn_add_shopping_cart).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The second tag of each row gives SKU 501-M-2; the first row's choice is what tvAttrFrist
		// then names.
		tapTag(dialog, R.id.gvOne, 1);
		tapTag(dialog, R.id.gvTwo, 1);
		assertEquals("已选：M码", text(dialog, R.id.tvAttrFrist));
		assertEquals("¥179.00", text(dialog, R.id.tvShopPrice));
		assertEquals("库存30件", text(dialog, R.id.tvSurplusInventory));
		// The plus button raises the quantity from its starting 1 to 2.
		dialog.findViewById(R.id.ivAdd).performClick();
		assertEquals("2", ((EditText) dialog.findViewById(R.id.etNum)).getText().toString());
		dialog.findViewById(R.id.btnOk).performClick();
		AppDriver.settle(1500);
		assertFalse(dialog.isShowing());
		// The server's line grew by exactly the 2 pieces chosen.
		assertEquals(before + 2, cartNumber("1001", 1, "501-M-2"));
		JSONObject line = cartLine("1001", 1, "501-M-2");
		assertEquals("179.00", line.getString("group_price"));
		assertEquals("荷花母婴旗舰店", line.getString("store_name"));
		// the cart badge shows the pieces now in the user's cart
		int pieces = 0;
		JSONArray cart = ServerRows.where("cart", "uid", "1001");
		for (int i = 0; i < cart.length(); i++) {
			pieces += cart.getJSONObject(i).getInt("goods_number");
		}
		assertEquals(String.valueOf(pieces), ((TextView) detail.findViewById(R.id.tv_rolla)).getText().toString());
	}

	@Test
	public void goodsWithoutAttributesGoIntoTheCartWithTheirOnlySku() throws Exception {
		// putArray returns the old array as text so finally can put it back.
		String attribute = ServerRows.putArray("groupbuys", "group_geek_id", "2", "attribute", "[]");
		// goods without attribute rows: one SKU, 502-1
		JSONObject only = ServerRows.where("groupbuys", "group_geek_id", "2").getJSONObject(0).getJSONArray("attr").getJSONObject(0);
		String attr = ServerRows.putArray("groupbuys", "group_geek_id", "2", "attr", "[" + only + "]");
		try {
			Activity detail = openDetail(loggedIn(), 2);
			int before = cartNumber("1001", 2, "502-1");
			detail.findViewById(R.id.btn_add_shopping_cart).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			// No tag is tapped; with a single SKU, OK alone adds one piece.
			dialog.findViewById(R.id.btnOk).performClick();
			AppDriver.settle(1500);
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertEquals(before + 1, cartNumber("1001", 2, "502-1"));
		} finally {
			ServerRows.putArray("groupbuys", "group_geek_id", "2", "attribute", attribute);
			ServerRows.putArray("groupbuys", "group_geek_id", "2", "attr", attr);
		}
	}

	/**
	 * Each TagFlowLayout child wraps its label; the TextView at index 0 carries the enabled state
	 * that marks a sold-out value.
	 */
	static TextView tag(Dialog dialog, int rowId, int position) {
		return (TextView) ((android.view.ViewGroup) ((TagFlowLayout) dialog.findViewById(rowId)).getChildAt(position)).getChildAt(0);
	}

	@Test
	public void soldOutValuesAreGreyedAndCannotBeChosen() throws Exception {
		Activity detail = openDetail(loggedIn(), 2);
		detail.findViewById(R.id.btn_add_shopping_cart).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// 胡萝卜味 has no stock: greyed, and a tap chooses nothing, so OK asks for a flavour
		assertFalse(tag(dialog, R.id.gvOne, 2).isEnabled());
		tapTag(dialog, R.id.gvOne, 2);
		assertEquals("请选择口味", text(dialog, R.id.tvAttrFrist));
		dialog.findViewById(R.id.btnOk).performClick();
		assertEquals("请选择口味", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());

		// two rows: after S码 the sold-out S码 两包装 is greyed, M码 两包装 is not
		dialog.dismiss();
		// The second detail is opened with the first one as its host.
		Activity one = openDetail(detail, 1);
		one.findViewById(R.id.btn_add_shopping_cart).performClick();
		Dialog two = ShadowDialog.getLatestDialog();
		tapTag(two, R.id.gvOne, 0);
		// With the first size chosen, position 1 of the second row is disabled; after choosing the
		// second size it is enabled again.
		assertFalse(tag(two, R.id.gvTwo, 1).isEnabled());
		tapTag(two, R.id.gvOne, 1);
		assertTrue(tag(two, R.id.gvTwo, 1).isEnabled());
	}

	@Test
	public void cartRefusesMoreThanTheStock() throws Exception {
		Activity detail = openDetail(loggedIn(), 2);
		int before = cartNumber("1001", 2, "502-1");
		detail.findViewById(R.id.btn_add_shopping_cart).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		tapTag(dialog, R.id.gvOne, 0);
		((EditText) dialog.findViewById(R.id.etNum)).setText("41");
		dialog.findViewById(R.id.btnOk).performClick();
		AppDriver.settle(1500);
		assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
		// The refused add leaves the server cart unchanged.
		assertEquals(before, cartNumber("1001", 2, "502-1"));
	}

	@Test
	public void addToCartAskesForLoginFirst() {
		Activity detail = openDetail(Robolectric.buildActivity(Activity.class).setup().get(), 1);
		detail.findViewById(R.id.btn_add_shopping_cart).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// No dialog was created at all, so the login check comes before the SKU dialog.
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(detail.findViewById(R.id.btn_add_shopping_cart).isEnabled());
	}

	@Test
	public void likeAddsThePraiseAndTheFace() throws Exception {
		Activity detail = openDetail(loggedIn(), 3);
		// Scrolls the detail list to the params row so the praise views exist.
		GoodsDetailPagesTest.list(detail.getWindow().getDecorView()).setSelection(2);
		AppDriver.settle(300);
		assertEquals("快来打赏一个赞给我呗", ((TextView) detail.findViewById(R.id.tv_praisetitle)).getText().toString());
		detail.findViewById(R.id.tmall_comming_btn_add_like).performClick();
		AppDriver.settle(1500);
		// The like is stored as a group_praises row for group 3 and uid 1001.
		assertNotNull(ServerRows.find("group_praises", "group_geek_id", "3", "uid", "1001"));
		// the praise row on screen shows the new praise: the avatar row with its title
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_likeicon).getVisibility());
		assertEquals("赞过的人", ((TextView) detail.findViewById(R.id.tv_praisetitle)).getText().toString());
		// a second like is refused with the server's message
		detail.findViewById(R.id.tmall_comming_btn_add_like).performClick();
		AppDriver.settle(1000);
		assertEquals("你已经赞过了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tmallGroupBuyCopiesTheJoinCode() {
		Activity detail = openDetail(loggedIn(), 3);
		TextView join = (TextView) detail.findViewById(R.id.tvStatus_tmall);
		assertEquals("我要参团", join.getText().toString());
		join.performClick();
		AppDriver.settle(1500);
		android.content.ClipboardManager clip = (android.content.ClipboardManager) detail.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
		String code = clip.getText().toString();
		// The copied code is ￥, ten uppercase hexadecimal characters, then ￥ again.
		assertTrue(code, code.matches("￥[0-9A-F]{10}￥"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// the dialog's button opens the Tmall goods page
		dialog.findViewById(R.id.bt_confirm).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(com.lanravo.hehua.MaMaHelp.TmallWebViewActivity.class.getName(), next.getComponent().getClassName());
		// The Tmall page URL ends with the item path of goods 503.
		assertTrue(next.getStringExtra("urlStr"), next.getStringExtra("urlStr").endsWith("/tmall/item/503"));
	}

	@Test
	public void buyNowAsksForLoginFirstThenForTheSku() {
		Activity detail = openDetail(Robolectric.buildActivity(Activity.class).setup().get(), 2);
		detail.findViewById(R.id.btn_buy_now).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		// For a guest, buy now leads to login and leaves the button usable.
		assertTrue(detail.findViewById(R.id.btn_buy_now).isEnabled());

		Activity mine = openDetail(loggedIn(), 2);
		mine.findViewById(R.id.btn_buy_now).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The button stays disabled while the SKU dialog is open; cancelling the dialog re-enables
		// it.
		assertFalse(mine.findViewById(R.id.btn_buy_now).isEnabled());
		dialog.findViewById(R.id.btnOk).performClick();
		// Without a chosen flavour, OK is refused with the toast naming the missing attribute.
		assertEquals("请选择口味", ShadowToast.getTextOfLatestToast());
		dialog.findViewById(R.id.ivCancel).performClick();
		assertTrue(mine.findViewById(R.id.btn_buy_now).isEnabled());
	}

	@Test
	public void buyNowOpensTheOrderConfirmationOfTheChosenSku() {
		Activity detail = openDetail(loggedIn(), 2);
		detail.findViewById(R.id.btn_buy_now).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The second flavour is SKU 502-2; the plus button below makes the quantity 2.
		tapTag(dialog, R.id.gvOne, 1);
		dialog.findViewById(R.id.ivAdd).performClick();
		dialog.findViewById(R.id.btnOk).performClick();
		AppDriver.settle(1500);
		Intent next = shadowOf(detail).getNextStartedActivity();
		// If no activity was started, the latest toast is the failure message.
		assertNotNull(ShadowToast.getTextOfLatestToast(), next);
		assertEquals("com.lanravo.hehua.activity.order.OrderConfirmActivity", next.getComponent().getClassName());
		assertEquals("502-2", next.getStringExtra("sku_id"));
		assertEquals(2, MallLauncher.getGroupGeekId(next));
		// The confirmation gets the order as a serialized CartDataBean; its first goods line
		// carries the quantity 2.
		com.dalrolor.bean.cart.CartDataBean confirm = (com.dalrolor.bean.cart.CartDataBean) next.getSerializableExtra(MallLauncher.CART_DATA_BEAN);
		assertEquals(2, confirm.getList().get(0).getGoods_list().get(0).getGoods_number());
		// The detail page closes once the order confirmation opens.
		assertTrue(detail.isFinishing());
	}
}
