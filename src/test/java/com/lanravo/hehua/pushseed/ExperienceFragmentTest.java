package com.lanravo.hehua.pushseed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.dalrolor.AppDriver;
import com.dalrolor.R;
import com.dalrolor.ServerTestRunner;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The seed tab (ExperienceFragment): banner, category tabs and the feed, from the program's start. */
@RunWith(ServerTestRunner.class)
public class ExperienceFragmentTest {

	@Test
	public void seedTabShowsBannerTabsAndTheUsersFeed() {
		Activity main = SeedScreens.openSeedTab();
		List<String> texts = AppDriver.texts(main);
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("热门经验", "关注", "话题", "辅食")));
		assertEquals(View.GONE, SeedScreens.seed(main, R.id.update_lin_list_item).getVisibility());
		assertEquals(View.VISIBLE, SeedScreens.seed(main, R.id.viewpager_rl).getVisibility());
		// the first tab ("关注") holds the user's own posts and those of the people followed
		assertTrue(SeedScreens.titles(SeedScreens.feed(main)).contains("宝宝六个月，第一口米粉这样冲"));
	}

	@Test
	public void tagTabListsThatTagsPostsAndTopicTabTheTopics() {
		Activity main = SeedScreens.openSeedTab();
		SeedScreens.text(SeedScreens.seed(main, R.id.tabs_item), "早教").performClick();
		AppDriver.settle(1500);
		List<String> titles = SeedScreens.titles(SeedScreens.feed(main));
		assertEquals("[雨天在家玩的三个小游戏]", titles.toString());

		SeedScreens.text(SeedScreens.seed(main, R.id.tabs_item), "话题").performClick();
		AppDriver.settle(1500);
		assertNotNull(SeedScreens.text(SeedScreens.seed(main, R.id.lv_main), "#辅食#"));
		assertFalse(AppDriver.texts(main).contains("雨天在家玩的三个小游戏"));
	}
}
