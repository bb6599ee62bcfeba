/*
 * Shows a settings screen with rows for mobile binding, password change, opening a shop, feedback,
 * about, update check and logout, hiding or enabling rows according to intent extras and the
 * stored geek flag. Row clicks reach onClick, which either starts another activity or runs a
 * network task on executorService; those tasks post toasts and dialogs back with runOnUiThread.
 * Each onResume refetches the user info in the background and stores it in mUserInfo and Login,
 * which the about row reads. Logout asks for confirmation, sends a logout request and, on success,
 * wipes stored credentials, third-party sessions and cookies before opening the login screen. A
 * wheel dialog can also switch the stored host environment, logging out without the login screen
 * and restarting from LoadingActivity.
 */
package com.dalrolor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalrolor.R;
import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.UserInfo;
import com.dalrolor.bean.action.ActionLogout;
import com.dalrolor.bean.action.HehuaRequestlListener;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.services.UpgradeManager;
import com.dalrolor.utils.HehuaGather;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.view.wheelview.AbstractWheelTextAdapter;
import com.dalrolor.view.wheelview.WheelView;
import com.dalrolor.wxapi.UpgradeInfo;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.lanravo.hehua.MaMaHelp.ActivityManager;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.LoadingActivity;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.manager.RespHomeNetManager;
import com.lanravo.hehua.MaMaHelp.manager.RespMallNetManager;
import com.lanravo.hehua.MaMaHelp.manager.SPManager;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.MaMaMall.mine.MallMineFragment;
import com.lanravo.hehua.utils.Toast;
import com.lanravo.hehua.view.SwitchDialog;

