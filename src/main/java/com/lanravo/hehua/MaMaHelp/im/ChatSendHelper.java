/*
 * Abstract chat screen base shared by a group chat and a private chat. It loads stored messages
 * page by page, holds a socket.io client (the app-wide one for group chat), and sends text,
 * pictures and audio. Own messages are first stored and shown with sendOr "2", then emitted; a
 * "pub" event echoing the same uid and cid sets that row to "1", and a failure before emitting
 * sets "0". Pictures and audio upload on executorService first, and only the returned url is
 * published. Subclasses supply openChat, newAdapter and playEnded; openChat must set gid, because
 * onCreate copies gid into app right after initViews.
 */
package com.lanravo.hehua.MaMaHelp.im;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrolor.MallApp;
import com.dalrolor.R;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.socketio.Acknowledge;
import com.koushikdutta.async.http.socketio.ConnectCallback;
import com.koushikdutta.async.http.socketio.EventCallback;
import com.koushikdutta.async.http.socketio.SocketIOClient;
import com.koushikdutta.async.http.socketio.SocketIORequest;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.CustomerHttpClient;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.domain.GroupChatMsg;
import com.lanravo.hehua.MaMaHelp.domain.GroupChatMsgDb;
import com.lanravo.hehua.MaMaHelp.utils.CrashHandler;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.Recorder;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.utils.Toast;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * 群聊（GroupChatActivity）和私聊（SendSecretSmsNew）共用的一份，两个界面都继承它：
 * 消息存在本机（一页 18 条），实时消息走 socket.io：连接时带 uid、gid（私聊是对方的 uid）、type（1 群聊，2 私聊）
 * 和本机最后一条的 last_id，发消息 emit "pub" [{gid, data}]，服务器把新消息（包括自己发的回执，带 id 和 timestamp）
 * 同样以 "pub" 推回来。图片先上传到 /upload/picture，语音到 /upload/audio，拿到地址后再发；重发、长按删除、录音也在这里。
 * 两边各自给出 extras 和标题、库表（openChat）、适配器（newAdapter）和录音放完时适配器的状态（playEnded）。
 */
public abstract class ChatSendHelper extends BaseActivity implements Recorder.OnStateChangedListener {
	/**
	 * Request codes for the two-step picture flow: pick from the gallery, then confirm in a
	 * preview screen.
	 */
	private static final int REQUEST_PICK_PICTURE = 1;
	private static final int REQUEST_PREVIEW_PICTURE = 2;

	/** GroupChatMsgDao 和 SecretChatMsgDao 共有的方法 */
	public interface MsgDao {
		/**
		 * loadLocalPage appends these rows to the end of groupChatMsgs and treats fewer than 18
		 * rows as the end of stored history.
		 */
		List<GroupChatMsgDb> findAll(String muid, int page, String gid);

		/**
		 * Called with count 1 right after add, to read back the newest row's databaseId.
		 */
		List<GroupChatMsgDb> findAll2(String muid, int count, String gid);

		/**
		 * Sent as last_id in the connect query.
		 */
		String findLastId(String muid, String gid);

		boolean add(GroupChatMsgDb db, String muid);

		/**
		 * Applies a receipt: stores the server timestamp and id, and sendOr, on the row matched by
		 * uid and cid.
		 */
		boolean updateState(String uid, String cid, String timestamp, String lastId, String sendOr);

		/**
		 * Sets sendOr on the row matched by uid and cid; here it is used for "0" and "2".
		 */
		boolean updateSendState(String uid, String cid, String sendOr);

		/**
		 * Takes the row's databaseId, not the server id.
		 */
		boolean deleteMsg(String id);
	}

