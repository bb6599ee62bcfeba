/*
 * Shows the replies of the user whose uid comes in the launching Intent, fetched from the server's
 * /user/comment endpoint 25 at a time. onCreate checks login and uid, wires the pull-to-refresh
 * list, the "more" footer and a scroll listener, then starts a worker thread running
 * getGeRenZiLiao(true). getGeRenZiLiao makes a blocking request, turns each reply into a map and
 * hands the batch to GeRenZiLiaoHandler with what 1 (replace) or 0 (append). The handler then
 * changes al, the adapter and the footer on the main thread. The progress_ll overlay is shown
 * before each request and hidden through hideProgress.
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
import android.widget.TextView;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeRenZiLiao_reply_list extends BaseActivity implements View.OnClickListener {
	private GeRenZiLiaoHandler mGeRenZiLiaoHandler ;
	private int fontSize;
	private String tag = "GeRenZiLiao_reply_list";
	private Button back;
	private PullToRefreshListView lv ;
	private LinearLayout progress_ll;
	private GeRenZiLiaoReplyListAdapter adapter;
	private View moreView;
	private ProgressBar pb;
	private Button more_btn;

	private Button send_private_message_btn; // 发私信
	
	LinearLayout wo_de_shou_cang_ll;
	LinearLayout wo_de_fen_si_ll;
	LinearLayout wo_de_guang_zhu_ll;
	LinearLayout wo_de_pic_ll;
	LinearLayout wo_jia_ru_de_bang_ll;

	/**
	 * Backing list of the adapter; its size decides the next page number, and the handler replaces
	 * it on a first fetch and appends to it otherwise.
	 */
	ArrayList<HashMap<String, Object>> al= new ArrayList<HashMap<String, Object>>();

	private String uid ;
	/**
	 * Total reply count reported by the server as data_count; compared with al.size() to decide
	 * whether more pages exist. Being static, it is shared by every instance of this activity.
	 */
	private static int row_count=0;// 主回复总数
	/**
	 * Set only by the scroll listener, so that a new scroll event does not start a second load
	 * while one is running.
	 */
	private Boolean isRefreshing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		CrashHandler.current_classname = tag;
        mGeRenZiLiaoHandler = new GeRenZiLiaoHandler();
        
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 这句就是去掉标题的代码
        fontSize = Tools.dip2px(this, 20);
        setContentView(R.layout.ge_ren_zi_liao_topic_list);
    	back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		uid = getIntent().getStringExtra("uid");
        ((TextView)findViewById(R.id.tvName)).setText("全部回复");
        // Without a logged-in uid the screen broadcasts a return to login and closes before any
        // view or request is set up.
        if (Login.getUid(getApplicationContext()) == null) {
            Toast.makeText(GeRenZiLiao_reply_list.this, "您还没有登录，或者登录超时", Toast.LENGTH_LONG).show();
            sendBroadcast(new Intent("Back_To_Login_Activity"));
            finish();
        } else if (uid == null) {
			Toast.makeText(GeRenZiLiao_reply_list.this, "用户信息出错", Toast.LENGTH_LONG).show();
		} else {
			lv = (PullToRefreshListView) findViewById(R.id.lv);
			lv.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {// 下拉刷新
				@Override
				public void onRefresh() {
					OnReceiveData("");
				}
			});
			lv.setOnScrollListener(new MyOnScrollListener());
			progress_ll  = (LinearLayout) findViewById(R.id.progress_ll);
			progress_ll.setVisibility(View.VISIBLE);
	    	// Returning true consumes every touch, so the list underneath cannot be used while the
	    	// overlay is visible.
	    	progress_ll.setOnTouchListener(new View.OnTouchListener() {
	    		
	    		@Override
	    		public boolean onTouch(View v, MotionEvent event) {
	    			return true;
	    		}
	    	});
			moreView = LayoutInflater.from(this).inflate(R.layout.lmall_get_more, null);
			more_btn = (Button) moreView.findViewById(R.id.bt_load);
			pb = (ProgressBar) moreView.findViewById(R.id.pb);
			more_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					loadMoreDate();
				}
			});
			// The first load runs off the main thread because getGeRenZiLiao performs its HTTP
			// request synchronously.
			new Thread(new Runnable() {

				@Override
				public void run() {
					getGeRenZiLiao(true);
				}
			}).start();
			Login.drawable_repeat(this, R.drawable.repeat_background, lv);
		}
    }

    private void loadMoreDate() {
    	progress_ll.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			public void run() {
				getGeRenZiLiao(false);
			}
		}).start();
	}
    
	/**
	 * Pull-to-refresh handler: reloads from page one on a worker thread. onRefreshComplete is
	 * called right after the thread starts, so the pull header closes before data arrives and the
	 * overlay shows the loading state instead.
	 */
	protected void OnReceiveData(String result) {
		progress_ll.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				getGeRenZiLiao(true);
			}
		}).start();
	
		lv.onRefreshComplete();
	}
	
	/**
	 * Can be called from worker threads: the outer runOnUiThread makes the inner Handler bind to
	 * the main looper, and the overlay is hidden 200 ms later.
	 */
	private void hideProgress(){
		runOnUiThread(new Runnable() {
			public void run() {
				Handler x = new Handler();
				x.postDelayed(new Runnable() {
					public void run() {
						progress_ll.setVisibility(View.GONE);
					}
				}, 200);
			}
		});
	}
    @Override
	protected void initViews() {
	}
	// 获取个人资料
	private boolean getGeRenZiLiao(Boolean isFirstGet) {
		if(!Tools.isNetworkAvailable(this)){
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(GeRenZiLiao_reply_list.this, getResources().getString(R.string.network_no_available), Toast.LENGTH_SHORT).show();
					hideProgress();
				}
			});
			return false;
		}
		// Page number is size/25+1, e.g. 50 loaded rows give p=3; a first fetch forces size 0 so
		// p=1.
		int _size=0;
		if(al != null)
		   _size=al.size();
		if (isFirstGet)
		    _size=0;
		String uriAPI = Define.lotus_host +"/user/comment";
		try {
			LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
			hashMap.put("uid", uid);
		    hashMap.put("p",String.valueOf(_size/25+1));
		    hashMap.put("ps","25");

			// Blocks until the server answers, so callers must be on a worker thread.
			String strResult = HttpRequest.sendGetRequest(this, uriAPI,hashMap);
			JSONObject json = null;
			try {
				json = new JSONObject(strResult);
			} catch (JSONException e) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(GeRenZiLiao_reply_list.this, "网络繁忙,请稍后再试!", Toast.LENGTH_SHORT)
								.show();
						hideProgress();
					}
				});
				return false;
			}

			// ret "0" means success and "100001" means the login has expired; any other ret shows
			// the server's msg.
			String ret = json.getString("ret");
			String msg = json.getString("msg");
			if (ret.equalsIgnoreCase("0")) {
				
				// Read before the list is parsed, so row_count is updated even if a later item
				// fails to parse.
				row_count = json.getJSONObject("data").getInt("data_count");
				try {
					ArrayList<HashMap<String, Object>> al_temp = new ArrayList<HashMap<String, Object>>();
					JSONArray getall_jsonarr = json.getJSONObject("data").getJSONArray("data_list");
					for (int i = 0; i < getall_jsonarr.length(); i++) {
						JSONObject topic_jsonobj = getall_jsonarr.getJSONObject(i);

						// dateline is parsed as a long timestamp and turned into display text;
						// content has its emoji tags converted and is rendered as HTML with
						// emojiGetter, so the map holds a CharSequence, not a String.
						String topic_dateline = Tools.getDiffByTimeStampString(Long.parseLong(topic_jsonobj.getString("dateline")));
						String topic_title = topic_jsonobj.getString("content");
						topic_title = EmojiUtils.convertTag(topic_title);
						CharSequence title_spanned = Html.fromHtml(topic_title, emojiGetter,null);
						
						String topic_tid = topic_jsonobj.getString("tid");
						String topic_bangname = topic_jsonobj.getString("bname");
						// optString, so a reply without floornum gets an empty string instead of
						// throwing.
						String floornum = topic_jsonobj.optString("floornum");
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("dateline", topic_dateline);
						map.put("content", title_spanned);
						map.put("tid", topic_tid);
						map.put("bname", topic_bangname);
						map.put("floornum", floornum);

						al_temp.add(map);
					}
					// The batch is built in a fresh list and only handed over here, so al itself
					// is changed only on the main thread by the handler. what=1 replaces the list,
					// what=0 appends.
					mGeRenZiLiaoHandler.obtainMessage(isFirstGet?1:0, al_temp).sendToTarget();
					return false;
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			} else if (ret.equals("100001")) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(GeRenZiLiao_reply_list.this, R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
					}
				});
				finish();
				MallLauncher.intentActTop(this, LoginActivity.class);
			} else {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(GeRenZiLiao_reply_list.this, msg, Toast.LENGTH_LONG).show();
						hideProgress();
					}
				});
			}
		} catch (final Exception e1) {
			e1.printStackTrace();
			runOnUiThread(new Runnable() {
				public void run() {
					if ((e1.getMessage() != null)&& (e1.getMessage().toString() != null)) {
						Toast.makeText(GeRenZiLiao_reply_list.this, e1.getMessage().toString(), Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(GeRenZiLiao_reply_list.this, R.string.network_request_faild, Toast.LENGTH_LONG).show();
					}
					hideProgress();
				}
			});
		}

		return false;
	}

    /**
     * Runs on the main thread because it is created in onCreate. It applies fetched batches and
     * keeps the "more" footer in step with the remaining row count.
     */
    class GeRenZiLiaoHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Boolean isFirstGet=false;
            switch (msg.what) {
            case 0:
            	isFirstGet=false;
            	break;
            case 1:
            	isFirstGet=true;
            	break;
            }
            if(isFirstGet){
	            	al.clear();
		    		// The old list is cleared and then replaced by the new batch, and a new
		    		// adapter is built around it.
		    		al = (ArrayList<HashMap<String, Object>>) msg.obj;
					adapter = new GeRenZiLiaoReplyListAdapter(
							GeRenZiLiao_reply_list.this, GeRenZiLiao_reply_list.this, lv,
							al, R.layout.ge_ren_zi_liao_reply_list_item, new String[] { "title" },
							new int[] { R.id.title_tv});
					lv.setAdapter(adapter);				
					hideProgress();
			} else {
				al.addAll((ArrayList<HashMap<String, Object>>) msg.obj);
					adapter.notifyDataSetChanged();
					hideProgress();
			}
			// Example: row_count 60 and a first page of 25 adds the footer; after appending 25 and
			// 10 more, al reaches 60 and the footer is removed. The footer is only ever added on a
			// first fetch.
			if(moreView != null){
				if ((lv.getFooterViewsCount() > 0)
						&& (lv.getAdapter() != null)
						&& (al.size() >= row_count)) {
					lv.removeFooterView(moreView);
					adapter.notifyDataSetChanged();// 动态更新listview
				} else if ((lv.getFooterViewsCount() == 0) && isFirstGet
						&& (al.size() < row_count)) {
					lv.addFooterView(moreView);
					adapter.notifyDataSetChanged();// 动态更新listview
				}
			}
        }
    }
	@Override
    public void onClick(View v) {
		if (v == back) {
			finish();
		}
	}

	/**
	 * position indexes into al and id is the tid sent to the server; the request runs on a worker
	 * thread once the user confirms.
	 */
	void showDeleteTopicDialog(String title, int position, String id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("删除");
		builder.setMessage("您真的要删除该话题吗？删除话题要扣10分，而且需要审核。审核期间帖子不会显示在列表中！");
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				progress_ll.setVisibility(View.VISIBLE);
				new Thread(new Runnable() {
					public void run() {
						deleteTopic(position,id);
						hideProgress();
					}
				}).start();
			}
		});
		builder.setNegativeButton(R.string.cancel, null);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Posts tid to the delete endpoint. On success the row at position is removed from the list,
	 * and the result messages follow the same ret codes as the fetch.
	 */
	boolean deleteTopic(final int position,String tid) {
		if(!Tools.isNetworkAvailable(this)){
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(GeRenZiLiao_reply_list.this, getResources().getString(R.string.network_no_available), Toast.LENGTH_SHORT).show();
					hideProgress();
				}
			});
			return false;
		}
		String uriAPI = Define.lotus_host + "/user/request/deltopic";
		try {
			LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
			hashMap.put("tid", tid);

			String strResult = HttpRequest.sendPostRequest(this, uriAPI, hashMap);
			JSONObject json = null;
			try {
				json = new JSONObject(strResult);
			} catch (JSONException e) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(GeRenZiLiao_reply_list.this, "网络繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
						hideProgress();
					}
				});
				return false;
			}

			String ret = json.getString("ret");
			String msg = json.getString("msg");
			if (ret.equalsIgnoreCase("0")) {
				runOnUiThread(new Runnable() {
					public void run() {
						// Removal runs on the UI thread because al is the adapter's backing list.
						al.remove(position);
						adapter.notifyDataSetChanged();
						Toast.makeText(GeRenZiLiao_reply_list.this, "删除成功", Toast.LENGTH_LONG).show();
					}
				});
			} else if (ret.equals("100001")) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(GeRenZiLiao_reply_list.this,R.string.network_not_log_or_log_timeout,Toast.LENGTH_LONG).show();
					}
				});
				// Unlike the fetch path, this screen is not finished before the login activity is
				// launched.
				MallLauncher.intentActTop(this, LoginActivity.class);
			} else {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(GeRenZiLiao_reply_list.this, msg, Toast.LENGTH_LONG).show();
						hideProgress();
					}
				});
			}
		} catch (final Exception e1) {
			e1.printStackTrace();
			runOnUiThread(new Runnable() {
				public void run() {
					if ((e1.getMessage() != null)&& (e1.getMessage().toString() != null)) {
						Toast.makeText(GeRenZiLiao_reply_list.this, e1.getMessage().toString(),Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(GeRenZiLiao_reply_list.this, "刷新失败",Toast.LENGTH_LONG).show();
					}
					hideProgress();
				}
			});
		}

		return false;
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases drawable callbacks and child views starting from the root layout R.id.fl.
        unbindDrawables(findViewById(R.id.fl));
        System.gc();
        if(MallMainActivity.asyncImageLoader!=null)
        	MallMainActivity.asyncImageLoader.cleanQueen();
    }
    /**
     * Recursively detaches each background's callback, then removes all children of every
     * ViewGroup. Exceptions during the walk are swallowed.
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
	protected void onPause() {
		super.onPause();
		// Clears the shared image loader's queue whenever this screen leaves the foreground.
		if(MallMainActivity.asyncImageLoader!=null)
			MallMainActivity.asyncImageLoader.cleanQueen();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set again on resume so the crash handler names whichever activity last came to the
		// front.
		CrashHandler.current_classname = tag;
        CmccDataStatistics.onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		CmccDataStatistics.onStop(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	class MyOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		/**
		 * Loads the next page only when the last list item is visible, fewer than row_count rows
		 * are loaded, and no scroll-triggered load is running.
		 */
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (al != null) {
				if ((view.getLastVisiblePosition() == view.getCount() - 1)
						&& (al.size() < row_count) && !isRefreshing) {
					isRefreshing = true;
					progress_ll.setVisibility(View.VISIBLE);
					new Thread(new Runnable() {
						public void run() {
							getGeRenZiLiao(false);
							// Reset on the worker thread once the blocking fetch has returned,
							// which allows the next scroll to trigger a load.
							isRefreshing = false;
							hideProgress();
						}
					}).start();
				} 
			}
		}

	}

}
