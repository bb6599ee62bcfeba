/*
 * Loads the paged list of users who liked one goods item, 10 per request. Pull-to-refresh starts
 * again at page 1. When scrolling stops on the last row and isScroll is still true, the next page
 * is requested. Each request runs on executorService and hands its result to the UI thread. Page 1
 * builds a new adapter, later pages append, a short or empty page stops further paging, and an
 * empty first page or an exception swaps the list for an error view.
 */
package com.lanravo.hehua.activity.goodsdetail;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dalrolor.R;
import com.dalrolor.bean.BaseNetBean;
import com.dalrolor.bean.goods.PraiseBean;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.view.ErrorPagerView;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.manager.RespMallNetManager;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.utils.Toast;
import com.lanravo.hehua.view.LMListView;

import java.util.ArrayList;

/**
 * 商品的点赞
 */
public class MorePraiseActivity extends BaseActivity {
	/**
	 * Parsed from the "group_geek_id" intent extra in initData.
	 */
	int mGroupGeekId;
	LMListView mListView;
	private LvPraiseAdapter mAdapter;
	private ArrayList<PraiseBean> mDataList;
	ErrorPagerView error_page_ll;
	/**
	 * Pages count from 1; the refresh listener resets this to 1 and the scroll listener raises it.
	 */
	int mPage = 1;

	/**
	 * Turned off once a page returns fewer than 10 rows or none; only pull-to-refresh turns it
	 * back on.
	 */
	private boolean isScroll = true;
	/**
	 * Updated on every scroll as firstVisibleItem + visibleItemCount - 1, the index of the last
	 * row on screen.
	 */
	private int visibleLastIndex = 1;
	private static final int LOAD_SUCCESS = 1;
	private static final int LOAD_FAILURE = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hehua_more_base_activity);
		initData();
		initBackAndTitle(getString(R.string.like_count_detial));
		mListView = (LMListView) findViewById(R.id.listView);
		error_page_ll = (ErrorPagerView) findViewById(R.id.error_page_ll);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Paging state is reset before the request so the list can load more pages again
				// after an earlier last page.
				isScroll = true;
				mPage = 1;
				mListView.hideFootViewWhenNoMore();
				exeRequestData(mPage);
			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Example: with 20 rows, firstVisibleItem 15 and visibleItemCount 5 give 19 = 20 -
				// 1, so the next page loads once scrolling stops.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& visibleLastIndex == view.getCount() - 1) {
					if (isScroll) {
						mPage++;
						mListView.showFootView();
						exeRequestData(mPage);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
			}
		});
		exeRequestData(mPage);
	}

	@Override
	protected void initViews() {
	}

	/**
	 * A missing intent or extra shows an error toast and finishes the screen.
	 */
	private void initData() {
		if (getIntent() != null) {
			if (getIntent().getStringExtra("group_geek_id") != null) {
				mGroupGeekId = HehuaUtils.toInt(getIntent().getStringExtra("group_geek_id"));
			} else {
				showShortToast(R.string.goods_id_error);
				finish();
			}
		} else {
			showShortToast(R.string.goods_id_error);
			finish();
		}
	}

	protected void exeRequestData(final int page) {
		if (!Tools.isNetworkAvailable(MorePraiseActivity.this)) {
			Toast.makeText(MorePraiseActivity.this,
					getResources().getString(R.string.network_no_available), Toast.LENGTH_SHORT).show();
		} else {
			showLoadingDialog();
			executorService.execute(new Runnable() {
				@Override
				public void run() {
					try {
						BaseNetBean<ArrayList<PraiseBean>> dataBean = RespMallNetManager.getPraiseListData(
								MorePraiseActivity.this, mGroupGeekId, page, 10);
						/**
						 * 点赞数据
						 */
						final ArrayList<PraiseBean> list = dataBean.getData();
						// Dismissed before the branches below, so every non-exception path ends
						// the loading dialog; the catch block dismisses it too.
						dismissLoading();
						if (dataBean.isRetSuccess() && list != null) {
							if (list.size() != 0) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// Page 1 replaces the adapter, so a refresh drops any rows
										// from earlier pages.
										if (page == 1) {
											mAdapter = new LvPraiseAdapter(MorePraiseActivity.this, list);
											mListView.setAdapter(mAdapter);
											mListView.onRefreshComplete();
										} else {
											mAdapter.addDataList(list);
										}
										// Example: 7 rows on a page means it is the last one; the
										// no-more footer shows and scrolling stops requesting.
										if (list.size() < 10) {
											mListView.showFootViewWhenNoMore();
											isScroll = false;
										}
									}
								});
							} else {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// An empty page ends paging; on page 1 the list is hidden
										// and the empty-state message shown instead.
										isScroll = false;
										mListView.showFootViewWhenNoMore();

										if (page == 1) {

											mListView.setVisibility(View.GONE);
											error_page_ll.setVisibility(View.VISIBLE);
											error_page_ll.showNoContentError("暂时没有点赞记录哟");
											mListView.onRefreshComplete();

										}

									}
								});
							}
						} else {
							// On a failure response the current rows stay and only a toast is
							// shown.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mListView.onRefreshComplete();
									Toast.makeText(MorePraiseActivity.this, "获取数据出错,请重试", Toast.LENGTH_SHORT).show();
								}
							});
						}
					} catch (Exception e) {
                        // Any exception hides the list and shows the error view, whatever page was
                        // requested.
                        e.printStackTrace();
                        dismissLoading();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mListView.setVisibility(View.GONE);
                                error_page_ll.setVisibility(View.VISIBLE);
								error_page_ll.showNoContentError("获取数据出错,请重试");
								mListView.onRefreshComplete();
                            }
                        });
                    }
                }
			});
		}
	}
}
