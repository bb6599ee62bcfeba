/*
 * Shows the service terms text from the R.string.fuwu resource under a title bar, with a back icon
 * that closes the screen.
 */
package com.dalrolor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.utils.HehuaUtils;
import com.lanravo.hehua.MaMaHelp.BaseActivity;

/**
 * 服务条款
 *
 */
public class ClauseActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_title;
	private ImageView img_top_left;

	private TextView tv_clause;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_clause);
		initViews();
	}

	@Override
	protected void initViews() {
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		img_top_left = (ImageView) this.findViewById(R.id.img_top_left);
		img_top_left.setOnClickListener(this);

		tv_clause = (TextView) this.findViewById(R.id.tv_clause);
		// The body text comes from a string resource, and the shared typeface is then applied to
		// both the title and the body.
		tv_clause.setText(R.string.fuwu);
		HehuaUtils.setTextType(this, tv_title);
		HehuaUtils.setTextType(this, tv_clause);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Only the back icon is handled here; the super call first passes every click to
		// BaseActivity.onClick.
		case R.id.img_top_left:// 返回
			ClauseActivity.this.finish();
			break;
		default:
			break;
		}
	}

}
