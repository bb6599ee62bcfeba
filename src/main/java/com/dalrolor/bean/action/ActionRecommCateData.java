/*
 * Loads recommendation category data for the home page, either with caller-supplied query
 * parameters or with the defaults p=1 and cat_id=-1. The reply is parsed by
 * HehuaRecommCateDataParser, and the outcome is returned and, when a listener is given, reported
 * to it on the calling thread. The no-argument and listener-only overloads both end in the
 * two-argument method with a null map.
 */
package com.dalrolor.bean.action;

import android.text.TextUtils;

import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.apifactorybean.recomm.HehuaIndexCatedata;
import com.dalrolor.bean.apifactorybean.recomm.parser.HehuaRecommCateDataParser;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/** 
* @ClassName: ActionRecommCateData
* @Description: 首页推荐接口(/api-group-recomm/recom)
* 
 */
public class ActionRecommCateData {
    private String url = Define.lotus_host + "/api-group-recomm/recom";
    /**
     * Overwritten on every call that does not time out; after a timeout it still holds the
     * previous call's result.
     */
    private HehuaResultBean<ArrayList<HehuaIndexCatedata>> mHttpResultBean;

    public HehuaResultBean<ArrayList<HehuaIndexCatedata>> getData(LinkedHashMap<String, String> catedataMap, final RecommCateDataListener listener) {
        final HehuaResultBean<ArrayList<HehuaIndexCatedata>> bean;
        LinkedHashMap<String, String> params;
        // A caller-supplied map is used as-is, with no defaults merged, so it must carry its own
        // page and category keys.
        if(catedataMap == null){
            params = new LinkedHashMap<String, String>();
            params.put("p", "1");//页码
            params.put("cat_id", "-1");//分类id
        }
        else
            params = catedataMap;
        String json = HttpRequest.sendGetRequestWithMd5Hehua(url, params);
        Logcat.d("首页推荐接口" + json);
        // On a "Timeout" reply LoginTimeout is called and null is returned, so the caller must
        // check for null.
        if(TextUtils.equals("Timeout", json)){
            bean = null;
            if(listener != null)
                listener.LoginTimeout("请求超时");
            return bean;
        }
        else{
            HehuaRecommCateDataParser parser = new HehuaRecommCateDataParser();// 解析json
            mHttpResultBean = parser.parseJson(json);
            if(listener != null)
                switch (mHttpResultBean.getRet()) {
                case 0:
                    listener.RequestSuccess(mHttpResultBean.getDataBean());
                    break;
                default:
                    listener.RequestFailed(mHttpResultBean.getMsg());
                    break;
                }
            bean = mHttpResultBean;
            return bean;
        }
    }
    
    public HehuaResultBean<ArrayList<HehuaIndexCatedata>> getData(final RecommCateDataListener listener){
        return getData(null, listener);
    }
    
    public HehuaResultBean<ArrayList<HehuaIndexCatedata>> getData(){
        // Resolves to the listener overload, which then calls the two-argument method with both
        // arguments null.
        return getData(null);
    }
    
    public interface RecommCateDataListener{
        public void RequestSuccess(ArrayList<HehuaIndexCatedata> dataList);
        public void RequestFailed(String msg);
        public void LoginTimeout(String msg);
    }
}
