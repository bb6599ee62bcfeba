/*
 * Shows the user's group-buy orders as a paged waterfall list with two tabs, in progress (1) and
 * finished (2), and opens a group goods detail page when an entry is tapped. initListData and
 * moreListData fetch and parse on executorService, then change mList, the adapter and the footer
 * on the UI thread. The list header and the item-click listener both depend on a marker item at
 * index 0 of mList. Tab clicks and pull-to-refresh reload page 1. Reaching the last row loads the
 * next page, with isContentRefreshing keeping only one such load running at a time.
 */
package com.dalrolor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.adapter.HehuaUserInfoWaterfallAdapter;
import com.dalrolor.bean.GeRenGroupItem;
import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.parser.HehuaUserInfoGroupbuyParser;
import com.dalrolor.bean.users.HehuaUserInfo;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.view.waterfall.internal.PLA_AbsListView;
import com.dalrolor.view.waterfall.internal.PLA_AdapterView;
import com.dalrolor.view.waterfall.toolsview.WaterFallListView;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.manager.RespMallNetManager;
import com.lanravo.hehua.MaMaMall.BaseFragment;
import com.lanravo.hehua.utils.Toast;

import java.util.ArrayList;

/**
 * @ClassName: HehuaMyGroupFragment
 * @Description: 我的组团Tab
 */
public class HehuaMyGroupFragment extends BaseFragment implements View.OnClickListener, WaterFallListView.IXListViewListener {

	/** 商品列表 */
	private WaterFallListView waterListView;
	/**
	 * Backing list shared with mAdapter; it is only changed inside runOnUiThread blocks, and then
	 * notifyDataSetChanged is called.
	 */
	private ArrayList<GeRenGroupItem> mList;
	private HehuaUserInfoWaterfallAdapter mAdapter;

	/**
	 * Set by the scroll listener before it starts moreListData and cleared when a page arrives, so
	 * one scroll to the end cannot start a second overlapping page request.
	 */
	private Boolean isContentRefreshing = false;
	/**
	 * p is the 1-based page number and ps the page size.
	 */
	private int p = 1;
	private int ps = 8;

	private int widthPixels;

	private HehuaUserInfo mGeRenInfo;

	private RelativeLayout layout_grouping;
	private RelativeLayout layout_grouped;
	private TextView tv_grouping;
	private TextView tv_grouped;
	private View vl_grouping;
	private View vl_grouped;

	private View footer;
	/**
	 * True once the footer view has been added to waterListView; addFooter uses it to decide
	 * between inflating a footer and resetting the existing one.
	 */
	private boolean haveFooter;

