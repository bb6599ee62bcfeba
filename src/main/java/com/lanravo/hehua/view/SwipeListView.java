/*
 * A ListView whose rows can be dragged left by their front child to show what lies behind.
 * onInterceptTouchEvent records the touched row on down and claims the gesture once horizontal
 * movement passes touch slop. onTouchEvent then moves the front view and, on release, opens,
 * closes or dismisses the row. mOpenFront tracks the one open row; a down elsewhere closes it and
 * swallows that whole gesture. The recycler listener resets recycled rows so a reused view never
 * shows as open.
 */
package com.lanravo.hehua.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.dalrolor.R;

/**
 * 可左滑的列表：每行的前景视图（R.id.front）向左拖开后露出背后的按钮（R.id.back）。
 * 拖过一半就打开，否则弹回；同时只开一行，点在别处即收起。
 */
public class SwipeListView extends ListView {

	/** 不能滑动 */
	private static final int SWIPE_MODE_NONE = 0;
	/** 左滑的动作：露出背后按钮 */
	private static final int SWIPE_ACTION_REVEAL = 0;

	private BaseSwipeListViewListener mListener;
	/**
	 * Any value other than 0 enables left swiping.
	 */
	private int mSwipeMode = 3;
	private int mSwipeActionLeft = SWIPE_ACTION_REVEAL;
	private int mOffsetLeft;
	private long mAnimationTime;
	private boolean mOpenOnLongPress;

	private final int mTouchSlop;
	private float mDownX, mDownY;
	private int mDownPosition = INVALID_POSITION;
	private View mDownFront;
	private float mDownTranslation;
	private boolean mSwiping;
	private boolean mClosingGesture;
	/**
	 * At most one front view is open; this is cleared whenever that view is closed, dismissed or
	 * recycled.
	 */
	private View mOpenFront;

	/**
	 * Runs after the long-press timeout unless movement past slop, an up or a cancel removes it
	 * first.
	 */
	private final Runnable mLongPress = new Runnable() {
		@Override
		public void run() {
			if (mDownFront != null && !mSwiping) {
				open(mDownFront);
			}
		}
	};

