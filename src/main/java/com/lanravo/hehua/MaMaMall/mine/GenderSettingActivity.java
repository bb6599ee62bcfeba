/*
 * Lets the user pick a gender with two radio buttons and send it to the server. initViews
 * preselects a button from the logged-in user's stored gender, where "0" means female and any
 * other value means male. onSaveClick overrides the base settings activity: it shows a loading
 * dialog, maps the checked button to "1" or "0", and runs the update on executorService. The
 * background task parses the JSON reply. On success it stores the server's gender locally and
 * broadcasts a change; each failure ends in a toast. Every UI change goes through runOnUiThread,
 * and dismissDialog closes the dialog from the worker thread.
 */
package com.lanravo.hehua.MaMaMall.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.bean.UserInfo;
import com.dalrolor.utils.HehuaUtils;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.manager.RespMallNetManager;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.utils.Toast;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class GenderSettingActivity extends UserSettingBaseActivity {
	private RadioButton maleRadio;
	private RadioButton femaleRadio;
	private RadioGroup mRadioGroup;
	private UserInfo mUserInfo;
	private TextView tvName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hehua_user_gender_setting);

		// This is called after setContentView because the findViewById lookups in initViews need
		// the inflated layout.
		initViews();
	}

	@Override
	protected void initViews() {
		super.initViews();
		mRadioGroup = (RadioGroup)findViewById(R.id.radioGroup);
		maleRadio = (RadioButton) findViewById(R.id.maleRadio);
		femaleRadio = (RadioButton) findViewById(R.id.femaleRadio);

		HehuaUtils.setTextType(this, maleRadio);
		HehuaUtils.setTextType(this, femaleRadio);
		findViewById(R.id.back_rl).setOnClickListener(this);
		findViewById(R.id.back_rl).setVisibility(View.VISIBLE);
		tvName = ((TextView) findViewById(R.id.tvName));
		tvName.setText("性别");
		HehuaUtils.setTextType(this, tvName);

		mUserInfo = Login.getUserInfo();
		// With no logged-in user, neither button is checked.
		if (mUserInfo != null) {
			boolean isFemale = mUserInfo.getGender().equals("0");
			if (isFemale) {// female
				mRadioGroup.check(R.id.femaleRadio);
			} else {// male
				mRadioGroup.check(R.id.maleRadio);
			
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_rl:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public String setTitle() {
		return null;
	}

	@Override
	public void onSaveClick() {
		showLoadingDialog("正在提交...");

		// If the male button is not checked, "0" is sent. That includes the case where nothing was
		// preselected for a missing user.
		final String gender;
		if (mRadioGroup.getCheckedRadioButtonId() == R.id.maleRadio) {
			gender = "1";
		} else {
			gender = "0";
		}
		// The request runs off the main thread because userInfoUpdate blocks until the server
		// answers.
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// When there is no network, only a toast is shown. Control then falls through
					// to the dismissDialog at the end of run.
					if (!Tools.isNetworkAvailable(GenderSettingActivity.this))
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(GenderSettingActivity.this, getResources().getString(R.string.network_no_available), Toast.LENGTH_SHORT)
										.show();
							}
						});
					else {
						try {
							// This is a blocking call whose string reply is parsed below; the
							// Logcat line records the raw reply.
							String strResult = RespMallNetManager.userInfoUpdate(GenderSettingActivity.this, 2, Login.getIs_geek(
									GenderSettingActivity.this), gender);
								Logcat.v("flollow: +" + strResult);

								JSONObject jsonObject;
								try {
									// A reply that is not JSON shows a busy toast, closes the
									// dialog and returns before the final dismiss.
									jsonObject = new JSONObject(
											strResult);
								} catch (JSONException e) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(GenderSettingActivity.this,
													"网络繁忙,请稍后再试!", Toast.LENGTH_SHORT)
													.show();
										}
									});
									dismissDialog();
									return;
								}

								// getString throws if a key is missing. That
								// falls to the generic catch below, which toasts the exception
								// message. A missing data object leaves data null.
								final String ret = jsonObject.getString("ret");
								final String msg = jsonObject.getString("msg");
								JSONObject data = jsonObject.optJSONObject("data");

								// On success, the locally stored gender is taken from the server's
								// user_info.gender, not from the radio selection. It is only
								// written when data holds a user_info object.
								if (ret.equalsIgnoreCase("0")) {
									if (data != null 
											&& data.has("user_info")&& data.get("user_info") instanceof JSONObject) {
										int gender=data.getJSONObject("user_info").getInt("gender");
										//刷新本地用户信息中的 性别字段
										Login.setGender(GenderSettingActivity.this,gender);
									}
									Intent intent = new Intent();
									intent.setAction("com.dalrolor.userInfo_changed");
									// Receivers registered for this action are told that user info
									// changed, so they can reload it.
									sendBroadcast(intent);
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(GenderSettingActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
											// finish runs inside the UI runnable, after the toast
											// has been queued.
											finish();
										}
									});

									dismissDialog();
									return;
								} else {
									// The code "100001" shows the not-logged-in or timed-out
									// message and opens LoginActivity. Any other non-zero code
									// shows the server's msg text.
									if (ret.equals("100001")) {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Toast.makeText(GenderSettingActivity.this,
														R.string.network_not_log_or_log_timeout,
														Toast.LENGTH_LONG).show();
											}
										});
										startActivity((new Intent(
												GenderSettingActivity.this,
												LoginActivity.class)));
									} else {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Toast.makeText(GenderSettingActivity.this, msg,
														Toast.LENGTH_LONG)
														.show();
											}
										});
									}
									dismissDialog();
									return;
								}

						} catch (ConnectTimeoutException e) {
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(GenderSettingActivity.this, "请求超时",
											Toast.LENGTH_LONG).show();
								}
							});
							dismissDialog();
							return;
						} catch (final Exception e) {
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// When the exception has no message, the generic
									// request-failed string resource is shown.
									if (e.getMessage() != null
											&& e.getMessage().toString() != null) {
										Toast.makeText(GenderSettingActivity.this, e.getMessage()
												.toString(), Toast.LENGTH_LONG).show();
									} else {
										Toast.makeText(
												GenderSettingActivity.this,
												R.string.network_request_faild,
												Toast.LENGTH_LONG).show();
									}
								}
							});
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Only the no-network path and the generic-exception path reach this line; every
				// other path dismisses and returns on its own.
				dismissDialog();
			}

		});
	}
	
	/**
	 * dismissDialog can be called from the worker thread because it posts dismissLoading to the UI
	 * thread.
	 */
	private void dismissDialog()
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissLoading();
			}
		});
	}
}
