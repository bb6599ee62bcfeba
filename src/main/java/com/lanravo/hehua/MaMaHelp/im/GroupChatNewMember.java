/*
 * Lets the user pick a person from one of four lists (contacts, the follow list or fans list of
 * the user passed as uid, or a keyword search) and invite that person into the group passed as
 * gid. Each tab click or pull-to-refresh sets type, shows the progress overlay and starts a worker
 * thread. That thread posts a request, parses the JSON into row maps and hands them to the UI
 * thread, where they replace or extend the list's backing ArrayList. Fans, follow and search send
 * ps as 25, derive p from the rows already held, and show a load-more footer while fewer rows are
 * held than the server's total. Tapping a row fills dialogMap and shows dialog 359, whose confirm
 * button runs admininvite on another thread; a ret of 100001 from any request closes the screen
 * and opens LoginActivity.
 */
package com.lanravo.hehua.MaMaHelp.im;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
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
import com.lanravo.hehua.MaMaHelp.PullToRefreshListView.OnRefreshListener;
import com.lanravo.hehua.MaMaHelp.utils.CrashHandler;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.MaMaMall.MallMainActivity;
import com.lanravo.hehua.utils.Toast;
import com.lanravo.hehua.view.EmojiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatNewMember extends BaseActivity implements OnClickListener {

	/**
	 * Stored into CrashHandler.current_classname in onCreate.
	 */
	private String tag = "GroupChatNewMember";

	private View backBtn;

	private LinearLayout progress_ll, initProgressLL;

	private ImageButton circleBtn;

	private int fontSize;

	private EditText searchEd;

	private Animation mAnimation;

	private Button more_btn;

	private View searchBtn;

	/**
	 * Only one of these four lists is visible at a time, and onClick toggles them: listview shows
	 * contacts, guanzhu_lv the follow list, fans_lv fans and search_lv search results.
	 */
	private PullToRefreshListView guanzhu_lv, search_lv, fans_lv, listview;

	private LinearLayout link_ll, guanzhu_ll, fans_ll;

	/**
	 * Each adapter wraps its backing list instance itself, so appended rows show after
	 * notifyDataSetChanged. adapter belongs to fans_lv, guanzhuAdapter to guanzhu_lv,
	 * searchAdapter to search_lv and contactAdapter to listview.
	 */
	private GuanZhuAdapter adapter, guanzhuAdapter, searchAdapter, contactAdapter;

	/**
	 * User id read from the uid extra; it is sent as uid when the fans and follow lists are
	 * requested.
	 */
	private String id = "";

	/**
	 * Active tab, one of link, guanzhu, fans or search; it starts as link because contacts are
	 * loaded first, and the moreView button dispatches on it.
	 */
	private String type = "link";

	/**
	 * Total row count from the latest successful fans, follow or search response. It is static and
	 * shared by all three, and each footer check compares it with its own list's size.
	 */
	private static int row_count = 0;

	/**
	 * Backing rows for fans_lv. This list and the three below are cleared and filled only inside
	 * runOnUiThread blocks, so their adapters see changes on the UI thread.
	 */
	private ArrayList<HashMap<String, Object>> al = new ArrayList<HashMap<String, Object>>(); // 数据

	private ArrayList<HashMap<String, Object>> guanzhu_al = new ArrayList<HashMap<String, Object>>();

	private ArrayList<HashMap<String, Object>> search_al = new ArrayList<HashMap<String, Object>>();

	private ArrayList<HashMap<String, Object>> contact_al = new ArrayList<HashMap<String, Object>>();

	/**
	 * Footer added to fans_lv; its button routes by type.
	 */
	private View moreView;

	/**
	 * Footer for guanzhu_lv, whose button always loads the next follow rows.
	 */
	private View guanzhuMoreView;

	/**
	 * Footer for search_lv, whose button always loads the next search rows with the stored query.
	 */
	private View searchMoreView;

	/**
	 * Query copied from searchEd when the search button is pressed; refresh and load more on
	 * search_lv reuse it instead of rereading the field.
	 */
	private String searchContent = "";

	/**
	 * Group id from the gid extra; admininvite sends it together with the chosen user's uid.
	 */
	private String gid = "";

	/**
	 * Row picked for the invite dialog, holding uid, nickname and headicon (copied from the row's
	 * face). Each item click clears and refills it before showDialog(359), and onCreateDialog and
	 * the confirm button read it.
	 */
	private HashMap<String, Object> dialogMap = new HashMap<String, Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashHandler.current_classname = tag;
		setContentView(R.layout.groupchat_newmember);
		initViews();
		fontSize = Tools.dip2px(this, 20);

		Intent intent = getIntent();
		id = intent.getStringExtra("uid");
		gid = intent.getStringExtra("gid");

		// HttpRequest.sendPostRequest returns the response synchronously, so the first contacts
		// fetch runs on a worker thread; initProgressLL stays visible until that fetch calls
		// hideProgress.
		new Thread(new Runnable() {
			@Override
			public void run() {
				getContact();
			}
		}).start();
	}

	@Override
	protected void initViews() {
		searchEd = (EditText) findViewById(R.id.search_edit);
		searchBtn = (Button) findViewById(R.id.search_btn);
		guanzhu_lv = (PullToRefreshListView) findViewById(R.id.lv);
		search_lv = (PullToRefreshListView) findViewById(R.id.search_lv);
		listview = (PullToRefreshListView) findViewById(R.id.bendi_lv);
		link_ll = (LinearLayout) findViewById(R.id.link_ll);
		fans_ll = (LinearLayout) findViewById(R.id.fans_ll);
		fans_lv = (PullToRefreshListView) findViewById(R.id.fans_lv);
		guanzhu_ll = (LinearLayout) findViewById(R.id.guanzhu_ll);
		backBtn = (Button) findViewById(R.id.back);

		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		// progress_ll starts hidden, and its touch listener returns true, so while shown it
		// consumes touches instead of passing them on to the views beneath.
		progress_ll.setVisibility(View.GONE);
		progress_ll.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		circleBtn = (ImageButton) findViewById(R.id.circle_btn);
		circleBtn.setOnClickListener(this);

		initProgressLL = (LinearLayout) findViewById(R.id.init_progress_ll);
		// The initial overlay stays up until the first hideProgress call, which hides both
		// overlays together.
		initProgressLL.setVisibility(View.VISIBLE);
		initProgressLL.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// Every pull-to-refresh restarts its list: fans, follow and search pass isFirstGet true,
		// and contacts are refetched whole.
		fans_lv.setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				OnReceiveData("");
			}
		});

		guanzhu_lv.setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				OnGuanzhuReceiveData("");
			}
		});

		search_lv.setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				OnSearchReceiveData("");
			}
		});

		listview.setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				OnContactReceiveData("");
			}
		});

		/**
		 * 加载更多
		 */
		moreView = LayoutInflater.from(this).inflate(R.layout.lmall_get_more, null);
		// Only fans_lv ever gets moreView as a footer; the button still dispatches on type, and
		// with type link it does nothing.
		more_btn = (Button) moreView.findViewById(R.id.bt_load);
		more_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if ("fans".equals(type)) { // 粉丝
					loadMoreDate();
				} else if ("guanzhu".equals(type)) { // 关注
					loadMoreGuanzhuDate();
				} else if ("search".equals(type)) { // 搜索
					loadMoreSearchDate();
				}
			}
		});

		// A view can have only one parent, so each paged list needs its own footer instance.
		guanzhuMoreView = LayoutInflater.from(this).inflate(R.layout.lmall_get_more, null);
		guanzhuMoreView.findViewById(R.id.bt_load).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				loadMoreGuanzhuDate();
			}
		});

		searchMoreView = LayoutInflater.from(this).inflate(R.layout.lmall_get_more, null);
		searchMoreView.findViewById(R.id.bt_load).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				loadMoreSearchDate();
			}
		});

		backBtn.setOnClickListener(this);
		link_ll.setOnClickListener(this);
		fans_ll.setOnClickListener(this);
		guanzhu_ll.setOnClickListener(this);
		searchBtn.setOnClickListener(this);

		guanzhu_lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicked positions are shifted by one against the rows, so position 1 reads index
				// 0 of guanzhu_al.
				dialogMap.clear();
				dialogMap.put("uid", guanzhu_al.get(position - 1).get("uid"));
				dialogMap.put("nickname", guanzhu_al.get(position - 1).get("nickname"));
				dialogMap.put("headicon", guanzhu_al.get(position - 1).get("face"));
				showDialog(359);
			}
		});

		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialogMap.clear();
				dialogMap.put("uid", contact_al.get(position - 1).get("uid"));
				dialogMap.put("nickname", contact_al.get(position - 1).get("nickname"));
				dialogMap.put("headicon", contact_al.get(position - 1).get("face"));
				// The dialog is not shown once the activity is finishing, and any exception from
				// showDialog is discarded, so the click then does nothing.
				if (!GroupChatNewMember.this.isFinishing()) {
					try {
						showDialog(359);
					} catch (Exception e) {
					}
				}
			}
		});

		fans_lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Logs the clicked position and list size before reading al at position - 1.
				Logcat.v("+++position" + position);
				Logcat.v("+++al" + al.size());
				Logcat.v("nickname=" + al.get(position - 1).get("nickname"));
				dialogMap.clear();
				dialogMap.put("uid", al.get(position - 1).get("uid"));
				dialogMap.put("nickname", al.get(position - 1).get("nickname"));
				dialogMap.put("headicon", al.get(position - 1).get("face"));
				if (!GroupChatNewMember.this.isFinishing()) {
					try {
						showDialog(359);
					} catch (Exception e) {
					}
				}
			}
		});

		search_lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialogMap.clear();
				dialogMap.put("uid", search_al.get(position - 1).get("uid"));
				dialogMap.put("nickname", search_al.get(position - 1).get("nickname"));
				dialogMap.put("headicon", search_al.get(position - 1).get("face"));
				if (!GroupChatNewMember.this.isFinishing()) {
					try {
						showDialog(359);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * Each tab branch shows its own list, hides the other three, marks its tab bar as selected and
	 * sets type, then fetches on a worker thread; the back button only finishes.
	 */
	public void onClick(View v) {
		super.onClick(v);

		// 联系人
		if (v == link_ll) {
			progress_ll.setVisibility(View.VISIBLE);
			Tools.startCircleLoading(this, circleBtn, mAnimation);
			guanzhu_lv.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
			search_lv.setVisibility(View.GONE);
			fans_lv.setVisibility(View.GONE);
			link_ll.setBackgroundResource(R.drawable.link_select_bar);
			fans_ll.setBackgroundResource(R.drawable.fans_normal_bar);
			guanzhu_ll.setBackgroundResource(R.drawable.guanzhu_normal_bar);
			type = "link";

			// Contacts are always fetched whole, with no paging and no footer.
			new Thread(new Runnable() {
				public void run() {
					getContact();
				}
			}).start();
		}
		// 关注
		else if (v == guanzhu_ll) {
			guanzhu_lv.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
			fans_lv.setVisibility(View.GONE);
			search_lv.setVisibility(View.GONE);
			progress_ll.setVisibility(View.VISIBLE);
			Tools.startCircleLoading(this, circleBtn, mAnimation);
			link_ll.setBackgroundResource(R.drawable.link_normal_bar);
			fans_ll.setBackgroundResource(R.drawable.fans_normal_bar);
			guanzhu_ll.setBackgroundResource(R.drawable.guanzhu_select_bar);
			type = "guanzhu";

			new Thread(new Runnable() {
				public void run() {
					// Passing true restarts the follow list from its first rows, so switching tabs
					// drops rows loaded earlier.
					getGuanzhuList(id, true);
				}
			}).start();

		}
		// 粉丝
		else if (v == fans_ll) {
			guanzhu_lv.setVisibility(View.GONE);
			fans_lv.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
			search_lv.setVisibility(View.GONE);
			progress_ll.setVisibility(View.VISIBLE);
			Tools.startCircleLoading(this, circleBtn, mAnimation);
			link_ll.setBackgroundResource(R.drawable.link_normal_bar);
			fans_ll.setBackgroundResource(R.drawable.fans_select_bar);
			guanzhu_ll.setBackgroundResource(R.drawable.guanzhu_normal_bar);
			type = "fans";

			new Thread(new Runnable() {
				public void run() {
					getMemberList(id, true);
				}
			}).start();

		}
		// 搜索
		else if (v == searchBtn) {
			// The tab state and visible list change before the query is checked, so an empty query
			// still switches to search_lv with its previous rows.
			type = "search";
			guanzhu_lv.setVisibility(View.GONE);
			search_lv.setVisibility(View.VISIBLE);
			fans_lv.setVisibility(View.GONE);
			listview.setVisibility(View.GONE);
			link_ll.setBackgroundResource(R.drawable.link_normal_bar);
			fans_ll.setBackgroundResource(R.drawable.fans_normal_bar);
			guanzhu_ll.setBackgroundResource(R.drawable.guanzhu_normal_bar);

			searchContent = searchEd.getText().toString();
			// An empty query only shows a hint toast; no overlay appears and no request is sent.
			if ("".equals(searchContent) && searchContent.length() <= 0) {
				Toast.makeText(this, "请输入关键字..", Toast.LENGTH_LONG).show();
			} else {
				progress_ll.setVisibility(View.VISIBLE);
				Tools.startCircleLoading(this, circleBtn, mAnimation);
				// searchContent is a field, so the worker reads the value stored just above.
				new Thread(new Runnable() {
					@Override
					public void run() {
						search(true, searchContent);
					}
				}).start();
			}

		}
		// 返回
		else if (v == backBtn) {
			finish();
		}
	}

	/**
	 * 获取粉丝列表
	 * 
	 * @param mybid
	 * @param isFirstGet
	 */
	private boolean getMemberList(final String mybid, final Boolean isFirstGet) {
		// 如果网络不能用
		if (!Tools.isNetworkAvailable(GroupChatNewMember.this)) {
			// Without a network the toast and hideProgress run on the UI thread, no request is
			// made, and the method returns false.
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(GroupChatNewMember.this, getResources().getString(R.string.network_no_available), Toast.LENGTH_SHORT).show();
					hideProgress();
				}
			});
		} else {
			// count is the number of fans rows already held; a first fetch forces it to 0 so the
			// request starts over.
			int count = 0;
			if (al != null) {
				count = al.size();
			}
			if (isFirstGet) {
				count = 0;
			}
			String uriAPI = Define.lotus_host + "/haoyou/fans";
			try {
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
				hashMap.put("uid", mybid);
				// p is count / 25 + 1 with integer division, using the same 25 sent as ps: 0 rows
				// held gives p 1, 25 gives 2, 50 gives 3.
				hashMap.put("p", (count / 25 + 1) + "");
				hashMap.put("ps", "25");
				// Runs on the caller's worker thread; anything it throws is caught by the outer
				// catch below.
				String strResult = HttpRequest.sendPostRequest(this, uriAPI, hashMap);
				JSONObject jsonObject;
				try {
					// A body that is not a JSON object shows network_busy_wait, hides the overlay
					// and returns early, leaving al untouched.
					jsonObject = new JSONObject(strResult);
				} catch (JSONException e1) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(GroupChatNewMember.this, R.string.network_busy_wait, Toast.LENGTH_SHORT).show();
							hideProgress();
						}
					});
					return false;
				}
				// getString throws JSONException when a key is missing; that falls to the outer
				// catch, whose toast shows the exception message.
				String ret = jsonObject.getString("ret");
				String msg = jsonObject.getString("msg");
				if (ret.equalsIgnoreCase("0")) {
					
					// fans_count becomes row_count before the rows are parsed, so the footer check
					// below compares against this response's total.
					row_count = jsonObject.getJSONObject("data").getInt("fans_count");
					
					try {

						// Rows are built into a local list on the worker thread and merged into al
						// only on the UI thread.
						final ArrayList<HashMap<String, Object>> fansRows = new ArrayList<HashMap<String, Object>>();

						JSONArray jsonarray = jsonObject.getJSONObject("data").getJSONArray("fans_list");

						for (int i = 0; i < jsonarray.length(); i++) {
							JSONObject jsonObject2 = jsonarray.getJSONObject(i);
							// dateline must parse as a long; a NumberFormatException is not a
							// JSONException, so it skips the inner catch and reaches the outer
							// catch (Exception).
							String dateline = Tools.getDiffByTimeStampString(Long.parseLong(jsonObject2.getString("dateline")));
							String nickname = jsonObject2.getString("nickname");
							String uid = jsonObject2.getString("uid");
							String bangs = jsonObject2.getString("bangs");
							String favorites = jsonObject2.getString("favorites");
							String idolnum = jsonObject2.getString("idolnum");
							String fansnum = jsonObject2.getString("fansnum");
							// The signature goes through EmojiUtils.convertTag and then
							// Html.fromHtml with emojiGetter as the image getter, and the map
							// keeps the resulting Spanned rather than the string.
							String signature = EmojiUtils.convertTag(jsonObject2.getString("signature"));
							Spanned signature_span = Html.fromHtml(signature, emojiGetter, null);
							String face = jsonObject2.getString("face");
							String bbtype = jsonObject2.getString("bbtype");
							String bbbirthday = jsonObject2.getString("bbbirthday");
							String lvicon = jsonObject2.getString("lvicon");
							String lv = jsonObject2.getString("lv");
							String daren = jsonObject2.getString("daren");
							String authtype = jsonObject2.getString("authtype");
							String bbgender = jsonObject2.getString("bbgender");

							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("lvicon", lvicon);
							map.put("lv", lv);
							map.put("daren", daren);
							map.put("dateline", dateline);
							map.put("nickname", nickname);
							map.put("uid", uid);
							map.put("bangs", bangs);
							map.put("favorites", favorites);
							map.put("idolnum", idolnum);
							map.put("fansnum", fansnum);
							map.put("face", face);
							map.put("bbtype", bbtype);
							map.put("bbbirthday", bbbirthday);
							map.put("signature", signature_span);
							map.put("authtype", authtype);
							map.put("bbgender", bbgender);
							fansRows.add(map);
						}

						runOnUiThread(new Runnable() {
							public void run() {
								// A first fetch replaces al's contents; a load more appends to
								// them.
								if (isFirstGet)
									al.clear();
								al.addAll(fansRows);
								if (isFirstGet) {
									// A first fetch builds a new adapter over the same al
									// instance, so later load-more rows need only
									// notifyDataSetChanged.
									adapter = new GuanZhuAdapter(GroupChatNewMember.this, al, fans_lv, R.layout.member_list_item_simple, new String[] { "title" }, new int[] { R.id.title_tv });
									fans_lv.setAdapter(adapter);
									hideProgress();
								} else {
									adapter.notifyDataSetChanged();
									hideProgress();
								}
							}
						});

						// The footer is added only on a first fetch when fewer rows than the total
						// arrived. It is removed once the loaded rows reach the total. The single
						// moreView instance is the footer for the fans list.
						runOnUiThread(new Runnable() {
							public void run() {
								if (moreView != null) {
									// Example: row_count 60. The first fetch holds 25, so the
									// footer is added; load more brings al to 50 (p 2) and then 60
									// (p 3), and at 60 the footer is removed.
									if (fans_lv.getFooterViewsCount() > 0 && fans_lv.getAdapter() != null && al.size() >= row_count) {
										fans_lv.removeFooterView(moreView);
									} else if (fans_lv.getFooterViewsCount() == 0 && isFirstGet && al.size() < row_count) {
										fans_lv.addFooterView(moreView);
									}
								}
							}
						});

					} catch (JSONException e) {
						// A missing field ends parsing here. Rows parsed before it are dropped, and
						// the progress overlay is still hidden below.
						e.printStackTrace();
					}
				} else if (ret.equals("100001")) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(GroupChatNewMember.this, R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
						}
					});
					finish();
					MallLauncher.intentActTop(GroupChatNewMember.this, LoginActivity.class);
				} else {
					// Any other ret shows the server's msg text.
					runOnUiThread(new Runnable() {

						public void run() {
							Toast.makeText(GroupChatNewMember.this, msg, Toast.LENGTH_LONG).show();
							hideProgress();
						}
					});
				}
				// hideProgress is posted again after every ret branch, so the overlay clears even
				// after 100001 or a caught row-parsing error.
				runOnUiThread(new Runnable() {
					public void run() {
						hideProgress();
					}
				});
			} catch (final Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						if (e.getMessage() != null && e.getMessage().toString() != null)
							Toast.makeText(GroupChatNewMember.this, e.getMessage().toString(), Toast.LENGTH_LONG).show();
						else {
							Toast.makeText(GroupChatNewMember.this, R.string.network_request_faild, Toast.LENGTH_LONG).show();
						}
						hideProgress();
					}
				});
			}
		}
		// Every path returns false, and the callers shown ignore the result.
		return false;
	}

	protected void OnReceiveData(String data) {
		// onRefreshComplete is called right after the thread starts, so the pull header resets
		// while the request is still running.
		progress_ll.setVisibility(View.VISIBLE);
		// 开始转动图片
		Tools.startCircleLoading(this, circleBtn, mAnimation);
		new Thread(new Runnable() {
			public void run() {
				getMemberList(id, true);
			}
		}).start();
		fans_lv.onRefreshComplete();
	}

	/**
	 * 点击加载更多
	 */
	private void loadMoreDate() {
		// Load more keeps al and asks for the rows after those already held.
		progress_ll.setVisibility(View.VISIBLE);
		Tools.startCircleLoading(this, circleBtn, mAnimation);
		new Thread(new Runnable() {
			public void run() {
				getMemberList(id, false);
			}
		}).start();
	}

	/**
	 * Refresh for the follow list, with the same order of steps as OnReceiveData.
	 */
	protected void OnGuanzhuReceiveData(String data) {
		progress_ll.setVisibility(View.VISIBLE);
		Tools.startCircleLoading(this, circleBtn, mAnimation);
		new Thread(new Runnable() {
			public void run() {
				getGuanzhuList(id, true);
			}
		}).start();
		guanzhu_lv.onRefreshComplete();
	}

	/**
	 * Refresh for search reruns the stored searchContent from its first rows.
	 */
	protected void OnSearchReceiveData(String data) {
		progress_ll.setVisibility(View.VISIBLE);
		Tools.startCircleLoading(this, circleBtn, mAnimation);
		new Thread(new Runnable() {
			public void run() {
				search(true, searchContent);
			}
		}).start();
		search_lv.onRefreshComplete();
	}

	/**
	 * Refresh for contacts refetches the whole list.
	 */
	protected void OnContactReceiveData(String data) {
		progress_ll.setVisibility(View.VISIBLE);
		Tools.startCircleLoading(this, circleBtn, mAnimation);
		new Thread(new Runnable() {
			public void run() {
				getContact();
			}
		}).start();
		listview.onRefreshComplete();
	}

	/**
	 * 点击加载更多
	 */
	private void loadMoreGuanzhuDate() {
		// Load more for the follow list keeps guanzhu_al and requests the next rows.
		progress_ll.setVisibility(View.VISIBLE);
		Tools.startCircleLoading(this, circleBtn, mAnimation);
		new Thread(new Runnable() {
			public void run() {
				getGuanzhuList(id, false);
			}
		}).start();
	}

	/**
	 * 点击加载更多
	 */
	private void loadMoreSearchDate() {
		// Load more for search keeps search_al and requests the next rows for the stored query.
		progress_ll.setVisibility(View.VISIBLE);
		Tools.startCircleLoading(this, circleBtn, mAnimation);
		new Thread(new Runnable() {
			public void run() {
				search(false, searchContent);
			}
		}).start();
	}

	/**
	 * 隐藏进度条
	 */
	private void hideProgress() {
		// Posts to the UI thread, so both worker and UI-thread code can call it; it hides both
		// overlays whichever is showing.
		runOnUiThread(new Runnable() {
			public void run() {
				progress_ll.destroyDrawingCache();
				initProgressLL.destroyDrawingCache();
				progress_ll.setVisibility(View.GONE);
				initProgressLL.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 获取关注列表
	 * 
	 * @param mybid
	 * @param isFirstGet
	 */
	private boolean getGuanzhuList(final String mybid, final Boolean isFirstGet) {
		// 如果网络不能用
		if (!Tools.isNetworkAvailable(GroupChatNewMember.this)) {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(GroupChatNewMember.this, getResources().getString(R.string.network_no_available), Toast.LENGTH_SHORT).show();
					hideProgress();
				}
			});
		} else {
			// Same paging as getMemberList, counted on guanzhu_al: with 25 rows held, load more
			// sends p 2.
			int count = 0;
			if (guanzhu_al != null) {
				count = guanzhu_al.size();
			}
			if (isFirstGet) {
				count = 0;
			}
			String uriAPI = Define.lotus_host + "/haoyou/follow";
			try {
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
				hashMap.put("uid", mybid);
				hashMap.put("p", (count / 25 + 1) + "");
				hashMap.put("ps", "25");
				String strResult = HttpRequest.sendPostRequest(this, uriAPI, hashMap);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(strResult);
				} catch (JSONException e1) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(GroupChatNewMember.this, R.string.network_busy_wait, Toast.LENGTH_SHORT).show();
							hideProgress();
						}
					});
					return false;
				}
				String ret = jsonObject.getString("ret");
				String msg = jsonObject.getString("msg");
				if (ret.equalsIgnoreCase("0")) {
					
					// follow_count becomes row_count for the follow footer check.
					row_count = jsonObject.getJSONObject("data").getInt("follow_count");
					try {
						final ArrayList<HashMap<String, Object>> guanzhuRows = new ArrayList<HashMap<String, Object>>();

						JSONArray jsonarray = jsonObject.getJSONObject("data").getJSONArray("follow_list");

						for (int i = 0; i < jsonarray.length(); i++) {
							JSONObject jsonObject2 = jsonarray.getJSONObject(i);
							String nickname = jsonObject2.getString("nickname");
							String uid = jsonObject2.getString("uid");
							String bangs = jsonObject2.getString("bangs");
							String favorites = jsonObject2.getString("favorites");
							String idolnum = jsonObject2.getString("idolnum");
							String fansnum = jsonObject2.getString("fansnum");
							String signature = EmojiUtils.convertTag(jsonObject2.getString("signature"));
							Spanned signature_span = Html.fromHtml(signature, emojiGetter, null);
							String face = jsonObject2.getString("face");
							String bbtype = jsonObject2.getString("bbtype");
							String bbbirthday = jsonObject2.getString("bbbirthday");
							String lvicon = jsonObject2.getString("lvicon");
							String lv = jsonObject2.getString("lv");
							String daren = jsonObject2.getString("daren");
							String authtype = jsonObject2.getString("authtype");
							String bbgender = jsonObject2.getString("bbgender");
							HashMap<String, Object> map = new HashMap<String, Object>();
							// raw_nickname and nickname hold the same value; these rows carry no
							// dateline, unlike fans rows.
							map.put("raw_nickname", nickname);
							map.put("nickname", nickname);
							map.put("lvicon", lvicon);
							map.put("lv", lv);
							map.put("daren", daren);
							map.put("uid", uid);
							map.put("bangs", bangs);
							map.put("favorites", favorites);
							map.put("idolnum", idolnum);
							map.put("fansnum", fansnum);
							map.put("face", face);
							map.put("bbtype", bbtype);
							map.put("bbbirthday", bbbirthday);
							map.put("signature", signature_span);
							map.put("authtype", authtype);
							map.put("bbgender", bbgender);
							guanzhuRows.add(map);
						}

						runOnUiThread(new Runnable() {
							public void run() {
								if (isFirstGet)
									guanzhu_al.clear();
								guanzhu_al.addAll(guanzhuRows);
								if (isFirstGet) {
									guanzhuAdapter = new GuanZhuAdapter(GroupChatNewMember.this, guanzhu_al, guanzhu_lv, R.layout.member_list_item_simple, new String[] { "title" }, new int[] { R.id.title_tv });
									guanzhu_lv.setAdapter(guanzhuAdapter);
									hideProgress();
								} else {
									guanzhuAdapter.notifyDataSetChanged();
									hideProgress();
								}
							}
						});

						runOnUiThread(new Runnable() {
							public void run() {
								if (moreView != null) {
									// Same footer rule as the fans list, applied to guanzhu_lv
									// with guanzhuMoreView.
									if (guanzhu_lv.getFooterViewsCount() > 0 && guanzhu_lv.getAdapter() != null && guanzhu_al.size() >= row_count) {
										guanzhu_lv.removeFooterView(guanzhuMoreView);
									} else if (guanzhu_lv.getFooterViewsCount() == 0 && isFirstGet && guanzhu_al.size() < row_count) {
										guanzhu_lv.addFooterView(guanzhuMoreView);
									}
								}
							}
						});
						// This method hides the overlay here and in its inner catch, with no
						// further call after the ret branches.
						hideProgress();
					} catch (JSONException e) {
						e.printStackTrace();
						hideProgress();
					}
				} else if (ret.equals("100001")) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(GroupChatNewMember.this, R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
						}
					});
					finish();
					MallLauncher.intentActTop(GroupChatNewMember.this, LoginActivity.class);
				} else {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(GroupChatNewMember.this, msg, Toast.LENGTH_LONG).show();
							hideProgress();
						}

					});
				}
			} catch (final Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						if (e.getMessage() != null && e.getMessage().toString() != null)
							Toast.makeText(GroupChatNewMember.this, e.getMessage().toString(), Toast.LENGTH_LONG).show();
						else {
							Toast.makeText(GroupChatNewMember.this, R.string.network_request_faild, Toast.LENGTH_LONG).show();
						}
						hideProgress();
					}
				});
			}
		}
		return false;
	}

	/**
	 * 搜索用户
	 * 
	 * @param isFirstGet
	 * @param search_content
	 */
	private boolean search(final Boolean isFirstGet, final String search_content) {
		// 如果网络不能用
		if (!Tools.isNetworkAvailable(GroupChatNewMember.this)) {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(GroupChatNewMember.this, getResources().getString(R.string.network_no_available), Toast.LENGTH_SHORT).show();
					hideProgress();
				}
			});
		} else {
			// Same paging as the other lists, counted on search_al.
			int count = 0;
			if (search_al != null) {
				count = search_al.size();
			}
			if (isFirstGet) {
				count = 0;
			}
			String uriAPI = Define.lotus_host + "/find/";
			try {
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
				// The query goes in s, t is always "3", and p and ps follow the same paging as the
				// fans and follow requests.
				hashMap.put("s", search_content);
				hashMap.put("t", "3");
				hashMap.put("p", (count / 25 + 1) + "");
				hashMap.put("ps", "25");
				String strResult = HttpRequest.sendPostRequest(this, uriAPI, hashMap);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(strResult);
				} catch (JSONException e1) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(GroupChatNewMember.this, R.string.network_busy_wait, Toast.LENGTH_SHORT).show();
							hideProgress();
						}
					});
					return false;
				}
				String ret = jsonObject.getString("ret");
				String msg = jsonObject.getString("msg");
				if (ret.equalsIgnoreCase("0")) {
					
					// data_count becomes row_count for the search footer check.
					row_count = jsonObject.getJSONObject("data").getInt("data_count");
					
					try {
						final ArrayList<HashMap<String, Object>> searchRows = new ArrayList<HashMap<String, Object>>();

						JSONArray jsonarray = jsonObject.getJSONObject("data").getJSONArray("data_list");

						// Search rows carry fewer fields than fans or follow rows: no lvicon, lv,
						// daren, authtype or bbgender.
						for (int i = 0; i < jsonarray.length(); i++) {
							JSONObject jsonObject2 = jsonarray.getJSONObject(i);
							String nickname = jsonObject2.getString("nickname");

							String uid = jsonObject2.getString("uid");
							String bangs = jsonObject2.getString("bangs");
							String favorites = jsonObject2.getString("favorites");
							String idolnum = jsonObject2.getString("idolnum");
							String fansnum = jsonObject2.getString("fansnum");
							String signature = EmojiUtils.convertTag(jsonObject2.getString("signature"));
							Spanned signature_spanned = Html.fromHtml(signature, emojiGetter, null);
							String face = jsonObject2.getString("face");
							String bbtype = jsonObject2.getString("bbtype");
							String bbbirthday = jsonObject2.getString("bbbirthday");

							HashMap<String, Object> map = new HashMap<String, Object>();

							map.put("nickname", nickname);
							map.put("uid", uid);
							map.put("bangs", bangs);
							map.put("favorites", favorites);
							map.put("idolnum", idolnum);
							map.put("fansnum", fansnum);
							map.put("face", face);
							map.put("bbtype", bbtype);
							map.put("bbbirthday", bbbirthday);
							map.put("signature", signature_spanned);
							searchRows.add(map);
						}

						runOnUiThread(new Runnable() {
							public void run() {
								if (isFirstGet)
									search_al.clear();
								search_al.addAll(searchRows);
								if (isFirstGet) {
									searchAdapter = new GuanZhuAdapter(GroupChatNewMember.this, search_al, search_lv, R.layout.member_list_item_simple, new String[] { "title" }, new int[] { R.id.title_tv });
									search_lv.setAdapter(searchAdapter);
									hideProgress();
								} else {
									searchAdapter.notifyDataSetChanged();
									hideProgress();
								}
							}
						});

						runOnUiThread(new Runnable() {
							public void run() {
								if (moreView != null) {
									// Same footer rule as the fans list, applied to search_lv with
									// searchMoreView.
									if (search_lv.getFooterViewsCount() > 0 && search_lv.getAdapter() != null && search_al.size() >= row_count) {
										search_lv.removeFooterView(searchMoreView);
									} else if (search_lv.getFooterViewsCount() == 0 && isFirstGet && search_al.size() < row_count) {
										search_lv.addFooterView(searchMoreView);
									}
								}
							}
						});
					} catch (JSONException e) {
						// A row-parsing error here shows the server's msg and hides the overlay,
						// where the fans and follow lists only log it.
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(GroupChatNewMember.this, msg, Toast.LENGTH_LONG).show();
								hideProgress();
							}

						});
					}
				} else if (ret.equals("100001")) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(GroupChatNewMember.this, R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
						}
					});
					finish();
					MallLauncher.intentActTop(GroupChatNewMember.this, LoginActivity.class);
				} else {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(GroupChatNewMember.this, msg, Toast.LENGTH_LONG).show();
							hideProgress();
						}

					});
				}
			} catch (final Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						if (e.getMessage() != null && e.getMessage().toString() != null)
							Toast.makeText(GroupChatNewMember.this, e.getMessage().toString(), Toast.LENGTH_LONG).show();
						else {
							Toast.makeText(GroupChatNewMember.this, R.string.network_request_faild, Toast.LENGTH_LONG).show();
						}
						hideProgress();
					}
				});
			}
		}
		return false;
	}

	/**
	 * 邀请用户入群
	 * 
	 * @return
	 */
	private boolean admininvite(String gid, String uid) {
		// success becomes true only when ret is 0; every other path, including the early return,
		// leaves it false.
		boolean success = false;
		// 如果网络不能用
		if (!Tools.isNetworkAvailable(GroupChatNewMember.this)) {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(GroupChatNewMember.this, getResources().getString(R.string.network_no_available), Toast.LENGTH_SHORT).show();
					hideProgress();
				}
			});
		} else {
			String uriAPI = Define.group_chat_host + "/admin/invite";
			try {
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
				// Only the invitee's uid and the group id are sent.
				hashMap.put("uid", uid);
				hashMap.put("gid", gid);

				String strResult = HttpRequest.sendPostRequest(this, uriAPI, hashMap);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(strResult);
				} catch (JSONException e1) {
					runOnUiThread(new Runnable() {

						public void run() {
							Toast.makeText(GroupChatNewMember.this, R.string.network_busy_wait, Toast.LENGTH_SHORT).show();
							hideProgress();
						}
					});
					return success;
				}
				String ret = jsonObject.getString("ret");
				String msg = jsonObject.getString("msg");
				if (ret.equalsIgnoreCase("0")) {
					success = true;
				} else {
					if (ret.equals("100001")) {
						runOnUiThread(new Runnable() {

							public void run() {
								Toast.makeText(GroupChatNewMember.this, R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
							}
						});
						finish();
						MallLauncher.intentActTop(GroupChatNewMember.this, LoginActivity.class);
					} else {
						runOnUiThread(new Runnable() {

							public void run() {
								Toast.makeText(GroupChatNewMember.this, msg, Toast.LENGTH_LONG).show();
								hideProgress();
							}
						});
					}
					// For any non-zero ret, hideProgress is posted once more after the branch
					// above.
					runOnUiThread(new Runnable() {
						public void run() {
							hideProgress();
						}
					});
				}
			} catch (final Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						if (e.getMessage() != null && e.getMessage().toString() != null)
							Toast.makeText(GroupChatNewMember.this, e.getMessage().toString(), Toast.LENGTH_LONG).show();
						else {
							Toast.makeText(GroupChatNewMember.this, R.string.network_request_faild, Toast.LENGTH_LONG).show();
						}
						hideProgress();
					}
				});
			}
		}
		return success;
	}

	/**
	 * Fetches the whole contact list in one request with no parameters, replacing contact_al and
	 * listview's adapter on every call; the result is always false.
	 */
	private boolean getContact() {
		// 如果网络不能用
		if (!Tools.isNetworkAvailable(GroupChatNewMember.this)) {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(GroupChatNewMember.this, getResources().getString(R.string.network_no_available), Toast.LENGTH_SHORT).show();
					hideProgress();
				}
			});
		} else {
			String uriAPI = Define.group_chat_host + "/user/contact";
			try {
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();

				String strResult = HttpRequest.sendPostRequest(this, uriAPI, hashMap);
				Logcat.v(strResult);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(strResult);
				} catch (JSONException e1) {
					runOnUiThread(new Runnable() {

						public void run() {
							Toast.makeText(GroupChatNewMember.this, R.string.network_busy_wait, Toast.LENGTH_SHORT).show();
							hideProgress();
						}
					});
					return false;
				}
				String ret = jsonObject.getString("ret");
				String msg = jsonObject.getString("msg");
				if (ret.equalsIgnoreCase("0")) {
					// Here data is the row array itself, not an object holding a list and a count
					// as in the fans, follow and search responses.
					JSONArray jsonArr = jsonObject.getJSONArray("data");
					final ArrayList<HashMap<String, Object>> contactRows = new ArrayList<HashMap<String, Object>>();

					for (int i = 0; i < jsonArr.length(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						JSONObject userJs = jsonArr.getJSONObject(i);
						String uid = userJs.getString("uid");
						String nickname = userJs.getString("nickname");
						String face = userJs.getString("face");

						map.put("uid", uid);
						map.put("nickname", nickname);
						map.put("face", face);
						contactRows.add(map);
					}

					// Each call builds a fresh adapter over contact_al, and listview never gets a
					// footer.
					runOnUiThread(new Runnable() {
						public void run() {

							contact_al.clear();
							contact_al.addAll(contactRows);
							contactAdapter = new GuanZhuAdapter(GroupChatNewMember.this, contact_al, listview, R.layout.member_list_item_simple, new String[] { "title" }, new int[] { R.id.title_tv });
							listview.setAdapter(contactAdapter);
						}
					});
				} else if (ret.equals("100001")) {
					runOnUiThread(new Runnable() {

						public void run() {
							Toast.makeText(GroupChatNewMember.this, R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
						}
					});
					finish();
					MallLauncher.intentActTop(GroupChatNewMember.this, LoginActivity.class);
				} else {
					runOnUiThread(new Runnable() {

						public void run() {
							Toast.makeText(GroupChatNewMember.this, msg, Toast.LENGTH_LONG).show();
							hideProgress();
						}
					});
				}
				// The success branch posts no hideProgress of its own; this trailing call clears
				// the overlay, including the initial one from onCreate.
				runOnUiThread(new Runnable() {
					public void run() {
						hideProgress();
					}
				});
			} catch (final Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						if (e.getMessage() != null && e.getMessage().toString() != null)
							Toast.makeText(GroupChatNewMember.this, e.getMessage().toString(), Toast.LENGTH_LONG).show();
						else {
							Toast.makeText(GroupChatNewMember.this, R.string.network_request_faild, Toast.LENGTH_LONG).show();
						}
						hideProgress();
					}
				});
			}
		}
		return false;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only id 359 is built here; any other id goes to the superclass.
		Dialog dialog = null;

		switch (id) {
		case 359:
			// The dialog's text and image are taken from dialogMap when it is created, so every
			// close path calls removeDialog; otherwise showDialog would reuse the dialog and show
			// the previous person.
			final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_set_admin, null);
			dialog = new Dialog(this, R.style.dialog);

			dialog.setContentView(dialogView);
			dialog.setCancelable(true);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface d) {
					removeDialog(359);
				}
			});

			Button ok = (Button) dialogView.findViewById(R.id.ok_btn);
			Button clean = (Button) dialogView.findViewById(R.id.clean_btn);
			TextView nickTv = (TextView) dialogView.findViewById(R.id.nick_tv);
			TextView titleTv = (TextView) dialogView.findViewById(R.id.dialog_title_tv);
			// Both nickname and headicon must be present in dialogMap, because toString is called
			// on them; every item click sets both.
			titleTv.setText("是否确认邀请" + dialogMap.get("nickname").toString() + "加入该群");
			nickTv.setText(dialogMap.get("nickname").toString());
			final ImageView headIv = (ImageView) dialogView.findViewById(R.id.touxiang_member_iv);
			String face = dialogMap.get("headicon").toString();
			// A face that is empty or equals Define.lotus_host gets default_user_head directly;
			// any other value is set as the view's tag and passed to fb.display.
			if (face != null && !"".equals(face) && !face.equals(Define.lotus_host)) {
				headIv.setTag(face);
				fb.display(headIv, face, R.drawable.default_user_head, R.drawable.default_user_head);
			} else {
				headIv.setTag(face);
				headIv.setImageResource(R.drawable.default_user_head);
			}

			clean.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					removeDialog(359);
				}
			});

			ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is removed first, then the invite runs on a worker thread, which
					// reads the uid from dialogMap there.
					removeDialog(359);
					new Thread(new Runnable() {
						public void run() {
							// Only success shows a toast here; admininvite shows its own toasts
							// for failures.
							if (admininvite(gid, dialogMap.get("uid").toString())) {
								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(GroupChatNewMember.this, "邀请好友成功...", Toast.LENGTH_LONG).show();
									}
								});
							}
						}
					}).start();

				}
			});
			break;
		default:
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back removes dialog 359 whether or not it is showing, and the key still goes on to
		// super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			removeDialog(359);

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the queue of MallMainActivity.asyncImageLoader when it exists, then unbinds
		// drawables from the view tree under R.id.rl.
		if (MallMainActivity.asyncImageLoader != null) {
			MallMainActivity.asyncImageLoader.cleanQueen();
		}
		unbindDrawables(findViewById(R.id.rl));
		System.gc();
	}

	/**
	 * Recurses depth-first: each view's background callback is cleared, and children are visited
	 * before the group removes them. AdapterView subclasses such as ListView throw
	 * UnsupportedOperationException from removeAllViews, and the empty catch absorbs it. Each
	 * recursive call has its own catch, so a child that throws does not stop its siblings from
	 * being visited.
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
