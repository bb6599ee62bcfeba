/*
 * Drives one screen that either creates an account or resets a password using an SMS code: the
 * "findPass" extra picks the mode, 0 for registration and any other value for reset. Each button
 * press that talks to the server runs an Action object on executorService and posts a Message to a
 * paired Handler on the main thread. The message's what is the server's ret, or 300 when the
 * request itself fails, or 400 when no result bean comes back. A successful registration chains
 * into a login with the remembered phone and password, saves login state and opens
 * MallMainActivity, while a successful reset just finishes. authTime is shared by the click
 * handler and a CountDownTimer so that codes can be requested only once per minute.
 */
package com.dalrolor.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.bean.HttpResultBean;
import com.dalrolor.bean.UserInfoBean;
import com.dalrolor.bean.action.ActionCheckCode;
import com.dalrolor.bean.action.ActionDoReg;
import com.dalrolor.bean.action.ActionLogin;
import com.dalrolor.bean.action.ActionResetPass;
import com.dalrolor.bean.action.ActionSendCode;
import com.dalrolor.utils.HehuaGather;
import com.dalrolor.utils.HehuaUtils;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.MaMaMall.MallMainActivity;
import com.lanravo.hehua.utils.Toast;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private ImageView img_top_left;
	private Button bt_auth, btn_complete;
	/**
	 * Equal to 60 only while no countdown is running; bt_auth requests a code only in that state,
	 * the timer lowers it each tick and onFinish puts it back to 60.
	 */
	private int authTime = 60;
	private EditText edit_username, edit_auth, edit_password;
	private TextView tv_title, btn_findpwd;
	/**
	 * Read once in initData; 0 selects registration mode, any other value selects password-reset
	 * mode for labels, the code request type and the completion action.
	 */
	private int findPass;
	private ImageView iv_delete_name, iv_delete_auth, iv_delete_password;
	private TextView tv_top_right;
	/**
	 * Replaced by a fresh timer on every successful code request; the old reference is simply
	 * overwritten.
	 */
	private CountDownTimer timer;
	/**
	 * Only used to build the gather event in onCreate; -1 when the launching intent has no "from"
	 * extra.
	 */
	private int from;
	private String tUsername = "";// 记录用户名，方便sp保存
	/**
	 * Filled in onClick right after register() schedules the request, so it is already set when
	 * regHandler later receives success and calls login.
	 */
	private String tPassword = "";// 记录密码，注册成功后用它登录（不存入sp）

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception while reading the extra or sending the gather event is swallowed so that
		// the screen is still built below.
		try {

			from = getIntent().getIntExtra("from", -1);

			// The event payload is "from|uid|0", for example from = 2 gives "2|<uid>|0".
			HehuaGather.collectStringData(RegisterActivity.this, "40018",from+ "|"
					+ Login.getUidforGatherData(RegisterActivity.this) + "|" + "0");
		} catch (Exception e) {
		}
		// Order matters: initData sets findPass and initView binds the views, and setAttribute
		// uses both.
		initData();
		initView();
		setAttribute();
	}

	/**
	 * Kept empty; this screen builds its views in initView, called from onCreate.
	 */
	@Override
	protected void initViews() {

	}

	protected void initData() {
		// Falls back to 0, i.e. registration, when the extras bundle has no "findPass" key; the
		// intent must carry an extras bundle for this call to return.
		findPass = getIntent().getExtras().getInt("findPass", 0);
	}

	protected void initView() {
		// The layout must be set before any findViewById below, or those lookups return null.
		setContentView(R.layout.activity_register_n);

		img_top_left = (ImageView) findViewById(R.id.img_top_left);
		bt_auth = (Button) findViewById(R.id.bt_auth);
		btn_complete = (Button) findViewById(R.id.btn_complete);
		edit_username = (EditText) findViewById(R.id.edit_username);
		edit_auth = (EditText) findViewById(R.id.edit_auth);
		edit_password = (EditText) findViewById(R.id.edit_password);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_findpwd = (TextView) findViewById(R.id.btn_findpwd);
		tv_top_right = (TextView) findViewById(R.id.tv_top_right);

		iv_delete_name = (ImageView) findViewById(R.id.iv_delete_name);
		iv_delete_auth = (ImageView) findViewById(R.id.iv_delete_auth);
		iv_delete_password = (ImageView) findViewById(R.id.iv_delete_password);
		HehuaUtils.setTextType(this, bt_auth);
		HehuaUtils.setTextType(this, btn_complete);
		HehuaUtils.setTextType(this, edit_username);
		HehuaUtils.setTextType(this, edit_auth);
		HehuaUtils.setTextType(this, edit_password);
		HehuaUtils.setTextType(this, tv_title);
		HehuaUtils.setTextType(this, btn_findpwd);
		HehuaUtils.setTextType(this, tv_top_right);
	}

	protected void setAttribute() {
		img_top_left.setOnClickListener(this);
		bt_auth.setOnClickListener(this);
		btn_complete.setOnClickListener(this);
		iv_delete_name.setOnClickListener(this);
		iv_delete_auth.setOnClickListener(this);
		iv_delete_password.setOnClickListener(this);

		// 根据手机号填写
		TelephonyManager phoneMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// getLine1Number can return null or throw when the number or permission is
			// unavailable; either case lands in the catch and leaves the phone field as it was.
			String nub = phoneMgr.getLine1Number();
			// Strips the country prefix so the value fits the 11-digit limit enforced by the
			// username watcher.
			if (nub.startsWith("+86")) {
				nub = nub.replace("+86", "");
			}
			edit_username.setText(nub);
			edit_username.setSelection(nub.length());

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (findPass == 0) {
			// 注册
			tv_top_right.setText("注 册");
			tv_title.setVisibility(View.GONE);
			// 设置一部分字体颜色
			String str = "点击“完成”即意味着你已阅读并同意\n隐私政策和服务条款";
			SpannableStringBuilder builder = new SpannableStringBuilder(str);
			// Opaque color applied to the last four characters of the notice, which are the terms
			// wording at the end of the string.
			ForegroundColorSpan redSpan = new ForegroundColorSpan(0xffc2195d);
			builder.setSpan(redSpan, str.length() - 4, str.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			btn_findpwd.setText(builder);
			// The terms link is wired only in registration mode; in reset mode btn_findpwd gets no
			// listener.
			btn_findpwd.setOnClickListener(this);

		} else {
			// 重置密码
			tv_top_right.setText("重置密码");
			tv_title.setVisibility(View.GONE);
		}
		edit_username.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Calling setText here re-enters this watcher with the cut text; that pass sees
				// exactly 11 characters, so the truncation stops after one round. Pasting 13
				// digits keeps the first 11 and puts the cursor at the end.
				if (s.length() > 11) {
					Toast.makeText(RegisterActivity.this, "手机号不能超过11位", Toast.LENGTH_SHORT)
							.show();
					edit_username.setText(s.toString().substring(0, 11));
					edit_username.setSelection(11);
				}
				// The clear icon is shown only while the field has text.
				if (s.length() == 0) {
					iv_delete_name.setVisibility(View.INVISIBLE);
				} else if (s.length() > 0) {
					iv_delete_name.setVisibility(View.VISIBLE);

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		edit_auth.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Same pattern as the phone field with a 6-character cap; the nested setText call
				// sees length 6 and does not truncate again.
				if (s.length() > 6) {
					Toast.makeText(RegisterActivity.this, "验证码不能超过6位", Toast.LENGTH_SHORT)
							.show();
					edit_auth.setText(s.toString().substring(0, 6));
					edit_auth.setSelection(6);
				}
				if (s.length() == 0) {
					iv_delete_auth.setVisibility(View.INVISIBLE);
				} else if (s.length() > 0) {
					iv_delete_auth.setVisibility(View.VISIBLE);

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		edit_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Same pattern with a 25-character cap on the password.
				if (s.length() > 25) {
					Toast.makeText(RegisterActivity.this, "密码长度不能超过25位", Toast.LENGTH_SHORT)
							.show();
					edit_password.setText(s.toString().substring(0, 25));
					edit_password.setSelection(25);
				}
				if (s.length() == 0) {
					iv_delete_password.setVisibility(View.INVISIBLE);
				} else if (s.length() > 0) {
					iv_delete_password.setVisibility(View.VISIBLE);

				}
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

	@Override
	public void onClick(View v) {
		// Guards against a null view before reading its id.
		if (v == null)
			return;
		switch (v.getId()) {
		case R.id.img_top_left:
			finish();
			break;
		case R.id.btn_complete:
			// The password field is passed as both password and confirmation, so register's
			// equality check always passes and only the empty and minimum-length checks can reject
			// the input.
			if (findPass == 0) {
				register(edit_username.getText().toString().trim(),
						edit_password.getText().toString().trim(), edit_password
								.getText().toString().trim(), edit_auth
								.getText().toString().trim());

				// Safe to record after register() returns, because the worker's reply reaches
				// regHandler only after this click handler finishes on the main thread.
				tUsername = edit_username.getText().toString().trim();
				tPassword = edit_password.getText().toString().trim();
			} else {
				resetPass(edit_username.getText().toString().trim(),
						edit_password.getText().toString().trim(), edit_password
								.getText().toString().trim(), edit_auth
								.getText().toString().trim());
			}

			break;
		case R.id.btn_findpwd:
			// Opens the service terms page hosted under Define.lotus_host in ClauseActivity.
			String clauseURL = Define.lotus_host + "/mobile-main/service";
			startActivity(new Intent(this, ClauseActivity.class).putExtra(
					"title", "服务条款").putExtra("urlStr", clauseURL));
			break;
		case R.id.iv_delete_name:
			edit_username.setText("");
			break;
		case R.id.iv_delete_password:
			edit_password.setText("");
			break;
		case R.id.bt_auth:
			// 获取验证码
			if (authTime == 60) {
				// The server is told the code's purpose, "reg" or "reset", based on the screen
				// mode.
				if (findPass == 0) {
					getAuthCode(edit_username.getText().toString(), "reg");
				} else {
					getAuthCode(edit_username.getText().toString(), "reset");
				}
			} else {
				Toast.makeText(this, "一分钟一次", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.iv_delete_auth:
			edit_auth.setText("");
			break;
		default:
			break;
		}
	}

	/**
	 * Created on the main thread, so every message from the worker threads is handled there and
	 * may touch views; each branch first hides the loading dialog that getAuthCode showed.
	 */
	Handler authHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissLoading();
			switch (msg.what) {
			// ret 0 means the code was sent: show the server's message and start the one-minute
			// lock on the code button.
			case 0:
				Toast.makeText(getApplicationContext(), msg.obj + "", Toast.LENGTH_SHORT).show();
				// The timer runs 60000 ms with 1000 ms ticks; the first tick drops authTime to 59
				// and the label counts down from there until onFinish restores 60 and the original
				// text.
				timer = new CountDownTimer(60000, 1000) {

					@Override
					public void onTick(long millisUntilFinished) {
						authTime--;
						bt_auth.setText(authTime + "秒");
					}

					@Override
					public void onFinish() {
						authTime = 60;
						bt_auth.setText("获取验证码");
					}
				}.start();
				break;
			case 300:
				// 请求失败或者其他
				Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
				break;
			case 400:
				// json解析
				Toast.makeText(getApplicationContext(), "解析失败", Toast.LENGTH_SHORT).show();
				break;
			// Any other server ret shows the server's own message text.
			default:
				Toast.makeText(getApplicationContext(), msg.obj + "", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	// 获取验证码
	private void getAuthCode(final String mobile, final String ref) {
		showLoadingDialog(this);
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				Logcat.d("开始请求");
				ActionSendCode action = new ActionSendCode();
				// Message.obtain reuses a pooled message, and sendMessage hands it to the handler,
				// which recycles it afterwards.
				Message msg = Message.obtain();
				// getResult false means the request failed (300); true with a null bean means the
				// reply could not be parsed (400); otherwise the server's ret and msg are
				// forwarded.
				if (action.getResult(RegisterActivity.this, mobile, ref)) {
					HttpResultBean mHttpResultBean = action.getHttpResultBean();
					if (mHttpResultBean != null) {
						msg.what = mHttpResultBean.getRet();
						msg.obj = mHttpResultBean.getMsg();
						authHandler.sendMessage(msg);
					} else {
						msg.what = 400;
						Logcat.d("400");
						authHandler.sendMessage(msg);
					}
				} else {
					msg.what = 300;
					Logcat.d("300");
					authHandler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * On success it launches a new RegisterActivity carrying the phone, the entered code and the
	 * current mode as extras.
	 */
	Handler checkHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissLoading();
			switch (msg.what) {
			case 0:
				Toast.makeText(getApplicationContext(), msg.obj + "", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(getApplicationContext(),
						RegisterActivity.class)
						.putExtra("mobile",
								edit_username.getText().toString())
						.putExtra("scode", edit_auth.getText().toString())
						.putExtra("findPass", findPass));
				break;
			case 300:
				// 请求失败或者其他
				Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
				break;
			case 400:
				// json解析
				Toast.makeText(getApplicationContext(), "解析失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(getApplicationContext(), msg.obj + "", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	// 验证验证码是否正确
	private void getCheckCode(final String mobile, final String scode,
			final String flag) {
		showLoadingDialog(this);
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				Logcat.d("验证短信码请求开始");
				ActionCheckCode action = new ActionCheckCode();
				Message msg = Message.obtain();
				// The flag is passed through to the code-check request unchanged.
				if (action.getResult(RegisterActivity.this, mobile, scode, flag)) {
					HttpResultBean mHttpResultBean = action.getHttpResultBean();
					if (mHttpResultBean != null) {
						msg.what = mHttpResultBean.getRet();
						msg.obj = mHttpResultBean.getMsg();
						checkHandler.sendMessage(msg);
					} else {
						msg.what = 400;
						Logcat.d("400");
						checkHandler.sendMessage(msg);
					}
				} else {
					msg.what = 300;
					Logcat.d("300");
					checkHandler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * On ret 0 the new account is logged in straight away with the values saved in tUsername and
	 * tPassword.
	 */
	Handler regHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissLoading();
			switch (msg.what) {
			case 0:
				Toast.makeText(RegisterActivity.this, msg.obj + "", Toast.LENGTH_SHORT).show();
				login(tUsername, tPassword);
				break;
			case 300:
				// 请求失败或者其他
				Toast.makeText(RegisterActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
				break;
			case 400:
				// json解析
				Toast.makeText(RegisterActivity.this, "解析失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(RegisterActivity.this, msg.obj + "", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	// 注册
	private void register(final String mMobile, final String mPassword,
			final String mConfirm, final String mScode) {
		// If the phone, confirmation or code is empty the method returns without any message and
		// no request is sent.
		if (!TextUtils.isEmpty(mMobile) && !TextUtils.isEmpty(mConfirm)
				&& !TextUtils.isEmpty(mScode)) {
			if (!TextUtils.equals(mPassword, mConfirm)) {
				Toast.makeText(getApplicationContext(), "请确认密码", Toast.LENGTH_SHORT)
						.show();
			} else if (mPassword.length() < 6) {
				Toast.makeText(getApplicationContext(), "请至少输入6位密码", Toast.LENGTH_SHORT).show();
			} else {
				showLoadingDialog(this);
				executorService.execute(new Runnable() {
					@Override
					public void run() {
						Logcat.d("注册接口请求开始");
						ActionDoReg action = new ActionDoReg();
						// The registration request reports a fixed os and client flag, the app
						// version from Tools and an empty market value.
						String os = "android";
						String client_flag = "lotus";
						String client_ver = Tools
								.getVersionName(RegisterActivity.this);
						String market = "";
						Message msg = Message.obtain();
						if (action.getResult(RegisterActivity.this, mMobile,
								mPassword, mConfirm, mScode, os, client_flag,
								client_ver, market)) {
							HttpResultBean mHttpResultBean = action
									.getHttpResultBean();
							if (mHttpResultBean != null) {
								msg.what = mHttpResultBean.getRet();
								msg.obj = mHttpResultBean.getMsg();
								regHandler.sendMessage(msg);
							} else {
								msg.what = 400;
								Logcat.d("400");
								regHandler.sendMessage(msg);
							}
						} else {
							msg.what = 300;
							Logcat.d("300");
							regHandler.sendMessage(msg);
						}
					}
				});
			}
		}
	}

	Handler resetPassHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissLoading();
			switch (msg.what) {
			// A successful reset shows the server's message and closes this screen, returning to
			// whichever screen launched it.
			case 0:

				Toast.makeText(RegisterActivity.this, msg.obj + "", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 300:
				// 请求失败或者其他
				Toast.makeText(RegisterActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
				break;
			case 400:
				// json解析
				Toast.makeText(RegisterActivity.this, "解析", Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(RegisterActivity.this, msg.obj + "", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	// 重置密码
	private void resetPass(final String mMobile, final String mPassword,
			final String mConfirm, final String mScode) {
		// Same checks as register: empty fields are silently ignored, then equality and the
		// 6-character minimum are checked before sending.
		if (!TextUtils.isEmpty(mMobile) && !TextUtils.isEmpty(mScode)
				&& !TextUtils.isEmpty(mConfirm)) {

			if (!TextUtils.equals(mPassword, mConfirm)) {
				Toast.makeText(getApplicationContext(), "请确认密码", Toast.LENGTH_SHORT)
						.show();
			} else if (mPassword.length() < 6) {
				Toast.makeText(getApplicationContext(), "请至少输入6位密码", Toast.LENGTH_SHORT).show();
			} else {
				showLoadingDialog(this);
				executorService.execute(new Runnable() {
					@Override
					public void run() {
						Logcat.d("找回密码接口请求开始");
						ActionResetPass action = new ActionResetPass();
						// Unlike registration, the reset request sends only the client flag and no
						// version or market.
						String client_flag = "lotus";
						Message msg = Message.obtain();
						if (action.getResult(RegisterActivity.this, mMobile,
								mPassword, mConfirm, mScode, client_flag)) {
							HttpResultBean mHttpResultBean = action
									.getHttpResultBean();
							if (mHttpResultBean != null) {
								msg.what = mHttpResultBean.getRet();
								msg.obj = mHttpResultBean.getMsg();
								resetPassHandler.sendMessage(msg);
							} else {
								msg.what = 400;
								Logcat.d("400");
								resetPassHandler.sendMessage(msg);
							}
						} else {
							msg.what = 300;
							Logcat.d("300");
							resetPassHandler.sendMessage(msg);
						}
					}
				});
			}
		}
	}

	/**
	 * Unlike the other handlers, the login worker puts the whole HttpResultBean in msg.obj, so
	 * both the success and default branches cast it back.
	 */
	Handler loginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissLoading();
			switch (msg.what) {
			case 0:
				HttpResultBean mHttpResultBean = (HttpResultBean) msg.obj;
				// The result's data object is expected to be a UserInfoBean holding the nickname,
				// uid, face and geek flag copied into Login below.
				UserInfoBean mUserInfoBean = (UserInfoBean) mHttpResultBean
						.getDataObj();
				SharedPreferences sp = PreferenceManager
						.getDefaultSharedPreferences(RegisterActivity.this);
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("isNeedAutoLogin", true);
				editor.putInt("loginType", 1);
				// The username is kept for the next visit while any stored "password" key is
				// removed, so the password itself is not written to preferences.
				if (!TextUtils.isEmpty(tUsername)
						&& !TextUtils.isEmpty(tPassword)) {
					editor.putString("userName", tUsername);
					editor.remove("password");
				}
				// commit writes synchronously, so the auto-login flags are on disk before the next
				// screen opens.
				editor.commit();
				Login.setNickname(RegisterActivity.this,
						mUserInfoBean.getNickname());
				Login.setUid(RegisterActivity.this, mUserInfoBean.getUid());
				Login.setFace(RegisterActivity.this, mUserInfoBean.getFace());
				Login.setIs_geek(RegisterActivity.this,
						mUserInfoBean.getIs_geek() + "");
				// Login state is marked successful only after the profile fields are stored, and
				// then the mall home screen replaces this one.
				Login.setLoginSuccess(RegisterActivity.this, true);
				startActivity(new Intent(getApplicationContext(),
						MallMainActivity.class));
				finish();
				break;
			case 300:
				// 请求失败或者其他
				Toast.makeText(RegisterActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
				break;
			case 400:
				// json解析
				Toast.makeText(RegisterActivity.this, "解析失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				// Safe to cast because this branch is reached only when the server answered with a
				// non-zero ret, and login always attaches the bean in that case.
				HttpResultBean mHttpResultBeanN = (HttpResultBean) msg.obj;
				// 登录失败
				Toast.makeText(RegisterActivity.this,
						mHttpResultBeanN.getMsg() + "", Toast.LENGTH_SHORT).show();

				break;
			}

		}
	};

	private void login(final String mUsername, final String mPassword) {
		// No loading dialog is shown here; regHandler has already hidden the one from registration
		// before calling login.
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				Logcat.d("登录请求开始");
				ActionLogin action = new ActionLogin();
				Message msg = Message.obtain();
				String username = mUsername;
				String password = mPassword;
				Tools.getVersionName(RegisterActivity.this);
				// The market id comes from Define, and return_uri is sent as an empty string.
				String market = Define.getMarket();
				String return_uri = "";
				if (action.getResult(RegisterActivity.this, username, password,
						market, return_uri)) {
					HttpResultBean mHttpResultBean = action
							.getHttpResultBean();
					// Same 300/400 scheme as the other requests, but a parsed reply is forwarded
					// as the full bean rather than just its message.
					if (mHttpResultBean != null) {
						msg.what = mHttpResultBean.getRet();
						msg.obj = mHttpResultBean;
						loginHandler.sendMessage(msg);
					} else {
						msg.what = 400;
						Logcat.d("400");
						loginHandler.sendMessage(msg);
					}
				} else {
					msg.what = 300;
					Logcat.d("300");
					loginHandler.sendMessage(msg);
				}
			}
		});
	}

}
