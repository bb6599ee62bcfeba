package com.dalrolor.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dalrolor.bean.apifactorybean.recomm.HehuaIndexCate;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页分类标签条：横向滚动，点击标签选中它并回调 SlidingTabListener；滚动时回调 ScrollViewListener
 * （两条标签条互相同步位置用）。showTabClick 只改选中，不回调。
 */
public class SlidingTabStrip extends TabStripBase {

	public interface SlidingTabListener {
		int onSlidingTabListener(int position);
	}

	public interface ScrollViewListener {
		void onScrollChanged(SlidingTabStrip scrollView, int x, int y, int oldx, int oldy);
	}

	private List<String> mData;
	private List<HehuaIndexCate> mDataHehua;
	private SlidingTabListener mSlidingTabListener;
	private ScrollViewListener mScrollViewListener;

	public SlidingTabStrip(Context context) {
		this(context, null);
	}

	public SlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(ArrayList<String> data) {
		mData = data;
		mDataHehua = null;
		notifyDataSetChanged();
	}

	/** 标签取自分类名；之后分类列表有变化时调用 notifyDataSetChanged */
	public void setDataHehua(ArrayList<HehuaIndexCate> data) {
		mDataHehua = data;
		mData = null;
		notifyDataSetChanged();
	}

	public void notifyDataSetChanged() {
		ArrayList<String> titles = new ArrayList<String>();
		if (mData != null) {
			titles.addAll(mData);
		} else if (mDataHehua != null) {
			for (HehuaIndexCate cate : mDataHehua) {
				titles.add(cate.getCat_name());
			}
		}
		setTitles(titles);
	}

	public void showTabClick(int position) {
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
			mSlidingTabListener.onSlidingTabListener(position);
		}
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (mScrollViewListener != null) {
			mScrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
