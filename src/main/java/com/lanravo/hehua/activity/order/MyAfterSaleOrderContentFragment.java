/*
 * Loads the user's after-sales orders and shows them through MyAfterSaleOrderContentAdapter.
 * doBackgroundLoad fetches page 1, onCreateViewCompletely flattens it with getData into header,
 * goods and footer rows, and the adapter's callback fetches later pages the same way. The footer
 * follows page size: 10 or more orders leave paging on, fewer end it, and under 6 the footer is
 * hidden. A receiver registered while the view is built calls the adapter's refresh, and through
 * it the fragment's refresh, on the REFRESH_LIST broadcast; onDestroy unregisters it.
 */
package com.lanravo.hehua.activity.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dalrolor.R;
import com.dalrolor.bean.MyOrderAfterSaleInfo;
import com.dalrolor.utils.HehuaUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.lanravo.hehua.MaMaMall.BaseLoadFragment;
import com.lanravo.hehua.MaMaHelp.manager.MallNetManager;
import com.lanravo.hehua.view.GenericAutoRefreshAdapter2;
import com.lanravo.hehua.view.LMListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 售后订单列表Fragment
 */
public class MyAfterSaleOrderContentFragment extends BaseLoadFragment {
	private MyAfterSaleOrderContentAdapter mAdapter;
	public String mOrderSn;
	protected IWXAPI wxApi;
	/**
	 * Set in registWxPayReceiver and cleared in onDestroy; null means nothing is registered.
	 */
	private BroadcastReceiver wxPayReceiver;
	
	@Override
	protected View onCreateViewCompletely(Serializable result,
			LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Unchecked cast of the order list returned by doBackgroundLoad.
		ArrayList<MyOrderAfterSaleInfo> orderInfos = (ArrayList<MyOrderAfterSaleInfo>) result;
		View view = inflater.inflate(R.layout.hehua_myorder_content, null);
		LMListView listView = (LMListView) view.findViewById(R.id.listView);
		// Registers the refresh receiver before mAdapter is assigned, which is why onReceive
		// checks the adapter for null.
		initView();

		mAdapter = new MyAfterSaleOrderContentAdapter(getActivity(), this,
				new GenericAutoRefreshAdapter2.LoadCallback() {
					// 默认返回每页10条数据
					@Override
					public Object[] onLoad(int page, int loadType)
							throws Exception {
						// Returns {count, rows}, where count is the number of orders, not rows;
						// null signals that there is no data.
						ArrayList<MyOrderAfterSaleInfo> infos = MallNetManager
								.loadMyOrderAfterSaleInfo(String.valueOf(page));
						if (infos != null && !infos.isEmpty()) {
							return new Object[] { infos.size(),
									getData(infos) };
						}
						return null;
					}

					@Override
					protected void onSuccess(int loadType, int reslutRealSize) {
						// Sizes count orders: 10 is a full page, so paging continues. On a
						// refresh, 7 shows the end footer and 4 hides the footer.
						if (reslutRealSize >= 10) {
							mAdapter.setNoMore(false);
							listView.showFootView();
						} else if (loadType == 0) {
							// 不够规定的数量,而且是刷新的
							// 不够6个默认没有数据,隐藏footView,否则用footView显示全部加载完成
							if (reslutRealSize < 6) {
								mAdapter.setNoMore(true);
								listView.hideLMFootView();
							} else {
								mAdapter.setNoMore(true);
								listView.showFootViewWhenNoMore();
							}
						} else {
							// A short page on any load other than a refresh ends paging with the
							// end footer.
							mAdapter.setNoMore(true);
							listView.showFootViewWhenNoMore();
						}
					}

					@Override
					protected void onFailure(int loadType) {
						if (loadType == 1) {
							listView.showFootViewRetryLoad(mAdapter);
						}
					}

					@Override
					protected void onBeforeLoad(int loadType) {

					}
				});
		mAdapter.addDatas(getData(orderInfos));
		// Unlike the evaluation list, pull from the top is enabled here.
		mAdapter.bindLazyLoading(listView, 10, PullToRefreshBase.Mode.PULL_FROM_START);
		mAdapter.setPage(1);
		listView.setAdapter(mAdapter);

		// Applies the onSuccess rule to the first page: under 6 orders hide the footer, 6 to 9
		// show the end footer, and 10 or more leave paging on.
		int size = orderInfos.size();
		if (size < 6) {
			mAdapter.setNoMore(true);
			listView.hideLMFootView();
		} else if (size >= 6 && size < 10) {
			mAdapter.setNoMore(true);
			listView.showFootViewWhenNoMore();
		}
		return view;
	}

