/*
 * Tests the cart screen against cart rows seeded through OrdersRows. Each test clears the cart,
 * adds lines, opens the screen logged in and acts through its views. It then checks the server's
 * cart rows and what is on screen. row() finds a goods line by its visible name, so only lines
 * laid out on screen can be found. Checkout is checked through the intent it starts, read back
 * with the launcher's getters.
 */
package com.lanravo.hehua.activity.cart;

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
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrolor.AppDriver;
import com.dalrolor.OrdersFixture;
import com.dalrolor.R;
import com.dalrolor.ServerTestRunner;
import com.dalrolor.launcher.MallLauncher;
import com.lanravo.hehua.activity.goodsdetail.GroupGoodsDetailActivity;
import com.lanravo.hehua.activity.order.OrderConfirmActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.OrdersRows;

/** The cart: list, quantity, choose and check out, delete chosen goods and ended goods. */
@RunWith(ServerTestRunner.class)
public class ShoppingCartActivityTest {

	/** Opens the cart as the mine tab's 购物车 does (MallLauncher.intentShoppingCarActivity, from 2), logged in. */
	private static Activity openCart() {
		OrdersFixture.logIn();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShoppingCartActivity.class);
		intent.putExtra("from", 2);
		return AppDriver.open(intent);
	}

	/** The list row showing the goods name (the list only holds the rows on screen). */
	private static View row(Activity cart, String name) {
		ListView list = (ListView) cart.findViewById(R.id.listview);
		// Only the laid-out child views are searched. Null means no visible row has that name,
		// which the delete test relies on.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView title = (TextView) list.getChildAt(i).findViewById(R.id.tvName);
			if (title != null && name.equals(title.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void cartFromTheMineTabListsTheGoodsAndEndedGoods() throws Exception {
		OrdersRows.clearCart();
		OrdersRows.addCartLine(1, 1, true);
		// One line is added with true and one with false, so both the goods and the ended-goods
		// section with its clear button appear.
		OrdersRows.addCartLine(3, 1, false);
		Activity main = OrdersFixture.mineTabLoggedIn();
		main.findViewById(R.id.my_car).performClick();
		Activity cart = AppDriver.follow(main);
		assertTrue(cart instanceof ShoppingCartActivity);
		List<String> texts = AppDriver.texts(cart);
		assertTrue(texts.toString(), texts.contains("柔薄透气婴儿纸尿裤"));
		assertTrue(texts.contains("荷花母婴旗舰店"));
		assertTrue(texts.contains("清空失效商品"));
		assertTrue(texts.contains("多功能大容量妈咪包"));
	}

	@Test
	public void plusChangesTheQuantityOnTheServer() throws Exception {
		OrdersRows.clearCart();
		int id = OrdersRows.addCartLine(2, 1, true);
		Activity cart = openCart();
		row(cart, "有机高铁婴儿米粉").findViewById(R.id.ivAdd).performClick();
		AppDriver.settle(800);
		// After a single plus, both the server row and the quantity field read 2.
		assertEquals("2", OrdersRows.get("cart", "cart_id", String.valueOf(id), "goods_number"));
		assertEquals("2", ((TextView) row(cart, "有机高铁婴儿米粉").findViewById(R.id.etNum)).getText().toString());
	}

	@Test
	public void aQuantityOverTheLimitIsRefusedWithTheServersMessage() throws Exception {
		OrdersRows.clearCart();
		int id = OrdersRows.addCartLine(1, 5, true);
		OrdersRows.set("cart", "cart_id", String.valueOf(id), "max_per_user", 0);
		Activity cart = openCart();
		// The limit is raised to 5 only after the cart has loaded. The refusal on plus therefore
		// comes from the server's reply, and its message is shown as is.
		OrdersRows.set("cart", "cart_id", String.valueOf(id), "max_per_user", 5);
		row(cart, "柔薄透气婴儿纸尿裤").findViewById(R.id.ivAdd).performClick();
		AppDriver.settle(800);
		assertEquals("每人限购5件", ShadowToast.getTextOfLatestToast());
		assertEquals("5", OrdersRows.get("cart", "cart_id", String.valueOf(id), "goods_number"));
	}

	@Test
	public void choosingGoodsTotalsThemAndCheckoutOpensTheOrderConfirmation() throws Exception {
		OrdersRows.clearCart();
		int id = OrdersRows.addCartLine(2, 2, true);
		OrdersRows.addCartLine(1, 1, true);
		OrdersRows.address();
		Activity cart = openCart();
		// Only this line is chosen, so the total and the checkout cover it alone, not the other
		// line.
		row(cart, "有机高铁婴儿米粉").findViewById(R.id.ivChoice).performClick();
		assertEquals("￥90", ((TextView) cart.findViewById(R.id.tvTotalMoney)).getText().toString());
		cart.findViewById(R.id.btnPay).performClick();
		AppDriver.settle(1000);
		Intent next = shadowOf(cart).getNextStartedActivity();
		assertEquals(OrderConfirmActivity.class.getName(), next.getComponent().getClassName());
		// The order intent carries only the chosen line's cart id, and an order amount equal to
		// the ￥90 shown.
		assertEquals(String.valueOf(id), MallLauncher.getCartIds(next));
		assertEquals("90.00", MallLauncher.getCartDataBean(next).getOrder_amount());
		assertTrue(cart.isFinishing());
	}

	@Test
	public void checkoutWithNothingChosenSaysSo() throws Exception {
		OrdersRows.clearCart();
		OrdersRows.addCartLine(2, 1, true);
		Activity cart = openCart();
		cart.findViewById(R.id.btnPay).performClick();
		// With no line chosen, pay shows a toast and starts nothing.
		assertEquals("暂无产品可结算！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(cart).getNextStartedActivity());
	}

	@Test
	public void deletingChosenGoodsAsksAndRemovesThem() throws Exception {
		OrdersRows.clearCart();
		int gone = OrdersRows.addCartLine(2, 1, true);
		int kept = OrdersRows.addCartLine(1, 1, true);
		Activity cart = openCart();
		// right_tv switches to edit mode and its text becomes "完成". In this mode the pay button
		// deletes the chosen lines.
		cart.findViewById(R.id.right_tv).performClick();
		assertEquals("完成", ((TextView) cart.findViewById(R.id.right_tv)).getText().toString());
		row(cart, "有机高铁婴儿米粉").findViewById(R.id.ivDelChoice).performClick();
		cart.findViewById(R.id.btnPay).performClick();
		// Deleting waits for this confirm dialog. The rows go only after its positive button.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("确定删除？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.settle(1000);
		assertNull(OrdersRows.get("cart", "cart_id", String.valueOf(gone), "uid"));
		assertNotNull(OrdersRows.get("cart", "cart_id", String.valueOf(kept), "uid"));
		assertNull(row(cart, "有机高铁婴儿米粉"));
		assertNotNull(row(cart, "柔薄透气婴儿纸尿裤"));
	}

	@Test
	public void clearingEndedGoodsRemovesThemAtOnce() throws Exception {
		OrdersRows.clearCart();
		int ended = OrdersRows.addCartLine(3, 1, false);
		Activity cart = openCart();
		// Clearing ended goods needs no confirmation. With nothing left, the empty layout is
		// shown.
		cart.findViewById(R.id.tvDelFailGoods).performClick();
		AppDriver.settle(1000);
		assertNull(OrdersRows.get("cart", "cart_id", String.valueOf(ended), "uid"));
		assertEquals(View.VISIBLE, cart.findViewById(R.id.lay_empty).getVisibility());
		assertFalse(AppDriver.texts(cart).contains("多功能大容量妈咪包"));
	}

	@Test
	public void aGoodsRowOpensItsGoodsDetail() throws Exception {
		OrdersRows.clearCart();
		OrdersRows.addCartLine(2, 1, true);
		Activity cart = openCart();
		ListView list = (ListView) cart.findViewById(R.id.listview);
		View row = row(cart, "有机高铁婴儿米粉");
		list.performItemClick(row, list.getPositionForView(row), 0);
		Intent next = shadowOf(cart).getNextStartedActivity();
		assertEquals(GroupGoodsDetailActivity.class.getName(), next.getComponent().getClassName());
		// The goods id read from the intent matches the first argument the line was added with.
		assertEquals(2, MallLauncher.getGroupGeekId(next));
	}
}
