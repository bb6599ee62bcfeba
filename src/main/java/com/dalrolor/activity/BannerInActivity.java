/*
 * Shows a pull-to-refresh list of group items fetched for the id in the launching intent's
 * "bListId" extra, with the screen title taken from its "titel" extra. onCreate reads both extras,
 * starts the fetch and a once-per-second countdown, and then binds the views. A worker thread
 * fills the shared gList on the UI thread, and the countdown handler lowers each item's remaining
 * time in that same list and redraws it. When the fetch yields no items or throws, an error view
 * is appended to layout_er instead.
 */
package com.dalrolor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.adapter.MainFragmentListAdapterN;
import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.action.HehuaRequestlListener;
import com.dalrolor.bean.group.GeekGroupBeanN;
import com.dalrolor.bean.group.GroupRecommIndexBeanN;
import com.dalrolor.view.ErrorPagerView;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.PullToRefreshListView;
import com.lanravo.hehua.MaMaHelp.manager.RespHomeNetManager;
import com.lanravo.hehua.utils.Toast;

import java.util.ArrayList;

@Deprecated
public class BannerInActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout layout_er;

	private PullToRefreshListView lv_bannerin;
	private TextView tvName;
	/**
	 * Backing list shared by the adapter, the fetch result and the countdown; it is only changed
	 * on the UI thread, inside runOnUiThread or the handler, so the adapter never sees a
	 * half-updated list.
	 */
	private ArrayList<GeekGroupBeanN> gList = new ArrayList<GeekGroupBeanN>();

	private MainFragmentListAdapterN adapter;
	private String bListId;
	private View back_button;
	private RelativeLayout back_rl;

	private ErrorPagerView error_page_ll;
	private String titel = "专题详情";

	/**
	 * Guards initData so the self-rescheduling countdown chain is started once; a second chain
	 * would make every item count down twice per second.
	 */
	private Boolean isTimeHandlerRun = false;// 判断handler是否运行

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_bannerin);
		bListId = this.getIntent().getExtras().getString("bListId");
		titel = this.getIntent().getExtras().getString("titel");
		// Without a "bListId" extra nothing is fetched and the countdown never starts, so the list
		// stays empty and only a toast reports it.
		if (bListId != null) {
			initData();
		} else {
			Toast.makeText(BannerInActivity.this, "id为空", Toast.LENGTH_SHORT)
					.show();
		}
		// Calling this after initData is fine: the fetch result and the first countdown message
		// are both posted to the UI thread, so they run after onCreate returns and the adapter
		// exists.
		initViews();
	}

	@Override
	protected void initViews() {
		layout_er = (LinearLayout) BannerInActivity.this
				.findViewById(R.id.layout_er);
		tvName = (TextView) findViewById(R.id.tvName);
		tvName.setText(titel);
		back_rl = (RelativeLayout) findViewById(R.id.back_rl);
		back_rl.setVisibility(View.VISIBLE);
		back_button = findViewById(R.id.back_button);
		back_button.setOnClickListener(this);
		lv_bannerin = (PullToRefreshListView) BannerInActivity.this
				.findViewById(R.id.lv_bannerin);
		adapter = new MainFragmentListAdapterN(BannerInActivity.this, gList,
				executorService);
		lv_bannerin.setAdapter(adapter);
	}

	private void initData() {
		getGroupSpecial();
		if (!isTimeHandlerRun) {
			timeHandler.sendEmptyMessage(1);
			isTimeHandlerRun = true;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_button:
			BannerInActivity.this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Dropping pending messages stops the countdown; otherwise the handler would keep
		// reposting itself every second after the activity is gone.
		timeHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void getGroupSpecial() {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HehuaResultBean<GroupRecommIndexBeanN> sData = RespHomeNetManager
							.getGroupSpecial(BannerInActivity.this, bListId,
									new HehuaRequestlListener() {

										@Override
										public void RequestSuccess(String str) {

										}

										@Override
										public void RequestFailed(String str) {
											Toast.makeText(
													BannerInActivity.this, str,
													Toast.LENGTH_SHORT).show();
										}

										@Override
										public void LoginTimeout(String str) {
											startActivity(new Intent(
													BannerInActivity.this,
													LoginActivity.class));
										}
									});

					// A null result and a null data bean both end as tList == null, which is then
					// handled the same as an empty list.
					final GroupRecommIndexBeanN listData = sData == null ? null
							: sData.getDataBean();
					final ArrayList<GeekGroupBeanN> tList = listData == null ? null
							: listData.getList();

					BannerInActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (tList != null && tList.size() > 0) {
								// Replaces the list contents rather than appending, so only the
								// latest response is shown.
								gList.clear();
								gList.addAll(tList);
								adapter.notifyDataSetChanged();
							} else {
								// Each empty result inflates a fresh error layout and adds it to
								// layout_er, so every call adds one more copy.
								View view = LayoutInflater.from(
										BannerInActivity.this).inflate(
										R.layout.hehua_layout_error, null);
								error_page_ll = (ErrorPagerView) view
										.findViewById(R.id.error_page_ll);
								layout_er.addView(view);
								error_page_ll
										.showNoContentErrorNobutton(
												"竟然没有团购信息~",
												R.drawable.hehua_shopping_cart__empty_logo);
							}
							// Runs on both branches, so the loading indicator is hidden whether or
							// not items arrived.
							dismissLoading();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					BannerInActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// An exception anywhere in the request or parsing leads to the same
							// no-content view as an empty result.
							View view = LayoutInflater.from(
									BannerInActivity.this).inflate(
									R.layout.hehua_layout_error, null);
							error_page_ll = (ErrorPagerView) view
									.findViewById(R.id.error_page_ll);
							layout_er.addView(view);
							error_page_ll
									.showNoContentErrorNobutton(
											"竟然没有团购信息~",
											R.drawable.hehua_shopping_cart__empty_logo);
							dismissLoading();
						}
					});
				}
			}
		});
	}

	/**
	 * Created during construction on the UI thread, so its messages run there. Message 1 lowers
	 * every item's remaining time by one and schedules the next tick 1000 ms later, so it ticks
	 * once a second until onDestroy clears it.
	 */
	private Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				for (int index = 0; index < gList.size(); index++) {
					GeekGroupBeanN mBean = gList.get(index);
					long time = mBean.getGroup().getLave_time();
					// Values clamp at zero: a 3 becomes 2, then 1, then 0 on successive ticks. Any
					// value of 1 or below, negatives included, is set straight to 0.
					if (time > 1) {
						mBean.getGroup().setLave_time(time - 1);
					} else {
						mBean.getGroup().setLave_time(0);
					}
				}
				// Redraws on every tick, even when all items have already reached zero.
				adapter.notifyDataSetChanged();
				timeHandler.sendEmptyMessageDelayed(1, 1000);
				break;
			}
		}
	};
}
