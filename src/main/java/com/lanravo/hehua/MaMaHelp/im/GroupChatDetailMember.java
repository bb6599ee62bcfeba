/*
 * Shows a chat group's management screen. A worker thread loads the group detail, fills the shared
 * GroupDetailMember and posts message 356 to DetailHandler, which then renders the title, the
 * reminder switch, up to three moderator and four member avatars, and role-dependent controls on
 * the UI thread. Clicks open other screens, or run quit, dissolve or reminder requests on new
 * threads after a confirm dialog. Each request method checks connectivity, sends gid through
 * HttpRequest, parses ret and msg, and treats "0" as success and "100001" as a login timeout that
 * closes this screen and opens LoginActivity; any other ret shows msg as a toast. The detail is
 * loaded again in onCreate, in every onResume, and after GroupChatUpdateName returns RESULT_OK.
 */
package com.lanravo.hehua.MaMaHelp.im;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaUtils;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.utils.CrashHandler;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.MaMaMall.MallMainActivity;
import com.lanravo.hehua.utils.Toast;
import com.lanravo.hehua.view.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群聊天管理成员详情
 */
public class GroupChatDetailMember extends BaseActivity{

	/**
	 * Written into CrashHandler.current_classname in onCreate.
	 */
	private String tag = "GroupChatDetailMember";
	private TextView mTitle;
	private View backBtn;
	private TextView group_num_name_tv,groupnameTv,detail_chengyuan_tv,tvAdamin,xiaoxi_setting_tv;
	private ImageView filter_ad_btn;
	private RelativeLayout chengyuanRl,settingTixing;
	private LinearLayout max_ll,member_ll;//群管理成员基本信息，新增的群成员个人信息
	LinearLayout member_scale_ll,qunzhu_scale_ll;// 成员头像，群主头像
	private SharedPreferences sp1;
	/**
	 * exitBtn and member_detail_exit_btn are looked up from the same view id, so both refer to one
	 * button: exitBtn gets the click listener and the role-based text, and member_detail_exit_btn
	 * only gets the font.
	 */
	private Button jieshouNoBtn,jieshouYesBtn,exitBtn,member_detail_exit_btn;
	/**
	 * Filled by getGroupDetail on a worker thread and read by DetailHandler and the click handlers
	 * on the UI thread; its maps hold what the last fetch stored before it finished or failed.
	 */
	private GroupDetailMember groupdetail;
	private Uri imageUri;
	/**
	 * Group id from the launching intent, sent as the gid parameter of every request made here.
	 */
	private String gid = "";
	private String flag = "";
	private String from = "";
	/**
	 * progress_ll covers the screen while a reminder change runs, and initProgressLL covers it
	 * from start until the first hideProgress; both consume touches while visible.
	 */
	private LinearLayout progress_ll;	private LinearLayout initProgressLL;
	/**
	 * Reused as an animated tip after a successful quit or dissolve.
	 */
	private Button scoreTipsBtn;
	/**
	 * Overwritten from the group's is_filter field on each successful fetch.
	 */
	private String is_filter = "1";
	/**
	 * Current reminder setting, "1" or "2". It decides which value the switch sends and which
	 * drawable it shows. It starts at "1", takes remind_setting from the self data on load, and is
	 * set again after a successful change.
	 */
	String settingTx = "1";
	/**
	 * Created in onCreate on the UI thread, so its messages are handled on the main looper. Worker
	 * threads send it 356 to render the loaded detail.
	 */
	private DetailHandler handler;
	Context mContext;
	private ImageButton circleBtn;
	private Animation mAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Records this screen's tag in a static field of CrashHandler before anything else runs.
		CrashHandler.current_classname = tag;
		setContentView(R.layout.groupchat_detail_member);
		// Quit and dissolve read their success text from these default preferences, with built-in
		// fallbacks.
		sp1 = PreferenceManager.getDefaultSharedPreferences(this);
		findViewById(R.id.back_rl).setVisibility(View.VISIBLE);
		// All views and listeners are bound before the first fetch starts, because DetailHandler
		// and hideProgress use these fields.
		initViews();
		mContext = this;
		// Starts empty; DetailHandler reads it only after getGroupDetail has filled it and sent
		// 356.
		groupdetail = new GroupDetailMember();
		imageUri = Uri.parse("file:///" + this.getSDPath() + "/lmbang/qun_temp.jpg");
		handler = new DetailHandler();
		// gid and flag are read only when the intent carries an extras bundle; from is read on its
		// own whenever the extra is present.
		if(getIntent().getExtras() != null) {
			gid = getIntent().getStringExtra("gid");
			flag = getIntent().getStringExtra("flag");
		}
		if(getIntent().hasExtra("from")){
			from = getIntent().getStringExtra("from");
		}
		// The request blocks, so it runs on a plain thread instead of the UI thread. onResume,
		// which always follows onCreate, starts another fetch.
		new Thread(new Runnable(){
			@Override
			public void run() {
				getGroupDetail(gid);
			}
		}).start();
		// Adds this activity to the static Login.activityList shared with other screens.
		Login.activityList.add(this);
	}

	@Override
	protected void initViews() {
		scoreTipsBtn = (Button)findViewById(R.id.score_tips_btn);
		filter_ad_btn = (ImageView) findViewById(R.id.filter_ad_btn);
		filter_ad_btn.setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.tvName);
		mTitle.setVisibility(View.VISIBLE);
		mTitle.setText("群管理");
		HehuaUtils.setTextType(mContext,mTitle);
		backBtn = findViewById(R.id.back_button);
		backBtn.setVisibility(View.VISIBLE);
		qunzhu_scale_ll = (LinearLayout) findViewById(R.id.qunzhu_ly);
		member_scale_ll = (LinearLayout) findViewById(R.id.member_ly);
		chengyuanRl = (RelativeLayout)findViewById(R.id.group_chengyuan_rl);
		settingTixing = (RelativeLayout)findViewById(R.id.group_tixing_rl);
		exitBtn = (Button)findViewById(R.id.member_detail_exit_btn);
		chengyuanRl.setOnClickListener(this);
		settingTixing.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		exitBtn.setOnClickListener(this);
		member_ll = (LinearLayout) findViewById(R.id.group_detail_member_ll);
		member_ll.setOnClickListener(this);
		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		// Only the reminder switch shows progress_ll.
		progress_ll.setVisibility(View.GONE);
		// Returning true consumes every touch, so taps cannot reach the views under the overlay
		// while it is shown.
		progress_ll.setOnTouchListener(new android.view.View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		circleBtn=(ImageButton)findViewById(R.id.circle_btn);
		circleBtn.setOnClickListener(this);

		initProgressLL = (LinearLayout) findViewById(R.id.init_progress_ll);
		// Stays visible until the first fetch reaches hideProgress. Every path through
		// getGroupDetail reaches it, whether the fetch succeeds or fails.
		initProgressLL.setVisibility(View.VISIBLE);
		initProgressLL.setOnTouchListener(new android.view.View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		max_ll = (LinearLayout) findViewById(R.id.group_content_ll);
		groupnameTv = (TextView) findViewById(R.id.group_name_tv);
		group_num_name_tv = (TextView) findViewById(R.id.group_num_name_tv);
		tvAdamin = (TextView) findViewById(R.id.tvAdamin);
		detail_chengyuan_tv = (TextView) findViewById(R.id.detail_chengyuan_tv);
		xiaoxi_setting_tv = (TextView) findViewById(R.id.xiaoxi_setting_tv);
		jieshouNoBtn = (Button) findViewById(R.id.jieshou_no_btn);
		jieshouYesBtn = (Button) findViewById(R.id.jieshou_yes_btn);
		member_detail_exit_btn = (Button) findViewById(R.id.member_detail_exit_btn);
		jieshouNoBtn.setOnClickListener(this);
		jieshouYesBtn.setOnClickListener(this);
		HehuaUtils.setTextType(this, mTitle);
		HehuaUtils.setTextType(this, groupnameTv);
		HehuaUtils.setTextType(this, jieshouNoBtn);
		HehuaUtils.setTextType(this, jieshouYesBtn);
		HehuaUtils.setTextType(this, group_num_name_tv);
		HehuaUtils.setTextType(this, tvAdamin);
		HehuaUtils.setTextType(this, detail_chengyuan_tv);
		HehuaUtils.setTextType(this, xiaoxi_setting_tv);
		HehuaUtils.setTextType(this, member_detail_exit_btn);
	}
	
	/**
	 * Runs on a worker thread. It sends a blocking GET to /group/detail with gid and copies the
	 * group, moderator, member and self data into groupdetail. If the user has joined and self
	 * data is present it sends 356; otherwise it sends 357, which DetailHandler passes to its
	 * default branch.
	 */
	private boolean getGroupDetail(String gid){
		boolean bRet = false;
		// 判断网络是否可用
		if (!Tools.isNetworkAvailable(this)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(
							GroupChatDetailMember.this,
							getResources().getString(
									R.string.network_no_available),
							Toast.LENGTH_SHORT).show();
					hideProgress();
				}
			});
		} else {
			
			try {
				String url = Define.group_chat_host + "/group/detail";
			    LinkedHashMap<String, String> mapParams = new LinkedHashMap<String, String>();
			    mapParams.put("gid",gid);
				String strResult = HttpRequest.sendGetRequestWithMd5(getApplicationContext(), url, mapParams);
				JSONObject jsonObject;
				// A body that is not JSON ends the method after a busy toast. It is caught
				// separately so that this message is shown instead of the outer catch's exception
				// text.
				try {
					jsonObject = new JSONObject(strResult);
				} catch (JSONException e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(GroupChatDetailMember.this, R.string.network_busy_wait, Toast.LENGTH_SHORT).show();
							hideProgress();
						}

					});
					return bRet;
				}

				// getString throws when ret or msg is absent. The outer catch then shows the
				// exception message.
				String ret = jsonObject.getString("ret");
				final String msg = jsonObject.getString("msg");
				if (ret.equalsIgnoreCase("0")) {
					try {	
						// If any key below is missing, the inner catch only prints the trace.
						// groupdetail keeps whatever was set before the failing key, no message is
						// sent, and the hideProgress after the branches still clears the overlays.
						JSONObject jsondata = jsonObject.getJSONObject("data");
						
						JSONObject jsonGroup = jsondata.getJSONObject("group");// 群信息
						
					    HashMap<String, Object> group = new HashMap<String, Object>();
					    String groupid = jsonGroup.getString("gid");
					    String level = jsonGroup.getString("level");
					    String tagid = jsonGroup.getString("tagid");
					    String title = jsonGroup.getString("title");
					    String icon  = jsonGroup.getString("icon");
					    String level_scale  = jsonGroup.getString("level_scale");
					    String picture = jsonGroup.getString("picture");
					    String lon = jsonGroup.getString("lon");
					    String lat = jsonGroup.getString("lat");
					    String place = jsonGroup.getString("place");
					    String introduction = jsonGroup.getString("introduction");
					    String dateline = jsonGroup.getString("dateline");
					    String visible = jsonGroup.getString("visible");
					    String tagname= jsonGroup.getString("tagname");
					    // optString tolerates a missing is_filter, unlike the getString calls
					    // around it, and the value goes to the field rather than into the group
					    // map.
					    is_filter = jsonGroup.optString("is_filter");
					    group.put("gid", groupid);
					    group.put("level", level);
					    group.put("tagid", tagid);
					    group.put("title", title);
					    group.put("icon", icon);
					    group.put("picture", picture);
					    group.put("lon", lon);
					    group.put("lat", lat);
					    group.put("place", place);
					    group.put("visible", visible);
					    group.put("introduction", introduction);
					    group.put("dateline", dateline);
					    group.put("level_scale", level_scale);
					    group.put("tagname",tagname);
					    groupdetail.setGroups(group);
					    
					    // moderator is read as a string and parsed again as an array. Each entry
					    // keeps uid, face and nickname in its own map.
					    JSONArray jsonModerator = new JSONArray(jsondata.getString("moderator"));
						ArrayList<HashMap<String, Object>> groupModeratorList = new ArrayList<HashMap<String,Object>>();
						for (int i = 0; i < jsonModerator.length(); i++) {
							JSONObject jommerator = jsonModerator.getJSONObject(i);
							String uid = jommerator.getString("uid");
							String face  = jommerator.getString("face");
							String nickname  = jommerator.getString("nickname");
								HashMap<String, Object> groupModerator = new HashMap<String, Object>();
								groupModerator.put("uid", uid);
								groupModerator.put("face", face);
								groupModerator.put("nickname", nickname);
								groupModeratorList.add(groupModerator);
							}
						groupdetail.setModerator(groupModeratorList);
					    
					    // Members carry their picture under headicon, but it is stored as face so
					    // that DetailHandler reads moderators and members the same way.
					    JSONArray jsonMembers = new JSONArray(jsondata.getString("members"));
						ArrayList<HashMap<String, Object>> groupMembersList = new ArrayList<HashMap<String,Object>>();
						for (int i = 0; i < jsonMembers.length(); i++) {
							JSONObject jomembers = jsonMembers.getJSONObject(i);
							String uid = jomembers.getString("uid");
							String face  = jomembers.getString("headicon");
							String nickname  = jomembers.getString("nickname");
								HashMap<String, Object> groupMembers = new HashMap<String, Object>();
								groupMembers.put("uid", uid);
								groupMembers.put("face", face);
								groupMembers.put("nickname", nickname);
								groupMembersList.add(groupMembers);
							}
						groupdetail.setMembers(groupMembersList);
						
						 // is_join and is_grouper are kept as strings. The click handlers compare
						 // is_grouper with "1" to choose between kick and member list, and between
						 // dissolve and quit.
						 String is_join = jsondata.getString("is_join");
						 groupdetail.setIs_join(is_join);
						 String is_grouper = jsondata.getString("is_grouper");
						 groupdetail.setIs_grouper(is_grouper);
						 HashMap<String, Object> group_setting = new HashMap<String, Object>();
						 
						 // Only a joined user ("1") with a self object gets the full screen. For
						 // example, is_join "1" with self role "2" and remind_setting "2" sends
						 // 356, and the handler then shows the switch as lmall_on and hides the
						 // exit button.
						 if( is_join.equals("1")&&jsondata.has("self")){
							 JSONObject jsonSelf = jsondata.getJSONObject("self");
							 String self_uid = jsonSelf.getString("uid");
							 String  self_nickname = jsonSelf.getString("nickname");
							 String  self_role = jsonSelf.getString("role");
							 // settingTx is set here on the worker thread; the handler sets it
							 // again from mesetting when it handles 356.
							 settingTx = jsonSelf.getString("remind_setting");
							 group_setting.put("uid", self_uid);
							 group_setting.put("nickname", self_nickname);
							 group_setting.put("role", self_role);
							 group_setting.put("remind_setting", settingTx);
							 groupdetail.setMesetting(group_setting);
							 
							 // The holder is filled before the message is sent, so handleMessage
							 // sees complete data.
							 Message msg1 = Message.obtain();
							 msg1.what = 356;
							 handler.sendMessage(msg1);
							 hideProgress();
						 }else{
							 Message msg1 = Message.obtain();
					         msg1.what = 357; 
					         handler.sendMessage(msg1);
					         hideProgress();
						 }
						 
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else if(ret.equals("100001")){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(GroupChatDetailMember.this,R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
						}
					});
					finish();
					MallLauncher.intentActTop(this, LoginActivity.class);
				}else{
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(GroupChatDetailMember.this, msg, Toast.LENGTH_LONG).show();
							hideProgress();
						}
					});
				}
				// Runs after every ret branch, so the overlays are also cleared on the login path
				// and after an inner parse failure.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideProgress();
					}
				});
			} catch (final Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(e.getMessage() != null && e.getMessage().toString() != null){
							Toast.makeText(GroupChatDetailMember.this, e.getMessage().toString(), Toast.LENGTH_LONG).show();
						}else {
							Toast.makeText(GroupChatDetailMember.this, R.string.network_request_faild, Toast.LENGTH_LONG).show();
						}
						hideProgress();
					}
				});
			} 
		}
		return bRet;
	}
	
	/**
	 * Posts its work to the UI thread, so worker code can call it directly. It hides both overlays
	 * and drops their drawing caches. The request methods call it more than once per request; the
	 * extra calls change nothing.
	 */
	private void hideProgress() {
		runOnUiThread(new Runnable() {
			public void run() {
				progress_ll.destroyDrawingCache();
				initProgressLL.destroyDrawingCache();
				progress_ll.setVisibility(View.GONE);
				initProgressLL.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Dispatches by view identity after BaseActivity's own click handling: back, member row, exit
	 * button, name row and reminder switch.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v == backBtn){
			// When the intent carries a ref extra, MallMainActivity is started before this screen
			// finishes.
			if(this.getIntent().getStringExtra("ref")!=null){
				startActivity(new Intent(this, MallMainActivity.class));
			}
			finish();
		}else if(v == chengyuanRl){
			// Group owners (is_grouper "1") open the kick screen. Everyone else opens the member
			// list, with gid taken from the loaded group map rather than from the intent.
			if(groupdetail != null && groupdetail.getIs_grouper().equals("1")){
				Intent kickIntent = new Intent();
				kickIntent.setClass(this, GroupChatKickMember.class);
			    kickIntent.putExtra("gid", gid);
			    startActivity(kickIntent);
			}else{
				Intent cyIntent = new Intent();
				cyIntent.setClass(this, GroupChatMembers.class);
				cyIntent.putExtra("gid", groupdetail.getGroups().get("gid").toString());
				startActivity(cyIntent);
			}
		}else if(v == exitBtn){
			// The same is_grouper test chooses the dialog: owners confirm a dissolve through
			// adminDisso, and others confirm a quit through groupQuit. Both requests run on new
			// threads.
			if(groupdetail != null && groupdetail.getIs_grouper().equals("1")){
				// A dialog needs a live window, so none is shown once the activity is finishing.
				if (!isFinishing()) {
					try {
						// When this activity is hosted inside a parent activity, the dialog is
						// built on the parent instead.
						AlertDialog.Builder builder = new AlertDialog.Builder(getParent() ==null? this: getParent());
						builder.setMessage("您确定解散该群吗？");
						builder.setTitle( "解散群");
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
																					int which) {
								new Thread(new Runnable() {
									@Override
									public void run() {
									adminDisso(gid);
									}
								 }).start();
								}
						});
						builder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
																							int which) {
										dialog.dismiss();
								}
						});
						builder.create().show();
				}catch(Exception e){
					e.printStackTrace();
				}
				}					
			}else{
				if (!isFinishing()) {
					try {
						AlertDialog.Builder builder = new AlertDialog.Builder(getParent() ==null? this: getParent());
						builder.setMessage("您确定退出该群吗？");
						builder.setTitle( "退出群");
						builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
																						int which) {
									new Thread(new Runnable() {
									@Override
									public void run() {
										groupQuit(gid);
								}
							}).start();
								}
						});
						builder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
																							int which) {
									dialog.dismiss();
								}
						});
						builder.create().show();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		}else if(v == member_ll){
			try {
		     // Opens GroupChatUpdateName with the current title. Request code 289 makes
		     // onActivityResult reload the detail on RESULT_OK. Any exception, such as one caused
		     // by a missing title, is only logged.
		     Intent intent = new Intent(this, GroupChatUpdateName.class);
			 intent.putExtra("gid", gid);
			 intent.putExtra("groupName", groupdetail.getGroups().get("title").toString());
			 startActivityForResult(intent, 289);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(v == filter_ad_btn){
			// The switch sends the opposite of the current setting: settingTx "1" sends remind
			// "2", and any other value sends "1". The overlay and spinner appear before the thread
			// starts, and usersetinfo hides the overlay when it ends.
			if(settingTx.equals("1")){
				progress_ll.setVisibility(View.VISIBLE);
				Tools.startCircleLoading(this, circleBtn, mAnimation);
				new Thread(new Runnable() {
					@Override
					public void run() {
						usersetinfo(gid,"2");
					}
				}).start();
			}else{
				progress_ll.setVisibility(View.VISIBLE);
				Tools.startCircleLoading(this, circleBtn, mAnimation);
				new Thread(new Runnable() {
					@Override
					public void run() {
						usersetinfo(gid,"1");
					}
				}).start();
			}
		}
	}

	/**
	 * 判断当前用户是否在群主列表中
	 * ArrayList<HashMap<String, Object>>= groupdetail.getModerator();群主信息
	 * ArrayList<HashMap<String, Object>>= groupdetail.getMembers();群成员信息
	 */
	private boolean isUserQunzhu(){
		// Walks every moderator map and sets the result when a non-empty uid equals Login.getUid.
		// Maps with a null or empty uid are skipped. For example, moderators with uids 7 and 9 and
		// a current uid of 9 give true.
		boolean result = false;
		if(groupdetail != null){
			if (groupdetail.getModerator().size() > 0){
			//群主List
			ArrayList<HashMap<String, Object>> groupArrayList = groupdetail.getModerator();
			for (HashMap<String, Object> hashMap : groupArrayList) {
				if (hashMap.get("uid") != null && !hashMap.get("uid").equals("")) {
					if (Login.getUid(this).equals(hashMap.get("uid"))) {
						result = true;
					}
				}
			}
			}
     }
     return result;
}

	/**
	 * Sends a POST with gid to /group/quit and parses the reply the same way getGroupDetail does.
	 * On ret "0" it shows the tip, then finishes this screen and also
	 * GroupChatActivity.groupActivity, so neither stays open for a group the user has left.
	 */
	private boolean groupQuit(String gid){
		boolean bRet = false;
		// 判断网络是否可用
		if (!Tools.isNetworkAvailable(this)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(
							GroupChatDetailMember.this,
							getResources().getString(
									R.string.network_no_available),
							Toast.LENGTH_SHORT).show();
					hideProgress();
				}
			});
		} else {
			String url = Define.group_chat_host + "/group/quit";
			try {
			    LinkedHashMap<String, String> mapParams = new LinkedHashMap<String, String>();
			    mapParams.put("gid", gid);
				String strResult = HttpRequest.sendPostRequestWithMd5(this, url, mapParams);
				// Logs the raw reply before parsing.
				Logcat.v(strResult);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(strResult);
				} catch (JSONException e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(GroupChatDetailMember.this, R.string.network_busy_wait, Toast.LENGTH_SHORT).show();
							hideProgress();
						}

					});
					return bRet;
				}

				String ret = jsonObject.getString("ret");
				final String msg = jsonObject.getString("msg");
				if (ret.equalsIgnoreCase("0")) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The tip text comes from the quit_group preference, with a built-in
							// fallback.
							scoreTipsBtn.setBackgroundResource(R.drawable.lmall_tips_ash_bg);
							scoreTipsBtn.setText(sp1.getString("quit_group", "退出群成功"));
							Tools.scoreTipsAnimation(GroupChatDetailMember.this, scoreTipsBtn);
							finish();
							GroupChatActivity.groupActivity.finish();
						}
					});
				}else if(ret.equals("100001")){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(GroupChatDetailMember.this,R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
						}
					});
					finish();
					MallLauncher.intentActTop(this, LoginActivity.class);
				}else{
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(GroupChatDetailMember.this, msg, Toast.LENGTH_LONG).show();
							hideProgress();
						}
					});
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideProgress();
					}
				});
			} catch (final Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(e.getMessage() != null && e.getMessage().toString() != null){
							Toast.makeText(GroupChatDetailMember.this, e.getMessage().toString(), Toast.LENGTH_LONG).show();
						}else {
							Toast.makeText(GroupChatDetailMember.this, R.string.network_request_faild, Toast.LENGTH_LONG).show();
						}
						hideProgress();
					}
				});
			} 
		}
		return bRet;
	}
	
	/**
	 * Same flow as groupQuit, sent to /admin/disso. On success it shows the dismiss_group text or
	 * its fallback and finishes only this screen.
	 */
	private boolean adminDisso(String gid){
		boolean bRet = false;
		// 判断网络是否可用
		if (!Tools.isNetworkAvailable(this)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(
							GroupChatDetailMember.this,
							getResources().getString(
									R.string.network_no_available),
							Toast.LENGTH_SHORT).show();
					hideProgress();
				}
			});
		} else {
			String url = Define.group_chat_host + "/admin/disso";
			try {
			    LinkedHashMap<String, String> mapParams = new LinkedHashMap<String, String>();
			    mapParams.put("gid", gid);
				String strResult = HttpRequest.sendPostRequestWithMd5(this, url, mapParams);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(strResult);
				} catch (JSONException e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(GroupChatDetailMember.this, R.string.network_busy_wait, Toast.LENGTH_SHORT).show();
							hideProgress();
						}

					});
					return bRet;
				}

				String ret = jsonObject.getString("ret");
				final String msg = jsonObject.getString("msg");
				if (ret.equalsIgnoreCase("0")) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							scoreTipsBtn.setBackgroundResource(R.drawable.lmall_tips_ash_bg);
							scoreTipsBtn.setText(sp1.getString("dismiss_group", "解散群成功"));
							Tools.scoreTipsAnimation(GroupChatDetailMember.this, scoreTipsBtn);
							finish();
						}
					});
				}else if(ret.equals("100001")){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(GroupChatDetailMember.this,R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
						}
					});
					finish();
					MallLauncher.intentActTop(this, LoginActivity.class);
				}else{
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(GroupChatDetailMember.this, msg, Toast.LENGTH_LONG).show();
							hideProgress();
						}
					});
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideProgress();
					}
				});
			} catch (final Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(e.getMessage() != null && e.getMessage().toString() != null){
							Toast.makeText(GroupChatDetailMember.this, e.getMessage().toString(), Toast.LENGTH_LONG).show();
						}else {
							Toast.makeText(GroupChatDetailMember.this, R.string.network_request_faild, Toast.LENGTH_LONG).show();
						}
						hideProgress();
					}
				});
			} 
		}
		return bRet;
	}
	
	/**
	 * Sends a POST with gid and remind to /user/setinfo. The switch state changes only on ret "0";
	 * on failure settingTx and the drawable keep their old values, so the next tap sends the same
	 * request again.
	 */
	private boolean  usersetinfo(String gid,final String remind){
		boolean bRet = false;
		// 判断网络是否可用
		if (!Tools.isNetworkAvailable(this)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(GroupChatDetailMember.this, getResources().getString(R.string.network_no_available), Toast.LENGTH_SHORT).show();
					hideProgress();
				}
			});
		} else {
			String url = Define.group_chat_host + "/user/setinfo";
			try {
				LinkedHashMap<String, String> mapParams = new LinkedHashMap<String, String>();
				mapParams.put("gid", gid);
				mapParams.put("remind", remind);
				String strResult = HttpRequest.sendPostRequestWithMd5(this, url, mapParams);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(strResult);
				} catch (JSONException e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(GroupChatDetailMember.this, R.string.network_busy_wait, Toast.LENGTH_SHORT).show();
							hideProgress();
						}

					});
					return bRet;
				}

				String ret = jsonObject.getString("ret");
				final String msg = jsonObject.getString("msg");
				if (ret.equalsIgnoreCase("0")) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Keeps the same mapping DetailHandler uses: remind "1" stores "1" and
							// shows lmall_off, and any other value stores "2" and shows lmall_on.
							// For example, a tap with settingTx "1" sends "2", and on success
							// settingTx becomes "2" and the switch shows lmall_on.
							if(remind.equals("1")){
								settingTx = "1";
								filter_ad_btn.setBackgroundResource(R.drawable.lmall_off);
							}else{
								settingTx = "2";
								filter_ad_btn.setBackgroundResource(R.drawable.lmall_on);
							}
							Toast.makeText(GroupChatDetailMember.this, "修改成功...", Toast.LENGTH_LONG).show();
						}
					});

				}else if(ret.equals("100001")){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(GroupChatDetailMember.this,R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
						}
					});
					finish();
					MallLauncher.intentActTop(this, LoginActivity.class);
				}else{
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(GroupChatDetailMember.this, msg, Toast.LENGTH_LONG).show();
							hideProgress();
						}
					});
				}
				// Clears progress_ll after every ret branch. It does not stop the spinner started
				// in onClick.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideProgress();
					}
				});
			} catch (final Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(e.getMessage() != null && e.getMessage().toString() != null){
							Toast.makeText(GroupChatDetailMember.this, e.getMessage().toString(), Toast.LENGTH_LONG).show();
						}else {
							Toast.makeText(GroupChatDetailMember.this, R.string.network_request_faild, Toast.LENGTH_LONG).show();
						}
						hideProgress();
					}
				});
			} 
		}
		return bRet;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		new Thread(new Runnable(){
			@Override
			public void run() {
				getGroupDetail(gid);
			}
		}).start();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 289 reacts, and only on RESULT_OK; any other result keeps the current data.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 289:
				if(resultCode == RESULT_OK){
					new Thread(new Runnable(){
						@Override
						public void run() {
							getGroupDetail(gid);
						}
					}).start();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * @return sd卡路径，不存在时返回空串
	 */
	public String getSDPath() {
		// Returns the external storage root when it is mounted. Otherwise it shows a toast and
		// returns the empty string, which onCreate still uses to build imageUri.
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		String sdDir = "";
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory().toString();
		} else {
			Toast.makeText(this, "请插入sd卡! ", Toast.LENGTH_LONG).show();
		}
		return sdDir;
	}
	@Override
	protected void onDestroy() {
		// After the superclass, clears the shared image loader's queue when it exists, strips
		// drawables from the view tree under R.id.rl, and requests garbage collection.
		super.onDestroy();
		if (MallMainActivity.asyncImageLoader != null) MallMainActivity.asyncImageLoader.cleanQueen();
		unbindDrawables(findViewById(R.id.rl));
		System.gc();
	}
	/**
	 * 释放资源和控件
	 */
	private void unbindDrawables(View view) {
		// Clearing the background callback detaches the drawable from the view. Children are
		// handled depth first before their parent's removeAllViews.
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		// Exceptions are ignored here; some ViewGroup subclasses, such as AdapterView, throw from
		// removeAllViews.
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
	 * Handles messages on the UI thread. Only 356 renders anything, and it rebuilds the avatars
	 * and controls from groupdetail on every load.
	 */
	private class DetailHandler extends Handler{
		/**
		 * NewApi is suppressed for setMarginStart, which needs API level 17.
		 */
		@SuppressLint("NewApi") @Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
            groupdetail.getGroups().get("level").toString();
			switch(msg.what){
			case 356:{//群管理信息
				max_ll.setVisibility(View.VISIBLE);
				member_ll.setVisibility(View.VISIBLE);
                groupnameTv.setText(groupdetail.getGroups().get("title").toString());
                // A remind_setting other than "1" or "2" is stored but leaves the switch drawable
                // unchanged.
                settingTx = groupdetail.getMesetting().get("remind_setting").toString();
			    if(settingTx.equals("1")){
			    	filter_ad_btn.setBackgroundResource(R.drawable.lmall_off);
			    }else if(settingTx.equals("2")){
			    	filter_ad_btn.setBackgroundResource(R.drawable.lmall_on);
			    }
				//群主信息
		    	ArrayList<HashMap<String, Object>> moderator_list = groupdetail.getModerator();
		    	// Old avatars are removed first, because every fetch, from onResume or from the
		    	// name screen's result, runs this again.
		    	if(qunzhu_scale_ll.getChildCount() > 0){
		    		qunzhu_scale_ll.removeAllViews();
		    	}
		    	// Each moderator becomes a RoundImageView tagged with its face string, with sizes
		    	// and margin in raw pixels. The icon is built before the count check: with five
		    	// moderators, three are added and the loop stops while handling the fourth.
		    	for(HashMap<String, Object> map:moderator_list){
		    		String face = map.get("face").toString();
		    		RoundImageView ivIcon = new RoundImageView(GroupChatDetailMember.this);
					LinearLayout.LayoutParams btnPar = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT
					);
					ivIcon.setMaxHeight(100);
					ivIcon.setMinimumHeight(100);
					ivIcon.setMaxWidth(100);
					ivIcon.setMinimumWidth(100);
					btnPar.setMarginStart(6);
					ivIcon.setLayoutParams(btnPar);
					ivIcon.setTag(face);
					// A null or empty face, or one equal to Define.lotus_host, gets the default
					// avatar directly; any other face is passed to fb.display.
					if(face != null && !"".equals(face) && !face.equals(Define.lotus_host)){
						fb.display(ivIcon, face,R.drawable.hehua_touxiang_small,R.drawable.hehua_touxiang_small);
					}else{
						ivIcon.setImageResource(R.drawable.hehua_touxiang_small);
					}
					if(qunzhu_scale_ll.getChildCount() < 3){
						qunzhu_scale_ll.addView(ivIcon);
					}else{
						break;
					}
		    	}
		    	//群成员信息
		    	ArrayList<HashMap<String, Object>> members_list = groupdetail.getMembers();
		    	if(member_scale_ll.getChildCount() > 0){
		    		member_scale_ll.removeAllViews();
		    	}
		    	// Works like the moderator loop, but with a cap of four member avatars.
		    	for(HashMap<String, Object> map:members_list){
		    		String face = map.get("face").toString();
		    		RoundImageView ivIcon = new RoundImageView(GroupChatDetailMember.this);
					LinearLayout.LayoutParams btnPar = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT
					);
					ivIcon.setMaxHeight(100);
					ivIcon.setMinimumHeight(100);
					ivIcon.setMaxWidth(100);
					ivIcon.setMinimumWidth(100);
					btnPar.setMarginStart(6);
					ivIcon.setLayoutParams(btnPar);
					ivIcon.setTag(face);
					if(face != null && !"".equals(face) && !face.equals(Define.lotus_host)){
						fb.display(ivIcon, face,R.drawable.hehua_touxiang_small,R.drawable.hehua_touxiang_small);
					}else{
						ivIcon.setImageResource(R.drawable.hehua_touxiang_small);
					}
					if(member_scale_ll.getChildCount() < 4){
						member_scale_ll.addView(ivIcon);
					}else{
						break;
					}
		    	}
		    	
		    	// Role from the self data: "0" makes the name row unclickable, "1" relabels the
		    	// exit button as quit, and "2" hides the button while keeping its space. Any other
		    	// value leaves these views as they were.
		    	if(groupdetail.getMesetting().get("role").toString().equals("0")){
    				member_ll.setClickable(false);
    			}else if(groupdetail.getMesetting().get("role").toString().equals("1")){
    				exitBtn.setText("退出该群");
    			}else if(groupdetail.getMesetting().get("role").toString().equals("2")){
    			     exitBtn.setVisibility(View.INVISIBLE);
    			}
				break;
			}
			default:
				break;
			}
		}
	}
}
