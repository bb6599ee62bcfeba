/*
 * Shows the group_details layout. Its back button closes the screen; every other click goes to
 * BaseActivity. The lifecycle hooks record the screen name for CrashHandler and report stops to
 * the statistics SDK.
 */
package com.lanravo.hehua.MaMaHelp.im;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cmcc.sdk.CmccDataStatistics;
import com.dalrolor.R;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.utils.CrashHandler;

public class GroupDetailsActivity extends BaseActivity implements View.OnClickListener{
	
	private String tag = "GroupDetailsActivity";
	private Button group_details_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set again in onResume so crash reports name this screen whenever it is in front.
		CrashHandler.current_classname = tag;
		setContentView(R.layout.group_details);
		
		initViews();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void initViews() {
		
		group_details_back = (Button) findViewById(R.id.group_details_back);
		group_details_back.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Compares by reference against the button found in initViews, so that button must be
		// bound before any click arrives.
		if (v== group_details_back) {
			finish();
		} else {
		 super.onClick(v);
		}
	}
	
	

	@Override
	protected void onResume() {
		super.onResume();
		CrashHandler.current_classname = tag;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		CmccDataStatistics.onStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
