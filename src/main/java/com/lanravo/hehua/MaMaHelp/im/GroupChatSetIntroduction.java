/*
 * Lets the user edit a group chat's introduction, up to 50 characters, and then either saves it on
 * the group chat server or hands it back to the screen that opened this one. onCreate reads gid,
 * flag and title from the launching Intent, and initViews then wires the buttons, the length
 * warning and the progress overlay. When OK is pressed, the length is checked and flag picks the
 * path: "groupchatDetail" posts through updateUserinfo on a new thread, and "GroupChatNew" returns
 * the text as the activity result. The worker thread changes views only through runOnUiThread, and
 * every way the request can end hides the overlay.
 */
package com.lanravo.hehua.MaMaHelp.im;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.launcher.MallLauncher;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.utils.CrashHandler;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.utils.Toast;

import java.util.LinkedHashMap;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatSetIntroduction extends BaseActivity implements View.OnClickListener {

	/**
	 * Written to CrashHandler.current_classname in onCreate.
	 */
	private String tag = "GroupChatSetIntroduction";
	private Animation mAnimation;
	private View backBtn;
	private Button okBtn;
	private EditText input_et;
	private LinearLayout progress_ll;
	private String gid = "";
	/**
	 * Chooses what OK does. "groupchatDetail" saves on the server and "GroupChatNew" returns the
	 * text to the caller. Any other value, null included, makes OK do nothing once the length
	 * check passes.
	 */
	private String flag = "";
	private String title = "";
	private TextView titleTv;
	private ImageButton circleBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashHandler.current_classname = tag;
		setContentView(R.layout.groupchat_set_introduction);
		// The extras are read before initViews because initViews puts title into the header. A
		// missing extra leaves its field null.
		gid = getIntent().getStringExtra("gid");
		flag = getIntent().getStringExtra("flag");
		title = getIntent().getStringExtra("title");
		initViews();
	}

	@Override
	protected void initViews() {
		backBtn = (Button) findViewById(R.id.back);
		okBtn = (Button) findViewById(R.id.ok_btn);
		backBtn.setOnClickListener(this);
		okBtn.setOnClickListener(this);

		titleTv = (TextView) findViewById(R.id.group_chat_title_name);
		titleTv.setText(title);

		input_et = (EditText) findViewById(R.id.input_et);
		input_et.addTextChangedListener(new TextWatcher() {
			private int l = 0;
			private int location = 0;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				l = s.length();
				location = input_et.getSelectionStart();
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Warns after each edit while the text is over 50 characters, but leaves the text
				// as typed. The OK handler checks the length again and refuses to go on.
				if (s.toString().length() > 50) {
					Toast.makeText(GroupChatSetIntroduction.this, "群简介长度不能多于50的汉字..", Toast.LENGTH_LONG).show();
				}

			}
		});
		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		// Returning true consumes every touch on the overlay, so the controls beneath it cannot be
		// pressed while a save is running.
		progress_ll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		circleBtn = (ImageButton) findViewById(R.id.circle_btn);
		circleBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == backBtn) {
			finish();
		} else if (v == okBtn) {
			final String intro = input_et.getText().toString();
			// Length is counted in Java chars: 50 passes, while 51 shows this toast and nothing is
			// sent or returned.
			if (intro.length() > 50) {
				Toast.makeText(this, "内容长度过长，不能超过50字..", Toast.LENGTH_LONG).show();
			} else {
				if ("groupchatDetail".equals(flag)) {
					progress_ll.setVisibility(View.VISIBLE);
					Tools.startCircleLoading(GroupChatSetIntroduction.this, circleBtn, mAnimation);
					// The POST runs off the UI thread. updateUserinfo hides the overlay shown just
					// above on each path it can end by.
					new Thread(new Runnable() {
						@Override
						public void run() {
							updateUserinfo(gid, intro);
						}
					}).start();
				} else if ("GroupChatNew".equals(flag)) {
					Intent intent = new Intent();
					intent.putExtra("input_desc", intro);
					// -1 is Activity.RESULT_OK. The caller reads the text from the input_desc
					// extra.
					setResult(-1, intent);
					finish();
				}
			}
		}
	}

	/**
	 * Runs on the worker thread started by onClick and posts each toast and view change through
	 * runOnUiThread. The caller ignores the returned boolean.
	 */
	private boolean updateUserinfo(String gid, String introduction) {
		if (!Tools.isNetworkAvailable(this)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(GroupChatSetIntroduction.this, getResources().getString(R.string.network_no_available),
							Toast.LENGTH_SHORT).show();
					hideProgress();
				}
			});
		} else {
			String uriAPI = Define.group_chat_host + "/admin/update";
			String strResult = "";
			try {
				// 添加参数
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
				hashMap.put("gid", gid);
				// A null or empty introduction is left out, so the request then carries only gid.
				if (introduction != null && introduction.length() > 0) {
					hashMap.put("introduction", introduction);
				}

				strResult = HttpRequest.sendPostRequest(this, uriAPI, hashMap);
				Logcat.v(strResult + "");
				JSONObject jsonObject = null;
				try {
					// A reply that is not JSON shows the busy toast and ends the method here,
					// after hiding the overlay.
					jsonObject = new JSONObject(strResult);
				} catch (JSONException e1) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(GroupChatSetIntroduction.this, "网络繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
							hideProgress();
						}
					});
					return false;
				}
				final String ret = jsonObject.getString("ret");
				final String msg = jsonObject.getString("msg");
				// ret "0" means saved, so a toast is shown and the screen closes. "100001" means
				// the user is not logged in or the login timed out, so the screen closes and
				// LoginActivity is opened. Any other ret shows the server's msg.
				if (ret.equalsIgnoreCase("0")) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(GroupChatSetIntroduction.this, "修改成功...", Toast.LENGTH_LONG).show();
							finish();
						}
					});
				} else if (ret.equals("100001")) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(GroupChatSetIntroduction.this, R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
						}
					});
					finish();
					MallLauncher.intentActTop(this, LoginActivity.class);
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(GroupChatSetIntroduction.this, msg, Toast.LENGTH_LONG).show();
							hideProgress();
						}
					});
				}
				// Runs after every ret branch, so the overlay is hidden even while the screen is
				// closing.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideProgress();
					}
				});
			} catch (ConnectTimeoutException e1) {
				e1.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(GroupChatSetIntroduction.this, "请求超时", Toast.LENGTH_LONG).show();
						hideProgress();
					}
				});
			} catch (final Exception e1) {
				// Any other failure, including a reply without a ret or msg key, shows the
				// exception's message when it has one and otherwise the generic request-failed
				// string.
				e1.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (e1 != null && e1.getMessage() != null && e1.getMessage().toString() != null) {
							Toast.makeText(GroupChatSetIntroduction.this, e1.getMessage().toString(), Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(GroupChatSetIntroduction.this, R.string.network_request_faild, Toast.LENGTH_LONG).show();
						}
						hideProgress();
					}
				});
			}
		}
		return false;
	}

	/**
	 * Posts its work to the UI thread, so the worker may call it. A repeated call just sets GONE
	 * again.
	 */
	private void hideProgress() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progress_ll.destroyDrawingCache();
				progress_ll.setVisibility(View.GONE);
			}
		});
	}

}
