/*
 * Shows one recommendation in detail: it loads the record named by the "recommendid" intent extra,
 * fills a header image, text and item list, then pages in comments and lets the user post
 * comments, add wishes and share to QQ, WeChat, Weibo or QZone. Every network call runs on the
 * shared static thread pool and reports back with a Message to one of several Handlers, which
 * update views on the main thread. Comment paging state (currentPage, totalcomment,
 * totalarrayList, islastpage) is shared between the fetch, the local insert after posting, and the
 * "see all" link. The reply target lives in static fields of RecommendCommentAdapter and is
 * cleared after each post. Sharing starts with a broadcast from the top-right button to the
 * receiver registered in onCreate and removed in onDestroy.
 */
package com.dalrolor.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.lmbang.content.pm.PackageMgr;

import com.dalrolor.R;
import com.dalrolor.adapter.RecommendCommentAdapter;
import com.dalrolor.adapter.RecommendTopAdapter;
import com.dalrolor.bean.RecommendBean;
import com.dalrolor.bean.RecommendCommentBean;
import com.dalrolor.bean.Share;
import com.dalrolor.bean.action.ActionShareReturn;
import com.dalrolor.bean.action.HehuaRequestlListener;
import com.dalrolor.bean.goods.DiscussListBean;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaGather;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.utils.SinaWeiboTools;
import com.dalrolor.view.ErrorPagerView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.szy.weibo.util.TextUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.domain.GoodsShareContent;
import com.lanravo.hehua.MaMaHelp.domain.ShareContent;
import com.lanravo.hehua.MaMaHelp.utils.Constant;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.StringUtils;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.Mall.adapter.ShareAdapter;
import com.lanravo.hehua.utils.Toast;
import com.lanravo.hehua.view.EmojiUtils;
import com.lanravo.hehua.view.MyListView;
import com.weibo.net.AccessToken;
import com.weibo.net.DialogError;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboDialogListener;
import com.weibo.net.WeiboException;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.json.JSONObject;

public class RecommendActivity extends BaseActivity {
	/**
	 * Action used both by the top-right button's broadcast and by the receiver's filter, so any
	 * broadcast with this action and ClickType "0" opens the share dialog once recommendBean is
	 * loaded.
	 */
	public static final String ACTION_GOODSDETAIL_CLICK = "android.intent.action.RecommendActivity";

	/**
	 * Per-instance id, set from the non-empty extra in onCreate. Worker tasks read the value when
	 * they run, not when they were queued.
	 */
	String recommendid;
	/**
	 * errorPagerView and scrollView are always toggled in opposite directions, so exactly one of
	 * the error page and the content is visible after each load attempt.
	 */
	ErrorPagerView errorPagerView;
	ScrollView scrollView;
	ImageView bigImageView;
	TextView bigtitleTextView;
	MyListView myListView;
	/**
	 * Item rows for topAdapter, which is built on this same list in initViews; the code only
	 * changes it in place (append after load, wish count update) followed by notifyDataSetChanged,
	 * so reassigning the field would leave the adapter on the old list.
	 */
	private ArrayList<RecommendBean.RecommendDetail> arrayList = new ArrayList<RecommendBean.RecommendDetail>();
	RecommendTopAdapter topAdapter;
	DiscussListBean discussListBean;
	RelativeLayout discusstitle;
	TextView tvLookUpAll; // 点击后查看所有评论
	private TextView tvDiscuss; // 评论数目
	private EditText etAddComment;
	/**
	 * Parsed detail, null until the first successful load; the share receiver ignores clicks while
	 * it is null.
	 */
	RecommendBean recommendBean;
	private BroadcastReceiver mReceiver;
	/**
	 * 60x60 thumbnail scaled from the header image once it finishes loading, used as the WeChat
	 * and Weibo share thumbnail; it stays null if the image never loads, and the WeChat paths then
	 * fill it from a drawable.
	 */
	private Bitmap bm;
	ImageView rightimageView;

