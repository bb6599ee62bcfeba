/*
 * Lays out a child view for every adapter item in a single row, with no recycling. setAdapter and
 * data changes call rebuild, which replaces all children, and onLayout records the total content
 * width. maxScroll is derived from that width and bounds every scrollTo. Touches go through
 * onInterceptTouchEvent, which detects a horizontal drag, to onTouchEvent, which drags, starts
 * flings that computeScroll advances frame by frame, or turns a plain tap into performItemClick.
 */
package com.dalrolor.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

import java.util.ArrayList;

/**
 * 横向列表：适配器的条目从左到右排成一行，左右拖动、惯性滑动，点击条目回调 OnItemClickListener。
 * 条目不回收，适合条目不多的横排（专题、推荐）。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * Mirrors the children in adapter order; rebuild offers these old views back to the adapter as
	 * convertView.
	 */
	private final ArrayList<View> mItems = new ArrayList<View>();
	/**
	 * Set only in onLayout, so maxScroll is 0 before the first layout and no scrolling happens
	 * until then.
	 */
	private int mContentWidth;
	private final OverScroller mScroller;
	private VelocityTracker mVelocityTracker;
	private final int mTouchSlop, mMinFling, mMaxFling;
	private float mDownX, mDownY, mLastX;
	/**
	 * True while the finger is scrolling the row. A touch that stops a running fling also sets it,
	 * so that touch is not taken as a tap.
	 */
	private boolean mDragging;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuild();
		}

		@Override
		public void onInvalidated() {
			rebuild();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewConfiguration config = ViewConfiguration.get(context);
		mTouchSlop = config.getScaledTouchSlop();
		mMinFling = config.getScaledMinimumFlingVelocity();
		mMaxFling = config.getScaledMaximumFlingVelocity();
		mScroller = new OverScroller(context);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		// Clearing the list first means views made by the previous adapter are never passed to the
		// new one as convertView.
		mItems.clear();
		scrollTo(0, 0);
		rebuild();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
		// Child index equals adapter position, because rebuild adds one child per item in order.
		if (position >= 0 && position < getChildCount()) {
			scrollTo(Math.min(maxScroll(), getChildAt(position).getLeft()), 0);
		}
	}

	private void rebuild() {
		ArrayList<View> old = new ArrayList<View>(mItems);
		mItems.clear();
		removeAllViewsInLayout();
		for (int i = 0; mAdapter != null && i < mAdapter.getCount(); i++) {
			// Old views are reused by index only when the adapter has one view type. With several
			// types, the view at the same index may be of another kind.
			View item = mAdapter.getView(i, i < old.size() && mAdapter.getViewTypeCount() == 1 ? old.get(i) : null, this);
			LayoutParams lp = item.getLayoutParams();
			if (lp == null) {
				lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			}
			// Adding without a layout request per child leaves a single requestLayout after the
			// loop.
			addViewInLayout(item, -1, lp, true);
			mItems.add(item);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int innerHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			// A fixed width is measured exactly. Wrap-content and match-parent widths are
			// unbounded, so each child takes its natural width.
			int widthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int heightSpec;
			if (lp.height >= 0) {
				heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
			} else if (heightMode == MeasureSpec.UNSPECIFIED) {
				heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			} else {
				// Match-parent children get exactly the inner height only when this view's height
				// is exact. Other cases are capped at the inner height.
				heightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, innerHeight),
						lp.height == LayoutParams.MATCH_PARENT && heightMode == MeasureSpec.EXACTLY
								? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
			}
			child.measure(widthSpec, heightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// Without an exact height, the view takes its tallest child plus padding, resolved against
		// the parent's limit.
		int height = heightMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec)
				: resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int x = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Children sit side by side from the left padding; GONE children take no space.
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// Example: 10 px padding on each side and three 100 px children give 330 px of content. In
		// a 200 px wide view, maxScroll is 130.
		mContentWidth = x + getPaddingRight();
		// Pulls the scroll back in when the content has shrunk, for example after the data
		// changed.
		if (getScrollX() > maxScroll()) {
			scrollTo(maxScroll(), 0);
		}
	}

	private int maxScroll() {
		return Math.max(0, mContentWidth - getWidth());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			// A down during a fling stops it, and the view intercepts at once so the children
			// never see that touch as a tap.
			mDragging = !mScroller.isFinished();
			mScroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - mDownX);
			// A drag starts only past the slop and when more horizontal than vertical. The parent
			// is then asked not to intercept, so an enclosing vertical scroller keeps out.
			if (!mDragging && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
				mDragging = true;
				mLastX = ev.getX();
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			// Keeps the flag if interception already set it, and also sets it when this down stops
			// a fling.
			mDragging = mDragging || !mScroller.isFinished();
			mScroller.forceFinished(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - mDownX);
			if (!mDragging && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
				mDragging = true;
				mLastX = ev.getX();
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (mDragging) {
				// Scrolling runs opposite to the finger and is clamped: moving the finger 30 px
				// right lowers scrollX by 30, but never below 0.
				int delta = (int) (ev.getX() - mLastX);
				mLastX = ev.getX();
				scrollTo(Math.max(0, Math.min(maxScroll(), getScrollX() - delta)), 0);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				// Velocity in pixels per second, capped at the system maximum fling speed.
				mVelocityTracker.computeCurrentVelocity(1000, mMaxFling);
				int velocity = (int) mVelocityTracker.getXVelocity();
				if (Math.abs(velocity) > mMinFling && maxScroll() > 0) {
					// The velocity is negated because scrollX grows when the finger moves left.
					// Invalidating starts the computeScroll loop.
					mScroller.fling(getScrollX(), 0, -velocity, 0, 0, maxScroll(), 0, 0);
					postInvalidateOnAnimation();
				}
			} else {
				// A release without dragging is a tap.
				clickAt(ev.getX(), ev.getY());
			}
			// The tracker is recycled here, and the next touch event obtains a new one.
			endTouch();
			return true;
		case MotionEvent.ACTION_CANCEL:
			endTouch();
			return true;
		}
		return true;
	}

	private void endTouch() {
		mDragging = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	private void clickAt(float x, float y) {
		// Children are laid out in unscrolled coordinates, so the scroll offset is added to the
		// touch point first.
		int cx = (int) x + getScrollX(), cy = (int) y + getScrollY();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == VISIBLE && cx >= child.getLeft() && cx < child.getRight()
					&& cy >= child.getTop() && cy < child.getBottom()) {
				// Child index i is used as the adapter position, which holds because rebuild adds
				// children in adapter order.
				performItemClick(child, i, mAdapter.getItemId(i));
				return;
			}
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// Runs during drawing; each step clamps the scroller's position and asks for another
			// frame until the fling ends.
			scrollTo(Math.max(0, Math.min(maxScroll(), mScroller.getCurrX())), 0);
			postInvalidateOnAnimation();
		}
	}
}
