/*
 * Checks the app's start path under ServerTestRunner, with the server shared across the JVM's
 * tests. Each test runs AppDriver.start, which starts the launcher and follows it to the main
 * screen. It then taps tab views, logs in through AppDriver.logIn or adds goods to the cart, and
 * asserts on the activities the main screen starts and on the texts a person would see.
 * Login.cookiestore is set to null before each test so that every test begins logged out.
 */
package com.dalrolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrolor.activity.LoginActivity;
import com.dalrolor.launcher.MallLauncher;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaMall.MallMainActivity;
import com.lanravo.hehua.activity.cart.ShoppingCartActivity;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.OrdersRows;

/** The start: launcher → MallMainActivity with the home tab filled from the server replacement. */
@RunWith(ServerTestRunner.class)
public class StartTest {

	@Before
	public void loggedOut() {
		// Without this, a login left by an earlier test could let the mine and cart tabs go on
		// without starting the LoginActivity that these tests expect.
		Login.cookiestore = null;
	}

	@Test
	public void launcherLeadsToTheHomeFeedFromTheServer() {
		Activity main = AppDriver.start();
		// If the launcher started nothing, follow returns null and getClass throws here, so the
		// test also fails when the launcher leads nowhere.
		assertEquals(MallMainActivity.class, main.getClass());
		// banner strip, "today hot" operations and categories of stubs/server/data.json "home"
		assertTrue(AppDriver.texts(main).contains("母婴好物专场"));
		assertTrue(AppDriver.texts(main).contains("三件好物，陪你度过宝宝的第一年"));
		assertTrue(AppDriver.texts(main).contains("美食"));
		// the server has no newer version than the app's, so no upgrade dialog
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void mineTabAsksALoggedOutUserToLogInAndGroupTabDoesNot() {
		Activity main = AppDriver.start();
		main.findViewById(R.id.tvGroup).performClick();
		AppDriver.settle(300);
		// Peeking leaves the request queued; the assertion needs the group tab to start a second
		// MallMainActivity for a result, and the home texts to be gone.
		ShadowActivity.IntentForResult started = shadowOf(main).peekNextStartedActivityForResult();
		assertEquals(MallMainActivity.class.getName(), started.intent.getComponent().getClassName());
		assertFalse(AppDriver.texts(main).contains("母婴好物专场"));

		main.findViewById(R.id.tvMy).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), asked.intent.getComponent().getClassName());
		// The mine tab must ask for the login with this exact request code.
		assertEquals(1101, asked.requestCode);
	}

	@Test
	public void cartTabOpensTheCartAfterTheLoginAndTheHomeTabStaysSelected() {
		Activity main = AppDriver.start();
		main.findViewById(R.id.tvShoppingCar).performClick();
		// The first cart tap only starts the login; after logIn the second tap, made as a
		// logged-in user, must start the cart itself.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		AppDriver.logIn(main);
		main.findViewById(R.id.tvShoppingCar).performClick();
		assertEquals(ShoppingCartActivity.class, AppDriver.follow(main).getClass());
		TextView home = (TextView) main.findViewById(R.id.tvHome);
		// The cart opens as its own screen, so the tab bar keeps the home tab in its pressed
		// colour.
		assertEquals(main.getResources().getColor(R.color.txt_home_tab_pressed), home.getCurrentTextColor());
	}

	@Test
	public void goodsAddedToTheCartShowOnTheTabBarsBadge() throws Exception {
		// The server is shared by every test, so the cart is emptied first; the badge can then
		// show only this test's quantity of 3.
		OrdersRows.clearCart();
		Activity main = AppDriver.start();
		AppDriver.logIn(main);
		MallLauncher.intentGroupGoodsDetailActivity(main, 1, 0);
		Activity detail = AppDriver.follow(main);
		detail.findViewById(R.id.btn_add_shopping_cart).performClick();
		// The latest dialog is the spec picker that the add-to-cart button opened; its first
		// option in each row and a quantity of 3 are set before confirming.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TagFlowLayout) dialog.findViewById(R.id.gvOne)).getChildAt(0).performClick();
		((TagFlowLayout) dialog.findViewById(R.id.gvTwo)).getChildAt(0).performClick();
		((EditText) dialog.findViewById(R.id.etNum)).setText("3");
		dialog.findViewById(R.id.btnOk).performClick();
		AppDriver.settle(1500);
		// Scoping the lookup to the tab bar reads its badge even if another view on the screen
		// carries the same id.
		TextView badge = (TextView) main.findViewById(R.id.lay_main_tabs).findViewById(R.id.tv_rolla);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("3", badge.getText().toString());
	}
}
