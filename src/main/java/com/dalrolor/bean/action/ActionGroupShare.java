/*
 * Fetches share content for the group given by ggid with a GET that passes the Activity and parses
 * the reply with GroupShareParser. It returns the parsed bean and, when a listener is given,
 * reports the outcome on the Activity's UI thread.
 */
package com.dalrolor.bean.action;

import android.app.Activity;

import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.parser.GroupShareParser;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.domain.GoodsShareContent;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;

import java.util.LinkedHashMap;

public class ActionGroupShare {
	private String url = Define.lotus_host + "/api-group-group/share";

	public HehuaResultBean<GoodsShareContent> getResult(Activity context, String ggid) {

		return getResult(context, ggid, null);

	}

	public HehuaResultBean<GoodsShareContent> getResult(final Activity context, String ggid,
			final HehuaRequestlListener mHehuaRequestlListener) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("ggid", ggid);

		
		String strResult = HttpRequest.sendGetRequestWithMd5(context,url, params);
		
		Logcat.d("分享数据接口strResult==" + strResult);
		// Declared final so the UI-thread runnables below can still read it after getResult has
		// returned.
		final HehuaResultBean<GoodsShareContent> mHttpResultBean = new GroupShareParser().parseResult(strResult);
		if(mHehuaRequestlListener != null){
			// There are three outcomes. ret 0 calls RequestSuccess with msg, not with the share
			// content. 100001 calls LoginTimeout, and any other code calls RequestFailed.
			if (mHttpResultBean.getRet() == 0) {
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mHehuaRequestlListener.RequestSuccess(mHttpResultBean.getMsg());
					}
				});
			}else if(mHttpResultBean.getRet() == 100001){
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mHehuaRequestlListener.LoginTimeout(mHttpResultBean.getMsg());
					}
				});
			} else {
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mHehuaRequestlListener.RequestFailed(mHttpResultBean.getMsg());
					}
				});
			}
		}
		return mHttpResultBean;

	}

}
