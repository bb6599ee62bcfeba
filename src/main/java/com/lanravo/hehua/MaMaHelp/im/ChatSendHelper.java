package com.lanravo.hehua.MaMaHelp.im;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.dalrolor.R;
import com.lanravo.hehua.MaMaHelp.CustomerHttpClient;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.Tools;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;

/**
 * 群聊（GroupChatActivity）和私聊（SendSecretSmsNew）共用的发送部分：
 * "pub" 的消息体、图片/语音的 ctt、上传、选图路径、请服务器删消息、录音出错提示。
 * 两边各自的库表、适配器和 socket 连接不在这里。
 */
public final class ChatSendHelper {

	private ChatSendHelper() {
	}

	/** "pub" 的消息体 [{gid, data:{mtype, text, ctt, uid, face, uname, cid, gid}}] */
	public static JSONArray pubPayload(Context context, String mtype, String text, Object ctt, String muid, String cid,
			String gid) {
		JSONArray jSONArray = new JSONArray();
		try {
			JSONObject data = new JSONObject();
			data.put("mtype", mtype);
			data.put("text", text);
			data.put("ctt", ctt);
			data.put("uid", muid);
			data.put("face", Login.getFace(context));
			data.put("uname", Login.getNickname(context));
			data.put("cid", cid);
			data.put("gid", gid);
			JSONObject msg = new JSONObject();
			msg.put("gid", gid);
			msg.put("data", data);
			jSONArray.put(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jSONArray;
	}

	/** 图片消息的 ctt：图片地址（或本机路径）、宽高和 t */
	public static JSONObject pictureCtt(String fname, Bitmap bitmap, String t) {
		JSONObject ctt = new JSONObject();
		try {
			ctt.put("fname", fname);
			ctt.put("w", bitmap.getWidth());
			ctt.put("h", bitmap.getHeight());
			ctt.put("t", t);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ctt;
	}

	/** 语音消息的 ctt：语音地址和秒数 */
	public static JSONObject audioCtt(String fname, String audioTime) {
		JSONObject ctt = new JSONObject();
		try {
			ctt.put("fname", fname);
			ctt.put("rt", audioTime);
			ctt.put("t", "lm");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ctt;
	}

	/** 选图返回的 uri 换成本机路径；读不到返回 null */
	public static String pathOf(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null,
				null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/** multipart 上传到 lotus_host + api，返回 data.url；失败返回 null */
	public static String upload(Context context, String api, String category, File file) {
		if (!file.exists() || !Tools.isNetworkAvailable(context)) {
			return null;
		}
		DefaultHttpClient httpclient = CustomerHttpClient.getHttpClient();
		httpclient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 60 * 1000);
		httpclient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 60 * 1000);
		HttpPost httpRequest = new HttpPost(Define.lotus_host + api);
		try {
			MultipartEntity reqEntity = new MultipartEntity();
			reqEntity.addPart("category", new StringBody(category));
			reqEntity.addPart("os", new StringBody("android"));
			reqEntity.addPart("timestamp", new StringBody(System.currentTimeMillis() + ""));
			reqEntity.addPart("client_flag", new StringBody("lotus"));
			reqEntity.addPart("file", new FileBody(file));
			httpRequest.setEntity(reqEntity);
			httpclient.setCookieStore(Login.getCookie(context.getApplicationContext()));
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			JSONObject jsonObject = new JSONObject(EntityUtils.toString(httpResponse.getEntity()));
			if ("0".equals(jsonObject.optString("ret")) && jsonObject.optJSONObject("data") != null) {
				String url = jsonObject.getJSONObject("data").optString("url");
				return url.length() > 0 ? url : null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 在后台请服务器删掉已发出的消息（/msg/delete） */
	public static void deleteOnServer(final Context context, ExecutorService executorService, final String type,
			final String msgId, final String myGid) {
		executorService.execute(new Runnable() {
			public void run() {
				LinkedHashMap<String, String> paramsMap = new LinkedHashMap<String, String>();
				paramsMap.put("msgid", msgId);
				paramsMap.put("type", type);
				paramsMap.put("gid", myGid);
				try {
					String strResult = HttpRequest.sendPostRequest(context, Define.group_chat_host + "/msg/delete",
							paramsMap);
					Logcat.v("deleteMessage " + strResult);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** 录音出错时的提示框 */
	public static void showRecorderError(Activity activity, int error) {
		Resources res = activity.getResources();
		String message = null;
		switch (error) {
		case 1:
			message = res.getString(R.string.error_sdcard_access);
			break;
		case 2:
		case 3:
			message = res.getString(R.string.error_app_internal);
			break;
		}
		if (message != null) {
			new AlertDialog.Builder(activity).setTitle(R.string.app_name).setMessage(message)
					.setPositiveButton(R.string.button_ok, null).setCancelable(false).show();
		}
	}
}
