/*
 * Shows one status tab of the user's order list and lets the user pay for a chosen order. The base
 * loader passes a status string to doBackgroundLoad, and onCreateViewCompletely builds the list
 * from that first page; later pages arrive through the adapter's load callback, and getData
 * flattens every page into rows. Once mOrderSn is set and the payment sheet is open, a tap on a
 * payment option stores payMode and calls exePaySubmit. That method fetches payment data on a
 * worker thread and posts to mPayHandler, which branches per payMode into the Alipay thread, the
 * WeChat request or the UnionPay thread; their results come back through mReusltHandler. A
 * broadcast receiver registered while the view is built, and removed in onDestroy, handles WeChat
 * pay outcomes and list refresh requests.
 */
package com.lanravo.hehua.activity.order;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dalrolor.R;
import com.dalrolor.bean.BaseNetBean;
import com.dalrolor.bean.MyOrderInfo;
import com.dalrolor.bean.MyOrderResultList;
import com.dalrolor.bean.cart.CartTip;
import com.dalrolor.bean.cart.OrderPaymentBean;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.lanravo.hehua.MaMaHelp.OrderLoadFragment;
import com.lanravo.hehua.MaMaHelp.manager.MallNetManager;
import com.lanravo.hehua.MaMaHelp.manager.RespMallNetManager;
import com.lanravo.hehua.MaMaHelp.utils.Constant;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.utils.Toast;
import com.lanravo.hehua.view.GenericAutoRefreshAdapter2;
import com.lanravo.hehua.view.LMListView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderContentFragment extends OrderLoadFragment
                             implements View.OnClickListener {
    private MyOrderContentAdapter mAdapter;
    /**
     * Broadcast action that makes the receiver call mAdapter.refresh(), so other screens can force
     * this list to reload.
     */
    public static final String REFRESH_LIST = "com.refresh.list";
    /**
     * Order number to pay, set from outside this class; onClick refuses to start any payment while
     * it is null or empty.
     */
    public String mOrderSn;
    protected static final String PAY_WECHAT_SDK = "wechat_sdk";
    protected static final String PAY_ALIPAY_SDK = "alipay_sdk";
    protected static final String PAY_UPMP_SDK = "upmp_sdk";
    /**
     * Sent to the server as the pay mode in exePaySubmit and used again by mPayHandler to pick the
     * SDK branch, so it must be set before exePaySubmit runs.
     */
    protected String payMode = PAY_ALIPAY_SDK;
    /**
     * Set true only by an Alipay result of "9000"; onResume then clears it and refreshes the list
     * once.
     */
    protected boolean paySuccess = false;


    protected IWXAPI wxApi;
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * Written on the worker thread in exePaySubmit just before message 398 is posted, then read by
     * the mPayHandler branches and by sendPayReq.
     */
    private OrderPaymentBean mPayMentBean;
    private View payMentLay;
    /**
     * Status filter from doBackgroundLoad, reused by the adapter's onLoad so later pages keep the
     * same tab filter.
     */
    private String status;
    CartTip tip;

    /**
     * Default preferences, used only to write "paySuccess" = false whenever a payment ends without
     * success.
     */
    protected SharedPreferences sharePrePay;
    private BroadcastReceiver wxPayReceiver;

    @Override
    protected View onCreateViewCompletely(Serializable result,
                                          LayoutInflater inflater,
                                          ViewGroup container,
                                          Bundle savedInstanceState) {
    	// The base class passes in what doBackgroundLoad returned; the cast needs that object to
    	// be a MyOrderResultList.
    	MyOrderResultList data = (MyOrderResultList) result;
        final ArrayList<MyOrderInfo> orderInfos = data.list;
        tip = data.cartTip;
        View view = inflater.inflate(R.layout.hehua_myorder_content, null);
        final LMListView listView = (LMListView) view.findViewById(R.id.listView);
        
        // Payment option sheet; it stays hidden until showPaymentLay, and every button in it hides
        // it again.
        payMentLay = view.findViewById(R.id.payment_ll);
        view.findViewById(R.id.payment_alipay_ll).setOnClickListener(this);
        view.findViewById(R.id.payment_wx_ll).setOnClickListener(this);
        view.findViewById(R.id.payment_yinlian_ll).setOnClickListener(this);
        view.findViewById(R.id.cancle_payment_btn).setOnClickListener(this);
        view.findViewById(R.id.v_cancel).setOnClickListener(this);
        
        // Creates wxApi and registers the receiver; both must exist before any payment starts or
        // any pay broadcast arrives.
        initView();
        // Passes the cart tip along to the screen that listens for this action, only when the
        // server sent one.
        if(tip!=null){
        	Intent refreshTmallIntent = new Intent("com.hehua.gotoorder.tmallui");
        	Bundle bundle=new Bundle();
        	bundle.putSerializable("tip", tip);
        	refreshTmallIntent.putExtras(bundle);
        	getActivity().sendBroadcast(refreshTmallIntent);
        }

        // onLoad returns null for an empty page, otherwise {order count, flattened rows}; the
        // count is orders, not rows, because getData adds several rows per order.
        mAdapter = new MyOrderContentAdapter(getActivity(), this, new GenericAutoRefreshAdapter2.LoadCallback() {
            @Override
            public Object[] onLoad(int page, int type) throws Exception {
            	MyOrderResultList datas = MallNetManager.loadMyOrderInfo(String.valueOf(page), status);
                ArrayList<MyOrderInfo> result = datas.list;
                if (result == null || result.isEmpty()) {
                    return null;
                }
                return new Object[] { Integer.valueOf(result.size()), getData(result) };
            }

            @Override
            protected void onSuccess(int type, int reslutRealSize) {
                // Compares against the page size of 10 given to bindLazyLoading: a full page may
                // have more after it. With type 0, 4 orders hide the footer and 7 orders show the
                // "no more" footer; any other type under 10 shows the "no more" footer.
                if (reslutRealSize >= 10) {
                    mAdapter.setNoMore(false);
                    listView.showFootView();
                } else {
                    if (type == 0) {
                        if (reslutRealSize < 6) {
                            mAdapter.setNoMore(true);
                            listView.hideLMFootView();
                        } else {
                            mAdapter.setNoMore(true);    
                            listView.showFootViewWhenNoMore();
                        }
                    } else {
                        mAdapter.setNoMore(true);    
                        listView.showFootViewWhenNoMore();
                    }
                }
            }

            @Override
            protected void onFailure(int type) {
                // Only type 1 offers a retry footer; failures of other types leave the list as it
                // is.
                if (type == 1) {
                    listView.showFootViewRetryLoad(mAdapter);
                }
            }

            @Override
            protected void onBeforeLoad(int type) {
            }
        });
        // The first page comes from doBackgroundLoad, which asked for page "1", so the page
        // counter is set to 1 to match it.
        mAdapter.addDatas(getData(orderInfos));
        mAdapter.bindLazyLoading(listView, 10,    PullToRefreshBase.Mode.PULL_FROM_START);
        mAdapter.setPage(1);
        listView.setAdapter(mAdapter);
        
        // Same thresholds as onSuccess for type 0; with 10 or more orders the adapter keeps its
        // default state and more pages can load.
        int size = orderInfos.size();
        if (size < 6) {
            mAdapter.setNoMore(true);
            listView.hideLMFootView();
        } else if (size >= 6 && size < 10) {
            mAdapter.setNoMore(true);   
            listView.showFootViewWhenNoMore();
        }
        
        return view; 
    }

    @Override
    public void onClick(View v) {
    	// Each payment option hides the sheet first, then pays only if mOrderSn is non-empty;
    	// payMode is set before exePaySubmit because that method reads it.
    	switch (v.getId()) {
		case R.id.cancle_payment_btn:
		case R.id.v_cancel:
			hidePaymentLay();
			break;
			
		case R.id.payment_wx_ll:
			hidePaymentLay();
			if(TextUtils.isEmpty(mOrderSn)){
				Toast.makeText(getActivity(), "订单号为空", Toast.LENGTH_SHORT).show();
			}else{
				payMode = PAY_WECHAT_SDK;
				exePaySubmit(mOrderSn);
			}
			break;
			
		case R.id.payment_alipay_ll:
			hidePaymentLay();
			if(TextUtils.isEmpty(mOrderSn)){
				Toast.makeText(getActivity(), "订单号为空", Toast.LENGTH_SHORT).show();
			}else{
				payMode = PAY_ALIPAY_SDK;
				exePaySubmit(mOrderSn);
			}
			break;
			
		case R.id.payment_yinlian_ll:
			hidePaymentLay();
			if(TextUtils.isEmpty(mOrderSn)){
				Toast.makeText(getActivity(), "订单号为空", Toast.LENGTH_SHORT).show();
			}else{
				payMode=PAY_UPMP_SDK;
				exePaySubmit(mOrderSn);
			}
			break;

		default:
			break;
		}
    }
    
    private void hidePaymentLay() {
    	// Slides the sheet down by its own height over 500 ms; visibility becomes GONE as soon as
    	// the animation starts.
    	AnimationSet animationSet = new AnimationSet(true);  
        TranslateAnimation translateAnimation =  
                new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,  
                        Animation.RELATIVE_TO_SELF, 0,  
                        Animation.RELATIVE_TO_SELF, 0,  
                        Animation.RELATIVE_TO_SELF, 1);  
        translateAnimation.setDuration(500);  
        animationSet.addAnimation(translateAnimation);
        payMentLay.startAnimation(animationSet);  
        payMentLay.setVisibility(View.GONE);
    }
    
    public void showPaymentLay() {
    	// Made visible before the animation starts so the slide can be seen; the sheet moves up
    	// from one height below its place.
    	payMentLay.setVisibility(View.VISIBLE);
    	AnimationSet animationSet = new AnimationSet(true);  
        TranslateAnimation translateAnimation =  
                new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,  
                        Animation.RELATIVE_TO_SELF, 0,  
                        Animation.RELATIVE_TO_SELF, 1, 
                        Animation.RELATIVE_TO_SELF, 0);  
        translateAnimation.setDuration(500);  
        animationSet.addAnimation(translateAnimation);
        payMentLay.startAnimation(animationSet); 
    }

    /**
     * Each order becomes tagged rows: type 0 header, up to two type 1 goods rows and a type 2
     * footer. An order with 3 goods gives 4 rows (0, 1, 1, 2), and an order with no goods gives 2.
     */
    public List<Object> getData(ArrayList<MyOrderInfo> orderInfos) {
        List<Object> data = new ArrayList<Object>();
        for (MyOrderInfo orderInfo : orderInfos) {
            data.add(new Object[] { 0, orderInfo } );   // type = 0, Order

            int index = 0;
            for (MyOrderInfo.OrderGoods goods : orderInfo.goods) {
                // Copies the order number into each goods item so that a goods row can refer back
                // to its order on its own.
                goods.order_sn = orderInfo.order_sn;
                data.add(new Object[] { 1, goods } );   // type = 1, OrderGoods
                // The pre-increment stops the loop after the second goods item.
                if (++index == 2) {
                    break;
                }
            }

            data.add(new Object[] { 2, orderInfo } );   // type = 2, More
        }
        return data;
    }


    @Override
    protected Serializable doBackgroundLoad(Serializable serializable) throws Exception {
    	// Stored so the adapter's onLoad can reuse it; status "5" uses the after-sale endpoint,
    	// and every other value uses the normal order list with that status.
    	this.status=(String) serializable;
    	if (status.equals("5")) {
			return MallNetManager.loadMyOrderAfterSaleInfo("1");
		} else {
			return MallNetManager.loadMyOrderInfo("1", status);
		}
    }

    @Override
    protected void onResultIsNull(LinearLayout parent) {
        // Empty state shown when the first load returns nothing: the error page with the null
        // background, the button hidden and the "no more orders" text shown.
        View empryView = LayoutInflater.from(getActivity()).inflate(R.layout.lmall_error_page, null);
        parent.addView(empryView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        empryView.setVisibility(View.VISIBLE); 
        ImageView error_page_iv = (ImageView)empryView.findViewById(R.id.error_page_iv);
        error_page_iv.setBackgroundResource(R.drawable.lmall_error_null_bg);
        error_page_iv.setScaleType(ImageView.ScaleType.FIT_XY);
        Button showBtn = (Button)empryView.findViewById(R.id.show_btn);
        HehuaUtils.setTextType(getActivity(), showBtn);
        showBtn.setVisibility(View.GONE);
        TextView showTV = (TextView)empryView.findViewById(R.id.error_show_tv);
        HehuaUtils.setTextType(getActivity(), showTV);
        showTV.setVisibility(View.VISIBLE);
        showTV.setText("没有更多订单信息~");
    }
    
    private void initView() {
        // Registers the app with the WeChat API using the configured app id; sendPayReq later
        // sends requests through this instance.
        wxApi = WXAPIFactory.createWXAPI(getActivity(),    Constant.getWXPay_App_ID(), true);
    	wxApi.registerApp(Constant.getWXPay_App_ID());
    	sharePrePay = PreferenceManager.getDefaultSharedPreferences(getActivity());
    	registWxPayReceiver();
    }
    
    private void registWxPayReceiver() {
        // On "ok" the receiver opens the pay-success screen and finishes the activity. On "cancel"
        // or "failed" it clears the flag and the preference, brings MyOrderActivity to the top and
        // finishes. Any other type is ignored.
        wxPayReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if("android.intent.action.WXPayAction".equals(action)){
                    String type = intent.getStringExtra("type");
                    if("ok".equals(type)){
                        MallLauncher.intentPaySuccessActivity(getActivity());
                        getActivity().finish();
                    }else if("cancel".equals(type)){
                        paySuccess=false;
                        sharePrePay.edit().putBoolean("paySuccess", false).commit();
                        MallLauncher.intentActTop(getActivity(), MyOrderActivity.class);
	                    getActivity().finish();
                    }else if("failed".equals(type)){
                    	paySuccess=false;
                    	sharePrePay.edit().putBoolean("paySuccess", false).commit();
                    	MallLauncher.intentActTop(getActivity(), MyOrderActivity.class);
	                    getActivity().finish();
                    }
                }else if(REFRESH_LIST.equals(action)){
                	// The guard covers a refresh broadcast that arrives before the adapter exists.
                	if(mAdapter!=null){
                		mAdapter.refresh();
                	}
                }
            }
        };
        IntentFilter intent = new IntentFilter();
        intent.addAction("android.intent.action.WXPayAction");
        intent.addAction(REFRESH_LIST);
        getActivity().registerReceiver(wxPayReceiver, intent);
    }
    
    public void onResume() {
    	super.onResume();
    	// Runs when the user comes back after a successful Alipay payment; the flag is cleared
    	// first so the list refreshes only once.
    	if(paySuccess) {
    		paySuccess = false;
    		sharePrePay.edit().putBoolean("paySuccess", false).commit();
    		mAdapter.refresh();
    	}
    }

    public void onDestroy() {
    	super.onDestroy();
    	// Setting the field to null after unregistering keeps a second onDestroy from
    	// unregistering twice.
    	if(wxPayReceiver != null){
    		getActivity().unregisterReceiver(wxPayReceiver);
    		wxPayReceiver=null;
    	}
    }
    
    /**
     * Receives the message from exePaySubmit: 398 on success, 397 on a server refusal, 0 if the
     * request threw. Loading is dismissed for every code, and only 398 goes on to start a payment.
     */
    private Handler mPayHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
		    MyOrderContentFragment.this.dismissLoading();
			switch (msg.what) {
            case 398:
	            try {
                    if (PAY_ALIPAY_SDK.equals(payMode)) {//支付宝
                        try {
                        	// PayTask.pay blocks until the Alipay flow ends, so it runs on its own
                        	// thread and posts the raw result string as SDK_PAY_FLAG to
                        	// mReusltHandler.
                        	Runnable payRunnable = new Runnable() {
                        		
                                @Override
                                public void run() {
                                    // 构造PayTask 对象
                                    PayTask alipay = new PayTask(getActivity());
                                    String pay_url = mPayMentBean.getPayment_url();
                                    // 调用支付接口，获取支付结果
                                    String result = alipay.pay(pay_url);

                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mReusltHandler.sendMessage(msg);
                                }
                            };
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();

                        } catch (final Exception e) {
                        	e.printStackTrace();
                        	Toast.makeText(getActivity(), R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
                        	paySuccess=false;
                        	sharePrePay.edit().putBoolean("paySuccess", false).commit();
                        	getActivity().finish();
                        }
                    } else if (PAY_WECHAT_SDK.equals(payMode)) {//微信
                        // The WeChat path shows a progress dialog in the task, then sendPayReq
                        // builds the request from mPayMentBean on the main thread.
                        new GetPrepayIdTask().execute();
                    }else if(PAY_UPMP_SDK.equals(payMode)){//银联
                    	// Reads the response of that URL on a background thread, then sends
                    	// message 396 carrying getPayment_upmp() as the transaction number. The
                    	// send comes after the try block, so it happens whether or not the read
                    	// succeeded.
                    	new Thread() {
							public void run() {
								try {
									URL myURL = new URL(com.lanravo.hehua.MaMaHelp.Define.host("http://202.101.25.178:8080") + "/sim/gettn");
									URLConnection ucon = myURL.openConnection();
									ucon.setConnectTimeout(120000);
									InputStream is = ucon.getInputStream();
									int i = -1;
									ByteArrayOutputStream baos  = new  ByteArrayOutputStream();
									while( ( i=is.read() ) != -1){
										baos.write(i);
									}
									is.close();
									baos.close();
								} catch (Exception e) {
									e.printStackTrace();
								}
								Message msg = Message.obtain();
								msg.what = 396;
								msg.obj = mPayMentBean.getPayment_upmp();
								System.out.println("getPayment_upmp---"    + mPayMentBean.getPayment_upmp());
								mReusltHandler.sendMessage(msg);
							}
						}.start();
                        
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } 
            }
         };
     };
	 
	 /**
	  * Returns early, with no loading dialog, when the network is down or when WeChat pay is
	  * chosen but the WeChat app is missing.
	  */
	 protected void exePaySubmit(final String orderSn) {
	        if (!Tools.isNetworkAvailable(getActivity())) {
	            Toast.makeText(getActivity(),
	                    getResources().getString(R.string.network_no_available), Toast.LENGTH_SHORT)
	                    .show();
	            return;
	        } else if (PAY_WECHAT_SDK.equals(payMode) && !wxApi.isWXAppInstalled()) {
	            Toast.makeText(getActivity(), "您还未安装微信", Toast.LENGTH_SHORT).show();
	            return;
	        }
	        showLoadingDialog();
	        // executorService comes from the base class; the server call runs there, off the main
	        // thread.
	        executorService.execute(new Runnable() {
	            @Override
	            public void run() {
	                Message msg = Message.obtain();
	                try {
	                    BaseNetBean<OrderPaymentBean> paymentBean
	                        = RespMallNetManager.getOrderPaySubmitData(getActivity(), payMode, orderSn, "");
	                    // Preset to 397 so that a refused request still sends a message. If the
	                    // call throws before this line, what stays 0; because finally always sends
	                    // the message, the loading dialog is dismissed in every case.
	                    msg.what = 397;
	                    if (paymentBean.isRetSuccess()) {
	                    	// Stored before what becomes 398, so mPayHandler can read it when it
	                    	// handles that code.
	                    	mPayMentBean = paymentBean.getData();
	                        msg.what = 398;
	                    } else {
	                        final String strMsg = paymentBean.getMsg();
	                        getActivity().runOnUiThread(new Runnable() {
	                            @Override
	                            public void run() {
	                                Toast.makeText(getActivity(),    strMsg, Toast.LENGTH_LONG).show();
	                            }
	                        });
	                    }
	                } catch (Exception e) {
	                	getActivity().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_LONG).show();
							}
						});
	                    e.printStackTrace();
	                } finally {
	                    mPayHandler.sendMessage(msg);
	                }
	            }
	        });
	    }
	

	 /**
	  * Builds the WeChat request from the JSON in payment_wx; optString gives "" for any missing
	  * key. If the JSON cannot be parsed, the fields stay unset and the request is still sent.
	  */
	 private void sendPayReq() {
		 PayReq req = new PayReq();
	     req.appId = Constant.getWXPay_App_ID();
	     String payment_wx = mPayMentBean.getPayment_wx();
	     try {
			JSONObject jsonObject = new JSONObject(payment_wx);
			req.nonceStr = jsonObject.optString("noncestr");
	     	req.partnerId = jsonObject.optString("partnerid");
	     	req.prepayId = jsonObject.optString("prepayid");
	     	req.timeStamp = jsonObject.optString("timestamp");
	     	req.sign = jsonObject.optString("sign");
	     	req.packageValue = jsonObject.optString("packageValue");
		} catch (JSONException e) {
			e.printStackTrace();
		}
			Logcat.v("api.sendReq(req)");
			wxApi.sendReq(req);
	    }
	 
	 /**
	  * doInBackground only returns "", so the dialog is shown for that step and sendPayReq then
	  * runs from onPostExecute on the main thread.
	  */
	 private class GetPrepayIdTask extends AsyncTask<Void, Void, String> {

        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            dialog = ProgressDialog.show(getActivity(),
                    getString(R.string.app_tip),
                    getString(R.string.getting_prepayid));
        }

        @Override
        protected void onPostExecute(String result) {
            if (dialog != null) {
                dialog.dismiss();
            }
            sendPayReq();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected String doInBackground(Void... params) {
        	return "";
	        }
	    }
	 /**
	  * Splits the raw Alipay result on ";" into pieces such as resultStatus={9000}; each piece
	  * that starts with a known key has its braced value stored in that field.
	  */
	 class Result {
	        String resultStatus;
	        String result;
	        String memo;
	        public Result(String rawResult) {

	            try {
	                String[] resultParams = rawResult.split(";");
	                for (String resultParam : resultParams) {
	                    if (resultParam.startsWith("resultStatus")) {
	                        resultStatus = gatValue(resultParam, "resultStatus");
	                    }
	                    if (resultParam.startsWith("result")) {
	                        result = gatValue(resultParam, "result");
	                    }
	                    if (resultParam.startsWith("memo")) {
	                        memo = gatValue(resultParam, "memo");
	                    }
	                }
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }

	        @Override
	        public String toString() {
	            return "resultStatus={"    + resultStatus + "};memo={" + memo
	                    + "};result={" + result + "}";
	        }

	        /**
	         * Takes the text between "key={" and the last "}" in the piece; for "memo={abc}" it
	         * returns "abc".
	         */
	        private String gatValue(String content, String key) {
	            String prefix = key + "={";
	            return content.substring(content.indexOf(prefix)+prefix.length(),    content.lastIndexOf("}"));
	        }
	    }
	 
	 /**
	  * Handles the SDK outcomes on the main thread and always dismisses loading at the end,
	  * whatever the message code.
	  */
	 private Handler mReusltHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// "9000" sets paySuccess and opens the success screen, "8000" only shows a pending
				// toast, and any other status clears the flag and brings up MyOrderActivity; the
				// list is refreshed in every case.
				Result resultObj = new Result((String) msg.obj);
                String resultStatus = resultObj.resultStatus;
                if (TextUtils.equals(resultStatus, "9000")) {// 支付成功
                    paySuccess=true;
                    MallLauncher.intentPaySuccessActivity(getActivity());
                } else if (TextUtils.equals(resultStatus, "8000")) {// 正在处理中
                    Toast.makeText(getActivity(), "支付结果确认中",   Toast.LENGTH_SHORT).show();
                } else {// 支付失败
                	paySuccess=false;
                	sharePrePay.edit().putBoolean("paySuccess", false).commit();
                	MallLauncher.intentActTop(getActivity(), MyOrderActivity.class);
                }
                mAdapter.refresh();
			}
			break;
			case SDK_CHECK_FLAG: {
				Toast.makeText(getActivity(), "检查结果为：" + msg.obj,
						Toast.LENGTH_SHORT).show();
			}
			break;
			case 396:
				// An empty or null transaction number from the bean shows an error dialog whose
				// button clears the pay flag and calls toPayFailActivity; otherwise UnionPay
				// starts with that number.
				if (msg.obj == null || ((String) msg.obj).length() == 0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("错误提示");
					builder.setMessage("网络连接失败,请重试!");
					builder.setNegativeButton("确定",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
	                        dialog.dismiss();
	                        paySuccess=false;
	            			sharePrePay.edit().putBoolean("paySuccess", false).commit();
	                        toPayFailActivity();
	                    }
					});
					builder.create().show();
				} else {
					String tn = (String) msg.obj;
					UPPayAssistEx.startPayByJAR(getActivity(), PayActivity.class,null, null, tn, "00");   
				}
				break;
			default:
				break;
			}
			dismissLoading();
		}
	 };
	 
	 /**
	  * Picks the failure destination by comparing this object's runtime class name: on a match it
	  * opens the pay-failure screen with mOrderSn, otherwise it brings MyOrderActivity to the top.
	  */
	 private void toPayFailActivity(){
		 if(getClass().getName().equals(MyOrderDetailActivity.class.getName())){
			 MallLauncher.intentPayFailActivity(getActivity(), mOrderSn);
		 }else{
			 MallLauncher.intentActTop(getActivity(), MyOrderActivity.class);
		 }
	 }
}
