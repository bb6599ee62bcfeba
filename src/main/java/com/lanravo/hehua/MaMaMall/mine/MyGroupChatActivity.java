/*
 * Shows the groups a user has joined in a pull-to-refresh list, loaded through ActionMyGroupChat
 * on the shared executor in pages of up to 20. onCreate reads the intent extras first, then
 * initViews wires the adapter and listeners, and then initData loads page 1. Pull-to-refresh and
 * the error page's retry both go back through initData, which replaces the list. Reaching the last
 * row calls moreData, which appends the next page. Both paths share page, al and
 * isContentRefreshing, and that flag stops the scroll listener from starting another load-more
 * while one is pending.
 */
package com.lanravo.hehua.MaMaMall.mine;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.bean.action.ActionMyGroupChat;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.view.ErrorPagerView;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.PullToRefreshListView;
import com.lanravo.hehua.MaMaHelp.domain.ShareContent;
import com.lanravo.hehua.MaMaHelp.im.GroupChatMyParent;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.utils.Toast;

import java.util.ArrayList;

public class MyGroupChatActivity extends BaseActivity {
	private TextView tvName;
	private RelativeLayout back_rl;
	private View back_button;
	private PullToRefreshListView lv_mygroupchat ;
	private ErrorPagerView error_page_ll_mygroupchat;
	private SharedPreferences sp1;
	/**
	 * The adapter is built on this list. Loads change it in place and call notifyDataSetChanged
	 * rather than replacing it, so the adapter always sees the current contents.
	 */
	private ArrayList<GroupChatMyParent> al = new ArrayList<GroupChatMyParent>();
	private MyGroupChatActAdapter adapter ;
	/**
	 * One-based page number sent with each request. initData resets it to 1, moreData increments
	 * it, and a failed load-more steps it back.
	 */
	private int page =1;
	/**
	 * Stays empty unless the intent carries "uid", and is passed to every getGroups call.
	 */
	private String uid = "";
	private String flag = "";
	private ShareContent share_content = null;
	/**
	 * While true, reaching the bottom loads nothing. It is set when a load-more starts or when a
	 * page comes back with fewer than 20 items, and cleared after a full page of 20 or a failed one.
	 */
	private Boolean isContentRefreshing = false;//底部内容是否刷新
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hehua_mygroupchat_activity);
		
		try {
			if (getIntent().getExtras() != null) {
				if (getIntent().hasExtra("uid")) {
					uid = getIntent().getStringExtra("uid");
					Logcat.v("uid"+uid);
				}
				if (getIntent().hasExtra("flag")) {
					flag = getIntent().getStringExtra("flag");
				}
				if (getIntent().hasExtra("shareContent")) {
					share_content = (ShareContent) getIntent().getSerializableExtra("shareContent");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		sp1 = PreferenceManager.getDefaultSharedPreferences(this);
		// The list is cleared before this activity is added, so afterwards it holds only this
		// activity.
		Login.activityList.clear();
		Login.activityList.add(this);
		// The dialog opens before the views exist. It is dismissed by initData's no-network
		// branch, by a first-page success, or by ShowError.
		showLoadingDialog();
		initViews();
		initData();
	}
	
	@Override
	protected void initViews() {
		
		tvName = (TextView)findViewById(R.id.tvName);
		tvName.setText("我的群");
		HehuaUtils.setTextType(this,tvName);
		
		back_rl = (RelativeLayout)findViewById(R.id.back_rl);
		back_rl.setVisibility(View.VISIBLE);
		
		back_button = findViewById(R.id.back_button);
		back_button.setOnClickListener(this);
		
		error_page_ll_mygroupchat = (ErrorPagerView)findViewById(R.id.error_page_ll_mygroupchat);
		lv_mygroupchat = (PullToRefreshListView)findViewById(R.id.lv_mygroupchat);
		adapter = new MyGroupChatActAdapter(this,al);
		lv_mygroupchat.setAdapter(adapter);
		lv_mygroupchat.setOnScrollListener(new MyOnScrollListener());
		lv_mygroupchat.setonRefreshListener(new PullToRefreshListView.OnRefreshListener(){
			@Override
			public void onRefresh() {
				initData();
			}
		});
	}
	
	class MyOnScrollListener implements AbsListView.OnScrollListener{
		
		@Override
		public void onScroll(AbsListView listView, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
		}
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// 判断滚动到底部
            if(adapter == null){
            	return;
            }
			// This runs only when the scroll state changes, not on every scroll. It triggers only
			// when the row at getCount() - 1, the last one the list view holds, is visible.
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				// 判断是否已经在刷新底部内容
				if (!isContentRefreshing) {
					// The flag is set before moreData queues its request, so a further state
					// change while that request is pending loads nothing.
					isContentRefreshing = true;
					moreData();
				}
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 返回
		case R.id.back_button:
			finish();
			break;
		default:
			break;
		}
	}
	
	private void initData(){
		// With no network, the list is swapped for the error page. Its retry calls initData again
		// without reopening the loading dialog, whereas ShowError's retry does reopen it.
		if(!Tools.isNetworkAvailable(this)){
			dismissLoading();
			lv_mygroupchat.setVisibility(View.GONE);
			error_page_ll_mygroupchat.setVisibility(View.VISIBLE);
			error_page_ll_mygroupchat.showNotNetWorkError();
			error_page_ll_mygroupchat
					.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
						@Override
						public void onButtonClickListener() {
							initData();
						}
					});
		}else{
			// Resetting to 1 makes every refresh fetch the first page, whatever page load-more had
			// reached.
			page = 1;
			executorService.execute(new Runnable() {
				
				@Override
				public void run() {
					ActionMyGroupChat action =  new ActionMyGroupChat();
					action.getGroups(MyGroupChatActivity.this, uid, page, new ActionMyGroupChat.ActionMyGroupChatListener() {
						
						@Override
						public void Timeout(String message) {
							ShowError(message);
						}
						
						@Override
						public void RequestSuccess(ArrayList<GroupChatMyParent> mlist) {
							
							dismissLoading();
							if(mlist != null && mlist.size() >0){
								lv_mygroupchat.setVisibility(View.VISIBLE);
								error_page_ll_mygroupchat.setVisibility(View.GONE);
								// Clearing before adding makes a refresh replace the list instead
								// of appending to it.
								al.clear();
								al.addAll(mlist);
								adapter.notifyDataSetChanged();
								
								//判断接口是否返回了全部数据
								if (mlist.size() >=20) {
									lv_mygroupchat.addFooter();//接口返回20条数据，存在更多
									isContentRefreshing = false;
								} else {
									//数据多于10条时显示数据全部加载完毕
									if (mlist.size() > 10) {
										lv_mygroupchat.changeFooterToComplete();
									}
									isContentRefreshing = true;
								}
								
							}else{
								// A null or empty first page hides the list and shows a no-content
								// page with no button.
								lv_mygroupchat.setVisibility(View.GONE);
								error_page_ll_mygroupchat.setVisibility(View.VISIBLE);
								error_page_ll_mygroupchat.showNoContentErrorNobutton("您还没有加入群哟~",R.drawable.hehua_shopping_cart__empty_logo);
							}
							// The pull-to-refresh state ends here after either success branch.
							lv_mygroupchat.onRefreshComplete();
						}
						
						@Override
						public void RequestFailed(String message) {
							ShowError(message);
						}
					});
				}
			});
		}
	}
	
	/**
	 * Serves both the timeout and the failure of the first-page load. It replaces the list with
	 * the message and a retry button, and that button reopens the loading dialog before reloading
	 * page 1.
	 */
	private void ShowError(String message){
		dismissLoading();
		lv_mygroupchat.setVisibility(View.GONE);
		error_page_ll_mygroupchat.setVisibility(View.VISIBLE);
		error_page_ll_mygroupchat.showNoContentError(message,"点击重试");
		error_page_ll_mygroupchat
				.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
					@Override
					public void onButtonClickListener() {
						showLoadingDialog();
						initData();
					}
				});
	}
	
	/**
	 * The page is incremented before queuing, so the request asks for the next page. Results are
	 * appended. On an empty result the flag stays true, so scrolling requests nothing more until a
	 * refresh succeeds with 20 items. A timeout or a failure puts page and flag back.
	 */
	private void moreData() {
		page++;
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				ActionMyGroupChat action = new ActionMyGroupChat();
				action.getGroups(MyGroupChatActivity.this, uid, page,new ActionMyGroupChat.ActionMyGroupChatListener() {
					
					@Override
					public void Timeout(String message) {
						// Undoing the increment means the next scroll to the bottom asks for the
						// same page again.
						page--;
						isContentRefreshing = false;
						Toast.makeText(MyGroupChatActivity.this, message+"", Toast.LENGTH_SHORT).show();
					}
					
					@Override
					public void RequestSuccess(ArrayList<GroupChatMyParent> mlist) {
						// A null or empty page leaves the list, page and footer unchanged.
						if ((mlist != null) && (mlist.size() >0)) {
							al.addAll(mlist);
							adapter.notifyDataSetChanged();
							if (mlist.size() >=20) {
								lv_mygroupchat.addFooter();//接口返回20条数据，存在更多
								isContentRefreshing = false;
							} else {
								// Unlike initData, any short page here switches the footer to
								// complete, even one with 10 items or fewer.
								lv_mygroupchat.changeFooterToComplete();
								isContentRefreshing = true;
							}
 						}
					}
					
					@Override
					public void RequestFailed(String message) {
						page--;
						isContentRefreshing = false;
						Toast.makeText(MyGroupChatActivity.this, message+"", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}
}
