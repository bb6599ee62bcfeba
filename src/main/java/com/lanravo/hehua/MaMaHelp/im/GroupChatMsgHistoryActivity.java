/*
 * Shows one group chat's stored message history, 18 rows per page, and lets the user page through
 * it, clear it, and delete or report single messages. onCreate reads gid and type from the
 * launching Intent and calls initViews, which builds the views, the lists and the DAO. It then
 * counts rows to get the page total and loads the first page. Each page load clears groupChatMsgs,
 * fetches rows with groupChatMsgDao.findAll, converts them in getData and sets a new
 * GroupChatMsgHistoryAdapter on the list. Server calls for clear, report and delete run on
 * background threads, post toasts through runOnUiThread and hide the loading overlays with
 * hideProgress. Recorder state changes reach updateUi, which resets the adapter's playback
 * animation.
 */
package com.lanravo.hehua.MaMaHelp.im;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcc.sdk.CmccDataStatistics;
import com.dalrolor.MallApp;
import com.dalrolor.R;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.launcher.MallLauncher;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.PullToRefreshListView;
import com.lanravo.hehua.MaMaHelp.domain.GroupChatMsg;
import com.lanravo.hehua.MaMaHelp.domain.GroupChatMsgDb;
import com.lanravo.hehua.MaMaHelp.utils.CrashHandler;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.Recorder;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.MaMaMall.MallMainActivity;
import com.lanravo.hehua.db.GroupChatMsgDao;
import com.lanravo.hehua.utils.Toast;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every button registered in initViews and as the Recorder's
 * state listener, so recorder callbacks arrive in onStateChanged and onError.
 */
public class GroupChatMsgHistoryActivity extends BaseActivity implements View.OnClickListener,Recorder.OnStateChangedListener {
	
	private String tag="GroupChatMsgHistoryActivity";
	/**
	 * Sent as last_id with the /msg/clear request. The clear button sets it from the DAO's
	 * findLastId, and getData overwrites it with the id of the first row of every page it
	 * converts.
	 */
	private String last_id = "";
	/**
	 * Taken from the "type" Intent extra and stays "" when that extra is absent; only the clear
	 * request sends it.
	 */
	private String type = "";
	/**
	 * Taken from the "gid" Intent extra; it scopes every DAO count, query and clear and is passed
	 * to each adapter and server request.
	 */
	private String gid = "";
	
    private Button  clearBtn;
	
	private MallApp app;
    
	private LinearLayout initProgressLL;
    private LinearLayout progress_ll;
    private TextView mshow_tv;
    private ImageButton circleBtn;
    private Animation mAnimation;
    
    private PullToRefreshListView lv; 
	
    
	private GroupChatMsgDao groupChatMsgDao;
	/**
	 * Every adapter is built over this same list. Page loads clear it, getData appends to it and
	 * deleteMessage removes from it by position.
	 */
	private List<GroupChatMsg> groupChatMsgs;
	private List<GroupChatMsgDb> tempGroupChatMsgDbs;
	
	/**
	 * 20 dp converted to pixels in onCreate.
	 */
	private int fontSize;
	
	private TextView pageNumTv;
	
	private View backBtn;
	private Button homePageBtn,upwardPageBtn,nextPageBtn,endPageBtn,
		           homePageDisableBtn,upwardPageDisableBtn,nextPageDisableBtn,endPageDisableBtn;
	
	/**
	 * Page number shown to the user, counting from 1. It is 0 when there are no rows or after the
	 * history is cleared.
	 */
	private int page = 1;
	/**
	 * Number of 18-row pages, computed in onCreate from num and rounded up.
	 */
	private int total = 1;
	/**
	 * Page index counted from the other end and passed to findAll as tpage-1. The navigation
	 * branches keep page + tpage equal to total + 1: with total 3, page 1 pairs with tpage 3 and
	 * page 3 with tpage 1.
	 */
	private int tpage = 1;
	
	/**
	 * Row count that getCount returns for the current user and gid.
	 */
	private long num = 0;
	
	GroupChatMsgHistoryAdapter groupChatMsgAdapter = null;
	
