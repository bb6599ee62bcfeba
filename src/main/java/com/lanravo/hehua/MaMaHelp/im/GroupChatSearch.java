/*
 * Lets a user search group chats by keyword, showing a list of hot groups until a search is made.
 * Every fetch runs on a new background thread through getSearchGroups or getGroups, which build a
 * GET URL, block on the HTTP reply, parse the JSON and post the parsed list to SearchHandler or
 * HotHandler on the main thread. In both handlers, message what 0 replaces the list and what 1
 * adds to it. Both fetch methods share the page counter p and end by hiding the progress overlay
 * through hideProgress. A search starts from the search button, pull-to-refresh, the load-more
 * button, scrolling to the end while fewer than row_count results are loaded, or at once when the
 * starting Intent carries NAME_KEYWORD.
 */
package com.lanravo.hehua.MaMaHelp.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.launcher.MallLauncher;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.PullToRefreshListView;
import com.lanravo.hehua.MaMaHelp.utils.CrashHandler;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.utils.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatSearch extends BaseActivity {
	private String						tag				= "GroupChatSearch";
	private Context						context;
	/**
	 * Page number of the last request: 1 on a first fetch, one more on each following fetch, and
	 * shared by the search and hot requests.
	 */
	private int							p				= 0;
	/**
	 * Total result count the server reported in data.count for the current search; the scroll
	 * listener loads more pages only while al holds fewer than this.
	 */
	private int							row_count		= 0;
	/**
	 * Set while a scroll-triggered fetch thread runs, so repeated scroll events start only one
	 * fetch at a time.
	 */
	private boolean						isRefreshing	= false;
	private Animation					mAnimation;

	private View						backBtn;											// 返回
	private Button						searchBtn;										// 搜索
	private Button						show_btn;
	private ImageButton					circleBtn;
	private PullToRefreshListView		lv;											// 搜索结果列表
	private PullToRefreshListView		hot_lv;											// 热门群列表
	private EditText					context_et;										// 内容
	private LinearLayout				progress_ll;
	private RelativeLayout				errorPageRL;									// 出错页面
	private TextView					show_tv;
	private ImageView					errorPage_iv;
	private HotHandler					hot_handler;
	/**
	 * Search results bound to lv; a what 0 message replaces this list with a new one and a what 1
	 * message appends to it.
	 */
	private ArrayList<GroupChatMyParent>	al				= new ArrayList<GroupChatMyParent>();
	private SearchHandler				handler;
	private HotGroupAdapter				adapter;
	private ArrayList<GroupChatMyParent>	hot_al			= new ArrayList<GroupChatMyParent>();
	private HotGroupAdapter				hotAdapter;

	/**
	 * Keyword read from the search box on each search click and reused unchanged by refresh,
	 * load-more and scroll paging.
	 */
	private String						content			= "";

	/**
	 * Intent extra key; a non-empty value is trimmed into the search box and searched at once when
	 * the screen opens.
	 */
	public static final String			NAME_KEYWORD	= "name_keyword";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashHandler.current_classname = tag;
		setContentView(R.layout.groupchat_search);
		initViews();
		// Both handlers are created here on the main thread, so their handleMessage runs there and
		// may touch views.
		handler = new SearchHandler();
		hot_handler = new HotHandler();

		// The first page of hot groups is loaded off the main thread because getGroups blocks on
		// the HTTP request.
		new Thread(new Runnable() {

			@Override
			public void run() {
				getGroups("0", true);
			}
		}).start();
	}

	/**
	 * Pull-to-refresh on the search list restarts the search at page 1; onRefreshComplete runs at
	 * once, before the fetch thread finishes, and new results arrive later through SearchHandler.
	 */
	protected void OnReceiveData(String errMsg) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				getSearchGroups(content, true);
			}
		}).start();
		lv.onRefreshComplete();
	}

	/**
	 * Fetches the next page of the current keyword; posts what 1 so the page is appended, or what
	 * 0 if the page comes back empty.
	 */
	private void loadMoreDate() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				getSearchGroups(content, false);
			}
		}).start();
	}

	/**
	 * Pull-to-refresh on the hot list reloads its first page for id "0", closing the refresh
	 * header right away.
	 */
	protected void OnHotReceiveData(String errMsg) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				getGroups("0", true);
			}
		}).start();
		hot_lv.onRefreshComplete();
	}

	private void loadHotMoreDate() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				getGroups("0", false);
			}
		}).start();
	}

	private View	moreView;
	private Button	more_btn;

	@Override
	protected void initViews() {
		// Inflated view holding a load-more button whose click fetches the next search page.
		moreView = LayoutInflater.from(this).inflate(R.layout.lmall_get_more, null);
		more_btn = (Button) moreView.findViewById(R.id.bt_load);
		more_btn.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadMoreDate();
			}
		});
		backBtn = (Button) findViewById(R.id.back);
		backBtn.setOnClickListener(this);
		searchBtn = (Button) findViewById(R.id.search_btn);
		searchBtn.setOnClickListener(this);
		lv = (PullToRefreshListView) findViewById(R.id.lv);
		lv.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				OnReceiveData("");
			}
		});
		lv.setOnScrollListener(new MyOnScrollListener());
		context_et = (EditText) findViewById(R.id.search_edit);
		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		// The overlay starts visible and its touch listener returns true, consuming every touch so
		// the lists under it cannot be used while loading.
		progress_ll.setVisibility(View.VISIBLE);
		progress_ll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		errorPageRL = (RelativeLayout) findViewById(R.id.error_page_rl);
		show_btn = (Button) findViewById(R.id.show_btn);
		show_btn.setOnClickListener(this);
		show_tv = (TextView) findViewById(R.id.error_show_tv);
		show_tv.setOnClickListener(this);
		errorPage_iv = (ImageView) findViewById(R.id.error_page_iv);

		context = this;
		// 热门
		hot_lv = (PullToRefreshListView) findViewById(R.id.hot_lv);
		hot_lv.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				OnHotReceiveData("");
			}
		});
		// The hot list shares the search list's scroll listener, which tests al and row_count
		// whichever list scrolls.
		hot_lv.setOnScrollListener(new MyOnScrollListener());

		// 带关键字启动时直接执行查找
		Intent itt = getIntent();
		if (itt != null) {
			String keyword = itt.getStringExtra(NAME_KEYWORD);
			if (!TextUtils.isEmpty(keyword)) {
				context_et.setText(keyword.trim());
				// performClick goes through onClick, so the same empty-keyword check and
				// background search apply as for a tap.
				searchBtn.performClick();
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == backBtn) {
			finish();
		} else if (v == searchBtn) {
			content = context_et.getText().toString();
			// A keyword of only spaces passes this check; getSearchGroups later trims it, so the
			// request is sent with an empty keyword.
			if (!"".equals(content) && content.length() > 0) {
				// Shows the search results list in place of the hot list before the first result
				// page arrives.
				lv.setVisibility(View.VISIBLE);
				hot_lv.setVisibility(View.GONE);
				progress_ll.setVisibility(View.VISIBLE);
				new Thread(new Runnable() {

					@Override
					public void run() {
						getSearchGroups(content, true);
					}
				}).start();

			} else {
				Toast.makeText(this, "请输入关键字", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Applies search results on the main thread: what 0 installs the list in a new adapter, what 1
	 * appends to it, and both show the not-found page when al ends up empty, with the keyword cut
	 * to five characters, e.g. "abcdefgh" shows as "abcde...".
	 */
	class SearchHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String searchContent = "";
			switch (msg.what) {
				case 0: {
					// The old list is cleared before al points at the new one, so the adapter that
					// held it shows nothing until the new adapter is set.
					al.clear();
					al = (ArrayList<GroupChatMyParent>) msg.obj;
					adapter = new HotGroupAdapter(GroupChatSearch.this, al, "search");
					lv.setAdapter(adapter);
					try {
						if (al.size() <= 0) {
							searchContent = content;
							if (searchContent.length() > 5) {
								searchContent = searchContent.substring(0, 5) + "...";
							}
							errorPageRL.setVisibility(View.VISIBLE);
							errorPage_iv.setBackgroundResource(R.drawable.lmall_error_search_null_bg);
							show_btn.setVisibility(View.GONE);
							show_tv.setText("没有找到关于" + searchContent + "的群");
						} else {
							errorPageRL.setVisibility(View.GONE);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					break;
				}
				case 1: {
					// Appending relies on adapter having been created by an earlier what 0 message
					// for this search.
					al.addAll((ArrayList<GroupChatMyParent>) msg.obj);
					adapter.notifyDataSetChanged();
					try {
						if (al.size() <= 0) {
							searchContent = content;
							if (searchContent.length() > 5) {
								searchContent = searchContent.substring(0, 5) + "...";
							}
							errorPageRL.setVisibility(View.VISIBLE);
							errorPage_iv.setBackgroundResource(R.drawable.lmall_error_search_null_bg);
							show_btn.setVisibility(View.GONE);
							show_tv.setText("没有找到关于" + searchContent + "的群");
						} else {
							errorPageRL.setVisibility(View.GONE);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					break;
				}
			}
		}
	}

	/**
	 * Runs on a worker thread and returns false on every path; results reach the screen only
	 * through handler messages or toasts. When isFirstGet is true, p restarts at 1, otherwise it
	 * grows by one, e.g. a first fetch followed by two more asks for pages 1, 2 and 3.
	 */
	private boolean getSearchGroups(final String keyword, boolean isFirstGet) {
		if (!Tools.isNetworkAvailable(this)) {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(GroupChatSearch.this, getResources().getString(R.string.network_no_available), Toast.LENGTH_SHORT).show();
					hideProgress();
				}
			});
			return false;
		} else {
			String uriAPI = null;
			if (isFirstGet)
				p = 1;
			else
				p += 1;
			try {
				String s = keyword;
				if (keyword != null) {
					s = keyword.trim();
				}
				// The keyword is trimmed and UTF-8 URL-encoded, so "a b" is sent as "a+b"; the
				// page size is fixed at 25 and a current timestamp is added.
				uriAPI = Define.group_chat_host + "/search/group" + "?keyword=" + URLEncoder.encode(s, "utf-8") + "&p=" + p + "&ps=25"
						+ "&os='android'&client_flag='lotus'&timestamp=" + (System.currentTimeMillis()) + "&client_ver='" + Tools.getAppVersionName(this) + "'";
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			try {
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
				// Blocking GET with an empty extra-parameter map; a timeout or other failure
				// leaves through the catch blocks below.
				String strResult = HttpRequest.sendGetRequest(this, uriAPI, hashMap);
				Logcat.v("groups+" + strResult);
				JSONObject jsonObject;
				try {
					// A reply that is not JSON shows a busy toast, hides the overlay and stops
					// here without touching the lists.
					jsonObject = new JSONObject(strResult);
				} catch (JSONException e1) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(GroupChatSearch.this, "网络繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
							hideProgress();
						}
					});
					return false;
				}
				String ret = jsonObject.getString("ret");
				String msg = jsonObject.getString("msg");
				// ret "0" parses the page. "100001" shows the not-logged-in toast, closes this
				// screen and opens LoginActivity on top. Any other ret shows the server's msg
				// text.
				if (ret.equalsIgnoreCase("0")) {
					try {
						JSONArray ar = jsonObject.getJSONObject("data").getJSONArray("data");
						// count is the total across all pages, not this page's size; it is what
						// lets scroll paging stop once everything has loaded.
						row_count = jsonObject.getJSONObject("data").getInt("count");// 以获取数据总数
						ArrayList<GroupChatMyParent> al_temp = new ArrayList<GroupChatMyParent>();
						for (int i = 0; i < ar.length(); i++) {
							JSONObject groupJsobj = ar.getJSONObject(i);
							String gid = groupJsobj.getString("gid");
							String uid = groupJsobj.getString("uid");
							String level = groupJsobj.getString("level");
							String title = groupJsobj.getString("title");
							String icon = groupJsobj.getString("icon");
							String members = groupJsobj.getString("members");
							groupJsobj.getString("isJoin");
							String introduction = groupJsobj.getString("introduction");
							GroupChatMyParent gcmp = new GroupChatMyParent(gid, title, members, icon, icon, introduction, "", level, "", uid);
							al_temp.add(gcmp);
						}
						// An empty page posts what 0 with the empty list, which clears existing
						// results and shows the "not found" view.
						if (al_temp.size() > 0)
							if (isFirstGet)
								handler.obtainMessage(0, al_temp).sendToTarget();
							else
								handler.obtainMessage(1, al_temp).sendToTarget();
						else {
							handler.obtainMessage(0, al_temp).sendToTarget();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (ret.equals("100001")) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(GroupChatSearch.this, R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
						}
					});
					this.finish();
					// 登录界面
					MallLauncher.intentActTop(this, LoginActivity.class);

				} else {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(GroupChatSearch.this, msg, Toast.LENGTH_LONG).show();
							hideProgress();
						}
					});
				}
				// Runs after every ret branch, so the overlay is hidden even where a branch has
				// already asked for it; hiding twice only sets GONE again.
				runOnUiThread(new Runnable() {
					public void run() {
						hideProgress();
					}
				});
			} catch (final ConnectTimeoutException ex1) {
				ex1.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(GroupChatSearch.this, "请求超时", Toast.LENGTH_LONG).show();
						hideProgress();
					}
				});
			} catch (final Exception ex) {
				// 请求失败
				ex.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						// Shows the exception's own message when it has one, otherwise the generic
						// request-failed string.
						if (ex.getMessage() != null && ex.getMessage().toString() != null)
							Toast.makeText(GroupChatSearch.this, ex.getMessage().toString(), Toast.LENGTH_LONG).show();
						else
							Toast.makeText(GroupChatSearch.this, R.string.network_request_faild, Toast.LENGTH_LONG).show();
						hideProgress();
					}
				});
			}
			return false;
		}
	}

	/**
	 * Callable from any thread: it moves to the UI thread, then a Handler made there hides the
	 * overlay 200 ms later.
	 */
	private void hideProgress() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Handler delayHandler = new Handler();
				delayHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						progress_ll.destroyDrawingCache();
						progress_ll.setVisibility(View.GONE);
					}
				}, 200);

			}
		});
	}

	/**
	 * Loads hot groups for a tag id on a worker thread and returns false on every path. It shares
	 * p with the search but sends no page number, and it does not update row_count. With no
	 * network it only toasts and hides the overlay.
	 */
	private boolean getGroups(final String id, Boolean isFirstGet) {
		if (!Tools.isNetworkAvailable(this)) {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(GroupChatSearch.this, getResources().getString(R.string.network_no_available), Toast.LENGTH_SHORT).show();
					hideProgress();
				}
			});
		} else {
			String uriAPI = null;
			if (isFirstGet)
				p = 1;
			else
				p += 1;
			// The id is appended without URL encoding; every caller here passes "0".
			uriAPI = Define.group_chat_host + "/tag/hot" + "?id=" + id + "&os=android&client_flag=lmbang&timestamp=" + (System.currentTimeMillis()) + "&client_ver='"
					+ Tools.getAppVersionName(this);

			try {
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
				String strResult = HttpRequest.sendGetRequest(this, uriAPI, hashMap);
				Logcat.v("groups+" + strResult);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(strResult);
				} catch (JSONException e1) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(GroupChatSearch.this, "网络繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
							hideProgress();
						}
					});
					return false;
				}
				String ret = jsonObject.getString("ret");
				String msg = jsonObject.getString("msg");
				if (ret.equalsIgnoreCase("0")) {
					try {
						// Hot groups are read from data.groups, unlike search results, which are
						// read from data.data.
						JSONArray ar = jsonObject.getJSONObject("data").getJSONArray("groups");
						ArrayList<GroupChatMyParent> group_al = new ArrayList<GroupChatMyParent>();
						for (int i = 0; i < ar.length(); i++) {
							JSONObject js = ar.getJSONObject(i);
							String gid = js.getString("gid");
							String title = js.getString("title");
							String members = js.getString("members");
							String icon = js.getString("icon");
							String introduction = js.getString("introduction");
							String level = js.getString("level");
							GroupChatMyParent groupchat = new GroupChatMyParent(gid, title, members, icon, "", introduction, "", level, "", null);
							group_al.add(groupchat);
							Logcat.v("for" + group_al.size());
						}
						// An empty groups array posts no message, so the hot list keeps whatever
						// it already shows.
						if (group_al.size() > 0) {
							Logcat.v("handler" + group_al.size());
							if (isFirstGet)
								hot_handler.obtainMessage(0, group_al).sendToTarget();
							else
								hot_handler.obtainMessage(1, group_al).sendToTarget();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (ret.equals("100001")) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(GroupChatSearch.this, R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
						}
					});
					this.finish();
					// 登录界面
					MallLauncher.intentActTop(this, LoginActivity.class);

				} else {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(GroupChatSearch.this, msg, Toast.LENGTH_LONG).show();
							hideProgress();
						}
					});
				}
				runOnUiThread(new Runnable() {
					public void run() {
						hideProgress();
					}
				});
			} catch (final ConnectTimeoutException ex1) {
				ex1.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(GroupChatSearch.this, "请求超时", Toast.LENGTH_LONG).show();
						hideProgress();
					}
				});
			} catch (final Exception ex) {
				// 请求失败
				ex.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						if (ex.getMessage() != null && ex.getMessage().toString() != null)
							Toast.makeText(GroupChatSearch.this, ex.getMessage().toString(), Toast.LENGTH_LONG).show();
						else
							Toast.makeText(GroupChatSearch.this, R.string.network_request_faild, Toast.LENGTH_LONG).show();
						hideProgress();
					}
				});
			}
		}
		return false;
	}

	/**
	 * When the last row is visible, fewer than row_count results are loaded and no fetch is
	 * running, loads the next search page on a new thread. For example, with row_count 60 and 25
	 * rows loaded, it asks for the next page, and it stops once al reaches 60.
	 */
	class MyOnScrollListener implements AbsListView.OnScrollListener {
		public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}

		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (al != null && view.getLastVisiblePosition() == view.getCount() - 1 && al.size() < row_count) {
				if (!isRefreshing) {
					isRefreshing = true;
					new Thread(new Runnable() {

						@Override
						public void run() {
							getSearchGroups(content, false);
							// The flag clears only after getSearchGroups returns, because that
							// call blocks until the reply has been handled or has failed.
							isRefreshing = false;
							hideProgress();
						}
					}).start();
				}

			}
		}
	}

	class MyHotOnScrollListener implements AbsListView.OnScrollListener {
		public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}

		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (al != null && view.getLastVisiblePosition() == view.getCount() - 1 && al.size() < row_count) {

				if (!isRefreshing) {
					isRefreshing = true;
					new Thread(new Runnable() {

						@Override
						public void run() {

							loadHotMoreDate();
							isRefreshing = false;
							hideProgress();
						}
					}).start();
				}

			}
		}
	}

	/**
	 * Applies hot group pages on the main thread: what 0 installs the list in a new adapter, while
	 * what 1 inserts the new page at the front of hot_al, so [A, B] plus a page [C] becomes [C, A,
	 * B], and then shows the empty page if hot_al is still empty.
	 */
	class HotHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0: {
					// The previous list is emptied before hot_al is pointed at the new one from
					// the message.
					hot_al.clear();
					hot_al = (ArrayList<GroupChatMyParent>) msg.obj;
					hotAdapter = new HotGroupAdapter(GroupChatSearch.this, hot_al, "search");
					hot_lv.setAdapter(hotAdapter);
					break;
				}
				case 1: {
					ArrayList<GroupChatMyParent> cur_al = (ArrayList<GroupChatMyParent>) msg.obj;
					hot_al.addAll(0, cur_al);
					hotAdapter.notifyDataSetChanged();
					try {
						if (hot_al.size() <= 0) {
							errorPageRL.setVisibility(View.VISIBLE);
							errorPage_iv.setBackgroundResource(R.drawable.error_null_bg);
							show_btn.setText("辣妈都在看什么");
							show_tv.setText("好空啊，辣妈快充实您的收藏夹");
						} else {
							errorPageRL.setVisibility(View.GONE);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					break;
				}
			}
		}
	}
}
