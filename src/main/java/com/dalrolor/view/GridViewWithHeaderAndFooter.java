/*
 * Wraps the caller's adapter in HeaderAdapter, and that wrapper is what the grid actually sees.
 * Each header takes one full row of cells: the first cell holds the header inside a
 * FullWidthLayout sized to the whole grid, and the rest of the row holds Filler views that copy
 * its height. Adapter items follow, shifted by headers × columns positions. The caller's adapter
 * reports changes through the wrapper's observer, and addHeaderView notifies the wrapper directly.
 */
package com.dalrolor.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * 可加头部的 GridView：每个头部占满一整行（第一格里放头部、按整个 GridView 的宽度显示，
 * 同一行其余格子留空、与头部同高），下面才是适配器的格子。
 */
public class GridViewWithHeaderAndFooter extends GridView {

	/**
	 * Header order is row order: header k owns positions k × columns up to (k + 1) × columns − 1.
	 */
	private final ArrayList<View> mHeaders = new ArrayList<View>();
	private ListAdapter mAdapter;
	private final HeaderAdapter mWrapper = new HeaderAdapter();

	public GridViewWithHeaderAndFooter(Context context) {
		super(context);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addHeaderView(View view) {
		mHeaders.add(view);
		// The grid re-reads the count, so headers added after setAdapter still show up.
		mWrapper.notifyDataSetChanged();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			// Detaches from the old adapter so its later changes no longer refresh this grid.
			mAdapter.unregisterDataSetObserver(mWrapper.mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mWrapper.mObserver);
		}
		// The grid always holds the wrapper, so GridView's getAdapter returns the wrapper, not the
		// caller's adapter.
		super.setAdapter(mWrapper);
	}

	private int columns() {
		// Clamped to at least 1, so the offset and modulo math never uses zero or a negative
		// column count.
		return Math.max(1, getNumColumns());
	}

	/** 头部的容器：宽度取整个 GridView 的宽度，而不是一格的宽度 */
	private final class FullWidthLayout extends FrameLayout {
		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The header's own width spec (one cell) is ignored. In a 1080 px grid with 20 px
			// padding on each side, the header is measured at 1040 px whatever the column count.
			int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth() - GridViewWithHeaderAndFooter.this.getPaddingLeft()
					- GridViewWithHeaderAndFooter.this.getPaddingRight();
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	/** 头部行里空着的格子：与该头部同高 */
	private static final class Filler extends View {
		private View mHeader;

		Filler(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The height is read from the header's last measurement; with no header assigned it is
			// 0.
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mHeader == null ? 0 : mHeader.getMeasuredHeight());
		}
	}

	private final class HeaderAdapter extends BaseAdapter {
		final DataSetObserver mObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		};

		@Override
		public int getCount() {
			// Example: 2 headers, 3 columns and 10 items give 6 + 10 = 16 positions, and position
			// 6 maps to item 0.
			return mHeaders.size() * columns() + (mAdapter == null ? 0 : mAdapter.getCount());
		}

		@Override
		public Object getItem(int position) {
			int item = position - mHeaders.size() * columns();
			return item >= 0 ? mAdapter.getItem(item) : null;
		}

		@Override
		public long getItemId(int position) {
			int item = position - mHeaders.size() * columns();
			return item >= 0 ? mAdapter.getItemId(item) : -1;
		}

		@Override
		public int getViewTypeCount() {
			// The caller's types are shifted up by two so they never collide with type 1, used by
			// fillers.
			return (mAdapter == null ? 1 : mAdapter.getViewTypeCount()) + 2;
		}

		@Override
		public int getItemViewType(int position) {
			int item = position - mHeaders.size() * columns();
			if (item >= 0) {
				int type = mAdapter.getItemViewType(item);
				// Negative types, such as the ignore type, pass through unchanged.
				return type < 0 ? type : type + 2;
			}
			// Header cells use the ignore type so the grid never hands a header frame to another
			// position as convertView. Fillers share type 1 and can be recycled.
			return position % columns() == 0 ? IGNORE_ITEM_VIEW_TYPE : 1;
		}

		@Override
		public boolean isEnabled(int position) {
			int item = position - mHeaders.size() * columns();
			// Header and filler cells report disabled, so they do not act as clickable items.
			return item >= 0 && mAdapter.isEnabled(item);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int item = position - mHeaders.size() * columns();
			if (item >= 0) {
				return mAdapter.getView(item, convertView, parent);
			}
			// With 3 columns, position 4 belongs to header 1 at column 1, so it gets a filler.
			View header = mHeaders.get(position / columns());
			if (position % columns() == 0) {
				// A header already wrapped is returned in its existing frame. Adding it to a
				// second parent would throw, since a view can have only one parent.
				if (header.getParent() instanceof FullWidthLayout) {
					return (View) header.getParent();
				}
				FullWidthLayout frame = new FullWidthLayout(getContext());
				frame.addView(header);
				return frame;
			}
			Filler filler = convertView instanceof Filler ? (Filler) convertView : new Filler(getContext());
			// A recycled filler may have served another header, so its header is reassigned each
			// time.
			filler.mHeader = header;
			return filler;
		}
	}
}
