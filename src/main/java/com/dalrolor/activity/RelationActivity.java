/*
 * Shows a paged list of group leader users fetched from the server, loading the first page on
 * create, on resume and on pull-to-refresh, and appending further pages when a scroll settles with
 * the last row visible. Each request runs on the inherited executorService, and its result is
 * posted back with runOnUiThread, where the shared mList behind the adapter is changed. page holds
 * the last requested page number, and isContentRefreshing keeps a second load-more from starting
 * while one is still running.
 */
package com.dalrolor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.adapter.RelationActivityListAdapter;
import com.dalrolor.bean.BaseNetBean;
import com.dalrolor.bean.GroupIndexBean;
import com.dalrolor.utils.HehuaUtils;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.PullToRefreshListView;
import com.lanravo.hehua.MaMaHelp.manager.RespMallNetManager;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;

import java.util.ArrayList;

/**
 * @Description 热门团长列表
 */
public class RelationActivity extends BaseActivity implements View.OnClickListener, PullToRefreshListView.OnMoveListener {
	/**
	 * 1-based number of the last page requested; every full reload sets it to 1, and each
	 * load-more increments it before its request and decrements it again if that request throws.
	 */
	private int page;
	// 返回
	private RelativeLayout back_rl;
	private View back_button;
	// 标题
	private TextView tvName;
	private PullToRefreshListView lv_relation;
	private RelationActivityListAdapter adapter;
	/**
	 * The same list instance is handed to the adapter in initViews, so it is only changed in place
	 * (clear/addAll) on the UI thread and never replaced.
	 */
	private ArrayList<GroupIndexBean.GroupUserInfo> mList;
	/**
	 * Never reassigned in this class, so both requests send an empty search string.
	 */
	private String searchStr = "";
	/**
	 * Set by the scroll listener before a load-more starts and cleared on the UI thread when that
	 * request finishes or throws, so a second bottom-of-list scroll does not start an overlapping
	 * page request.
	 */
	private Boolean isContentRefreshing = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_relation);
		page = 1;
		initViews();
	    // onResume also calls searchData, so opening the screen sends two first-page requests.
	    searchData();
	}
	
	@Override
	protected void initViews() {
		tvName = (TextView)findViewById(R.id.tvName);
		HehuaUtils.setTextType(this, tvName);
		tvName.setText("热门团长");
		back_rl = (RelativeLayout)findViewById(R.id.back_rl);
		back_rl.setVisibility(View.VISIBLE);
		back_button = findViewById(R.id.back_button);
		back_button.setOnClickListener(this);
		lv_relation = (PullToRefreshListView)findViewById(R.id.lv_relation);
		mList = new ArrayList<GroupIndexBean.GroupUserInfo>();
		adapter = new RelationActivityListAdapter(this,mList,executorService);
		lv_relation.setAdapter(adapter);
		lv_relation.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
            public void onRefresh() {
				page = 1;
				searchData();
			}
		});
		lv_relation.setOnMoveListener(this);
		lv_relation.setOnScrollListener(new MyOnScrollListener());
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		searchData();
	
	}
	
	private void searchData() {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					page = 1;
				    // Asks for 10 items per page; if the response or its data is null, the
				    // resulting exception lands in the catch below, which only stops the refresh
				    // indicator.
				    BaseNetBean<GroupIndexBean> dataBean = RespMallNetManager.getGroupIndexData(RelationActivity.this,page, 10,0,searchStr);
				    final ArrayList<GroupIndexBean.GroupUserInfo> tList = dataBean.getData().getList() ; 
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// A null or empty first page keeps the rows already shown, and the
							// footer is added only when rows arrived.
							if (tList != null && tList.size() > 0) {
								mList .clear();
								mList .addAll(tList);
								lv_relation.addFooter();
							}
							adapter.notifyDataSetChanged();
							lv_relation.onRefreshComplete();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							lv_relation.onRefreshComplete();
						}
					});
				}
			}
		});
	}
	
	private void moveSearchData() {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Incremented on the worker thread: after a reload page is 1, so the first
					// load-more asks for page 2; if it throws, page goes back to 1 and the next
					// scroll asks for page 2 again.
					page = page + 1;
				    BaseNetBean<GroupIndexBean> dataBean = RespMallNetManager.getGroupIndexData(RelationActivity.this,page,10,0,searchStr);
				    Logcat.d("搜索上拉传入参数---page="+page+"---searchStr="+searchStr);
				    final ArrayList<GroupIndexBean.GroupUserInfo> tList = dataBean.getData().getList() ; 
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
			         		isContentRefreshing = false;
							if (tList !=null && tList.size() > 0) {
								Logcat.d("搜索上拉传入获得tList.size()=="+tList.size());
								mList.addAll(tList);
								adapter.notifyDataSetChanged();
							} else {
								// An empty page puts the footer in its complete state;
								// isContentRefreshing was already reset above, so a later scroll
								// to the bottom requests the following page.
								lv_relation.changeFooterToComplete();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					page = page - 1;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							isContentRefreshing = false;
						}
					});
				}
			}
		});
	}
	
	@Override
	public void onMoveList(Boolean isShow) {
		
	}
	
	class MyOnScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			
		}
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			// IDLE falls through to default, so every scroll state change runs the same checks.
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			default:
				int firstPosition = view.getFirstVisiblePosition();
				int pageSize = view.getChildCount();

				if (adapter != null) {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
							|| (firstPosition + pageSize) > adapter.getCount() || firstPosition == 0) {
						int topItem = view.getFirstVisiblePosition();
						int bottomItem = view.getLastVisiblePosition();
					}
				}

				// 滑到底部时加载下一页
				if (adapter != null && view.getLastVisiblePosition() == view.getCount() - 1 && !isContentRefreshing) {
					isContentRefreshing = true;
					moveSearchData();
				}
				break;
			}
		}
	}
	
	
}
