/*
 * Lets the user rename a group chat and sends the new name to the group-chat server. onCreate
 * reads the "groupName" and "gid" extras and fills the edit box. The title-bar save button calls
 * updateGroupNameThread, which runs updateGroupName on a worker thread and then sends message 287
 * (success) or 288 (failure) to the main-thread handler. The handler shows a toast and, on
 * success, returns RESULT_OK and closes the screen. If the back key is pressed after the name was
 * changed, SaveDraft opens for a result with request code 7, and onActivityResult closes the
 * screen when that result is 0.
 */
package com.lanravo.hehua.MaMaHelp.im;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcc.sdk.CmccDataStatistics;
import com.dalrolor.R;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.utils.CrashHandler;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.utils.Toast;

import java.net.UnknownHostException;
import java.util.LinkedHashMap;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatUpdateName extends BaseActivity implements View.OnClickListener{
	/**
	 * Written to CrashHandler.current_classname in onCreate and again in onResume, so it is set
	 * each time this screen comes back to the front.
	 */
	private String tag = "GroupChatUpdateName";
	
	private String text = ""; 
    /** 保存草稿页面的请求码 */
	public static final int	draft = 7;
	private String groupName;
	private String gid;
	private EditText contentET;
	private LinearLayout progress_ll;
	private View okBtn;
	private View backBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashHandler.current_classname = tag;
		setContentView(R.layout.groupchat_update_name);
		initTitle();
		// Both extras must be read before initViews, because initViews copies groupName into the
		// edit box.
		groupName = getIntent().getStringExtra("groupName");
		gid = getIntent().getStringExtra("gid");
		initViews();
	}

	/**
	 * @description  加载头部信息
	 */
	private void initTitle(){
		// The right title button gets a 50dp width (converted to pixels) and a 10px right margin;
		// its TextView is then centred inside it.
		RelativeLayout rightTopBtnLayout = ((RelativeLayout)findViewById(R.id.topright_rl));
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)rightTopBtnLayout.getLayoutParams();
		params.setMargins(0, 0, 10, 0);
		params.width = Tools.dip2px(GroupChatUpdateName.this, 50);
		params.height = LayoutParams.WRAP_CONTENT;
		rightTopBtnLayout.setLayoutParams(params);
		findViewById(R.id.back_rl).setOnClickListener(this);
		findViewById(R.id.back_rl).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.tvName)).setText("修改群标签");
		rightTopBtnLayout.setVisibility(View.VISIBLE);
		rightTopBtnLayout.setOnClickListener(this);
		rightTopBtnLayout.setBackgroundResource(R.drawable.hehua_mine_btn);
		
		// The stock top-right view is hidden so that only the "保存" text shows in the button.
		findViewById(R.id.topright).setVisibility(View.GONE);
		//设置右侧按钮的边框和背景颜色
		TextView saveTextView=(TextView) findViewById(R.id.tv_rolla);
		saveTextView.setVisibility(View.VISIBLE);
		saveTextView.setText("保存");
		saveTextView.setGravity(Gravity.CENTER);
		saveTextView.setBackgroundColor(0x00000000);
		saveTextView.setTextColor(getResources().getColor(R.drawable.hehua_user_save_btn));
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		lp.setMargins(10, 5, 10, 5);
		saveTextView.setLayoutParams(lp);
	}
	@Override
	public void onClick(View v) {
		// The title back button closes the screen at once and never offers SaveDraft, unlike the
		// hardware back key.
		if (v.getId()==R.id.back_rl) {
			Tools.hideInputBoard(GroupChatUpdateName.this);
			finish();
		}else if(v.getId()==R.id.topright_rl){
			Tools.hideInputBoard(GroupChatUpdateName.this);
			// Only an exactly empty string is refused; a name made only of spaces is still sent.
			if(contentET.getText().toString()==null||"".equals(contentET.getText().toString())){
				 Toast.makeText(GroupChatUpdateName.this, "群名称为空!", Toast.LENGTH_SHORT).show();
				 return;
			 }else{
				 updateGroupNameThread(gid);
			 }
			 return;
		} else {
			 // Any other click is passed on to BaseActivity.
			 super.onClick(v);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		CrashHandler.current_classname = tag;
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Reports the stop to the statistics SDK.
		CmccDataStatistics.onStop(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void initViews() {

		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		// The overlay starts hidden. Its touch listener returns true, so taps that land on it go
		// no further while it is shown.
		progress_ll.setVisibility(View.GONE);
		progress_ll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		contentET = (EditText) findViewById(R.id.content);
		// Prefills the current name, which onKeyDown also uses as the unchanged baseline.
		contentET.setText(groupName);

	}

	
	/** * 线程提交修改群名称  */
	public void updateGroupNameThread(final String gid) {
		// The network call runs off the main thread; only the 287/288 result goes back, through
		// the handler.
		new Thread(){
			public void run() {
				if(updateGroupName(gid)){
					Message msg = Message.obtain();
					msg.what = 287;
					handler.sendMessage(msg);
				}else {
					Message msg = Message.obtain();
					msg.what = 288;
					handler.sendMessage(msg);
				}
				
			};
		}.start();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Example: groupName "A" with text "B" consumes the key and opens SaveDraft; text "" or
		// "A" gets the default back handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (!TextUtils.isEmpty(contentET.getText().toString()) && !contentET.getText().toString().equals(groupName)) {
				result = true;
				Intent draft = new Intent(this,SaveDraft.class);
				startActivityForResult(draft, 7);
			} else {
				result = super.onKeyDown(keyCode, event);
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	/**
	 * Created when the activity is constructed, so it is tied to the main looper and handles
	 * messages from the worker thread there.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 287:
					// On success this toast follows the "修改成功..." toast shown by updateGroupName.
					Toast.makeText(GroupChatUpdateName.this, "修改群名称成功！", Toast.LENGTH_SHORT).show();
					Intent it = new Intent();
					setResult(Activity.RESULT_OK,it);
					finish();
					hideProgress();
				break;
			case 288:
					Toast.makeText(GroupChatUpdateName.this, "修改群名称失败！", Toast.LENGTH_SHORT).show();
					hideProgress();
				break;
			}
		};
	};
	
	/**
	 * Runs on the worker thread and touches views only through runOnUiThread. flag is never set,
	 * so every path except ret "0" returns false. With no network it returns before the progress
	 * overlay is shown.
	 */
	public boolean updateGroupName(String gid){
		 boolean flag = false;
		if(!Tools.isNetworkAvailable(this)){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					 Toast.makeText(GroupChatUpdateName.this,getResources().getString(R.string.network_no_available), Toast.LENGTH_SHORT).show();
	 			}
	 		 });
			return flag;
		}
		 runOnUiThread(new Runnable() {
				@Override
				public void run() {
	 				progress_ll.setVisibility(View.VISIBLE);
	 			}
	 		 });
		 String uriAPI = Define.group_chat_host+"/admin/update";
		 try {
			// The fields are posted in insertion order: gid, then title.
			LinkedHashMap<String,String> arg0 = new LinkedHashMap<String,String>();
			arg0.put("gid", gid);
			arg0.put("title", contentET.getText().toString());
			String strResult=HttpRequest.sendPostRequest(this,uriAPI, arg0);
			JSONObject resultJson = null;
            // A response that cannot be parsed as JSON gives the "busy" toast and false.
            try {
            	resultJson = new JSONObject(strResult);
            } catch (JSONException e) {
         		runOnUiThread(new Runnable() {
 					@Override
 					public void run() {
 						Toast.makeText(GroupChatUpdateName.this, "网络繁忙,请稍后再试!",Toast.LENGTH_SHORT).show();
 					}
 				});
 				hideProgress();
            	return flag;
            }
			// If "ret" or "msg" is missing, getString throws a JSONException. The generic catch
			// below handles it and shows the exception's message.
			String ret = resultJson.getString("ret");
			final String msg = resultJson.getString("msg");
			// Example: ret "0" returns true. Any other value, such as "1", shows the server's msg
			// and falls through to the final hideProgress and false.
			if(ret.equalsIgnoreCase("0")){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
							Toast.makeText(GroupChatUpdateName.this, "修改成功...",Toast.LENGTH_LONG).show();
							// This runnable and hideProgress's runnable are queued in order on the
							// main thread, so the overlay shows and then hides 200ms later.
							progress_ll.setVisibility(View.VISIBLE);
					}
				});
				hideProgress();
				return true;
			}else {
	 			runOnUiThread(new Runnable() {
	 				@Override
	 				public void run() {
	 						Toast.makeText(GroupChatUpdateName.this, msg,Toast.LENGTH_LONG).show();
	 				}
	 			});
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
						Toast.makeText(GroupChatUpdateName.this, "请求超时",Toast.LENGTH_LONG).show();
				}
			});
		} catch (UnknownHostException e) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
						Toast.makeText(GroupChatUpdateName.this, "网络繁忙,请稍后再试！",Toast.LENGTH_SHORT).show();
				}
			});
			hideProgress();
			return flag;
		} catch (final Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Uses the exception message when there is one; otherwise it uses the stock
					// request-failed string.
					if(e.getMessage()!=null&&e.getMessage().toString()!=null){
						Toast.makeText(GroupChatUpdateName.this, e.getMessage().toString(),Toast.LENGTH_LONG).show();;
					}else {
						Toast.makeText(GroupChatUpdateName.this, R.string.network_request_faild, Toast.LENGTH_LONG).show();
					}
				}
			});
		}
		 hideProgress();
		 return flag;
	 }  
	
	/**
	 * Callable from any thread. It hops to the UI thread and then hides the overlay after a 200ms
	 * delay, using a main-looper Handler.
	 */
	private void hideProgress() {
		runOnUiThread(new Runnable() {
			public void run() {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						progress_ll.setVisibility(View.GONE);
					}
				}, 200);
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case draft:
			// 0 is Activity.RESULT_CANCELED. Any other result leaves the editing screen open.
			if(resultCode == 0){
				finish();
			}
			break;
		}
	}
}
