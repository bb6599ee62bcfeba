/*
 * Posts a group-buy share event, built from ggid and channel, and returns the parsed result bean.
 * The HTTP call and parsing run synchronously on the calling thread. Only the optional listener
 * callbacks are posted to the UI thread through the Activity, and the ret code picks which
 * callback runs.
 */
package com.dalrolor.bean.action;

import android.app.Activity;

import com.dalrolor.bean.GoodsShareReturnBean;
import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.parser.GoodsShareReturnParser;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;

import java.util.LinkedHashMap;

public class ActionShareReturn {
	private String url=Define.lotus_host+"/api-group-group/shareReturn";
	public HehuaResultBean<GoodsShareReturnBean> getResult(final Activity context,
			String ggid, String channel) {
		// Delegates with a null listener, so the outcome is reported only through the returned
		// bean.
		return getResult(context, ggid, channel,null);
	}
	
	/**
	 * 拼团分享返回
	 * @param ggid 拼团id
	 * @param channel 分享渠道
	 */
	public HehuaResultBean<GoodsShareReturnBean> getResult(final Activity context,
			String ggid, String channel,final HehuaRequestlListener mHehuaRequestlListener) {
		// LinkedHashMap keeps insertion order, so ggid is sent before channel.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("ggid", ggid);
        params.put("channel", channel);
		String strResult = HttpRequest.sendPostRequestWithMd5(context, url, params);
		Logcat.d("分享数据调用接口strResult=="+strResult);
		GoodsShareReturnParser parser=new GoodsShareReturnParser();
		final HehuaResultBean<GoodsShareReturnBean> mHttpResultBean = parser.parseResult(strResult);
		if (mHehuaRequestlListener!=null) {
			// Ret 0 goes to RequestSuccess, 100001 to LoginTimeout and any other value to
			// RequestFailed. Each callback receives only the message, not the parsed
			// GoodsShareReturnBean.
			if (mHttpResultBean.getRet()==0) {
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mHehuaRequestlListener.RequestSuccess(mHttpResultBean.getMsg());
					}
				});
			}else if (mHttpResultBean.getRet()==100001) {
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mHehuaRequestlListener.LoginTimeout(mHttpResultBean.getMsg());
					}
				});
			}else{
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mHehuaRequestlListener.RequestFailed(mHttpResultBean.getMsg());
					}
				});
			}
		}
		// Returned whether or not a listener was given; posted callbacks may not have run yet at
		// this point.
		return mHttpResultBean;
	} 
}
