/*
 * Adds the shared PullRefreshHeader to a SwipeListView. dispatchTouchEvent lets the header see
 * each event first and passes on to SwipeListView only the events the header does not claim, plus
 * a synthetic cancel when a pull starts or ends. The header's refresh callback forwards to the
 * OnRefreshListener, and onRefreshComplete collapses the header.
 */
package com.lanravo.hehua.MaMaHelp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lanravo.hehua.view.SwipeListView;

/**
 * 可左滑的下拉刷新列表：SwipeListView 加上第0行的下拉头部，松手后回调 OnRefreshListener.onRefresh，
 * 完成后调用 onRefreshComplete 收回。
 */
public class PullToRefreshSwipeListView extends SwipeListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private final PullRefreshHeader mHeader;
	private OnRefreshListener mOnRefreshListener;

	public PullToRefreshSwipeListView(Context context) {
		this(context, null);
	}

	public PullToRefreshSwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeader = new PullRefreshHeader(this);
		mHeader.setOnRefresh(new Runnable() {
			@Override
			public void run() {
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onRefresh();
				}
			}
		});
	}

	public void setonRefreshListener(OnRefreshListener onRefreshListener) {
		mOnRefreshListener = onRefreshListener;
	}

	public void onRefreshComplete() {
		mHeader.complete();
	}

	public void setDownStr(String downStr) {
		mHeader.downStr = downStr;
	}

	public void setReleaseStr(String releaseStr) {
		mHeader.releaseStr = releaseStr;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int result = mHeader.onTouch(ev);
		if (result == PullRefreshHeader.PASS) {
			return super.dispatchTouchEvent(ev);
		}
		if (result == PullRefreshHeader.CANCEL_LIST) {
			// The cancel copy ends whatever gesture SwipeListView had started. It comes from a
			// pool through obtain, so it is recycled after use.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(cancel);
			cancel.recycle();
		}
		// Claimed events never reach SwipeListView's own handling.
		return true;
	}
}
