/*
 * Creates a seed-grass tag from a name. The name is sent as a single POST parameter and the reply
 * is parsed by SeedGrassAddtagParser into a bean holding a HehuaSeedGrassTagBean. The bean is
 * returned and optionally reported to a listener on the calling thread.
 */
package com.dalrolor.bean.action;

import android.text.TextUtils;

import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.parser.SeedGrassAddtagParser;
import com.dalrolor.bean.seedgrass.HehuaSeedGrassTagBean;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;

import java.util.LinkedHashMap;

public class ActionGroupGrassAddtag {

	private String url =  Define.lotus_host + "/api-grass-info/addtag";

	/**
	 * Set on each getData call, so a shared instance reports only to its latest caller's listener.
	 */
	private GroupGrassAddtagListener listener;

	
	public interface GroupGrassAddtagListener {
		public void RequestSuccess(HehuaResultBean<HehuaSeedGrassTagBean>  shareBean);

		public void RequestFailed(String msg);

		public void Timeout(String msg);
		
	}
	
	
	public HehuaResultBean<HehuaSeedGrassTagBean> getData(String name) {
		
		return getData(name,null);
		
	}

	public HehuaResultBean<HehuaSeedGrassTagBean> getData(String name,GroupGrassAddtagListener mListener) {
		listener = mListener;
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

		// A null name becomes the text "null" through String.valueOf and is still sent.
		params.put("name", new StringBuilder(String.valueOf(name)).toString());   


		HehuaResultBean<HehuaSeedGrassTagBean> dataBean =null;
		String result = HttpRequest.sendPostRequestWithMd5Hehua(url, params);
		Logcat.d("种草标签添加url==" + url);
		Logcat.d("种草标签添加result==" + result);

		// On a "Timeout" reply nothing is parsed and null is returned; only the listener learns of
		// the timeout.
		if (TextUtils.equals("Timeout", result)) {
			if (listener != null) {
				listener.Timeout("请求超时");
			}
		} else {
			SeedGrassAddtagParser patser = new SeedGrassAddtagParser();
			dataBean = patser.getGroupRecomm(result);
			if (listener != null) {
				// ret 0 counts as success; every other code goes to RequestFailed with the
				// server's msg.
				switch (dataBean.getRet()) {
				case 0:
					listener.RequestSuccess(dataBean);
					break;
				default:
					listener.RequestFailed(dataBean.getMsg());
				}
			}
		}
		return dataBean;
	}

}
