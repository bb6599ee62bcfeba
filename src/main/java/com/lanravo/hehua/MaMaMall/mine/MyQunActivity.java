/*
 * Hosts MyQunFragment in the content area under a "我的群" title bar. The top-right control is
 * hidden. The fragment is added only on first creation.
 */
package com.lanravo.hehua.MaMaMall.mine;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalrolor.R;

public class MyQunActivity extends UserSettingBaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hehua_my_group_layout);
		initViews();
		// A restored activity already has its fragment back.
		if (savedInstanceState != null) return;
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		MyQunFragment main = new MyQunFragment();
		t.add(R.id.content, main, "MyQunFragment");
		t.commit();
	}

	@Override
	protected void initViews() {
		super.initViews();
		// Once hidden, the top-right area takes no clicks, and its case in onClick does nothing
		// anyway.
		RelativeLayout topright_rl = (RelativeLayout)findViewById(R.id.topright_rl);
		topright_rl.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.topright_rl:
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * The title bar shows this string.
	 */
	@Override
	public String setTitle() {
		return "我的群";
	}

	@Override
	public void onSaveClick() {
		
	}

}
