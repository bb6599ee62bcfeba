/*
 * Wraps one inflated child with a pull-down indicator above it and a pull-up indicator below it.
 * Touch handling first decides a pull direction, allowed only when the content is at that edge and
 * a listener is set. From then on the indicator's height is half the finger's travel. On release
 * past 50 dp the listener is called, and mRefreshing turns off all touch handling here until the
 * matching complete method runs.
 */
package com.dalrolor.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 包住一个列表（或 ScrollView）的下拉刷新、上拉加载布局：内容在顶部时下拉、在底部时上拉，
 * 拉过一定高度松手即回调 OnHeaderRefreshListener / OnFooterRefreshListener，
 * 完成后调用 onHeaderRefreshComplete / onFooterRefreshComplete 收起。
 */
public class HehuaPullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(HehuaPullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(HehuaPullToRefreshView view);
	}

	/** 下拉或上拉时出现的一行字，高度随手指变化 */
	private static final class Indicator extends TextView {
		/**
		 * The height the indicator reports to layout; text beyond it is clipped, and 0 hides the
		 * indicator.
		 */
		private int mShownHeight;

		Indicator(Context context) {
			super(context);
			setGravity(Gravity.CENTER);
			setTextColor(Color.GRAY);
			setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		}

		void setShownHeight(int height) {
			if (height != mShownHeight) {
				// Negative heights become 0, and layout is requested only when the value changes.
				mShownHeight = Math.max(0, height);
				requestLayout();
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Width follows the parent's spec, but the height is forced to mShownHeight whatever
			// the text needs.
			setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), mShownHeight);
		}
	}

	private static final int PULL_NONE = 0, PULL_DOWN = 1, PULL_UP = 2;

	private final Indicator mHeader;
	private final Indicator mFooter;
	/**
	 * At density 2.0 this is 100 px. Since the indicator shows half the finger's travel, the
	 * finger must move twice this far.
	 */
	private final int mRefreshHeight;
	private final int mTouchSlop;
	private View mContent;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;
	private int mPull = PULL_NONE;
	/**
	 * True from a release past the threshold until a complete method runs. Meanwhile both touch
	 * handlers return false, so touches reach the content.
	 */
	private boolean mRefreshing;
	/**
	 * mStartY is where the drag passed the touch slop. Indicator height is measured from there,
	 * not from the down point.
	 */
	private float mDownX, mDownY, mStartY;

	public HehuaPullToRefreshView(Context context) {
		this(context, null);
	}

	public HehuaPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mRefreshHeight = (int) (50 * getResources().getDisplayMetrics().density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeader = new Indicator(context);
		mFooter = new Indicator(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Only the first child counts as content. Height 0 with weight 1 makes it fill whatever
		// space the indicators leave. onFinishInflate runs only after XML inflation, so this setup
		// happens only for inflated layouts.
		mContent = getChildCount() > 0 ? getChildAt(0) : null;
		if (mContent != null) {
			mContent.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		}
		// Index 0 puts the header above the content; the footer is appended after it.
		addView(mHeader, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	public void onHeaderRefreshComplete() {
		// Either complete method clears mRefreshing but collapses only its own indicator.
		mRefreshing = false;
		mHeader.setShownHeight(0);
	}

	public void onFooterRefreshComplete() {
		mRefreshing = false;
		mFooter.setShownHeight(0);
	}

	private boolean contentAtTop() {
		if (mContent instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) mContent;
			View first = list.getChildAt(0);
			// An AdapterView with no children counts as at top. Otherwise its first row must be
			// position 0 and sit no higher than the top padding.
			return first == null || (list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop());
		}
		return mContent == null || mContent.getScrollY() <= 0;
	}

	private boolean contentAtBottom() {
		if (mContent instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) mContent;
			int count = list.getChildCount();
			if (count == 0) {
				return true;
			}
			View last = list.getChildAt(count - 1);
			// The last adapter position must be on screen, with its bottom inside the bottom
			// padding.
			return list.getLastVisiblePosition() == list.getCount() - 1
					&& last.getBottom() <= list.getHeight() - list.getPaddingBottom();
		}
		if (mContent instanceof ScrollView) {
			ScrollView scroll = (ScrollView) mContent;
			View child = scroll.getChildAt(0);
			// Any content that is neither a list nor a ScrollView always counts as at the bottom.
			return child == null || child.getHeight() <= scroll.getScrollY() + scroll.getHeight();
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mRefreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mPull = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			detectPull(ev);
			break;
		}
		// Once a direction is set, the rest of the gesture is taken from the content, which
		// receives ACTION_CANCEL.
		return mPull != PULL_NONE;
	}

	/** 竖向拖过 touchSlop 时，看内容是否在顶部（下拉）或底部（上拉） */
	private void detectPull(MotionEvent ev) {
		float dy = ev.getY() - mDownY;
		// A direction is chosen only for a move beyond the slop that is more vertical than
		// horizontal. Until one is chosen, each qualifying move resets mStartY, so the indicator
		// grows from where the pull really began.
		if (mPull == PULL_NONE && Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(ev.getX() - mDownX)) {
			if (dy > 0 && mOnHeaderRefreshListener != null && contentAtTop()) {
				mPull = PULL_DOWN;
			} else if (dy < 0 && mOnFooterRefreshListener != null && contentAtBottom()) {
				mPull = PULL_UP;
			}
			mStartY = ev.getY();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mRefreshing) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// 内容没接住按下（如内容为空）时，由这里接着判断下拉、上拉
			mDownX = ev.getX();
			mDownY = ev.getY();
			mPull = PULL_NONE;
			// Claims the gesture only when a listener exists, so an empty or untouched content
			// area can still start a pull.
			return mOnHeaderRefreshListener != null || mOnFooterRefreshListener != null;
		}
		if (mPull == PULL_NONE) {
			if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
				detectPull(ev);
			}
			return true;
		}
		Indicator indicator = mPull == PULL_DOWN ? mHeader : mFooter;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			float distance = ev.getY() - mStartY;
			// Half the travel in the pull direction; moving back past mStartY gives 0. At density
			// 2.0, pulling down 240 px shows 120 px, which passes the 100 px threshold and
			// switches the text to release.
			int height = (mPull == PULL_DOWN) == (distance > 0) ? (int) (Math.abs(distance) / 2) : 0;
			indicator.setShownHeight(height);
			if (mPull == PULL_DOWN) {
				indicator.setText(height >= mRefreshHeight ? "松开刷新" : "下拉刷新");
			} else {
				indicator.setText(height >= mRefreshHeight ? "松开加载" : "上拉加载更多");
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// mPull is cleared before the callback, so a listener that calls a complete method
			// right away leaves no pull pending.
			int pull = mPull;
			mPull = PULL_NONE;
			// A cancel is handled like a release, so a cancelled pull that was past the threshold
			// still starts a refresh.
			if (indicator.mShownHeight >= mRefreshHeight) {
				mRefreshing = true;
				// While refreshing, the indicator is held at exactly the threshold height until a
				// complete method collapses it.
				indicator.setShownHeight(mRefreshHeight);
				if (pull == PULL_DOWN) {
					indicator.setText("正在刷新...");
					mOnHeaderRefreshListener.onHeaderRefresh(this);
				} else {
					indicator.setText("正在加载...");
					mOnFooterRefreshListener.onFooterRefresh(this);
				}
			} else {
				indicator.setShownHeight(0);
			}
			return true;
		}
		return true;
	}
}
