/*
 * Android screen that signs up a new account with an email and password, then logs the user into
 * the mall. Input is checked on the UI thread when the register button is tapped. The form is then
 * posted on a worker thread, with the password MD5-hashed. The JSON reply either saves cookies and
 * login preferences and opens MallMainActivity, or shows the server's message. Every toast from
 * the worker goes through runOnUiThread, and a broadcast receiver lets other screens close this
 * one.
 */
package com.lanravo.hehua.MaMaHelp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcc.sdk.CmccDataStatistics;
import com.dalrolor.R;
import com.lanravo.hehua.MaMaHelp.manager.MallNetManager;
import com.lanravo.hehua.MaMaHelp.utils.CrashHandler;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.MD5;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.MaMaMall.MallMainActivity;
import com.lanravo.hehua.utils.Toast;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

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

public class Register extends BaseActivity implements View.OnClickListener {

	private EditText input_mail;
	private EditText input_password;
	private EditText input_confirm_password;
	private LinearLayout progress_ll;
	private Button register;
	private Button back;

	/**
	 * Path appended to the host returned by Define.host to form the POST address.
	 */
	public static final String register_url = "/user/member/reg";

	/**
	 * Default shared preferences, used after a successful sign-up to clear the tourist_binding
	 * flag.
	 */
	private SharedPreferences sp1;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so the two calls must stay paired.
	 */
	private closeActivity mReceiver01;

	/**
	 * Written into CrashHandler.current_classname in both onCreate and onResume, so crash reports
	 * name this screen whenever it is in front.
	 */
	private String tag = "Register";

