package com.dalrolor.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.util.ArrayList;

/**
 * 跟随 ViewPager 的标签条：标签是各页的标题（PagerAdapter.getPageTitle），点击标签翻到那一页，
 * 翻页时选中对应标签。
 */
public class PagerSlidingTabStrip extends TabStripBase {

	private ViewPager mPager;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(ViewPager pager) {
		mPager = pager;
		PagerAdapter adapter = pager.getAdapter();
		ArrayList<CharSequence> titles = new ArrayList<CharSequence>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			CharSequence title = adapter.getPageTitle(i);
			titles.add(title == null ? "" : title);
		}
		setTitles(titles);
		select(pager.getCurrentItem());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
	}

	@Override
	void onTabClicked(int position) {
		if (mPager != null) {
			mPager.setCurrentItem(position);
		}
	}
}
