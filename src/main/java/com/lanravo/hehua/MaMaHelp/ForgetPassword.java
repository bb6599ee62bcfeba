/*
 * Takes an account name from the input field and asks the server to start a password reset,
 * running the POST request on a worker thread. onClick ignores empty input, shows a progress
 * overlay that swallows touches, and starts a thread running changePassword. That method checks
 * connectivity, posts the username, os, a timestamp, the client flag and the app version when one
 * is known, then reads ret and msg from the JSON reply. Every outcome shows a toast and calls
 * hideProgress from inside runOnUiThread. Unlike the feedback screen, success leaves this screen
 * open.
 */
package com.lanravo.hehua.MaMaHelp;

import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cmcc.sdk.CmccDataStatistics;
import com.dalrolor.R;
import com.lanravo.hehua.MaMaHelp.utils.CrashHandler;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.utils.Toast;

import java.net.SocketException;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPassword extends BaseActivity implements View.OnClickListener{
	private Button back,register;
	private EditText input_mail;
	private String tag = "ForgetPassword";
	private LinearLayout progress_ll;
	private LinearLayout ll;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//将当前类名赋值给CrashHandler,以便于打印错误日志
		CrashHandler.current_classname = tag;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lmall_forget_password);
		ll = (LinearLayout) findViewById(R.id.ll);
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		input_mail = (EditText) findViewById(R.id.input_mail);
		
		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		// Returning true consumes every touch that lands on the overlay, so the controls under it
		// cannot be pressed while a request runs.
		progress_ll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		register = (Button) findViewById(R.id.register);
		register.setOnClickListener(this);
		
		Login.drawable_repeat(this, R.drawable.lmall_repeat_background, ll);
	}
	
	@Override
	public void onClick(View v) {
		if(v == register){
			final String mail = input_mail.getText().toString();
			// Empty input is ignored with no toast.
			if(mail != null && mail.length() > 0){
				progress_ll.setVisibility(View.VISIBLE);
				new Thread(new Runnable() {
			        @Override
			        public void run() {
			        	changePassword(mail);
			        }
			    }).start();
			}
		}else if(v == back){
			finish();
		}
	}
	
	/**
	 * new Handler() binds to the looper of the calling thread, so this must run on the UI thread.
	 * Every caller therefore sits inside runOnUiThread; on a plain worker thread with no Looper
	 * the constructor throws. The overlay is hidden 500 ms later, not at once.
	 */
	private void hideProgress(){
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				progress_ll.setVisibility(View.GONE);
			}
		}, 500);
	}

	private Boolean changePassword(String userName){
		try {
			if(!Tools.checkInternetConnection(ForgetPassword.this)){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(ForgetPassword.this, getResources().getString(R.string.network_no_available), Toast.LENGTH_SHORT).show();
						hideProgress();
					}
				});
				return false;
			}
		} catch (SocketException e1) {
			// A failing connectivity check is only logged, and the reset request still goes out.
			e1.printStackTrace();
		}
		
		try {
			String uriAPI = Define.host("http://open.mallapp.example") + "/user/member/resetpwd";
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("username", userName);
			params.put("os", "android");
			// Milliseconds since the epoch, turned into a string by concatenating it with an empty
			// string.
			params.put("timestamp", "" + System.currentTimeMillis());	
			params.put("client_flag", HehuaDefine.CLIENT_FLAG);
			String versionName = Tools.getAppVersionName(this);
			// client_ver is left out of the request entirely when no version name is available.
			if (versionName != null) {
				params.put("client_ver", versionName);
			}
			// This request is sent as a POST, whereas the feedback screen uses a GET.
			String strResult = HttpRequest.sendPostRequestWithMd5(ForgetPassword.this, uriAPI, params);
			
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(strResult);
			} catch (JSONException ex) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(ForgetPassword.this, "网络繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
						hideProgress();
					}
				});
				return false;
			}
			// A missing ret or msg throws into the outer catch, which shows a fixed failure text
			// instead of the exception's message.
			final String ret = jsonObject.getString("ret");
			final String msg = jsonObject.getString("msg");
			
			// On success the toast tells the user a reset link went to their mailbox, and the
			// screen stays open.
			if (ret.equalsIgnoreCase("0")) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(ForgetPassword.this, "重置密码的链接已发送到邮箱，请查看", Toast.LENGTH_LONG).show();
						hideProgress();
					}
				});
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(ForgetPassword.this, msg, Toast.LENGTH_LONG).show();
						hideProgress();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(ForgetPassword.this, "取回密码失败", Toast.LENGTH_LONG).show();
					hideProgress();
				}
			});
		}
		
		return false;
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		//将当前类名赋值给CrashHandler,以便于打印错误日志
		CrashHandler.current_classname = tag;
	}
	
	@Override
	protected void initViews() {
		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	
	@Override
	protected void onStop() {
		super.onStop();
		CmccDataStatistics.onStop(this);
	}
}
