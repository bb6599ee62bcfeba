/*
 * Drives the personal-info screen opened from the mine tab, and each setting screen its list rows
 * start. Each test checks what reaches the user's server row and the app's login cache. userInfo
 * records the user in a field that stored() reads back. row clicks a list position and follows the
 * intent it starts: positions 1 to 6 open nickname, gender, region, brief, tags and addresses,
 * while position 0 shows the avatar menu. save taps a setting screen's top-right button and waits
 * for the server.
 */
package com.lanravo.hehua.MaMaMall.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.dalrolor.AccountDriver;
import com.dalrolor.AppDriver;
import com.dalrolor.R;
import com.dalrolor.ServerTestRunner;
import com.dalrolor.view.wheelview.WheelView;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.view.FlowLayout;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;

/** "个人信息" as the mine tab opens it, and each of its rows: avatar, nickname, gender, region, brief, tags. */
@RunWith(ServerTestRunner.class)
public class UserInfoActivityTest {

	/**
	 * The user the screen was opened for. stored() finds their server row by its uid.
	 */
	private JSONObject user;

	private Activity userInfo() throws Exception {
		return userInfo(AccountDriver.newUser("{}"));
	}

	private Activity userInfo(JSONObject someone) throws Exception {
		user = someone;
		Activity main = AccountDriver.mineTab(user);
		Activity info = AccountDriver.openFrom(main, R.id.userLayout);
		assertEquals(UserInfoActivity.class, info.getClass());
		return info;
	}

	/** Taps a row of the list and opens the screen it starts. */
	private static Activity row(Activity info, int position) {
		// Started intents queue on the shadow. Draining them first means follow opens the screen
		// this click starts, not an older one.
		while (shadowOf(info).getNextStartedActivity() != null) {
			// drop what was started before
		}
		ListView list = (ListView) info.findViewById(R.id.listView);
		// The click passes no view and uses the position as the id as well.
		list.performItemClick(null, position, position);
		AppDriver.settle(200);
		return AppDriver.follow(info);
	}

	private static void save(Activity setting) {
		AccountDriver.tapAndWait(setting, R.id.topright_rl, 3000);
	}

	/** The picture menu the screen shows (its field pop). */
	private static android.widget.PopupWindow popup(Activity screen) throws Exception {
		// The popup is read by reflection from the field named "pop". If that field is renamed,
		// getDeclaredField throws NoSuchFieldException.
		java.lang.reflect.Field pop = screen.getClass().getDeclaredField("pop");
		pop.setAccessible(true);
		return (android.widget.PopupWindow) pop.get(screen);
	}

	private JSONObject stored() throws Exception {
		return AccountDriver.row("users", "uid", user.getString("uid"));
	}

	@Test
	public void nicknameIsSavedAndKept() throws Exception {
		Activity nickname = row(userInfo(), 1);
		assertEquals(NickNameSettingActivity.class, nickname.getClass());
		((EditText) nickname.findViewById(R.id.nikeEdit)).setText("荷塘月色");
		save(nickname);
		assertTrue(nickname.isFinishing());
		assertEquals("荷塘月色", stored().getString("nickname"));
		assertEquals("荷塘月色", Login.getNickname(nickname));
	}

	@Test
	public void aStoredNicknamePastTheLimitOpensCutToIt() throws Exception {
		// a nickname given elsewhere: 11 wide characters, where the field takes 10
		JSONObject someone = AccountDriver.newUser("{}");
		// Replaces the newest users row, the one just created, with the same user carrying an
		// eleven-character nickname.
		com.dalrolor.ServerData.removeLast("users");
		com.dalrolor.ServerData.add("users", someone.put("nickname", "一二三四五六七八九十百").toString());
		Activity nickname = row(userInfo(someone), 1);
		assertEquals(NickNameSettingActivity.class, nickname.getClass());
		// The field keeps the first ten characters of the stored nickname.
		assertEquals("一二三四五六七八九十", ((EditText) nickname.findViewById(R.id.nikeEdit)).getText().toString());
	}

	@Test
	public void anEmptyNicknameIsRefusedByTheServer() throws Exception {
		Activity nickname = row(userInfo(), 1);
		((EditText) nickname.findViewById(R.id.nikeEdit)).setText("");
		save(nickname);
		// The empty name is rejected with the server's message, and the screen stays open.
		assertEquals("昵称不能为空", AccountDriver.toast());
		assertFalse(nickname.isFinishing());
		assertEquals(user.getString("nickname"), stored().getString("nickname"));
	}

	@Test
	public void aLostSessionSendsTheEditToTheLoginScreen() throws Exception {
		Activity nickname = row(userInfo(), 1);
		// An empty cookie store drops the session, so the save request is sent without it.
		Login.cookiestore = new org.apache.http.impl.client.BasicCookieStore();
		((EditText) nickname.findViewById(R.id.nikeEdit)).setText("不会保存");
		save(nickname);
		assertEquals(nickname.getString(R.string.network_not_log_or_log_timeout), AccountDriver.toast());
		// A lost session shows the not-logged-in toast and starts the login screen. The stored
		// nickname is left unchanged.
		assertEquals(com.dalrolor.activity.LoginActivity.class.getName(), AccountDriver.started(nickname));
		assertEquals(user.getString("nickname"), stored().getString("nickname"));
	}

