/*
 * Builds one explicit Intent per mall screen (checkout, order and payment results, after-sales,
 * reviews, grass posts, chat, profile and login) with the extras that screen reads, and sends the
 * cart-count and tab-switch broadcasts. Extra keys come from the constants here and in
 * BaseLauncher. The static getters read those keys back on the receiving side, using matching
 * types and defaults. Several helpers start for a result, so the calling Activity's
 * onActivityResult must match the request code used: GRASS_REQUEST_NUM, R_CODE_ADDR_CHANGE, 889 or
 * 103.
 */
package com.dalrolor.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalrolor.activity.CustomerServiceDetailActivity;
import com.dalrolor.activity.GrassMorePraiseActivity;
import com.dalrolor.activity.GroupQinCeReportActivity;
import com.dalrolor.activity.HehuaUserInfoActivity;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.activity.OrderCouponsListActivity;
import com.dalrolor.activity.RegisterActivity;
import com.dalrolor.activity.ReportComplaintsActivity;
import com.dalrolor.bean.RefundDetailBean;
import com.dalrolor.bean.cart.CartDataBean;
import com.dalrolor.bean.seedgrass.HehuaSeedGrassMainTaglistBean;
import com.lanravo.hehua.MaMaHelp.SendSecretSmsNew;
import com.lanravo.hehua.MaMaHelp.TmallWebViewActivity;
import com.lanravo.hehua.MaMaHelp.WebViewActivity;
import com.lanravo.hehua.MaMaHelp.im.GroupChatActivity;
import com.lanravo.hehua.MaMaHelp.utils.StringUtils;
import com.lanravo.hehua.MaMaMall.MallMainActivity;
import com.lanravo.hehua.MaMaMall.mine.UserAddrSettingActivity;
import com.lanravo.hehua.activity.cart.ShoppingCartActivity;
import com.lanravo.hehua.activity.goodsdetail.GroupGoodsDetailActivity;
import com.lanravo.hehua.activity.goodsdetail.GroupGoodsQinceActivity;
import com.lanravo.hehua.activity.goodsdetail.GroupGoodsReputationActivity;
import com.lanravo.hehua.activity.goodsdetail.GroupGrassinfoListActivity;
import com.lanravo.hehua.activity.goodsdetail.MoreDealActivity;
import com.lanravo.hehua.activity.goodsdetail.MoreDiscussActivity;
import com.lanravo.hehua.activity.goodsdetail.MorePraiseActivity;
import com.lanravo.hehua.activity.order.AfterSalesEvaluationActivity;
import com.lanravo.hehua.activity.order.ApplyOrderGoodsReturnLogisticsSubmit;
import com.lanravo.hehua.activity.order.ApplyOrderRefundSubmit;
import com.lanravo.hehua.activity.order.ApplyOrderReturnGoodsSubmit;
import com.lanravo.hehua.activity.order.CheckAfterSalesEvaluationActivity;
import com.lanravo.hehua.activity.order.MyOrderDetailActivity;
import com.lanravo.hehua.activity.order.OrderConfirmActivity;
import com.lanravo.hehua.activity.order.PayResultActivity;
import com.lanravo.hehua.activity.order.SeeLogistics;
import com.lanravo.hehua.pushseed.NewGrowGrassDetailActivity;
import com.lanravo.hehua.pushseed.NewGrowGrassLabelList;
import com.lanravo.hehua.pushseed.NewPublishSeedActivity;

public class MallLauncher extends BaseLauncher {
	/**
	 * Action string sent by sendUpdateCartNumAction; only receivers registered for this exact
	 * string get the broadcast.
	 */
	public static final String ACTION_UPDATE_CART_NUM = "action_update_cart_num";
	public static final String ACTION_UPDATE_GRASSLIST_DETAIL = "com.lanravo.updategrass.num";
	public static final String CART_IDS = "cart_ids";
	public static final String ORDER_SN = "order_sn";
	public static final String GROUP_GEEK_ID = "group_geek_id";
	public static final String SKU_ID = "sku_id";
	public static final String CART_DATA_BEAN = "CartDataBean";
	public static final String FROM = "from";
	/**
	 * Request code used by intentJumpGrowGrassDetailForResult.
	 */
	public static final int GRASS_REQUEST_NUM = 20000;
	public static final int GRASS_REQUESTBACK_NUM = 20001;
	public static final int GRASS_RESULT_OK = 30001;

