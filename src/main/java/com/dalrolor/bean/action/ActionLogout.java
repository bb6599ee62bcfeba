/*
 * Logs the user out with a GET that has no parameters. getResultBean parses the reply into a
 * HehuaResultBean<String> held in a field. With a listener, the outcome is posted on the
 * Activity's UI thread and the boolean mirrors it. Without a listener, the result is true whenever
 * the request did not throw.
 */
package com.dalrolor.bean.action;

import android.app.Activity;
import android.text.TextUtils;

import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.UserInfoBean;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionLogout {
	private String url = Define.lotus_host + "/api-user-main/logout";


	/**
	 * Replaced by getResultBean on every call; the UI-thread runnables read this field when they
	 * run.
	 */
	private HehuaResultBean<String> mHttpResultBean;
	private UserInfoBean mUserInfoBean;


	public boolean getResult(Activity context) {

		return getResult(context, null);

	}

	public boolean getResult(final Activity context, final HehuaRequestlListener mHehuaRequestlListener) {
		String dataJson;
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();


		try {
			String strResult = HttpRequest.sendGetRequestWithMd5(context,url, params);
			Logcat.d("strResult==" + strResult);
			getResultBean(strResult);
			dataJson = mHttpResultBean.getData();
		} catch (Exception e) {
			// A request that throws returns false, and the listener is not told.
			return false;
		}
		if(mHehuaRequestlListener == null){
			return true;
		}else if (mHttpResultBean.getRet() != 0 && TextUtils.isEmpty(dataJson)) {
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mHehuaRequestlListener.RequestFailed(mHttpResultBean.getMsg());
				}
			});
			return false;
		} else {
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mHehuaRequestlListener.RequestSuccess(mHttpResultBean.getMsg());
				}
			});
			return true;
		}


	}

	public UserInfoBean getUserInfoBean() {
		return mUserInfoBean;
	}

	/**
	 * Each envelope field is read in its own try, so a missing key leaves only that field unset.
	 * The outer catch is reached when the body is not a JSON object, and it sets ret 800 with a
	 * fixed message.
	 */
	private HehuaResultBean<String> getResultBean(String json) {
		mHttpResultBean = new HehuaResultBean<String>();
		try {
			JSONObject jsonOb = new JSONObject(json);
			try {
				mHttpResultBean.setRet(jsonOb.getInt("ret"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("json解析--ret出错");
			}
			try {
				mHttpResultBean.setMsg(jsonOb.getString("msg"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("json解析--msg出错");
			}
			try {
				mHttpResultBean.setData(jsonOb.getString("data"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("json解析--data出错");
			}
			try {
				mHttpResultBean.setTimestamp(jsonOb.getLong("timestamp"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("json解析--timestamp出错");
			}
		} catch (Exception e) {
			e.printStackTrace();
			mHttpResultBean.setRet(800);
			mHttpResultBean.setMsg("json解析失败");
		}
		return mHttpResultBean;
	}
}
