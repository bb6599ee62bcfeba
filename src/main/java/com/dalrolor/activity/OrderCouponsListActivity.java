/*
 * Lets the user pick a coupon for an order, or redeem a code, and returns the pick to the caller.
 * onCreate reads rf, goods_id, sku and number from the intent, and getData passes them to
 * ActionOrderCouponsList. Its success callback refills the shared mList and notifies the adapter.
 * Failures and empty results swap the list for an ErrorPagerView. A list header holds a code field
 * whose button calls exchangeCoupon, which reloads the list on success. The back button, system
 * back and confirm each call doBack before finishing, so result code 889 is set with a "coupon"
 * extra.
 */
package com.dalrolor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.adapter.OrderCouponsListAdapter;
import com.dalrolor.bean.CouponsBean;
import com.dalrolor.bean.action.ActionCouponExchange;
import com.dalrolor.bean.action.ActionOrderCouponsList;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.view.ErrorPagerView;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.PullToRefreshListView;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.utils.Toast;

import java.util.ArrayList;

public class OrderCouponsListActivity extends BaseActivity {

	private PullToRefreshListView lv_coupons;
	private ErrorPagerView error_page_ll_coupons;
	private OrderCouponsListAdapter adapter;
	private ArrayList<CouponsBean> mList;
	private View header, back_button;
	private EditText et_exchange;
	private RelativeLayout back_rl;
	private TextView tvName, right_tv, tv_exchange, tv_usable;
	/**
	 * Intent extras that may be null if the caller omitted them; they are passed unchanged to the
	 * coupon request.
	 */
	private String rf, sku, goods_id, number;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupons);
		Intent intent = getIntent();
		rf = intent.getStringExtra("rf");
		goods_id = intent.getStringExtra("goods_id");
		sku = intent.getStringExtra("sku");// 商品sku
		number = intent.getStringExtra("number");
		System.out.println("@@@@@@@@@@rf=" + rf + "--goods_id=" + goods_id + "--sku=" + sku + "--number=" + number);
		initViews();
		// The dialog shown here is dismissed by getData on every outcome: offline, success,
		// failure or timeout.
		showLoadingDialog();
		getData();
	}

	@Override
	protected void initViews() {
		tvName = (TextView) findViewById(R.id.tvName);
		tvName.setText("我的优惠券");
		HehuaUtils.setTextType(this, tvName);
		back_rl = (RelativeLayout) findViewById(R.id.back_rl);
		back_rl.setVisibility(View.VISIBLE);
		back_button = findViewById(R.id.back_button);
		back_button.setOnClickListener(this);
		right_tv = (TextView) findViewById(R.id.right_tv);
		HehuaUtils.setTextType(this, right_tv);
		right_tv.setText("确定");
		// An opaque ARGB color literal for the confirm text.
		right_tv.setTextColor(0xffc2195d);
		right_tv.setOnClickListener(this);
		error_page_ll_coupons = (ErrorPagerView) findViewById(R.id.error_page_ll_coupons);
		lv_coupons = (PullToRefreshListView) findViewById(R.id.lv_coupons);
		mList = new ArrayList<CouponsBean>();
		adapter = new OrderCouponsListAdapter(this, mList);
		lv_coupons.setAdapter(adapter);
		header = getLayoutInflater().inflate(R.layout.hehua_order_coupons_header, null);
		// Both the list and the error page stay hidden until the first response decides which one
		// to show.
		lv_coupons.setVisibility(View.GONE);
		error_page_ll_coupons.setVisibility(View.GONE);
		// The header scrolls as part of the list, so it is hidden whenever the list is hidden.
		lv_coupons.addHeaderView(header);
		setHeader();
	}

	private void setHeader() {
		if (header != null) {
			et_exchange = (EditText) header.findViewById(R.id.et_exchange);
			HehuaUtils.setTextType(this, et_exchange);
			et_exchange.addTextChangedListener(mTextWatcher);
			tv_exchange = (TextView) header.findViewById(R.id.tv_exchange);
			HehuaUtils.setTextType(this, tv_exchange);
			tv_exchange.setOnClickListener(this);
			tv_usable = (TextView) header.findViewById(R.id.tv_usable);
			HehuaUtils.setTextType(this, tv_usable);
			
		}
	}

	private TextWatcher mTextWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Caps input at 10 characters. Pasting a 12-character code keeps its first 10 and
			// moves the cursor to the end. The resulting setText re-enters this watcher with
			// length 10, so the truncation does not repeat.
			if (s.length() > 10) {
				Toast.makeText(OrderCouponsListActivity.this, "最大限制 10 字符", Toast.LENGTH_SHORT).show();
				et_exchange.setText(s.toString().substring(0, 10));
				et_exchange.setSelection(10);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void afterTextChanged(Editable s) {
			// The text is trimmed, so whitespace-only input keeps the gray button background.
			String str = et_exchange.getText().toString().trim();
			if (str.length() > 0) {
				tv_exchange.setBackgroundResource(R.drawable.hehua_coupons_exchange_red_bg);
			} else {
				tv_exchange.setBackgroundResource(R.drawable.hehua_coupons_exchange_gray_bg);
			}
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_button:
			// Sets a null coupon under result code 889 before closing, the same result as system
			// back.
			doBack(null);
			finish();
			break;
		case R.id.tv_exchange:// 兑换优惠券按钮
			String coupon_code = et_exchange.getText().toString().trim();
			if (TextUtils.isEmpty(coupon_code)) {
				Toast.makeText(this, "兑换码不能为空呦~", Toast.LENGTH_SHORT).show();
			} else {
				showLoadingDialog();
				exchangeCoupon(coupon_code);
			}
			break;
		case R.id.right_tv://选中后优惠券确定按钮
			// A null value from getCouponClick means nothing was selected, so the screen stays
			// open with a hint.
			if (adapter.getCouponClick() != null) {
				doBack(adapter.getCouponClick());
				finish();
			} else {
				Toast.makeText(this, "还没选优惠券呦~", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	
	//Action  请求数据
	private void getData(){
		// When offline, the retry button calls getData directly, without the loading dialog that
		// showError's retry shows.
		if(!Tools.isNetworkAvailable(this)){
			dismissLoading();
			lv_coupons.setVisibility(View.GONE);
			error_page_ll_coupons.setVisibility(View.VISIBLE);
			error_page_ll_coupons.showNotNetWorkError();
			error_page_ll_coupons.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
				@Override
				public void onButtonClickListener() {
					getData();
				}
			});
		}else{
			executorService.execute(new Runnable() {
				@Override
				public void run() {
					ActionOrderCouponsList action = new ActionOrderCouponsList(OrderCouponsListActivity.this);
					action.getData(rf, goods_id, sku, number, new ActionOrderCouponsList.ActionOrderCouponsListener() {
						@Override
						public void RequestSuccess(final ArrayList<CouponsBean> coupons) {
							dismissLoading();
							// A null or empty list shows the no-content page and hides the confirm
							// button. As a result, confirm is visible only when at least one
							// coupon is listed.
							if (coupons != null && coupons.size() > 0) {
								lv_coupons.setVisibility(View.VISIBLE);
								error_page_ll_coupons.setVisibility(View.GONE);
								// Refilled in place rather than reassigned, since the adapter was
								// constructed with this same list object.
								mList.clear();
								mList.addAll(coupons);
								right_tv.setVisibility(View.VISIBLE);
								adapter.notifyDataSetChanged();
							} else {
								lv_coupons.setVisibility(View.GONE);
								error_page_ll_coupons.setVisibility(View.VISIBLE);
								error_page_ll_coupons.showNoContentErrorNobutton("没有符合条件的优惠券", R.drawable.hehua_shopping_cart__empty_logo);
								right_tv.setVisibility(View.GONE);
							}
						}
						
						@Override
						public void RequestFailed(String msg) {
							dismissLoading();
							showError(msg);
						}

						@Override
						public void RequestTimeout(String result) {
							dismissLoading();
							showError(result);
						}
					});
				}
			});
		}
	}
	
	/**
	 * Hides the list and shows msg with a retry button that re-shows the loading dialog and
	 * refetches.
	 */
	private void showError(String msg){
		lv_coupons.setVisibility(View.GONE);
		error_page_ll_coupons.setVisibility(View.VISIBLE);
		error_page_ll_coupons.showNoContentError(msg, "点击重试");
		error_page_ll_coupons.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
			@Override
			public void onButtonClickListener() {
				showLoadingDialog();
				getData();
			}
		});
	}
	
	//兑换优惠券接口 Action
	private void exchangeCoupon(final String coupon_code){
		// Dismisses the dialog that onClick showed before calling this method.
		if (!Tools.isNetworkAvailable(this)) {
			dismissLoading();
			Toast.makeText(this, "网络不给力", Toast.LENGTH_SHORT).show();
		} else {
			executorService.execute(new Runnable() {
				@Override
				public void run() {
					ActionCouponExchange action = new ActionCouponExchange(OrderCouponsListActivity.this);
					action.getData(coupon_code, new ActionCouponExchange.ActionCouponExchangeListener() {
						@Override
						public void RequestSuccess(String msg) {
							dismissLoading();
							Toast.makeText(OrderCouponsListActivity.this, "兑换" + msg, Toast.LENGTH_SHORT).show();
							// Clearing the field fires the watcher, which turns the button gray.
							// getData then reloads the list without showing a new loading dialog.
							et_exchange.setText("");
							getData();//兑换成功就刷新一下数据
						}
						
						@Override
						public void RequestFailed(String msg) {
							dismissLoading();
							Toast.makeText(OrderCouponsListActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
						}

						@Override
						public void RequestTimeout(String msg) {
							dismissLoading();
							Toast.makeText(OrderCouponsListActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
						}
					});
				}
			});
		}
	}
	
	@Override
	public void onBackPressed() {
		doBack(null);
		// The result must be set before super finishes the activity, otherwise the caller would
		// not receive it.
		super.onBackPressed();
	}
	

	/**
	 * The result code is 889 whether a coupon was chosen or not, so the caller tells the cases
	 * apart by whether the "coupon" extra is null. For this putExtra call to compile, CouponsBean
	 * must be Serializable or Parcelable.
	 */
	private void doBack(CouponsBean coupon){
		Intent intent = new Intent();
		intent.putExtra("coupon", coupon);
		setResult(889, intent);
	}
	
}