	/** 1 群聊，2 私聊 */
	private final String chatType;
	protected MallApp app;
	/** 群的 gid；私聊是对方的 uid（当会话 id 用） */
	protected String gid;
	/**
	 * Logged-in uid, read once in onCreate; receive and findOwn use it to tell own messages apart.
	 */
	protected String muid;
	/** 最新的在前；适配器倒着显示 */
	protected List<GroupChatMsg> groupChatMsgs = new ArrayList<GroupChatMsg>();
	/**
	 * State changes arrive in onStateChanged; it is stopped in onPause.
	 */
	protected Recorder mRecorder;
	protected Button detailBtn;
	/** 私聊自己的实时连接（群聊的放在 MallApp.mclient，GroupChatMsgAdapter 重发用它） */
	protected SocketIOClient mclient;
	/**
	 * Set by openChat during initViews; every load, save and state update goes through it.
	 */
	private MsgDao msgDao;
	/**
	 * Private chat replaces this after connecting, so read the field each time rather than caching
	 * it.
	 */
	private BaseAdapter msgAdapter;
	private ListView msgListView;
	private TextView loadMoreTv;
	private EditText inputEt;
	private Button backBtn;
	private Button sendBtn;
	private Button pictureBtn;
	/** 已从本机读到的页数 */
	private int page = 0;
	/**
	 * Path from the gallery pick, kept until the preview result decides whether to send it.
	 */
	private String pickedPath;

	protected ChatSendHelper(String chatType) {
		this.chatType = chatType;
	}

	/** 读 extras（gid、标题），设好这个聊天自己的几个 view；返回它的本机库表 */
	protected abstract MsgDao openChat();

	/** 这个聊天的适配器 */
	protected abstract BaseAdapter newAdapter();

