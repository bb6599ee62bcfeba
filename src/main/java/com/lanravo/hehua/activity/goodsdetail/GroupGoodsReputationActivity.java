/*
 * Hosts one of three reputation fragments, chosen by the "reputation_type" intent extra. The
 * chosen fragment receives the "group_geek_id" extra through setSerializable. The activity
 * finishes when the intent is missing or, for types 1 to 3, when the id is null or empty.
 */
package com.lanravo.hehua.activity.goodsdetail;

import android.os.Bundle;
import android.text.TextUtils;

import com.dalrolor.R;
import com.lanravo.hehua.MaMaHelp.BaseActivity;

public class GroupGoodsReputationActivity extends BaseActivity {

	/**
	 * Static, so it holds the most recently chosen type for every instance; it stays -1 until a
	 * known type arrives.
	 */
	public static int type = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hehua_reputation_activity);
		initViews();
		if (getIntent() != null) {
			// A missing extra defaults to -1, which matches none of the branches.
			int reputation_type = getIntent().getIntExtra("reputation_type", -1);
			String group_geek_id = getIntent().getStringExtra("group_geek_id");
			String title = getIntent().getStringExtra("title");
			if (reputation_type == 1) {
				type = 1;
				initBackAndTitle("往期口碑");
				if (group_geek_id != null && !group_geek_id.equals("")) {
					GroupGoodsReputationFragmentII allF = new GroupGoodsReputationFragmentII();
					allF.setSerializable(group_geek_id);
					// commitAllowingStateLoss commits even after the state has been saved, where
					// commit would throw.
					getSupportFragmentManager()
							.beginTransaction()
							.add(R.id.content,
									allF).commitAllowingStateLoss();
				} else {
					finish();
				}
			} else if (reputation_type == 2) {
				type = 2;
				initBackAndTitle("粉丝评价");
				if (group_geek_id != null && !group_geek_id.equals("")) {
					GoodsFansReputationFragmentII allF = new GoodsFansReputationFragmentII();
					allF.setSerializable(group_geek_id);
					getSupportFragmentManager()
							.beginTransaction()
							.add(R.id.content,
									allF).commitAllowingStateLoss();
				} else {
					finish();
				}
			} else if (reputation_type == 3) {
				type = 3;
				// A non-empty "title" extra replaces the default title for type 3.
				if (!TextUtils.isEmpty(title)) {
					initBackAndTitle(new StringBuilder(title).toString());
				} else {
					initBackAndTitle("商家信息");
				}

				if (group_geek_id != null && !group_geek_id.equals("")) {
					GroupStoreReputationFragment allF = new GroupStoreReputationFragment();
					allF.setSerializable(group_geek_id);
					getSupportFragmentManager()
							.beginTransaction()
							.add(R.id.content,
									allF).commitAllowingStateLoss();
				} else {
					finish();
				}

			}
		} else {
			finish();
		}
	}

	@Override
	protected void initViews() {
	}

}
