/*
 * Requests a user's home-page info by GET with fuid and source, parses it, and optionally reports
 * to a listener on the UI thread. It works synchronously on the calling thread and routes by ret
 * code, just as the share action does. The parsed HehuaUserInfo reaches the caller only through
 * the returned bean, since each callback gets just the message.
 */
package com.dalrolor.bean.action;

import android.app.Activity;

import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.parser.HehuaUserInfoParser;
import com.dalrolor.bean.users.HehuaUserInfo;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;

import java.util.LinkedHashMap;

public class ActionUserInfo {
	private String url=Define.lotus_host+"/api-user-member/index";
	public HehuaResultBean<HehuaUserInfo> getResult(final Activity context,
			String fuid, String source) {
		// Delegates with a null listener, so only the returned bean carries the outcome.
		return getResult(context, fuid, source,null);
	}
	
	/**
	 * 用户主页接口
	 * @param fuid 用户fuid
	 * @param source 来源
	 */
	public HehuaResultBean<HehuaUserInfo> getResult(final Activity context,
			String fuid, String source,final HehuaRequestlListener mHehuaRequestlListener) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // StringBuilder turns a null fuid into the text "null" rather than a null value, so fuid
        // null is sent as fuid=null.
        params.put("fuid", new StringBuilder().append(fuid).toString());
        params.put("source", source);
        Logcat.d("用户主页接口传入参数t==fuid="+fuid+":source="+source);
		String strResult = HttpRequest.sendGetRequestWithMd5(context, url, params);
		Logcat.d("用户主页接口strResult=="+strResult);
		HehuaUserInfoParser parser=new HehuaUserInfoParser();
		final HehuaResultBean<HehuaUserInfo> mHttpResultBean = parser.parseResult(strResult);
		if (mHehuaRequestlListener!=null) {
			// Ret 0 goes to RequestSuccess, 100001 to LoginTimeout, anything else to
			// RequestFailed. The Activity is used to post these, so it must be non-null whenever a
			// listener is given.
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
		return mHttpResultBean;
	} 
}
