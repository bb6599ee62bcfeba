/*
 * Checks the address list when the launcher opens it for a result, as an order screen asks for an
 * address. addressList seeds a new user's addresses on the server, logs in and lets a plain
 * activity make the launcher's request. It then builds the list from the recorded intent through a
 * controller kept in a field, so a test can pause and resume the list as if returning from the
 * edit screen. The other helpers find and tap rows. The tests check toasts, server rows, the
 * cached default address and the result handed back to the asker.
 */
package com.lanravo.hehua.MaMaMall.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dalrolor.AccountDriver;
import com.dalrolor.AppDriver;
import com.dalrolor.R;
import com.dalrolor.ServerTestRunner;
import com.dalrolor.bean.cart.AddresBean;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.view.wheelview.WheelView;
import com.lanravo.hehua.MaMaHelp.Login;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The address list as an order screen opens it (MallLauncher.startAddrListActForResult): add, edit, default, delete. */
@RunWith(ServerTestRunner.class)
public class UserAddrSettingActivityTest {

	/**
	 * Set by addressList. Tests use its uid to query this user's server rows.
	 */
	private JSONObject user;
	private Activity asker;
	/**
	 * The request recorded on the asker. Its intent starts the list, and its request code is
	 * checked against the launcher's constant.
	 */
	private ShadowActivity.IntentForResult request;
	/**
	 * Kept so a test can pause and resume the same list after the edit screen has saved.
	 */
	private org.robolectric.android.controller.ActivityController<UserAddrSettingActivity> controller;

	/** Logs a new user in (with the addresses given) and opens the list the way the order screen does. */
	private Activity addressList(String... addresses) throws Exception {
		user = AccountDriver.newUser("{}");
		for (String address : addresses) {
			// Each given address is parsed and tagged with the new user's uid, so the row belongs
			// to them.
			JSONObject row = new JSONObject(address).put("uid", user.getString("uid"));
			row.put("addr_id", AccountDriver.row("addresses", "uid", "none") == null ? nextAddrId() : "");
			AccountDriver.addRow("addresses", row);
		}
		AccountDriver.logIn(user);
		// A bare activity is the asker, so the launcher's start-for-result is recorded by its
		// shadow and not carried out.
		asker = Robolectric.buildActivity(Activity.class).setup().get();
		MallLauncher.startAddrListActForResult(asker);
		request = shadowOf(asker).getNextStartedActivityForResult();
		controller = Robolectric.buildActivity(UserAddrSettingActivity.class, request.intent).setup();
		// Gives the list's first server load time to finish before the caller inspects it.
		AppDriver.settle(1500);
		return controller.get();
	}

	/**
	 * The first id nextAddrId returns is 90001, because of the pre-increment. The counter is
	 * static, so ids stay distinct across tests in the same run.
	 */
	private static int serial = 90000;

	private static String nextAddrId() {
		return String.valueOf(++serial);
	}

	private static ListView listView(Activity list) {
		return (ListView) list.findViewById(R.id.listView);
	}

	/** The row view of the list for an address index (row 0 is the pull-down header). */
	private static View rowOf(Activity list, int index) {
		ListView view = listView(list);
		// Position 0 of the list is the pull-down header, and children are numbered from the first
		// visible position. With nothing scrolled, address 1 is therefore child 2.
		return view.getChildAt(index + 1 - view.getFirstVisiblePosition());
	}

	/** A tap on a row's front, as a finger makes it. */
	private static void tapRow(Activity list, int index) {
		View row = rowOf(list, index);
		ListView view = listView(list);
		// The touch lands 20 pixels in from the left and halfway down the row.
		float y = row.getTop() + row.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// The list gets the down and up a finger would make before the front view's click runs.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 20, y, 0));
		row.findViewById(R.id.front).performClick();
		// Making an address the default goes to the server, so the helper waits for the reply.
		AppDriver.settle(1500);
	}

