/*
 * A ViewPager whose touch interception catches IllegalArgumentException and then returns false, so
 * the event is left for the child view instead of ending the app.
 */
package com.lanravo.hehua.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 看大图用的 ViewPager：页里的图片缩放时多指事件可能让 ViewPager 的拦截抛出
 * IllegalArgumentException（pointerIndex out of range），这里吞掉它，不拦截这次事件。
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