	/**
	 * Flattens each order into {0, order}, up to two {1, goods} and {2, order}. Example: an order
	 * with 5 goods gives 4 rows, and the footer adds the other 3 on demand. A null list gives an
	 * empty list.
	 */
	public List<Object> getData(ArrayList<MyOrderAfterSaleInfo> orderInfos) {
		List<Object> data = new ArrayList<Object>();
		if (orderInfos != null) {
			for (MyOrderAfterSaleInfo orderInfo : orderInfos) {
				// 标题位置
				data.add(new Object[] { 0,
						orderInfo });
				int index = 0;
				if (orderInfo.goods != null) {
					// 最多先显示两件商品
					for (MyOrderAfterSaleInfo.OrderGoods goods : orderInfo.goods) {
						// Only the goods placed here get the back-reference and order number,
						// because the loop stops at two.
						goods.myOrderAfterSaleInfo = orderInfo;
						goods.order_sn = orderInfo.order_sn;
						data.add(new Object[] {
								1,
								goods });
						// The pre-increment stops after the second goods row; an order with no
						// goods still gets its header and footer.
						if (++index == 2) {
							break;
						}
					}
				}
				// 底部位置
				data.add(new Object[] { 2,
						orderInfo });
			}
			return data;
		}

		return data;
	}

	@Override
	protected Serializable doBackgroundLoad(Serializable serializable) throws Exception {

		// The argument is ignored; the list is always fetched from page "1".
		return MallNetManager.loadMyOrderAfterSaleInfo("1");
	}

	@Override
	protected void onResultIsNull(LinearLayout contentLayout) {
		View empryView = LayoutInflater.from(getActivity()).inflate(
				R.layout.lmall_error_page, null);
		contentLayout.addView(empryView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		empryView.setVisibility(View.VISIBLE);

		ImageView error_page_iv = (ImageView) empryView
				.findViewById(R.id.error_page_iv);
		error_page_iv.setBackgroundResource(R.drawable.lmall_error_null_bg);
		error_page_iv.setScaleType(ImageView.ScaleType.FIT_XY);
		Button showHomeBtn = (Button) empryView.findViewById(R.id.show_btn);
		
		HehuaUtils.setTextType(getActivity(), showHomeBtn);
		showHomeBtn.setVisibility(View.GONE);
		TextView showTV = (TextView) empryView.findViewById(R.id.error_show_tv);
		HehuaUtils.setTextType(getActivity(), showTV);
		showTV.setVisibility(View.VISIBLE);
		showTV.setText("没有更多订单信息~");
	}

	private void initView() {
		// 注册列表刷新广播
		registWxPayReceiver();
	}

	/**
	 * 刷新
	 */
	public static final String REFRESH_LIST = "com.refresh.list";

	private void registWxPayReceiver() {

		wxPayReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// mAdapter can still be null because the receiver is registered before the adapter
				// is created.
				if (REFRESH_LIST.equals(action) && mAdapter != null) {
					mAdapter.refresh();
				}
			}
		};
		IntentFilter intent = new IntentFilter();
		intent.addAction(REFRESH_LIST);
		// Registered on the activity, so onDestroy has to unregister it on the activity too.
		getActivity().registerReceiver(wxPayReceiver, intent);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check and reset keep a second onDestroy from unregistering again, which would
		// throw IllegalArgumentException.
		if (wxPayReceiver != null) {
			getActivity().unregisterReceiver(wxPayReceiver);
			wxPayReceiver = null;
		}
	}
}
