/*
 * Posts mobile, scode and flag to the check-code endpoint through
 * HttpRequest.sendPostRequestWithMd5, and returns true only when the parsed reply has ret 0. The
 * parsed reply and the CheckCodeBean built from its data stay in fields, which the two getters
 * expose after getResult returns.
 */
package com.dalrolor.bean.action;

import android.app.Activity;
import android.text.TextUtils;

import com.dalrolor.bean.CheckCodeBean;
import com.dalrolor.bean.HttpResultBean;
import com.dalrolor.bean.parser.HttpResultBeanParser;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionCheckCode {
	private String url = Define.lotus_host + "/api-user-main/checkCode";
	private CheckCodeBean mCheckCodeBean;
	private HttpResultBean mHttpResultBean;

	/*
	 * 校验验证码，请求失败时返回 false
	 */
	public boolean getResult(Activity context, String mobile, String scode,
			String flag) {
		boolean result = false;
		// LinkedHashMap keeps the parameters in insertion order: mobile, scode, flag.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("mobile", mobile);
		params.put("scode", scode);
		params.put("flag", flag);
		Logcat.d("重置密码传入参数" + params.toString());
		String dataJson;
		try {
			String strResult = HttpRequest
					.sendPostRequestWithMd5(context, url, params);
			Logcat.d("strResult==" + strResult);
			HttpResultBeanParser mHttpResultBeanParser = new HttpResultBeanParser();
			mHttpResultBean = mHttpResultBeanParser.parseResult(strResult);
			dataJson = mHttpResultBean.getData();
			Logcat.d("strResult==" + mHttpResultBean.toString());
		} catch (Exception e) {
			// Any failure while sending or parsing returns false without calling dataParse.
			return result;
		}
		// A non-zero ret returns false and leaves mCheckCodeBean holding whatever an earlier call
		// set.
		if (mHttpResultBean.getRet() == 0) {
			// 进行内部数据解析
			mCheckCodeBean = dataParse(dataJson);
			result = true;
		}
		return result;
	}

	public CheckCodeBean getCheckCodeBean() {
		return mCheckCodeBean;
	}

	public HttpResultBean getHttpResultBean() {
		return mHttpResultBean;
	}

	/* 对内容进行解析 */
	private CheckCodeBean dataParse(String dataJson) {
		mCheckCodeBean = new CheckCodeBean();
		// Data of "{}" or "[]" gives a bean with an empty toUrl. Data without toUrl makes the bean
		// null, yet getResult still returns true.
		if ("{}".equals(dataJson) || "[]".equals(dataJson)) {
			mCheckCodeBean.setToUrl("");
		} else {
			try {
				JSONObject mJSONObject = new JSONObject(dataJson);
				mCheckCodeBean.setToUrl(mJSONObject.getString("toUrl"));
			} catch (JSONException e) {
				e.printStackTrace();
				mCheckCodeBean = null;
				Logcat.d("内部解析失败");
			}
		}

		return mCheckCodeBean;
	}
}
