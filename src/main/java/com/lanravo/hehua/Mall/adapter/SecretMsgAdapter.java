/*
 * Binds a reversed list of chat messages to list rows, drawing each message on the right when its
 * uid matches the logged-in user and on the left otherwise. getView inflates a row, picks a layout
 * branch from the message type, the sub-type and the send state, then loads pictures and avatars
 * through the shared async image loader. Voice rows share adapter-wide playback state (myposition,
 * playBln, rightBln, mAnimationDrawable): at most one bubble animates at a time, and clips that
 * are not yet on disk are downloaded on executorService before playback. Resend, delete and image
 * viewing are passed back to the owning SendSecretSmsNew activity or to other activities.
 */
package com.lanravo.hehua.Mall.adapter;

import static com.lanravo.hehua.MaMaHelp.BaseActivity.getAsyncImageLoader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.text.ClipboardManager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.MallApp;
import com.dalrolor.R;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaUtils;
import com.koushikdutta.async.http.socketio.SocketIOClient;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.SendSecretSmsNew;
import com.lanravo.hehua.MaMaHelp.domain.GroupChatMsg;
import com.lanravo.hehua.MaMaHelp.im.GroupChatMsgImgActivity;
import com.lanravo.hehua.MaMaHelp.im.GrouponWebActivity;
import com.lanravo.hehua.MaMaHelp.utils.AsyncImageLoader.ImageCallback11;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.Recorder;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.db.SecretChatMsgDao;
import com.lanravo.hehua.utils.Toast;
import com.lanravo.hehua.view.EmojiTextView;
import com.lanravo.hehua.view.EmojiUtils;
import com.lanravo.hehua.view.RoundImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List adapter whose row position 0 shows the last element of groupChatMsgs, so the newest entry
 * at the list tail is drawn first. Every row handler works out the backing index as size - 1 -
 * position.
 */
public class SecretMsgAdapter extends BaseAdapter {
	/**
	 * Used for inflating views, resources, system services and starting activities from every row
	 * and listener.
	 */
	private Context context;
	private Activity activity;
	/**
	 * Held by reference, not copied. The activity and the click listeners here both change entries
	 * in place, for example the send state and the unread flag.
	 */
	private List<GroupChatMsg> groupChatMsgs;
	/**
	 * Holds the last local picture decoded for a right-side row. It is overwritten on each decode
	 * and is null when a decode fails.
	 */
	private Bitmap mBitmap;
	/**
	 * Turns emoji image tags into drawables when nickname, text, title and description HTML is
	 * rendered with Html.fromHtml.
	 */
	private Html.ImageGetter emojiGetter;
	/**
	 * Plays voice clips through startPlayback2 and is stopped when another row is tapped or the
	 * same row is tapped again.
	 */
	private Recorder mRecorder;
	/**
	 * Owning activity. It supplies the UI thread for dialogs and post-download callbacks, and it
	 * performs resend uploads and message deletion.
	 */
	private SendSecretSmsNew sendSecretSmsNew;
	private MallApp app;
	/**
	 * Group id placed in resent socket payloads, in image-viewer intents and in delete calls.
	 */
	private String myGid;
	/**
	 * Used only to persist the unread-to-read change of an incoming voice message, on a background
	 * thread.
	 */
	private SecretChatMsgDao secretChatMsgDao;
	/**
	 * Socket used to re-emit text messages on the "pub" event. When it is null the resend is
	 * skipped silently.
	 */
	private SocketIOClient mclient;
	/**
	 * Cached thread pool that runs voice downloads off the UI thread. Each tap on a voice clip
	 * that is not on disk submits one download task.
	 */
	public ExecutorService executorService = Executors.newCachedThreadPool();
	
	/**
	 * Animation of the voice bubble that is playing now. It is shared across rows so that tapping
	 * another row can stop it.
	 */
	public AnimationDrawable mAnimationDrawable;

	/**
	 * True while no clip is playing, so the next tap starts playback. False while a clip plays, so
	 * the next tap on the same row stops it.
	 */
	public boolean playBln = true;
	/**
	 * Records whether the playing bubble sits on the right (own message) or the left. The next tap
	 * uses it to choose which icon to restore on the old row.
	 */
	public boolean rightBln = true;
	
	  /**
	   * Adapter position of the row whose clip is playing, or -1 when none is. After a download
	   * finishes, playback starts only if this still equals the tapped position.
	   */
	  private int myposition = -1;
	  private int mydown = -1;
	  public static String domain = "s09.media.example";
	  public static String bucketName = "YOUR_BUCKET_NAME";
	
	
	/**
	 * Holds view references for one row. Only the fields used by the branch taken are looked up,
	 * so fields for the other side or other message kinds stay null.
	 */
	static class ViewHolder {  
		TextView left_date_tv,right_date_tv;
		ImageView left_image,right_image,right_no_send_image,left_unread_image,right_unread_image;
		
		RelativeLayout left_ll,right_ll;
		EmojiTextView content_tv,right_share_title_tv,right_share_content_tv,left_share_title_tv,left_share_content_tv,nickname_tv;
		RelativeLayout content_rl,right_share_content_rl,left_share_content_rl,left_share_mcontent_rl,left_touXiang_fl,right_share_mcontent_rl;
		TextView left_error_tv,left_share_bang_title_tv,right_share_bang_title_tv;
		ImageView left_share_image,right_share_image;
		TextView left_video_time_tv,right_video_time_tv;
		Button  left_location_iv,right_location_iv;
		ProgressBar right_progress,right_image_progress,right_share_image_progress;
		
