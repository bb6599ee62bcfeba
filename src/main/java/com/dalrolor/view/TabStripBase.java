package com.dalrolor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 横向可滚动的一排文字标签（SlidingTabStrip、ExperienceSlidingTabStrip、PagerSlidingTabStrip 共用）：
 * 选中的标签文字变色，下面画一条指示线，并滚到可见处。
 */
abstract class TabStripBase extends HorizontalScrollView {

	private static final int SELECTED_COLOR = Color.rgb(0xff, 0x4f, 0x7c);
	private static final int NORMAL_COLOR = Color.rgb(0x55, 0x55, 0x55);

	private final LinearLayout mTabs;
	private final Paint mIndicatorPaint = new Paint();
	private final int mIndicatorHeight;
	private int mSelected = -1;

	TabStripBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		setWillNotDraw(false);
		mTabs = new LinearLayout(context);
		addView(mTabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		mIndicatorPaint.setColor(SELECTED_COLOR);
		mIndicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
	}

	/** 点击了第 position 个标签（已选中它） */
	abstract void onTabClicked(int position);

	void setTitles(List<? extends CharSequence> titles) {
		mTabs.removeAllViews();
		int pad = (int) (14 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < titles.size(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(titles.get(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tab.setPadding(pad, 0, pad, 0);
			tab.setSingleLine();
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					select(position);
					onTabClicked(position);
				}
			});
			mTabs.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
		}
		int selected = mSelected < 0 ? 0 : Math.min(mSelected, titles.size() - 1);
		mSelected = -1;
		select(selected);
	}

	void select(int position) {
		if (position < 0 || position >= mTabs.getChildCount()) {
			return;
		}
		mSelected = position;
		for (int i = 0; i < mTabs.getChildCount(); i++) {
			((TextView) mTabs.getChildAt(i)).setTextColor(i == position ? SELECTED_COLOR : NORMAL_COLOR);
		}
		final View tab = mTabs.getChildAt(position);
		post(new Runnable() {
			@Override
			public void run() {
				smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
			}
		});
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mSelected >= 0 && mSelected < mTabs.getChildCount()) {
			View tab = mTabs.getChildAt(mSelected);
			canvas.drawRect(tab.getLeft(), getHeight() - mIndicatorHeight, tab.getRight(), getHeight(), mIndicatorPaint);
		}
	}
}
