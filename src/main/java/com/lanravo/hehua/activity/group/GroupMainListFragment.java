/*
 * Shows the group index as a paged list whose rows each hold two entries. doBackgroundLoad fetches
 * page 1, and onCreateViewCompletely casts the result it receives to GroupIndexBean, builds a
 * GenericAutoRefreshAdapter, pairs those entries into GroupIndexListDataHolder rows and decides
 * from the entry count whether more pages exist. Later pages arrive through the adapter's
 * LoadCallback.onLoad, which repeats the pairing, and onSuccess then sets the no-more flag and the
 * footer. Both fetches ask for 10 entries.
 */
package com.lanravo.hehua.activity.group;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.lmbang.ui.adapterview.DataHolder;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dalrolor.R;
import com.dalrolor.bean.BaseNetBean;
import com.dalrolor.bean.GroupIndexBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanravo.hehua.MaMaHelp.manager.RespMallNetManager;
import com.lanravo.hehua.MaMaHelp.utils.Utilities;
import com.lanravo.hehua.MaMaMall.BaseLoadFragment;
import com.lanravo.hehua.view.GenericAutoRefreshAdapter;
import com.lanravo.hehua.view.LMListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupMainListFragment extends BaseLoadFragment {
	/**
	 * Built once in the constructor and shared by every row holder this fragment creates.
	 */
	private DisplayImageOptions mDefalutImageOptions;
	private GenericAutoRefreshAdapter mAdapter;

	public GroupMainListFragment() {
		mDefalutImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.drawable.hehua_default_product, true, true);
	}

	@Override
	protected View onCreateViewCompletely(Serializable result, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		GroupIndexBean data = (GroupIndexBean) result;
		ArrayList<GroupIndexBean.GroupUserInfo> infos = data.getList();
		View view = inflater.inflate(R.layout.hehua_group_main_list_fragment, null);
		final LMListView listView = (LMListView) view.findViewById(R.id.listView);
		// 自定义AutoRefreshAdapter
		mAdapter = new GenericAutoRefreshAdapter(getActivity(), new GenericAutoRefreshAdapter.LoadCallback() {

			@Override
			public List<DataHolder> onLoad(int page, int pageCount) throws Exception {
				List<DataHolder> holders = new ArrayList<DataHolder>();
				BaseNetBean<GroupIndexBean> dataBean = RespMallNetManager.getGroupIndexData(getActivity(), page, 10, 0, "");
				ArrayList<GroupIndexBean.GroupUserInfo> infos = dataBean.getData().getList();
				if (infos == null || infos.isEmpty()) {
					return holders;
				}
				int size = infos.size();
				ArrayList<GroupIndexBean.GroupUserInfo> temp = null;
				for (int i = 0; i < size; i++) {
					// A new pair starts at each even index, so temp is already set by the time add
					// runs.
					if (i % 2 == 0) {
						temp = new ArrayList<GroupIndexBean.GroupUserInfo>();
					}
					temp.add(infos.get(i));
					// && binds tighter than ||, so this means the pair is full or this is the last
					// entry. For 3 entries, i=1 closes [0,1] and i=2 closes the single [2].
					if (temp != null && temp.size() == 2 || i == size - 1) {
						// 实例化自定义DataHolder
						holders.add(new GroupIndexListDataHolder(temp, mDefalutImageOptions));
					}
				}
				return holders;
			}
		}) {
			// An empty result stops paging and shows the end footer without counting anything.
			protected void onSuccess(int type, int resultCount, java.util.List<DataHolder> result) {
				if (result == null || result.isEmpty()) {
					mAdapter.setNoMore(true);
					listView.showFootViewWhenNoMore();
				} else {
					int dataSum = 0;
					for (DataHolder data : result) {
						@SuppressWarnings("unchecked")
						ArrayList<GroupIndexBean.GroupUserInfo> infos = (ArrayList<GroupIndexBean.GroupUserInfo>) data.getData();
						dataSum += infos.size();
					}
					// Counts entries, not rows, since each holder carries one or two. Fewer than
					// 10 ends paging.
					if (dataSum < 10) {
						mAdapter.setNoMore(true);
						listView.showFootViewWhenNoMore();
					} else {
						mAdapter.setNoMore(false);
						listView.showFootView();
					}
				}

			};

			// Only load-more failures get a retry footer; other load types are ignored here.
			protected void onFailure(int type) {
				// 1: loading more
				if (type == 1) {
					listView.showFootViewRetryLoad(mAdapter);
				}
			};

			protected void onBeforeLoad(int type) {
			};
		};
		
		// 绑定相关参数，pageSize固定20
		mAdapter.bindLazyLoading(listView, 20, PullToRefreshBase.Mode.DISABLED);
		List<DataHolder> holders = new ArrayList<DataHolder>();
		// With no first-page entries the bare layout is returned before the adapter is set on the
		// list.
		if (infos == null || infos.isEmpty()) {
			return view;
		}
		int size = infos.size();
		ArrayList<GroupIndexBean.GroupUserInfo> temp = null;
		// Same pairing as in onLoad, applied to the page-1 entries.
		for (int i = 0; i < size; i++) { // 2条数据为一组
			if (i % 2 == 0) {
				temp = new ArrayList<GroupIndexBean.GroupUserInfo>();
			}
			temp.add(infos.get(i));
			if (temp != null && temp.size() == 2 || i == size - 1) {
				// 实例化自定义DataHolder
				holders.add(new GroupIndexListDataHolder(temp, mDefalutImageOptions));
			}
		}

		mAdapter.addDataHolders(holders);

		listView.setAdapter(mAdapter);

		// 初始化自动刷新的页数
		mAdapter.setPage(1);
		// Based on first-page entry count: under 6 hides the footer, and 7 to 9 marks no more and
		// shows the end footer. Any other size leaves paging open.
		if (size < 6) {
			mAdapter.setNoMore(true);
			listView.hideFootViewWhenNoMore();
		} else if (size > 6 && size < 10) {
			mAdapter.setNoMore(true);
			listView.showFootViewWhenNoMore();
		}
		return view;
	}

	@Override
	protected void onResultIsNull(LinearLayout relativeLayout) {

	}

	@Override
	protected Serializable doBackgroundLoad(Serializable oldResult)
			throws Exception {
		// Uses the same arguments as onLoad for page 1 and returns only the data part, which
		// onCreateViewCompletely casts back to GroupIndexBean.
		BaseNetBean<GroupIndexBean> dataBean = RespMallNetManager.getGroupIndexData(getActivity(), 1, 10, 0, "");
		return dataBean.getData();
	}

}
