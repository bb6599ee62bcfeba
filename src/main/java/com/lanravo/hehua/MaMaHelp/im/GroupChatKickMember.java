/*
 * Shows the members of one group, identified by the gid intent extra, in a pull-to-refresh swipe
 * list. onCreate and each pull-to-refresh start getGroupMember on a new thread. It fetches
 * /group/members, turns the JSON member array into maps with uid, nickname, headicon and role,
 * then on the UI thread refills memberList and installs a fresh GroupChatKickAdapter. Two overlay
 * layouts block touches while loading and are hidden through hideProgress whatever the outcome of
 * the fetch. onDestroy releases image-loader work and view drawables.
 */
package com.lanravo.hehua.MaMaHelp.im;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.launcher.MallLauncher;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.PullToRefreshSwipeListView;
import com.lanravo.hehua.MaMaHelp.utils.CrashHandler;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.MaMaMall.MallMainActivity;
import com.lanravo.hehua.utils.Toast;
import com.lanravo.hehua.view.BaseSwipeListViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatKickMember extends  BaseActivity{

	private String	tag	= "GroupChatKickMember";
	/**
	 * Static and written in onCreate before initViews, because reload reads it to size the swipe
	 * offset.
	 */
	public static int deviceWidth;
	
	private PullToRefreshSwipeListView lv;
	private GroupChatKickAdapter adapter;
	private View backBtn;
	private TextView mTopNoticeTxt;
	private View mTopRightBtn;
	private TextView mTopTitleTxt;
    private LinearLayout		progress_ll;
	private ImageButton	circleBtn;
	private Animation	mAnimation;
	
	
	private LinearLayout	initProgressLL;
	
	
	/**
	 * Passed to each new adapter; it is cleared and refilled only on the UI thread.
	 */
	private ArrayList<HashMap<String, Object>> memberList = new ArrayList<HashMap<String,Object>>();
	private String gid = "";
	@SuppressLint("NewApi")
	private void initTitleUI()
	{
		findViewById( R.id.back_rl ).setVisibility( View.VISIBLE );
		backBtn = findViewById( R.id.back_button );
		backBtn.setVisibility( View.VISIBLE );

		mTopRightBtn = findViewById( R.id.topright );
		mTopRightBtn.setVisibility( View.INVISIBLE );


		mTopTitleTxt = (TextView) findViewById( R.id.tvName );
		mTopTitleTxt.setVisibility( View.VISIBLE );
		mTopTitleTxt.setText("群成员");

		mTopNoticeTxt = (TextView) findViewById(R.id.tv_rolla);
		mTopNoticeTxt.setVisibility(View.INVISIBLE);

	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		deviceWidth = getDeviceWidth();
		CrashHandler.current_classname = tag;
		setContentView(R.layout.hehua_group_chatkickmember);
		initTitleUI();
		initViews();
		// With no extras gid stays empty, and the request then goes out with an empty gid.
		if(getIntent().getExtras()!=null){
			gid = getIntent().getStringExtra("gid");
		}
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				getGroupMember(gid);
			}
		}).start();
	} 
	

	/**
	 * Shows the small progress overlay and refetches on a worker thread. onRefreshComplete runs
	 * right away, so the pull header closes before the data arrives.
	 */
	protected void OnReceiveData(String str) {
		progress_ll.setVisibility(View.VISIBLE); 
		Tools.startCircleLoading(this, circleBtn, mAnimation); 
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				getGroupMember(gid);
			}
		}).start();
		lv.onRefreshComplete();
	}

	
	@Override
	protected void initViews() {

		lv = (PullToRefreshSwipeListView) findViewById(R.id.lv);
		lv.setSwipeListViewListener(new BaseSwipeListViewListener() {
			@Override
			public void onClickFrontView(int position) {
				super.onClickFrontView(position);
			}

			@Override
			public void onDismiss(int[] reverseSortedPositions) {
				adapter.notifyDataSetChanged();
			}

		});

		reload();

		lv.setonRefreshListener(new PullToRefreshSwipeListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				OnReceiveData("");
			}
		});
		
		backBtn = findViewById(R.id.back_button);
		backBtn.setOnClickListener(this);
		
		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		progress_ll.setVisibility(View.GONE);

		// Returning true consumes every touch, so while an overlay is visible the list beneath it
		// cannot be used.
		progress_ll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		circleBtn = (ImageButton) findViewById(R.id.circle_btn);
		circleBtn.setOnClickListener(this);
		
		initProgressLL = (LinearLayout) findViewById(R.id.init_progress_ll);
		// The initial overlay is shown from the start and is hidden only by hideProgress after the
		// first fetch.
		initProgressLL.setVisibility(View.VISIBLE);

		initProgressLL.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}
	// 设置列表滑动参数
	private void reload() {
	
			lv.setSwipeMode(3);

		// 左滑动作
		lv.setSwipeActionLeft(0);

		// Example: on a 1080-pixel-wide screen the left offset is 1080 * 3 / 4 = 810 pixels.
		lv.setOffsetLeft(deviceWidth * 3 / 4);
		// 动画时间
		lv.setAnimationTime(0);
		// 允许长按打开
		lv.setSwipeOpenOnLongPress(true);
	}
	private int getDeviceWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}
	/**
	 * A blocking network call meant for a worker thread. It returns false on every path, so
	 * results arrive only through its effects on the UI thread.
	 */
	private boolean getGroupMember(final String gid) {
		if (!Tools.isNetworkAvailable(GroupChatKickMember.this)) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(GroupChatKickMember.this, getResources().getString(R.string.network_no_available), Toast.LENGTH_SHORT).show();
					hideProgress();
				}
			});
		} else {
			// Parameters are appended to the URL by hand, including quoted os, client flag and
			// version values and a millisecond timestamp. The map sent with it stays empty.
			String uriAPI = Define.group_chat_host + "/group/members" 
					+"?gid="+gid
					+ "&os='android'&client_flag='lotus'&timestamp="
					+ System.currentTimeMillis() + "&client_ver='"
					+ Tools.getAppVersionName(GroupChatKickMember.this) + "'";
			try {
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
				String strResult = HttpRequest.sendGetRequest(GroupChatKickMember.this, uriAPI,	hashMap);
				Logcat.v("groups+" +strResult);
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(strResult);
				} catch (JSONException e) {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(GroupChatKickMember.this, "网络繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
							hideProgress();
						}
					});
					return false;
				}
				String ret = jsonObject.getString("ret");
				final String msg = jsonObject.getString("msg");
				if (ret.equalsIgnoreCase("0"))
				{
					// Parsing fills a separate list off the UI thread; memberList is touched only
					// inside runOnUiThread, so the adapter never sees a half-filled list.
					final ArrayList<HashMap<String, Object>> newList = new ArrayList<HashMap<String,Object>>();
				
					try {
						JSONObject data =jsonObject.getJSONObject("data");
						JSONArray memberArr = data.getJSONArray("member");
						for(int i=0;i<memberArr.length();i++){
							JSONObject js = memberArr.getJSONObject(i);
							// Every member object needs all four string fields. A missing one
							// throws, the whole result is dropped and the old list stays.
							String uid = js.getString("uid");
							String nickname = js.getString("nickname");
							String headicon = js.getString("headicon");
							String role = js.getString("role");
							
							HashMap<String, Object> map = new HashMap<String,Object>();
							map.put("uid", uid);
							map.put("nickname", nickname);
							map.put("headicon", headicon);
							map.put("role", role);
							newList.add(map);
						}
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								memberList.clear();
								memberList.addAll(newList);
								// A new adapter is built on each load instead of notifying the old
								// one.
								adapter = new GroupChatKickAdapter(GroupChatKickMember.this,memberList,GroupChatKickMember.this,gid,lv);
								lv.setAdapter(adapter);
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
		
				else if(ret.equals("100001")){
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(GroupChatKickMember.this,R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG ).show();
						}
					});
					
					// Closes the screen and opens the login activity; the hideProgress below still
					// runs.
					finish();
					MallLauncher.intentActTop(GroupChatKickMember.this, LoginActivity.class);
				}
				else {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(GroupChatKickMember.this, msg, Toast.LENGTH_LONG).show();	
							hideProgress();
						}
					});
					
			
				}
				
				// Runs after every handled ret value, including a data parse error, so the
				// overlays close.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						hideProgress();
					}
				});
			} catch (ConnectTimeoutException e1) {
				e1.printStackTrace();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(GroupChatKickMember.this, "请求超时", Toast.LENGTH_LONG).show();
						hideProgress();
					}
				});
			} catch (final Exception	e1) {
				e1.printStackTrace();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (e1.getMessage() != null && e1.getMessage().toString() != null) {
							Toast.makeText(GroupChatKickMember.this, e1.getMessage()
									.toString(), Toast.LENGTH_LONG)
									.show();
						} else {
							Toast.makeText(GroupChatKickMember.this,
									R.string.network_request_faild,
									Toast.LENGTH_LONG).show();
						}
						hideProgress();
					}
				});
			} 
		}
		return false;
	}
	/**
	 * May be called from any thread. The outer runOnUiThread binds new Handler() to the main
	 * looper, and the 200 ms delay postpones hiding both overlays.
	 */
	private void hideProgress() {
		
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {

				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						progress_ll.destroyDrawingCache();
						initProgressLL.destroyDrawingCache();
						progress_ll.setVisibility(View.GONE);
						initProgressLL.setVisibility(View.GONE);
						
					}
				}, 200L);
			}
		});

		
	}


	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == backBtn) {
			this.finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The image loader is a shared static; its queue is cleaned only if the loader exists.
		if (MallMainActivity.asyncImageLoader != null) {
			MallMainActivity.asyncImageLoader.cleanQueen();
		}

		// Detaches background drawables and removes child views from the root layout down, then
		// requests garbage collection.
		unbindDrawables(findViewById(R.id.rl));
		System.gc();
	}

	/**
	 * Recurses depth first, so children are unbound before their parent removes them. Any
	 * exception during the walk is ignored.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		try {
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				((ViewGroup) view).removeAllViews();
			}
		} catch (Exception e) {
		}
	}

	
}