	@Test
	public void addAnAddressPickingTheRegion() throws Exception {
		Activity list = addressList();
		Activity edit = AccountDriver.openFrom(list, R.id.addTv);
		assertEquals(UserAddrEditActivity.class, edit.getClass());
		((EditText) edit.findViewById(R.id.contentTv1)).setText("王小荷");
		((EditText) edit.findViewById(R.id.contentTv2)).setText("13911112222");
		((EditText) edit.findViewById(R.id.contentTv4)).setText("中山路3号");

		edit.findViewById(R.id.contentTv3).performClick();
		// Tapping the region field starts the region picker for a result. The test builds that
		// picker from the recorded intent and passes its result back by hand.
		ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
		Activity region = Robolectric.buildActivity(UserRegionSettingActivity.class, pick.intent).setup().get();
		AppDriver.settle(1000);
		((WheelView) region.findViewById(R.id.id_province)).setCurrentItem(1);
		((WheelView) region.findViewById(R.id.id_district)).setCurrentItem(1);
		// The confirm button finishes the picker with its result set, as the next assertion
		// checks.
		region.findViewById(R.id.topright_rl).performClick();
		assertTrue(region.isFinishing());
		// Delivers the picker's code and data to the edit screen, which fills the region field
		// from them.
		shadowOf(edit).receiveResult(pick.intent, shadowOf(region).getResultCode(), shadowOf(region).getResultIntent());
		assertEquals("广东 广州 越秀区", ((android.widget.TextView) edit.findViewById(R.id.contentTv3)).getText().toString());

		// Saving is a server request. The wait lets the reply arrive before the toast and the row
		// are read.
		AccountDriver.tapAndWait(edit, R.id.topright_rl, 3000);
		assertEquals("添加成功", AccountDriver.toast());
		JSONObject stored = AccountDriver.row("addresses", "uid", user.getString("uid"));
		assertEquals("312", stored.getString("region_id"));
		assertEquals("王小荷", stored.getString("consignee"));
		// The user's first and only address is stored as the default.
		assertEquals("1", stored.getString("is_default"));

		// back on the list, it shows the new address once
		controller.pause().resume();
		// Resuming the list makes it load again, and the wait covers that request.
		AppDriver.settle(1500);
		List<String> texts = AppDriver.texts(list);
		assertTrue(texts.toString(), texts.contains("广东广州越秀区 中山路3号"));
		// A frequency of exactly 1 shows that reloading replaced the rows and did not append the
		// new address twice.
		assertEquals(1, java.util.Collections.frequency(texts, "王小荷"));
	}

	@Test
	public void aNewAddressNeedsARegionAndAGoodPhone() throws Exception {
		Activity list = addressList();
		Activity edit = AccountDriver.openFrom(list, R.id.addTv);
		((EditText) edit.findViewById(R.id.contentTv1)).setText("王小荷");
		((EditText) edit.findViewById(R.id.contentTv2)).setText("12345");
		((EditText) edit.findViewById(R.id.contentTv4)).setText("中山路3号");
		edit.findViewById(R.id.topright_rl).performClick();
		// Saving with no region is stopped with a prompt, and the region picker is started at
		// once, as the next lines check.
		assertEquals("请先选择地区", AccountDriver.toast());
		ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(UserRegionSettingActivity.class.getName(), pick.intent.getComponent().getClassName());

		Activity region = Robolectric.buildActivity(UserRegionSettingActivity.class, pick.intent).setup().get();
		AppDriver.settle(1000);
		// Confirming the picker without turning any wheel still returns a region. The next save
		// therefore gets past the region check to the phone check.
		region.findViewById(R.id.topright_rl).performClick();
		shadowOf(edit).receiveResult(pick.intent, shadowOf(region).getResultCode(), shadowOf(region).getResultIntent());
		AccountDriver.tapAndWait(edit, R.id.topright_rl, 1500);
		// "12345" fails the phone check. The screen stays open and no address row is written.
		assertEquals("请输入正确的手机号", AccountDriver.toast());
		assertFalse(edit.isFinishing());
		assertNull(AccountDriver.row("addresses", "uid", user.getString("uid")));
	}

	@Test
	public void tappingAnAddressMakesItTheDefaultAndConfirmHandsItBack() throws Exception {
		Activity list = addressList(
				"{\"consignee\": \"甲\", \"phone_mob\": \"13900000001\", \"region_id\": \"211\", \"address\": \"一号\", \"zipcode\": \"\", \"is_default\": \"1\"}",
				"{\"consignee\": \"乙\", \"phone_mob\": \"13900000002\", \"region_id\": \"321\", \"address\": \"二号\", \"zipcode\": \"\", \"is_default\": \"0\"}");
		// Index 1 is the second address, 乙, which is not yet the default.
		tapRow(list, 1);
		JSONObject second = AccountDriver.row("addresses", "consignee", "乙");
		assertEquals("1", second.getString("is_default"));
		assertEquals("0", AccountDriver.row("addresses", "consignee", "甲").getString("is_default"));
		// The tap also replaces the app's cached default address with the new default.
		assertEquals(second.getString("addr_id"), Login.getDefaultAddr().getAddr_id());

		// The top-right button finishes the list, returning the chosen address under "user_addr"
		// with "isOk" true.
		list.findViewById(R.id.topright_rl).performClick();
		assertTrue(list.isFinishing());
		Intent result = shadowOf(list).getResultIntent();
		assertTrue(result.getBooleanExtra("isOk", false));
		AddresBean chosen = (AddresBean) result.getSerializableExtra("user_addr");
		// The returned bean carries the city of the tapped second address.
		assertEquals("深圳", chosen.getCity());
		// The request the list answered carries the launcher's address-change code.
		assertEquals(MallLauncher.R_CODE_ADDR_CHANGE, request.requestCode);
	}

