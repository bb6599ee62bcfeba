/*
 * Shows the uid and nickname passed in the intent extras and, when the unblock row is tapped,
 * posts an "unban" operation for that uid, together with the notes text, to the admin operation
 * endpoint. The request runs on a worker thread while a touch-absorbing progress overlay covers
 * the screen. The JSON reply's ret decides what happens next. "0" shows a toast, sets RESULT_OK
 * and finishes. "100001" finishes and opens the login screen. Any other value shows the server's
 * msg.
 */
package com.lanravo.hehua.MaMaHelp.im;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.launcher.MallLauncher;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.utils.Toast;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Unblock_user extends BaseActivity implements View.OnClickListener {
	private TextView userID_tv, user_name_tv;
	private RelativeLayout unblock_rl;
	private String uid;
	private Button back;
	private TextView bei_zhu_tv;
	private RelativeLayout rl;
	private int fontSize;
	private LinearLayout progress_ll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.unblock_user);
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		userID_tv = (TextView) findViewById(R.id.userID_tv);
		user_name_tv = (TextView) findViewById(R.id.user_name_tv);
		unblock_rl = (RelativeLayout) findViewById(R.id.unblock_rl);
		unblock_rl.setOnClickListener(this);

		bei_zhu_tv = (TextView) findViewById(R.id.bei_zhu_tv);
		Intent intent = getIntent();
		String nickname = intent.getStringExtra("nickname");
		// With an empty nickname only a toast is shown; uid and progress_ll stay unset, and the
		// null check in onClick then keeps the request from being sent.
		if (TextUtils.isEmpty(nickname)) {
			Toast.makeText(this, "用户名不能为空", Toast.LENGTH_LONG).show();
		} else {
			uid = intent.getStringExtra("uid");
			userID_tv.setText(uid);
			user_name_tv.setText(nickname);

			fontSize = Tools.dip2px(Unblock_user.this, 20);

			rl = (RelativeLayout) findViewById(R.id.rl);

			progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
			// Returning true consumes every touch on the overlay, so views beneath it cannot be
			// tapped while the request runs.
			progress_ll.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});

			Login.drawable_repeat(getApplicationContext(), R.drawable.repeat_background, rl);
		}
	}

	@Override
	public void onClick(View v) {
		// The progress_ll null check covers the case where onCreate stopped early because the
		// nickname was empty.
		if (v == unblock_rl && progress_ll != null) {
			progress_ll.setVisibility(View.VISIBLE);
			// The network call runs off the UI thread; hideProgress runs after unblockUser
			// returns, whatever the outcome.
			new Thread(new Runnable() {

				@Override
				public void run() {
					unblockUser();
					hideProgress();
				}
			}).start();
		} else if (v == back) {
			finish();
		}

	}

	/**
	 * This is posted to the UI thread because it is called from the worker; extra calls only set
	 * GONE again.
	 */
	private void hideProgress() {
		Unblock_user.this.runOnUiThread(new Runnable() {
			public void run() {
				progress_ll.setVisibility(View.GONE);
			}
		});

	}

	@SuppressWarnings("unused")
	private Boolean unblockUser() {
		// 判断网络情况
		if (!Tools.isNetworkAvailable(this)) {
			showShortToast(getResources().getString(
					R.string.network_no_available));
			hideProgress();
			return false;
		}

		String uriAPI = Define.lotus_host + "/admin/operation";

		try {
			// LinkedHashMap keeps the parameters in insertion order: action, uid, operation,
			// notes.
			LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
			hashMap.put("action", "user");
			hashMap.put("uid", uid);
			hashMap.put("operation", "unban");
			hashMap.put("notes", bei_zhu_tv.getText().toString());
			final String strResult = HttpRequest.sendPostRequest(
					Unblock_user.this, uriAPI, hashMap);

			JSONObject jsonObject;
			try {
				// A reply that is not JSON gets the busy toast and an early return.
				jsonObject = new JSONObject(strResult);
			} catch (final JSONException e1) {
				Unblock_user.this.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(Unblock_user.this, "网络繁忙,请稍后再试!",
								Toast.LENGTH_SHORT).show();
						hideProgress();
					}
				});
				return false;
			}
			// A reply missing "ret" or "msg" makes getString throw, and the outer catch reports it
			// with the exception message.
			String ret = jsonObject.getString("ret");
			final String msg = jsonObject.getString("msg");

			if (ret.equalsIgnoreCase("0")) {
				Unblock_user.this.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(Unblock_user.this, "解封成功", Toast.LENGTH_LONG)
								.show();
						setResult(RESULT_OK);
						finish();
					}
				});
			} else if (ret.equals("100001")) {
				Unblock_user.this.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(Unblock_user.this,
								R.string.network_not_log_or_log_timeout,
								Toast.LENGTH_LONG).show();
					}
				});
				finish();
				MallLauncher.intentActTop(Unblock_user.this, LoginActivity.class);
			} else {
				Unblock_user.this.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(Unblock_user.this, msg,
								Toast.LENGTH_LONG).show();
						hideProgress();
					}
				});
			}
			Unblock_user.this.runOnUiThread(new Runnable() {
				public void run() {
					hideProgress();
				}
			});
		} catch (final Exception e) {
			e.printStackTrace();

			Unblock_user.this.runOnUiThread(new Runnable() {
				public void run() {
					// If the exception has no message, the generic request-failed string is shown
					// instead.
					if (e.getMessage() != null
							&& e.getMessage().toString() != null) {
						Toast.makeText(Unblock_user.this, e.getMessage()
								.toString(), Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(Unblock_user.this,
								R.string.network_request_faild,
								Toast.LENGTH_LONG).show();
					}
					hideProgress();
				}
			});
		}

		// Every path returns false, and onClick ignores the return value.
		return false;
	}
	@Override
	protected void initViews() {
	}
}
