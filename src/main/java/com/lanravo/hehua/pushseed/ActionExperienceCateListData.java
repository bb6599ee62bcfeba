/*
 * Requests the experience tag list from /api-grass-main/tagdetail and turns the reply into a
 * HehuaResultBean holding an ExperienceTagListBean. The result goes back both as the return value
 * and through the optional listener, and everything runs on the caller's thread, including the
 * callbacks. The overloads with fewer arguments fill in null for the map and the listener.
 */
package com.lanravo.hehua.pushseed;

import android.text.TextUtils;

import com.dalrolor.bean.HehuaResultBean;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;

import java.util.LinkedHashMap;

public class ActionExperienceCateListData {
	/**
	 * Replaced on every call that gets past the timeout check.
	 */
	private HehuaResultBean<ExperienceTagListBean> mHttpResultBean;
	
	private String url= Define.lotus_host+"/api-grass-main/tagdetail";
	
	/**
	 * 获取经验分类标签接口数据
	 * @param catedataMap
	 * @param listener
	 */
	public HehuaResultBean<ExperienceTagListBean> getData(LinkedHashMap<String, String> catedataMap,final ActionExperienceCateListDataListener listener){
		// Null parameters become an empty map before the request is sent.
		if(catedataMap==null){
			catedataMap = new LinkedHashMap<String, String>();
		}
		String json = HttpRequest.sendGetRequestWithMd5Hehua(url, catedataMap);
		Logcat.d("经验首页接口"+ json);
		// The string "Timeout" is how HttpRequest signals a timeout. The method then returns null
		// without parsing.
		if(TextUtils.equals("Timeout",json)){
			if(listener!=null){
				listener.LoginTimeout("请求超时");
			}
			return null;
		} else {
			HehuaExperienceCateListDataParser parser=new HehuaExperienceCateListDataParser();
			mHttpResultBean = parser.parseJson(json);
			if (listener != null) {
				// Only ret 0 counts as success. Every other value routes the message to
				// RequestFailed.
				switch (mHttpResultBean.getRet()) {
				case 0:
					listener.RequestSuccess(mHttpResultBean
							.getDataBean());
					break;
				default:
					listener.RequestFailed(mHttpResultBean.getMsg());
					break;
				}
			}
			// Returned whether or not ret is 0; only the timeout path returns null.
			return mHttpResultBean ;
		}
	}
	
	public HehuaResultBean<ExperienceTagListBean> getData(ActionExperienceCateListDataListener listener){
		return getData(null, listener);
	}

	public HehuaResultBean<ExperienceTagListBean> getData(){
		return getData(null);
	}
	
	public interface ActionExperienceCateListDataListener{
		public void RequestSuccess(ExperienceTagListBean argObj);
		public void RequestFailed(String argMsg);
		public void LoginTimeout(String argMsg);
	}
	
}
