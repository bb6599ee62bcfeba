/*
 * Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library), which no registry serves as a jar:
 * small working replacement written from its callers. The base: a vertical layout around the refreshable
 * view with a pull indicator at its start and one at its end; a pull past the indicator's height and release
 * starts a refresh, onRefreshComplete() ends it.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean canPullStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean canPullEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public static enum AnimationStyle {
		ROTATE
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	/** A pull indicator: a line of text whose height is set while pulling. */
	static final class Indicator extends TextView {
		private int mShownHeight;

		Indicator(Context context) {
			super(context);
			setGravity(Gravity.CENTER);
			setTextColor(Color.GRAY);
			setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		}

		void setShownHeight(int height) {
			if (height != mShownHeight) {
				mShownHeight = height;
				requestLayout();
			}
		}

		int getShownHeight() {
			return mShownHeight;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), mShownHeight);
		}
	}

	private static final int EDGE_NONE = 0, EDGE_START = 1, EDGE_END = 2;

	private final T mRefreshableView;
	private final Indicator mStartIndicator;
	private final Indicator mEndIndicator;
	private final int mRefreshHeight;
	private final int mTouchSlop;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private boolean mRefreshing;
	private int mDragEdge = EDGE_NONE;
	private float mDownX, mDownY, mStartY;

	public PullToRefreshBase(Context context) {
		this(context, (AttributeSet) null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mRefreshHeight = (int) (50 * getResources().getDisplayMetrics().density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshableView = createRefreshableView(context, attrs);
		mStartIndicator = new Indicator(context);
		mEndIndicator = new Indicator(context);
		addStartIndicator(mStartIndicator);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mEndIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public PullToRefreshBase(Context context, Mode mode) {
		this(context, (AttributeSet) null);
		mMode = mode;
	}

	public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
		this(context, mode);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the view shows its very start, so that a pull down may begin. */
	protected abstract boolean isReadyForPullStart();

	/** Whether the view shows its very end, so that a pull up may begin. */
	protected abstract boolean isReadyForPullEnd();

	/** Puts the start indicator in place; by default above the refreshable view. */
	protected void addStartIndicator(View indicator) {
		addView(indicator, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	/**
	 * This replacement starts a refresh only from a pull by the finger, never from an over-scroll, so
	 * there is nothing for this switch to change.
	 */
	public void setPullToRefreshOverScrollEnabled(boolean enabled) {
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mStartIndicator.setShownHeight(0);
		mEndIndicator.setShownHeight(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragEdge = EDGE_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDragEdge == EDGE_NONE) {
				float dy = ev.getY() - mDownY;
				if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(ev.getX() - mDownX)) {
					if (dy > 0 && mMode.canPullStart() && isReadyForPullStart()) {
						mDragEdge = EDGE_START;
					} else if (dy < 0 && mMode.canPullEnd() && isReadyForPullEnd()) {
						mDragEdge = EDGE_END;
					}
					mStartY = ev.getY();
				}
			}
			break;
		}
		return mDragEdge != EDGE_NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDragEdge == EDGE_NONE) {
			return false;
		}
		Indicator indicator = mDragEdge == EDGE_START ? mStartIndicator : mEndIndicator;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			float distance = ev.getY() - mStartY;
			int height = (int) (Math.abs(distance) / 2);
			if ((mDragEdge == EDGE_START) != (distance > 0)) {
				height = 0;
			}
			indicator.setShownHeight(height);
			if (mDragEdge == EDGE_START) {
				indicator.setText(height >= mRefreshHeight ? "松开刷新" : "下拉刷新");
			} else {
				indicator.setText(height >= mRefreshHeight ? "松开加载" : "上拉加载更多");
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int edge = mDragEdge;
			mDragEdge = EDGE_NONE;
			if (indicator.getShownHeight() >= mRefreshHeight) {
				mRefreshing = true;
				indicator.setShownHeight(mRefreshHeight);
				indicator.setText(edge == EDGE_START ? "正在刷新..." : "正在加载...");
				callRefresh(edge);
			} else {
				indicator.setShownHeight(0);
			}
			return true;
		}
		return true;
	}

	private void callRefresh(int edge) {
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (edge == EDGE_START) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}
}
