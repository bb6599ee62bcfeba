package com.dalrolor.view.waterfall.internal;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.OverScroller;

import java.util.ArrayList;

/**
 * 两列瀑布流列表：头部、尾部占满整行，适配器的条目依次放进当前较短的一列；整体上下滚动（拖动、惯性滑动）。
 * 位置从第一个头部算起：头部、条目、尾部。条目不回收，适合分页加载的列表。
 */
public abstract class PLA_AbsListView extends PLA_AdapterView<ListAdapter> {

	public interface OnScrollListener {
		int SCROLL_STATE_IDLE = 0;
		int SCROLL_STATE_TOUCH_SCROLL = 1;
		int SCROLL_STATE_FLING = 2;

		void onScrollStateChanged(PLA_AbsListView view, int scrollState);

		void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	private static final int COLUMNS = 2;

	private ListAdapter mAdapter;
	private final ArrayList<View> mHeaders = new ArrayList<View>();
	private final ArrayList<View> mFooters = new ArrayList<View>();
	private final ArrayList<View> mItems = new ArrayList<View>();
	private OnScrollListener mOnScrollListener;
	private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;
	private int mContentHeight;

	private final OverScroller mScroller;
	private VelocityTracker mVelocityTracker;
	private final int mTouchSlop, mMinFling, mMaxFling;
	private float mDownY, mLastY;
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

	public PLA_AbsListView(Context context) {
		this(context, null);
	}

