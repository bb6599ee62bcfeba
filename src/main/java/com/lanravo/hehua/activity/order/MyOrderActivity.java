/*
 * Hosts the order list screen: it places one MyOrderFragment in R.id.content, sets up the title
 * bar with a back button, and listens for a broadcast that updates the fragment's tmall icon.
 * Payment results returned through onActivityResult become a toast plus a list-refresh broadcast.
 * The receiver registered in onCreate is released in onDestroy, so the two must stay paired.
 */
package com.lanravo.hehua.activity.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.bean.cart.CartTip;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaUtils;
import com.lanravo.hehua.MaMaHelp.BaseActivity;

/**
 * 我的订单
 */
public class MyOrderActivity extends BaseActivity {

	MyOrderFragment orderFragment;
	/**
	 * Action string matched in registerMsgReceiver; a sender must use exactly this value for the
	 * fragment to be updated.
	 */
	public static final String GOTOREFRESH_ORDER_TAOBAO_UI = "com.hehua.gotoorder.tmallui";
	private BroadcastReceiver msgReceiver;
	private TextView tvName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myorder_activity);
		initViews();
		// A restored fragment is reused; otherwise it is added here. commitAllowingStateLoss lets
		// the commit go ahead even if the activity state has already been saved, instead of throwing.
		orderFragment = (MyOrderFragment) getSupportFragmentManager().findFragmentById(R.id.content);
		if (orderFragment == null) {
			orderFragment = new MyOrderFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.content, orderFragment).commitAllowingStateLoss();
		}
		// Registered only after orderFragment is assigned, because onReceive calls the fragment
		// directly.
		registerMsgReceiver();
	}

	@Override
	protected void initViews() {
		View v_back = findViewById(R.id.back_rl);
		v_back.setVisibility(View.VISIBLE);
		tvName = (TextView)findViewById(R.id.tvName);
		tvName.setText("我的订单");

		v_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		HehuaUtils.setTextType(this, tvName);
	}

	private void registerMsgReceiver() {

		msgReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				String action = intent.getAction();
				if (GOTOREFRESH_ORDER_TAOBAO_UI.equals(action)) {
					// The boolean tells the fragment whether a CartTip came with the broadcast;
					// without one it receives false together with null.
					CartTip tip = (CartTip)intent.getSerializableExtra("tip");
					if (tip != null) {
						orderFragment.updatetmallicon(true, tip);
					} else {
						orderFragment.updatetmallicon(false, tip);
					}
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(GOTOREFRESH_ORDER_TAOBAO_UI);
		registerReceiver(msgReceiver, filter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			String msg = null;
			// pay_result is compared ignoring case, and success, fail or cancel each map to a
			// message; any other value or a missing extra leaves msg null, so no refresh broadcast
			// and no toast happen.
			String re = data.getStringExtra("pay_result");
			if (re == null) re = "";
			if (re.equalsIgnoreCase("success")) {
				msg = "支付成功";
			} else if (re.equalsIgnoreCase("fail")) {
				msg = "支付失败";

			} else if (re.equalsIgnoreCase("cancel")) {
				msg = "用户取消了支付";
			}
			if (!TextUtils.isEmpty(msg)) {
				MallLauncher.sendBroadcast(this, "com.refresh.list");
				showShortToast(msg);
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers an activity destroyed before registration; unregistering here
		// keeps the receiver from outliving the activity.
		if (msgReceiver != null) {
			unregisterReceiver(msgReceiver);
		}
	}
}
