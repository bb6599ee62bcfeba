/*
 * Shows a paged, pull-to-refresh waterfall list of activity from followed users. Each onResume
 * checks the network and then calls getUserRelation, which loads page 1 on executorService and
 * replaces mList on the UI thread. When the last row comes into view, MyOnScrollListener calls
 * moveUserRelation, which asks for the next page and appends it. isContentRefreshing lets only one
 * append request run at a time. The scroll listener also toggles a back-to-top button and sends
 * animHandler messages that animate the bottom two rows when the list moves down. Both loaders
 * share page, mList and adapter, and they change views only inside runOnUiThread.
 */
package com.dalrolor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.dalrolor.R;
import com.dalrolor.activity.RelationActivity;
import com.dalrolor.adapter.RelationFragmentListAdapterII;
import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.action.HehuaRequestlListener;
import com.dalrolor.bean.group.UserDoingBeanN;
import com.dalrolor.bean.group.UserDoingListBeanN;
import com.dalrolor.view.ErrorPagerView;
import com.dalrolor.view.waterfall.internal.PLA_AbsListView;
import com.dalrolor.view.waterfall.toolsview.WaterFallListView;
import com.lanravo.hehua.MaMaHelp.manager.RespHomeNetManager;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.MaMaMall.BaseFragment;
import com.lanravo.hehua.utils.Toast;

import java.util.ArrayList;

/**
 * @category  关注内容
 *
 */
public class RelationFragmentII extends BaseFragment{
	
	private WaterFallListView lv_relation;
	private RelationFragmentListAdapterII adapter;
	
	/**
	 * Reset to 1 by getUserRelation and increased before each append request, so the first append
	 * asks for page 2.
	 */
	private int page = 1;//分页
	private int page_size = 10;
	/**
	 * Set true before an append request. It goes back to false only when a non-empty page is
	 * appended, or when a first load returns at least 8 items. It stays true after an empty page,
	 * so later scrolls to the end send no request.
	 */
	private Boolean isContentRefreshing = false;//是否在加载更多数据
	private ArrayList<UserDoingListBeanN> mList;
	private ErrorPagerView error_page_ll;
	
