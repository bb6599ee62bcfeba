/*
 * Hosts the test-report screen for one group: it needs a non-empty "group_geek_id" extra, passes
 * that id to a GroupGoodsQinceReportNoOtherQinceFragment placed in R.id.content, and finishes at
 * once when the intent or the id is missing.
 */
package com.lanravo.hehua.activity.goodsdetail;

import android.os.Bundle;

import com.dalrolor.R;
import com.lanravo.hehua.MaMaHelp.BaseActivity;

public class GroupGoodsQinceActivity extends BaseActivity{

	public boolean isFromOther = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hehua_groupgoods_qince_activity);
		initViews();
		if (getIntent()!=null) {
			String gid = getIntent().getStringExtra("group_geek_id");
			
			// The "is" extra defaults to false when absent.
			isFromOther = getIntent().getBooleanExtra("is", false);
			initBackAndTitle("亲测报告");
			
			if(gid != null && !gid.equals("")){
				

				GroupGoodsQinceReportNoOtherQinceFragment allF = new GroupGoodsQinceReportNoOtherQinceFragment();
				allF.setSerializable(gid);
				getSupportFragmentManager().beginTransaction().add(
						R.id.content,
						allF).commitAllowingStateLoss();
				
				
			}else{
				finish();
			}
		}else{
			finish();
		}
		
	}
	@Override
	protected void initViews() {

	}


}
