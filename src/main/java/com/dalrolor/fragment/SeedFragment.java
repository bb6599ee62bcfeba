/*
 * Shows a pull-to-refresh list of seed-grass posts, with a horizontal strip of tags as its list
 * header. onCreateView builds the views, loads page one through initData, and registers a receiver
 * that patches one row's counters when a "refresh_list" broadcast arrives. A pull-down reloads
 * page one through refreshData(1). Reaching the last row calls refreshData(2) to append the next
 * page, gated by isContentRefreshing. Requests run on executorService, and each callback returns
 * to the UI thread before it touches mList, hList, the adapters or the views.
 */
package com.dalrolor.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.adapter.SeedFragmentHeadAdapter;
import com.dalrolor.adapter.SeedFragmentListViewAdapter;
import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.action.ActionGroupGrass;
import com.dalrolor.bean.seedgrass.HehuaSeedGrassMainBean;
import com.dalrolor.bean.seedgrass.HehuaSeedGrassMainListBean;
import com.dalrolor.bean.seedgrass.HehuaSeedGrassMainTaglistBean;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.view.ErrorPagerView;
import com.dalrolor.view.HorizontalListView;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.PullToRefreshListView;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.MaMaMall.BaseFragment;
import com.lanravo.hehua.utils.Toast;

import java.util.ArrayList;

public class SeedFragment extends BaseFragment implements View.OnClickListener {

