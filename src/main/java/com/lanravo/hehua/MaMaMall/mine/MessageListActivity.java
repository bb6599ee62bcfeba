/*
 * Shows a list of message entries that can be refreshed by pulling down, loading them a page at a
 * time from the group chat server's /msg/board endpoint. loadMsg queues an HTTP request on
 * executorService, turns the JSON array into one map per entry and posts the list to
 * SecretHandler. On the main thread, SecretHandler filters that list, merges it into al_secret and
 * creates or refreshes the SecretSmsAdapter. onResume and pull-to-refresh reload the first page
 * with an empty last_time; reaching the bottom or pressing the footer button requests the next
 * page, using the dateline of the last entry received. The scroll listener fills in the avatars of
 * visible rows once scrolling settles, and an Html.ImageGetter loads emoji images from a local
 * cache or the network.
 */
package com.lanravo.hehua.MaMaMall.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrolor.MallApp;
import com.dalrolor.R;
import com.dalrolor.activity.LoginActivity;
import com.szy.weibo.util.TextUtil;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.PullToRefreshListView;
import com.lanravo.hehua.MaMaHelp.SecretSmsAdapter;
import com.lanravo.hehua.MaMaHelp.utils.AsyncImageLoader;
import com.lanravo.hehua.MaMaHelp.utils.FileUtils;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.MD5;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.utils.Toast;
import com.lanravo.hehua.view.ClickScreenToReload;
import com.lanravo.hehua.view.EmojiUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * al_secret, last_time, lastBln and time are shared between worker runnables and SecretHandler on
 * the main thread. The flow relies on this order: loadMsg resets them, the worker advances
 * last_time, and the handler consumes lastBln.
 */
public class MessageListActivity extends BaseActivity {
	ClickScreenToReload clickScreenToReload;
	private PullToRefreshListView secret_lv;
	/**
	 * When true, the next list delivered to SecretHandler goes to the front of al_secret instead
	 * of the end. Only loadLatestMsg sets it, and the handler clears it after any merge into an
	 * existing adapter.
	 */
	private boolean lastBln = false;
	private SecretSmsAdapter secretSmsAdapter;
	SecretHandler mSecretHandler;
	private boolean moreBln = false;
	private View moreView;
	private Button more_btn;
	private ProgressBar pb;
	/**
	 * Guards the bottom-of-list trigger in onScrollStateChanged, so that one scroll event at the
	 * end cannot start a second next-page load before the first has been queued.
	 */
	boolean isRefreshing;
	private boolean tourist_binding;

	private MallApp app;
	/**
	 * Edge length in pixels of every emoji drawable, set in onCreate from Tools.dip2px(this, 20).
	 */
	private int fontSize;