	/** 录音放完了：停掉适配器里的动画，下次点语音再放 */
	protected abstract void playEnded();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Records the concrete screen's class name in CrashHandler.
		CrashHandler.current_classname = getClass().getSimpleName();
		setContentView(R.layout.group_chat_activity);
		app = (MallApp) getApplication();
		cleanPushNotify(app);
		muid = Login.getUid(this);
		mRecorder = new Recorder(this);
		mRecorder.setOnStateChangedListener(this);
		// initViews must run before the app fields are set, because openChat inside it fills gid.
		initViews();
		// 回到消息列表时按 gid 和 type 取这个会话的最新一条
		app.gid = gid;
		app.type = chatType;
		// History is shown before connecting, so own pending rows from storage are already in
		// groupChatMsgs when receipts arrive.
		loadLocalPage();
		connect();
	}

	@Override
	protected void initViews() {
		backBtn = (Button) findViewById(R.id.back);
		backBtn.setOnClickListener(this);
		detailBtn = (Button) findViewById(R.id.chat_detail_btn);
		detailBtn.setOnClickListener(this);
		sendBtn = (Button) findViewById(R.id.chat_send_btn);
		sendBtn.setOnClickListener(this);
		pictureBtn = (Button) findViewById(R.id.chat_picture_btn);
		pictureBtn.setOnClickListener(this);
		inputEt = (EditText) findViewById(R.id.chat_input_et);
		msgListView = (ListView) findViewById(R.id.chat_msg_lv);
		// Inflated with the list as parent but not attached. It is added before setAdapter, which
		// older platforms require for header views.
		loadMoreTv = (TextView) getLayoutInflater().inflate(R.layout.chat_load_more, msgListView, false);
		loadMoreTv.setOnClickListener(this);
		msgListView.addHeaderView(loadMoreTv);
		// openChat runs before newAdapter, so fields it sets are ready for the adapter.
		msgDao = openChat();
		msgAdapter = newAdapter();
		msgListView.setAdapter(msgAdapter);
	}

	@Override
	public void onClick(View v) {
		if (v == backBtn) {
			finish();
		} else if (v == sendBtn) {
			sendText();
		} else if (v == pictureBtn) {
			// The result returns through onActivityResult with REQUEST_PICK_PICTURE.
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, REQUEST_PICK_PICTURE);
		} else if (v == loadMoreTv) {
			loadLocalPage();
		}
	}

	/** 从本机读下一页更早的消息，接在列表末尾（显示在最上面） */
	private void loadLocalPage() {
		// page counts loads: 0 for the first block, then 1, 2 and so on.
		List<GroupChatMsgDb> dbs = msgDao.findAll(muid, page, gid);
		for (GroupChatMsgDb db : dbs) {
			groupChatMsgs.add(toGroupChatMsg(db));
		}
		page++;
		// A short page means storage is exhausted, so the load-more header goes. A full page of
		// exactly 18 keeps it even if nothing older exists; the next tap then reads 0 rows and
		// removes it.
		if (dbs.size() < 18) {
			msgListView.removeHeaderView(loadMoreTv);
		}
		msgAdapter.notifyDataSetChanged();
		// The first load jumps to the bottom. Later loads select position dbs.size(), so the view
		// stays near the message that was previously on top instead of jumping.
		if (page == 1) {
			msgListView.setSelection(msgAdapter.getCount());
		} else {
			msgListView.setSelection(dbs.size());
		}
	}

	/** 本机一行转成列表里的消息，字段的取法和 GroupChatMsgHistoryActivity 一样 */
	private GroupChatMsg toGroupChatMsg(GroupChatMsgDb db) {
		GroupChatMsg msg = new GroupChatMsg();
		String mtype = db.getMtype();
		String text = db.getText();
		// A missing or malformed myJson leaves ctt null, so only the plain row fields are used.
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
			// Per mtype: 101 reads fname, w and h; 102 reads fname and rt; 103 reads the
			// share-card keys; 104 reads address, la, lo, type and title as city name.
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
		// Any mtype other than 100 to 104 or 200 replaces the text with an upgrade notice, while
		// the row keeps its mtype.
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
		// Falls back to cid while there is no server timestamp; for example, an own message still
		// sending shows its local send time in milliseconds.
		msg.setDateline(TextUtils.isEmpty(db.getTimestamp()) ? db.getCid() : db.getTimestamp());
		return msg;
	}

	/** 群聊的连接放在 MallApp.mclient，私聊的是自己的 mclient */
	private SocketIOClient client() {
		return "1".equals(chatType) ? app.mclient : mclient;
	}

	/**
	 * Writes the same slot that client() reads, keeping group and private connections apart.
	 */
	private void setClient(SocketIOClient client) {
		if ("1".equals(chatType)) {
			app.mclient = client;
		} else {
			mclient = client;
		}
	}

	/** 连上实时通道；这个聊天的新消息以 "pub" 推过来 */
	private void connect() {
		// Drops any earlier connection first. For group chat this is the shared app.mclient, so
		// opening one group closes the previous group's socket.
		if (client() != null) {
			client().disconnect();
			setClient(null);
		}
		// Example: uid=7&gid=12&type=1&last_id=90 for user 7 in group 12 whose newest stored id is
		// 90; values are concatenated unescaped.
		String query = "uid=" + muid + "&gid=" + gid + "&type=" + chatType + "&last_id=" + msgDao.findLastId(muid, gid);
		SocketIOClient.connect(AsyncHttpClient.getDefaultInstance(), new SocketIORequest(Define.group_chat_host, "", query),
				new ConnectCallback() {
					@Override
					public void onConnectCompleted(Exception ex, SocketIOClient client) {
						if (ex != null) {
							Logcat.v("group chat connect failed " + ex);
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(ChatSendHelper.this, "聊天服务器连接失败,请稍后再试", Toast.LENGTH_SHORT).show();
								}
							});
							return;
						}
						// If the screen closed while connecting, the new client is disconnected so
						// no socket outlives the activity.
						if (isFinishing()) {
							client.disconnect();
							return;
						}
						setClient(client);
						if ("2".equals(chatType)) {
							runOnUiThread(new Runnable() {
								public void run() {
									// SecretMsgAdapter 重发文字用的是构造时给它的连接：连上了再建一次
									msgAdapter = newAdapter();
									msgListView.setAdapter(msgAdapter);
									msgListView.setSelection(msgAdapter.getCount());
								}
							});
						}
						// Registered after setClient; each pushed batch is handled on the UI
						// thread, where groupChatMsgs and the adapter are changed.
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
		// Lets one notify and scroll cover the whole batch.
		boolean changed = false;
		for (int i = 0; i < args.length(); i++) {
			JSONObject item = args.optJSONObject(i);
			// Items without a data object are skipped.
			JSONObject data = item == null ? null : item.optJSONObject("data");
			if (data == null) {
				continue;
			}
			// Example for the filter below: in a private chat with gid "B" and muid "A", only uid
			// B sent to gid A, or uid A sent to gid B, passes.
			String uid = data.optString("uid");
			String itemGid = item.optString("gid");
			// 只要这个会话的：群聊是这个群的；私聊是对方发给自己的，或自己发给对方的
			if ("1".equals(chatType) ? !itemGid.equals(gid)
					: !(uid.equals(gid) && itemGid.equals(muid)) && !(uid.equals(muid) && itemGid.equals(gid))) {
				continue;
			}
			String cid = data.optString("cid");
			String id = data.optString("id");
			String timestamp = data.optString("timestamp");
			// An own message whose cid is in the list is a receipt. The stored row and the list
			// item get sendOr "1" and the server id, and nothing new is added. An own cid not in
			// groupChatMsgs falls through and is stored as a new row.
			if (uid.equals(muid)) {
				GroupChatMsg own = findOwn(cid);
				if (own != null) {
					msgDao.updateState(muid, cid, timestamp, id, "1");
					own.setSendOr("1");
					own.setId(id);
					own.setDbId(id);
					changed = true;
					continue;
				}
			}
			// ctt may be a JSON object or a string; either way it is stored through toString.
			Object ctt = data.opt("ctt");
			GroupChatMsgDb db = new GroupChatMsgDb();
			db.setUid(uid);
			db.setUname(data.optString("uname"));
			db.setFace(data.optString("face"));
			db.setMtype(data.optString("mtype"));
			db.setText(data.optString("text"));
			db.setMyJson(ctt == null ? "" : ctt.toString());
			db.setGid(itemGid);
			db.setCid(cid);
			db.setId(id);
			db.setTimestamp(timestamp);
			// Incoming rows are stored as delivered.
			db.setSendOr("1");
			// 语音在听过之前显示未读红点
			db.setUnread("102".equals(db.getMtype()) ? "1" : "0");
			// Index 0 keeps the list newest first.
			groupChatMsgs.add(0, saveAndConvert(db));
			changed = true;
		}
		if (changed) {
			msgAdapter.notifyDataSetChanged();
			msgListView.setSelection(msgAdapter.getCount());
		}
	}

	/**
	 * Linear search by cid among own messages. It returns the first match, or null when that row
	 * is not in groupChatMsgs.
	 */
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
		// databaseId comes from the newest stored row of this chat, read right after add. If none
		// is found, it stays null.
		msgDao.add(db, muid);
		List<GroupChatMsgDb> newest = msgDao.findAll2(muid, 1, gid);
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
		// Empty id and timestamp mark the row as unconfirmed, so its dateline shows cid.
		db.setId("");
		db.setTimestamp("");
		db.setSendOr("2");
		db.setUnread("0");
		groupChatMsgs.add(0, saveAndConvert(db));
		msgAdapter.notifyDataSetChanged();
		msgListView.setSelection(msgAdapter.getCount());
	}

	private void sendText() {
		String text = inputEt.getText().toString().trim();
		if (text.length() == 0) {
			Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
			return;
		}
		// cid is the current time in milliseconds as text. It ties together the pending row, the
		// failure mark and the server receipt.
		String cid = String.valueOf(System.currentTimeMillis());
		// The row is shown and stored before emitting, so a failed send still leaves it in the
		// list, marked "0".
		addOwn("100", text, "", cid);
		inputEt.setText("");
		publish("100", text, "", cid);
	}

	/** emit "pub" [{gid, data:{mtype, text, ctt, uid, face, uname, cid, gid}}]；没连上就标为发送失败 */
	private void publish(String mtype, String text, Object ctt, String cid) {
		SocketIOClient client = client();
		// A missing client, a closed socket or no network marks the message failed without
		// emitting.
		if (client == null || !client.isConnected() || !Tools.isNetworkAvailable(this)) {
			markFailed(cid);
			return;
		}
		client.emit("pub", pubPayload(this, mtype, text, ctt, muid, cid, gid));
	}

	/**
	 * Callable from worker threads: the stored row updates at once, and the list update is posted
	 * to the UI thread.
	 */
	private void markFailed(final String cid) {
		msgDao.updateSendState(muid, cid, "0");
		runOnUiThread(new Runnable() {
			public void run() {
				GroupChatMsg own = findOwn(cid);
				if (own != null) {
					own.setSendOr("0");
					msgAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Runs on the calling thread and does not notify the adapter; it is used before each upload.
	 */
	private void markSending(String cid) {
		msgDao.updateSendState(muid, cid, "2");
		GroupChatMsg own = findOwn(cid);
		if (own != null) {
			own.setSendOr("2");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result or missing data ends either step.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == REQUEST_PICK_PICTURE) {
			pickedPath = pathOf(this, data.getData());
			if (pickedPath == null) {
				Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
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
		// A null bitmap aborts before any row is added; the bitmap supplies only width and height
		// for ctt.
		Bitmap bitmap = Tools.saveBitmapAndGetPath2(this, path);
		if (bitmap == null) {
			Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
			return;
		}
		String cid = String.valueOf(System.currentTimeMillis());
		// The stored row keeps the local path with an empty t, while the published ctt gets the
		// uploaded url and t "lm".
		addOwn("101", "", pictureCtt(path, bitmap, "").toString(), cid);
		doUploadFile(new File(path), path, bitmap, cid);
	}

	/** 上传图片（也用于重发），成功后发 mtype 101，ctt 带图片地址和宽高 */
	public void doUploadFile(final File file, String path, final Bitmap bitmap, final String cid) {
		// Marks sending synchronously, then uploads on executorService; publish and markFailed run
		// on that worker thread.
		markSending(cid);
		executorService.execute(new Runnable() {
			public void run() {
				String url = upload(ChatSendHelper.this, "/upload/picture", "group", file);
				if (url == null) {
					markFailed(cid);
					return;
				}
				publish("101", "", pictureCtt(url, bitmap, "lm"), cid);
			}
		});
	}

	/** 上传语音（重发），成功后发 mtype 102，ctt 带语音地址和秒数 */
	public void doUploadAudio(final File file, String path, final String cid, final String audioTime) {
		// Same flow as doUploadFile; audioTime passes through unchanged as rt.
		markSending(cid);
		executorService.execute(new Runnable() {
			public void run() {
				String url = upload(ChatSendHelper.this, "/upload/audio", "group", file);
				if (url == null) {
					markFailed(cid);
					return;
				}
				publish("102", "", audioCtt(url, audioTime), cid);
			}
		});
	}

	/** 长按删除：从列表和本机删掉，已发到服务器的也请服务器删（/msg/delete） */
	public void deleteMessage(int position, String databaseId, final String type, final String msgId, final String myGid) {
		// position indexes groupChatMsgs, not the list row; an out-of-range position still deletes
		// the stored row.
		if (position >= 0 && position < groupChatMsgs.size()) {
			groupChatMsgs.remove(position);
			msgAdapter.notifyDataSetChanged();
		}
		msgDao.deleteMsg(databaseId);
		// An empty msgId means the message never got a server id, so only local data is removed.
		if (TextUtils.isEmpty(msgId)) {
			return;
		}
		deleteOnServer(this, executorService, type, msgId, myGid);
	}

	@Override
	public void onStateChanged(int state) {
		// Switches on the recorder's current state, not the argument; states 0 and 3 both call
		// playEnded, and other states are ignored.
		switch (mRecorder.state()) {
		case 0:
		case 3:
			playEnded();
			msgAdapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onError(int error) {
		showRecorderError(this, error);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops any playback or recording when the screen leaves the foreground.
		mRecorder.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes this chat's connection; for group chat this also clears the shared app.mclient.
		if (client() != null) {
			client().disconnect();
			setClient(null);
		}
	}

	/** "pub" 的消息体 [{gid, data:{mtype, text, ctt, uid, face, uname, cid, gid}}] */
	public static JSONArray pubPayload(Context context, String mtype, String text, Object ctt, String muid, String cid,
			String gid) {
		// Example for text "hi":
		// [{"gid":"12","data":{"mtype":"100","text":"hi","ctt":"",...,"gid":"12"}}]. A
		// JSONException returns an empty array, because the item is put last.
		JSONArray jSONArray = new JSONArray();
		try {
			JSONObject data = new JSONObject();
			data.put("mtype", mtype);
			data.put("text", text);
			data.put("ctt", ctt);
			data.put("uid", muid);
			data.put("face", Login.getFace(context));
			data.put("uname", Login.getNickname(context));
			data.put("cid", cid);
			data.put("gid", gid);
			JSONObject msg = new JSONObject();
			msg.put("gid", gid);
			msg.put("data", data);
			jSONArray.put(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jSONArray;
	}

	/** 图片消息的 ctt：图片地址（或本机路径）、宽高和 t */
	public static JSONObject pictureCtt(String fname, Bitmap bitmap, String t) {
		// fname is the local path for the stored row and the uploaded url for the published
		// message; w and h are the bitmap's size, e.g. 640 and 480.
		JSONObject ctt = new JSONObject();
		try {
			ctt.put("fname", fname);
			ctt.put("w", bitmap.getWidth());
			ctt.put("h", bitmap.getHeight());
			ctt.put("t", t);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ctt;
	}

	/** 语音消息的 ctt：语音地址和秒数 */
	public static JSONObject audioCtt(String fname, String audioTime) {
		JSONObject ctt = new JSONObject();
		try {
			ctt.put("fname", fname);
			ctt.put("rt", audioTime);
			ctt.put("t", "lm");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ctt;
	}

	/** 选图返回的 uri 换成本机路径；读不到返回 null */
	public static String pathOf(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		// A file uri carries the path directly; any other uri is resolved through the media store
		// DATA column.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null,
				null);
		if (cursor == null) {
			return null;
		}
		try {
			// An empty cursor gives null; the finally block closes the cursor in every case.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/** multipart 上传到 lotus_host + api，返回 data.url；失败返回 null */
	public static String upload(Context context, String api, String category, File file) {
		// A missing file or no network returns null before any request.
		if (!file.exists() || !Tools.isNetworkAvailable(context)) {
			return null;
		}
		DefaultHttpClient httpclient = CustomerHttpClient.getHttpClient();
		// Socket and connect timeouts are both set to 60 000 ms on the client before the post.
		httpclient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 60 * 1000);
		httpclient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 60 * 1000);
		HttpPost httpRequest = new HttpPost(Define.lotus_host + api);
		try {
			MultipartEntity reqEntity = new MultipartEntity();
			reqEntity.addPart("category", new StringBody(category));
			reqEntity.addPart("os", new StringBody("android"));
			reqEntity.addPart("timestamp", new StringBody(System.currentTimeMillis() + ""));
			reqEntity.addPart("client_flag", new StringBody("lotus"));
			reqEntity.addPart("file", new FileBody(file));
			httpRequest.setEntity(reqEntity);
			// Login cookies are attached so the upload runs as the logged-in user.
			httpclient.setCookieStore(Login.getCookie(context.getApplicationContext()));
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			JSONObject jsonObject = new JSONObject(EntityUtils.toString(httpResponse.getEntity()));
			// Only ret "0" with a non-empty data.url counts. For example,
			// {"ret":"0","data":{"url":""}} returns null, as does any exception.
			if ("0".equals(jsonObject.optString("ret")) && jsonObject.optJSONObject("data") != null) {
				String url = jsonObject.getJSONObject("data").optString("url");
				return url.length() > 0 ? url : null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 在后台请服务器删掉已发出的消息（/msg/delete） */
	public static void deleteOnServer(final Context context, ExecutorService executorService, final String type,
			final String msgId, final String myGid) {
		executorService.execute(new Runnable() {
			public void run() {
				// LinkedHashMap keeps the parameter order msgid, type, gid.
				LinkedHashMap<String, String> paramsMap = new LinkedHashMap<String, String>();
				paramsMap.put("msgid", msgId);
				paramsMap.put("type", type);
				paramsMap.put("gid", myGid);
				try {
					// The result is only logged; a server failure does not restore the local row.
					String strResult = HttpRequest.sendPostRequest(context, Define.group_chat_host + "/msg/delete",
							paramsMap);
					Logcat.v("deleteMessage " + strResult);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** 录音出错时的提示框 */
	public static void showRecorderError(Activity activity, int error) {
		Resources res = activity.getResources();
		String message = null;
		// Error 1, and errors 2 or 3, map to two messages; any other code shows nothing.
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
			// Not cancelable, so the user must tap OK.
			new AlertDialog.Builder(activity).setTitle(R.string.app_name).setMessage(message)
					.setPositiveButton(R.string.button_ok, null).setCancelable(false).show();
		}
	}
}