	public static int getGroupGeekId(Intent intent) {
		// Reads an int and returns -1 when none is stored. Helpers that put a String under this
		// key (intentMorePraiseActivity, intentJumpGroupGoodsReputation,
		// intentJumpGroupGoodsQinceList) need getStringExtra on the receiving side, since a type
		// mismatch makes getIntExtra return the default -1.
		return intent.getIntExtra(GROUP_GEEK_ID, -1);
	}

	public static String getOrderSn(Intent intent) {
		return intent.getStringExtra(ORDER_SN);
	}

	public static String getCartIds(Intent intent) {
		return intent.getStringExtra(CART_IDS);
	}

	public static String getSkuId(Intent intent) {
		return intent.getStringExtra(SKU_ID);
	}

	public static int getFrom(Intent intent) {
		// Returns -1 when FROM is absent, the same default as getGroupGeekId.
		return intent.getIntExtra(FROM, -1);
	}

	public static CartDataBean getCartDataBean(Intent intent) {
		// Returns null for a null intent instead of throwing. The cast relies on the value under
		// CART_DATA_BEAN being a CartDataBean, as both intentOrderConfirmActivity overloads store
		// it.
		return intent == null ? null : (CartDataBean) intent.getSerializableExtra(CART_DATA_BEAN);
	}

	public static void sendUpdateCartNumAction(Context context) {
		Intent intent = new Intent(ACTION_UPDATE_CART_NUM);
		context.sendBroadcast(intent);
	}

