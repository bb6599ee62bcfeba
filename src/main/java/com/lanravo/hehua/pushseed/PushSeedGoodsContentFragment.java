/*
 * Shows a paged two-column list of goods that the user can pick for the push-seed flow.
 * onCreateView gathers the goods already bound in the host PushSeedIntoActivity and hands them to
 * PushSeedGoodsAdapter, along with the total bound count, a load callback for later pages and a
 * handler for its limit message. getGroupBuy fetches the first page on the executor. mHandler
 * receives that result on the main thread, fills the adapter, sets the footer state and moves
 * pager to 2. The first page also pushes the server title into the tab of the parent
 * PushSeedGoodsFragment, and getSelectBeans exposes the adapter's current selection.
 */
package com.lanravo.hehua.pushseed;

import android.content.BroadcastReceiver;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dalrolor.R;
import com.lanravo.hehua.MaMaHelp.manager.MallNetManager;
import com.lanravo.hehua.MaMaMall.BaseFragment;
import com.lanravo.hehua.view.GenericAutoRefreshAdapter2;
import com.lanravo.hehua.view.LMListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PushSeedGoodsContentFragment extends BaseFragment implements View.OnClickListener {

	LMListView listView;
	private Button showBtn;
	private TextView showTV;
	private ImageView errorPageIV;
	private PushSeedGoodsAdapter mAdapter;
	protected static final String PAY_WECHAT_SDK = "wechat_sdk";
	protected static final String PAY_ALIPAY_SDK = "alipay_sdk";
	protected static final String PAY_UPMP_SDK = "upmp_sdk";
	protected SharedPreferences sharePrePay;
	protected String payMode = PAY_ALIPAY_SDK;
	protected boolean paySuccess = false;
	private RelativeLayout errorPageRL;
	private BroadcastReceiver wxPayReceiver;
	private int pageSize = 10;
	private int pager = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hehua_pushseed_goods_content, null);
		// The cast requires the host to be PushSeedIntoActivity; the map holds bound items of
		// every kind, and its full size is what the adapter receives as the bound count.
		HashMap<String, PushSeedAddBean> alldata = ((PushSeedIntoActivity) getActivity()).getAllbind_Datas();
		HashMap<String, PushSeedGoodsBean> contentdata = new HashMap<String, PushSeedGoodsBean>();
		Iterator<Map.Entry<String, PushSeedAddBean>> iter = alldata.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, PushSeedAddBean> entry = iter.next();
			String key = entry.getKey();
			PushSeedAddBean bean = entry.getValue();
			// Only goods beans are kept here, re-keyed by group geek id, so two entries with the
			// same id leave just the later one.
			if (bean instanceof PushSeedGoodsBean) {
				contentdata.put(((PushSeedGoodsBean) bean).getGroup_geek_id(), (PushSeedGoodsBean) bean);
			}
		}
		listView = (LMListView) view.findViewById(R.id.listView);
		initView(view);

		mAdapter = new PushSeedGoodsAdapter(getActivity(), alldata.size(), contentdata, mMessageHandler, new GenericAutoRefreshAdapter2.LoadCallback() {
			@Override
			public Object[] onLoad(int page, int type) throws Exception {
				PushSeedContentBean result = MallNetManager.loadPushSeedGoodsInfo("" + page);
				List<PushSeedGoodsBean> chatSellBeans = result.getList();
				if (chatSellBeans != null && !chatSellBeans.isEmpty()) {
					List<ArrayList<PushSeedGoodsBean>> beans = new ArrayList<ArrayList<PushSeedGoodsBean>>();
					int size = chatSellBeans.size();
					ArrayList<PushSeedGoodsBean> temp = null;
					// Pairs items into rows: with five items a to e, i=1 closes [a,b], i=3 closes
					// [c,d], and i=4 adds the lone [e] because it is the last index.
					for (int i = 0; i < size; i++) {
						if (i % 2 == 0) {
							temp = new ArrayList<PushSeedGoodsBean>();
						}
						temp.add(chatSellBeans.get(i));
						if ((temp != null && temp.size() == 2) || i == size - 1) {
							beans.add(temp);
						}
					}
					// The first element is the raw item count, not the row count.
					return new Object[] { chatSellBeans.size(), beans };
				} else {
					return null;
				}
			}

			@Override
			protected void onFailure(int type) {
			}

			@Override
			protected void onBeforeLoad(int type) {
			}

			@Override
			protected void onSuccess(int type, int realSize) {
				// Example with pageSize 10: a page of 10 items leaves more to load, while a page
				// of 7 marks the list as ended.
				if (realSize >= pageSize) {
					mAdapter.setNoMore(false);
					listView.showFootView();
				} else {
					mAdapter.setNoMore(true);
					listView.showFootViewWhenNoMore();
				}
			}
		});
		// The literal 10 equals pageSize; keep them in step if either changes.
		mAdapter.bindLazyLoading(listView, 10, PullToRefreshBase.Mode.PULL_FROM_START);
		mAdapter.setPage(1);
		// Mirrors the adapter's selected count on the activity's badge, hiding it at zero or
		// below.
		mAdapter.setTextCallback(new PushSeedGoodsAdapter.TextCallback() {
			@Override
			public void onListen(int count) {
				TextView tolla = ((PushSeedIntoActivity) getActivity()).getTollaTextView();
				if (tolla != null) {
					if (count <= 0) {
						tolla.setVisibility(View.GONE);
					} else {
						tolla.setVisibility(View.VISIBLE);
						tolla.setText(count + "");
					}

				}
			}
		});
		listView.setAdapter(mAdapter);
		// The footer stays hidden until the first page's size decides its state in mHandler.
		listView.hideLMFootView();
		// The first page comes through getGroupBuy, not through the adapter's load callback.
		getGroupBuy(pager);
		return view;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
	}

	/**
	 * Returns null if called before onCreateView has built the adapter.
	 */
	public HashMap<String, PushSeedGoodsBean> getSelectBeans() {
		if (mAdapter != null) {
			return mAdapter.getSelectedBeans();
		}
		return null;
	}

	Handler mMessageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 0 from the adapter shows a toast saying that at most five group-buy items
			// can be selected.
			case 0:
				Toast.makeText(getActivity(), "最多选择5个团购", 400).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Runs the network call off the main thread and hands results to mHandler only as messages;
	 * the parameter shadows the pager field.
	 */
	private void getGroupBuy(final int pager) {
		showLoadingDialog();
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					PushSeedContentBean result = MallNetManager.loadPushSeedGoodsInfo("" + pager);
					// Only page 1 sets the tab title; setTextTitle posts the change to the UI
					// thread itself.
					if(result != null && pager == 1){
						PushSeedGoodsFragment frag = (PushSeedGoodsFragment) getActivity().getSupportFragmentManager().findFragmentByTag("PushSeedGoodsFragment");
						if (frag != null) {
							frag.setTextTitle(result.getTitle());
						}
					}
					List<PushSeedGoodsBean> chatSellingBeans = result.getList();
					Message message = new Message();
					// A null list counts as failure, while an empty list counts as success and
					// shows the empty page in mHandler.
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
					Message message = new Message();
					message.what = LOAD_DATA_LIST_FAILURE;
					mHandler.sendMessage(message);
				}
			}
		});
	}

	private static final int LOAD_DATA_LIST_SUCCESS = 2;
	private static final int LOAD_DATA_LIST_FAILURE = 1;

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			// The loading dialog is dismissed for every message, success or failure. A fragment
			// left before the answer came (no activity then) shows nothing.
			dismissLoading();
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case LOAD_DATA_LIST_SUCCESS:
				List<PushSeedGoodsBean> chatSellBeans = (List<PushSeedGoodsBean>) msg.obj;
				// First-page footer examples: 3 items hide it and end the list, 12 items show it,
				// and 8 items show the no-more footer. Setting pager to 2 keeps this block from
				// running again.
				if (pager == 1) {
					if (chatSellBeans.size() < 6) {
						mAdapter.setNoMore(true);
						listView.hideLMFootView();
					} else if (chatSellBeans.size() >= pageSize) {
						listView.showFootView();
					} else {
						mAdapter.setNoMore(true);
						listView.showFootViewWhenNoMore();
					}
					pager = 2;
				}
				if (chatSellBeans != null && !chatSellBeans.isEmpty()) {
					errorPageRL.setVisibility(View.GONE);
					List<ArrayList<PushSeedGoodsBean>> beans = new ArrayList<ArrayList<PushSeedGoodsBean>>();
					int size = chatSellBeans.size();
					ArrayList<PushSeedGoodsBean> temp = null;
					for (int i = 0; i < size; i++) {
						if (i % 2 == 0) {
							temp = new ArrayList<PushSeedGoodsBean>();
						}
						temp.add(chatSellBeans.get(i));
						if ((temp != null && temp.size() == 2) || i == size - 1) {
							beans.add(temp);
						}
					}
					// Rows are appended one at a time in server order.
					for (int i = 0; i < beans.size(); i++) {
						mAdapter.addData(beans.get(i));
					}

				} else {
					// An empty result shows the same error page as a failed load.
					errorPageRL.setVisibility(View.VISIBLE);
					errorPageIV.setBackgroundResource(R.drawable.hehua_shopping_cart__empty_logo);
					showTV.setTextColor(getResources().getColor(R.color.base_goods_gray));
					showBtn.setVisibility(View.GONE);
					showTV.setText("没有找到相关团购哟~");
				}
				break;

			case LOAD_DATA_LIST_FAILURE:
				errorPageRL.setVisibility(View.VISIBLE);
				errorPageIV.setBackgroundResource(R.drawable.hehua_shopping_cart__empty_logo);
				showTV.setTextColor(getResources().getColor(R.color.base_goods_gray));
				showBtn.setVisibility(View.GONE);
				showTV.setText("没有找到相关团购哟~");
				break;
			}
		};
	};

	private void initView(View convertView) {
		errorPageRL = (RelativeLayout) convertView.findViewById(R.id.error_page_rl);
		showBtn = (Button) convertView.findViewById(R.id.show_btn);
		showBtn.setOnClickListener(this);
		showTV = (TextView) convertView.findViewById(R.id.error_show_tv);
		showTV.setOnClickListener(this);
		errorPageIV = (ImageView) convertView.findViewById(R.id.error_page_iv);
	}

	public static final String REFRESH_LIST = "com.pushseedgoods.refresh.list";

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters only a receiver that was set, and clears it so the call happens once.
		if (wxPayReceiver != null) {
			getActivity().unregisterReceiver(wxPayReceiver);
			wxPayReceiver = null;
		}
	}
}
