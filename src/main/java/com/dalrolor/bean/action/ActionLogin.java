/*
 * Logs a user in. getResult posts username, MD5.md5 of the password, market, return_uri and any
 * stored push token, then parses the reply with HttpResultBeanParser. dataParse turns the data
 * string into a UserInfoBean. The results stay in instance fields, so getUserInfoBean and
 * getHttpResultBean only hold values after getResult has run. The boolean return is the only
 * success signal.
 */
package com.dalrolor.bean.action;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.dalrolor.bean.HttpResultBean;
import com.dalrolor.bean.UserInfoBean;
import com.dalrolor.bean.parser.HttpResultBeanParser;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.MD5;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionLogin {
	private String url = Define.lotus_host + "/api-user-main/login";


	private HttpResultBean mHttpResultBean;
	private UserInfoBean mUserInfoBean;


	public boolean getResult(Activity context,String username,String password,String market,String return_uri) {
		String dataJson ;
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("username", username);
		params.put("password", MD5.md5(password));
		params.put("market", market);
		params.put("return_uri", return_uri);

		// Read from the default shared preferences under "geTuiPushToken"; it is sent only when
		// non-empty.
		String pushtoken = PreferenceManager.getDefaultSharedPreferences(context).getString("geTuiPushToken", "");

		if (pushtoken != null && pushtoken.length() > 0) {
			params.put("pushtoken", pushtoken);
		}

		// only the parameter names are logged, the values hold credentials
		Logcat.d("传入集合" + params.keySet().toString());
		// Any exception from the request or the envelope parsing returns false before any user
		// info is parsed.
		try {
			String strResult = HttpRequest.sendPostRequestWithMd5(context,url, params);
			Logcat.d("strResult==" + strResult);

			HttpResultBeanParser mHttpResultBeanParser = new HttpResultBeanParser();
			mHttpResultBean = mHttpResultBeanParser.parseResult(strResult);
			dataJson = mHttpResultBean.getData();
			Logcat.d(getClass().getName()+":"+ "strResult==" + mHttpResultBean.toString());
		} catch (Exception e) {
			return false;
		}
		// Only a nonzero ret together with empty data returns false. For example, ret 1 with data
		// "{}" still goes on to parsing and returns true.
		if (mHttpResultBean.getRet() != 0 && TextUtils.isEmpty(dataJson)) {
			return false;
		} else {
			// If dataParse returns null for malformed JSON, true is still returned and
			// getUserInfoBean then yields null.
			mUserInfoBean = dataParse(dataJson);
			mHttpResultBean.setDataObj(mUserInfoBean);
			return true;
		}
	}

	public UserInfoBean getUserInfoBean() {
		return mUserInfoBean;
	}
	public HttpResultBean getHttpResultBean() {
		return mHttpResultBean;
	}
	
	/**
	 * "{}" or "[]" yields a bean whose str is empty and whose other fields are unset. uid,
	 * username, nickname, mobile and face are required, and a missing one makes this return null.
	 * The three flags fall back to 0 through optInt.
	 */
	public UserInfoBean dataParse(String dataJson) {
		mUserInfoBean = new UserInfoBean();
		if ("{}".equals(dataJson)||"[]".equals(dataJson)) {
			mUserInfoBean.setStr("");
		}else{
			try {
				JSONObject mJSONObject = new JSONObject(dataJson);
				mUserInfoBean.setUid(mJSONObject.getString("uid"));
				mUserInfoBean.setUsername(mJSONObject.getString("username"));
				mUserInfoBean.setNickname(mJSONObject.getString("nickname"));
				mUserInfoBean.setMobile(mJSONObject.getString("mobile"));
				mUserInfoBean.setFace(mJSONObject.getString("face"));
				mUserInfoBean.setIs_bind(mJSONObject.optInt("is_bind"));
				mUserInfoBean.setIs_geek(mJSONObject.optInt("is_geek"));
				mUserInfoBean.setFirst_login(mJSONObject.optInt("first_login"));
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
		return mUserInfoBean;
	}
}
