/*
 * Shows one order's details and lets the user act on it. The order number comes from the launching
 * intent, and the detail, cancel and confirm-receipt requests each run on the inherited
 * executorService. Each request posts exactly one Message to mUiHandler, which updates the list or
 * buttons on the main thread and closes the loading dialog. The two action buttons map to the
 * first two entries of the server's button list, and each entry's btn_action code picks both the
 * button's style and what a tap does. The static isChangeBack flag and the inherited paySuccess
 * flag, checked in onResume, make the screen reload or close when the user returns to it.
 */
package com.lanravo.hehua.activity.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.bean.BaseNetBean;
import com.dalrolor.bean.cart.ButtonInfo;
import com.dalrolor.bean.cart.OrderDetailBean;
import com.dalrolor.bean.cart.OrderGoodsBean;
import com.dalrolor.bean.cart.OrderInfoBean;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaUtils;
import com.lanravo.hehua.MaMaHelp.manager.MallNetManager;
import com.lanravo.hehua.MaMaHelp.manager.RespMallNetManager;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.utils.Toast;

import java.util.ArrayList;

/**
 * 我的订单详情类
 */
public class MyOrderDetailActivity extends BasePayActivity {

	/** 获得详情数据成功 */
	private static final int GET_DETAIL_SUCCESS = 0x2c6;
	/** 获得详情数据fail */
	private static final int GET_DETAIL_FAIL = 0x2d1;
	/** 系统内部错误 */
	private static final int SYS_HOST_ERROR = 0x191;
	/** 订单取消 */
	private static final int ORDER_CANCEL_SUCCESS = 0x334;
	/** 订单取消失败 */
	private static final int ORDER_CANCEL_FAIL = 0x335;
	/** 订单确认成功 */
	private static final int ORDER_SURE_SUCCESS = 0x33e;
	/** 订单确认失败 */
	private static final int ORDER_SURE_FAIL = 0x33f;

	/**
	 * Shows the rows built by initListData; its adapter is replaced on every successful load.
	 */
	private ListView mListview;

	private MyOrderDetailAdapter mMyOrderAdapter;

	private TextView tvName;

