/*
 * An activity that reads uid and from from its launching intent and hosts a
 * GeRebZiLiaoContainerFragment, added under its class name as the tag. The back key and the
 * on-screen back button both find that container by the tag. When its child tagged
 * GeRenZiLiaoFragment is present, they pop the child back stack before leaving. Otherwise they
 * leave the screen directly.
 */
package com.lanravo.hehua.MaMaHelp.im;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.dalrolor.R;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaMall.mine.GeRebZiLiaoContainerFragment;
import com.lanravo.hehua.MaMaMall.mine.GeRenZiLiaoFragment;

import java.io.Serializable;
import java.util.HashMap;

public class GeRenZiLiao extends BaseActivity {

	private String uid;
	private int from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hehua_gerenziliao_layout);
		initViews();
		Intent intent = getIntent();
		// Without extras no fragment is added, and only the header is shown.
		if (intent!=null && intent.getExtras()!= null) {
			uid = intent.getStringExtra("uid");
			from = intent.getIntExtra("from", 0);
			// A restored activity already has its container back.
			if (savedInstanceState != null) return;
			FragmentTransaction t = getSupportFragmentManager().beginTransaction();
			GeRebZiLiaoContainerFragment main_fragment = new GeRebZiLiaoContainerFragment();
			
			HashMap<String,Serializable> map = new HashMap<String, Serializable>();
			map.put("uid", uid);
			map.put("from", from);
			// The container receives the values under the keys "uid" and "from".
			main_fragment.setSerializable(map);
			// Both back handlers look the container up by this tag, so the strings must match.
			t.add(R.id.content, main_fragment,
					"GeRebZiLiaoContainerFragment");
			t.commit();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
	}

	@Override
	public void onBackPressed() {
		GeRebZiLiaoContainerFragment geRebZiLiaoContainerFragment = (GeRebZiLiaoContainerFragment) getSupportFragmentManager()
				.findFragmentByTag("GeRebZiLiaoContainerFragment");
		if (null != geRebZiLiaoContainerFragment ) {
			GeRenZiLiaoFragment orderDetailMaMaToseFragment = (GeRenZiLiaoFragment)geRebZiLiaoContainerFragment.getChildFragmentManager().findFragmentByTag("GeRenZiLiaoFragment");
			// Without the child profile fragment, the default back behavior applies.
			if(orderDetailMaMaToseFragment == null){
				super.onBackPressed();
				return;
			}
			// Tries the child back stack first, then the activity's stack. Only when both are
			// empty does the default back behavior run.
			if (!geRebZiLiaoContainerFragment.getChildFragmentManager()
					.popBackStackImmediate()) {
				if (!getSupportFragmentManager().popBackStackImmediate())
					super.onBackPressed();

			}
		} else {
			super.onBackPressed();
		}
	}
	
	
	@Override
	protected void initViews() {
		// Clicks on back_rl reach onClick, which mirrors onBackPressed.
		findViewById(R.id.back_rl).setOnClickListener(this);
		findViewById(R.id.back_rl).setVisibility(View.VISIBLE);
		TextView tvName = (TextView) findViewById(R.id.tvName);
		tvName.setText("");
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.back_rl:
			GeRebZiLiaoContainerFragment geRebZiLiaoContainerFragment = (GeRebZiLiaoContainerFragment) getSupportFragmentManager()
					.findFragmentByTag("GeRebZiLiaoContainerFragment");
			if (null != geRebZiLiaoContainerFragment) {
				GeRenZiLiaoFragment orderDetailMaMaToseFragment = (GeRenZiLiaoFragment)geRebZiLiaoContainerFragment.getChildFragmentManager().findFragmentByTag("GeRenZiLiaoFragment");
				if(orderDetailMaMaToseFragment == null){
					finish();
					return;
				}
				// Unlike onBackPressed, this path finishes straight away when the child stack is
				// empty and never pops the activity's own back stack.
				if (geRebZiLiaoContainerFragment.getChildFragmentManager()
						.getBackStackEntryCount() > 0) {
					geRebZiLiaoContainerFragment.getChildFragmentManager()
							.popBackStackImmediate();
				} else {
					finish();
				}
			} else {
				finish();
			}
			break;
		default:
			break;
		}

	}

}
