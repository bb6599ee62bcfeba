/*
 * Fetches the experience page data with a blocking signed GET request, turns the reply into a
 * result bean through HehuaExperienceCateListDataParser, and returns that bean. When a listener is
 * given, it also reports the outcome through one of its three callbacks. The last parsed result is
 * kept in a field between calls.
 */
package com.lanravo.hehua.pushseed;

import android.text.TextUtils;

import com.dalrolor.bean.HehuaResultBean;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;

import java.util.LinkedHashMap;

public class GuanZhu_ActionExperienceCateListData {
	private HehuaResultBean<ExperienceTagListBean> mHttpResultBean;
	private String url=Define.lotus_host+"/api-grass-main/doing";
	

	public HehuaResultBean<ExperienceTagListBean> getData(LinkedHashMap<String, String> catedataMap,ActionExperienceCateListDataListener listener){
		
		// A null map is replaced by an empty one, so the request helper always gets a map; the two
		// shorter overloads rely on this.
		if (catedataMap == null){
			catedataMap = new LinkedHashMap<String , String>();
		}
		String json=HttpRequest.sendGetRequestWithMd5Hehua(url,catedataMap);
		Logcat.d("经验首页接口"+json);
		// A reply equal to "Timeout" is handled as a timeout: it returns null without parsing and
		// leaves the stored result from the previous call in place.
		if (TextUtils.equals("Timeout", json)){
			if (listener != null){
				listener.LoginTimeout("请求超时");
			}
			return null;
		}

        HehuaExperienceCateListDataParser parser = new HehuaExperienceCateListDataParser();
        mHttpResultBean = parser.parseJson(json);

		if (listener != null){
			// Only ret 0 counts as success and hands over the parsed data bean; any other code
			// passes the message to RequestFailed.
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
	
	public HehuaResultBean<ExperienceTagListBean> getData(ActionExperienceCateListDataListener listener){
		return getData(null,listener);
	}
	
	public HehuaResultBean<ExperienceTagListBean> getData(){
		return getData(null);
	}
	
	public interface ActionExperienceCateListDataListener {
		public abstract void LoginTimeout(String msg);
		public abstract void RequestFailed(String msg);
		public abstract void RequestSuccess(ExperienceTagListBean mExperienceTagListBean);
	}

}
