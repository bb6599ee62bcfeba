/*
 * Search screen for group geeks: the user types a term and taps the right title button to list
 * matching entries. onClick stores the trimmed text in searchStr and calls searchData. searchData
 * runs RespMallNetManager.getGroupIndexData on the activity's executorService and posts the result
 * back with runOnUiThread. There a non-null list is converted by ShiftUserInfoToIndexbean and
 * replaces the contents of mList, which GroupGeekSearchAdapter displays. The fields page and
 * searchStr are shared between the UI thread, which sets them, and the worker, which reads them
 * when it builds the request.
 */
package com.lanravo.hehua.activity.group;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.adapter.GroupGeekSearchAdapter;
import com.dalrolor.bean.BaseNetBean;
import com.dalrolor.bean.GroupIndexBean;
import com.dalrolor.bean.group.GroupIndexBeanN;
import com.dalrolor.bean.parser.ShiftUserInfoToIndexbean;
import com.dalrolor.utils.HehuaUtils;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.PullToRefreshListView;
import com.lanravo.hehua.MaMaHelp.manager.RespMallNetManager;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;

import java.util.ArrayList;

/**
 * 合话团搜索极客页
 */
public class HehuaGroupGeekSearchActivityn extends BaseActivity implements PullToRefreshListView.OnMoveListener {
	private RelativeLayout back_rl;
	private ImageView iv_logo;
	private TextView tvName;
	private TextView tv_rolla;
	private View back_button;
	private Button right_btn;

	private EditText search_content_et;
	private RelativeLayout search_layout;

	private PullToRefreshListView lv_search;
	private GroupGeekSearchAdapter adapter;

	/**
	 * Handed to the adapter once; searchData changes its contents in place, so the adapter sees
	 * new results after notifyDataSetChanged.
	 */
	private ArrayList<GroupIndexBeanN> mList;

	private Boolean isContentRefreshing = false;
	private int page;
	private String searchStr = "";

	private ArrayList<GroupIndexBean.GroupUserInfo> infoList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, because every view there is looked up by id.
		setContentView(R.layout.hehua_groupgeek_search);
		initViews();
	}

	@Override
	protected void initViews() {
		back_rl = (RelativeLayout) findViewById(R.id.back_rl);
		back_rl.setVisibility(View.VISIBLE);

		iv_logo = (ImageView) findViewById(R.id.iv_logo);
		back_button = findViewById(R.id.back_button);
		// The activity is the click listener, so taps on the back and search buttons both route to
		// onClick.
		back_button.setOnClickListener(this);

		tvName = (TextView) findViewById(R.id.tvName);
		tvName.setVisibility(View.GONE);
		search_layout = (RelativeLayout) findViewById(R.id.search_layout);
		search_layout.setVisibility(View.VISIBLE);
		tv_rolla = (TextView) findViewById(R.id.tv_rolla);
		right_btn = (Button) findViewById(R.id.right_btn);
		right_btn.setText("搜索");
		right_btn.setVisibility(View.VISIBLE);
		right_btn.setOnClickListener(this);
		search_content_et = (EditText) findViewById(R.id.search_content_et);

		lv_search = (PullToRefreshListView) findViewById(R.id.lv_search);
		
		mList = new ArrayList<GroupIndexBeanN>();
		adapter = new GroupGeekSearchAdapter(this, mList);
		lv_search.setAdapter(adapter);
		
		// A pull resets to page 0 with an empty term and then runs the search again.
		lv_search.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				page=0;
				searchStr="";
				searchData();
			}
		});
		lv_search.setDownStr("下拉加载更多");
		lv_search.setReleaseStr("松开加载");
		lv_search.setOnMoveListener(this);
		lv_search.setOnScrollListener(new MyOnScrollListener());
	
	}

	@Override
	public void onClick(View v) {
		// Repeated taps inside HehuaUtils' double-click window are dropped before any action runs.
		if (HehuaUtils.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
			
		case R.id.right_btn:
			// Trimmed, so a term made only of spaces becomes an empty string.
			searchStr = search_content_et.getText().toString().trim();
			searchData();
			iv_logo.setVisibility(View.INVISIBLE);
			break;
		}
	}

	
	private void searchData() {
		// The network call runs off the UI thread, and the list and adapter are updated only
		// inside runOnUiThread, because views must be touched on the main thread.
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					BaseNetBean<GroupIndexBean> dataBean = RespMallNetManager.getGroupIndexData(
							HehuaGroupGeekSearchActivityn.this, page, 10, 0,
							searchStr);
					Logcat.d("搜索传入参数---page="+page+"---searchStr="+searchStr);
					final ArrayList<GroupIndexBean.GroupUserInfo> tList = dataBean.getData().getList();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// A null list keeps the previous results, but the adapter is still
							// notified and the pull indicator is still ended.
							if (tList!=null) {
								ShiftUserInfoToIndexbean dos = new ShiftUserInfoToIndexbean();
								// Clearing before addAll replaces the results instead of
								// appending, so only the latest response is shown.
								mList.clear();
								mList.addAll(dos.doShift(tList));
							}
							adapter.notifyDataSetChanged();
							lv_search.onRefreshComplete();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					// On any exception the pull indicator is still stopped, so the list is not
					// left in its refreshing state.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							lv_search.onRefreshComplete();
						}
					});
				}
			}
		});
	}
	
	@Override
	public void onMoveList(Boolean isShow) {
	}

	private ArrayList<GroupIndexBeanN>  disposeList(ArrayList<GroupIndexBean.GroupUserInfo> originList) {
		return mList;
	}

	class MyOnScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The switch has no case other than default, so every scroll state runs this branch.
			switch (scrollState) {
			default:
				int first = view.getFirstVisiblePosition();
				int count = view.getChildCount();
				if (adapter != null && (scrollState == SCROLL_STATE_IDLE
						|| first + count > adapter.getCount()
						|| first == 0)) {
					first = view.getFirstVisiblePosition();
					int last = view.getLastVisiblePosition();
				}
				if (adapter != null && view.getLastVisiblePosition() == view.getCount() - 1 && !isContentRefreshing) {
					isContentRefreshing = true;
				}
			}
		}

	}

}
