/*
 * Shows the top-level group-chat tag categories and hands the user's final pick back to the
 * activity that started it. onCreate and each pull-to-refresh start a worker thread that runs
 * getClassify. getClassify fetches the tag list over HTTP, parses it into a new list and posts it
 * through ClassifyHandler, which replaces al and the adapter on the UI thread. Tapping a row opens
 * GroupChatClassifySecond or SelectCity for a result, chosen by the category's type, and
 * onActivityResult copies the returned name and id into this activity's own result before
 * finishing. Failures end in a toast and hide the loading overlays, except a malformed data array,
 * which is only logged.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dalrolor.R;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.launcher.MallLauncher;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.PullToRefreshListView;
import com.lanravo.hehua.MaMaHelp.SelectCity;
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

/**
 * 群分类
 */
public class GroupChatClassifyActivity extends BaseActivity {
	
	/**
	 * Everything here is touched only on the UI thread; the worker thread reads each reply into a
	 * new list, which the handler then puts in al.
	 */
	private PullToRefreshListView lv;
	private LinearLayout progress_ll;
	private ImageButton circleBtn;
	private Animation mAnimation;
	private LinearLayout initProgressLL;
	
	private View backBtn;

	/**
	 * Categories shown in the list. ClassifyHandler replaces it wholesale on each successful
	 * reply, and the row click listener indexes into it.
	 */
	private ArrayList<GroupChatTagParent> al = new ArrayList<GroupChatTagParent>();
	
	private FirstClassifyAdpater adapter;
	
