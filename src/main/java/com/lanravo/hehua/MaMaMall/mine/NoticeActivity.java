/*
 * Shows the notice screen: a title bar with a visible back button that closes the activity, a
 * title taken from a string resource, and a DynamicNoticeFragment hosted in the noticeContent
 * container.
 */
package com.lanravo.hehua.MaMaMall.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.utils.HehuaUtils;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.im.Fragment.DynamicNoticeFragment;

public class NoticeActivity extends BaseActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lmall_layout_notice);
		RelativeLayout back_rl = (RelativeLayout) findViewById(R.id.back_rl);
		View btnBack = findViewById(R.id.back_button);
		back_rl.setVisibility(View.VISIBLE);
		btnBack.setVisibility(View.VISIBLE);
		TextView tvTitle = (TextView) findViewById(R.id.tvName);
		HehuaUtils.setTextType(this, tvTitle);
		tvTitle.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvTitle.setText(getResources().getString(R.string.hehua_notice_top_text));
		// The fragment is added only on first creation, because on recreation the fragment manager
		// restores the one already added, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			DynamicNoticeFragment dynamicNoticeFragment = new DynamicNoticeFragment();
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.noticeContent, dynamicNoticeFragment,
							"DynamicNoticeFragment").commit();
		}
	}

	@Override
	public void onClick(View v) {
		// Only defers to the base class; the back button uses its own listener set above.
		super.onClick(v);
	}

	@Override
	protected void initViews() {
	}

}
