/*
 * A Gallery that moves one item per fling and decides with its parents, including an ancestor
 * MyViewPager, who handles a touch. On down it asks the parent not to intercept. On the first move
 * past the touch slop it judges by angle whether the gesture is horizontal and whether the gallery
 * is at an end, and it hands the gesture to the parents where it cannot use it. Setting
 * mLastMotionX to -1 marks that this decision was made, so later moves go to the Gallery's own
 * handling.
 */
package com.lanravo.mallLib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.Gallery;

/**
 * 让每一个页面能正常的回解当前滑动事件，同时能让ViewPager正常回解滑动时间避免页面都无法滑动
 */

public class MyGallery extends Gallery {

	private int mTouchSlop;
	private float mLastMotionX, mLastMotionY;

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

	// 判断手指滑动的方向。
	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		// True when the second event is to the right of the first, that is, the finger moved
		// right, which selects the previous item.
		return e2.getX() > e1.getX();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		int kEvent;
		if (isScrollingLeft(e1, e2)) {
			// 切换到左边一项
			kEvent = KeyEvent.KEYCODE_DPAD_LEFT;
		} else {
			// 切换到右边一项
			kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		// Sends one key press instead of a fling, so a fling always advances exactly one item.
		onKeyDown(kEvent, null);
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		int action = ev.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				mLastMotionX = ev.getX();
				mLastMotionY = ev.getY();
				// Claims the gesture by default; onTouchEvent may release it once the direction is
				// known.
				requestParentDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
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

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_MOVE && mLastMotionX != -1f) {
			float posX = event.getX();
			float posY = event.getY();
			float diffX = posX - mLastMotionX;
			float diffY = posY - mLastMotionY;
			float absDiffX = Math.abs(diffX);
			float absDiffY = Math.abs(diffY);

			if (absDiffX > mTouchSlop || absDiffY > mTouchSlop) {
				if (absDiffX != 0) {
					// 利用反正切的方法计算出度数，用这个度数判断小于45度还是大于45
					double mt = Math.toDegrees(Math.atan(absDiffY / absDiffX));
					if (mt <= 45.0) {
						int selectedPos = getSelectedItemPosition();
						if (selectedPos == 0 && diffX > 0) {
							allowInterceptTouchEventBelowViewPager();
						} else if (selectedPos == getCount() - 1 && diffX < 0) {
							requestParentDisallowInterceptTouchEvent(false);
						} else {
							requestParentDisallowInterceptTouchEvent(true);
						}
					} else {
						requestParentDisallowInterceptTouchEvent(false);
					}

					mLastMotionX = -1;
				} else {
					// A purely vertical move goes to the parents.
					requestParentDisallowInterceptTouchEvent(false);
					mLastMotionX = -1;
				}
			}
		} else {
			return super.onTouchEvent(event);
		}

		return true;
	}

	private void requestParentDisallowInterceptTouchEvent(boolean disallowIntercept) {
		final ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(disallowIntercept);
		}
	}

	/**
	 * Walks up to the nearest MyViewPager. If that pager is not on its first page, the pager's own
	 * parent is told not to intercept, so the pager can take the swipe and change pages.
	 */
	private void allowInterceptTouchEventBelowViewPager() {
		requestParentDisallowInterceptTouchEvent(false);
		ViewParent parent = this;
		while (true) {
			parent = parent.getParent();

			if (parent == null) {
				break;
			}

			if (parent instanceof MyViewPager) {
				final MyViewPager pager = (MyViewPager) parent;
				if (pager.getCurrentItem() <= 0)
					break;

				final ViewParent pagerParent = pager.getParent();
				if (pagerParent != null) {
					pagerParent.requestDisallowInterceptTouchEvent(true);
				}
				break;
			}
		}
	}
}