import java.io.Serializable;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemSettingsActivity extends BaseActivity {
	/**
	 * Row containers receive the clicks; the TextViews below them are the labels restyled by
	 * LocalFontChange.
	 */
	private RelativeLayout binding_mobile_rl,change_password_rl,about_us_rl,check_update_rl,back_rl,open_shop_rl,feed_back_rl;
	private View back_button,v_open_shop;
	private TextView login_out,tvName,binding_mobile_number,binding_mobile,change_password,about_us,check_update,open_shop,feed_back;
	private String mobile;
	/**
	 * These three extras are compared with "0" or "1" through String.equals, so they only match
	 * when the sender put them as Strings; any other type or a missing extra counts as neither.
	 */
	private Serializable is_bind;
	private Serializable is_perms;
	private Serializable is_show;
    private GestureDetector gd;// 用于双击测试点的类
	private UserInfo mUserInfo;
	/**
	 * Logout confirmation dialog; set to null after a successful logout.
	 */
	AlertDialog dlg;
	/**
	 * Used only to trigger a user-info fetch when none is cached at creation time.
	 */
	MallMineFragment mMallMineFragment = new MallMineFragment();
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_settings);
		// The extras must be read before initViews, because initViews decides visibility and
		// clickability from them.
		Intent intent = getIntent();
		is_bind = intent.getSerializableExtra("is_bind");
		mobile = intent.getStringExtra("mobile");
		is_perms = intent.getSerializableExtra("is_perms");
		is_show = intent.getSerializableExtra("is_show");
		initViews();
		LocalFontChange();
		// Whether or not this is null, onResume calls getData afterwards and refreshes mUserInfo.
		mUserInfo=Login.getUserInfo();
		if (mUserInfo==null) {
			mMallMineFragment.getData();
		}
		gd = new GestureDetector(this, new OnDoubleClick());
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch the views don't consume goes to the gesture detector, and its result decides
		// whether the event counts as handled.
		return gd.onTouchEvent(event);
	}
	class OnDoubleClick extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			"lotus".equals("lotus");
			// Returning false leaves the double tap unconsumed.
			return false;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			
			return super.onDoubleTapEvent(e);
		}

	}
	/**
	 * Applies the app typeface to each label; it uses the fields filled by initViews, so it must
	 * run after it.
	 */
	private void LocalFontChange() {
	    HehuaUtils.setTextType(this, tvName);
	    HehuaUtils.setTextType(this, binding_mobile_number);
	    HehuaUtils.setTextType(this, binding_mobile);
	    HehuaUtils.setTextType(this, change_password);
	    HehuaUtils.setTextType(this, about_us);
	    HehuaUtils.setTextType(this, check_update);
	    HehuaUtils.setTextType(this, login_out);
	    HehuaUtils.setTextType(this, open_shop);
	    HehuaUtils.setTextType(this, feed_back);
	}
	private SwitchDialog dialog;
	/**
	 * The wheel index is the stored host environment number: 0 shows "正式", 1 "beta", 2 "alpha".
	 */
	private static final String[] values = new String[] { "正式", "beta", "alpha" };

	private void environmentalSwitchDialog() {
		// Closes any earlier switch dialog so only one is on screen at a time.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		WheelView numView = new WheelView(this);
		numView.setCyclic(true);
		numView.setBackgroundColor(getResources().getColor(R.color.lmall_white));
		numView.setViewAdapter(new AbstractWheelTextAdapter(this) {

			@Override
			public int getItemsCount() {
				return values.length;
			}

			@Override
			protected CharSequence getItemText(int index) {
				return values[index];
			}

		});
		numView.setDrawingCacheBackgroundColor(getResources().getColor(R.color.lmall_white));
		// Defaults to 0 when nothing is stored; the value indexes values directly, so it has to be
		// 0, 1 or 2.
		int curEnvironment = SPManager.getHostEnvironment(this, 0);
		dialog = new SwitchDialog(this, R.style.loading_dialog, numView, "当前环境："
				+ values[curEnvironment]);
		dialog.setOnClickListener(new SwitchDialog.OnClickListener() {
			@Override
			public void onOk() {
				dialog.dismiss();
				// The selection is read only when OK is pressed; scrolling alone changes nothing.
				int pos = numView.getCurrentItem();
				SPManager.setHostEnvironment(SystemSettingsActivity.this, pos);
				// Passing false clears the login data but skips the jump to the login screen;
				// instead this activity opens LoadingActivity, finishes itself and popall closes
				// the rest of the stack.
				logout(false, SystemSettingsActivity.this,getApplicationContext());
				Intent intent = new Intent(SystemSettingsActivity.this,LoadingActivity.class);
				startActivity(intent);
				finish();
				/**
				 *环境切换退出所有的activity
				 */
				ActivityManager.popall();
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();

	}
	@Override
	protected void initViews() {
		binding_mobile_rl = (RelativeLayout) findViewById(R.id.binding_mobile_rl);
		change_password_rl = (RelativeLayout) findViewById(R.id.change_password_rl);
		about_us_rl = (RelativeLayout) findViewById(R.id.about_us_rl);
		check_update_rl = (RelativeLayout) findViewById(R.id.check_update_rl);
		back_rl = (RelativeLayout) findViewById(R.id.back_rl);
		open_shop_rl = (RelativeLayout) findViewById(R.id.open_shop_rl);
		v_open_shop=findViewById(R.id.v_open_shop);
		//非极客，关闭开店功能
		if (!Login.getIs_geek(this).equals("1")) {
			open_shop_rl.setVisibility(View.GONE);
			v_open_shop.setVisibility(View.GONE);
		}
		feed_back_rl = (RelativeLayout) findViewById(R.id.feed_back_rl);
		back_button = findViewById(R.id.back_button);
		login_out = (TextView) findViewById(R.id.login_out);
		
		tvName = (TextView) findViewById(R.id.tvName);
		binding_mobile_number =(TextView) findViewById(R.id.binding_mobile_number);
		binding_mobile = (TextView) findViewById(R.id.binding_mobile);
		change_password = (TextView) findViewById(R.id.change_password);
		about_us =(TextView) findViewById(R.id.about_us);
		check_update = (TextView) findViewById(R.id.check_update);
		open_shop = (TextView) findViewById(R.id.open_shop);
		feed_back = (TextView) findViewById(R.id.feed_back);
		
		back_rl.setVisibility(View.VISIBLE);
		tvName.setText("系统设置");
		about_us_rl.setOnClickListener(this);
		check_update_rl.setOnClickListener(this);
		login_out.setOnClickListener(this);
		back_button.setOnClickListener(this);
		open_shop_rl.setOnClickListener(this);
		feed_back_rl.setOnClickListener(this);
		// Only "0" hides the binding row; any other value, including a missing extra, shows it.
		if ("0".equals(is_show)) {
			binding_mobile_rl.setVisibility(View.GONE);
		}else{
			binding_mobile_rl.setVisibility(View.VISIBLE);
			// A bound account shows the number on a bottom_color background and the row gets no
			// click listener, so it never reaches onClick. An unbound account keeps the number's
			// space with INVISIBLE and opens MobileBindActivity on tap.
			if ("1".equals(is_bind)) {
				binding_mobile_rl.setClickable(false);
				binding_mobile_number.setVisibility(View.VISIBLE);
				binding_mobile_rl.setBackgroundColor(getResources().getColor(R.color.bottom_color));
				binding_mobile_number.setText(mobile);
			}else{
				binding_mobile_number.setVisibility(View.INVISIBLE);
				binding_mobile_rl.setOnClickListener(this);
			}
		}
		// Only "0" hides the password row; otherwise it is shown and made clickable.
		if ("0".equals(is_perms)) {
			change_password_rl.setVisibility(View.GONE);
		} else {
			change_password_rl.setVisibility(View.VISIBLE);
			change_password_rl.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Only views given this listener in initViews arrive here.
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.binding_mobile_rl:
			Intent intent = new Intent(SystemSettingsActivity.this,
					MobileBindActivity.class);
			startActivity(intent);
			break;
		case R.id.change_password_rl:
			Intent intent2 = new Intent(SystemSettingsActivity.this,
					ChangePasswordActivity.class);
			startActivity(intent2);
			break;
		case R.id.open_shop_rl:
			//判断status状态
			UserInfo userInfo = Login.getUserInfo();
			String status = userInfo.getShop_status();
			// Shop status "0" opens the contract page; any other value, including null, opens the
			// under-review page.
			if("0".equals(status)){
				/**
				 * 关于开店的申请还没通过，如果是0，则进入开店契约界面
				 */
				Intent intent3 = new Intent(SystemSettingsActivity.this,
						OpenShopContract.class);
				startActivity(intent3);
			}else{
				/**
				 * 关于开店的申请状态，其他情况进入审核中页面
				 */
				Intent intent3 = new Intent(SystemSettingsActivity.this,
						OpenShopUnderReview.class);
				startActivity(intent3);
			}
			break;
		case R.id.about_us_rl:
			// Records a gather event with the uid plus "|1|10"; the logout row uses the same code
			// with "|1|11".
			HehuaGather.collectStringData(this, "40008", Login.getUidforGatherData(this)+"|1|10");
			// Until getData has loaded the user, tapping the about row only records the event and
			// opens nothing.
			if (mUserInfo != null) {
				MallLauncher.intentWebActivity(this, mUserInfo.getLotus_config().getAbout_me(), "关于我们");
			}
			break;
		case R.id.feed_back_rl:
			Intent intent4 = new Intent(SystemSettingsActivity.this,
					FeedbackActivity.class);
			startActivity(intent4);
			break;
		case R.id.check_update_rl:
			
			upGrade();
			break;
		case R.id.login_out:
			HehuaGather.collectStringData(this, "40008", Login.getUidforGatherData(this)+"|1|11");
			showLogoutDialog();
			break;
		default:
			break;
		}
	}
	
	public void upGrade(){
		// The version check is a network call, so it runs on the executor and posts any UI back to
		// the main thread.
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HehuaResultBean<UpgradeInfo> upBean=RespHomeNetManager.getUpgradeInfo(SystemSettingsActivity.this);
					final UpgradeInfo mUpgradeInfo=upBean.getDataBean();
					Logcat.d("要下载更新的apk包url=="+mUpgradeInfo.getDownload());
					// An empty download URL ends the check with no dialog and no toast.
					if (!TextUtils.isEmpty(mUpgradeInfo.getDownload())) {
						//需要更新
						if(HehuaUtils.needUpgrade(mUpgradeInfo.getVer(), Tools.getAppVersionName(SystemSettingsActivity.this))){
							runOnUiThread(new Runnable() {
								public void run() {
									UpgradeManager mamager=new UpgradeManager(SystemSettingsActivity.this, mUpgradeInfo);
									mamager.upgradeDesDialog();
								}
							});

						}else {
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(SystemSettingsActivity.this, "客户端已是最新", Toast.LENGTH_SHORT).show();
								}
							});


						}
					}
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	private void logoutRequest() {
		executorService.execute(new Runnable() {
			@Override
			public void run() {

			// Without a network, a toast appears and the confirmation dialog stays open so the
			// user can try again.
			if (!Tools.isNetworkAvailable(SystemSettingsActivity.this)) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(SystemSettingsActivity.this, getResources().getString(R.string.network_no_available), Toast.LENGTH_SHORT).show();
					}
				});
			}else {
				Logcat.d("登出请求开始");
				// Success clears Login's stored info, closes the confirmation dialog and runs the
				// full logout with the jump to the login screen.
				new ActionLogout().getResult(SystemSettingsActivity.this, new HehuaRequestlListener() {
					@Override
					public void RequestSuccess(String Message) {
						Logcat.d("登出请求成功");

						Login.clearAllinfo(SystemSettingsActivity.this);
						if(dlg != null) {
							dlg.dismiss();
							dlg = null;
						}
						logout(true, SystemSettingsActivity.this,getApplicationContext());

					}

					@Override
					public void RequestFailed(String Message) {
						Logcat.d("登出请求失败");
						Toast.makeText(SystemSettingsActivity.this, Message, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void LoginTimeout(String Message) {
						Toast.makeText(SystemSettingsActivity.this, Message, Toast.LENGTH_SHORT).show();
					}
				});
			}

			}
		});

	}
    

	private void showLogoutDialog() {
		dlg = new AlertDialog.Builder(this).create();
		// The dialog is shown first, then the window's content is replaced with the custom
		// hehua_dialog layout, whose views are then looked up on the window.
		dlg.show();

		Window window = dlg.getWindow();

		window.setContentView(R.layout.hehua_dialog);

		TextView tv_tishi = (TextView) window.findViewById(R.id.tv_tishi);
		HehuaUtils.setTextType(this, tv_tishi);
		TextView tv_tishiyu =(TextView)window.findViewById(R.id.tv_tishiyu);
		HehuaUtils.setTextType(this, tv_tishiyu);
		Button confirm = (Button) window.findViewById(R.id.bt_confirm);
		HehuaUtils.setTextType(this, confirm);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// isFastDoubleClick filters rapid repeat taps so one confirmation doesn't send
				// several logout requests.
				if (!HehuaUtils.isFastDoubleClick()) {
					logoutRequest();
				}

			}
		});

		Button cancel = (Button)window.findViewById(R.id.bt_cancel);
		HehuaUtils.setTextType(this, cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Cancelling closes the dialog without sending any request.
				dlg.cancel();

			}
		});


	}
	/**
	 * needBackToLogin is true after a successful logout request and false for the environment
	 * switch, which does its own navigation. Stored state is cleared in both cases; only the
	 * navigation depends on the flag.
	 */
	public void logout(Boolean needBackToLogin,Activity mActivity,Context context) {
		SharedPreferences spConfig = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = spConfig.edit();

		/* 登录类型为2时清除WebView的Cookie */
		if (spConfig.getInt("loginType", -1) == 2) {
			CookieSyncManager.createInstance(this);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
		}

		// Turns off auto-login and removes the saved password and Sina/Tencent ids and tokens.
		// loginType goes back to -1, so the cookie branch above doesn't run again until the next
		// login. commit writes synchronously.
		editor.putBoolean("isNeedAutoLogin", false);
		editor.remove("password");
		editor.remove("password");
		editor.remove("sina_uid");
		editor.remove("sina_token");
		editor.remove("sina_secret");
		editor.remove("sina_nickname");
		editor.remove("tencent_nickname");
		editor.remove("tencent_uid");
		editor.remove("tencent_accessToken");
		editor.putInt("loginType", -1);
		editor.putBoolean("checkin_tips", true);
		editor.putBoolean("loginUser_loginsuccess", false);
		editor.commit();
		
		// A failing QQ logout is only printed, so the remaining cleanup still runs.
		try {
			Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
					getApplicationContext());
			mTencent.logout(getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		Login.setTaoBao_nickname(mActivity, "");
		// 注销微信
		IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID",
				true);
		if (null != api) {
			api.unregisterApp();
		}
		// 清空数据
		SharedPreferences pres = getSharedPreferences("AccessToken", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor_private = pres.edit();
		editor_private.putString("accessToken", "");
		editor_private.putString("accessTokenSecret", "");
		editor_private.putString("qqweibo_nickname", "");
		editor_private.putString("qqweibo_uid", "");
		editor_private.commit();

		// Clears the in-memory login state as well, so later reads of Login see no user.
		Login.setDefaultAddr(null);
		Login.setUserInfo(null);
		LoginActivity.cookiestore = null;
		
		
		Login.setUid(this,"");
		Login.setFace(this, "");
		Login.setNickname(this, "");
		Login.setLoginSuccess(this, false);
		
		// The navigation runs on mActivity's UI thread, since this method can be called from a
		// background callback.
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (needBackToLogin) {
					
					Login.cookiestore = null;
					sendBroadcast(new Intent("com.lanravo.remove.seedfragment"));
					Tools.clearCookie(getApplicationContext());
					sendBroadcast(new Intent("Back_To_Login_Activity"));
					// Opens LoginActivity with request code 1103, switches the main tab to index 0
					// and finishes this screen.
					startActivityForResult(new Intent(SystemSettingsActivity.this, LoginActivity.class), 1103);
					MallLauncher.intentMainTabType(SystemSettingsActivity.this, 0);
					SystemSettingsActivity.this.finish();
					getData();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing on every resume picks up changes made in the bind and password screens.
		getData();
	}

	public void getData(){
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				try{
					// With no network, a toast appears and any loading indicator is dismissed, and
					// no request is made.
					if (!Tools.isNetworkAvailable(SystemSettingsActivity.this)) {
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(SystemSettingsActivity.this, getResources()
										.getString(R.string.network_no_available),
										Toast.LENGTH_SHORT).show();
								dismissLoading();
							}
						});
					} else {
						try {
							String strResult = RespMallNetManager.getUserInfo(SystemSettingsActivity.this, Login.getIs_geek(SystemSettingsActivity.this));
							JSONObject jsonObject = null;
							try {
								// A response that isn't valid JSON gives a "network busy" toast
								// and ends the task early.
								jsonObject = new JSONObject(strResult);
							} catch (JSONException e) {
								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(SystemSettingsActivity.this, "网络繁忙,请稍后再试!",
												Toast.LENGTH_SHORT).show();
									}
								});
								dismissLoading();
								return;
							}
							// A missing "ret" or "msg" key throws JSONException, which the general
							// catch below turns into a toast.
							String ret = jsonObject.getString("ret");
							String msg = jsonObject.getString("msg");
							// ret "0" parses data.user_info into a UserInfo with Gson and stores
							// it in both mUserInfo and Login. ret "100001" is dropped silently.
							// Any other ret, such as "2", shows msg as a long toast.
							if("0".equalsIgnoreCase(ret)){
								JSONObject userInfo = jsonObject.getJSONObject("data").getJSONObject("user_info");	
								String userStr=userInfo.toString();
								Gson gson = new Gson();
								mUserInfo = gson.fromJson(userStr, UserInfo.class);
								Login.setUserInfo(mUserInfo);
							}else if(!"100001".equals(ret)){
								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(SystemSettingsActivity.this, msg,
												Toast.LENGTH_LONG).show();
									}
								});                                                                      
							}	
						}catch (ConnectTimeoutException e) {
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(SystemSettingsActivity.this, "请求超时",	Toast.LENGTH_LONG).show();
								}
							});
						}catch (Exception e) {
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								public void run() {
									// Other failures show the exception's message, or the
									// network_request_faild string when the message is null.
									if(e.getMessage()!=null && e.getMessage().toString()!= null){
										Toast.makeText(SystemSettingsActivity.this, e.getMessage().toString(),
												Toast.LENGTH_LONG).show();
									}else{
										Toast.makeText(SystemSettingsActivity.this, R.string.network_request_faild,
												Toast.LENGTH_LONG).show();
									}
								}
							});
						}
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
