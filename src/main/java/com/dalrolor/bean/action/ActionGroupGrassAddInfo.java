/*
 * Publishes a seed-grass post. getData copies title, cover, content and tag_id from a
 * PublishSeedInfoBean into POST parameters and sends them through
 * HttpRequest.sendPostRequestWithMd5Hehua. It hands the reply string to SeedGrassAddInfoParser and
 * returns the parsed bean. The optional listener is told the outcome on the calling thread, since
 * nothing here switches threads.
 */
package com.dalrolor.bean.action;

import android.text.TextUtils;

import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.parser.SeedGrassAddInfoParser;
import com.dalrolor.bean.seedgrass.PublishSeedInfoBean;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;

import java.util.LinkedHashMap;

public class ActionGroupGrassAddInfo {

	/**
	 * Built once when the instance is constructed, from Define.lotus_host plus the fixed path.
	 */
	private String url =  Define.lotus_host + "/api-grass-info/add";

	/**
	 * Overwritten on every getData call, so a shared instance reports only to the listener of its
	 * latest request; the one-argument overload sets it to null.
	 */
	private ActionGroupGrassAddInfoListener listener;

	
	public interface ActionGroupGrassAddInfoListener {
		public void RequestSuccess(String msg);

		public void RequestFailed(String msg);

		public void Timeout(String msg);
		
	}
	
	
	public HehuaResultBean<String> getData(PublishSeedInfoBean publishSeedInfoBean) {
		
		return getData( publishSeedInfoBean,null);
		
	}

	public HehuaResultBean<String> getData(PublishSeedInfoBean publishSeedInfoBean,ActionGroupGrassAddInfoListener mListener) {
		listener = mListener;
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

		// String.valueOf turns a null getter result into the text "null", so a missing field is
		// sent as that literal rather than left out.
		params.put("title", new StringBuilder(String.valueOf(publishSeedInfoBean.getTitle())).toString());  
	    params.put("cover", new StringBuilder(String.valueOf(publishSeedInfoBean.getCover())).toString());
		params.put("content", new StringBuilder(String.valueOf(publishSeedInfoBean.getContent())).toString());  
		params.put("tag_id", new StringBuilder(String.valueOf(publishSeedInfoBean.getTag_id())).toString());


		Logcat.d("发表种草传入参数title==" + publishSeedInfoBean.getTitle());
		Logcat.d("发表种草传入参数cover==" + publishSeedInfoBean.getCover());
		Logcat.d("发表种草传入参数content==" + publishSeedInfoBean.getContent());
		Logcat.d("发表种草传入参数tag_id==" + publishSeedInfoBean.getTag_id());


		HehuaResultBean<String> dataBean = null;
		String result = HttpRequest.sendPostRequestWithMd5Hehua(url, params);
		Logcat.d("发表种草url==" + url);
		Logcat.d("发表种草result==" + result);

		// A reply equal to "Timeout" skips parsing and null is returned, so callers without a
		// listener must check for null.
		if (TextUtils.equals("Timeout", result)) {
			if (listener != null) {
				listener.Timeout("请求超时");
			}
		} else {
			SeedGrassAddInfoParser patser = new SeedGrassAddInfoParser();
			dataBean = patser.getGroupRecomm(result);
			if (listener != null) {
				// ret 0 passes the data string to RequestSuccess; any other code passes the server
				// msg to RequestFailed.
				switch (dataBean.getRet()) {
				case 0:
					listener.RequestSuccess(dataBean.getDataBean());
					break;
				default:
					listener.RequestFailed(dataBean.getMsg());
				}
			}
		}
		return dataBean;
	}

}
