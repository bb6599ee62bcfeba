/*
 * Fetches the current user's info through RespMallNetManager.getUserInfo and reports it to
 * UserInfoListener on the UI thread. getData first handles an empty reply and the literal
 * "Timeout". It then has parseResult fill the mHttpResultBean field, mapping JSON errors to ret
 * 800, and the posted runnable chooses success, notLogin for ret 100001, or failure. The raw json
 * and result bean are instance fields replaced on each call.
 */
package com.dalrolor.bean.action;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.UserInfo;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.manager.RespMallNetManager;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionCenterUserInfo {
	private HehuaResultBean<UserInfo> mHttpResultBean;

	public interface UserInfoListener {

		 void getUserInfoSuccess(UserInfo bean);

		 void getUserInfoFailed(String msg);

		 void getUserInfoTimeout(String msg);
		 void notLogin(String msg);
	}
	private String json = null;
	
	public void getData(final Activity context,
			final UserInfoListener listener) {
		// Runs the request on the calling thread, passing the is_geek value that Login gives for
		// this context.
		json = RespMallNetManager.getUserInfo(Login.getIs_geek(context));
		Logcat.d("个人中心 json==" + json);
		if (TextUtils.isEmpty(json)) {
			if (listener != null) {
				context.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						listener.getUserInfoFailed("服务器数据为空");
					}
				});
			}
			return;
		}

		// 判断是否超时
		if (TextUtils.equals(json, "Timeout") && listener != null) {
			context.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// 连接超时
					listener.getUserInfoTimeout("请求超时");
				}
			});
			return;
		}

		parseResult(json);
		if (listener != null && mHttpResultBean != null) {
			final UserInfo info = mHttpResultBean.getDataBean();
			context.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// The field is read when the runnable runs, not when it is posted, so a later
					// getData on this instance can replace it first. info was captured before
					// posting.
					if (mHttpResultBean.getRet() == 0) {
						if (info != null) {
							listener.getUserInfoSuccess(info);

						} else {
							listener.getUserInfoFailed("用户数据为空");
						}
					} else if (mHttpResultBean.getRet() == 100001) {
						listener.notLogin(mHttpResultBean.getMsg());
					} else {
						listener.getUserInfoFailed(mHttpResultBean.getMsg());
					}
				}
			});
		}
	}

	/**
	 * With no listener, the reply is parsed into the private field but nothing is reported.
	 */
	public void getData(final Activity context) {
		getData(context, null);
	}

	private void parseResult(String json) {
		mHttpResultBean = new HehuaResultBean<UserInfo>();
		try {
			JSONObject jsonOb = new JSONObject(json);
			// optInt gives 0 for a missing ret, so a reply without ret is parsed as success. Its
			// missing data then becomes "", new JSONObject("") throws, and ret ends as 800.
			mHttpResultBean.setRet(jsonOb.optInt("ret"));
			mHttpResultBean.setMsg(jsonOb.optString("msg"));
			mHttpResultBean.setData(jsonOb.optString("data"));
			mHttpResultBean.setTimestamp(jsonOb.optLong("timestamp"));
			if (mHttpResultBean.getRet() == 0) {
				Logcat.d("个人中心userinfo=="+mHttpResultBean.getData());
				JSONObject jsonUser = new JSONObject(mHttpResultBean.getData());
				// 判断返回数据类型
				if (jsonUser.getJSONObject("user_info") instanceof JSONObject) {
					mHttpResultBean.setDataBean(parseUserInfo(jsonUser.getString("user_info")));
				} else {
					// 服务器错误
					mHttpResultBean.setRet(800);
					mHttpResultBean.setMsg("服务器数据错误");
				}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mHttpResultBean.setRet(800);
			mHttpResultBean.setMsg("服务器数据错误");
		}

	}

	/* 解析data段中的数据 */
	private UserInfo parseUserInfo(String json) {
		// Gson maps the user_info keys onto UserInfo fields. A Gson parse error is not a
		// JSONException, so parseResult's catch does not handle it.
		return new Gson().fromJson(json, UserInfo.class);
	}
}
