package com.dalrolor.view.waterfall.toolsview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrolor.view.waterfall.internal.PLA_AbsListView;

/**
 * 可下拉刷新、可加载更多的瀑布流：第0行是下拉头部，在顶部下拉超过头部高度松手即回调
 * IXListViewListener.onRefresh，stopRefresh 收起；addLoadMoreFooter 加上底部“加载中”一行，
 * 它露出且列表停下时（setPullLoadEnable(true)）回调 onLoadMore。
 */
public class WaterFallListView extends PLA_AbsListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** 下拉头部：高度随手指变化的一行字 */
	private static final class PullHeader extends TextView {
		private int mShownHeight;

		PullHeader(Context context) {
			super(context);
			setGravity(Gravity.CENTER);
			setTextColor(Color.GRAY);
			setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		}

		void setShownHeight(int height) {
			if (height != mShownHeight) {
				mShownHeight = Math.max(0, height);
				requestLayout();
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), mShownHeight);
		}
	}

	private final PullHeader mHeader;
	private final int mRefreshHeight;
	private boolean mPullRefreshEnable = true;
	private boolean mPullLoadEnable;
	private boolean mRefreshing;
	private IXListViewListener mListener;

	private LinearLayout mFooter;
	private ProgressBar mFooterProgress;
	private TextView mFooterText;
	private boolean mFooterAdded;
	private boolean mFooterLoading;

	public WaterFallListView(Context context) {
		this(context, null);
	}

	public WaterFallListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRefreshHeight = (int) (50 * getResources().getDisplayMetrics().density);
		mHeader = new PullHeader(context);
		addHeaderView(mHeader);
		setOnScrollListener(null);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
	}

	public void stopRefresh() {
		mRefreshing = false;
		mHeader.setShownHeight(0);
	}

	@Override
	public void setOnScrollListener(final OnScrollListener listener) {
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE && mPullLoadEnable && mFooterAdded && mFooterLoading
						&& mListener != null && view.getLastVisiblePosition() == view.getCount() - 1) {
					mListener.onLoadMore();
				}
				if (listener != null) {
					listener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (listener != null) {
					listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
	}

	@Override
	protected boolean onPullAtTop(int deltaY) {
		if (!mPullRefreshEnable || mRefreshing) {
			return false;
		}
		int height = mHeader.mShownHeight;
		if (deltaY <= 0 && height == 0) {
			return false;
		}
		int next = Math.max(0, height + deltaY / 2);
		mHeader.setShownHeight(next);
		mHeader.setText(next >= mRefreshHeight ? "松开刷新" : "下拉刷新");
		return true;
	}

	@Override
	protected void onDragEnd() {
		if (mRefreshing || mHeader.mShownHeight == 0) {
			return;
		}
		if (mHeader.mShownHeight >= mRefreshHeight) {
			mRefreshing = true;
			mHeader.setShownHeight(mRefreshHeight);
			mHeader.setText("正在刷新...");
			if (mListener != null) {
				mListener.onRefresh();
			}
		} else {
			mHeader.setShownHeight(0);
		}
	}

	/** 加上（或复位）底部“加载中”一行 */
	public void addLoadMoreFooter() {
		ensureFooter();
		showFooter(true, "正在加载...");
	}

	public void changeFooterToComplete() {
		ensureFooter();
		showFooter(false, "没有更多了");
	}

	public void changeFooterToEmpty() {
		changeFooterToEmpty("暂无内容");
	}

	public void changeFooterToEmpty(String text) {
		ensureFooter();
		showFooter(false, text);
	}

	private void ensureFooter() {
		if (mFooter == null) {
			Context context = getContext();
			int pad = (int) (12 * getResources().getDisplayMetrics().density);
			mFooter = new LinearLayout(context);
			mFooter.setGravity(Gravity.CENTER);
			mFooter.setPadding(pad, pad, pad, pad);
			mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			mFooter.addView(mFooterProgress);
			mFooterText = new TextView(context);
			mFooterText.setTextColor(Color.GRAY);
			mFooterText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			mFooterText.setPadding(pad / 2, 0, 0, 0);
			mFooter.addView(mFooterText);
		}
		if (!mFooterAdded) {
			addFooterView(mFooter);
			mFooterAdded = true;
		}
	}

	private void showFooter(boolean loading, String text) {
		mFooterLoading = loading;
		mFooterProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
		mFooterText.setText(text);
	}
}
