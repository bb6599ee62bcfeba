/*
 * Draws adapter item views around a centre band and tracks the selection as a current index plus a
 * pixel offset. Finger movement and the Scroller's computeScroll frames both go through moveBy.
 * moveBy folds the offset into whole-item steps and calls changeCurrent, which notifies listeners.
 * onDraw paints the items around the current index, shifted by the offset, and reuses item views
 * cached per index. The item height is measured lazily from item 0 and reset whenever the adapter
 * or the size changes.
 */
package com.dalrolor.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：一列项上下滚动，中间两条线之间的是当前项。拖动、惯性滑动，停下时对齐到最近的一项；
 * 当前项每变一次回调 OnWheelChangedListener；点一下（不拖动）回调 OnWheelClickedListener，给出点中的项。
 * setCyclic(true) 时首尾相接。
 */
public class WheelView extends View {

	private AbstractWheelTextAdapter mAdapter;
	private int mVisibleItems = 5;
	private int mCurrentItem;
	private boolean mCyclic;
	/** 内容相对于“当前项居中”的偏移（像素），向下为正 */
	private int mOffset;
	/**
	 * 0 means not measured yet. itemHeight() fills it on first use.
	 */
	private int mItemHeight;

	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelClickedListener> mClickingListeners = new ArrayList<OnWheelClickedListener>();
	/**
	 * Holds one view per adapter index and hands it back to the adapter on the next request. It is
	 * cleared when the adapter is replaced.
	 */
	private final SparseArray<View> mItemViews = new SparseArray<View>();
	private final Paint mLinePaint = new Paint();

