/*
 * Binds a reversed list of group chat messages to list rows. Each row is drawn as either an own
 * bubble on the right or another member's bubble on the left, with text, picture, voice,
 * share-card, location and notice variants chosen from the message type and sub-type strings.
 * getView reads the message at index size-1-position and compares its dateline with the row above
 * to decide whether a timestamp shows. Voice playback state is shared across rows through
 * myposition, playBln, rightBln and mAnimationDrawable, so tapping one clip stops whichever clip
 * was playing before. Resends, uploads and deletes are handed back to the GroupChatActivity passed
 * in, while text resends are emitted directly on the application's socket client.
 */
package com.lanravo.hehua.MaMaHelp.im;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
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
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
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
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.WebActivity;
import com.lanravo.hehua.MaMaHelp.domain.GroupChatMsg;
import com.lanravo.hehua.MaMaHelp.utils.AsyncImageLoader.ImageCallback11;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.Recorder;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.MaMaMall.MallMainActivity;
import com.lanravo.hehua.db.GroupChatMsgDao;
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

public class GroupChatMsgAdapter extends BaseAdapter {
	private Activity activity;
	private Context context;
	private List<GroupChatMsg> groupChatMsgs;
	/**
	 * Animation of the voice bubble now playing. It is stopped when another row starts a clip or
	 * when the same row is tapped again.
	 */
	public AnimationDrawable mAnimationDrawable;
	
	private Html.ImageGetter emojiGetter;
	private Recorder mRecorder;
	private GroupChatActivity groupChatActivity;
	/**
	 * True while no clip started from this adapter is playing. A bubble tap with it true starts
	 * playback and clears it. A tap with it false stops playback and sets it back.
	 */
	public boolean playBln = true;
	/**
	 * Records whether the clip now playing sits on an own row (true) or another member's row
	 * (false). The next tap on a different row uses it to pick which image id, right_image or
	 * left_image, to reset on the old row.
	 */
	public boolean rightBln = true;
	/**
	 * List position of the row whose clip is playing, or -1 when none is. The download-then-play
	 * runnable compares it with its own position to drop playback that a later tap has replaced.
	 */
	private int myposition = -1;
	private int mydown = -1;
	/**
	 * Set to the sender's uid whenever any member avatar is long-pressed. It is public, so it can
	 * be read outside this adapter.
	 */
	public String myUid = "";
	private SocketIOClient mclient;
	private GroupChatMsgDao groupChatMsgDao;
	public ExecutorService executorService = Executors.newFixedThreadPool(5);
	private MallApp app;
	private String myGid;
	/**
	 * Holds the last locally decoded picture. It is one field shared by every getView call and is
	 * overwritten each time an own row has a local image file.
	 */
	private Bitmap mBitmap;
	public static String bucketName = "YOUR_BUCKET_NAME";
	/**
	 * Host used to build voice download URLs for clips whose t field is not "lm". Picture
	 * thumbnails build the same host inline instead.
	 */
	public static String domain = "s09.media.example";
	/**
	 * Keeps the list reference as given rather than a copy, so changes the activity makes to
	 * groupChatMsgs show on the next data-set notification.
	 */
	public GroupChatMsgAdapter(Context context,Activity activity,List<GroupChatMsg> groupChatMsgs,Html.ImageGetter emojiGetter,Recorder mRecorder,GroupChatActivity groupChatActivity,MallApp app,String myGid,GroupChatMsgDao groupChatMsgDao,SocketIOClient mclient) {
		this.activity = activity;
		this.context = context;
		this.groupChatMsgs = groupChatMsgs;
		this.emojiGetter = emojiGetter;
		this.mRecorder = mRecorder;
		this.groupChatActivity = groupChatActivity;
		this.app = app;
		this.myGid = myGid;
		this.groupChatMsgDao = groupChatMsgDao;
		this.mclient = mclient;
	}

	@Override
	public int getCount() {
		return groupChatMsgs.size();
	}