		ImageView old_image;
		TextView shadow_tv;
		RoundImageView member_touXiang; 
	}  
	/**
	 * Stores the collaborators without doing any work. The list, the recorder and the socket are
	 * shared with the caller rather than copied.
	 */
	public SecretMsgAdapter(Context context,Activity activity,List<GroupChatMsg> groupChatMsgs,Html.ImageGetter emojiGetter,Recorder mRecorder,SendSecretSmsNew sendSecretSmsNew,MallApp app,String myGid,SecretChatMsgDao secretChatMsgDao,SocketIOClient mclient) {
		this.activity = activity;
		this.context = context;
		this.groupChatMsgs = groupChatMsgs;
		this.emojiGetter = emojiGetter;
		this.mRecorder = mRecorder;
		this.sendSecretSmsNew = sendSecretSmsNew;
		this.app = app;
		this.myGid = myGid;
		this.secretChatMsgDao = secretChatMsgDao;
		this.mclient = mclient;		
	}
	/**
	 * Counts every message, so each list entry produces exactly one row.
	 */
	@Override
	public int getCount() {
		Logcat.v("size"+this.groupChatMsgs.size());
		return this.groupChatMsgs.size();
	}
	/**
	 * Maps the row position to the reversed list index. For example, with 3 messages, position 0
	 * returns index 2 and position 2 returns index 0.
	 */
	@Override
	public Object getItem(int position) {
		return this.groupChatMsgs.get(groupChatMsgs.size() - 1 - position);
	}
	/**
	 * Returns the position itself, so ids are not stable when messages are added or removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Builds one complete row for each call. The method takes the sender side first, then the
	 * message kind, then media, timestamp, avatar and the long-press menu. Errors and
	 * OutOfMemoryError are caught so that a row with bad data still returns its view, partly
	 * bound.
	 */
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		
		Logcat.v("size"+this.groupChatMsgs.size());
		// Inflates a fresh view every time and does not reuse convertView. Because of this, no
		// visibility or listener set for an earlier message can leak into this row.
		View view = View.inflate(context, R.layout.hehua_group_chat_msg_detail_item, null);
		final ViewHolder holder = new ViewHolder();
		view.setTag(holder);
		try {
			// Guards the reversed index. A position at or past the list size yields the empty
			// inflated row.
			if(position < groupChatMsgs.size())	{
				// Reversed lookup. With 5 messages, position 2 reads index 2 and position 0 reads
				// index 4.
				final GroupChatMsg groupChatMsg = groupChatMsgs.get(groupChatMsgs.size() - 1 - position);
				final GroupChatMsg preGroupChatMsg;
				// The previous row's message lives one index higher in the list. With 5 messages,
				// position 2 reads index 3, which is the message at position 1. Position 0 has no
				// predecessor, so it compares with itself.
				if(position != 0 ) {
					preGroupChatMsg = groupChatMsgs.get(groupChatMsgs.size() - 1 - position + 1);
				}else {
					preGroupChatMsg = groupChatMsgs.get(groupChatMsgs.size() - 1 - position);
				}
				Logcat.v(position+"position+++");
				holder.left_ll = (RelativeLayout)view.findViewById(R.id.left_ll);
				holder.right_ll = (RelativeLayout)view.findViewById(R.id.right_ll);
				holder.left_image = (ImageView)view.findViewById(R.id.left_image);
				holder.right_image = (ImageView)view.findViewById(R.id.right_image);

				holder.shadow_tv=(TextView)view.findViewById(R.id.shadow_tv);
				HehuaUtils.setTextType(context,holder.shadow_tv);
				holder.left_date_tv = (TextView)view.findViewById(R.id.left_date_tv);
				HehuaUtils.setTextType(context,holder.left_date_tv);
				holder.right_date_tv = (TextView)view.findViewById(R.id.right_date_tv);
				HehuaUtils.setTextType(context,holder.right_date_tv);
				holder.left_share_bang_title_tv = (TextView)view.findViewById(R.id.left_share_bang_title_tv);
				HehuaUtils.setTextType(context,holder.left_share_bang_title_tv);
				holder.right_share_bang_title_tv = (TextView)view.findViewById(R.id.right_share_bang_title_tv);
				HehuaUtils.setTextType(context,holder.right_share_bang_title_tv);
				holder.nickname_tv = (EmojiTextView)view.findViewById(R.id.nickname_tv);
				HehuaUtils.setTextType(context,holder.nickname_tv);
				final String databaseId = groupChatMsg.getDatabaseId();
				Logcat.v("1111"+databaseId);
				final String uid = groupChatMsg.getUid();
				String picture = groupChatMsg.getImageUrl();
				final String audiourl = groupChatMsg.getAudioUrl();
				// Normalised to "" so that the "lm".equals checks below can treat a missing value
				// as not "lm" without a null test.
				String t = groupChatMsg.getT();
				if(t == null ) {
					t = "";
				}
				Logcat.v(picture+"picture");
				// The stored dimensions are used directly for left-side pictures. For right-side
				// local files they are replaced by the decoded bitmap's size.
				int width = (int)groupChatMsg.getWidth();
				int height = (int)groupChatMsg.getHeight();
				String sendOr = groupChatMsg.getSendOr();
				final String mtype = groupChatMsg.getMessageType();

				// The sender side decides everything below: own messages use right_* views, all
				// others use left_* views and an avatar that opens a profile.
				if(uid.equals(Login.getUid(context))) {//uid 一致，表示本人。
					Logcat.v("uid 一致本人");
					holder.right_share_title_tv = (EmojiTextView)view.findViewById(R.id.right_share_title_tv);
					HehuaUtils.setTextType(context,holder.right_share_title_tv);

					holder.right_share_content_rl = (RelativeLayout)view.findViewById(R.id.right_share_content_rl);
					holder.right_share_content_tv = (EmojiTextView)view.findViewById(R.id.right_share_content_tv);
					HehuaUtils.setTextType(context,holder.right_share_content_tv);
					holder.right_share_image = (ImageView)view.findViewById(R.id.right_share_image);
					holder.right_share_image_progress = (ProgressBar)view.findViewById(R.id.right_share_image_progress);

					holder.right_location_iv = (Button)view.findViewById(R.id.right_location_iv);

					holder.right_share_mcontent_rl = (RelativeLayout)view.findViewById(R.id.right_share_mcontent_rl);
					holder.right_no_send_image = (ImageView)view.findViewById(R.id.right_no_send_image);
					// The retry icon is shown only while sendOr is "0". Tapping it confirms a
					// resend through a dialog, which is posted to the UI thread and skipped when
					// the activity is finishing.
					holder.right_no_send_image.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							sendSecretSmsNew.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if(!sendSecretSmsNew.isFinishing()) {
										try {
											// Builds the dialog on the parent activity when
											// SendSecretSmsNew is embedded in one, otherwise on
											// the adapter context.
											AlertDialog.Builder builder = new AlertDialog.Builder(null == sendSecretSmsNew.getParent()?context:sendSecretSmsNew.getParent());
											builder.setTitle("提示");
											builder.setMessage("确定重发该消息？");
											builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													// b stays true unless the connectivity check reports
													// no network. An exception from the check is only
													// logged and leaves b true.
													boolean b = true;
													 try {
														 if(!Tools.checkInternetConnection(context)) {
															 b = false;
															 sendSecretSmsNew.runOnUiThread(new Runnable() {
																 @Override
																 public void run() {
																	 Toast.makeText(context, context.getResources().getString(R.string.network_no_available), Toast.LENGTH_SHORT).show(); 
																 }
															 });
														 }
													 }catch(Exception e) {
														 e.printStackTrace();
													 }
													 // Updates both the model's send state and the icons
													 // at once: "2" shows progress and "0" restores the
													 // retry icon. The type-specific resend below runs in
													 // both cases.
													 if(b) {
														 groupChatMsg.setSendOr("2");
														 holder.right_no_send_image.setVisibility(View.GONE);
														 // right_progress is looked up after this listener is
														 // attached, but it is read only when the dialog
														 // button is pressed, and the lookup has run by then.
														 holder.right_progress.setVisibility(View.VISIBLE);
													 }else {
														 groupChatMsg.setSendOr("0");
														 holder.right_no_send_image.setVisibility(View.VISIBLE);
														 holder.right_progress.setVisibility(View.GONE);
													 }
													 // Rebuilds the text payload as a one-element array:
													 // {gid, data:{mtype, text, ctt, uid, face, uname,
													 // cid, gid}}. The sender fields come from the
													 // current login, and cid keeps the original message
													 // id, so the resend can be matched to the existing
													 // entry.
													 if("100".equals(mtype)) {
														 JSONArray jSONArray = new JSONArray();
														 JSONObject jSONObject = new JSONObject();
														 JSONObject mjSONObject = new JSONObject(); 
														 try {
															 mjSONObject.put("mtype", "100");
															 mjSONObject.put("text", groupChatMsg.getText());
															 mjSONObject.put("ctt", "");
															 mjSONObject.put("uid", Login.getUid(context));
															 mjSONObject.put("face", Login.getFace(context));
															 mjSONObject.put("uname", Login.getNickname(context));
															 mjSONObject.put("cid", groupChatMsg.getCid());
															 mjSONObject.put("gid", myGid);
															 jSONObject.put("gid", myGid);
																Log.v("tag","mjSONObject"+jSONObject.toString());
															jSONObject.put("data", mjSONObject);
															 String str = mjSONObject.toString();
															Log.v("tag","str"+str);
														} catch (JSONException e) {
															e.printStackTrace();
														}
														 jSONArray.put(jSONObject);
														 if(mclient != null) {
															 Logcat.v("adapter");
															 mclient.emit("pub",jSONArray);
														 }
													 }else if("101".equals(mtype)) {
														 // Image resend goes through doUploadFile with the
														 // stored local path and cid. It only runs when a
														 // bitmap can be produced from that path.
														 Bitmap bitMap = Tools.saveBitmapAndGetPath2(context, groupChatMsg.getImageUrl());
														 File file = new File(groupChatMsg.getImageUrl());
														 if(null != bitMap) {
															sendSecretSmsNew.doUploadFile(file,groupChatMsg.getImageUrl(),bitMap,groupChatMsg.getCid());
														 }
													 }else if("102".equals(mtype)) {
														 // Audio resend uploads the local file again with its
														 // cid and recorded duration.
														 File file = new File(groupChatMsg.getAudioUrl());
														 sendSecretSmsNew.doUploadAudio(file, groupChatMsg.getAudioUrl(), groupChatMsg.getCid(),groupChatMsg.getAudioTime());
													 }
												}
											});
											builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
								
												}
											});
											builder.create().show();
										}catch(Exception e) {
											e.printStackTrace();
										}
										
									}
								}
							});
						}
					});
					// Progress bars for text/audio and for images are separate views, so the
					// send-state block can show the one that fits the message type.
					holder.right_progress  = (ProgressBar)view.findViewById(R.id.right_progress);
					holder.right_image_progress  = (ProgressBar)view.findViewById(R.id.right_image_progress);
					holder.content_tv = (EmojiTextView)view.findViewById(R.id.right_content_tv);
					HehuaUtils.setTextType(context,holder.content_tv);
	
					holder.content_rl = (RelativeLayout)view.findViewById(R.id.right_content_rl);
					// Starts the right side in its text-bubble state: left views hidden, content
					// text visible, media images hidden. The type and media branches below then
					// override these defaults.
					holder.right_date_tv.setVisibility(View.GONE);
					holder.member_touXiang = (RoundImageView)view.findViewById(R.id.right_member_touXiang);
					holder.member_touXiang.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
						}
					});
					holder.content_tv.setVisibility(View.VISIBLE);
					holder.left_ll.setVisibility(View.GONE);
					holder.left_date_tv.setVisibility(View.GONE);
					holder.right_ll.setVisibility(View.VISIBLE);
					holder.right_date_tv.setVisibility(View.VISIBLE);
					holder.right_image.setVisibility(View.GONE);
					holder.left_image.setVisibility(View.GONE);
					Logcat.v("groupChatMsg.getMessageType()"+groupChatMsg.getMessageType());
					// Share cards: sub-types 11, 12 and 13 share the same card layout with title,
					// description, source line and a 60x60 thumbnail. They differ only in what a
					// tap does.
					if("103".equals(groupChatMsg.getMessageType())) {
						if("11".equals(groupChatMsg.getType())) {
							holder.right_share_content_rl.setVisibility(View.VISIBLE);
							holder.right_location_iv.setVisibility(View.GONE);
							holder.right_share_bang_title_tv.setVisibility(View.VISIBLE);
							holder.right_share_mcontent_rl.setVisibility(View.VISIBLE);
							holder.content_rl.setVisibility(View.GONE);
		                    // Sub-type 11 opens GrouponWebActivity and passes the message's tid as
		                    // "jump_url".
		                    holder.right_share_content_rl.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									 try {
										Intent intent = new Intent(context,GrouponWebActivity.class);
										 intent.putExtra("jump_url",groupChatMsg.getTid());
										 context.startActivity(intent);
									 }catch(Exception e) {
										 e.printStackTrace();
									 }
								}
							});
							try {
								holder.right_share_bang_title_tv.setText(groupChatMsg.getFrom());
							}catch(Exception e) {
								e.printStackTrace();
							}
							String title = EmojiUtils.convertTag(groupChatMsg.getTitle());
							Logcat.v("title"+title);
							final CharSequence title_spanned = Html.fromHtml(title, emojiGetter, null);	
							String desc = EmojiUtils.convertTag(groupChatMsg.getDesc());
							Logcat.v("desc"+desc);
							final CharSequence desc_spanned = Html.fromHtml(desc, emojiGetter, null);	
							holder.right_share_title_tv.setText(title_spanned);
							holder.right_share_content_tv.setText(desc_spanned);
							String pic = groupChatMsg.getPic();
							Logcat.v("pic"+pic);
							// A thumbnail is loaded only for a non-empty pic that is not the fixed
							// placeholder address. In every other case the image view is hidden.
							if(pic != null && pic.length() > 0 && !pic.equals("http://open.media.example") ) {
								holder.right_share_image.setTag(pic);
								// A bitmap the loader returns at once is scaled down with
								// Tools.deflate to 60x60 and shown straight away. When it returns
								// null, a loading colour is shown until the callback delivers a
								// bitmap, which is deflated the same way, or fails.
								Bitmap bmp = getAsyncImageLoader(context.getApplicationContext()).loadDrawable(pic, pic, new ImageCallback11() {
									@Override
									public void imageLoaded(Bitmap imageDrawable, String tag, String imageUrl) {
										if (imageDrawable != null) {
											Bitmap bm = Tools.deflate(imageDrawable, 60, 60);
											holder.right_share_image.setImageBitmap(bm);
										}else {
											holder.right_share_image.setImageResource(R.color.lmall_load_color);
										}
									}
								}, false);	
								if(bmp == null)  {
									holder.right_share_image.setImageResource(R.color.lmall_load_color);
								}else {
									bmp = Tools.deflate(bmp, 60, 60);
									holder.right_share_image.setImageBitmap(bmp);
								}
							}else {
								holder.right_share_image.setVisibility(View.GONE);
							}
						}else if("12".equals(groupChatMsg.getType())) {
							holder.right_share_content_rl.setVisibility(View.VISIBLE);
							holder.right_location_iv.setVisibility(View.GONE);
							holder.right_share_bang_title_tv.setVisibility(View.VISIBLE);
							holder.right_share_mcontent_rl.setVisibility(View.VISIBLE);
							holder.content_rl.setVisibility(View.GONE);
							// Sub-type 12 treats tid as a URI and hands it to any activity that
							// handles ACTION_VIEW. A parse or launch failure is only logged.
							holder.right_share_content_rl.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									try {
										Uri uri = Uri.parse(groupChatMsg.getTid());
										context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
									}catch(Exception e) {
										e.printStackTrace();
									}
								}
							});
							try {
								holder.right_share_bang_title_tv.setText(groupChatMsg.getFrom());
							}catch(Exception e) {
								e.printStackTrace();
							}
							String title = EmojiUtils.convertTag(groupChatMsg.getTitle());
							Logcat.v("title"+title);
							final CharSequence title_spanned = Html.fromHtml(title, emojiGetter, null);	
							String desc = EmojiUtils.convertTag(groupChatMsg.getDesc());
							Logcat.v("desc"+desc);
							final CharSequence desc_spanned = Html.fromHtml(desc, emojiGetter, null);		
							holder.right_share_title_tv.setText(title_spanned);
							holder.right_share_content_tv.setText(desc_spanned);
							String pic = groupChatMsg.getPic();
							Logcat.v("pic"+pic);
							if(pic != null && pic.length() > 0 && !pic.equals("http://open.media.example") ) {
								holder.right_share_image.setTag(pic);
								Bitmap bmp = getAsyncImageLoader(context.getApplicationContext()).loadDrawable(pic, pic, new ImageCallback11() {
									@Override
									public void imageLoaded(Bitmap imageDrawable, String tag, String imageUrl) {
										if (imageDrawable != null) {
											Bitmap bm = Tools.deflate(imageDrawable, 60, 60);
											holder.right_share_image.setImageBitmap(bm);
										}else {
											holder.right_share_image.setImageResource(R.color.lmall_load_color);
										}
									}
								}, false);	
								if(bmp == null)  {
									holder.right_share_image.setImageResource(R.color.lmall_load_color);
								}else {
									bmp = Tools.deflate(bmp, 60, 60);
									holder.right_share_image.setImageBitmap(bmp);
								}
	
							}else {
								holder.right_share_image.setVisibility(View.GONE);
							}
						}else if("13".equals(groupChatMsg.getType())) {
							holder.right_share_content_rl.setVisibility(View.VISIBLE);
							holder.right_location_iv.setVisibility(View.GONE);
							holder.right_share_bang_title_tv.setVisibility(View.VISIBLE);
							holder.right_share_mcontent_rl.setVisibility(View.VISIBLE);
							holder.content_rl.setVisibility(View.GONE);
							// Sub-type 13 parses tid as an integer goods id for MallLauncher. A
							// non-numeric tid throws, and the tap then does nothing apart from
							// logging.
							holder.right_share_content_rl.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									try {
										MallLauncher.intentGroupGoodsDetailActivity(context, Integer.parseInt(groupChatMsg.getTid()),9);
									}catch(Exception e) {
										e.printStackTrace();
									}
								}
							});
							try {
								holder.right_share_bang_title_tv.setText(groupChatMsg.getFrom());
							}catch(Exception e) {
								e.printStackTrace();
							}
							String title = EmojiUtils.convertTag(groupChatMsg.getTitle());
							Logcat.v("title"+title);
							final CharSequence title_spanned = Html.fromHtml(title, emojiGetter, null);	
							String desc = EmojiUtils.convertTag(groupChatMsg.getDesc());
							Logcat.v("desc"+desc);
							final CharSequence desc_spanned = Html.fromHtml(desc, emojiGetter, null);		
							holder.right_share_title_tv.setText(title_spanned);
							holder.right_share_content_tv.setText(desc_spanned);
							String pic = groupChatMsg.getPic();
							Logcat.v("pic"+pic);
							if(pic != null && pic.length() > 0 && !pic.equals("http://open.media.example") ) {
								holder.right_share_image.setTag(pic);
								Bitmap bmp = getAsyncImageLoader(context.getApplicationContext()).loadDrawable(pic, pic, new ImageCallback11() {
									@Override
									public void imageLoaded(Bitmap imageDrawable, String tag, String imageUrl) {
										if (imageDrawable != null) {
											Bitmap bm = Tools.deflate(imageDrawable, 60, 60);
											holder.right_share_image.setImageBitmap(bm);
										}else {
											holder.right_share_image.setImageResource(R.color.lmall_load_color);
										}
									}
								}, false);	
								if(bmp == null)  {
									holder.right_share_image.setImageResource(R.color.lmall_load_color);
								}else {
									bmp = Tools.deflate(bmp, 60, 60);
									holder.right_share_image.setImageBitmap(bmp);
								}	
							}else {
								holder.right_share_image.setVisibility(View.GONE);
							}
						}else {
							// Any other share sub-type falls back to the left error text view
							// showing the raw message text, with the share title, content and
							// image hidden.
							holder.left_share_content_rl = (RelativeLayout)view.findViewById(R.id.left_share_content_rl);
							holder.left_share_title_tv = (EmojiTextView)view.findViewById(R.id.left_share_title_tv);
							holder.left_share_content_tv = (EmojiTextView)view.findViewById(R.id.left_share_content_tv);
							holder.left_share_image = (ImageView)view.findViewById(R.id.left_share_image);
							holder.left_error_tv = (TextView)view.findViewById(R.id.left_error_tv);
							holder.left_share_content_rl.setVisibility(View.VISIBLE);
							holder.content_rl.setVisibility(View.GONE);
							holder.content_tv.setVisibility(View.GONE);
							holder.left_share_title_tv.setVisibility(View.GONE);
							holder.left_share_content_tv.setVisibility(View.GONE);
							holder.left_share_bang_title_tv.setVisibility(View.GONE);
							holder.left_share_image.setVisibility(View.GONE);
							holder.left_error_tv.setVisibility(View.VISIBLE);
							holder.left_error_tv.setText(groupChatMsg.getText());
						}
						
					}else {
						// Messages that are not share cards keep the share card hidden and show
						// the plain content bubble.
						holder.right_share_content_rl.setVisibility(View.GONE);
						holder.content_rl.setVisibility(View.VISIBLE);
					}
					// Send-state icons, with only one of retry icon or progress showing. Values
					// outside "0", "1" and "2" leave the layout defaults untouched.
					if("0".equals(sendOr)) {//没有发送
						holder.right_no_send_image.setVisibility(View.VISIBLE);
						holder.right_progress.setVisibility(View.GONE);
						holder.right_image_progress.setVisibility(View.GONE);
					}else if("1".equals(sendOr)) {//发送
						holder.right_no_send_image.setVisibility(View.GONE);
						holder.right_progress.setVisibility(View.GONE);
						holder.right_image_progress.setVisibility(View.GONE);
					}else if("2".equals(sendOr)) {//正在发送
						holder.right_no_send_image.setVisibility(View.GONE);
						// While sending, image messages (type 101) use the progress bar over the
						// picture and other types use the bubble's progress bar.
						if("101".equals(mtype)) {
							holder.right_image_progress.setVisibility(View.VISIBLE);
						}else {						
							holder.right_progress.setVisibility(View.VISIBLE);
						}
					}
					
					// A non-empty audio url turns the bubble into a voice bubble. The duration
					// label is shown only once the message is marked as sent ("1").
					if(audiourl != null  && !"".equals(audiourl)) {	
						holder.right_video_time_tv = (TextView)view.findViewById(R.id.right_video_time_tv);
						HehuaUtils.setTextType(context,holder.right_video_time_tv);
						if("1".equals(sendOr)) {
							holder.right_video_time_tv.setVisibility(View.VISIBLE);
						}else {
							holder.right_video_time_tv.setVisibility(View.GONE);
						}

						// An empty or missing duration counts as 0 seconds. A non-numeric value
						// throws, and the outer catch then leaves the row partly bound.
						float audioTime = 0;
						if(groupChatMsg.getAudioTime() != null && !"".equals(groupChatMsg.getAudioTime())) {
							audioTime = Float.parseFloat(groupChatMsg.getAudioTime());
						}
						// Fractional seconds are cut off, so 3.7 is shown as 3 followed by two
						// apostrophes.
						holder.right_video_time_tv.setText((int)audioTime+"''");
						holder.content_tv.setVisibility(View.GONE);
						holder.right_image.setVisibility(View.VISIBLE);

						LayoutParams parm = holder.right_image.getLayoutParams();
						// Bubble width in pixels grows with duration: 8 px per second up to 10 s,
						// then 1 px per second. 3 s gives 75+16=91, 10 s gives 147 on both
						// formulas, and 20 s gives 157. A 0 s clip gives 67.
						if(audioTime <= 10) {
							parm.width = ((int)(75+ (audioTime-1)*8)); 
						}else {
							parm.width =  ((int)(147+ (audioTime-10)*1));
						}
						parm.height = LayoutParams.WRAP_CONTENT; 
						holder.right_image.setLayoutParams(parm); 
						holder.right_image.setImageResource(R.drawable.lmall_group_chat_voice_send); 
					}
					// A non-empty picture replaces the text bubble with an image. The picture
					// value can be a local file path, a full URL when t is "lm", or a bare storage
					// key.
					if(picture != null && picture.length() > 0) {
						Logcat.v("+++picture"+picture);
						// A file that exists on the device (such as an image just sent) is decoded
						// locally, not fetched.
						if((new File(picture)).exists()) {
							holder.content_tv.setVisibility(View.GONE);
							holder.right_image.setVisibility(View.VISIBLE);
							holder.right_image.setTag(picture);
							// The first pass reads only the dimensions (inJustDecodeBounds returns
							// no bitmap). The real decode then uses a sample size from
							// Tools.getFitSample against 480x800 and the smaller RGB_565 format.
							Options options = new Options();
					        options.inJustDecodeBounds = true;
					        mBitmap = BitmapFactory.decodeFile(picture, options);
					        int mwidth = options.outWidth;
					        int mheight =options.outHeight;
					        options.inPreferredConfig = Bitmap.Config.RGB_565;
					        options.inPurgeable = true;
					        options.inInputShareable = true;
					        options.inJustDecodeBounds = false;
					        options.inSampleSize = Tools.getFitSample(mwidth, mheight, 480, 800);

			           		// An OutOfMemoryError here is swallowed and mBitmap stays null from
			           		// the bounds pass, so no size or bitmap is applied to the image view.
			           		try {
			           			FileInputStream is = new FileInputStream(new File(picture));
			                    mBitmap = BitmapFactory.decodeStream(is, null,options);
			                } catch (FileNotFoundException e) {
			                    e.printStackTrace();
			                } catch (OutOfMemoryError ex) {
			                } 
			                Logcat.v("mBitmap"+mBitmap);
		                    if(mBitmap != null) {
								width = mBitmap.getWidth();
	                            height = mBitmap.getHeight();
	                            // Fits the longer side to 100 dp and keeps the aspect ratio. When
	                            // 100 dp is 200 px, a 400x300 bitmap becomes 200x150 and a 300x600
	                            // bitmap becomes 100x200.
	                            if( width >= height) {
	                            	LayoutParams  parm = holder.right_image.getLayoutParams();
	                            	parm.width = Tools.dip2px(context, 100);
	                            	parm.height = (parm.width * height)/width;
	                            	holder.right_image.setLayoutParams(parm);
		                        }else {
		                        	LayoutParams  parm = holder.right_image.getLayoutParams();
		                        	parm.height = Tools.dip2px(context, 100);
		                        	parm.width = (parm.height * width) /height ;
		                        	holder.right_image.setLayoutParams(parm);
		                        }
		                        holder.right_image.setImageBitmap(mBitmap);
		                    }
						}else {
							// No local file: the picture is remote, so its form decides how the
							// URL is built. A value that contains '/', is not marked "lm" and is
							// not type 101 gets no image.
							Logcat.v("+++picture"+picture);
							// t "lm" means picture already holds the full URL, which is loaded
							// unchanged and shown at its natural size.
							if("lm".equals(t)) {
								Logcat.v("+++picture"+picture);
								holder.content_tv.setVisibility(View.GONE);
								holder.right_image.setVisibility(View.VISIBLE);
								holder.right_image.setTag(picture);
								Bitmap bmp = getAsyncImageLoader(context.getApplicationContext()).loadDrawable(picture, picture, new ImageCallback11() {
									@Override
									public void imageLoaded(Bitmap imageDrawable, String tag, String imageUrl) {
										if (imageDrawable != null) {
											holder.right_image.setImageBitmap(imageDrawable);
										}else {
											holder.right_image.setImageResource(R.color.lmall_load_color);
										}
									}
								}, false);	
								if(bmp == null)  {
									holder.right_image.setImageResource(R.color.lmall_load_color);
								}else {
									holder.right_image.setImageBitmap(bmp);
								}
							}else if(!picture.contains("/")) {						
								holder.content_tv.setVisibility(View.GONE);
								holder.right_image.setVisibility(View.VISIBLE);
								holder.right_image.setTag(picture);		
								Bitmap bmp = getAsyncImageLoader(context.getApplicationContext()).loadDrawable("http://s09.media.example/" +picture + "?imageMogr/v2/thumbnail/100x100^", "http://s09.media.example/" +picture+ "?imageMogr/v2/thumbnail/100x100^", new ImageCallback11() {
									@Override
									public void imageLoaded(Bitmap imageDrawable, String tag, String imageUrl) {
										if (imageDrawable != null) {
											holder.right_image.setImageBitmap(imageDrawable);
										}else {
											holder.right_image.setImageResource(R.color.lmall_load_color);
										}
									}
								}, false);	
								if(bmp == null)  {
									holder.right_image.setImageResource(R.color.lmall_load_color);
								}else {
									holder.right_image.setImageBitmap(bmp);
								}																								
							}else if("101".equals(groupChatMsg.getMessageType())) {
								holder.content_tv.setVisibility(View.GONE);
								holder.right_image.setVisibility(View.VISIBLE);
								holder.right_image.setTag(picture);
								holder.right_image.setImageResource(R.drawable.lmall_expired_pic_bg);								
							}
		
						}
					}
				}else {//非本人
					Logcat.v("非本人！！");
					// Left side: shows the incoming layout and hides the outgoing one. The shared
					// holder fields (content_tv, content_rl, member_touXiang) are bound to their
					// left-side views here.
					holder.left_ll.setVisibility(View.VISIBLE);
					holder.right_ll.setVisibility(View.GONE);
					
					holder.content_tv = (EmojiTextView)view.findViewById(R.id.left_content_tv);
					HehuaUtils.setTextType(context,holder.content_tv);
					holder.content_rl = (RelativeLayout)view.findViewById(R.id.left_content_rl);
					holder.left_share_title_tv = (EmojiTextView)view.findViewById(R.id.left_share_title_tv);
					HehuaUtils.setTextType(context,holder.left_share_title_tv);
					holder.left_share_content_rl = (RelativeLayout)view.findViewById(R.id.left_share_content_rl);
					holder.left_share_content_tv = (EmojiTextView)view.findViewById(R.id.left_share_content_tv);
					HehuaUtils.setTextType(context,holder.left_share_content_tv);
					holder.left_share_image = (ImageView)view.findViewById(R.id.left_share_image);
					holder.left_error_tv = (TextView)view.findViewById(R.id.left_error_tv);
					HehuaUtils.setTextType(context,holder.left_error_tv);
					holder.left_date_tv.setVisibility(View.VISIBLE);
					holder.right_date_tv.setVisibility(View.GONE);
							
					holder.left_share_mcontent_rl = (RelativeLayout)view.findViewById(R.id.left_share_mcontent_rl);
					holder.member_touXiang = (RoundImageView)view.findViewById(R.id.left_member_touXiang);
					// Tapping another member's avatar opens that member's profile through
					// MallLauncher with the message uid.
					holder.member_touXiang.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							 MallLauncher.intentJumpGeRen(context,uid,8);
						}
					});

					holder.left_touXiang_fl = (RelativeLayout)view.findViewById(R.id.left_touXiang_fl);
					
					Logcat.v("groupChatMsg.getMessageType()"+groupChatMsg.getMessageType());
					holder.left_location_iv = (Button)view.findViewById(R.id.left_location_iv);
					// Incoming share cards use the same card layout as outgoing ones but also
					// cover sub-types 10 and 14. Sub-type 11 cards do nothing when tapped.
					if("103".equals(groupChatMsg.getMessageType())) {
						// Sub-types 10 and 14 show the card. Their click listener acts only when
						// the type is 13, so a tap on these two card types launches nothing.
						if("10".equals(groupChatMsg.getType()) ||
							"14".equals(groupChatMsg.getType())) {
							holder.left_share_content_rl.setVisibility(View.VISIBLE);
							holder.left_location_iv.setVisibility(View.GONE);
							holder.left_share_bang_title_tv.setVisibility(View.VISIBLE);
							holder.left_share_mcontent_rl.setVisibility(View.VISIBLE);
							holder.content_rl.setVisibility(View.GONE);
							holder.left_share_bang_title_tv.setText(groupChatMsg.getFrom());
							holder.left_share_content_rl.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									try {
										if("13".equals(groupChatMsg.getType())) {
											try {
												MallLauncher.intentGroupGoodsDetailActivity(context, Integer.parseInt(groupChatMsg.getTid()),9);
											}catch(Exception e) {
												e.printStackTrace();
											}											
										}else if("14".equals(groupChatMsg.getType())) {
											
										}

									}catch(Exception e) {
										e.printStackTrace();
									}
								}
							});
							String title = EmojiUtils.convertTag(groupChatMsg.getTitle());
							final CharSequence title_spanned = Html.fromHtml(title, emojiGetter, null);	
							String desc = EmojiUtils.convertTag(groupChatMsg.getDesc());
							final CharSequence desc_spanned = Html.fromHtml(desc, emojiGetter, null);
							holder.left_share_title_tv.setText(title_spanned);
							holder.left_share_content_tv.setText(desc_spanned);
							String pic = groupChatMsg.getPic();
							// The same thumbnail rule as the right side: a fixed 60x60 deflate and
							// the loading colour as placeholder. A blank or placeholder pic hides
							// the image.
							if(pic != null && pic.length() > 0 && !pic.equals("http://open.media.example")) {
								holder.left_share_image.setTag(pic);
								Bitmap bmp = getAsyncImageLoader(context.getApplicationContext()).loadDrawable(pic, pic, new ImageCallback11() {
									@Override
									public void imageLoaded(Bitmap imageDrawable, String tag, String imageUrl) {
										if (imageDrawable != null) {
											Bitmap bm = Tools.deflate(imageDrawable, 60, 60);
											holder.left_share_image.setImageBitmap(bm);
										}else {
											holder.left_share_image.setImageResource(R.color.lmall_load_color);
										}
									}
								}, false);	
								if(bmp == null)  {
									holder.left_share_image.setImageResource(R.color.lmall_load_color);
								}else {
									bmp = Tools.deflate(bmp, 60, 60);
									holder.left_share_image.setImageBitmap(bmp);
								}
	
							}else {
								holder.left_share_image.setVisibility(View.GONE);
							}
								
							
						}else if("11".equals(groupChatMsg.getType())) {
							holder.left_share_content_rl.setVisibility(View.VISIBLE);
		                    holder.left_location_iv.setVisibility(View.GONE);
							holder.left_share_bang_title_tv.setVisibility(View.VISIBLE);
							holder.left_share_mcontent_rl.setVisibility(View.VISIBLE);
							holder.content_rl.setVisibility(View.GONE);
							holder.left_share_bang_title_tv.setText(groupChatMsg.getFrom());
							holder.left_share_content_rl.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									
								}
							});
							String title = EmojiUtils.convertTag(groupChatMsg.getTitle());
							final CharSequence title_spanned = Html.fromHtml(title, emojiGetter, null);	
							String desc = EmojiUtils.convertTag(groupChatMsg.getDesc());
							final CharSequence desc_spanned = Html.fromHtml(desc, emojiGetter, null);
							holder.left_share_title_tv.setText(title_spanned);
							holder.left_share_content_tv.setText(desc_spanned);
							String pic = groupChatMsg.getPic();
							if(pic != null && pic.length() > 0 && !pic.equals("http://open.media.example")) {
								holder.left_share_image.setTag(pic);
								Bitmap bmp = getAsyncImageLoader(context.getApplicationContext()).loadDrawable(pic, pic, new ImageCallback11() {

									@Override
									public void imageLoaded(Bitmap imageDrawable, String tag, String imageUrl) {
										if (imageDrawable != null) {
											Bitmap bm = Tools.deflate(imageDrawable, 60, 60);
											holder.left_share_image.setImageBitmap(bm);
										}else {
											holder.left_share_image.setImageResource(R.color.lmall_load_color);
										}
									}
								}, false);	
								if(bmp == null)  {
									holder.left_share_image.setImageResource(R.color.lmall_load_color);
								}else {
									bmp = Tools.deflate(bmp, 60, 60);
									holder.left_share_image.setImageBitmap(bmp);
								}	
							}else {
								holder.left_share_image.setVisibility(View.GONE);
							}
						}else if("12".equals(groupChatMsg.getType())) {
							holder.left_share_content_rl.setVisibility(View.VISIBLE);
							holder.left_location_iv.setVisibility(View.GONE);
							holder.left_share_bang_title_tv.setVisibility(View.VISIBLE);
							holder.left_share_mcontent_rl.setVisibility(View.VISIBLE);
							holder.content_rl.setVisibility(View.GONE);
							holder.left_share_bang_title_tv.setText(groupChatMsg.getFrom());
							holder.left_share_content_rl.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									try {
										Uri uri = Uri.parse(groupChatMsg.getTid());
										context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
									}catch(Exception e) {
										e.printStackTrace();
									}
								}
							});
							String title = EmojiUtils.convertTag(groupChatMsg.getTitle());
							final CharSequence title_spanned = Html.fromHtml(title, emojiGetter, null);	
							String desc = EmojiUtils.convertTag(groupChatMsg.getDesc());
							final CharSequence desc_spanned = Html.fromHtml(desc, emojiGetter, null);
							holder.left_share_title_tv.setText(title_spanned);
							holder.left_share_content_tv.setText(desc_spanned);
							String pic = groupChatMsg.getPic();
							if(pic != null && pic.length() > 0 && !pic.equals("http://open.media.example") ) {
								holder.left_share_image.setTag(pic);
								Bitmap bmp = getAsyncImageLoader(context.getApplicationContext()).loadDrawable(pic, pic, new ImageCallback11() {

									@Override
									public void imageLoaded(Bitmap imageDrawable, String tag, String imageUrl) {
										if (imageDrawable != null) {
											Bitmap bm = Tools.deflate(imageDrawable, 60, 60);
											holder.left_share_image.setImageBitmap(bm);
										}else {
											holder.left_share_image.setImageResource(R.color.lmall_load_color);
										}
									}
								}, false);	
								if(bmp == null)  {
									holder.left_share_image.setImageResource(R.color.lmall_load_color);
								}else {
									bmp = Tools.deflate(bmp, 60, 60);
									holder.left_share_image.setImageBitmap(bmp);
								}
	
							}else {
								holder.left_share_image.setVisibility(View.GONE);
							}

						}else if("13".equals(groupChatMsg.getType())) {
							holder.left_share_content_rl.setVisibility(View.VISIBLE);
							holder.left_location_iv.setVisibility(View.GONE);
							holder.left_share_bang_title_tv.setVisibility(View.VISIBLE);
							holder.left_share_mcontent_rl.setVisibility(View.VISIBLE);
							holder.content_rl.setVisibility(View.GONE);
							holder.left_share_bang_title_tv.setText(groupChatMsg.getFrom());
							holder.left_share_content_rl.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									try {
										MallLauncher.intentGroupGoodsDetailActivity(context, Integer.parseInt(groupChatMsg.getTid()),9);
									}catch(Exception e) {
										e.printStackTrace();
									}
								}
							});
							String title = EmojiUtils.convertTag(groupChatMsg.getTitle());
							final CharSequence title_spanned = Html.fromHtml(title, emojiGetter, null);	
							String desc = EmojiUtils.convertTag(groupChatMsg.getDesc());
							final CharSequence desc_spanned = Html.fromHtml(desc, emojiGetter, null);
							holder.left_share_title_tv.setText(title_spanned);
							holder.left_share_content_tv.setText(desc_spanned);
							String pic = groupChatMsg.getPic();
							if(pic != null && pic.length() > 0 && !pic.equals("http://open.media.example")) {
								holder.left_share_image.setTag(pic);
								Bitmap bmp = getAsyncImageLoader(context.getApplicationContext()).loadDrawable(pic, pic, new ImageCallback11() {
	
									@Override
									public void imageLoaded(Bitmap imageDrawable, String tag, String imageUrl) {
										if (imageDrawable != null) {
											Bitmap bm = Tools.deflate(imageDrawable, 60, 60);
											holder.left_share_image.setImageBitmap(bm);
										}else {
											holder.left_share_image.setImageResource(R.color.lmall_load_color);
										}
									}
								}, false);	
								if(bmp == null)  {
									holder.left_share_image.setImageResource(R.color.lmall_load_color);
								}else {
									bmp = Tools.deflate(bmp, 60, 60);
									holder.left_share_image.setImageBitmap(bmp);
								}								
							}else {
								holder.left_share_image.setVisibility(View.GONE);
							}
							
						}
					}else if("104".equals(groupChatMsg.getMessageType())) {
						// Location messages (type 104) show the address on the location button
						// inside the share container. Title, source line and body are hidden, and
						// tapping the button does nothing.
						Logcat.v("groupChatMsg.getLo()"+groupChatMsg.getLo()+"groupChatMsg.getLa()"+groupChatMsg.getLa()+"groupChatMsg.getAddress("+groupChatMsg.getAddress());
						holder.left_share_content_rl.setVisibility(View.VISIBLE);
						holder.left_location_iv.setVisibility(View.VISIBLE);
						holder.left_share_bang_title_tv.setVisibility(View.GONE);
						holder.left_share_mcontent_rl.setVisibility(View.GONE);
						holder.left_location_iv.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {

							}
						});	
						holder.left_location_iv.setText(groupChatMsg.getAddress());
						holder.content_rl.setVisibility(View.GONE);
					}else {
						// Any other incoming type uses the plain content bubble.
						holder.left_share_content_rl.setVisibility(View.GONE);
						holder.content_rl.setVisibility(View.VISIBLE);
					}
					// Resets the media views before the audio and picture checks below. For share
					// and location types, content_rl is already hidden, so this text visibility
					// has no visible effect.
					holder.content_tv.setVisibility(View.VISIBLE);
					holder.right_image.setVisibility(View.GONE);
					holder.left_image.setVisibility(View.GONE);
					
					// Incoming voice bubble: same duration parsing and width formula as the
					// outgoing one, plus a duration label that is always shown.
					if(audiourl != null  && !"".equals(audiourl)) {
						float audioTime = 0;
						if(groupChatMsg.getAudioTime() != null && !"".equals(groupChatMsg.getAudioTime())) {
							audioTime = Float.parseFloat(groupChatMsg.getAudioTime());
						}
						holder.left_video_time_tv = (TextView)view.findViewById(R.id.left_video_time_tv);
						HehuaUtils.setTextType(context,holder.left_video_time_tv);
				
						holder.left_unread_image = (ImageView)view.findViewById(R.id.left_unread_image);
						holder.left_video_time_tv.setVisibility(View.VISIBLE);
						// An unread value of "0" marks the clip as not yet played and shows the
						// dot. The dot is cleared by the click handler further down.
						if("0".equals(groupChatMsg.getUnread())) {
							holder.left_unread_image.setVisibility(View.VISIBLE);
						}else {
							holder.left_unread_image.setVisibility(View.GONE);
						}
						holder.left_video_time_tv.setText((int)audioTime+"''");
						holder.content_tv.setVisibility(View.GONE);
						holder.left_image.setVisibility(View.VISIBLE);
						LayoutParams parm = holder.left_image.getLayoutParams();
						if(audioTime <= 10) {
							parm.width = ((int)(75+ (audioTime-1)*8)); 
						}else {
							parm.width =  ((int)(147+ (audioTime-10)*1));
						}
						parm.height = LayoutParams.WRAP_CONTENT; 
						holder.left_image.setLayoutParams(parm); 
						holder.left_image.setImageResource(R.drawable.lmall_group_chat_voice_receive); 
					}
					// Incoming pictures are always remote. They are sized from the message's
					// stored width and height before the bitmap arrives, so the bubble does not
					// jump.
					if(picture != null && picture.length() > 0){
						Logcat.v("+++picture"+picture);
						holder.content_tv.setVisibility(View.GONE);
						holder.left_image.setVisibility(View.VISIBLE);
						// When the stored size is missing (either value 0), the view keeps its
						// layout size. Otherwise the longer side is set to 100 dp, as for local
						// pictures.
						if(width != 0 && height != 0) {
							if( width >= height) {
								LayoutParams  parm = holder.left_image.getLayoutParams();
								parm.width = Tools.dip2px(context, 100);
								parm.height = (parm.width * height)/width;
								holder.left_image.setLayoutParams(parm);
							}else {
								LayoutParams  parm = holder.left_image.getLayoutParams();
								parm.height = Tools.dip2px(context, 100);
								parm.width = (parm.height * width) /height ;
								holder.left_image.setLayoutParams(parm);
							}
						}
						holder.left_image.setTag(picture);	
						System.out.println("========picture"+picture);
						// "lm" pictures are full URLs. Anything else is treated as a storage key
						// and fetched as a 100x100 thumbnail from the media host.
						String url ;
						if("lm".equals(t)) {
							url = picture;
						}else {
							url = "http://s09.media.example/" + picture + "?imageMogr/v2/thumbnail/100x100^";
						}
						Logcat.v("++++url"+url);
						Bitmap bmp = getAsyncImageLoader(context.getApplicationContext()).loadDrawable(url, url, new ImageCallback11() {
							@Override
							public void imageLoaded(Bitmap imageDrawable, String tag, String imageUrl) {
								if (imageDrawable != null) {
									holder.left_image.setImageBitmap(imageDrawable);
								}else {
									holder.left_image.setImageResource(R.color.lmall_load_color);
								}
							}
						}, false);	
						if(bmp == null)  {
							holder.left_image.setImageResource(R.color.lmall_load_color);
						}else {
							holder.left_image.setImageBitmap(bmp);
						}							
					}else if("101".equals(groupChatMsg.getMessageType())) {
						holder.content_tv.setVisibility(View.GONE);
						holder.left_image.setVisibility(View.VISIBLE);
						holder.left_image.setTag(picture);
						holder.left_image.setImageResource(R.drawable.lmall_expired_pic_bg);									
					}
	
					// Type 200 messages are shown as a centred line of text with no avatar,
					// nickname or bubble.
					if("200".equals(groupChatMsg.getMessageType())) {
						holder.shadow_tv.setVisibility(View.VISIBLE);
						holder.shadow_tv.setText(groupChatMsg.getText());
						holder.left_touXiang_fl.setVisibility(View.GONE);
						holder.nickname_tv.setVisibility(View.GONE);
						holder.content_rl.setVisibility(View.GONE);
					}
				}
				Logcat.v(groupChatMsg.getNickname()+"groupChatMsg.getNickname())");
				// Nickname HTML is rendered for both sides after converting emoji tags, with
				// images resolved by emojiGetter.
				String nickname_tv = EmojiUtils.convertTag(groupChatMsg.getNickname());
				CharSequence nickname_spanned = Html.fromHtml(nickname_tv, emojiGetter, null);		
				holder.nickname_tv.setText(nickname_spanned);

				Logcat.v("++++picture"+picture);
				// Types 100 through 104 and 200 are the rendered kinds. Any other type shows its
				// raw text in the left error view with the share parts hidden.
				if("100".equals(mtype) || "101".equals(mtype) || "102".equals(mtype) || "103".equals(mtype)
						|| "104".equals(mtype)|| "200".equals(mtype)) {

				}else {
					holder.left_share_content_rl.setVisibility(View.VISIBLE);
					holder.content_rl.setVisibility(View.GONE);
						
					holder.content_tv.setVisibility(View.GONE);
					holder.left_share_title_tv.setVisibility(View.GONE);
					holder.left_share_content_tv.setVisibility(View.GONE);
					holder.left_share_bang_title_tv.setVisibility(View.GONE);
					holder.left_share_image.setVisibility(View.GONE);
					holder.left_error_tv.setVisibility(View.VISIBLE);
					holder.left_error_tv.setText(groupChatMsg.getText());
				}

				// One click action per row: picture rows open the viewer, voice rows toggle
				// playback, and all others clear the listener. A row with both picture and audio
				// gets the viewer.
				if(picture != null && picture.length() > 0) {
					// Opens GroupChatMsgImgActivity keyed by the message's database id and the
					// group id, with a flag naming the calling screen.
					holder.content_rl.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, GroupChatMsgImgActivity.class);
							intent.putExtra("flag","SendSecretSmsNew");
							intent.putExtra("databaseId", databaseId);		
							intent.putExtra("myGid", myGid);	
							context.startActivity(intent);	 
							
						}
					});			
				}else if(audiourl != null && audiourl.length() > 0) {
					// Voice tap handler. It first marks an incoming clip as read, then stops any
					// clip playing on another row, then starts or stops this row's clip depending
					// on playBln.
					holder.content_rl.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Logcat.v("myposition"+myposition);
							Logcat.v("mposition"+position);
							Logcat.v("rightBln"+rightBln);
							// Only incoming, unread clips are marked read. The dot must have been
							// looked up in the audio branch, otherwise the holder field is still
							// null.
							if(!uid.equals(Login.getUid(context))) {//非本人发送
								if("0".equals(groupChatMsg.getUnread())) {//处于未读状态
									if(holder.left_unread_image != null) {
										holder.left_unread_image.setVisibility(View.GONE);
										
										Logcat.v("groupChatMsg.getDatabaseId()"+groupChatMsg.getDatabaseId());
										// Updates the model right away so that a later rebuild of
										// this row does not show the dot again. The database write
										// runs on its own thread so the UI is not blocked.
										groupChatMsgs.get(groupChatMsgs.size() - 1 - position).setUnread("1");
										new Thread() {
											public void run() {
												boolean b = secretChatMsgDao.updateUnread(groupChatMsg.getDatabaseId());
												Logcat.v("b"+b);
											}
										}.start();
									}
								}								
							}
							
							// A different row is playing. Its icon is reset to the static send or
							// receive drawable according to rightBln, its animation is stopped,
							// and the recorder is stopped, so this tap always goes on to start the
							// new clip.
							if(myposition > -1 && myposition != position) {
								if(rightBln) {				
	                            	try {
										// The old row is found by child index myposition + 1 in
										// the parent. A lookup that fails is only logged, and the
										// rest of the reset still runs.
										holder.old_image = (ImageView)parent.getChildAt(myposition + 1).findViewById(R.id.right_image);
										holder.old_image.setImageResource(R.drawable.lmall_group_chat_voice_send);	
	                            	}catch(Exception e) {
	                            		e.printStackTrace();
	                            	}
									playBln = true;	

									if(mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
										mAnimationDrawable.stop();
									}						
								}else {
	                            	try {
										holder.old_image = (ImageView)parent.getChildAt(myposition + 1).findViewById(R.id.left_image);
										holder.old_image.setImageResource(R.drawable.lmall_group_chat_voice_receive);
	                            	}catch(Exception e) {
	                            		e.printStackTrace();
	                            	}
									playBln = true;
									if(mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
										mAnimationDrawable.stop();
									}		
								}
								myposition = -1;
								try {
									mRecorder.stop();
								} catch (Exception e) {
									e.printStackTrace();
								}	
							}	
							// playBln true means this tap starts playback. myposition and playBln
							// are set before the possible download, so a later tap can cancel the
							// pending start.
							if(playBln) {//准备播放

								myposition = position;
								playBln = false;				
								try {
									final String audioUrl;
									// The download URL is the stored value for "lm" clips and is
									// built from domain and the key otherwise. The local cache
									// path is always the voice directory plus the raw audio url.
									if("lm".equals(groupChatMsg.getT())) {
										audioUrl = audiourl;
									}else {
										audioUrl = "http://"+domain +"/" + audiourl;
									}
									 File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/mallapp/voice/" + audiourl);   
							           // Downloads only when the cached file is missing and its
							           // path resolves inside the voice directory. Otherwise
							           // playback is tried at once with the raw audio url.
							           if (!file.exists() && audiourl != null && !"".equals(audiourl)
							        		   && isInsideDir(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/mallapp/voice/"), file)) {  
							        	  // The download runs off the UI thread; playback starts on the UI
							        	  // thread afterwards if this row is still the one to play.
							        	  executorService.execute(new Runnable() {
							        	  @Override
							        	  public void run() {
							              try {  
							            	  try {  
								                  URL url = new URL(audioUrl);  
													try {  
														HttpURLConnection conn = (HttpURLConnection) url.openConnection();  
														conn.connect();  
														conn.getContentLength();  
										                InputStream is = conn.getInputStream();  
														// Creates the voice directory on first download.
														// mkdir creates a single level, so its parent
														// directory must already exist.
														File mfile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/mallapp/voice/");  
										                if(!mfile.exists()) {  
										                	mfile.mkdir();  
										                }  
										                String myurl = Environment.getExternalStorageDirectory().getAbsolutePath() + "/mallapp/voice/" + audiourl;  
										                File file = new File(myurl);  
										                FileOutputStream fos = new FileOutputStream(file);  
										                byte[] buf = new byte[1024];  
										                int count = 0;  
										                // Copies the stream in 1024-byte chunks until read
										                // returns 0 or -1, then closes both streams. An
										                // exception on the way is logged and the callback
										                // below still runs.
										                while (true) {  
										                	int numread = is.read(buf);  
										                	count += numread;  
										                	if (numread <= 0) {  
											                	fos.close();  
											                	is.close(); 
											                	break;  
											                }  
											                else {
											                	fos.write(buf, 0, numread);
											                }  
										                }
													} catch (MalformedURLException e) {  
										                e.printStackTrace();  
													}  
													catch (IOException e) {
														e.printStackTrace();
													}
							            	  }catch(Exception e) {
							            		  e.printStackTrace();
							            	  }
							            	
							              	}catch(Exception e) {
							               		   e.printStackTrace();
							              }
							        	  // Playback is posted back to the UI thread. It starts
							        	  // only if this row is still the selected one and still
							        	  // playing, so a tap elsewhere or a second tap during the
							        	  // download prevents a late start.
							        	  sendSecretSmsNew.runOnUiThread(new Runnable() {
							        		  @Override
							        		  public void run() {
							        			  if(myposition == position && !playBln) {
							        				  startVoicePlayback(audiourl);
							        			  }
							        		  }
							        	  });
							        	  }
							        	  });
							          }else {
							        	  startVoicePlayback(audiourl);
							          }
								} catch (Exception e) {
									e.printStackTrace();
								}
								
								// The bubble animation starts at once, even while a download is
								// pending. rightBln records the side so that a tap on another row
								// restores the matching static icon.
								if(uid.equals(Login.getUid(context))) { //本人发送	
									rightBln = true;
									holder.right_image.setImageResource(R.anim.lmall_bubble_right_anim); 
									mAnimationDrawable = (AnimationDrawable) holder.right_image.getDrawable(); 
									mAnimationDrawable.start();	
								}else {//接收
									rightBln = false;
									holder.left_image.setImageResource(R.anim.lmall_bubble_left_anim); 
									mAnimationDrawable = (AnimationDrawable) holder.left_image.getDrawable(); 
									mAnimationDrawable.start(); 
								}
								
							}else { //再次点击停止播放
								// Second tap on the playing row: clears the selection, stops the
								// animation and the recorder, and restores the static icon for
								// this side.
								myposition = -1;	
								playBln = true;
								if(mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
									mAnimationDrawable.stop();
								}
								if(uid.equals(Login.getUid(context))) { //本人发送
									holder.right_image.setImageResource(R.drawable.lmall_group_chat_voice_send);
								}else {//接收
									holder.left_image.setImageResource(R.drawable.lmall_group_chat_voice_receive);
								}
								try {
									mRecorder.stop();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						}
					});		
				}else {
					// Clears the row's click listener, so text and share rows react only through
					// their own inner views and the long-press menu.
					holder.content_rl.setOnClickListener(null);
				}

				final ImageView final_member_touXiang = holder.member_touXiang;
				// Message text goes through emoji tag conversion and HTML rendering, with emoji
				// images resolved by emojiGetter.
				String topic_content = EmojiUtils.convertTag(groupChatMsg.getText());
				final CharSequence content_spanned = Html.fromHtml(topic_content, emojiGetter, null);	
				holder.content_tv.setText(content_spanned);
				final TextView temp_content_tv = holder.content_tv;	
		        // The timestamp must be a decimal number. Parse failures jump to the outer catch,
		        // so the timestamp, avatar and long-press setup are skipped for that row.
		        long dateline=  Long.parseLong(groupChatMsg.getDateline());
		        long preDateline = Long.parseLong(preGroupChatMsg.getDateline());
		        Logcat.v("dateline"+dateline+"preDateline"+preDateline);
		        Logcat.v("dateline-preDateline"+(dateline-preDateline));
		        Logcat.v("System.currentTimeMillis()"+System.currentTimeMillis());
				if(uid.equals(Login.getUid(context))) { //本人发送
					// Position 0 compares with itself, so its difference is 0 and its time is
					// always shown. Rows 2 minutes (120000 ms) after the previous one hide it, and
					// rows 400000 ms after show it. A negative difference also falls within the
					// limit and hides it.
					if(dateline-preDateline != 0 && (dateline-preDateline) <=5 *60 *1000) {//与上一条相隔不超过5分钟时不显示时间
						holder.right_date_tv.	setVisibility(View.GONE);
					}else {
						holder.right_date_tv.setVisibility(View.VISIBLE);		
						holder.right_date_tv.setText(Tools.formatTimeStampString2(context,dateline,false));
					}

				}else { //接收
					if(dateline-preDateline != 0 && (dateline-preDateline) <=5 *60 *1000) {//与上一条相隔不超过5分钟时不显示时间
						holder.left_date_tv.setVisibility(View.GONE);
					}else {
						holder.left_date_tv.setVisibility(View.VISIBLE);
						holder.left_date_tv.setText(Tools.formatTimeStampString2(context,dateline,false));	
					}
				}

				// Avatar loading follows the thumbnail rule: a blank or placeholder address falls
				// back to the default small avatar, as does a loader miss or a failed callback.
				String face = groupChatMsg.getUserIcon();
				if(face != null && face.length() > 0 && !face.equals("http://open.media.example")) {
					
					final_member_touXiang.setTag(face);
					Bitmap bmp = getAsyncImageLoader(context.getApplicationContext()).loadDrawable(face, face, new ImageCallback11() {
						@Override
						public void imageLoaded(Bitmap imageDrawable, String tag, String imageUrl) {
							if (imageDrawable != null) {
								final_member_touXiang.setImageBitmap(imageDrawable);
							}else {
								final_member_touXiang.setImageResource(R.drawable.hehua_touxiang_small);
							}
						}
					}, false);	
					if(bmp == null)  {
						final_member_touXiang.setImageResource(R.drawable.hehua_touxiang_small);
					}else {
						final_member_touXiang.setImageBitmap(bmp);
					}					
				}else {
					holder.member_touXiang.setImageResource(R.drawable.hehua_touxiang_small);
				}
				// Long press opens a two-button popup (copy, delete) positioned against the
				// message text view rather than the whole row.
				holder.content_rl.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View arg0) {
	    				final PopupWindow popupWindow = new PopupWindow(context);  
	    				// Dismisses the popup on taps outside it and consumes those touches. All
	    				// other touches reach the popup normally.
	    				popupWindow.setTouchInterceptor(new OnTouchListener() {  
	    				    public boolean onTouch(View v, MotionEvent event) {  
	    				        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {  
	    				        	popupWindow.dismiss();  
	    				            return true;  
	    				        }  
	    				        return false;  
	    				    }  
	    				});  
	    		        WindowManager manager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
	    		        int phoneScreenWidth = manager.getDefaultDisplay().getWidth();
	    		        int phoneScreenHeight = manager.getDefaultDisplay().getHeight();
	    		        // Screen coordinates of the text view give the anchor rectangle, which is
	    		        // used to place the popup below it or above it.
	    		        final int[] location = new int[2];
	    		        temp_content_tv.getLocationOnScreen(location); 
	    		        Rect anchorRect = new Rect(location[0], location[1], location[0] + temp_content_tv.getWidth(), location[1]+temp_content_tv.getHeight());
	    		        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);  
	    				final View qaBarRoot_1 = inflater.inflate(R.layout.lmall_sms_pup_1, null); 
	    				final View qaBarRoot_2 = inflater.inflate(R.layout.lmall_sms_pup_2, null);    				
	    		        View rootView;
	    		        int rootWidth = Tools.dip2px(context, 144);
	    		        int rootHeight = Tools.dip2px(context, 55);
	    				        
	    		        // automatically pick the position on the screen
	    		        int xPos, yPos = 0;
	    		        boolean arrowTop = true;
	    		        int arrowHeightDiff = 0;
	    				
	    		        // Centres using a 144 dp root width. For example, on a 1080 px screen
	    		        // where 144 dp is 288 px, xPos = (1080 - 288) >> 1 = 396.
	    		        xPos = (phoneScreenWidth - rootWidth) >> 1;
	    		        yPos = anchorRect.bottom;
	    		        yPos += arrowHeightDiff;
	    		        // The popup goes below the anchor unless a 55 dp tall popup would pass the
	    		        // screen bottom. In that case it goes above, and the other layout
	    		        // (lmall_sms_pup_2) is used.
	    		        if ((anchorRect.bottom+ arrowHeightDiff +rootHeight) > phoneScreenHeight) {
	    		            yPos = anchorRect.top - rootHeight;
	    		            yPos -= arrowHeightDiff;
	    		            arrowTop = false;
	    		        }
	    				// An empty background drawable is set together with outside-touchable so
	    				// that outside touches can dismiss the popup.
	    				popupWindow.setBackgroundDrawable(new BitmapDrawable());
	    		        // style it
	    				popupWindow.setWidth(Tools.dip2px(context, 288));  
	    		        popupWindow.setHeight(Tools.dip2px(context, 55));  
	    				popupWindow.setTouchable(true);
	    				popupWindow.setFocusable(true);  
	    				popupWindow.setOutsideTouchable(true);
	    				        // set the content view
	    				if(arrowTop) {
	    				    rootView = qaBarRoot_1;
	    				    popupWindow.setContentView(rootView);
	    				}else {
	    				    rootView = qaBarRoot_2;
	    				    popupWindow.setContentView(rootView);
	    				}
	    				// Both popup layouts must contain copy_btn and delete_btn, because the
	    				// lookups run on whichever layout was chosen.
	    				final Button copy_btn = (Button)rootView.findViewById(R.id.copy_btn);
	    				HehuaUtils.setTextType(context,copy_btn);

	    				copy_btn.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// Copies the raw stored text, not the emoji-rendered version, then
								// closes the popup and confirms with a toast.
								ClipboardManager cbm = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
								cbm.setText(groupChatMsg.getText());
								popupWindow.dismiss();
								Toast.makeText(context, "已经拷贝到剪切版", Toast.LENGTH_SHORT).show();
							}
	    			    	
	    				});    			
	    		        
	    		        Button delete_btn = (Button)rootView.findViewById(R.id.delete_btn);
	    				HehuaUtils.setTextType(context,delete_btn);
	    		        delete_btn.setOnClickListener(new OnClickListener() {
	    					@Override
	    					public void onClick(View arg0) {
	    						popupWindow.dismiss();	
	    						try {
	    							// Passes the reversed list index (size - 1 - position), the
	    							// database id, the literal "2", the message id and the group
	    							// id to the activity, which performs the delete.
	    							sendSecretSmsNew.deleteMessage(groupChatMsgs.size() - 1 - position,groupChatMsg.getDatabaseId(),"2",groupChatMsg.getId(),myGid);
	    						}catch(Exception e) {
	    							e.printStackTrace();
	    						}
	    					}
	    		    	});    	
	    		        int temp_content_tv_width = temp_content_tv.getWidth();
	    		        Logcat.v("宽度  "+temp_content_tv_width);
	    				// Shows the popup at absolute screen coordinates, using the text view only
	    				// for its window token. arrowHeightDiff is 0, so yPos is used as computed.
	    				popupWindow.showAtLocation(temp_content_tv, Gravity.NO_GRAVITY, xPos,
	    				            yPos+arrowHeightDiff);  
						return true;
					}
				});
				
			}
		} catch (OutOfMemoryError e) {
			// Memory exhaustion while binding is absorbed: a collection is requested and the
			// partly bound row is still returned.
			System.gc();
		}catch(Exception e) {
			e.printStackTrace();
		}
		// The row view is always returned, even after a caught error, so the list never receives
		// null.
		return view;
	}

	/**
	 * Starts recorder playback of a clip name. Failures are only logged, so a missing file or a
	 * playback error leaves the row animating without sound.
	 */
	private void startVoicePlayback(String audiourl) {
		try {
			Logcat.v("--myaudiourl"+audiourl);
			// Any name containing a dot is passed unchanged. A name with no dot gets ".amr"
			// appended: "abc" becomes "abc.amr" and "x.mp3" stays "x.mp3".
			if(audiourl.contains(".mp3") || audiourl.contains(".aac") || audiourl.contains(".amr") || audiourl.contains(".") ) {
				Logcat.v("audiourl.contains");
				mRecorder.startPlayback2(mRecorder.playProgress(),audiourl);
			}else {
				mRecorder.startPlayback2(mRecorder.playProgress(),audiourl+".amr");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when file's canonical path lies under dir's canonical path. Both are
	 * resolved first, so ".." segments and symbolic links count.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			// The trailing separator stops a sibling such as "voice2/a" from matching "voice".
			// With dir "/base/voice", the name "../x" resolves to "/base/x" and is rejected. An
			// IOException also returns false.
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
}
