/*
 * Uploads an optional background image with fixed form fields to the user-info update endpoint,
 * then reports the outcome through CenterUpdateListener callbacks posted with runOnUiThread.
 * UpDate blocks its calling thread for the HTTP request. parseResult reads ret, msg, data and
 * timestamp, and only when ret is 0 calls parseData to pull localauthtext from data.user_info.
 * Each UpDate call overwrites the context and listener fields, which parseData and the posted
 * callbacks then read, so concurrent calls on one instance share them.
 */
package com.dalrolor.bean.action;

import android.app.Activity;

import com.dalrolor.bean.HehuaResultBean;
import com.lanravo.hehua.MaMaHelp.CustomerHttpClient;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionCenterUpdate {
	String uriAPI = Define.lotus_host + "/api-user-info/update";
	public interface CenterUpdateListener {

		public void updateSuccess(String authText);

		public void updateFailed(String msg);

		public void updateTimeout(String msg);
	}

	/* 上传个人中心背景图，返回认证文本 */
	public  String UpDate(final Activity context, String imageFileUri, String is_geek,
			CenterUpdateListener listener) {
		// Must be stored before parsing, because parseData reads localauthtext only while context
		// is non-null.
		this.context = context;
		mCenterUpdate = listener;
		HehuaResultBean<String> bean = null;
		// Both timeouts are 60 seconds and are set on the client's parameters, not on this
		// request.
		DefaultHttpClient httpclient = CustomerHttpClient.getHttpClient();
		HttpPost httpRequest = new HttpPost(uriAPI);
		httpclient.getParams().setIntParameter(
				CoreConnectionPNames.SO_TIMEOUT, 60 * 1000);// 从服务端读数据的超时
		httpclient.getParams().setIntParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 60 * 1000);// 连接到服务器的初始时间
		String time = System.currentTimeMillis() / 1000 + "";
		MultipartEntity mpEntity = new MultipartEntity();
		// A null path sends no background part, but type and is_geek are still sent.
		if (imageFileUri != null) {
			FileBody fb1 = new FileBody(new File(imageFileUri));
			mpEntity.addPart("background", fb1);
		}
		try {
			// StringBody's constructor can throw an encoding exception, so these parts are added
			// inside the try.
			mpEntity.addPart("type", new StringBody("6"));
			mpEntity.addPart("is_geek", new StringBody(is_geek));
			httpRequest.setEntity(mpEntity);
			// Attaches the cookie store that Login.getCookie returns for this context.
			httpclient.setCookieStore(Login.getCookie(context));
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			String strResult = EntityUtils.toString(httpResponse.getEntity());
			Logcat.d("个人中心上传图片===" + strResult);
			// parseResult never returns null and maps any JSON error to ret 800 with its own
			// message, which sends the flow to the default branch below.
			bean = parseResult(strResult);

			final String msg = bean.getMsg();
			final String localauthtext = bean.getDataBean();
			// Ret 0 reports localauthtext, which is an empty string when user_info is missing or
			// not an object. Any other ret, such as 800, reports msg, where msg + "" turns a null
			// msg into the text "null".
			switch (bean.getRet()) {
			case 0:
				if (mCenterUpdate != null) {
					context.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							mCenterUpdate.updateSuccess(localauthtext);
						}
					});
				}
				break;
			default:
				if (mCenterUpdate != null) {
					context.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							mCenterUpdate.updateFailed(msg + "");
						}
					});
				}
				break;
			}
		} catch (Exception e) {
			// 上传图片超时
			if (mCenterUpdate != null) {
				// Any exception from building, sending or reading the request lands here and is
				// reported through updateTimeout with the same text, whatever its cause.
				context.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mCenterUpdate.updateTimeout("上传图片超时");
					}
				});
			}
		}
		// Returns the same text the success callback receives. On a non-zero ret, parseResult
		// never set the data bean. The result is null when an exception came before parseResult
		// returned.
		return bean != null ? bean.getDataBean() : null;

	}

	/**
	 * Written on each UpDate call and read later by parseData and by the runnables posted to the
	 * UI thread.
	 */
	private Activity context;
	private CenterUpdateListener mCenterUpdate;

	/* 解析返回值 */
	private HehuaResultBean<String> parseResult(String json) {
		HehuaResultBean<String> mHttpResultBean = new HehuaResultBean<String>();
		try {
			JSONObject jsonOb = new JSONObject(json);
			try {
				// Each key is read in its own try, so a missing key leaves only that value unset
				// while the rest are still filled.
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
			// 解析data中数值
			if (mHttpResultBean.getRet() == 0) {
				// Reached only when ret is 0. If data is a string rather than an object, this
				// throws and the outer catch turns the result into ret 800.
				JSONObject data = jsonOb.getJSONObject("data");
				mHttpResultBean.setDataBean(parseData(data));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mHttpResultBean.setRet(800);
			mHttpResultBean.setMsg("服务器数据错误");
		}
		return mHttpResultBean;
	}

	/**
	 * Returns "" unless data holds a user_info object and context is set. A user_info object
	 * without localauthtext throws to parseResult, which then sets ret 800.
	 */
	private String parseData(JSONObject data) throws JSONException {
		String localauthtext = "";
		if (data != null && data.has("user_info")) {
			if (data.get("user_info") instanceof JSONObject) {
				JSONObject user_info = data.getJSONObject("user_info");
				
				if (context != null) {
					localauthtext = user_info.getString("localauthtext");
				}

			}
		}
		return localauthtext;
	}
	
}
