/*
 * Fetches one page of reviews for a store, together with the store's title, intro, average grades
 * and review counts, and returns them in a result bean. getData builds the query, sends a GET
 * request and treats a reply equal to "Timeout" as a timeout. Otherwise parseJson reads the
 * envelope and hands the data text to parseData, which fills the store fields and the review list.
 * With both an Activity and a listener present, one listener method is posted to the UI thread per
 * call, and the result is also returned.
 */
package com.dalrolor.bean.action;

import android.app.Activity;
import android.text.TextUtils;

import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.goods.HehuaOrderEvaluateStoreBean;
import com.dalrolor.bean.goods.HehuaOrderEvaluateStoreListBean;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
* @ClassName: ActionOrderEvaluateStore
* @Description: 店铺评价
* 
 */
public class ActionOrderEvaluateStore {
    private String url = Define.lotus_host + "/api-order-evaluate/store";
    /**
     * Needed only for runOnUiThread; if it is null, no listener method is ever invoked and only
     * the return value reports the outcome.
     */
    private Activity mContext;
    public ActionOrderEvaluateStore(Activity context){
        this.mContext = context;
    }
    /**
     * 
     * @param store_id 店铺id
     * @param type      评价类型
     * @param p         页码
     * @param ps        每页请求数
     */
    public HehuaResultBean<HehuaOrderEvaluateStoreBean> getData(String store_id, int type, int p, int ps) {
        // With no listener, the caller must read ret and msg from the returned bean, and must
        // handle the null returned on timeout.
        return getData(store_id, type, p, ps, null);
    }
    
    /**
     * 
     * @param store_id 店铺id
     * @param type      评价类型
     * @param p         页码
     * @param ps        每页请求数
     */
    public HehuaResultBean<HehuaOrderEvaluateStoreBean> getData(String store_id, int type, int p, int ps, final OrderEvaluateStoreListener listener) {
        // Kept in insertion order, so store_id, type, p and ps are sent in that sequence. A null
        // store_id is sent as the text "null".
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("store_id", store_id+"");
        params.put("type", type+"");
        params.put("p", p+"");
        params.put("ps", ps+"");
        final HehuaResultBean<HehuaOrderEvaluateStoreBean> bean;
        String result = HttpRequest.sendGetRequestWithMd5Hehua(url, params);
        Logcat.d("店铺评价url==" + url);
        Logcat.d("店铺评价result==" + result);
        // A timeout returns null before parsing, so callers must not read ret from the result
        // without checking for null first.
        if(TextUtils.equals("Timeout", result)){
            bean = null;
            if(mContext != null && listener != null)
                mContext.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        listener.RequestTimeout("请求超时");
                    }
                });
            return bean;
        }
        else
            bean = parseJson(result);
        // Because parseJson always builds a bean, getRet cannot throw here. Ret 0 hands the store
        // data bean to RequestSuccess; every other ret, including the 800 set on parse failure,
        // goes to RequestFailed with the message.
        if(mContext != null && listener != null)
            if(bean.getRet() == 0){
                mContext.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        listener.RequestSuccess(bean.getDataBean());
                    }
                });
            }
            else{
                mContext.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        listener.RequestFailed(bean.getMsg());
                    }
                });
            }
        return bean;
    }


    private HehuaResultBean<HehuaOrderEvaluateStoreBean> parseJson(String json){
        HehuaResultBean<HehuaOrderEvaluateStoreBean> mHttpResultBean = new HehuaResultBean<HehuaOrderEvaluateStoreBean>();
        // ret, msg, data and timestamp are all required: getInt, getString and getLong throw when
        // a key is absent. The catch then sets ret to 800 even though earlier fields may already
        // be filled, so a partly parsed reply is still a failure.
        try {
            JSONObject jsonOb = new JSONObject(json);
            mHttpResultBean.setRet(jsonOb.getInt("ret"));
            mHttpResultBean.setMsg(jsonOb.getString("msg"));
            mHttpResultBean.setData(jsonOb.getString("data"));
            mHttpResultBean.setTimestamp(jsonOb.getLong("timestamp"));
            // The data value is read as text and re-parsed. A data value that is not an object, or
            // a list entry that is not an object, throws inside parseData and is caught above.
            mHttpResultBean.setDataBean(parseData(jsonOb.getString("data")));
        } catch (Exception e) {
            e.printStackTrace();
            mHttpResultBean.setRet(800);
            mHttpResultBean.setMsg("json解析失败");
        }
        return mHttpResultBean;
    }
    
    private HehuaOrderEvaluateStoreBean parseData(String data) throws JSONException{
        HehuaOrderEvaluateStoreBean bean = new HehuaOrderEvaluateStoreBean();
        JSONObject mJSONObject = new JSONObject(data);
        bean.setTitle(mJSONObject.optString("title"));
        bean.setShop_intro(mJSONObject.optString("shop_intro"));
        // optDouble yields NaN when a grade is missing, so display code must handle NaN rather
        // than expect 0.
        bean.setAvg_goods_grade(mJSONObject.optDouble("avg_goods_grade"));
        bean.setAvg_ship_grade(mJSONObject.optDouble("avg_ship_grade"));
        // optInt falls back to 0 for missing or non-numeric counts, so absent counts cannot be
        // told apart from real zeros.
        bean.setGeek_num(mJSONObject.optInt("geek_num"));
        bean.setFans_num(mJSONObject.optInt("fans_num"));
        bean.setGood_eval_num(mJSONObject.optInt("good_eval_num"));
        bean.setMiddle_eval_num(mJSONObject.optInt("middle_eval_num"));
        bean.setBad_eval_num(mJSONObject.optInt("bad_eval_num"));
        // The list is filled only when "list" is a JSON array; otherwise setList is never called
        // and the bean keeps its default list value.
        if(mJSONObject.has("list") && mJSONObject.get("list") instanceof JSONArray){
            JSONArray mJSONArray = mJSONObject.getJSONArray("list");
            ArrayList<HehuaOrderEvaluateStoreListBean> list = new ArrayList<HehuaOrderEvaluateStoreListBean>();
            HehuaOrderEvaluateStoreListBean listBean;
            // Entries keep the server's order. An empty array yields an empty list, not a missing
            // one.
            for (int i = 0; i < mJSONArray.length(); i++) {
                listBean = new HehuaOrderEvaluateStoreListBean();
                listBean.setUid(mJSONArray.getJSONObject(i).optString("uid"));
                listBean.setNickname(mJSONArray.getJSONObject(i).optString("nickname"));
                listBean.setGoods_eval(mJSONArray.getJSONObject(i).optString("goods_eval"));
                listBean.setAdd_time(mJSONArray.getJSONObject(i).optString("add_time"));
                listBean.setGoods_name(mJSONArray.getJSONObject(i).optString("goods_name"));
                listBean.setGroup_geek_id(mJSONArray.getJSONObject(i).optLong("group_geek_id"));
                list.add(listBean);
            }
            bean.setList(list);
        }
        return bean;
    }
    
    /**
     * At most one method runs per request, and only on the UI thread of the activity passed to the
     * constructor.
     */
    public interface OrderEvaluateStoreListener{
        public void RequestSuccess(HehuaOrderEvaluateStoreBean evaInfo);
        public void RequestFailed(String msg);
        public void RequestTimeout(String msg);
    }
}
