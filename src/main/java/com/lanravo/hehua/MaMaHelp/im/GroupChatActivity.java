package com.lanravo.hehua.MaMaHelp.im;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrolor.MallApp;
import com.dalrolor.R;
import com.dalrolor.launcher.MallLauncher;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.socketio.Acknowledge;
import com.koushikdutta.async.http.socketio.ConnectCallback;
import com.koushikdutta.async.http.socketio.EventCallback;
import com.koushikdutta.async.http.socketio.SocketIOClient;
import com.koushikdutta.async.http.socketio.SocketIORequest;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.domain.GroupChatMsg;
import com.lanravo.hehua.MaMaHelp.domain.GroupChatMsgDb;
import com.lanravo.hehua.MaMaHelp.utils.CrashHandler;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.Recorder;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.db.GroupChatMsgDao;
import com.lanravo.hehua.utils.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 群聊：extras gid、groupTitle（还有 from、flag，推送带 ref）。
 * 消息存在本机 group_chat_msg 表，一页 18 条；实时消息走 socket.io（MallApp.mclient）：
 * 连接时带 uid、gid、type=1 和本机最后一条的 last_id，发消息 emit "pub" [{gid, data}]，
 * 服务器把群里的新消息（包括自己发的回执，带 id 和 timestamp）同样以 "pub" 推回来。
 * 图片先上传到 /upload/picture，语音到 /upload/audio，拿到地址后再发。
 */
public class GroupChatActivity extends BaseActivity implements Recorder.OnStateChangedListener {
	private static final String tag = "GroupChatActivity";
	private static final int REQUEST_PICK_PICTURE = 1;
	private static final int REQUEST_PREVIEW_PICTURE = 2;
	/** 聊天中点头像看资料的来源号 */
	private static final int FROM_GROUP_CHAT = 4;

	/** 当前打开的群聊，退群时由 GroupChatDetailMember 关掉 */
	public static GroupChatActivity groupActivity;
	/** 长按别人头像时弹出的成员操作栏 */
	public LinearLayout menbers_manage_ll;

