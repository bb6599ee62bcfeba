/*
 * Abstract base for user setting screens that turns the shared title bar into a back button, a
 * title and a save label. initViews styles the bar with the text from setTitle(), and onClick
 * finishes on back or calls onSaveClick on save; subclasses supply both. A layout without the
 * title bar makes initViews fail into its catch.
 */
package com.lanravo.hehua.MaMaMall.mine;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.utils.HehuaUtils;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.utils.Toast;

/**
 * 用户设置页面基类，提供标题栏及保存按钮
 * 
 */
public abstract class UserSettingBaseActivity extends BaseActivity {

	@Override
	protected void initViews() {
		try {
			RelativeLayout rightTopBtnLayout = (RelativeLayout) findViewById(R.id.topright_rl);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rightTopBtnLayout
					.getLayoutParams();
			// The right margin of 20 is raw pixels, while the 45 by 22 size is converted from dp.
			params.setMargins(0, 0, 20, 0);
			params.width = Tools.dip2px(this, 45);
			params.height = Tools.dip2px(this, 22);
			rightTopBtnLayout.setLayoutParams(params);

			findViewById(R.id.back_rl).setOnClickListener(this);
			findViewById(R.id.back_rl).setVisibility(View.VISIBLE);
			TextView tvName = (TextView) findViewById(R.id.tvName);
			tvName.setText(setTitle());
			HehuaUtils.setTextType(this, tvName);

			rightTopBtnLayout.setVisibility(View.VISIBLE);
			rightTopBtnLayout.setOnClickListener(this);
			rightTopBtnLayout.setBackgroundResource(R.drawable.hehua_mine_btn);

			// The stock right button is hidden and tv_rolla becomes a centered 保存 label.
			findViewById(R.id.topright).setVisibility(View.GONE);
			TextView mRollA = (TextView) findViewById(R.id.tv_rolla);
			HehuaUtils.setTextType(this, mRollA);
			mRollA.setVisibility(View.VISIBLE);
			mRollA.setText("保存");
			mRollA.setTextSize(12);
			mRollA.setGravity(Gravity.CENTER);
			mRollA.setBackgroundColor(Color.TRANSPARENT);
			mRollA.setTextColor(getResources().getColor(R.drawable.hehua_user_save_btn));
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			lp.setMargins(10, 5, 10, 5);
			mRollA.setLayoutParams(lp);
		} catch (Exception e) {
			e.printStackTrace();

			Toast.makeText(this, "请在布局文件里添加@layout/hehua_top_title 标题栏",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_rl:
			finish();
			break;

		case R.id.topright_rl:
			onSaveClick();
			break;
		}
		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Runs after every click routed here, not only back and save.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	public abstract String setTitle();

	public abstract void onSaveClick();
}
