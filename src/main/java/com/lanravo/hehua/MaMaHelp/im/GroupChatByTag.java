/*
 * Shows the groups for one tag, fetched page by page over HTTP on background threads, parsed from
 * JSON and handed to a main-thread Handler that either replaces or extends the list behind the
 * adapter. The page counter p is shared by every fetch: a first load resets it to 1 and each later
 * load increments it. Each fetch shows a touch-blocking overlay with a spinning button first, and
 * hideProgress clears it from whichever thread finishes. A server reply of "100001" closes the
 * screen and opens the login activity.
 */
package com.lanravo.hehua.MaMaHelp.im;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.launcher.MallLauncher;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.PullToRefreshListView;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.MaMaMall.MallMainActivity;
import com.lanravo.hehua.utils.Toast;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatByTag extends BaseActivity {
	private View backBtn;
	private Button moreBtn;
	private PullToRefreshListView lv;
	private String tagid = "";
	/**
	 * Current page number, written on worker threads by getGroups and sent as the p query
	 * parameter.
	 */
	private int p=0;
	/**
	 * List behind the adapter. A what=0 message replaces it with the received page, and a what=1
	 * message appends to it.
	 */
	private ArrayList<GroupChatMyParent> al = new ArrayList<GroupChatMyParent>();
	private GroupsHandler handler;
	private HotGroupAdapter adapter;
	private String title = "热门群";
	private TextView title_tv;
	private LinearLayout progress_ll;
	private ImageButton circleBtn;
	private Animation mAnimation;
	/**
	 * Lets only one scroll-triggered load run at a time. It is set on the main thread and cleared
	 * by the worker after getGroups returns.
	 */
	private boolean isRefreshing = false;
	private LinearLayout initProgressLL;
	private View moreView;
	/**
	 * Size of the last non-empty page received. An empty page leaves it unchanged.
	 */
	private int row_count = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.groupchat_by_tag);
		
		
		tagid = getIntent().getStringExtra("tagid");
		Logcat.v("groupchatbytag"+tagid);
		title = getIntent().getStringExtra("title");
		initViews();
		
		handler = new GroupsHandler();
		// The first load runs off the main thread because getGroups makes a blocking network call.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				getGroups(tagid, true);
				
			}
		}).start();
			
		
	}

	
	
	protected void initViews() {
		backBtn = (Button)findViewById(R.id.back);
		backBtn.setOnClickListener(this);
		lv = (PullToRefreshListView)findViewById(R.id.lv);
		lv.setOnScrollListener(new MyOnScrollListener());
		lv.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			public void onRefresh() {
				// Pull-to-refresh reloads from page 1. The string argument is not read.
				OnReceiveData("");
			}

		});
		title_tv = (TextView)findViewById(R.id.bang_name);
		title_tv.setText(title);
		
		progress_ll = (LinearLayout)findViewById(R.id.progress_ll);
		progress_ll.setVisibility(View.GONE);
		// Returning true consumes every touch, so the list underneath cannot be used while the
		// overlay is visible.
		progress_ll.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				return true;
			}
		});
		circleBtn = (ImageButton)findViewById(R.id.circle_btn);
		circleBtn.setOnClickListener(this);
		
		initProgressLL = (LinearLayout)findViewById(R.id.init_progress_ll);
		initProgressLL.setVisibility(View.VISIBLE);
		initProgressLL.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				return true;
			}
		});
		
		moreView = LayoutInflater.from(this).inflate(R.layout.lmall_get_more, null);
		moreBtn = (Button)moreView.findViewById(R.id.bt_load);
		// The button fetches the next page, continuing from the current value of p.
		moreBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadMoreDate();
				
			}
		});
	}

	
	protected void OnReceiveData(String string) {
		progress_ll.setVisibility(View.VISIBLE);
		Tools.startCircleLoading(this, circleBtn, mAnimation);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				getGroups(tagid, true);
			}
		}).start();
		
		// This runs right after the thread starts, so the pull header resets before data arrives,
		// while progress_ll covers the wait.
		lv.onRefreshComplete();
	}
	
	private void loadMoreDate(){
		progress_ll.setVisibility(View.VISIBLE);
		Tools.startCircleLoading(this, circleBtn, mAnimation);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				getGroups(tagid, false);
			}
		}).start();
	}

	/**
	 * Blocking network call, so it must not run on the main thread. Results reach the UI only
	 * through handler and runOnUiThread, and the return value is false on every path.
	 */
	private boolean getGroups(String id, final Boolean isFirstGet){
		if(!Tools.isNetworkAvailable(this)){
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(GroupChatByTag.this, getResources().getString(R.string.network_no_available), Toast.LENGTH_SHORT).show();
					hideProgress();
				}
			});
		}else{
			// Example: the first load sets p=1, and two later loads send p=2 and then p=3. The
			// counter moves before the request, whatever the outcome.
			if(isFirstGet){
				p=1;
			}else{
				p++;
			}
			// The timestamp makes every URL distinct. The id, page and app version are placed
			// directly into the query string.
			String uriAPI = Define.group_chat_host+"/tag/hot"+"?id=" + id +"&p=" + p +"&os='android'&client_flag='lotus'&timestamp=" + System.currentTimeMillis()+"&client_ver='"+Tools.getAppVersionName(this)+"'";
			try {
				
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
				String strResult = HttpRequest.sendGetRequest(this,uriAPI, hashMap);
				Logcat.v("groups+"+strResult);
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(strResult);
				} catch (JSONException e1) {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(GroupChatByTag.this,"网络繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
							hideProgress();
							
						}
					});
					return false;
				}
				String ret = jsonObject.getString("ret");
				final String msg = jsonObject.getString("msg");
				// ret "0" means the data.groups array is parsed. If any group lacks one of the
				// seven fields read, a JSONException is thrown, the catch below only prints it,
				// and the whole page is dropped.
				if(ret.equalsIgnoreCase("0")){
					try {
						JSONObject jsonData = jsonObject.getJSONObject("data");
						JSONArray ar = jsonData.getJSONArray("groups");
						ArrayList<GroupChatMyParent> group_al = new ArrayList<GroupChatMyParent>();
						for(int i=0;i<ar.length();i++){
							JSONObject js = ar.getJSONObject(i);
							String gid = js.getString("gid");
							String title = js.getString("title");
							String members = js.getString("members");
							String icon = js.getString("icon");
							String introduction = js.getString("introduction");
							String level = js.getString("level");
							String uid = js.getString("uid");
							GroupChatMyParent groupchat = new GroupChatMyParent(gid, title, members, icon, "", introduction,"",level,"", uid);
							group_al.add(groupchat);
							Logcat.v("for"+group_al.size());
						}
						
						// An empty page sends no message, so the list stays as it was and
						// row_count keeps its previous value.
						if(group_al.size()>0){
							Logcat.v("handler"+group_al.size());
							row_count = group_al.size();
							// The handler was created on the main thread in onCreate, so
							// handleMessage runs there. what=0 replaces the list and what=1
							// appends to it.
							handler.obtainMessage(isFirstGet ? 0 : 1,group_al).sendToTarget();
						}
						
						
						
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}else if (ret.equals("100001")){
					runOnUiThread(new Runnable() {					
						@Override
						public void run() {
							Toast.makeText(GroupChatByTag.this, R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
						}
					});
					// On the session code the activity finishes, and the login activity is
					// launched from the worker thread while the toast is still queued on the UI
					// thread.
					finish();
					MallLauncher.intentActTop(this, LoginActivity.class);
				}else {								
					runOnUiThread(new Runnable() {					
						@Override
						public void run() {
							Toast.makeText(GroupChatByTag.this, msg, Toast.LENGTH_LONG).show();
							hideProgress();
						}
					});
				}
				// Runs after every ret branch that did not return early, including the error
				// branch that already hid the overlays. Hiding twice is harmless.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						hideProgress();
					}
				});
			}  catch (ConnectTimeoutException e1) {
				e1.printStackTrace();
				runOnUiThread(new Runnable() {					
					@Override
					public void run() {
						Toast.makeText(GroupChatByTag.this, "请求超时", Toast.LENGTH_LONG).show();
						hideProgress();
					}
				});
			} catch (final Exception e1) {
				e1.printStackTrace();
				runOnUiThread(new Runnable() {					
					@Override
					public void run() {						
						if(e1.getMessage()!=null && e1.getMessage().toString()!=null){
							Toast.makeText(GroupChatByTag.this, e1.getMessage().toString(), Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(GroupChatByTag.this, R.string.network_request_faild, Toast.LENGTH_LONG).show();
						}
						hideProgress();
					}
				});
			}
		}
		return false;
	}
	/**
	 * Posts to the UI thread so workers can call it directly. It hides both the refresh overlay
	 * and the initial-load overlay.
	 */
	private void hideProgress(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				progress_ll.destroyDrawingCache();
				initProgressLL.destroyDrawingCache();
				progress_ll.setVisibility(View.GONE);
				initProgressLL.setVisibility(View.GONE);
				
			}
		});
	}
	private class GroupsHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// The old list is cleared before the reference is swapped, and a new adapter is
				// built around the received list. Case 1 depends on an adapter from an earlier
				// case 0, because it calls notifyDataSetChanged on that field.
				al.clear();
				al = (ArrayList<GroupChatMyParent>)msg.obj;
				Logcat.v(al.size()+ "al.size + 0");
				adapter = new HotGroupAdapter(GroupChatByTag.this, al);
				lv.setAdapter(adapter);
				break;
			case 1:
				ArrayList<GroupChatMyParent> curList = (ArrayList<GroupChatMyParent>) msg.obj;
				
				al.addAll(curList);
				Logcat.v(al.size()+ "al.size + 1");
				adapter.notifyDataSetChanged();
				
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {		
		super.onClick(v);
		if (v == backBtn) {
			finish();
		}
	}
	class MyOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if(al!=null){
			// Loads the next page only when the last row is visible and the last non-empty page
			// held exactly 25 groups. For example, after a page of 25 a scroll to the bottom
			// fetches more, while after a page of 12 nothing is fetched.
			if (view.getLastVisiblePosition() == view.getCount() - 1&&row_count==25) {
				if(!isRefreshing){
					isRefreshing = true;
					progress_ll.setVisibility(View.VISIBLE);
					Tools.startCircleLoading(GroupChatByTag.this, circleBtn, mAnimation);
					new Thread(new Runnable(){
						@Override
						public void run() {
							getGroups(tagid, false);
							// getGroups is synchronous, so by this point its messages are already
							// posted. The flag is cleared before the overlay is hidden.
							isRefreshing = false;
							hideProgress();
						}
					}).start();
				}
				
			 }
			}
		}
	}
	/**
	 * Clears the shared image loader's queue and detaches drawables under the root layout rl so
	 * the finished activity's views can be collected.
	 */
	@Override protected void onDestroy() {
	    super.onDestroy();
	    if(MallMainActivity.asyncImageLoader != null){
	    	MallMainActivity.asyncImageLoader.cleanQueen();
	    }
	    unbindDrawables(findViewById(R.id.rl));
	    System.gc();    
	}
	/**
	 * Walks the tree depth-first, clearing each background's callback before removing children. An
	 * exception thrown by removeAllViews, such as the one AdapterView subclasses raise, is
	 * swallowed so the rest of teardown still runs.
	 */
	private void unbindDrawables(View view) {
	    if(view.getBackground() != null) {
	        view.getBackground().setCallback(null);
	    }    
	    try{
	    if (view instanceof ViewGroup) {
	        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
	            unbindDrawables(((ViewGroup) view).getChildAt(i));
	        }
	        ((ViewGroup) view).removeAllViews();
	    }
	    }catch(Exception e){}
	}
}
