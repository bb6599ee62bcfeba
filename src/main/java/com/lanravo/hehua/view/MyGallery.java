/*
 * Makes each fling move the gallery by exactly one item and shares touch handling with parent
 * containers. On ACTION_DOWN the parent is asked not to intercept. The first move past the touch
 * slop then decides, by angle and current position, whether ancestors may take the gesture.
 * mLastMotionX set to -1 marks that the decision is made; the next ACTION_DOWN clears the mark.
 */
package com.lanravo.hehua.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.Gallery;

public class MyGallery extends Gallery {

	/**
	 * Minimum finger travel in pixels, from the system configuration, before a move counts as a
	 * swipe.
	 */
	private int mTouchSlop;

	public MyGallery(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public MyGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		// True when the finger moves right, which maps to the previous item.
		return e2.getX() > e1.getX();
	}

	/*
	 * 解决左右滑动图库就会乱的BUG
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		int keyCode;
		if (isScrollingLeft(e1, e2)) {
			/* Check if scrolling left */
			keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
		} else {
			/* Otherwise scrolling right */
			keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		// A D-pad key moves the selection one item instead of flinging by velocity; returning true
		// consumes the fling.
		onKeyDown(keyCode, null);
		return true;
	}

	/**
	 * Set to -1 once the intercept decision for the current gesture is made.
	 */
	private float mLastMotionX;
	private float mLastMotionY;

	/**
	 * 处理ViewPager的父容器拦截TouchEvent，在滑动自身内的ImageView时，要将事件给它。
	 * 
	 * 在手指按下的时候，要告诉父容器不要拦截
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			// 保存手指按下时的X坐标
			mLastMotionX = ev.getX();
			mLastMotionY = ev.getY();
			// 告诉父容器不要拦截这个Event
			requestParentDisallowInterceptTouchEvent(true);
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * 处理ViewPager的父容器拦截TouchEvent，在滑动自身内的ImageView时，要将事件给它。
	 * 
	 * 根据手指滑动的方向，决定是否要将事件传递给自身或者父容器
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 当是滑动事件时

		boolean result = true;
		// Until the decision is made, move events are consumed without scrolling the gallery.
		// Afterwards, and for all other actions, the Gallery handles them.
		if (event.getAction() == MotionEvent.ACTION_MOVE && mLastMotionX != -1) {
			float currentMotionX = event.getX();
			float currentMotionY = event.getY();
			float distenceX = currentMotionX - mLastMotionX;
			float distenceY = currentMotionY - mLastMotionY;
			float absDistenceX = Math.abs(distenceX);
			float absDistenceY = Math.abs(distenceY);

			// 当触屏距离大于系统滑动距离，才进入
			if (absDistenceX > mTouchSlop || absDistenceY > mTouchSlop) {
				if (absDistenceX != 0) {
					// dx 30 and dy 10 give atan(1/3), about 18.4 degrees, so the swipe counts as
					// horizontal.
					double angle = Math.toDegrees(Math.atan(absDistenceY / absDistenceX));
					// 如果滑动方向与水平方向角度大于45，说明是慢慢下滑的，则可以滚动listview；否则就是左右滑动的，不应该滚动listview
					if (angle <= 45) {

						int selectPos = getSelectedItemPosition();
						// Swiping right on the first item or left on the last lets ancestors take
						// the swipe; elsewhere the gallery keeps it.
						if (selectPos == 0 && distenceX > 0) {
							allowInterceptTouchEventBelowViewPager();
						} else if (selectPos == getCount() - 1 && distenceX < 0) {
							requestParentDisallowInterceptTouchEvent(false);
						} else {
							requestParentDisallowInterceptTouchEvent(true);
						}
					} else {

						requestParentDisallowInterceptTouchEvent(false);
					}
					// Cleared so the decision is made once per gesture.
					mLastMotionX = -1;
				} else {
					// Zero horizontal travel is a purely vertical move, so the parent may
					// intercept.
					requestParentDisallowInterceptTouchEvent(false);
					mLastMotionX = -1;
				}
			}
			result = true;
		} 

		else {
			result = super.onTouchEvent(event);
		}

		return result;
	}

	/**
	 * 获取我们用来拦截用户的触摸事件的ViewParent,并且告诉parent 是否允许拦截
	 * 
	 */
	private void requestParentDisallowInterceptTouchEvent(boolean disallowIntercept) {
		final ViewParent parent = getParent();
		if (parent != null)
			parent.requestDisallowInterceptTouchEvent(disallowIntercept);
	}

	/**
	 * 允许父View的父View在View的第一个Item位置时能拦截滑动事件，譬如主界面的ViewPager
	 */
	private void allowInterceptTouchEventBelowViewPager() {
		// Releases the direct parent, then walks up to the nearest MyViewPager. If that pager is
		// not on its first item, its own parent is asked not to intercept. The walk stops at the
		// first MyViewPager or at the root.
		requestParentDisallowInterceptTouchEvent(false);
		ViewParent parentView = this;
		for (;;) {
			parentView = parentView.getParent();
			if (parentView == null) {
				break;
			} else if (parentView instanceof MyViewPager) {
				MyViewPager parent = (MyViewPager) parentView;
				if (parent.getCurrentItem() > 0) {
					ViewParent pparent = parent.getParent();
					if (pparent != null)
						pparent.requestDisallowInterceptTouchEvent(true);
				}
				return;
			}
		}
	}

}