	private String passwordIsTooShort = "密码太短了!";
	private String passwordIsTooLong = "密码太长了!";
	public static final String passwordIsNotSame = "两次输入的密码不一样!";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Record this screen as current before any view work that could crash.
		CrashHandler.current_classname = tag;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lmall_register);
		sp1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		TextView show_text = (TextView) progress_ll.findViewById(R.id.show_tv);
		show_text.setText("注册中...");
		// Swallow touches while the progress overlay is shown
		progress_ll.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		back = (Button) findViewById(R.id.back);
		input_mail = (EditText) findViewById(R.id.input_mail);
		input_password = (EditText) findViewById(R.id.password);
		input_confirm_password = (EditText) findViewById(R.id.input_confirm_password);
		register = (Button) findViewById(R.id.register);
		register.setOnClickListener(this);
		back.setOnClickListener(this);

		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
		Login.drawable_repeat(Register.this, R.drawable.lmall_repeat_background, relativeLayout);

		IntentFilter mFilter01;
		mFilter01 = new IntentFilter("close_activity_action");

		mReceiver01 = new closeActivity();
		// From here on, any broadcast with action close_activity_action finishes this screen.
		registerReceiver(mReceiver01, mFilter01);

		input_mail.requestFocus();
		// After 300 ms the keyboard is forced open for the focused email field; the call comes
		// from the Timer's own thread, not the UI thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(input_mail, InputMethodManager.SHOW_FORCED);
				inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
			}

		}, 300);
	}

	@Override
	public void onClick(View v) {
		// Checks run in order and only the first failure is shown; a password must be 6 to 32
		// characters inclusive, so a 5-character password reports too short even if the
		// confirmation differs.
		if (v == register) {
			final String username = input_mail.getText().toString();
			final String password = input_password.getText().toString();
			String confirm_password = input_confirm_password.getText().toString();

			if (username.length() <= 0) {
				Toast.makeText(this, Login.userNameCanNotBeNull, Toast.LENGTH_LONG).show();
			} else if (!Tools.checkEmail(username)) {
				Toast.makeText(this, Login.userNameMustBeEmail, Toast.LENGTH_LONG).show();
			} else if (password.length() < 6) {
				Toast.makeText(this, passwordIsTooShort, Toast.LENGTH_LONG).show();
			} else if (password.length() > 32) {
				Toast.makeText(this, passwordIsTooLong, Toast.LENGTH_LONG).show();
			} else if (!confirm_password.equals(password)) {
				Toast.makeText(this, "两次输入的密码不一样!", Toast.LENGTH_LONG).show();
			} else {
				// The overlay is made visible on the UI thread before the worker starts, so it
				// blocks input for the whole request.
				progress_ll.setVisibility(View.VISIBLE);
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The fields are read again on the worker thread, and only the MD5 hash of
						// the password is sent.
						register(Register.this, Register.this,
								input_mail.getText().toString(), MD5.md5(input_password.getText().toString()));
						// Runs once register returns, whatever the outcome, including success.
						hideProgress();
					}
				}).start();
			}
		} else if (v == back) {
			finish();
		}
	}

	/**
	 * Posts to the UI thread, creates a Handler there, and hides the overlay 200 ms later, so the
	 * hide always runs on the UI thread.
	 */
	private void hideProgress() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						progress_ll.setVisibility(View.GONE);
					}
				}, 200);

			}
		});
	}

	/**
	 * Runs on the worker thread and routes every UI effect through activity.runOnUiThread. Callers
	 * should not rely on the Boolean: every path in the method, success included, ends in return
	 * false.
	 */
	private Boolean register(Activity activity, final Context context, String email, String password) {
		try {
			// With no connection, a toast is shown and no request is sent. A SocketException from
			// the check is only printed, and the request goes ahead.
			if (!Tools.checkInternetConnection(context)) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, getResources().getString(R.string.network_no_available), Toast.LENGTH_SHORT)
								.show();
					}
				});
				return false;
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}

		String uriAPI = Define.host("http://open.api.example") + register_url;
		DefaultHttpClient httpclient = CustomerHttpClient.getHttpClient();
		HttpPost httpRequest = new HttpPost(uriAPI);
		// Both the read timeout and the connect timeout are 30 s; a connect timeout lands in the
		// ConnectTimeoutException handler below.
		httpclient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 30000);
		httpclient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 30000);

		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("email", email));
			params.add(new BasicNameValuePair("password", password));
			// Sent as a UTF-8 form body with the fields email and password.
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			// Cookies are kept in Login.cookiestore and saved before the body is parsed, so a
			// failed sign-up still updates the stored cookies.
			Login.cookiestore = httpclient.getCookieStore();
			Logcat.v("99999999999999");
			Tools.saveCookie(context, Login.cookiestore);
			// 请求与服务器成功建立连接

			String strResult = EntityUtils.toString(httpResponse.getEntity());

			JSONObject jsonObject;
			try {
				// A body that is not JSON shows a busy message and returns at once.
				jsonObject = new JSONObject(strResult);
			} catch (JSONException e) {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(context, "网络繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
					}
				});
				return false;
			}
			// A missing ret or msg key throws JSONException, which falls to the general handler
			// below and shows that exception's message.
			final String ret = jsonObject.getString("ret");
			final String msg = jsonObject.getString("msg");
			// Only ret "0" counts as success; any other value shows the server's msg, for example
			// an address already in use.
			if (ret.equalsIgnoreCase("0")) {
				sp1.edit().putBoolean("tourist_binding", false).commit();
				activity.runOnUiThread(new Runnable() {
					public void run() {
						// Posted to the UI thread, while the worker goes on writing the login
						// preferences below, so the order of the two is not fixed.
						MallNetManager.postPromotionInfo(activity, context, email, "", "");
						context.startActivity(new Intent(context, MallMainActivity.class));
					}
				});
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
				SharedPreferences.Editor editor = preferences.edit();
				// Marks auto-login for type 1 with the email as user name, and drops any saved
				// password.
				editor.putBoolean("isNeedAutoLogin", true);
				editor.putInt("loginType", 1);
				editor.putString("userName", email);
				editor.remove("password");
				editor.commit();
			} else {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
					}
				});
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(context, "请求超时", Toast.LENGTH_LONG).show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			activity.runOnUiThread(new Runnable() {
				public void run() {
					if (e.getMessage() != null && e.getMessage().toString() != null) {
						Toast.makeText(context, e.getMessage().toString(), Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(context, R.string.network_request_faild, Toast.LENGTH_LONG).show();
					}
				}
			});
		}

		return false;

	}

	@Override
	protected void onResume() {
		super.onResume();
		CrashHandler.current_classname = tag;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(mReceiver01);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Reports the stop to the CmccDataStatistics SDK each time the screen leaves view.
		CmccDataStatistics.onStop(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void initViews() {

	}

	public class closeActivity extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Finishes only when the action matches the filter used at registration.
			if (action.equals("close_activity_action")) {
				finish();
			}
		}
	}

}
