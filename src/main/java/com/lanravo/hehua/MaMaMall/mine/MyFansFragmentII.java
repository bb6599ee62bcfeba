/*
 * Shows the user's fans in a PullToRefreshListView, loading ten per page through ActionMyFans on
 * executorService. initData resets to page 1 and either shows the no-network page or replaces
 * mDatas with the first page. moreData appends the next page when the scroll listener sees the
 * last row. isContentRefreshing gates that scroll trigger, and errors on the first load swap the
 * list for error_page_ll_myfans with a retry button.
 */
package com.lanravo.hehua.MaMaMall.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.dalrolor.R;
import com.dalrolor.adapter.MyFansAdapter;
import com.dalrolor.bean.action.ActionMyFans;
import com.dalrolor.bean.group.UserRelationListBeanN;
import com.dalrolor.view.ErrorPagerView;
import com.lanravo.hehua.MaMaHelp.PullToRefreshListView;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.MaMaMall.BaseFragment;
import com.lanravo.hehua.utils.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的粉丝 
 */
public class MyFansFragmentII extends BaseFragment {

	private ErrorPagerView error_page_ll_myfans;
	private PullToRefreshListView lv_myfans;
	/**
	 * Created once and only ever cleared and refilled, so the adapter built in initView keeps
	 * working on the same list.
	 */
	private List<UserRelationListBeanN> mDatas = new ArrayList<UserRelationListBeanN>();
	private int page = 1;
	private MyFansAdapter mAdapter;
	/**
	 * True blocks the next scroll-triggered moreData. It is set when a load starts and after a
	 * page shorter than ten, and cleared after a full page or a failed more-load.
	 */
	private Boolean isContentRefreshing=false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.hehua_my_fans_layout_ii, container,
				false);
		initView(view, inflater);
		showLoadingDialog();
		initData();
		return view;
	}

	private void initView(View view, LayoutInflater inflater) {
		error_page_ll_myfans = (ErrorPagerView) view
				.findViewById(R.id.error_page_ll_myfans);
		lv_myfans = (PullToRefreshListView) view
				.findViewById(R.id.lv_myfans);

		 mAdapter = new MyFansAdapter(getActivity() , mDatas);
		lv_myfans.setAdapter(mAdapter);
		lv_myfans.setOnScrollListener(new MyOnScrollListener());
        lv_myfans.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 加载数据
            	initData();
            }
        });
	}

	private void initData() {
		// Pull-to-refresh and both retry buttons also come through here, so the list always
		// restarts at page 1.
		page=1;
		if (!Tools.isNetworkAvailable(getActivity())) {
			dismissLoading();
			lv_myfans.setVisibility(View.GONE);
			error_page_ll_myfans.setVisibility(View.VISIBLE);
			error_page_ll_myfans.showNotNetWorkError();
			// This retry runs initData again without showing the loading dialog, unlike the retry
			// set in ShowError.
			error_page_ll_myfans.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {

				@Override
				public void onButtonClickListener() {
					initData();
				}
			});
		} else {
			executorService.execute(new Runnable() {

				@Override
				public void run() {
					ActionMyFans actionc = new ActionMyFans();
					actionc.getData(getActivity(), page, 10, new ActionMyFans.ActionMyFansListener() {

						@Override
						public void RequestSuccess(
								ArrayList<UserRelationListBeanN> mlist) {
							dismissLoading();
							// A null or empty first page shows the no-fans view in place of the
							// list.
							if (mlist != null && mlist.size() > 0) {
								lv_myfans.setVisibility(View.VISIBLE);
								error_page_ll_myfans.setVisibility(View.GONE);
								mDatas.clear();
								mDatas.addAll(mlist);
								mAdapter.notifyDataSetChanged();
								// A full page of ten means more may follow, so the footer is added
								// and scrolling can load more; a short page, such as 7 rows, sets
								// the flag so the scroll trigger stays off.
								if (mlist.size() >= 10) {
									lv_myfans.addFooter();
									isContentRefreshing = false;
								}else {
									isContentRefreshing = true;
								}
							}else{
								lv_myfans.setVisibility(View.GONE);
								error_page_ll_myfans.setVisibility(View.VISIBLE);
								error_page_ll_myfans.showNoContentErrorNobutton("这里没有粉丝呦~",R.drawable.hehua_shopping_cart__empty_logo);
							}
							lv_myfans.onRefreshComplete();
						}

						@Override
						public void RequestFailed(String message) {
							ShowError(message);
							
						}

						@Override
						public void Timeout(String message) {
							ShowError(message);
							
						}
					});
				}
			});
		}
	}

	/**
	 * Shared by RequestFailed and Timeout of the first load: it hides the list and shows message
	 * with a retry button that shows the dialog and reloads page 1.
	 */
	private void ShowError(String message) {
		dismissLoading();
		lv_myfans.setVisibility(View.GONE);
		error_page_ll_myfans.setVisibility(View.VISIBLE);
		error_page_ll_myfans.showNoContentError(message, "点击重试");
		error_page_ll_myfans.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
			
			@Override
			public void onButtonClickListener() {
				showLoadingDialog();
				initData();
			}
		});
	}
	
	private void moreData(){
		// The page is advanced before the request. On failure a toast appears and both are put
		// back, so scrolling asks for that page again.
		page=page+1;
		executorService.execute(new Runnable() {
			
			@Override
			public void run() {
				ActionMyFans actionc = new ActionMyFans();
				actionc.getData(getActivity(), page, 10, new ActionMyFans.ActionMyFansListener() {
					
					@Override
					public void RequestSuccess(
							ArrayList<UserRelationListBeanN> mlist) {
						// An empty page changes nothing and leaves isContentRefreshing true, as
						// set by the scroll listener, so no further scroll loads start.
						if(mlist!=null&&mlist.size()>0){
							mDatas.addAll(mlist);
							mAdapter.notifyDataSetChanged();
							// Same ten-row rule as initData; a short page also switches the footer
							// to its complete state.
							if (mlist.size() >= 10) {
								lv_myfans.addFooter();
								isContentRefreshing = false;
							}else {
								lv_myfans.changeFooterToComplete();
								isContentRefreshing = true;
							}
						}
					}
					
					@Override
					public void RequestFailed(String message) {
						page--;
						isContentRefreshing = false;
						Toast.makeText(getActivity(), message+"", Toast.LENGTH_SHORT).show();
						
					}
					
					@Override
					public void Timeout(String message) {
						page--;
						isContentRefreshing = false;
						Toast.makeText(getActivity(), message+"", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}
	

	/**
	 * Only onScrollStateChanged does work; onScroll is left empty.
	 */
	class MyOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			if(mAdapter==null){
				return;
			}
			
			// 判断是否滚动到最底部
			if (view.getLastVisiblePosition() == view.getCount()-1 && !isContentRefreshing) {
				// Set before moreData so further scroll-state changes at the bottom do not start a
				// second request while this one runs.
				isContentRefreshing  = true;
				// 获取更多
				moreData();
			}

		}

	}
}
