/*
 * Lets the signed-in user edit their profile brief, showing a live character count against 500,
 * and submits it on save. onCreate sets the layout before initViews wires the views, the counter
 * watcher and the keyboard. onSaveClick reads the text on the UI thread and passes the network
 * call to the inherited executorService. The background task branches on network availability,
 * JSON parsing, the response's "ret" code and exceptions. Each branch posts toasts through
 * runOnUiThread and dismisses the loading dialog.
 */
package com.lanravo.hehua.MaMaMall.mine;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.bean.UserInfo;
import com.dalrolor.utils.HehuaUtils;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.manager.RespMallNetManager;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.utils.Toast;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class UserBriefSettingActivity extends UserSettingBaseActivity {
	/**
	 * Logged-in user's info, read once in initViews to fill the editor.
	 */
	private UserInfo mUserInfo;
	private EditText mEditText;
	/**
	 * Shows the current length as "<length>/500"; only the text watcher updates it.
	 */
	private TextView mWordNumTv;
	private TextView tvwords;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hehua_user_brief_layout);
		initViews();
	}

	/**
	 * Must run after setContentView, since every findViewById here needs the inflated layout; the
	 * base class's initViews runs first.
	 */
	protected void initViews() {
		super.initViews();
		// A tap on the content area goes to onClick, which hides the keyboard.
		findViewById(R.id.content_layout).setOnClickListener(this);
		mWordNumTv = (TextView) findViewById(R.id.wordsTv);
		HehuaUtils.setTextType(this, mWordNumTv);
		mEditText = (EditText) findViewById(R.id.briefEdit);
		HehuaUtils.setTextType(this, mEditText);
		tvwords = (TextView) findViewById(R.id.tvwords);
		HehuaUtils.setTextType(this, tvwords);
		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Counts characters rather than words, so typing "hello" displays "5/500".
				int wordsNums = 0;
				if (s == null) {
					wordsNums = 0;
				} else {
					wordsNums = s.length();
				}
				mWordNumTv.setText(new StringBuilder().append(wordsNums).append("/500")
						.toString());

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mUserInfo = Login.getUserInfo();
		// A null signature becomes an empty string. setText also fires the watcher, so a
		// 12-character signature starts the counter at "12/500".
		mEditText.setText(mUserInfo.getSignature() != null ? mUserInfo.getSignature() : "");
		// The keyboard is requested at once so the user can type without first tapping the field.
		InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

	}

	/**
	 * The base class handles the click first, then only the content area is checked here.
	 */
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.content_layout:
			InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		default:
			break;
		}
	}

	@Override
	public String setTitle() {
		return "个人简介";
	}

	@Override
	public void onSaveClick() {
		showLoadingDialog("正在提交...");
		// The text is captured on the UI thread, so the background runnable works on this string
		// and never reads the EditText.
		final String brief = mEditText.getText().toString();
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				try {
					// When offline, it shows a toast, dismisses the dialog and returns before any
					// request is made.
					if (!Tools.isNetworkAvailable(UserBriefSettingActivity.this)) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(UserBriefSettingActivity.this, getResources()
										.getString(R.string.network_no_available),
										Toast.LENGTH_SHORT).show();
							}
						});
						dismissLoading();
						return;

					}
					String strResult = "";
					try {
						strResult = RespMallNetManager.userInfoUpdate(UserBriefSettingActivity.this, 4,
								Login.getIs_geek(UserBriefSettingActivity.this),
								brief);
						JSONObject jsonObject = null;
						try {
							// A body that does not parse as a JSON object ends with a toast and a
							// return.
							jsonObject = new JSONObject(strResult);
						} catch (JSONException e1) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(UserBriefSettingActivity.this, "网络繁忙,请稍后再试!",
											Toast.LENGTH_SHORT).show();
								}
							});
							dismissLoading();
							return;
						}
						// A missing "ret" or "msg" key throws JSONException, which goes to the
						// generic handler below. A missing "data" leaves data null.
						String ret = jsonObject.getString("ret");
						String msg = jsonObject.getString("msg");
						JSONObject data = jsonObject.optJSONObject("data");
						// Only "0" counts as success. The server's signature is stored, listeners
						// get the "com.dalrolor.userInfo_changed" broadcast, and the screen
						// closes.
						if (ret.equalsIgnoreCase("0")) {
							// The signature is stored only when data holds a "user_info" object.
							// Otherwise the local value stays unchanged, but the broadcast and
							// finish still happen.
							if (data != null && data.has("user_info")
									&& data.get("user_info") instanceof JSONObject) {
								String signature = data.getJSONObject("user_info").getString("signature");
								Login.setSig(UserBriefSettingActivity.this, signature);
							}
							Intent intent = new Intent();
							intent.setAction("com.dalrolor.userInfo_changed");
							sendBroadcast(intent);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(UserBriefSettingActivity.this, "修改成功",
											Toast.LENGTH_SHORT).show();
								}
							});
							dismissLoading();
							finish();
							return;
						} else if (ret.equals("100001")) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(UserBriefSettingActivity.this, R.string.network_not_log_or_log_timeout,
											Toast.LENGTH_LONG).show();
								}
							});
							startActivity(new Intent(UserBriefSettingActivity.this, LoginActivity.class));
						} else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(UserBriefSettingActivity.this, msg, Toast.LENGTH_LONG).show();
								}
							});
						}
						dismissLoading();
						return;
					} catch (ConnectTimeoutException e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(UserBriefSettingActivity.this, "请求超时",
										Toast.LENGTH_LONG).show();
							}
						});
						dismissLoading();
						return;
					} catch (final Exception e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (e.getMessage() != null && e.getMessage().toString() != null) {
									Toast.makeText(UserBriefSettingActivity.this, "修改不成功哦~", Toast.LENGTH_LONG)
											.show();
								} else {
									Toast.makeText(UserBriefSettingActivity.this, R.string.network_request_faild,
											Toast.LENGTH_LONG).show();
								}
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Only the generic-exception path and the outer catch reach this line; every other
				// branch has already dismissed the dialog and returned.
				dismissLoading();
			}
		});
	}

}
