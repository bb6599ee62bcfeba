/*
 * Opens the special-detail screen with the extras the specials strip passes, spe_id and titel, and
 * checks which group goods or error texts appear. Special 1 must list its own goods and exclude
 * goods from elsewhere. A special without goods and an unknown id must each show their own
 * message.
 */
package com.dalrolor.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.dalrolor.AppDriver;
import com.dalrolor.ServerTestRunner;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** A special (topic): its group goods; the server's refusal shows as the error page. */
@RunWith(ServerTestRunner.class)
public class HehuaSpecialDetailActivityIITest {

	/** As RecommReformFragmentIII's specials strip (typeid 4) starts it. */
	private static Activity openSpecial(String speId, String title) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HehuaSpecialDetailActivityII.class);
		intent.putExtra("spe_id", speId).putExtra("titel", title);
		return AppDriver.open(intent);
	}

	@Test
	public void showsTheSpecialsGoods() {
		List<String> texts = AppDriver.texts(openSpecial("1", "母婴好物专场"));
		assertTrue(texts.contains("母婴好物专场"));
		assertTrue(texts.contains("莲子妈妈的纸尿裤团"));
		assertTrue(texts.contains("天猫妈咪包拼团"));
		assertFalse(texts.contains("宝宝第一口米粉"));
	}

	@Test
	public void specialWithoutGoodsOrUnknownShowsAnError() {
		// Special 3 shows the empty-goods text, while the unknown id 99 shows the server's
		// refusal.
		assertTrue(AppDriver.texts(openSpecial("3", "购物车")).contains("竟然没有团购信息~"));
		assertTrue(AppDriver.texts(openSpecial("99", "专题")).contains("专题不存在"));
	}
}
