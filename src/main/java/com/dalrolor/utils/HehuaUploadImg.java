package com.dalrolor.utils;

import java.io.File;
import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.seedgrass.UpdatePicBean;
import com.google.gson.Gson;
import com.lanravo.hehua.MaMaHelp.Define;

/**
 * 上传一张图片，返回图片地址和宽高。在调用者的线程里同步执行
 */
public class HehuaUploadImg {

	public interface UploadImgListener {
		void Timeout(String msg);

		void RequestSuccess(HehuaResultBean<UpdatePicBean> bean);

		void RequestFailed(String msg);
	}

	public void uploadImg(File file, UploadImgListener listener) {
		DefaultHttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 60 * 1000);
		httpclient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 60 * 1000);
		HttpPost httpRequest = new HttpPost(Define.lotus_host + "/upload/picture");
		try {
			MultipartEntity reqEntity = new MultipartEntity();
			reqEntity.addPart("category", new StringBody("grass"));
			reqEntity.addPart("os", new StringBody("android"));
			reqEntity.addPart("timestamp", new StringBody(System.currentTimeMillis() + ""));
			reqEntity.addPart("client_flag", new StringBody("lotus"));
			reqEntity.addPart("file", new FileBody(file));
			httpRequest.setEntity(reqEntity);
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			String strResult = EntityUtils.toString(httpResponse.getEntity());
			JSONObject jsonObject = new JSONObject(strResult);
			HehuaResultBean<UpdatePicBean> bean = new HehuaResultBean<UpdatePicBean>();
			bean.setRet(jsonObject.optInt("ret"));
			bean.setMsg(jsonObject.optString("msg"));
			bean.setData(jsonObject.optString("data"));
			if (bean.getRet() == 0 && jsonObject.optJSONObject("data") != null) {
				bean.setDataBean(new Gson().fromJson(jsonObject.optString("data"), UpdatePicBean.class));
				listener.RequestSuccess(bean);
			} else {
				listener.RequestFailed(bean.getMsg());
			}
		} catch (ConnectTimeoutException e) {
			listener.Timeout("网络超时，请稍后再试");
		} catch (SocketTimeoutException e) {
			listener.Timeout("网络超时，请稍后再试");
		} catch (Exception e) {
			e.printStackTrace();
			listener.RequestFailed("图片上传失败，请重试");
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}
}