	/**
	 * Receives the detail result: what 0 means an empty response or an exception, and shows the
	 * no-content page whose button retries the load; what 1 carries the raw JSON string in obj.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				dismissLoading();
				scrollView.setVisibility(View.GONE);
				errorPagerView.setVisibility(View.VISIBLE);
				errorPagerView.showNoContentError("暂无内容", "点击重试");
				errorPagerView.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {

					@Override
					public void onButtonClickListener() {
						getRcommendDetail();
					}
				});

				break;
			case 1:
				String result = (String) msg.obj;
				// The string is parsed here on the main thread, not in the worker, so a large
				// response is parsed during UI handling.
				recommendBean = RecommendBean.parseDataInfo(result);
				scrollView.setVisibility(View.VISIBLE);
				errorPagerView.setVisibility(View.GONE);

				imageLoader.displayImage(recommendBean.recomendData.thumb, bigImageView, options,
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								bigImageView.setImageBitmap(loadedImage);
								bm = Tools.zoomBitmap(loadedImage, 60, 60);
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
							}
						});
				bigtitleTextView.setText(recommendBean.recomendData.content);
				initBackAndTitle(recommendBean.recomendData.title);
				// Items are appended, not replaced; this case is only reached after a successful
				// fetch, and a retry is only offered after a failure, so the list is normally
				// empty here.
				for (int i = 0; i < recommendBean.getArrayList().size(); i++) {
					RecommendBean.RecommendDetail recommendDetail = recommendBean.getArrayList().get(i);
					arrayList.add(recommendDetail);
				}
				topAdapter.notifyDataSetChanged();
				// Comments are only requested after the detail arrives; currentPage is 1 on the
				// first load. This case does not dismiss the loading dialog, so it stays up until
				// updateSecondHandler handles the first comment page.
				exeDiscussList(currentPage, page_size, recommendid);
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Page counter for comments, starting at 1 and advanced by createDiscussView after each
	 * fetched page; page_size is the number of comments asked for per request.
	 */
	private int currentPage = 1;
	private int page_size = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hehua_recommend);

		initViews();
		// With a missing or empty extra nothing is fetched and the views keep their layout
		// defaults, but the receiver is still registered.
		if (!StringUtils.isEmpty(getIntent().getStringExtra("recommendid"))) {
			recommendid = getIntent().getStringExtra("recommendid");
			getRcommendDetail();

		}
		registerReceive();

	}

	/**
	 * Loads the detail. Offline, it shows the no-network page with a retry button and hides the
	 * share icon instead of calling the server; otherwise it shows the loading dialog and queues
	 * the request on the pool.
	 */
	private void getRcommendDetail() {
		if (!Tools.isNetworkAvailable(this)) {
			scrollView.setVisibility(View.GONE);
			errorPagerView.setVisibility(View.VISIBLE);
			errorPagerView.showNotNetWorkError();
			rightimageView.setVisibility(View.GONE);
			errorPagerView.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {

				@Override
				public void onButtonClickListener() {
					getRcommendDetail();

				}
			});
			return;
		}
		showLoadingDialog();
		executorService.execute(new Runnable() {
			public void run() {
				// The Message is created before the try so that every outcome, including an
				// exception, posts exactly one message to handler.
				Message message = new Message();
				try {
					LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
					// GET方法
					hashMap.put("id", recommendid);
					String result = HttpRequest.sendGetRequestWithMd5(RecommendActivity.this, Define.lotus_host
							+ "/api-group-operations/detail", hashMap);

					if (StringUtils.isEmpty(result)) {
						message.what = 0;
					} else {
						message.what = 1;
						message.obj = result;
					}
				} catch (Exception e) {
					message.what = 0;
					e.printStackTrace();
				}
				handler.sendMessage(message);
			}
		});
	}

	/**
	 * Fetches one comment page. The check uses the field currentPage, not the page argument; both
	 * are equal at every call site. Page 1 skips showLoadingDialog because the dialog from the
	 * detail load is still showing.
	 */
	private void exeDiscussList(final int page, final int page_size, final String id) {
		if (currentPage != 1) {
			showLoadingDialog();
		}
		executorService.execute(new Runnable() {
			public void run() {
				try {
					LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
					params.put("p", String.valueOf(page));
					params.put("ps", String.valueOf(page_size));
					params.put("id", String.valueOf(id));
					String result = HttpRequest.sendGetRequestWithMd5(RecommendActivity.this, Define.lotus_host + "/api-group-operations/comment",
							params);

					// totalcomment is written from the worker thread before the message is posted,
					// and createDiscussView reads it on the main thread when that message arrives.
					JSONObject jsonObject = new JSONObject(result);
					JSONObject dataJsonObject = jsonObject.getJSONObject("data");
					totalcomment = Integer.parseInt(dataJsonObject.getString("count"));
					ArrayList<RecommendCommentBean> arrayList = RecommendCommentBean.parseData(result);
					Message message = new Message();
					// For page 2 and later even an empty list is sent as what 1, so
					// createDiscussView sees an empty page and marks the last page. An empty first
					// page becomes what 0.
					if (page > 1) {
						message.obj = arrayList;
						message.what = 1;
					} else {
						if (arrayList != null && arrayList.size() > 0) {
							message.obj = arrayList;
							message.what = 1;
						} else {
							message.what = 0;
						}
					}
					updateSecondHandler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
					// Failures on page 1 go to case 0 and show the empty state; failures on later
					// pages send -1, which updateSecondHandler only uses to close the dialog.
					updateSecondHandler.sendEmptyMessage(page > 1 ? -1 : 0);
				}
			}
		});
	}

	/**
	 * Always closes the loading dialog first. Both handled cases call createDiscussView with isadd
	 * false, so even an empty first page advances currentPage. Case 0 passes a fresh empty list.
	 */
	private Handler updateSecondHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dismissLoading();
			switch (msg.what) {
			case 0:
				commentarrayList = new ArrayList<RecommendCommentBean>();
				createDiscussView(commentarrayList, false);
				break;
			case 1:
				{
					commentarrayList = (ArrayList<RecommendCommentBean>) msg.obj;
					createDiscussView(commentarrayList, false);
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Binds views and sizes the header image to the full screen width at a 750:360 aspect ratio,
	 * for example 1080 px wide gives 1080*360/750 = 518 px high after integer division.
	 */
	@Override
	protected void initViews() {
		errorPagerView = (ErrorPagerView) findViewById(R.id.error_page_ll);
		scrollView = (ScrollView) findViewById(R.id.scrollView1);
		bigImageView = (ImageView) findViewById(R.id.big_imageView);
		int x = Tools.getScreenSize(this).x;
		bigImageView.setLayoutParams(new LinearLayout.LayoutParams(x, x * 360 / 750));
		bigtitleTextView = (TextView) findViewById(R.id.recommend_content_textView);
		HehuaUtils.setTextType(this, bigtitleTextView);
		myListView = (MyListView) findViewById(R.id.myListView1);
		topAdapter = new RecommendTopAdapter(arrayList, this, getLayoutInflater(), this);
		myListView.setAdapter(topAdapter);
		discusstitle = (RelativeLayout) findViewById(R.id.discusstitle);
		tvLookUpAll = (TextView) findViewById(R.id.tvLookUpAll);
		HehuaUtils.setTextType(this, tvLookUpAll);
		tvDiscuss = (TextView) findViewById(R.id.tvDiscuss);
		HehuaUtils.setTextType(this, tvDiscuss);
		tv_discuss = (TextView) findViewById(R.id.tv_discuss);
		HehuaUtils.setTextType(this, tv_discuss);
		etAddComment = (EditText) findViewById(R.id.etAddComment);
		HehuaUtils.setTextType(this, etAddComment);
		// Tapping the comment title clears the static reply target, so the next post is a
		// top-level comment and the hint returns to the default text.
		discusstitle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RecommendCommentAdapter.pid = "";
				RecommendCommentAdapter.p_nickname = "";
				RecommendCommentAdapter.reply_who="";
				etAddComment.setHint("说点什么吧~");
			}
		});
		findViewById(R.id.topright_rl).setVisibility(View.VISIBLE);
		rightimageView = (ImageView) findViewById(R.id.topright);
		rightimageView.setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.dialog_more_share_normal));
		// The share button does not open the dialog itself; it broadcasts ACTION_GOODSDETAIL_CLICK
		// with ClickType "0", and mReceiver builds the share content and shows the dialog.
		rightimageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ACTION_GOODSDETAIL_CLICK);
				intent.putExtra("ClickType", "0");
				sendBroadcast(intent);
			}
		});
	}

	/**
	 * Adds a wish for one item. The row index is kept in likepostion before the request so
	 * wishHandler knows which entry of arrayList to update; only the most recent call's index is
	 * kept.
	 */
	public void doLike(final String detail_id, int postion) {
		showLoadingDialog();
		likepostion = postion;
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				try {
					LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
					params.put("o_id", String.valueOf(recommendid));
					params.put("detail_id", String.valueOf(detail_id));
					
					
					String result = HttpRequest.sendPostRequestWithMd5(RecommendActivity.this, Define.lotus_host
							+ "/api-group-operations/addwishs", params);

					JSONObject jsonObject = new JSONObject(result);

					String message = jsonObject.getString("msg");
					String ret = jsonObject.getString("ret");

					// Maps the server "ret" code: "100001" sends the user to login, any other
					// value except "0" shows the server's msg, and "0" is success. Network, JSON
					// or missing-key errors become SYS_HOST_EXCEPTION, and the finally block posts
					// exactly one message either way.
					if (ret.equals("100001")) {
						msg.what = GO_TO_LOGIN;
						msg.obj = message;
					} else {
						if (!ret.equals("0")) {
							msg.what = ADD_COMMENT_FAIL;
							msg.obj = message;

						} else {
							msg.what = ADD_COMMENT_SUCCESS;
						}
					}
				} catch (Exception e) {
					msg.what = SYS_HOST_EXCEPTION;
					e.printStackTrace();
				} finally {
					wishHandler.sendMessage(msg);
				}
			}
		});
	}

	private TextView tv_discuss;

	/**
	 * Message codes shared by wishHandler and mUiHandler; their values differ from each other and
	 * from the 0 and 1 used by the other handlers.
	 */
	private static final int ADD_COMMENT_FAIL = 111;// 添加评论失败
	private static final int SYS_HOST_EXCEPTION = 99;// 系统异常
	private static final int ADD_COMMENT_SUCCESS = 110;
	private static final int GO_TO_LOGIN = 101;
	private static final int GET_COMMENT_LISE_SUCCESS = 121;
	ArrayList<RecommendCommentBean> commentarrayList;

	/**
	 * Handles wish results on the main thread; the dialog is closed before any branch. Success
	 * reuses ADD_COMMENT_SUCCESS but updates the wished item instead of the comment list.
	 */
	private Handler wishHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissLoading();
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_COMMENT_LISE_SUCCESS:
				break;
			case ADD_COMMENT_FAIL:
				Toast.makeText(RecommendActivity.this, ((String) msg.obj), Toast.LENGTH_SHORT).show();
				break;
			case SYS_HOST_EXCEPTION:
				Toast.makeText(RecommendActivity.this, "系统异常，请稍后再试", Toast.LENGTH_SHORT).show();
				break;

			case GO_TO_LOGIN:
				MallLauncher.intentActTop(RecommendActivity.this, LoginActivity.class);
				break;
			case ADD_COMMENT_SUCCESS:
				Toast.makeText(RecommendActivity.this, "添加心愿成功", Toast.LENGTH_SHORT).show();
				HehuaUtils.toHiddenInPut(RecommendActivity.this, etAddComment);

				// Marks the item as wished and raises its count text by one, for example "12"
				// becomes "13"; Integer.parseInt throws if wishs is not a plain number.
				arrayList.get(likepostion).is_wish = "1";

				int wish = Integer.parseInt(arrayList.get(likepostion).wishs);
				wish += 1;
				arrayList.get(likepostion).wishs = wish + "";
				topAdapter.notifyDataSetChanged();
				break;
			default:
				String str_msg = String.valueOf(msg.obj);
				if (!TextUtils.isEmpty(str_msg)) {
					Toast.makeText(RecommendActivity.this, str_msg, Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	
	@Override
	protected void setTvText(View parantView, int id, String value) {
		TextView txtView = (TextView) parantView.findViewById(id);
		
		if (txtView != null && !TextUtils.isEmpty(value)) {
			HehuaUtils.setTextType(this, txtView);
			txtView.setText(value);
		} else {
			Logcat.e("setTvText", "setTvText-----" + String.valueOf(txtView));
		}
	}

	/**
	 * Every comment shown so far: fetched pages appended at the end and the user's own new
	 * comments inserted at the front. A new RecommendCommentAdapter is built on this list on each
	 * createDiscussView call.
	 */
	ArrayList<RecommendCommentBean> totalarrayList = new ArrayList<RecommendCommentBean>();
	private boolean islastpage;
	private int totalcomment;

	private int likepostion;

	/**
	 * Merges comments and refreshes the section. With isadd true only the first element is used
	 * and it goes on top; otherwise the whole page is appended. The last page is reached when the
	 * count loaded is at least totalcomment or the page was empty. Example: totalcomment 12, pages
	 * of 5, 5, 2 give 5, 10 and 12 loaded, so only the third page sets islastpage.
	 */
	private void createDiscussView(ArrayList<RecommendCommentBean> arrayList, boolean isadd) {
		if (isadd) {
			totalarrayList.add(0, arrayList.get(0));
		} else {
			totalarrayList.addAll(arrayList);
		}

		if (totalarrayList.size() < totalcomment) {

			islastpage = false;
		} else {

			islastpage = true;

		}

		// An empty page ends paging even when the server count says more comments exist, so "see
		// all" cannot keep asking for empty pages.
		if (arrayList.size() < 1) {
			islastpage = true;

		}

		Tools.hideInputBoard(this);
		if (totalarrayList != null && totalarrayList.size() > 0) {
			// The header shows the server total in parentheses, for example "(12)"; the list is
			// only shown when that total is above zero.
			tvDiscuss.setText("(" + String.valueOf(totalcomment) + ")");
			if (totalcomment > 0) {
				// 显示评论列表
				findViewById(R.id.lay_list).setVisibility(View.VISIBLE);
				findViewById(R.id.lay_empty).setVisibility(View.GONE);
				MyListView lvDeal = (MyListView) findViewById(R.id.lvDiscuss);
				RecommendCommentAdapter adapter = new RecommendCommentAdapter(getApplicationContext(), totalarrayList, etAddComment);
				lvDeal.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				lvDeal.invalidate();
			}
		} else {
			setTvText(etAddComment, R.id.tvDiscuss, "0");
			tvLookUpAll.setVisibility(View.GONE);
		}
		if (islastpage) {
			tvLookUpAll.setText("已经是全部了哟");
		}
		
		// Advances only for fetched pages, so a local insert after posting a comment does not
		// change the next "load more" page number.
		if (!isadd) {
			currentPage++;
		}
		
		// The listener is rebound on every call; it reads currentPage when clicked, so it always
		// asks for the page after the last one fetched, and does nothing once islastpage is set.
		tvLookUpAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!islastpage) {
					exeDiscussList(currentPage, page_size, recommendid);
				}
			}
		});
		// 发送评论
		HehuaUtils.setTextType(this, (Button) findViewById(R.id.btnAddComment));
		// Posting a comment needs trimmed non-empty text and a network connection; each failed
		// check shows a toast and sends nothing.
		findViewById(R.id.btnAddComment).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final String content = etAddComment.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					Toast.makeText(RecommendActivity.this.getApplicationContext(), "请输入评论内容", Toast.LENGTH_SHORT).show();
				} else if (!Tools.isNetworkAvailable(getApplicationContext())) {
					Toast.makeText(RecommendActivity.this.getApplicationContext(), getResources().getString(R.string.network_no_available),
							Toast.LENGTH_SHORT).show();
				} else {
							showLoadingDialog();
						executorService.execute(new Runnable() {
								@Override
								public void run() {
									Message msg = new Message();
								try {

									 LinkedHashMap<String, String> params = new
									 LinkedHashMap<String, String>();
									 params.put("id",
									 String.valueOf(recommendid));
									 params.put("content", content);
									 // pid is the static reply target set elsewhere; after the
									 // title tap or a successful post it is "", which makes a
									 // top-level comment.
									 params.put("pid", RecommendCommentAdapter.pid);
									 String result =
									 HttpRequest.sendPostRequestWithMd5(
									 RecommendActivity.this,
									 Define.lotus_host+"/api-group-operations/addcomment",
									 params);
									 JSONObject jsonObject = new JSONObject(result);
									 String message = jsonObject.getString("msg");

									 String ret = jsonObject.getString("ret");
									 if (!ret.equals("0")) {
									 msg.what = ADD_COMMENT_FAIL;
									 msg.obj = message;
									 } else {
									 // On success the new comment's id from "data" is passed in
									 // obj so the local entry can carry it; a missing data object
									 // throws and is reported as SYS_HOST_EXCEPTION.
									 String id = null;
									 if (jsonObject.getJSONObject("data") !=
									 null &&
									 jsonObject.getJSONObject("data").getString("id")
									 != null) {
									 id =
									 jsonObject.optJSONObject("data").optString("id");
									 }
									 msg.what = ADD_COMMENT_SUCCESS;
									 msg.obj = id;
									 }
													
												} catch (Exception e) {
													msg.what = SYS_HOST_EXCEPTION;
													e.printStackTrace();
												} finally {
													mUiHandler.sendMessage(msg);
												}
											}
										});
				}
			}
		});
	}

	private static final int CHANGE_PRAISE = 102;

	/**
	 * Handles comment post results. On success the text is read from etAddComment before it is
	 * cleared, and the reply fields are read by updateAddDiscussList before they are reset, so
	 * this order must stay.
	 */
	private Handler mUiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissLoading();
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_COMMENT_LISE_SUCCESS:
				break;
			case ADD_COMMENT_FAIL:
				Toast.makeText(RecommendActivity.this, ((String) msg.obj), Toast.LENGTH_SHORT).show();
				break;
			case SYS_HOST_EXCEPTION:
				Toast.makeText(RecommendActivity.this, "系统异常，请稍后再试", Toast.LENGTH_SHORT).show();
				break;
			case GO_TO_LOGIN:
				MallLauncher.intentActTop(RecommendActivity.this, LoginActivity.class);
				break;
			case ADD_COMMENT_SUCCESS:
				Toast.makeText(RecommendActivity.this, "发表成功", Toast.LENGTH_SHORT).show();
			HehuaUtils.toHiddenInPut(RecommendActivity.this, etAddComment);
			String content = etAddComment.getText().toString().trim();
			String id = ((String) msg.obj);
			updateAddDiscussList(id, content);
			RecommendCommentAdapter.pid = "";
			RecommendCommentAdapter.p_nickname="";
			RecommendCommentAdapter.reply_who="";
			etAddComment.setText(null);
				break;
			default:
				String str_msg = String.valueOf(msg.obj);
				if (!TextUtils.isEmpty(str_msg)) {
					Toast.makeText(RecommendActivity.this, str_msg, Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	/**
	 * Builds a local comment for the current user with the server id, the typed text and "刚刚" as
	 * its time, so it appears without refetching. The nickname falls back to "游客" when empty, and
	 * pnickname is only set when replying.
	 */
	private void updateAddDiscussList(String id, String content) {
		String uid = Login.getUid(RecommendActivity.this);
		Integer.parseInt(recommendid);
		String pid = RecommendCommentAdapter.pid;
		String pnickname = RecommendCommentAdapter.p_nickname;
		String ctime = "刚刚";
		String nickname = Login.getNickname(this);

		if (TextUtils.isEmpty(nickname)) {
			nickname = "游客";
		}

		String face = Login.getFace(this);

		RecommendCommentBean userBean = new RecommendCommentBean();
		userBean.id = id;
		userBean.uid = uid;
		userBean.nickname = nickname;
		userBean.face = face;
		if (!StringUtils.isEmpty(pnickname)) {
			userBean.pnickname = pnickname;
		}

		userBean.content = content;
		userBean.datetime = ctime;

		ArrayList<RecommendCommentBean> arrayList = new ArrayList<RecommendCommentBean>();
		arrayList.add(userBean);
		// The total is raised before the insert so both the "(n)" header and the last-page test
		// include the new comment; for example 12 of 12 loaded becomes 13 of 13 and paging stays
		// finished.
		totalcomment = totalcomment + 1;
		createDiscussView(arrayList, true);

	}

	/**
	 * 监听软键盘
	 * 
	 * @param view
	 */
	private void listenerSoftInput(final View view) {
		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// View的显示高度和根布局高度之差大于300，说明键盘显示
				if (view.getRootView().getHeight() - view.getHeight() > 300) {
					etAddComment.requestFocus();
					if (!TextUtils.isEmpty(RecommendCommentAdapter.reply_who)) {
						etAddComment.setHint(RecommendCommentAdapter.reply_who);
					}
				}
			}
		});
	}

	private static final String QQ_PACKAGENAME = "com.tencent.mobileqq";
	private Tencent mTencent;
	private IUiListener qqlistener;

	/**
	 * 将QQ分享的返回结果交给Tencent处理
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mTencent != null)
			mTencent.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds goodsShareContent from the loaded detail on each share click: the title also fills
	 * content1, and the body text fills content, content2 and content3, which the different share
	 * targets read.
	 */
	private void registerReceive() {
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (ACTION_GOODSDETAIL_CLICK.equals(action)) {
					String type = intent.getStringExtra("ClickType");

					// 分享
					if ("0".equals(type) && recommendBean != null) {

						goodsShareContent = new GoodsShareContent();
						goodsShareContent.setContent(recommendBean.recomendData.content);
						goodsShareContent.setTitle(recommendBean.recomendData.title);
						goodsShareContent.setContent1(recommendBean.recomendData.title);
						goodsShareContent.setContent2(recommendBean.recomendData.content);
						goodsShareContent.setContent3(recommendBean.recomendData.content);
						goodsShareContent.setLink(recommendBean.recomendData.share_link);
						goodsShareContent.setThumb(recommendBean.recomendData.share_thumb);
						showShareDialog();
					}

				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_GOODSDETAIL_CLICK);

		registerReceiver(mReceiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}

	private void exeDoShareReturn(final int ggid, final String channel) { // 分享操作
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				final ActionShareReturn action = new ActionShareReturn();
				action.getResult(RecommendActivity.this, String.valueOf(ggid), channel, new HehuaRequestlListener() {
					@Override
					public void RequestFailed(String msg) {
					}

					@Override
					public void RequestSuccess(String result) {
					}

					@Override
					public void LoginTimeout(String msg) {
					}
				});
			}
		});
	}

	private void shareGoodsSucces(String source) {
	}

	private String mtopicTitle;

	/**
	 * Shows a full-width bottom dialog whose grid lists the share targets. The dialog is shown
	 * before the grid's adapter is set, and each tap closes the dialog before dispatching on the
	 * target's type code.
	 */
	private void showShareDialog() {
		final Dialog mDialog = new Dialog(this, R.style.dialog);
		Window dialogWindow = mDialog.getWindow();

		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);

		dialogWindow.setWindowAnimations(R.style.hehua_show_share_anim);
		mDialog.setCanceledOnTouchOutside(true);
		View view = LayoutInflater.from(this).inflate(R.layout.lmall_share_dialog, null);
		Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
		HehuaUtils.setTextType(this, btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		GridView gv = (GridView) view.findViewById(R.id.gv);
		mDialog.setContentView(view, new ViewGroup.LayoutParams(Tools.getScreenSize(this).x, ViewGroup.LayoutParams.WRAP_CONTENT));
		mDialog.show();

		final List<Share> shares = new ArrayList<Share>();
		// These branches compare string literals, so only the "lotus" comparison is true and the
		// grid gets five targets: QQ friend, WeChat friend, WeChat moments, Weibo and QZone.
		if ("lotus".equals("lmbang")) {
			String[] names = { "辣妈帮@1", "辣妈帮好友@2", "短信@3", "新浪微博@4", "微信好友@5", "朋友圈@6", "QQ好友@7" };
			int[] icons = {
					R.drawable.lmall_share_groupchat,
					R.drawable.lmall_share_friends,
					R.drawable.lmall_sharetosms,
					R.drawable.lmall_share_xinlang,
					R.drawable.lmall_share_weixin,
					R.drawable.lmall_share_circle_friends,
					R.drawable.lmall_share_qq_friends};

			int len = names.length;
			for (int i = 0; i < len; i++) {
				Share share = new Share();
				share.icon = icons[i];
				// Each entry is "label@type", so "QQ好友@7" gives the name "QQ好友" and the type "7"
				// that onItemClick dispatches on.
				String[] attrName = names[i].split("@");
				share.name = attrName[0];
				share.type = attrName[1];
				shares.add(share);
			}
		} else if ("lotus".equals("preg")) {
			String[] names = { "我的群组@1", "我的好友@2", "短信@3", "新浪微博@4", "微信好友@5", "微信朋友圈@6", "QQ好友@7" };
			int[] icons = { R.drawable.lmall_share_groupchat, R.drawable.lmall_share_friends, R.drawable.lmall_sharetosms, R.drawable.lmall_share_xinlang,
					R.drawable.lmall_share_weixin, R.drawable.lmall_share_circle_friends, R.drawable.lmall_share_qq_friends };
			int len = names.length;
			for (int i = 0; i < len; i++) {
				Share share = new Share();
				share.icon = icons[i];
				String[] attrName = names[i].split("@");
				share.name = attrName[0];
				share.type = attrName[1];
				shares.add(share);
			}
		} else if ("lotus".equals("lotus")) {
			String[] names = { "QQ好友@7", "微信好友@5", "微信朋友圈@6", "新浪微博@4", "QQ空间@8" };
			int[] icons = { R.drawable.hehua_share_qq_selector, R.drawable.hehua_share_weixin_selector, R.drawable.hehua_share_friend_selector,
					R.drawable.hehua_share_sina_selector, R.drawable.hehua_share_qzone_selector };
			int len = names.length;
			for (int i = 0; i < len; i++) {
				Share share = new Share();
				share.icon = icons[i];
				String[] attrName = names[i].split("@");
				share.name = attrName[0];
				share.type = attrName[1];
				shares.add(share);
			}
		} else {
			String[] names = { "短信@3", "新浪微博@4", "微信好友@5", "微信朋友圈@6", "QQ好友@7" };
			int[] icons = { R.drawable.lmall_sharetosms, R.drawable.lmall_share_xinlang, R.drawable.lmall_share_weixin,
					R.drawable.lmall_share_circle_friends, R.drawable.lmall_share_qq_friends };
			int len = names.length;
			for (int i = 0; i < len; i++) {
				Share share = new Share();
				share.icon = icons[i];
				String[] attrName = names[i].split("@");
				share.name = attrName[0];
				share.type = attrName[1];
				shares.add(share);
			}
		}

		ShareAdapter sAdapter = new ShareAdapter(this, shares);
		gv.setAdapter(sAdapter);
		// Type codes: 1 group chat, 2 friends list, 3 SMS, 4 Weibo, 5 WeChat friend, 6 WeChat
		// moments, 7 QQ friend, 8 QZone. The grid built above only offers 4, 5, 6, 7 and 8.
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mDialog.dismiss();
				// content2 is kept in a field so the SMS and WeChat branches use the description
				// from this click.
				content2 = goodsShareContent.getContent2();
				String title = goodsShareContent.getTitle();

				String thumb = goodsShareContent.getThumb();

				String content1 = goodsShareContent.getContent1();
				String link = goodsShareContent.getLink();
				Share share = shares.get(position);
				String type = share.type;
				if ("1".equals(type)) {

					share_content = initShareContent(title, thumb, content1, link);
					if ("lotus".equals("lmbang")) {
						Intent groupChaIntent = new Intent();
						groupChaIntent.setClassName(RecommendActivity.this, "com.lanravo.MaMaHelp.GroupChatMy");
						groupChaIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						groupChaIntent.putExtra("uid", Login.getUid(RecommendActivity.this.getApplicationContext()));
						groupChaIntent.putExtra("flag", "Topic");
						groupChaIntent.putExtra("shareContent", share_content);
						startActivity(groupChaIntent);
					} else {
						Intent intent = new Intent();
						intent.putExtra("shareContent", share_content);
						intent.setClassName(RecommendActivity.this, "com.lanravo.pregnancypartner.ShareToGroupChatAct");
						startActivity(intent);
					}

				} else if ("2".equals(type)) {

					share_content = initShareContent(title, thumb, content1, link);
					if ("lotus".equals("lmbang")) {
						Intent intent = new Intent();
						intent.setClassName(RecommendActivity.this, "com.lanravo.MaMaHelp.Share_list");
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("goods", recommendid);
						intent.putExtra("type", 13);
						intent.putExtra("shareContent", share_content);
						startActivity(intent);
					} else {
						Intent intent = new Intent();
						intent.putExtra("shareContent", share_content);
						intent.setClassName(RecommendActivity.this, "com.lanravo.pregnancypartner.ShareToFriendsAct");
						startActivity(intent);
					}

				} else if ("3".equals(type)) {
					// "smsto:" with no number opens the SMS app with only the body filled in, and
					// the user picks the recipient.
					Uri smsToUri = Uri.parse("smsto:");
					Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
					mIntent.putExtra("sms_body", content2);
					startActivity(mIntent);

					shareGoodsSucces("sms");

				} else if ("4".equals(type)) {
					initSinaWeiBo(goodsShareContent.getThumb(), goodsShareContent.getTitle());

				} else if ("5".equals(type)) {
					initWXFriend(content2, link, title);

				} else if ("6".equals(type)) {
					initWXFriends(content2, link, title);

				} else if ("7".equals(type)) {

					initQQFriend(goodsShareContent.getContent3(), goodsShareContent.getLink(), goodsShareContent.getTitle(), goodsShareContent.getThumb());

				} else if ("8".equals(type)) { // QQ空间
					shareToQQzone();
				}
			}
		});

	}

	/**
	 * A single ShareContent reused for every share; initShareContent overwrites its fields and
	 * returns the same instance each time.
	 */
	private ShareContent share_content = new ShareContent();

	/**
	 * Fills the shared ShareContent with fixed type "14", the recommendation id, a 300x300 size
	 * and a fixed source label; a null or empty thumb becomes "" for the picture.
	 */
	private ShareContent initShareContent(String title, String thumb, String content, String link) {
		share_content.setType("14");
		share_content.setTitle(title);
		share_content.setId(String.valueOf(recommendid));
		share_content.setDesc(content);

		if (thumb == null || "".equals(thumb)) {
			share_content.setPic("");
		} else {
			share_content.setPic(thumb);
		}

		share_content.setWidth(300);
		share_content.setHeight(300);
		share_content.setFrom("辣妈帮官方商城");
		return share_content;
	}

	/**
	 * With a saved Weibo token it uploads at once; otherwise it starts authorization, and
	 * AuthDialogListener uploads after storing the token. In both paths the posted text is the
	 * title followed directly by the link, with bm as the image.
	 */
	private void initSinaWeiBo(String thumb, String title) {

		mtopicTitle = title;
		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		String sina_token = mPrefs.getString("sina_token", "");
		if (!TextUtil.isEmpty(sina_token)) {
			SinaWeiboTools.uploadBitmap(this, goodsShareContent.getTitle() + goodsShareContent.getLink(), bm, shareWeiboHandler);
		} else {
			Weibo mWeibo = Weibo.getInstance();
			mWeibo.setupConsumerConfig("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET");
			mWeibo.mRedirectUrl = "http://baidu.com"; // cannt be null.
			mWeibo.authorize(RecommendActivity.this, new AuthDialogListener());
		}
	}

	/**
	 * On successful Weibo authorization it stores uid and token in the default shared preferences,
	 * where initSinaWeiBo checks for "sina_token" next time, sets the global access token, and
	 * then performs the pending upload. Errors and exceptions only show a toast.
	 */
	class AuthDialogListener implements WeiboDialogListener {

		public AuthDialogListener() {
		}

		@Override
		public void onComplete(Bundle values) {
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			String CONSUMER_SECRET = "YOUR_WEIBO_APP_SECRET";
			AccessToken accessToken = new AccessToken(token, CONSUMER_SECRET);
			accessToken.setExpiresIn(expires_in);
			String uid = values.getString("uid");
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RecommendActivity.this);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("sina_uid", uid);
			editor.putString("sina_token", token);
			editor.putString("sina_secret", "YOUR_WEIBO_APP_SECRET");
			editor.commit();
			Weibo.getInstance().mAccessToken = accessToken;

			SinaWeiboTools.uploadBitmap(RecommendActivity.this, goodsShareContent.getTitle() + goodsShareContent.getLink(), bm, shareWeiboHandler);

		}

		@Override
		public void onError(DialogError e) {
			Toast.makeText(RecommendActivity.this, "Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(RecommendActivity.this, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}

	}

	private IWXAPI api;

	/**
	 * Shares a web page to a WeChat chat using the SDK's default scene, unlike initWXFriends,
	 * which sets the timeline scene. When bm is still null it is filled from the launcher icon and
	 * kept, so later shares reuse that image.
	 */
	private void initWXFriend(String content2, String link, String title) {
		api = WXAPIFactory.createWXAPI(this, Constant.getWX_APP_ID(), true);
		api.registerApp(Constant.getWX_APP_ID());
		if (api.isWXAppInstalled()) {
			tname = "weixin";
			String mdesc = EmojiUtils.convertTag3(content2, this);
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = link;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = EmojiUtils.convertTag3(title, this);
			msg.description = mdesc;
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The transaction id is the type plus the current time in milliseconds, for example
			// "webpage" followed by 13 digits, so requests sent at different moments get different
			// ids.
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			if (bm == null) {
				bm = BitmapFactory.decodeResource(getResources(), R.drawable.hehua_logo_launcher);
			}
			msg.setThumbImage(bm);

			api.sendReq(req);
			// tname and shareToWeixin are static, so they hold the last WeChat target for any
			// instance of this activity.
			shareToWeixin = "weixin_freind";
			HehuaGather.collectShare(this, 2);
		} else {
			Toast.makeText(this, "您还未安装微信", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shares the same web page to WeChat moments by setting WXSceneTimeline. Its fallback
	 * thumbnail is a different drawable, but whichever fallback runs first stays in bm for later
	 * shares.
	 */
	private void initWXFriends(String content2, String link, String title) {
		api = WXAPIFactory.createWXAPI(this, Constant.getWX_APP_ID(), true);
		api.registerApp(Constant.getWX_APP_ID());
		if (api.isWXAppInstalled()) {
			tname = "friendCycle";
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = link;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = EmojiUtils.convertTag3(title, this);
			msg.description = EmojiUtils.convertTag3(content2, this);

			if (bm == null) {
				bm = BitmapFactory.decodeResource(getResources(), R.drawable.hehua_default_product);
			}
			msg.setThumbImage(bm);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			req.message = msg;
			api.sendReq(req);
			shareToWeixin = "weixin_friendCycle";

			HehuaGather.collectShare(this, 1);
		} else {
			Toast.makeText(this, "您还未安装微信", Toast.LENGTH_SHORT).show();
		}
	}

	private void initQQFriend(String content3, String link, String title, String thumb) {
		if ("lotus".contains("lamall") || "lotus".contains("lamabang") || !"lotus".contains("preg")) {
		}

		// PackageMgr returns null when the QQ package is not installed; in that case only a toast
		// is shown and no share is started.
		ApplicationInfo appInfo = PackageMgr.getInstalledApplication(this, QQ_PACKAGENAME);
		if (appInfo == null) {
			Toast.makeText(this, "请安装QQ", Toast.LENGTH_SHORT).show();
		} else {
			// The instance is kept in mTencent so onActivityResult can hand it the share result;
			// the QZone path uses its own local instance instead.
			mTencent = Tencent.createInstance(Constant.getQQAppID(), this);
			Bundle bundle = new Bundle();
			bundle.putString("targetUrl", link);
			bundle.putString("title", title);
			bundle.putString("imageUrl", thumb);
			bundle.putString("summary", content3);

			mTencent.shareToQQ(this, bundle, new TopicUiListener());
			HehuaGather.collectShare(this, 3);
		}
	}

	/**
	 * Result callback for QQ friend shares: an error shows a toast with the SDK's error text, and
	 * completion calls shareGoodsSucces with "QQ".
	 */
	private class TopicUiListener implements IUiListener {

		@Override
		public void onCancel() {
		}

		@Override
		public void onComplete(Object response) {
			shareGoodsSucces("QQ");
		}

		@Override
		public void onError(UiError e) {
			Toast.makeText(RecommendActivity.this, "QQ分享失败" + e.errorMessage, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns the current time in milliseconds as text when type is null, otherwise the type with
	 * the time appended.
	 */
	public static String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * Reads a whole file into memory. When the name matches Define.app_share_fileName an asset is
	 * copied first. The buffer size comes from available(), and an IOException is thrown when one
	 * read returns fewer bytes than that.
	 */
	public static byte[] readFileImage(String filename, Context context) throws IOException {
		if (filename.equalsIgnoreCase(Define.app_share_fileName)) {
			Tools.copyAssets(context, filename, "share_photo.jpg");
		}
		BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(filename));
		int len = bufferedInputStream.available();
		byte[] bytes = new byte[len];
		int r = bufferedInputStream.read(bytes);
		if (len != r) {
			throw new IOException("读取文件不正确");
		}
		bufferedInputStream.close();
		return bytes;
	}

	/**
	 * Receives Weibo upload results: what 1 means success, and every other value shows the failure
	 * toast.
	 */
	private Handler shareWeiboHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Toast.makeText(RecommendActivity.this, "新浪微博分享成功", Toast.LENGTH_SHORT).show();
				shareGoodsSucces("weibo");
				break;
			default:
				Toast.makeText(RecommendActivity.this, "新浪微博分享失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}

	};

	public static String tname;

	/**
	 * One pool of five threads, static and shared by every instance and by all background calls
	 * here, so slow requests can hold up others; queued tasks keep a reference to the activity
	 * that queued them.
	 */
	public static ExecutorService executorService = Executors.newFixedThreadPool(5);

	public static String shareRetrunValue = "";

	public static String shareToWeixin = "";

	/**
	 * Description from the last share click, set in onItemClick and read by the SMS and WeChat
	 * branches.
	 */
	private String content2;

	/**
	 * Null until the first share broadcast after the detail loads; shareToQQzone checks it, the
	 * grid handler reads it directly.
	 */
	private GoodsShareContent goodsShareContent;

	/**
	 * Posts form-encoded source, access token, status and url to the Weibo upload-by-URL endpoint.
	 * It returns true only for HTTP 200; any other status, exception or OutOfMemoryError gives
	 * false.
	 */
	public static Boolean update(String token, String source, String status, String lon, String lat, String url) {
		try {
			String https = "https://api.weibo.com/2/statuses/upload_url_text.json";
			HttpsURLConnection con;
			URL urlfoc;
			try {

				urlfoc = new URL(https);
				con = (HttpsURLConnection) urlfoc.openConnection();
				con.setDoOutput(true);
				con.setDoInput(true);
				con.setRequestMethod("POST");
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				con.connect();
				DataOutputStream out = new DataOutputStream(con.getOutputStream());

				// The one-argument URLEncoder.encode uses the platform default charset for each
				// value.
				String content = "source=" + URLEncoder.encode(source) + "&" + "access_token=" + URLEncoder.encode(token) + "&" + "status="
						+ URLEncoder.encode(status) +
						"&url=" + URLEncoder.encode(url);
				out.writeBytes(content);
				out.flush();
				out.close();

				int responseCode = con.getResponseCode();
				if (responseCode == 200) {
					return true;

				} else if (responseCode == 400) {
					return false;
				} else {

					return false;
				}

			} catch (OutOfMemoryError e) {
				   System.gc();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (OutOfMemoryError e) {
			   System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Posts a status to Weibo.SERVER + "statuses/update.json" and reads the reply body; it returns
	 * 1 for HTTP 200 and 0 for any other status, exception or OutOfMemoryError.
	 */
	public static int update(String token, String source, String status, String lon, String lat) {
		try {
			String https = Weibo.SERVER + "statuses/update.json";
			HttpsURLConnection con;
			URL urlfoc;
			try {

				urlfoc = new URL(https);
				con = (HttpsURLConnection) urlfoc.openConnection();
				con.setDoOutput(true);
				con.setDoInput(true);
				con.setRequestMethod("POST");
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				con.connect();
				DataOutputStream out = new DataOutputStream(con.getOutputStream());

				String content = "source=" + URLEncoder.encode(source) + "&" + "access_token=" + token + "&" + "status=" + URLEncoder.encode(status);
				out.writeBytes(content);
				out.flush();
				out.close();
				// 读取响应

				InputStream u = con.getInputStream();
				BufferedReader in = new BufferedReader(new InputStreamReader(u));
				StringBuffer buffer = new StringBuffer();
				String line = "";
				while ((line = in.readLine()) != null) {
					buffer.append(line);
				}

				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject();
					if (jsonObject.has("error_code")) {
						return jsonObject.getInt("error_code");
					}
				} catch (Exception e) {
					return 0;
				}

				con.disconnect();

				int responseCode = con.getResponseCode();
				if (responseCode == 200) {
					return 1;

				} else if (responseCode == 400) {
					return 0;
				} else {

					return 0;
				}

			} catch (OutOfMemoryError e) {
				   System.gc();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (OutOfMemoryError e) {
			   System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Shares to QZone only when goodsShareContent exists, sending title, content2 as summary, the
	 * link and a one-element image list with the thumbnail. It uses a local Tencent instance, not
	 * mTencent.
	 */
	private void shareToQQzone() {
		if (goodsShareContent != null) {
			Bundle params = new Bundle();
			params.putInt("req_type", 1);
			params.putString("title", goodsShareContent.getTitle());// 标题
			params.putString("summary", goodsShareContent.getContent2());// 摘要
			params.putString("targetUrl", goodsShareContent.getLink());// 内容地址
			ArrayList<String> imageUrls = new ArrayList<String>();

			imageUrls.add(goodsShareContent.getThumb());
			params.putStringArrayList("imageUrl", imageUrls);
			params.putInt("cflag", 1);
			Tencent mTencent = Tencent.createInstance(Constant.getQQAppID(), this);
			mTencent.shareToQzone(this, params, new BaseUiListener());
		}
	}

	/**
	 * Result callback for QZone shares: an error shows a toast with the SDK's error text, and
	 * completion calls shareGoodsSucces with "QQ".
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onCancel() {
		}

		@Override
		public void onComplete(Object response) {
			shareGoodsSucces("QQ");
		}

		@Override
		public void onError(UiError e) {
			Toast.makeText(RecommendActivity.this, "QQ空间分享失败" + e.errorMessage, Toast.LENGTH_SHORT).show();

		}
	}
}
