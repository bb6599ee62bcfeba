/*
 * Shows a paged list of the topics posted by the user whose uid comes in the launching intent.
 * Worker threads call getGeRenZiLiao, which fetches one page from the /user/topic endpoint, turns
 * each JSON item into a map of display fields and posts the batch to GeRenZiLiaoHandler. On the
 * main thread the handler either replaces the list and adapter (first load or pull-to-refresh) or
 * appends to them. The shared fields al, page_count and the static row_count decide which page is
 * asked for next and whether the load-more footer is shown. Deleting a row goes through a
 * confirmation dialog, then deleteTopic on a worker thread, which removes the row when the server
 * succeeds.
 */
package com.lanravo.hehua.MaMaHelp.im;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.cmcc.sdk.CmccDataStatistics;
import com.dalrolor.R;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.launcher.MallLauncher;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.PullToRefreshListView;
import com.lanravo.hehua.MaMaHelp.utils.CrashHandler;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.MaMaMall.MallMainActivity;
import com.lanravo.hehua.utils.Toast;
import com.lanravo.hehua.view.EmojiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class GeRenZiLiao_topic_list extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Stored into CrashHandler.current_classname in onCreate and onResume.
	 */
	private String TAG = GeRenZiLiao_topic_list.class.getSimpleName();
	private PullToRefreshListView lv;
	private Button back;
	/**
	 * Total topic count reported by the server as data_count. Being static, it is shared by every
	 * instance of this activity and survives it until the next successful response overwrites it;
	 * the scroll listener and the handler compare al.size() with it to decide whether more pages
	 * remain.
	 */
	private static int row_count = 0;
	/**
	 * Sent as the "ps" request parameter.
	 */
	private final int PAGE_SIZE = 25;
	private int fontSize;
	private GeRenZiLiaoHandler mGeRenZiLiaoHandler;
	private LinearLayout progress_ll;
	private String uid;
	LinearLayout wo_de_fen_si_ll;
	LinearLayout wo_de_guang_zhu_ll;
	LinearLayout wo_de_shou_cang_ll;
	LinearLayout wo_jia_ru_de_bang_ll;
	LinearLayout wo_de_pic_ll;
	private GeRenZiLiaoTopicListAdapter adapter;
	/**
	 * Current rows, each map holding the keys filled in getGeRenZiLiao. A first load replaces the
	 * list object itself, so the adapter is rebuilt to point at the new list.
	 */
	ArrayList<HashMap<String, Object>> al = new ArrayList<HashMap<String, Object>>();
	private View moreView;
	private Button more_btn, send_private_message_btn;
	private ProgressBar pb;
	/**
	 * Lets only one scroll-triggered load run at a time.
	 */
	private boolean isRefreshing = false;
	/**
	 * Pages received since the last first load; the handler sets it to 1 on a first load and adds
	 * one per appended page, and the next request asks for page_count + 1.
	 */
	private int page_count = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashHandler.current_classname = TAG;
		mGeRenZiLiaoHandler = new GeRenZiLiaoHandler();
		// Must run before setContentView, or Android throws an AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		fontSize = Tools.dip2px(this, 20);
		setContentView(R.layout.ge_ren_zi_liao_topic_list);
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		uid = getIntent().getStringExtra("uid");
		// Without a logged-in user the activity broadcasts a return to login and finishes. With a
		// null uid it only shows a toast and none of the list is set up.
		if (Login.getUid(getApplicationContext()) == null) {
			Toast.makeText(this, "您还没有登录，或者登录超时", Toast.LENGTH_LONG).show();
			sendBroadcast(new Intent("Back_To_Login_Activity"));
			finish();
		} else if (uid == null) {
			Toast.makeText(this, "用户信息出错", Toast.LENGTH_LONG).show();

		} else {
			lv = (PullToRefreshListView) findViewById(R.id.lv);
			// Pull-to-refresh reloads page 1; the string argument is ignored.
			lv.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
				public void onRefresh() {
					OnReceiveData("");
				}
			});
			lv.setOnScrollListener(new MyOnScrollListener());

			progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
			// The overlay is shown before the first load, and its touch listener returns true so
			// touches are consumed while it is visible.
			progress_ll.setVisibility(View.VISIBLE);
			progress_ll.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});

			// Footer holding the load-more button; the handler attaches it only after a first load
			// that leaves al.size() below row_count.
			moreView = LayoutInflater.from(this).inflate(
					R.layout.lmall_get_more, null);
			more_btn = (Button) moreView.findViewById(R.id.bt_load);
			pb = (ProgressBar) moreView.findViewById(R.id.pb);
			more_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					loadMoreDate();
				}
			});

			// Runs off the main thread because getGeRenZiLiao does blocking network I/O.
			new Thread(new Runnable() {
				public void run() {
					getGeRenZiLiao(true);
				}
			}).start();

			// 设置背景
			Login.drawable_repeat(this, R.drawable.repeat_background, lv);
		}
	}

	/**
	 * Footer-button path; unlike the scroll path it does not set isRefreshing.
	 */
	private void loadMoreDate() {
		progress_ll.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			public void run() {
				getGeRenZiLiao(false);
			}
		}).start();
	}

	protected void OnReceiveData(String result) {
		progress_ll.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			public void run() {
				getGeRenZiLiao(true);
			}
		}).start();
		// Called right after starting the thread, so the pull header resets before the fetch ends;
		// progress_ll covers the wait.
		lv.onRefreshComplete();
	}

	class MyOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Fires on any scroll state change while the last position (footer included) is
			// visible, fewer rows are loaded than row_count and no scroll load is running.
			// Example: row_count 60, 25 rows loaded, list at the bottom, so page 2 is requested.
			if (al != null && view.getLastVisiblePosition() == view.getCount() - 1
					&& al.size() < row_count && !isRefreshing) {
				isRefreshing = true;
				progress_ll.setVisibility(View.VISIBLE);
				new Thread(new Runnable() {
					public void run() {
						getGeRenZiLiao(false);
						// Cleared as soon as getGeRenZiLiao returns, which is before the handler
						// appends the rows, because results travel through a handler message.
						isRefreshing = false;
						hideProgress();
					}
				}).start();
			}
		}

	}

	/**
	 * Posts to the UI thread so worker threads can call it.
	 */
	private void hideProgress() {
		runOnUiThread(new Runnable() {
			public void run() {
				progress_ll.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Runs on a worker thread and returns false on every path, so callers rely on the handler
	 * message. Outcomes: no network gives a toast; a non-JSON body gives a busy toast; ret "0"
	 * parses and posts the page; "100001" opens the login screen and finishes; any other ret shows
	 * the server msg; other exceptions show their message.
	 */
	private boolean getGeRenZiLiao(boolean isFirstGet) {
		if (!Tools.isNetworkAvailable(this)) {
			showShortToast(getResources().getString(R.string.network_no_available));
			hideProgress();
		} else {
			String result;
			int count = 0;
			if (al != null) {
				count = al.size();
			}
			try {
				if (isFirstGet) {
					count = 0;
				}
				// LinkedHashMap keeps the parameters in the order uid, p, ps.
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
				hashMap.put("uid", uid);
				// Page number follows the number of pages already received. A first load asks for
				// page 1.
				hashMap.put("p", (isFirstGet ? 1 : page_count + 1) + "");
				hashMap.put("ps", PAGE_SIZE + "");
				result = HttpRequest.sendGetRequestWithMd5(this, Define.lotus_host + "/user/topic", hashMap);
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(result);
				} catch (JSONException e2) {
					showShortToast(R.string.network_busy_wait);
					hideProgress();
					return false;
				}
				String ret = jsonObject.getString("ret");
				String msg = jsonObject.getString("msg");
				if ("0".equalsIgnoreCase(ret)) {
					// Overwritten on every successful response, appended pages included.
					row_count = jsonObject.getJSONObject("data").getInt(
							"data_count");
					try {
						ArrayList<HashMap<String, Object>> al_temp = new ArrayList<HashMap<String, Object>>();
						JSONArray array = jsonObject.getJSONObject("data")
								.getJSONArray("data_list");
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject1 = array.getJSONObject(i);
							String topic_id = jsonObject1.getString("id");
							// The dateline is parsed as a long timestamp and turned into a
							// relative time text; a non-numeric value throws
							// NumberFormatException, which skips the inner JSONException catch and
							// reaches the outer catch, ending in a toast.
							String topic_dateline = Tools
									.getDiffByTimeStampString(Long
											.parseLong(jsonObject1
													.getString("dateline")));
							// The title is kept twice: the convertTag output is rendered through
							// Html.fromHtml with emojiGetter for display, and the raw string is
							// stored as raw_topic_title.
							String topic_title = EmojiUtils
									.convertTag(jsonObject1.getString("title"));
							String raw_topic_title = jsonObject1
									.getString("title");
							// Only is_private is optional with a default of 0; any other missing
							// field throws JSONException and drops the whole page.
							int is_private = jsonObject1.optInt("is_private",0);
							CharSequence title_spanned = Html.fromHtml(
									topic_title, emojiGetter, null);
							String topic_favorites = jsonObject1
									.getString("favorites");
							String topic_comments = jsonObject1
									.getString("comments");
							String topic_bpic = jsonObject1.getString("bpic");
							String topic_bid = jsonObject1.getString("bid");
							String topic_bangname = jsonObject1
									.getString("bangname");
							String topic_content_pic = jsonObject1
									.getString("picture");
							int choice = jsonObject1.getInt("choice");

							HashMap<String,Object> map = new HashMap<String, Object>();
							// True only when product_id exists and is not the text "null" in any
							// case; a JSON null comes back from getString as that text.
							if(jsonObject1.has("product_id")){
								String tao_bao_product_id = jsonObject1.getString("product_id");
								if(tao_bao_product_id != null && !tao_bao_product_id.equalsIgnoreCase("null")){
									map.put("is_tao_bao_product", true);
								}else{
									map.put("is_tao_bao_product", false);
								}
							}else{
								map.put("is_tao_bao_product", false);
							}
							map.put("choice", choice);
							map.put("topic_dateline", topic_dateline);
							map.put("topic_title", title_spanned);
							map.put("topic_tid", topic_id);
							map.put("topic_favorites", topic_favorites);
							map.put("topic_comments", topic_comments);
							map.put("topic_bangname", topic_bangname);
							map.put("topic_bpic", topic_bpic);
							map.put("raw_topic_title", raw_topic_title);
							map.put("topic_content_pic", topic_content_pic);
							map.put("topic_bid", topic_bid);
							map.put("is_private", is_private);
							map.put("uid", uid);
							al_temp.add(map);
						}

						// what is 1 for a first load and 0 for an appended page; obj carries
						// al_temp.
						mGeRenZiLiaoHandler.obtainMessage(
								isFirstGet ? 1 : 0, al_temp).sendToTarget();
						return false;
					} catch (JSONException e) {
						e.printStackTrace();
						showShortToast(R.string.network_busy_wait);
						hideProgress();
					}
				} else if (ret.equals("100001")) {
					showLongToast(R.string.network_not_log_or_log_timeout);
					MallLauncher.intentActTop(this, LoginActivity.class);
					finish();
				} else {
					showLongToast(msg);
					hideProgress();
				}
			} catch (final Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						if (e.getMessage() != null
								&& e.getMessage().toString() != null) {
							Toast.makeText(GeRenZiLiao_topic_list.this,
									e.getMessage().toString(),
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(GeRenZiLiao_topic_list.this,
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

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		}
	}

	/**
	 * 删除帖子前的确认对话框
	 */
	void showDeleteTopicDialog(final String title, final int position,
			final String id) {
		// position indexes the row in al that deleteTopic removes on success; the worker thread
		// hides the overlay after deleteTopic returns, which covers the success path, since that
		// path does not call hideProgress itself.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("删除");
		builder.setMessage("您真的要删除该话题吗？删除话题要扣10分，而且需要审核。审核期间帖子不会显示在列表中！");
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						progress_ll.setVisibility(View.VISIBLE);
						new Thread(new Runnable() {
							public void run() {
								deleteTopic(position, id);
								hideProgress();
							}
						}).start();
					}
				});
		builder.setNegativeButton(R.string.cancel, null);
		builder.create().show();
	}

	boolean deleteTopic(final int position, final String tid) {
		if (!Tools.isNetworkAvailable(this)) {
			showShortToast(getResources().getString(R.string.network_no_available));
			hideProgress();
		} else {
			String uriAPI = Define.lotus_host + "/user/request/deltopic";
			String result;
			try {
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
				hashMap.put("tid", tid);
				// Sends a POST carrying only the topic id.
				result = HttpRequest.sendPostRequest(this, uriAPI, hashMap);
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(result);
				} catch (JSONException e2) {
					showShortToast(R.string.network_busy_wait);
					hideProgress();
					return false;
				}
				String ret = jsonObject.getString("ret");
				String msg = jsonObject.getString("msg");
				if (ret.equalsIgnoreCase("0")) {
					runOnUiThread(new Runnable() {
						public void run() {
							al.remove(position);
							adapter.notifyDataSetChanged();
							Toast.makeText(GeRenZiLiao_topic_list.this,
									"删除成功", Toast.LENGTH_LONG).show();
						}
					});
				} else if (ret.equals("100001")) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(GeRenZiLiao_topic_list.this,
									R.string.network_not_log_or_log_timeout,
									Toast.LENGTH_LONG).show();
						}
					});
					// Opens the login screen but, unlike the list load, does not finish this
					// activity.
					MallLauncher.intentActTop(this, LoginActivity.class);
				} else {
					showShortToast(msg);
					hideProgress();
				}
			} catch (ConnectTimeoutException e1) {
				e1.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(GeRenZiLiao_topic_list.this, "请求超时",
								Toast.LENGTH_LONG).show();
						hideProgress();
					}
				});
			} catch (final Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						if (e.getMessage() != null
								&& e.getMessage().toString() != null) {
							Toast.makeText(GeRenZiLiao_topic_list.this,
									e.getMessage().toString(),
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(GeRenZiLiao_topic_list.this,
									"刷新失败", Toast.LENGTH_LONG).show();
						}
						hideProgress();
					}
				});
			}
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears background callbacks and removes children recursively from the root layout.
		// Children are visited before removeAllViews, so for a ListView its children are processed
		// even though AdapterView.removeAllViews throws UnsupportedOperationException, which the
		// empty catch absorbs.
		unbindDrawables(findViewById(R.id.fl));
		System.gc();
		// The shared static image loader's queue is cleared both here and in onPause.
		if (MallMainActivity.asyncImageLoader != null) {
			MallMainActivity.asyncImageLoader.cleanQueen();
		}
	}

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
	protected void onPause() {
		super.onPause();
		if (MallMainActivity.asyncImageLoader != null) {
			MallMainActivity.asyncImageLoader.cleanQueen();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		CrashHandler.current_classname = TAG;
	}

	@Override
	protected void onStop() {
		super.onStop();
		CmccDataStatistics.onStop(this);
	}

	class GeRenZiLiaoHandler extends Handler {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any what value other than 0 or 1 is handled as an appended page.
			Boolean isFirstGet = false;
			switch (msg.what) {
			case 0:
				isFirstGet = false;
				break;
			case 1:
				isFirstGet = true;
				break;

			default:
				break;
			}
			if (isFirstGet) {
				// The old list is cleared before the reference is swapped, and a new adapter is
				// bound because the previous one holds the old list.
				al.clear();
				al = (ArrayList<HashMap<String, Object>>) msg.obj;
				page_count = 1;
				adapter = new GeRenZiLiaoTopicListAdapter(GeRenZiLiao_topic_list.this, GeRenZiLiao_topic_list.this, lv, al);
				lv.setAdapter(adapter);
				hideProgress();
			} else {
				// Appending depends on the adapter created by an earlier first load.
				page_count++;
				al.addAll(((ArrayList<HashMap<String, Object>>) msg.obj));
				adapter.notifyDataSetChanged();
				hideProgress();
			}

			// 在加载更多的时候，如果已经加载的项目总数大于等于后台返回的总数，则去掉更多view
			if (moreView != null) {
				// Example with row_count 60: the first load of 25 adds the footer, the second
				// brings 50 and keeps it, the third reaches 60 and removes it. If a first load
				// already returns every row, say 10 of 10, the footer is never added.
				if (lv.getFooterViewsCount() > 0
						&& lv.getAdapter() != null && al.size() >= row_count) {
					lv.removeFooterView(moreView);
					adapter.notifyDataSetChanged();
				} else if (lv.getFooterViewsCount() == 0 && isFirstGet
						&& al.size() < row_count) {
					lv.addFooterView(moreView);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	protected void initViews() {
		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