	private final View.OnClickListener mFrontClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The position comes from the last down, because this listener is attached to the
			// front view at each down.
			if (mListener != null && mDownPosition != INVALID_POSITION) {
				mListener.onClickFrontView(mDownPosition);
			}
		}
	};

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mAnimationTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
		setRecyclerListener(new RecyclerListener() {
			@Override
			public void onMovedToScrapHeap(View view) {
				View front = view.findViewById(R.id.front);
				if (front != null) {
					// The running animation is cancelled first; otherwise it would keep moving the
					// recycled view after the reset.
					front.animate().cancel();
					front.setTranslationX(0);
					if (front == mOpenFront) {
						mOpenFront = null;
					}
				}
			}
		});
	}

	public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
		mListener = listener;
	}

	/** 0 不能滑动；其他值（调用方用 3）向左滑 */
	public void setSwipeMode(int swipeMode) {
		mSwipeMode = swipeMode;
	}

	/** 0 露出背后按钮；1 滑出即移除该行 */
	public void setSwipeActionLeft(int swipeActionLeft) {
		mSwipeActionLeft = swipeActionLeft;
	}

	/** 打开后前景视图左边仍留在屏幕上的宽度（像素） */
	public void setOffsetLeft(int offsetLeft) {
		mOffsetLeft = offsetLeft;
	}

	/** 动画时长（毫秒），0 用系统短动画时长 */
	public void setAnimationTime(int animationTime) {
		// Zero or a negative value falls back to the system short animation time.
		mAnimationTime = animationTime > 0 ? animationTime
				: getResources().getInteger(android.R.integer.config_shortAnimTime);
	}

	public void setSwipeOpenOnLongPress(boolean openOnLongPress) {
		mOpenOnLongPress = openOnLongPress;
	}

	/** 收起该位置的行 */
	public void closeAnimate(int position) {
		View front = frontAt(position);
		if (front != null) {
			close(front);
		}
	}

	/** 移除该位置的行：先收起，再通知 onDismiss（数据由调用方删） */
	public void dismiss(int position) {
		// The front view snaps back without animation, then onDismiss gets the position; a row off
		// screen only triggers the callback.
		View front = frontAt(position);
		if (front != null) {
			front.animate().cancel();
			front.setTranslationX(0);
			if (front == mOpenFront) {
				mOpenFront = null;
			}
		}
		if (mListener != null) {
			mListener.onDismiss(new int[] { position });
		}
	}

	private View frontAt(int position) {
		// Children are indexed from the first visible position, so an off-screen position gives
		// null.
		View row = getChildAt(position - getFirstVisiblePosition());
		return row == null ? null : row.findViewById(R.id.front);
	}

	private float openDistance(View front) {
		// Example: width 720, offsetLeft 200 gives 520, so an open row sits at translation -520;
		// the result is never negative.
		return Math.max(0, front.getWidth() - mOffsetLeft);
	}

	private void open(View front) {
		// Closing the other row first keeps only one open.
		if (mOpenFront != null && mOpenFront != front) {
			close(mOpenFront);
		}
		front.animate().translationX(-openDistance(front)).setDuration(mAnimationTime);
		mOpenFront = front;
	}

	private void close(View front) {
		front.animate().translationX(0).setDuration(mAnimationTime);
		if (front == mOpenFront) {
			mOpenFront = null;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mSwipeMode == SWIPE_MODE_NONE) {
			return super.onInterceptTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiping = false;
			mClosingGesture = false;
			mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
			View row = mDownPosition == INVALID_POSITION ? null
					: getChildAt(mDownPosition - getFirstVisiblePosition());
			mDownFront = row == null ? null : row.findViewById(R.id.front);
			// A down on another row or on empty space closes the open row.
			if (mOpenFront != null && mOpenFront != mDownFront) {
				// 点在别的行上：先收起已打开的行，这次手势不再往下传
				close(mOpenFront);
				mDownFront = null;
				mClosingGesture = true;
				// Claiming the gesture here sends the rest of it to onTouchEvent, where
				// mClosingGesture swallows it until up or cancel.
				return true;
			}
			if (mDownFront != null) {
				// Attached at every down, so a tap on the front view reports the current position.
				mDownFront.setOnClickListener(mFrontClick);
				mDownTranslation = mDownFront.getTranslationX();
				if (mOpenOnLongPress) {
					postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - mDownX);
			float dy = Math.abs(ev.getY() - mDownY);
			if (dx > mTouchSlop || dy > mTouchSlop) {
				removeCallbacks(mLongPress);
			}
			// Only a mainly horizontal move on a row starts a swipe; vertical moves are left to
			// list scrolling.
			if (mDownFront != null && dx > mTouchSlop && dx > dy) {
				mSwiping = true;
				// Stops ancestors such as a pager from taking the drag.
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(mLongPress);
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Eats all events of the closing gesture, including the final up, so nothing reaches the
		// list.
		if (mClosingGesture) {
			int action = ev.getActionMasked();
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				mClosingGesture = false;
			}
			return true;
		}
		if (!mSwiping || mDownFront == null) {
			return super.onTouchEvent(ev);
		}
		float distance = openDistance(mDownFront);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// Measured from the translation at down, so dragging an already open row continues
			// from its open spot; reveal mode stops at -distance, and x is never allowed right of
			// 0.
			float x = mDownTranslation + ev.getX() - mDownX;
			if (mSwipeActionLeft == SWIPE_ACTION_REVEAL) {
				x = Math.max(-distance, x);
			}
			mDownFront.setTranslationX(Math.min(0, x));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mSwiping = false;
			float t = mDownFront.getTranslationX();
			if (mSwipeActionLeft != SWIPE_ACTION_REVEAL) {
				// Example: width 720: a release past -360 dismisses the row, anything less slides
				// it back.
				if (-t > mDownFront.getWidth() / 2) {
					dismiss(mDownPosition);
				} else {
					close(mDownFront);
				}
			} else if (-t > distance / 2) {
				// Example: an open distance of 520 opens the row when it is released past -260.
				open(mDownFront);
			} else {
				close(mDownFront);
			}
			return true;
		}
		return true;
	}
}
