/*
 * Shows the linked items other than group goods (AddOtherGroupInfoBean) in a grid, taken from the
 * host activity's allbind_datas, with one extra type-1 item placed last. The grid adapter tracks
 * which items are selected and reports a count through TextCallback, and that count is written
 * into the host's badge. A BACKTOGOODSCONTENT_LIST broadcast inserts a returned bean at the front
 * and preselects it while the host's selectsize is under 5. The host reads the final choices
 * through getSelectBeans when the user confirms. The fragment casts its activity to
 * PushSeedIntoActivity in several places, so it works only inside that host.
 */
package com.lanravo.hehua.pushseed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrolor.R;
import com.lanravo.hehua.MaMaHelp.manager.MallNetManager;
import com.lanravo.hehua.MaMaMall.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 选择其他关联界面，除群组商品
 */
public class PushSeedOtherGoodsContentFragment extends BaseFragment implements View.OnClickListener {

	GridView gridView;
	private AddOtherGroupAdapter mAdapter;
	private int pageSize = 10;
	private int pager = 1;
	/**
	 * The intent for this action carries an AddOtherGroupInfoBean under "adddata".
	 */
	public static final String BACKTOGOODSCONTENT_LIST = "com.pushseedgoods.back.list";
	public static final String REFRESH_LIST = "com.pushseedgoods.refresh.list";
	int selectGoodsNum = 0;
	/**
	 * Holds the bound other beans followed by one type-1 item; new beans go in at index 0, so that
	 * item stays last.
	 */
	ArrayList<AddOtherGroupInfoBean> datalist = new ArrayList<AddOtherGroupInfoBean>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hehua_pushseed_othergoods_content, null);
		gridView = (GridView) view.findViewById(R.id.gridview);
		// ClassCastException if the host is not PushSeedIntoActivity.
		HashMap<String, PushSeedAddBean> alldata = ((PushSeedIntoActivity) getActivity()).getAllbind_Datas();
		// Cleared so that a re-created view does not duplicate entries.
		datalist.clear();
		Iterator<Map.Entry<String, PushSeedAddBean>> iter = alldata.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, PushSeedAddBean> entry = iter.next();
			String key = entry.getKey();
			PushSeedAddBean bean = entry.getValue();
			if (bean instanceof AddOtherGroupInfoBean) {
				datalist.add((AddOtherGroupInfoBean) bean);
			}
		}
		// datalist is never null, so the type-1 item is always appended; for example, 2 bound
		// other beans give 3 cells.
		if (datalist != null) {
			AddOtherGroupInfoBean item = new AddOtherGroupInfoBean();
			item.type = 1;
			datalist.add(item);
		}
		// alldata.size() counts both kinds of bound beans and is passed as the adapter's starting
		// count.
		mAdapter = new AddOtherGroupAdapter(getActivity(), mHandler, alldata.size(), datalist);
		gridView.setAdapter(mAdapter);
		registerMsgReceiver();

		mAdapter.setTextCallback(new AddOtherGroupAdapter.TextCallback() {
			public void onListen(int count) {
				TextView tolla = ((PushSeedIntoActivity) getActivity()).getTollaTextView();
				if (tolla != null) {
					// For example, a count of 0 hides the badge and a count of 2 shows "2".
					if (count <= 0) {
						tolla.setVisibility(View.GONE);
					} else {
						tolla.setVisibility(View.VISIBLE);
						tolla.setText(count + "");
					}
				}
			}
		});

		gridView.requestFocus();
		return view;

	}

	/**
	 * Returns null until onCreateView has created the adapter.
	 */
	public HashMap<String, AddOtherGroupInfoBean> getSelectBeans() {
		HashMap<String, AddOtherGroupInfoBean> mapdata = null;
		if (mAdapter != null) {
			System.out.println("mAdapter.getSelectBeans():" + mAdapter.getSelectBeans());
			mapdata = mAdapter.getSelectBeans();
		}
		return mapdata;

	}

	private static final int LOAD_DATA_LIST_FAILURE = 0x01;
	private static final int LOAD_DATA_LIST_SUCCESS = 0x02;

	private static final int ALL_AND_FULL_NUM = 0x00;

	/**
	 * Each message first dismisses the loading dialog, including the limit toast.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			dismissLoading();
			switch (msg.what) {
			case ALL_AND_FULL_NUM:
				Toast.makeText(getActivity(), "最多选择5个团购", 400).show();
				break;

			case LOAD_DATA_LIST_SUCCESS:
				AddOtherGroupInfoBean chatSellBeans = (AddOtherGroupInfoBean) msg.obj;
				if (chatSellBeans != null) {
					// Inserted at the front so the type-1 item stays last.
					datalist.add(0, chatSellBeans);
					mAdapter.notifyDataSetChanged();
				}
				break;
			case LOAD_DATA_LIST_FAILURE:
				Toast.makeText(getActivity(), "添加输出了,请重试", 400).show();
				break;
			}
		};
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		}
	}

	private BroadcastReceiver msgReceiver;// 回到商品界面刷新
	private BroadcastReceiver wxPayReceiver;

	private void registerMsgReceiver() {
		// Unregisters any earlier receiver, so repeated onCreateView calls leave only one
		// registered.
		if (msgReceiver != null) {
			getActivity().unregisterReceiver(msgReceiver);
		}
		msgReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context arg0, Intent arg1) {
				if (arg1.getAction().equals(BACKTOGOODSCONTENT_LIST)) {
					if (arg1.getExtras() != null && arg1.getSerializableExtra("adddata") instanceof AddOtherGroupInfoBean) {
						AddOtherGroupInfoBean backdata = (AddOtherGroupInfoBean) arg1.getSerializableExtra("adddata");
						if (backdata != null) {
							// The limit uses the host's selectsize fixed in onCreate; for example,
							// 4 bound items preselect the new bean, while 5 add it unselected.
							if (((PushSeedIntoActivity) getActivity()).selectsize < 5) {
								backdata.isselect = true;
								mAdapter.addSelectData(backdata);
							}
							// Added to the grid whether or not it was preselected.
							datalist.add(0, backdata);
							mAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		};

		IntentFilter filter = new IntentFilter();
		filter.addAction(PushSeedOtherGoodsContentFragment.BACKTOGOODSCONTENT_LIST);
		getActivity().registerReceiver(msgReceiver, filter);
	}

	/**
	 * The request runs on executorService, and its result reaches mHandler as a message; on an
	 * exception the dialog is dismissed from the worker thread.
	 */
	private void getGroupBuy(final int pager) {
		showLoadingDialog();
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				try {

					PushSeedContentBean result = MallNetManager.loadPushSeedGoodsInfo(pager + "");
					List<PushSeedGoodsBean> chatSellingBeans = result.getList();
					Message message = new Message();
					if (chatSellingBeans != null) {
						message.what = LOAD_DATA_LIST_SUCCESS;
					} else {
						message.what = LOAD_DATA_LIST_FAILURE;
					}
					message.obj = chatSellingBeans;
					mHandler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
					dismissLoading();
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Nulling the field keeps a second onDestroy from unregistering again.
		if (msgReceiver != null) {
			getActivity().unregisterReceiver(msgReceiver);
			msgReceiver = null;
		}
	}

}