	private PullToRefreshListView lv_main;
	private ErrorPagerView seed_error_page_ll;
	private View topright;
	private SeedFragmentListViewAdapter adapter;
	private RefreshReceiver refreshReceiver;
	private RelativeLayout topright_rl;
	private SeedFragmentHeadAdapter hAdapter;
	private HorizontalListView hListview;
	private ArrayList<HehuaSeedGrassMainTaglistBean> hList = new ArrayList<HehuaSeedGrassMainTaglistBean>();
	private TextView tv_tagtext;
	/**
	 * The start pair holds this onScroll call's first and last visible positions, and the end pair
	 * holds the previous call's, so comparing them shows which edge gained a new row.
	 */
	private int startfirstItemIndex, startlastItemIndex, endfirstItemIndex,
			endlastItemIndex;
	/**
	 * Given to the list adapter and afterwards only cleared and refilled, never reassigned.
	 */
	private ArrayList<HehuaSeedGrassMainListBean> mList = new ArrayList<HehuaSeedGrassMainListBean>();
	/**
	 * Page number sent with each request. A pull-down resets it to 1, and each load-more raises it
	 * by one before asking.
	 */
	private int page = 1, page_size = 10;
	/**
	 * Blocks load-more while true. It is set before a load-more starts and cleared once a page
	 * adds rows. It is left true when a pull-down returns fewer than 10 rows or a load-more
	 * returns none, so further scrolling asks for nothing.
	 */
	private Boolean isContentRefreshing = false;
	/** 让进入屏幕的ITEM，缓慢出来显示的动画Handler */
	private Handler animHandler = new Handler() {
		// Message 500 animates the list's last child, the row that just scrolled in at the bottom.
		// Message 400 leaves view null, so no animation runs.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			View view = null;
			switch (msg.what) {
			case 400:
				break;
			case 500:
				/** 进入屏幕就是下方的ITEM,往上滑动的动画 */
				view = lv_main.getChildAt(lv_main.getChildCount() - 1);
				break;
			}
			if (null != view) {
				Animation anim = AnimationUtils.loadAnimation(getActivity(),
						R.anim.hehua_list_anim);
				view.startAnimation(anim);
			}
		};
	};;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hehua_fragment_seed, container,
				false);
		// Order matters: initData uses lv_main and the error page, so initView must assign them
		// first.
		initView(inflater, view);
		initData();
		receiverRefresh();
		return view;
	}

	private void initView(LayoutInflater inflater, View view) {
		tvName = (TextView) view.findViewById(R.id.tvName);
		seed_error_page_ll = (ErrorPagerView) view
				.findViewById(R.id.seed_error_page_ll);
		HehuaUtils.setTextType(getActivity(), tvName);
		tvName.setText("热门经验");
		tvName.setVisibility(View.VISIBLE);

		topright_rl = (RelativeLayout) view.findViewById(R.id.topright_rl);
		topright_rl.setVisibility(View.VISIBLE);
		topright = view.findViewById(R.id.topright);
		topright.setBackgroundResource(R.drawable.hehua_seed_publish_select);
		topright.setVisibility(View.VISIBLE);
		topright.setOnClickListener(this);
		lv_main = (PullToRefreshListView) view.findViewById(R.id.lv_main);
		lv_main.doHorizontal();
		adapter = new SeedFragmentListViewAdapter(getActivity(), mList);
		lv_main.setAdapter(adapter);

		// The page must be reset before refreshData(1) because both request paths send the shared
		// page field.
		lv_main.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				page = 1;
				refreshData(1);
			}
		});

		// Drives both the row entry animation and the load-more trigger.
		lv_main.setOnScrollListener(new MyOnScrollListener());
		setHead(inflater);
	}

	/**
	 * The header is inflated without a parent and added as the list's first row, so list positions
	 * include it.
	 */
	private void setHead(LayoutInflater inflater) {
		View listhead = inflater.inflate(R.layout.hehua_seedmain_head, null);
		if (lv_main != null) {
			tv_tagtext = (TextView) listhead.findViewById(R.id.tv_tagtext);
			HehuaUtils.setTextType(getActivity(), tv_tagtext);
			hListview = (HorizontalListView) listhead
					.findViewById(R.id.lv_seed_head);
			hAdapter = new SeedFragmentHeadAdapter(getActivity(), hList);
			hListview.setAdapter(hAdapter);

			hListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The tag id is passed as a string, together with the tag's display name.
					MallLauncher.intentJumpGrowGrassLabelList(getActivity(),
							hList.get(position).getTag_id() + "", hList
									.get(position).getName());
				}
			});
			lv_main.addHeaderView(listhead);
		}
	}

	/**
	 * Each call creates a new receiver and overwrites the field, so onDestroy can unregister only
	 * the latest one.
	 */
	private void receiverRefresh() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("refresh_list");
		refreshReceiver = new RefreshReceiver();
		// Registered on every onCreateView against the activity. onDestroy unregisters it,
		// provided the activity is still attached. Only the app's own broadcasts reach it: not
		// exported (before Android 13, senders need the app's signature permission).
		if (Build.VERSION.SDK_INT >= 33) {
			getActivity().registerReceiver(refreshReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(refreshReceiver, mFilter, "com.dalrolor.permission.APP_BROADCAST", null);
		}
	}

	@Override
	public void onClick(View v) {
		// Publishing needs a network, then a login; without a login the login screen opens
		// instead.
		switch (v.getId()) {
		case R.id.topright:
			// 发表
			if (!Tools.isNetworkAvailable(getActivity())) {
				Toast.makeText(getActivity(), "网络不给力", Toast.LENGTH_SHORT).show();
			} else {
				if (Login.getLoginSuccess(getActivity())) {
					// The first loaded tag is passed as the default for the new post, or null
					// before any tags have arrived.
					if (hList != null && hList.size() > 0) {
						MallLauncher
								.intent2PublishSeedActivity(getActivity(), hList.get(0));
					} else {
						MallLauncher
								.intent2PublishSeedActivity(getActivity(), null);
					}
				} else {
					MallLauncher.intentActTop(getActivity(),
							LoginActivity.class);
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Once the fragment is detached, getActivity() returns null, so unregistering is skipped.
		if (refreshReceiver != null && getActivity() != null) {
			getActivity().unregisterReceiver(refreshReceiver);
		}
	}

	/**
	 * 加载首页列表和标签数据
	 */
	private void initData() {
		// Offline, no request is made. The error page replaces the list, and its button calls
		// initData again.
		if (!Tools.isNetworkAvailable(getActivity())) {
			dismissLoading();
			lv_main.setVisibility(View.GONE);
			seed_error_page_ll.setVisibility(View.VISIBLE);
			seed_error_page_ll.showNotNetWorkError();
			seed_error_page_ll
					.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {

						@Override
						public void onButtonClickListener() {
							initData();
						}
					});
		} else {
			showLoadingDialog();
			// The request runs off the main thread; each callback below re-checks attachment and
			// then posts to the UI thread.
			executorService.execute(new Runnable() {
				@Override
				public void run() {
					ActionGroupGrass action = new ActionGroupGrass();
					action.getGroupGrassMain(page, page_size,
							new ActionGroupGrass.GroupGrassMianListener() {

								@Override
								public void Timeout(String message) {
									// Callbacks can arrive after the fragment has detached, when
									// getActivity() is null; returning here avoids touching a dead
									// activity.
									if (getActivity() == null) {
										return;
									}
									getActivity().runOnUiThread(new Runnable() {

										@Override
										public void run() {
											dismissLoading();
											lv_main.setVisibility(View.GONE);
											seed_error_page_ll
													.setVisibility(View.VISIBLE);
											seed_error_page_ll
													.showNotNetWorkError();
											seed_error_page_ll
													.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {

														@Override
														public void onButtonClickListener() {
															initData();
														}
													});
										}
									});
								}

								@SuppressWarnings("unchecked")
								@Override
								public void RequestSuccess(
										final HehuaResultBean<HehuaSeedGrassMainBean> bean) {
									if (getActivity() == null) {
										return;
									}
									// Only a body with a non-null post list counts as data.
									// Otherwise the spinner closes and the views stay as they
									// were.
									if (bean.getDataBean() != null
											&& bean.getDataBean().getList() != null) {// 判断有无数据
										getActivity().runOnUiThread(new Runnable() {

											@Override
											public void run() {
												ArrayList<HehuaSeedGrassMainTaglistBean> taglist = bean
														.getDataBean().getTagList();
												// Tags are replaced even when the new tag list is
												// null, which leaves the header strip empty.
												hList.clear();
												if (taglist != null) {
													hList.addAll(taglist);
												}
												ArrayList<HehuaSeedGrassMainListBean> list = bean
														.getDataBean().getList();
												mList.clear();
												mList.addAll(list);
												seed_error_page_ll
														.setVisibility(View.GONE);
												lv_main.setVisibility(View.VISIBLE);
												dismissLoading();
												lv_main.addFooter();
												// Between 1 and 9 rows means the first page was
												// already short, so the footer is marked complete;
												// for example, 7 rows gives complete, while 10 or 0
												// rows do not.
												if (mList.size() > 0
														&& mList.size() < 10) {
													lv_main.changeFooterToComplete();
												}
												adapter.notifyDataSetChanged();
												tv_tagtext.setText("热门标签");
												hAdapter.notifyDataSetChanged();
											}
										});
									} else {
										getActivity().runOnUiThread(new Runnable() {

											@Override
											public void run() {
												dismissLoading();
											}
										});
									}
								}

								@Override
								public void RequestFailed(final String message) {
									if (getActivity() == null) {
										return;
									}
									getActivity().runOnUiThread(new Runnable() {

										@Override
										public void run() {
											dismissLoading();
											lv_main.setVisibility(View.GONE);
											seed_error_page_ll
													.setVisibility(View.VISIBLE);
											// The server's message is shown with a retry button
											// that runs the full initial load again.
											seed_error_page_ll
													.showNoContentError(
															message, "点击重试");
											seed_error_page_ll
													.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {

														@Override
														public void onButtonClickListener() {
															initData();
														}
													});
										}
									});
								}
							});
				}
			});
		}
	}

	/**
	 * type 1 is a pull-down that replaces the rows, and type 2 is a load-more that appends them.
	 * Offline, it only closes the spinner and the pull indicator.
	 */
	private void refreshData(final int type) {
		if (!Tools.isNetworkAvailable(getActivity())) {
			dismissLoading();
			lv_main.onRefreshComplete();
		} else {
			executorService.execute(new Runnable() {
				@Override
				public void run() {
					ActionGroupGrass action = new ActionGroupGrass();
					action.getGroupGrassMain(page, page_size,
							new ActionGroupGrass.GroupGrassMianListener() {

								@Override
								public void Timeout(String message) {
									// A timeout or failure during refresh or load-more marks the
									// footer complete and closes the pull-down indicator. The
									// existing rows stay.
									if (getActivity() == null) {
										return;
									}
									getActivity().runOnUiThread(new Runnable() {

										@Override
										public void run() {
											lv_main.changeFooterToComplete();
											lv_main.onRefreshComplete();
										}
									});

								}

								@SuppressWarnings("unchecked")
								@Override
								public void RequestSuccess(
										final HehuaResultBean<HehuaSeedGrassMainBean> bean) {
									if (getActivity() == null) {
										return;
									}
									getActivity().runOnUiThread(new Runnable() {

										@Override
										public void run() {
											// A body without a data bean is treated like an empty
											// page, so list and thList stay null.
											ArrayList<HehuaSeedGrassMainListBean> list = bean.getDataBean() == null ? null
													: bean
															.getDataBean().getList();
											ArrayList<HehuaSeedGrassMainTaglistBean> thList = bean.getDataBean() == null ? null
													: bean
															.getDataBean()
															.getTagList();
											switch (type) {
											/** 下拉刷新 */
											case 1:
												// Rows are cleared before checking the result, so an
												// empty or null page leaves the list empty.
												mList.clear();
												if (list != null && list.size() > 0) {
													mList.addAll(list);
													lv_main.addFooter();
													isContentRefreshing = false;
													// A full page, for example 10 rows, re-enables
													// load-more. A short one, for example 6 rows, marks
													// the footer complete and keeps load-more blocked.
													if (mList.size() < 10) {
														lv_main.changeFooterToComplete();
														isContentRefreshing = true;
													}
												}
												// Tags are replaced only by a non-empty list;
												// otherwise the old header stays.
												if (thList != null
														&& thList.size() > 0) {
													hList.clear();
													hList.addAll(thList);
													hAdapter.notifyDataSetChanged();
												}
												break;
											/** 上拉加载 */
											case 2:
												// A non-empty page is appended and re-enables
												// load-more. An empty page leaves the flag true and
												// marks the footer complete once at least 10 rows
												// are shown.
												if (list != null && list.size() > 0) {
													mList.addAll(list);
													lv_main.addFooter();
													isContentRefreshing = false;
												} else {
													if (mList.size() < 10) {

													} else {
														lv_main.changeFooterToComplete();
													}
												}
												break;
											}
											// Both outcomes end here: the adapters redraw and the
											// pull indicator closes.
											dismissLoading();
											adapter.notifyDataSetChanged();
											hAdapter.notifyDataSetChanged();
											lv_main.onRefreshComplete();
										}
									});
								}

								@Override
								public void RequestFailed(String message) {
									if (getActivity() == null) {
										return;
									}
									getActivity().runOnUiThread(new Runnable() {

										@Override
										public void run() {
											lv_main.changeFooterToComplete();
											lv_main.onRefreshComplete();
										}
									});
								}
							});
				}
			});
		}
	}

	private class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only messages flagged isSeedFrag change anything. They set the counters on the row
			// at "position", which defaults to 0 when the extra is absent.
			if (intent.getAction().equals("refresh_list") && adapter != null) {
				boolean isSeedFrag = intent.getBooleanExtra("isSeedFrag", false);
				if (isSeedFrag) {
					int bPosition = intent.getIntExtra("position", 0);
					// A missing string extra reads as null and overwrites the stored value with
					// null.
					String click_num = intent.getStringExtra("click_num");
					String comment_num = intent.getStringExtra("comment_num");
					int is_seeding = intent.getIntExtra("is_seeding", -1);
					String fans_total_num = intent
							.getStringExtra("fans_total_num");
					adapter.getSeedGrassList().get(bPosition)
							.setClick_num(click_num);
					adapter.getSeedGrassList().get(bPosition)
							.setComment_num(comment_num);
					// -1 is the default for a missing is_seeding extra, so a missing value leaves
					// the stored field unchanged.
					if (is_seeding != -1) {
						adapter.getSeedGrassList().get(bPosition)
								.setIs_seeding(is_seeding);
					}
					adapter.getSeedGrassList().get(bPosition)
							.setFans_total_num(fans_total_num);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	class MyOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Positions count the header rows too. For example, first 2 and 5 visible give a last
			// position of 6.
			startfirstItemIndex = firstVisibleItem;
			startlastItemIndex = firstVisibleItem + visibleItemCount - 1;
			/** 判断 ，进入了新的item，发Handler将新进入的item做动画 */
			if (endfirstItemIndex > startfirstItemIndex
					&& endfirstItemIndex > 0) {
				/** 往上滑动的发400的handler */
				animHandler.sendEmptyMessage(400);
			} else if (endlastItemIndex < startlastItemIndex
					&& endlastItemIndex > 0) {
				/** 往下滑动的发500的handler */
				animHandler.sendEmptyMessage(500);
			}
			// Keeping these for the next call turns the comparison into a per-scroll step. With a
			// previous last of 5 and a current last of 6, message 500 is sent. The "> 0" tests
			// skip the first call, when the stored values are still 0.
			endfirstItemIndex = startfirstItemIndex;
			endlastItemIndex = startlastItemIndex;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			default: {
				// The switch has only a default branch, so this runs for every scroll state, idle
				// included.
				int firstIndex = view.getFirstVisiblePosition();
				int size = view.getChildCount();
				if (adapter != null
						&& (scrollState == 0 || firstIndex + size > adapter
								.getCount() || firstIndex == 0)) {
					firstIndex = view.getFirstVisiblePosition();
					int lastIndex = view.getLastVisiblePosition();
				}
				// getCount includes header and footer rows, so this fires when the final list
				// position, usually the footer, is visible.
				if (adapter != null
						&& (view.getLastVisiblePosition() == view.getCount() - 1)
						&& !isContentRefreshing) {
					// The flag is set before page is raised, so repeated state changes while at
					// the bottom cannot start a second request for the same page.
					isContentRefreshing = true;
					page += 1;
					refreshData(2);
				}
			}
			}
		}
	}
}
