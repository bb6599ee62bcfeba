/*
 * Shows a fixed screen whose back button closes it and whose role button opens
 * GroupChatCreateRole; onCreate records the class name for CrashHandler, sets the layout and wires
 * both buttons to this activity's own onClick.
 */
package com.lanravo.hehua.MaMaHelp.im;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dalrolor.R;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.utils.CrashHandler;

public class GroupChatNoCreate extends BaseActivity {
	private String	tag	= "GroupChatNoCreate";

	private View	backBtn;
	private Button	show_roleBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashHandler.current_classname = tag;
		setContentView(R.layout.groupchat_no_create);
		initViews();

	}

	@Override
	protected void initViews() {
		// The back view is cast to Button, so the layout's back view must be a Button or this cast
		// throws ClassCastException.
		backBtn = (Button) findViewById(R.id.back);
		show_roleBtn = (Button) findViewById(R.id.show_role_btn);
		backBtn.setOnClickListener(this);
		show_roleBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Buttons are matched by reference against the fields set in initViews, so initViews must
		// run before any click arrives.
		if (v == backBtn) {
			finish();
		} else if (v == show_roleBtn) {
			Intent intent = new Intent();
			intent.setClass(this, GroupChatCreateRole.class);
			startActivity(intent);
		}

	}

}