	/**
	 * Single-item checkout: sends SKU_ID as a String and GROUP_GEEK_ID as an int, so getSkuId and
	 * getGroupGeekId read them back.
	 */
	public static void intentOrderConfirmActivity(Context context, CartDataBean dataBean, int group_geek_id, int number,
			String sku_id) {
		Intent intent = new Intent(context, OrderConfirmActivity.class);
		// CLEAR_TOP reuses an OrderConfirmActivity already in the task and finishes the screens
		// above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(SKU_ID, sku_id);
		intent.putExtra(GROUP_GEEK_ID, group_geek_id);
		// The bean travels in a separate Bundle that putExtras merges into the intent, so it sits
		// under CART_DATA_BEAN beside the other extras where getCartDataBean finds it;
		// putSerializable requires CartDataBean to be Serializable.
		Bundle bundle = new Bundle();
		bundle.putSerializable(CART_DATA_BEAN, dataBean);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * Cart checkout: sends the cart id string under CART_IDS, read by getCartIds, together with
	 * the same serialized bean.
	 */
	public static void intentOrderConfirmActivity(Context context, CartDataBean dataBean, String cartIds) {
		Intent intent = new Intent(context, OrderConfirmActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(CART_IDS, cartIds);
		Bundle bundle = new Bundle();
		bundle.putSerializable(CART_DATA_BEAN, dataBean);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	public static void intentMyOrderDetailActivity(Context context, String order_sn) {
		Intent intent = new Intent(context, MyOrderDetailActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(ORDER_SN, order_sn);
		context.startActivity(intent);
	}

	/**
	 * GROUP_GEEK_ID is stored as an int here, matching getGroupGeekId, and FROM is read by
	 * getFrom.
	 */
	public static void intentGroupGoodsDetailActivity(Context context, int groupgeek_id, int from) {
		Intent intent = new Intent(context, GroupGoodsDetailActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(GROUP_GEEK_ID, groupgeek_id);
		intent.putExtra(FROM, from);
		context.startActivity(intent);
	}

	public static void intentMorePraiseActivity(Context context, String groupgeek_id) {
		Intent intent = new Intent(context, MorePraiseActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// groupgeek_id is a String here, unlike the int stored by intentGroupGoodsDetailActivity
		// and intentMoreDealActivity, so the receiver must read it as a String.
		intent.putExtra(GROUP_GEEK_ID, groupgeek_id);
		context.startActivity(intent);
	}

	public static void intentMoreGrassFansActivity(Context context, String grass_id) {
		Intent intent = new Intent(context, GrassMorePraiseActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Uses the literal key "grass_id" rather than a shared constant, so the target must read
		// exactly this spelling.
		intent.putExtra("grass_id", grass_id);
		context.startActivity(intent);
	}

	public static void intentMoreDealActivity(Context context, int groupgeek_id) {
		Intent intent = new Intent(context, MoreDealActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(GROUP_GEEK_ID, groupgeek_id);
		context.startActivity(intent);
	}

	public static void intentMoreDiscussActivity(Context context, int groupgeek_id) {
		Intent intent = new Intent(context, MoreDiscussActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(GROUP_GEEK_ID, groupgeek_id);
		context.startActivity(intent);
	}

	public static void intentWebActivity(Context context, String url, String title) {
		Intent intent = new Intent(context, WebViewActivity.class);
		// No launch flags are set, so each call stacks a new WebViewActivity; URL and TITLE are
		// read back with getUrl and getTitle.
		intent.putExtra(URL, url);
		intent.putExtra(TITLE, title);
		context.startActivity(intent);
	}

	public static void intentTmallWebActivity(Context context, String url, String title) {
		Intent intent = new Intent(context, TmallWebViewActivity.class);
		intent.putExtra(URL, url);
		intent.putExtra(TITLE, title);
		context.startActivity(intent);
	}

	public static void goShopping(Context context) {
		Intent intent = new Intent(context, MallMainActivity.class);
		context.startActivity(intent);
	}

	public static void intentMainTabType(Context context, int type) {
		// Sends a broadcast rather than starting an activity: whichever receiver is registered for
		// this action gets the int under "tabType", and nothing happens if none is registered.
		Intent intent = new Intent("android.intent.action.GotoTabAction");
		intent.putExtra("tabType", type);
		context.sendBroadcast(intent);
	}

	public static void intentShoppingCarActivity(Context context, int from) {
		Intent intent = new Intent(context, ShoppingCartActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(FROM, from);
		context.startActivity(intent);
	}

	// ================================Addr=======================================
	public static void startAddrListActForResult(Activity activity) {
		Intent intent = new Intent(activity, UserAddrSettingActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// ID and the request code are both R_CODE_ADDR_CHANGE (21), so getID on the address screen
		// returns 21 and the caller's onActivityResult must check request code 21.
		intent.putExtra(ID, R_CODE_ADDR_CHANGE);
		activity.startActivityForResult(intent, R_CODE_ADDR_CHANGE);
	}

	// ===================================to PayResultActivity=======================================
	public static void intentPayFailActivity(Context context, String order_sn) {
		Intent intent = new Intent(context, PayResultActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// ID carries PayResultActivity's fail flag and ORDER_SN names the order. The success
		// variant below sends only the flag, so getOrderSn returns null there.
		intent.putExtra(ID, PayResultActivity.FLAG_PAY_FAIL);
		intent.putExtra(ORDER_SN, order_sn);
		context.startActivity(intent);
	}

	public static void intentPaySuccessActivity(Context context) {
		Intent intent = new Intent(context, PayResultActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(ID, PayResultActivity.FLAG_PAY_SUCCESS);
		context.startActivity(intent);
	}

	public static void intentJumpGroupChatActivity(Context context, String gid, String grouptitle, int from) {
		Intent intent = new Intent(context, GroupChatActivity.class);
		intent.putExtra("gid", gid);
		intent.putExtra("groupTitle", grouptitle);
		// The literal "from" equals FROM, so the target can read it with getFrom.
		intent.putExtra("from", from);
		context.startActivity(intent);
	}

	public static void intentJumpSecretSmsActivity(Context context, String uid, String usertitle) {
		Intent intent = new Intent(context, SendSecretSmsNew.class);
		intent.putExtra("uid", uid);
		intent.putExtra("nickname", usertitle);
		context.startActivity(intent);
	}

	public static void intentJumpSeeLogisticsActivity(Context context, String order_sn) {
		Intent intent = new Intent(context, SeeLogistics.class);
		// The literal "order_sn" equals ORDER_SN, so getOrderSn reads it.
		intent.putExtra("order_sn", order_sn);
		context.startActivity(intent);
	}

	public static void intentJumpCustomerServiceDetailActivity(Context context) {
		Intent intent = new Intent(context, CustomerServiceDetailActivity.class);
		context.startActivity(intent);
	}

	// ===================================个人页=======================================
	public static void intentJumpGeRen(Context context, String uid, int from) {
		// Nothing starts when StringUtils.isEmpty reports uid empty or when uid is "0". For
		// example, uid "0" returns silently, while uid "15" opens the profile.
		if (!StringUtils.isEmpty(uid) && !uid.equals("0")) {
			Intent intent = new Intent(context, HehuaUserInfoActivity.class);
			// FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as an
			// application context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("uid", uid);
			intent.putExtra(FROM, from);
			context.startActivity(intent);
		}
	}

	// ===================================售后 =======================================
	public static void intentJumpOrderRefundSubmit(Context context, String order_sn, RefundDetailBean rfbean,
			boolean isChange) {
		Intent intent = new Intent(context, ApplyOrderRefundSubmit.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("order_sn", order_sn);
		Bundle bundle = new Bundle();
		// The refund bean is stored as a Serializable under "return_id".
		// intentJumpOrderReturnLogistics and intentJumpCustomerServiceDetail put a String under
		// that same key, so each target must read it with the type its own launcher stores.
		bundle.putSerializable("return_id", rfbean);
		intent.putExtras(bundle);
		// isChange is a boolean extra; the return-goods variant below sends it the same way, after
		// product_id.
		intent.putExtra("isChange", isChange);
		context.startActivity(intent);
	}

	public static void intentJumpOrderReturnGoodsSubmit(Context context, String order_sn, String product_id,
			RefundDetailBean rfbean, boolean isChange) {
		Intent intent = new Intent(context, ApplyOrderReturnGoodsSubmit.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("order_sn", order_sn);
		intent.putExtra("product_id", product_id);
		intent.putExtra("isChange", isChange);
		Bundle bundle = new Bundle();
		bundle.putSerializable("return_id", rfbean);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	public static void intentJumpOrderReturnLogistics(Context context, String return_id) {
		Intent intent = new Intent(context, ApplyOrderGoodsReturnLogisticsSubmit.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Here "return_id" is a plain String, not the RefundDetailBean the submit helpers store
		// under the same key.
		intent.putExtra("return_id", return_id);
		context.startActivity(intent);
	}

	public static void intentJumpCustomerServiceDetail(Context context, String return_id) {
		Intent intent = new Intent(context, CustomerServiceDetailActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("return_id", return_id);
		context.startActivity(intent);
	}

	// ===================================跳到圈测报告列表=======================================
	public static void intentJumpQinceReport(Context context) {
		Intent intent = new Intent(context, GroupQinCeReportActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	// ===================================查看所有的评论=======================================
	public static void intentJumpGroupGoodsReputation(Context context, int type, String geekgroupid) {
		Intent intent = new Intent(context, GroupGoodsReputationActivity.class);
		intent.putExtra(GROUP_GEEK_ID, geekgroupid);
		// reputation_type is an int, and the group id is a String under GROUP_GEEK_ID.
		intent.putExtra("reputation_type", type);
		context.startActivity(intent);
	}

	public static void intentJumpGroupGoodsReputation(Context context, int type, String geekgroupid, String title) {
		Intent intent = new Intent(context, GroupGoodsReputationActivity.class);
		intent.putExtra(GROUP_GEEK_ID, geekgroupid);
		intent.putExtra("reputation_type", type);
		// "title" equals TITLE, so getTitle works on the receiver. The three-argument overload
		// leaves it unset, and getTitle then returns null.
		intent.putExtra("title", title);
		context.startActivity(intent);
	}

	public static void intentJumpAfterSaleEvaluation(Context context, String order_sn) {
		Intent intent = new Intent(context, AfterSalesEvaluationActivity.class);
		intent.putExtra(ORDER_SN, order_sn);
		context.startActivity(intent);
	}

	public static void intentJumpCheckAfterSaleEvaluation(Context context, String order_sn) {
		Intent intent = new Intent(context, CheckAfterSalesEvaluationActivity.class);
		intent.putExtra(ORDER_SN, order_sn);
		context.startActivity(intent);
	}

	// ===================================login and register=======================================
	public static void intentJumpLogin(Context context, String uid, int from) {
		// Login opens for any uid, including an empty uid or "0".
		Intent intent = new Intent(context, LoginActivity.class);
		// FLAG_ACTIVITY_NEW_TASK allows starting from a non-Activity context. The uid and FROM
		// values are passed through unchanged.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("uid", uid);
		intent.putExtra(FROM, from);
		context.startActivity(intent);
	}

	public static void intentJumpRegister(Context context, String uid, int from) {
		// Register opens for any uid, including an empty uid or "0".
		Intent intent = new Intent(context, RegisterActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("uid", uid);
		intent.putExtra(FROM, from);
		context.startActivity(intent);
	}

	// ===================================发种子bean=======================================
	public static void intentJumpGrowGrassLabelList(Context context, String labelId, String labelName) {
		Intent intent = new Intent(context, NewGrowGrassLabelList.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// labelId and labelName are String extras under literal keys that the label list must read
		// by these exact names.
		intent.putExtra("labelId", labelId);
		intent.putExtra("labelName", labelName);
		context.startActivity(intent);
	}

	public static void intent2PublishSeedActivity(Context context, HehuaSeedGrassMainTaglistBean bean) {
		Intent intent = new Intent(context, NewPublishSeedActivity.class);
		// The bean goes under the case-sensitive key "Tag", and the declared type of the bean
		// decides which putExtra overload stores it.
		intent.putExtra("Tag", bean);
		context.startActivity(intent);
	}

	// ===================================goto group grass info list=======================================
	public static void intent2GroupGrassinfoListActivity(Context context, String group_id) {
		Intent intent = new Intent(context, GroupGrassinfoListActivity.class);
		intent.putExtra("group_id", group_id);
		context.startActivity(intent);
	}

	// ===================================优惠券使用 =======================================
	public static void intent2OrderCouponsListActivity(Activity context,String rf,String goods_id,String sku,String number) {
		// All four values, number included, are sent as Strings under literal keys, so the
		// receiver must read number as a String.
		Intent intent = new Intent(context, OrderCouponsListActivity.class);
		intent.putExtra("rf",rf );
		intent.putExtra("goods_id",goods_id);
		intent.putExtra("sku", sku);
		intent.putExtra("number",number);
		// Starts for a result with request code 889, so the calling Activity's onActivityResult
		// must check for 889.
		context.startActivityForResult(intent,889);
	}

	// ===================================goto group goods qince list=======================================
	public static void intentJumpGroupGoodsQinceList(Context context, String group_geek_id) {
		Intent intent = new Intent(context, GroupGoodsQinceActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// group_geek_id is a String here, so the receiver must read it with getStringExtra rather
		// than getGroupGeekId.
		intent.putExtra(GROUP_GEEK_ID, group_geek_id);
		context.startActivity(intent);
	}

	// ===================================to GrowGrassDetailActivity=======================================
	public static void intentJumpGrowGrassDetail(Context context, String gardener_id, int position, boolean isSeedFrag) {
		Intent intent = new Intent(context, NewGrowGrassDetailActivity.class);
		// FLAG_ACTIVITY_NEW_TASK lets this start from any Context; only gardener_id is put into
		// the intent.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("gardener_id", gardener_id);
		context.startActivity(intent);
	}

	// ===================================to GrowGrassDetailActivity for ResultCode=======================================
	public static void intentJumpGrowGrassDetailForResult(Activity context, String gardener_id, int position) {
		Intent intent = new Intent(context, NewGrowGrassDetailActivity.class);
		intent.putExtra("gardener_id", gardener_id);
		// position travels as an int extra, unlike the non-result variant above.
		intent.putExtra("position", position);
		// The result returns to the calling Activity's onActivityResult with request code
		// GRASS_REQUEST_NUM (20000).
		context.startActivityForResult(intent, GRASS_REQUEST_NUM);
	}

	// ===================================举报 =======================================
	public static void intentJumpReportComplaints(Activity activity, String gardener_id, String report_uid,
			String is_report, String title, String message) {
		Intent intent = new Intent(activity, ReportComplaintsActivity.class);
		intent.putExtra("gardener_id", gardener_id);
		intent.putExtra("report_uid", report_uid);
		// is_report is a String, not a boolean.
		intent.putExtra("is_report", is_report);
		intent.putExtra("title", title);
		intent.putExtra("message", message);
		// Starts for a result with request code 103, which the calling Activity's onActivityResult
		// must match.
		activity.startActivityForResult(intent, 103);
	}

}
