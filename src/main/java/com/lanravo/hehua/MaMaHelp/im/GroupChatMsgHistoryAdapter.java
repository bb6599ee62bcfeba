/*
 * Renders a group chat history list. getView inflates a fresh row for each position, reads the
 * message at the reversed index size-1-position, and fills either the right-hand layout (the
 * logged-in user's messages) or the left-hand layout (other members). A row can hold text, voice,
 * picture, share-card or location content. Pictures come from local files or through
 * MallMainActivity's shared async loader, with a placeholder shown until the callback fires. Voice
 * rows share adapter-wide playback state (myposition, playBln, rightBln, mAnimationDrawable), so
 * one tap can stop another row's clip before starting its own, downloading a missing clip to the
 * voice folder first. A long press opens a copy/delete popup, and delete goes back to
 * GroupChatMsgHistoryActivity.deleteMessage.
 */
package com.lanravo.hehua.MaMaHelp.im;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.WebActivity;
import com.lanravo.hehua.MaMaHelp.domain.GroupChatMsg;
import com.lanravo.hehua.MaMaHelp.utils.AsyncImageLoader;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.Recorder;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.MaMaMall.MallMainActivity;
import com.lanravo.hehua.db.GroupChatMsgDao;
import com.lanravo.hehua.utils.Toast;
import com.lanravo.hehua.view.EmojiTextView;
import com.lanravo.hehua.view.EmojiUtils;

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

/**
 * Apart from the constructor arguments, the adapter's only state is the voice-playback bookkeeping
 * below, and every tap handler on every row reads and writes it.
 */
public class GroupChatMsgHistoryAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Kept as given and indexed back to front: row p shows element size-1-p, so the list's last
	 * element is the top row. The voice tap handler writes unread flags back into these elements.
	 */
	private List<GroupChatMsg> groupChatMsgs;
	/**
	 * Last bitmap decoded from a local picture file. Each own-row getView that finds such a file
	 * reassigns it, so it holds whatever the most recently built row decoded.
	 */
	private Bitmap mBitmap;
	/**
	 * Passed to every Html.fromHtml call, so the tags that EmojiUtils.convertTag puts into
	 * nicknames, texts, titles and descriptions render as images.
	 */
	private Html.ImageGetter emojiGetter;
	/**
	 * Plays voice clips through startPlayback2. It is stopped when the playing row is tapped again
	 * or when another voice row is tapped.
	 */
	private Recorder mRecorder;
	/**
	 * Animation of the bubble that is playing now. It is taken from the row image right after an
	 * animation resource is set on it, and stopped by the next tap that ends playback.
	 */
	public AnimationDrawable mAnimationDrawable;
	/**
	 * True while no clip is playing. A tap with it true starts playback and clears it; a tap with
	 * it false stops playback and sets it back.
	 */
	public boolean playBln=true;
	/**
	 * Side of the row that last started playback, true for the user's own rows. It tells the next
	 * tap whether to reset a right_image or a left_image icon.
	 */
	public boolean rightBln=true;
	/**
	 * Row position of the playing clip, or -1 when none is playing. The download thread's play
	 * Runnable compares it with its own row, so a later tap overrides an earlier one.
	 */
	private int myposition=-1;
	/**
	 * Used to post playback onto the UI thread after a download, and to carry out deletes chosen
	 * in the long-press popup.
	 */
	private GroupChatMsgHistoryActivity groupChatActivity;
	public static String bucketName = "lmbang.u";
	/**
	 * Forwarded to GroupChatMsgImgActivity when a picture row is tapped.
	 */
	private String myGid;
	/**
	 * Marks a voice message as read, from a background thread, when another member's unread clip
	 * is tapped.
	 */
	private GroupChatMsgDao groupChatMsgDao;
	/**
	 * Stores the given references as they are; the list is neither copied nor sorted here, so row
	 * order follows the caller's order, reversed.
	 */
	public GroupChatMsgHistoryAdapter(Context context,List<GroupChatMsg> groupChatMsgs,Html.ImageGetter emojiGetter,Recorder mRecorder,GroupChatMsgHistoryActivity groupChatActivity,MallApp app,String myGid,GroupChatMsgDao groupChatMsgDao){
		this.context = context;
		this.groupChatMsgs = groupChatMsgs;
		this.emojiGetter = emojiGetter;
		this.mRecorder = mRecorder;
		this.groupChatActivity = groupChatActivity;
		this.myGid = myGid;
		this.groupChatMsgDao = groupChatMsgDao;
		
	}
	@Override
	public int getCount() {
		return groupChatMsgs.size();
	}

	@Override
	public Object getItem(int position) {
		// Uses the same reversed indexing as getView: with five messages, position 0 returns
		// element 4 and position 4 returns element 0.
		return groupChatMsgs.get(groupChatMsgs.size()-1-position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the row position itself rather than a message id, so ids shift whenever messages
		// are added or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final android.view.ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored. Each row therefore gets
		// its own ViewHolder, and the listeners below capture views that belong only to that row.
		View view = View.inflate(context, R.layout.group_chat_msg_detail_item, null);
		final ViewHolder holder = new ViewHolder();
		view.setTag(holder);
		final GroupChatMsg groupChatMsg = groupChatMsgs.get(groupChatMsgs.size()-1-position);
		final GroupChatMsg preGroupChatMsg;;
		// The previous message is the one shown one row above: for position p it is element
		// size-p. Row 0 is compared with itself, so its date gap is 0 and its time label always
		// shows.
		if(position!=0){
			preGroupChatMsg = groupChatMsgs.get(groupChatMsgs.size()-1-position+1);
		}else{
			preGroupChatMsg = groupChatMsgs.get(groupChatMsgs.size()-1-position);
		}
		Logcat.v(position+"position+++");
		holder.left_ll = (RelativeLayout) view.findViewById(R.id.left_ll);
		holder.right_ll = (RelativeLayout) view.findViewById(R.id.right_ll);
		holder.left_image = (ImageView) view.findViewById(R.id.left_image);
		holder.right_image = (ImageView) view.findViewById(R.id.right_image);
		holder.shadow_tv = (TextView) view.findViewById(R.id.shadow_tv);
		holder.left_date_tv = (TextView) view.findViewById(R.id.left_date_tv);
		holder.right_date_tv = (TextView) view.findViewById(R.id.right_date_tv);
		holder.left_share_bang_title_tv = (TextView) view.findViewById(R.id.left_share_bang_title_tv);
		holder.right_share_bang_title_tv = (TextView) view.findViewById(R.id.right_share_bang_title_tv);
		holder.nickname_tv = (EmojiTextView) view.findViewById(R.id.nickname_tv);
		final String databaseId = groupChatMsg.getDatabaseId();
		Logcat.v("1111"+databaseId);
		final String uid = groupChatMsg.getUid();
		// Holds a local file path, a remote key, or nothing; its form decides below how the
		// picture is loaded.
		final String picture = groupChatMsg.getImageUrl();
		// A non-empty audio URL makes this a voice row, which also gives the bubble its play/stop
		// tap handler.
		final String audiourl = groupChatMsg.getAudioUrl();
		Logcat.v(picture+"picture");
		// Stored picture dimensions from the message. Own rows with a local file overwrite them
		// with the decoded bitmap's size; other members' rows use them as they are, to size the
		// image before it loads.
		int width = (int) groupChatMsg.getWidth();
		int height = (int) groupChatMsg.getHeight();
		// Send-state code, checked on own rows below to choose between the unsent icon, no status,
		// or a progress bar.
		String sendOr = groupChatMsg.getSendOr();
		groupChatMsg.getGid();
		final String mtype = groupChatMsg.getMessageType();
		// uid must be non-null. A row whose sender matches the logged-in uid uses the right-hand
		// views; any other row uses the left-hand views. Only the chosen side's views are looked
		// up into the holder.
		if(uid.equals(Login.getUid(context))){
			holder.right_share_title_tv = (EmojiTextView) view.findViewById(R.id.right_share_title_tv);
			holder.right_share_content_rl = (RelativeLayout) view.findViewById(R.id.right_share_content_rl);
			holder.right_share_content_tv = (EmojiTextView) view.findViewById(R.id.right_share_content_tv);
			holder.right_share_image = (ImageView) view.findViewById(R.id.right_share_image);
			holder.right_share_image_progress = (ProgressBar) view.findViewById(R.id.right_share_image_progress);
			holder.right_location_iv = (Button) view.findViewById(R.id.right_location_iv);
			holder.right_share_mcontent_rl = (RelativeLayout) view.findViewById(R.id.right_share_mcontent_rl);
			holder.right_no_send_image = (ImageView) view.findViewById(R.id.right_no_send_image);
			holder.right_progress = (ProgressBar) view.findViewById(R.id.right_progress);
			holder.right_image_progress = (ProgressBar) view.findViewById(R.id.right_image_progress);
			holder.content_tv = (EmojiTextView) view.findViewById(R.id.right_content_tv);
			holder.content_rl = (RelativeLayout) view.findViewById(R.id.right_content_rl);
			holder.right_date_tv.setVisibility(View.GONE);
			holder.member_touXiang = (ImageView) view.findViewById(R.id.right_member_touXiang);
			// The avatar opens GeRenZiLiao with the row's uid as the uid extra.
			holder.member_touXiang.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent2 = new Intent(context,GeRenZiLiao.class);
					intent2.putExtra("uid", uid);
					context.startActivity(intent2);
				}
			});
			// Own rows start with the text visible and both bubble images hidden; the voice and
			// picture blocks below change that.
			holder.content_tv.setVisibility(View.VISIBLE);
			holder.left_ll.setVisibility(View.GONE);
			holder.left_date_tv.setVisibility(View.GONE);
			holder.right_ll.setVisibility(View.VISIBLE);
			holder.right_date_tv.setVisibility(View.VISIBLE);
			holder.right_image.setVisibility(View.GONE);
			holder.left_image.setVisibility(View.GONE);
			Logcat.v("groupChatMsg.getMessageType()"+groupChatMsg.getMessageType());
			// Type 103 rows show a share card in place of the text bubble. The card's content and
			// click action depend on the sub-type from getType().
			if("103".equals(groupChatMsg.getMessageType())){
				
				// Sub-types 10 and 14 share one layout, and only 14 has a click action.
				if("10".equals(groupChatMsg.getType())||"14".equals(groupChatMsg.getType())){
					holder.right_share_content_rl.setVisibility(View.VISIBLE);
					holder.content_rl.setVisibility(View.GONE);
					holder.right_share_content_rl.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							try{
								if("10".equals(groupChatMsg.getType())){
									
								}else if("14".equals(groupChatMsg.getType())){
									try{
										// tid holds a colon-separated value whose first field
										// picks the target. For "1:..." the mall screen opens,
										// tagged with this adapter's name in JumpMallRefer; the
										// other prefixes open nothing.
										String spulandialy_url = groupChatMsg.getTid();
										if(spulandialy_url!=null&&!"".equals(spulandialy_url)){
											String[] array_url=spulandialy_url.split(":");
											if("1".equals(array_url[0])){//跳转到商城
												Intent intent = new Intent();
												intent.setClass(context, MallMainActivity.class);
												intent.putExtra("JumpMallRefer", "GroupChatMsgHistoryAdapter");
												context.startActivity(intent);
											}else if("2".equals(array_url[0])){
												
											}else if("3".equals(array_url[0])){
												
											}else if("4".equals(array_url[0])){
												
											}
										}
									}catch(Exception e){
										e.printStackTrace();
									}
								}
							}catch(Exception e){
								e.printStackTrace();
							}
							
						}
						});
					try{
						holder.right_share_bang_title_tv.setText(groupChatMsg.getFrom());	
					}catch(Exception e){
						e.printStackTrace();
					}
					
					// convertTag turns emoji markers into tags that fromHtml renders through
					// emojiGetter; the title and the description each go through these two steps.
					String title  = EmojiUtils.convertTag(groupChatMsg.getTitle());
					Logcat.v("title"+title);
					Spanned title_spanned = Html.fromHtml(title, emojiGetter, null);
					String desc  = EmojiUtils.convertTag(groupChatMsg.getDesc());
					Logcat.v("desc"+desc);
					Spanned desc_spanned = Html.fromHtml(desc, emojiGetter, null);
					holder.right_share_title_tv.setText(title_spanned);
					holder.right_share_content_tv.setText(desc_spanned);
					String pic = groupChatMsg.getPic();
					Logcat.v("pic"+pic);
					// A pic that is empty or equal to Define.lotus_host alone is not loaded, and
					// the image view is hidden instead.
					if(pic!=null&&pic.length()>0&&!pic.equals(Define.lotus_host)) {
						holder.right_share_image.setTag(pic);
						// loadDrawable returns the cached bitmap at once, or null, and later calls
						// the callback with the fetched bitmap or null. Both paths scale the
						// bitmap with Tools.deflate(…, 60, 60) and fall back to the load_color
						// placeholder.
						Bitmap cachedImage = MallMainActivity.getAsyncImageLoader(context.getApplicationContext()).loadDrawable(pic,pic ,
								new AsyncImageLoader.ImageCallback11() {
									@Override
									public void imageLoaded(Bitmap imageDrawable, String imageUrl, String imageId) {
										if(imageDrawable!=null){
											Bitmap bit = Tools.deflate(imageDrawable,60,60);
											holder.right_share_image.setImageBitmap(bit);
										}else{
											holder.right_share_image.setImageResource(R.color.load_color);
										}
									}
								},false);

						if(cachedImage==null){
							holder.right_share_image.setImageResource(R.color.load_color);
						}else{
							cachedImage = Tools.deflate(cachedImage, 60, 60);
							holder.right_share_image.setImageBitmap(cachedImage);
						}
					}else{
						holder.right_share_image.setVisibility(View.GONE);
					}
				}else if("11".equals(groupChatMsg.getType())){
					holder.right_share_content_rl.setVisibility(View.VISIBLE);
					holder.right_location_iv.setVisibility(View.GONE);
					holder.right_share_bang_title_tv.setVisibility(View.VISIBLE);
					holder.right_share_mcontent_rl.setVisibility(View.VISIBLE);
					holder.content_rl.setVisibility(View.GONE);
					holder.right_share_content_rl.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							
						}
						});
					try{
						holder.right_share_bang_title_tv.setText(groupChatMsg.getFrom());	
					}catch(Exception e){
						e.printStackTrace();
					}
					
					String title  = EmojiUtils.convertTag(groupChatMsg.getTitle());
					Logcat.v("title"+title);
					Spanned title_spanned = Html.fromHtml(title, emojiGetter, null);
					String desc  = EmojiUtils.convertTag(groupChatMsg.getDesc());
					Logcat.v("desc"+desc);
					Spanned desc_spanned = Html.fromHtml(desc, emojiGetter, null);
					holder.right_share_title_tv.setText(title_spanned);
					holder.right_share_content_tv.setText(desc_spanned);
					String pic = groupChatMsg.getPic();
					Logcat.v("pic"+pic);
					if(pic!=null&&pic.length()>0&&!pic.equals(Define.lotus_host)) {
						holder.right_share_image.setTag(pic);
						Bitmap cachedImage = MallMainActivity.getAsyncImageLoader(context.getApplicationContext()).loadDrawable(pic,pic ,
								new AsyncImageLoader.ImageCallback11() {
									@Override
									public void imageLoaded(Bitmap imageDrawable, String imageUrl, String imageId) {
										if(imageDrawable!=null){
											Bitmap bit = Tools.deflate(imageDrawable,60,60);
											holder.right_share_image.setImageBitmap(bit);
										}else{
											holder.right_share_image.setImageResource(R.color.load_color);
										}
									}
								},false);

						if(cachedImage==null){
							holder.right_share_image.setImageResource(R.color.load_color);
						}else{
							cachedImage = Tools.deflate(cachedImage, 60, 60);
							holder.right_share_image.setImageBitmap(cachedImage);
						}
					}else{
						holder.right_share_image.setVisibility(View.GONE);
					}
				}else if("12".equals(groupChatMsg.getType())){
					holder.right_share_content_rl.setVisibility(View.VISIBLE);
					holder.right_location_iv.setVisibility(View.GONE);
					holder.right_share_bang_title_tv.setVisibility(View.VISIBLE);
					holder.right_share_mcontent_rl.setVisibility(View.VISIBLE);
					holder.content_rl.setVisibility(View.GONE);
					holder.right_share_content_rl.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							try{
								Intent it = new Intent(context, WebActivity.class);
								it.putExtra("url",groupChatMsg.getTid());
								it.putExtra("title",groupChatMsg.getTitle());
								context.startActivity(it);
							}catch(Exception e){
								e.printStackTrace();
							}
							
						}
						});
					try{
						holder.right_share_bang_title_tv.setText(groupChatMsg.getFrom());	
					}catch(Exception e){
						e.printStackTrace();
					}
					
					String title  = EmojiUtils.convertTag(groupChatMsg.getTitle());
					Logcat.v("title"+title);
					Spanned title_spanned = Html.fromHtml(title, emojiGetter, null);
					String desc  = EmojiUtils.convertTag(groupChatMsg.getDesc());
					Logcat.v("desc"+desc);
					Spanned desc_spanned = Html.fromHtml(desc, emojiGetter, null);
					holder.right_share_title_tv.setText(title_spanned);
					holder.right_share_content_tv.setText(desc_spanned);
					String pic = groupChatMsg.getPic();
					Logcat.v("pic"+pic);
					if(pic!=null&&pic.length()>0&&!pic.equals(Define.lotus_host)) {
						holder.right_share_image.setTag(pic);
						Bitmap cachedImage = MallMainActivity.getAsyncImageLoader(context.getApplicationContext()).loadDrawable(pic,pic ,
								new AsyncImageLoader.ImageCallback11() {
									@Override
									public void imageLoaded(Bitmap imageDrawable, String imageUrl, String imageId) {
										if(imageDrawable!=null){
											Bitmap bit = Tools.deflate(imageDrawable,60,60);
											holder.right_share_image.setImageBitmap(bit);
										}else{
											holder.right_share_image.setImageResource(R.color.load_color);
										}
									}
								},false);

						if(cachedImage==null){
							holder.right_share_image.setImageResource(R.color.load_color);
						}else{
							cachedImage = Tools.deflate(cachedImage, 60, 60);
							holder.right_share_image.setImageBitmap(cachedImage);
						}
					}else{
						holder.right_share_image.setVisibility(View.GONE);
					}
				}else if("13".equals(groupChatMsg.getType())){
					holder.right_share_content_rl.setVisibility(View.VISIBLE);
					holder.right_location_iv.setVisibility(View.GONE);
					holder.right_share_bang_title_tv.setVisibility(View.VISIBLE);
					holder.right_share_mcontent_rl.setVisibility(View.VISIBLE);
					holder.content_rl.setVisibility(View.GONE);
					holder.right_share_content_rl.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							
						}
						});
					try{
						holder.right_share_bang_title_tv.setText(groupChatMsg.getFrom());	
					}catch(Exception e){
						e.printStackTrace();
					}
					
					String title  = EmojiUtils.convertTag(groupChatMsg.getTitle());
					Logcat.v("title"+title);
					Spanned title_spanned = Html.fromHtml(title, emojiGetter, null);
					String desc  = EmojiUtils.convertTag(groupChatMsg.getDesc());
					Logcat.v("desc"+desc);
					Spanned desc_spanned = Html.fromHtml(desc, emojiGetter, null);
					holder.right_share_title_tv.setText(title_spanned);
					holder.right_share_content_tv.setText(desc_spanned);
					String pic = groupChatMsg.getPic();
					Logcat.v("pic"+pic);
					if(pic!=null&&pic.length()>0&&!pic.equals(Define.lotus_host)) {
						holder.right_share_image.setTag(pic);
						Bitmap cachedImage = MallMainActivity.getAsyncImageLoader(context.getApplicationContext()).loadDrawable(pic,pic ,
								new AsyncImageLoader.ImageCallback11() {
									@Override
									public void imageLoaded(Bitmap imageDrawable, String imageUrl, String imageId) {
										if(imageDrawable!=null){
											Bitmap bit = Tools.deflate(imageDrawable,60,60);
											holder.right_share_image.setImageBitmap(bit);
										}else{
											holder.right_share_image.setImageResource(R.color.load_color);
										}
									}
								},false);

						if(cachedImage==null){
							holder.right_share_image.setImageResource(R.color.load_color);
						}else{
							cachedImage = Tools.deflate(cachedImage, 60, 60);
							holder.right_share_image.setImageBitmap(cachedImage);
						}
					}else{
						holder.right_share_image.setVisibility(View.GONE);
					}
				}else{
					// Other share types show only the message text, in the card's title line.
					holder.right_share_content_rl.setVisibility(View.VISIBLE);
					holder.content_rl.setVisibility(View.GONE);
					holder.content_tv.setVisibility(View.GONE);
					holder.right_share_title_tv.setText(groupChatMsg.getText());
					holder.right_share_content_tv.setVisibility(View.GONE);
					holder.right_share_bang_title_tv.setVisibility(View.GONE);
					holder.right_share_image.setVisibility(View.GONE);
				}
			}else if("104".equals(groupChatMsg.getMessageType())){
				holder.right_share_content_rl.setVisibility(View.VISIBLE);
				holder.right_location_iv.setVisibility(View.VISIBLE);
				holder.right_location_iv.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						
					}
					});
				holder.right_location_iv.setText(groupChatMsg.getAddress());
				holder.right_share_bang_title_tv.setVisibility(View.GONE);
				holder.right_share_mcontent_rl.setVisibility(View.GONE);
				holder.content_rl.setVisibility(View.GONE);
			}else{
				holder.right_share_content_rl.setVisibility(View.GONE);
				holder.content_rl.setVisibility(View.VISIBLE);
			}
			
			
			
			// sendOr "0" shows the unsent icon and "1" hides all status views. "2" shows a
			// spinner: the image spinner for type 101, the text spinner otherwise. Any other value
			// leaves the layout defaults.
			if("0".equals(sendOr)){
				holder.right_no_send_image.setVisibility(View.VISIBLE);
				holder.right_progress.setVisibility(View.GONE);
				holder.right_image_progress.setVisibility(View.GONE);
			}else if("1".equals(sendOr)){
				holder.right_no_send_image.setVisibility(View.GONE);
				holder.right_progress.setVisibility(View.GONE);
				holder.right_image_progress.setVisibility(View.GONE);
			}else if("2".equals(sendOr)){
				holder.right_no_send_image.setVisibility(View.GONE);
				if("101".equals(mtype)){
					holder.right_image_progress.setVisibility(View.VISIBLE);
				}else{
					holder.right_progress.setVisibility(View.VISIBLE);
				}
				
			}
			// Voice rows replace the text with the send-side voice icon, and the duration label
			// shows only when sendOr is "1".
			if(audiourl!=null&&!"".equals(audiourl)){//语音
				holder.right_video_time_tv = (TextView) view.findViewById(R.id.right_video_time_tv);
				if("1".equals(sendOr)){
					holder.right_video_time_tv.setVisibility(View.VISIBLE);
				}else{
					holder.right_video_time_tv.setVisibility(View.GONE);
				}
				// A missing or empty duration counts as 0; a non-numeric one throws
				// NumberFormatException out of getView.
				float audioTime = 0;
				if(groupChatMsg.getAudioTime()!=null&&!"".equals(groupChatMsg.getAudioTime())){
					audioTime = Float.parseFloat(groupChatMsg.getAudioTime());
				}
				// The cast truncates, so 7.8 seconds shows as 7''.
				holder.right_video_time_tv.setText((int) audioTime+"''");
				holder.content_tv.setVisibility(View.GONE);
				holder.right_image.setVisibility(View.VISIBLE);
				ViewGroup.LayoutParams parm = holder.right_image.getLayoutParams();
				// Bubble width in pixels grows by 8 per second up to 10 s, then by 1 per second: 1
				// s gives 75, 10 s gives 147, 20 s gives 157, and 0 s gives 67.
				if(audioTime<=10){
					parm.width=(int) (75+8*(audioTime-1));
						
				}else{
					parm.width=(int) (147+(audioTime-10)*1);
				}
				
				parm.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				holder.right_image.setLayoutParams(parm);
				holder.right_image.setImageResource(R.drawable.group_chat_voice_send);
			}
			
			// Own pictures are tried first as a local file, then as a remote key when the path has
			// no slash. A slashed path with no file on disk shows the expired picture, and only
			// for type 101.
			if(picture!=null&&picture.length()>0){
				if(new File(picture).exists()){
					holder.content_tv.setVisibility(View.GONE);
					holder.right_image.setVisibility(View.VISIBLE);
					holder.right_image.setTag(picture);
					 BitmapFactory.Options options = new BitmapFactory.Options();  
					 // This first decode reads only the image size and returns no bitmap, so the
					 // sample size can be chosen before the real decode.
					 options.inJustDecodeBounds = true;  
					 mBitmap = BitmapFactory.decodeFile(picture, options);  
					 int mwidth=options.outWidth;  
					 int mheight=options.outHeight;  
					 options.inPreferredConfig = Bitmap.Config.RGB_565;    
			         options.inPurgeable = true;    
			         options.inInputShareable = true;    
					 options.inJustDecodeBounds = false;
	                 //下面这个设置是将图片边界处理为更接近480*800
			         options.inSampleSize = Tools.getFitSample(mwidth, mheight,480,800);  
					 try {
						FileInputStream is = new FileInputStream(new File(picture));
						// RGB_565 uses two bytes per pixel. If this decode throws
						// OutOfMemoryError, mBitmap keeps the null from the size-only pass, so the
						// sizing and setImageBitmap below are skipped.
						mBitmap = BitmapFactory.decodeStream(is, null, options);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (OutOfMemoryError e) {
					}
					
					Logcat.v("mBitmap"+mBitmap);
					if(mBitmap != null){
						width = mBitmap.getWidth();
						height = mBitmap.getHeight();
						// The longer side is set to Tools.dip2px(context, 100) and the other side
						// kept in proportion. If that call gives 200, an 800×600 bitmap is laid
						// out 200×150 and a 600×800 one 150×200; a square counts as the wide case.
						if(width>=height){
							ViewGroup.LayoutParams parm = holder.right_image.getLayoutParams();
							parm.width=Tools.dip2px(context, 100);
							parm.height=(parm.width*height)/width;
							holder.right_image.setLayoutParams(parm);
						}else{
							ViewGroup.LayoutParams parm = holder.right_image.getLayoutParams();
							parm.height=Tools.dip2px(context, 100);
							parm.width=(parm.height*width)/height;
							holder.right_image.setLayoutParams(parm);
						}
						holder.right_image.setImageBitmap(mBitmap);
					}
					
				}else if(!picture.contains("/")){
					// A picture with no slash is a remote key. The loader is asked for a 100x100
					// thumbnail from the media host, and the load_color placeholder shows until it
					// arrives.
					holder.content_tv.setVisibility(View.GONE);
					holder.right_image.setVisibility(View.VISIBLE);
					holder.right_image.setTag(picture);
					Bitmap cachedImage = MallMainActivity.getAsyncImageLoader(context.getApplicationContext()).loadDrawable("http://media.example"+picture+"?imageMogr/v2/thumbnail/100x100^","http://media.example"+picture+"?imageMogr/v2/thumbnail/100x100^",
							new AsyncImageLoader.ImageCallback11() {
								@Override
								public void imageLoaded(Bitmap imageDrawable, String imageUrl, String imageId) {
									if(imageDrawable!=null){
										holder.right_image.setImageBitmap(imageDrawable);
									}else{
										holder.right_image.setImageResource(R.color.load_color);
									}
								}
							},false);

					if(cachedImage==null){
						holder.right_image.setImageResource(R.color.load_color);
					}else{
						holder.right_image.setImageBitmap(cachedImage);
					}
				}else if("101".equals(groupChatMsg.getMessageType())){
					// Type 101 with a slashed path whose file is gone shows the expired-picture
					// background instead of a load.
					holder.content_tv.setVisibility(View.GONE);
					holder.right_image.setVisibility(View.VISIBLE);
				    holder.right_image.setTag(picture);
					holder.right_image.setImageResource(R.drawable.lmall_expired_pic_bg);
				}
			
		}
	}else{
			// Other members' rows use the left layout, with the share, error and location views
			// looked up from that side.
			holder.left_ll.setVisibility(View.VISIBLE);
			holder.right_ll.setVisibility(View.GONE);
			holder.content_tv = (EmojiTextView) view.findViewById(R.id.left_content_tv);
			holder.content_rl = (RelativeLayout) view.findViewById(R.id.left_content_rl);
			holder.left_share_title_tv = (EmojiTextView) view.findViewById(R.id.left_share_title_tv);
			holder.left_share_content_rl = (RelativeLayout) view.findViewById(R.id.left_share_content_rl);
			holder.left_share_content_tv = (EmojiTextView) view.findViewById(R.id.left_share_content_tv);
			holder.left_share_image = (ImageView) view.findViewById(R.id.left_share_image);
			holder.left_error_tv = (TextView) view.findViewById(R.id.left_error_tv);
			holder.left_date_tv.setVisibility(View.VISIBLE);
			holder.right_date_tv.setVisibility(View.GONE);
			holder.member_touXiang = (ImageView) view.findViewById(R.id.left_member_touXiang);
			holder.left_location_iv = (Button) view.findViewById(R.id.left_location_iv);
			holder.left_share_mcontent_rl = (RelativeLayout) view.findViewById(R.id.left_share_mcontent_rl);
			holder.member_touXiang.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context,GeRenZiLiao.class);
					intent.putExtra("uid", uid);
					context.startActivity(intent);
				}
			});
			holder.left_touXiang_fl = (RelativeLayout) view.findViewById(R.id.left_touXiang_fl);
			Logcat.v("groupChatMsg.getMessageType()"+groupChatMsg.getMessageType());
			// Share cards here follow the same rules as on the right, except that a sub-type
			// outside 10 to 14 gets no fallback text line.
			if("103".equals(groupChatMsg.getMessageType())){
				if("10".equals(groupChatMsg.getType())||"14".equals(groupChatMsg.getType())){
					holder.left_share_content_rl.setVisibility(View.VISIBLE);
					holder.content_rl.setVisibility(View.GONE);
					holder.left_share_bang_title_tv.setText(groupChatMsg.getFrom());
					holder.left_share_content_rl.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							try{
								if("10".equals(groupChatMsg.getType())){
									
								}else if("14".equals(groupChatMsg.getType())){
									try{
										String spulandialy_url = groupChatMsg.getTid();
										if(spulandialy_url!=null&&!"".equals(spulandialy_url)){
											String[] array_url=spulandialy_url.split(":");
											if("1".equals(array_url[0])){//跳转到商城
												Intent intent = new Intent();
												intent.setClass(context, MallMainActivity.class);
												intent.putExtra("JumpMallRefer", "GroupChatMsgHistoryAdapter");
												context.startActivity(intent);
											}else if("2".equals(array_url[0])){
												
											}else if("3".equals(array_url[0])){
												
											}else if("4".equals(array_url[0])){
												
											}
										}
									}catch(Exception e){
										e.printStackTrace();
									}
								}
							}catch(Exception e){
								e.printStackTrace();
							}
							
						}
						});
					String title  = EmojiUtils.convertTag(groupChatMsg.getTitle());
					Spanned title_spanned = Html.fromHtml(title, emojiGetter, null);
					String desc  = EmojiUtils.convertTag(groupChatMsg.getDesc());
					Spanned desc_spanned = Html.fromHtml(desc, emojiGetter, null);
					holder.left_share_title_tv.setText(title_spanned);
					holder.left_share_content_tv.setText(desc_spanned);
					String pic = groupChatMsg.getPic();
					if(pic!=null&&pic.length()>0&&!pic.equals(Define.lotus_host)) {
						holder.left_share_image.setTag(pic);
						Bitmap cachedImage = MallMainActivity.getAsyncImageLoader(context.getApplicationContext()).loadDrawable(pic,pic ,
								new AsyncImageLoader.ImageCallback11() {
									@Override
									public void imageLoaded(Bitmap imageDrawable, String imageUrl, String imageId) {
										
										if(imageDrawable!=null){
											Bitmap bit = Tools.deflate(imageDrawable,60,60);
											holder.left_share_image.setImageBitmap(bit);
										}else{
											holder.left_share_image.setImageResource(R.color.load_color);
										}
									}
								},false);

						if(cachedImage==null){
							holder.left_share_image.setImageResource(R.color.load_color);
						}else{
							cachedImage = Tools.deflate(cachedImage, 60, 60);
							holder.left_share_image.setImageBitmap(cachedImage);
						}
					}else{
						holder.left_share_image.setVisibility(View.GONE);
					}
				}else if("11".equals(groupChatMsg.getType())){
					holder.left_share_content_rl.setVisibility(View.VISIBLE);
					holder.left_location_iv.setVisibility(View.GONE);
					holder.left_share_bang_title_tv.setVisibility(View.VISIBLE);
					holder.left_share_mcontent_rl.setVisibility(View.VISIBLE);
					holder.content_rl.setVisibility(View.GONE);
					holder.left_share_bang_title_tv.setText(groupChatMsg.getFrom());
					
					holder.left_share_content_rl.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							
						}
						});
					String title  = EmojiUtils.convertTag(groupChatMsg.getTitle());
					Spanned title_spanned = Html.fromHtml(title, emojiGetter, null);
					String desc  = EmojiUtils.convertTag(groupChatMsg.getDesc());
					Spanned desc_spanned = Html.fromHtml(desc, emojiGetter, null);
					holder.left_share_title_tv.setText(title_spanned);
					holder.left_share_content_tv.setText(desc_spanned);
					String pic = groupChatMsg.getPic();
					if(pic!=null&&pic.length()>0&&!pic.equals(Define.lotus_host)) {
						holder.left_share_image.setTag(pic);
						Bitmap cachedImage = MallMainActivity.getAsyncImageLoader(context.getApplicationContext()).loadDrawable(pic,pic ,
								new AsyncImageLoader.ImageCallback11() {
									@Override
									public void imageLoaded(Bitmap imageDrawable, String imageUrl, String imageId) {
										
										if(imageDrawable!=null){
											Bitmap bit = Tools.deflate(imageDrawable,60,60);
											holder.left_share_image.setImageBitmap(bit);
										}else{
											holder.left_share_image.setImageResource(R.color.load_color);
										}
									}
								},false);

						if(cachedImage==null){
							holder.left_share_image.setImageResource(R.color.load_color);
						}else{
							cachedImage = Tools.deflate(cachedImage, 60, 60);
							holder.left_share_image.setImageBitmap(cachedImage);
						}
					}else{
						holder.left_share_image.setVisibility(View.GONE);
					}
				}else if("12".equals(groupChatMsg.getType())){
					holder.left_share_content_rl.setVisibility(View.VISIBLE);
					holder.left_location_iv.setVisibility(View.GONE);
					holder.left_share_bang_title_tv.setVisibility(View.VISIBLE);
					holder.left_share_mcontent_rl.setVisibility(View.VISIBLE);
					holder.content_rl.setVisibility(View.GONE);
					holder.left_share_bang_title_tv.setText(groupChatMsg.getFrom());
					
					holder.left_share_content_rl.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							try{
								Intent it = new Intent(context, WebActivity.class);
								it.putExtra("url",groupChatMsg.getTid());
								it.putExtra("title",groupChatMsg.getTitle());
								context.startActivity(it);
							}catch(Exception e){
								e.printStackTrace();
							}
							
						}
						});
					String title  = EmojiUtils.convertTag(groupChatMsg.getTitle());
					Spanned title_spanned = Html.fromHtml(title, emojiGetter, null);
					String desc  = EmojiUtils.convertTag(groupChatMsg.getDesc());
					Spanned desc_spanned = Html.fromHtml(desc, emojiGetter, null);
					holder.left_share_title_tv.setText(title_spanned);
					holder.left_share_content_tv.setText(desc_spanned);
					String pic = groupChatMsg.getPic();
					if(pic!=null&&pic.length()>0&&!pic.equals(Define.lotus_host)) {
						holder.left_share_image.setTag(pic);
						Bitmap cachedImage = MallMainActivity.getAsyncImageLoader(context.getApplicationContext()).loadDrawable(pic,pic ,
								new AsyncImageLoader.ImageCallback11() {
									@Override
									public void imageLoaded(Bitmap imageDrawable, String imageUrl, String imageId) {
										
										if(imageDrawable!=null){
											Bitmap bit = Tools.deflate(imageDrawable,60,60);
											holder.left_share_image.setImageBitmap(bit);
										}else{
											holder.left_share_image.setImageResource(R.color.load_color);
										}
									}
								},false);

						if(cachedImage==null){
							holder.left_share_image.setImageResource(R.color.load_color);
						}else{
							cachedImage = Tools.deflate(cachedImage, 60, 60);
							holder.left_share_image.setImageBitmap(cachedImage);
						}
					}else{
						holder.left_share_image.setVisibility(View.GONE);
					}
				}else if("13".equals(groupChatMsg.getType())){
					holder.left_share_content_rl.setVisibility(View.VISIBLE);
					holder.left_location_iv.setVisibility(View.GONE);
					holder.left_share_bang_title_tv.setVisibility(View.VISIBLE);
					holder.left_share_mcontent_rl.setVisibility(View.VISIBLE);
					holder.content_rl.setVisibility(View.GONE);
					holder.left_share_bang_title_tv.setText(groupChatMsg.getFrom());
					
					holder.left_share_content_rl.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							
						}
						});
					String title  = EmojiUtils.convertTag(groupChatMsg.getTitle());
					Spanned title_spanned = Html.fromHtml(title, emojiGetter, null);
					String desc  = EmojiUtils.convertTag(groupChatMsg.getDesc());
					Spanned desc_spanned = Html.fromHtml(desc, emojiGetter, null);
					holder.left_share_title_tv.setText(title_spanned);
					holder.left_share_content_tv.setText(desc_spanned);
					String pic = groupChatMsg.getPic();
					if(pic!=null&&pic.length()>0&&!pic.equals(Define.lotus_host)) {
						holder.left_share_image.setTag(pic);
						Bitmap cachedImage = MallMainActivity.getAsyncImageLoader(context.getApplicationContext()).loadDrawable(pic,pic ,
								new AsyncImageLoader.ImageCallback11() {
									@Override
									public void imageLoaded(Bitmap imageDrawable, String imageUrl, String imageId) {
										
										if(imageDrawable!=null){
											Bitmap bit = Tools.deflate(imageDrawable,60,60);
											holder.left_share_image.setImageBitmap(bit);
										}else{
											holder.left_share_image.setImageResource(R.color.load_color);
										}
									}
								},false);

						if(cachedImage==null){
							holder.left_share_image.setImageResource(R.color.load_color);
						}else{
							cachedImage = Tools.deflate(cachedImage, 60, 60);
							holder.left_share_image.setImageBitmap(cachedImage);
						}
					}else{
						holder.left_share_image.setVisibility(View.GONE);
					}
				}
			}else if("104".equals(groupChatMsg.getMessageType())){
				holder.left_share_content_rl.setVisibility(View.VISIBLE);
				holder.left_location_iv.setVisibility(View.VISIBLE);
				holder.left_share_bang_title_tv.setVisibility(View.GONE);
				holder.left_share_mcontent_rl.setVisibility(View.GONE);
				holder.left_location_iv.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						
					}
					});
				
				holder.left_location_iv.setText(groupChatMsg.getAddress());
				holder.content_rl.setVisibility(View.GONE);
			}else{
				holder.left_share_content_rl.setVisibility(View.GONE);
				holder.content_rl.setVisibility(View.VISIBLE);
			}
			
			// Text is visible by default; the voice and picture blocks below hide it again.
			holder.content_tv.setVisibility(View.VISIBLE);
			holder.right_image.setVisibility(View.GONE);
				holder.left_image.setVisibility(View.GONE);
				// Received voice rows show the receive-side icon and the duration, plus an unread
				// dot while getUnread() is "0".
				if(audiourl!=null&&!"".equals(audiourl)){//语音
					float audioTime = 0;
					if(groupChatMsg.getAudioTime()!=null&&!"".equals(groupChatMsg.getAudioTime())){
						audioTime = Float.parseFloat(groupChatMsg.getAudioTime());
					}
					holder.left_video_time_tv = (TextView) view.findViewById(R.id.left_video_time_tv);
					holder.left_unread_image = (ImageView) view.findViewById(R.id.left_unread_image);
					holder.left_video_time_tv.setVisibility(View.VISIBLE);
					if("0".equals(groupChatMsg.getUnread())){
						holder.left_unread_image.setVisibility(View.VISIBLE);
					}else{
						holder.left_unread_image.setVisibility(View.GONE);
					}
					
					holder.left_video_time_tv.setText((int) audioTime+"''");
					holder.content_tv.setVisibility(View.GONE);
					holder.left_image.setVisibility(View.VISIBLE);
					ViewGroup.LayoutParams parm = holder.left_image.getLayoutParams();
					// Same width rule as own voice rows: 75 px at 1 s, 147 at 10 s, then 1 px more
					// per extra second.
					if(audioTime<=10){
						parm.width=(int) (75+8*(audioTime-1));
							
					}else{
						parm.width=(int) (147+(audioTime-10)*1);
					}
					parm.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					holder.left_image.setLayoutParams(parm);
					holder.left_image.setImageResource(R.drawable.group_chat_voice_receive);
				}
				
				// Received pictures are always fetched as a 100x100 thumbnail from the media host,
				// never read from disk.
				if(picture!=null&&picture.length()>0){//图片
					holder.content_tv.setVisibility(View.GONE);
					holder.left_image.setVisibility(View.VISIBLE);
					// A stored width or height of 0 would divide by zero in the proportion below,
					// so the view then keeps its layout size.
					if(width!=0&&height!=0){
						if(width>=height){
							ViewGroup.LayoutParams parm = holder.left_image.getLayoutParams();
							parm.width=Tools.dip2px(context, 100);
							parm.height=(parm.width*height)/width;
							holder.left_image.setLayoutParams(parm);
						}else{
							ViewGroup.LayoutParams parm = holder.left_image.getLayoutParams();
							parm.height=Tools.dip2px(context, 100);
							parm.width=(parm.height*width)/height;
							holder.left_image.setLayoutParams(parm);
						}
					}
					holder.left_image.setTag(picture);
					Bitmap cachedImage = MallMainActivity.getAsyncImageLoader(context.getApplicationContext()).loadDrawable("http://media.example"+picture+"?imageMogr/v2/thumbnail/100x100^","http://media.example"+picture+"?imageMogr/v2/thumbnail/100x100^",
							new AsyncImageLoader.ImageCallback11() {
								@Override
								public void imageLoaded(Bitmap imageDrawable, String imageUrl, String imageId) {
									
									if(imageDrawable!=null){
										holder.left_image.setImageBitmap(imageDrawable);
									}else{
										holder.left_image.setImageResource(R.color.load_color);
									}
								}
							},false);

					if(cachedImage==null){
						holder.left_image.setImageResource(R.color.load_color);
					}else{
						holder.left_image.setImageBitmap(cachedImage);
					}
					
				}
				// Type 200 rows show only the shadow text line, hiding the avatar frame, the
				// nickname and the bubble.
				if("200".equals(groupChatMsg.getMessageType())){
					holder.shadow_tv.setVisibility(View.VISIBLE);
					holder.shadow_tv.setText(groupChatMsg.getText());
					holder.left_touXiang_fl.setVisibility(View.GONE);
					holder.nickname_tv.setVisibility(View.GONE);
					holder.content_rl.setVisibility(View.GONE);
				}
		}
		Logcat.v(groupChatMsg.getNickname()+"groupChatMsg.getNickname())");
		// The nickname goes through the same emoji conversion; on type 200 rows it is set but
		// stays hidden.
		String nickname_tv  = EmojiUtils.convertTag(groupChatMsg.getNickname());
		Spanned nickname_spanned = Html.fromHtml(nickname_tv, emojiGetter, null);
		holder.nickname_tv.setText(nickname_spanned);
		Logcat.v("++++picture"+picture);
		// On another member's row, any type outside 100–104 and 200 shows the message text in the
		// error view in place of its normal content. Own rows show it in their text bubble.
		if(!uid.equals(Login.getUid(context))&&!"100".equals(mtype)&&!"101".equals(mtype)&&!"102".equals(mtype)&&!"103".equals(mtype)&&!"104".equals(mtype)&&!"200".equals(mtype)){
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
			// The bubble's click action follows its content: a picture opens the image viewer, a
			// voice clip toggles playback, and anything else gets no listener.
			if(picture!=null&&picture.length()>0){
				holder.content_rl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The viewer is given the message's database id and myGid rather than the
						// picture path.
						Intent intent = new Intent(context, GroupChatMsgImgActivity.class);
						intent.putExtra("flag", "GroupChatActivity");
						intent.putExtra("databaseId", databaseId);
						intent.putExtra("myGid", myGid);
						context.startActivity(intent);
					}
				});
			}else if(audiourl!=null&&audiourl.length()>0){
				holder.content_rl.setOnClickListener(new View.OnClickListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onClick(View v) {
						Logcat.v("myposition"+myposition);
						Logcat.v("mposition"+position);
						Logcat.v("rightBln"+rightBln);
						
						// Only other members' clips carry an unread state. The list element is
						// flipped to "1" at once, so a redraw hides the dot, and the database row
						// is updated on a separate thread.
						if(!uid.equals(Login.getUid(context))){
							
							if("0".equals(groupChatMsg.getUnread())&&holder.left_unread_image!=null){
								holder.left_unread_image.setVisibility(View.GONE);
								Logcat.v("groupChatMsg.getDatabaseId()"+groupChatMsg.getDatabaseId());
								groupChatMsgs.get(groupChatMsgs.size()-1-position).setUnread("1");
								new Thread(){
									public void run() {
										boolean b = groupChatMsgDao.updateUnread(groupChatMsg.getDatabaseId());
										Logcat.v("b"+b);
									}
								}.start();
								
							}
						}
						// Another row was playing. Its icon is reset through the parent's child at
						// index myposition+1, with rightBln choosing which image id and icon to
						// use, and the recorder is stopped. Failures in the lookup are only
						// logged.
						if(myposition>-1&&myposition!=position){
							if(rightBln){
								try{
									holder.old_image=(ImageView) parent.getChildAt(myposition+1).findViewById(R.id.right_image);
									holder.old_image.setImageResource(R.drawable.group_chat_voice_send);
								}catch(Exception e){
									e.printStackTrace();
								}
								
								playBln=true;
								if(mAnimationDrawable!=null&&mAnimationDrawable.isRunning()){
									mAnimationDrawable.stop();
								}
							}else{
								try{
									holder.old_image=(ImageView) parent.getChildAt(myposition+1).findViewById(R.id.left_image);
									holder.old_image.setImageResource(R.drawable.group_chat_voice_receive);
								}catch(Exception e){
									e.printStackTrace();
								}
								
								playBln=true;
								if(mAnimationDrawable!=null&&mAnimationDrawable.isRunning()){
									mAnimationDrawable.stop();
								}
							}
							myposition = -1;
							try{
								mRecorder.stop();
							}catch(Exception e){
								e.printStackTrace();
							}
						}
						
						// With playBln true this tap starts playback; with it false the tap was on
						// the playing row, and the else branch stops it.
						if(playBln){
							// myposition is set before any download starts, so the play Runnable
							// can tell whether a later tap has taken over.
							myposition=position;
							playBln=false;
							try{
								// The clip is fetched from the media host under the audiourl name
								// and stored under that same name in lmbang/voice on external
								// storage.
								final String audioUrl = "http://media.example/"+audiourl;
								File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/lmbang/voice/"+audiourl);
								File voiceDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/lmbang/voice/");
								// The resolved target must lie inside the voice folder. A name
								// such as "../x" throws here and the catch below logs it, so
								// nothing is downloaded or played, though the bubble animation
								// still starts.
								if(!isInsideFolder(voiceDir, file)){
									throw new IOException("Audio path outside voice folder: "+audiourl);
								}
								final Runnable play = new Runnable(){
									public void run(){
										// A tap that stopped this row or started another while the clip was
										// downloading wins.
										if(myposition!=position){
											return;
										}
										Logcat.v("--myaudiourl"+audiourl);
										
										// Any name containing a dot passes this test, so only
										// names without a dot get ".amr" appended for playback.
										if(audiourl.contains(".mp3")||audiourl.contains(".aac")||audiourl.contains(".amr")||audiourl.contains(".")){
											Logcat.v("audiourl.contains");
											mRecorder.startPlayback2(mRecorder.playProgress(), audiourl);
										}else{
											mRecorder.startPlayback2(mRecorder.playProgress(), audiourl+".amr");
										}
									}
								};
								// The clip is downloaded on its own thread only when it is not already
								// in the voice folder, and played on the UI thread once that ends; an
								// existing file is played at once.
								if(!file.exists()){
									if(audiourl!=null&&!"".equals(audiourl)){
										new Thread(){
											public void run(){
												try {
													try {
														URL url = new URL(audioUrl);
														HttpURLConnection conn = null;
														conn = (HttpURLConnection) url.openConnection();
														conn.connect();
														conn.getContentLength();
														InputStream is = conn.getInputStream();
														int count = 0;
												
														File mfile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/lmbang/voice/");
														// mkdirs also creates the lmbang folder when it is
														// not there yet.
														if(!mfile.exists()){
															mfile.mkdirs();
														}
														String myurl = Environment.getExternalStorageDirectory().getAbsolutePath()+"/lmbang/voice/"+audiourl;
														File myFile = new File(myurl);
														FileOutputStream fos = new FileOutputStream(myFile);

														// The response body is copied into the file in 1 KB
														// chunks until read returns -1 or 0.
														byte buf[] = new byte[1024];
														do {
															int numread = is.read(buf);
															count += numread;
															if (numread <= 0) {
																break;
															}
															fos.write(buf, 0, numread);
														} while (true);
														fos.close();
														is.close();
													} catch (MalformedURLException e) {
														e.printStackTrace();
													} catch (IOException e) {
														e.printStackTrace();
													}
												}catch (Exception e) {
													e.printStackTrace();
												}
												// Playback is posted whether the download finished
												// or failed, since the exceptions are caught above
												// this line.
												groupChatActivity.runOnUiThread(play);
											}
										}.start();
									}
								}else{
									play.run();
								}
							}catch(Exception e){
								e.printStackTrace();
							}
							
							// The bubble animation starts on this row as soon as the tap is
							// handled, before any download finishes, and rightBln records which
							// side it is on.
							if(uid.equals(Login.getUid(context))){
								rightBln=true;
								holder.right_image.setImageResource(R.anim.lmall_bubble_right_anim);
								// The drawable is cast to AnimationDrawable, so the anim resource
								// has to inflate to an animation drawable or this throws
								// ClassCastException.
								mAnimationDrawable=(AnimationDrawable) holder.right_image.getDrawable();
								mAnimationDrawable.start();
							}else{
								rightBln=false;
								holder.left_image.setImageResource(R.anim.lmall_bubble_left_anim);
								mAnimationDrawable=(AnimationDrawable) holder.left_image.getDrawable();
								mAnimationDrawable.start();
							}
						}else{
							// A second tap on the playing row clears the state, stops the
							// animation, restores the static icon and stops the recorder.
							myposition = -1;
							playBln=true;
							if(mAnimationDrawable!=null&&mAnimationDrawable.isRunning()){
								mAnimationDrawable.stop();
							}
							
							if(uid.equals(Login.getUid(context))){
								holder.right_image.setImageResource(R.drawable.group_chat_voice_send);
								
							}else{
								holder.left_image.setImageResource(R.drawable.group_chat_voice_receive);
							}
							try{
								mRecorder.stop();
							}catch(Exception e){
								e.printStackTrace();
							}
							
						}
						
					}
				});
			}else{
				holder.content_rl.setOnClickListener(null);
			}
			final ImageView final_member_touXiang = holder.member_touXiang;
			// Text is set on every row, even those whose bubble is hidden, and the popup uses this
			// text view as its anchor.
			String topic_content  = EmojiUtils.convertTag(groupChatMsg.getText());
			Spanned content_spanned = Html.fromHtml(topic_content, emojiGetter, null);
			holder.content_tv.setText(content_spanned);
			final TextView temp_content_tv = holder.content_tv;
			// Both datelines must parse as longs. The time label shows when the gap to the row
			// above is 0 or more than 5*60*1000 ms: a 4-minute gap hides it, a 6-minute gap shows
			// it, and equal timestamps show it.
			long dateline = Long.parseLong(groupChatMsg.getDateline());
			long preDateline  = Long.parseLong(preGroupChatMsg.getDateline());
			Logcat.v("dateline"+dateline+"preDateline"+preDateline);
			Logcat.v("dateline-preDateline"+(dateline-preDateline));
			Logcat.v("System.currentTimeMillis()"+System.currentTimeMillis());
			if(uid.equals(Login.getUid(context))){
				if(dateline-preDateline==0||dateline-preDateline>5*60*1000){
					holder.right_date_tv.setVisibility(View.VISIBLE);
					holder.right_date_tv.setText(Tools.formatTimeStampString2(context, dateline, false));
				}else{
					holder.right_date_tv.setVisibility(View.GONE);
				}
			}else{
				if(dateline-preDateline==0||dateline-preDateline>5*60*1000){
					holder.left_date_tv.setVisibility(View.VISIBLE);
					holder.left_date_tv.setText(Tools.formatTimeStampString2(context, dateline, false));
				}else{
					holder.left_date_tv.setVisibility(View.GONE);
				}
			}
			// The avatar loads through the shared loader. An empty icon, one equal to the host
			// alone, or a failed load falls back to hehua_touxiang_small.
			String face = groupChatMsg.getUserIcon();
			if(face!=null&&face.length()>0&&!face.equals(Define.lotus_host)){
				final_member_touXiang.setTag(face);
				Bitmap cachedImage = MallMainActivity.getAsyncImageLoader(context.getApplicationContext()).loadDrawable(face,face ,
						new AsyncImageLoader.ImageCallback11() {
							@Override
							public void imageLoaded(Bitmap imageDrawable, String imageUrl, String imageId) {
								
								if(imageDrawable!=null){
									final_member_touXiang.setImageBitmap((imageDrawable));
								}else{
									final_member_touXiang.setImageResource(R.drawable.hehua_touxiang_small);
								}
							}
						},false);

				if(cachedImage==null){
					final_member_touXiang.setImageResource(R.drawable.hehua_touxiang_small);
				}else{
					final_member_touXiang.setImageBitmap(cachedImage);
				}
			}else{
				holder.member_touXiang.setImageResource(R.drawable.hehua_touxiang_small);
			}
			
			// A long press on the bubble opens a copy/delete popup placed against the message text
			// and returns true, which consumes the press.
			holder.content_rl.setOnLongClickListener(new View.OnLongClickListener(){
				@Override
				public boolean onLongClick(View arg0) {
					final PopupWindow popupWindow = new PopupWindow(context);
					// Custom touch interceptor, this is set, so we can intercept
					// touch events outside of the focuable area
					popupWindow.setTouchInterceptor(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// Touches outside the popup dismiss it and are consumed; all other
							// touches pass through to its buttons.
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								popupWindow.dismiss();
								return true;
							}
							return false;
						}
					});

					// Get the window dimension
					WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
					int phoneScreenWidth = manager.getDefaultDisplay().getWidth();
					int phoneScreenHeight = manager.getDefaultDisplay().getHeight();
					
					// Anchor rectangle of the message text on screen
					int[] location = new int[2];
					temp_content_tv.getLocationOnScreen(location);
					Rect anchorRect = new Rect(location[0], location[1], location[0] + temp_content_tv.getWidth(), location[1] + temp_content_tv.getHeight());

					LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View qaBarRoot_1 = inflater.inflate(R.layout.lmall_sms_pup_1, null);
					View qaBarRoot_2 = inflater.inflate(R.layout.lmall_sms_pup_2, null);
					
					int rootWidth = Tools.dip2px(context, 262);
					int rootHeight = Tools.dip2px(context, 55);
					// Calculate the position where the popup window appears
					int xPos = (phoneScreenWidth - rootWidth) >> 1;  // center of X axis
					// With a 1080 px screen and rootWidth 786, xPos is (1080-786)>>1 = 147. By
					// default the popup sits just under the text.
					int yPos = anchorRect.bottom;
					int diff = 0;
					boolean arrowOnTop = true;
					
					// If the popup's bottom would pass the screen height, it goes above the text
					// instead. For example, text bottom 1800, popup height 165 and screen height
					// 1920 give 1965 > 1920, so yPos becomes the text top minus 165.
					if (anchorRect.bottom + diff + rootHeight > phoneScreenHeight) {
						arrowOnTop = false;
						yPos = anchorRect.top - rootHeight;
						diff = -diff;
					}
					
					// Set the window properties
					popupWindow.setBackgroundDrawable(new BitmapDrawable());
					popupWindow.setWidth(Tools.dip2px(context, 262));
					popupWindow.setHeight(Tools.dip2px(context, 55));
					popupWindow.setTouchable(true);
					popupWindow.setFocusable(true);
					popupWindow.setOutsideTouchable(true);
					View qaBarRoot;
					// qaBarRoot_1 is used below the text and qaBarRoot_2 above it, and both
					// layouts must contain copy_btn and delete_btn.
					if(arrowOnTop) {
						qaBarRoot = qaBarRoot_1;
						popupWindow.setContentView(qaBarRoot);
					}else {
						qaBarRoot = qaBarRoot_2;
						popupWindow.setContentView(qaBarRoot);
					}
					
					Button copy_btn = (Button) qaBarRoot.findViewById(R.id.copy_btn);
					Button delete_btn = (Button) qaBarRoot.findViewById(R.id.delete_btn);
					copy_btn.setOnClickListener(new View.OnClickListener(){
						@SuppressWarnings("deprecation")
						@Override
						public void onClick(View v) {
							ClipboardManager cbm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
					        // Copies the raw message text, not the emoji-rendered form.
					        cbm.setText(groupChatMsg.getText()); 
					        popupWindow.dismiss();
					        Toast.makeText(context, "已经拷贝到剪切版", Toast.LENGTH_SHORT).show();
						}
					});
					
					delete_btn.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							popupWindow.dismiss();
							try{
								// Passes the same reversed list index that getView read, along
								// with the database id, "1", the message id and the group id.
								groupChatActivity.deleteMessage(groupChatMsgs.size()-1-position,groupChatMsg.getDatabaseId(),"1",groupChatMsg.getId(),groupChatMsg.getGid());
							}catch(Exception e){
								e.printStackTrace();
							}
						}
						
					});
					
					popupWindow.showAtLocation(temp_content_tv, Gravity.NO_GRAVITY, xPos, yPos + diff);
					
					return true;
				}
				
			});
			
		return view;
	}
	
	/**
	 * Both paths are made canonical first, so ".." segments are resolved before comparing.
	 * Appending the separator makes a sibling such as voice2 fail the prefix test, and the folder
	 * itself fails too. It throws IOException when a path cannot be resolved.
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String base = folder.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}
	
	/**
	 * Built anew for each row. Only the views of the side chosen in getView are looked up, so the
	 * other side's fields stay null, and old_image is set only while resetting a row that was
	 * playing.
	 */
	static class ViewHolder {
		RelativeLayout left_ll;
		RelativeLayout right_ll;
		ImageView old_image;
		RelativeLayout content_rl;
		TextView shadow_tv;
		EmojiTextView content_tv;
		ImageView left_image;
		ImageView right_image;
		ImageView member_touXiang;
		ImageView left_share_image;
		ImageView right_share_image;
		TextView left_date_tv;
		TextView right_date_tv;
		TextView left_error_tv;
		TextView left_video_time_tv;
		TextView right_video_time_tv;
		EmojiTextView nickname_tv;
		RelativeLayout left_touXiang_fl;
		RelativeLayout left_share_content_rl;
		RelativeLayout right_share_content_rl;
		EmojiTextView left_share_title_tv;
		EmojiTextView right_share_title_tv;
		EmojiTextView left_share_content_tv;
		EmojiTextView right_share_content_tv;
		TextView left_share_bang_title_tv;
		TextView right_share_bang_title_tv;
		Button left_location_iv;
		Button right_location_iv;
		RelativeLayout left_share_mcontent_rl;
		RelativeLayout right_share_mcontent_rl;
		ProgressBar right_progress;
		ProgressBar right_image_progress;
		ProgressBar right_share_image_progress;
		ImageView right_no_send_image;
		ImageView left_unread_image;
		ImageView right_unread_image;
	}

}