	private ClassifyHandler classifyHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupchat_tag);
		// The handler must be created before the thread below starts, because getClassify posts to
		// it. Building it here on the UI thread also binds it to the main looper.
		classifyHandler = new ClassifyHandler();
		initViews();
		new Thread(new Runnable() {
			@Override
			public void run() {
				getClassify();
			}
		}).start();
	}
	
	/**
	 * Pull-to-refresh entry: shows the overlay and spinner, then refetches on a new thread.
	 * onRefreshComplete runs right away, before the fetch ends, so the header resets while the
	 * overlay stays up until hideProgress.
	 */
	protected void OnReceiveData(String page) {
		// 加载数据
		progress_ll.setVisibility(View.VISIBLE);
		Tools.startCircleLoading(this, circleBtn, mAnimation);
			new Thread(new Runnable() {
				@Override
				public void run() {
					getClassify();
				}
			}).start();
		lv.onRefreshComplete();
	}
	protected void initViews() {
		lv = (PullToRefreshListView) findViewById(R.id.lv);
		lv.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
					OnReceiveData("");
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The code reads al at one less than the clicked position, so row 1 maps to al[0].
				// catgtype picks the next screen and the request code that onActivityResult later
				// matches: 0 sends the category's children to GroupChatClassifySecond (370), 1 and
				// 3 let that screen build its own list (369, 366), and 2 opens SelectCity (364).
				// Any other type does nothing.
				if(al.get(position-1).getCatgtype()==0){
					Intent intent = new Intent();
					// toArray gives an Object[], which GroupChatClassifySecond casts back element
					// by element.
					intent.putExtra("childList", al.get(position-1).getTaglist().toArray());
					Logcat.v(al.get(position-1).getTaglist().size()+"");
					intent.putExtra("title", al.get(position-1).getCatgname());
					intent.putExtra("type", 0);
					intent.setClass(GroupChatClassifyActivity.this, GroupChatClassifySecond.class);
					startActivityForResult(intent, 370);
				}else if(al.get(position-1).getCatgtype()==1){
					//预产期
					Intent intent = new Intent();
					intent.putExtra("title", al.get(position-1).getCatgname());
					intent.putExtra("type", 1);
					intent.setClass(GroupChatClassifyActivity.this, GroupChatClassifySecond.class);
					startActivityForResult(intent, 369);
				}else if(al.get(position-1).getCatgtype()==2){
					//地区
					Intent intent = new Intent();
					intent.setClass(GroupChatClassifyActivity.this, SelectCity.class);
					startActivityForResult(intent, 364);
				}else if(al.get(position-1).getCatgtype()==3){
					//宝宝出生年月
					Intent intent = new Intent();
					intent.putExtra("title", al.get(position-1).getCatgname());
					intent.putExtra("type", 3);
					intent.setClass(GroupChatClassifyActivity.this,GroupChatClassifySecond.class);
					startActivityForResult(intent, 366);
				}
			}
		});
		
		
		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		progress_ll.setVisibility(View.GONE);
		// Returning true consumes every touch, so rows under the visible overlay can't be tapped
		// while a load runs.
		progress_ll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		circleBtn = (ImageButton) findViewById(R.id.circle_btn);
		circleBtn.setOnClickListener(this);
		initProgressLL = (LinearLayout) findViewById(R.id.init_progress_ll);
		// The initial overlay starts visible and is hidden only by hideProgress once the first
		// fetch ends.
		initProgressLL.setVisibility(View.VISIBLE);
		initProgressLL.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		backBtn = (Button) findViewById(R.id.back);
		backBtn.setOnClickListener(this);
	}
	
	
	/**
	 * Runs on a worker thread, so every UI change goes through runOnUiThread or the handler. The
	 * list changes only when ret is "0" and the data array parses with at least one row; every
	 * other outcome leaves al as it was.
	 */
	private boolean getClassify() {
		if (!Tools.isNetworkAvailable(GroupChatClassifyActivity.this)) {
			runOnUiThread(new Runnable() {
				public void run() {
						Toast.makeText(
								GroupChatClassifyActivity.this, getResources().getString(
										R.string.network_no_available), Toast.LENGTH_SHORT)
								.show();
						hideProgress();
				}
			});
		}else {
			String   client_ver	= Tools.getAppVersionName(this);
			// Example: Define.group_chat_host + "/tag/list?os=android&timestamp=<current
			// ms>&client_flag=lmbang&client_ver=<version name>". The timestamp makes each request
			// URL differ.
			String uriAPI = Define.group_chat_host + "/tag/list" + "?os=android" + "&timestamp="
					+ System.currentTimeMillis() + "&client_flag=lmbang"+"&client_ver="+ client_ver;
			try {
				LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
				// Blocks this thread until the reply arrives. A ConnectTimeoutException goes to
				// the timeout toast below; any other exception goes to the generic catch.
				String strResult =HttpRequest.sendGetRequest(this, uriAPI, param);
				Logcat.v("------++++++strResult"+strResult);
				JSONObject obj;
				try {
					obj = new JSONObject(strResult);
				} catch (JSONException e1) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(GroupChatClassifyActivity.this, "网络繁忙,请稍后再试!",
									Toast.LENGTH_SHORT)
									.show();
							hideProgress();
						}
					});
					return false;
				}
				// getString throws JSONException when a key is absent. The inner try does not
				// catch it, so it reaches the generic catch and its message is toasted.
				String ret = obj.getString("ret");
				final String msg = obj.getString("msg");
				if (ret.equalsIgnoreCase("0")) {
					// Rows are read into a new list. If parsing fails partway, no message is sent
					// and the list shown stays as it was.
					final ArrayList<GroupChatTagParent> list = new ArrayList<GroupChatTagParent>();
					try {
						JSONArray ar = obj.getJSONArray("data");
						for(int i=0;i<ar.length();i++){
							JSONObject tag = ar.getJSONObject(i);
							int catgid = tag.getInt("catgid");
							String catgname = tag.getString("catgname");
							int type = tag.getInt("type");
							JSONArray scTag = tag.getJSONArray("taglist");
							ArrayList<GroupChatTagChild> chiList = new ArrayList<GroupChatTagChild>();
							for(int j=0;j<scTag.length();j++){
								JSONObject tagjs = scTag.getJSONObject(j);
								String tagid = tagjs.getString("tagid");
								String tagname = tagjs.getString("tagname");
								GroupChatTagChild chil = new GroupChatTagChild(tagid,tagname);
								chiList.add(chil);
							}
							GroupChatTagParent par = new GroupChatTagParent(catgid, catgname, type, chiList);
							list.add(par);
						}
						// An empty data array sends nothing, which keeps the old list on screen.
						if(list.size()>0){
							classifyHandler.obtainMessage(1, list).sendToTarget();
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}else if (ret.equals("100001")) {
					// ret "100001" shows the not-logged-in string, closes this screen and opens
					// LoginActivity through MallLauncher.
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(GroupChatClassifyActivity.this, R.string.network_not_log_or_log_timeout,Toast.LENGTH_LONG).show();	
						}
					});
					this.finish();
					MallLauncher.intentActTop(this, LoginActivity.class);
				}else {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(GroupChatClassifyActivity.this, msg, Toast.LENGTH_LONG).show();
							hideProgress();
						}
					});
				}
				// Reached after every reply whose ret and msg were read, including the 100001 and
				// data-error paths, so the overlays are cleared once such a reply is handled.
				runOnUiThread(new Runnable() {
					public void run() {
						hideProgress();
					}
				});
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(GroupChatClassifyActivity.this, "请求超时",
								Toast.LENGTH_LONG).show();
						hideProgress();
					}
				});
			} catch (final Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						// Falls back to the generic request-failed string when the exception has
						// no message.
						if (e.getMessage() != null
								&& e.getMessage().toString() != null) {
							Toast.makeText(GroupChatClassifyActivity.this, e
									.getMessage().toString(),
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(GroupChatClassifyActivity.this,
									R.string.network_request_faild,
									Toast.LENGTH_LONG).show();
						}
						hideProgress();
					}
				});
			}
		}
		// Returns false on every path; neither caller uses the result.
		return false;
	}

	
	/**
	 * Can be called from the worker thread or the UI thread, since it posts its work with
	 * runOnUiThread, which runs at once when already on the UI thread. It hides both the refresh
	 * overlay and the initial one.
	 */
	private void hideProgress(){
		runOnUiThread(new Runnable() {
			public void run() {
						progress_ll.destroyDrawingCache();
						initProgressLL.destroyDrawingCache();
						progress_ll.setVisibility(View.GONE);
						initProgressLL.setVisibility(View.GONE);
					}
		});
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v == backBtn){
			this.finish();
		}
	}
	
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (MallMainActivity.asyncImageLoader != null) {
			MallMainActivity.asyncImageLoader.cleanQueen();
		}
		// Walks the root view R.id.rl to drop background callbacks and child views as the activity
		// ends.
		unbindDrawables(findViewById(R.id.rl));
		System.gc();
	}
	/**
	 * Works depth first: clears each background's callback, recurses into the children, then
	 * removes them. Exceptions are swallowed. AdapterView throws from removeAllViews, so a list's
	 * children are unbound but stay attached.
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
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each handled request code copies the child's reply into classify_name and classify_id
		// and finishes, passing the choice one level up. Only SelectCity (364) uses different
		// keys, select_city_name and city_id. A cancelled child leaves this screen open.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			//地区
			case 364:
				Intent intentcity = new Intent();
				intentcity.putExtra("classify_name", data.getStringExtra("select_city_name"));
				intentcity.putExtra("classify_id", data.getStringExtra("city_id"));
				setResult(RESULT_OK,intentcity);
				this.finish();
				break;
			//宝宝出生年月
			case 366:
				Intent intent = new Intent();
				intent.putExtra("classify_name", data.getStringExtra("classify_name"));
				intent.putExtra("classify_id", data.getStringExtra("classify_id"));
				setResult(RESULT_OK,intent);
				this.finish();
				break;
			//预产期 
			case 369:
				Intent intentpreg = new Intent();
				intentpreg.putExtra("classify_name", data.getStringExtra("classify_name"));
				intentpreg.putExtra("classify_id", data.getStringExtra("classify_id"));
				setResult(RESULT_OK,intentpreg);
				this.finish();
				break;
			//普通类型
			case 370:
				Intent intentpt = new Intent();
				intentpt.putExtra("classify_name", data.getStringExtra("classify_name"));
				intentpt.putExtra("classify_id", data.getStringExtra("classify_id"));
				setResult(RESULT_OK,intentpt);
				this.finish();
				break;
			}
			
		}
	}
	
	/**
	 * Message 1 carries the list parsed by getClassify. A fresh adapter is built on each refresh
	 * rather than updating the old one.
	 */
	private class ClassifyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				al = (ArrayList<GroupChatTagParent>) msg.obj;
				adapter = new FirstClassifyAdpater(GroupChatClassifyActivity.this, al);
				lv.setAdapter(adapter);
				break;
			}
		}
	}
}
