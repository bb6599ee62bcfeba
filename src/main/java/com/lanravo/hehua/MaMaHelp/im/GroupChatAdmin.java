/*
 * Shows the administrators of one group, whose id arrives as the "gid" extra. Each fetch runs
 * getGroupAdmin on a new thread, which requests the group's members and keeps those with role "1".
 * On the UI thread it then replaces memberList and builds a fresh GroupChatKickAdminAdapter
 * through AddAdminHandler. A full-screen progress panel swallows touches from the start of a fetch
 * until hideProgress runs, whatever the outcome. A fetch starts in onCreate and again in every
 * onResume, so the list reloads after returning from the screen opened by the add button.
 */
package com.lanravo.hehua.MaMaHelp.im;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalrolor.R;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.launcher.MallLauncher;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.MaMaMall.MallMainActivity;
import com.lanravo.hehua.utils.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatAdmin extends BaseActivity implements View.OnClickListener {
	private View backBtn;// 取消
	private LinearLayout addBtn;
	private ListView lv;
	private ArrayList<HashMap<String, Object>> memberList = new ArrayList<HashMap<String,Object>>();
	private GroupChatKickAdminAdapter adapter;
	private LinearLayout progress_ll;
	private Animation mAnimation;
	private ImageButton circleBtn;
	private String gid = "" ;
	private AddAdminHandler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupchat_admin);
		initViews();
		handler = new AddAdminHandler() ;
		gid = getIntent().getStringExtra("gid");
		// Android calls onResume right after onCreate, and onResume starts its own fetch, so a
		// first launch runs two fetches. Whichever result reaches the UI thread last sets the
		// list.
		new Thread(new Runnable() {

			@Override
			public void run() {
				getGroupAdmin(gid);
			}
		}).start();
	}

	@Override
	protected void initViews() {
		backBtn = (Button) findViewById(R.id.back);
		backBtn.setOnClickListener(this);
		addBtn = (LinearLayout) findViewById(R.id.add_admin_btn) ;
		addBtn.setOnClickListener(this);
		lv = (ListView) findViewById(R.id.lv);
		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		progress_ll.setVisibility(View.VISIBLE);
		circleBtn = (ImageButton) findViewById(R.id.circle_btn);
		circleBtn.setOnClickListener(this);
		Tools.startCircleLoading(GroupChatAdmin.this, circleBtn,mAnimation);
		// Returning true consumes every touch, so views underneath cannot be used while the panel
		// is visible.
		progress_ll.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}												
		});	
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		if(v == backBtn){
			finish() ;
		}else if(v == addBtn){
			Intent intent = new Intent() ;
			intent.setClass(GroupChatAdmin.this, GroupChatSettingAdmin.class);
			intent.putExtra("gid", gid);
			startActivity(intent);
		}

	}
	
	/**
	 * Runs on a worker thread and touches views only through runOnUiThread. Every path returns
	 * false, so the return value carries no outcome.
	 */
	private Boolean getGroupAdmin(String gid) {
		if (!Tools.isNetworkAvailable(GroupChatAdmin.this)) {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(GroupChatAdmin.this, getResources()
							.getString(R.string.network_no_available),
							Toast.LENGTH_SHORT).show();
					hideProgress();
				}
			});
			return false;
		}
		// Query values are joined in as they are. The current time in milliseconds makes each URL
		// differ.
		String uriAPI = Define.group_chat_host + "/group/members" + "?gid="+ gid + "&os='android'&client_flag='lotus'&timestamp="
				+ System.currentTimeMillis() + "&client_ver='"+ Tools.getAppVersionName(GroupChatAdmin.this) + "'";
		LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
		try {
			// Blocks this thread until the response arrives. The empty map adds no extra
			// parameters.
			String strResult = HttpRequest.sendGetRequest(GroupChatAdmin.this,uriAPI, hashMap);
			Logcat.v("groups+" + strResult);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(strResult);
			} catch (JSONException e1) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(GroupChatAdmin.this, "网络繁忙,请稍后再试!",Toast.LENGTH_SHORT).show();
						hideProgress();
					}
				});
				return false;
			}
			String ret = jsonObject.getString("ret");
			final String msg = jsonObject.getString("msg");
			// ret "0" means success and "100001" means the login has expired. Any other value
			// shows the server's msg.
			if (ret.equalsIgnoreCase("0")) {
				final ArrayList<HashMap<String, Object>> newList = new ArrayList<HashMap<String,Object>>();
				try {
					JSONObject data = jsonObject.getJSONObject("data") ;
					JSONArray memberArr = data.getJSONArray("member") ;
					// Each member needs uid, nickname, headicon and role. A missing key throws,
					// the catch below only logs it, and memberList keeps its previous rows.
					for (int i = 0; i < memberArr.length(); i++) {
						JSONObject js = memberArr.getJSONObject(i) ;
						String uid = js.getString("uid") ;
						String nickname = js.getString("nickname") ;
						String headicon = js.getString("headicon") ;
						String role = js.getString("role") ;
						if(role.equals("1")){
							HashMap<String, Object> map = new HashMap<String, Object>() ;
							map.put("uid", uid) ;
							map.put("nickname", nickname) ;
							map.put("headicon", headicon) ;
							map.put("role", role) ;
							newList.add(map) ;
						}
					}
					// The list is swapped on the UI thread because the adapter reads memberList
					// there.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							memberList.clear() ;
							memberList.addAll(newList) ;
							// handleMessage is called directly, so the adapter is built at once
							// inside this runnable instead of being queued.
							Message msg = handler.obtainMessage(0);
							handler.handleMessage(msg);
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if (ret.equals("100001")) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(GroupChatAdmin.this,
								R.string.network_not_log_or_log_timeout,
								Toast.LENGTH_LONG).show();
					}
				});
				// Closes this screen and brings the login screen to the top; the toast was posted
				// just before.
				finish();
				MallLauncher.intentActTop(this, LoginActivity.class);
			} else {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(GroupChatAdmin.this, msg,Toast.LENGTH_LONG).show();
						hideProgress();
					}
				});
			}
			// Hides the progress panel after every handled response, including the success and
			// login-expired cases.
			runOnUiThread(new Runnable() {
				public void run() {
					hideProgress();
				}
			});
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(GroupChatAdmin.this, "请求超时",Toast.LENGTH_LONG).show();
					hideProgress();
				}
			});
		} catch (final Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				public void run() {
					if (e.getMessage() != null
							&& e.getMessage().toString() != null) {
						Toast.makeText(GroupChatAdmin.this, e.getMessage()
								.toString(), Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(GroupChatAdmin.this,
								R.string.network_request_faild,
								Toast.LENGTH_LONG).show();
					}
					hideProgress();
				}
			});
		}
		return false;
	}
	
	/**
	 * Posts to the UI thread itself, so it can be called from the worker thread or from a runnable
	 * already on the UI thread.
	 */
	private void hideProgress() {
		runOnUiThread(new Runnable() {
			public void run() {
				progress_ll.destroyDrawingCache();
				progress_ll.setVisibility(View.GONE);
			}
		});
	}
	class AddAdminHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Each fetch creates a new adapter rather than notifying the existing one.
				adapter = new GroupChatKickAdminAdapter(getApplicationContext(), memberList, GroupChatAdmin.this,gid) ;
				lv.setAdapter(adapter);
				break;
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		progress_ll.setVisibility(View.VISIBLE);
		Tools.startCircleLoading(GroupChatAdmin.this, circleBtn,mAnimation);
		new Thread(new Runnable() {
			@Override
			public void run() {
				getGroupAdmin(gid);
			}
		}).start();

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The image loader is a static field of another activity and may be null; its queue is
		// cleared when this screen goes away.
		if(MallMainActivity.asyncImageLoader != null){
			MallMainActivity.asyncImageLoader.cleanQueen();
		}
		// Detaches drawables and child views from the root layout, then requests a garbage
		// collection.
		unbindDrawables(findViewById(R.id.rl));
		System.gc();
	}

	private void unbindDrawables(View view) {
		// Clearing the callback stops the background drawable from referring back to this view.
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		// The try sits inside each recursive call. An error in one subtree, such as removeAllViews
		// on an AdapterView, which throws UnsupportedOperationException, ends only that subtree,
		// and its siblings are still unbound.
		try {
			if (view instanceof ViewGroup) {
				int count = ((ViewGroup) view).getChildCount();
				for (int i = 0; i < count; i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				((ViewGroup) view).removeAllViews();
			}
		} catch (Exception e) {

		}
	}
	
	
}
