/*
 * Hosts MyGroupFragment inside the user-settings base screen titled 我的团购, with the top-right area
 * hidden and the save action doing nothing.
 */
package com.lanravo.hehua.MaMaMall.mine;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalrolor.R;

public class MyGroupActivity extends UserSettingBaseActivity{
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.hehua_my_group_layout);
		initViews();
		// MyGroupFragment fills R.id.content under the tag "MyGroupFragment". A restored
		// activity already has it back.
		if (arg0 != null) return;
		FragmentTransaction t = this.getSupportFragmentManager()
				.beginTransaction();
		MyGroupFragment main = new MyGroupFragment();
		t.add(R.id.content, main, "MyGroupFragment");
		t.commit();
	}

	@Override
	protected void initViews() {
		super.initViews();
		((RelativeLayout)findViewById(R.id.topright_rl)).setVisibility(View.GONE);
	}

	@Override
	public void onSaveClick() {
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// No view ids are handled here, so every click is left to the base class.
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public String setTitle() {
		return "我的团购";
	}
}
