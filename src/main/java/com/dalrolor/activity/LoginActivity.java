/*
 * Runs the login screen: phone or account login with a password, plus sign-in through Sina Weibo,
 * QQ and WeChat, where each path ends by storing the returned profile through the Login setters
 * and sending a user-info-changed broadcast. Password login is checked in doLogin, run by
 * ActionLogin on executorService, and reported back through loginHandler. The third-party paths
 * collect an id and a profile, then call loginAsQQ or loginAsWeiBo on a worker thread, which post
 * their outcome to mHandler. The fields mOpenId, mAccessToken, mExpires_in and sinaWeiBoData are
 * shared between SDK callbacks and worker threads. The "loginType" preference records which path
 * succeeded (1 password, 2 Weibo, 3 QQ, 6 WeChat), and autoLogin reads it back.
 */
package com.dalrolor.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lmbang.content.pm.PackageMgr;

import com.dalrolor.R;
import com.dalrolor.bean.HttpResultBean;
import com.dalrolor.bean.UserInfoBean;
import com.dalrolor.bean.action.ActionLogin;
import com.dalrolor.utils.HehuaGather;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.wxapi.WXUserMessage;
import com.igexin.sdk.PushManager;
import com.szy.weibo.model.SinaWeiBoData;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.QQAauth2Activity;
import com.lanravo.hehua.MaMaHelp.manager.login.LoginFactory;
import com.lanravo.hehua.MaMaHelp.manager.login.TencentMMLogin;
import com.lanravo.hehua.MaMaHelp.utils.Constant;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.utils.Toast;
import com.weibo.net.AccessToken;
import com.weibo.net.DialogError;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboDialogListener;
import com.weibo.net.WeiboException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.net.URL;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;

