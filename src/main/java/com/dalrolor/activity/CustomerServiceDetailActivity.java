/*
 * Shows one after-sales return record, whose id comes from the "return_id" intent extra, and lets
 * the user act on it. onCreate checks the id, binds the views and starts getCustomerServiceDetail.
 * That method fetches the record on executorService and stores its parts in fields, then on the UI
 * thread fills the labels. It then calls returnStatus, which picks the status layout and calls
 * buttomSetText to build the action buttons, and imgDisplay, which adds the image thumbnails. The
 * button with action 100 opens a confirm dialog that leads to getCancelStatus and
 * RefundCancelStatus, which ends in another detail fetch. onResume also fetches again each time
 * the screen comes back into view.
 */
package com.dalrolor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.adapter.RefundDetailAdapter;
import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.RefundDetailBean;
import com.dalrolor.bean.RefundDetailBtn;
import com.dalrolor.bean.RefundDetailKinfo;
import com.dalrolor.bean.RefundReturnCancel;
import com.dalrolor.bean.RefundReturnGoodsList;
import com.dalrolor.bean.RefundReturnImg;
import com.dalrolor.bean.RefundReturnLogList;
import com.dalrolor.bean.RefundReturnStatus;
import com.dalrolor.bean.action.HehuaRequestlListener;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaUtils;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.manager.RespHomeNetManager;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.utils.Toast;
import com.lanravo.hehua.view.MyListView;

import java.util.ArrayList;

public class CustomerServiceDetailActivity extends BaseActivity {

	private View				back_button;

	/**
	 * Result of the last cancel request; RefundCancelStatus reads its ret code and stays silent
	 * while it is still null.
	 */
	HehuaResultBean				mData;
	private RefundDetailBean	mRefundDetailBean;
	private RefundDetailKinfo	mRefundDetailKinfo;
	private RefundReturnStatus	mRefundReturnStatus;
	private TextView			detail_status_tv;
	private LinearLayout		detail_status;
	private LinearLayout		detail_status_ll2;
	private ImageView			detail_status_iv;
	private ImageView			detail_status_iv_close;
	private LinearLayout		detail_bottom;
	private RelativeLayout		detail_bottom1;
	private LinearLayout		detail_content_picll;
	private ImageView			detail_content_picll_iv;
	private LinearLayout		detail_content_picllout;
	private TextView			detail_content_ll1_tv1;
	private TextView			detail_content_ll2_tv1;
	private TextView			detail_content_ll3_tv1;
	private TextView			detail_content_ll4_tv1;
	private TextView			detail_content_ll5_tv1;
	private TextView			detail_content_ll6_tv1;
	private TextView			detail_content_ll7_tv1;
	private TextView			detail_status_address1;
	private TextView			detail_status_addressdetail;
	private TextView			fund_listview_status;
	private TextView			fund_listview_time;
	private TextView			fund_listview_period;
	private TextView			detail_content_ll4_tv2;
	private TextView			detail_content_ll3_tv2;
	private TextView			detail_content_ll2_tv2;

	private RefundDetailAdapter	adapter;
	/**
	 * Header view for the progress list, inflated once by returnStatus; non-null means the header
	 * is already attached to fund_listview, so later refreshes only update its labels.
	 */
	View						view;
	private TextView			detail_content_ll1_tv2;
	private TextView			detail_content_ll5_tv2;
	private TextView			detail_content_ll6_tv2;
	private TextView			detail_content_ll7_tv2;
	private TextView			detail_content_picll_view;
	ScrollView					detail_scrollview;

