/*
 * Handles an opened link by taking the text after the last '=' in the intent data as a uid. A
 * logged-in user with a uid is sent to MallLauncher's secret SMS screen; without a uid, a toast
 * shows and the activity closes; a logged-out user goes to MallMainActivity.
 */
package com.lanravo.hehua.MaMaMall;

import android.content.Intent;
import android.os.Bundle;

import com.dalrolor.launcher.MallLauncher;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.utils.Toast;

public class FromBrowsableActicity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		String dat = intent.getDataString();
		String uid = getUidParams(dat);
		if (Login.getLoginSuccess(this)) {
			if (uid != null && !uid.equals("")) {
				MallLauncher.intentJumpSecretSmsActivity(FromBrowsableActicity.this, uid, "");
			} else {
				Toast.makeText(this, "获取出错啦", Toast.LENGTH_SHORT).show();
				finish();
			}
		} else {
			 startActivity(new Intent(this,MallMainActivity.class));
		}
	}

	@Override
	protected void initViews() {
		
		
	}
	private String getUidParams(String data){
		// E.g. "x?uid=42" gives "42"; data without '=' gives "".
		int pos = data.lastIndexOf("=");
		if(pos!=-1)
		return data.substring(pos + 1);
		return "";
	}
	/**
	 * Keeps the text after the last '=', then splits it at the last ':' into two parts; without
	 * ':' both entries stay null.
	 */
	private String[] getParams(String data) {
		String[] params = new String[2];
		int pos = data.lastIndexOf("=");
		if (pos != -1) {
			data = data.substring(pos + 1);
		}
		pos = data.lastIndexOf(":");
		if (pos != -1) {
			params[0] = data.substring(0, pos);
			params[1] = data.substring(pos + 1);
		}
		return params;
	}

	}