import org.apache.http.client.CookieStore;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick handles every clickable view, choosing by view id; the listeners are attached in
 * initView and setAttribute.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener{

	private ImageView img_top_left;
	private Button loginBt;
	private EditText loginUsernameEt, loginPasswordEt;
	private TextView tv_top_right, tv_title, btn_findpwd;
	/**
	 * Trimmed input from the last login click. loginHandler reads these again on success to decide
	 * whether to save "userName".
	 */
	private String tUsername = "", tPassword = "";
	private Context context;
	private ImageView iv_sina, iv_qq, iv_weixin, iv_delete_name, iv_delete_password;
	private TextView tv_thirdtext;
	private Weibo weibo;
	/**
	 * Registered only on the first WeChat click and unregistered and cleared in onDestroy, so null
	 * means no receiver is registered.
	 */
	private BroadcastReceiver wxLoginReceiver;

	/**
	 * Codes handled by mHandler. loginHandler uses a separate set: 0, 300, 400 and any other
	 * server ret value.
	 */
	private static final int MSG_USER_OR_PWD_NULL = 1;
	private static final int MSG_LOGIN_SUCCESS = 2;
	private static final int MSG_LOGIN_FAILED = 3;
	private static final int MSG_USER_FORMAT_ERR = 4;
	private static final int MSG_TO_MOBILEBINDACTIVITY = 5;
	/**
	 * Set to true on the worker thread once loginAsWeiBo returns. Only the Weibo branch that has a
	 * profile checks it before starting another login.
	 */
	private Boolean isHaveComplete = false;
	/**
	 * Read from the "from" intent extra (-1 when absent) and put at the front of the analytics
	 * strings sent on button clicks.
	 */
	private int from ;

	public static CookieStore cookiestore;
	private SinaWeiBoData sinaWeiBoData;
	// apikey
	public final static String CONSUMER_KEY = "YOUR_WEIBO_APP_KEY";
	// apisecret
	public final static String CONSUMER_SECRET = "YOUR_WEIBO_APP_SECRET";

	/**
	 * Probed in order in the QQ click branch. The first installed package selects the native SDK
	 * login over the web authorization screen.
	 */
	private static final String[] QQ_PACKAGENAME = { "com.tencent.mobileqq" };
	/**
	 * Written by the QQ SDK callback, by onActivityResult and by the WeChat worker thread, then
	 * read by BaseApiListener and the third-party login calls.
	 */
	public String mAccessToken, mOpenId, nickname;

	/**
	 * In the native QQ path this is an absolute time in epoch milliseconds. In the
	 * onActivityResult path it holds the parsed "expires_in" extra as received.
	 */
	public long mExpires_in;
	private Tencent mTencent;
	/**
	 * Permission scope passed to mTencent.login when the native QQ client is used.
	 */
	public static String scope = "get_user_info,get_simple_userinfo,get_user_profile,add_share";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: initData creates mTencent and clears the login flag, initView
		// inflates the layout and finds the views, and setAttribute then attaches listeners to
		// those views, which would be null if it ran earlier.
		super.onCreate(savedInstanceState);
		PushManager.getInstance().initialize(this.getApplicationContext());
		// getIntExtra returns -1 when the extra is missing. If the call throws, from keeps its
		// default of 0.
		try {
			from = getIntent().getIntExtra("from", -1);
		} catch (Exception e) {
		}
		initData();
		initView();
		setAttribute();
	}

	protected void initData() {
		// The Tencent instance is used later by the QQ click branch, ready() and the re-auth call.
		mTencent = Tencent.createInstance(Constant.getQQAppID(), getApplicationContext());
		// Resets the stored success flag on entry, so it becomes true again only when one of this
		// screen's login paths completes.
		Login.setLoginSuccess(getApplicationContext(), false);
	}

	@Override
	protected void initViews() {
	}

	protected void initView() {
		setContentView(R.layout.activity_login_n);
		// Kept as a field because the package checks and loginAsQQ/loginAsWeiBo (for the IMEI) use
		// it from click handlers and worker threads.
		context=this;
		tv_top_right = (TextView) findViewById(R.id.tv_top_right);
		img_top_left = (ImageView) findViewById(R.id.img_top_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_findpwd = (TextView) findViewById(R.id.btn_findpwd);
		loginUsernameEt = (EditText) findViewById(R.id.edit_username);
		loginPasswordEt = (EditText) findViewById(R.id.edit_password);
		loginBt = (Button) findViewById(R.id.btn_login);
		iv_sina = (ImageView) findViewById(R.id.iv_sina);
		iv_qq = (ImageView) findViewById(R.id.iv_qq);
		iv_weixin = (ImageView) findViewById(R.id.iv_weixin);
		iv_delete_name = (ImageView) findViewById(R.id.iv_delete_name);
		iv_delete_name.setOnClickListener(this);
		iv_delete_password = (ImageView) findViewById(R.id.iv_delete_password);
		iv_delete_password.setOnClickListener(this);
		tv_thirdtext = (TextView) findViewById(R.id.tv_thirdtext);

		// Applies the shared text style from HehuaUtils to each visible label, field and button.
		HehuaUtils.setTextType(context, tv_thirdtext);
		HehuaUtils.setTextType(context, tv_top_right);
		HehuaUtils.setTextType(context, tv_title);
		HehuaUtils.setTextType(context, btn_findpwd);
		HehuaUtils.setTextType(context, loginUsernameEt);
		HehuaUtils.setTextType(context, loginPasswordEt);
		HehuaUtils.setTextType(context, loginBt);
	}

	protected void setAttribute() {
		tv_title.setText("登 录");
		loginBt.setOnClickListener(this);
		tv_top_right.setOnClickListener(this);
		btn_findpwd.setOnClickListener(this);
		img_top_left.setOnClickListener(this);
		iv_sina.setOnClickListener(this);
		iv_qq.setOnClickListener(this);
		iv_weixin.setOnClickListener(this);

		// Caps the username at 25 characters. Pasting 30 characters shows the toast, sets the text
		// to the first 25 and moves the cursor to 25. That setText calls this method again with
		// length 25, which is not over the limit, so it does not loop.
		loginUsernameEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 25) {
					Toast.makeText(LoginActivity.this, "用户名不能超过25位",
							Toast.LENGTH_SHORT).show();
					loginUsernameEt.setText(s.toString().substring(0, 25));
					loginUsernameEt.setSelection(25);
				}
				// The clear icon appears only while the field has text, so tapping it never clears
				// an empty field.
				if (s.length() == 0)
					iv_delete_name.setVisibility(View.INVISIBLE);
				else if (s.length() > 0)
					iv_delete_name.setVisibility(View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});

		// Same 25-character cap and clear-icon logic as the username watcher, applied to the
		// password field.
		loginPasswordEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 25) {
					Toast.makeText(LoginActivity.this, "密码长度不能超过25位",
							Toast.LENGTH_SHORT).show();
					loginPasswordEt.setText(s.toString().substring(0, 25));
					loginPasswordEt.setSelection(25);
				}
				if (s.length() == 0)
					iv_delete_password.setVisibility(View.INVISIBLE);
				else if (s.length() > 0)
					iv_delete_password.setVisibility(View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});

	}

	/**
	 * Created with the no-argument Handler during construction on the main thread, so messages
	 * sent from worker threads are handled on the UI thread, where views and toasts can be
	 * touched.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg != null){
				Object obj = msg.obj;
				switch (msg.what) {
				// Sent by the QQ thread started in BaseApiListener. It only logs.
				case 65553:
					Logcat.d("进了mHandler");
					break;
				// Sent by the WeChat receiver thread with obj "weixinLoginSuccess" and the
				// WXUserMessage in its data Bundle. The profile is saved to preferences; any other
				// obj finishes the screen.
				case 9999:
					dismissLoading();
					String objStr = (String) msg.obj;
					if("weixinLoginSuccess".equals(objStr)){
						Bundle b = msg.getData();
						WXUserMessage userMessage = (WXUserMessage) b.getSerializable("message");
						//用户信息sharePrefance保存
						android.content.SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
						SharedPreferences.Editor editorWeiX = sp.edit();
						editorWeiX.putString("weixin_nickname", userMessage.getNickname());
						editorWeiX.putString("weixin_uid", userMessage.getOpenid());
						editorWeiX.putString("weixin_accessToken", userMessage.getAccess_token());
						editorWeiX.putString("weixin_expiresIn", userMessage.getExpires_in());
						editorWeiX.commit();
					} else {
						finish();
					}
					break;
				// Each failure case dismisses the loading dialog first and then shows the message
				// carried in obj.
				case MSG_USER_OR_PWD_NULL:
					dismissLoading();
					Toast.makeText(LoginActivity.this, String.valueOf(obj), Toast.LENGTH_SHORT).show();
					break;
				case MSG_LOGIN_SUCCESS:
					
					dismissLoading();
					finish();
					break;
				// Sent by loginAsQQ and loginAsWeiBo when the server reports is_bind 0. This
				// screen stays open underneath the bind screen.
				case MSG_TO_MOBILEBINDACTIVITY:
					dismissLoading();
					startActivity(new Intent(LoginActivity.this, MobileBindActivity.class));
					break;
				case MSG_LOGIN_FAILED:
					dismissLoading();
					Toast.makeText(LoginActivity.this, String.valueOf(obj), Toast.LENGTH_SHORT).show();
					break;
				case MSG_USER_FORMAT_ERR:
					dismissLoading();
					Toast.makeText(LoginActivity.this, String.valueOf(obj), Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}
	};

	/**
	 * Shows the loading dialog before checking input. Examples: username "" gives
	 * please_input_username; username "a" with password "" gives input_new_password; password
	 * "12345" (5 chars) gives passwork_lenth_err through mHandler, which also dismisses the
	 * dialog; six or more characters goes on to login().
	 */
	private void doLogin(String username, String password) {
		showLoadingDialog(this);
		// In the empty case the dialog is dismissed here directly, because MSG_USER_OR_PWD_NULL is
		// also handled after the message is queued.
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			dismissLoading();
			if(TextUtils.isEmpty(username)){
				mHandler.obtainMessage(MSG_USER_OR_PWD_NULL,getString(R.string.please_input_username)).sendToTarget();
			}else{
				mHandler.obtainMessage(MSG_USER_OR_PWD_NULL,getString(R.string.input_new_password)).sendToTarget();
			}
		} else {
			if(password.length() < 6){
					mHandler.obtainMessage(MSG_USER_FORMAT_ERR, getString(R.string.passwork_lenth_err)).sendToTarget();
				}else{
					login(username, password);
				}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Guards against a null view before reading its id.
		if (v == null)
			return;
		switch (v.getId()) {
		case R.id.img_top_left:
			// Returns RESULT_OK with an empty Intent so the caller gets a result even though no
			// login happened.
			setResult(RESULT_OK, (new Intent()));
			finish();
			break;
		case R.id.btn_findpwd:
			try {
				// Analytics string "from|uid|1|2" for find-password, against "|1|1" for the login
				// button. Exceptions are swallowed so that analytics can never block navigation.
				HehuaGather.collectStringData(this, "40017", from + "|" + Login.getUidforGatherData(this) + "|1|2");	
			} catch (Exception e) {}

			// RegisterActivity serves both flows: findPass 1 opens password recovery and 0 opens
			// registration.
			startActivity(new Intent(this, RegisterActivity.class).putExtra("findPass", 1));
			break;
		case R.id.tv_top_right:
			startActivity(new Intent(this, RegisterActivity.class).putExtra("findPass", 0));
			break;
		case R.id.iv_delete_name:
			loginUsernameEt.setText("");
			break;
		case R.id.iv_delete_password:
			loginPasswordEt.setText("");
			break;
		case R.id.btn_login:
			try {
				HehuaGather.collectStringData(this, "40017", from + "|" + Login.getUidforGatherData(this) + "|1|1");
			} catch (Exception e) {}
			
			// Stores the trimmed values in fields so loginHandler can save the username after the
			// asynchronous request returns.
			tUsername = loginUsernameEt.getText().toString().trim();
			tPassword = loginPasswordEt.getText().toString().trim();
			doLogin(tUsername, tPassword);
			break;
		case R.id.iv_weixin:
			//判断本地是否安装微信
			ApplicationInfo mmInfo = PackageMgr.getInstalledApplication(
					context, "com.tencent.mm");
			// WeChat login can't start without the client, so a missing package only shows a
			// toast.
			if(mmInfo==null){
				Toast.makeText(context, "请安装微信客户端", Toast.LENGTH_SHORT).show();
			} else {
				LoginFactory factory = new LoginFactory();
				com.lanravo.hehua.MaMaHelp.manager.login.Login login = factory.getTencentMMLogin(this);
				// login() only starts WeChat authorization. The result comes back later as a
				// broadcast, so the receiver is registered right after this.
				login.login();
				
				// 接收器只注册一次，页面销毁时注销
				if (wxLoginReceiver == null) {
					initWXLoginReceiver();
				}
			}
			break;
		case R.id.iv_sina:
			// Sets the consumer config on the shared Weibo instance before authorize.
			// AuthDialogListener receives the token bundle.
			weibo = Weibo.getInstance();
			weibo.setupConsumerConfig(CONSUMER_KEY, CONSUMER_SECRET);

			weibo.mRedirectUrl = "http://baidu.com";
			weibo.authorize(this, new AuthDialogListener());	
			break;
		case R.id.iv_qq:
			// QQ branch: with no client installed, QQAauth2Activity is opened for web
			// authorization with request code 100. With the client installed, the SDK login runs
			// when the session is not valid; when the session is already valid, the web screen is
			// used again.
			ApplicationInfo info = null;
			for(String str: QQ_PACKAGENAME){
				info = PackageMgr.getInstalledApplication(context,str);
				if(info != null){
					break;
				}
			}
			// QQ 客户端未安装时走网页授权
			if(info == null){
				Intent intent = new Intent(this, QQAauth2Activity.class);
				startActivityForResult(intent, 100);
			} else {
				if (!mTencent.isSessionValid()) {
					loginListener =  new BaseUiListener(){
						@Override
						protected void doComplete(JSONObject values) {
							try {
								// A response without "openid" leaves the earlier fields unchanged.
								// Parse errors are swallowed, and ready() then decides whether to
								// go on.
								if (values.has("openid")) {
									mOpenId = values.getString("openid");
									mAccessToken = values.getString("access_token");
									// expires_in is in seconds. For example "7776000" gives the
									// current time plus 7,776,000,000 ms.
									mExpires_in = System.currentTimeMillis()+Long.parseLong(values.getString("expires_in"))*1000;
								}
							} catch (Exception e) {
							}

							// Fetches the QQ profile only when the SDK session is valid and has an
							// openid. Otherwise ready() shows a toast.
							if (ready()) {
								showLoadingDialog(LoginActivity.this);
								
								UserInfo info = new UserInfo(LoginActivity.this, mTencent.getQQToken());
								// needReAuth is false here, so a 100030 result from the profile
								// call causes no re-authorization.
								info.getUserInfo(new BaseApiListener("get_simple_userinfo", false));
							}
						}
					};
					mTencent.login(this, scope, loginListener);
				} else {
					Intent intent = new Intent(this, QQAauth2Activity.class);
					startActivityForResult(intent, 100);
				}
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK, (new Intent()));
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This branch is chosen by resultCode 100 from QQAauth2Activity, not by requestCode, and
		// it expects a non-null data Intent carrying "data", "mAccess_token", "expires_in" and
		// "mOpenId".
		switch (resultCode) {
		case 100:
			showLoadingDialog(LoginActivity.this);
			String jsonStr = data.getStringExtra("data");
			Logcat.d("QQ登录成功后:"+jsonStr);
			try {
				// The "data" JSON is given straight to BaseApiListener.doComplete, so it must have
				// the same shape as a QQ get_user_info response: ret, nickname and figureurl_qq_2.
				JSONObject json = new JSONObject(jsonStr);
				mAccessToken = data.getStringExtra("mAccess_token");
				// A missing or non-numeric "expires_in" makes Long.parseLong throw
				// NumberFormatException, which leads to the failure toast below.
				mExpires_in = Long.parseLong(data.getStringExtra("expires_in"));
				mOpenId = data.getStringExtra("mOpenId");
				BaseApiListener listener = new BaseApiListener(null,false);
				listener.doComplete(json);
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(context, "登录失败!", 300).show();
			} catch (NumberFormatException e) {
				e.printStackTrace();
				Toast.makeText(context, "登录失败!", 300).show();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Broadcasts the "com.dalrolor.userInfo_changed" action after every successful login, so other
	 * screens can reload the stored profile.
	 */
	private void userInfoChanged(){
		Intent intent = new Intent();   
        intent.setAction("com.dalrolor.userInfo_changed");
        sendBroadcast(intent);
	}

	/**
	 * Runs ActionLogin.getResult off the main thread on executorService. The outcome is sent to
	 * loginHandler: the server's ret when a result bean exists, 400 when the bean is null, and 300
	 * when getResult fails.
	 */
	private void login(final String mUsername, final String mPassword) {
		executorService.execute(new Runnable(){
			@Override
			public void run() {
				Logcat.d("登录请求开始");
				ActionLogin action = new ActionLogin();
				Message msg = Message.obtain();
				String username =mUsername;
				String password=mPassword;
				String version_name=Tools.getVersionName(LoginActivity.this);
				String market=Define.getMarket();
				String return_uri="";
				if (action.getResult(LoginActivity.this, username, password, market, return_uri)) {
					HttpResultBean mHttpResultBean = action.getHttpResultBean();
					if(mHttpResultBean != null){
						// The server ret becomes the message code, so 0 takes the success branch
						// and any other value falls to loginHandler's default branch, which shows
						// the server message.
						msg.what=mHttpResultBean.getRet();
						msg.obj = mHttpResultBean;
						loginHandler.sendMessage(msg);
					}else{
						msg.what = 400;
						Logcat.d("400");
						loginHandler.sendMessage(msg);
					}
				}else{
					msg.what = 300;
					Logcat.d("300");
					loginHandler.sendMessage(msg);
				}
			}
		});

	}

	/**
	 * Created on the main thread, so every branch can touch views. It dismisses the loading dialog
	 * first for every result.
	 */
	Handler loginHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			LoginActivity.this.dismissLoading();
			switch (msg.what) {
			case 0:
				// getDataObj is cast to UserInfoBean, which the success branch depends on.
				HttpResultBean mHttpResultBean = (HttpResultBean)msg.obj;	
				UserInfoBean mUserInfoBean = (UserInfoBean)mHttpResultBean.getDataObj();

				android.content.SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
				SharedPreferences.Editor editor = sp.edit();
				// Marks password login (loginType 1) for autoLogin.
				editor.putBoolean("isNeedAutoLogin", true);	
				editor.putInt("loginType", 1);
				// Saves the username and removes any stored "password" key, but only when both
				// fields held text at the time of the click.
				if(!TextUtils.isEmpty(tUsername) && !TextUtils.isEmpty(tPassword)){
					editor.putString("userName", tUsername);	
					editor.remove("password");	
				}
				editor.commit();
				
				// Stores the profile through the Login setters, then sets the success flag,
				// broadcasts and closes the screen.
				Login.setNickname(LoginActivity.this, mUserInfoBean.getNickname());
				Login.setUid(LoginActivity.this, mUserInfoBean.getUid());
				Login.setFace(LoginActivity.this, mUserInfoBean.getFace());
				Login.setIs_geek(LoginActivity.this, mUserInfoBean.getIs_geek()+"");
				Login.setLoginSuccess(LoginActivity.this, true);
				//更新用户信息
				userInfoChanged();
				finish();
				
				break;
			case 300:
				Toast.makeText(LoginActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
				break;
			case 400:
				Toast.makeText(LoginActivity.this, "解析失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				// In this branch obj is always an HttpResultBean, because only the non-null-bean
				// path in login() sends other codes.
				HttpResultBean mHttpResultBeanN = (HttpResultBean)msg.obj;
				Toast.makeText(LoginActivity.this, mHttpResultBeanN.getMsg()+"", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Makes a blocking HTTPS request to the Weibo users/show endpoint and returns the body joined
	 * without line breaks. It must run off the main thread. Any exception is logged and "" is
	 * returned, which the caller treats as no profile.
	 */
	public static String getUserInfo(AccessToken accessToken, String uid) {
		String rlt = "";
		try {
			String https = "https://api.weibo.com/2/users/show.json" + "?access_token=" + accessToken.mToken + "&source=" + CONSUMER_KEY
					+ "&uid=" + uid + "&screen_name=";
			try {
				URL url = new URL(https);
				HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.connect();
				BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				StringBuffer sb = new StringBuffer();
				String line;
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
				rlt = sb.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rlt;
	}

	/**
	 * Handles the Weibo authorization result. It stores the uid and token, fetches the profile on
	 * a worker thread, then starts loginAsWeiBo with type "sina" and loginType 2.
	 */
	class AuthDialogListener implements WeiboDialogListener {

		@Override
		public void onComplete(Bundle values) {
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			// The AccessToken is built with CONSUMER_SECRET as its secret and set on the shared
			// Weibo instance for later calls.
			AccessToken accessToken = new AccessToken(token, CONSUMER_SECRET);
			accessToken.setExpiresIn(expires_in);
			Weibo.getInstance().mAccessToken = accessToken;
			String uid = values.getString("uid");
			// The editor is reused by the UI-thread callback below to add "sina_nickname" once the
			// profile arrives.
			android.content.SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("sina_uid", uid);	
			editor.putString("sina_token", token);
			editor.putString("sina_secret", CONSUMER_SECRET);
			editor.commit();
			// 取用户资料是网络请求，放到子线程；取到后回主线程继续登录
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					String rlt = getUserInfo(accessToken, uid);
					// JSON parsing and the loading dialog need the main thread. The login request
					// itself is started on yet another thread.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if (rlt != null && rlt.length() > 0) {
								try {
									JSONObject jsonObject = new JSONObject(rlt);
									if (jsonObject != null) {
										sinaWeiBoData = new SinaWeiBoData();
										// Fields are read in order (location, profile_image_url,
										// screen_name). A missing key throws JSONException, which
										// is logged, and login still goes ahead with whatever was
										// set.
										sinaWeiBoData.set_location(jsonObject.getString("location"));
										sinaWeiBoData.set_profile_image_url(jsonObject.getString("profile_image_url"));
										String nickname = jsonObject.getString("screen_name");
										sinaWeiBoData.setName(nickname);
										editor.putString("sina_nickname", nickname);	
										editor.commit();
									}
								} catch (JSONException e2) {
									e2.printStackTrace();
								}
								// A login that has already completed is not repeated, because
								// isHaveComplete turns true once loginAsWeiBo returns.
								if(!isHaveComplete){
									showLoadingDialog(LoginActivity.this);
									new Thread(new Runnable() {
						
										@Override
										public void run() {
											loginAsWeiBo("sina", uid, sinaWeiBoData,2);
											isHaveComplete = true;
										}
									}).start();
								}
							} else {
				
								// With an empty profile response, login still goes ahead using
								// blank name, location and image.
								sinaWeiBoData = new SinaWeiBoData();
								sinaWeiBoData.set_location("");
								sinaWeiBoData.set_profile_image_url("");
								sinaWeiBoData.setName("");
								editor.putString("sina_nickname", "");	
								editor.commit();
								showLoadingDialog(LoginActivity.this);
								new Thread(new Runnable() {
					
									@Override
									public void run() {
										loginAsWeiBo("sina", uid,sinaWeiBoData,2);
										isHaveComplete = true;
									}
								}).start();
							}
						}
					});
				}
			}).start();
		}

		@Override
		public void onError(DialogError e) {
			Toast.makeText(getApplicationContext(), "Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(getApplicationContext(), "Auth cancel", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(getApplicationContext(), "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}

	}
	
	public static class MyHostnameVerifier implements HostnameVerifier {

		@Override
		public boolean verify(String hostname, SSLSession session) {
			return true;
		}
	}
	/**
	 * Kept as a field and set only in the native QQ branch of onClick, where it is passed to
	 * mTencent.login.
	 */
	private IUiListener loginListener;
	public static class MyTrustManager implements X509TrustManager {

		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return null;
		}
	}
	
	/**
	 * Handles QQ user-info JSON from the SDK and from onActivityResult. ret 0 saves the profile
	 * and starts loginAsQQ; ret 100030 re-authorizes only when mNeedReAuth is true.
	 */
	private class BaseApiListener implements IUiListener {
		private String mScope = "all";
		private Boolean mNeedReAuth = false;

		public BaseApiListener(String scope, boolean needReAuth) {
			mScope = scope;
			mNeedReAuth = needReAuth;
		}

		@Override
		public void onComplete(Object response) {
			doComplete((JSONObject)response);
		}

		protected void doComplete(JSONObject response) {
			try {
				int ret = response.getInt("ret");
				if (ret == 0) {
					try {
						
						// getString throws when nickname or figureurl_qq_2 is missing, and the
						// inner catch then skips both saving and login.
						final String nickname = response.getString("nickname");
						final String head = response.getString("figureurl_qq_2");
						
						android.content.SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("tencent_nickname", nickname);	
						editor.putString("tencent_uid", mOpenId);
						editor.putString("tencent_accessToken", mAccessToken);	
						// Saved with putLong because mExpires_in is a long, unlike the string
						// expiry stored for WeChat.
						editor.putLong("tencent_expiresIn", mExpires_in);	
						editor.commit();
						// loginAsQQ makes a network request, so it runs on its own thread. It
						// posts its own results to mHandler.
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								if(loginAsQQ(mOpenId,nickname,"",head)){
									Message msg = Message.obtain();
									msg.what = 65553;
									mHandler.sendMessage(msg);
								}
							}
						}).start();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if(ret == 100030){
					if (mNeedReAuth) {
						Runnable r = new Runnable() {
							public void run() {
								// The SDK's reAuth needs the UI thread, so it is posted there with
								// runOnUiThread.
								mTencent.reAuth(LoginActivity.this,  mScope, new BaseUiListener());
							}
						};
						runOnUiThread(r);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Logs the whole response when "ret" itself is missing or not an int.
				Log.e("toddtest", response.toString());
			}
		}

		@Override
		public void onError(UiError e) {}

		@Override
		public void onCancel() {}
	}
	
	/**
	 * Shows a toast as a side effect when it returns false.
	 */
	private boolean ready() {
		boolean ready = mTencent.isSessionValid()
				&& mTencent.getOpenId() != null;
		if (!ready)
			Toast.makeText(this, "login and get openId first, please!",
					Toast.LENGTH_SHORT).show();
		return ready;
	}
	
	/**
	 * The default QQ SDK listener. It casts each response to JSONObject and passes it to
	 * doComplete, which does nothing unless overridden, as in the onClick branch.
	 */
	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			doComplete((JSONObject)response);
		}
		
		protected void doComplete(JSONObject values) {}

		@Override
		public void onError(UiError e) {}

		@Override
		public void onCancel() {}
	}
	
	/**
	 * Blocking call, so it must run off the main thread. It posts uuid, nickname and head with
	 * t=qq to thirdLogin. On ret "0" it stores loginType 3 and the profile, then sends
	 * MSG_TO_MOBILEBINDACTIVITY when is_bind is 0 or MSG_LOGIN_SUCCESS otherwise.
	 */
	private Boolean loginAsQQ(String uuid,String nickname,String loca,String head) {
		try {
			if (!Tools.checkInternetConnection(this)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(LoginActivity.this, "网络不可用", Toast.LENGTH_SHORT).show();
						dismissLoading();
					}
				});
				return false;
			}
		} catch (SocketException e1) {
			e1.printStackTrace();
		}
		try {
			String imei = Tools.getIMEI(context);
			String market = Define.getMarket();
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("t",	"qq");
			params.put("uuid",uuid);
			params.put("nickname", nickname);
			params.put("head", head);
			params.put("os_type", "android");
			params.put("client_flag", "lotus");
			params.put("client_ver", "1.0.0");
			params.put("device_id", imei);
			String url = Define.lotus_host+"/api-user-main/thirdLogin";
			Logcat.d("QQ登录传入参数：" + params.toString());
			String strResult = HttpRequest.sendPostRequestWithMd5(this, url, params);
			Logcat.d("QQ登录返回json：" + strResult);
			JSONObject jsonObject = new JSONObject(strResult);
			String ret = jsonObject.getString("ret");
			final String msg = jsonObject.getString("msg");
			// ret is read as a string and compared to "0", so a numeric 0 in the JSON also
			// matches.
			if(ret.equalsIgnoreCase("0")){
				android.content.SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("isNeedAutoLogin", true);	
				editor.putInt("loginType", 3);
				editor.commit();
				Logcat.d("QQ登录成功了：");
				String data = jsonObject.getString("data");
				ActionLogin ac = new ActionLogin();
				// The server's "data" value is parsed with the same ActionLogin parser used by
				// password login, so it produces the same UserInfoBean fields.
				UserInfoBean user = ac.dataParse(data);
				Login.setNickname(this, user.getNickname());
				Login.setUid(this, user.getUid());
				Login.setFace(this, user.getFace());
				Login.setIs_geek(this, user.getIs_geek()+"");
				Login.setLoginSuccess(this, true);
				//更新用户信息
				userInfoChanged();
				dismissLoading();
				//判断是否绑定
				if(user.getIs_bind() == 0){
					Message handlerMsg = Message.obtain();
					handlerMsg.what = MSG_TO_MOBILEBINDACTIVITY;
					mHandler.sendMessage(handlerMsg);
				} else {
					Message handlerMsg = Message.obtain();
					handlerMsg.what = MSG_LOGIN_SUCCESS;
					mHandler.sendMessage(handlerMsg);
				}
			}
			else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissLoading();
						Logcat.d("新浪微博失败了：");
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dismissLoading();
					Toast.makeText(LoginActivity.this, "请求超时", Toast.LENGTH_LONG).show();
				}
			});
		}
		return false;
	}
	
	/**
	 * Shared third-party login used for Weibo (type "sina", loginType 2) and WeChat (type
	 * "weixin", loginType 6). It sends nickname and head from sinaWeiBoData and shows the server's
	 * msg when ret is not "0". It blocks, so callers run it on worker threads.
	 */
	private Boolean loginAsWeiBo(String type,String uuid,SinaWeiBoData sinaWeiBoData,int loginType) {
		try {
			if (!Tools.checkInternetConnection(this)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(LoginActivity.this, "网络不可用", Toast.LENGTH_SHORT).show();
						dismissLoading();
					}
				});
				return false;
			}
		} catch (SocketException e1) {
			e1.printStackTrace();
		}
		try {
			String imei = Tools.getIMEI(context);
			String market = Define.getMarket();
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("t",	type);
			params.put("uuid",uuid);
			params.put("nickname", sinaWeiBoData.get_Name());
			params.put("head", sinaWeiBoData.get_profile_image_url());
			params.put("os_type", "android");
			params.put("client_flag", "lotus");
			params.put("client_ver", "1.0.0");
			params.put("device_id", imei);
			String url = Define.lotus_host+"/api-user-main/thirdLogin";
			Logcat.d("新浪微博传入参数：" + params.toString());
			String strResult = HttpRequest.sendPostRequestWithMd5(this, url, params);
			Logcat.d("新浪微博传返回json：" + strResult);
			JSONObject jsonObject = new JSONObject(strResult);
			String ret = jsonObject.getString("ret");
			final String msg = jsonObject.getString("msg");
			if(ret.equalsIgnoreCase("0")){
				android.content.SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("isNeedAutoLogin", true);	
				// The stored loginType comes from the caller, so the same method records either
				// the Weibo or the WeChat path.
				editor.putInt("loginType", loginType);
				editor.commit();
				Logcat.d("新浪微博成功了：");
				String data = jsonObject.getString("data");
				ActionLogin ac = new ActionLogin();
				UserInfoBean user = ac.dataParse(data);
				
				Login.setNickname(this, user.getNickname());
				Login.setUid(this, user.getUid());
				Login.setFace(this, user.getFace());
				Login.setIs_geek(this, user.getIs_geek()+"");
				Login.setLoginSuccess(this, true);
				//更新用户信息
				userInfoChanged();
				dismissLoading();
				//判断是否绑定
				if(user.getIs_bind() == 0){
					Message handlerMsg = Message.obtain();
					handlerMsg.what = MSG_TO_MOBILEBINDACTIVITY;
					mHandler.sendMessage(handlerMsg);
				} else {
					Message handlerMsg = Message.obtain();
					handlerMsg.what = MSG_LOGIN_SUCCESS;
					mHandler.sendMessage(handlerMsg);
				}
			}
			else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissLoading();
						Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_LONG).show();
						Logcat.d("新浪微博失败了：");
					} 
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dismissLoading();
				}
			});
		}
		return false;
	}
	
	public static void update_user_info(final Activity activity,final String province,final String city,final String j,final String w,Context contex){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				update_user_infoPrivate(activity, province, city, j, w, contex);
			}
		}).start();
	}
	
	private static boolean update_user_infoPrivate(Activity activity,String province,String city,String j,String w,Context contex) {
		try {
			if (!Tools.checkInternetConnection(activity)) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
					}
				});
				return false;
			}
		} catch (SocketException e1) {
			e1.printStackTrace();
		}
		return false;
		
	}
	
	/**
	 * Creates and registers the receiver for WeChat's login broadcast. It reads the "code" extra,
	 * loads the WeChat user on a worker thread, hands the profile to mHandler (code 9999) to save,
	 * and then logs in with the unionid as uuid.
	 */
	private void initWXLoginReceiver() {
		wxLoginReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				
				 if("android.intent.action.WXLoginAction".equals(action)){
					showLoadingDialog(LoginActivity.this);
					final String code = intent.getStringExtra("code");
					
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							try {
								WXUserMessage message = TencentMMLogin.loadUserInfo(code);
								// The unionid, not the openid, becomes mOpenId and the uuid sent
								// to thirdLogin.
								mOpenId = message.getUnionid();
								nickname = message.getNickname();
								SinaWeiBoData wxData = new SinaWeiBoData();
								wxData.set_location(message.getCity());
								wxData.set_profile_image_url(message.getHeadimgurl());
								wxData.setName(nickname);
								
								// 交给 mHandler 保存微信用户资料
								Message msgInfo = Message.obtain();
								msgInfo.what = 9999;
								msgInfo.obj = "weixinLoginSuccess";
								Bundle data = new Bundle();
								data.putSerializable("message", message);
								msgInfo.setData(data);
								// The preference save runs on the main thread while loginAsWeiBo
								// continues on this thread, so the save and the network login may
								// finish in either order.
								mHandler.sendMessage(msgInfo);
								//调用登录方法
								loginAsWeiBo("weixin", mOpenId, wxData, 6);
							} catch (Exception e) {
								// When loadUserInfo fails, the exception is only logged and the
								// loading dialog shown above stays open.
								e.printStackTrace();
							}
						}
					}).start();
				 }
			}
		};
		IntentFilter filter = new IntentFilter("android.intent.action.WXLoginAction");
		// 只收本应用 WXEntryActivity 发的广播：不导出（Android 13 以前发送方需本应用的签名权限）
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(wxLoginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(wxLoginReceiver, filter, "com.dalrolor.permission.APP_BROADCAST", null);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters only when a receiver was registered, then clears the field so that a second
		// call does nothing.
		if (wxLoginReceiver != null) {
			unregisterReceiver(wxLoginReceiver);
			wxLoginReceiver = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Acts only when loginType is 1 and both the stored "userName" and "password" are non-empty,
	 * in which case it calls doLogin with them. It returns false in every case.
	 */
	public Boolean autoLogin(Context context){
		android.content.SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String account = sp.getString("userName", "");
		String password = sp.getString("password", "");
		sp.getString("sina_uid", "");
		sp.getString("sina_token", "");
		sp.getString("sina_nickname", "");
		SharedPreferences pres = getSharedPreferences("AccessToken", Context.MODE_PRIVATE);
		pres.getString("accessToken", "");
		pres.getString("accessTokenSecret", "");
		pres.getString("qqweibo_nickname", "");
		pres.getString("qqweibo_uid", "");
		sp.getString("tencent_nickname", "");
		sp.getString("tencent_uid", "");
		sp.getString("tencent_accessToken", "");
		sp.getString("weixin_nickname", "");
		sp.getString("weixin_uid", "");
		sp.getString("weixin_accessToken", "");
		int loginType = sp.getInt("loginType", -1);
		switch (loginType) {
		case 1:
			if(account.length() > 0  && password.length() > 0){
				doLogin(account, password);
			}
			break;
		}
		return false;
	}

}
