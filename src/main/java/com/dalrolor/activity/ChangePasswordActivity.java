/*
 * Lets a logged-in user change their password and then signs them out. Text watchers cap each of
 * the three fields at 20 characters. The complete button validates the fields and posts MD5-hashed
 * values from the background executor, and passwordHandler turns the parsed return code into a
 * toast. On code 0 a background logout request starts, and its success clears local login data
 * through logout. Meanwhile this screen finishes and opens the mall main screen with the login
 * screen on top.
 */
package com.dalrolor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.action.ActionLogout;
import com.dalrolor.bean.action.HehuaRequestlListener;
import com.dalrolor.bean.parser.ChangePasswordParser;
import com.dalrolor.utils.HehuaUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.MD5;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.MaMaMall.MallMainActivity;
import com.lanravo.hehua.utils.Toast;

import java.io.File;
import java.util.LinkedHashMap;

public class ChangePasswordActivity extends BaseActivity {
	private View back_button;
	private EditText edit_oldpassword;
	private EditText edit_newpassword;
	private EditText edit_confirmpassword;
	private Button btn_complete;
	private RelativeLayout back_rl;
	private TextView tvName;
	private ImageView iv_delete_oldpassword;
	private ImageView iv_delete_newpassword;
	private ImageView iv_delete_confirmpassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.change_password);
		initViews();
	}

	/**
	 * Applies the HehuaUtils typeface to each text-bearing view, so it must run after the
	 * findViewById calls that assign these fields.
	 */
	private void LocalFontChange() {
		HehuaUtils.setTextType(this, edit_oldpassword);
		HehuaUtils.setTextType(this, edit_newpassword);
		HehuaUtils.setTextType(this, edit_confirmpassword);
		HehuaUtils.setTextType(this, btn_complete);
		HehuaUtils.setTextType(this, tvName);
	}

	@Override
	protected void initViews() {
		edit_oldpassword = (EditText) findViewById(R.id.edit_oldpassword);
		edit_newpassword = (EditText) findViewById(R.id.edit_newpassword);
		edit_confirmpassword = (EditText) findViewById(R.id.edit_confirmpassword);
		iv_delete_oldpassword = (ImageView) findViewById(R.id.iv_delete_oldpassword);
		iv_delete_newpassword = (ImageView) findViewById(R.id.iv_delete_newpassword);
		iv_delete_confirmpassword = (ImageView) findViewById(R.id.iv_delete_confirmpassword);
		btn_complete = (Button) findViewById(R.id.btn_complete);
		back_rl = (RelativeLayout) findViewById(R.id.back_rl);
		back_button = findViewById(R.id.back_button);
		tvName = (TextView) findViewById(R.id.tvName);
		back_rl.setVisibility(View.VISIBLE);
		tvName.setText("修改密码");
		LocalFontChange();
		back_button.setOnClickListener(this);
		btn_complete.setOnClickListener(this);
		// Clicks on the edit fields themselves fall into the default branch of onClick and do
		// nothing.
		edit_oldpassword.setOnClickListener(this);
		edit_newpassword.setOnClickListener(this);
		edit_confirmpassword.setOnClickListener(this);
		iv_delete_oldpassword.setOnClickListener(this);
		iv_delete_newpassword.setOnClickListener(this);
		iv_delete_confirmpassword.setOnClickListener(this);
		// All three watchers apply the same rule: at most 20 characters, and the matching clear
		// icon is visible only while the field has text.
		edit_oldpassword.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Overflow keeps the first 20 characters; for example, a 25-character paste is cut
				// to its first 20 with the cursor at the end. The setText call fires this watcher
				// again with length 20, which fails this check, so there is no loop. The toast is
				// throttled through HehuaUtils.isFastDoubleClick(3000).
				if (s.length() > 20) {
					if (!HehuaUtils.isFastDoubleClick(3000))
						Toast.makeText(
								ChangePasswordActivity.this,
								getResources().getString(
										R.string.passwork_num_lage),
								Toast.LENGTH_SHORT).show();
					edit_oldpassword.setText(s.toString().substring(0, 20));
					edit_oldpassword.setSelection(20);
				}
				if (s.length() == 0) {
					// INVISIBLE rather than GONE keeps the icon's space in the layout, so the
					// field does not shift when text appears.
					iv_delete_oldpassword.setVisibility(View.INVISIBLE);
				} else if (s.length() > 0) {
					iv_delete_oldpassword.setVisibility(View.VISIBLE);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {

			}
		});
		edit_newpassword.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 20) {
					if (!HehuaUtils.isFastDoubleClick(3000))
						Toast.makeText(
								ChangePasswordActivity.this,
								getResources().getString(
										R.string.passwork_num_lage),
								Toast.LENGTH_SHORT).show();
					edit_newpassword.setText(s.toString().substring(0, 20));
					edit_newpassword.setSelection(20);
				}
				if (s.length() == 0) {
					iv_delete_newpassword.setVisibility(View.INVISIBLE);
				} else if (s.length() > 0) {
					iv_delete_newpassword.setVisibility(View.VISIBLE);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {

			}
		});
		edit_confirmpassword.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 20) {
					if (!HehuaUtils.isFastDoubleClick(3000))
						Toast.makeText(
								ChangePasswordActivity.this,
								getResources().getString(
										R.string.passwork_num_lage),
								Toast.LENGTH_SHORT).show();
					edit_confirmpassword.setText(s.toString().substring(0, 20));
					edit_confirmpassword.setSelection(20);
				}
				if (s.length() == 0) {
					iv_delete_confirmpassword.setVisibility(View.INVISIBLE);
				} else if (s.length() > 0) {
					iv_delete_confirmpassword.setVisibility(View.VISIBLE);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_complete:
			// Reads all three fields at click time; all validation happens inside ChangePassword.
			ChangePassword(edit_oldpassword.getText().toString(),
					edit_newpassword.getText().toString(),
					edit_confirmpassword.getText().toString());
			break;
		case R.id.iv_delete_oldpassword:
			edit_oldpassword.setText("");
			break;
		case R.id.iv_delete_newpassword:
			edit_newpassword.setText("");
			break;
		case R.id.iv_delete_confirmpassword:
			edit_confirmpassword.setText("");
			break;
		case R.id.back_button:
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Every message first hides the loading dialog that ChangePassword showed. what holds the
	 * parsed ret: 0 means success, 100 is also what ChangePassword sends when parsing returned
	 * null, and any other code shows the message carried in obj.
	 */
	Handler passwordHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissLoading();
			switch (msg.what) {
			case 0:
				Toast.makeText(ChangePasswordActivity.this, "密码修改成功",
						Toast.LENGTH_SHORT).show();
				// The logout runs asynchronously, so it may still be in progress after this
				// activity finishes just below.
				logoutRequest();

				finish();
				Intent intent = new Intent(ChangePasswordActivity.this,
						MallMainActivity.class);
				// MallMainActivity starts first and LoginActivity second, so the login screen ends
				// up on top with the main screen beneath it.
				startActivity(intent);

				Intent intent1 = new Intent(ChangePasswordActivity.this,
						LoginActivity.class);
				startActivity(intent1);

				break;
			case 100:
				Toast.makeText(ChangePasswordActivity.this, "网络有点不给力，请稍后再试",
						Toast.LENGTH_SHORT).show();
				break;
			default:

				Toast.makeText(ChangePasswordActivity.this, "" + msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}

	};

	// 更换密码
	private void ChangePassword(final String mOldpassword,
			final String mNewpassword, final String mConfirmpassword) {
		// Checks run in order: connectivity, then all three fields non-empty, then each at least 6
		// characters. The first failure toasts and returns before the loading dialog appears; for
		// example, "abc12" in any field stops at the length check.
		if (!Tools.isNetworkAvailable(this)) {
			Toast.makeText(this,
					getResources().getString(R.string.network_no_available),
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(mOldpassword) || TextUtils.isEmpty(mConfirmpassword) || TextUtils.isEmpty(mNewpassword)) {
			Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (mOldpassword.length() < 6 || mNewpassword.length() < 6
				|| mConfirmpassword.length() < 6) {
			Toast.makeText(getApplicationContext(), "请至少输入6位密码",
					Toast.LENGTH_SHORT).show();
			return;
		}
		showLoadingDialog(this);
		executorService.execute(new Runnable() {
			public void run() {
				String url = Define.lotus_host + "/api-user-main/uppass";
				LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
				// Each password is MD5-hashed before it goes into the request parameters, and
				// insertion order is kept by the LinkedHashMap.
				params.put("oldpass", MD5.md5(mOldpassword));
				params.put("newpass", MD5.md5(mNewpassword));
				params.put("againpass", MD5.md5(mConfirmpassword));

				Logcat.d("系统设置修改密码接口请求开始:" + url);
				String requestStr = HttpRequest.sendPostRequestWithMd5Hehua(url, params);
				ChangePasswordParser parser = new ChangePasswordParser();
				HehuaResultBean<String> mHttpResultBean = parser
						.getChangePassword(requestStr);

				Message msg = Message.obtain();
				// A null parse result is reported as code 100, so the handler shows the generic
				// network toast instead of a server message.
				if (mHttpResultBean != null) {
					msg.what = mHttpResultBean.getRet();
					msg.obj = mHttpResultBean.getMsg();
					passwordHandler.sendMessage(msg);
				} else {
					msg.what = 100;
					Logcat.d(100 + "");
					passwordHandler.sendMessage(msg);
				}
			}
		});
	}

	private void logoutRequest() {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				// With no connectivity this only toasts and returns, so the local login data is
				// left as it is.
				if (!Tools.isNetworkAvailable(ChangePasswordActivity.this)) {
					ChangePasswordActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(
									ChangePasswordActivity.this,
									getResources().getString(
											R.string.network_no_available),
									Toast.LENGTH_SHORT).show();
						}
					});
					return;
				}
				Logcat.d("登出请求开始");
				ActionLogout logoutAction = new ActionLogout();
				logoutAction.getResult(ChangePasswordActivity.this,
						new HehuaRequestlListener() {
							@Override
							public void RequestSuccess(String str) {
								Logcat.d("登出请求成功");
								// On success the stored login info is cleared first. Then
								// logout(true, ...) wipes preferences, third-party sessions,
								// WebView cookie files and the cookie store.
								Login.clearAllinfo(ChangePasswordActivity.this);
								logout(true, ChangePasswordActivity.this,
										getApplicationContext());
							}

							@Override
							public void RequestFailed(String str) {
								Logcat.d("登出请求失败");
								Toast.makeText(ChangePasswordActivity.this,
										str, Toast.LENGTH_SHORT).show();
							}

							@Override
							public void LoginTimeout(String str) {
								Toast.makeText(ChangePasswordActivity.this,
										str, Toast.LENGTH_SHORT).show();
							}
						});
			}
		});
	}

	/**
	 * 退出
	 * 
	 * @param needBackToLogin
	 *            是否清除登录cookie
	 * @param mActivity
	 *            Activity
	 * @param context
	 *            Context
	 */
	public void logout(final Boolean needBackToLogin, final Activity mActivity,
			Context context) {
		// Resets the default preferences: auto-login off, stored password and third-party
		// credentials blanked, loginType set to -1 and the login-success flag false. commit writes
		// these before the SDK sessions below are ended.
		SharedPreferences spConfig = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = spConfig.edit();
		editor.putBoolean("isNeedAutoLogin", false);
		editor.putString("password", "");
		editor.putString("password", "");

		editor.putString("sina_uid", "");
		editor.putString("sina_token", "");
		editor.putString("sina_secret", "");
		editor.putString("sina_nickname", "");
		editor.putString("tencent_nickname", "");
		editor.putString("tencent_uid", "");
		editor.putString("tencent_accessToken", "");
		editor.putInt("loginType", -1);

		editor.putBoolean("checkin_tips", true);
		editor.putBoolean("loginUser_loginsuccess", false);
		editor.commit();
		try {
			// Errors from the QQ SDK logout are printed and ignored, so the rest of the cleanup
			// still runs.
			Tencent.createInstance("YOUR_QQ_APP_ID",
					getApplicationContext()).logout(getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		Login.setTaoBao_nickname(mActivity, "");
		IWXAPI api = WXAPIFactory.createWXAPI(context,
				"YOUR_WEIXIN_APP_ID", true);
		if (api != null) {
			api.unregisterApp();
		}

		// 清除qq和微博授权信息
		SharedPreferences pres = getSharedPreferences("AccessToken",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor_private = pres.edit();
		editor_private.putString("accessToken", "");
		editor_private.putString("accessTokenSecret", "");
		editor_private.putString("qqweibo_nickname", "");
		editor_private.putString("qqweibo_uid", "");
		editor_private.commit();

		// 清除WebView cookies
		String path1 = context.getFilesDir().getAbsolutePath()
				.replace("files", "app_webview/Cookies");
		File file1 = new File(path1);
		if (file1.exists()) {
			file1.delete();
		}

		// 清除WebView cookies
		String path2 = context.getFilesDir().getAbsolutePath()
				.replace("files", "app_webview/Cookies-journal");
		File file2 = new File(path2);
		if (file2.exists()) {
			file2.delete();
		}
		File file3 = new File(context.getFilesDir().getAbsolutePath());
		File file4 = new File(context.getCacheDir().getAbsolutePath()
				+ "/webviewCache");
		if (file3.exists()) {
			file3.delete();
		}
		if (file4.exists()) {
			file4.delete();
		}
		// Resets the static Login state, then blanks the per-context uid, face and nickname and
		// clears the login flag.
		Login.setDefaultAddr(null);
		Login.setUserInfo(null);
		Login.setUid(this, "");
		Login.setFace(this, "");
		Login.setNickname(this, "");
		Login.setLoginSuccess(this, false);
		// Cookie clearing is posted to mActivity's UI thread and happens only when needBackToLogin
		// is true, as in the call from logoutRequest.
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (needBackToLogin) {
					Login.cookiestore = null;
					Tools.clearCookie(getApplicationContext());
				}
			}
		});
	}
}