	@Test
	public void genderIsSaved() throws Exception {
		Activity gender = row(userInfo(), 2);
		assertEquals(GenderSettingActivity.class, gender.getClass());
		((RadioButton) gender.findViewById(R.id.maleRadio)).setChecked(true);
		save(gender);
		assertTrue(gender.isFinishing());
		assertEquals("1", stored().getString("gender"));
		// Male is stored as "1" on the server and read back as 1 from the cache.
		assertEquals(1, Login.getGender(gender));
	}

	@Test
	public void regionIsPickedOnTheWheelsAndSaved() throws Exception {
		Activity region = row(userInfo(), 3);
		assertEquals(UserRegionSettingActivity.class, region.getClass());
		// Waits for the wheels to get their data before they are turned.
		AppDriver.settle(1000);
		((WheelView) region.findViewById(R.id.id_province)).setCurrentItem(1);
		((WheelView) region.findViewById(R.id.id_city)).setCurrentItem(1);
		save(region);
		JSONObject stored = stored();
		assertEquals("广东", stored.getString("province"));
		assertEquals("深圳", stored.getString("city"));
		// The district wheel is not turned, so the stored district is whatever it shows after the
		// city change.
		assertEquals("南山区", stored.getString("district"));
	}

	@Test
	public void briefIsSaved() throws Exception {
		Activity brief = row(userInfo(), 4);
		assertEquals(UserBriefSettingActivity.class, brief.getClass());
		((EditText) brief.findViewById(R.id.briefEdit)).setText("两个孩子的妈妈");
		save(brief);
		assertTrue(brief.isFinishing());
		assertEquals("两个孩子的妈妈", stored().getString("signature"));
	}

	@Test
	public void tagsAreAddedAndDeleted() throws Exception {
		Activity tags = row(userInfo(), 5);
		assertEquals(UserPersonalTagSettingActivity.class, tags.getClass());
		((EditText) tags.findViewById(R.id.briefEdit)).setText("烘焙");
		// Adding a tag goes to the server. The chip appears after the reply, which the wait
		// covers.
		tags.findViewById(R.id.btn_additem).performClick();
		AppDriver.settle(1500);
		FlowLayout flow = (FlowLayout) tags.findViewById(R.id.flow_layout);
		assertEquals(1, flow.getChildCount());
		JSONArray stored = stored().getJSONArray("tag");
		assertEquals("烘焙", stored.getJSONObject(0).getString("tagname"));

		// Tapping a tag chip deletes it, both from the layout and from the server row.
		flow.getChildAt(0).performClick();
		AppDriver.settle(1500);
		assertEquals(0, flow.getChildCount());
		assertEquals(0, stored().getJSONArray("tag").length());
	}

	@Test
	public void avatarFromTheAlbumIsCroppedAndUploaded() throws Exception {
		Activity info = userInfo();
		ListView list = (ListView) info.findViewById(R.id.listView);
		// Position 0 opens the picture menu, not a new screen.
		list.performItemClick(null, 0, 0);
		popup(info).getContentView().findViewById(R.id.layout_album).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// Returning a content URI as the picked album image makes the screen start the crop intent
		// next.
		shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
		ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// the crop screen writes the picture where it was told to
		File cropped = new File(Tools.getSDPath(info) + "/hehua/hehjua_temp.jpg");
		// A 60 by 60 bitmap of one colour, saved as JPEG at quality 90, gives a non-empty file to
		// upload.
		Bitmap picture = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xffcc3366);
		try (FileOutputStream out = new FileOutputStream(cropped)) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		AppDriver.settle(2000);

		JSONObject upload = AccountDriver.row("uploads", "uid", user.getString("uid"));
		// If no upload row exists, the failure message shows the latest toast.
		assertTrue("nothing uploaded: " + AccountDriver.toast(), upload != null);
		assertEquals("picture", upload.getString("part"));
		assertTrue(upload.getInt("size") > 0);
		assertNotEquals(user.getString("face"), stored().getString("face"));
		// The cached face URL must end with the stored face once "@host" is removed from it.
		assertTrue(Login.getFace(info).endsWith(stored().getString("face").replace("@host", "")));
	}

	@Test
	public void theAddressRowShowsTheDefaultAddressAndOpensTheList() throws Exception {
		JSONObject someone = AccountDriver.newUser("{}");
		AccountDriver.addRow("addresses", new JSONObject().put("addr_id", "7" + someone.getString("uid")).put("uid", someone.getString("uid"))
				.put("consignee", "荷妈").put("phone_mob", "13900000009").put("region_id", "321").put("address", "科技园9号")
				.put("zipcode", "").put("is_default", "1"));
		// Clearing the cached default ensures the address asserted below came from a fresh fetch.
		Login.setDefaultAddr(null);
		// the main screen and this screen fetch the default address (AddrDefaultLoader)
		Activity info = userInfo(someone);
		// Leaves time for the default-address fetches to return.
		AppDriver.settle(800);
		assertEquals("7" + user.getString("uid"), Login.getDefaultAddr().getAddr_id());
		String texts = AppDriver.texts(info).toString();
		assertTrue(texts, texts.contains("科技园9号"));

		Activity addresses = row(info, 6);
		assertEquals(UserAddrSettingActivity.class, addresses.getClass());
		assertFalse(addresses.isFinishing());
		// The list opened from the info screen is not finishing and shows its add button.
		assertEquals(View.VISIBLE, addresses.findViewById(R.id.addTv).getVisibility());
	}
}