	/**
	 * Every message falls into default and returns, so anything posted to this handler has no
	 * effect.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				return;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashHandler.current_classname=tag;
		setContentView(R.layout.group_chat_msg_record);
		
		fontSize = Tools.dip2px(GroupChatMsgHistoryActivity.this, 20);
		
		app = ((MallApp)getApplication());
		
		try{
		    if(getIntent().getExtras()!=null){
		    	if(getIntent().hasExtra("type")){
		    		type = getIntent().getStringExtra("type");
		    		Logcat.v("type"+type);
		    	}
		    	if(getIntent().hasExtra("gid")){
		    		gid = getIntent().getStringExtra("gid");
		    	}
		    }
		}catch(Exception e){
			e.printStackTrace();
		}
		// The recorder must exist before any adapter is built, because every adapter is given
		// mRecorder and this activity listens to it.
		mRecorder = new Recorder(this);
		mRecorder.setOnStateChangedListener(this);
		
		// initViews creates groupChatMsgDao and both lists, so it must run before getCount and
		// findAll below.
		initViews();
		num = groupChatMsgDao.getCount(Login.getUid(GroupChatMsgHistoryActivity.this), gid);
		// Rows per page are 18, rounded up. Example: num 40 gives 40/18 = 2 with remainder 4, so
		// total is 3. num 36 gives exactly 2, and num 0 gives 0.
		total = (int)(num/18);
	    total = num%18 > 0 ? total + 1 : total;
	    // Starting tpage at total makes the first load request DAO page total-1, which pairs with
	    // page 1.
	    tpage = total;
	    // With no rows nothing is loaded. The label reads "0页/0页", all four navigation buttons are
	    // replaced by their disabled twins, and no adapter is created, so groupChatMsgAdapter
	    // stays null.
	    if(total==0){
	    	page = 0;
	    	pageNumTv.setText(page+"页"+"/"+total+"页");
	    	
	    	homePageBtn.setVisibility(View.INVISIBLE);
	    	homePageDisableBtn.setVisibility(View.VISIBLE);
	    	
	    	upwardPageBtn.setVisibility(View.INVISIBLE);
	    	upwardPageDisableBtn.setVisibility(View.VISIBLE);
	    	
	    	endPageBtn.setVisibility(View.INVISIBLE);
	    	endPageDisableBtn.setVisibility(View.VISIBLE);
	    	
	    	nextPageBtn.setVisibility(View.INVISIBLE);
	    	nextPageDisableBtn.setVisibility(View.VISIBLE);
	    }else{
	    	pageNumTv.setText(page+"页"+"/"+total+"页");
	    	// A single page has nowhere to go, so all four buttons are disabled. With more pages
	    	// this block changes no visibility, and the buttons keep their layout state.
	    	if(total==1){
		    	homePageBtn.setVisibility(View.INVISIBLE);
		    	homePageDisableBtn.setVisibility(View.VISIBLE);
		    	
		    	upwardPageBtn.setVisibility(View.INVISIBLE);
		    	upwardPageDisableBtn.setVisibility(View.VISIBLE);
		    	
		    	endPageBtn.setVisibility(View.INVISIBLE);
		    	endPageDisableBtn.setVisibility(View.VISIBLE);
		    	
		    	nextPageBtn.setVisibility(View.INVISIBLE);
		    	nextPageDisableBtn.setVisibility(View.VISIBLE);
	    	}
	    	// Standard page load, repeated in every navigation branch: empty the shared list,
	    	// fetch DAO page tpage-1, convert it into the list, then attach a fresh adapter.
	    	groupChatMsgs.clear();
	    	tempGroupChatMsgDbs
	    	    = groupChatMsgDao.findAll(Login.getUid(GroupChatMsgHistoryActivity.this),tpage-1,gid);
			getData(tempGroupChatMsgDbs);
			groupChatMsgAdapter = new GroupChatMsgHistoryAdapter(
					GroupChatMsgHistoryActivity.this, groupChatMsgs,emojiGetter,mRecorder,
					GroupChatMsgHistoryActivity.this,app,gid,groupChatMsgDao);
			
			lv.setAdapter(groupChatMsgAdapter);
	    }
	    // Removes the full-screen overlay that initViews made visible, whether or not a page was
	    // loaded.
	    initProgressLL.setVisibility(View.GONE);
	}
	
	/**
	 * 用于初始化控件
	 */
	@Override
	protected void initViews() {
		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		progress_ll.setVisibility(View.GONE);
		// Returning true consumes every touch, so taps cannot reach the views underneath while the
		// overlay is showing; initProgressLL below does the same.
		progress_ll.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		circleBtn = (ImageButton) findViewById(R.id.circle_btn);
		circleBtn.setOnClickListener(this);
		
		initProgressLL = (LinearLayout) findViewById(R.id.init_progress_ll);
		// Stays visible while onCreate counts and loads rows; the end of onCreate or hideProgress
		// hides it.
		initProgressLL.setVisibility(View.VISIBLE);
		initProgressLL.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		groupChatMsgs = new ArrayList<GroupChatMsg>();
		tempGroupChatMsgDbs = new ArrayList<GroupChatMsgDb>();
		
		
		groupChatMsgDao = new GroupChatMsgDao(GroupChatMsgHistoryActivity.this);
		
		mshow_tv = (TextView) progress_ll.findViewById(R.id.show_tv);
		
		// backBtn is typed as View, and onClick identifies it by reference, like every other
		// button.
		backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(this);
		
		clearBtn = (Button) findViewById(R.id.group_chat_clear_btn);
		clearBtn.setOnClickListener(this);
		
		homePageBtn = (Button) findViewById(R.id.group_chat_home_page_btn);
		homePageBtn.setOnClickListener(this);
		upwardPageBtn = (Button) findViewById(R.id.group_chat_upward_page_btn);
		upwardPageBtn.setOnClickListener(this);
		nextPageBtn = (Button) findViewById(R.id.group_chat_next_page_btn);
		nextPageBtn.setOnClickListener(this);
		endPageBtn = (Button) findViewById(R.id.group_chat_end_page_btn);
		endPageBtn.setOnClickListener(this);
		
		pageNumTv = (TextView) findViewById(R.id.group_chat_page_tv);
		
		lv = (PullToRefreshListView) findViewById(R.id.lv);
		
		// The disabled twins also get this listener, but no branch of onClick matches them, so
		// their taps go to BaseActivity's onClick.
		homePageDisableBtn = (Button) findViewById(R.id.group_chat_home_page_disable_btn);
		homePageDisableBtn.setOnClickListener(this);
		upwardPageDisableBtn = (Button) findViewById(R.id.group_chat_upward_page_disable_btn);
		upwardPageDisableBtn.setOnClickListener(this);
		nextPageDisableBtn = (Button) findViewById(R.id.group_chat_next_page_disable_btn);
		nextPageDisableBtn.setOnClickListener(this);
		endPageDisableBtn = (Button) findViewById(R.id.group_chat_end_page_disable_btn);
		endPageDisableBtn.setOnClickListener(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		CrashHandler.current_classname=tag;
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
		// Empties the shared image loader's queue only when that static loader exists.
		if(MallMainActivity.asyncImageLoader != null)MallMainActivity.asyncImageLoader.cleanQueen();
		// Walks the view tree under R.id.rl to detach drawables while the activity is torn down.
		unbindDrawables(findViewById(R.id.rl));
		System.gc();
	}

	/**
	 * Clears each background drawable's callback, recurses into every child first and only then
	 * removes the children, so every child is visited while still attached. Any exception is
	 * swallowed, which stops the walk at the level that threw.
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
     * 隐藏弹出窗
     */
    private void hideProgress(){
    	// Posts to the UI thread so the worker threads running the clear, report and delete
    	// requests can call it directly. It hides both overlays.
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
	public void onClick(View v) {
		// Buttons are identified by reference against the fields set in initViews.
		if(v==backBtn){
			finish();
		}else if(v==clearBtn){
			// last_id is read before the dialog and before the local rows are deleted, so the
			// request carries the id found among the stored rows.
			last_id = groupChatMsgDao.findLastId(Login.getUid(GroupChatMsgHistoryActivity.this),gid);
			Logcat.v("last_id"+last_id);
            
			// No dialog is shown while the activity is finishing, and any exception from building
			// or showing it is swallowed.
			if(!GroupChatMsgHistoryActivity.this.isFinishing()){
			    try{
			    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
			    	builder.setTitle("提示");
					builder.setMessage("确定清空聊天记录？");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Local rows are deleted at once, whatever the server later replies.
							// The label is reset to 0/0, but tpage and the navigation buttons keep
							// their state.
							groupChatMsgDao.clearMsg(Login.getUid(GroupChatMsgHistoryActivity.this),gid);
				            page = 0;total = 0;
				            pageNumTv.setText(page+"页"+"/"+total+"页");
							
							// The server clear blocks, so it runs on its own thread and posts its
							// result toast back to the UI thread.
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									if(clearGroupChatHistoryMsg()){
										runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												Toast.makeText(GroupChatMsgHistoryActivity.this,"清除聊天记录成功!", Toast.LENGTH_SHORT).show();
												hideProgress();
											}
										});
									}else{
										runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												Toast.makeText(GroupChatMsgHistoryActivity.this,"清除聊天记录失败!", Toast.LENGTH_SHORT).show();
												hideProgress();
											}
										});
									}
								}
							}).start();
							  
							// This runs on the UI thread right after the thread starts, without
							// waiting for it, so the list shows empty even if the server clear
							// fails.
							groupChatMsgs.clear();
				            groupChatMsgAdapter = new GroupChatMsgHistoryAdapter(
				        			GroupChatMsgHistoryActivity.this, groupChatMsgs,emojiGetter,mRecorder,
				        			GroupChatMsgHistoryActivity.this,app,gid,groupChatMsgDao);
				        	lv.setAdapter(groupChatMsgAdapter);
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					builder.create().show();
			    }catch(Exception e){
			    	
			    }
			}
		}else if(v==homePageBtn){
			// The first page pairs with tpage total, so findAll receives index total-1.
			page = 1;
			tpage = total;
			homePageBtn.setVisibility(View.INVISIBLE);
			homePageDisableBtn.setVisibility(View.VISIBLE);
			upwardPageBtn.setVisibility(View.INVISIBLE);
			upwardPageDisableBtn.setVisibility(View.VISIBLE);
			endPageBtn.setVisibility(View.VISIBLE);
			endPageDisableBtn.setVisibility(View.GONE);
			nextPageBtn.setVisibility(View.VISIBLE);
			nextPageDisableBtn.setVisibility(View.GONE);
			
			pageNumTv.setText(page+"页"+"/"+total+"页");
			
			groupChatMsgs.clear();
	    	tempGroupChatMsgDbs
	    	    = groupChatMsgDao.findAll(Login.getUid(GroupChatMsgHistoryActivity.this),tpage-1,gid);
			getData(tempGroupChatMsgDbs);
			groupChatMsgAdapter = new GroupChatMsgHistoryAdapter(
					GroupChatMsgHistoryActivity.this, groupChatMsgs,emojiGetter,mRecorder,
					GroupChatMsgHistoryActivity.this,app,gid,groupChatMsgDao);
			lv.setAdapter(groupChatMsgAdapter);
		}else if(v==upwardPageBtn){
			//上一页变下一页
			if(page>1){
				page--;
			}
			// tpage always grows by one, while page drops only above 1. From page 2 of 3 (tpage 2)
			// the result is page 1, tpage 3.
			tpage++;
			// On page 1 the home and previous buttons are disabled; on any other page all four are
			// active.
			if(page==1){
				homePageBtn.setVisibility(View.INVISIBLE);
				homePageDisableBtn.setVisibility(View.VISIBLE);
				upwardPageBtn.setVisibility(View.INVISIBLE);
				upwardPageDisableBtn.setVisibility(View.VISIBLE);
				endPageBtn.setVisibility(View.VISIBLE);
				endPageDisableBtn.setVisibility(View.GONE);
				nextPageBtn.setVisibility(View.VISIBLE);
				nextPageDisableBtn.setVisibility(View.GONE);
			}else{
				homePageBtn.setVisibility(View.VISIBLE);
				homePageDisableBtn.setVisibility(View.GONE);
				upwardPageBtn.setVisibility(View.VISIBLE);
				upwardPageDisableBtn.setVisibility(View.GONE);
				endPageBtn.setVisibility(View.VISIBLE);
				endPageDisableBtn.setVisibility(View.GONE);
				nextPageBtn.setVisibility(View.VISIBLE);
				nextPageDisableBtn.setVisibility(View.GONE);
			}
			
			pageNumTv.setText(page+"页"+"/"+total+"页");
			
			groupChatMsgs.clear();
	    	tempGroupChatMsgDbs
	    	    = groupChatMsgDao.findAll(Login.getUid(GroupChatMsgHistoryActivity.this),tpage-1,gid);
			getData(tempGroupChatMsgDbs);
			groupChatMsgAdapter = new GroupChatMsgHistoryAdapter(
					GroupChatMsgHistoryActivity.this, groupChatMsgs,emojiGetter,mRecorder,
					GroupChatMsgHistoryActivity.this,app,gid,groupChatMsgDao);
			lv.setAdapter(groupChatMsgAdapter);
		}else if(v==nextPageBtn){
			//下一页变上一页
			page++;
			// page always grows, and tpage never drops below 1. From page 1 of 3 (tpage 3) the
			// result is page 2, tpage 2.
			if(tpage>1){
				tpage--;
			}
			// On the last page the end and next buttons are disabled; on any other page all four
			// are active.
			if(page==total){
		    	homePageBtn.setVisibility(View.VISIBLE);
		    	homePageDisableBtn.setVisibility(View.GONE);
		    	
		    	upwardPageBtn.setVisibility(View.VISIBLE);
		    	upwardPageDisableBtn.setVisibility(View.GONE);
		    	
		    	endPageBtn.setVisibility(View.INVISIBLE);
		    	endPageDisableBtn.setVisibility(View.VISIBLE);
		    	
		    	nextPageBtn.setVisibility(View.INVISIBLE);
		    	nextPageDisableBtn.setVisibility(View.VISIBLE);
			}else{
				homePageBtn.setVisibility(View.VISIBLE);
				homePageDisableBtn.setVisibility(View.GONE);
				upwardPageBtn.setVisibility(View.VISIBLE);
				upwardPageDisableBtn.setVisibility(View.GONE);
				endPageBtn.setVisibility(View.VISIBLE);
				endPageDisableBtn.setVisibility(View.GONE);
				nextPageBtn.setVisibility(View.VISIBLE);
				nextPageDisableBtn.setVisibility(View.GONE);
			}
			
			pageNumTv.setText(page+"页"+"/"+total+"页");
			
			groupChatMsgs.clear();
	    	tempGroupChatMsgDbs
	    	    = groupChatMsgDao.findAll(Login.getUid(GroupChatMsgHistoryActivity.this),tpage-1,gid);
			getData(tempGroupChatMsgDbs);
			groupChatMsgAdapter = new GroupChatMsgHistoryAdapter(
					GroupChatMsgHistoryActivity.this, groupChatMsgs,emojiGetter,mRecorder,
					GroupChatMsgHistoryActivity.this,app,gid,groupChatMsgDao);
			lv.setAdapter(groupChatMsgAdapter);
		}else if(v==endPageBtn){
			// The last page pairs with tpage 1, so findAll receives index 0.
			page = total;
			tpage = 1;
			homePageBtn.setVisibility(View.VISIBLE);
			homePageDisableBtn.setVisibility(View.GONE);
			upwardPageBtn.setVisibility(View.VISIBLE);
			upwardPageDisableBtn.setVisibility(View.GONE);
			endPageBtn.setVisibility(View.INVISIBLE);
			endPageDisableBtn.setVisibility(View.VISIBLE);
			nextPageBtn.setVisibility(View.INVISIBLE);
			nextPageDisableBtn.setVisibility(View.VISIBLE);
			
			pageNumTv.setText(page+"页"+"/"+total+"页");
			
			groupChatMsgs.clear();
	    	tempGroupChatMsgDbs
	    	    = groupChatMsgDao.findAll(Login.getUid(GroupChatMsgHistoryActivity.this),tpage-1,gid);
			getData(tempGroupChatMsgDbs);
			groupChatMsgAdapter = new GroupChatMsgHistoryAdapter(
					GroupChatMsgHistoryActivity.this, groupChatMsgs,emojiGetter,mRecorder,
					GroupChatMsgHistoryActivity.this,app,gid,groupChatMsgDao);
			lv.setAdapter(groupChatMsgAdapter);
		}else{
			// Every other click goes to BaseActivity, including the disabled twins and circleBtn.
			super.onClick(v);
		}
	}
	
	@SuppressWarnings("unused")
	public void getData(List<GroupChatMsgDb> tempGroupChatMsgDbs) {
		try {
		    for(int i=0;i<tempGroupChatMsgDbs.size();i++){
				try {
					String mtype = "";
					String mjson = "";
					String uid = "";
					String name = "";
					String cid = "";
					String face = "";
					// This local gid shadows the field, so reading a row's gid never changes the
					// gid used for DAO queries and requests.
					String gid = "";
					String timestamp = "";
					String id = "";
					String sendOr = "";
					String text = "";
					
					String databaseId = "";
					String unread = "";
	
					mtype = tempGroupChatMsgDbs.get(i).getMtype();
	
					uid = tempGroupChatMsgDbs.get(i).getUid();
	
					name = tempGroupChatMsgDbs.get(i).getUname();
	
					gid = tempGroupChatMsgDbs.get(i).getGid();
					
					timestamp = tempGroupChatMsgDbs.get(i).getTimestamp();
					id = tempGroupChatMsgDbs.get(i).getId();
					// Only the first row of each call updates last_id. For rows with ids 7, 8 and
					// 9, last_id becomes "7".
					if(i==0)last_id = id;
					
					sendOr = tempGroupChatMsgDbs.get(i).getSendOr();
					
					text = tempGroupChatMsgDbs.get(i).getText();
					
					databaseId = tempGroupChatMsgDbs.get(i).getDatabaseId();
					unread = tempGroupChatMsgDbs.get(i).getUnread();
					
	
					Logcat.v("+++json++" + mjson);
					Logcat.v("+++uid++" + uid);
	
					GroupChatMsg groupChatMsg = new GroupChatMsg();
	
					String imageName = "";//图片名
					String audioName = "";//语音名
					double w = 0;
					double h = 0;
					String rt = "";//语音长度
					
					// mtype is compared as a string. Types 100 to 104 take cid and face from the
					// row; 200 and unknown types leave both as "".
					if ("100".equals(mtype)) { // 文本
						cid = tempGroupChatMsgDbs.get(i).getCid();
						face = tempGroupChatMsgDbs.get(i).getFace();
					} else if ("101".equals(mtype)) { // 图片
						cid = tempGroupChatMsgDbs.get(i).getCid();
						face = tempGroupChatMsgDbs.get(i).getFace();
						mjson = tempGroupChatMsgDbs.get(i).getMyJson();
						if(mjson != null && !"".equals(mjson)){
						JSONObject jsonObject = new JSONObject(mjson);
						imageName = jsonObject.optString("fname");
						// optString returns "" for a missing key, and Double.parseDouble("")
						// throws NumberFormatException. An image row without w or h is therefore
						// dropped by the catch below instead of being shown with zero size.
						w = Double.parseDouble(jsonObject.optString("w"));
						h = Double.parseDouble(jsonObject.optString("h"));
						jsonObject.optString("t");
						}
					} else if ("102".equals(mtype)) { // 语音
						cid = tempGroupChatMsgDbs.get(i).getCid();
						face = tempGroupChatMsgDbs.get(i).getFace();
						
						mjson = tempGroupChatMsgDbs.get(i).getMyJson();
						if(mjson != null && !"".equals(mjson)){

						JSONObject jsonObject = new JSONObject(mjson);
						audioName = jsonObject.optString("fname");
						// The audio length is kept as the raw string and stored with setAudioTime.
						rt = jsonObject.optString("rt");
						jsonObject.optString("t");
						}
					}else if ("103".equals(mtype)) { // 广场消息
						cid = tempGroupChatMsgDbs.get(i).getCid();
						face = tempGroupChatMsgDbs.get(i).getFace();
						mjson = tempGroupChatMsgDbs.get(i).getMyJson();
						
						if(mjson != null && !"".equals(mjson)){

						JSONObject jsonObject = new JSONObject(mjson);
						String tid = jsonObject.optString("id");//id
						String title = jsonObject.optString("title");//标题
						// This local type shadows the field, so the type sent with the clear
						// request is not changed; the location branch does the same.
						String type = jsonObject.optString("type");
						String desc = jsonObject.optString("desc");
						String pic = jsonObject.optString("pic");													
						String width = jsonObject.optString("width");
						int twidth = 0;
						if(width != null && !"".equals(width)){
							// Width and height may be decimal strings, so they are parsed as
							// double and truncated: "320.7" gives 320. An empty value leaves 0.
							twidth = (int)Double.parseDouble(width);
						}
						String height = jsonObject.optString("height");
						int theight = 0;
						if(height != null && !"".equals(height)){
							theight = (int)Double.parseDouble(height);
						}
						String mfloor = jsonObject.optString("floor");
						int floor = 0;
						if(mfloor != null && !"".equals(mfloor)){
							// floor is parsed directly as an int, so a value such as "3.0" throws
							// and the whole row is skipped.
							floor = Integer.parseInt(mfloor);
						}
						String from = jsonObject.optString("from");
						groupChatMsg.setFrom(from);
						groupChatMsg.setTid(tid);
						groupChatMsg.setTitle(title);
						groupChatMsg.setType(type);
						groupChatMsg.setDesc(desc);
						groupChatMsg.setPic(pic);
						groupChatMsg.setTwidth(twidth);
						groupChatMsg.setTheight(theight);
						groupChatMsg.setFloor(floor);
						}
					}else if("104".equals(mtype)){//位置分享
						cid = tempGroupChatMsgDbs.get(i).getCid();
						face = tempGroupChatMsgDbs.get(i).getFace();
						mjson = tempGroupChatMsgDbs.get(i).getMyJson();
						
						if(mjson != null && !"".equals(mjson)){
						JSONObject jsonObject = new JSONObject(mjson);
						String address = jsonObject.optString("address");
						String la = jsonObject.optString("la");
						String lo = jsonObject.optString("lo");
						String type = jsonObject.optString("type");
						String cityName = jsonObject.optString("title");
						
						groupChatMsg.setAddress(address);
						groupChatMsg.setLa(la);
						groupChatMsg.setLo(lo);
						groupChatMsg.setType(type);
						groupChatMsg.setCityName(cityName);
					    }
					} else if ("200".equals(mtype)) {
						// type 200 keeps the stored text as is
					} else {
						// Unknown types still produce a row, with the stored text replaced by an
						// upgrade notice.
						text = "您当前的版本不支持此类型消息,请您升级最新版本！";
					}
					
					groupChatMsg.setMessageType(mtype);
					groupChatMsg.setText(text);
					groupChatMsg.setUid(uid);
					groupChatMsg.setAudioTime(rt);
					groupChatMsg.setUserIcon(face);
					groupChatMsg.setAudioUrl(audioName);
					groupChatMsg.setSendOr(sendOr);
					groupChatMsg.setNickname(name);
					groupChatMsg.setImageUrl(imageName);
					// The dateline prefers the timestamp and falls back to cid when the timestamp
					// is empty. For type 200 and unknown types cid is "", so the dateline is ""
					// too.
					if(!"".equals(timestamp)){
						groupChatMsg.setDateline(timestamp);
					}else{
						groupChatMsg.setDateline(cid);
					}
					groupChatMsg.setWidth(w);
					groupChatMsg.setHeight(h);
					groupChatMsg.setId(id);
					groupChatMsg.setCid(cid);
					// Both setId and setDbId take the row's getId value.
					groupChatMsg.setDbId(tempGroupChatMsgDbs.get(i).getId());
	
					groupChatMsg.setUnread(unread);
					groupChatMsg.setDatabaseId(databaseId);
					
					// A row reaches the list only if every step above completed without throwing.
					groupChatMsgs.add(groupChatMsg);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	
	@SuppressWarnings("deprecation")
	public boolean clearGroupChatHistoryMsg() {
		boolean res = false;
		// 是否打开网络
		if (!Tools.isNetworkAvailable(GroupChatMsgHistoryActivity.this)) {
			// With no network it only shows a toast and returns false; this path does not call
			// hideProgress.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(GroupChatMsgHistoryActivity.this,
							getResources().getString(R.string.network_no_available), Toast.LENGTH_SHORT)
							.show();
				}
			});
		} else {
			String uriAPI = Define.group_chat_host+"/msg/clear";
			try {
				LinkedHashMap<String, String> paramsMap = new LinkedHashMap<String, String>();
				// LinkedHashMap keeps the parameters in insertion order: last_id, type, gid.
				paramsMap.put("last_id", last_id);
				paramsMap.put("type", type);
				paramsMap.put("gid", gid);
				
				String strResult = HttpRequest.sendPostRequest(
						GroupChatMsgHistoryActivity.this, uriAPI, paramsMap);
				
				JSONObject josnObj;
				try {
					// A reply that is not JSON produces a busy toast, and the method returns
					// false.
					josnObj = new JSONObject(strResult);
				} catch (JSONException e) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(GroupChatMsgHistoryActivity.this,
									"网络繁忙,请稍后再试！", Toast.LENGTH_SHORT).show();

						}
					});
					return res;
				}
				// getString throws JSONException when ret, msg or timestamp is missing. The
				// generic catch below handles it and toasts the exception message. timestamp is
				// read only for that check; its value is discarded.
				String ret = josnObj.getString("ret");
				final String msg = josnObj.getString("msg");
				josnObj.getString("timestamp");
				// msg is toasted for every parsed reply before ret is checked; when ret is not "0"
				// the else branch shows it a second time.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(GroupChatMsgHistoryActivity.this, msg,
								Toast.LENGTH_LONG).show();

					}
				});
				// Returning here skips the hideProgress call at the end of the method; the
				// caller's UI runnable calls hideProgress instead.
				if (ret.equalsIgnoreCase("0")) {
					return true;
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(GroupChatMsgHistoryActivity.this,
									msg, Toast.LENGTH_LONG).show();
						}
					});
				}
			} catch (final ConnectTimeoutException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(GroupChatMsgHistoryActivity.this,
								"请求超时", Toast.LENGTH_LONG).show();

					}
				});
			} catch (final UnknownHostException e) {
				// This path hides the overlays and returns at once. The timeout and generic paths
				// fall through to the hideProgress call after the try.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(GroupChatMsgHistoryActivity.this,
								"网络繁忙,请稍后再试！", Toast.LENGTH_SHORT).show();
					}
				});
				hideProgress();
				return res;
			} catch (final Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Falls back to the network_request_faild string when the exception
						// carries no message.
						if (e.getMessage() == null
								|| e.getMessage().toString() == null) {
							Toast.makeText(GroupChatMsgHistoryActivity.this,
									R.string.network_request_faild, Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(GroupChatMsgHistoryActivity.this,
									e.getMessage().toString(), Toast.LENGTH_LONG).show();
						}
					}
				});
			}
			hideProgress();
		}
		return res;
	}

	/**
	 * Created in onCreate, shared with every adapter, with this activity as its listener.
	 */
	private Recorder mRecorder;
	/**
	 * Reached from onStateChanged. For recorder states 0 and 3 it stops the adapter's animation if
	 * it is running, sets playBln to true and redraws the list; other states do nothing. It relies
	 * on groupChatMsgAdapter being set, which happens once a page is loaded or the history is
	 * cleared.
	 */
	private void updateUi(boolean statusComplete) {

		switch (mRecorder.state()) {
		case 0:
		case 3:
			if (mRecorder.sampleLength() == 0) {
		    	if (groupChatMsgAdapter.mAnimationDrawable != null) {
		    		if(groupChatMsgAdapter.mAnimationDrawable.isRunning()){
		    			groupChatMsgAdapter.mAnimationDrawable.stop();
		    		}
		    	}
		    	groupChatMsgAdapter.playBln = true;
				groupChatMsgAdapter.notifyDataSetChanged();
			} else {
				if (groupChatMsgAdapter.mAnimationDrawable != null) {
		    		if(groupChatMsgAdapter.mAnimationDrawable.isRunning()){
		    			groupChatMsgAdapter.mAnimationDrawable.stop();
		    		}
		    	}
				groupChatMsgAdapter.playBln = true;
				groupChatMsgAdapter.notifyDataSetChanged();
			}
			if (mRecorder.sampleLength() > 0) {
				mRecorder.state();
			}

			break;
		}
	}
	
	@Override
	public void onStateChanged(int state) {
		// Every state change is forwarded, and updateUi decides which states matter.
		updateUi(false);
	}

	@Override
	public void onError(int error) {
		Resources res = getResources();

		String message = null;
		// Code 1 maps to error_sdcard_access, and codes 2 and 3 map to error_app_internal. Any
		// other code leaves message null, so no dialog appears.
		switch (error) {
		case 1:
			message = res.getString(R.string.error_sdcard_access);
			break;
		case 2:
		case 3:
			message = res.getString(R.string.error_app_internal);
			break;
		}
		if (message != null) {
			// The dialog cannot be cancelled, so only the OK button closes it.
			new AlertDialog.Builder(this).setTitle(R.string.app_name)
					.setMessage(message).setPositiveButton(R.string.button_ok,
							null).setCancelable(false).show();
		}
	}

	/**
	 * 举报消息
	 * 
	 * @param msgId
	 * @param gid
	 */
	@SuppressWarnings("unused")
	public void report(final String msgId, final String gid) {
		// The overlay and spinner are shown before the thread starts. After the result toast the
		// thread always posts a runnable that hides the overlay, and myReport also hides it on
		// most paths.
		progress_ll.setVisibility(View.VISIBLE);
		Tools.startCircleLoading(GroupChatMsgHistoryActivity.this, circleBtn, mAnimation);
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (myReport(msgId, gid)) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(GroupChatMsgHistoryActivity.this,
									"举报成功！", Toast.LENGTH_SHORT).show();
						}
					});
				} else {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(GroupChatMsgHistoryActivity.this,
									"举报失败！", Toast.LENGTH_SHORT).show();
						}
					});
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						progress_ll.setVisibility(View.GONE);
					}
				});
			}
		}).start();
	}
	@SuppressWarnings("deprecation")
	boolean myReport(final String msgid, final String gid) {
		boolean res = false;
		// 是否打开网络
		if (!Tools.isNetworkAvailable(GroupChatMsgHistoryActivity.this)) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(GroupChatMsgHistoryActivity.this,
							getResources().getString(
									R.string.network_no_available), Toast.LENGTH_SHORT).show();
					hideProgress();
				}
			});
		} else {
			String uriAPI = Define.group_chat_host+"/user/report";
			try {
				LinkedHashMap<String, String> paramsMap = new LinkedHashMap<String, String>();
				paramsMap.put("msgid", msgid);
				paramsMap.put("gid", gid);
				String strResult = HttpRequest.sendPostRequest(GroupChatMsgHistoryActivity.this, uriAPI,
						paramsMap);
				
				JSONObject josnObj;
				try {
					josnObj = new JSONObject(strResult);
				} catch (JSONException e) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(GroupChatMsgHistoryActivity.this,
									"网络繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
							hideProgress();
						}
					});
					return res;
				}
				String ret = josnObj.getString("ret");
				final String msg = josnObj.getString("msg");
				if (ret.equalsIgnoreCase("0")) {
					hideProgress();
					res = true;
				} else if (ret.equals("100001")) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(GroupChatMsgHistoryActivity.this,
									R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
						}
					});
					finish();
					MallLauncher.intentActTop(this, LoginActivity.class);
				} else {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(GroupChatMsgHistoryActivity.this, msg, Toast.LENGTH_LONG).show();
							hideProgress();
						}
					});
				}
			} catch (final ConnectTimeoutException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(GroupChatMsgHistoryActivity.this, "请求超时", Toast.LENGTH_LONG).show();
						hideProgress();
					}
				});
			} catch (final Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (e.getMessage() == null
								|| e.getMessage().toString() == null) {
							Toast.makeText(GroupChatMsgHistoryActivity.this,
									R.string.network_request_faild, Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(GroupChatMsgHistoryActivity.this,
									e.getMessage().toString(), Toast.LENGTH_LONG).show();
						}
						hideProgress();
					}
				});
			}
		}
		return res;
	}
	
	/**
	 * position must be a valid index into groupChatMsgs. The removal happens inside the dialog
	 * callback, outside the try, so a bad index throws there. id selects the local DAO row, while
	 * type, msgid and gid go to the server.
	 */
	public void deleteMessage(final int position,final String id, final String type, final String msgid, final String gid) {
		if(!this.isFinishing()){
		    try{
				AlertDialog.Builder builder = new AlertDialog.Builder(GroupChatMsgHistoryActivity.this);
				builder.setTitle("删除");
				builder.setMessage("您确定删除此信息");
				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							@SuppressWarnings("deprecation")
							public void onClick(DialogInterface dialog,int which) {
								progress_ll.setVisibility(View.VISIBLE);
								Tools.startCircleLoading(GroupChatMsgHistoryActivity.this, circleBtn, mAnimation);
								// The item leaves the list before any database or server call, so
								// the list redraws at once.
								groupChatMsgs.remove(position);
								if(groupChatMsgAdapter != null){
									groupChatMsgAdapter.notifyDataSetChanged();
								}
								new Thread(new Runnable() {

									@Override
									public void run() {
										// The local row and the list item are removed before the
										// server call and stay removed whatever the server
										// replies. The list is redrawn again and the overlay hidden
										// when deleteSecretSms returns true.
										groupChatMsgDao.deleteMsg(id);
										if(deleteSecretSms(type, msgid, gid)){
											runOnUiThread(new Runnable() {
												
												@Override
												public void run() {
													if(groupChatMsgAdapter != null){
														groupChatMsgAdapter.notifyDataSetChanged();
													}
													progress_ll.setVisibility(View.GONE);
												}
											});
										}
									}
								}).start();
							}
				});
				// A null listener means Cancel only dismisses the dialog.
				builder.setNegativeButton(R.string.cancel, null);
				builder.create().show();
		    }catch(Exception e){}
		}
	}
	
	@SuppressWarnings("deprecation")
	public boolean deleteSecretSms(final String type, final String msgid, final String gid) {
		boolean res = false;
		// 是否打开网络
		if (!Tools.isNetworkAvailable(GroupChatMsgHistoryActivity.this)) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(GroupChatMsgHistoryActivity.this,
							getResources().getString(
									R.string.network_no_available), Toast.LENGTH_SHORT).show();
					hideProgress();
				}
			});
		} else {
			String uriAPI = Define.group_chat_host+"/msg/delete";
			try {
				LinkedHashMap<String, String> paramsMap = new LinkedHashMap<String, String>();
				paramsMap.put("msgid", msgid);
				paramsMap.put("type", type);
				paramsMap.put("gid", gid);
				String strResult = HttpRequest.sendPostRequest(GroupChatMsgHistoryActivity.this, uriAPI,
						paramsMap);

				JSONObject josnObj;
				try {
					josnObj = new JSONObject(strResult);
				} catch (JSONException e) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(GroupChatMsgHistoryActivity.this,
									"网络繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
							hideProgress();
						}
					});
					return res;
				}
				String ret = josnObj.getString("ret");
				final String msg = josnObj.getString("msg");
				if (ret.equalsIgnoreCase("0")) {
					hideProgress();
					res = true;
				} else if (ret.equals("100001")) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(GroupChatMsgHistoryActivity.this,
									R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
						}
					});
					finish();
					MallLauncher.intentActTop(this, LoginActivity.class);
				} else {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(GroupChatMsgHistoryActivity.this, msg, Toast.LENGTH_LONG).show();
							hideProgress();
						}
					});
				}
			} catch (final ConnectTimeoutException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(GroupChatMsgHistoryActivity.this, "请求超时", Toast.LENGTH_LONG).show();
						hideProgress();
					}
				});
			} catch (final Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (e.getMessage() == null
								|| e.getMessage().toString() == null) {
							Toast.makeText(GroupChatMsgHistoryActivity.this,
									R.string.network_request_faild, Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(GroupChatMsgHistoryActivity.this,
									e.getMessage().toString(), Toast.LENGTH_LONG).show();
						}
						hideProgress();
					}
				});
			}
		}
		return res;
	}
}
