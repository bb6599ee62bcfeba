/*
 * ViewPager that asks its parent to stop intercepting touches at the start of each gesture. It
 * gives interception back once the finger has moved more vertically than horizontally.
 */
package com.dalrolor.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 列表头部里的广告轮播 ViewPager：横向拖动时不让外层列表抢走事件，竖向拖动仍交给列表滚动。
 */
public class AdViewPager extends ViewPager {

	private float mDownX, mDownY;

	public AdViewPager(Context context) {
		super(context);
	}

	public AdViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - mDownX);
			float dy = Math.abs(ev.getY() - mDownY);
			// Example: moving 10 px right and 30 px down gives dy 30 > dx 10, so the parent may
			// intercept again and scroll. Once given back, interception stays with the parent for
			// the rest of the gesture.
			if (dy > dx) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
