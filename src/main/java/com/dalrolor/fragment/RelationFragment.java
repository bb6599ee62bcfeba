/*
 * Shows a paged, pull-to-refresh list of group-buy activities from followed users. Each resume
 * calls initData, which checks the network and then calls getUserRelation. That method fetches
 * page 1 on the executor and, back on the UI thread, either replaces the list or shows an error
 * page. Reaching the last row calls moveUserRelation, which requests the next page and appends it.
 * isContentRefreshing gates these loads so only one starts at a time and none start after an empty
 * page. The scroll listener also toggles the back-to-top button and sends scroll-direction
 * messages to animHandler. page, mList and isContentRefreshing are shared between executor tasks
 * and the UI thread.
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
import android.widget.AbsListView;
import android.widget.ImageView;

import com.dalrolor.R;
import com.dalrolor.activity.RelationActivity;
import com.dalrolor.adapter.RelationFragmentListAdapterN;
import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.action.HehuaRequestlListener;
import com.dalrolor.bean.group.UserDoingBeanN;
import com.dalrolor.bean.group.UserDoingListBeanN;
import com.dalrolor.view.ErrorPagerView;
import com.lanravo.hehua.MaMaHelp.PullToRefreshListView;
import com.lanravo.hehua.MaMaHelp.manager.RespHomeNetManager;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.MaMaMall.BaseFragment;
import com.lanravo.hehua.utils.Toast;

import java.util.ArrayList;

public class RelationFragment extends BaseFragment {
	private PullToRefreshListView lv_relation;
	private RelationFragmentListAdapterN adapter;
	/**
	 * The page number starts at 1. getUserRelation resets it to 1, and moveUserRelation raises it
	 * by one before each request.
	 */
	private int page = 1;
	private int page_size = 10;
	/**
	 * While true, reaching the bottom loads nothing. It is set true when a next-page load starts
	 * and when a page comes back empty. It is set false after a non-empty append or after a first
	 * page of at least 8 rows.
	 */
	private Boolean isContentRefreshing = false;
	/**
	 * The adapter holds this same instance. It is only cleared or appended inside runnables posted
	 * to the UI thread.
	 */
	private ArrayList<UserDoingListBeanN> mList;
	ImageView backTopImageView;
	// 错误页面
	private ErrorPagerView error_page_ll;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hehua_fragment_relation, null);
		initView(view, inflater);
		return view;
	}

	/**
	 * 初始化数据 并把数据显示出来
	 */
	private void initData() {
		// When offline, the list is hidden and the retry button calls initData again, which checks
		// the network again.
		if (!Tools.isNetworkAvailable(getActivity())) {
			lv_relation.setVisibility(View.GONE);
			error_page_ll.showNotNetWorkError();
			error_page_ll
					.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {

						@Override
						public void onButtonClickListener() {
							// 断网后点击重试或设置网络之后,重新加载数据
							initData();
						}
					});
		} else {
			// The request runs in the background, so the list is shown right away while the
			// loading dialog covers it.
			showLoadingDialog();
			getUserRelation();
			error_page_ll.setVisibility(View.GONE);
			lv_relation.setVisibility(View.VISIBLE);
		}
		
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from RelationActivity reloads page 1.
		initData();
	}

	/**
	 * 初始化视图组件
	 */
	private void initView(View view, LayoutInflater inflater) {

		backTopImageView = (ImageView) view.findViewById(R.id.backtopimageView1);
		backTopImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Scrolls smoothly back to the first row and hides the button until the scroll
				// listener shows it again.
				adapter.notifyDataSetChanged();
				lv_relation.smoothScrollToPosition(0);
				backTopImageView.setVisibility(View.GONE);
			}
		});
		
		
		error_page_ll = (ErrorPagerView) view
				.findViewById(R.id.error_page_ll);
		lv_relation = (PullToRefreshListView) view
				.findViewById(R.id.lv_relation);
		mList = new ArrayList<UserDoingListBeanN>();
		adapter = new RelationFragmentListAdapterN(getActivity(), mList,
				executorService);
		lv_relation.setAdapter(adapter);
		// A pull-to-refresh reloads from page 1, because getUserRelation resets page.
		lv_relation.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				getUserRelation();
			}
		});
		
		
		
		lv_relation.setOnScrollListener(new MyOnScrollListener());
		
	}

	/**
	 * 加载下一页关注内容
	 */
	private void moveUserRelation() {
		// getUserDoing returns its result directly, so the request runs on the executor and the UI
		// work is posted back with runOnUiThread.
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				try {
					// Raised before the request, so after the first load (page 1) this asks for
					// page 2.
					page = page + 1;
					HehuaResultBean<UserDoingBeanN> ubData = RespHomeNetManager
							.getUserDoing(getActivity(), page, page_size,
									new HehuaRequestlListener() {

										@Override
										public void RequestSuccess(
												String message) {
										}

										@Override
										public void RequestFailed(
												String message) {
											Toast.makeText(getActivity(),
													message, Toast.LENGTH_SHORT).show();
										}

										@Override
										public void LoginTimeout(String message) {
											// A login timeout replaces the list with the no-follow
											// page, whose button opens RelationActivity.
											dismissLoading();
											lv_relation
															.setVisibility(View.GONE);
													error_page_ll.showNoContentError("暂无关注内容","去关注");
													error_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
														
														@Override
														public void onButtonClickListener() {
															startActivity(new Intent(getActivity(),RelationActivity.class));
														}
													});
										}
									});
					final UserDoingBeanN listData = ubData.getDataBean();
					final ArrayList<UserDoingListBeanN> tList = listData
							.getDoing_list();

					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (page > 1) {
								backTopImageView.setVisibility(View.VISIBLE);
							} else {
								backTopImageView.setVisibility(View.GONE);
							}
							// A non-empty page is appended, and the flag is cleared so the next
							// bottom reach loads again. An empty page marks the footer complete
							// and leaves the flag true, which stops further loads.
							if (tList != null && tList.size() > 0) {
								mList.addAll(tList);
								adapter.notifyDataSetChanged();
								isContentRefreshing = false;
								System.out.println("@@@@@@@isContentRefreshing走了这里");
							} else {
								lv_relation.changeFooterToComplete();
								isContentRefreshing = true;
								
							}
							lv_relation.onRefreshComplete();
						}
					});
				} catch (Exception e) {
					// Exceptions are only printed; no UI cleanup runs on this path.
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * 获取用户的关注内容
	 */
	private void getUserRelation() {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Both values are reset so a refresh always restarts paging at page 1 with 10
					// rows.
					page = 1;
					page_size = 10;
					HehuaResultBean<UserDoingBeanN> ubData = RespHomeNetManager
							.getUserDoing(getActivity(), page, page_size,
									new HehuaRequestlListener() {

										@Override
										public void RequestSuccess(
												String message) {
										}

										@Override
										public void RequestFailed(
												String message) {
											Toast.makeText(getActivity(),
													message, Toast.LENGTH_SHORT).show();
										}

										@Override
										public void LoginTimeout(String message) {
											dismissLoading();
											lv_relation
															.setVisibility(View.GONE);
													error_page_ll.showNoContentError("暂无关注内容","去关注");
													error_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
														
														@Override
														public void onButtonClickListener() {
															startActivity(new Intent(getActivity(),RelationActivity.class));
														}
													});
										
										}
									});
					final UserDoingBeanN listData = ubData.getDataBean();
					final ArrayList<UserDoingListBeanN> tList = listData
							.getDoing_list();

					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							//判断关注的人做团数是否大于0，若有关注内容就创建，没有就显示没有关注
							if(listData.getFollow_num()>0){
								// 判断刚进入页面请求到的数据是否为null和size的大小
								if (tList != null && tList.size() > 0) {
									// The list is cleared before adding, so a refresh replaces
									// rows instead of duplicating them.
									mList.clear();
									mList.addAll(tList);
									adapter.notifyDataSetChanged();
									// 判断刚进入页面请求到的数据不足8条,就不显示加载更多
									if (tList.size() >= 8) {
										lv_relation.addFooter();
										isContentRefreshing = false;
									}
								} else {
									lv_relation.setVisibility(View.GONE);
									error_page_ll.showNoContentErrorNobutton("竟然没有团长信息~",R.drawable.hehua_shopping_cart__empty_logo);
								}
							}else{
								lv_relation.setVisibility(View.GONE);
								error_page_ll.showNoContentError("暂无关注内容","去关注");
								error_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
									
									@Override
									public void onButtonClickListener() {
										startActivity(new Intent(getActivity(),RelationActivity.class));
									}
								});
							}
							
							// This runs after every branch, so the dialog and the pull-to-refresh
							// state always end on success.
							dismissLoading();
							lv_relation.onRefreshComplete();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					// This catch runs on the executor thread, so the cleanup is posted through
					// animHandler.
					animHandler.post(new Runnable() {

						@Override
						public void run() {
							dismissLoading();
							lv_relation.onRefreshComplete();
						}
					});
				}

			}
		});
	}
	/**
	 * The start values hold the first and last visible positions from this scroll callback. The
	 * end values keep those from the previous callback, so the two can be compared to find the
	 * scroll direction.
	 */
	private int startfirstItemIndex;
	private int startlastItemIndex;
	private int endfirstItemIndex;
	private int endlastItemIndex;

	/**
	 * 处理回到顶部按钮的显示、列表滑动动画以及滑到底部时加载更多
	 * 
	 */
	class MyOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// The back-to-top button appears only once more than 10 rows are scrolled past the
			// top.
			if (firstVisibleItem > 10) {
				backTopImageView.setVisibility(View.VISIBLE);
			} else {
				backTopImageView.setVisibility(View.GONE);
			}
			startfirstItemIndex = firstVisibleItem;
			startlastItemIndex = firstVisibleItem + visibleItemCount - 1;

			// A smaller first index sends 400, and a larger last index sends 500. For example, a
			// first index going from 5 to 3 sends 400, and a last index going from 12 to 14 sends
			// 500. The greater-than-zero checks skip the first callback, when the end values are
			// still 0.
			if (endfirstItemIndex > startfirstItemIndex
					&& endfirstItemIndex > 0) {
				// 上滑
				animHandler.sendEmptyMessage(400);
			} else if (endlastItemIndex < startlastItemIndex
					&& endlastItemIndex > 0) {
				// 下滑
				animHandler.sendEmptyMessage(500);
			}
			endfirstItemIndex = startfirstItemIndex;
			endlastItemIndex = startlastItemIndex;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			int first = view.getFirstVisiblePosition();
			int count = view.getChildCount();

			if (adapter != null && (scrollState == SCROLL_STATE_IDLE
					|| first + count > adapter.getCount() || first == 0)) {
				// 得到当前显示的最后一个item的index
				view.getFirstVisiblePosition();
				view.getLastVisiblePosition();
			}
			// The flag is set before the load starts, so repeated scroll-state callbacks at the
			// bottom start only one moveUserRelation.
			if (adapter != null
					&& view.getLastVisiblePosition() == view.getCount() - 1) {
				if (!isContentRefreshing) {
					isContentRefreshing = true;
					moveUserRelation();
				}
			}
		}
	}

	/**
	 * 列表滑动时播放条目动画
	 */
	private Handler animHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			View view = null;
			// Only 500 selects a view, the last visible child. 400 reaches default with no view,
			// so nothing is animated for it.
			switch (msg.what) {
			case 500: {
				view = lv_relation.getChildAt(lv_relation.getChildCount() - 1);
			}

			default:
				break;
			}
			if (view != null) {
				// Loads a fresh animation for each message and plays it on the chosen child.
				Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.hehua_list_anim);
				view.startAnimation(animation);
			}

		}
	};
}
