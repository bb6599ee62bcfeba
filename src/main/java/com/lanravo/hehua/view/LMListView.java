/*
 * Keeps a single footer view under the pull-to-refresh list and switches it among loading,
 * no-more, retry, hidden and empty states by toggling the visibility of its children. The footer
 * is inflated once and reused. mHasFootView records whether it is attached, and every show or hide
 * method re-attaches it first if it was removed. For the retry state, the adapter's page is
 * captured when the button is shown. A click restores that page, switches the footer back to
 * loading and asks the adapter to reload.
 */
package com.lanravo.hehua.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalrolor.R;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.view.ErrorPagerView;

public class LMListView extends PullToRefreshListView {

	/**
	 * Set to true only in addLMFooterView and back to false only in removeLMFootView, so it tracks
	 * whether mFootView is currently attached to the inner ListView.
	 */
	private boolean mHasFootView = false;// 标识listview已经添加FooterView，

	private Context mContext;

	private View mFootView;// 刷新时出现的底部view

	private RelativeLayout mFootNoMoreLayout;// 没更多的同样提示文字


	private TextView mFootNoMoreText;

	private ListView refreshableView;

	private TextView btnRetry;
	
	private TextView mFootText;

	private ProgressBar mProgress;
	
	private ErrorPagerView erorr_null_page;

