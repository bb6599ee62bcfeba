package com.dalrolor.sinaweibo;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * 新浪微博 statuses 接口：发一条带图片的微博。请求在后台线程执行，结果交给 RequestListener
 */
public class StatusesAPI {

	private static final String API_SERVER = "https://api.weibo.com/2/statuses";

	private final String mAppKey;
	private final Oauth2AccessToken mAccessToken;

	public StatusesAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		mAppKey = appKey;
		mAccessToken = accessToken;
	}

	/**
	 * 上传图片并发布一条微博
	 */
	public void upload(String content, Bitmap bitmap, String lat, String lon, RequestListener listener) {
		MultipartEntity entity = buildBase(content, lat, lon);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
		entity.addPart("pic", new ByteArrayBody(bos.toByteArray(), "pic.png"));
		request(API_SERVER + "/upload.json", entity, listener);
	}

	/**
	 * 指定一个图片URL地址抓取后上传并同时发布一条新微博
	 */
	public void uploadUrlText(String status, String imageUrl, String picId, String lat, String lon,
			RequestListener listener) {
		MultipartEntity entity = buildBase(status, lat, lon);
		addText(entity, "url", imageUrl);
		addText(entity, "pic_id", picId);
		request(API_SERVER + "/upload_url_text.json", entity, listener);
	}

	private MultipartEntity buildBase(String status, String lat, String lon) {
		MultipartEntity entity = new MultipartEntity();
		addText(entity, "source", mAppKey);
		addText(entity, "access_token", mAccessToken.getToken());
		addText(entity, "status", status);
		addText(entity, "lat", lat);
		addText(entity, "long", lon);
		return entity;
	}

	private void addText(MultipartEntity entity, String name, String value) {
		if (!TextUtils.isEmpty(value)) {
			try {
				entity.addPart(name, new StringBody(value, Charset.forName("UTF-8")));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void request(final String url, final MultipartEntity entity, final RequestListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				DefaultHttpClient client = new DefaultHttpClient();
				client.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 30000);
				client.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 30000);
				try {
					HttpPost post = new HttpPost(url);
					post.setEntity(entity);
					HttpResponse response = client.execute(post);
					String result = EntityUtils.toString(response.getEntity(), "UTF-8");
					if (response.getStatusLine().getStatusCode() == 200) {
						listener.onComplete(result);
					} else {
						listener.onWeiboException(new WeiboException(result));
					}
				} catch (Exception e) {
					listener.onWeiboException(new WeiboException(e.getMessage()));
				} finally {
					client.getConnectionManager().shutdown();
				}
			}
		}).start();
	}
}
