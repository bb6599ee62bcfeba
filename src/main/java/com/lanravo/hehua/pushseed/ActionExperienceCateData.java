/*
 * Fetches experience category data from the /api-grass-main/index endpoint, parses the reply, and
 * reports the outcome both as the return value and through an optional listener. The request and
 * parsing run on the calling thread, and any listener callback runs on that same thread. The
 * shorter overloads pass null for the parameter map and for the listener.
 */
package com.lanravo.hehua.pushseed;

import android.text.TextUtils;

import com.dalrolor.bean.HehuaResultBean;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;

import java.util.LinkedHashMap;

public class ActionExperienceCateData {
	/**
	 * Holds the last parsed result and is overwritten on each call that does not time out.
	 */
	private HehuaResultBean<HehuaExperienceListBean> mHttpResultBean;
	
	private String url= Define.lotus_host+"/api-grass-main/index";
	
	/**
	 * 获取经验分类接口数据
	 * @param catedataMap
	 * @param listener
	 */
	public HehuaResultBean<HehuaExperienceListBean> getData(LinkedHashMap<String, String> catedataMap,final ExperienceCateDataListener listener){
		// A null map is replaced by an empty one, so the request carries no extra parameters.
		if(catedataMap==null){
			catedataMap = new LinkedHashMap<String, String>();
		}
		String json = HttpRequest.sendGetRequestWithMd5Hehua(url, catedataMap);
		Logcat.d("经验首页接口"+ json);
		// HttpRequest reports a timeout as the literal string "Timeout". In that case null is
		// returned and the parser is skipped.
		if(TextUtils.equals("Timeout",json)){
			if(listener!=null){
				listener.LoginTimeout("请求超时");
			}
			return null;
		} else {
			HehuaExperienceCateDataParser parser=new HehuaExperienceCateDataParser();
			mHttpResultBean = parser.parseJson(json);
			if (listener != null) {
				// A ret of 0 hands the parsed data bean to RequestSuccess. Any other code passes
				// the server message to RequestFailed.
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
			// Also returned when ret is nonzero, so callers without a listener can check getRet
			// themselves.
			return mHttpResultBean ;
		}
	}
	
	public HehuaResultBean<HehuaExperienceListBean> getData(ExperienceCateDataListener listener){
		return getData(null, listener);
	}

	public HehuaResultBean<HehuaExperienceListBean> getData(){
		return getData(null);
	}
	
	public interface ExperienceCateDataListener{
		public void RequestSuccess(HehuaExperienceListBean argObj);
		public void RequestFailed(String argMsg);
		public void LoginTimeout(String argMsg);
	}
	
}
