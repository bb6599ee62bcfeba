/*
 * Shows one paged list of groupon entries for the filter values carried in an Action.
 * doBackgroundLoad copies "type", "order" and "where" into fields and fetches page 1 through
 * MallNetManager. onCreateViewCompletely wraps that first page in the adapter, and later pages
 * come from the LoadCallback's onLoad using the same three values. While the view exists, a
 * broadcast receiver listens for REFRESH_LIST and reloads the adapter; onDestroy unregisters it.
 * onResultIsNull shows an empty-result page in the parent.
 */
package com.lanravo.hehua.activity.groupon;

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
import com.dalrolor.bean.group.GrouponChildListBean;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaUtils;
import com.lanravo.hehua.MaMaMall.BaseLoadFragment;
import com.lanravo.hehua.MaMaHelp.domain.Action;
import com.lanravo.hehua.MaMaHelp.manager.MallNetManager;
import com.lanravo.hehua.view.GenericAutoRefreshAdapter2;
import com.lanravo.hehua.view.LMListView;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一个类型的结果Fragment
 */
public class GrouponContentFragment extends BaseLoadFragment{
	/**
	 * Value of the Action's "order" key, sent as the filter on every page request.
	 */
	private String filter;
	private GrouponContentAdapter mAdapter;
	public String mOrderSn;
	/**
	 * Static, so every instance shares it. The last doBackgroundLoad sets it; page loads read
	 * each instance's own mStatus.
	 */
	public static String status;
	private String mStatus;
	public static final String REFRESH_LIST = "com.lanravo.refresh.grouponlist";
	/**
	 * Static, so only the most recently registered receiver is held here. Each instance
	 * unregisters its own receiver and clears the slot if it still holds that one.
	 */
	public static BroadcastReceiver refreshListReceiver;
	private BroadcastReceiver mRefreshListReceiver;
	/**
	 * Value of the Action's "where" key, sent as the last argument of each list request.
	 */
	private String mystatus;

