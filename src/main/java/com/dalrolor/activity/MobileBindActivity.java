/*
 * Binds a mobile number to the account using a verification code and a password. Three
 * TextWatchers cap each field's length and show or hide its clear icon. The code button calls
 * getAuthCode, which runs ActionSendCode on executorService and reports to authHandler; a result
 * code of 0 starts a 60-second countdown held in authTime. The complete button calls mobileBind,
 * which checks the input, runs ActionMobileBind on executorService and reports to mobileHandler,
 * which opens MallMainActivity on success. Both background tasks encode their outcome in
 * Message.what: the server's ret value, 400 when the action returns no result bean, and 300 when
 * the action reports failure.
 */
package com.dalrolor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.bean.HttpResultBean;
import com.dalrolor.bean.action.ActionMobileBind;
import com.dalrolor.bean.action.ActionSendCode;
import com.dalrolor.utils.HehuaUtils;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaMall.MallMainActivity;
import com.lanravo.hehua.utils.Toast;

/**绑定手机号码页面
 * */
public class MobileBindActivity extends BaseActivity implements View.OnClickListener{

    private ImageView img_top_left;
    private EditText edit_username;
    private EditText edit_password;
    private EditText edit_auth;
    private ImageView  iv_delete_name;
    private ImageView  iv_delete_auth;
    private ImageView  iv_delete_password;
    private Button btn_complete;
    private TextView tv_tiaoguo;
    private Button bt_auth;
    private TextView tv_title;
    /**
     * A value of 60 means no countdown is running; onClick only sends a code request in that
     * state, onTick counts it down and onFinish resets it to 60.
     */
    private int authTime =60;
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobilebind);
        initViews();
    }
    private void LocalFontChange(){
    	HehuaUtils.setTextType(this, edit_username);
    	HehuaUtils.setTextType(this, edit_auth);
    	HehuaUtils.setTextType(this, edit_password);
    	HehuaUtils.setTextType(this, btn_complete);
    	HehuaUtils.setTextType(this, bt_auth);
    	HehuaUtils.setTextType(this, tv_tiaoguo);
    	HehuaUtils.setTextType(this, tv_title);
    }
    /**
     * 初始化控件和注册监听
     */
    @Override
	protected void initViews() {
        img_top_left = (ImageView) findViewById(R.id.img_top_left);
        img_top_left.setOnClickListener(this);

        edit_username = (EditText) findViewById(R.id.edit_username);
        edit_auth = (EditText) findViewById(R.id.edit_auth);
        edit_password = (EditText) findViewById(R.id.edit_password);
        btn_complete = (Button) findViewById(R.id.btn_complete);
        bt_auth = (Button) findViewById(R.id.bt_auth);
        bt_auth.setOnClickListener(this);
        btn_complete.setOnClickListener(this);
        tv_tiaoguo = (TextView) findViewById(R.id.tv_tiaoguo);
        tv_tiaoguo.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        //删除图标
        iv_delete_name= (ImageView) findViewById(R.id.iv_delete_name);
        iv_delete_auth= (ImageView) findViewById(R.id.iv_delete_auth);
        iv_delete_password= (ImageView) findViewById(R.id.iv_delete_password);
        iv_delete_name.setOnClickListener(this);
        iv_delete_auth.setOnClickListener(this);
        iv_delete_password.setOnClickListener(this);
        
        // Runs after every findViewById above, because it applies the typeface to those fields.
        LocalFontChange();
        
        edit_username.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Truncating with setText fires onTextChanged again with exactly 25 characters,
				// which skips this branch, and setSelection(25) puts the cursor at the end. The
				// toast is shown only when HehuaUtils.isFastDoubleClick(3000) returns false.
				if (s.length() > 25) {
					if (!HehuaUtils.isFastDoubleClick(3000)) {
						Toast.makeText(
								MobileBindActivity.this,
								MobileBindActivity.this.getResources()
										.getString(R.string.username_lage),
								Toast.LENGTH_SHORT).show();
					}
					edit_username.setText(s.toString().substring(0, 25));
					edit_username.setSelection(25);
				}
				// INVISIBLE hides the clear icon but keeps its space, so the field's layout does
				// not shift while typing.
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
				// Same truncation pattern as the username, with a limit of 10 characters for the
				// code.
				if (s.length() > 10) {
					if (!HehuaUtils.isFastDoubleClick(3000)) {
						Toast.makeText(
								MobileBindActivity.this,
								"验证码不能超过10位",
								Toast.LENGTH_SHORT).show();
					}
					edit_auth.setText(s.toString().substring(0, 10));
					edit_auth.setSelection(10);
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
				// Same truncation pattern with a limit of 25 characters; the minimum length of 6
				// is checked only in mobileBind.
				if (s.length() > 25) {
					if (!HehuaUtils.isFastDoubleClick(3000)) {
						Toast.makeText(
								MobileBindActivity.this,
								MobileBindActivity.this.getResources()
										.getString(R.string.passwork_num_lage),
								Toast.LENGTH_SHORT).show();
					}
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
        switch (v.getId()) {
            case R.id.img_top_left://左上角返回按钮
                finish();
                break;
            case R.id.btn_complete://完成
            	// Arguments are passed in the order mobile, password, code, which matches the
            	// mobileBind parameters.
            	mobileBind(edit_username.getText().toString(),edit_password.getText().toString(),edit_auth.getText().toString());
                break;
            case R.id.iv_delete_name:
            	edit_username.setText("");
            	break;
            case R.id.iv_delete_password:
            	edit_password.setText("");
            	break;
            case R.id.tv_tiaoguo:
            	finish();
            	break;
            case R.id.bt_auth:
            	// While the countdown runs, authTime is below 60, so taps only show the
            	// one-per-minute toast. Until a 0 result starts the timer, authTime stays at 60.
            	if(authTime==60){
            		// "bind" is passed to ActionSendCode as the ref parameter.
            		getAuthCode(edit_username.getText().toString(),"bind");
            	}else{
            		Toast.makeText(this, "一分钟一次", Toast.LENGTH_SHORT).show();
            	}
            	break;
            case R.id.iv_delete_auth:
            	edit_auth.setText("");
            	break;
        }
    }
    /**
     * 获取验证码
     * */
    private void getAuthCode(final String mobile,final String ref) {
    	// An empty number shows a prompt and never opens the loading dialog, so no dismissLoading
    	// is needed here.
    	if(TextUtils.isEmpty(mobile)){
    		Toast.makeText(this, "请填写手机号", Toast.LENGTH_SHORT).show();
    	}else{
    		showLoadingDialog(this);
    		executorService.execute(new Runnable() {
    			public void run() {
    				Logcat.d("开始请求");
    				ActionSendCode action = new ActionSendCode();
    				Message msg = Message.obtain();
    				// Exactly one message is sent on every path, so the handler always closes the
    				// loading dialog opened above.
    				if (action.getResult(MobileBindActivity.this, mobile,ref)) {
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
	}
    /**
     * 获取验证码handler
     * */
    Handler authHandler = new Handler() {
    	public void handleMessage(android.os.Message msg) {
    		dismissLoading();
    		switch (msg.what) {
    		case 0:
    			Toast.makeText(getApplicationContext(), msg.obj + "", Toast.LENGTH_SHORT).show();
    			// With a 60000 ms total and a 1000 ms interval, each tick subtracts one from
    			// authTime. The first tick turns 60 into 59 and shows "59秒", and onFinish restores
    			// 60 and the button label whatever the number of ticks.
    			timer = new CountDownTimer(60000, 1000) {// 倒计时
    				public void onTick(long millisUntilFinished) {
    					authTime = authTime-1;
    					bt_auth.setText(authTime+"秒");
    				}
    				
    				public void onFinish() {// 完成时
    					authTime =60;
    					bt_auth.setText("获取验证码");
    				}
    			}.start();
    			break;
    		case 300:
    			Toast.makeText(getApplicationContext(), "请求失败",Toast.LENGTH_SHORT).show();
    			break;
    		case 400:
    			Toast.makeText(getApplicationContext(), "解析", Toast.LENGTH_SHORT).show();
    			break;
    		// Any other nonzero ret from the server is shown using the server's own message.
    		default:
    			Toast.makeText(getApplicationContext(), msg.obj + "", Toast.LENGTH_SHORT).show();
    			break;
    		}
    	};
    };
    /**
     * 手机号码绑定
     * */
    private void mobileBind(final String mMobile,final String mPassword,final String mScode) {
    			// If any field is empty, nothing happens and no message is shown. A password such
    			// as "12345" is rejected with a toast before any request is made.
    			if(!TextUtils.isEmpty(mMobile)&&!TextUtils.isEmpty(mScode)&&!TextUtils.isEmpty(mPassword)){
    				if(mPassword.length()<6){
    					Toast.makeText(getApplicationContext(), "请至少输入6位密码", Toast.LENGTH_SHORT).show();
    				}else{
    					showLoadingDialog(this);
    					executorService.execute(new Runnable() {
    						public void run() {
    							Logcat.d("注册接口请求开始");
    							ActionMobileBind action = new ActionMobileBind();
    							// Message.obtain takes a message from the global pool; what and
    							// obj are filled in below before it is sent.
    							Message msg = Message.obtain();
    							if (action.getResult(MobileBindActivity.this, mMobile, mPassword, mScode)) {
    								HttpResultBean mHttpResultBean = action.getHttpResultBean();
    								if (mHttpResultBean != null) {
    									msg.what = mHttpResultBean.getRet();
    									msg.obj = mHttpResultBean.getMsg();
    									mobileHandler.sendMessage(msg);
    								} else {
    									msg.what = 400;
    									Logcat.d("400");
    									mobileHandler.sendMessage(msg);
    								}
    							} else {
    								msg.what = 300;
    								Logcat.d("300");
    								mobileHandler.sendMessage(msg);
    							}
    						}
    					});
    				}
    			}
    	}
    
    /**mobile绑定结果handler
     * */
    Handler mobileHandler = new Handler() {
    	// 在主线程运行
    	public void handleMessage(android.os.Message msg) {
    		// Closes the dialog opened in mobileBind before any result is handled, including
    		// failures.
    		dismissLoading();
    		switch (msg.what) {
    		// On success, finish only schedules this activity to close, so the startActivity call
    		// after it still opens MallMainActivity.
    		case 0:
    			Toast.makeText(MobileBindActivity.this, msg.obj + "", Toast.LENGTH_SHORT).show();
    			MobileBindActivity.this.finish();
    			startActivity(new Intent(MobileBindActivity.this,MallMainActivity.class));
    			break;
    		case 300:
    			Toast.makeText(MobileBindActivity.this, "请求失败",Toast.LENGTH_SHORT).show();
    			break;
    		case 400:
    			Toast.makeText(MobileBindActivity.this, "解析", Toast.LENGTH_SHORT).show();
    			break;
    		default:
    			Toast.makeText(MobileBindActivity.this, msg.obj + "", Toast.LENGTH_SHORT).show();
    			break;
    		}
    	};
    };
    
}
