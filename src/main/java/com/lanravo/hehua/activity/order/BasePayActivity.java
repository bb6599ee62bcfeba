/*
 * Runs the pay step for an order screen and turns each payment SDK's outcome into a navigation and
 * a finish. A tap on one of the three method rows in the payment sheet sets payMode and calls
 * exePaySubmit. That call fetches the payment data off the main thread and posts 398 to
 * mPayHandler, which launches Alipay, WeChat or UnionPay. Alipay and UnionPay token results come
 * back through mReusltHandler, the UnionPay control's verdict through onActivityResult, and
 * WeChat's through a broadcast. All paths share mPaymentBean, payMode, paySuccess and the
 * "paySuccess" preference, and initViews must run first because it creates wxApi, sharePrePay and
 * the receiver.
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
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.alipay.sdk.app.PayTask;
import com.dalrolor.R;
import com.dalrolor.bean.BaseNetBean;
import com.dalrolor.bean.cart.OrderPaymentBean;
import com.dalrolor.launcher.MallLauncher;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.manager.RespMallNetManager;
import com.lanravo.hehua.MaMaHelp.utils.Constant;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.utils.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply a layout with the payment sheet ids and set mOrderSn before a method is
 * tapped; onClick and initViews are meant to be reached through super calls.
 */
public class BasePayActivity extends BaseActivity {

    protected static final String PAY_WECHAT_SDK = "wechat_sdk";
    protected static final String PAY_ALIPAY_SDK = "alipay_sdk";
    protected static final String PAY_UPMP_SDK = "upmp_sdk";
    /**
     * Read by exePaySubmit to tell the server which channel to prepare, and again by mPayHandler
     * to pick the SDK, so it must not change while a submit is in flight.
     */
    protected String payMode = "alipay_sdk";//alipay_sdk  wechat_sdk
    /**
     * Written on the executor thread in exePaySubmit before the 398 message is posted, then read
     * by the SDK launch paths.
     */
    protected OrderPaymentBean mPaymentBean;
    protected String mOrderSn;
    private BroadcastReceiver wxPayReceiver;
    /**
     * 微信支付对象
     */
    protected IWXAPI wxApi;
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    //支付布局
    protected View payMentLay;

    protected SharedPreferences sharePrePay;

    /**
     * Set true only by the Alipay "9000" branch; the failure paths clear both this flag and the
     * stored "paySuccess" preference.
     */
    protected boolean paySuccess = false;

    @Override
    protected void initViews() {


        payMentLay = findViewById(R.id.payment_ll);
        if (payMentLay != null) {
            findViewById(R.id.payment_alipay_ll).setOnClickListener(this);
            findViewById(R.id.payment_wx_ll).setOnClickListener(this);
            findViewById(R.id.payment_yinlian_ll).setOnClickListener(this);
            findViewById(R.id.cancle_payment_btn).setOnClickListener(this);
            findViewById(R.id.v_cancel).setOnClickListener(this);
        }

        // Created even when the sheet is absent, because exePaySubmit, sendPayReq and the WeChat
        // install check all dereference wxApi.
        wxApi = WXAPIFactory.createWXAPI(this, Constant.getWXPay_App_ID(), true);
        wxApi.registerApp(Constant.getWXPay_App_ID());

        // Assigned before the receiver is registered because the receiver's cancel and failed
        // branches write to it.
        sharePrePay = PreferenceManager.getDefaultSharedPreferences(this);
        registWxPayReceiver();

    }

