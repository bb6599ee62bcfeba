/*
 * A LinearLayout whose first child is a MyViewPager, set in onFinishInflate or by setViewPager.
 * dispatchTouchEvent measures each move since the previous event. When a move past the touch slop
 * is steeper than 45°, it lets the view three levels up intercept the gesture. Every event is then
 * passed on to the normal dispatch.
 */
package com.lanravo.mallLib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class MyLinearlayout extends LinearLayout {

	private float mLastMotionX, mLastMotionY;	
	private int mTouchSlop;
	
	MyViewPager mViewPager;
	int mlastY=0;
	
	public MyLinearlayout(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}
	
	public MyLinearlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}
	
	public void setViewPager(MyViewPager viewPager) {
		mViewPager = viewPager;
	}

	public int getCurrentItem() {
		return mViewPager.getCurrentItem();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Expects the first child of the inflated layout to be a MyViewPager; the cast throws for
		// any other view.
		mViewPager = (MyViewPager) getChildAt(0);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		int action = ev.getAction();
		final float x = ev.getX();
		final float y2 = ev.getY();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				mLastMotionX = x;
				mLastMotionY = y2;
				System.out.println("MyLinearlayout ACTION_DOWN");
				break;
			
			
			case MotionEvent.ACTION_MOVE:

				final float diffX = x - mLastMotionX;
				final float diffY = y2 - mLastMotionY;
				final float absDiffX = Math.abs(diffX);
				final float absDiffY = Math.abs(diffY);

				if (absDiffX > mTouchSlop || absDiffY > mTouchSlop) {
					if (absDiffX != 0) {
						// 利用反正切的方法计算出度数，用这个度数判断小于45度还是大于45
						final double mt = Math.toDegrees(Math.atan(absDiffY / absDiffX));
						if (mt <= 45.0) {
							int selectedPos = getCurrentItem();
							if ((selectedPos == 0 && diffX > 0) || (selectedPos == mViewPager.getChildCount() - 1)) {
								// 最左边, 向右滑动, 或者最后一页
								
							}
							
						} else {
							// 上下滑动
							getParent().getParent().getParent().requestDisallowInterceptTouchEvent(false);
						}
					}
				}
				// Updated on every move, so the angle is measured per step rather than from the
				// down point.
				mLastMotionX = x;
				mLastMotionY = y2;
				break;
			case MotionEvent.ACTION_UP:
				break;
			case MotionEvent.ACTION_CANCEL:
				break;
			case MotionEvent.ACTION_OUTSIDE:
				break;
			default:
				break;
		}
		
		return super.dispatchTouchEvent(ev);
	}
	
	
	
}