	/**
	 * Button descriptions from the latest detail load: index 0 drives btnOne and index 1 drives
	 * btnTwo. It stays null until a load succeeds, so onClick guards against that.
	 */
	private ArrayList<ButtonInfo> mActionBtnInfoList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hehua_order_detail);
		// initData must run before exeOrderDetail, because the request sends mOrderSn, which
		// initData reads from the intent.
		initData();
		initViews();
		exeOrderDetail();
	}

	/**
	 * Static, so it is shared by every instance. When onResume finds it true, it clears it,
	 * broadcasts a list refresh and reloads this order's detail.
	 */
	static boolean isChangeBack = false;

	@Override
	protected void onResume() {
		super.onResume();
		// Clears both the in-memory flag and the stored "paySuccess" preference before closing, so
		// the next resume does not see a stale success.
		if (paySuccess) {
			paySuccess = false;
			sharePrePay.edit().putBoolean("paySuccess", false).commit();
			this.finish();
		}
		if (isChangeBack) {
			isChangeBack = false;
			MallLauncher.sendBroadcast(this, "com.refresh.list");
			exeOrderDetail();
		}
	}

	private void initData() {
		mOrderSn = MallLauncher.getOrderSn(getIntent());
		if (TextUtils.isEmpty(mOrderSn)) {
			this.showShortToast(R.string.order_sn_error);
			finish();
		}
	}

	@Override
	protected void initViews() {
		super.initViews();
		View v_back = findViewById(R.id.back_rl);
		v_back.setVisibility(View.VISIBLE);

		tvName = (TextView) findViewById(R.id.tvName);
		tvName.setText("订单详情");

		v_back.setOnClickListener(this);
		HehuaUtils.setTextType(this, tvName);
		mListview = (ListView) findViewById(R.id.listview);

	}

	/**
	 * Built with the no-argument constructor while the activity is created, so it handles messages
	 * on the main thread where views may be touched.
	 */
	private Handler mUiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_DETAIL_SUCCESS:
				OrderDetailBean detailBean = (OrderDetailBean) msg.obj;
				initListData(detailBean);
				if (detailBean != null) {
					// The button list lives inside order_info, not at the top level of the detail
					// bean.
					mActionBtnInfoList = detailBean.getOrder_info().getBtn();
					initActionBtn(mActionBtnInfoList);
				}
				break;
			case GET_DETAIL_FAIL:
			case ORDER_CANCEL_FAIL:
			case ORDER_SURE_FAIL:
				// Shows the server's message text. For cancel or confirm failures, obj is set only
				// when the result array had a second element.
				showShortToast((String) msg.obj);
				break;
			case ORDER_CANCEL_SUCCESS:
				showShortToast("取消订单成功");
				// The refresh broadcast was already sent from the worker thread, so the list
				// screen updates before this screen closes.
				finish();
				break;
			case ORDER_SURE_SUCCESS:
				showShortToast("订单确认成功");
				finish();
				break;

			default:
				break;
			}
			// This runs for every message, including SYS_HOST_ERROR and unknown codes, so the
			// loading dialog from any request always closes.
			dismissLoading();
		}
	};

	/**
	 * With no network it shows a toast and returns before showLoadingDialog, so no dialog is left
	 * open waiting for a message.
	 */
	private void exeOrderDetail() {

		if (!Tools.isNetworkAvailable(this)) {
			Toast.makeText(this, getResources().getString(R.string.network_no_available), Toast.LENGTH_SHORT)
					.show();
			return;
		}

		showLoadingDialog();
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					BaseNetBean<OrderDetailBean> dataBean = RespMallNetManager.getOrderDetailData(
							MyOrderDetailActivity.this, mOrderSn);
					if (dataBean.isRetSuccess()) {// 成功
						OrderDetailBean detailBean = dataBean.getData();
						// Kept for actionBtn, which reads return_id from it for action "501". It
						// is written on the worker thread.
						mCurrentDetailBean = detailBean;
						msg.what = GET_DETAIL_SUCCESS;
						msg.obj = detailBean;
					} else {
						msg.what = GET_DETAIL_FAIL;
						msg.obj = dataBean.getMsg();
					}
				} catch (Exception e) {
					// SYS_HOST_ERROR has no case in the handler, so an exception only closes the
					// loading dialog and shows no toast.
					msg.what = SYS_HOST_ERROR;
					e.printStackTrace();
				} finally {
					// Sending in finally means every request, even a failed one, ends with a
					// message, so the handler's dismissLoading always runs.
					mUiHandler.sendMessage(msg);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_rl:
			finish();
			break;
		case R.id.btnOne: {
			// btnOne needs at least one entry; btnTwo below needs at least two.
			if (null == mActionBtnInfoList || mActionBtnInfoList.size() == 0)
				return;
			ButtonInfo info1 = mActionBtnInfoList.get(0);
			actionBtn(info1);
		}
			break;
		case R.id.btnTwo: {
			if (null == mActionBtnInfoList || mActionBtnInfoList.size() < 2)
				return;
			ButtonInfo info2 = mActionBtnInfoList.get(1);
			actionBtn(info2);
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Latest successful detail, or null before any load has succeeded.
	 */
	OrderDetailBean mCurrentDetailBean;

	/**
	 * Builds a mixed row list: the OrderInfoBean first, then each goods item, then an
	 * ObjOrderInfoSubmit summary. For example, an order with 3 goods gives 5 rows: info, goods,
	 * goods, goods, summary. A null bean only shows a toast and keeps the old adapter.
	 */
	private void initListData(OrderDetailBean detailBean) {
		if (null == detailBean) {
			showShortToast("数据null");
		} else {
			ArrayList<Object> list = new ArrayList<Object>();
			OrderInfoBean infoBean = detailBean.getOrder_info();
			list.add(infoBean);
			ArrayList<OrderGoodsBean> goodsList = detailBean.getOrder_goods();
			if (null != goodsList) {
				for (int i = 0; i < goodsList.size(); i++) {
					list.add(goodsList.get(i));
				}
			}
			String order_sn = infoBean.getOrder_sn();
			String order_amount = infoBean.getOrder_amount();
			String shipping_fee = infoBean.getShipping_fee();
			String add_time = infoBean.getAdd_time();
			String postscript = infoBean.getPostscript();
			ObjOrderInfoSubmit submitInfo = new ObjOrderInfoSubmit(order_sn, order_amount, shipping_fee, add_time,
					postscript);
			list.add(submitInfo);

			mMyOrderAdapter = new MyOrderDetailAdapter(this, list);
			mListview.setAdapter(mMyOrderAdapter);
		}
	}

	/**
	 * 初始化action按钮
	 */
	private void initActionBtn(ArrayList<ButtonInfo> btnList) {
		// With an empty or null list the buttons get no listeners and the bar is not made visible.
		if (null == btnList || btnList.size() == 0)
			return;
		findViewById(R.id.submit_rl).setVisibility(View.VISIBLE);
		Button btnOne = (Button) findViewById(R.id.btnOne);
		Button btnTwo = (Button) findViewById(R.id.btnTwo);
		btnOne.setOnClickListener(this);
		btnTwo.setOnClickListener(this);
		// 字体
		HehuaUtils.setTextType(this, btnOne);
		HehuaUtils.setTextType(this, btnTwo);
		ButtonInfo btnInfo1 = btnList.get(0);
		buttonStatus(btnOne, btnInfo1);
		// btnTwo is only filled in and shown when a second entry exists; with one entry only
		// btnOne is set up.
		if (btnList.size() >= 2) {
			ButtonInfo btnInfo2 = btnList.get(1);
			buttonStatus(btnTwo, btnInfo2);
			btnTwo.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 按钮Code操作设定
	 */
	private void buttonStatus(Button btn, ButtonInfo btnInfo) {
		// Codes 100, 300, 500 and 501 get the pink style; 200, 400, 401 and 402 get the grey
		// style. Any other code keeps the button's current look but still gets its title.
		String action = btnInfo.btn_action;
		if ("100".equals(action)) {
			btn.setBackgroundResource(R.drawable.hehua_order_zibutton);
			btn.setTextColor(getResources().getColor(R.color.base_pink_white_select));

		} else if ("200".equals(action)) {
			btn.setBackgroundResource(R.drawable.hehua_order_greybutton);
			btn.setTextColor(getResources().getColor(R.color.base_gary_black_select));
		} else if ("300".equals(action)) {
			btn.setBackgroundResource(R.drawable.hehua_order_zibutton);
			btn.setTextColor(getResources().getColor(R.color.base_pink_white_select));
		} else if ("400".equals(action)) {
			btn.setBackgroundResource(R.drawable.hehua_order_greybutton);
			btn.setTextColor(getResources().getColor(R.color.base_gary_black_select));
		} else if ("500".equals(action)) {
			btn.setBackgroundResource(R.drawable.hehua_order_zibutton);
			btn.setTextColor(getResources().getColor(R.color.base_pink_white_select));
		} else if ("501".equals(action)) {
			btn.setBackgroundResource(R.drawable.hehua_order_zibutton);
			btn.setTextColor(getResources().getColor(R.color.base_pink_white_select));
		} else if ("401".equals(action)) {
			btn.setBackgroundResource(R.drawable.hehua_order_greybutton);
			btn.setTextColor(getResources().getColor(R.color.base_gary_black_select));
		} else if ("402".equals(action)) {
			btn.setBackgroundResource(R.drawable.hehua_order_greybutton);
			btn.setTextColor(getResources().getColor(R.color.base_gary_black_select));
		}
		btn.setText(btnInfo.btn_title);

	}

	/**
	 * Dispatches on the same codes as buttonStatus; a code not listed here does nothing on tap.
	 */
	private void actionBtn(ButtonInfo btnInfo) {
		String action = btnInfo.btn_action;

		if ("100".equals(action)) {// 去付款
			showPaymentLay();
		} else if ("200".equals(action)) {// 取消订单
			showCancelOrderDlg();
		} else if ("300".equals(action)) {// 确认收货
			showSureReceive();
		} else if ("400".equals(action)) {// 查看物流
			MallLauncher.intentJumpSeeLogisticsActivity(this, mOrderSn);
		} else if ("500".equals(action)) {// 申请售后服务
			MallLauncher.intentJumpOrderRefundSubmit(this, mOrderSn, null, false);
		} else if ("501".equals(action)) {// 查看售后详细
			// Relies on mCurrentDetailBean being set, which holds whenever buttons are shown,
			// since they are only set up after a successful load.
			MallLauncher.intentJumpCustomerServiceDetail(this, mCurrentDetailBean.getOrder_info().getReturn_id());
		} else if ("401".equals(action)) {// 售后评分
			MallLauncher.intentJumpAfterSaleEvaluation(this, mOrderSn);
		} else if ("402".equals(action)) {// 查看售后评分
			MallLauncher.intentJumpCheckAfterSaleEvaluation(this, mOrderSn);
		}
	}

	/**
	 * The positive button starts the cancel request; the negative button only closes the dialog.
	 */
	private void showCancelOrderDlg() {
		new AlertDialog.Builder(this).setTitle("提示").setMessage("您确认取消订单？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						exeCancelOrder();
						dialog.dismiss();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	private void showSureReceive() {
		new AlertDialog.Builder(this).setTitle("提示").setMessage("您确定收到商品了吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// Only starts the request; the standard AlertDialog closes itself after a
						// button click.
						exeSureReceive();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * 订单取消
	 */
	private void exeCancelOrder() {

		if (!Tools.isNetworkAvailable(this)) {
			Toast.makeText(this, getResources().getString(R.string.network_no_available), Toast.LENGTH_SHORT)
					.show();
			return;
		}
		showLoadingDialog();
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					// result[0] is the status, where "0" means success, and result[1] is the
					// status text shown on failure.
					String[] result = MallNetManager.cancelOrder(mOrderSn);
					// result[0]-状态 result[1]-statusstr
					if ("0".equals(result[0])) {// 成功
						msg.what = ORDER_CANCEL_SUCCESS;
						// Broadcast from the worker thread right after success, before the handler
						// closes this screen.
						MallLauncher.sendBroadcast(MyOrderDetailActivity.this, "com.refresh.list");

					} else {
						msg.what = ORDER_CANCEL_FAIL;
						// Checking the length avoids an out-of-bounds read when the server returns
						// only a status.
						if (result.length >= 2) {
							msg.obj = result[1];
						}
					}
				} catch (Exception e) {
					// SYS_HOST_ERROR has no case in the handler, so an exception only closes the
					// loading dialog, with no toast.
					msg.what = SYS_HOST_ERROR;
					e.printStackTrace();
				} finally {
					mUiHandler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * 订单确认收货
	 */
	private void exeSureReceive() {
		// Same flow as exeCancelOrder, using the confirm-receipt call and the ORDER_SURE_* codes.
		if (!Tools.isNetworkAvailable(this)) {
			Toast.makeText(this, getResources().getString(R.string.network_no_available), Toast.LENGTH_SHORT)
					.show();
			return;
		}
		showLoadingDialog();
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					String[] result = MallNetManager.sureReceive(mOrderSn);
					// result[0]-状态 result[1]-statusstr
					if ("0".equals(result[0])) {// 成功
						msg.what = ORDER_SURE_SUCCESS;
						// Success also refreshes the order list before the handler closes this
						// screen.
						MallLauncher.sendBroadcast(MyOrderDetailActivity.this, "com.refresh.list");
					} else {
						msg.what = ORDER_SURE_FAIL;
						if (result.length >= 2) {
							msg.obj = result[1];
						}
					}
				} catch (Exception e) {
					msg.what = SYS_HOST_ERROR;
					e.printStackTrace();
				} finally {
					mUiHandler.sendMessage(msg);
				}
			}
		});
	}
}
