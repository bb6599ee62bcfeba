/*
 * Screen where the user submits a new nickname for themselves in one group chat, named by the
 * "gid" intent extra. Pressing OK reads the text, shows a touch-blocking progress overlay and runs
 * usersetinfo on a new thread. usersetinfo posts the form to the group chat host's /user/setinfo
 * path. Every outcome comes back through runOnUiThread. Ret "0" closes the screen, ret "100001"
 * opens the login page, and any other reply, parse error, timeout or exception shows a message and
 * hides the overlay.
 */
package com.lanravo.hehua.MaMaHelp.im;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dalrolor.R;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.launcher.MallLauncher;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.utils.CrashHandler;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.utils.Toast;

import java.util.LinkedHashMap;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置自己在群内的昵称
 */
public class GroupChatSetInfo extends BaseActivity {

	private String tag = "GroupChatSetInfo";
	private Button backBtn, okBtn;
	private EditText input_dt;
	private String content = "";
	private String gid = "";
	private LinearLayout progress_ll;
	private ImageButton circleBtn;
	private Animation mAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashHandler.current_classname = tag;
		setContentView(R.layout.groupchat_setinfo);
		initViews();
		gid = getIntent().getStringExtra("gid");
	}

	@Override
	protected void initViews() {
		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		// Returning true consumes every touch, so the form underneath cannot be used while the
		// overlay is visible.
		progress_ll.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		circleBtn = (ImageButton) findViewById(R.id.circle_btn);
		circleBtn.setOnClickListener(this);
		backBtn = (Button) findViewById(R.id.back);
		okBtn = (Button) findViewById(R.id.ok_btn);
		backBtn.setOnClickListener(this);
		okBtn.setOnClickListener(this);
		input_dt = (EditText) findViewById(R.id.input_et);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == backBtn) {
			finish();
		} else if (v == okBtn) {
			// The text is read here on the UI thread and handed to the worker thread as a plain
			// string.
			content = input_dt.getText().toString();
			progress_ll.setVisibility(View.VISIBLE);
			Tools.startCircleLoading(GroupChatSetInfo.this, circleBtn, mAnimation);
			
			new Thread(new Runnable() {

				@Override
				public void run() {
					usersetinfo(gid, content);
				}
			}).start();

		}

	}
	
	private void hideProgress() {
		// Posts its work to the UI thread, so it can be called from the worker thread or from code
		// already on the UI thread.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				progress_ll.destroyDrawingCache();
				progress_ll.setVisibility(View.GONE);
			}
		});
	}

	private boolean usersetinfo(final String gid,final String nickname) {

		if (!Tools.isNetworkAvailable(this)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(GroupChatSetInfo.this,getResources().getString(R.string.network_no_available), Toast.LENGTH_SHORT).show();
					hideProgress();
				}
			});
		} else {
			String uriAPI = Define.group_chat_host + "/user/setinfo";
			try {
				LinkedHashMap<String, String> paramsMap = new LinkedHashMap<String, String>();
				paramsMap.put("gid", gid);
				// With an empty nickname only "gid" is sent.
				if (nickname != null && nickname.length() > 0) {
					paramsMap.put("nickname", nickname);
				}
				String strResult = HttpRequest.sendPostRequest(this, uriAPI, paramsMap);
				JSONObject jo;
				try {
					// A reply that is not valid JSON shows a busy message and ends the request
					// early.
					jo = new JSONObject(strResult);
				} catch (JSONException e1) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(GroupChatSetInfo.this, "网络繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
							hideProgress();
						}
					});
					return false;
				}
				// A missing "ret" or "msg" throws JSONException. The general catch below handles
				// it and shows the exception's message.
				String ret = jo.getString("ret");
				final String msg = jo.getString("msg");
				
				if (ret.equalsIgnoreCase("0")) {
					runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(GroupChatSetInfo.this, "修改成功...", Toast.LENGTH_LONG).show();
									finish();
								}
							});
				}
				else if(ret.equals("100001")){
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(GroupChatSetInfo.this, R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
						}
					});
					
					finish();
					MallLauncher.intentActTop(this, LoginActivity.class); //进入登录页
				}				
				else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(GroupChatSetInfo.this, msg, Toast.LENGTH_LONG).show();
							hideProgress();
						}
					});

				}

				// Runs after every branch above, so the overlay is hidden even when a success or
				// error toast was already posted.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideProgress();
					}
				});
			}catch (ConnectTimeoutException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(GroupChatSetInfo.this, "请求超时", Toast.LENGTH_LONG).show();
						hideProgress();
					}
				});
			} catch (final Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Falls back to the generic request-failed string when the exception has
						// no message.
						if (e.getMessage() != null
								&& e.getMessage().toString() != null) {
							Toast.makeText(GroupChatSetInfo.this, e.getMessage().toString(), Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(GroupChatSetInfo.this, R.string.network_request_faild, Toast.LENGTH_LONG).show();
						}
						hideProgress();
					}
				});
			}

		}
		return false;
	}
}
