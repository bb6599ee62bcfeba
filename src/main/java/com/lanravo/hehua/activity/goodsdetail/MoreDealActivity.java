/*
 * Loads a group purchase's deal records in pages of 10 on executorService and posts each result to
 * the UI thread. Page 1 builds a new LvDealListAdapter, replacing the list; later pages are
 * appended. Pull-to-refresh resets to page 1 and turns paging back on, while stopping the scroll
 * at the last item requests mPage plus one as long as isScroll is true. A page with fewer than 10
 * entries, or none, clears isScroll; an empty first page or any failure hides the list and shows
 * error_page_ll.
 */
package com.lanravo.hehua.activity.goodsdetail;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dalrolor.R;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.bean.BaseNetBean;
import com.dalrolor.bean.goods.DealBean;
import com.dalrolor.bean.goods.DealListBean;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.view.ErrorPagerView;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.manager.RespMallNetManager;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.utils.Toast;
import com.lanravo.hehua.view.LMListView;

import java.util.ArrayList;

// Lists the deals of a group purchase
public class MoreDealActivity extends BaseActivity {

	ErrorPagerView error_page_ll;
	int mGroupGeekId;
	int mPage = 1;
	LMListView mListView;
	/**
	 * Gates loading more on scroll; cleared by a short or empty page and set again by refresh.
	 */
	private boolean isScroll = true;
	
	private LvDealListAdapter mAdapter;
	// Load succeeded
	private static final int LOAD_SUCCESS = 1;
	// Load failed
	private static final int LOAD_FAILURE = 0;
	// Index of the last visible list item
	private int visibleLastIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hehua_more_base_activity);
		// When initData calls finish(), onCreate still continues and sends a request with
		// mGroupGeekId left at 0.
		initData();
		initBackAndTitle(getString(R.string.deal_count_detial));
		mListView = (LMListView)findViewById(R.id.listView);
		TextView tv_text1 = (TextView)findViewById(R.id.tv_text1);
		HehuaUtils.setTextType(this, tv_text1);
		TextView tv_text2 = (TextView)findViewById(R.id.tv_text2);
		HehuaUtils.setTextType(this, tv_text2);
		TextView tv_text3 = (TextView)findViewById(R.id.tv_text3);
		HehuaUtils.setTextType(this, tv_text3);
		error_page_ll = (ErrorPagerView)findViewById(R.id.error_page_ll);
		// Pull down to refresh
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Paging is turned back on and restarted from page 1 before the request, so the
				// new first page replaces the adapter.
				isScroll = true;
				mPage = 1;
				mListView.hideFootViewWhenNoMore();
				exeRequestData(mPage);
			}
		});
		// Scroll to the end to load the next page
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads only when scrolling stops on the last row; with view.getCount() at 10,
				// visibleLastIndex must be 9.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == view.getCount() - 1 && isScroll) {
					// mPage moves forward before the request is sent.
					mPage++;
					mListView.showFootView();
					// Request the next page
	            	exeRequestData(mPage);
				}
			}
			
			@Override
			public void onScroll(AbsListView arg0, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// First visible 4 with 6 visible gives 4 + 6 - 1 = 9.
				visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
			}
		});
		
		exeRequestData(mPage);
	}
	
	private void initData(){
		if(getIntent() != null){
			// getGroupGeekId is read twice, once to test for -1 and once to store.
			if(MallLauncher.getGroupGeekId(getIntent()) != -1){
				mGroupGeekId = MallLauncher.getGroupGeekId(getIntent());
			}else{
				showShortToast(R.string.goods_id_error);
				finish();
			}
		}else{
			showShortToast(R.string.goods_id_error);
			finish();
		}
	}

	protected void exeRequestData(final int page) {
		// Without network only a toast is shown and no request is made.
		if (!Tools.isNetworkAvailable(this)) {
			Toast.makeText(MoreDealActivity.this, getResources().getString(R.string.network_no_available), Toast.LENGTH_SHORT).show();
		}else{
			showLoadingDialog();
			executorService.execute(new Runnable() {
				@Override
				public void run() {
					try {
						// Blocking call on the worker thread for the given page, at 10 entries per
						// page.
						final BaseNetBean<DealListBean> dataBean = RespMallNetManager.getDealListData(MoreDealActivity.this, mGroupGeekId, page, 10);
						// getData() is read before isRetSuccess is checked; a null there throws,
						// and the catch below shows the error page.
						final ArrayList<DealBean> list = dataBean.getData().getList();
						if (dataBean.isRetSuccess() && list != null) {
							dismissLoading();
							if (list.size() !=0 ) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// Show the data
											if (page == 1) {
												mAdapter = new LvDealListAdapter(MoreDealActivity.this,list);
												mListView.setAdapter(mAdapter);
												mListView.onRefreshComplete();
											}else {
												mAdapter.addDataList(list);
											}
											// A page of 7 entries shows the no-more footer and
											// stops paging; a full page of 10 keeps it going.
											if (list.size() < 10) {
												mListView.showFootViewWhenNoMore();
												isScroll = false;
											}
										}
									});
							}else {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// An empty page stops paging; only an empty first page
										// replaces the list with the no-content message, while a
										// later one keeps existing rows.
										isScroll = false;
										mListView.showFootViewWhenNoMore();
										if (page == 1) {
											mListView.setVisibility(View.GONE);
											error_page_ll.setVisibility(View.VISIBLE);
											error_page_ll.showNoContentError("\u6682\u65f6\u6ca1\u6709\u56e2\u8d2d\u8bb0\u5f55\u54df");
										}
									}
								});
							}
						} else {
							dismissLoading();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Any unsuccessful response or null list, on any page, hides
									// the whole list behind the error message.
									mListView.onRefreshComplete();
									mListView.setVisibility(View.GONE);
									error_page_ll.setVisibility(View.VISIBLE);
									error_page_ll.showNoContentError("\u83b7\u53d6\u6570\u636e\u51fa\u9519,\u8bf7\u91cd\u8bd5");
								}
							});
						}
					} catch (Exception e) {
						// Exceptions from the request or parsing end in the same error page as a
						// failed response.
						e.printStackTrace();
						dismissLoading();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mListView.onRefreshComplete();
								mListView.setVisibility(View.GONE);
								error_page_ll.setVisibility(View.VISIBLE);
								error_page_ll.showNoContentError("\u83b7\u53d6\u6570\u636e\u51fa\u9519,\u8bf7\u91cd\u8bd5");
							}
						});
					}
				}
			});
		}
	}
	
	@Override
	protected void initViews() {

	}
	
}
