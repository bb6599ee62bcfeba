/*
 * Asks the server whether a newer app version exists and, if so, tells the rest of the app through
 * a broadcast. checkUpdateInfo posts the OS, a client flag, a timestamp and the current version
 * name. It parses the JSON reply, stores the message, download URL and local file name in fields,
 * and compares versions with isVersionLow. The broadcast is sent from a Runnable queued on the
 * activity's UI thread that reads those fields, so they are set before it is queued. The request
 * blocks the calling thread for up to the configured timeouts.
 */
package com.lanravo.hehua.MaMaHelp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ProgressBar;

import com.lanravo.hehua.MaMaHelp.CustomerHttpClient;
import com.lanravo.hehua.MaMaHelp.Define;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateManager {

	/* 下载包安装路径 */
	private static final String savePath = "/sdcard/lmbang/";
	private int progress;
	private Thread downLoadThread;
	private ProgressBar mProgress;
	
	private String updateMsg = "";
	// 返回的安装包url
	private String apkUrl = "";
	private String saveFileName = "";
	private boolean interceptFlag = false;
	private Context mContext;
	private Activity mActivity;
	
	/**
	 * The activity is used for the UI-thread post and, when present, for reading the version name;
	 * the context checks the network and sends the broadcast.
	 */
	public UpdateManager(Activity activity,Context context) {
		this.mContext = context;
		this.mActivity = activity;
	}

	/***
	 * 更新
	 * 
	 */
	public int checkUpdateInfo(String appVersion) {
		// Returns 0 for no network, an unparseable reply, a ret other than "0" or any exception; 1
		// when the server version is not newer; 2 after queueing the update broadcast.
		if (Tools.isNetworkAvailable(mContext) == false) {
			return 0;
		} else {
			Logcat.v("更001    ");
		}

		String uriAPI = Define.lotus_host + "/api-tool-version";
		DefaultHttpClient httpclient = CustomerHttpClient.getHttpClient();
		HttpPost httpRequest = new HttpPost(uriAPI);
		// Both the read and connect timeouts become 60 000 ms on the client object returned above.
		httpclient.getParams().setIntParameter(
				HttpConnectionParams.SO_TIMEOUT, 1000 * 60);
		httpclient.getParams().setIntParameter(
				HttpConnectionParams.CONNECTION_TIMEOUT, 1000 * 60);

		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("os", "android"));
			// The timestamp is the current time in milliseconds as a decimal string.
			String mtimestamp = System.currentTimeMillis()+"";
			params.add(new BasicNameValuePair("client_flag", "lotus"));
			params.add(new BasicNameValuePair("timestamp", URLEncoder
					.encode(mtimestamp, "UTF-8"))); // 时间戳
			String versionName = "";
			if(mActivity != null){
				versionName = Tools.getAppVersionName(mActivity);
            }else{
               versionName = Tools.getVersionName();
            }
			params.add(new BasicNameValuePair("client_ver", URLEncoder
					.encode(versionName, "UTF-8"))); // 版本号

			// 设置编码格式
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			// 发送请求并等待响应
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			String strResult = "";
			strResult = EntityUtils.toString(httpResponse.getEntity());
			Logcat.v("更    " + strResult);

			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(strResult);
			} catch (JSONException e) {
				e.printStackTrace();
				return 0;
			}
			String ret = jsonObject.getString("ret");
			if (ret.equalsIgnoreCase("0")) {
				JSONObject dataObject = jsonObject.getJSONObject("data");
				String ver = dataObject.getString("ver");
				String size = "文件大小：" + dataObject.getString("size");
				updateMsg = size + "\n\n" + dataObject.getString("desc");
				apkUrl = dataObject.getString("download");
				// The file name is the last '/'-separated segment of the download URL, so a URL
				// ending in /v/app.apk gives savePath followed by app.apk.
				saveFileName = savePath + apkUrl.split("/")[apkUrl.split("/").length - 1];
				if (isVersionLow(appVersion, ver)) {
					mActivity.runOnUiThread(new Runnable() {
					
						@Override
						public void run() {
							Intent intent = new Intent("show_update_dialog");
							intent.putExtra("updateMsg", updateMsg);
							intent.putExtra("saveFileName", saveFileName);
							intent.putExtra("apkUrl", apkUrl);
							mContext.sendBroadcast(intent);
						}
					});
					return 2;
				} else {
					
					return 1; //当前版本是最新版本
				}
			} else {
				// 返回失败
				return 0;
			}
			
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		
		return 0;


	}
    
	/**
	 * Compares versions by deleting the dots and comparing the remaining digits as integers:
	 * "1.2.3" against "1.3.0" becomes 123 < 130, so true, while an equal or higher current version
	 * gives false. A part that is not a number throws NumberFormatException, which checkUpdateInfo
	 * catches and turns into 0.
	 */
	public Boolean isVersionLow(String nowVer, String ServerVer){
		String nowVer_array = nowVer.replace(".", "");
		String ServerVer_array = ServerVer.replace(".", "");
		
		if(Integer.valueOf(nowVer_array)>=Integer.valueOf(ServerVer_array)){
			return false;
		}else{
			return true;
		}
	}
}
