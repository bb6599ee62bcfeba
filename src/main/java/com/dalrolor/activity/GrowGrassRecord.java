/*
 * Shows the user's grass history in three tabs: posted, planted and become a gardener. The tabs
 * send type "1", "2" or "3" to the server. The third tab is hidden, and the second is styled as
 * the right end, when Login.getIs_geek is not "1". Each request runs on executorService; the
 * result goes to mHandler as LOAD_SUCCESS only when the result is non-null and ret is "0". The
 * handler fills or extends a GrowGrassLabelAdapter. page, type and isScroll are shared by tab
 * clicks, pull-to-refresh and scroll paging, and a REFRESH_LIST broadcast patches one visible row.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dalrolor.R;
import com.dalrolor.adapter.GrowGrassLabelAdapter;
import com.dalrolor.bean.GeneralResult;
import com.dalrolor.bean.seedgrass.HehuaSeedGrassMainListBean;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.view.ErrorPagerView;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.manager.MallNetManager;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.view.LMListView;

import java.util.List;

/**
 * 种草历史
 * 
 */
public class GrowGrassRecord extends BaseActivity implements View.OnClickListener,
		AbsListView.OnScrollListener {

	private ImageView img_top_left;
	private TextView tvTabOne, tvTabTwo, tvTabThree;
	private LMListView pull_listview;
	private ErrorPagerView error_page_ll;

	private GrowGrassLabelAdapter grassLabelAdapter = null;
	private int page = 1;
	/**
	 * Server list type for the current tab, "1" to "3". Refresh and paging reuse it so they stay
	 * on the selected tab.
	 */
	private String type = "1";
	/**
	 * Cleared after a short, empty or failed page, and re-enabled by refresh or a tab switch.
	 */
	private boolean isScroll = true;// 是否允许监听滚动
	/**
	 * Last visible row index from onScroll, compared in onScrollStateChanged to trigger the next
	 * page.
	 */
	private int visibleLastIndex = 1;

	private static final int LOAD_SUCCESS = 1;
	private static final int LOAD_FAILURE = 0;
	private RefreshReceiver refreshReceiver;

	/**
	 * Created on the main thread, so handleMessage runs there and may change the list and error
	 * views, while the fetch itself runs on executorService.
	 */
	private Handler mHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			dismissLoading();
			if (msg.what == LOAD_SUCCESS) {
				GeneralResult<List<HehuaSeedGrassMainListBean>> generalResult = (GeneralResult<List<HehuaSeedGrassMainListBean>>) msg.obj;
				if (generalResult.data != null && generalResult.data.size() != 0) {
					// Page 1 (first load, refresh or tab switch) creates a new adapter; later
					// pages append to the existing one.
					if (page == 1) {// 第一次加载或者刷新的时候
						grassLabelAdapter = new GrowGrassLabelAdapter(
								GrowGrassRecord.this, generalResult.data);
						pull_listview.setAdapter(grassLabelAdapter);
						pull_listview.onRefreshComplete();
					} else {// 分页加载的时候
						grassLabelAdapter.addMoreData(generalResult.data);
					}
					// Fewer than 10 items means no further page. For example, 4 items shows the
					// "no more" footer and stops scroll paging.
					if (generalResult.data.size() < 10) {
						pull_listview.showFootViewWhenNoMore();
						isScroll = false;
					}
				} else {// 没有数据，显示没有数据的界面 等着用户刷新
					isScroll = false;
					pull_listview.showFootViewWhenNoMore();
					// Only an empty or failed first page replaces the list with the tab-specific
					// empty view; later pages keep the loaded rows.
					if (page == 1) {
						showNoContent(type);
					}
				}
			} else if (msg.what == LOAD_FAILURE) {
				isScroll = false;
				if (page == 1) {
					showNoContent(type);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_growgrass_record);

		initViews();
		showLoadingDialog();
		// Starts on the first tab, matching the initial value of type.
		getGrowGrassRecord("1", page);
		receiverRefresh();
	}

	@Override
	protected void initViews() {
		img_top_left = (ImageView) findViewById(R.id.img_top_left);
		tvTabOne = (TextView) findViewById(R.id.tvTabOne);
		tvTabTwo = (TextView) findViewById(R.id.tvTabTwo);
		tvTabThree = (TextView) findViewById(R.id.tvTabThree);
		pull_listview = (LMListView) findViewById(R.id.pull_listview);
		error_page_ll = (ErrorPagerView) findViewById(R.id.error_page_ll);

		img_top_left.setOnClickListener(this);
		tvTabOne.setOnClickListener(this);
		tvTabTwo.setOnClickListener(this);
		tvTabThree.setOnClickListener(this);
		pull_listview.setOnScrollListener(this);

		pull_listview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Refresh keeps the current type and restarts at page 1 so the handler
						// rebuilds the adapter.
						isScroll = true;
						page = 1;
						pull_listview.hideFootViewWhenNoMore();
						getGrowGrassRecord(type, page);
					}
				});

		// Non-gardeners see two tabs, so the second tab takes the right-end background and the
		// third is hidden.
		if (!Login.getIs_geek(GrowGrassRecord.this).equals("1")) {// 不是园丁
			tvTabTwo
					.setBackgroundResource(R.drawable.grow_grass_record_right_default);
			tvTabThree.setVisibility(View.GONE);
		}

		HehuaUtils.setTextType(this, tvTabOne);
		HehuaUtils.setTextType(this, tvTabTwo);
		HehuaUtils.setTextType(this, tvTabThree);
	}

	// ***************广播接收******************

	private void receiverRefresh() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(GrowGrassLabelList.REFRESH_LIST);
		refreshReceiver = new RefreshReceiver();
		// Listens for the same action GrowGrassLabelList broadcasts. It is registered in onCreate
		// and removed in onDestroy.
		registerReceiver(refreshReceiver, mFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (refreshReceiver != null) {
			unregisterReceiver(refreshReceiver);
		}
	}

	private class RefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(GrowGrassLabelList.REFRESH_LIST)) {
				if (grassLabelAdapter != null) {
					// Position defaults to 0 when absent, and is_seeding -1 means the flag is left
					// as is.
					final int bPosition = intent.getIntExtra("position", 0);
					final String click_num = intent
							.getStringExtra("click_num");
					final String comment_num = intent
							.getStringExtra("comment_num");
					final int isSeeding = intent.getIntExtra("is_seeding",
							-1);
					final String fans_total_num = intent
							.getStringExtra("fans_total_num");

					// An out-of-range position is dropped before any field changes. For example,
					// position 12 with 10 rows returns at once.
					if (bPosition < 0
							|| bPosition >= grassLabelAdapter.getGrowGrassList()
									.size()) {
						return;
					}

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
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_top_left:
			finish();

			break;
		case R.id.tvTabOne:// 发表的草
			// Clicks within 500 ms of the previous one are ignored so the same page is not
			// requested twice.
			if (!HehuaUtils.isFastDoubleClick(500)) {
				tvTabOne.setBackgroundResource(R.drawable.grow_grass_record_left_press);
				tvTabThree
						.setBackgroundResource(R.drawable.grow_grass_record_right_default);
				tvTabOne.setTextColor(this.getResources().getColor(
						R.color.base_white));
				tvTabTwo.setTextColor(this.getResources().getColor(
						R.color.hehua_top_black));
				tvTabThree.setTextColor(this.getResources().getColor(
						R.color.hehua_top_black));

				// The second tab's shape depends on how many tabs are shown, so its background is
				// picked by the gardener flag.
				if (!Login.getIs_geek(GrowGrassRecord.this).equals("1")) {
					tvTabTwo
							.setBackgroundResource(R.drawable.grow_grass_record_right_default);
				} else {
					tvTabTwo
							.setBackgroundResource(R.drawable.grow_grass_record_middle_default);
				}
				// The old rows are cleared and the adapter dropped so the handler builds a fresh
				// one for the new tab's page 1, and no rows from another tab stay visible while
				// loading.
				if (grassLabelAdapter != null) {
					grassLabelAdapter.getGrowGrassList().clear();
					grassLabelAdapter.notifyDataSetChanged();
					pull_listview.hideFootViewWhenNoMore();
					grassLabelAdapter = null;
				}
				page = 1;
				type = "1";
				isScroll = true;
				getGrowGrassRecord(type, page);
			}
			break;
		case R.id.tvTabTwo:// 种的草
			if (!HehuaUtils.isFastDoubleClick(500)) {
				tvTabOne.setBackgroundResource(R.drawable.grow_grass_record_left_default);
				tvTabThree
						.setBackgroundResource(R.drawable.grow_grass_record_right_default);
				tvTabOne.setTextColor(this.getResources().getColor(
						R.color.hehua_top_black));
				tvTabTwo.setTextColor(this.getResources().getColor(
						R.color.base_white));
				tvTabThree.setTextColor(this.getResources().getColor(
						R.color.hehua_top_black));

				// Selected state for the second tab: right-end style with two tabs, middle style
				// with three.
				if (!Login.getIs_geek(GrowGrassRecord.this).equals("1")) {
					tvTabTwo
							.setBackgroundResource(R.drawable.grow_grass_record_right_press);
				} else {
					tvTabTwo
							.setBackgroundResource(R.drawable.grow_grass_record_middle_press);
				}
				if (grassLabelAdapter != null) {
					grassLabelAdapter.getGrowGrassList().clear();
					grassLabelAdapter.notifyDataSetChanged();
					pull_listview.hideFootViewWhenNoMore();
					grassLabelAdapter = null;
				}
				page = 1;
				type = "2";
				isScroll = true;
				getGrowGrassRecord(type, page);
			}
			break;
		// Only shown to gardeners, since initViews hides this tab otherwise.
		case R.id.tvTabThree:// 我也要做园丁
			if (!HehuaUtils.isFastDoubleClick(500)) {
				tvTabOne.setBackgroundResource(R.drawable.grow_grass_record_left_default);
				tvTabTwo.setBackgroundResource(R.drawable.grow_grass_record_middle_default);
				tvTabThree
						.setBackgroundResource(R.drawable.grow_grass_record_right_press);
				tvTabOne.setTextColor(this.getResources().getColor(
						R.color.hehua_top_black));
				tvTabTwo.setTextColor(this.getResources().getColor(
						R.color.hehua_top_black));
				tvTabThree.setTextColor(this.getResources().getColor(
						R.color.base_white));

				if (grassLabelAdapter != null) {
					grassLabelAdapter.getGrowGrassList().clear();
					grassLabelAdapter.notifyDataSetChanged();
					pull_listview.hideFootViewWhenNoMore();
					grassLabelAdapter = null;
				}
				page = 1;
				type = "3";
				isScroll = true;
				getGrowGrassRecord(type, page);
			}
			break;

		}
	}

	// ********************数据获取**************************

	/**
	 * 
	 * 获取草记录
	 * 
	 */
	private void getGrowGrassRecord(final String type, final int page) {
		// With no network the list is hidden and the retry button repeats the request with the
		// same type and page.
		if (!Tools.isNetworkAvailable(this)) {
			dismissLoading();
			pull_listview.setVisibility(View.GONE);
			error_page_ll.setVisibility(View.VISIBLE);
			error_page_ll.showNotNetWorkError();
			error_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {

				@Override
				public void onButtonClickListener() {
					getGrowGrassRecord(type, page);
				}
			});
		} else {
			pull_listview.setVisibility(View.VISIBLE);
			error_page_ll.setVisibility(View.GONE);

			executorService.execute(new Runnable() {

				@Override
				public void run() {
					// Runs on a background thread; only the Message to mHandler brings the result
					// back to the main thread.
					GeneralResult<List<HehuaSeedGrassMainListBean>> generalResult = MallNetManager
							.getGrowGrassList(GrowGrassRecord.this, type, page);

					Message msg = new Message();
					// A null result or any ret other than "0" is treated as a failure, even if
					// data is present.
					if (generalResult == null
							|| !"0".equals(generalResult.ret)) {
						msg.what = LOAD_FAILURE;
					} else {
						msg.what = LOAD_SUCCESS;
					}
					msg.obj = generalResult;
					mHandler.sendMessage(msg);

				}
			});
		}
	}

	/**
	 * 显示没有数据的界面
	 */
	private void showNoContent(final String type) {
		pull_listview.setVisibility(View.GONE);
		error_page_ll.setVisibility(View.VISIBLE);
		// The empty-state text and button label follow the tab type; an unknown type leaves the
		// error view's content unchanged.
		if ("1".equals(type)) {
			error_page_ll.showNoContentError("赶紧来发表吧", "去发表");
		} else if ("2".equals(type)) {
			error_page_ll.showNoContentError("赶紧来种草吧", "去种草");
		} else if ("3".equals(type)) {
			error_page_ll.showNoContentError("我也要做园丁", "去做园丁");
		}
		error_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {

			@Override
			public void onButtonClickListener() {
				// The button broadcasts a tab switch with tabType 5 and then closes this screen.
				Intent intent_mamatab = new Intent("android.intent.action.GotoTabAction");
				intent_mamatab.putExtra("tabType", 5);
				sendBroadcast(intent_mamatab);
				finish();
			}
		});
	}

	// ********************滚动屏幕**************************
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page only when scrolling stops with the final row visible and isScroll
		// set. For example, getCount 21 and visibleLastIndex 20 moves from page 2 to page 3.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == view.getCount() - 1 && isScroll) {
			page++;// 当前页加＋
			pull_listview.showFootView();
			getGrowGrassRecord(type, page);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, firstVisibleItem 3 with 7 visible rows gives index 9.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}
}
