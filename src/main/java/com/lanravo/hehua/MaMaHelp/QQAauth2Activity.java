/*
 * Runs a QQ OAuth token login in a WebView and returns the token, its expiry, the openid and the
 * raw user-info JSON to the calling activity. onCreate loads the authorize page with
 * response_type=token, and the WebViewClient watches each page start for "access_token=" in the
 * URL. When it appears, the client stops loading, extracts the token and expires_in with getParam,
 * and passes them to load. load makes two HTTP GETs in an AsyncWeakTask: one resolves the openid
 * from the token, and the other fetches user info using the token, APP_ID and openid. On success
 * it sets result code 100 with four extras and finishes, unless the user pressed back; on failure
 * it shows a toast.
 */
package com.lanravo.hehua.MaMaHelp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;

import cn.lmbang.util.AsyncWeakTask;

import com.dalrolor.R;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.utils.Toast;
import com.weibo.net.Utility;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

 public class QQAauth2Activity extends Activity {
	 private static final String TAG = "QQAauth2Activity";
	 private WebView webView = null;
	 private boolean isCanceled = false;
     private static final String APP_ID = "YOUR_QQ_APP_ID";
     String access_token = null;
     String expires_in = null;
 	 private AsyncWeakTask<Object, Object, Object> task;
     @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.lmall_qqauth_login);
         ImageView btnBack = (ImageView) findViewById(R.id.btnBack);
 		 btnBack.setOnClickListener(new View.OnClickListener() {
         	    @Override
			    public void onClick(View v) {
         		// Set before finishing so that a task which completes later skips setResult.
         		isCanceled = true;
         		QQAauth2Activity.this.finish();
         	    }
        });
         
 		ImageButton ivBtn = (ImageButton) findViewById(R.id.circle_btn);
		Animation mAnimation = null;

		// The loading spinner keeps turning until the first onPageFinished clears and hides it.
		Tools.startCircleLoading(getApplicationContext(), ivBtn, mAnimation);
         
         webView = (WebView) findViewById(R.id.webView);
         String redirect_uri = URLEncoder.encode("www.qq.com");
         
         webView.getSettings().setJavaScriptEnabled(true);
         webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
         String mUrl = "https://graph.qq.com/oauth2.0/authorize?"
 				+ "response_type=token&client_id=" + APP_ID
 				+ "&redirect_uri=" + redirect_uri + "&scope="
 				+ "get_user_info,get_simple_userinfo,get_user_profile,add_share&display=mobile";
 		webView.loadUrl(mUrl);
 		webView.setWebViewClient((new WebViewClient() {
 			public void onPageStarted(WebView view, String url, Bitmap favicon) {
 				super.onPageStarted(view, url, favicon);
 				// The token arrives in the redirect URL, so loading is stopped and the redirect
 				// target is never shown.
 				if (url.indexOf("access_token=") != -1) {
 					view.stopLoading();
 					String access_token = getParam(url, "access_token");
 					String expires_in = getParam(url, "expires_in");
 					// 用access_token获取openid和用户信息
 					load(access_token, expires_in);
 				}
 			}
 			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Cancelling an SSL error means a page with a certificate problem does not load,
				// and the login stalls there.
				handler.cancel();
			}
 			@Override
			public void onPageFinished(WebView view, String url) {
 				super.onPageFinished(view, url);
 				ivBtn.clearAnimation();
 				ivBtn.setVisibility(View.GONE);
 			}
 		}));
     }
     private void load(final String access_token,final String expires_in) {
    	 // The constructor arguments become objs[0], objs[1] and objs[2] in onPostExecute and
    	 // onException.
    	 task = new AsyncWeakTask<Object, Object, Object>(access_token,expires_in, getApplicationContext()) {
				
 				@Override
				protected void onPreExecute(Object[] objs) {
					super.onPreExecute(objs);
				}
				
				@Override
				protected Object doInBackgroundImpl(Object... args)  throws Exception {
 				    String result = null;
 				    String openid = null;
 					// args[0] is the access_token passed to execute at the end of load.
 					String url = "https://graph.qq.com/oauth2.0/me?access_token="
 							+ (String)args[0];
     				// 根据TOKEN获取openid。
     				HttpResponse mResponse = getHttpResponse(
     						QQAauth2Activity.this, url);
     				// The reply body is JSON wrapped in callback( ... ); stripping the wrapper
     				// lets JSONObject parse it.
     				String info = EntityUtils.toString(mResponse.getEntity())
 							.replace("callback(", "").replace(");", "");
 					// getString throws if openid is missing, which ends the task in onException.
 					openid = new JSONObject(info).getString("openid");
 					// 获取用户信息。
 					String uri = "https://graph.qq.com/user/get_user_info?access_token="
 							+ (String)args[0]
 							+ "&oauth_consumer_key="
 							+ APP_ID
 							+ "&openid="
 							+ openid;
 					result = EntityUtils
 							.toString(getHttpResponse(QQAauth2Activity.this,
 									uri).getEntity());
 
 					// An empty user-info body is turned into an exception so that it reaches
 					// onException and shows the failure toast.
 					if (TextUtils.isEmpty(result)) {
 						// 非法
 						throw new NullPointerException("getUserInfo is null");
 					}
 					
 					// The array order, openid first and then the info JSON, is what onPostExecute
 					// reads back as curRes[0] and curRes[1].
 					return new String[]{openid,result};
				}

				@Override
				protected void onPostExecute(Object[] objs, Object result) {
					super.onPostExecute(objs, result);
					if(! isCanceled){
						String[] curRes = (String[])result;
						String openid = curRes[0];
						String infoString = curRes[1];
						String access_token = (String)objs[0];
						String expires_in = (String)objs[1];
				
						Intent intent = new Intent();
						intent.putExtra("data", infoString);
						intent.putExtra("mAccess_token", access_token);
						intent.putExtra("expires_in", expires_in);
						intent.putExtra("mOpenId", openid);
						
						// The caller receives result code 100 and the extras data, mAccess_token,
						// expires_in and mOpenId.
						setResult(100, intent);
						QQAauth2Activity.this.finish();
					}
				}

				/**
				 * 异常触发事件
				 * @param objs 需要发送的参数
				 * @param e 捕获到的异常信息
				 */
				@Override
				protected void onException(Object[] objs, Exception e) {
					super.onException(objs, e);
					// objs[2] is the application context passed into the task's constructor.
					Toast.makeText((Context)objs[2], "登录失败!", Toast.LENGTH_SHORT).show();
				}
			};

			task.execute(access_token);
    }
 	/**
 	 * Takes the text after "name=" up to the next '&' or the end of the string; for
 	 * "a=1&access_token=xyz&b=2" with name "access_token", start moves 13 characters past the
 	 * match and the method returns "xyz", and it returns null when the name is absent.
 	 */
 	private static String getParam(String url, String name) {
 		int start = url.indexOf(name + "=");
 		if (start == -1) return null;
 		start += name.length() + 1;
 		int end = url.indexOf('&', start);
 		return end == -1 ? url.substring(start) : url.substring(start, end);
 	}
 	private HttpResponse getHttpResponse(Context context, String url) throws Exception{
 		HttpClient httpclient = Utility.getNewHttpClient(context);
 		HttpGet httpRequest = new HttpGet(url);
 		// Sets both the socket timeout and the connect timeout to 10000 ms for each request.
 		httpclient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT,10000);
     	httpclient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT,10000);
 		return httpclient.execute(httpRequest);
 	}
 	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the running task when the activity is destroyed and drops the reference to it.
		if(task != null){
			task.cancel(true);
			task = null;
		}
	}
 }
