/*
 * Hosts MyAttentionFragmentII under a title bar with a back button and asks the fragment to
 * refresh every time the activity resumes.
 */
package com.lanravo.hehua.MaMaMall.mine;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.utils.HehuaUtils;
import com.lanravo.hehua.MaMaHelp.BaseActivity;

public class MyAttentionActivity extends BaseActivity {

	private MyAttentionFragmentII main;
	private TextView tvName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hehua_my_group_layout);
		initViews();
		// The fragment is kept in main so onResume can refresh it. A restored one is reused; otherwise it is added here.
		FragmentManager fragmentManager = getSupportFragmentManager();
		main = (MyAttentionFragmentII) fragmentManager.findFragmentByTag("MyAttentionActivity");
		if (main == null) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			main = new MyAttentionFragmentII();
			// The tag passed to add must match the findFragmentByTag string above for a restored
			// fragment to be found and reused.
			transaction.add(R.id.content, main, "MyAttentionActivity");
			transaction.commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs on first display as well as on return from another screen, so the
		// fragment's data is reloaded whenever this screen comes back to the front.
		if(main!=null)
			main.refresh();
	}

	@Override
	protected void initViews() {
		findViewById(R.id.back_rl).setOnClickListener(this);
		findViewById(R.id.back_rl).setVisibility(View.VISIBLE);
		tvName = (TextView) findViewById(R.id.tvName);
		tvName.setText("我的关注");
		HehuaUtils.setTextType(this, tvName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_rl:
			finish();
			break;

		default:
			break;
		}
	}
}
