/*
 * Sends a coupon code to the coupon-exchange endpoint by POST and parses the JSON reply into a
 * HehuaResultBean<String>, which getData returns. When an Activity and a listener are both given,
 * the outcome is also reported through ActionCouponExchangeListener on the Activity's UI thread.
 * The one-argument getData passes no listener, so only the return value carries the result.
 */
package com.dalrolor.bean.action;

import android.app.Activity;
import android.text.TextUtils;

import com.dalrolor.bean.HehuaResultBean;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class ActionCouponExchange {

    private String url;
    private Activity mContext;

    public ActionCouponExchange(Activity context) {
        // The endpoint is fixed once, at construction, from Define.lotus_host.
        url = Define.lotus_host + "/api-user-coupon/exchange";
        this.mContext = context;
    }

    public HehuaResultBean<String> getData(String coupon_code) {
        return getData(coupon_code, null);
    }

    public HehuaResultBean<String> getData(String coupon_code, final ActionCouponExchangeListener listener) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // Concatenating with an empty string turns a null code into the literal text "null" rather
        // than dropping the parameter.
        params.put("coupon_code", coupon_code + "");
        String result = HttpRequest.sendPostRequestWithMd5Hehua(url,
                params);
        Logcat.d("优惠券兑换url==" + url);
        Logcat.d("优惠券兑换result==" + result);
        HehuaResultBean<String> mbean = null;
        // The request helper signals a timeout with the exact string "Timeout". In that case
        // nothing is parsed and getData returns null.
        if (TextUtils.equals("Timeout", result)) {
            if (mContext != null && listener != null) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.RequestTimeout("请求超时");
                    }
                });
            }
        } else {
            mbean = parseJson(result);
            if (mContext != null && listener != null) {
                // Only ret 0 counts as success. Any other value, including the 800 that parseJson
                // sets on a parse error, goes to RequestFailed.
                if (mbean.getRet() == 0) {
                    // The anonymous Runnable can only capture a final local, and mbean is
                    // reassigned, hence the copy.
                    final HehuaResultBean<String> bean = mbean;
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.RequestSuccess(bean.getMsg());
                        }
                    });
                } else {
                    final HehuaResultBean<String> bean = mbean;
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.RequestFailed(bean.getMsg());
                        }
                    });
                }
            }
        }
        return mbean;
    }

    private HehuaResultBean<String> parseJson(String result) {
        HehuaResultBean<String> mHttpResultBean = new HehuaResultBean<>();
        try {
            JSONObject jsonOb = new JSONObject(result);
            // optInt and optString give 0 and empty text for missing keys, so a reply object
            // without ret is treated as success.
            mHttpResultBean.setRet(jsonOb.optInt("ret"));
            mHttpResultBean.setMsg(jsonOb.optString("msg"));

            mHttpResultBean.setData(jsonOb.optString("data"));
            mHttpResultBean.setTimestamp(jsonOb.optLong("timestamp"));
            // The data value is stored twice, as both data and dataBean, each holding its raw
            // text.
            mHttpResultBean.setDataBean(jsonOb.optString("data"));
        } catch (Exception e) {
            e.printStackTrace();
            mHttpResultBean.setRet(800);
            mHttpResultBean.setMsg("服务器数据错误");
        }

        return mHttpResultBean;
    }


    public interface ActionCouponExchangeListener {
        public void RequestSuccess(String msg);

        public void RequestFailed(String msg);

        public void RequestTimeout(String msg);
    }

}
