/*
 * Shows the group-chat system notices in a pull-to-refresh list that loads one page at a time and
 * can be cleared on the server. Worker threads call noticeList, which fetches one page and parses
 * it. The items are appended to noticeLists on the UI thread, and then message 341 or 342 reaches
 * the handler, which builds or refreshes the adapter and the footer. last_id is the paging cursor
 * shared by all loads: onResume and pull-to-refresh reset it to empty, and each parsed page
 * advances it. A touch-blocking progress overlay is shown before each load and hidden 200 ms after
 * it ends.
 */
package com.lanravo.hehua.MaMaHelp.im;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcc.sdk.CmccDataStatistics;
import com.dalrolor.MallApp;
import com.dalrolor.R;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.PullToRefreshListView;
import com.lanravo.hehua.MaMaHelp.utils.CrashHandler;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.MaMaMall.MallMainActivity;
import com.lanravo.hehua.utils.Toast;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群聊系统消息
 *
 */
public class GroupChatSysMsgActivity extends BaseActivity implements View.OnClickListener ,PullToRefreshListView.OnMoveListener{
	
	/**
	 * Written into CrashHandler.current_classname in onCreate and again in onResume, so it is set
	 * again whenever this screen comes back to the front.
	 */
	private String tag = "GroupChatSysMsgActivity";
	

	private MallApp app;
	/** 返回按钮*/
	private View backBtn;
	/** 清空按钮*/
	private View clearBtn;
	/** 消息列表*/
	private PullToRefreshListView lv;
	private NoticeList noticeList;
	
	/**
	 * Backing list handed to every new adapter; the handler relies on notifyDataSetChanged to show
	 * later appends to it, so it is emptied with clear() and never replaced.
	 */
	private List<NoticeList> noticeLists;
	private List<NoticeList> tempNoticeLists;
	
	/**
	 * Page size, sent as the ps query parameter of every list request.
	 */
	private String ps="25";
	/**
	 * Paging cursor: empty for the first page, otherwise the nid of the last item parsed. Clearing
	 * messages also sends its current value.
	 */
	private String last_id = "";
	
    /** 加载更多视图 */
    private View moreView;
    /** 加载更多按钮 */
    private Button more_btn;
    /** 加载进度 */
    private LinearLayout progress_ll;
    
	/**
	 * Stays true until a load returns at least one item and the adapter is created, so empty first
	 * loads keep retrying adapter creation. The load-more button forces it to false; onResume does
	 * not reset it.
	 */
	private boolean isFirstGetContent = true;
	
    /** 列表适配器 */
    private GroupChatSysMsgAdapter groupChatSysMsgAdapter;
    
    /**
     * Set by the scroll listener to true while the user drags or flings and back to false when
     * idle.
     */
    private Boolean mBusy = false;
    /**
     * Stops the scroll-to-bottom trigger from starting a second page load while one is still
     * running.
     */
    private Boolean isContentRefreshing=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Set before setContentView so a crash while inflating the layout is already tagged with
		// this screen.
		CrashHandler.current_classname=tag;
		setContentView(R.layout.group_chat_system_msg);
		
		this.app = (MallApp)this.getApplication(); 
		
		// Must run before onResume, which uses progress_ll and noticeLists and starts the first
		// load.
		initViews();
		
