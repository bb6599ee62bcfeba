/*
 * Lets the user choose where to forward a chat message that arrives in the intent extras: either a
 * contact or one of the user's groups, shown on two switchable tabs. Each tab fetches its list
 * over HTTP on a worker thread, parses the JSON, and then swaps the parsed rows into the backing
 * list and adapter on the UI thread. Tapping a row asks for confirmation, then sendMsg posts the
 * share request on a worker thread and reports the outcome to the handler, which toasts and closes
 * on success. The group tab pages 20 at a time, and getGroups shares the page counter p and the
 * isRefreshing flag with the footer button and the scroll listener.
 */
package com.lanravo.hehua.MaMaHelp.im;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cmcc.sdk.CmccDataStatistics;
import com.dalrolor.R;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.launcher.MallLauncher;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.PullToRefreshListView;
import com.lanravo.hehua.MaMaHelp.domain.GroupChatMsg;
import com.lanravo.hehua.MaMaHelp.utils.CrashHandler;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.MaMaMall.MallMainActivity;
import com.lanravo.hehua.utils.Toast;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatForwardActivity extends BaseActivity implements View.OnClickListener
{
	private String tag = "GroupChatForwardActivity";//标识
	private View backBtn;//返回键
	private PullToRefreshListView mygroup_lv,recent_contacts_lv;
	private GroupChatAdapterMy MyGroupChatadapter;
	private String uid = "";
	/**
	 * Current tab: "link" for contacts and "guanzhu" for groups; the footer button only loads more
	 * while it is "guanzhu".
	 */
	private String type = "link";
	private static int row_count = 0;
	private ArrayList<HashMap<String, Object>> al = new ArrayList<HashMap<String, Object>>();
	private LinearLayout recent_contacts_ll, mygroup_ll;
	/**
	 * Backing list of the group adapter; the click handler indexes it with the row position minus
	 * one.
	 */
	private ArrayList<GroupChatMyParent> myGroup_al = new ArrayList<GroupChatMyParent>();// 我的群房间信息
	/**
	 * Backing list of the contact adapter; each entry holds "uid", "nickname" and "face" strings,
	 * and the click handler also indexes it with position minus one.
	 */
	private ArrayList<HashMap<String, Object>> contact_al = new ArrayList<HashMap<String, Object>>();// 联系人信息
	private GuanZhuAdapter contactAdapter;
	private String searchContent = "";// 搜索内容
	private String gid = "";
	private HashMap<String, Object> dialogMap = new HashMap<String, Object>();
	/**
	 * Group page number; getGroups resets it to 1 for a first load and increments it before each
	 * next-page request.
	 */
	private int p = 1;// 页签
	private View moreView;
	private Button more_btn;
	private LinearLayout progress_ll;// 加载进度
	/**
	 * True when the last group page came back with 20 rows, meaning more may exist; the scroll
	 * listener clears it before loading so one scroll to the bottom starts only one request.
	 */
	private boolean isRefreshing = false;
	private int fontSize;
	/**
	 * Passed unchanged to GroupChatAdapterMy; nothing in this class assigns it.
	 */
	private String flag = "";
	/**
	 * Message to forward, read from the "groupChatMsg" entry of the "bundle" extra; the confirm
	 * handlers read its type and content from here.
	 */
	private GroupChatMsg groupChatMsg;
	private String myType = "";
	/**
	 * Id of a group the caller passes in; getGroups leaves the group with this gid out of the
	 * list.
	 */
	private String myGid = "";
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashHandler.current_classname = tag;
		setContentView(R.layout.group_chat_msg_forward);
		initViews();
		fontSize = Tools.dip2px(this, 20);
		Intent itent = getIntent();
		if(itent.hasExtra("bundle")){
			Bundle bd = itent.getBundleExtra("bundle");
			groupChatMsg= (GroupChatMsg) bd.getSerializable("groupChatMsg");
		}
		myType = itent.getStringExtra("myType");
		myGid = itent.getStringExtra("myGid");
		uid = Login.getUid(this);
		// Contacts is the default tab, so the first load fetches contacts; getContact blocks on
		// the network and so runs on a worker thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				getContact();
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		CrashHandler.current_classname = tag;
	}

	@Override
	protected void onStop() {
		super.onStop();
		CmccDataStatistics.onStop(this);
	}

	@Override
	protected void initViews() {
		mygroup_lv = (PullToRefreshListView)findViewById(R.id.mygroup_lv);
		recent_contacts_lv = (PullToRefreshListView)findViewById(R.id.recent_contacts_lv);
		recent_contacts_ll = (LinearLayout) findViewById(R.id.recent_contacts_ll);
		mygroup_ll = (LinearLayout) findViewById(R.id.mygroup_ll);
		backBtn = (Button) findViewById(R.id.back);
		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		// The overlay starts visible and stays up until hideProgress runs after the first load.
		progress_ll.setVisibility(View.VISIBLE);
		// Returning true consumes every touch, so while loading, taps on the overlay never reach
		// the lists underneath.
		progress_ll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});
		// Pull-to-refresh on the group list reloads from page 1.
		mygroup_lv.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				OnGuanzhuReceiveData("");
			}
		});
		mygroup_lv.setOnScrollListener(new MyOnScrollListener());
		recent_contacts_lv.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				OnContactReceiveData("");
			}
		});
		// Footer with a "load more" button; getGroups adds it only after a full page and removes
		// it after a short one.
		moreView = LayoutInflater.from(this).inflate(R.layout.lmall_get_more, null);
		more_btn = (Button) moreView.findViewById(R.id.bt_load);
		more_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if ("guanzhu".equals(type)) {
					loadMoreGuanzhuDate();
				}
			}
		});
		backBtn.setOnClickListener(this);
		recent_contacts_ll.setOnClickListener(this);
		mygroup_ll.setOnClickListener(this);
		mygroup_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The item is read before the dialog opens, so confirming forwards to the group
				// that was tapped.
				final GroupChatMyParent groupChatMyParent = myGroup_al.get(position -1);
				if (!GroupChatForwardActivity.this.isFinishing()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							GroupChatForwardActivity.this);
					builder.setTitle("提示");
					builder.setMessage("确定转发当前消息到"+groupChatMyParent.getGrouptitle()+"？");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									// Type "1" tells the server the target id is a group gid; the
									// network call runs off the UI thread, and its result goes to
									// the handler as 337 or 338 because only the UI thread may
									// show the toast and finish.
									if(sendMsg(groupChatMsg.getMessageType(), groupChatMsg,groupChatMyParent.getGid(), "1")){
										Message msg = Message.obtain();
										msg.what = 337;
										handler.sendMessage(msg);
									}else{
										Message msg = Message.obtain();
										msg.what = 338;
										handler.sendMessage(msg);
									}
								}
							}).start();
						}
					});
					builder.setNegativeButton("取消", null);
					builder.create().show();
				}
			}
	       });
		recent_contacts_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					final int position, long arg3) {
				// Logs the uid of the tapped contact.
				Logcat.v("contact_al.get(position).get()"+contact_al.get(position -1).get("uid"));
				if (!GroupChatForwardActivity.this.isFinishing()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							GroupChatForwardActivity.this);
					builder.setTitle("提示");
					builder.setMessage("确定转发当前消息给" + contact_al.get(position -1).get("nickname")+"？");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									// Type "2" marks the target as a user uid; contact_al is read
									// when this worker runs, not when the row was tapped.
									if(sendMsg(groupChatMsg.getMessageType(), groupChatMsg, (String) contact_al.get(position -1).get("uid"), "2")){
										Message msg = Message.obtain();
										msg.what = 337;
										handler.sendMessage(msg);
									}else{
										Message msg = Message.obtain();
										msg.what = 338;
										handler.sendMessage(msg);
									}
								}
							}).start();
						}
					});
					builder.setNegativeButton("取消", null);
					builder.create().show();
				}
			}
	       });
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == recent_contacts_ll) {
			progress_ll.setVisibility(View.VISIBLE);
			mygroup_lv.setVisibility(View.GONE);
			recent_contacts_lv.setVisibility(View.VISIBLE);
			recent_contacts_ll.setBackgroundResource(R.drawable.link_select_bar);			
			mygroup_ll.setBackgroundResource(R.drawable.my_group_bar);
			type = "link";
			new Thread(new Runnable() {
				@Override
				public void run() {
					getContact();
				}
			}).start();
		} else if (v == mygroup_ll) {
			// Switching to groups always reloads from page 1, so p and the footer are reset by
			// that load.
			mygroup_lv.setVisibility(View.VISIBLE);
			recent_contacts_lv.setVisibility(View.GONE);
			progress_ll.setVisibility(View.VISIBLE);
			recent_contacts_ll.setBackgroundResource(R.drawable.link_normal_bar);
			mygroup_ll.setBackgroundResource(R.drawable.my_group_select_bar);
			type = "guanzhu";
			new Thread(new Runnable() {
				@Override
				public void run() {
					getGroups(uid, true);
				}
			}).start();
		}else if(v == backBtn){
			finish();
		}
	}

	/**
	 * 重新加载第一页群列表
	 */
	@SuppressWarnings("deprecation")
	protected void OnGuanzhuReceiveData(String dataStr) {
		// dataStr is ignored; the refresh always refetches the first group page.
		progress_ll.setVisibility(View.VISIBLE);

		new Thread(new Runnable() {
			@Override
			public void run() {
				getGroups(uid, true);
			}
		}).start();
		// The refresh indicator is closed at once, not when data arrives; the progress overlay
		// covers the wait instead.
		mygroup_lv.onRefreshComplete();
	}

	/**
	 * 重新加载联系人列表
	 */
	@SuppressWarnings("deprecation")
	protected void OnContactReceiveData(String dataStr) {
		progress_ll.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				getContact();
			}
		}).start();
		// As with groups, the pull indicator closes immediately and the overlay shows the fetch.
		recent_contacts_lv.onRefreshComplete();
	}

	@SuppressWarnings("deprecation")
	private void loadMoreGuanzhuDate() {
		progress_ll.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				getGroups(uid, false);
			}
		}).start();
	}

	private void hideProgress() {
		// Callable from any thread: it moves to the UI thread, and the Handler created there is
		// bound to the main looper, which then hides the overlay 200 ms later.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Handler x = new Handler();
				x.postDelayed(new Runnable() {
					@Override
					public void run() {
						progress_ll.setVisibility(View.GONE);
					}
				}, 200);
			}
		});
	}

	@SuppressWarnings("deprecation")
	private boolean getContact() {
		if (!Tools.isNetworkAvailable(this)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(
							GroupChatForwardActivity.this,
							getResources().getString(
									R.string.network_no_available), Toast.LENGTH_SHORT).show();
					hideProgress();
				}
			});
			return false;
		}
		// POSTs with no form parameters; HttpRequest supplies anything else the request needs.
		String uriAPI = Define.group_chat_host + "/user/contact";
		try {
			LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
			String strResult = HttpRequest.sendPostRequest(
					GroupChatForwardActivity.this, uriAPI, hashMap);Logcat.v(strResult);
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(strResult);
			} catch (JSONException e) {
				// Oh noes there was a parsing error!
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(GroupChatForwardActivity.this,
								"网络繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
						hideProgress();
					}
				});
				return false;
			}
			// getString throws JSONException when "ret" or "msg" is missing; that falls to the
			// generic catch below and shows the exception message.
			final String ret = jsonObject.getString("ret");
			final String msg = jsonObject.getString("msg");
			// "0" means success, "100001" sends the user to login, and any other code shows the
			// server's msg text.
			if (ret.equalsIgnoreCase("0")) {
				JSONArray jsonArr = jsonObject.getJSONArray("data");
				// Rows are parsed into a local list off the UI thread, and contact_al is only
				// replaced on the UI thread, so the adapter never sees a half-filled list.
				final ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
				for (int i = 0; i < jsonArr.length(); i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					JSONObject userJs = jsonArr.getJSONObject(i);
					String uid = userJs.getString("uid");
					String nickname = userJs.getString("nickname");
					String face = userJs.getString("face");
					map.put("uid", uid);
					map.put("nickname", nickname);
					map.put("face", face);
					list.add(map);
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						contact_al.clear();
						contact_al.addAll(list);
						// A new adapter is built on every load rather than notifying the old one.
						contactAdapter = new GuanZhuAdapter(GroupChatForwardActivity.this, contact_al,
								recent_contacts_lv, R.layout.member_list_item_simple,
								new String[] {"title" }, new int[] { R.id.title_tv });
						recent_contacts_lv.setAdapter(contactAdapter);
					}
				});
			} else if(ret.equals("100001")){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(GroupChatForwardActivity.this, R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
					}
				});
				// Closes this screen and opens LoginActivity on top.
				finish();
				MallLauncher.intentActTop(this,LoginActivity.class);
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(GroupChatForwardActivity.this, msg,Toast.LENGTH_LONG).show();
						hideProgress();
					}
				});
			}
			// Runs after every branch that did not throw; a second hideProgress after an error
			// branch only hides the overlay again.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					hideProgress();
				}
			});
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(GroupChatForwardActivity.this, "请求超时",
							Toast.LENGTH_LONG).show();
					hideProgress();
				}
			});
		} catch (final Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (e.getMessage() != null
							&& e.getMessage().toString() != null) {

						Toast.makeText(GroupChatForwardActivity.this,
								e.getMessage().toString(), Toast.LENGTH_LONG)
								.show();
					} else {
						Toast.makeText(GroupChatForwardActivity.this,
								R.string.network_request_faild,
								Toast.LENGTH_LONG).show();
					}
					hideProgress();
				}
			});
		}
		return false;
	}

	@Override
	@SuppressWarnings("deprecation")
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On back, drops the managed dialog with id 359 before normal back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			removeDialog(359);
		}
		return super.onKeyDown(keyCode, event);
	}

	@SuppressWarnings("deprecation")
	private boolean getGroups(String mybid,final Boolean isFirstGet) {
		if (!Tools.isNetworkAvailable(this)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(GroupChatForwardActivity.this,
							getResources().getString(R.string.network_no_available), Toast.LENGTH_SHORT).show();
					hideProgress();
				}
			});
			return false;
		}
		// Example: a first load sets p=1; two "load more" calls then request p=2 and p=3; a
		// refresh resets to 1.
		if(isFirstGet){
			p = 1;
		}else{
			p++;
		}
		// GET with all parameters in the query string; ps=20 is the page size that the footer
		// logic compares against, and client_ver is sent wrapped in literal single quotes.
		String uriAPI = Define.group_chat_host + "/user/groups" + ("?uid=" + mybid) + ("&p=" + p)
				+ ("&ps=20") + "&os=android"
				+ "&client_flag=lmbang"
				+ ("&timestamp=" + System.currentTimeMillis())
				+ ("&client_ver='" + Tools.getAppVersionName(this) + "'");
		try {
			LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
			String strResult = HttpRequest.sendGetRequest(this, uriAPI, hashMap);Logcat.v("getGroups+" + strResult);
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(strResult);
			} catch (JSONException e) {
				// Oh noes there was a parsing error!
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(GroupChatForwardActivity.this,
								"网络繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
						hideProgress();
					}
				});
				return false;
			}
			final String ret = jsonObject.getString("ret");
			final String msg = jsonObject.getString("msg");
			if (ret.equalsIgnoreCase("0")) {
				JSONArray ar;
				try {
					// A missing "data" or "groups" is caught below and only printed, so the lists
					// keep their old content while the overlay is still hidden afterwards.
					ar = jsonObject.getJSONObject("data").getJSONArray("groups");
					final ArrayList<GroupChatMyParent> group_al = new ArrayList<GroupChatMyParent>();
					for (int i = 0; i < ar.length(); i++) {
						JSONObject js = ar.getJSONObject(i);
						String gid = js.getString("gid");
						// Skips the group whose gid equals myGid.
						if(!myGid.equals(gid)){
							String title = js.getString("title");
							String members = js.getString("members");
							String icon = js.getString("icon");
							String introduction = js.getString("introduction");
							String level = js.getString("level");
							String visible = js.getString("visible");
							// decoration and visibility go to the constructor as empty strings;
							// the server's "visible" value is applied afterwards through
							// setVisible.
							String decoration="",visibility="";
							JSONObject moderator = js.getJSONObject("moderator");
							HashMap<String, Object> moderMap = new HashMap<String, Object>();
							String uid = moderator.getString("uid");
							moderMap.put("face", moderator.getString("face"));
							moderMap.put("nickname", moderator.getString("nickname"));
							GroupChatMyParent groupchat = new GroupChatMyParent(gid, title,
									members, icon, decoration, introduction, visibility, level, "", uid);
							groupchat.setVisible(visible);
							group_al.add(groupchat);
						}Logcat.v("for"+group_al.size());
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// A first page clears the list and installs a new adapter; later pages
							// append and notify the existing adapter, which must already exist
							// from a first load.
							if(isFirstGet){
								myGroup_al.clear();
								myGroup_al.addAll(0, group_al);
								MyGroupChatadapter = new GroupChatAdapterMy(GroupChatForwardActivity.this,myGroup_al,flag,GroupChatForwardActivity.this, fb);
								mygroup_lv.setAdapter(MyGroupChatadapter);
							}else{
								myGroup_al.addAll(group_al);
								MyGroupChatadapter.notifyDataSetChanged();
							}
							// Example: a page of 20 adds the footer if it is missing and sets
							// isRefreshing; a page of 12 removes the footer and clears
							// isRefreshing, ending paging until the next first load.
							if (group_al.size() < 20) {
								if (moreView != null && mygroup_lv.getAdapter() != null
										&& (mygroup_lv.getFooterViewsCount() > 0)) {
									mygroup_lv.removeFooterView(moreView);
									isRefreshing = false;
								}
							} else {
								if (moreView != null && mygroup_lv.getAdapter() != null
										&& mygroup_lv.getFooterViewsCount() < 1) {
									mygroup_lv.addFooterView(moreView);
									isRefreshing = true;
								} else {
									isRefreshing = true;
								}
							}
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(ret.equals("100001")){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(GroupChatForwardActivity.this, R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
					}
				});
				// Same session-expired handling as in getContact: finish and open LoginActivity.
				finish();
				MallLauncher.intentActTop(this,LoginActivity.class);
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(GroupChatForwardActivity.this, msg,Toast.LENGTH_LONG).show();
						hideProgress();
					}
				});
			}
			// Hides the overlay after success or a server error; the exception paths below hide it
			// themselves.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					hideProgress();
				}
			});
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(GroupChatForwardActivity.this, "请求超时",Toast.LENGTH_LONG).show();
					hideProgress();
				}
			});
		} catch (final Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (e.getMessage() != null && e.getMessage().toString() != null) {

						Toast.makeText(GroupChatForwardActivity.this,	e.getMessage().toString(), Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(GroupChatForwardActivity.this,R.string.network_request_faild,Toast.LENGTH_LONG).show();
					}
					hideProgress();
				}
			});
		}
		return false;
	}

	/**
	 * Posts one share request and returns true only when the server answers ret "0". myGid here
	 * shadows the field and carries the target id: a group gid or a contact uid. type is "1" or
	 * "2". mtype picks the payload: "100" text, "101" image, "102" audio.
	 */
	public boolean sendMsg(final String mtype,final GroupChatMsg groupChatMsg, final String myGid, final String type) {
		if (!Tools.isNetworkAvailable(this)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(GroupChatForwardActivity.this,
							getResources().getString(
									R.string.network_no_available), Toast.LENGTH_SHORT).show();
				}
			});
			return false;
		}
		// The overlay is shown here and hidden by the handler once the 337 or 338 result arrives.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progress_ll.setVisibility(View.VISIBLE);
			}
		});
		String uriAPI = Define.group_chat_host + "/msg/share" ;
		try {
			LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();

			JSONObject mjSONObject;
			JSONObject jSONObject = new JSONObject();
			String str = "";
			JSONObject cttSONObject;
			// Text payload: the body goes in "text" and "ctt" is empty; sender uid, face and
			// nickname come from the stored login, and cid is the current time in milliseconds.
			if("100".equals(mtype)){
				mjSONObject = new JSONObject();
				try {
					mjSONObject.put("mtype", "100");
					mjSONObject.put("text", groupChatMsg.getText());
					mjSONObject.put("ctt", "");
					mjSONObject.put("uid", Login.getUid(this));
					mjSONObject.put("face", Login.getFace(this));
					mjSONObject.put("uname", Login.getNickname(this));
					mjSONObject.put("cid", System.currentTimeMillis());
					mjSONObject.put("gid", myGid);
					// Outer object wraps the message: target gid at top level, full message under
					// "data".
					jSONObject.put("gid", myGid);
					Log.v("tag", "mjSONObject"+ jSONObject.toString());
					jSONObject.put("data", mjSONObject);
					str = mjSONObject.toString();
					Log.v("tag", "str"+ str);
				} catch (JSONException e) {
					e.printStackTrace();
					return false;
				}
			}else if("101".equals(mtype)){
				mjSONObject = new JSONObject();
				
				cttSONObject = new JSONObject();
				try {
					// Image payload: file name and size are put in a JSON object that is stored in
					// "ctt" as a string, so the server gets JSON nested inside a string field.
					cttSONObject.put("fname", groupChatMsg.getImageUrl());
					cttSONObject.put("w", groupChatMsg.getWidth());
					cttSONObject.put("h", groupChatMsg.getHeight());
					cttSONObject.put("t", "qn");
				
					mjSONObject.put("mtype", "101");
					mjSONObject.put("text", "");
					mjSONObject.put("ctt", cttSONObject.toString());
					mjSONObject.put("uid", Login.getUid(this));
					mjSONObject.put("face", Login.getFace(this));
					mjSONObject.put("uname", Login.getNickname(this));
					mjSONObject.put("cid", System.currentTimeMillis());
					mjSONObject.put("gid", myGid);
					Log.v("tag", "mjSONObject"+ jSONObject.toString());
					jSONObject.put("gid", myGid);
					jSONObject.put("type", type);
					jSONObject.put("data", mjSONObject);
					Log.v("tag", jSONObject + "jSONObject");
				} catch (JSONException e) {
					e.printStackTrace();
					return false;
				}catch(Exception ex){
					ex.printStackTrace();
					return false;
				}
			}else if("102".equals(mtype)){
				mjSONObject = new JSONObject();
				cttSONObject = new JSONObject();
				try {
					// Audio payload: file name and recording time go into the "ctt" string the
					// same way as for images.
					cttSONObject.put("fname", groupChatMsg.getAudioUrl());
					cttSONObject.put("rt", groupChatMsg.getAudioTime());
					cttSONObject.put("t", "qn");
					
					mjSONObject.put("mtype", "102");
					mjSONObject.put("text", "");
					mjSONObject.put("ctt", cttSONObject.toString());
					mjSONObject.put("uid", Login.getUid(this));
					mjSONObject.put("face", Login.getFace(this));
					mjSONObject.put("uname", Login.getNickname(this));
					mjSONObject.put("cid", System.currentTimeMillis());
					mjSONObject.put("gid", myGid);
					Log.v("tag", "mjSONObject"+ jSONObject.toString());
					jSONObject.put("gid", myGid);
					jSONObject.put("data", mjSONObject);
					jSONObject.put("type", type);
					Log.v("tag", jSONObject + "jSONObject");
				} catch (JSONException e) {
					e.printStackTrace();
					return false;
				}catch(Exception ex){
					ex.printStackTrace();
					return false;
				}
			}
			// The wrapper is sent as the form field "msg", with the target type repeated as its
			// own field.
			hashMap.put("msg", jSONObject.toString());
			hashMap.put("type", type);

			String strResult = HttpRequest.sendPostRequest(this, uriAPI, hashMap);Logcat.v("strResultstrResult"+ strResult);
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(strResult);
			} catch (JSONException e) {
				// Oh noes there was a parsing error!
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(GroupChatForwardActivity.this,
								"网络繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
					}
				});
				return false;
			}
			final String ret = jsonObject.getString("ret");
			final String msg = jsonObject.getString("msg");
			// A reply without "timestamp" throws JSONException here, and the generic catch reports
			// it as a failure.
			jsonObject.getString("timestamp");
			if (ret.equalsIgnoreCase("0")) {
				return true;
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(GroupChatForwardActivity.this, msg,Toast.LENGTH_LONG).show();
					}
				});
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(GroupChatForwardActivity.this, "请求超时",Toast.LENGTH_LONG).show();
				}
			});
		} catch (UnknownHostException e) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(GroupChatForwardActivity.this, "网络繁忙,请稍后再试！",Toast.LENGTH_SHORT).show();
				}
			});
			return false;
		} catch (final Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (e.getMessage() != null && e.getMessage().toString() != null) {

						Toast.makeText(GroupChatForwardActivity.this,	e.getMessage().toString(), Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(GroupChatForwardActivity.this,R.string.network_request_faild,Toast.LENGTH_LONG).show();
					}
				}
			});
		}
		// Reached after a server error or an exception; the caller then posts 338.
		return false;
	}
	/**
	 * Starts the next group page automatically when a scroll ends with the last row of the list on
	 * screen.
	 */
	class MyOnScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			return;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int arg1) {
			if (al != null) {
				// getCount includes any header and footer rows, so this is true when the final
				// row, the footer if present, is visible and the last page was full.
				if (((view.getLastVisiblePosition() == view.getCount() - 1)) && isRefreshing) {
					// Cleared before starting the fetch so further scroll-state changes cannot
					// start parallel loads; getGroups sets it again after another full page.
					isRefreshing = false;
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
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (MallMainActivity.asyncImageLoader != null) {
			MallMainActivity.asyncImageLoader.cleanQueen();
		}
		unbindDrawables(findViewById(R.id.rl));
		System.gc();
	}
	/**
	 * Recursive: children are handled first, then removed. The exception is swallowed because
	 * AdapterView subclasses throw UnsupportedOperationException from removeAllViews.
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
	/**
	 * Built as a field initializer while the activity is created on the main thread, so
	 * handleMessage runs on the UI thread. 337 reports success, hides the overlay and closes; 338
	 * reports failure and stays open for another try.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 337:
				Toast.makeText(GroupChatForwardActivity.this,"转发成功！",Toast.LENGTH_LONG).show();
				hideProgress();
				finish();
				break;
			case 338:
				Toast.makeText(GroupChatForwardActivity.this, "转发失败！", Toast.LENGTH_LONG).show();
				hideProgress();
				break;
			}
		}
	};
}