	@Override
	protected View onCreateViewCompletely(Serializable result,
			LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		@SuppressWarnings("unchecked")
		ArrayList<GrouponChildListBean> orderInfos = (ArrayList<GrouponChildListBean>) result;
		View view = inflater.inflate(R.layout.hehua_myorder_content, null);
		final LMListView listView = (LMListView)view.findViewById(R.id.listView);
		// Registers the refresh receiver while mAdapter is still unset; the receiver checks
		// mAdapter for null before refreshing.
		initView();
		mAdapter = new GrouponContentAdapter(getActivity(),this,  new GenericAutoRefreshAdapter2.LoadCallback() {
			
			@Override
			protected void onSuccess(int type, int reslutRealSize) {
				System.out.println("===reslutRealSize:" + reslutRealSize);
			
				// Rule for each later load: 10 or more rows keeps paging on with the footer shown.
				// For type 0, fewer than 6 rows hides the footer and 6 to 9 shows the no-more
				// footer; for example, 4 rows hide it and 7 show no-more.
				if (reslutRealSize >= 10) {
					mAdapter.setNoMore(false);
					listView.showFootView();
				} else {
					if (type == 0) {
						if (reslutRealSize < 6) {
							mAdapter.setNoMore(true);
							listView.hideLMFootView();
						} else {
							mAdapter.setNoMore(true);
							listView.showFootViewWhenNoMore();
						}
					} else {
						mAdapter.setNoMore(true);
						listView.showFootViewWhenNoMore();
					}
				}
			}
			
			@Override
			protected void onFailure(int type) {
				// Only type 1 failures show a retry footer; other failures change nothing here.
				if(type == 1){
					listView.showFootViewRetryLoad(mAdapter);
				}
			}
			
			@Override
			public Object[] onLoad(int pageIndex, int type) throws Exception {
				ArrayList<GrouponChildListBean> infos = MallNetManager.getGrouponList(String.valueOf(pageIndex), mStatus, filter,mystatus);
				// An empty or null page returns null instead of the {count, rows} pair.
				if (infos != null && !infos.isEmpty() && infos.size() != 0) {
					return new Object[]{infos.size(), getData(infos)};
				} else {
					return null;
				}
			}
			
			@Override
			protected void onBeforeLoad(int type) {
				
			}
		});
		mAdapter.addDatas(getData(orderInfos));
		// The 10 here matches the thresholds used in onSuccess and below.
		mAdapter.bindLazyLoading(listView, 10,PullToRefreshBase.Mode.PULL_FROM_START);
		// 因为内部已经加载了第一个page所以mAdapter.setPage(1);
		mAdapter.setPage(1);
		listView.setAdapter(mAdapter);
		
		// Applies the same rule to the first page: fewer than 6 rows hides the footer, 6 to 9
		// shows no-more, and 10 or more keeps paging on; for example, 8 rows give the no-more
		// footer.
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
	 * Wraps each bean as {0, bean}. The input list must not be null because size() is read.
	 */
	public ArrayList<Object> getData(ArrayList<GrouponChildListBean> orderInfos) {
		ArrayList<Object> data = new ArrayList<Object>();
		System.out.println("orderInfos size:" + orderInfos.size());
		for (GrouponChildListBean orderInfo : orderInfos) {
			data.add(new Object[]{0, orderInfo});
		}
		return data;
	}

	@Override
	protected Serializable doBackgroundLoad(Serializable serializable) throws Exception {
		Action getAction = (Action)serializable;
		// With a null Action the fields keep their earlier values, and the request still runs.
		if(getAction != null){
			mStatus = getAction.get("type");
			status = mStatus;
			filter = getAction.get("order");
			mystatus = getAction.get("where");
			System.out.println("type:" + status + "filter:" + filter + "mystatus:" + mystatus);
		}
		// Always asks for page "1"; later pages use the index that the adapter passes to onLoad.
		return MallNetManager.getGrouponList("1", mStatus, filter,mystatus);
	}
	
	@Override
	protected void onResultIsNull(LinearLayout parent) {
		//当结果为空的时候执行
		View empryView = LayoutInflater.from(getActivity()).inflate(
				R.layout.lmall_error_page, null);
		// The empty page fills the parent; its button is hidden, leaving the image and the
		// message.
		parent.addView(empryView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		empryView.setVisibility(View.VISIBLE);
		ImageView error_page_iv = (ImageView)empryView.findViewById(R.id.error_page_iv);
		error_page_iv.setBackgroundResource(R.drawable.hehua_groupon_null);
		error_page_iv.setScaleType(ImageView.ScaleType.FIT_XY);
		Button btn = (Button)empryView.findViewById(R.id.show_btn);
		btn.setVisibility(View.GONE);
		TextView showTV = (TextView)empryView.findViewById(R.id.error_show_tv);
		showTV.setVisibility(View.VISIBLE);
		HehuaUtils.setTextType(getActivity(), showTV);
		showTV.setText("暂时没有相关团购哟~");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters this instance's receiver, and clears the shared slot only if a newer
		// instance hasn't replaced it.
		if (mRefreshListReceiver != null) {
			getActivity().unregisterReceiver(mRefreshListReceiver);
			if (refreshListReceiver == mRefreshListReceiver) {
				refreshListReceiver = null;
			}
			mRefreshListReceiver = null;
		}
	}
	
	private void initView() {
		registWxPayReceiver();
	}

	private void registWxPayReceiver() {
		// Unregisters any receiver this instance already holds, so a second call doesn't leave two
		// registered.
		if (mRefreshListReceiver != null) {
			getActivity().unregisterReceiver(mRefreshListReceiver);
		}
		mRefreshListReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (REFRESH_LIST.equals(action)) {
					// Sends a second broadcast action, then reloads the list if the adapter
					// exists.
					MallLauncher.sendBroadcast(context, "com.lanravo.refresh.grouponchancetime");
					if (mAdapter != null) {
						mAdapter.refresh();
					}
				}
			}
		};
		refreshListReceiver = mRefreshListReceiver;
		IntentFilter intent = new IntentFilter();
		intent.addAction(REFRESH_LIST);
		getActivity().registerReceiver(mRefreshListReceiver, intent);
	}
}
