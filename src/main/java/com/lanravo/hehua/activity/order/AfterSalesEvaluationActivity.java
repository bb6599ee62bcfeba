/*
 * Hosts an AfterSalesEvaluationFragment for one order. onCreate reads the "order_sn" extra. If it
 * is present, the title is set and the fragment is added to R.id.content with that order number.
 * If it is absent, a short toast is shown and the activity finishes.
 */
package com.lanravo.hehua.activity.order;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.dalrolor.R;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.utils.Toast;

import java.util.ArrayList;

public class AfterSalesEvaluationActivity extends BaseActivity{
	private Context mContext;
	private ArrayList<AfterSalesEvaluationList> mList;
	private TextView aftersales_tv_goods_name;
	private String order_sn = "L15090714290073540";
	private String getOrderSN;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView; Android rejects it once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aftersalesevaluation_listview);
		mContext = this;
		// getOrderSN stays null when there is no intent or no "order_sn" extra; both cases take
		// the toast-and-finish branch.
		if (getIntent() != null) {
			getOrderSN = getIntent().getStringExtra("order_sn");	
		}
		if (getOrderSN != null) {
			initViews();
			// A restored activity already has its fragment back.
			if (savedInstanceState != null) return;
			AfterSalesEvaluationFragment f = new AfterSalesEvaluationFragment();
			// The order number is given to the fragment before it is added, so it is in place when
			// the fragment starts.
			f.setSerializable(getOrderSN);
			getSupportFragmentManager().beginTransaction()
			.add(R.id.content, f).commitAllowingStateLoss();		
		}else {
			Toast.makeText(mContext, "获取不到订单号呀,请重试", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	protected void initViews() {
		initBackAndTitle("售后评价");
	}
}
