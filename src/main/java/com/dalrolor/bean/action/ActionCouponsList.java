/*
 * Fetches the user's coupon list for a given type by GET, turns the JSON reply into a
 * HehuaResultBean holding an ArrayList<CouponsBean>, and returns it. When built with an Activity
 * and given a listener, getData also posts exactly one callback to the UI thread: RequestTimeout,
 * RequestSuccess with the parsed list, or RequestFailed with the server message. parseJson checks
 * the envelope, and parseData builds one CouponsBean per element of data.list.
 */
package com.dalrolor.bean.action;

import android.app.Activity;
import android.text.TextUtils;

import com.dalrolor.bean.CouponsBean;
import com.dalrolor.bean.HehuaResultBean;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionCouponsList {

    private String url;
    private Activity mContext;

    public ActionCouponsList(Activity context) {
        url = Define.lotus_host + "/api-user-coupon/list";
        this.mContext = context;
    }

    public HehuaResultBean<ArrayList<CouponsBean>> getData(int type) {
        return getData(type, null);
    }

    public HehuaResultBean<ArrayList<CouponsBean>> getData(int type, final ActionCouponsListListListener listener) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // The type is sent as its decimal text, e.g. 2 becomes "2".
        params.put("type", type + "");
        String result = HttpRequest.sendGetRequestWithMd5Hehua(url,
                params);
        Logcat.d("我的优惠券列表url==" + url);
        Logcat.d("我的优惠券列表result==" + result);
        HehuaResultBean<ArrayList<CouponsBean>> mbean = null;
        // A "Timeout" reply skips parsing, so the returned bean is null and only RequestTimeout
        // can fire.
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
                if (mbean.getRet() == 0) {
                    final HehuaResultBean<ArrayList<CouponsBean>> bean = mbean;
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The success callback gets the parsed list. That list can be null
                            // when data is not an object or has no list array.
                            listener.RequestSuccess(bean.getDataBean());
                        }
                    });
                } else {
                    final HehuaResultBean<ArrayList<CouponsBean>> bean = mbean;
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

    private HehuaResultBean<ArrayList<CouponsBean>> parseJson(String result) {
        HehuaResultBean<ArrayList<CouponsBean>> mHttpResultBean = new HehuaResultBean<>();
        try {
            JSONObject jsonOb = new JSONObject(result);
            // Unlike the opt calls in parseData, getInt, getString and getLong throw when ret,
            // msg, data or timestamp is missing or of the wrong type. That lands in the catch
            // below and yields ret 800.
            mHttpResultBean.setRet(jsonOb.getInt("ret"));
            mHttpResultBean.setMsg(jsonOb.getString("msg"));

            mHttpResultBean.setData(jsonOb.getString("data"));
            mHttpResultBean.setTimestamp(jsonOb.getLong("timestamp"));
            // dataBean is filled only when data is a JSON object. An array or plain value leaves
            // it unset, while ret may still be 0.
            if (jsonOb.get("data") instanceof JSONObject) {
                JSONObject jodata = jsonOb.getJSONObject("data");
                mHttpResultBean.setDataBean(parseData(jodata));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A fixed code 800 with a server-data-error message marks any parse failure, so
            // callers see it as an ordinary failed request.
            mHttpResultBean.setRet(800);
            mHttpResultBean.setMsg("服务器数据错误");
        }

        return mHttpResultBean;
    }

    private ArrayList<CouponsBean> parseData(JSONObject jo) throws JSONException {
        ArrayList<CouponsBean> list = null;
        // A missing list key, or a list that is not an array, returns null. An empty array returns
        // an empty list.
        if (jo.has("list") && jo.get("list") instanceof JSONArray) {
            JSONArray jalist = jo.getJSONArray("list");
            list = new ArrayList<>();
            CouponsBean listBean;
            for (int i = 0; i < jalist.length(); i++) {
                // getJSONObject throws if an element is not an object. That aborts the whole parse
                // in parseJson and discards any items already built.
                JSONObject jsonLabelItem = jalist.getJSONObject(i);
                listBean = new CouponsBean();

                listBean.setCode_id(jsonLabelItem.optString("code_id"));
                listBean.setCoupon_id(jsonLabelItem.optString("coupon_id"));
                listBean.setCode_sn(jsonLabelItem.optString("code_sn"));

                listBean.setStart_time(jsonLabelItem.optString("start_time"));
                listBean.setEnd_time(jsonLabelItem.optString("end_time"));
                // status is the only numeric field and gives 0 when missing. The string fields
                // give empty text when missing.
                listBean.setStatus(jsonLabelItem.optInt("status"));

                listBean.setStatus_text(jsonLabelItem.optString("status_text"));
                listBean.setWorth(jsonLabelItem.optString("worth"));
                listBean.setCondition(jsonLabelItem.optString("condition"));

                listBean.setSubtitle(jsonLabelItem.optString("subtitle"));
                listBean.setTitle(jsonLabelItem.optString("title"));
                listBean.setRange_desc(jsonLabelItem.optString("range_desc"));
                listBean.setValid_date(jsonLabelItem.optString("valid_date"));

                list.add(listBean);
            }
        }
        return list;
    }

    public interface ActionCouponsListListListener {
        public void RequestSuccess(ArrayList<CouponsBean> list);

        public void RequestFailed(String msg);

        public void RequestTimeout(String msg);
    }

}