	/**
	 * Static, so it is shared by all instances. It is true while the list is touch-scrolling or
	 * flinging, and while it is true the avatar loop does not fetch remote faces.
	 */
	public static Boolean mBusy = false;
	/**
	 * Rows backing the adapter, one map per message, with keys such as type, content, dateline and
	 * unread. Row i here is list position i + 1, because position 0 is the pull-to-refresh header.
	 */
	ArrayList<HashMap<String, Object>> al_secret = new ArrayList<HashMap<String, Object>>();
	/**
	 * Paging cursor sent as the last_time parameter. An empty value asks for the first page;
	 * otherwise it holds the dateline of the last entry parsed from the previous response.
	 */
	private String last_time = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.lmall_messagelist);
		initTitle("消息");
		((TextView) this.findViewById(R.id.tv_rolla)).setVisibility(View.GONE);
		this.app = (MallApp) getApplication();
		fontSize = Tools.dip2px(this, 20);
		
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen discards the current rows and fetches the first page again.
		loadMsg(true);
	}
	
	@Override
	protected void initViews() {
		mSecretHandler = new SecretHandler();
		clickScreenToReload = (ClickScreenToReload) this.findViewById(R.id.clickScreenToReload1);
		// 下拉刷新的listView
		secret_lv = (PullToRefreshListView)this.findViewById(R.id.secret_lv);
		// 下拉刷新回调接口
		secret_lv.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {

				// Pull-to-refresh goes through OnReceiveData, which resets the cursor and reloads
				// the first page.
				MessageListActivity.this.OnReceiveData("");
			}
		});
		
		secret_lv.setOnScrollListener(new MyOnScrollListener());

		// Footer "load more" view. Its button requests the next page, and loadMsg removes it from
		// the list when a response carries no data array.
		moreView = LayoutInflater.from(this).inflate(R.layout.lmall_get_more, null);
		more_btn = (Button) moreView.findViewById(R.id.bt_load);
		pb = (ProgressBar) moreView.findViewById(R.id.pb);

		more_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadMsg(false);
			}
		});
	}
	
	/**
	 * Keeps mBusy in step with the scroll state, fills in avatars for on-screen rows once
	 * scrolling settles, and starts the next page when the last position is visible.
	 */
	class MyOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		private void loadMoreDate() {
			loadMsg(false);
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case SCROLL_STATE_IDLE:
				mBusy = false;
				break;
			case SCROLL_STATE_TOUCH_SCROLL:
				mBusy = true;
				break;
			case SCROLL_STATE_FLING:
				mBusy = true;
				break;
			default:
				break;
			}
			int first = view.getFirstVisiblePosition();
			int count = view.getChildCount();
			try {

				if (secretSmsAdapter != null) {
					// Avatars are filled when scrolling stops, when the visible span runs past the
					// adapter's count, or at the top of the list. In each case mBusy is cleared
					// first, so the face checks below may fetch.
					if (scrollState == SCROLL_STATE_IDLE
							|| first + count > secretSmsAdapter.getCount() || first == 0) {
						mBusy = false;
						// 取得显示部分的起始和结束Item序号
						int firstVisiblePosition = view.getFirstVisiblePosition();
						int lastVisiblePosition = view.getLastVisiblePosition();

						// Example: with positions 3 to 7 visible, j runs from 3 to 7, reads
						// al_secret rows 2 to 6, and uses the child views at offsets 0 to 4.
						for (int j = firstVisiblePosition; j <= lastVisiblePosition; j++) {
							Log.v("tag", j + "j");
							// 跳过头部和底部的“加载更多”视图
							if (j >= 1&&!(j==lastVisiblePosition&&view.getChildAt(j - firstVisiblePosition).equals(moreView))) {
								if (j - 1 < al_secret.size()) {
									String type = (String) al_secret.get(j - 1).get("type");
									String face = (String) al_secret.get(j - 1).get("face");
									final ImageView member_touXiang = (ImageView) view
											.getChildAt(j - firstVisiblePosition).findViewById(
													R.id.member_touXiang);
									// Holder captured by the callback below, which sets the bitmap
									// when an asynchronous load completes.
									final ImageView[] iv = { member_touXiang };
									// System messages always show the bundled system head, with no
									// network load.
									if ("smsg".equals(type)) {
										member_touXiang.setImageResource(R.drawable.lmall_system_head);
									}
									else if ("pmsg".equals(type)) {
										// A face is fetched only when it is non-empty, differs
										// from that bare host URL, and the list is not scrolling.
										// The view is tagged with the URL first.
										if (face != null && face.length() > 0 && !face.equals("http://open.lmbang.com") && !mBusy) {
											member_touXiang.setTag(face);
											Bitmap bitmap0 = getAsyncImageLoader(getApplicationContext())
													.loadDrawable(face, face,
															new AsyncImageLoader.ImageCallback11() {

																@Override
																public void imageLoaded(
																		Bitmap imageDrawable,
																		String tag, String imageUrl)
																{
																	if (imageDrawable != null) {
																		iv[0].setImageBitmap(imageDrawable);
																	}
																	else {
																		iv[0].setImageResource(R.drawable.lmall_default_user_head);
																	}
																}
															}, false);
											// A non-null return is shown at once. A null return
											// shows the default head until the callback supplies
											// the image or its own default.
											if (bitmap0 == null) {
												member_touXiang.setImageResource(R.drawable.lmall_default_user_head);
											}
											else {
												member_touXiang.setImageBitmap(bitmap0);
											}
										}
										else {
											// Rows that are skipped, including every row while
											// mBusy is true, get the default head.
											member_touXiang.setTag(face);
											member_touXiang.setImageResource(R.drawable.lmall_default_user_head);
										}
									}
									else if ("gmsg".equals(type)) {
										if (face != null && face.length() > 0 && !face.equals("http://open.lmbang.com") && !mBusy) {
											member_touXiang.setTag(face);
											Bitmap bitmap0 = getAsyncImageLoader(getApplicationContext())
													.loadDrawable(face, face,
															new AsyncImageLoader.ImageCallback11() {
																@Override
																public void imageLoaded(
																		Bitmap imageDrawable,
																		String tag, String imageUrl)
																{
																	if (imageDrawable != null) {
																		iv[0].setImageBitmap(imageDrawable);
																	}
																}
															}, false);
											if (bitmap0 != null) {
												member_touXiang.setImageBitmap(bitmap0);
											}
										}
										else {
											member_touXiang.setTag(face);
										}
									}
								}
							}
						}
					}
				}
			}
			catch (OutOfMemoryError e) {
				System.gc();
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			if (secretSmsAdapter != null) {
				// 判断滚动到最底部
				if (view.getLastVisiblePosition() == (view.getCount() - 1) && !isRefreshing) {
					isRefreshing = true;
					new Thread(new Runnable() {
						@Override
						public void run() {
							loadMoreDate();
							isRefreshing = false;
							hideProgress();
						}
					}).start();

				}
			}
		}
	}


	/**
	 * 处理加载到的消息列表
	 */
	class SecretHandler extends Handler {
		/**
		 * Runs on the main thread, because the handler is created in initViews, and merges each
		 * delivered batch into al_secret and the adapter.
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Boolean isFirstGet = false;
			try {
				// The pull-to-refresh header is closed first, so it clears even if the merge below
				// fails.
				secret_lv.onRefreshComplete();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			
			// what is 1 for a first-page load, and 0 for a following page or a latest-message
			// update, as set by the senders.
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
			try {

				ArrayList<HashMap<String, Object>> temparrayList = (ArrayList<HashMap<String, Object>>) msg.obj;
				ArrayList<HashMap<String, Object>> temparrayListsecond = new ArrayList<HashMap<String, Object>>();
				for (int i = 0; i < temparrayList.size(); i++) {
					String type = (String) temparrayList.get(i).get("type");
					// Group messages (type gmsg) are dropped here, so only system and private rows
					// reach the list, even though the loaders parse group fields.
					if (!("gmsg".equals(type))) {
						temparrayListsecond.add(temparrayList.get(i));
					}
				}
				// A first page replaces everything already shown.
				if (isFirstGet)
					al_secret.clear();

				// With no adapter yet, al_secret becomes the filtered list itself, and the adapter
				// is created over it only when it has rows. An empty first page leaves the adapter
				// null, so the next result takes this branch again.
				if (secretSmsAdapter == null) {
					al_secret.clear();
					al_secret = temparrayListsecond;

					if (al_secret.size() > 0) {
						secretSmsAdapter = new SecretSmsAdapter(MessageListActivity.this, MessageListActivity.this, secret_lv, al_secret,
								R.layout.lmall_secret_sms_item, new String[] { "content" }, new int[] { R.id.title_tv });

						secret_lv.setAdapter(secretSmsAdapter);
						secretSmsAdapter.notifyDataSetChanged();

						secret_lv.setVisibility(View.VISIBLE);
						clickScreenToReload.setloadEnd();
					}
				}
				else {
					// Results from loadLatestMsg go to the front; paging results are appended
					// after the existing rows.
					if (lastBln) {
						try {
							al_secret.addAll(0, temparrayListsecond);
							if (al_secret.size() > 0)
								secretSmsAdapter.notifyDataSetChanged();
						}
						catch (Exception e) {
							e.printStackTrace();
						}

					}
					else {
						try {
							al_secret.addAll(temparrayListsecond);
							if (al_secret.size() > 0)
								secretSmsAdapter.notifyDataSetChanged();
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}

					lastBln = false;
				}
				try {
					// An empty list puts the reload view into its failed state, with its retry
					// button hidden.
					if (al_secret.size() > 0) {
						clickScreenToReload.setloadEnd();
						secret_lv.setVisibility(View.VISIBLE);
					}
					else {
						clickScreenToReload.setloadfail();
						clickScreenToReload.show_button.setVisibility(View.GONE);
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Pull-to-refresh handler: dismisses any loading indicator, clears the cursor and reloads the
	 * first page. The header is closed here and again when SecretHandler receives the result.
	 */
	protected void OnReceiveData(String text) {
		// 这里放一些网络请求实现刷新
		dismissLoading();
		last_time = "";
		loadMsg(true);
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					secret_lv.onRefreshComplete();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Start time in milliseconds of the previous request attempt, zero before the first. Each
	 * attempt updates it, whether it proceeds or not.
	 */
	long time;

	/**
	 * Fetches one page of up to 30 entries (the ps parameter). With isFirstGet, it first empties
	 * the list and the cursor and shows the loading state, so the request carries no cursor. A
	 * failed network check returns before anything is queued.
	 */
	private void loadMsg(Boolean isFirstGet) {
		try {
			if (!Tools.isNetworkAvailable(MessageListActivity.this)) {
				showShortToast(getResources().getString(R.string.network_no_available));
				dismissLoading();
				return;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		if (isFirstGet) {
			if (al_secret != null)
				al_secret.clear();
			if (secretSmsAdapter != null)
				secretSmsAdapter.notifyDataSetChanged();
			last_time = "";
			clickScreenToReload.setLoading();
		}
		// The network work runs on executorService; changes to the list made from it go through
		// runOnUiThread or mSecretHandler.
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				Logcat.v("last_time" + last_time);
				
				LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
				params.put("last_time", last_time);
				params.put("ps", "30");
				// 两次请求间隔过短时忽略本次请求
				if (time == 0l) {
					time = System.currentTimeMillis();
				}
				else {
					long newtime = System.currentTimeMillis();
					if (newtime - time < 100) {
						time = System.currentTimeMillis();
						return;
					}
					else {
						time = System.currentTimeMillis();
					}
				}
				try {
					String strResult = HttpRequest.sendGetRequestWithMd5(
							MessageListActivity.this, 
							Define.group_chat_host + "/msg/board", params);
					// An empty or null response still falls through to parsing, which fails and
					// shows the busy-network toast.
					if (TextUtil.isEmpty(strResult)) {
						hideProgress();
					}
					Logcat.v("loadMsg" + "strResult" + strResult);
					JSONObject jsonObject = null;
					try {
						jsonObject = new JSONObject(strResult);
					}
					catch (JSONException e1) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(MessageListActivity.this, R.string.network_busy_wait, Toast.LENGTH_SHORT).show();
								hideProgress();
							}
						});
						return;
					}
					catch (Exception e1) {
						showShortToast(R.string.network_busy_wait);
						dismissLoading();
						return;
					}
					String ret = jsonObject.optString("ret");
					String msg = jsonObject.optString("msg");
					if ("0".equalsIgnoreCase(ret))								// 请求成功
					{
							try {
								JSONArray array = null;
								try {
									// A success without data leaves the rows as they are and only
									// updates the reload view. array stays null, so the footer is
									// removed below.
									if (jsonObject.has("data")) {
										array = jsonObject.getJSONArray("data");
									}
									else{
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												if (al_secret.size() > 0) {
													clickScreenToReload.setloadEnd();
												}
												else {
													clickScreenToReload.setloadfail();
													clickScreenToReload.show_button.setVisibility(8);
												}
											}
										});
									}
								}
								catch (Exception e) {
									e.printStackTrace();
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											if (al_secret.size() > 0) {
												clickScreenToReload.setloadEnd();
											}
											else {
												clickScreenToReload.setloadfail();
												clickScreenToReload.show_button.setVisibility(8);
											}
										}
									});
								}

								ArrayList<HashMap<String, Object>> al_temp = new ArrayList<HashMap<String, Object>>();
								if (array != null) {
									// Each element becomes one map. Every type gets type, content,
									// dateline and unread; pmsg adds the sender fields and gmsg
									// adds the group fields.
									for (int i = 0; i < array.length(); i++) {
										dismissLoading();
										HashMap<String, Object> map = new HashMap<String, Object>();
										JSONObject jsonObject1 = array.getJSONObject(i);
										String type = jsonObject1.optString("type");
										map.put("type", type);
										if ("smsg".equals(type)) {
										}
										else if ("pmsg".equals(type)) {
											String uid = jsonObject1.optString("uid");
											map.put("uid", uid);
											String authtype = jsonObject1.optString("authtype");
											map.put("authtype", authtype);
											String bbgender = jsonObject1.optString("bbgender");
											map.put("bbgender", bbgender);
											try {
												String face = jsonObject1.optString("face");
												map.put("face", face);
											}
											catch (Exception e) {
												e.printStackTrace();
											}
											String nickname = jsonObject1.optString("title");
											map.put("nickname", nickname);

										}
										else if ("gmsg".equals(type)) {
											String gid = jsonObject1.optString("gid");
											map.put("gid", gid);
											String uid = jsonObject1.optString("uid");
											map.put("uid", uid);
											try {
												String face = jsonObject1.optString("face");
												map.put("face", face);
											}
											catch (Exception e) {
												e.printStackTrace();
											}
											String title = jsonObject1.optString("title");
											map.put("title", title);
											String members = jsonObject1.optString("members");
											map.put("members", members);
										}
										// content is required. If it is missing, getString throws,
										// the JSONException handler toasts the message, and no
										// rows from this response are delivered.
										String content = jsonObject1.getString("content").trim();
										content = EmojiUtils.convertTag(content);

										// The converted text is parsed as HTML, with emojiGetter
										// supplying a drawable for each image source, so the
										// stored content is a styled CharSequence rather than a
										// String.
										CharSequence content_spanned = Html.fromHtml(content,
												emojiGetter, null);
										map.put("content", content_spanned);

										String dateline = jsonObject1.optString("dateline");
										// Overwritten for each entry, so after the loop the cursor
										// is the dateline of the last element, which the next page
										// request sends.
										last_time = dateline;
										Logcat.v("last_timedateline" + last_time);

										int unread = 0;
										try {
											// A missing unread becomes 0; a non-numeric one is
											// logged and also counts as 0.
											String myunread = jsonObject1.optString("unread", "0");
											unread = Integer.parseInt(myunread);
										}
										catch (Exception e) {
											e.printStackTrace();
										}

										map.put("dateline", dateline);
										map.put("unread", unread);
										al_temp.add(map);
									}
									
									// This worker does not touch al_secret or the adapter
									// directly. what 1 makes the handler replace the list, and 0
									// makes it merge.
									mSecretHandler.obtainMessage(isFirstGet? 1: 0, al_temp).sendToTarget();
								}
								else {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// No data array means there is nothing more to page,
											// so the footer is taken off the list on the main
											// thread.
											secret_lv.removeFooterView(moreView);
										}
									});

								}
								hideProgress();
							}
							catch (JSONException e) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(MessageListActivity.this, e.getMessage()
												.toString(), Toast.LENGTH_LONG).show();
										hideProgress();
									}
								});
							}

					}
					else if (ret.equals("100001")) {
						if(!tourist_binding){
							showLongToast(R.string.network_not_log_or_log_timeout);
							MessageListActivity.this.finish();
							startActivity(new Intent(MessageListActivity.this,LoginActivity.class));
						}else{
							showLongToast(msg);
							hideProgress();
						}

					}
				}
				catch (Exception e1) {
					e1.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (e1.getMessage() != null && e1.getMessage().toString() != null) {
								Toast.makeText(MessageListActivity.this,
										e1.getMessage().toString(), Toast.LENGTH_LONG).show();
							}
							else {
								Toast.makeText(
										MessageListActivity.this,
										R.string.network_request_faild,
										Toast.LENGTH_LONG).show();
							}
							hideProgress();
						}
					});
				}
			}
		});
	}
	/**
	 * Ends the loading indicator through BaseActivity.dismissLoading.
	 */
	private void hideProgress(){
		dismissLoading();
	}

	/**
	 * 获取最新事件
	 * 
	 * @param isFirstGet
	 *            是否为首次加载
	 */
	private Boolean loadLatestMsg(boolean isFirstGet) {
		try {
			if (!Tools.isNetworkAvailable(MessageListActivity.this)) {
				showShortToast(getResources().getString(R.string.network_no_available));
				hideProgress();
				return false;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		Logcat.v("app.gidapp.gid" + app.gid);
		Logcat.v("app.typeapp.type" + app.type);
		String uriAPI = Define.group_chat_host + "/msg/latest";
		try {
			LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
			hashMap.put("gid", app.gid);
			hashMap.put("type", app.type);
			String strResult = HttpRequest.sendPostRequestWithMd5(this,uriAPI, hashMap);
			Logcat.v("loadLatestMsg" + strResult);
			hideProgress();
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(strResult);
			}
			catch (JSONException e1) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MessageListActivity.this, R.string.network_busy_wait, Toast.LENGTH_SHORT).show();
						hideProgress();
					}
				});
				return false;
			}
			catch (Exception e1) {
				showShortToast(R.string.network_busy_wait);
				hideProgress();
				return false;
			}
			// Unlike loadMsg, ret and msg are read with getString, so a response missing either
			// one goes to the outer catch and its toast.
			String ret = jsonObject.getString("ret");
			String msg = jsonObject.getString("msg");
			if (ret.equalsIgnoreCase("0"))								// 请求成功
			{
				try {
					JSONObject jsonObject1 = jsonObject.getJSONObject("data");
					ArrayList<HashMap<String, Object>> al_temp = new ArrayList<HashMap<String, Object>>();
					HashMap<String, Object> map = new HashMap<String, Object>();

					String type = jsonObject1.getString("type");
					map.put("type", type);
					if ("smsg".equals(type)) {

					}
					else if ("pmsg".equals(type)) {
						String uid = jsonObject1.getString("uid");
						map.put("uid", uid);
						String authtype = jsonObject1.optString("authtype");
						map.put("authtype", authtype);
						String bbgender = jsonObject1.optString("bbgender");
						map.put("bbgender", bbgender);
						try {
							String face = jsonObject1.optString("face");
							map.put("face", face);
						}
						catch (Exception e) {
							e.printStackTrace();
						}
						String nickname = jsonObject1.optString("title");
						map.put("nickname", nickname);

					}
					else if ("gmsg".equals(type)) {
						String gid = jsonObject1.optString("gid");
						map.put("gid", gid);
						String uid = jsonObject1.optString("uid");
						map.put("uid", uid);
						try {
							String face = jsonObject1.optString("face");
							map.put("face", face);
						}
						catch (Exception e) {
							e.printStackTrace();
						}
						String title = jsonObject1.optString("title");
						map.put("title", title);
						String members = jsonObject1.optString("members");
						map.put("members", members);
					}
					String content = jsonObject1.getString("content").trim();
					content = EmojiUtils.convertTag(content);

					CharSequence content_spanned = Html.fromHtml(content, emojiGetter, null);
					map.put("content", content_spanned);

					String dateline = jsonObject1.optString("dateline");
					last_time = dateline;
					Logcat.v("last_timedateline" + last_time);

					int unread = 0;
					// An empty unread counts as 0; a non-numeric value throws, and the outer catch
					// toasts it.
					String myunread = jsonObject1.optString("unread");
					if (myunread != null && !"".equals(myunread))
						unread = Integer.parseInt(myunread);
					map.put("dateline", dateline);
					map.put("unread", unread);
					al_temp.add(map);
					// Existing rows for the same conversation are removed before the new one is
					// prepended. Type 1 matches rows by gid, type 2 matches app.gid against a
					// row's uid, and type 3 removes system rows.
					if ("1".equals(app.type)) {
						for (int j = 0; j < al_secret.size(); j++) {
							if (app.gid.equals(al_secret.get(j).get("gid"))) {
								Logcat.v("app.gid" + app.gid);
								Logcat.v("al_secret.get(j).get(gid)" + al_secret.get(j).get("gid"));
								al_secret.remove(j);
							}
						}
					}
					else if ("2".equals(app.type)) {
						for (int j = 0; j < al_secret.size(); j++) {
							if (app.gid.equals(al_secret.get(j).get("uid"))) {
								Logcat.v("app.gid" + app.gid);
								Logcat.v("al_secret.get(j).get(uid)" + al_secret.get(j).get("uid"));
								al_secret.remove(j);
							}
						}
					}
					else if ("3".equals(app.type)) {
						for (int j = 0; j < al_secret.size(); j++) {
							if ("smsg".equals(al_secret.get(j).get("type"))) {
								Logcat.v("al_secret.get(j).get(type)"
										+ al_secret.get(j).get("type"));
								al_secret.remove(j);
							}
						}
					}
					lastBln = true;
					mSecretHandler.obtainMessage(isFirstGet? 1: 0, al_temp).sendToTarget();
					hideProgress();
				}
				catch (JSONException e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(MessageListActivity.this, e.getMessage().toString(),
									Toast.LENGTH_LONG).show();
							hideProgress();
						}
					});
				}
			}
			else if (ret.equals("100001")) {
				if(!tourist_binding){
					showLongToast(R.string.network_not_log_or_log_timeout);
					MessageListActivity.this.finish();
					startActivity(new Intent(MessageListActivity.this,LoginActivity.class));
				}else{
					showLongToast(msg);
					hideProgress();
				}
			}
		}
		catch (Exception e1) {
			e1.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (e1.getMessage() != null && e1.getMessage().toString() != null) {
						Toast.makeText(MessageListActivity.this, e1.getMessage().toString(),
								Toast.LENGTH_LONG).show();
					}
					else {
						Toast.makeText(MessageListActivity.this, R.string.network_request_faild,
								Toast.LENGTH_LONG).show();
					}
					hideProgress();
				}
			});
		}
		return false;
	}

	/**
	 * Asks the server to delete the session given by type and gid, and toasts the outcome. It does
	 * not change al_secret, so the row stays until the list is reloaded.
	 */
	public void deleteMessage(final String type, final String gid) {
		try {
			if (!Tools.isNetworkAvailable(MessageListActivity.this)) {
				showShortToast(getResources().getString(R.string.network_no_available));
				hideProgress();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		executorService.execute(new Runnable() {
			@Override
			public void run() {
				String uriAPI = Define.group_chat_host + "/msg/delsession";
				try {
					LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
					hashMap.put("type", type);
					hashMap.put("gid", gid);
					String strResult = HttpRequest.sendPostRequestWithMd5(MessageListActivity.this,uriAPI, hashMap);
					JSONObject jsonObject = null;
					Logcat.v("deleteMessage" + strResult);

					try {
						jsonObject = new JSONObject(strResult);
					}
					catch (JSONException e1) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(MessageListActivity.this, R.string.network_busy_wait, Toast.LENGTH_SHORT).show();
								hideProgress();
							}
						});
						return;
					}
					catch (Exception e1) {
						showShortToast(R.string.network_busy_wait);
						hideProgress();
						return;
					}
					String ret = jsonObject.getString("ret");
					String msg = jsonObject.getString("msg");
					if (ret.equalsIgnoreCase("0"))							// 请求成功
					{
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(MessageListActivity.this, "删除成功",
										Toast.LENGTH_LONG).show();
							}
						});
					}
					else if (ret.equals("100001")) {
						if(!tourist_binding){
							showLongToast(R.string.network_not_log_or_log_timeout);
							startActivity(new Intent(MessageListActivity.this,LoginActivity.class));
						}else{
							showLongToast(msg);
							hideProgress();
						}
					}
				}
				catch (Exception e1) {
					e1.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (e1.getMessage() != null && e1.getMessage().toString() != null) {
								Toast.makeText(MessageListActivity.this, e1.getMessage().toString(),
										Toast.LENGTH_LONG).show();
							}
							else {
								Toast.makeText(MessageListActivity.this, "删除失败",
										Toast.LENGTH_LONG).show();
							}
							hideProgress();
						}
					});
				}
			}
		});
	}

	/**
	 * Maps each image source in message HTML to an emoji bitmap. The URL is Define.emoji_prefix +
	 * source + .png, and the cache file is named by the MD5 of that URL, under the app data
	 * directory and Define.emoji_path.
	 */
	private Html.ImageGetter emojiGetter = new Html.ImageGetter() {

		@SuppressWarnings("deprecation")
		public Drawable getDrawable(final String source) {
			String url = Define.emoji_prefix + source + ".png";
			FileUtils fileUtils = new FileUtils();
			String emojiFileName = fileUtils.getDataDirPATH() + Define.emoji_path + MD5.md5(url);

			String file = MD5.md5(url);
			File f = new File(emojiFileName);
			Drawable drawable = null;
			// A cached file is decoded from disk; otherwise the loader fetches the URL and is
			// passed the MD5 name.
			if (f.exists()) {
				Bitmap bitmap = BaseActivity.getAsyncImageLoaderInstance(MessageListActivity.this)
						.loadEmojiFromFile(url, emojiFileName, url);
				drawable = new BitmapDrawable(bitmap);
			}
			else {
				Bitmap bitmap = BaseActivity.getAsyncImageLoaderInstance(MessageListActivity.this)
						.loadEmojiFromUrl(url, file, url);
				drawable = new BitmapDrawable(bitmap);
			}
			// Html draws each image at its drawable's bounds, so every emoji is drawn as a square
			// with sides of fontSize.
			drawable.setBounds(0, 0, fontSize, fontSize);
			return drawable;
		}
	};

}
