/*
 * Loads one user's profile off the UI thread, then builds two tab fragments in one container and
 * toggles which one is visible. mUserInfo and both fragment fields stay null until a load
 * succeeds, so tab clicks do nothing before then and getUserInfo can return null. A missing
 * network or a failed load shows an error text with a reload button that repeats the whole load.
 */
package com.dalrolor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.action.ActionUserInfo;
import com.dalrolor.bean.users.HehuaUserInfo;
import com.dalrolor.fragment.HehuaUserInfoExperienceFragment;
import com.dalrolor.fragment.HehuaUserInfoGeekFragmentN;
import com.dalrolor.fragment.HehuaUserInfoPersonFragment;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaUtils;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.MaMaMall.BaseFragment;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 别人的（或自己的）主页：extras uid、from（int，见 MallLauncher.intentJumpGeRen）。
 * 先取用户资料（/api-user-member/index），团长显示 HehuaUserInfoGeekFragmentN，别人显示
 * HehuaUserInfoPersonFragment；第二个页签是心得（HehuaUserInfoExperienceFragment）。
 * 页签里的 fragment 从 getUserInfo() 取头部资料，参数是 {fuid, source} 的 map。
 */
public class HehuaUserInfoActivity extends BaseActivity {
	/**
	 * The uid extra. It is null if the intent lacks it, and sourceOf then skips the own-profile
	 * check.
	 */
	private String fuid;
	/**
	 * Worked out once in onCreate and sent both to the profile request and to the first tab's
	 * argument map.
	 */
	private String source;
	private HehuaUserInfo mUserInfo;
	private View back_button;
	private TextView tvName;
	private TextView tv_tab_groupbuy;
	private TextView tv_tab_experience;
	private TextView tv_load_error;
	private Button btn_reload;
	private BaseFragment groupbuyFragment;
	private HehuaUserInfoExperienceFragment experienceFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 心得页只有带 uid 的构造方法，系统重建不了它，所以不恢复旧的 fragment，重新取资料
		super.onCreate(null);
		setContentView(R.layout.hehua_user_info_activity);
		fuid = getIntent().getStringExtra("uid");
		// sourceOf reads fuid, so the uid extra must be read before this line.
		source = sourceOf(MallLauncher.getFrom(getIntent()));
		initViews();
		loadUserInfo();
	}

	/** 来源号换成接口的 source：自己的主页 main，群成员 gmenber，团购详情里的团长 geek，详情里的评论和赞 gdetail */
	private String sourceOf(int from) {
		// The own-profile check wins over the from value. Opening one's own page from a group
		// member list (from 12) still gives main.
		if (fuid != null && fuid.equals(Login.getUid(this))) {
			return "main";
		}
		switch (from) {
		case 12:
		case 13:
			return "gmenber";
		case 7:
			return "geek";
		case 9:
		case 10:
			return "gdetail";
		// Any other from value sends an empty source.
		default:
			return "";
		}
	}

	@Override
	protected void initViews() {
		back_button = findViewById(R.id.back_button);
		back_button.setOnClickListener(this);
		tvName = (TextView) findViewById(R.id.tvName);
		HehuaUtils.setTextType(this, tvName);
		tv_tab_groupbuy = (TextView) findViewById(R.id.tv_tab_groupbuy);
		tv_tab_groupbuy.setOnClickListener(this);
		tv_tab_experience = (TextView) findViewById(R.id.tv_tab_experience);
		tv_tab_experience.setOnClickListener(this);
		tv_load_error = (TextView) findViewById(R.id.tv_load_error);
		btn_reload = (Button) findViewById(R.id.btn_reload);
		btn_reload.setOnClickListener(this);
	}

	/** 页签里的 fragment 读它画头部 */
	public HehuaUserInfo getUserInfo() {
		return mUserInfo;
	}

	private void loadUserInfo() {
		if (!Tools.isNetworkAvailable(this)) {
			showError(getString(R.string.network_no_available));
			return;
		}
		// Clears an earlier error before retrying, so a reload leaves no stale message behind
		// while it runs.
		tv_load_error.setVisibility(View.GONE);
		btn_reload.setVisibility(View.GONE);
		showLoadingDialog();
		executorService.execute(new Runnable() {
			public void run() {
				final HehuaResultBean<HehuaUserInfo> result = new ActionUserInfo().getResult(HehuaUserInfoActivity.this, fuid, source);
				runOnUiThread(new Runnable() {
					public void run() {
						// The request can finish after the user has left. Returning here avoids
						// touching the views of a finishing activity.
						if (isFinishing()) {
							return;
						}
						dismissLoading();
						// Needs both a zero ret and a parsed bean. A zero ret with no data still
						// counts as a failure.
						if (result.getRet() == 0 && result.getDataBean() != null) {
							mUserInfo = result.getDataBean();
							showUserInfo();
						} else {
							// Falls back to the generic failure text when the server message is
							// null or empty.
							showError(result.getMsg() == null || result.getMsg().length() == 0
									? getString(R.string.network_request_faild) : result.getMsg());
						}
					}
				});
			}
		});
	}

	private void showError(String msg) {
		tv_load_error.setText(msg);
		tv_load_error.setVisibility(View.VISIBLE);
		btn_reload.setVisibility(View.VISIBLE);
	}

	private void showUserInfo() {
		tvName.setText(mUserInfo.getNickname());
		HashMap<String, Serializable> map = new HashMap<String, Serializable>();
		map.put("fuid", fuid);
		map.put("source", source);
		if (mUserInfo.getIs_geek() == 1) {
			groupbuyFragment = new HehuaUserInfoGeekFragmentN();
		} else {
			groupbuyFragment = new HehuaUserInfoPersonFragment();
		}
		groupbuyFragment.setSerializable(map);
		experienceFragment = new HehuaUserInfoExperienceFragment(fuid);
		// Both fragments go into the same container, and the experience fragment is hidden at
		// once. selectTab then makes the first tab the visible and selected one.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.userinfo_content, groupbuyFragment)
				.add(R.id.userinfo_content, experienceFragment)
				.hide(experienceFragment)
				.commitAllowingStateLoss();
		findViewById(R.id.userinfo_tabs_ll).setVisibility(View.VISIBLE);
		selectTab(groupbuyFragment);
	}

	private void selectTab(Fragment shown) {
		// Whichever fragment is not shown gets hidden, so the two tabs never show together. The
		// selected state of the tab texts follows the same choice.
		Fragment hidden = shown == groupbuyFragment ? experienceFragment : groupbuyFragment;
		getSupportFragmentManager().beginTransaction().show(shown).hide(hidden).commitAllowingStateLoss();
		tv_tab_groupbuy.setSelected(shown == groupbuyFragment);
		tv_tab_experience.setSelected(shown == experienceFragment);
	}

	@Override
	public void onClick(View v) {
		if (v == back_button) {
			finish();
		} else if (v == btn_reload) {
			loadUserInfo();
		} else if (v == tv_tab_groupbuy && groupbuyFragment != null) {
			selectTab(groupbuyFragment);
		} else if (v == tv_tab_experience && experienceFragment != null) {
			selectTab(experienceFragment);
		}
	}
}