	public PLA_AbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewConfiguration config = ViewConfiguration.get(context);
		mTouchSlop = config.getScaledTouchSlop();
		mMinFling = config.getScaledMinimumFlingVelocity();
		mMaxFling = config.getScaledMaximumFlingVelocity();
		mScroller = new OverScroller(context);
		setVerticalScrollBarEnabled(true);
		setWillNotDraw(false);
	}

	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		mItems.clear();
		rebuild();
	}

	public void addHeaderView(View view) {
		mHeaders.add(view);
		rebuild();
	}

	public void addFooterView(View view) {
		mFooters.add(view);
		rebuild();
	}

	public boolean removeFooterView(View view) {
		boolean removed = mFooters.remove(view);
		if (removed) {
			rebuild();
		}
		return removed;
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
		reportScroll();
	}

	/** 头部 + 条目 + 尾部 的总数 */
	public int getCount() {
		return getChildCount();
	}

	public int getFirstVisiblePosition() {
		int top = getScrollY();
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).getBottom() > top) {
				return i;
			}
		}
		return Math.max(0, getChildCount() - 1);
	}

	public int getLastVisiblePosition() {
		int bottom = getScrollY() + getHeight();
		int last = -1;
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).getTop() < bottom && getChildAt(i).getBottom() > getScrollY()) {
				last = i;
			}
		}
		return last;
	}

	/** 滚到该位置的行顶部（列表能滚到的范围内） */
	public void smoothScrollToPosition(int position) {
		if (position < 0 || position >= getChildCount()) {
			return;
		}
		int target = Math.max(0, Math.min(maxScroll(), getChildAt(position).getTop()));
		mScroller.forceFinished(true);
		mScroller.startScroll(0, getScrollY(), 0, target - getScrollY());
		setScrollState(OnScrollListener.SCROLL_STATE_FLING);
		postInvalidateOnAnimation();
	}

	private void rebuild() {
		SparseArray<View> old = new SparseArray<View>();
		for (int i = 0; i < mItems.size(); i++) {
			old.put(i, mItems.get(i));
		}
		mItems.clear();
		removeAllViewsInLayout();
		for (View header : mHeaders) {
			addChild(header);
		}
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				View item = mAdapter.getView(i, mAdapter.getViewTypeCount() > 1 ? null : old.get(i), this);
				mItems.add(item);
				addChild(item);
			}
		}
		for (View footer : mFooters) {
			addChild(footer);
		}
		requestLayout();
		invalidate();
	}

	private void addChild(View child) {
		if (child.getParent() instanceof android.view.ViewGroup && child.getParent() != this) {
			((android.view.ViewGroup) child.getParent()).removeView(child);
		}
		LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
		addViewInLayout(child, -1, lp, true);
	}

	private int columnWidth() {
		return (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / COLUMNS;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, 0);
		int full = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
		int column = MeasureSpec.makeMeasureSpec(columnWidth(), MeasureSpec.EXACTLY);
		int heads = mHeaders.size(), items = mItems.size();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			boolean isItem = i >= heads && i < heads + items;
			LayoutParams lp = child.getLayoutParams();
			int heightSpec = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(isItem ? column : full, heightSpec);
		}
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
				? layoutChildren(false) + getPaddingTop() + getPaddingBottom()
				: MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		mContentHeight = layoutChildren(true);
		if (getScrollY() > maxScroll()) {
			scrollTo(0, maxScroll());
		}
		reportScroll();
	}

	/** 排好（或只算出）各行的位置，返回内容高度 */
	private int layoutChildren(boolean place) {
		int heads = mHeaders.size(), items = mItems.size();
		int left = getPaddingLeft(), y = getPaddingTop();
		int columnWidth = columnWidth();
		int[] columnBottom = new int[COLUMNS];
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int h = child.getVisibility() == GONE ? 0 : child.getMeasuredHeight();
			if (i >= heads && i < heads + items) {
				if (i == heads) {
					for (int c = 0; c < COLUMNS; c++) {
						columnBottom[c] = y;
					}
				}
				int c = 0;
				for (int k = 1; k < COLUMNS; k++) {
					if (columnBottom[k] < columnBottom[c]) {
						c = k;
					}
				}
				int x = left + c * columnWidth;
				if (place) {
					child.layout(x, columnBottom[c], x + child.getMeasuredWidth(), columnBottom[c] + h);
				}
				columnBottom[c] += h;
				if (i == heads + items - 1) {
					for (int k = 0; k < COLUMNS; k++) {
						y = Math.max(y, columnBottom[k]);
					}
				}
			} else {
				if (place) {
					child.layout(left, y, left + child.getMeasuredWidth(), y + h);
				}
				y += h;
			}
		}
		return y + getPaddingBottom();
	}

	private int maxScroll() {
		return Math.max(0, mContentHeight - getHeight());
	}

	@Override
	protected int computeVerticalScrollRange() {
		return Math.max(mContentHeight, getHeight());
	}

	@Override
	protected int computeVerticalScrollOffset() {
		return getScrollY();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		reportScroll();
	}

	private void reportScroll() {
		if (mOnScrollListener != null) {
			int first = getFirstVisiblePosition();
			int last = getLastVisiblePosition();
			mOnScrollListener.onScroll(this, first, last < first ? 0 : last - first + 1, getCount());
		}
	}

	private void setScrollState(int state) {
		if (state != mScrollState) {
			mScrollState = state;
			if (mOnScrollListener != null) {
				mOnScrollListener.onScrollStateChanged(this, state);
			}
		}
	}

	/**
	 * 在顶部继续往下拖（deltaY &gt; 0）或从下拉状态往回推时调用；子类（下拉刷新）用掉这段距离时返回 true。
	 */
	protected boolean onPullAtTop(int deltaY) {
		return false;
	}

	/** 拖动结束（松手）时调用，子类借此决定是否刷新 */
	protected void onDragEnd() {
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = mLastY = ev.getY();
			mDragging = !mScroller.isFinished();
			mScroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
				mDragging = true;
				mLastY = ev.getY();
				getParent().requestDisallowInterceptTouchEvent(true);
				setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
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
			mDownY = mLastY = ev.getY();
			mDragging = mDragging || !mScroller.isFinished();
			mScroller.forceFinished(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
				mDragging = true;
				mLastY = ev.getY();
				getParent().requestDisallowInterceptTouchEvent(true);
				setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
			}
			if (mDragging) {
				int dy = (int) (ev.getY() - mLastY);
				mLastY = ev.getY();
				if (getScrollY() == 0 && onPullAtTop(dy)) {
					return true;
				}
				scrollTo(0, Math.max(0, Math.min(maxScroll(), getScrollY() - dy)));
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				onDragEnd();
				mVelocityTracker.computeCurrentVelocity(1000, mMaxFling);
				int velocity = (int) mVelocityTracker.getYVelocity();
				if (Math.abs(velocity) > mMinFling && maxScroll() > 0) {
					mScroller.fling(0, getScrollY(), 0, -velocity, 0, 0, 0, maxScroll());
					setScrollState(OnScrollListener.SCROLL_STATE_FLING);
					postInvalidateOnAnimation();
				} else {
					setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
				}
			} else {
				clickAt(ev.getX(), ev.getY());
			}
			endTouch();
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				onDragEnd();
				setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
			}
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
		int cx = (int) x + getScrollX(), cy = (int) y + getScrollY();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == VISIBLE && cx >= child.getLeft() && cx < child.getRight()
					&& cy >= child.getTop() && cy < child.getBottom()) {
				int item = i - mHeaders.size();
				long id = mAdapter != null && item >= 0 && item < mItems.size() ? mAdapter.getItemId(item) : -1;
				performItemClick(child, i, id);
				return;
			}
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(0, Math.max(0, Math.min(maxScroll(), mScroller.getCurrY())));
			postInvalidateOnAnimation();
		} else if (mScrollState == OnScrollListener.SCROLL_STATE_FLING) {
			setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
		}
	}
}
