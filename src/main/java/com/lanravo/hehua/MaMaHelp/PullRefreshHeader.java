/*
 * A TextView that the list adds as its first, non-selectable header row, with a height driven by
 * touch. The owning list passes each event to onTouch and acts on the returned PASS, CONSUMED or
 * CANCEL_LIST code. A pull starts only on a downward drag past the touch slop while the list is at
 * its top, and the header then shows half of the finger's travel. Released at or beyond
 * mRefreshHeight, it locks open, runs the refresh callback and passes every touch through until
 * complete() collapses it; a shorter pull collapses at once.
 */
package com.lanravo.hehua.MaMaHelp;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新的头部：列表第0行，高度跟随手指。松手时超过 mRefreshHeight 就停在“正在刷新...”，
 * 并运行列表的刷新；其余情况收回。PullToRefreshListView 与 PullToRefreshSwipeListView 共用。
 */
final class PullRefreshHeader extends TextView {

	/** onTouch 的结果：交给列表自己处理 */
	static final int PASS = 0;
	/** 头部用掉了这次事件 */
	static final int CONSUMED = 1;
	/** 头部开始或结束一次下拉：列表须取消它自己的手势（按下态、长按） */
	static final int CANCEL_LIST = 2;

	private final ListView mList;
	private final int mRefreshHeight;
	private int mShownHeight;
	private boolean mRefreshing;
	/**
	 * Y at which the pull began; a negative value means no pull is in progress for this gesture.
	 */
	private float mStartY = -1;
	private float mDownX, mDownY;
	private final int mTouchSlop;
	private Runnable mOnRefresh;

	String downStr = "下拉刷新";
	String releaseStr = "松开刷新";

	PullRefreshHeader(ListView list) {
		super(list.getContext());
		mList = list;
		float density = getResources().getDisplayMetrics().density;
		// 50 dp in pixels, e.g. 150 px at density 3.0. It is both the release threshold and the
		// open height while refreshing.
		mRefreshHeight = (int) (50 * density);
		mTouchSlop = ViewConfiguration.get(list.getContext()).getScaledTouchSlop();
		setGravity(Gravity.CENTER);
		setTextColor(Color.GRAY);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		list.addHeaderView(this, null, false);
	}

	void setOnRefresh(Runnable onRefresh) {
		mOnRefresh = onRefresh;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height comes only from mShownHeight, so at 0 the header row takes no space; width
		// follows the parent spec.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), mShownHeight);
	}

	private void setShownHeight(int height) {
		if (height != mShownHeight) {
			mShownHeight = height;
			requestLayout();
		}
	}

	private boolean atTop() {
		if (mList.getFirstVisiblePosition() != 0) {
			return false;
		}
		// The list is at its top when the first child has not scrolled above the list's top
		// padding; an empty list counts as at top.
		return mList.getChildCount() == 0 || mList.getChildAt(0).getTop() >= mList.getPaddingTop();
	}

	int onTouch(MotionEvent ev) {
		if (mRefreshing) {
			return PASS;
		}
		float y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mStartY = -1;
			mDownX = ev.getX();
			mDownY = y;
			return PASS;
		case MotionEvent.ACTION_MOVE:
			if (mStartY < 0) {
				float dy = y - mDownY;
				// A pull starts only on a mostly vertical downward move beyond the slop. With slop
				// 24, dy 30 and dx 10 starts one; dy 30 and dx 40 does not.
				if (dy > mTouchSlop && dy > Math.abs(ev.getX() - mDownX) && atTop()) {
					mStartY = y;
					return CANCEL_LIST;
				}
				return PASS;
			}
			// Halved so the header grows at half the finger's speed: 200 px of travel gives a 100
			// px header.
			int height = (int) ((y - mStartY) / 2);
			if (height <= 0) {
				// 推回起点以上：收起，这次手势不再下拉
				setShownHeight(0);
				return CONSUMED;
			}
			setShownHeight(height);
			setText(height >= mRefreshHeight ? releaseStr : downStr);
			return CONSUMED;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mStartY < 0) {
				return PASS;
			}
			mStartY = -1;
			// The choice uses the last height reached during the move, not the Y of the up event.
			if (mShownHeight >= mRefreshHeight) {
				mRefreshing = true;
				setShownHeight(mRefreshHeight);
				setText("正在刷新...");
				if (mOnRefresh != null) {
					mOnRefresh.run();
				}
			} else {
				setShownHeight(0);
			}
			// Returned even when collapsing, so the owning list ends its gesture with a cancel.
			return CANCEL_LIST;
		}
		return PASS;
	}

	/**
	 * The owner calls this after the refresh finishes; it re-enables pulls and collapses the
	 * header.
	 */
	void complete() {
		mRefreshing = false;
		setShownHeight(0);
	}
}