	private MallApp app;
	private String gid;
	private String groupTitle;
	private String muid;
	private GroupChatMsgDao groupChatMsgDao;
	/** 最新的在前；适配器倒着显示 */
	private List<GroupChatMsg> groupChatMsgs = new ArrayList<GroupChatMsg>();
	private GroupChatMsgAdapter groupChatMsgAdapter;
	private Recorder mRecorder;
	private ListView msgListView;
	private TextView loadMoreTv;
	private EditText inputEt;
	private Button backBtn;
	private Button detailBtn;
	private Button sendBtn;
	private Button pictureBtn;
	/** 已从本机读到的页数 */
	private int page = 0;
	private String pickedPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashHandler.current_classname = tag;
		setContentView(R.layout.group_chat_activity);
		groupActivity = this;
		app = (MallApp) getApplication();
		cleanPushNotify(app);
		gid = getIntent().getStringExtra("gid");
		groupTitle = getIntent().getStringExtra("groupTitle");
		muid = Login.getUid(this);
		// 回到消息列表时按 gid 和 type 取这个会话的最新一条
		app.gid = gid;
		app.type = "1";
		mRecorder = new Recorder(this);
		mRecorder.setOnStateChangedListener(this);
		groupChatMsgDao = new GroupChatMsgDao(this);
		initViews();
		loadLocalPage();
		connect();
	}

	@Override
	protected void initViews() {
		backBtn = (Button) findViewById(R.id.back);
		backBtn.setOnClickListener(this);
		((TextView) findViewById(R.id.title_tv)).setText(groupTitle);
		detailBtn = (Button) findViewById(R.id.chat_detail_btn);
		detailBtn.setOnClickListener(this);
		sendBtn = (Button) findViewById(R.id.chat_send_btn);
		sendBtn.setOnClickListener(this);
		pictureBtn = (Button) findViewById(R.id.chat_picture_btn);
		pictureBtn.setOnClickListener(this);
		inputEt = (EditText) findViewById(R.id.chat_input_et);
		menbers_manage_ll = (LinearLayout) findViewById(R.id.menbers_manage_ll);
		findViewById(R.id.member_info_btn).setOnClickListener(this);
		findViewById(R.id.member_secret_btn).setOnClickListener(this);
		findViewById(R.id.member_cancel_btn).setOnClickListener(this);
		msgListView = (ListView) findViewById(R.id.chat_msg_lv);
		loadMoreTv = (TextView) getLayoutInflater().inflate(R.layout.chat_load_more, msgListView, false);
		loadMoreTv.setOnClickListener(this);
		msgListView.addHeaderView(loadMoreTv);
		groupChatMsgAdapter = new GroupChatMsgAdapter(this, this, groupChatMsgs, emojiGetter, mRecorder, this, app, gid,
				groupChatMsgDao, app.mclient);
		msgListView.setAdapter(groupChatMsgAdapter);
	}

	@Override
	public void onClick(View v) {
		if (v == backBtn) {
			finish();
		} else if (v == detailBtn) {
			Intent intent = new Intent(this, GroupChatDetailMember.class);
			intent.putExtra("gid", gid);
			startActivity(intent);
		} else if (v == sendBtn) {
			sendText();
		} else if (v == pictureBtn) {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, REQUEST_PICK_PICTURE);
		} else if (v == loadMoreTv) {
			loadLocalPage();
		} else if (v.getId() == R.id.member_info_btn) {
			menbers_manage_ll.setVisibility(View.GONE);
			MallLauncher.intentJumpGeRen(this, groupChatMsgAdapter.myUid, FROM_GROUP_CHAT);
		} else if (v.getId() == R.id.member_secret_btn) {
			menbers_manage_ll.setVisibility(View.GONE);
			MallLauncher.intentJumpSecretSmsActivity(this, groupChatMsgAdapter.myUid, nicknameOf(groupChatMsgAdapter.myUid));
		} else if (v.getId() == R.id.member_cancel_btn) {
			menbers_manage_ll.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		if (menbers_manage_ll.getVisibility() == View.VISIBLE) {
			menbers_manage_ll.setVisibility(View.GONE);
			return;
		}
		super.onBackPressed();
	}

	private String nicknameOf(String uid) {
		for (GroupChatMsg msg : groupChatMsgs) {
			if (uid.equals(msg.getUid())) {
				return msg.getNickname();
			}
		}
		return "";
	}

	/** 从本机读下一页更早的消息，接在列表末尾（显示在最上面） */
	private void loadLocalPage() {
		List<GroupChatMsgDb> dbs = groupChatMsgDao.findAll(muid, page, gid);
		for (GroupChatMsgDb db : dbs) {
			groupChatMsgs.add(toGroupChatMsg(db));
		}
		page++;
		if (dbs.size() < 18) {
			msgListView.removeHeaderView(loadMoreTv);
		}
		groupChatMsgAdapter.notifyDataSetChanged();
		if (page == 1) {
			msgListView.setSelection(groupChatMsgAdapter.getCount());
		} else {
			msgListView.setSelection(dbs.size());
		}
	}

	/** 本机一行转成列表里的消息，字段的取法和 GroupChatMsgHistoryActivity 一样 */
	private GroupChatMsg toGroupChatMsg(GroupChatMsgDb db) {
		GroupChatMsg msg = new GroupChatMsg();
		String mtype = db.getMtype();
		String text = db.getText();
		JSONObject ctt = null;
		try {
			if (!TextUtils.isEmpty(db.getMyJson())) {
				ctt = new JSONObject(db.getMyJson());
			}
		} catch (JSONException e) {
			ctt = null;
		}
		if (ctt != null) {
			msg.setT(ctt.optString("t"));
			if ("101".equals(mtype)) {
				msg.setImageUrl(ctt.optString("fname"));
				msg.setWidth(ctt.optDouble("w", 0));
				msg.setHeight(ctt.optDouble("h", 0));
			} else if ("102".equals(mtype)) {
				msg.setAudioUrl(ctt.optString("fname"));
				msg.setAudioTime(ctt.optString("rt"));
			} else if ("103".equals(mtype)) {
				msg.setTid(ctt.optString("id"));
				msg.setTitle(ctt.optString("title"));
				msg.setType(ctt.optString("type"));
				msg.setDesc(ctt.optString("desc"));
				msg.setPic(ctt.optString("pic"));
				msg.setTwidth((int) ctt.optDouble("width", 0));
				msg.setTheight((int) ctt.optDouble("height", 0));
				msg.setFloor(ctt.optInt("floor"));
				msg.setFrom(ctt.optString("from"));
			} else if ("104".equals(mtype)) {
				msg.setAddress(ctt.optString("address"));
				msg.setLa(ctt.optString("la"));
				msg.setLo(ctt.optString("lo"));
				msg.setType(ctt.optString("type"));
				msg.setCityName(ctt.optString("title"));
			}
		}
		if (!"100".equals(mtype) && !"101".equals(mtype) && !"102".equals(mtype) && !"103".equals(mtype)
				&& !"104".equals(mtype) && !"200".equals(mtype)) {
			text = "您当前的版本不支持此类型消息,请您升级最新版本！";
		}
		msg.setMessageType(mtype);
		msg.setText(text);
		msg.setUid(db.getUid());
		msg.setNickname(db.getUname());
		msg.setUserIcon(db.getFace());
		msg.setGid(db.getGid());
		msg.setCid(db.getCid());
		msg.setId(db.getId());
		msg.setDbId(db.getId());
		msg.setDatabaseId(db.getDatabaseId());
		msg.setSendOr(db.getSendOr());
		msg.setUnread(db.getUnread());
		msg.setDateline(TextUtils.isEmpty(db.getTimestamp()) ? db.getCid() : db.getTimestamp());
		return msg;
	}

	/** 连上实时通道；群里的新消息以 "pub" 推过来 */
	private void connect() {
		if (app.mclient != null) {
			app.mclient.disconnect();
			app.mclient = null;
		}
		String query = "uid=" + muid + "&gid=" + gid + "&type=1&last_id=" + groupChatMsgDao.findLastId(muid, gid);
		SocketIOClient.connect(AsyncHttpClient.getDefaultInstance(), new SocketIORequest(Define.group_chat_host, "", query),
				new ConnectCallback() {
					@Override
					public void onConnectCompleted(Exception ex, SocketIOClient client) {
						if (ex != null) {
							Logcat.v("group chat connect failed " + ex);
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText_2(GroupChatActivity.this, "聊天服务器连接失败,请稍后再试", 0).show();
								}
							});
							return;
						}
						if (isFinishing()) {
							client.disconnect();
							return;
						}
						app.mclient = client;
						client.on("pub", new EventCallback() {
							@Override
							public void onEvent(final JSONArray args, Acknowledge acknowledge) {
								runOnUiThread(new Runnable() {
									public void run() {
										receive(args);
									}
								});
							}
						});
					}
				});
	}

	/** 收到的消息：自己发的是回执（改发送状态），别人的存进本机再显示 */
	private void receive(JSONArray args) {
		boolean changed = false;
		for (int i = 0; i < args.length(); i++) {
			JSONObject item = args.optJSONObject(i);
			if (item == null || !gid.equals(item.optString("gid"))) {
				continue;
			}
			JSONObject data = item.optJSONObject("data");
			if (data == null) {
				continue;
			}
			String uid = data.optString("uid");
			String cid = data.optString("cid");
			String id = data.optString("id");
			String timestamp = data.optString("timestamp");
			if (uid.equals(muid)) {
				GroupChatMsg own = findOwn(cid);
				if (own != null) {
					groupChatMsgDao.updateState(muid, cid, timestamp, id, "1");
					own.setSendOr("1");
					own.setId(id);
					own.setDbId(id);
					changed = true;
					continue;
				}
			}
			Object ctt = data.opt("ctt");
			GroupChatMsgDb db = new GroupChatMsgDb();
			db.setUid(uid);
			db.setUname(data.optString("uname"));
			db.setFace(data.optString("face"));
			db.setMtype(data.optString("mtype"));
			db.setText(data.optString("text"));
			db.setMyJson(ctt == null ? "" : ctt.toString());
			db.setGid(gid);
			db.setCid(cid);
			db.setId(id);
			db.setTimestamp(timestamp);
			db.setSendOr("1");
			// 语音在听过之前显示未读红点
			db.setUnread("102".equals(db.getMtype()) ? "1" : "0");
			groupChatMsgs.add(0, saveAndConvert(db));
			changed = true;
		}
		if (changed) {
			groupChatMsgAdapter.notifyDataSetChanged();
			msgListView.setSelection(groupChatMsgAdapter.getCount());
		}
	}

	private GroupChatMsg findOwn(String cid) {
		for (GroupChatMsg msg : groupChatMsgs) {
			if (muid.equals(msg.getUid()) && cid.equals(msg.getCid())) {
				return msg;
			}
		}
		return null;
	}

	/** 存进本机，带上新行的 _id 转成列表里的消息 */
	private GroupChatMsg saveAndConvert(GroupChatMsgDb db) {
		groupChatMsgDao.add(db, muid);
		List<GroupChatMsgDb> newest = groupChatMsgDao.findAll2(muid, 1, gid);
		if (!newest.isEmpty()) {
			db.setDatabaseId(newest.get(0).getDatabaseId());
		}
		return toGroupChatMsg(db);
	}

	/** 自己的一条消息先以“发送中”显示，发出去后等回执 */
	private void addOwn(String mtype, String text, String myJson, String cid) {
		GroupChatMsgDb db = new GroupChatMsgDb();
		db.setUid(muid);
		db.setUname(Login.getNickname(this));
		db.setFace(Login.getFace(this));
		db.setMtype(mtype);
		db.setText(text);
		db.setMyJson(myJson);
		db.setGid(gid);
		db.setCid(cid);
		db.setId("");
		db.setTimestamp("");
		db.setSendOr("2");
		db.setUnread("0");
		groupChatMsgs.add(0, saveAndConvert(db));
		groupChatMsgAdapter.notifyDataSetChanged();
		msgListView.setSelection(groupChatMsgAdapter.getCount());
	}

	private void sendText() {
		String text = inputEt.getText().toString().trim();
		if (text.length() == 0) {
			Toast.makeText_2(this, "请输入内容", 0).show();
			return;
		}
		String cid = String.valueOf(System.currentTimeMillis());
		addOwn("100", text, "", cid);
		inputEt.setText("");
		publish("100", text, "", cid);
	}

	/** emit "pub" [{gid, data:{mtype, text, ctt, uid, face, uname, cid, gid}}]；没连上就标为发送失败 */
	private void publish(String mtype, String text, Object ctt, String cid) {
		if (app.mclient == null || !app.mclient.isConnected() || !Tools.isNetworkAvailable(this)) {
			markFailed(cid);
			return;
		}
		app.mclient.emit("pub", ChatSendHelper.pubPayload(this, mtype, text, ctt, muid, cid, gid));
	}

	private void markFailed(final String cid) {
		groupChatMsgDao.updateSendState(muid, cid, "0");
		runOnUiThread(new Runnable() {
			public void run() {
				GroupChatMsg own = findOwn(cid);
				if (own != null) {
					own.setSendOr("0");
					groupChatMsgAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void markSending(String cid) {
		groupChatMsgDao.updateSendState(muid, cid, "2");
		GroupChatMsg own = findOwn(cid);
		if (own != null) {
			own.setSendOr("2");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == REQUEST_PICK_PICTURE) {
			pickedPath = ChatSendHelper.pathOf(this, data.getData());
			if (pickedPath == null) {
				Toast.makeText_2(this, "图片读取失败", 0).show();
				return;
			}
			Intent intent = new Intent(this, GroupChatMsgImageActivity.class);
			intent.putExtra("path", pickedPath);
			startActivityForResult(intent, REQUEST_PREVIEW_PICTURE);
		} else if (requestCode == REQUEST_PREVIEW_PICTURE && "ok".equals(data.getStringExtra("flag"))) {
			sendPicture(pickedPath);
		}
	}

	private void sendPicture(String path) {
		Bitmap bitmap = Tools.saveBitmapAndGetPath2(this, path);
		if (bitmap == null) {
			Toast.makeText_2(this, "图片读取失败", 0).show();
			return;
		}
		String cid = String.valueOf(System.currentTimeMillis());
		addOwn("101", "", ChatSendHelper.pictureCtt(path, bitmap, "").toString(), cid);
		doUploadFile(new File(path), path, bitmap, cid);
	}

	/** 上传图片（也用于重发），成功后发 mtype 101，ctt 带图片地址和宽高 */
	public void doUploadFile(final File file, String path, final Bitmap bitmap, final String cid) {
		markSending(cid);
		executorService.execute(new Runnable() {
			public void run() {
				String url = ChatSendHelper.upload(GroupChatActivity.this, "/upload/picture", "group", file);
				if (url == null) {
					markFailed(cid);
					return;
				}
				publish("101", "", ChatSendHelper.pictureCtt(url, bitmap, "lm"), cid);
			}
		});
	}

	/** 上传语音（重发），成功后发 mtype 102，ctt 带语音地址和秒数 */
	public void doUploadAudio(final File file, String path, final String cid, final String audioTime) {
		markSending(cid);
		executorService.execute(new Runnable() {
			public void run() {
				String url = ChatSendHelper.upload(GroupChatActivity.this, "/upload/audio", "group", file);
				if (url == null) {
					markFailed(cid);
					return;
				}
				publish("102", "", ChatSendHelper.audioCtt(url, audioTime), cid);
			}
		});
	}

	/** 长按删除：从列表和本机删掉，已发到服务器的也请服务器删（/msg/delete） */
	public void deleteMessage(int position, String databaseId, final String type, final String msgId, final String myGid) {
		if (position >= 0 && position < groupChatMsgs.size()) {
			groupChatMsgs.remove(position);
			groupChatMsgAdapter.notifyDataSetChanged();
		}
		groupChatMsgDao.deleteMsg(databaseId);
		if (TextUtils.isEmpty(msgId)) {
			return;
		}
		ChatSendHelper.deleteOnServer(this, executorService, type, msgId, myGid);
	}

	@Override
	public void onStateChanged(int state) {
		switch (mRecorder.state()) {
		case 0:
		case 3:
			if (groupChatMsgAdapter.mAnimationDrawable != null && groupChatMsgAdapter.mAnimationDrawable.isRunning()) {
				groupChatMsgAdapter.mAnimationDrawable.stop();
			}
			groupChatMsgAdapter.playBln = true;
			groupChatMsgAdapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onError(int error) {
		ChatSendHelper.showRecorderError(this, error);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mRecorder.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (app.mclient != null) {
			app.mclient.disconnect();
			app.mclient = null;
		}
	}
}
