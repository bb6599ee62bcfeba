/*
 * Turns a list of ExperienceIndexCate into tab titles for TabStripBase and relays tab clicks and
 * scroll changes to optional listeners. The title list is rebuilt whenever the data is replaced or
 * notifyDataSetChanged is called.
 */
package com.dalrolor.view;

import android.content.Context;
import android.util.AttributeSet;

import com.lanravo.hehua.pushseed.ExperienceIndexCate;

import java.util.ArrayList;

/**
 * 经验页的分类标签条：横向滚动，点击标签选中它并回调 SlidingTabListener；滚动时回调 ScrollViewListener
 * （两条标签条互相同步位置用）。showTabClick 只改选中，不回调。
 */
public class ExperienceSlidingTabStrip extends TabStripBase {

	public interface SlidingTabListener {
		int onSlidingTabListener(int position);
	}

	public interface ScrollViewListener {
		void onScrollChanged(ExperienceSlidingTabStrip scrollView, int x, int y, int oldx, int oldy);
	}

	private ArrayList<ExperienceIndexCate> mData;
	private SlidingTabListener mSlidingTabListener;
	private ScrollViewListener mScrollViewListener;

	public ExperienceSlidingTabStrip(Context context) {
		this(context, null);
	}

	public ExperienceSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 标签取自分类名；之后分类列表有变化时调用 notifyDataSetChanged */
	public void setDataHehua(ArrayList<ExperienceIndexCate> data) {
		mData = data;
		notifyDataSetChanged();
	}

	public void notifyDataSetChanged() {
		// Titles follow the list order, one per cate.name. A null list passes an empty title list
		// to setTitles.
		ArrayList<String> titles = new ArrayList<String>();
		if (mData != null) {
			for (ExperienceIndexCate cate : mData) {
				titles.add(cate.name);
			}
		}
		setTitles(titles);
	}

	public void showTabClick(int position) {
		// Goes straight to select, so the click listener is not called.
		select(position);
	}

	public void setOnSlidingTabListener(SlidingTabListener listener) {
		mSlidingTabListener = listener;
	}

	public void setScrollViewListener(ScrollViewListener listener) {
		mScrollViewListener = listener;
	}

	@Override
	void onTabClicked(int position) {
		if (mSlidingTabListener != null) {
			// The int the listener returns is not used.
			mSlidingTabListener.onSlidingTabListener(position);
		}
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		// The strip passes itself along so one listener can tell which of several strips scrolled.
		if (mScrollViewListener != null) {
			mScrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
