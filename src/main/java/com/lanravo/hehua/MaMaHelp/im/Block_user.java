/*
 * Shows a form that bans the user whose uid and nickname arrive in the starting Intent. The ban
 * options come from JSON saved in the default SharedPreferences under "admin_option_json", in its
 * "banuser" array. Each entry fills four parallel arrays that share one index: reason, optionid,
 * remarks and expiry. Tapping the reason row opens a single-choice dialog that changes the shown
 * option and optionId. Tapping the ban row shows a touch-swallowing progress overlay and runs
 * blockUser on a new thread, which posts the ban to the server and reports the result back on the
 * UI thread.
 */
package com.lanravo.hehua.MaMaHelp.im;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.launcher.MallLauncher;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.utils.Toast;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Block_user extends BaseActivity implements View.OnClickListener{
	private Button back;
	private String uid;
	private TextView user_name_tv;
	private LinearLayout progress_ll;
	private RelativeLayout block_reason_rl;
	private TextView block_reason_tv;
	private TextView block_reason_content_tv;
	private RelativeLayout block_rl;
	private TextView block_time_tv;
	private TextView system_remark_tv;
	private TextView bei_zhu_tv;
	/**
	 * Index of the chosen option in the four parallel arrays. It starts at 0 to match the entry
	 * shown by default in onCreate, and the dialog uses it as the pre-checked item.
	 */
	private int selectItem = 0;
	/**
	 * These four arrays are filled together from the same JSON entries, so index i in each one
	 * describes the same ban option. They stay null if parsing throws before they are created.
	 */
	private String[] banuserReason_array;
	private String[] banuserRemarks_array;
	private String[] banuserOptionid_array;
	private String[] banuserExpiry_array;
	private RelativeLayout rl;
	/**
	 * Sent as the "optionid" form field of the ban request. It is set to the first option in
	 * onCreate and replaced on each dialog choice.
	 */
	private String optionId;
	private TextView userID_tv;
	private String nickname;
	private SharedPreferences sp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.block_user);
		back = (Button)findViewById(R.id.back);
		back.setOnClickListener(this);
		bei_zhu_tv = (TextView)findViewById(R.id.bei_zhu_tv);
		
		Intent intent = getIntent();
		uid = intent.getStringExtra("uid");
		// With an empty uid, only the toast runs and the rest of setup is skipped, so no listeners
		// are set on the reason and ban rows and only back responds.
		if(TextUtils.isEmpty(uid)){
			Toast.makeText(this, "uid不能为空", Toast.LENGTH_LONG).show();
		}else {
			userID_tv = (TextView)findViewById(R.id.userID_tv);
			userID_tv.setText(uid);
			block_reason_rl = (RelativeLayout)findViewById(R.id.block_reason_rl);
			block_reason_rl.setOnClickListener(this);
			block_reason_tv = (TextView)findViewById(R.id.block_reason_tv);
			block_reason_content_tv = (TextView)findViewById(R.id.block_reason_content_tv);
			block_time_tv = (TextView)findViewById(R.id.block_time_tv);
			system_remark_tv = (TextView)findViewById(R.id.system_remark_tv);
			nickname = intent.getStringExtra("nickname");
			block_rl = (RelativeLayout)findViewById(R.id.block_rl);
			block_rl.setOnClickListener(this);
			rl = (RelativeLayout)findViewById(R.id.rl);
			user_name_tv = (TextView)findViewById(R.id.user_name_tv);
			user_name_tv.setText(nickname);
			progress_ll = (LinearLayout)findViewById(R.id.progress_ll);
			// 加载时拦截触摸事件
			progress_ll.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			sp = PreferenceManager.getDefaultSharedPreferences(this);
			JSONArray banuser_jsonArray = null;
			try {
				// If the saved text is missing, is not valid JSON or has no "banuser" array, a
				// JSONException jumps to the catch below and the labels keep their layout text.
				banuser_jsonArray = new JSONObject(sp.getString("admin_option_json", "")).getJSONArray("banuser");
				banuserReason_array = new String[banuser_jsonArray.length()];
				banuserRemarks_array = new String[banuser_jsonArray.length()];
				banuserOptionid_array = new String[banuser_jsonArray.length()];
				banuserExpiry_array = new String[banuser_jsonArray.length()];
				// Each entry must have all four keys, because getString throws JSONException for a
				// missing key and ends the loop.
				for(int i = 0;i<banuser_jsonArray.length();i++){
					banuserReason_array[i] = banuser_jsonArray.getJSONObject(i).getString("reason");
					banuserOptionid_array[i] = banuser_jsonArray.getJSONObject(i).getString("optionid");
					banuserRemarks_array[i] = banuser_jsonArray.getJSONObject(i).getString("remarks");
					banuserExpiry_array[i] = banuser_jsonArray.getJSONObject(i).getString("expiry");
				}
				// The first entry is shown as the default, consistent with selectItem starting at
				// 0.
				block_reason_tv.setText(banuserReason_array[0]);
				block_reason_content_tv.setText(banuserReason_array[0]);
				optionId = banuserOptionid_array[0];
				// An expiry of "0" is shown as permanent (永久), and any other value is shown as
				// days, for example "7" becomes "7天". The dialog handler below repeats the same
				// rule.
				if(banuserExpiry_array[0].equals("0")){
					block_time_tv.setText("永久");
				}else {
					block_time_tv.setText(banuserExpiry_array[0]+"天");
				}
				system_remark_tv.setText(banuserRemarks_array[0]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			Login.drawable_repeat(getApplicationContext(), R.drawable.repeat_background, rl);  
		}
	}

	@Override
	public void onClick(View v) {
		// The overlay is made visible before the thread starts so it covers the screen at once.
		// The request runs off the main thread because Android forbids network I/O there.
		if(v == block_rl){
			progress_ll.setVisibility(View.VISIBLE);
			new Thread(new Runnable() {
				@Override
				public void run() {
					blockUser();
				}
			}).start();
		}else if(v == back){
			finish();
		}else if(v == block_reason_rl){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// The dialog opens with selectItem pre-checked. A choice updates the same labels as
			// onCreate plus optionId, stores the new index, and closes the dialog.
			builder.setSingleChoiceItems(banuserReason_array, selectItem, 
			new DialogInterface.OnClickListener() { 
			 public void onClick(DialogInterface dialog, int which) { 
			  selectItem=which; 
			  block_reason_tv.setText(banuserReason_array[which]);
			  block_reason_content_tv.setText(banuserReason_array[which]);
			  optionId = banuserOptionid_array[which];
			  if(banuserExpiry_array[which].equals("0")){
			  	block_time_tv.setText("永久");
			 }else {
			 	block_time_tv.setText(banuserExpiry_array[which]+"天");
			 }
			  system_remark_tv.setText(banuserRemarks_array[which]);
			  dialog.dismiss(); 
			
			 } 
			} 
			); 
			builder.setTitle("封号原因"); 
			builder.create().show(); 
		}
	}

	@Override
	protected void initViews() {
		
	}
	/**
	 * Runs on the worker thread started from onClick, so every UI change goes through
	 * runOnUiThread. It checks the network, posts the form, and reads "ret" and "msg" from the
	 * reply. A ret of "0" sets RESULT_OK and finishes. A ret of "100001" shows the not-logged-in
	 * message, finishes and opens LoginActivity. Any other ret shows the server's msg.
	 */
	private Boolean blockUser(){
		try {
			if(!Tools.isNetworkAvailable(Block_user.this))
			{
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(Block_user.this, getResources().getString(R.string.network_no_available), Toast.LENGTH_SHORT).show();
						hideProgress();
					}
				});
				return false;
			}
		} catch (Exception e1) {
			// A failure of the network check itself is only logged, and the request is still
			// attempted.
			e1.printStackTrace();
		}
		
		String uriAPI = Define.lotus_host+ "/admin/operation";
		try {
			// LinkedHashMap iterates in insertion order, so the fields keep the order they are
			// added here.
			LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
			hashMap.put("optionid", optionId);
			hashMap.put("action", "user");
			hashMap.put("operation", "ban");
			hashMap.put("uid", uid);
			// The note text is read from the view on this worker thread.
			hashMap.put("notes", bei_zhu_tv.getText().toString());
			String strResult = HttpRequest.sendPostRequest(this, uriAPI, hashMap);
			
			JSONObject jsonObject;
			try {
				// A reply that is not JSON is reported as "network busy, try again later" and the
				// overlay is hidden.
				jsonObject = new JSONObject(strResult);
			} catch (JSONException e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(Block_user.this, "网络繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
						hideProgress();
					}
				});
				return false;
			}
			// If "ret" or "msg" is missing, getString throws, and the outer catch shows the
			// exception message.
			String ret = jsonObject.getString("ret");
			final String msg = jsonObject.getString("msg");
			if(ret.equalsIgnoreCase("0")){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(Block_user.this, "封号成功", Toast.LENGTH_LONG).show();
						setResult(RESULT_OK);
						finish();
					}
				});
			}else if(ret.equals("100001")){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(Block_user.this, R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
					}
				});
				finish();
				MallLauncher.intentActTop(this, LoginActivity.class);
			}else{
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(Block_user.this, msg, Toast.LENGTH_LONG).show();
						hideProgress();
					}
				});
			}
			// This runs after every branch, so the overlay is always scheduled to hide, even after
			// a success that has already queued finish.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					hideProgress();
				}
			});
		} catch (final Exception e1) {
			e1.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The exception's own message is shown when it has one; otherwise the generic
					// request-failed string is used.
					if(e1.getMessage()!=null&&e1.getMessage().toString()!=null)
						Toast.makeText(Block_user.this, e1.getMessage().toString(), Toast.LENGTH_LONG).show();
					else
						Toast.makeText(Block_user.this, R.string.network_request_faild, Toast.LENGTH_LONG).show();
					hideProgress();
				}
				
			});
		}
		return false;

		
	}
	/**
	 * Safe to call from any thread: it hops to the UI thread, where the new Handler is bound to
	 * the main looper, and hides the overlay 200 ms later.
	 */
	private void hideProgress() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Handler x = new Handler();
				x.postDelayed(new Runnable() {
					@Override
					public void run() {
						progress_ll.setVisibility(View.GONE);
					}
				}, 200);
			}
		});
	}
}
