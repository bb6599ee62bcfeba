/*
 * Shows a paged list of entries for the group id passed in the "group_id" intent extra, loading
 * pages of 10 through ActionGrassinfoList on the inherited executorService. Page 1 loads on
 * create, on pull-to-refresh and on an error-page retry; the next page loads when scrolling stops
 * with the last row visible. The fields p, isContentRefreshing and mList hold the paging state
 * that initData and its result callbacks share. A full page adds a footer and allows the next
 * load, a short or empty page marks the end, and a page-1 failure swaps the list for the error
 * view.
 */
package com.lanravo.hehua.activity.goodsdetail;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.bean.action.ActionGrassinfoList;
import com.dalrolor.bean.seedgrass.HehuaSeedGrassMainListBeanNEW;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.view.ErrorPagerView;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.PullToRefreshListView;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.pushseed.NewGrowGrassLabelAdapter;

import java.util.ArrayList;

/**
 * 经验之谈
 */
public class GroupGrassinfoListActivity extends BaseActivity {
	private RelativeLayout back_rl;
	private View back_button;
	private TextView tvName;
	
	/**
	 * The adapter is built on this same list object, so clearing or appending here shows on screen
	 * only after notifyDataSetChanged.
	 */
	private ArrayList<HehuaSeedGrassMainListBeanNEW> mList=new ArrayList<HehuaSeedGrassMainListBeanNEW>();
	private NewGrowGrassLabelAdapter adapter;
	private PullToRefreshListView lv_grassinfo;
	/**
	 * Replaced in onCreate by the intent extra, which is null if the caller did not set it.
	 */
	private String group_id="";
	 /**
	  * Holds the page most recently requested: type 1 resets it to 1, and a load-more raises it
	  * before the request and lowers it again on failure. For example, after page 1 a scroll asks
	  * for p=2, and a timeout puts p back to 1.
	  */
	 private int p = 1; // 默认第一页
	    private int ps = 10; // 默认每页 10 条  
	    /**
	     * Blocks scroll-triggered loads. It is set while a load-more runs and stays set after a
	     * short or empty page, so it also marks that no pages are left. A full page or a failed
	     * load-more clears it.
	     */
	    private boolean isContentRefreshing = false;
	    private ErrorPagerView error_page_ll_grassinfo;

	
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			group_id=getIntent().getStringExtra("group_id");
		 	setContentView(R.layout.hehua_group_grassinfolist_activity);
			initViews();
			showLoadingDialog();
			// initData touches lv_grassinfo and the error page, so initViews must run first to
			// find them.
			initData(1);
	}
	@Override
	protected void initViews() {
		tvName = (TextView) findViewById(R.id.tvName);
		tvName.setText("经验之谈");
		HehuaUtils.setTextType(GroupGrassinfoListActivity.this, tvName);
		back_rl=(RelativeLayout)findViewById(R.id.back_rl);
		back_rl.setVisibility(View.VISIBLE);
		back_button=findViewById(R.id.back_button);
		back_button.setOnClickListener(this);
		error_page_ll_grassinfo=(ErrorPagerView)findViewById(R.id.error_page_ll_grassinfo);
		lv_grassinfo=(PullToRefreshListView)findViewById(R.id.lv_grassinfo);
		adapter = new NewGrowGrassLabelAdapter(GroupGrassinfoListActivity.this, mList);
		lv_grassinfo.setAdapter(adapter);
		lv_grassinfo.setonRefreshListener(new com.lanravo.hehua.MaMaHelp.PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				initData(1);
			}
		});
		lv_grassinfo.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState){
			       if (null != adapter) {
			            // Fires only when the scroll state changes, and only if the last position,
			            // counting any rows the list adds itself, is visible.
			            if (view.getLastVisiblePosition() == view.getCount() - 1) {
			                if (!isContentRefreshing) {
			                    // 加载数据
			                    initData(2);
			                }
			            }
			        }
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * type 1 reloads from page 1 and replaces the rows; any other value fetches the next page and
	 * appends it.
	 */
	private void initData(final int type){
		//检查网络
		if(!Tools.isNetworkAvailable(this)){
			dismissLoading();
			lv_grassinfo.setVisibility(View.GONE);
			error_page_ll_grassinfo.setVisibility(View.VISIBLE);
			error_page_ll_grassinfo.showNotNetWorkError();
			error_page_ll_grassinfo.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
				@Override
				public void onButtonClickListener() {
					initData(1);
				}
			});
			return;
		}
		if(type==1){
			p=1;
		}else{
			isContentRefreshing=true;
			p++;
		}
		// The lambda reads p when the request is built, so p must already hold the new page number
		// here.
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				ActionGrassinfoList actionGrassinfoList=new ActionGrassinfoList(GroupGrassinfoListActivity.this);
				actionGrassinfoList.getData(group_id, p, ps, new ActionGrassinfoList.ActionGrassinfoListListener() {
					
					@Override
					public void RequestSuccess(ArrayList<HehuaSeedGrassMainListBeanNEW> listGrassinfo) {
            			dismissLoading();
            			lv_grassinfo.setVisibility(View.VISIBLE);
            			error_page_ll_grassinfo.setVisibility(View.GONE);
            			// A page shorter than 10 rows is taken as the last page. For example, 7
            			// rows on page 3 show the complete footer and keep the flag set, so no
            			// page 4 is requested; exactly 10 rows add a footer and allow the next
            			// load.
            			if(listGrassinfo!=null&&listGrassinfo.size()>0){
            				if(type==1){
            					mList.clear();
            					mList.addAll(listGrassinfo);
            					if(listGrassinfo.size()<10){
            						lv_grassinfo.changeFooterToComplete();
	            					isContentRefreshing=true;
            					}else{
            						lv_grassinfo.addFooter();
	            					isContentRefreshing=false;
            					}
            				}else{
            					mList.addAll(listGrassinfo);
            					if(listGrassinfo.size()<10){
	            					lv_grassinfo.changeFooterToComplete();
	            					isContentRefreshing=true;
            					}else{
            						lv_grassinfo.addFooter();
	            					isContentRefreshing=false;
            					}
            				}
            				adapter.notifyDataSetChanged();
            			}else{
            				lv_grassinfo.changeFooterToEmpty("没有经验哟~");
	            			isContentRefreshing=true;
            			}
            			// Ends the pull-to-refresh indicator, whichever branch ran above.
            			lv_grassinfo.onRefreshComplete();
					}
					
					@Override
					public void RequestFailed(String message) {
						dismissLoading();
						// Only a first-page failure replaces the list with the error page. A
						// failed load-more leaves the shown rows in place and can be asked again.
						if(type==1){
							showError(message);
						}else{
							p--;
							isContentRefreshing=false;
						}
						
					}
					
					@Override
					public void RequestTimeout(String message) {
						dismissLoading();
						if(type==1){
							showError(message);
						}else{
							p--;
							isContentRefreshing=false;
						}						
					}
				});
			}
		});
		
	}
	/**
	 * Replaces the list with the error view. Its retry button shows the loading dialog before
	 * reloading page 1, unlike the offline retry in initData.
	 */
	private void showError(String message){
		lv_grassinfo.setVisibility(View.GONE);
		error_page_ll_grassinfo.setVisibility(View.VISIBLE);
		error_page_ll_grassinfo.showNoContentError(message, "点击重试");
		error_page_ll_grassinfo.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
			@Override
			public void onButtonClickListener() {
				showLoadingDialog();
				initData(1);
			}
		});
	}

	
}
