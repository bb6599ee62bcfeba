/*
 * Requests the home page layout data for page 1 of category -1 and parses it with
 * HehuaRecommListParser. On a "Timeout" reply the listener's LoginTimeout is called and null is
 * returned. Otherwise the parsed bean is stored, reported to the listener by its ret, and
 * returned. All callbacks run on the calling thread.
 */
package com.dalrolor.bean.action;

import android.text.TextUtils;

import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.apifactorybean.recomm.HehuaRecommListBean;
import com.dalrolor.bean.apifactorybean.recomm.parser.HehuaRecommListParser;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;

import java.util.LinkedHashMap;

/** 
* @ClassName: ActionRecommIn
* @Description: 首页整版接口(/api-group-recomm/home)
 */
public class ActionRecommIn {
    /**
     * Replaced on each non-timeout call; a timeout leaves the previous result in place.
     */
    private HehuaResultBean<HehuaRecommListBean> mHttpResultBean;
    private String url = Define.lotus_host + "/api-group-recomm/home";
    
    /**
     * 获取首页整版接口数据
     */
    public HehuaResultBean<HehuaRecommListBean> getInitData(final RecommInListener listener) {
        final HehuaResultBean<HehuaRecommListBean> bean;
        // The query is fixed; unlike the category action, this method takes no caller-supplied
        // parameters.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("p", "1");//页码
        params.put("cat_id", "-1");//分类id
        String json = HttpRequest.sendGetRequestWithMd5Hehua(url, params);
        Logcat.d("首页整版接口==" + json);
        if(TextUtils.equals("Timeout", json)){
            bean = null;
            if(listener != null)
                listener.LoginTimeout("请求超时");
            return bean;
        }
        else{
            HehuaRecommListParser parser = new HehuaRecommListParser();// 解析json
            mHttpResultBean = parser.parseJson(json);
            if(listener != null)
                switch (mHttpResultBean.getRet()) {
                case 0:
                    listener.RequestSuccess(mHttpResultBean);
                    break;
                default:
                    listener.RequestFailed(mHttpResultBean.getMsg());
                    break;
                }
            bean = mHttpResultBean;
            return bean;
        }
    }
    
    public HehuaResultBean<HehuaRecommListBean> getInitData(){
        return getInitData(null);
    }
    
    public interface RecommInListener{
        public void RequestSuccess(HehuaResultBean<HehuaRecommListBean> dataList);
        public void RequestFailed(String msg);
        public void LoginTimeout(String msg);
    }
}
