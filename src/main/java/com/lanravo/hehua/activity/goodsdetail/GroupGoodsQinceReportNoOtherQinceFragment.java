/*
 * Shows one hands-on test report, looked up by a group geek id, as typed rows in
 * GroupGoodsQinceReportAdapter, with no list of other reports and no paging. onCreateView stores
 * the id from getSerializable and calls getData. getData shows a loading dialog, fetches the
 * report on the executor and builds the same row types as the report fragment. It then sets the
 * adapter on the UI thread. When there is no report, an ErrorPagerView with an image replaces the
 * list.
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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dalrolor.R;
import com.dalrolor.bean.GeneralResult;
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

public class GroupGoodsQinceReportNoOtherQinceFragment extends BaseFragment {

	Context mContext;
	GroupGoodsQinceReportAdapter mAdapter;
	LMListView listView;
	ErrorPagerView errorPagerView;
	public static String group_geek_id;
	int width;
	View view;
	List<Map<String, Object>> datas;
	/**
	 * isScroll, visibleLastIndex and mPage are never read here, because no scroll listener is set.
	 */
	private boolean isScroll = true;
	private int visibleLastIndex = 1;
	protected int mPage = 1;
	ArrayList<GroupQinceGeekNewItem> otherqinceArrayList;

	public static BroadcastReceiver refreshListReceiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// group_geek_id is static, so each new instance overwrites the value seen by all
		// instances.
		group_geek_id = (String) getSerializable();
		view = inflater.inflate(R.layout.hehua_groupgoods_noother_qince_content,
				null);

		mContext = getActivity();
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		datas = new ArrayList<Map<String, Object>>();
		listView = (LMListView) view.findViewById(R.id.listView);
		errorPagerView = (ErrorPagerView) view
				.findViewById(R.id.error_page_ll);
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		getData();
		return view;
	}

	private void getData() {
		showLoadingDialog();
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				// Local, so any failed fetch leaves it null and the code reaches the error-page
				// branch.
				GroupQinceNewBean report = null;
				try {
					GeneralResult<GroupQinceNewBean> data = MallNetManager
							.getGroupQinceContent(mContext, group_geek_id,
									true, "");
					// A null result shows the error page and returns early, before any rows are
					// built.
					if (data == null) {
						
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								dismissLoading();
								errorPagerView.setVisibility(View.VISIBLE);
								errorPagerView.showNoContentErrorNobutton(
										"团长们还在亲测路上",
										R.drawable.hehua_goodsdetail_noqince);
								listView.setVisibility(View.GONE);
							}
						});
						return;
					} else {
						// A non-zero ret only shows the server message; report stays null, so the
						// error page follows.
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
					// After the toast, execution continues past the catch with report null, so the
					// error page is shown as well.
					e.printStackTrace();
					Activity activity = getActivity();
					if (activity == null) {
						return;
					}
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {

							Toast.makeText(mContext, "获取出错啦",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
				final Activity activity = getActivity();
				if (activity == null) {
					return;
				}
				if (report != null) {

					// The type-4 header row holding the whole report comes first, followed by the
					// optional type-2 title and the step and image rows.
					Map<String, Object> score = new HashMap<String, Object>();
					score.put("type", 4);
					score.put("toptitle", report);
					datas.add(score);

					if (report.getSteps() != null
							&& report.getSteps().size() > 0) {
						Map<String, Object> map4 = new HashMap<String, Object>();
						map4.put("type", 2);
						map4.put("text", "亲测过程");
						datas.add(map4);
						for (GroupQinceStepItem item : report.getSteps()) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("type", 1);
							// Example: step "3" with content "ok" gives "3/ ok".
							map.put("text", item.step
									+ "/ "
									+ (item.content != null ? item.content : ""));
							datas.add(map);
							if (item.images != null) {
								for (GroupQincePhoto reportImg : item.images) {
									Map<String, Object> map1 = new HashMap<String, Object>();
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
								getActivity().runOnUiThread(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(mContext, "获取出错啦",
												Toast.LENGTH_SHORT).show();
									}
								});

							} else {
								mAdapter = new GroupGoodsQinceReportAdapter(
										getActivity(), datas);
								listView.setAdapter(mAdapter);
								// With no paging, the footer is hidden as soon as the rows are
								// shown.
								listView.hideLMFootView();
								listView.onRefreshComplete();
							}

							dismissLoading();
						}
					});

				} else {
					// No report hides the list and shows the no-content page instead.
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							dismissLoading();
							errorPagerView.setVisibility(View.VISIBLE);
							errorPagerView.showNoContentErrorNobutton(
									"团长们还在亲测路上", R.drawable.hehua_goodsdetail_noqince);
							listView.setVisibility(View.GONE);
						}
					});
				}
			}
		});
	}
}