	ImageView backTopImageView;
	/**
	 * The end* fields hold the indices from the previous onScroll call and the start* fields hold
	 * the current ones; comparing the two gives the scroll direction.
	 */
	private int endfirstItemIndex;
	private int endlastItemIndex;
	private int startfirstItemIndex;
	private int startlastItemIndex;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hehua_fragment_relation_ii, null);
		initView(view,inflater); 
		return view;
	}
	
	/**
	 * Without a network, the list is hidden and the error page's button reruns this method;
	 * otherwise a loading dialog is shown and the first page is requested.
	 */
	private void initData(){
		if(!Tools.isNetworkAvailable(getActivity())){
			lv_relation.setVisibility(View.GONE);
			error_page_ll.showNotNetWorkError();
			error_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
				
				@Override
				public void onButtonClickListener() {
					initData();
				}
			});
		}else{
			showLoadingDialog();
			getUserRelation();
			error_page_ll.setVisibility(View.GONE);
			lv_relation.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloading here means every return to the fragment starts again from page 1.
		initData();
	}

	private void initView(View view,LayoutInflater inflater){
		
		backTopImageView = (ImageView) view.findViewById(R.id.backtopimageView1);
		backTopImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				adapter.notifyDataSetChanged();
				lv_relation.smoothScrollToPosition(0);
				backTopImageView.setVisibility(View.GONE);
			}
		});
	
		error_page_ll = (ErrorPagerView)view.findViewById(R.id.error_page_ll);
		lv_relation = (WaterFallListView) view.findViewById(R.id.lv_relation);
		mList = new ArrayList<UserDoingListBeanN>();
        // The loaders change mList and then call notifyDataSetChanged, so the adapter must be
        // given this same list object.
        adapter = new RelationFragmentListAdapterII(getActivity(), mList,executorService);
		lv_relation.setAdapter(adapter);
		lv_relation.setXListViewListener(new WaterFallListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh reloads page 1 and replaces the current contents.
				getUserRelation(); 
			}
			
			@Override
			public void onLoadMore() {
				
				
			}
		});
		lv_relation.setOnScrollListener(new MyOnScrollListener());
	}
	
	
	/**
	 * 列表滑动时的条目动画
	 */
	private Handler animHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			View view1 = null;
			View view2 = null;
			switch (msg.what) {
			
			case 500:// 滑动到底部了
				// These are the last two children currently on screen, which are the rows that
				// just scrolled in at the bottom.
				view1 = lv_relation.getChildAt(lv_relation.getChildCount() - 1);
				view2 = lv_relation.getChildAt(lv_relation.getChildCount() - 2);
				break;

			default:
				break;
			}
			// Only what 500 picks views; for any other what, such as 400, both stay null and
			// nothing animates.
			if(view1 != null && view2 != null){
				Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.hehua_list_anim);
				view1.startAnimation(anim);
				view2.startAnimation(anim);
			}

		}
	};
	
	
	
	class MyOnScrollListener implements PLA_AbsListView.OnScrollListener {

		@Override
		public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			
			//滚动时第一个可见条目超过10个就显示返回顶部按钮
			if(firstVisibleItem>10){
				backTopImageView.setVisibility(View.VISIBLE);
			}else{
				backTopImageView.setVisibility(View.GONE);
			}
			//第一个条目
			startfirstItemIndex = firstVisibleItem;
			//最后一个条目
			startlastItemIndex = firstVisibleItem+visibleItemCount-1;
			//滑屏效果
			if(endfirstItemIndex>startfirstItemIndex
					&&endfirstItemIndex>0){
				animHandler.sendEmptyMessage(400);
				
			}else if(endlastItemIndex<startlastItemIndex
					&&endlastItemIndex>0){
				animHandler.sendEmptyMessage(500);
			}
			// Kept so the next onScroll call can compare against this position.
			endfirstItemIndex = startfirstItemIndex;
			endlastItemIndex = startlastItemIndex;
			
		}

		@Override
		public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
			// The switch has only a default branch, so this runs for every scroll state.
			switch (scrollState) {
			default:
				int firstVisibleItem = view.getFirstVisiblePosition();
				int c = view.getChildCount();
				// 0 表示滚动已停止
				if (adapter !=null && 
						(scrollState == 0 || 
						(firstVisibleItem + c > adapter.getCount()) || firstVisibleItem == 0)) {
					int start = view.getFirstVisiblePosition();
					int end = view.getLastVisiblePosition();
				}
				
				if(adapter!=null){//刚刚加载时adapter=null，防止刚刚加载的时候触发加载更多
					// Fires once the final position is on screen, whether the list is scrolling or
					// at rest.
					if(view.getLastVisiblePosition() == (view.getCount() - 1)){//最后可视的条目为列表最后一条时自动加载
						if(!isContentRefreshing){//标志位，防止数据没有加载完多次请求数据
							isContentRefreshing = true;
							moveUserRelation();
						}
					}
				}
				break;
			}
		}
		
	}
	
	/**按照page的获取更多关注*/
	private void moveUserRelation(){
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				try{
					// The page is increased on the worker thread before the request is made.
					page++;
					// The result comes back from this call on the worker thread. A login timeout
					// replaces the list with a prompt whose button opens RelationActivity.
					HehuaResultBean<UserDoingBeanN> ubData = RespHomeNetManager.getUserDoing(getActivity(), page, page_size, new HehuaRequestlListener() {
						
						@Override
						public void RequestSuccess(String message) {
							
						}
						
						@Override
						public void RequestFailed(String message) {
							Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
						}
						
						@Override
						public void LoginTimeout(String message) {
							dismissLoading();
							lv_relation.setVisibility(View.GONE);
							error_page_ll.showNoContentError("暂无关注内容", "去关注");
							error_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
								@Override
								public void onButtonClickListener() {
									startActivity(new Intent(getActivity(),RelationActivity.class));
								}
							});
						}
					});
					// A null result or data bean throws here into the catch, which only prints; in
					// that case isContentRefreshing stays true and no further appends are
					// requested.
					final UserDoingBeanN listData = ubData.getDataBean();
					final ArrayList<UserDoingListBeanN> tList = listData.getDoing_list();
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// After an append, page is always above 1, so this branch shows the
							// back-to-top button.
							if(page>1){
								backTopImageView.setVisibility(View.VISIBLE);
							}else {
								backTopImageView.setVisibility(View.GONE);
							}
							if(tList!=null&&tList.size()>0){
								mList.addAll(tList);
								adapter.notifyDataSetChanged();
								isContentRefreshing=false;
								
								System.out.println("@@@@@@@isContentRefreshing走了这里");
							}else {
								// An empty page means the data is exhausted: the footer shows
								// completion and the flag is left true.
								lv_relation.changeFooterToComplete();//加载完成
								isContentRefreshing=true;//没有数据了设置为true，防止再次加载
							}
							lv_relation.stopRefresh();
						}
					});
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
	}
	
	
	private void getUserRelation(){
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				try{
					// Both values are reset so a refresh after several appends asks for the first
					// page again.
					page = 1;
					page_size = 10;
					HehuaResultBean<UserDoingBeanN> ubData = RespHomeNetManager.getUserDoing(getActivity(), page, page_size, new HehuaRequestlListener() {
						
						@Override
						public void RequestSuccess(String message) {
							
						}
						
						@Override
						public void RequestFailed(String message) {
							Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
						}
						
						@Override
						public void LoginTimeout(String message) {
							dismissLoading();
							lv_relation.setVisibility(View.GONE);
							error_page_ll.showNoContentError("暂无关注内容", "去关注");
							error_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
								@Override
								public void onButtonClickListener() {
									startActivity(new Intent(getActivity(),RelationActivity.class));
								}
							});
						}
					});
					final UserDoingBeanN listData = ubData.getDataBean();
					final ArrayList<UserDoingListBeanN> tList = listData.getDoing_list();
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// No follows leads to a prompt with a button that opens
							// RelationActivity. Follows with an empty list leads to an empty page
							// with no button.
							if (listData.getFollow_num() > 0) {
								if (tList != null && tList.size() > 0) {
									mList.clear();
									mList.addAll(tList);
									adapter.notifyDataSetChanged();
									// For example, 10 items add the load-more footer and allow
									// appends. With 7 items there is no footer and the flag keeps
									// whatever value it had.
									if (tList.size() >= 8) {
										lv_relation.addLoadMoreFooter();
										isContentRefreshing = false;
									}
									
								} else {
									lv_relation.setVisibility(View.GONE);
									error_page_ll.showNoContentErrorNobutton("竟然没有团长信息~",R.drawable.hehua_shopping_cart__empty_logo);
								}
							} else {
								lv_relation.setVisibility(View.GONE);
								error_page_ll.showNoContentError("暂无关注内容", "去关注");
								error_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
									@Override
									public void onButtonClickListener() {
										startActivity(new Intent(getActivity(),RelationActivity.class));
									}
								});
							}
							dismissLoading();
							lv_relation.stopRefresh();
						}
					});
				}catch(Exception e){
					e.printStackTrace();
					// On failure the dialog and refresh header are still cleared on the UI thread;
					// the null check covers the fragment no longer being attached.
					if(getActivity()!=null){
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dismissLoading();
								lv_relation.stopRefresh();
							}
						});
					}
				}
			}
		});
	}
	
}
