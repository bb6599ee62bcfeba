/*
 * Shows a paged, pull-to-refresh list of operations entries. onCreate shows a loading dialog and
 * requests page 1; pulling down reloads page 1, and scrolling to the last row requests the next
 * page. getData runs each request on executorService and merges the results into oList, which the
 * adapter reads. The page counter p and the flag isContentRefreshing are shared between the scroll
 * listener and the request callbacks, so only one load-more request is started at a time.
 */
package com.dalrolor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.adapter.MainFragmentListOperationsAdapter;
import com.dalrolor.bean.action.ActionGroupOperations;
import com.dalrolor.bean.apifactorybean.recomm.HehuaIndexOperations;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.view.ErrorPagerView;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.PullToRefreshListView;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.utils.Toast;

import java.util.ArrayList;

/**
 * 首页运营列表
 *
 */
public class HehuaGroupOperationsActivity extends BaseActivity implements View.OnClickListener{

	private FrameLayout layout_operations;
	private ErrorPagerView error_page_ll;
	private PullToRefreshListView lv_operations;
	private MainFragmentListOperationsAdapter oAdapter;
	/**
	 * Backing list handed to the adapter; it is cleared and refilled in place so the adapter keeps
	 * the same reference.
	 */
	private ArrayList<HehuaIndexOperations> oList = new ArrayList<HehuaIndexOperations>();
	/**
	 * Current page number, starting at 1; ps is the page size sent with each request.
	 */
	private int p=1;
	private int ps=10;
	private TextView tvName;
	private RelativeLayout back_rl;
	private View back_button;
	
	private int startfirstItemIndex;
    private int startlastItemIndex;
    private int endfirstItemIndex;
    private int endlastItemIndex;
    
    /**
     * True while a load-more request is pending; the scroll listener sets it and the request
     * callbacks clear it.
     */
    private Boolean isContentRefreshing=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_operations);
		initViews();
		showLoadingDialog();
		getData(0);
	}

	
	@Override
	protected void initViews() {
		layout_operations=(FrameLayout) findViewById(R.id.layout_operations);
		// The content stays invisible until the first response, success or failure, makes it
		// visible.
		layout_operations.setVisibility(View.INVISIBLE);
		error_page_ll=(ErrorPagerView) findViewById(R.id.error_page_ll);
		tvName=(TextView) findViewById(R.id.tvName);
		error_page_ll=(ErrorPagerView) findViewById(R.id.error_page_ll);
		HehuaUtils.setTextType(this,tvName);
		tvName.setText("更多推荐");
		tvName.setVisibility(View.VISIBLE);
		
		back_rl =  (RelativeLayout) findViewById(R.id.back_rl);
		back_rl.setVisibility(View.VISIBLE);
		
		back_button = findViewById(R.id.back_button);
		back_button.setOnClickListener(this);
		
		lv_operations=(PullToRefreshListView) findViewById(R.id.lv_operations);
		oAdapter = new MainFragmentListOperationsAdapter(this, oList);
		lv_operations.setAdapter(oAdapter);
		lv_operations.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getData(0);
			}
		});
		lv_operations.setOnScrollListener(new MyOnScrollListener());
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
	 * 
	 * @param type 0：刷新 1：加载更多
	 */
	private void getData(int type){
		// type 0 resets to page 1; type 1 advances the page, for example from 2 to 3.
		if(type == 0){//刷新默认1
			p = 1;
		} else {//加一
			p++;
		}
		// 网络连接判断
		if (!Tools.isNetworkAvailable(this)) {
			dismissLoading();
			lv_operations.setVisibility(View.GONE);
			error_page_ll.setVisibility(View.VISIBLE);
			error_page_ll.showNotNetWorkError();
			error_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
				@Override
				public void onButtonClickListener() {
				}
			});
			return;
		}else{
			lv_operations.setVisibility(View.VISIBLE);
			error_page_ll.setVisibility(View.GONE);
		}
		executorService.execute(new  Runnable() {
			@Override
			public void run() {
				ActionGroupOperations action = new ActionGroupOperations();
				action.getResult(HehuaGroupOperationsActivity.this,p,ps,
						new ActionGroupOperations.ActionGroupOperationsListener() {
							@Override
							public void requestSuccess(
									ArrayList<HehuaIndexOperations> oArrayList) {
								// A refresh replaces the whole list; a load-more appends to it.
								if(type == 0){
									oList.clear();
									oList.addAll(oArrayList);
									dismissLoading();
									isContentRefreshing=false;
								}else{
									// A null or empty next page switches the footer to its
									// complete state and leaves isContentRefreshing true, so the
									// scroll listener asks for no further pages.
									if(oArrayList!=null&&oArrayList.size()>0){
										oList.addAll(oArrayList);
										lv_operations.addFooter();
										isContentRefreshing=false;
									}else{
										lv_operations.changeFooterToComplete();
									}
								}
								oAdapter.notifyDataSetChanged();
								lv_operations.onRefreshComplete();
								layout_operations.setVisibility(View.VISIBLE);
							}
							
							@Override
							public void requestFailed(String resultcause) {
								// A failed load-more steps p back, so the next attempt asks for
								// the same page again: page 3 fails, p returns to 2, and the retry
								// requests 3.
								if(type != 0){
									p--;
									isContentRefreshing=false;
								}
								dismissLoading();
								lv_operations.onRefreshComplete();
								Toast.makeText(HehuaGroupOperationsActivity.this, resultcause + "", Toast.LENGTH_SHORT).show();
								layout_operations.setVisibility(View.VISIBLE);
							}
							
							@Override
							public void requestTimeout(String resultcause) {
								// A timeout is handled the same way as a failure, including
								// stepping the page back for a load-more.
								if(type != 0){
									p--;
									isContentRefreshing=false;
								}
								dismissLoading();
								lv_operations.onRefreshComplete();
								Toast.makeText(HehuaGroupOperationsActivity.this, resultcause + "", Toast.LENGTH_SHORT).show();
								layout_operations.setVisibility(View.VISIBLE);
							}
						});
			}
		});
	}
	/**
	 * 运营滑动监听
	 *
	 */
	class MyOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Records the range of visible rows; the end indices just copy the start ones.
			startfirstItemIndex = firstVisibleItem;// 获取开始滑动的位置
            startlastItemIndex =firstVisibleItem + visibleItemCount - 1;
            endfirstItemIndex = startfirstItemIndex;
            endlastItemIndex = startlastItemIndex;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Load-more fires when the scroll state changes while the last row is visible and no
			// load-more is pending. The flag is set before the call, so repeated state changes
			// don't start a second request.
			if (oAdapter != null && view.getLastVisiblePosition() == view.getCount() - 1&&!isContentRefreshing) {
				isContentRefreshing=true;
				getData(1);
			}
		}
	}
	
	/**
	 * On message 500, animates the last visible child of the list with the list animation.
	 */
	private Handler animHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			View v = null;
			switch (msg.what) {
				case 500:
					v = lv_operations.getChildAt(lv_operations.getChildCount() - 1);
					break;
			}
			if (v != null) {
				Animation animation = AnimationUtils.loadAnimation(HehuaGroupOperationsActivity.this, R.anim.hehua_list_anim);
				v.startAnimation(animation);
			}
		};
	};
}