	/**
	 * Sent as the tab argument of getGroupBuy. It also decides the marker item's type and the mode
	 * (3 or 4) passed to the detail screen.
	 */
	private int mCurrentTab = 1; // 当前TAB 1:grouping 2:grouped

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The first load runs with mCurrentTab at 1, so the in-progress tab's data is fetched on
		// creation.
		View view = inflater.inflate(R.layout.fragment_mygroup, container, false);
		initView(inflater, view);
		initListData();
		return view;
	}

	private void initView(LayoutInflater inflater, View view) {
		this.layout_grouping = (RelativeLayout) view.findViewById(R.id.layout_grouping);
		this.tv_grouping = (TextView) view.findViewById(R.id.tv_grouping);
		this.vl_grouping = view.findViewById(R.id.vl_grouping);
		layout_grouping.setOnClickListener(this);

		this.layout_grouped = (RelativeLayout) view.findViewById(R.id.layout_grouped);
		layout_grouped.setOnClickListener(this);
		this.tv_grouped = (TextView) view.findViewById(R.id.tv_grouped);
		this.vl_grouped = view.findViewById(R.id.vl_grouped);

		waterListView = (WaterFallListView) view.findViewById(R.id.list);
		waterListView.setPullLoadEnable(true);
		waterListView.setXListViewListener((WaterFallListView.IXListViewListener) this);

		// mList is the same instance the adapter reads, so later clear and addAll calls show up
		// after notifyDataSetChanged without a new adapter.
		mList = new ArrayList<GeRenGroupItem>();
		mAdapter = new HehuaUserInfoWaterfallAdapter(getActivity(), mList);
		waterListView.setAdapter(mAdapter);

		waterListView.setOnScrollListener(new HehuaOnScrollListener());
		waterListView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
				// The position is shifted down by one before indexing mList. Index 0 holds the
				// marker item built in initListData, so only entries at index 1 and above open a
				// detail page.
				int tPosition = position - 1;
				if (tPosition > 0) {
					try {
						if (mList != null && mList.get(tPosition) != null && mList.get(tPosition).getGroupbuy() != null) {
							int geek_id = mList.get(tPosition).getGroupbuy().getGroup_geek_id();
							if (mCurrentTab == 1) {
								MallLauncher.intentGroupGoodsDetailActivity(getActivity(), geek_id, 3);
							} else if (mCurrentTab == 2) {
								MallLauncher.intentGroupGoodsDetailActivity(getActivity(), geek_id, 4);
							}
						} else {
							Toast.makeText(getActivity(), "无数据", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		});
	}

	public void onClick(View v) {
		// Clicks that HehuaUtils reports as a fast double click are ignored entirely.
		if (HehuaUtils.isFastDoubleClick()) {
		} else {
			switch (v.getId()) {
			case R.id.layout_grouping:
				// mCurrentTab is set before initListData so the background request uses the new
				// tab. Tapping the tab already shown only restyles it and does not reload.
				if (mCurrentTab != 1) {
					mCurrentTab = 1;
					showLoadingDialog();
					initListData();
				}
				showGrouping();
				break;
			case R.id.layout_grouped:
				if (mCurrentTab != 2) {
					mCurrentTab = 2;
					showLoadingDialog();
					initListData();
				}
				showGrouped();
				break;
			}
		}
	}

	/**
	 * Returns both tab labels to the unselected colour and hides both indicator lines;
	 * showGrouping and showGrouped then highlight one tab.
	 */
	private void resetGroupBt() {
		tv_grouping.setTextColor(0xff333333);
		tv_grouped.setTextColor(0xff333333);
		vl_grouping.setVisibility(View.INVISIBLE);
		vl_grouped.setVisibility(View.INVISIBLE);
	}

	private void showGrouping() {
		resetGroupBt();
		tv_grouping.setTextColor(0xffc2195d);
		vl_grouping.setVisibility(View.VISIBLE);
	}

	private void showGrouped() {
		resetGroupBt();
		tv_grouped.setTextColor(0xffc2195d);
		vl_grouped.setVisibility(View.VISIBLE);
	}

	/**
	 * The first call inflates the footer and attaches it. Later calls reuse it and switch it back
	 * to its loading state.
	 */
	private void addFooter() {
		if (!haveFooter) {
			footer = LayoutInflater.from(getActivity()).inflate(R.layout.hehua_mainlistview_footer, null);
			if (waterListView != null) {
				waterListView.addFooterView(footer);
				haveFooter = true;
			}
		} else {
			if (waterListView != null && footer != null) {
				RelativeLayout layout_footer_loading = (RelativeLayout) footer.findViewById(R.id.layout_footer_loading);
				RelativeLayout layout_footer_complet = (RelativeLayout) footer.findViewById(R.id.layout_footer_complet);

				layout_footer_loading.setVisibility(View.VISIBLE);
				layout_footer_complet.setVisibility(View.GONE);
			}
		}
	}

	private void removeFooter() {
		if (waterListView != null && footer != null) {
			waterListView.removeFooterView(footer);
		}
	}

	/**
	 * With no footer yet, it adds one and then calls itself again to hide the loading part and
	 * show the complete part.
	 */
	private void changeFooterToComplete() {
		if (waterListView != null && footer != null) {
			RelativeLayout layout_footer_loading = (RelativeLayout) footer.findViewById(R.id.layout_footer_loading);
			RelativeLayout layout_footer_complet = (RelativeLayout) footer.findViewById(R.id.layout_footer_complet);
			if (layout_footer_loading != null) {
				layout_footer_loading.setVisibility(View.GONE);
			}
			if (layout_footer_complet != null) {
				layout_footer_complet.setVisibility(View.VISIBLE);
			}
		} else {
			addFooter();
			changeFooterToComplete();
		}
	}

	/**
	 * 
	 * @Title: initListData
	 * @Description: 首次加载列表数据
	 */
	private void initListData() {
		// The request and parsing run off the UI thread; all list and view changes are posted back
		// with runOnUiThread.
		executorService.execute(new Runnable() {
			public void run() {
				try {
					// Page is reset to 1 on every reload, so later moreListData calls count up
					// from here.
					p = 1;
					final String strResult = RespMallNetManager.getGroupBuy(getActivity(), Login.getUid(getActivity()), p, ps, mCurrentTab, "glist");
					HehuaUserInfoGroupbuyParser parser = new HehuaUserInfoGroupbuyParser();
					final HehuaResultBean<ArrayList<GeRenGroupItem>> bean = parser.parseResult(strResult);
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							ArrayList<GeRenGroupItem> tList = bean.getDataBean();
							mList.clear();
							// An empty or missing result leaves mList cleared, so the adapter
							// shows an empty list. A non-empty result is prefixed by a marker item
							// whose type matches the tab.
							if (tList != null && tList.size() > 0) {
								GeRenGroupItem ItemOne = new GeRenGroupItem();
								if (mCurrentTab == 1) {
									ItemOne.setType(1);
								} else if (mCurrentTab == 2) {
									ItemOne.setType(2);
								}
								mList.add(0, ItemOne);
								mList.addAll(tList);
								// A short page ends the list, e.g. 5 items with ps 8 shows the
								// complete footer. A full page of 8 shows the loading footer and
								// clears isContentRefreshing so scrolling can fetch page 2.
								if (tList.size() < ps) {
									changeFooterToComplete();
								} else {
									addFooter();
									isContentRefreshing = false;
								}
							}
							mAdapter.notifyDataSetChanged();
							waterListView.stopRefresh();
							dismissLoading();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					// On failure the refresh indicator and loading dialog are still dismissed,
					// posted through the view so they run on the UI thread.
					waterListView.post(new Runnable() {
						public void run() {
							waterListView.stopRefresh();
							dismissLoading();
						}
					});
				}
			}
		});
	}

	/**
	 * 
	 * @Title: moreListData
	 * @Description: 更多数据加载
	 */
	private void moreListData() {
		executorService.execute(new Runnable() {
			public void run() {
				try {
					// The page is advanced before the request, e.g. from 1 to 2, and undone in the
					// catch block if the request or parsing throws.
					p++;
					final String strResult = RespMallNetManager.getGroupBuy(getActivity(), Login.getUid(getActivity()), p, ps, mCurrentTab, "glist");
					HehuaUserInfoGroupbuyParser parser = new HehuaUserInfoGroupbuyParser();
					final HehuaResultBean<ArrayList<GeRenGroupItem>> bean = parser.parseResult(strResult);

					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							ArrayList<GeRenGroupItem> tList = bean.getDataBean();
							// An empty page changes nothing and leaves isContentRefreshing set, so
							// the scroll listener starts no more requests after it.
							if (tList != null && tList.size() > 0) {
								mList.addAll(tList);
								mAdapter.notifyDataSetChanged();
								waterListView.stopRefresh();
								isContentRefreshing = false;
								// Fewer than ps items means the last page was reached, so the
								// footer switches to its complete state.
								if (tList.size() < ps) {
									changeFooterToComplete();
								}
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					p--;
					waterListView.post(new Runnable() {
						public void run() {
							isContentRefreshing = false;
						}
					});
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		initListData();
	}

	@Override
	public void onLoadMore() {

	}

	class HehuaOnScrollListener implements PLA_AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
			if (mAdapter == null) {
				return;
			}
			// Triggers when the last row is visible. For example, with getCount() of 10, a last
			// visible position of 9 starts moreListData unless a load is already running.
			if (view.getLastVisiblePosition() == view.getCount() - 1 && !isContentRefreshing) {
				isContentRefreshing = true;
				moreListData();
			}
		}

		@Override
		public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}
	}

}