    /**
     * Maps the "type" extra of the WeChat pay broadcast: "ok" opens the success screen without
     * touching paySuccess, "cancel" and "failed" clear the flag and return to MyOrderActivity, and
     * any other value is ignored with the activity left open.
     */
    private void registWxPayReceiver() {
        wxPayReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                if ("android.intent.action.WXPayAction".equals(action)) {
                    String type = intent.getStringExtra("type");
                    if ("ok".equals(type)) {
                        MallLauncher.intentPaySuccessActivity(BasePayActivity.this);
                        finish();
                    } else if ("cancel".equals(type)) {
                        paySuccess = false;
                        sharePrePay.edit().putBoolean("paySuccess", false).commit();
                        MallLauncher.intentActTop(BasePayActivity.this, MyOrderActivity.class);
                        finish();
                    } else if ("failed".equals(type)) {
                        paySuccess = false;
                        sharePrePay.edit().putBoolean("paySuccess", false).commit();
                        MallLauncher.intentActTop(BasePayActivity.this, MyOrderActivity.class);
                        finish();
                    }
                }
            }
        };
        IntentFilter wxpayIntent = new IntentFilter("android.intent.action.WXPayAction");
        registerReceiver(wxPayReceiver, wxpayIntent);
    }


    /**
     * The null check covers screens whose initViews never ran; clearing the field keeps a second
     * call from unregistering twice.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wxPayReceiver != null) {
            unregisterReceiver(wxPayReceiver);
            wxPayReceiver = null;
        }
    }


    /**
     * Handles the outcome of exePaySubmit: 398 means mPaymentBean is filled and the SDK for
     * payMode is started, while 397 or 0 (request failed or threw) only reaches the dismissLoading
     * call and leaves the user on the page.
     */
    protected Handler mPayHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Runs before the switch so the spinner from exePaySubmit closes whatever the message
            // code is.
            dismissLoading();
            switch (msg.what) {
                case 398:
                    try {
                        if (PAY_ALIPAY_SDK.equals(payMode)) {
                            try {
                                Runnable payRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        PayTask alipay = new PayTask(BasePayActivity.this);

                                        // 调用支付接口
                                        String pay_url = mPaymentBean.getPayment_url();

                                        // PayTask.pay blocks until the Alipay flow ends and
                                        // returns a string parsed later by Result, so it runs on
                                        // its own thread and hands the string to mReusltHandler as
                                        // SDK_PAY_FLAG.
                                        String result = alipay.pay(pay_url);

                                        Message msg = new Message();
                                        msg.what = SDK_PAY_FLAG;
                                        msg.obj = result;
                                        mReusltHandler.sendMessage(msg);
                                    }

                                };

                                // 必须异步调用
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();

                            } catch (Exception ex) {
                                ex.printStackTrace();
                                Toast.makeText(BasePayActivity.this, R.string.remote_call_failed, Toast.LENGTH_SHORT).show();

                                paySuccess = false;
                                sharePrePay.edit().putBoolean("paySuccess", false).commit();
                                finish();
                            }
                        } else if (PAY_WECHAT_SDK.equals(payMode)) {

                            // The task shows a progress dialog and then calls sendPayReq from
                            // onPostExecute; the WeChat verdict later arrives through
                            // wxPayReceiver.
                            new GetPrepayIdTask().execute();

                        } else if (PAY_UPMP_SDK.equals(payMode)) {
                            //银联支付

                            new Thread() {
                                @Override
                                public void run() {

                                    // Any connection or read error is caught and printed, so the
                                    // token message below is posted whether or not this request
                                    // succeeds.
                                    try {
                                        URL myURL = new URL(
                                                com.lanravo.hehua.MaMaHelp.Define.host("http://202.101.25.178:8080") + "/sim/gettn");
                                        URLConnection ucon = myURL.openConnection();
                                        ucon.setConnectTimeout(120000);
                                        InputStream is = ucon.getInputStream();
                                        int i = -1;
                                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                        while ((i = is.read()) != -1) {
                                            baos.write(i);
                                        }
                                        is.close();
                                        baos.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // The transaction number comes from mPaymentBean, so an empty
                                    // payment_upmp value ends in the error dialog of the 396
                                    // branch.
                                    Message msg = Message.obtain();
                                    msg.what = 396;
                                    msg.obj = mPaymentBean.getPayment_upmp();

                                    mReusltHandler.sendMessage(msg);
                                }
                            }.start();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }

        ;
    };

    /**
     * @see #SDK_PAY_FLAG
     */
    private Handler mReusltHandler = new Handler() {
        // Runs on the main thread and carries SDK results back to the UI.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // A null or malformed string leaves resultStatus null, which matches neither
                    // code and falls into the failure branch.
                    Result resultObj = new Result((String) msg.obj);
                    String resultStatus = resultObj.resultStatus;

                    // Only "9000" counts as paid; both arms of the class check open the same
                    // success screen.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        paySuccess = true;
                        if (getClass().getName().equals(OrderConfirmActivity.class.getName())) {
                            MallLauncher.intentPaySuccessActivity(BasePayActivity.this);
                        } else {
                            MallLauncher.intentPaySuccessActivity(BasePayActivity.this);
                        }
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(BasePayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        paySuccess = false;
                        sharePrePay.edit().putBoolean("paySuccess", false).commit();
                        MallLauncher.intentActTop(BasePayActivity.this, MyOrderActivity.class);
                    }
                    // Reached for every status, so even the "8000" pending case closes the screen
                    // after its toast.
                    finish();
                    break;
                }
                case SDK_CHECK_FLAG: {
                    Toast.makeText(BasePayActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                // A missing or empty token shows a dialog whose button records failure and routes
                // away; a token starts the UnionPay control, whose verdict returns through
                // onActivityResult.
                case 396: {
                    if (msg.obj == null || ((String) msg.obj).length() == 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(BasePayActivity.this);
                        builder.setTitle("错误提示");
                        builder.setMessage("网络连接失败,请重试!");
                        builder.setNegativeButton("确定",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();

                                        paySuccess = false;
                                        sharePrePay.edit().putBoolean("paySuccess", false).commit();
                                        toPayFailActivity();
                                        finish();
                                    }
                                });
                        builder.create().show();
                    } else {
                        String tn = (String) msg.obj;

                        UPPayAssistEx.startPayByJAR(BasePayActivity.this, PayActivity.class, null, null, tn, "00");
                    }
                }
                default:
                    break;
            }

            // Also reached by the 396 case, which has no break and falls through to default.
            dismissLoading();
        }

        ;
    };

    /**
     * 支付回掉
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The super call sits inside this check, so a null data intent skips super entirely.
        if (data != null) {
            // 处理银联手机支付控件返回的支付结果
            String re = data.getStringExtra("pay_result");
            // The control's string is matched without regard to case; a value other than success,
            // fail or cancel leaves the activity open.
            if (re != null && !re.equals("")) {
                String msg = "";
                /*
                 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
				 */
                if (re.equalsIgnoreCase("success")) {
                    msg = "支付成功";
                    showShortToast(msg);
                    MallLauncher.sendBroadcast(BasePayActivity.this, "com.refresh.list");
                    MallLauncher.intentPaySuccessActivity(this);
                    finish();
                } else if (re.equalsIgnoreCase("fail")) {
                    msg = "支付失败";
                    showShortToast(msg);
                    MallLauncher.sendBroadcast(BasePayActivity.this, "com.refresh.list");
                    toPayFailActivity();
                    finish();
                } else if (re.equalsIgnoreCase("cancel")) {
                    msg = "用户取消了支付";
                    showShortToast(msg);
                    MallLauncher.sendBroadcast(BasePayActivity.this, "com.refresh.list");
                    MallLauncher.intentActTop(this, MyOrderActivity.class);
                    finish();
                }

            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 跳到支付失败的页面
     */
    private void toPayFailActivity() {
        // The exact runtime class name is compared, so only MyOrderDetailActivity itself gets the
        // fail screen with mOrderSn; subclasses and other screens return to MyOrderActivity.
        if (BasePayActivity.this.getClass().getName().equals(MyOrderDetailActivity.class.getName())) {
            MallLauncher.intentPayFailActivity(this, mOrderSn);
        } else {
            MallLauncher.intentActTop(this, MyOrderActivity.class);
        }
    }


    /**
     * 支付提交
     *
     * @param orderSn
     */
    protected void exePaySubmit(final String orderSn) {
        // Both checks return before the spinner is shown, so no dismissLoading is needed on these
        // paths.
        if (!Tools.isNetworkAvailable(this)) {
            Toast.makeText(this, getResources().getString(R.string.network_no_available), Toast.LENGTH_SHORT).show();
            return;
        }
        if (PAY_WECHAT_SDK.equals(payMode) && !wxApi.isWXAppInstalled()) {
            Toast.makeText(this, "您还未安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        showLoadingDialog();
        // executorService comes from BaseActivity; the request runs off the main thread and every
        // outcome reaches mPayHandler through the finally block.
        executorService.execute(new Runnable() {

            @Override
            public void run() {
                // A fresh Message has what 0, so if the request throws before the next assignment,
                // mPayHandler receives 0 and only closes the spinner.
                Message msg = Message.obtain();
                try {
                    BaseNetBean<OrderPaymentBean> paymentBean =
                            RespMallNetManager.getOrderPaySubmitData(BasePayActivity.this, payMode, orderSn, "");
                    msg.what = 397;
                    if (paymentBean.isRetSuccess()) {
                        // Assigned before the finally block posts the message, so the handler sees
                        // the new bean when it reads 398.
                        mPaymentBean = paymentBean.getData();

                        msg.what = 398;
                    } else {
                        final String strMsg = paymentBean.getMsg();
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(BasePayActivity.this, strMsg, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    //网络异常情况下，会抛出异常，给出提示
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(BasePayActivity.this, "请求失败", Toast.LENGTH_LONG).show();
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
     * 调起微信支付的方法
     */
    private void sendPayReq() {

        PayReq req = new PayReq();
        req.appId = Constant.getWXPay_App_ID();
        String payment_wx = mPaymentBean.getPayment_wx();
        // Keys are read with optString, so a missing key gives an empty field; a JSONException
        // leaves the fields set so far, and the request is sent anyway.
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
     * 点击监听
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each method row first sets payMode, because exePaySubmit and mPayHandler both branch on
        // it; the two cancel views only close the sheet.
        switch (v.getId()) {
            case R.id.payment_alipay_ll://支付宝
                hidePaymentLay();
                payMode = PAY_ALIPAY_SDK;
                exePaySubmit(mOrderSn);
                break;
            case R.id.payment_wx_ll://微信支付
                hidePaymentLay();
                payMode = PAY_WECHAT_SDK;
                exePaySubmit(mOrderSn);
                break;
            case R.id.payment_yinlian_ll://银联支付
                hidePaymentLay();
                payMode = PAY_UPMP_SDK;
                exePaySubmit(mOrderSn);
                break;
            case R.id.cancle_payment_btn:
            case R.id.v_cancel:
                hidePaymentLay();
                break;
        }
    }

    //隐藏支付布局
    protected void hidePaymentLay() {
        // Slides the sheet down by its own height over 500 ms; payMentLay must be non-null, so a
        // subclass layout without payment_ll cannot call this.
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF,
                0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
        translateAnimation.setDuration(500);
        animationSet.addAnimation(translateAnimation);
        payMentLay.startAnimation(animationSet);
        // Set right after the animation starts.
        payMentLay.setVisibility(View.GONE);
    }

    //显示支付布局
    protected void showPaymentLay() {
        // Made visible first so the slide-up, from one full height below its place to its resting
        // spot, can be drawn.
        payMentLay.setVisibility(View.VISIBLE);
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF,
                1f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
        translateAnimation.setDuration(500);
        animationSet.addAnimation(translateAnimation);
        payMentLay.startAnimation(animationSet);
    }


    /**
     * 获取支付订单
     */
    private class GetPrepayIdTask extends AsyncTask<Void, Void, String> {

        /**
         * Shown in onPreExecute and closed in onPostExecute before sendPayReq, so it covers the
         * whole task.
         */
        private ProgressDialog dialog;

        public GetPrepayIdTask() {

        }

        @Override
        protected void onPreExecute() {
            dialog = ProgressDialog.show(BasePayActivity.this, getString(R.string.app_tip), getString(R.string.getting_prepayid));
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
     * 支付结果类
     */
    private class Result {
        String resultStatus;
        String result;
        String memo;

        /**
         * Parses a raw string such as resultStatus={9000};memo={};result={...}: split on ";" gives
         * parts, and each part is tested by prefix. Any exception is caught and printed, leaving
         * the affected fields null.
         */
        public Result(String rawResult) {
            try {
                String[] resultParams = rawResult.split(";");
                for (String resultParam : resultParams) {
                    if (resultParam.startsWith("resultStatus")) {
                        resultStatus = gatValue(resultParam, "resultStatus");
                    }
                    // The resultStatus part also starts with "result" and goes through this
                    // branch, so result keeps whatever the last matching part gave.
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
            return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
        }

        /**
         * Takes the text between key={ and the last closing brace; for "resultStatus={9000}" with
         * key resultStatus this yields "9000". When the prefix is missing, indexOf gives -1 and
         * the start lands at prefix length minus one.
         */
        private String gatValue(String content, String key) {
            String prefix = key + "={";
            return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
        }
    }

}
