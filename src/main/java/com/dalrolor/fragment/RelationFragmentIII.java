/*
 * Shows a pull-to-refresh list of the followed users' activity, loaded page by page on the
 * fragment's executor and applied to the views on the UI thread. onResume calls initData, which
 * checks the network and then either shows a retry error page or starts a first-page load through
 * getUserRelation. Pull-to-refresh also calls getUserRelation, which resets to page 1 and replaces
 * the rows. Scrolling to the last row calls moveUserRelation, which requests the next page and
 * appends it, with isContentRefreshing stopping more than one load from starting per arrival at
 * the bottom. Each list row holds up to two entries, so the flat server list is regrouped into
 * pairs.
 */
package com.dalrolor.fragment;

import android.app.Activity;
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
import com.dalrolor.adapter.RelationFragmentListAdapterIII;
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
import java.util.List;

/**
 * 
 * <br>类描述:关注界面
 */
public class RelationFragmentIII extends BaseFragment
{
	private ErrorPagerView error_page_ll;
	private PullToRefreshListView lv_relation;
	private RelationFragmentListAdapterIII adapter;
	/**
	 * Rows shown by the adapter: each inner list holds two entries, or one for an odd trailing
	 * entry; a first-page load with data clears it and next-page loads append to it.
	 */
	private List<ArrayList<UserDoingListBeanN>> mList;
	/**
	 * Page last requested: getUserRelation sets it to 1 and moveUserRelation increments it before
	 * each request.
	 */
	private int page = 1;
	private int page_size = 10;
	/**
	 * Set true when a next-page load starts or a page comes back empty, and false after a
	 * non-empty page is appended or a first page of eight or more entries adds the footer.
	 */
	private Boolean isContentRefreshing = false;
	/**
	 * The start fields hold the first and last visible positions of the current onScroll call, and
	 * the end fields hold those of the previous call; comparing them gives the scroll direction.
	 */
	private int startfirstItemIndex;
	private int startlastItemIndex;
	private int endfirstItemIndex;
	private int endlastItemIndex;
	ImageView backTopImageView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View root = inflater.inflate(R.layout.hehua_fragment_relation, null);
		initView(root, inflater);
		return root;
	}
	/**
	 * 
	 * <br>功能简述:初始化数据
	 * <br>功能详细描述:从网络获取数据
	 */
	private void initData()
	{
		// Without a network, the list is hidden and the error page button calls initData again, so
		// the check repeats on each tap.
		if (!Tools.isNetworkAvailable(getActivity()))
		{
			lv_relation.setVisibility(View.GONE);
			error_page_ll.showNotNetWorkError();
			error_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener()
			{
				@Override
				public void onButtonClickListener()
				{
					initData();
				}
			});
		}
		else
		{
			// The dialog is dismissed by getUserRelation's UI-thread callback on both success and
			// failure.
			showLoadingDialog();
			getUserRelation();
			error_page_ll.setVisibility(View.GONE);
			lv_relation.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onResume()
	{
		super.onResume();
		// Reloads from page 1 on every resume, including a return from RelationActivity opened by
		// an empty-state button.
		initData();
	}
	private void initView(View parentview, LayoutInflater inflater)
	{
		backTopImageView = (ImageView) parentview.findViewById(R.id.backtopimageView1);
		backTopImageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				adapter.notifyDataSetChanged();
				lv_relation.setSelection(0);
				backTopImageView.setVisibility(View.GONE);
			}
		});
		error_page_ll = (ErrorPagerView) parentview.findViewById(R.id.error_page_ll);
		lv_relation = (PullToRefreshListView) parentview.findViewById(R.id.lv_relation);
		mList = new ArrayList<ArrayList<UserDoingListBeanN>>();
		// The adapter is given mList itself, so later changes to mList appear after
		// notifyDataSetChanged without a new adapter.
		adapter = new RelationFragmentListAdapterIII(getActivity(), mList, executorService);
		lv_relation.setAdapter(adapter);
		lv_relation.setonRefreshListener(new PullToRefreshListView.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				getUserRelation();
			}
		});
		lv_relation.setOnScrollListener(new MyOnScrollListener());
	}
	
	/**
	 * 加载下一页数据
	 */
	private void moveUserRelation()
	{
		executorService.execute(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// Advanced before the request, so after the first load page 1 becomes 2 and
					// page 2 is requested.
					page += 1;
					HehuaResultBean<UserDoingBeanN> ubData = RespHomeNetManager.getUserDoing(getActivity(), page, page_size, new HehuaRequestlListener()
					{
						@Override
						public void RequestSuccess(String msg)
						{
							
						}
						
						@Override
						public void RequestFailed(String msg)
						{
							Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
						}
						
						@Override
						public void LoginTimeout(String msg)
						{
							dismissLoading();
							lv_relation.setVisibility(View.GONE);
							error_page_ll.showNoContentError("暂无关注内容", "去关注");
							error_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener()
							{
								@Override
								public void onButtonClickListener()
								{
									startActivity(new Intent(getActivity(), RelationActivity.class));
								}
							});
						}
					});
					// An exception from here on is only printed, so that page makes no change to
					// the views.
					final UserDoingBeanN listData = ubData.getDataBean();
					final ArrayList<UserDoingListBeanN> tList = listData.getDoing_list();
					getActivity().runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							// Since page is at least 2 here, this always shows the back-to-top
							// button.
							if (page > 1)
							{
								backTopImageView.setVisibility(View.VISIBLE);
							}
							else
							{
								backTopImageView.setVisibility(View.GONE);
							}
							if (tList != null && tList.size() > 0)
							{
								int size = tList.size();
								ArrayList<UserDoingListBeanN> temp = null;
								// 每两项合并为列表的一行
								for (int i = 0; i < size; i++)
								{
									// An even index starts a new row, and the row is added once it
									// holds two entries or at the last index; for example, five
									// entries give rows [0,1], [2,3] and [4]. setPosition stores
									// the index within this page, so positions restart at 0 on
									// every page.
									if (i % 2 == 0)
									{
										temp = new ArrayList<UserDoingListBeanN>();
									}
									tList.get(i).setPosition(i);
									temp.add(tList.get(i));
									if ((temp != null && temp.size() == 2) || (i == size - 1))
									{
										mList.add(temp);
									}
								}
								adapter.notifyDataSetChanged();
								isContentRefreshing = false;
								System.out.println("@@@@@@@isContentRefreshing走了这里");
							}
							else
							{
								// An empty or null page means no more data: the footer shows
								// complete and the flag stays true, so later scrolls to the bottom
								// start no loads until a first-page reload with eight or more
								// entries clears it.
								lv_relation.changeFooterToComplete();
								isContentRefreshing = true;
							}
							lv_relation.onRefreshComplete();
						}
					});
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 更新数据
	 */
	private void getUserRelation()
	{
		executorService.execute(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// Resetting page here makes later next-page loads continue from page 2.
					page = 1;
					page_size = 10;
					HehuaResultBean<UserDoingBeanN> ubData = RespHomeNetManager.getUserDoing(getActivity(), page, page_size, new HehuaRequestlListener()
					{
						@Override
						public void RequestSuccess(String msg)
						{
							
						}
						
						@Override
						public void RequestFailed(String msg)
						{
							Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
						}
						
						@Override
						public void LoginTimeout(String msg)
						{
							dismissLoading();
							lv_relation.setVisibility(View.GONE);
							error_page_ll.showNoContentError("暂无关注内容", "去关注");
							error_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener()
							{
								@Override
								public void onButtonClickListener()
								{
									startActivity(new Intent(getActivity(), RelationActivity.class));
								}
							});
						}
					});
					final UserDoingBeanN listData = ubData.getDataBean();
					final ArrayList<UserDoingListBeanN> tList = listData.getDoing_list();
					getActivity().runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							// A follow count of zero shows an empty state whose button opens
							// RelationActivity, while a positive count with an empty list shows a
							// message with no button.
							if (listData.getFollow_num() > 0)
							{
								if (tList != null && tList.size() > 0)
								{
									// Cleared only when new entries arrived, so a reload that
									// returns none keeps the old rows in mList while the list is
									// hidden.
									mList.clear();
									int size = tList.size();
									ArrayList<UserDoingListBeanN> temp = null;
									// 每两项合并为列表的一行
									for (int i = 0; i < size; i++)
									{
										if (i % 2 == 0)
										{
											temp = new ArrayList<UserDoingListBeanN>();
										}
										tList.get(i).setPosition(i);
										temp.add(tList.get(i));
										if ((temp != null && temp.size() == 2) || (i == size - 1))
										{
											mList.add(temp);
										}
									}
									adapter.notifyDataSetChanged();
									// Eight or more entries add the load-more footer and allow
									// next-page loads; six entries, for example, add no footer and
									// leave the flag as it was.
									if(tList.size() >= 8){
										lv_relation.addFooter();
										isContentRefreshing = false;
									}
								}
								else
								{
									lv_relation.setVisibility(View.GONE);
									error_page_ll.showNoContentErrorNobutton("竟然没有团长信息~", R.drawable.hehua_shopping_cart__empty_logo);
								}
							}
							else
							{
								lv_relation.setVisibility(View.GONE);
								error_page_ll.showNoContentError("暂无关注内容", "去关注");
								error_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener()
								{
									@Override
									public void onButtonClickListener()
									{
										startActivity(new Intent(getActivity(), RelationActivity.class));
									}
								});
							}
							// Reached on every branch, so the dialog and the pull-to-refresh
							// animation always end.
							dismissLoading();
							lv_relation.onRefreshComplete();
						}
					});
				}
				catch (Exception e)
				{
					e.printStackTrace();
					// getActivity returns null once the fragment is detached, and in that case
					// nothing is shown.
					Activity activity = getActivity();
					if (activity != null)
					{
						activity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								dismissLoading();
								lv_relation.onRefreshComplete();
								// Switches to the network error page only if the list is visible,
								// so an error page that is already shown stays as it is.
								if (lv_relation.getVisibility() == View.VISIBLE)
								{
									lv_relation.setVisibility(View.GONE);
									error_page_ll.showNotNetWorkError();
									error_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener()
									{
										@Override
										public void onButtonClickListener()
										{
											initData();
										}
									});
								}
							}
						});
					}
				}
			}
		});
	}
	class MyOnScrollListener implements AbsListView.OnScrollListener
	{
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{
			// The back-to-top button appears once the first visible position passes 10.
			if (firstVisibleItem > 10)
			{
				backTopImageView.setVisibility(View.VISIBLE);
			}
			else
			{
				backTopImageView.setVisibility(View.GONE);
			}
			startfirstItemIndex = firstVisibleItem;
			startlastItemIndex = (firstVisibleItem + visibleItemCount) - 1;
			// A smaller first position means scrolling up and sends 400, and a larger last
			// position means scrolling down and sends 500; the checks for a previous index above 0
			// stop the first callback, while the end fields are still 0, from sending anything.
			// For example, a last position moving from 7 to 8 sends 500.
			if ((endfirstItemIndex > startfirstItemIndex) && (endfirstItemIndex > 0))
			{
				animHandler.sendEmptyMessage(400);
			}
			else if ((endlastItemIndex < startlastItemIndex) && (endlastItemIndex > 0))
			{
				animHandler.sendEmptyMessage(500);
			}
			endfirstItemIndex = startfirstItemIndex;
			endlastItemIndex = startlastItemIndex;
		}
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			switch (scrollState)
			{
				default:
					int startItemIndex = view.getFirstVisiblePosition();
					int redundantItemRange = view.getChildCount();
					// This branch only reads positions and changes no state.
					if (adapter != null && (scrollState == SCROLL_STATE_IDLE || startItemIndex + redundantItemRange > adapter.getCount() || startItemIndex == 0))
					{
						startItemIndex = view.getFirstVisiblePosition();
						view.getLastVisiblePosition();
					}
					// 滚动到底部时加载下一页
					if (adapter != null && view.getLastVisiblePosition() == view.getCount() - 1)
					{
						// The flag is set before the executor runs the load, so repeated state
						// changes at the bottom start just one request.
						if (!isContentRefreshing)
						{
							isContentRefreshing = true;
							moveUserRelation();
						}
					}
					break;
			}
		}
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment; only
	 * message 500 finds a view, the last child, and plays hehua_list_anim on it, so 400 does
	 * nothing.
	 */
	private Handler animHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			View view = null;
			switch (msg.what)
			{
				case 500:
					view = lv_relation.getChildAt(lv_relation.getChildCount() - 1);
					break;
			}
			if (view != null)
			{
				Animation showItemAnima = AnimationUtils.loadAnimation(getActivity(), R.anim.hehua_list_anim);
				view.startAnimation(showItemAnima);
			}
		};
	};
}
