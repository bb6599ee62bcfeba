/*
 * Lets the user type a feedback message and submit it to the server without blocking the screen.
 * onClick starts a worker thread that calls sendFeeback, which checks connectivity, sends the
 * message as a signed GET request and reads the ret and msg fields of the JSON reply. Every view
 * change and toast is posted back with runOnUiThread. A ret of "0" confirms receipt and closes the
 * screen, "100001" sends the user to the login screen, and any other code shows the server's msg.
 * onDestroy walks the root view tree to detach background drawables.
 */
package com.lanravo.hehua.MaMaHelp;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cmcc.sdk.CmccDataStatistics;
import com.dalrolor.R;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.launcher.MallLauncher;
import com.lanravo.hehua.MaMaHelp.utils.CrashHandler;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.utils.Toast;

import java.net.SocketException;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Feedback extends BaseActivity implements View.OnClickListener{
	private Button back,send;
	private EditText input_et;
	/**
	 * Also written in onResume, because CrashHandler.current_classname is a shared static that
	 * another screen may have overwritten while this one was paused.
	 */
	private String tag = "Feedback";
	private LinearLayout progress_ll;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//将当前类名赋值给CrashHandler,以便于打印错误日志
		CrashHandler.current_classname = tag;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lmall_feedback);
		
		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		back = (Button) findViewById(R.id.back);
		send = (Button) findViewById(R.id.send_btn);
		
		back.setOnClickListener(this);
		send.setOnClickListener(this);
		
		input_et = (EditText) findViewById(R.id.input_et);
		
		RelativeLayout ll = (RelativeLayout) findViewById(R.id.rl);
		Login.drawable_repeat(getApplicationContext(), R.drawable.lmall_repeat_background, ll);
		// Shows the keyboard as soon as the window takes focus, so the input field can be typed
		// into at once.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		if(v == back){
			finish();
		}else if(v == send){
			final String content = input_et.getText().toString();
			// An empty message does nothing: no overlay, no request and no toast.
			if(content != null && content.length() >0){
				// The overlay is shown here on the UI thread before the worker starts. Every exit
				// of sendFeeback hides it again, except the 100001 branch, which leaves the screen
				// instead.
				progress_ll.setVisibility(View.VISIBLE);
				// The request runs on its own thread because Android refuses network access on the
				// main thread.
				new Thread(new Runnable() {
			        @Override
			        public void run() {
			        	sendFeeback(content);
			        }
			    }).start();
			}
		}
	}

	/**
	 * Runs on the worker thread started by onClick, so it touches views only inside runOnUiThread.
	 */
	private Boolean sendFeeback(String content){
			try {
				if(!Tools.checkInternetConnection(Feedback.this)){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(Feedback.this, getResources().getString(R.string.network_no_available), Toast.LENGTH_SHORT).show();
							progress_ll.setVisibility(View.GONE);
						}
					});
					return false;
				}
			} catch (SocketException e1) {
				// If the connectivity check throws, the error is only logged and the request is
				// still attempted.
				e1.printStackTrace();
			}
			
			try {
				String uriAPI = Define.host("http://open.mallapp.example") + "/mall/index/feedback";
				LinkedHashMap<String, String> hashmap = new LinkedHashMap<String, String>();
				hashmap.put("message", content);
				// The message is the single "message" parameter of the signed GET request.
				String strResult = HttpRequest.sendGetRequestWithMd5(this, uriAPI, hashmap);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(strResult);
				} catch (JSONException ex) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(Feedback.this, "网络繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
							progress_ll.setVisibility(View.GONE);
						}
					});
					return false;
				}
				// getString throws JSONException when either key is missing. That falls to the
				// outer catch, which shows the exception's message.
				final String ret = jsonObject.getString("ret");
				final String msg = jsonObject.getString("msg");
				
				if (ret.equalsIgnoreCase("0")) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(Feedback.this, "您的意见我们已收到，将会尽快处理!", Toast.LENGTH_SHORT).show();
							progress_ll.setVisibility(View.GONE);
							finish();
						}
					});
				} else if (ret.equals("100001")){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(Feedback.this, R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
						}
					});	
					// Code 100001 closes this screen and passes LoginActivity to
					// MallLauncher.intentActTop. The overlay is not hidden because the screen is
					// going away.
					finish();
					MallLauncher.intentActTop(Feedback.this, LoginActivity.class);
				}else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(Feedback.this, msg, Toast.LENGTH_LONG).show();
							progress_ll.setVisibility(View.GONE);
						}
					});
				}
			} catch (final Exception ex) {
				ex.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progress_ll.setVisibility(View.GONE);
						// Shows the exception's own message, or a generic failure text when the
						// message is null.
						if(ex.getMessage() != null && ex.getMessage().toString() != null){
							Toast.makeText(Feedback.this, ex.getMessage().toString(), Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(Feedback.this, "提交失败", Toast.LENGTH_LONG).show();
						}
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the drawables under the root layout R.id.rl.
		unbindDrawables(findViewById(R.id.rl));
		System.gc();
	}

	/**
	 * Clears each view's background callback so the drawable no longer points back at the view. It
	 * recurses into every child before calling removeAllViews, since removing first would leave
	 * getChildCount at 0 and skip the children. Exceptions are swallowed, such as the
	 * UnsupportedOperationException an AdapterView throws from removeAllViews.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		try {
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
	
				((ViewGroup) view).removeAllViews();
			}
		} catch (Exception e) {
		}
	}
}
