/*
 * Shows one group-chat notice, passed in the Intent as a serialized NoticeList, and lets the user
 * agree to it, ignore it or refuse it. onCreate reads the notice's fuid, gid and nid before
 * initViews fills in the icon, title and content, so the extra must be present before any view
 * work. Each answer button starts a worker thread that calls noticeProc with nid and a code ("1"
 * agree, "3" ignore, "2" refuse). noticeProc sends a GET to the group-chat host and reports errors
 * through UI-thread toasts. Tapping the header row opens a group or user page, depending on the
 * notice type.
 */
package com.lanravo.hehua.MaMaHelp.im;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcc.sdk.CmccDataStatistics;
import com.dalrolor.R;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.PullToRefreshListView;
import com.lanravo.hehua.MaMaHelp.utils.AsyncImageLoader;
import com.lanravo.hehua.MaMaHelp.utils.CrashHandler;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.MaMaMall.MallMainActivity;
import com.lanravo.hehua.utils.Toast;

import java.net.UnknownHostException;
import java.util.LinkedHashMap;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

//通知处理页面
public class GroupChatSysMsgSetActivity extends BaseActivity implements View.OnClickListener {
	private PullToRefreshListView lv;// 列表控件
	private Animation mAnimation;
	private View backBtn;// 返回按钮
	private ImageButton circleBtn;// 圈子按钮
	/**
	 * Class name stored in CrashHandler.current_classname in both onCreate and onResume.
	 */
	private String tag = "GroupChatSysMsgSetActivity";
	private NoticeList noticeList;// 通知实体对象
	private String fuid;
	private String gid;
	private String nid;
	private ImageView groupchat_icon_iv;
	private TextView groupchat_name_tv;
	private TextView groupchat_content_tv;
	private Button agree_btn, ignore_btn, disagree_btn;
	private String pic_url;
	private String type;
	private RelativeLayout myrl;
	/**
	 * Result text written by the worker threads in onClick and read on the main thread by the
	 * handler when it shows a toast.
	 */
	private String myMsg = "";
	/**
	 * Progress overlay, hidden at start; while visible it takes every touch, so the views beneath
	 * it cannot be tapped.
	 */
	private LinearLayout progress_ll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashHandler.current_classname = tag;
		setContentView(R.layout.groupchat_system_news_detail);
		// getSerializableExtra returns null if the launching Intent lacks the "noticeList" extra,
		// and the getter calls below would then throw a NullPointerException.
		noticeList = (NoticeList) getIntent().getSerializableExtra(
				"noticeList");
		fuid = noticeList.getFuid();
		gid = noticeList.getGid();
		nid = noticeList.getNid();
		initViews();

	}

	@Override
	protected void initViews() {
		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		progress_ll.setVisibility(View.GONE);
		progress_ll.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes the touch so it never reaches the views behind the
				// overlay.
				return true;
			}
		});
		circleBtn = (ImageButton) findViewById(R.id.circle_btn);
		circleBtn.setOnClickListener(this);

		backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(this);

		agree_btn = (Button) findViewById(R.id.agree_btn);
		agree_btn.setOnClickListener(this);

		ignore_btn = (Button) findViewById(R.id.ignore_btn);
		ignore_btn.setOnClickListener(this);

		disagree_btn = (Button) findViewById(R.id.disagree_btn);
		disagree_btn.setOnClickListener(this);

		groupchat_icon_iv = (ImageView) findViewById(R.id.groupchat_icon_iv);
		groupchat_icon_iv.setOnClickListener(this);
		pic_url = noticeList.getIcon();
		type = noticeList.getType();
		// 仅类型2、5、7使用默认头像，其他类型保持原样
		if ((pic_url == null || "".equals(pic_url))||(pic_url.equals(Define.lotus_host))) {
			groupchat_icon_iv.setTag(pic_url);
			if ("1".equals(type)) {
			} else if ("2".equals(type)) {
				groupchat_icon_iv.setImageResource(R.drawable.default_user_head);
			} else if ("3".equals(type)) {
			} else if ("4".equals(type)) {
			} else if ("5".equals(type)) {
				groupchat_icon_iv.setImageResource(R.drawable.default_user_head);
			} else if ("6".equals(type)) {
			} else if ("7".equals(type)) {
				groupchat_icon_iv.setImageResource(R.drawable.default_user_head);
			}
		} else {
			groupchat_icon_iv.setTag(pic_url);
			// The bitmap returned here is applied at once below, and the callback applies whatever
			// bitmap it is handed; on a null bitmap both paths fall back to the default head only
			// for types 2, 5 and 7.
			Bitmap imagModel = MallMainActivity.getAsyncImageLoader(
					getApplicationContext()).loadDrawable(pic_url, pic_url,
					new AsyncImageLoader.ImageCallback11() {
						@Override
						public void imageLoaded(Bitmap imageDrawable,
								String tag, String imageUrl) {
							if (imageDrawable == null) {
								if ("1".equals(type)) {
								} else if ("2".equals(type)) {
									groupchat_icon_iv.setImageResource(R.drawable.default_user_head);
								} else if ("3".equals(type)) {
								} else if ("4".equals(type)) {
								} else if ("5".equals(type)) {
									groupchat_icon_iv.setImageResource(R.drawable.default_user_head);
								} else if ("6".equals(type)) {
								} else if ("7".equals(type)) {
									groupchat_icon_iv.setImageResource(R.drawable.default_user_head);
								}
							} else
								groupchat_icon_iv
										.setImageBitmap(imageDrawable);
						}
					}, false);
			if (imagModel == null) {
				if ("1".equals(type)) {
				} else if ("2".equals(type)) {
					groupchat_icon_iv.setImageResource(R.drawable.default_user_head);
				} else if ("3".equals(type)) {
				} else if ("4".equals(type)) {
				} else if ("5".equals(type)) {
					groupchat_icon_iv.setImageResource(R.drawable.default_user_head);
				} else if ("6".equals(type)) {
				} else if ("7".equals(type)) {
					groupchat_icon_iv.setImageResource(R.drawable.default_user_head);
				}
			} else
				groupchat_icon_iv.setImageBitmap(imagModel);
		}
		groupchat_name_tv = (TextView) findViewById(R.id.groupchat_name_tv);
		groupchat_name_tv.setOnClickListener(this);
		groupchat_name_tv.setText(noticeList.getTitle());
		groupchat_content_tv = (TextView) findViewById(R.id.groupchat_content_tv);
		groupchat_content_tv.setOnClickListener(this);
		groupchat_content_tv.setText(noticeList.getContent());

		myrl = (RelativeLayout) findViewById(R.id.myrl);
		myrl.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onResume() {
		super.onResume();
		CrashHandler.current_classname = tag;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		CmccDataStatistics.onStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Wraps the hide in runOnUiThread so noticeProc can call it from a worker thread; the Handler
	 * is therefore created on the UI thread and hides the overlay 200 ms later through
	 * splashhandler.
	 */
	private void hideProgress() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Handler x = new Handler();
				x.postDelayed(new splashhandler(), 200);
			}
		});
	}

	/**
	 * Runnable posted by hideProgress that clears progress_ll's drawing cache and hides it.
	 */
	class splashhandler implements Runnable {
		public void run() {
			progress_ll.destroyDrawingCache();
			progress_ll.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backBtn) {
			finish();
		} else if (v == agree_btn) {
			// The network call runs off the main thread; it stores the result text in myMsg and
			// sends handler a message with what 331 on success or 332 on failure.
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (noticeProc(nid, "1")) {
						myMsg = "已同意";
						Message message = Message.obtain();
						message.what = 331;
						handler.sendMessage(message);
					}else{
						myMsg = "失败";
						Message message = Message.obtain();
						message.what = 332;
						handler.sendMessage(message);
					}
				}
			}).start();

			// finish() runs right after the thread starts, without waiting for noticeProc's
			// result.
			finish();
		} else if (v == ignore_btn) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (noticeProc(nid, "3")) {
						myMsg = "已忽略";
						Message message = Message.obtain();
						message.what = 331;
						handler.sendMessage(message);
					}else{
						myMsg = "失败";
						Message message = Message.obtain();
						message.what = 332;
						handler.sendMessage(message);
					}
				}
			}).start();
			finish();
		} else if (v == disagree_btn) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (noticeProc(nid, "2")) {
						myMsg = "已拒绝";
						Message message = Message.obtain();
						message.what = 331;
						handler.sendMessage(message);
					}else{
						myMsg = "失败";
						Message message = Message.obtain();
						message.what = 332;
						handler.sendMessage(message);
					}
				}
			}).start();
			finish();
		} else if (v == myrl) {
			// Types "1" and "6" open the group's member page with gid and a flag naming this
			// screen; type "2" opens the sender's profile with fuid; other types do nothing.
			if ("1".equals(type)) {
				Intent intent = new Intent(this, GroupChatDetailMember.class);
				intent.putExtra("gid", gid);
				intent.putExtra("flag", "GroupChatSysMsgSetActivity");
				startActivity(intent);
			} else if ("2".equals(type)) {
				Intent intent = new Intent(this, GeRenZiLiao.class);
				intent.putExtra("uid", fuid);
				startActivity(intent);
			} else if ("6".equals(type)) {
				Intent intent = new Intent(this, GroupChatDetailMember.class);
				intent.putExtra("gid", gid);
				intent.putExtra("flag", "GroupChatSysMsgSetActivity");
				startActivity(intent);
			}

		} else {
			// Views not matched above, such as circleBtn and the icon, name and content views, go
			// to BaseActivity's onClick.
			super.onClick(v);
		}
	}

	/**
	 * Main-thread handler: what 257 hides the overlay, toasts myMsg and finishes the activity; 258
	 * hides the overlay and toasts without finishing; any other code is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 257:
				hideProgress();
				Toast.makeText(GroupChatSysMsgSetActivity.this,
						myMsg, Toast.LENGTH_LONG)
						.show();
				 finish();
				break;
			case 258:
				hideProgress();
				Toast.makeText(GroupChatSysMsgSetActivity.this,
						myMsg, Toast.LENGTH_LONG)
						.show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Blocking call meant for a worker thread. It builds a URL such as
	 * <group_chat_host>/notice/proc?nid=12&is_pass=1 and returns true only when the JSON reply's
	 * ret equals "0", ignoring case. Every other path shows a toast on the UI thread and returns
	 * false.
	 */
	public boolean noticeProc(String nid, String is_pass) {
		// With no network it only shows a toast and returns false; hideProgress is not called on
		// this path.
		if (!Tools.isNetworkAvailable(this)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(
							GroupChatSysMsgSetActivity.this,
							GroupChatSysMsgSetActivity.this.getResources()
									.getString(R.string.network_no_available),
							Toast.LENGTH_SHORT).show();

				}
			});
		} else {
			LinkedHashMap<String, String> props = new LinkedHashMap<String, String>();
			StringBuffer postUrl = new StringBuffer();
			postUrl.append(Define.group_chat_host).append("/notice/proc")
					.append("?nid=").append(nid).append("&is_pass=")
					.append(is_pass);
			try {
				String strResult = HttpRequest.sendGetRequest(this,
						postUrl.toString(), props);
				Logcat.v("strResult11");
				Logcat.v(strResult + "strResult");
				JSONObject jsonObject = null;
				try {
					// A body that is not JSON gives the busy toast and returns false before any
					// field is read.
					jsonObject = new JSONObject(strResult);
				} catch (JSONException e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(
									GroupChatSysMsgSetActivity.this,
									"网络繁忙,请稍后再试！",
									Toast.LENGTH_SHORT).show();
						}
					});
					return false;
				}
				// getString throws JSONException if ret, msg or timestamp is missing; the generic
				// Exception handler below catches it and shows the exception's message. timestamp
				// is read only to require that it is present.
				String ret = jsonObject.getString("ret");
				final String msg = jsonObject.getString("msg");
				jsonObject.getString("timestamp");
				// Any other ret shows the server's msg, then falls through to hideProgress and
				// false.
				if (ret.equalsIgnoreCase("0")) {
					return true;
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(
									GroupChatSysMsgSetActivity.this, msg,
									Toast.LENGTH_LONG).show();
						}
					});
				}
			} catch (final ConnectTimeoutException e) {
				// A timeout shows a toast, then reaches hideProgress and the final return false.
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(
								GroupChatSysMsgSetActivity.this, "请求超时",
								Toast.LENGTH_LONG).show();
					}
				});
			} catch (final UnknownHostException e) {

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(
								GroupChatSysMsgSetActivity.this, "网络繁忙,请稍后再试！",
								Toast.LENGTH_SHORT).show();
					}
				});
				// An unknown host returns here directly, after hiding the progress overlay itself.
				hideProgress();
				return false;
			}

			catch (final Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Shows the exception's message when there is one, otherwise the generic
						// request-failed string.
						if (e.getMessage() != null
								&& e.getMessage().toString() != null) {
							Toast.makeText(
									GroupChatSysMsgSetActivity.this,
									e.getMessage().toString(),
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(
									GroupChatSysMsgSetActivity.this,
									R.string.network_request_faild,
									Toast.LENGTH_LONG).show();
						}
					}
				});
			}
			// Reached after a non-zero ret, a timeout or any other exception except
			// UnknownHostException.
			hideProgress();
		}
		return false;
	}

}