	private final Scroller mScroller;
	/**
	 * Holds the Scroller's previous Y, so each frame moves by the difference. Every new scroll
	 * starts at 0, so this is reset to 0 first.
	 */
	private int mScrollerLastY;
	private VelocityTracker mVelocityTracker;
	private final int mTouchSlop, mMinFling;
	/**
	 * mDragging becomes true only after the finger passes the touch slop. Until then, lifting the
	 * finger counts as a tap.
	 */
	private float mDownY, mLastY;
	private boolean mDragging;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		mTouchSlop = config.getScaledTouchSlop();
		mMinFling = config.getScaledMinimumFlingVelocity();
		mLinePaint.setColor(Color.rgb(0xdd, 0xdd, 0xdd));
		mLinePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
	}

	/**
	 * Cached views, height and offset belong to the old adapter, so they are dropped and any
	 * running scroll is stopped. The current index is clamped to the new count, or to 0 when the
	 * adapter is empty.
	 */
	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		mAdapter = adapter;
		mItemViews.clear();
		mItemHeight = 0;
		mOffset = 0;
		mScroller.forceFinished(true);
		if (mCurrentItem >= count()) {
			mCurrentItem = Math.max(0, count() - 1);
		}
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		mVisibleItems = Math.max(1, count);
		requestLayout();
	}

	public int getVisibleItems() {
		return mVisibleItems;
	}

	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/**
	 * The jump happens at once, with no animation, and it resets the offset.
	 */
	public void setCurrentItem(int index) {
		int count = count();
		if (count == 0) {
			return;
		}
		// A cyclic wheel wraps the index: with count 5, -1 becomes 4 and 7 becomes 2. A non-cyclic
		// wheel ignores an out-of-range index.
		if (mCyclic) {
			index = ((index % count) + count) % count;
		} else if (index < 0 || index >= count) {
			return;
		}
		mScroller.forceFinished(true);
		mOffset = 0;
		changeCurrent(index);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.remove(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		mClickingListeners.add(listener);
	}

	private int count() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	private void changeCurrent(int index) {
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			// Listeners are called on a copy of the list, so a listener can remove itself during
			// the callback without breaking the loop.
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(mChangingListeners)) {
				listener.onChanged(this, old, index);
			}
		}
	}

	/** 取（并排好）第 index 项的视图 */
	private View itemView(int index, int width) {
		// The adapter receives the cached view for this index, and the view it returns replaces
		// that cache entry.
		View view = mAdapter.getItem(index, mItemViews.get(index), null);
		mItemViews.put(index, view);
		// The width is fixed to the wheel's width. The height is unbounded, so the view reports
		// its natural height.
		view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		return view;
	}

	private int itemHeight(int width) {
		if (mItemHeight == 0) {
			// The height is the larger of 36 dp and item 0's measured height. For example, at
			// density 2 the floor is 72 px, so a 60 px item gives 72.
			int min = (int) (36 * getResources().getDisplayMetrics().density);
			mItemHeight = count() > 0 ? Math.max(min, itemView(0, width).getMeasuredHeight()) : min;
		}
		return mItemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An unspecified width falls back to 120 dp. The requested height is visibleItems rows
		// plus padding, for example 5 × 72 + 0 = 360, and resolveSize fits it to the parent's
		// spec.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? (int) (120 * getResources().getDisplayMetrics().density) : MeasureSpec.getSize(widthMeasureSpec);
		int height = resolveSize(itemHeight(width) * mVisibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A new width can change the item views' heights, so the next use measures the height
		// again.
		mItemHeight = 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = count();
		int width = getWidth();
		if (count == 0 || width == 0) {
			return;
		}
		int itemHeight = itemHeight(width);
		float center = getHeight() / 2f;
		// One extra row is drawn above and below the visible ones, so items that are partly
		// scrolled in still appear. With 5 visible items, i runs from -3 to 3.
		int half = mVisibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = mCurrentItem + i;
			if (mCyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			View view = itemView(index, width);
			// Each slot starts half an item above the centre, moves down i items plus the offset,
			// and centres a shorter view inside the slot.
			float top = center - itemHeight / 2f + i * itemHeight + mOffset + (itemHeight - view.getMeasuredHeight()) / 2f;
			// 当前项之外的项画得淡一些
			int save = i == 0 ? canvas.save()
					: canvas.saveLayerAlpha(0, top, width, top + view.getMeasuredHeight(), 128);
			canvas.translate(0, top);
			view.draw(canvas);
			canvas.restoreToCount(save);
		}
		// These two lines bound the slot where the current item rests when the offset is 0.
		canvas.drawLine(0, center - itemHeight / 2f, width, center - itemHeight / 2f, mLinePaint);
		canvas.drawLine(0, center + itemHeight / 2f, width, center + itemHeight / 2f, mLinePaint);
	}

	/** 按 delta 像素滚动，跨过半项就换当前项；不循环时到头即止 */
	private void moveBy(int delta) {
		int count = count();
		if (count == 0 || getWidth() == 0) {
			return;
		}
		int itemHeight = itemHeight(getWidth());
		mOffset += delta;
		int index = mCurrentItem;
		// Each half item of offset beyond the centre moves the selection one step. For example,
		// with height 72, an offset of +40 becomes index-1 with offset -32, so content moving down
		// selects the item above.
		while (mOffset > itemHeight / 2) {
			index--;
			mOffset -= itemHeight;
		}
		while (mOffset < -itemHeight / 2) {
			index++;
			mOffset += itemHeight;
		}
		if (mCyclic) {
			index = ((index % count) + count) % count;
		} else if (index <= 0) {
			// At the first item, a negative offset (toward later items) is kept. A positive
			// overshoot, or an index below 0, is cut to offset 0 and stops any fling.
			if (index < 0 || mOffset > 0) {
				mOffset = 0;
				mScroller.forceFinished(true);
			}
			index = 0;
		} else if (index >= count - 1) {
			// This mirrors the first-item case: past the last item, or pulled upward at it, the
			// offset returns to 0 and scrolling stops.
			if (index > count - 1 || mOffset < 0) {
				mOffset = 0;
				mScroller.forceFinished(true);
			}
			index = count - 1;
		}
		changeCurrent(index);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves the gesture unconsumed when the wheel is disabled or empty.
		if (!isEnabled() || count() == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			mDownY = mLastY = event.getY();
			mDragging = false;
			// Keeps parent views from intercepting the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(event.getY() - mDownY) > mTouchSlop) {
				mDragging = true;
				// The drag restarts from the point where the slop was crossed, so the slop
				// distance itself does not move the content.
				mLastY = event.getY();
			}
			if (mDragging) {
				moveBy((int) (event.getY() - mLastY));
				mLastY = event.getY();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				// Velocity is in pixels per second. Above the minimum fling speed, the wheel
				// flings with practically unbounded Y limits. Otherwise it scrolls by -mOffset
				// back onto the nearest item.
				mVelocityTracker.computeCurrentVelocity(1000);
				int velocity = (int) mVelocityTracker.getYVelocity();
				mScrollerLastY = 0;
				if (Math.abs(velocity) > mMinFling) {
					mScroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				} else {
					mScroller.startScroll(0, 0, 0, -mOffset);
				}
				invalidate();
			} else {
				// A tap turns its distance from the centre, minus the offset, into whole items.
				// For example, with height 72 on a 360 px view, a tap at y=300 gives round(120/72)
				// = 2 items below the current one.
				int steps = Math.round((event.getY() - getHeight() / 2f - mOffset) / itemHeight(getWidth()));
				int count = count();
				int index = mCurrentItem + steps;
				if (mCyclic) {
					index = ((index % count) + count) % count;
				}
				// On a non-cyclic wheel, a tap beyond either end reports nothing.
				if (index >= 0 && index < count) {
					for (OnWheelClickedListener listener : new ArrayList<OnWheelClickedListener>(mClickingListeners)) {
						listener.onItemClicked(this, index);
					}
				}
			}
			endTouch();
			return true;
		case MotionEvent.ACTION_CANCEL:
			mScrollerLastY = 0;
			// A cancelled gesture settles back onto the current item.
			mScroller.startScroll(0, 0, 0, -mOffset);
			invalidate();
			endTouch();
			return true;
		}
		return true;
	}

	/**
	 * Recycling the tracker means the next touch obtains a fresh one.
	 */
	private void endTouch() {
		mDragging = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	@Override
	public void computeScroll() {
		// On each frame, moveBy applies the Scroller's Y change. When a fling stops between items,
		// a follow-up scroll by -mOffset snaps to the nearest one.
		if (mScroller.computeScrollOffset()) {
			int y = mScroller.getCurrY();
			moveBy(y - mScrollerLastY);
			mScrollerLastY = y;
			if (mScroller.isFinished() && mOffset != 0) {
				mScrollerLastY = 0;
				mScroller.startScroll(0, 0, 0, -mOffset);
			}
			postInvalidateOnAnimation();
		} else if (mOffset != 0 && !mDragging) {
			// Outside a drag, any offset left over while no scroll is running is animated back to
			// 0.
			mScrollerLastY = 0;
			mScroller.startScroll(0, 0, 0, -mOffset);
			postInvalidateOnAnimation();
		}
	}
}
