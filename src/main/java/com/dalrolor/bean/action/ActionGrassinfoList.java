/*
 * Loads one page of seed-grass posts tied to a group id via GET. The reply becomes a
 * HehuaResultBean whose dataBean is a list of HehuaSeedGrassMainListBeanNEW items, each with its
 * own tag list. getData runs the request, and parseJson checks the envelope fields and hands the
 * data object to parseData, which walks data.list and each item's tag array. The result is
 * returned to the caller and, when an Activity and listener are present, also reported by one
 * callback posted to the UI thread.
 */
package com.dalrolor.bean.action;

import android.app.Activity;
import android.text.TextUtils;

import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.seedgrass.HehuaSeedGrassMainListBeanNEW;
import com.dalrolor.bean.seedgrass.HehuaSeedGrassTagBean;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionGrassinfoList {

    private String url;
    private Activity mContext;

    /**
     * A null Activity is allowed. getData then still returns the bean but never calls the
     * listener.
     */
    public ActionGrassinfoList(Activity context) {
        url = Define.lotus_host + "/api-grass-main/group";
        this.mContext = context;
    }

    public HehuaResultBean<ArrayList<HehuaSeedGrassMainListBeanNEW>> getData(String group_id, int p, int ps) {
        return getData(group_id, p, ps, null);
    }

    public HehuaResultBean<ArrayList<HehuaSeedGrassMainListBeanNEW>> getData(String group_id, int p, int ps, final ActionGrassinfoListListener listener) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // All three parameters go out as text. A null group_id becomes "null", and p and ps become
        // their decimal strings, e.g. p 1 and ps 20 give "1" and "20".
        params.put("group_id", group_id + "");
        params.put("p", p + "");
        params.put("ps", ps + "");
        String result = HttpRequest.sendGetRequestWithMd5Hehua(url,
                params);
        Logcat.d("团购详情页种草列表url==" + url);
        Logcat.d("团购详情页种草列表result==" + result);
        HehuaResultBean<ArrayList<HehuaSeedGrassMainListBeanNEW>> mbean = null;
        // On the "Timeout" sentinel the method returns null, so callers that use only the return
        // value must check for it.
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
                // ret 0 delivers the parsed list, which may be null. Any other ret, including the
                // 800 from a parse error, delivers the message instead.
                if (mbean.getRet() == 0) {
                    // A final copy is needed because the anonymous Runnable cannot capture the
                    // reassigned mbean.
                    final HehuaResultBean<ArrayList<HehuaSeedGrassMainListBeanNEW>> bean = mbean;
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.RequestSuccess(bean.getDataBean());
                        }
                    });
                } else {
                    final HehuaResultBean<ArrayList<HehuaSeedGrassMainListBeanNEW>> bean = mbean;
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

    private HehuaResultBean<ArrayList<HehuaSeedGrassMainListBeanNEW>> parseJson(String result) {
        HehuaResultBean<ArrayList<HehuaSeedGrassMainListBeanNEW>> mHttpResultBean = new HehuaResultBean<>();
        try {
            JSONObject jsonOb = new JSONObject(result);
            // The get methods are strict: a missing or mistyped ret, msg, data or timestamp throws
            // and is turned into ret 800 below.
            mHttpResultBean.setRet(jsonOb.getInt("ret"));
            mHttpResultBean.setMsg(jsonOb.getString("msg"));

            mHttpResultBean.setData(jsonOb.getString("data"));
            mHttpResultBean.setTimestamp(jsonOb.getLong("timestamp"));
            // dataBean is set only when data is an object. Otherwise it stays unset, although ret
            // may be 0.
            if (jsonOb.get("data") instanceof JSONObject) {
                JSONObject jodata = jsonOb.getJSONObject("data");
                mHttpResultBean.setDataBean(parseData(jodata));
            }
        } catch (Exception e) {
            e.printStackTrace();
            mHttpResultBean.setRet(800);
            mHttpResultBean.setMsg("服务器数据错误");
        }

        return mHttpResultBean;
    }

    private ArrayList<HehuaSeedGrassMainListBeanNEW> parseData(JSONObject jo) throws JSONException {
        ArrayList<HehuaSeedGrassMainListBeanNEW> list = null;
        // Without a list array the method returns null instead of an empty list. An empty array
        // yields an empty list.
        if (jo.has("list") && jo.get("list") instanceof JSONArray) {
            JSONArray jalist = jo.getJSONArray("list");
            list = new ArrayList<>();
            HehuaSeedGrassMainListBeanNEW listBean;
            for (int i = 0; i < jalist.length(); i++) {
                // A non-object element throws JSONException, which parseJson catches, so one bad
                // item discards the whole page.
                JSONObject jsonLabelItem = jalist.getJSONObject(i);
                listBean = new HehuaSeedGrassMainListBeanNEW();

                listBean.setGrass_id(jsonLabelItem.optString("grass_id"));
                listBean.setGardener_id(jsonLabelItem.optString("gardener_id"));
                listBean.setWarmth_points(jsonLabelItem.optString("warmth_points"));
                listBean.setOfficial_like_text(jsonLabelItem.optString("official_like_text"));
                listBean.setIs_follow(jsonLabelItem.optString("is_follow"));
                listBean.setCreate_time(jsonLabelItem.optString("create_time"));
                // The item's title key fills the content field. There is no separate title setter
                // call here.
                listBean.setContent(jsonLabelItem.optString("title"));
                listBean.setIs_like(jsonLabelItem.optString("is_like"));
                listBean.setGoods_num(jsonLabelItem.optString("goods_num"));
                listBean.setGoods_num_text(jsonLabelItem.optString("goods_num_text"));
                listBean.setUid(jsonLabelItem.optString("uid"));
                listBean.setCover(jsonLabelItem.optString("cover"));
                listBean.setComment_num(jsonLabelItem.optString("comment_num"));
                listBean.setClick_num(jsonLabelItem.optString("click_num"));
                listBean.setLike_total_num(jsonLabelItem.optString("like_total_num"));
                listBean.setNickname(jsonLabelItem.optString("nickname"));
                listBean.setFace(jsonLabelItem.optString("face"));
                listBean.setFace200(jsonLabelItem.optString("face200"));
                listBean.setAuth_name(jsonLabelItem.optString("auth_name"));

                // Tags are attached only when tag is an array. Otherwise the item's tag list is
                // left unset.
                if (jsonLabelItem.has("tag") && jsonLabelItem.get("tag") instanceof JSONArray) {
                    JSONArray taglist = jsonLabelItem.getJSONArray("tag");
                    ArrayList<HehuaSeedGrassTagBean> tagBaen = new ArrayList<>();
                    for (int j = 0; j < taglist.length(); j++) {
                        JSONObject tagItem = taglist.getJSONObject(j);
                        HehuaSeedGrassTagBean bean = new HehuaSeedGrassTagBean();
                        bean.setId(tagItem.optString("id"));
                        // create_type is read as an int and defaults to 0, while id and name
                        // default to empty text.
                        bean.setCreate_type(tagItem.optInt("create_type"));
                        bean.setName(tagItem.optString("name"));
                        tagBaen.add(bean);

                    }
                    listBean.setTag(tagBaen);
                }
                list.add(listBean);
            }
        }
        return list;
    }

    private ArrayList<HehuaSeedGrassTagBean> parserTag(JSONArray mJSONArray) throws JSONException {
        // 解析标签列表
        ArrayList<HehuaSeedGrassTagBean> listTag = new ArrayList<>();
        for (int i = 0; i < mJSONArray.length(); i++) {
            HehuaSeedGrassTagBean bean = new HehuaSeedGrassTagBean();
            JSONObject contentJo = mJSONArray.getJSONObject(i);
            try {
                bean.setId(contentJo.getString("id"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("种草首页json解析--id出错");
            }
            try {
                bean.setName(contentJo.getString("name"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("种草首页json解析--name出错");
            }
            try {
                bean.setCreate_type(contentJo.getInt("create_type"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("种草首页json解析--create_type出错");
            }
            listTag.add(bean);
        }
        return listTag;
    }

    /**
     * Callbacks are posted through runOnUiThread. For each getData call that has an Activity and a
     * listener, exactly one of these three runs.
     */
    public interface ActionGrassinfoListListener {
        public void RequestSuccess(ArrayList<HehuaSeedGrassMainListBeanNEW> list);

        public void RequestFailed(String msg);

        public void RequestTimeout(String msg);
    }

}
