/*
 * Base screen for the "more" lists: onCreate picks a layout from the runtime class, then runs
 * initData, initViews and exeRequestData in that order. initData reads mGroupGeekId from the
 * intent, initViews finds mListView and layout_refresh, and subclasses override the empty
 * exeRequestData to load pages using mPage and mGroupGeekId.
 */
package com.lanravo.hehua.activity.goodsdetail;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.view.HehuaPullToRefreshView;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.view.LMListView;

public class MoreBaseActivity extends BaseActivity{
	
	protected HehuaPullToRefreshView layout_refresh;
	protected LMListView mListView;
	protected int mPage = 1;
	protected int mGroupGeekId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Comparing class names means only a MoreDiscussActivity instance gets the discuss layout;
		// any other class gets the base layout.
		if (getClass().getName().equals(MoreDiscussActivity.class.getName())) {
			setContentView(R.layout.hehua_more_discuss_activity);
		}else {
			setContentView(R.layout.hehua_more_base_activity);
		}
		// finish() inside initData does not return from this method, so initViews and
		// exeRequestData still run after a bad id.
		initData();
		initViews();
		exeRequestData();
	}
	
	protected void exeRequestData() {
	}

	private void initData(){
		// Read the group geek id from the intent
		mGroupGeekId = MallLauncher.getGroupGeekId(getIntent());
		// A -1 id shows a toast and closes the screen.
		if (mGroupGeekId == -1) {
			showShortToast(R.string.goods_id_error);
			finish();
		}
	}
	
	@Override
	protected void initViews() {
		TextView tv_text1 = (TextView)findViewById(R.id.tv_text1);
		HehuaUtils.setTextType(this, tv_text1);
		TextView tv_text2 = (TextView)findViewById(R.id.tv_text2);
		HehuaUtils.setTextType(this, tv_text2);
		TextView tv_text3 = (TextView)findViewById(R.id.tv_text3);
		HehuaUtils.setTextType(this, tv_text3);
		mListView = (LMListView)findViewById(R.id.listview);
		layout_refresh = (HehuaPullToRefreshView)findViewById(R.id.layout_refresh);
		// The deal header is only shown for the deal list
		if (getClass().getName().equals(MoreDealActivity.class.getName())) {
			findViewById(R.id.lay_deal_head).setVisibility(View.VISIBLE);
		}	
	}
	
}
