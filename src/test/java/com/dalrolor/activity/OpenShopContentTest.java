/*
 * Walks a shop application from the mine tab's system settings through the contract screen, the
 * application form and the review screen, checking what the stub server stores. contract creates a
 * fresh leader account with no shop, opens the contract screen and fires the web page's finish
 * callback so the signature fields appear. The geek field keeps that account for the later server
 * lookups. A leader whose shop row already exists skips the contract and lands directly on the
 * review screen. The last test checks the contract's name and id-number refusals.
 */
package com.dalrolor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrolor.AccountDriver;
import com.dalrolor.AppDriver;
import com.dalrolor.R;
import com.dalrolor.ServerTestRunner;
import com.dalrolor.view.wheelview.WheelView;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** A group leader applies to open a shop from the system settings: contract, form, category, region, review. */
@RunWith(ServerTestRunner.class)
public class OpenShopContentTest {

	/**
	 * Set by contract(), so it holds an account only after that helper has run in the same test.
	 */
	private JSONObject geek;

	/** The contract screen as the settings open it, with its agreement page loaded. */
	private Activity contract() throws Exception {
		// is_geek 1 with shop_status 0 is the account the settings must show the open-shop row
		// for, as the visibility check asserts.
		geek = AccountDriver.newUser("{\"is_geek\": 1, \"shop_status\": \"0\"}");
		Activity main = AccountDriver.mineTab(geek);
		Activity settings = AccountDriver.openFrom(main, R.id.layou_systemsettings);
		assertEquals(View.VISIBLE, settings.findViewById(R.id.open_shop_rl).getVisibility());
		Activity contract = AccountDriver.openFrom(settings, R.id.open_shop_rl);
		assertEquals(OpenShopContract.class, contract.getClass());
		WebView page = (WebView) contract.findViewById(R.id.web_falv);
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/page/apply-shop"));
		// Robolectric's WebView loads no page, so the test calls the client's onPageFinished
		// itself; the apply section is expected to be visible after that.
		shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
		assertEquals(View.VISIBLE, contract.findViewById(R.id.ll_applyopen_content).getVisibility());
		return contract;
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void applyToOpenAShopAndSeeItUnderReview() throws Exception {
		Activity contract = contract();
		type(contract, R.id.et_realname, "李莲");
		type(contract, R.id.et_idcard, "11010519900101123X");
		Activity form = AccountDriver.openFrom(contract, R.id.btn_next);
		assertEquals(OpenShopContent.class, form.getClass());

		type(form, R.id.et_sellername, "李莲");
		type(form, R.id.et_sellerphone, "13912345678");
		type(form, R.id.et_returngoodsaddress, "朝阳区建国路8号");
		type(form, R.id.et_backname, "建设银行朝阳支行");
		type(form, R.id.et_accountname, "李莲");
		type(form, R.id.et_accountnumber, "6217000010001234");
		type(form, R.id.et_shoppwd, "shop123456");
		type(form, R.id.et_username, "lianshop");
		List<String> texts = AppDriver.texts(form);
		// Each value follows its label in the collected texts, so the entry after the contact
		// label is the contact name.
		assertEquals("李莲", texts.get(texts.indexOf("联系人") + 1));

		form.findViewById(R.id.main_menu).performClick();
		AppDriver.settle(1000);
		AlertDialog categories = ShadowAlertDialog.getLatestAlertDialog();
		// Picking index 1 in the category dialog fills the field, and after submitting, the stored
		// row is expected to hold category_id 2.
		shadowOf(categories).clickOnItem(1);
		assertEquals("食品", ((TextView) form.findViewById(R.id.et_maincategory)).getText().toString());

		form.findViewById(R.id.rl_location).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
		// The region picker returns by result, so the test builds it from the recorded intent,
		// moves the district wheel to index 1, confirms, and hands the result back to the form.
		Activity region = Robolectric.buildActivity(ApplyOpenShopUserRegionActivity.class, pick.intent).setup().get();
		AppDriver.settle(1000);
		((WheelView) region.findViewById(R.id.id_district)).setCurrentItem(1);
		region.findViewById(R.id.topright_rl).performClick();
		shadowOf(form).receiveResult(pick.intent, shadowOf(region).getResultCode(), shadowOf(region).getResultIntent());
		assertEquals("北京,北京,朝阳区", ((TextView) form.findViewById(R.id.et_add_location)).getText().toString());

		form.findViewById(R.id.btn_refer).performClick();
		// Polls up to 30 × 100 ms for the submit round trip to finish the form; the contract
		// screen must be finishing along with it.
		for (int i = 0; i < 30 && !form.isFinishing(); i++) {
			AppDriver.settle(100);
		}
		assertTrue(form.isFinishing());
		assertTrue(contract.isFinishing());
		// The shop row is found by the new account's uid, and the district wheel's index 1 must be
		// stored as district_id 212.
		JSONObject shop = AccountDriver.row("shops", "user_id", geek.getString("uid"));
		assertEquals("2", shop.getString("category_id"));
		assertEquals("212", shop.getString("district_id"));
		assertEquals("李莲", shop.getString("realname"));

		// After submitting, the form starts the review screen, which must show the submitted
		// region, category, username, contact and account number.
		Intent next = shadowOf(form).getNextStartedActivity();
		assertEquals(OpenShopUnderReview.class.getName(), next.getComponent().getClassName());
		Activity review = AppDriver.open(next);
		assertEquals("您的开店申请正在审核中", ((TextView) review.findViewById(R.id.text_apply_shop_status)).getText().toString());
		assertEquals(View.VISIBLE, review.findViewById(R.id.ll_waitshenhe_content).getVisibility());
		assertEquals("北京,北京,朝阳区", ((TextView) review.findViewById(R.id.tv_sellerlocation)).getText().toString());
		assertEquals("食品", ((TextView) review.findViewById(R.id.tv_maincategory)).getText().toString());
		assertEquals("lianshop", ((TextView) review.findViewById(R.id.tv_username)).getText().toString());
		texts = AppDriver.texts(review);
		assertEquals("李莲", texts.get(texts.indexOf("联系人") + 1));
		assertEquals("6217000010001234", texts.get(texts.indexOf("银行账号") + 1));
	}

	@Test
	public void aLeaderWhoAppliedGoesStraightToTheReview() throws Exception {
		JSONObject leader = AccountDriver.newUser("{\"is_geek\": 1, \"shop_status\": \"1\"}");
		// shop_id is 5 followed by the uid, so each new leader gets a distinct row; for this row
		// the review screen must show the opened state.
		AccountDriver.addRow("shops", new JSONObject().put("shop_id", "5" + leader.getString("uid")).put("user_id", leader.getString("uid"))
				.put("shop_status", "1").put("is_audit", "3").put("username", "leadershop").put("category_id", "1")
				.put("prov_id", "3").put("city_id", "31").put("district_id", "311"));
		Activity main = AccountDriver.mineTab(leader);
		Activity settings = AccountDriver.openFrom(main, R.id.layou_systemsettings);
		Activity review = AccountDriver.openFrom(settings, R.id.open_shop_rl);
		assertEquals(OpenShopUnderReview.class, review.getClass());
		// The review screen's status is checked only after settling, since the shop details arrive
		// from the server.
		AppDriver.settle(800);
		assertEquals("您的店铺已开通", ((TextView) review.findViewById(R.id.text_apply_shop_status)).getText().toString());
		assertEquals(View.VISIBLE, review.findViewById(R.id.ll_successshenhe_content).getVisibility());
		assertEquals("leadershop", ((TextView) review.findViewById(R.id.tv_name)).getText().toString());
	}

	@Test
	public void theContractWantsANameAndAValidIdNumber() throws Exception {
		Activity contract = contract();
		// Pressing next with empty fields asks for a signature first; the five-digit id number
		// then fails the id check, and no screen is started.
		contract.findViewById(R.id.btn_next).performClick();
		assertEquals("请签名", AccountDriver.toast());
		type(contract, R.id.et_realname, "李莲");
		type(contract, R.id.et_idcard, "12345");
		contract.findViewById(R.id.btn_next).performClick();
		assertEquals("请输入正确的身份证号", AccountDriver.toast());
		assertNull(AccountDriver.started(contract));
		assertFalse(contract.isFinishing());
	}
}