	/**
	 * Button entries from the detail response. buttomSetText draws one text button per entry, and
	 * RefundCancelStatus swaps the whole list for one entry taken from the cancel response.
	 */
	private ArrayList<RefundDetailBtn>		mRefundDetailBtn;
	private RefundReturnCancel				mRefundReturnCancel;
	private TextView						tvName;
	private RelativeLayout					back_rl;
	boolean									isChange	= false;
	boolean									isStatusChange= false;
	private MyListView						fund_listview;
	private ArrayList<RefundReturnGoodsList>	rList;
	private ArrayList<RefundReturnLogList>	mRefundReturnLogList; //退款进度列表
	private ArrayList<RefundReturnImg>		mRefundReturnImg;     //退货凭证列表
	private ArrayList<RefundReturnGoodsList>	mRefundReturnGoodsList;
	private ArrayList<RefundDetailBean>		mList;
	private String btn_action;
	/**
	 * Replaced in onCreate by the intent extra before any request runs; both the detail and the
	 * cancel request send this value.
	 */
	String						id			= "27603";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_service_detail);

		// getStringExtra gives null when the extra is missing; both null and "" show the retry
		// toast and finish, so no view is bound and no request starts.
		id = getIntent().getStringExtra("return_id");

		if (id == null || id.equals("")) {
			Toast.makeText(this, "网络问题，请重试", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			initViews();
			getCustomerServiceDetail();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, and again when the user returns from a screen
		// that a button opened, so the record is fetched once more each time to show changes made
		// there.
		isChange=true;
		getCustomerServiceDetail();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void initViews() {
		tvName = (TextView) findViewById(R.id.tvName);
		detail_status_tv = (TextView) findViewById(R.id.detail_status_tv);
		detail_status = (LinearLayout) findViewById(R.id.detail_status);
		fund_listview = (MyListView) findViewById(R.id.fund_listview);
		back_rl = (RelativeLayout) findViewById(R.id.back_rl);
		back_button = findViewById(R.id.back_button);
		detail_content_ll2_tv2 = (TextView) findViewById(R.id.detail_content_ll2_tv2);
		detail_content_ll3_tv2 = (TextView) findViewById(R.id.detail_content_ll3_tv2);
		detail_content_ll4_tv2 = (TextView) findViewById(R.id.detail_content_ll4_tv2);
		detail_content_ll6_tv2 = (TextView) findViewById(R.id.detail_content_ll6_tv2);
		detail_content_ll7_tv2 = (TextView) findViewById(R.id.detail_content_ll7_tv2);
		detail_status_addressdetail = (TextView) findViewById(R.id.detail_status_addressdetail);
		detail_status_tv = (TextView) findViewById(R.id.detail_status_tv);
		detail_content_ll1_tv2 = (TextView) findViewById(R.id.detail_content_ll1_tv2);
		detail_content_ll5_tv2 = (TextView) findViewById(R.id.detail_content_ll5_tv2);
		detail_status_iv = (ImageView) findViewById(R.id.detail_status_iv);
		detail_status_iv_close = (ImageView) findViewById(R.id.detail_status_iv_close);
		detail_status_ll2 = (LinearLayout) findViewById(R.id.detail_status_ll2);
		detail_bottom = (LinearLayout) findViewById(R.id.detail_bottom);
		detail_status_address1 = (TextView) findViewById(R.id.detail_status_address1);
		detail_content_picll = (LinearLayout) findViewById(R.id.detail_content_picll);
		detail_content_picllout = (LinearLayout) findViewById(R.id.detail_content_picllout);

		detail_content_ll1_tv1 = (TextView) findViewById(R.id.detail_content_ll1_tv1);
		detail_content_ll2_tv1 = (TextView) findViewById(R.id.detail_content_ll2_tv1);
		detail_content_ll3_tv1 = (TextView) findViewById(R.id.detail_content_ll3_tv1);
		detail_content_ll4_tv1 = (TextView) findViewById(R.id.detail_content_ll4_tv1);
		detail_content_ll5_tv1 = (TextView) findViewById(R.id.detail_content_ll5_tv1);
		detail_content_ll6_tv1 = (TextView) findViewById(R.id.detail_content_ll6_tv1);
		detail_content_ll7_tv1 = (TextView) findViewById(R.id.detail_content_ll7_tv1);
		back_rl.setVisibility(View.VISIBLE);
		tvName.setText("售后详情");
		detail_content_picll_view = (TextView) findViewById(R.id.detail_content_picll_view);
		
		detail_content_picll_view.setVisibility(View.INVISIBLE);
		detail_scrollview = (ScrollView) findViewById(R.id.detail_scrollview);
		detail_scrollview.setVisibility(View.INVISIBLE);
		detail_bottom.setVisibility(View.GONE);
		HehuaUtils.setTextType(this, tvName);
		HehuaUtils.setTextType(this, detail_status_tv);
		HehuaUtils.setTextType(this, detail_status_address1);
		HehuaUtils.setTextType(this, detail_status_addressdetail);
	
		HehuaUtils.setTextType(this, detail_content_ll1_tv1);
		HehuaUtils.setTextType(this, detail_content_ll1_tv2);
		HehuaUtils.setTextType(this, detail_content_ll2_tv1);
		HehuaUtils.setTextType(this, detail_content_ll2_tv2);
		HehuaUtils.setTextType(this, detail_content_ll3_tv1);
		HehuaUtils.setTextType(this, detail_content_ll3_tv2);
		HehuaUtils.setTextType(this, detail_content_ll4_tv1);
		HehuaUtils.setTextType(this, detail_content_ll4_tv2);
		HehuaUtils.setTextType(this, detail_content_ll5_tv1);
		HehuaUtils.setTextType(this, detail_content_ll5_tv2);
		HehuaUtils.setTextType(this, detail_content_ll6_tv1);
		HehuaUtils.setTextType(this, detail_content_ll6_tv2);
		HehuaUtils.setTextType(this, detail_content_ll7_tv1);
		HehuaUtils.setTextType(this, detail_content_ll7_tv2);
		HehuaUtils.setTextType(this, detail_content_picll_view);
		back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is attached only to back_button, so only the first case can run.
				switch (v.getId()) {
				case R.id.back_button:
					finish();

					break;

				default:
					break;
				}

			}
		});

	}

	private void getCustomerServiceDetail() {
		// The loading dialog is shown here and closed either after the data fields are filled or
		// in the catch block.
		showLoadingDialog();
		executorService.execute(new Runnable() {

			@Override
			public void run() {

				try {
					// The call returns its result directly, so it blocks this worker thread.
					// RequestSuccess is left empty because the data is taken from the return
					// value; the listener only reports failures and login timeouts.
					HehuaResultBean<RefundDetailBean> sData = RespHomeNetManager
							.getCustomerServiceDetailData(CustomerServiceDetailActivity.this, id,
									new HehuaRequestlListener() {
						
										@Override
										public void RequestSuccess(String str) {
									
										}
										
										@Override
										public void RequestFailed(String str) {
											Toast.makeText(CustomerServiceDetailActivity.this, str, Toast.LENGTH_SHORT).show();
										}
										
										@Override
										public void LoginTimeout(String str) {
											// On login timeout the login screen opens on top of
											// this one; this activity is not finished.
											startActivity(new Intent(
													CustomerServiceDetailActivity.this,
													LoginActivity.class));
										}	
									
								});
					// The fields are all set before runOnUiThread posts the update, so the UI code
					// below reads this response. If the result or its bean is null, the exception
					// lands in the catch block, which shows the retry toast.
					mRefundDetailBean = sData.getDataBean();
					mRefundReturnGoodsList = mRefundDetailBean.getmReturn_goods_list();
					 mRefundDetailKinfo=mRefundDetailBean.getKinfo();
					 mRefundDetailBtn=mRefundDetailBean.getmRefundDetailBtn();
					 mRefundReturnLogList=mRefundDetailBean.getmRefundReturnLogList();
					 mRefundReturnImg=mRefundDetailBean.getmRefundReturnImg();
					 dismissLoading();

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							detail_content_ll2_tv2
							.setText(mRefundDetailBean.getReturn_type_text());
							detail_content_ll3_tv2.setText(mRefundDetailBean
									.getTotal_fee());
							detail_content_ll4_tv2
							.setText(mRefundDetailBean.getReason_type_text());
					detail_content_ll6_tv2.setText(mRefundDetailBean
							.getCreate_time());
					detail_content_ll7_tv2.setText(mRefundDetailBean
							.getReason());
					detail_status_addressdetail.setText(mRefundDetailBean
							.getReturn_address());
					detail_content_ll1_tv2.setText(mRefundDetailBean
							.getShop_name());
					detail_content_ll5_tv2.setText(mRefundDetailBean
							.getReturn_sn());

					
					// returnStatus runs after the plain text fields because statuses 904, 906 and
					// 907 overwrite detail_status_addressdetail, which was just set to the return
					// address.
					returnStatus();

					imgDisplay();

					// The content is shown only on this success path; if the first load fails, the
					// views keep the hidden state set in initViews.
					detail_scrollview.setVisibility(View.VISIBLE);
					detail_bottom.setVisibility(View.VISIBLE);
				}
			});
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							dismissLoading();
							Toast.makeText(CustomerServiceDetailActivity.this, "网络问题，请重试", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});

	}

	/**
	 * Runs after the user confirms the cancel dialog. It sends the cancel request for the same id
	 * and casts the data bean to RefundReturnCancel; any exception, a failed cast included, goes
	 * to the catch block and the retry toast.
	 */
	private void getCancelStatus() {
		showLoadingDialog();
		executorService.execute(new Runnable() {

			@Override  
			public void run() {

				try {
					mData = RespHomeNetManager.getCancelOrder(CustomerServiceDetailActivity.this,id);
					 mRefundReturnCancel=(RefundReturnCancel) mData.getDataBean();

					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							RefundCancelStatus();
							
							dismissLoading();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							dismissLoading();
							Toast.makeText(CustomerServiceDetailActivity.this, "网络问题，请重试", Toast.LENGTH_SHORT).show();
						}
					});
				}

			}
		});
	}
	
	/**
	 * Only ret 0 changes the screen; any other code, or a null mData, leaves it as it was.
	 */
	public void RefundCancelStatus(){
		if(mData!=null){
			switch (mData.getRet()) {    
			case 0:
				detail_status.setVisibility(View.VISIBLE);
				fund_listview.setVisibility(View.GONE);
				// The bar is rebuilt from one button built from the cancel response's action and
				// title, so the earlier actions are gone until the reload brings back the server's
				// list.
				mRefundDetailBtn.clear();
				RefundDetailBtn mRefundDetailBtn2=new RefundDetailBtn();
				mRefundDetailBtn2.setBtn_action(mRefundReturnCancel.getBtn_action());
				mRefundDetailBtn2.setBtn_title(mRefundReturnCancel.getBtn_title());
				mRefundDetailBtn.add(mRefundDetailBtn2);
				buttomSetText();
				// This only schedules the reload, so the next lines run at once against the
				// previously loaded bean; when the reload ends, returnStatus draws the section
				// again from the new data.
				getCustomerServiceDetail();
				detail_status_tv.setText(mRefundDetailBean.getmReturn_status().getBtn_title());
				detail_status_ll2.setVisibility(View.VISIBLE);
				detail_status_address1.setText("关闭原因：");
				detail_status_addressdetail.setText("用户撤销申请，如有疑问请联系客服");
					break;
			default:
				break;
			}
		}
	}


	
	public void buttomSetText(){
		// The bar is cleared first so that each refresh, which calls this again, does not stack a
		// second set of buttons; a null or empty list leaves the bar empty.
		detail_bottom.removeAllViews();
		  
		if(mRefundDetailBtn!=null && mRefundDetailBtn.size()>0){
			for (int i = 0; i < mRefundDetailBtn.size(); i++)  {
			 final TextView textView = new TextView(CustomerServiceDetailActivity.this);   
			 LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			 // setMargins takes pixels, so this 15 is not scaled by screen density, unlike the
			 // 70dp image size in imgDisplay.
			 lp.setMargins(15,0, 0, 0);
			 textView.setLayoutParams(lp);
			 detail_bottom.addView(textView);  
			 HehuaUtils.setTextType(this, textView);
			 if(i==0){
			 textView.setBackgroundResource(R.drawable.hehua_customer_icon_logistics);
			 textView.setTextColor(getResources().getColor(R.color.base_pink));
			 }else{
				 textView.setBackgroundResource(R.drawable.hehua_customer_icon_logistics);
				 textView.setTextColor(getResources().getColor(R.color.base_pink));
			 }
			    textView.setText(mRefundDetailBtn.get(i).getBtn_title());
			    // The status title is written again on each pass; with no buttons this line never
			    // runs.
			    detail_status_tv.setText(mRefundDetailBean.getmReturn_status().getBtn_title());
			    // A button with an empty action gets no click listener and does nothing when
			    // tapped.
			    if(!TextUtils.isEmpty(mRefundDetailBtn.get(i).getBtn_action())){
			    // The action is parsed when the bar is built, not on click, so a non-numeric
			    // action throws here during the refresh.
			    final int j=Integer.parseInt(mRefundDetailBtn.get(i).getBtn_action());
			    textView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						isChange=true;
			    	// Action 101 reopens the matching submit screen for this record, 102 opens
			    	// logistics entry, 200 opens the message screen for the record's contact, and
			    	// any other code does nothing.
			    	switch (j) {
					case 100:
						textView.setBackgroundResource(R.drawable.hehua_customer_icon_service);
						showCancelDialog(CustomerServiceDetailActivity.this);//弹出取消退款申请dialog
						 break;
					case 101:
						// return_type is parsed at click time; values other than 0 and 1 fall
						// through and open nothing.
						int type=Integer.parseInt(mRefundDetailBean.getReturn_type());
						switch (type) {
							case 0://退款	
								String id=mRefundDetailBean.getId();	
								MallLauncher.intentJumpOrderRefundSubmit(CustomerServiceDetailActivity.this, id,mRefundDetailBean,true);	
								break;
							case 1://退款退货
								String id2=mRefundDetailBean.getId();
								// Needs at least one entry in the goods list, because only the
								// first entry's product_sn is passed on.
								String product_id=mRefundReturnGoodsList.get(0).getProduct_sn();
								MallLauncher.intentJumpOrderReturnGoodsSubmit(CustomerServiceDetailActivity.this, id2,product_id,mRefundDetailBean,true);
								break;

						default:
							break;
						}
						break;
					case 102://按钮type102：填写物流
						String return_id = mRefundDetailBean.getId();
					
						MallLauncher.intentJumpOrderReturnLogistics(CustomerServiceDetailActivity.this, return_id);

						break;
					case 200:
						// The uid and nickname come from the kinfo object of the last loaded
						// record.
						final String uid = mRefundDetailKinfo.getUid();
						final String usertitle = mRefundDetailKinfo.getNickname();
						MallLauncher.intentJumpSecretSmsActivity(CustomerServiceDetailActivity.this, uid, usertitle);
					break;

					default:
						break;
					}
			    }
				});
			    }
				}

	
		}
	}
	
	public void imgDisplay(){
		// Old thumbnails are removed first so that a refresh does not repeat them.
		detail_content_picll.removeAllViews();
		if(mRefundReturnImg!=null && mRefundReturnImg.size()>0){
			for ( int i = 0; i < mRefundReturnImg.size(); i++) {
				ImageView imageView = new ImageView(this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(20, 0, 0, 0);
				// Each thumbnail is a 70dp square turned into pixels by Tools.dip2px, with a 20px
				// left margin and CENTER_CROP scaling; imageLoader fills the view from the URL.
				lp.width=Tools.dip2px(this, 70);
				lp.height=Tools.dip2px(this, 70);
				imageLoader.displayImage(mRefundReturnImg.get(i).getImg_url(), imageView);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setLayoutParams(lp);
				imageView.setBackgroundResource(R.drawable.hehua_customer_imgframe);
				detail_content_picll.addView(imageView);
			}
		}else{
			// With no images the whole outer block is hidden rather than left as an empty row.
			detail_content_picllout.setVisibility(View.GONE);
		}
	}

	public void returnStatus(){
		// The status object's btn_action picks the layout. Case 901 shows the progress list; the
		// other listed codes show the status panel with its title; an unknown code only rebuilds
		// the buttons.
		switch (mRefundDetailBean.getmReturn_status().getBtn_action()) {
		case 901:
			detail_status.setVisibility(View.GONE);
			fund_listview.setVisibility(View.VISIBLE);
			buttomSetText();
			  try {
				  if(mRefundReturnLogList!=null && mRefundReturnLogList.size()>0){
					  // The newest entry, index 0, goes into the header and the rest into the
					  // adapter: with 3 entries the header shows entry 0 and the list shows
					  // entries 1 and 2, and with 1 entry the list is empty. subList is a view
					  // over the same list, not a copy.
					  adapter= new RefundDetailAdapter(CustomerServiceDetailActivity.this, mRefundReturnLogList.subList(1, mRefundReturnLogList.size()));
					  // The header is added only once, as a non-selectable view; on later
					  // refreshes the same view is reused and only its labels change, so headers
					  // never pile up.
					  if (view==null) {
						  view = LayoutInflater.from(CustomerServiceDetailActivity.this).inflate(R.layout.refund_detail_head, null);
						  fund_listview_status=(TextView) view.findViewById(R.id.fund_listview_status);
						  HehuaUtils.setTextType(this, fund_listview_status);
						  fund_listview_time =(TextView) view.findViewById(R.id.fund_listview_time);
						  HehuaUtils.setTextType(this, fund_listview_time);
						  fund_listview_period =(TextView) view.findViewById(R.id.fund_listview_period);
						  HehuaUtils.setTextType(this, fund_listview_period);
						  fund_listview_status.setText(mRefundReturnLogList.get(0).getReturn_trace());
						  fund_listview_time.setText(mRefundReturnLogList.get(0).getCreate_time());
						  fund_listview_period.setText("退款周期：十个工作日内到账，请注意查收");
						  fund_listview.addHeaderView(view, null, false);
					}else{
						fund_listview_status.setText(mRefundReturnLogList.get(0).getReturn_trace());
						fund_listview_time.setText(mRefundReturnLogList.get(0).getCreate_time());
						fund_listview_period.setText("退款周期：十个工作日内到账，请注意查收");
					}
					  // The adapter is set after the header is added; on older platform versions
					  // ListView rejects addHeaderView once an adapter is set.
					  fund_listview.setAdapter(adapter);
				}
					
					} catch (Exception e) {
			}
			break;
		// Cases 902, 903, 905 and 908 give the same screen: status panel, title, the check icon
		// instead of the close icon, and the second row hidden.
		case 902:
			detail_status.setVisibility(View.VISIBLE);
			fund_listview.setVisibility(View.GONE);
			detail_status_tv.setText(mRefundDetailBean.getmReturn_status().getBtn_title());
			detail_status_iv.setVisibility(View.VISIBLE);
			detail_status_iv_close.setVisibility(View.GONE);
			buttomSetText();
			detail_status_ll2.setVisibility(View.GONE);
			break;
		case 903:
			detail_status.setVisibility(View.VISIBLE);
			fund_listview.setVisibility(View.GONE);
			detail_status_tv.setText(mRefundDetailBean.getmReturn_status().getBtn_title());
			detail_status_iv.setVisibility(View.VISIBLE);
			detail_status_iv_close.setVisibility(View.GONE);
			buttomSetText();
			detail_status_ll2.setVisibility(View.GONE);
			break;
		case 904:
			detail_status.setVisibility(View.VISIBLE);
			fund_listview.setVisibility(View.GONE);
			detail_status_tv.setText(mRefundDetailBean.getmReturn_status().getBtn_title());
			detail_status_iv.setVisibility(View.VISIBLE);
			// The address, phone and recipient are joined with single spaces, e.g. "Road 1",
			// "123", "Li" give "Road 1 123 Li"; a null part prints as "null". This case leaves the
			// second row's visibility as it was.
			detail_status_addressdetail.setText(mRefundDetailBean.getReturn_address()+" "+mRefundDetailBean.getReturn_mobile()+" "+mRefundDetailBean.getReturn_user());
			detail_status_iv_close.setVisibility(View.GONE);
			buttomSetText();
			break;
		case 905:
			detail_status.setVisibility(View.VISIBLE);
			fund_listview.setVisibility(View.GONE);
			detail_status_tv.setText(mRefundDetailBean.getmReturn_status().getBtn_title());
			detail_status_iv.setVisibility(View.VISIBLE);
			detail_status_iv_close.setVisibility(View.GONE);
			buttomSetText();
			detail_status_ll2.setVisibility(View.GONE);
			break;
		case 906:
			detail_status.setVisibility(View.VISIBLE);
			fund_listview.setVisibility(View.GONE);
			detail_status_tv.setText(mRefundDetailBean.getmReturn_status().getBtn_title());
			detail_status_ll2.setVisibility(View.VISIBLE);
			detail_status_address1.setText("关闭原因：");
			// A null or empty return_note falls back to the fixed rejection text.
			if(mRefundDetailBean.getReturn_note()!=null&&!mRefundDetailBean.getReturn_note().equals("")){
			detail_status_addressdetail.setText(mRefundDetailBean.getReturn_note());
			}else{
				detail_status_addressdetail.setText("商家拒绝退款，如有疑问请联系客服");
			}
			buttomSetText();
			// Only this case shows the close icon in place of the check icon.
			detail_status_iv.setVisibility(View.GONE);
			detail_status_iv_close.setVisibility(View.VISIBLE);
			break;
		case 907:
			detail_status.setVisibility(View.VISIBLE);
			fund_listview.setVisibility(View.GONE);
			// This case shows the fixed user-cancel reason and leaves both icons as they were.
			detail_status_tv.setText(mRefundDetailBean.getmReturn_status().getBtn_title());
			detail_status_ll2.setVisibility(View.VISIBLE);
			detail_status_address1.setText("关闭原因：");
			detail_status_addressdetail.setText("用户撤销申请，如有疑问请联系客服");
			buttomSetText();
			break;
		case 908:
			detail_status.setVisibility(View.VISIBLE);
			fund_listview.setVisibility(View.GONE);
			detail_status_ll2.setVisibility(View.GONE);
			detail_status_tv.setText(mRefundDetailBean.getmReturn_status().getBtn_title());
			detail_status_iv.setVisibility(View.VISIBLE);
			detail_status_iv_close.setVisibility(View.GONE);
			buttomSetText();
			break;
		default:
			buttomSetText();	
				break;
		}
		
	}

	private void showCancelDialog(Activity activity) {
		// show() comes before setting the layout on the window, because AlertDialog installs its
		// own layout the first time it is shown and would replace one set earlier.
		final AlertDialog dlg = new AlertDialog.Builder(activity).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.customer_service_cancel_dialog);
		Button bt_confirm = (Button) window.findViewById(R.id.bt_confirm);
		bt_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Confirm closes the dialog, then starts the cancel request; the other button only
				// closes the dialog.
				dlg.cancel();
				getCancelStatus();
			}
		});
		Button bt_cancel = (Button) window.findViewById(R.id.bt_cancel);
		bt_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dlg.cancel();

			}
		});
	}

}