	public LMListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}

	public LMListView(Context context, PullToRefreshBase.Mode mode) {
		super(context, mode);
		this.mContext = context;
		init();
	}

	public LMListView(Context context, PullToRefreshBase.Mode mode,
			PullToRefreshBase.AnimationStyle animStyle) {
		super(context, mode, animStyle);
		this.mContext = context;
		init();
	}

	public LMListView(Context context) {
		super(context);
		this.mContext = context;
		init();
	}

	/**
	 * Runs from every constructor after super, so the footer is attached before any adapter is
	 * set. The empty BitmapDrawable selector draws nothing, so pressed rows get no highlight.
	 */
	private void init() {
		this.setPullToRefreshOverScrollEnabled(false);
		// 初始化
		refreshableView = getRefreshableView();
		refreshableView.setCacheColorHint(0);
		refreshableView.setFadingEdgeLength(0);
		refreshableView.setSelector(new BitmapDrawable());
		addLMFooterView();
	}
	/**
	 * 增加footView
	 */
	public void addLMFooterView() {
		if (!mHasFootView) {
			// Inflated and looked up only on the first call. Later re-attachments reuse the same
			// view and child references, so children keep whatever visibility they had when the
			// footer was removed.
			if (mFootView == null) {
				mFootView = LayoutInflater.from(getContext()).inflate(
						R.layout.lmall_generic_foot_auto_loading, null);
				mFootNoMoreLayout = (RelativeLayout) mFootView.findViewById(R.id.foot_layout_no_more);
				mFootText = (TextView) mFootView.findViewById(R.id.foot_layout_text);
				mFootNoMoreText = (TextView) mFootView.findViewById(R.id.foot_layout_no_more_text);
				mProgress = (ProgressBar) mFootView.findViewById(R.id.foot_layout_progress);
				btnRetry = (TextView) mFootView.findViewById(R.id.btnRetry);
				erorr_null_page = (ErrorPagerView) mFootView.findViewById(R.id.erorr_null_page);
				
				HehuaUtils.setTextType(getContext(), mFootText);
				HehuaUtils.setTextType(getContext(), mFootNoMoreText);
				HehuaUtils.setTextType(getContext(), btnRetry);
				
			}
			// Re-attaching always hides the empty page but leaves the other children as they were.
			erorr_null_page.setVisibility(View.GONE);
			mHasFootView = true;
			refreshableView.addFooterView(mFootView);
		}
	}

	public View getLMFootView() {
		return mFootView;
	}

	public void hideLMFootView() {
		if (mHasFootView) {
			removeLMFootView();
		}
	}

	public  void removeLMFootView() {
		// Nothing is detached while the inner list has no adapter; in that case mHasFootView stays
		// true.
		if (mFootView != null && refreshableView.getAdapter() != null) {
			getRefreshableView().removeFooterView(mFootView);
			mHasFootView = false;
		}
	}

	/** 显示footView为加载更多 */
	public void showFootView() {
		if (!mHasFootView) {
			addLMFooterView();
		}
		if(mFootView != null){
			erorr_null_page.setVisibility(View.GONE);
			mFootView.setVisibility(View.VISIBLE);
			mFootNoMoreLayout.setVisibility(View.GONE);
			mFootText.setVisibility(View.VISIBLE);
			mProgress.setVisibility(View.VISIBLE);
			btnRetry.setVisibility(View.GONE);
		}
	}
	
	/** 显示footView为没有更多 */
	public void showFootViewWhenNoMore(){
		if (!mHasFootView) {
			addLMFooterView();
		}
		if(mFootView != null){
			erorr_null_page.setVisibility(View.GONE);
			mFootView.setVisibility(View.VISIBLE);
			mFootNoMoreLayout.setVisibility(View.VISIBLE);
			mFootText.setVisibility(View.GONE);
			mProgress.setVisibility(View.GONE);
			btnRetry.setVisibility(View.GONE);
			}
	}
	
	/** 隐藏footView*/
	public void hideFootViewWhenNoMore(){
		if (!mHasFootView) {
			addLMFooterView();
		}
		// Unlike removeLMFootView, this keeps the footer attached and only sets it to GONE.
		if(mFootView != null){
			erorr_null_page.setVisibility(View.GONE);
			mFootView.setVisibility(View.GONE);
		}
	}

	/** 显示重新加载按钮 */
	public void showFootViewRetryLoad(final GenericAutoRefreshAdapter adapter) {
		if (!mHasFootView) {
			addLMFooterView();
		}
		if (mFootView != null) {
			// The page is read now, not at click time, so the click retries the page that failed
			// even if the adapter's page changes in between.
			final int page = adapter.getPage();
			erorr_null_page.setVisibility(View.GONE);
			mFootView.setVisibility(View.VISIBLE);
			mFootNoMoreLayout.setVisibility(View.GONE);
			mFootText.setVisibility(View.GONE);
			mProgress.setVisibility(View.GONE);
			btnRetry.setVisibility(View.VISIBLE);
			btnRetry.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Order matters: restore the page, switch the footer to loading (which also
					// hides this button), then start the reload.
					adapter.setReLoadMorePage(page);
					showFootView();
					adapter.reLoadMore();
				}
			});
		}
	}
	
	/** 显示重新加载按钮 */
	public void showFootViewRetryLoad(final GenericAutoRefreshAdapter2 adapter) {
		if (!mHasFootView) {
			addLMFooterView();
		}
		if (mFootView != null) {
			final int page = adapter.getPage();
			erorr_null_page.setVisibility(View.GONE);
			mFootView.setVisibility(View.VISIBLE);
			mFootNoMoreLayout.setVisibility(View.GONE);
			mFootText.setVisibility(View.GONE);
			mProgress.setVisibility(View.GONE);
			btnRetry.setVisibility(View.VISIBLE);
			btnRetry.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					adapter.setReLoadMorePage(page);
					showFootView();
					adapter.reLoadMore();
				}
			});
		}
	}
	
	
	/** 显示没有内容的状态 */
	public void showEmpty(String msg){
		if (!mHasFootView) {
			addLMFooterView();
		}
		if(mFootView != null){
			// mFootView's own visibility is not changed here, so the empty page shows only if an
			// earlier call left the footer visible.
			mFootNoMoreLayout.setVisibility(View.GONE);
			mFootText.setVisibility(View.GONE);
			mProgress.setVisibility(View.GONE);
			btnRetry.setVisibility(View.GONE);
			erorr_null_page.setVisibility(View.VISIBLE);
			erorr_null_page.showNoContentErrorNobutton(msg, R.drawable.hehua_shopping_cart__empty_logo);
		}
		
	}
	
	public void addHeaderView(View view){
		// Header views go on the inner ListView from getRefreshableView, the same list that holds
		// the footer.
		refreshableView.addHeaderView(view);
	}
}