		try{
			if(getIntent().getExtras() != null) {
				// Only a ref extra equal to "push" resets the application's push counter; any
				// other value, or none, leaves it as it is.
				if(getIntent().hasExtra("ref")){
					String ref = getIntent().getStringExtra("ref");
					Logcat.v("ref"+ref);
					if("push".equals(ref)){
						//来自推送时清零推送计数
						app.pushSum = 0;
					}
				}
			}		
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	

	
	/**
	 * Runs noticeList on a new thread and reports its outcome to the handler: 341 on success, 342
	 * on failure. The handler is built on the main thread, so its UI work stays on that thread.
	 */
	public void getNoticeList() {
		new Thread() {
			@Override
			public void run() {
				if (noticeList()) {
					Message msg = Message.obtain();
					msg.what = 341;
					handler.sendMessage(msg);
				} else {
					Message msg = Message.obtain();
					msg.what = 342;
					handler.sendMessage(msg);
				}
			}
		}.start();
		
	}
	
	/**
	 * 处理返回信息
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// 341 is sent when noticeList returns true. 342 only hides the progress overlay, so a
				// failed load leaves the list and footer as they were.
				case 341:
				{
					Logcat.v("noticeLists"+noticeLists.size());
				   // On the first successful load, an adapter is created only if items arrived. If
				   // the page is empty, no adapter is set and the next success tries again.
				   if (isFirstGetContent) {
		                if (noticeLists.size() > 0) {
		                    groupChatSysMsgAdapter = new GroupChatSysMsgAdapter(GroupChatSysMsgActivity.this, noticeLists,GroupChatSysMsgActivity.this);
		                    lv.setAdapter(groupChatSysMsgAdapter);
		                    isFirstGetContent = false;
		                }
		            } else {
		                // If notifying the existing adapter throws, a fresh adapter is built over
		                // the same list, provided the list is not empty.
		                try {
		                    if (groupChatSysMsgAdapter != null) {
		                    	groupChatSysMsgAdapter.notifyDataSetChanged();
		                    }
		                } catch (Exception e) {
		                    if (noticeLists.size() > 0) {
		                    	groupChatSysMsgAdapter = new GroupChatSysMsgAdapter(GroupChatSysMsgActivity.this, noticeLists,GroupChatSysMsgActivity.this);
		                        lv.setAdapter(groupChatSysMsgAdapter);
		                    }
		                }
		            }
		            hideProgress();

		            // After the first non-empty load, isFirstGetContent is false, so an attached
		            // footer is removed and this branch never adds it back. It is added only while
		            // no adapter has been created yet.
		            if (moreView != null) {
		                if (lv.getFooterViewsCount() > 0 && lv.getAdapter() != null) {
		                	lv.removeFooterView(moreView);
		                } else if (lv.getFooterViewsCount() == 0 && isFirstGetContent) {
		                	lv.addFooterView(moreView);
		                }

		                // With fewer than 10 items, for example a first page of 7, the load-more
		                // footer is taken off because there is too little to page through.
		                if (noticeLists.size()<10&&noticeLists != null) {
		                	lv.removeFooterView(moreView);
		                }
		            }
					break;
				}
				case 342:
				{
					hideProgress();
					break;
				}
				
			}
		}
	};
	
	/**
	 * 初始化控件
	 */
    @SuppressLint("NewApi")
	@Override
    protected void initViews() {
	  //保存纪录的集合
		noticeLists=new ArrayList<NoticeList>();
		tempNoticeLists=new ArrayList<NoticeList>();
		
		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		// 8 is the value of View.GONE, so the overlay starts hidden.
		progress_ll.setVisibility(8);
		// Returning true consumes every touch, so while the overlay is visible the list and
		// buttons under it cannot be tapped.
		progress_ll.setOnTouchListener(new View.OnTouchListener() {
            @Override
			public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        findViewById(R.id.back_rl).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tvName)).setText("系统消息");
        backBtn = findViewById(R.id.back_button);
		backBtn.setOnClickListener(this);
		
		clearBtn =findViewById(R.id.topright);
		clearBtn.setVisibility(View.VISIBLE);
		// setBackground needs API 16, which the NewApi lint suppression on this method allows.
		clearBtn.setBackground(getResources().getDrawable(R.drawable.btn_clear));
		clearBtn.setOnClickListener(this);
		

        // The footer is inflated once here but attached only by the handler after a load.
        moreView = LayoutInflater.from(this).inflate(R.layout.lmall_get_more, null);
        more_btn = (Button) moreView.findViewById(R.id.bt_load);
        more_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Loads the next page from the current last_id and appends it. Forcing the flag
            	// false makes the handler notify the existing adapter instead of creating a new
            	// one.
            	isFirstGetContent = false;
				runOnUiThread(new Runnable() {
					public void run() {
						progress_ll.setVisibility(View.VISIBLE);
					}
				});
				
				getNoticeList();
            }
        });
		lv = (PullToRefreshListView) findViewById(R.id.lv);
		lv.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// A pull gesture reloads from the first page through OnReceiveData; the empty
				// argument is not used.
				OnReceiveData("");
			}
		});
		
		// Pull and release prompts shown by PullToRefreshListView during the gesture.
		lv.setDownStr("下拉加载更多群信息");
		lv.setReleaseStr("松开加载");
        lv.setOnMoveListener(this);
        lv.setOnScrollListener(new MyOnScrollListener());
        
	}

    
	/**
     * 实现PullToRefreshListView 下拉刷新回调方法
     */
    protected void OnReceiveData(String data) {
		// Resets paging before reloading: the cursor is emptied and both lists are cleared, so the
		// new first page replaces the old rows instead of being added after them.
		progress_ll.setVisibility(View.GONE);
		runOnUiThread(new Runnable() {
			public void run() {
				progress_ll.setVisibility(View.VISIBLE);
			}
		});
		last_id = "";
		noticeLists.clear();
		tempNoticeLists.clear();

        // getNoticeList starts its own worker thread, so this outer thread only launches it.
        new Thread(new Runnable() {

            @Override
            public void run() {
            	getNoticeList();
            }
        }).start();
		// Called at once, not after the load, so the pull header closes while the progress overlay
		// still shows the fetch.
		lv.onRefreshComplete();


		
    }
	
	/**
	 * 当一个activity开始的时候调用
	 */
	protected void onStart(){
		super.onStart();
	}
	
	/**
	 * 在onrestart或oncreate后调用
	 */
	protected void onResume() {
		super.onResume();
		// Every return to this screen shows the overlay and reloads page one from an empty cursor.
		// The emptied list is refilled through the adapter that already exists.
		CrashHandler.current_classname=tag;
		runOnUiThread(new Runnable() {
			public void run() {
				progress_ll.setVisibility(View.VISIBLE);
			}
		});
		
		//设置为空赋值，重新列表赋值
		last_id = "";
		noticeLists.clear();
		getNoticeList();

	}
	
	/**
	 * 当activity进入pause状态调用
	 */
	protected void onPause(){
		super.onPause();
	}
	
	/**
	 * 当activity进入stop状态调用
	 */
	protected void onStop(){
		super.onStop();
		// Reports the stop to the statistics SDK.
		CmccDataStatistics.onStop(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Empties the shared image loader's queue so it does no further loading work after this
		// screen is destroyed.
		if(MallMainActivity.asyncImageLoader != null)
			MallMainActivity.asyncImageLoader.cleanQueen();
        // Walks the whole layout from its root view rl to drop drawable callbacks and child views
        // before the activity goes away.
        unbindDrawables(findViewById(R.id.rl));
        System.gc();
	}

	/**
	 * 取消绑定
	 * @param view
	 */
	private void unbindDrawables(View view) {
        // Clearing the callback stops the background drawable from referring back to this view.
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        // If the tree holds an AdapterView, its removeAllViews throws
        // UnsupportedOperationException. The catch absorbs it, but any siblings not yet visited at
        // that level are then skipped.
        try{
	        if (view instanceof ViewGroup) {
	            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
	                unbindDrawables(((ViewGroup) view).getChildAt(i));
	            }
	            ((ViewGroup) view).removeAllViews();
	        }
        }catch (Exception e) {
		}
    }
	
	
	/**
	 * 隐藏Progress
	 */
	private void hideProgress() {
		// Can be called from any thread. The delayed Handler is created inside the UI-thread
		// runnable, so it is bound to the main looper.
		runOnUiThread(new Runnable() {
			public void run() {
				// The overlay is hidden 200 ms later, not at once.
				Handler x = new Handler();
				x.postDelayed(new splashhandler(), 200);
			}
		});
	}
	
	/**
	 * 隐藏Progress Task
	 */
	private class splashhandler implements Runnable {
		public void run() {
			progress_ll.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onMoveList(Boolean isShow) {


	}
	

	@Override
	public void onClick(View v) {
		// Back closes the screen; clear asks for confirmation first; other views go to
		// BaseActivity's onClick.
		if (v == backBtn) {
			finish();

		}else if(v==clearBtn){
			// No dialog is built once the activity is finishing, since it could not be shown on a
			// closing window.
			if (isFinishing()) {
				return;
			}
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("提示");
				builder.setMessage("确定清空系统消息？");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The clear request runs off the UI thread, and its result is shown only
						// as a toast.
						new Thread(new Runnable() {		
							@Override
							public void run() {
								if(clearGroupChatHistoryMsg()){	
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(GroupChatSysMsgActivity.this, "清除系统消息成功!", Toast.LENGTH_SHORT).show();
											hideProgress();
										}
									});
								}else {

									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(GroupChatSysMsgActivity.this, "清除系统消息失败!", Toast.LENGTH_SHORT).show();
											hideProgress();
										}
									});
								}
							}
						}).start();
						// The local list is emptied and a new adapter set right away, without
						// waiting for the server, so the screen is empty whichever way the request
						// ends.
						noticeLists.clear();
						groupChatSysMsgAdapter=new GroupChatSysMsgAdapter(GroupChatSysMsgActivity.this, noticeLists,GroupChatSysMsgActivity.this);
						lv.setAdapter(groupChatSysMsgAdapter);
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			// Views other than back and clear, such as any handled by BaseActivity, are passed to
			// the superclass.
			super.onClick(v);
		}
	}

	/**
	 * 清空消息
	 */
	public boolean clearGroupChatHistoryMsg(){
		boolean result = false;
		// Without a network it shows a toast and returns false at once, with no request sent.
		final boolean isAvailableNetwork = Tools.isNetworkAvailable(this);

		if (!isAvailableNetwork) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(
							GroupChatSysMsgActivity.this,
							getResources().getString(
									R.string.network_no_available),
							Toast.LENGTH_SHORT).show();
				}
			});

			return result;
		}
		String uriAPI = Define.group_chat_host + "/msg/clear";
		try {

			LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
			// Sends the current paging cursor and type "3" as POST parameters, inserted in that
			// order.
			hashMap.put("last_id", last_id);
			hashMap.put("type", "3");
			String strResult = HttpRequest.sendPostRequest(this, uriAPI, hashMap);
			
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(strResult);
			} catch (JSONException e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(GroupChatSysMsgActivity.this,
								R.string.network_busy_wait, Toast.LENGTH_SHORT).show();
					}
				});
				return result;
			}

			String ret=jsonObject.getString("ret");
			final String msg=jsonObject.getString("msg");
			// The value is discarded, but getString throws when the key is missing. A reply
			// without ret, msg or timestamp therefore falls into the generic catch and counts as
			// failure.
			jsonObject.getString("timestamp");
			// Only ret "0" counts as success. Any other code shows the server's msg and returns
			// false.
			if(ret.equalsIgnoreCase("0")){
				return true;
			}else{
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(GroupChatSysMsgActivity.this, msg, Toast.LENGTH_LONG).show();
					}
				});
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(GroupChatSysMsgActivity.this, "请求超时", Toast.LENGTH_LONG).show();
				}
				
			});
		}catch (UnknownHostException e) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(GroupChatSysMsgActivity.this,
							R.string.network_busy_wait, Toast.LENGTH_SHORT).show();
				}
			});
		} catch (final Exception e) {
			// Any other failure, including a JSONException for a missing key, shows its message,
			// or the generic request-failed text when it has none.
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (e.getMessage()!=null && e.getMessage().toString()!=null ) {
						Toast.makeText(GroupChatSysMsgActivity.this, e.getMessage().toString(), Toast.LENGTH_LONG).show();
					}else {
						Toast.makeText(GroupChatSysMsgActivity.this,
								R.string.network_request_faild,
								Toast.LENGTH_LONG).show();

					}
				}
			});

		}


		// Reached on every path that does not return early, so the overlay is hidden after errors
		// as well.
		hideProgress();
		
		return result;
	}	
	
	/**
	 * 处理系统消息
	 */
	public boolean noticeProc(String nid,String is_pass){
		boolean result = false;

		final boolean isAvailableNetwork = Tools.isNetworkAvailable(this);

		if (!isAvailableNetwork) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(
							GroupChatSysMsgActivity.this,
							getResources().getString(
									R.string.network_no_available),
							Toast.LENGTH_SHORT).show();
				}
			});

			return result;
		}
		// nid and is_pass are appended to the query string as given, and the request is sent as a
		// GET.
		String uriAPI = Define.group_chat_host + "/notice/proc"
				+"?nid="+nid
				+"&is_pass="+is_pass;
		try {

			LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
			
			String strResult = HttpRequest.sendGetRequest(this, uriAPI, hashMap);
			
			Logcat.v("strResult11");
			
			Logcat.v(strResult+"strResult");
			
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(strResult);
			} catch (JSONException e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(GroupChatSysMsgActivity.this,
								R.string.network_busy_wait, Toast.LENGTH_SHORT).show();
					}
				});
				return result;
			}

			String ret=jsonObject.getString("ret");
			final String msg=jsonObject.getString("msg");
			jsonObject.getString("timestamp");
			// Both ret "0" and ret "3" return true; only other codes show msg and return false.
			if(ret.equalsIgnoreCase("0")){
				return true;
			}else if(ret.equalsIgnoreCase("3")){
				return true;
			}else{
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(GroupChatSysMsgActivity.this, msg, Toast.LENGTH_LONG).show();
					}
				});
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(GroupChatSysMsgActivity.this, "请求超时", Toast.LENGTH_LONG).show();
				}
				
			});
		}catch (UnknownHostException e) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(GroupChatSysMsgActivity.this,
							R.string.network_busy_wait, Toast.LENGTH_SHORT).show();
				}
			});
		} catch (final Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (e.getMessage()!=null && e.getMessage().toString()!=null ) {
						Toast.makeText(GroupChatSysMsgActivity.this, e.getMessage().toString(), Toast.LENGTH_LONG).show();
					}else {
						Toast.makeText(GroupChatSysMsgActivity.this,
								R.string.network_request_faild,
								Toast.LENGTH_LONG).show();

					}
				}
			});

		}


		hideProgress();
		
		return result;
	}	
	
	/**
	 * 系统列表
	 * @return
	 */
	public boolean noticeList(){
		boolean result = false;
		
		final boolean isAvailableNetwork = Tools.isNetworkAvailable(this);

		if (!isAvailableNetwork) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(
							GroupChatSysMsgActivity.this,
							getResources().getString(
									R.string.network_no_available),
							Toast.LENGTH_SHORT).show();
				}
			});
			
			// Refreshes the adapter so the list shows the current contents of noticeLists even
			// though nothing was fetched.
			runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	                if (groupChatSysMsgAdapter != null) {
	                	groupChatSysMsgAdapter.notifyDataSetChanged();
	                }
	            }
	        });
			
			return result;
		}
		// The first page sends an empty last_id; later pages send the nid of the last item parsed,
		// for example last_id=81 with ps=25 if that nid was "81".
		String uriAPI = Define.group_chat_host + "/notice/list"
				+"?last_id="+last_id
				+"&ps="+ps;
		try {

			LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
			
			// The parameters travel in the URL; the POST parameter map is empty.
			String strResult = HttpRequest.sendPostRequest(this, uriAPI, hashMap);
			
			Logcat.v("strResult11");
			
			Logcat.v(strResult+"strResult");
			
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(strResult);
			} catch (JSONException e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(GroupChatSysMsgActivity.this,
								R.string.network_busy_wait, Toast.LENGTH_SHORT).show();
					}
				});
				
				runOnUiThread(new Runnable() {
		            @Override
		            public void run() {
		                if (groupChatSysMsgAdapter != null) {
		                	groupChatSysMsgAdapter.notifyDataSetChanged();
		                }
		            }
		        });
				
				return result;
			}

			String ret=jsonObject.getString("ret");
			final String msg=jsonObject.getString("msg");
			jsonObject.getString("timestamp");
			// On ret "0" the items are parsed into a local list first, and noticeLists is changed
			// only later on the UI thread.
			if(ret.equalsIgnoreCase("0")){
				final List<NoticeList> fetched = new ArrayList<NoticeList>();
				try {
					
					// A missing data object or notice_list array throws a JSONException, caught
					// below; nothing is added, yet true is still returned.
					JSONArray listArray=jsonObject.getJSONObject("data").getJSONArray("notice_list");
					 Logcat.v("listArray.length()"+listArray.length());
					for (int i = 0; i <listArray.length(); i++) {
						NoticeList noticeList=new NoticeList();
						
						JSONObject temp_jsonObject=listArray.getJSONObject(i);
						String nid=temp_jsonObject.getString("nid");
						// Moved forward for each item as soon as its nid is read. If a later field
						// of that item is missing, last_id already points past an item that was
						// not added.
						last_id=nid;
						String type=temp_jsonObject.getString("type");
						String fuid=temp_jsonObject.getString("fuid");
						String icon=temp_jsonObject.getString("icon");
						String state=temp_jsonObject.getString("state");
						String title=temp_jsonObject.getString("title");
						String content=temp_jsonObject.getString("content");
						String dateline=temp_jsonObject.getString("dateline");
						String gid=temp_jsonObject.getString("gid");
						
						noticeList.setContent(content);
						noticeList.setDateline(dateline);
						noticeList.setFuid(fuid);
						noticeList.setGid(gid);
						noticeList.setIcon(icon);
						noticeList.setNid(nid);
						noticeList.setState(state);
						noticeList.setTitle(title);
						noticeList.setType(type);
						
						fetched.add(noticeList);
						
					}
				} catch (JSONException e) {
					// Items parsed before the bad element are kept and still appended.
					e.printStackTrace();
						hideProgress();
				}
				// This runnable is queued on the main thread before the caller's 341 message, so
				// the list is already filled when the handler reads it.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						noticeLists.addAll(fetched);
					}
				});
				// An empty notice_list also returns true: the cursor stays as it was and nothing
				// is added.
				return true;
			}else{
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(GroupChatSysMsgActivity.this, msg, Toast.LENGTH_LONG).show();
					}
				});
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(GroupChatSysMsgActivity.this, "请求超时", Toast.LENGTH_LONG).show();
				}
				
			});
			runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	                if (groupChatSysMsgAdapter != null) {
	                	groupChatSysMsgAdapter.notifyDataSetChanged();
	                }
	            }
	        });
		}catch (UnknownHostException e) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(GroupChatSysMsgActivity.this,
							R.string.network_busy_wait, Toast.LENGTH_SHORT).show();
				}
			});
			
			runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	                if (groupChatSysMsgAdapter != null) {
	                	groupChatSysMsgAdapter.notifyDataSetChanged();
	                }
	            }
	        });
		} catch (final Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (e.getMessage()!=null && e.getMessage().toString()!=null ) {
						Toast.makeText(GroupChatSysMsgActivity.this, e.getMessage().toString(), Toast.LENGTH_LONG).show();
					}else {
						Toast.makeText(GroupChatSysMsgActivity.this,
								R.string.network_request_faild,
								Toast.LENGTH_LONG).show();

					}
				}
			});
			
			runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	                if (groupChatSysMsgAdapter != null) {
	                	groupChatSysMsgAdapter.notifyDataSetChanged();
	                }
	            }
	        });
		}


		hideProgress();
		
		return result;
	}

	/**
	 * Tracks scroll state and starts the next page load when the last row becomes visible.
	 */
	class MyOnScrollListener implements AbsListView.OnScrollListener{

		@Override
		public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {

		}

		/**
		 * Runs on every scroll state change, including the change back to idle.
		 */
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					mBusy = false;
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					mBusy = true;
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					mBusy = true;
					break;
			}

			int first = view.getFirstVisiblePosition();
			int count = view.getChildCount();

			if(groupChatSysMsgAdapter != null){
				// mBusy is set back to false when the list is idle, when the visible range goes
				// past the adapter's count, or when the first row is at the top.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || first + count > groupChatSysMsgAdapter.getCount() || first == 0) {
					mBusy = false;
					first = view.getFirstVisiblePosition();
					view.getLastVisiblePosition();
				}
			}

			// 滚动到底部时加载下一页
			if(groupChatSysMsgAdapter != null && view.getLastVisiblePosition() == view.getCount() -1 && !isContentRefreshing){
				isContentRefreshing = true;
				progress_ll.setVisibility(View.VISIBLE);
				new Thread(new Runnable() {
					@Override
					public void run() {
						// noticeList runs directly on this thread, not through getNoticeList, so
						// the handler message goes out only after the append has been queued.
						if (noticeList()) {
							handler.sendEmptyMessage(341);
						} else {
							handler.sendEmptyMessage(342);
						}
						// noticeList runs on this thread, so the flag is cleared only after the
						// request has finished.
						isContentRefreshing = false;
						hideProgress();
					}
				}).start();
			}
		}
	}
	
}
