/*
 * Fetches one page of fan reviews for a geek uid and turns the JSON reply into a result bean.
 * getData sends a GET request with four query parameters and treats a reply equal to the string
 * "Timeout" as a timeout. Any other reply goes to parseJson, which fills the envelope fields and
 * passes the data text to parseData for the counts and the review list. When both an Activity and
 * a listener are present, exactly one listener method is posted to that Activity's UI thread, and
 * the same result is also returned to the caller.
 */
package com.dalrolor.bean.action;

import android.app.Activity;
import android.text.TextUtils;

import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.goods.HehuaOrderEvaluateFansBean;
import com.dalrolor.bean.goods.HehuaOrderEvaluateFansListBean;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
* @ClassName: ActionOrderEvaluateFans
* @Description: 粉丝评价
* 
 */
public class ActionOrderEvaluateFans {
    private String url = Define.lotus_host + "/api-order-evaluate/fanslist";
    /**
     * Used only to post listener callbacks; with a null activity the listener is never called,
     * even when one is passed.
     */
    private Activity mContext;
    public ActionOrderEvaluateFans(Activity context){
        this.mContext = context;
    }
    
    /**
     * 
     * @param geek_uid  极客Uid
     * @param type      评价类型
     * @param p         页码
     * @param ps        每页请求数
     */
    public HehuaResultBean<HehuaOrderEvaluateFansBean> getData(String geek_uid, int type, int p, int ps) {
        // Passes a null listener, so no callback runs and the caller reads the outcome from the
        // returned bean alone, which is null on timeout.
        return getData(geek_uid, type, p, ps, null);
    }
    
    /**
     * 
     * @param geek_uid  极客Uid
     * @param type      评价类型
     * @param p         页码
     * @param ps        每页请求数
     */
    public HehuaResultBean<HehuaOrderEvaluateFansBean> getData(String geek_uid, int type, int p, int ps, final actionOrderEvaluateFansListener listener) {
        // Insertion order is kept, so the parameters go out as geek_uid, type, p, ps.
        // Concatenating with "" turns a null geek_uid into the text "null" rather than failing.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("geek_uid", geek_uid+"");
        params.put("type", type+"");
        params.put("p", p+"");
        params.put("ps", ps+"");
        final HehuaResultBean<HehuaOrderEvaluateFansBean> bean;
        String result = HttpRequest.sendGetRequestWithMd5Hehua(url, params);
        Logcat.d("粉丝评价列表url==" + url);
        Logcat.d("粉丝评价列表result==" + result);
        // A "Timeout" reply skips parsing entirely and the method returns null, so callers must
        // null-check the result before reading ret.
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
        // parseJson never returns null, so bean can be dereferenced here. Ret 0 delivers the
        // parsed data bean; any other ret, including 800 from a parse failure, delivers the
        // message text.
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


    private HehuaResultBean<HehuaOrderEvaluateFansBean> parseJson(String json){
        HehuaResultBean<HehuaOrderEvaluateFansBean> mHttpResultBean = new HehuaResultBean<HehuaOrderEvaluateFansBean>();
        // Setter order matters: if a later lookup throws, the earlier setters have already run.
        // For example, a reply with ret 0, msg and data but no timestamp keeps those values, but
        // ret is then overwritten to 800 and it is reported as a failure.
        try {
            JSONObject jsonOb = new JSONObject(json);
            mHttpResultBean.setRet(jsonOb.getInt("ret"));
            mHttpResultBean.setMsg(jsonOb.getString("msg"));
            mHttpResultBean.setData(jsonOb.getString("data"));
            mHttpResultBean.setTimestamp(jsonOb.getLong("timestamp"));
            // The data value is read as text and parsed a second time. Any exception in parseData,
            // such as a list element that is not an object, lands in the catch below.
            mHttpResultBean.setDataBean(parseData(jsonOb.getString("data")));
        } catch (Exception e) {
            e.printStackTrace();
            mHttpResultBean.setRet(800);
            mHttpResultBean.setMsg("json解析失败");
        }
        return mHttpResultBean;
    }
    
    private HehuaOrderEvaluateFansBean parseData(String data) throws JSONException{
        HehuaOrderEvaluateFansBean bean = new HehuaOrderEvaluateFansBean();
        JSONObject mJSONObject = new JSONObject(data);
        // Missing count fields become empty strings through optString rather than throwing, so
        // only the envelope keys read in parseJson are required.
        bean.setGoods_eval_num(mJSONObject.optString("good_eval_num"));
        bean.setMiddle_eval_num(mJSONObject.optString("middle_eval_num"));
        bean.setRecomm_num(mJSONObject.optString("recomm_num"));
        bean.setBad_eval_num(mJSONObject.optString("bad_eval_num"));
        // The list is set only when "list" holds a JSON array; a missing key or a null or object
        // value leaves the bean's list at its default.
        if(mJSONObject.has("list") && mJSONObject.get("list") instanceof JSONArray){
            JSONArray mJSONArray = mJSONObject.getJSONArray("list");
            ArrayList<HehuaOrderEvaluateFansListBean> list = new ArrayList<HehuaOrderEvaluateFansListBean>();
            HehuaOrderEvaluateFansListBean listBean;
            for (int i = 0; i < mJSONArray.length(); i++) {
                listBean = new HehuaOrderEvaluateFansListBean();
                listBean.setUid(mJSONArray.getJSONObject(i).optString("uid"));
                listBean.setNickname(mJSONArray.getJSONObject(i).optString("nickname"));
                listBean.setGoods_eval(mJSONArray.getJSONObject(i).optString("goods_eval"));
                listBean.setAdd_time(mJSONArray.getJSONObject(i).optString("add_time"));
                listBean.setGoods_name(mJSONArray.getJSONObject(i).optString("goods_name"));
                // optLong yields 0 when group_geek_id is missing or not numeric.
                listBean.setGroup_geek_id(mJSONArray.getJSONObject(i).optLong("group_geek_id"));
                list.add(listBean);
            }
            bean.setList(list);
        }
        return bean;
    }
    
    /**
     * Per request, at most one of these is called, and only when both an activity and a listener
     * were given. RequestTimeout always receives the fixed timeout text.
     */
    public interface actionOrderEvaluateFansListener{
        public void RequestSuccess(HehuaOrderEvaluateFansBean evaInfo);
        public void RequestFailed(String msg);
        public void RequestTimeout(String msg);
    }
}