	@Test
	public void deleteAnAddressAfterConfirming() throws Exception {
		Activity list = addressList(
				"{\"consignee\": \"丙\", \"phone_mob\": \"13900000003\", \"region_id\": \"211\", \"address\": \"三号\", \"zipcode\": \"\", \"is_default\": \"1\"}");
		// The remove button only opens a confirm dialog. Nothing is deleted until its positive
		// button is pressed.
		rowOf(list, 0).findViewById(R.id.remove).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.settle(1500);
		assertEquals("删除成功", AccountDriver.toast());
		assertEquals(0, AccountDriver.count("addresses", "uid", user.getString("uid")));
		// Deleting the only address, which was the default, also clears the cached default.
		assertNull(Login.getDefaultAddr());
	}

	@Test
	public void editAnAddressKeepsItsIdAndRegion() throws Exception {
		Activity list = addressList(
				"{\"consignee\": \"丁\", \"phone_mob\": \"13900000004\", \"region_id\": \"322\", \"address\": \"四号\", \"zipcode\": \"\", \"is_default\": \"1\"}");
		// The id is read before editing so the stored row can be looked up by it afterwards.
		String addrId = AccountDriver.row("addresses", "uid", user.getString("uid")).getString("addr_id");
		// Empties the queue of activities started so far, so the next intent read is the one the
		// edit button starts.
		while (shadowOf(list).getNextStartedActivity() != null) {
			// drop what was started before
		}
		rowOf(list, 0).findViewById(R.id.edit).performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		// The edit screen is started with "isForEdit" set, and it opens prefilled with the
		// address.
		assertTrue(intent.getBooleanExtra("isForEdit", false));
		Activity edit = AppDriver.open(intent);
		assertEquals("丁", ((EditText) edit.findViewById(R.id.contentTv1)).getText().toString());
		((EditText) edit.findViewById(R.id.contentTv4)).setText("四号院2栋");
		AccountDriver.tapAndWait(edit, R.id.topright_rl, 3000);
		assertEquals("修改成功", AccountDriver.toast());

		// A count of 1 shows the edit updated the row in place and did not add a new one.
		assertEquals(1, AccountDriver.count("addresses", "uid", user.getString("uid")));
		JSONObject stored = AccountDriver.row("addresses", "addr_id", addrId);
		assertEquals("四号院2栋", stored.getString("address"));
		// The region id stays as it was, since only the street was changed.
		assertEquals("322", stored.getString("region_id"));

		// back on the list: the address shows once, changed
		controller.pause().resume();
		AppDriver.settle(1500);
		List<String> texts = AppDriver.texts(list);
		assertEquals(texts.toString(), 1, java.util.Collections.frequency(texts, "丁"));
		assertTrue(texts.contains("广东深圳福田区 四号院2栋"));
	}

	@Test
	public void aRefreshWithoutNetworkKeepsTheAddressesShown() throws Exception {
		Activity list = addressList(
				"{\"consignee\": \"戊\", \"phone_mob\": \"13900000005\", \"region_id\": \"211\", \"address\": \"五号\", \"zipcode\": \"\", \"is_default\": \"1\"}");
		assertTrue(AppDriver.texts(list).contains("戊"));
		// The active network is saved so it can be restored, then set to null so the app sees no
		// connection.
		android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) list.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// a finger pulls the list down from its top and lets go
		ListView view = listView(list);
		long now = SystemClock.uptimeMillis();
		// A press near the top, two moves down to y 600, then a release: the gesture of pulling
		// the list down and letting go.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 20, 60, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 20, 600, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, 20, 600, 0));
		AppDriver.settle(1500);
		// The network is restored only after the wait, so the refresh ran while offline and later
		// requests are unaffected.
		shadowOf(connectivity).setActiveNetworkInfo(online);
		assertEquals(list.getString(R.string.network_no_available), AccountDriver.toast());
		// The failed refresh leaves the rows already shown in place.
		assertTrue(AppDriver.texts(list).toString(), AppDriver.texts(list).contains("戊"));
	}

	@Test
	public void backWithoutAnyAddressTellsTheAskerNothingWasChosen() throws Exception {
		Activity list = addressList();
		// Backing out with no address still sets a result intent, with "isOk" false, so the asker
		// learns that nothing was chosen.
		list.findViewById(R.id.back_rl).performClick();
		assertTrue(list.isFinishing());
		assertNotNull(shadowOf(list).getResultIntent());
		assertFalse(shadowOf(list).getResultIntent().getBooleanExtra("isOk", true));
	}
}
