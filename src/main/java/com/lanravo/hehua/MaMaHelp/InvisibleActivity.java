/*
 * Invisible pass-through activity that starts the Intent carried in its JUMP_INTENT extra. It
 * reports the opening to the server on a background thread, sending the type and id extras and
 * whether the app counts as reactivated, then finishes itself three seconds later. If the
 * launching intent or the nested intent is missing, it finishes at once.
 */
package com.lanravo.hehua.MaMaHelp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;

import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;

import java.util.LinkedHashMap;

public class InvisibleActivity extends FragmentActivity {

    private static final String TAG = InvisibleActivity.class.getSimpleName();

    /**
     * Extra key under which the caller stores the Parcelable Intent to start.
     */
    public static final String JUMP_INTENT = "InvisibleActivity_jump_intent";
    
    /**
     * These values match the literal "id" and "type" keys that onCreate reads.
     */
    public static final String KEY_ID = "id";
    public static final String KEY_TYPE = "type";

    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVisible(false);
        Intent intent = getIntent();
        if(intent != null) {
            Intent jumpIntent = (Intent)intent.getParcelableExtra(JUMP_INTENT);
            if(jumpIntent != null) {
                // Evaluated on the UI thread and captured as a final local so the worker thread
                // can use it.
                final boolean isActivated = isActivated();
                startActivity(jumpIntent);
                final String type = intent.getStringExtra("type");
                final String id = intent.getStringExtra("id");
                Logcat.e(TAG, "type:" + type + ",id:" + id + ",activated:" + isActivated);
                new Thread(new Runnable() {
					@Override
					public void run() {
						LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
						// "21" means reactivated after at least ten minutes of inactivity, "20"
						// means recently active.
						params.put("act", isActivated ? "21":"20");
						params.put("os", "android");
						params.put("client_flag", HehuaDefine.CLIENT_FLAG);
						params.put("id", id);
						params.put("type", type);
						String API = Define.host("http://open.mallapp.example") + "/log/push/receive";
						HttpRequest.sendGetRequestWithMd5(InvisibleActivity.this, API, params);
					}
				}).start();
                handler = new Handler();
                // Keeps the invisible activity alive for 3000 ms before finishing. The report
                // thread runs independently of this timer.
                handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 3000);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }
    
    /**
     * True when no LastActiveTime is stored (the default is -1) or when more than 600000 ms, ten
     * minutes, have passed. For example, 600001 ms since the last use gives true, while exactly
     * 600000 gives false.
     */
    private boolean isActivated() {	// 10分钟未使用算做重新激活
		SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		long lastTime = mSharedPreferences.getLong("LastActiveTime", -1);
		if (lastTime <= 0 || System.currentTimeMillis() - lastTime > 600000) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Tags every started intent with this class's simple name, "InvisibleActivity", under
	 * lmbang_from_activity_name. A null intent is passed to super unchanged.
	 */
	@Override
	public void startActivity(Intent intent) {
		if(intent != null){
			intent.putExtra("lmbang_from_activity_name", getClass().getSimpleName());
		}
		super.startActivity(intent);
	}
    
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
}
