/*
 * Lists the groups of the user whose uid comes from the launching intent, fetched 20 per page from
 * the group-chat host's /user/groups endpoint. getGroups performs the blocking request on a worker
 * thread and posts every view change back through runOnUiThread. The first load, pull-to-refresh,
 * reaching the bottom and clicking the footer all go through getGroups. They coordinate through
 * pageNo, group_list, isRefreshing (the last page was full) and isLoadingMore (a scroll-triggered
 * load is running). A first fetch replaces the list and the adapter; later fetches append to them.
 */
package com.lanravo.hehua.MaMaHelp.im;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dalrolor.R;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.launcher.MallLauncher;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.PullToRefreshListView;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.utils.Toast;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeRenZiLiao_group_list extends BaseActivity{

	private PullToRefreshListView listView;
	private HotGroupAdapter adapter;
	
	private View backBtn;
	
	/**
	 * Set to 1 on a first fetch and incremented before each later one, so the first "load more"
	 * asks for page 2.
	 */
	private int pageNo = 0;
	/**
	 * Stays "" when the intent has no extras.
	 */
	private String uid = "";
	private ArrayList<GroupChatMyParent> group_list = new ArrayList<GroupChatMyParent>();
	
	/**
	 * True when the last page came back full, meaning more pages may exist; only then does
	 * scrolling to the bottom load more.
	 */
	private Boolean isRefreshing = false;
	/**
	 * Set when a scroll-triggered load starts and cleared in hideProgress, so one bottom-reach
	 * does not start several loads.
	 */
	private boolean isLoadingMore = false;
	
	private View moreView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ge_ren_zi_liao_group_list);
		initViews();
		
		if(getIntent().getExtras()!=null)
		{
			uid = getIntent().getStringExtra("uid");
		}
		// getGroups does network I/O, so it runs off the UI thread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				getGroups(uid, true);
			}
		}).start();
	}

	@Override
	protected void initViews() {
		// The footer is inflated once and then added or removed depending on whether the last page
		// was full.
		moreView = LayoutInflater.from(this).inflate(R.layout.lmall_get_more,
				null);
		moreView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				loadMoreDate();
			}
		});
		
		progress_ll = (LinearLayout)findViewById(R.id.progress_ll);
		progress_ll.setVisibility(View.VISIBLE);
		// While the overlay is visible it consumes every touch, so the list under it cannot be
		// used during a load.
		progress_ll.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				return true;
			}
			
		});
		
		backBtn			= (Button)findViewById(R.id.back);
		backBtn.setOnClickListener(this);
		listView = (PullToRefreshListView) findViewById(R.id.lv);
		listView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				OnReceiveData("");
			}
		});
		listView.setOnScrollListener(new MyOnScrollListener());
	}

	private LinearLayout progress_ll;
	/**
	 * 列表滚动监听，滚动到底部时加载下一页。
	 * 
	 */
	class MyOnScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Fires when the last visible position is the final adapter position, footer included.
			// For example, with 20 groups plus the footer the count is 21 and the check fires at
			// position 20. It also needs a full last page and no load already running.
			if (group_list != null && view.getLastVisiblePosition() == view.getCount() - 1&&isRefreshing&&!isLoadingMore) {
				isLoadingMore = true;
				progress_ll.setVisibility(View.VISIBLE);
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						getGroups(uid, false);
					}
				}).start();
			}
		}
	}
	
	/**
	 * Restarts from page 1; onRefreshComplete is called as soon as the thread starts, not when the
	 * data arrives.
	 */
	protected void OnReceiveData(String result) {
		
		progress_ll.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				getGroups(uid, true);
			}
		}).start();
		listView.onRefreshComplete();
		return;
	}
	
	private void loadMoreDate() {
		progress_ll.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				getGroups(uid, false);
			}
		}).start();
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		if(view==backBtn)
		{
			this.finish();
		}
	}
	
	/**
	 * mybid is sent as the "uid" parameter; every path returns false, so callers get no success
	 * signal from the return value.
	 */
	private boolean getGroups(String mybid, Boolean isFirstGet) {
		if (!Tools.isNetworkAvailable(GeRenZiLiao_group_list.this)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(GeRenZiLiao_group_list.this,
							getResources().getString(R.string.network_no_available), Toast.LENGTH_SHORT).show();
					hideProgress();
				}
			});
		} else {
			if (isFirstGet) {
				pageNo = 1;
			} else {
				pageNo++;
			}
			String uriAPI = Define.group_chat_host + "/user/groups";

			try {
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
				hashMap.put("uid", mybid);
				hashMap.put("p", pageNo + "");
				// The page size of 20 must match the "< 20" check below that decides whether
				// another page exists.
				hashMap.put("ps", 20 + "");
				String strResult = HttpRequest.sendGetRequest(GeRenZiLiao_group_list.this,
						uriAPI, hashMap);
				Logcat.v("groups+" + strResult);

				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(strResult);
				} catch (JSONException e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(GeRenZiLiao_group_list.this, "网络繁忙,请稍后再试!",
									Toast.LENGTH_SHORT).show();
							hideProgress();
						}
					});
					return false;
				}

				// getString throws when "ret" or "msg" is missing; the outer catch then shows the
				// exception message.
				String ret = jsonObject.getString("ret");
				String msg = jsonObject.getString("msg");

				if (ret.equalsIgnoreCase("0")) 
				{

					try {
						JSONArray ar = jsonObject.getJSONObject("data").getJSONArray(
								"groups");
						final ArrayList<GroupChatMyParent> group_al = new ArrayList<GroupChatMyParent>();

						for (int i = 0; i < ar.length(); i++) {
							JSONObject js = ar.getJSONObject(i);
							String gid = js.getString("gid");
							String title = js.getString("title");
							String members = js.getString("members");
							String icon = js.getString("icon");
							String introduction = js.getString("introduction");
							String level = js.getString("level");
							String visible = js.getString("visible");
							JSONObject moderator = js.getJSONObject("moderator");
							String uid = moderator.getString("uid");
							GroupChatMyParent groupchat = new GroupChatMyParent(gid,title,
									members,icon,"",introduction,"",level,"",uid);
							group_al.add(groupchat);
							Logcat.v("for" + group_al.size());
						}

						Logcat.v("handler" + group_al.size());

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
						
								// An append relies on adapter having been created by an earlier
								// first fetch.
								if (isFirstGet) 
								{
									group_list.clear();
									group_list.addAll(0, group_al);
									adapter = new HotGroupAdapter(GeRenZiLiao_group_list.this,group_list);
									listView.setAdapter(adapter);
								} else 
								{
									group_list.addAll(group_al);
									adapter.notifyDataSetChanged();
								}
								
								// A short page is taken as the last page: 7 results remove the
								// footer and stop scroll loading, while 20 results keep or add the
								// footer and allow it.
								if (group_al.size() < 20) 
								{
									if (moreView != null
											&& listView.getAdapter() != null
											&& listView.getFooterViewsCount() > 0) 
									{
										listView.removeFooterView(moreView);
										isRefreshing = false;
									}
								}
								else 
								{
									
									if (moreView != null
											&& listView.getAdapter() != null
											&& listView.getFooterViewsCount() < 1) 
									{
										listView.addFooterView(moreView);
										isRefreshing = true;
									}
									else
									{
										isRefreshing = true;
									}
								}

							}
						});

					} catch (JSONException e1) {
						e1.printStackTrace();
					}

				} else if (ret.equals("100001")) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(GeRenZiLiao_group_list.this,
									R.string.network_not_log_or_log_timeout,
									Toast.LENGTH_LONG).show();
						}
					});

					GeRenZiLiao_group_list.this.finish();
					// 拉起登录界面
					MallLauncher.intentActTop(GeRenZiLiao_group_list.this,
							LoginActivity.class);
					
				}
				else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(GeRenZiLiao_group_list.this, msg,
									Toast.LENGTH_LONG).show();
							hideProgress();
						}
					});
				}
				// The overlay is hidden again after every handled response, including success.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
				
						hideProgress();
					}
				});
			} catch (final Exception e1) {
				e1.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
				
						if(e1.getMessage()!=null&&e1.getMessage().toString()!=null)
						{
							Toast.makeText(GeRenZiLiao_group_list.this, e1.getMessage().toString(),
									Toast.LENGTH_LONG).show();
						}
						else
						{
							Toast.makeText(GeRenZiLiao_group_list.this, R.string.network_request_faild, Toast.LENGTH_LONG)
							.show();
						}
					
						hideProgress();
					}
				});

			}
			hideProgress();
		}
		return false;

	}

	/**
	 * Safe to call from the worker thread because it posts to the UI thread; it clears
	 * isLoadingMore there and hides the overlay 200 ms later.
	 */
	private void hideProgress() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				isLoadingMore = false;
				Handler x = new Handler();
				x.postDelayed(new splashhandler(), 200);

			}
		});

	}

	/**
	 * Posted with a delay by hideProgress; it only hides the progress overlay.
	 */
	class splashhandler implements Runnable {
		public void run() {
			
			progress_ll.setVisibility(View.GONE);
		}
	}

}