	@Override
	public Object getItem(int position) {	
		// Positions run over the list in reverse. With five messages, position 0 returns index 4
		// and position 4 returns index 0. getView and the delete action use the same mapping.
		return groupChatMsgs.get(groupChatMsgs.size()-1-position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the display position, not a message id, so ids shift whenever messages are added
		// or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	// A new row is inflated on each call and convertView is ignored. No view state carries over
	// between rows, and every listener and visibility below is set on a fresh view.
	View v = View.inflate(context, R.layout.group_chat_msg_detail_item,null);
	ViewHolder holder = new ViewHolder();	
	v.setTag(holder);
	try {
		// A position past the end of the list returns the bare inflated layout without binding
		// anything.
		if (position < groupChatMsgs.size()) {
		final GroupChatMsg groupChatMsg = groupChatMsgs.get(groupChatMsgs.size()-1-position);
		GroupChatMsg preGroupChatMsg;
		
		// Pairs the row with the message shown one row earlier, which is one index higher in the
		// list. Row 0 has no predecessor, so it is paired with itself, giving a dateline gap of 0
		// that forces its date to show.
		if (position != 0) {
			 preGroupChatMsg = groupChatMsgs.get(groupChatMsgs.size()-1-position + 1);
		}else{
			preGroupChatMsg = groupChatMsgs.get(groupChatMsgs.size()-1-position);
		}
		Logcat.v(position+"position+++");
		holder.left_ll = (RelativeLayout)v.findViewById(R.id.left_ll);
		holder.right_ll = (RelativeLayout)v.findViewById(R.id.right_ll);
		holder.left_image = (ImageView)v.findViewById(R.id.left_image);
		holder.right_image = (ImageView)v.findViewById(R.id.right_image);
		holder.shadow_tv = (TextView)v.findViewById(R.id.shadow_tv);
		HehuaUtils.setTextType(context,holder.shadow_tv);
		holder.left_date_tv = (TextView)v.findViewById(R.id.left_date_tv);
		HehuaUtils.setTextType(context,holder.left_date_tv);
		holder.right_date_tv = (TextView)v.findViewById(R.id.right_date_tv);
		HehuaUtils.setTextType(context,holder.right_date_tv);
		holder.left_share_bang_title_tv = (TextView)v.findViewById(R.id.left_share_bang_title_tv);
		HehuaUtils.setTextType(context,holder.left_share_bang_title_tv);
		holder.right_share_bang_title_tv = (TextView)v.findViewById(R.id.right_share_bang_title_tv);
		HehuaUtils.setTextType(context,holder.right_share_bang_title_tv);
		holder.nickname_tv = (EmojiTextView)v.findViewById(R.id.nickname_tv);
		HehuaUtils.setTextType(context,holder.nickname_tv);
		holder.left_share_price = (TextView)v.findViewById(R.id.left_share_price);
		HehuaUtils.setTextType(context,holder.left_share_price);
		
		final String databaseId = groupChatMsg.getDatabaseId();
		Logcat.v("1111"+databaseId);
		final String uid = groupChatMsg.getUid();
		final String picture = groupChatMsg.getImageUrl();
		final String audiourl = groupChatMsg.getAudioUrl();
		// Only "lm" is tested for. It selects full URLs over keys on the media host, so a null t
		// is handled like any other non-"lm" value.
		String t = groupChatMsg.getT();
		if (t == null) {
			t = "";
		}
		Logcat.v(picture+"picture");
		// Picture size supplied with the message. Own rows overwrite it with the decoded bitmap's
		// size. Other rows use it as is, and skip sizing when either value is 0.
		int width = (int) groupChatMsg.getWidth();
		int height = (int) groupChatMsg.getHeight();
		String sendOr = groupChatMsg.getSendOr();
		groupChatMsg.getGid();
		String mtype = groupChatMsg.getMessageType();
		Logcat.v("++++++mtype+++++"+mtype);
		
		// A uid equal to the logged-in user's is drawn on the right with send-state controls, and
		// any other uid goes to the left branch. A null uid throws here and is caught by the outer
		// handler, leaving the row unbound.
		if (uid.equals(Login.getUid(context))) {
			holder.right_share_title_tv = (EmojiTextView)v.findViewById(R.id.right_share_title_tv);
			HehuaUtils.setTextType(context,holder.right_share_title_tv);
			holder.right_share_content_rl = (RelativeLayout)v.findViewById(R.id.right_share_content_rl);
			holder.right_share_content_tv = (EmojiTextView)v.findViewById(R.id.right_share_content_tv);
			HehuaUtils.setTextType(context,holder.right_share_content_tv);
			holder.right_share_image = (ImageView)v.findViewById(R.id.right_share_image);
			holder.right_share_image_progress = (ProgressBar)v.findViewById(R.id.right_share_image_progress);
			holder.right_share_price = (TextView)v.findViewById(R.id.right_share_price);
			HehuaUtils.setTextType(context,holder.right_share_price);
			holder.right_location_iv = (Button)v.findViewById(R.id.right_location_iv);
			holder.right_share_mcontent_rl = (RelativeLayout)v.findViewById(R.id.right_share_mcontent_rl);
			
			holder.right_no_send_image = (ImageView)v.findViewById(R.id.right_no_send_image);
			// The failed-send icon opens a confirm dialog that re-sends this message according to
			// its type. The dialog is built on the UI thread, and on the activity's parent when
			// the activity has one.
			holder.right_no_send_image.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					groupChatActivity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if (!groupChatActivity.isFinishing()){
								try {
									AlertDialog.Builder builder = new AlertDialog.Builder(groupChatActivity.getParent() == null ? context : groupChatActivity.getParent());
									builder.setTitle("提示");
									builder.setMessage("确定重发该消息？");
									builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface arg0, int arg1) {
											// Without network the message is marked "0" and keeps
											// the failed icon. With network it is marked "2" and
											// the spinner shows. The type-specific resend below
											// runs in both cases.
											boolean bln = true;
											if (!Tools.isNetworkAvailable(context)) {
												bln = false;
												groupChatActivity.runOnUiThread(new Runnable() {
													
													@Override
													public void run() {
														Toast.makeText(context, context.getResources().getString(R.string.network_no_available), Toast.LENGTH_SHORT).show();
													}
												});
												
											}
											if (bln == true) {
												groupChatMsg.setSendOr("2");
												holder.right_no_send_image.setVisibility(View.GONE);
												// right_progress is looked up just after this
												// listener is attached, so it is already set by the
												// time any click can reach this line.
												holder.right_progress.setVisibility(View.VISIBLE);
											}else {
												groupChatMsg.setSendOr("0");
												holder.right_no_send_image.setVisibility(View.VISIBLE);
												holder.right_progress.setVisibility(View.GONE);
											}
											
											// Text ("100") is re-emitted as a "pub" event. Its
											// payload is a one-element array holding {gid,
											// data:{mtype, text, ctt, uid, face, uname, cid,
											// gid}}, reusing the message's original cid. Nothing
											// is sent when app.mclient is null; the mclient passed
											// to the constructor is not the client used here.
											if ("100".equals(mtype)) {
												final JSONArray jSONArray = new JSONArray();
												final JSONObject jSONObject = new JSONObject();
												final JSONObject mjSONObject = new JSONObject();
												try {
													mjSONObject.put("mtype","100");
													mjSONObject.put("text", groupChatMsg.getText());
													mjSONObject.put("ctt","");
													mjSONObject.put("uid", Login.getUid(context));
													mjSONObject.put("face",Login.getFace(context));
													mjSONObject.put("uname",Login.getNickname(context));
													mjSONObject.put("cid", groupChatMsg.getCid());
													mjSONObject.put("gid", myGid);
													jSONObject.put("gid", myGid);
													Log.v("tag", "mjSONObject"+jSONObject.toString());
													jSONObject.put("data", mjSONObject);
													final String str = mjSONObject.toString();
													Log.v("tag", "str"+str);
												} catch (JSONException e) {
													e.printStackTrace();
												}
												jSONArray.put(jSONObject);
												
												if (app.mclient != null) {
													Logcat.v("adapter");
													app.mclient.emit("pub", jSONArray);
												}
												}else if ("101".equals(mtype)) {
													// Images ("101") are re-uploaded from the local path
													// stored as the image URL, with that path's bitmap
													// and the original cid. The upload is skipped when
													// no bitmap comes back for the path.
													Bitmap bitMap = Tools.saveBitmapAndGetPath2(context, groupChatMsg.getImageUrl());
													File file = new File(groupChatMsg.getImageUrl());
													if (bitMap != null) {
														groupChatActivity.doUploadFile(file, groupChatMsg.getImageUrl(),bitMap,groupChatMsg.getCid());
													}
											}else if ("102".equals(mtype)) {
												Logcat.v("groupChatMsg.getAudioUrl())"+groupChatMsg.getAudioUrl());
												// Voice ("102") is re-uploaded from the local audio
												// path with its cid and recorded duration.
												File file = new File(groupChatMsg.getAudioUrl());
												groupChatActivity.doUploadAudio(file, groupChatMsg.getAudioUrl(),  groupChatMsg.getCid(),groupChatMsg.getAudioTime());
											} 
										}
									});
									builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface arg0, int arg1) {
										}
									});
									AlertDialog dialog = builder.create();
									dialog.show();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					});
					
				}
			});
			
			holder.right_progress = (ProgressBar)v.findViewById(R.id.right_progress);
			holder.right_image_progress = (ProgressBar)v.findViewById(R.id.right_image_progress);
			holder.content_tv = (EmojiTextView)v.findViewById(R.id.right_content_tv);
			HehuaUtils.setTextType(context,holder.content_tv);
			holder.content_rl = (RelativeLayout)v.findViewById(R.id.right_content_rl);
			holder.right_date_tv.setVisibility(View.GONE);
			holder.member_touXiang = (RoundImageView)v.findViewById(R.id.right_member_touXiang);
			holder.member_touXiang.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
				}
			});
			// On own rows the uid matched the logged-in user when the row was bound. Unless the
			// login changes, a long press here only records myUid and the member panel stays
			// hidden.
			holder.member_touXiang.setOnLongClickListener(new OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					myUid = uid;
					if (!uid.equals(Login.getUid(context))) {
						groupChatActivity.menbers_manage_ll.setVisibility(View.VISIBLE);
						AnimationSet animationSet = new AnimationSet(true);//共用动画效果
						// Slides the member panel up from one panel height below its place to its
						// resting position over 500 ms.
						TranslateAnimation translateAnimation = new TranslateAnimation(
								Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
								Animation.RELATIVE_TO_SELF, 1,
								Animation.RELATIVE_TO_SELF, 0);
						translateAnimation.setDuration(500);
						animationSet.addAnimation(translateAnimation);
						groupChatActivity.menbers_manage_ll.startAnimation(animationSet);
					}
					return true;
				}
			});
			// Own rows start as a plain text bubble. The branches below hide the text when a share
			// card, voice clip or picture takes its place.
			holder.content_tv.setVisibility(View.VISIBLE);
			holder.left_ll.setVisibility(View.GONE);
			holder.left_date_tv.setVisibility(View.GONE);
			holder.right_ll.setVisibility(View.VISIBLE);
			holder.right_date_tv.setVisibility(View.VISIBLE);
			holder.right_image.setVisibility(View.GONE);
			holder.left_image.setVisibility(View.GONE);
			Logcat.v("groupChatMsg.getMessageType()"+groupChatMsg.getMessageType());
			// Share cards ("103") on own rows are drawn only for sub-types 11, 12 and 14. Any
			// other sub-type falls back to the plain text bubble.
			if ("103".equals(groupChatMsg.getMessageType())) {
				if ("11".equals(groupChatMsg.getType())) {
					holder.right_share_content_rl.setVisibility(View.VISIBLE);
					holder.right_location_iv.setVisibility(View.GONE);
					holder.right_share_bang_title_tv.setVisibility(View.GONE);
					holder.right_share_mcontent_rl.setVisibility(View.VISIBLE);
					holder.content_rl.setVisibility(View.GONE);
					// Sub-type 11 opens GrouponWebActivity with the tid passed as "jump_url".
					holder.right_share_content_rl.setOnClickListener( new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							try {
								Intent intent = new Intent(context,GrouponWebActivity.class);
								intent.putExtra("jump_url", groupChatMsg.getTid());
								context.startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
							
						}
					});
					
					String title = EmojiUtils.convertTag(groupChatMsg.getTitle());
					Logcat.v("title"+title);
					CharSequence title_spanned = Html.fromHtml(title, emojiGetter, null);
					String desc = EmojiUtils.convertTag(groupChatMsg.getDesc());
					Logcat.v("desc"+desc);
					CharSequence desc_spanned = Html.fromHtml(desc, emojiGetter, null);
					holder.right_share_title_tv.setText(title_spanned);
					holder.right_share_content_tv.setText(desc_spanned);
					String pic = groupChatMsg.getPic();
					Logcat.v("pic"+pic);
					// A card picture is loaded only when pic is non-empty and differs from
					// Define.lotus_host; otherwise the image view is hidden. A non-null return
					// from the loader is shown at once. A null return shows load_color until the
					// callback delivers the bitmap. Both paths pass the bitmap through
					// Tools.deflate with 280 by 280.
					if (pic != null && pic.length() > 0 && !pic.equals(Define.lotus_host)) {
						holder.right_share_image.setTag(pic);
						Bitmap cachedImage = MallMainActivity.getAsyncImageLoader(context.getApplicationContext()).loadDrawable(
		    	    			pic,
								pic, 
								 new ImageCallback11() {
		    	                    public void imageLoaded(Bitmap imageDrawable, String imageUrl,String loadUrl) {
		    	                    	if (imageDrawable != null) {
		    	                    		Bitmap bitmap = Tools.deflate(imageDrawable, 280, 280);
		    	                    		holder.right_share_image.setImageBitmap(bitmap);
		    	                    	}else{
		    	                    		holder.right_share_image.setImageResource(R.color.load_color);
		    	                    	}
		    	                    }
		    	                },false);
						
						if (cachedImage == null) {
							holder.right_share_image.setImageResource(R.color.load_color);
						}else {
							cachedImage = Tools.deflate(cachedImage, 280, 280);
							holder.right_share_image.setImageBitmap(cachedImage);
						}
					}else{
						holder.right_share_image.setVisibility(View.GONE);
					}
					
				}else if ("12".equals(groupChatMsg.getType())) {
					holder.right_share_content_rl.setVisibility(View.VISIBLE);
					holder.right_location_iv.setVisibility(View.GONE);
					holder.right_share_bang_title_tv.setVisibility(View.GONE);
					holder.right_share_mcontent_rl.setVisibility(View.VISIBLE);
					holder.content_rl.setVisibility(View.GONE);
					// Sub-type 12 opens WebActivity with the tid as the url and the card title as
					// the title.
					holder.right_share_content_rl.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							 try {
									Intent intent = new Intent(context,WebActivity.class);
									intent.putExtra("url", groupChatMsg.getTid());
									intent.putExtra("title", groupChatMsg.getTitle());
									context.startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
								}
							
						}
					});
					
					String title = EmojiUtils.convertTag(groupChatMsg.getTitle());
					Logcat.v("title"+title);
					CharSequence title_spanned = Html.fromHtml(title, emojiGetter, null);
					String desc = EmojiUtils.convertTag(groupChatMsg.getDesc());
					Logcat.v("desc"+desc);
					CharSequence desc_spanned = Html.fromHtml(desc, emojiGetter, null);
					holder.right_share_title_tv.setText(title_spanned);
					holder.right_share_content_tv.setText(desc_spanned);
					String pic = groupChatMsg.getPic();
					Logcat.v("pic"+pic);
					if (pic != null && pic.length() > 0 && !pic.equals(Define.lotus_host)) {
						holder.right_share_image.setTag(pic);
						Bitmap cachedImage = MallMainActivity.getAsyncImageLoader(context.getApplicationContext()).loadDrawable(
		    	    			pic,
								pic, 
								 new ImageCallback11() {
		    	                    public void imageLoaded(Bitmap imageDrawable, String imageUrl,String loadUrl) {
		    	                    	if (imageDrawable != null) {
		    	                    		Bitmap bitmap = Tools.deflate(imageDrawable, 280, 280);
		    	                    		holder.right_share_image.setImageBitmap(bitmap);
		    	                    	}else{
		    	                    		holder.right_share_image.setImageResource(R.color.load_color);
		    	                    	}
		    	                    }
		    	                },false);
						
						if (cachedImage == null) {
							holder.right_share_image.setImageResource(R.color.load_color);
						}else {
							cachedImage = Tools.deflate(cachedImage, 280, 280);
							holder.right_share_image.setImageBitmap(cachedImage);
						}
					}else{
						holder.right_share_image.setVisibility(View.GONE);
					}
				}else if ("14".equals(groupChatMsg.getType())) {
					holder.right_share_content_rl.setVisibility(View.VISIBLE);
					holder.right_location_iv.setVisibility(View.GONE);
					holder.right_share_bang_title_tv.setVisibility(View.GONE);
					holder.right_share_mcontent_rl.setVisibility(View.VISIBLE);
					holder.content_rl.setVisibility(View.GONE);
					holder.right_share_price.setVisibility(View.VISIBLE);
					final String path = groupChatMsg.getTid();
					// Sub-type 14 links to goods detail with source 9 only when tid is non-empty.
					// A non-numeric tid makes parseInt throw inside the click, and that exception
					// is caught and printed.
					if (path != null && !"".equals(path)) {
						holder.right_share_content_rl.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								try {
									MallLauncher.intentGroupGoodsDetailActivity(context,Integer.parseInt(path),9);
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						});
					}
					
					String title = EmojiUtils.convertTag(groupChatMsg.getTitle());
					Logcat.v("title"+title);
					CharSequence title_spanned = Html.fromHtml(title, emojiGetter, null);
					String desc = EmojiUtils.convertTag(groupChatMsg.getDesc());
					Logcat.v("desc"+desc);
					CharSequence desc_spanned = Html.fromHtml(desc, emojiGetter, null);
					holder.right_share_title_tv.setText(title_spanned);
					holder.right_share_content_tv.setText(desc_spanned);
					// Price text is "¥ " followed by the raw price string, so a price of 12.5
					// reads "¥ 12.5".
					holder.right_share_price.setText("¥ "+groupChatMsg.getPrice());
					String pic = groupChatMsg.getPic();
					Logcat.v("pic"+pic);
					if (pic != null && pic.length() > 0 && !pic.equals(Define.lotus_host)) {
						holder.right_share_image.setTag(pic);
						Bitmap cachedImage = MallMainActivity.getAsyncImageLoader(context.getApplicationContext()).loadDrawable(
		    	    			pic,
								pic, 
								 new ImageCallback11() {
		    	                    public void imageLoaded(Bitmap imageDrawable, String imageUrl,String loadUrl) {
		    	                    	if (imageDrawable != null) {
		    	                    		Bitmap bitmap = Tools.deflate(imageDrawable, 280, 280);
		    	                    		holder.right_share_image.setImageBitmap(bitmap);
		    	                    	}else{
		    	                    		holder.right_share_image.setImageResource(R.color.load_color);
		    	                    	}
		    	                    }
		    	                },false);
						
						if (cachedImage == null) {
							holder.right_share_image.setImageResource(R.color.load_color);
						}else {
							cachedImage = Tools.deflate(cachedImage, 280, 280);
							holder.right_share_image.setImageBitmap(cachedImage);
						}
					}else{
						holder.right_share_image.setVisibility(View.GONE);
					}
				}else{
					holder.right_share_content_rl.setVisibility(View.GONE);
					holder.content_rl.setVisibility(View.VISIBLE);
				}
			}else{
				holder.right_share_content_rl.setVisibility(View.GONE);
				holder.content_rl.setVisibility(View.VISIBLE);
			}
			// sendOr drives the send state. "0" shows the failed icon, and "1" hides every
			// indicator. "2" shows a spinner: on the picture for images ("101"), beside the bubble
			// for other types. Any other value leaves the layout's defaults.
			if ("0".equals(sendOr)) {
				holder.right_no_send_image.setVisibility(View.VISIBLE);
				holder.right_progress.setVisibility(View.GONE);
				holder.right_image_progress.setVisibility(View.GONE);
			}else if ("1".equals(sendOr)) {
				holder.right_no_send_image.setVisibility(View.GONE);
				holder.right_progress.setVisibility(View.GONE);
				holder.right_image_progress.setVisibility(View.GONE);
			}else if ("2".equals(sendOr)) {
				holder.right_no_send_image.setVisibility(View.GONE);
				if ("101".equals(mtype)) {
					holder.right_image_progress.setVisibility(View.VISIBLE);
				}else{
					holder.right_progress.setVisibility(View.VISIBLE);
				}
			}
			// Voice rows replace the text with a voice icon whose width grows with the clip's
			// length. The duration label shows only once the send state is "1".
			if (audiourl != null && !"".equals(audiourl)) {
				holder.right_video_time_tv = (TextView)v.findViewById(R.id.right_video_time_tv);
				HehuaUtils.setTextType(context,holder.right_video_time_tv);
				if ("1".equals(sendOr)) {
					holder.right_video_time_tv.setVisibility(View.VISIBLE);
				}else{
					holder.right_video_time_tv.setVisibility(View.GONE);
				}
				
				float audioTime = 0;
				// A missing duration counts as 0. A non-numeric value throws
				// NumberFormatException, which the outer handler catches.
				if (groupChatMsg.getAudioTime() != null && !"".equals(groupChatMsg.getAudioTime())) {
					audioTime = Float.parseFloat(groupChatMsg.getAudioTime());
				}
				// The cast truncates, so 4.7 seconds reads as 4''.
				holder.right_video_time_tv.setText((int)audioTime+"''");
				holder.content_tv.setVisibility(View.GONE);
				holder.right_image.setVisibility(View.VISIBLE);
				LayoutParams parm = holder.right_image.getLayoutParams();
				// Width grows 8 px per second up to 10 s and 1 px per second after. For example, 1
				// s gives 75, 5 s gives 107, 10 s gives 147, 30 s gives 167, and 0 s gives 67.
				if (audioTime <= 10) {
					parm.width = (int) (75 + (audioTime - 1) * 8); 
				}else{
					parm.width = (int) (147 + (audioTime - 10) * 1);
				}
				
				parm.height = LayoutParams.WRAP_CONTENT;
				holder.right_image.setLayoutParams(parm);
				holder.right_image.setImageResource(R.drawable.group_chat_voice_send);
			}
			// Own pictures come from the local file when it still exists, and otherwise from the
			// network by the rules in the else branch.
			if (picture != null && picture.length() > 0) {
				if (new File(picture).exists()) {
					holder.content_tv.setVisibility(View.GONE);
					holder.right_image.setVisibility(View.VISIBLE);
					holder.right_image.setTag(picture);
					// The first decode only reads bounds, so outWidth and outHeight are known
					// before a sample size is picked. The second decode reads pixels in RGB_565 at
					// that sample size. An OutOfMemoryError there is swallowed, leaving mBitmap as
					// the null returned by the bounds-only pass, so no image is set.
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					mBitmap = BitmapFactory.decodeFile(picture, options);
					int mwidth = options.outWidth;
					int mheight = options.outHeight;
					options.inPreferredConfig = Config.RGB_565;
					options.inPurgeable = true;
					options.inInputShareable = true;
					options.inJustDecodeBounds = false;
					options.inSampleSize = Tools.getFitSample(mwidth, mheight, 480, 800);
					try {
						FileInputStream is = new FileInputStream(new File(picture));
						mBitmap = BitmapFactory.decodeStream(is, null, options);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}catch (OutOfMemoryError e) {
					}
					Logcat.v("mBitmap"+mBitmap);
					if (mBitmap != null) {
						width = mBitmap.getWidth();
						height = mBitmap.getHeight();
						// The longer side is fixed at 100 dp and the other side is scaled to keep
						// the aspect ratio. If 100 dp is 200 px, a 400x300 bitmap gives a 200x150
						// view and a 300x400 one gives 150x200.
						if (width >= height) {
							LayoutParams parm = holder.right_image.getLayoutParams();
							parm.width = Tools.dip2px(context, 100);
							parm.height=parm.width*height/width;
							holder.right_image.setLayoutParams(parm);
						}else{
							LayoutParams parm = holder.right_image.getLayoutParams();
							parm.height = Tools.dip2px(context, 100);
							parm.width =  parm.height*width/height;
							holder.right_image.setLayoutParams(parm);
						}
						holder.right_image.setImageBitmap(mBitmap);
					}
						
					
					
				}else{
					System.out.println("========picture"+picture);
					 // With t equal to "lm", only values containing "http" are fetched as given.
					 // Other "lm" values leave the image view unset.
					 if ("lm".equals(t)) {
						 if (picture.contains("http")) {
								holder.content_tv.setVisibility(View.GONE);
								holder.right_image.setVisibility(View.VISIBLE);
								holder.right_image.setTag(picture);
								Bitmap cachedImage = MallMainActivity.getAsyncImageLoader(context.getApplicationContext()).loadDrawable(
				    	    			picture,
										picture, 
										 new ImageCallback11() {
				    	                    public void imageLoaded(Bitmap imageDrawable, String imageUrl,String loadUrl) {

				    	                    	if (imageDrawable != null){
				    	                    		holder.right_image.setImageBitmap(imageDrawable);
				    	                    	}else{
				    	                    		holder.right_image.setImageResource(R.color.load_color);
				    	                    	}
				    	                    }
				    	                },false);
								
								if (cachedImage == null) {
									 holder.right_image.setImageResource(R.color.load_color);
								}else {
									holder.right_image.setImageBitmap(cachedImage);
								}
							} 
					}else if (!picture.contains("/")) {
						holder.content_tv.setVisibility(View.GONE);
						holder.right_image.setVisibility(View.VISIBLE);
						holder.right_image.setTag(picture);
						Bitmap cachedImage = MallMainActivity.getAsyncImageLoader(context.getApplicationContext()).loadDrawable(
						"http://s09.media.example/"+picture+"?imageMogr/v2/thumbnail/100x100^",
						"http://s09.media.example/"+picture+"?imageMogr/v2/thumbnail/100x100^", 
								 new ImageCallback11() {
				    	                    public void imageLoaded(Bitmap imageDrawable, String imageUrl,String loadUrl) {

				    	                    	if (imageDrawable != null){
				    	                    		holder.right_image.setImageBitmap(imageDrawable);
				    	                    	}else{
				    	                    		holder.right_image.setImageResource(R.color.load_color);
				    	                    	}
				    	                    }
				    	                },false);
						
						if (cachedImage == null) {
							 holder.right_image.setImageResource(R.color.load_color);
						}else {
							holder.right_image.setImageBitmap(cachedImage);
						}
					}else if ("101".equals(groupChatMsg.getMessageType())) {
						holder.content_tv.setVisibility(View.GONE);
						holder.right_image.setVisibility(View.VISIBLE);
						holder.right_image.setTag(picture);
						holder.right_image.setImageResource(R.drawable.lmall_expired_pic_bg);
					}
					
				}
			}
		}else{
			// Other members' rows use the left bubble. Their avatar opens the sender's profile on
			// tap and the member panel on long press.
			holder.left_ll.setVisibility(View.VISIBLE);
			holder.right_ll.setVisibility(View.GONE);
			 holder.content_tv = (EmojiTextView)v.findViewById(R.id.left_content_tv);
			 HehuaUtils.setTextType(context,holder.content_tv);
			 holder.content_rl = (RelativeLayout)v.findViewById(R.id.left_content_rl);
			 holder.left_share_title_tv = (EmojiTextView)v.findViewById(R.id.left_share_title_tv);
			 HehuaUtils.setTextType(context,holder.left_share_title_tv);
			 holder.left_share_content_rl = (RelativeLayout)v.findViewById(R.id.left_share_content_rl);
			 holder.left_share_content_tv = (EmojiTextView)v.findViewById(R.id.left_share_content_tv);
			 HehuaUtils.setTextType(context,holder.left_share_content_tv);
			 holder.left_share_image = (ImageView)v.findViewById(R.id.left_share_image);
			 holder.left_error_tv = (TextView)v.findViewById(R.id.left_error_tv);
			 HehuaUtils.setTextType(context,holder.left_error_tv);
			 holder.left_date_tv.setVisibility(View.VISIBLE);
			 holder.right_date_tv.setVisibility(View.GONE);
			 holder.left_share_mcontent_rl = (RelativeLayout)v.findViewById(R.id.left_share_mcontent_rl);
			 holder.member_touXiang = (RoundImageView)v.findViewById(R.id.left_member_touXiang);
			 holder.left_share_price = (TextView)v.findViewById(R.id.left_share_price);
			 HehuaUtils.setTextType(context,holder.left_share_price);
			 holder.member_touXiang.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					MallLauncher.intentJumpGeRen(context,uid,4);
				}
			});
			 
			 holder.member_touXiang.setOnLongClickListener(new OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					myUid = uid;
					if (!uid.equals(Login.getUid(context))) {
						groupChatActivity.menbers_manage_ll.setVisibility(View.VISIBLE);
						AnimationSet animationSet = new AnimationSet(true);//共用动画效果
						TranslateAnimation translateAnimation = new TranslateAnimation(
								Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
								Animation.RELATIVE_TO_SELF, 1,
								Animation.RELATIVE_TO_SELF, 0);
						translateAnimation.setDuration(500);
						animationSet.addAnimation(translateAnimation);
						groupChatActivity.menbers_manage_ll.startAnimation(animationSet);
					}
					return true;
				}
			});
			 holder.left_touXiang_fl = (RelativeLayout)v.findViewById(R.id.left_touXiang_fl);
			
			Logcat.v("groupChatMsg.getMessageType()"+groupChatMsg.getMessageType());
			holder.left_location_iv = (Button)v.findViewById(R.id.left_location_iv);
			
			if ("103".equals(groupChatMsg.getMessageType())) {
				// Sub-types 10 and 14 show a price. A tap on 14 opens goods detail with
				// HehuaUtils.toInt of the tid and source 7, while a tap on 10 does nothing.
				if ("10".equals(groupChatMsg.getType()) || "14".equals(groupChatMsg.getType())) {
					holder.left_share_content_rl.setVisibility(View.VISIBLE);
					holder.left_location_iv.setVisibility(View.GONE);
					holder.left_share_bang_title_tv.setVisibility(View.GONE);
					holder.left_share_mcontent_rl.setVisibility(View.VISIBLE);
					holder.left_share_price.setVisibility(View.VISIBLE);
					holder.content_rl.setVisibility(View.GONE);
					holder.left_share_price.setText("¥ "+groupChatMsg.getPrice());
					holder.left_share_bang_title_tv.setText(groupChatMsg.getFrom());
				    holder.left_share_content_rl.setOnClickListener(new OnClickListener() {
				    		@Override
				    		public void onClick(View arg0) {
				    			try {
				    				if ("10".equals(groupChatMsg.getType())) {
				    					
									}else if ("14".equals(groupChatMsg.getType())) {
										MallLauncher.intentGroupGoodsDetailActivity(context,HehuaUtils.toInt(groupChatMsg.getTid()),7);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							
						}
					});
				    String title = EmojiUtils.convertTag(groupChatMsg.getTitle());
				    CharSequence title_spanned = Html.fromHtml(title, emojiGetter, null);
				    String desc = EmojiUtils.convertTag(groupChatMsg.getDesc());
				    CharSequence desc_spanned = Html.fromHtml(desc, emojiGetter, null);
				    holder.left_share_title_tv.setText(title_spanned);
				    holder.left_share_content_tv.setText(desc_spanned);
				    String pic = groupChatMsg.getPic();
				    if (pic != null && pic.length() > 0 && !pic.equals(Define.lotus_host)) {
				    	holder.left_share_image.setTag(pic);
				    	Bitmap cachedImage = MallMainActivity.getAsyncImageLoader(context.getApplicationContext()).loadDrawable(
	    	    			pic,
							pic, 
				    	 new ImageCallback11() {
	    	                    public void imageLoaded(Bitmap imageDrawable, String imageUrl,String loadUrl) {

	    	                    	if (imageDrawable != null) {
	    	                    		Bitmap bitmap = Tools.deflate(imageDrawable, 280, 280);
	    	                    		holder.left_share_image.setImageBitmap(bitmap);
	    	                    	}else{
	    	                    		holder.left_share_image.setImageResource(R.color.load_color);
	    	                    	}
	    	                    }
	    	                },false);
				    	if (cachedImage == null) {
							 holder.left_share_image.setImageResource(R.color.load_color);
						}else {	cachedImage = Tools.deflate(cachedImage, 280, 280);
						holder.left_share_image.setImageBitmap(cachedImage);
						}
			        }else{
			        	holder.left_share_image.setVisibility(View.GONE);
			        }
					
				}else if ("11".equals(groupChatMsg.getType())) {
					holder.left_share_content_rl.setVisibility(View.VISIBLE);
					holder.left_location_iv.setVisibility(View.GONE);
					holder.left_share_bang_title_tv.setVisibility(View.GONE);
					holder.left_share_mcontent_rl.setVisibility(View.VISIBLE);
					holder.content_rl.setVisibility(View.GONE);
					holder.left_share_bang_title_tv.setText(groupChatMsg.getFrom());
				    holder.left_share_content_rl.setOnClickListener(new OnClickListener() {
				    		@Override
				    		public void onClick(View arg0) {
						}
					});
				    String title = EmojiUtils.convertTag(groupChatMsg.getTitle());
				    CharSequence title_spanned = Html.fromHtml(title, emojiGetter, null);
				    String desc = EmojiUtils.convertTag(groupChatMsg.getDesc());
				    CharSequence desc_spanned = Html.fromHtml(desc, emojiGetter, null);
				    holder.left_share_title_tv.setText(title_spanned);
				    holder.left_share_content_tv.setText(desc_spanned);
				    String pic = groupChatMsg.getPic();
				    if (pic != null && pic.length() > 0 && !pic.equals(Define.lotus_host)) {
				    	holder.left_share_image.setTag(pic);
				    	Bitmap cachedImage = MallMainActivity.getAsyncImageLoader(context.getApplicationContext()).loadDrawable(
	    	    			pic,
							pic, 
				    	 new ImageCallback11() {
	    	                    public void imageLoaded(Bitmap imageDrawable, String imageUrl,String loadUrl) {

	    	                    	if (imageDrawable != null) {
	    	                    		Bitmap bitmap = Tools.deflate(imageDrawable, 280, 280);
	    	                    		holder.left_share_image.setImageBitmap(bitmap);
	    	                    	}else{
	    	                    		holder.left_share_image.setImageResource(R.color.load_color);
	    	                    	}
	    	                    }
	    	                },false);
				    	if (cachedImage == null) {
							 holder.left_share_image.setImageResource(R.color.load_color);
						}else {	cachedImage = Tools.deflate(cachedImage, 280, 280);
						holder.left_share_image.setImageBitmap(cachedImage);
						}
			        }else{
			        	holder.left_share_image.setVisibility(View.GONE);
			        }
					
				}else if ("12".equals(groupChatMsg.getType())) {
					holder.left_share_content_rl.setVisibility(View.VISIBLE);
					holder.left_location_iv.setVisibility(View.GONE);
					holder.left_share_bang_title_tv.setVisibility(View.GONE);
					holder.left_share_mcontent_rl.setVisibility(View.VISIBLE);
					holder.content_rl.setVisibility(View.GONE);
					holder.left_share_bang_title_tv.setText(groupChatMsg.getFrom());
					holder.left_share_content_rl.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							  try {
								Intent intent = new Intent(context,WebActivity.class);
								intent.putExtra("url", groupChatMsg.getTid());
								intent.putExtra("title", groupChatMsg.getTitle());
								context.startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
							
						}
					});
				    String title = EmojiUtils.convertTag(groupChatMsg.getTitle());
				    CharSequence title_spanned = Html.fromHtml(title, emojiGetter, null);
				    String desc = EmojiUtils.convertTag(groupChatMsg.getDesc());
				    CharSequence desc_spanned = Html.fromHtml(desc, emojiGetter, null);
				    holder.left_share_title_tv.setText(title_spanned);
				    holder.left_share_content_tv.setText(desc_spanned);
				    String pic = groupChatMsg.getPic();
				    if (pic != null && pic.length() > 0 && !pic.equals(Define.lotus_host)) {
				    	holder.left_share_image.setTag(pic);
				    	Bitmap cachedImage = MallMainActivity.getAsyncImageLoader(context.getApplicationContext()).loadDrawable(
	    	    			pic,
							pic, 
				    	 new ImageCallback11() {
	    	                    public void imageLoaded(Bitmap imageDrawable, String imageUrl,String loadUrl) {

	    	                    	if (imageDrawable != null) {
	    	                    		Bitmap bitmap = Tools.deflate(imageDrawable, 280, 280);
	    	                    		holder.left_share_image.setImageBitmap(bitmap);
	    	                    	}else{
	    	                    		holder.left_share_image.setImageResource(R.color.load_color);
	    	                    	}
	    	                    }
	    	                },false);
				    	if (cachedImage == null) {
							 holder.left_share_image.setImageResource(R.color.load_color);
						}else {	 cachedImage = Tools.deflate(cachedImage, 280, 280);
						holder.left_share_image.setImageBitmap(cachedImage);
						}
			        }else{
			        	holder.left_share_image.setVisibility(View.GONE);
			        }
					
				}else if ("13".equals(groupChatMsg.getType())) {
					holder.left_share_content_rl.setVisibility(View.VISIBLE);
					holder.left_location_iv.setVisibility(View.GONE);
					holder.left_share_bang_title_tv.setVisibility(View.GONE);
					holder.left_share_mcontent_rl.setVisibility(View.VISIBLE);
					holder.content_rl.setVisibility(View.GONE);
					holder.left_share_bang_title_tv.setText(groupChatMsg.getFrom());
					final String path = groupChatMsg.getTid();
					if (path != null && !"".equals(path)) {
						// The tid is split on ':', and only a leading "4" gets a click handler,
						// using the second part as the goods id. For example, "4:123" opens item
						// 123 and "5:123" stays untappable.
						String[] array_url = path.split(":");
						if ("4".equals(array_url[0])) {
							final String pidString = array_url[1];
							holder.left_share_content_rl.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									try {
										MallLauncher.intentGroupGoodsDetailActivity(context,Integer.parseInt(pidString),9);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						}
						
					}
				    
				    String title = EmojiUtils.convertTag(groupChatMsg.getTitle());
				    CharSequence title_spanned = Html.fromHtml(title, emojiGetter, null);
				    String desc = EmojiUtils.convertTag(groupChatMsg.getDesc());
				    CharSequence desc_spanned = Html.fromHtml(desc, emojiGetter, null);
				    holder.left_share_title_tv.setText(title_spanned);
				    holder.left_share_content_tv.setText(desc_spanned);
				    String pic = groupChatMsg.getPic();
				    if (pic != null && pic.length() > 0 && !pic.equals(Define.lotus_host)) {
				    	holder.left_share_image.setTag(pic);
				    	Bitmap cachedImage = MallMainActivity.getAsyncImageLoader(context.getApplicationContext()).loadDrawable(
	    	    			pic,
							pic, 
				    	 new ImageCallback11() {
	    	                    public void imageLoaded(Bitmap imageDrawable, String imageUrl,String loadUrl) {

	    	                    	if (imageDrawable != null) {
	    	                    		Bitmap bitmap = Tools.deflate(imageDrawable, 280, 280);
	    	                    		holder.left_share_image.setImageBitmap(bitmap);
	    	                    	}else{
	    	                    		holder.left_share_image.setImageResource(R.color.load_color);
	    	                    	}
	    	                    }
	    	                },false);
				    	if (cachedImage == null) {
							 holder.left_share_image.setImageResource(R.color.load_color);
						}else {
							cachedImage = Tools.deflate(cachedImage, 280, 280);
							holder.left_share_image.setImageBitmap(cachedImage);
						}
			        }else{
			        	holder.left_share_image.setVisibility(View.GONE);
			        }
				}
			}else if ("104".equals(groupChatMsg.getMessageType())) {
				// Locations ("104") hide the text bubble and show the address on the location
				// button, which has no tap action.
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
			}else{
				holder.left_share_content_rl.setVisibility(View.GONE);
				holder.content_rl.setVisibility(View.VISIBLE);
			}
			// Left rows also start as plain text, and the voice and picture branches below hide it
			// again.
			holder.content_tv.setVisibility(View.VISIBLE);
			holder.right_image.setVisibility(View.GONE);
			holder.left_image.setVisibility(View.GONE);
			if (audiourl != null && !"".equals(audiourl)) {
				float audioTime = 0;
				if (groupChatMsg.getAudioTime() != null && !"".equals(groupChatMsg.getAudioTime())) {
					audioTime = Float.parseFloat(groupChatMsg.getAudioTime());
				}
				holder.left_video_time_tv = (TextView)v.findViewById(R.id.left_video_time_tv);
				HehuaUtils.setTextType(context,holder.left_video_time_tv);
				holder.left_unread_image = (ImageView)v.findViewById(R.id.left_unread_image);
				holder.left_video_time_tv.setVisibility(View.VISIBLE);
				// An unread value of "0" marks a clip not yet heard. It is shown with the unread
				// dot until the bubble is tapped.
				if ("0".equals(groupChatMsg.getUnread())) {
					holder.left_unread_image.setVisibility(View.VISIBLE);
				}else{
					holder.left_unread_image.setVisibility(View.GONE);
				}
				holder.left_video_time_tv.setText((int)audioTime+"''");
				holder.content_tv.setVisibility(View.GONE);
				holder.left_image.setVisibility(View.VISIBLE);
				LayoutParams parm = holder.left_image.getLayoutParams();
				if (audioTime <= 10) {
					parm.width = (int) (75 + (audioTime - 1) * 8);
				}else{
					parm.width = (int) (147 + (audioTime - 10) * 1);
				}
				parm.height = LayoutParams.WRAP_CONTENT;
				holder.left_image.setLayoutParams(parm);
				holder.left_image.setImageResource(R.drawable.group_chat_voice_receive);
				
			}
			// Other members' pictures are never read from disk. The message's own width and height
			// shape the view by the same 100 dp rule as own rows, and the image is fetched as a
			// full URL when t is "lm" or as a 100x100 thumbnail key otherwise.
			if (picture != null && picture.length() > 0) {
				holder.content_tv.setVisibility(View.GONE);
				holder.left_image.setVisibility(View.VISIBLE);
				if (width != 0 && height != 0) {
					if (width >= height) {
						LayoutParams parm = holder.left_image.getLayoutParams();
						parm.width = Tools.dip2px(context, 100);
						parm.height=parm.width*height/width;
						holder.left_image.setLayoutParams(parm);
					}else{
						LayoutParams parm = holder.left_image.getLayoutParams();
						parm.height = Tools.dip2px(context, 100);
						parm.width = parm.height*width/height;
						holder.left_image.setLayoutParams(parm);
					}
				}
				
				holder.left_image.setTag(picture);
				System.out.println("========picture"+picture);
				String url;
				 if ("lm".equals(t)) {
					 url = picture;
				}else{
					url = "http://s09.media.example/"+picture+"?imageMogr/v2/thumbnail/100x100^";
				}
				 Bitmap cachedImage = MallMainActivity.getAsyncImageLoader(context.getApplicationContext()).loadDrawable(
		    			 url,
						 url, 
						 new ImageCallback11() {
		    	                    public void imageLoaded(Bitmap imageDrawable, String imageUrl,String loadUrl) {

		    	                    	if (imageDrawable != null){
		    	                    		holder.left_image.setImageBitmap(imageDrawable);
		    	                    	}else{
		    	                    		holder.left_image.setImageResource(R.color.load_color);
		    	                    	}
		    	                    }
		    	                },false);
				 
				 if (cachedImage == null) {
					 holder.left_image.setImageResource(R.color.load_color);
				}else {
					holder.left_image.setImageBitmap(cachedImage);
				}
				
			}else if ("101".equals(groupChatMsg.getMessageType())) {
				holder.content_tv.setVisibility(View.GONE);
				holder.left_image.setVisibility(View.VISIBLE);
				holder.left_image.setTag(picture);
				holder.left_image.setImageResource(R.drawable.lmall_expired_pic_bg);
			}
			
			// Notices ("200") hide the bubble, avatar and nickname and show their text in
			// shadow_tv instead.
			if ("200".equals(groupChatMsg.getMessageType())) {
				holder.shadow_tv.setVisibility(View.VISIBLE);
				holder.shadow_tv.setText(groupChatMsg.getText());
				holder.left_touXiang_fl.setVisibility(View.GONE);
				holder.nickname_tv.setVisibility(View.GONE);
				holder.content_rl.setVisibility(View.GONE);
			}
			
			
		}
		Logcat.v(groupChatMsg.getNickname()+"groupChatMsg.getNickname())");
		// The nickname goes through EmojiUtils.convertTag and then Html.fromHtml, which asks
		// emojiGetter for each image it meets. Titles, descriptions and message text are rendered
		// the same way.
		String nickname_tv = EmojiUtils.convertTag(groupChatMsg.getNickname());
		CharSequence nickname_spanned = Html.fromHtml(nickname_tv, emojiGetter, null);
		
		holder.nickname_tv.setText(nickname_spanned);
		Logcat.v("++++picture"+picture);
		// On another member's row, any message type outside 100 to 104 and 200 falls back to
		// showing its raw text in the error view. Own rows show it in their text bubble.
		if (uid.equals(Login.getUid(context)) || "100".equals(mtype) || "101".equals(mtype) || "102".equals(mtype) || "103".equals(mtype) || "104".equals(mtype) || "200".equals(mtype)) {
			
		}else{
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
		// Tapping the bubble opens the picture viewer for pictures, plays or stops the clip for
		// voice, and otherwise clears the listener. A message carrying both a picture and audio is
		// treated as a picture.
		if (picture!= null && picture.length() > 0) {
			holder.content_rl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The viewer receives the database id and group id, not the picture path.
					Intent intent = new Intent(context, GroupChatMsgImgActivity.class);
        			intent.putExtra("flag", "GroupChatActivity");
        			intent.putExtra("databaseId",databaseId);
        			intent.putExtra("myGid",myGid);
        			context.startActivity(intent);
				}
			});
		} else if (audiourl != null && audiourl.length() > 0) {
			
			holder.content_rl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Logcat.v("myposition"+myposition);
					Logcat.v("mposition"+position);
					Logcat.v("rightBln"+rightBln);
					// The first tap on another member's unheard clip hides the dot and sets the
					// in-memory flag to "1". It writes the change from a new thread, so the
					// database call stays off the UI thread.
					if (!uid.equals(Login.getUid(context))) {
						if ("0".equals(groupChatMsg.getUnread())) {
							if (holder.left_unread_image != null) {
								holder.left_unread_image.setVisibility(View.GONE);
								Logcat.v("groupChatMsg.getDatabaseId()"+groupChatMsg.getDatabaseId());
							    groupChatMsgs.get(groupChatMsgs.size()-1-position).setUnread("1");
								Thread thread = new Thread(){
									@Override
									public void run() {
										boolean b = groupChatMsgDao.updateUnread(groupChatMsg.getDatabaseId());
										Logcat.v("b"+b);
									}
								};
								thread.start();
								
							}
						}
					}
					// A tap on a different row while a clip plays first resets the old row. Its
					// icon is taken from child myposition+1 of the parent, its animation and the
					// recorder are stopped, and playBln and myposition are reset. If no child sits
					// at that index, the resulting exception is caught and printed.
					if (myposition > -1 && myposition != position) {
						if (rightBln) {
							try {
								View child = parent.getChildAt(myposition+1);
								holder.old_image = (ImageView) child.findViewById(R.id.right_image);
								holder.old_image.setImageResource(R.drawable.group_chat_voice_send);
							} catch (Exception e) {
								e.printStackTrace();
							}
							playBln = true;
							if (mAnimationDrawable != null) {
								if (mAnimationDrawable.isRunning()) {
									mAnimationDrawable.stop();
								}
							}
						}else {
							try {
								View child = parent.getChildAt(myposition+1);
								holder.old_image = (ImageView) child.findViewById(R.id.left_image);
							holder.old_image.setImageResource(R.drawable.group_chat_voice_receive);
							} catch (Exception e) {
								e.printStackTrace();
							}
							playBln = true;
							if (mAnimationDrawable != null) {
								if (mAnimationDrawable.isRunning()) {
									mAnimationDrawable.stop();
								}
							}
						}
						myposition = -1;
						try {
							mRecorder.stop();
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
					
					
					// playBln true means nothing is playing, so this tap starts the clip.
					// Otherwise the playing row was tapped again and the else branch stops it.
					if (playBln) {
						myposition = position;
							playBln = false;
							
							try {
								String audioUrl;
	        					if ("lm".equals(groupChatMsg.getT())) {
	        						audioUrl = audiourl;
								}else{
									// Keys are resolved against domain, while "lm" clips already
									// carry a full URL.
									audioUrl = "http://"+domain+"/"+audiourl;
								}
	        					final String downUrl = audioUrl;
	        					File file;
	        					// Clips are cached under <external storage>/lmbang/voice/ by their
	        					// key. A missing file is downloaded on a new thread, and playback
	        					// starts on the UI thread once the download has ended.
	        					file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/lmbang/voice/"+audiourl);
	        					final Runnable play = new Runnable() {
	        						@Override
	        						public void run() {
	        							// A tap that stopped this row or started another while the clip was
	        							// downloading wins.
	        							if (myposition != position) {
	        								return;
	        							}
	        							Logcat.v("--myaudiourl"+audiourl);
	        							// Any '.' in the key counts as an extension, so the last
	        							// test alone decides. For example, "abc.mp3" plays as
	        							// given and "abc" plays as "abc.amr".
	        							if (audiourl.contains(".mp3") || audiourl.contains(".aac") || audiourl.contains(".amr") || audiourl.contains(".")) {
	        								Logcat.v("audiourl.contains");
	        								mRecorder.startPlayback2(mRecorder.playProgress(), audiourl);
	        							}else mRecorder.startPlayback2(mRecorder.playProgress(), audiourl+".amr"); 
	        						}
	        					};
	        					// A missing file with an empty key starts no download and never
	        					// plays, although the bubble animation below still starts.
	        					if (!file.exists()) {
	        						if (audiourl != null && !"".equals(audiourl)) {
	        							try {
	        								Thread thread = new Thread(new Runnable() {
	        									
	        									@Override
	        									public void run() {
	        										try {
	        											URL url = new URL(downUrl);
	        											HttpURLConnection conn = (HttpURLConnection)url.openConnection();
	        											conn.connect();
	        											conn.getContentLength();
	        											InputStream is = conn.getInputStream();
	        											
	        											File mfile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/lmbang/voice/");
	        											if (!mfile.exists()) {
	        												mfile.mkdirs();
	        											}
	        											
	        											String myurl = Environment.getExternalStorageDirectory().getAbsolutePath()+"/lmbang/voice/"+audiourl;
	        											File myFile = new File(myurl);
	        											// A key that resolves outside the voice folder, such
	        											// as "../x.amr", ends the download before anything
	        											// is written. The method returns before play is
	        											// posted.
	        											if (!isInsideFolder(mfile, myFile)) {
	        												is.close();
	        												return;
	        											}
	        											FileOutputStream fos = new FileOutputStream(myFile);
	        											
	        											int count = 0;
	        											
	        											byte[] buf = new byte[1024];
	        									
	        											// read returns -1 at the end of the stream, which
	        											// breaks the loop before that value is used as a
	        											// length.
	        											while (true) {
	        												int numread = is.read(buf);
	        												count += numread;
	        												if (numread <= 0) {
	        													
	        													break;
	        												}
	        												fos.write(buf, 0, numread);
	        											}
	        											
	        											fos.close();
	        											is.close();
	        											
	        											
	        										} catch (MalformedURLException e) {
	        											e.printStackTrace();
	        										}catch (IOException e) {
	        											e.printStackTrace();
	        										}
	        										// Reached after a successful copy and after a caught
	        										// I/O failure alike, so play still runs when the
	        										// download failed.
	        										groupChatActivity.runOnUiThread(play);
	        									}
	        								});
	        								
	        								thread.start();
	        							} catch (Exception e) {
	        								e.printStackTrace();
	        							}
	        						}
	        						
	        					} else {
	        						play.run();
	        					}
								
							} catch (Exception e1) {
								e1.printStackTrace();
							}
							
						
							// The bubble animation starts right away, even while a download may
							// still be running.
							if (uid.equals(Login.getUid(context))) {
								rightBln = true;
								holder.right_image.setImageResource(R.anim.lmall_bubble_right_anim);
							mAnimationDrawable = (AnimationDrawable) holder.right_image.getDrawable();
								mAnimationDrawable.start(); 
							}else{
								rightBln = false;
								holder.left_image.setImageResource(R.anim.lmall_bubble_left_anim);
								mAnimationDrawable = (AnimationDrawable) holder.left_image.getDrawable();
								mAnimationDrawable.start(); 
							}
						
						}else{
							// Stop path: clears the playing position, restores the static voice
							// icon for this row's side and stops the recorder.
							myposition=-1;
							playBln = true;
							if (mAnimationDrawable != null) {
								if (mAnimationDrawable.isRunning()) {
									mAnimationDrawable.stop();
								}
							}
							
							
							if (uid.equals(Login.getUid(context))) {
								holder.right_image.setImageResource(R.drawable.group_chat_voice_send);
							}else{
								holder.left_image.setImageResource(R.drawable.group_chat_voice_receive);
							}
							
							try {
								mRecorder.stop();
							} catch (Exception e) {
								e.printStackTrace();
							}
							
						}
					
					
				}
			});
		} else holder.content_rl.setOnClickListener(null);
		final ImageView final_member_touXiang = holder.member_touXiang;
		String topic_content = EmojiUtils.convertTag(groupChatMsg.getText());
		CharSequence content_spanned = Html.fromHtml(topic_content, emojiGetter, null);
		
		// Message text is bound even when the bubble has been hidden for a voice clip, picture or
		// card. The copy action reads the raw text instead.
		holder.content_tv.setText(content_spanned);
		final TextView temp_content_tv = holder.content_tv;
		
		
		
		// Datelines are parsed as longs, and a non-numeric one throws into the outer handler. The
		// date is hidden only when the gap to the row above is non-zero and at most 300000. For
		// example, 120000 or a negative gap hides it, while 400000 or 0 (row 0, or equal times)
		// shows it.
		long dateline1 = Long.parseLong(groupChatMsg.getDateline());  
		long dateline2 = Long.parseLong(preGroupChatMsg.getDateline());
		Logcat.v("dateline"+dateline1+"preDateline"+dateline2);
		Logcat.v("dateline-preDateline"+(dateline1-dateline2));
		Logcat.v("System.currentTimeMillis()"+System.currentTimeMillis());
		if (uid.equals(Login.getUid(context))) {
		if ((dateline1-dateline2) != 0 && (dateline1-dateline2) <= 300000) {
			holder.right_date_tv.setVisibility(View.GONE);
		}else{
			holder.right_date_tv.setVisibility(View.VISIBLE);
			holder.right_date_tv.setText(Tools.formatTimeStampString2(context, dateline1, false));
		}
		}else{
			if ((dateline1-dateline2) != 0 && (dateline1-dateline2) <= 300000) {
				holder.left_date_tv.setVisibility(View.GONE);
			}else{
				holder.left_date_tv.setVisibility(View.VISIBLE);
				holder.left_date_tv.setText(Tools.formatTimeStampString2(context, dateline1, false));
			}
		}
		String face = groupChatMsg.getUserIcon();
		// Avatars skip empty values and Define.lotus_host. They fall back to hehua_touxiang_small,
		// which also replaces a load that comes back null.
		if (face != null && face.length() > 0 && !face.equals(Define.lotus_host)) {
			final_member_touXiang.setTag(face);
			Bitmap cachedImage = MallMainActivity.getAsyncImageLoader(context.getApplicationContext()).loadDrawable(
	    			face ,
					face , 
	    	 new ImageCallback11() {
	    	                    public void imageLoaded(Bitmap imageDrawable, String imageUrl,String loadUrl) {

	    	                    	if (imageDrawable != null)
									final_member_touXiang.setImageBitmap(imageDrawable);
									else final_member_touXiang.setImageResource(R.drawable.hehua_touxiang_small);
	    	                    }
	    	                },false);
			
			if (cachedImage == null) {
				final_member_touXiang.setImageResource(R.drawable.hehua_touxiang_small);
			}else {
				final_member_touXiang.setImageBitmap(cachedImage);
			}
		}else{
			holder.member_touXiang.setImageResource(R.drawable.hehua_touxiang_small);
		}
		// A long press opens a copy and delete bar positioned from the text view's location on
		// screen.
		holder.content_rl.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				final PopupWindow popupWindow  = new PopupWindow(context);
				popupWindow.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
				// With setOutsideTouchable(true) the window receives ACTION_OUTSIDE for touches
				// beyond it, and those dismiss the bar.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
				popupWindow.dismiss();
				return true;
				}
				return false;
				}
				});
				WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				int phoneScreenWidth = manager.getDefaultDisplay().getWidth();
				int phoneScreenHeight = manager.getDefaultDisplay().getHeight();

				int[] location = new int[2];
				// Get the x, y location and store it in the location[] array
				// location[0] = x, location[1] = y.
				temp_content_tv.getLocationOnScreen(location);

				Rect anchorRect = new Rect(location[0],
				location[1],
				location[0] + temp_content_tv.getWidth(),
				location[1] + temp_content_tv.getHeight());

				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
				final View qaBarRoot_1 = inflater.inflate(R.layout.lmall_sms_pup_1, null);
				
				final View qaBarRoot_2 = inflater.inflate(R.layout.lmall_sms_pup_2, null);
				
				int rootWidth = Tools.dip2px(context, 144);
				int rootHeight = Tools.dip2px(context, 55);
				// The bar is centred horizontally. A 1080 px screen with 144 dp at 432 px gives
				// (1080-432)>>1 = 324.
				int xPos = (phoneScreenWidth - rootWidth)>>1;
				int yPos = anchorRect.bottom;
				int diff = 0;
				boolean arrowOnTop = true;
				// Show the bar above the message when there is no room below it
				if(anchorRect.bottom + diff + rootHeight > phoneScreenHeight) {
					// If the bottom is at 1900 on a 1920 px screen and 55 dp is 165 px, then 2065
					// > 1920, so the bar goes to top-165 and uses the lmall_sms_pup_2 layout. diff
					// stays 0, so negating it moves nothing.
					arrowOnTop = false;
					yPos = anchorRect.top - rootHeight;
				diff = -diff;
				}

				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setWidth(Tools.dip2px(context, 288));
				popupWindow.setHeight(Tools.dip2px(context, 55));
				popupWindow.setTouchable(true);
				popupWindow.setFocusable(true);
				popupWindow.setOutsideTouchable(true);
				View qaBarRoot = null;
				if(arrowOnTop) {
					qaBarRoot = qaBarRoot_1;
					popupWindow.setContentView(qaBarRoot_1);
				} else {
					qaBarRoot = qaBarRoot_2;
					popupWindow.setContentView(qaBarRoot_2);
				}

				Button copy_btn = (Button)qaBarRoot.findViewById(R.id.copy_btn);
				HehuaUtils.setTextType(context,copy_btn);
				
				Button delete_btn = (Button)qaBarRoot.findViewById(R.id.delete_btn);
				HehuaUtils.setTextType(context,delete_btn);
				
				copy_btn.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					 ClipboardManager cbm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
					 // Copies the raw message text as stored, before emoji conversion.
					 cbm.setText(groupChatMsg.getText());
					 popupWindow.dismiss();
					 Toast.makeText(context, "已经拷贝到剪切版", Toast.LENGTH_SHORT).show();
					}
				});
				
				delete_btn.setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						 popupWindow.dismiss();
							// Deletion is handed to the activity with the list index (position
							// reversed), the database id, "1", the message id and the group id.
							try {
								
								( groupChatActivity).deleteMessage(groupChatMsgs.size()-1-position,groupChatMsg.getDatabaseId(),"1",groupChatMsg.getId(),myGid);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

				popupWindow.showAtLocation(temp_content_tv, Gravity.NO_GRAVITY, xPos, yPos + diff);
				return true;
			}
		});
		}
		}catch (OutOfMemoryError e) {
		System.gc();
	} catch (Exception e) {
		e.printStackTrace();
	}
		return v;
	}
	
	/**
	 * Compares canonical paths, so ".." segments and symbolic links are resolved before the check.
	 * Appending the separator keeps a sibling folder whose name merely starts with the same text
	 * from matching. The folder itself does not count as inside.
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String base = folder.getCanonicalPath();
		String target = file.getCanonicalPath();
		return target.startsWith(base + File.separator);
	}
	
	/**
	 * Only the views for the side being drawn are looked up, so the other side's fields stay null.
	 * The holder is set as the row tag, but every getView call builds a new one.
	 */
	static class ViewHolder {
		ProgressBar right_image_progress,right_progress;
		EmojiTextView right_share_title_tv,right_share_content_tv,left_share_title_tv,left_share_content_tv,content_tv,nickname_tv;
		TextView right_video_time_tv,right_share_bang_title_tv,left_error_tv,left_share_bang_title_tv,left_video_time_tv;
		RelativeLayout right_share_mcontent_rl,right_share_content_rl,right_ll,content_rl,left_ll,left_share_mcontent_rl,left_share_content_rl,left_touXiang_fl;
		ImageView right_image,right_share_image,left_image,left_share_image,right_no_send_image,left_unread_image,right_unread_image,old_image;
		RoundImageView member_touXiang;
		TextView shadow_tv,left_date_tv,right_date_tv;
		Button left_location_iv,right_location_iv;
		TextView left_share_price,right_share_price;
		ProgressBar right_share_image_progress;
	}
	
}
