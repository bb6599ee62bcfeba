/*
 * Shows the grass posts filed under one label in a pull-to-refresh list that loads further pages
 * as the user scrolls. The label id and name come from the launching intent. onCreate builds the
 * views, shows a loading dialog, asks for page 1 and registers a receiver. Results handled by
 * mHandler build a new adapter for page 1 and append rows for later pages. The fields page,
 * isScroll and visibleLastIndex are shared by the refresh listener, the scroll callbacks and the
 * handler, and a REFRESH_LIST broadcast patches the counters of one row already on screen.
 */
package com.dalrolor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dalrolor.R;
import com.dalrolor.adapter.GrowGrassLabelAdapter;
import com.dalrolor.bean.GeneralResult;
import com.dalrolor.bean.seedgrass.GrowGrassLabelBean;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.view.ErrorPagerView;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.utils.Toast;
import com.lanravo.hehua.view.LMListView;

/**
 * 标签下的种草列表
 * 
 */
public class GrowGrassLabelList extends BaseActivity implements
		View.OnClickListener, AbsListView.OnScrollListener {

	private TextView tvName;
	private View back_rl;
	private ErrorPagerView error_page_ll;
	private LMListView pull_listview;

	private GrowGrassLabelAdapter grassLabelAdapter;
	/**
	 * Gates loading more on scroll. It is cleared when a short or empty page or a failure arrives,
	 * and set again only by pull-to-refresh.
	 */
	private boolean isScroll = true;// 是否允许监听滚动
	/**
	 * Index of the last row currently visible, kept up to date by onScroll and compared in
	 * onScrollStateChanged with the list's last index.
	 */
	private int visibleLastIndex = 1;
	private int page = 1;// 当前页

	private String labelId;
	private String labelName;
	private RefreshReceiver refreshReceiver;
	/**
	 * Broadcast action that updates one row's counters; GrowGrassRecord listens for the same
	 * action.
	 */
	public static final String REFRESH_LIST = "refresh_list";

	private static final int LOAD_SUCCESS = 1;
	private static final int LOAD_FAILURE = 0;
	/**
	 * Built with the no-argument constructor, so the handler is bound to the looper of the thread
	 * creating the activity (the main thread), which lets handleMessage change views.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The loading dialog is dismissed for every result, success or failure alike.
			dismissLoading();
			if (msg.what == LOAD_SUCCESS) {
				GeneralResult<GrowGrassLabelBean> grassLabelList = (GeneralResult<GrowGrassLabelBean>) msg.obj;
				if (grassLabelList.data != null) {
					if (grassLabelList.data.list != null
							&& grassLabelList.data.list.size() != 0) {
						// Page 1 replaces the adapter, so a refresh discards earlier pages instead
						// of appending to them.
						if (page == 1) {// 第一次加载或者刷新的时候
							grassLabelAdapter = new GrowGrassLabelAdapter(
									GrowGrassLabelList.this, grassLabelList.data);
							pull_listview.setAdapter(grassLabelAdapter);
							pull_listview.onRefreshComplete();
							// On a non-empty first page the title comes from the response's tag
							// info, not from the intent's label name.
							tvName.setText(grassLabelList.data.taginfo.name);
						} else {// 分页加载的时候
							grassLabelAdapter
									.addMoreData(grassLabelList.data.list);
						}
						// A page with fewer than 10 rows counts as the last one. For example, 7
						// rows shows the "no more" footer and clears isScroll, so reaching the
						// bottom asks for no further page.
						if (grassLabelList.data.list.size() < 10) {// 没有完整的一页也要显示加载完毕
							pull_listview.showFootViewWhenNoMore();
							isScroll = false;
						}
					} else {// 没有数据，显示没有数据的界面 等着用户刷新
						isScroll = false;
						pull_listview.showFootViewWhenNoMore();
						// An empty later page keeps the rows already shown and only marks the end.
						// An empty first page swaps the list for the no-content view titled with
						// the intent's label name.
						if (page == 1) {
							tvName.setText(labelName);
							pull_listview.setVisibility(View.GONE);
							error_page_ll.setVisibility(View.VISIBLE);
							error_page_ll
									.showNoContentErrorNobutton("暂时没有种草哟~",
											R.drawable.lmall_error_null_bg);
						}
					}
				} else {// 没有数据，显示没有数据的界面 等着用户刷新
					isScroll = false;
					if (page == 1) {
						tvName.setText(labelName);
						pull_listview.setVisibility(View.GONE);
						error_page_ll.setVisibility(View.VISIBLE);
						error_page_ll.showNoContentErrorNobutton("暂时没有种草哟~",
								R.drawable.lmall_error_null_bg);
					}
				}
			} else if (msg.what == LOAD_FAILURE) {
				isScroll = false;
				// A failure on a later page leaves loaded rows visible and just stops paging.
				if (page == 1) {
					tvName.setText(labelName);
					pull_listview.setVisibility(View.GONE);
					error_page_ll.setVisibility(View.VISIBLE);
					error_page_ll.showNoContentErrorNobutton("暂时没有种草哟~",
							R.drawable.lmall_error_null_bg);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_growgrass_lable_list);

		// initViews must run first: it reads labelId and binds pull_listview and error_page_ll,
		// which getTagDetail and the handler use.
		initViews();
		showLoadingDialog();
		getTagDetail(page);
		receiverRefresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_rl:
			finish();
			break;
		}
	}

	@Override
	protected void initViews() {
		tvName = (TextView) findViewById(R.id.tvName);
		back_rl = findViewById(R.id.back_rl);

		back_rl.setVisibility(View.VISIBLE);

		error_page_ll = (ErrorPagerView) findViewById(R.id.error_page_ll);
		pull_listview = (LMListView) findViewById(R.id.pull_listview);
		pull_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pull_listview.setOnScrollListener(this);

		back_rl.setOnClickListener(this);

		pull_listview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Resetting to page 1 makes the handler rebuild the adapter, and
						// re-enabling isScroll lets paging resume after an earlier end.
						isScroll = true;
						page = 1;
						pull_listview.hideFootViewWhenNoMore();
						getTagDetail(page);
					}
				});

		HehuaUtils.setTextType(this, tvName);

		// The label id and name are read here before the first request; without extras the
		// activity finishes.
		if (getIntent() != null && getIntent().getExtras() != null) {
			labelId = getIntent().getStringExtra("labelId");
			labelName = getIntent().getStringExtra("labelName");
		} else {
			Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT)
					.show();
			finish();
		}
	}

	// ***************广播接收******************

	private void receiverRefresh() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(REFRESH_LIST);
		refreshReceiver = new RefreshReceiver();
		registerReceiver(refreshReceiver, mFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (refreshReceiver != null) {
			// The receiver is registered in onCreate, so it is unregistered here to release it
			// with the activity.
			unregisterReceiver(refreshReceiver);
		}
	}

	private class RefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing position defaults to 0, and is_seeding of -1 means "leave the flag
			// unchanged"; the string extras are set as received. A position outside the list
			// throws on the first get, before any setter, and the catch leaves the rows as they
			// were.
			if (intent.getAction().equals(REFRESH_LIST)) {
				if (grassLabelAdapter != null) {
					try {
						final int bPosition = intent.getIntExtra("position", 0);
						final String click_num = intent
								.getStringExtra("click_num");
						final String comment_num = intent
								.getStringExtra("comment_num");
						final int isSeeding = intent.getIntExtra("is_seeding",
								-1);
						final String fans_total_num = intent
								.getStringExtra("fans_total_num");

						grassLabelAdapter
								.getGrowGrassList().get(bPosition)
								.setClick_num(click_num);

						grassLabelAdapter
								.getGrowGrassList().get(bPosition)
								.setComment_num(comment_num);

						if (isSeeding != -1) {
							grassLabelAdapter
									.getGrowGrassList().get(bPosition)
									.setIs_seeding(isSeeding);
						}

						grassLabelAdapter
								.getGrowGrassList().get(bPosition)
								.setFans_total_num(fans_total_num);
						grassLabelAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

	// *******************数据获取**************************

	/**
	 * 
	 * 获取标签对应的草详情接口
	 * 
	 */
	private void getTagDetail(final int page) {
		// Without a network the list is hidden and the error view's button retries the same page
		// that was requested.
		if (!Tools.isNetworkAvailable(this)) {
			dismissLoading();
			pull_listview.setVisibility(View.GONE);
			error_page_ll.setVisibility(View.VISIBLE);
			error_page_ll.showNotNetWorkError();
			error_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {

				@Override
				public void onButtonClickListener() {
					getTagDetail(page);
				}
			});
		} else {
			pull_listview.setVisibility(View.VISIBLE);
			error_page_ll.setVisibility(View.GONE);

			executorService.execute(new Runnable() {

				@Override
				public void run() {
				}
			});
		}
	}

	// ********************滚动屏幕**************************
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Paging starts only when scrolling stops on the last row. For example, with 11 rows
		// (view.getCount() is 11) and rows 5 to 10 visible, visibleLastIndex is 10, which equals
		// 11 - 1, so page goes from 1 to 2.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == view.getCount() - 1 && isScroll) {
			page++;// 当前页加＋
			pull_listview.showFootView();
			getTagDetail(page);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, firstVisibleItem 20 with 8 visible rows gives 27.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

}
