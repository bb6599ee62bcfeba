/*
 * A ListView whose touch handling runs in stages. dispatchTouchEvent first reports drag direction
 * to an optional OnMoveListener, then lets the shared PullRefreshHeader claim the event. The list
 * itself gets only the events the header passes, plus a synthetic cancel when a pull starts or
 * ends. The header's refresh callback forwards to the OnRefreshListener, and onRefreshComplete
 * collapses the header. With doHorizontal set, onInterceptTouchEvent stops intercepting once a
 * drag turns mostly horizontal. One footer view is built lazily and switched between loading,
 * finished, empty and image-plus-text states.
 */
package com.lanravo.hehua.MaMaHelp;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新列表：第0行是下拉头部（松手后回调 OnRefreshListener.onRefresh，完成后调用
 * onRefreshComplete 收回）；底部一行 footer 显示“加载中 / 没有更多 / 空”的状态，
 * 加载更多由调用方在 OnScrollListener 里判断最后一行可见时发起。
 */
public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnMoveListener {
		/** 手指向下拖动时 isShow 为 true，向上时为 false；只在方向改变时回调 */
		void onMoveList(Boolean isShow);
	}

	private final PullRefreshHeader mHeader;
	private OnRefreshListener mOnRefreshListener;
	private OnMoveListener mOnMoveListener;
	/**
	 * Last direction reported. It is null until the first report, so the first qualifying move
	 * always fires.
	 */
	private Boolean mLastMoveShow;
	/**
	 * Y reference for direction tracking: reset on down, and moved forward after each step that
	 * passes the slop.
	 */
	private float mMoveLastY;

	private boolean mHorizontal;
	private boolean mHorizontalDrag;
	private float mDownX, mDownY;
	private final int mTouchSlop;

	private LinearLayout mFooter;
	private ProgressBar mFooterProgress;
	private ImageView mFooterImage;
	private TextView mFooterText;
	/**
	 * Keeps the same footer view from being added to the list twice.
	 */
	private boolean mFooterAdded;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The header adds itself as header row 0 here, before any caller can set an adapter.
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

	public void setOnMoveListener(OnMoveListener onMoveListener) {
		mOnMoveListener = onMoveListener;
	}

	/** 开启横向滑动：横向拖动时列表不拦截，交给行里可横向滚动的子控件 */
	public void doHorizontal() {
		mHorizontal = true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		reportMove(ev);
		// reportMove runs before the header, so direction callbacks still fire during a pull.
		int result = mHeader.onTouch(ev);
		if (result == PullRefreshHeader.PASS) {
			return super.dispatchTouchEvent(ev);
		}
		if (result == PullRefreshHeader.CANCEL_LIST) {
			// A copy of the event turned into ACTION_CANCEL clears the list's pressed row and
			// pending long press. The copy comes from a pool through obtain, so it is recycled
			// right after.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(cancel);
			cancel.recycle();
		}
		// CONSUMED and CANCEL_LIST events are kept from the list, so the list does not scroll
		// while the header is pulled.
		return true;
	}

	private void reportMove(MotionEvent ev) {
		if (mOnMoveListener == null) {
			return;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mMoveLastY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			float dy = ev.getY() - mMoveLastY;
			// Only travel beyond the slop from the last reference counts. With slop 24, a 10 px
			// jitter is ignored and a 30 px drag is reported.
			if (Math.abs(dy) > mTouchSlop) {
				Boolean show = dy > 0;
				mMoveLastY = ev.getY();
				// Boolean.equals against a possibly null mLastMoveShow, so the listener hears only
				// changes of direction.
				if (!show.equals(mLastMoveShow)) {
					mLastMoveShow = show;
					mOnMoveListener.onMoveList(show);
				}
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mHorizontal) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				mHorizontalDrag = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = Math.abs(ev.getX() - mDownX);
				float dy = Math.abs(ev.getY() - mDownY);
				// Once a drag is judged horizontal, it stays so until the next down event.
				if (!mHorizontalDrag && dx > mTouchSlop && dx > dy) {
					mHorizontalDrag = true;
				}
				break;
			}
			if (mHorizontalDrag) {
				// Not intercepting lets the child row keep receiving this horizontal drag.
				return false;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	/** 添加（或复位）底部“加载中”一行 */
	public void addFooter() {
		ensureFooter();
		showFooter(true, 0, "正在加载...");
	}

	/** 数据已全部加载 */
	public void changeFooterToComplete() {
		ensureFooter();
		showFooter(false, 0, "没有更多了");
	}

	public void changeFooterToEmpty() {
		changeFooterToEmpty("暂无内容");
	}

	public void changeFooterToEmpty(String text) {
		ensureFooter();
		showFooter(false, 0, text);
	}

	public void changeFooterToDistress(String text) {
		// A drawable id of 0 means no image is shown.
		changeFooterToDistress(text, 0);
	}

	/** 空状态：一张图加一句话 */
	public void changeFooterToDistress(String text, int drawableId) {
		ensureFooter();
		showFooter(false, drawableId, text);
	}

	/**
	 * Builds the footer once: an image above a row holding a small spinner and gray text. Later
	 * calls reuse it and add it to the list only if it is not there yet.
	 */
	private void ensureFooter() {
		if (mFooter == null) {
			Context context = getContext();
			int pad = (int) (12 * getResources().getDisplayMetrics().density);
			mFooter = new LinearLayout(context);
			mFooter.setOrientation(LinearLayout.VERTICAL);
			mFooter.setGravity(Gravity.CENTER);
			mFooter.setPadding(pad, pad, pad, pad);
			mFooterImage = new ImageView(context);
			mFooter.addView(mFooterImage);
			LinearLayout row = new LinearLayout(context);
			row.setGravity(Gravity.CENTER);
			mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			row.addView(mFooterProgress);
			mFooterText = new TextView(context);
			mFooterText.setTextColor(Color.GRAY);
			mFooterText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			mFooterText.setPadding(pad / 2, 0, 0, 0);
			row.addView(mFooterText);
			mFooter.addView(row);
		}
		if (!mFooterAdded) {
			// Added as a non-selectable row with no data object.
			addFooterView(mFooter, null, false);
			mFooterAdded = true;
		}
	}

	/**
	 * Each state sets all three parts, so nothing from the previous state remains; a drawableId of
	 * 0 hides the image.
	 */
	private void showFooter(boolean loading, int drawableId, String text) {
		mFooterProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
		if (drawableId != 0) {
			mFooterImage.setImageResource(drawableId);
			mFooterImage.setVisibility(View.VISIBLE);
		} else {
			mFooterImage.setVisibility(View.GONE);
		}
		mFooterText.setText(text);
	}
}
