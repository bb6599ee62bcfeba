/*
 * Fetches the hot-topic list from the lotus host's "/api-grass-main/hottopic" endpoint and returns
 * it as a parsed result bean. The getData overload that takes a map sends the parameters through
 * HttpRequest's MD5-signed GET, and the method waits for that call's string result. It then hands
 * the JSON to the parser and reports the result to an optional listener. The other overloads
 * delegate to it with null arguments.
 */
package com.lanravo.hehua.pushseed;

import android.text.TextUtils;

import com.dalrolor.bean.HehuaResultBean;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class Topic_ActionExperienceListData {
	
	private String url;
	
    /**
     * 构造函数
     */
	public Topic_ActionExperienceListData() {
		// The host is read once, when the object is built, and not again on each request.
		url = Define.lotus_host+"/api-grass-main/hottopic";
	}
	
	/**
	 * 获取信息
	 * @return HehuaResultBean<ArrayList<Topic_ExperienceInfoBean>>
	 */
	public HehuaResultBean<ArrayList<Topic_ExperienceInfoBean>> getData(LinkedHashMap<String,String> catedataMap, ActionExperienceCateListDataListener listener)
	{	
		HehuaResultBean<ArrayList<Topic_ExperienceInfoBean>> mHttpResultBean = null;
		// A null parameter map becomes an empty one, so the request is sent with no parameters.
		if (catedataMap == null) {
			catedataMap = new LinkedHashMap<String, String>();//创建集合
		}
		//发起连接，并获取JSON字符串
		String json = HttpRequest.sendGetRequestWithMd5Hehua(url, catedataMap);
		Logcat.d("经验首页接口"+json);
        // HttpRequest signals a timeout with the literal string "Timeout". In that case only
        // LoginTimeout fires and the method returns null, not a bean.
        if (TextUtils.equals("Timeout", json)){
        	//连接失败
        	if (listener != null) {
				listener.LoginTimeout("请求超时");
			}
        	return null;
        } else {
        	Topic_HehuaExperienceCateListDataParser parser = new Topic_HehuaExperienceCateListDataParser();//解析器
        	//解析JSON字符串
        	mHttpResultBean = parser.parseJson(json);
	        if (listener != null) {
				// Only ret 0 counts as success, and the listener then gets the list, which is null
				// when "data" was "{}" or "[]". Any other code, including the parser's 800, goes
				// to RequestFailed with the bean's msg.
				switch (mHttpResultBean.getRet()) {
				case 0:
					listener.RequestSuccess(mHttpResultBean.getDataBean());
					break;
				default:
					listener.RequestFailed(mHttpResultBean.getMsg());
					break;
				}
			}
	        return mHttpResultBean;
        }
	}

	/**
	 * 获取信息
	 * 
	 * @return HehuaResultBean<ArrayList<Topic_ExperienceInfoBean>>
	 */
	public HehuaResultBean<ArrayList<Topic_ExperienceInfoBean>> getData(ActionExperienceCateListDataListener listener) {
		return getData(null, listener);
	}
	
	/**
	 * 获取信息
	 * @return HehuaResultBean<ArrayList<Topic_ExperienceInfoBean>>
	 */
	public HehuaResultBean<ArrayList<Topic_ExperienceInfoBean>> getData()
	{
		return getData(null);
	}
	
	/**
	 * When a listener is given, each getData call invokes exactly one of these three callbacks.
	 */
	public interface ActionExperienceCateListDataListener{
		public void LoginTimeout(String message);
		public void RequestSuccess(ArrayList<Topic_ExperienceInfoBean> mHehuaTopic_ExperienceList);
		public void RequestFailed(String message);
	}

}
