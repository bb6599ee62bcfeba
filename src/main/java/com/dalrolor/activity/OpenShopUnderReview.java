/*
 * Fetches the user's shop-opening application once and shows its status. onCreate binds the views
 * in initViews and then calls getApplyStoreDetail. That method checks connectivity and loads the
 * detail on executorService. It then applies the result on the UI thread through runOnUiThread.
 * The shop_status and is_audit codes decide which panel appears: the application-details panel,
 * the shop-link panel, or neither. The header text comes from detail.applyshop.head for every
 * status except "0". A null result shows a toast and closes the screen.
 */
package com.dalrolor.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.bean.ApplyShopDetailBean;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.manager.MallNetManager;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.utils.Toast;

/**
 * 开店审核中
 */
public class OpenShopUnderReview extends BaseActivity {

	Context mContext;

	private ImageView img_back;

	private String apply_shop_status;

	private TextView text_apply_shop_status;

	private TextView tv_sellername;

	private TextView tv_sellerphone;

	private TextView tv_sellerlocation;

	private TextView tv_ruturngoods_address;

	private TextView tv_category;

	private TextView tv_accountname;

	private TextView tv_accountnumber;

	private TextView tv_shopname;

	private TextView tv_banckname;

	private TextView tv_username;

	String shopname;

	String accountname;

	TextView tv_url;
	TextView tv_name;

	String backname;

	String accountnumber;

	String category;

	String returngoodsaddress;

	String sellername;

	String sellerphone;

	String sellerlocation;

	String username;

	LinearLayout ll_successshenhe_content;

	LinearLayout ll_waitshenhe_content;

	String shoppwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.openshop_underreview);
		mContext = this;

		// initViews must run before the fetch, because the UI callback writes into the view
		// fields, which would still be null otherwise.
		initViews();
		getApplyStoreDetail();

	}

	@Override
	protected void initViews() {

		img_back = (ImageView) findViewById(R.id.img_top_left);
		tv_sellername = (TextView) findViewById(R.id.tv_sellername);
		tv_sellerphone = (TextView) findViewById(R.id.tv_sellerphone);
		tv_sellerlocation = (TextView) findViewById(R.id.tv_sellerlocation);
		tv_ruturngoods_address = (TextView) findViewById(R.id.tv_returngoodsaddress);
		tv_category = (TextView) findViewById(R.id.tv_maincategory);
		tv_accountname = (TextView) findViewById(R.id.tv_accountname);
		tv_accountnumber = (TextView) findViewById(R.id.tv_account);
		tv_banckname = (TextView) findViewById(R.id.tv_bank);
		tv_shopname = (TextView) findViewById(R.id.tv_shopname);
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_url = (TextView) findViewById(R.id.tv_url);
		tv_name = (TextView) findViewById(R.id.tv_name);

		text_apply_shop_status = (TextView) findViewById(R.id.text_apply_shop_status);

		ll_successshenhe_content = (LinearLayout) findViewById(R.id.ll_successshenhe_content);

		ll_waitshenhe_content = (LinearLayout) findViewById(R.id.ll_waitshenhe_content);

		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * 获取商家信息
	 */
	private void getApplyStoreDetail() {
		// When offline, only a toast appears: no loading dialog is shown and the views stay as the
		// layout inflated them.
		if (!Tools.isNetworkAvailable(this)) {
			Toast.makeText(this, getResources().getString(R.string.network_no_available), Toast.LENGTH_SHORT).show();
		} else {
			showLoadingDialog(this);
			executorService.execute(new Runnable() {
				@Override
				public void run() {
					// Runs on the worker thread, so views are touched only inside the
					// runOnUiThread blocks below.
					final ApplyShopDetailBean detail = MallNetManager.getApplyShopDetail(OpenShopUnderReview.this);
					if (detail == null) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								dismissLoading();
								Toast.makeText(mContext, "获取店铺信息失败请重试", Toast.LENGTH_SHORT).show();
								// With no detail there is nothing to display, so the screen closes
								// after dismissing the dialog.
								finish();
							}
						});
						return;
					}
					// Read on the worker thread and captured as final so the UI runnable can use
					// it.
					final String shopstatus = detail.applyshop.shop_status;
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Status "0" skips every branch, leaving the header and both panels as
							// the layout inflated them; only the dialog is dismissed.
							if (!shopstatus.equals("0")) {
								if (shopstatus.equals("1")) {
									// An is_audit value of "1" fills the waiting panel with
									// contact, location, return address, category, bank and user
									// fields. Location joins three names with commas, for example
									// "A", "B", "C" gives "A,B,C".
									if (detail.applyshop.is_audit.equals("1")) {
										text_apply_shop_status.setText(detail.applyshop.head);
										ll_waitshenhe_content.setVisibility(View.VISIBLE);
										ll_successshenhe_content.setVisibility(View.GONE);
										tv_sellername.setText(detail.applyshop.merchant_contact_person);
										tv_sellerphone.setText(detail.applyshop.merchant_contact_phone);
										tv_sellerlocation.setText(detail.applyshop.prov_name + "," + detail.applyshop.city_name + "," + detail.applyshop.district_name);
										tv_ruturngoods_address.setText(detail.applyshop.return_address);
										tv_category.setText(detail.applyshop.cat_name);
										tv_accountname.setText(detail.applybank.open_account_name);
										tv_accountnumber.setText(detail.applybank.company_bank_account);
										tv_shopname.setText(detail.applyshop.shop_name);
										tv_banckname.setText(detail.applybank.bank_subbranch_name);
										tv_username.setText(detail.applyusers.username);

									} else if (detail.applyshop.is_audit.equals("2")) {
										text_apply_shop_status.setText(detail.applyshop.head);
										ll_waitshenhe_content.setVisibility(View.GONE);
										ll_successshenhe_content.setVisibility(View.GONE);

									} else if (detail.applyshop.is_audit.equals("3")) {
										text_apply_shop_status.setText(detail.applyshop.head);
										ll_successshenhe_content.setVisibility(View.VISIBLE);
										ll_waitshenhe_content.setVisibility(View.GONE);
										tv_url.setText(detail.applyshop.shop_url);
										tv_name.setText(detail.applyusers.username);
									} else {
										text_apply_shop_status.setText(detail.applyshop.head);
										ll_waitshenhe_content.setVisibility(View.GONE);
										ll_successshenhe_content.setVisibility(View.GONE);
									}

								} else if (shopstatus.equals("2")) {
									text_apply_shop_status.setText(detail.applyshop.head);
									ll_waitshenhe_content.setVisibility(View.GONE);
									ll_successshenhe_content.setVisibility(View.GONE);

								} else if (shopstatus.equals("3")) {
									text_apply_shop_status.setText(detail.applyshop.head);
									ll_waitshenhe_content.setVisibility(View.GONE);
									ll_successshenhe_content.setVisibility(View.GONE);

								} else {
									text_apply_shop_status.setText(detail.applyshop.head);
									ll_waitshenhe_content.setVisibility(View.GONE);
									ll_successshenhe_content.setVisibility(View.GONE);

								}

							}
							// Runs after whichever branch was taken, including status "0", so the
							// dialog is always closed once data arrives.
							dismissLoading();
						}
					});

				}
			});

		}
	}

}
