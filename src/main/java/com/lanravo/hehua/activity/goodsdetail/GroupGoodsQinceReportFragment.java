/*
 * Loads a group-buy product's hands-on test report on a background executor and flattens it into
 * typed row maps for GroupGoodsQinceReportAdapter. It then pages in other reports for the same
 * group as the user scrolls to the bottom. onCreateView reads the GroupGoodsDetailsBean from
 * getSerializable and calls getData. Once the report rows are shown on the UI thread, getData
 * starts loadotherlist(1), and the scroll listener asks for later pages. datas is the adapter's
 * backing list: getData fills it on the worker thread before the adapter exists, and after that
 * rows are appended only on the UI thread.
 */
package com.lanravo.hehua.activity.goodsdetail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dalrolor.R;
import com.dalrolor.bean.GeneralResult;
import com.dalrolor.bean.goods.GroupGoodsDetailsBean;
import com.dalrolor.bean.group.GroupQinceGeekNewItem;
import com.dalrolor.bean.group.GroupQinceNewBean;
import com.dalrolor.bean.group.GroupQincePhoto;
import com.dalrolor.bean.group.GroupQinceStepItem;
import com.dalrolor.view.ErrorPagerView;
import com.lanravo.hehua.MaMaHelp.manager.MallNetManager;
import com.lanravo.hehua.MaMaMall.BaseFragment;
import com.lanravo.hehua.utils.Toast;
import com.lanravo.hehua.view.LMListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupGoodsQinceReportFragment extends BaseFragment {

	Context mContext;
	GroupGoodsQinceReportAdapter mAdapter;
	ErrorPagerView errorPagerView;
	LMListView listView;
	public static String group_geek_id;
	int width;
	View view;
	List<Map<String, Object>> datas;
	/**
	 * Gates further page loads from the scroll listener; it turns false once a page comes back
	 * empty or with fewer than 10 items.
	 */
	private boolean isScroll = true;
	/**
	 * Adapter index of the last visible row, updated by onScroll and compared against the row
	 * count when scrolling stops.
	 */
	private int visibleLastIndex = 1;
	/**
	 * Last page of other reports requested; it starts at 1 because getData already loads page 1.
	 */
	protected int mPage = 1;
	GroupGoodsDetailsBean goodsDetail;
	GroupQinceNewBean report = null;
	ArrayList<GroupQinceGeekNewItem> otherqinceArrayList;

	public static BroadcastReceiver refreshListReceiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println("GroupGoodsQinceReportFragment onCreateView ");
		// The caller must have set a GroupGoodsDetailsBean; getData reads the group id and the uid
		// from it.
		goodsDetail = (GroupGoodsDetailsBean) getSerializable();
		view = inflater
				.inflate(R.layout.hehua_groupgoods_qince_content, null);

		mContext = getActivity();
		errorPagerView = (ErrorPagerView) view
				.findViewById(R.id.error_page_ll);
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		datas = new ArrayList<Map<String, Object>>();
		listView = (LMListView) view.findViewById(R.id.listView);
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		getData();
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page only when scrolling has stopped with the final row visible
				// and more pages may exist.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& visibleLastIndex == view.getCount() - 1
						&& isScroll == true) {
					mPage++;

					listView.showFootView();
					loadotherlist(mPage);

				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: firstVisibleItem 5 and visibleItemCount 6 give 10, which triggers a
				// load when the list holds 11 rows.
				visibleLastIndex = firstVisibleItem + visibleItemCount - 1;

			}
		});

		return view;
	}

	private void getData() {
		showLoadingDialog();
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				try {
					GeneralResult<GroupQinceNewBean> data = MallNetManager
							.getGroupQinceContent(mContext,
									goodsDetail.getGroupbuy().getGroup_id(),
									false, goodsDetail.getGeekinfo().getUid());
					// A null result shows a single type-7 placeholder row and returns early,
					// skipping the row-building path below.
					if (data == null) {
						
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {

								datas.clear();
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("type", 7);
								datas.add(map);
								if (mAdapter == null) {
									mAdapter = new GroupGoodsQinceReportAdapter(
											getActivity(), datas);
									listView.setAdapter(mAdapter);
								} else {
									mAdapter.notifyDataSetChanged();
								}
								listView.hideLMFootView();
								listView.onRefreshComplete();
								dismissLoading();
							}
						});
						return;
					} else {
						// A ret of "0" means the report arrived; any other ret only shows the
						// server message, so report is not assigned and the placeholder branch
						// runs.
						if (data.ret.equals("0")) {

							report = data.data;
						} else {
							getActivity().runOnUiThread(new Runnable() {

								@Override
								public void run() {

									Toast.makeText(mContext,
											data.msg != null ? data.msg : "",
											Toast.LENGTH_SHORT).show();
								}
							});

						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				// getActivity is null once the fragment is detached, so the worker stops here
				// rather than posting to a missing activity.
				final Activity activity = getActivity();
				if (activity == null) {
					return;
				}
				if (report != null) {

					// The type-4 header row carries the whole report bean and always comes first.
					Map<String, Object> score = new HashMap<String, Object>();
					score.put("type", 4);
					score.put("toptitle", report);
					datas.add(score);

					// The type-2 section title and the step rows are added only when there is at
					// least one step.
					if (report.getSteps() != null
							&& report.getSteps().size() > 0) {
						Map<String, Object> map4 = new HashMap<String, Object>();
						map4.put("type", 2);
						map4.put("text", "亲测过程");
						datas.add(map4);
						for (GroupQinceStepItem item : report.getSteps()) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("type", 1);
							// Example: step "2" with null content gives the text "2/ ".
							map.put("text", item.step
									+ "/ "
									+ (item.content != null ? item.content : ""));
							datas.add(map);
							if (item.images != null) {
								for (GroupQincePhoto reportImg : item.images) {
									Map<String, Object> map1 = new HashMap<String, Object>();
									// Type-3 image rows carry the path and the picture's own width
									// and height for the adapter.
									map1.put("type", 3);
									map1.put("text", reportImg.path);
									map1.put("height", reportImg.height);
									map1.put("width", reportImg.width);

									datas.add(map1);
								}

							}

						}
					}

					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {

							if (datas.size() == 0) {
								activity.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(mContext, "获取出错啦",
												Toast.LENGTH_SHORT).show();
									}
								});

							} else {
								mAdapter = new GroupGoodsQinceReportAdapter(
										activity, datas);
								listView.setAdapter(mAdapter);
								// Runs only after the adapter is set, because loadotherlist calls
								// mAdapter.notifyDataSetChanged.
								loadotherlist(1);

							}
							dismissLoading();
						}
					});

				} else {
					// No report (failed fetch, non-zero ret or exception) replaces the rows with
					// the type-7 placeholder.
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							datas.clear();
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("type", 7);
							datas.add(map);
							if (mAdapter == null) {
								mAdapter = new GroupGoodsQinceReportAdapter(
										activity, datas);
								listView.setAdapter(mAdapter);
							} else {
								mAdapter.notifyDataSetChanged();
							}
							dismissLoading();

							listView.hideLMFootView();
							listView.onRefreshComplete();
						}
					});
				}
			}
		});
	}

	private void loadotherlist(final int page) {
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				try {
					// Sends the shown report's id, or an empty string when none was loaded.
					String currentid = "";
					if (report != null) {
						currentid = report.getId();
					}

					GeneralResult<ArrayList<GroupQinceGeekNewItem>> data = MallNetManager
							.getGroupOtherQinceList(mContext, page + "",
									goodsDetail.getGroupbuy().getGroup_id(),
									currentid);
					// A null result changes nothing, so the footer and isScroll stay as they were.
					if (data != null) {
						if (data.data != null && data.data.size() > 0) {

							getActivity().runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// The type-5 divider row is added once, before the first batch
									// of other reports.
									if (page == 1) {
										Map<String, Object> map4 = new HashMap<String, Object>();
										map4.put("type", 5);
										datas.add(map4);
									}
									for (int i = 0; i < data.data.size(); i++) {
										Map<String, Object> map = new HashMap<String, Object>();
										// Each other report becomes one type-6 row holding the
										// item bean.
										map.put("type", 6);
										map.put("otherqince", data.data.get(i));
										datas.add(map);
									}
									// The adapter wraps the same datas list, so a notify is enough
									// to show the appended rows.
									mAdapter.notifyDataSetChanged();
									listView.onRefreshComplete();
									// a full page of 10 means more may follow
									if (data.data.size() >= 10) {
										listView.showFootView();
									} else {
										// Example: a page of 7 items ends paging, while a page of
										// 10 keeps the footer shown.
										isScroll = false;
										listView.hideLMFootView();
									}
								}
							});

						} else {
							// An empty page also ends paging, so the scroll listener stops
							// requesting pages.
							getActivity().runOnUiThread(new Runnable() {

								@Override
								public void run() {
									isScroll = false;
									listView.hideLMFootView();
								}
							});
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
