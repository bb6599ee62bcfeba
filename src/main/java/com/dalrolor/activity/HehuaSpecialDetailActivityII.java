/*
 * Shows a topic detail page as a waterfall list, using the id and title passed in the launching
 * Intent's extras. When the id is present, onCreate starts getGroupSpecial, which calls
 * ActionSpecialDetail on executorService, and initViews then sets up the title bar and binds the
 * adapter to specialList. Each callback posts its work back to the UI thread: data replaces the
 * contents of specialList and refreshes the adapter, while an empty result, a failure or a login
 * timeout adds an error view to layout_er.
 */
package com.dalrolor.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.adapter.RecommReformFragmentIIAdapter;
import com.dalrolor.bean.action.ActionSpecialDetail;
import com.dalrolor.bean.apifactorybean.recomm.HehuaIndexCatedata;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.view.ErrorPagerView;
import com.dalrolor.view.waterfall.toolsview.WaterFallListView;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.utils.Toast;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 专题详情页
 */
public class HehuaSpecialDetailActivityII extends BaseActivity {
	private View back_button;
	private TextView tvName;
	private WaterFallListView lv_bannerin;

	private String spe_id;

	private LinearLayout layout_er;
	private RelativeLayout back_rl;
	private ErrorPagerView error_page_ll;

	private ArrayList<HehuaIndexCatedata> specialList = new ArrayList<HehuaIndexCatedata>();

	private RecommReformFragmentIIAdapter adapter;
	
	private String titel="专题详情";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bannerin_ii);
		// The "spe_id" extra decides whether a request is made at all; the "titel" extra replaces
		// the default title shown in tvName.
		this.spe_id = getIntent().getExtras().getString("spe_id");
		this.titel = getIntent().getExtras().getString("titel");
		// A missing id only shows a toast, but initViews still runs, so the page shows its title
		// bar over an empty list.
		if (spe_id != null){
			initData();
		}else{
			Toast.makeText(this, "id为空", Toast.LENGTH_SHORT).show();
		}
		initViews();
		
	}

	@Override
	protected void initViews() {
		layout_er = (LinearLayout) findViewById(R.id.layout_er);
		tvName = (TextView) findViewById(R.id.tvName);
		HehuaUtils.setTextType(this, tvName);
		tvName.setText(titel);
		back_rl=(RelativeLayout) findViewById(R.id.back_rl);
		back_rl.setVisibility(View.VISIBLE);
		back_button = findViewById(R.id.back_button);
		back_button.setOnClickListener(this);

		lv_bannerin = (WaterFallListView) findViewById(R.id.lv_bannerin);
		// The adapter holds specialList itself, so later clear/addAll calls on that field followed
		// by notifyDataSetChanged are what update the list.
		adapter = new RecommReformFragmentIIAdapter(this, specialList);
		lv_bannerin.setAdapter(adapter);
		// Pull-to-refresh is off, so the list is filled once by the request started in onCreate.
		lv_bannerin.setPullRefreshEnable(false);
	}

	private void initData() {
		getGroupSpecial();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_button:
			finish();
		default:
			break;
		}
	}

	private void getGroupSpecial() {

		executorService.execute(new Runnable() {
			@Override
			public void run() {
				ActionSpecialDetail action = new ActionSpecialDetail();
				LinkedHashMap<String, String> catedataMap = new LinkedHashMap<String, String>();
				// spe_id is the only request parameter.
				catedataMap.put("spe_id", spe_id);
				action.getData(catedataMap,
						new ActionSpecialDetail.SpecialDetailListener() {
							@Override
							public void RequestSuccess(final ArrayList<HehuaIndexCatedata> mList) {
								// The request is started from the executor thread, and views and
								// the adapter's backing list are changed only inside
								// runOnUiThread.
								HehuaSpecialDetailActivityII.this
										.runOnUiThread(new Runnable() {
											public void run() {
												// A null or empty result is treated as having no
												// data and shows the error view instead of clearing
												// the list.
												if (mList != null && mList.size() > 0 ) {
													specialList.clear();
													specialList.addAll(mList);
													adapter.notifyDataSetChanged();
												} else {
													showError("竟然没有团购信息~");
												}
											}
										});
							}

							@Override
							public void RequestFailed(final String message) {
								HehuaSpecialDetailActivityII.this.runOnUiThread(new Runnable() {
									public void run() {
										showError(message);
									}
								});
							}

							@Override
							public void LoginTimeout(String message) {
								HehuaSpecialDetailActivityII.this.runOnUiThread(new Runnable() {
									public void run() {
										// A login timeout shows a fixed network message and
										// ignores the message passed to the callback.
										showError("网络不给力哦~");
									}
								});
							}
						});
			}
		});
	}
	
	/**
	 * Each call inflates a new error layout and appends it to layout_er, so every call adds
	 * another error view.
	 */
	private void showError(String message){
		View view = LayoutInflater.from(this).inflate(
				R.layout.hehua_layout_error, null);
		error_page_ll = (ErrorPagerView) view
				.findViewById(R.id.error_page_ll);
		layout_er.addView(view);
		error_page_ll.showNoContentErrorNobutton(message, R.drawable.hehua_shopping_cart__empty_logo);
	}
}
