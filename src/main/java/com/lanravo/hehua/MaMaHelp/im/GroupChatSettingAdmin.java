/*
 * Shows a group chat's members in a pull-to-refresh list and lets the user promote an ordinary
 * member to group admin. onCreate reads gid and loads the members on a worker thread through
 * getGroupMember, which parses them into a new list and, on the UI thread, puts it in al behind a
 * new adapter. Tapping a member whose role is "0" stores that row in map and shows dialog 358. The
 * dialog's OK button runs updateadminRole on another thread and reloads the members when it
 * succeeds. Worker threads change views only through runOnUiThread, and hideProgress hides both
 * loading overlays.
 */
package com.lanravo.hehua.MaMaHelp.im;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.launcher.MallLauncher;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.PullToRefreshListView;
import com.lanravo.hehua.MaMaHelp.utils.CrashHandler;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.utils.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理员设置页面
 */
public class GroupChatSettingAdmin extends BaseActivity implements View.OnClickListener {
	private String tag = "GroupChatSetttingAdmin";
	/**
	 * Member rows with keys uid, nickname, headicon and role. getGroupMember reads them into a new
	 * list on a worker thread; on the UI thread that list becomes al, with a new adapter over it.
	 */
	private ArrayList<HashMap<String, Object>> al = new ArrayList<HashMap<String, Object>>();
	private View backBtn;
	private String gid = "";
	private GroupChatSetAdminAdapter adapter;
	private PullToRefreshListView lv;
	private LinearLayout progress_ll, initProgressLL;
	private Animation mAnimation;
	private ImageButton circleBtn;
	/**
	 * The member row picked by the last tap. onCreateDialog reads nickname and headicon from it,
	 * and the OK handler reads uid, so it must be set before showDialog(358).
	 */
	private HashMap<String, Object> map = new HashMap<String, Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashHandler.current_classname = tag;
		setContentView(R.layout.groupchat_set_admin);
		initViews();
		// gid is read before the loading thread starts, because getGroupMember puts it into the
		// request URL.
		gid = getIntent().getStringExtra("gid");
		new Thread(new Runnable() {
			@Override
			public void run() {
				getGroupMember(gid);
			}
		}).start();
	}

	/**
	 * Called by pull-to-refresh, and the argument is not read. It shows the progress overlay,
	 * reloads the members on a new thread, and marks the refresh complete at once, before the load
	 * returns.
	 */
	protected void OnReceiveData(String obj) {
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
		backBtn = (Button) findViewById(R.id.back);
		lv = (PullToRefreshListView) findViewById(R.id.lv);
		lv.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				OnReceiveData("");
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions are one ahead of al, so the row at position 3 is al.get(2). Only role
				// "0" opens the dialog, and updateadminRole sets role "1", so after the reload a
				// promoted member no longer opens it.
				if (al.get(position - 1).get("role").equals("0")) {
					map = al.get(position - 1);
					// showDialog is skipped once the activity is finishing, and any exception it
					// throws is swallowed.
					if (!GroupChatSettingAdmin.this.isFinishing()) {
						try {
							showDialog(358);
						} catch (Exception e) {
						}

					}
				}
			}
		});
		backBtn.setOnClickListener(this);
		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		progress_ll.setVisibility(View.GONE);
		// This overlay returns false, so touches pass through it to the list. The first-load
		// overlay below returns true and blocks them.
		progress_ll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		circleBtn = (ImageButton) findViewById(R.id.circle_btn);
		circleBtn.setOnClickListener(this);
		initProgressLL = (LinearLayout) findViewById(R.id.init_progress_ll);
		// The first-load overlay starts visible and stays until a hideProgress call from
		// getGroupMember.
		initProgressLL.setVisibility(View.VISIBLE);
		initProgressLL.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == backBtn) {
			finish();
		}
	}

	/**
	 * Runs on a worker thread. The query string carries gid, fixed os and client_flag values, the
	 * current time in milliseconds and the app version name, and an empty parameter map goes with
	 * the GET. Returns false on every path, and callers ignore the result.
	 */
	private boolean getGroupMember(String gid) {
		if (!Tools.isNetworkAvailable(this)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(GroupChatSettingAdmin.this, getResources().getString(R.string.network_no_available), Toast.LENGTH_SHORT)
							.show();
					hideProgress();
				}
			});
		} else {
			String uriAPI = Define.group_chat_host + "/group/members" + "?gid=" + gid + "&os='android'&client_flag='lotus'"
					+ "&timestamp=" + System.currentTimeMillis() + "&client_ver='" + Tools.getAppVersionName(this) + "'";
			String strResult = "";
			try {
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
				strResult = HttpRequest.sendGetRequest(this, uriAPI, hashMap);
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(strResult);
				} catch (JSONException e1) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(GroupChatSettingAdmin.this, "网络繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
							hideProgress();
						}
					});
					return false;
				}
				// A reply without ret or msg throws JSONException here. The general handler below
				// catches it and shows the exception's message.
				final String ret = jsonObject.getString("ret");
				final String msg = jsonObject.getString("msg");
				if (ret.equalsIgnoreCase("0")) {
					// Members are read into a new list. A member missing any field throws, and
					// the list shown stays as it was.
					final ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
					try {
						JSONObject data = jsonObject.getJSONObject("data");
						JSONArray memberArr = data.getJSONArray("member");
						for (int i = 0; i < memberArr.length(); i++) {
							JSONObject js = memberArr.getJSONObject(i);
							String uid = js.getString("uid");
							String nickname = js.getString("nickname");
							String headicon = js.getString("headicon");
							String role = js.getString("role");
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("uid", uid);
							map.put("nickname", nickname);
							map.put("headicon", headicon);
							map.put("role", role);
							list.add(map);
						}
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								al = list;
								adapter = new GroupChatSetAdminAdapter(GroupChatSettingAdmin.this, al);
								// lv gets a fresh adapter over the new list on each successful
								// load.
								lv.setAdapter(adapter);
							}
						});

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (ret.equals("100001")) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(GroupChatSettingAdmin.this, R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
						}
					});
					finish();
					MallLauncher.intentActTop(this, LoginActivity.class);
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(GroupChatSettingAdmin.this, msg, Toast.LENGTH_LONG).show();
							hideProgress();
						}
					});
				}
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
						Toast.makeText(GroupChatSettingAdmin.this, "请求超时", Toast.LENGTH_LONG).show();
						hideProgress();
					}
				});
			} catch (final Exception e1) {
				e1.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (e1 != null && e1.getMessage() != null && e1.getMessage().toString() != null) {
							Toast.makeText(GroupChatSettingAdmin.this, e1.getMessage().toString(), Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(GroupChatSettingAdmin.this, R.string.network_request_faild, Toast.LENGTH_LONG).show();
						}
						hideProgress();
					}
				});
			}
			// Reached on every outcome of the try except the non-JSON return above, which hides
			// the overlays itself.
			hideProgress();
		}
		return false;
	}

	/**
	 * Posts to the UI thread, so the worker may call it. It hides both the refresh overlay and the
	 * first-load overlay, and repeated calls just set GONE again.
	 */
	private void hideProgress() {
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

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Built afresh for each showing. Cancel, OK and the back key all call removeDialog(358),
		// which drops the managed dialog, so the next showDialog calls onCreateDialog again with
		// the current map.
		if (id == 358) {
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_set_admin, null);
			dialog = new Dialog(this, R.style.dialog);
			dialog.setContentView(view);
			dialog.setCancelable(true);
			Button okBtn = (Button) view.findViewById(R.id.ok_btn);
			Button cleanBtn = (Button) view.findViewById(R.id.clean_btn);
			TextView nickTv = (TextView) view.findViewById(R.id.nick_tv);
			nickTv.setText(map.get("nickname").toString());
			TextView titleTv = (TextView) view.findViewById(R.id.dialog_title_tv);
			titleTv.setText("是否确认添加" + map.get("nickname").toString() + "为本群管理员");
			ImageView headIv = (ImageView) view.findViewById(R.id.touxiang_member_iv);
			String face = map.get("headicon").toString();
			// A headicon that is empty or equal to Define.lotus_host gets the default head
			// drawable directly. Otherwise face is handed to fb.display.
			if (face != null && !"".equals(face) && !face.equals(Define.lotus_host)) {
				headIv.setTag(face);
				fb.display(headIv, face, R.drawable.default_user_head, R.drawable.default_user_head);
			} else {
				headIv.setTag(face);
				headIv.setImageResource(R.drawable.default_user_head);
			}
			cleanBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					removeDialog(358);
				}
			});
			okBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					removeDialog(358);
					progress_ll.setVisibility(View.VISIBLE);
					Tools.startCircleLoading(GroupChatSettingAdmin.this, circleBtn, mAnimation);
					new Thread(new Runnable() {
						@Override
						public void run() {
							// map is read when this thread runs. updateadminRole returns true only
							// for ret "0" and then skips its own hideProgress, so the overlay
							// stays up until the reload started here hides it.
							boolean out = updateadminRole(gid, map.get("uid").toString());
							if (out) {
								new Thread(new Runnable() {
									@Override
									public void run() {
										getGroupMember(gid);
									}
								}).start();
							} else {
								hideProgress();
							}
						}
					}).start();
				}
			});
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Drops the managed dialog so that the next showDialog(358) builds it again from map.
			removeDialog(358);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Posts gid, uid and role "1", which is the role value the item click treats as not
	 * promotable. Its failure paths only toast. The overlay is hidden by the hideProgress at the
	 * end of the else branch or, when the network is unavailable, by the caller, which hides it on
	 * false.
	 */
	private boolean updateadminRole(String gid, String uid) {
		if (!Tools.isNetworkAvailable(this)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(GroupChatSettingAdmin.this, getResources().getString(R.string.network_no_available), Toast.LENGTH_SHORT)
							.show();
				}
			});
		} else {
			String uriAPI = Define.group_chat_host + "/admin/role";
			String strResult = "";
			try {
				// 添加参数
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
				hashMap.put("gid", gid);
				hashMap.put("uid", uid);
				hashMap.put("role", "1");

				strResult = HttpRequest.sendPostRequest(this, uriAPI, hashMap);
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(strResult);
				} catch (JSONException e1) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(GroupChatSettingAdmin.this, "网络繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
						}
					});
					return false;
				}
				final String ret = jsonObject.getString("ret");
				final String msg = jsonObject.getString("msg");
				if (ret.equalsIgnoreCase("0")) {
					return true;
				} else if (ret.equals("100001")) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(GroupChatSettingAdmin.this, R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
						}
					});
					// As in getGroupMember, 100001 closes this screen and opens LoginActivity. The
					// method then falls through to return false, so the caller hides the overlay
					// as well.
					finish();
					MallLauncher.intentActTop(this, LoginActivity.class);
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(GroupChatSettingAdmin.this, msg, Toast.LENGTH_LONG).show();
						}
					});
				}
			} catch (ConnectTimeoutException e1) {
				e1.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(GroupChatSettingAdmin.this, "请求超时", Toast.LENGTH_LONG).show();
					}
				});
			} catch (final Exception e1) {
				e1.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (e1 != null && e1.getMessage() != null && e1.getMessage().toString() != null) {
							Toast.makeText(GroupChatSettingAdmin.this, e1.getMessage().toString(), Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(GroupChatSettingAdmin.this, R.string.network_request_faild, Toast.LENGTH_LONG).show();
						}
					}
				});
			}
			hideProgress();
		}
		return false;
	}

}
