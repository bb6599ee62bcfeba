package com.lanravo.hehua.MaMaHelp.im.Fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolor.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.im.DynamicMessage;
import com.lanravo.hehua.MaMaHelp.im.GeRenZiLiao;
import com.lanravo.hehua.MaMaHelp.utils.FileUtils;
import com.lanravo.hehua.MaMaHelp.utils.MD5;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.MaMaHelp.utils.Utilities;
import com.lanravo.hehua.MaMaMall.BaseFragment;
import com.lanravo.hehua.MaMaMall.MallMainActivity;
import com.lanravo.hehua.view.EmojiUtils;
import com.lanravo.hehua.view.GenericAutoRefreshAdapter2;
import com.lanravo.hehua.view.RoundImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * List adapter for dynamic messages. Only rows of type "pmsg" (private) and "gmsg" (group) are
 * filled in. Every row inflates R.layout.dynamic_message_item.
 */
public class MessageContentAdapter extends GenericAutoRefreshAdapter2 {

	private Context mContext;
	private BaseFragment bFragment;
	private LayoutInflater mLayoutInflater;

	
	public ExecutorService executorService = Executors.newFixedThreadPool(5);
    
    private DisplayImageOptions mDefalutImageOptions;
	private ArrayList<Integer> isShowMoreList = new ArrayList<Integer>();
	
	class Holder{
		RoundImageView ivIcon;
		TextView tvName;
		TextView tvMember;
		TextView tvContent;
		TextView tvDate;
		TextView tvUnread;	
		ImageView ivAuthentication;
	}
	
	public MessageContentAdapter(Context context, BaseFragment parent, LoadCallback callback) {
        super(context, callback);
		mDefalutImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.drawable.default_user_head);
		mContext = context;
		bFragment = parent;
		mLayoutInflater = LayoutInflater.from(mContext);
	}
	
    /**
     * Values returned by getItemViewType must lie in 0..2, since the adapter contract requires
     * types below getViewTypeCount().
     */
    public int getViewTypeCount() {
        return 3;
    }
    
    @SuppressWarnings("null")
	@Override
	public int getItemViewType(int position) {
    	// Each data entry is read here as an Object[] whose first element is the view type as an
    	// Integer. A null or empty array falls back to the parent's type.
    	Object[] obj2 = (Object[]) getDatas().get(position);
    	if(obj2!=null && obj2.length > 0){
        	 return (Integer) obj2[0];	    		
    	}else{
    		return super.getItemViewType(position);
    	}
	}

    public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if(convertView == null){
			holder = new Holder();
			convertView = mLayoutInflater.inflate(R.layout.dynamic_message_item, null);			
			holder.ivIcon = (RoundImageView) convertView.findViewById(R.id.ivIcon);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);	
			holder.tvMember = (TextView) convertView.findViewById(R.id.tvMember);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			holder.tvUnread = (TextView) convertView.findViewById(R.id.tvUnread);
			holder.ivAuthentication = (ImageView) convertView.findViewById(R.id.ivAuthentication);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		// Views are recycled, so these flags are reset on every bind. Otherwise a badge or label
		// from an earlier row would carry over.
		holder.tvMember.setVisibility(View.GONE);
		holder.ivAuthentication.setVisibility(View.GONE);
		holder.tvUnread.setVisibility(View.GONE);
		
		final DynamicMessage msg = (DynamicMessage) getItem(position);
		final String type = msg.getType();
		
		String dateline = msg.getDateline();
		
		// A missing or non-numeric unread value leaves 0, so the unread badge stays hidden.
		int unread = 0;
		try {
			unread = Integer.valueOf(msg.getUnread());
		} catch (Exception e) {
		}

		String mesString2 = msg.getContent();
		final String uid;
		String nameString, mesContent;
				
		nameString = msg.getTitle();				
		// For any other type, only the three resets above apply.
		if("pmsg".equals(type)){
			
				uid = msg.getUid();
				int authtype = 0;
				try {
					authtype = Integer.valueOf(msg.getAuthtype());
				} catch (Exception e) {
				}



				ImageLoader.getInstance().displayImage(msg.getFace(), holder.ivIcon, mDefalutImageOptions);
				holder.tvName.setText(nameString);				
				// dateline must be a numeric timestamp string. Long.parseLong throws on null or
				// non-numeric input, and unlike unread it is not caught here.
				holder.tvDate.setText(Tools.getDiffByTimeStampString(Long.parseLong(dateline)));
				
				if(unread > 0)
					holder.tvUnread.setVisibility(View.VISIBLE);
				
				holder.ivIcon.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(mesString2)) {	            	
					// Emoji tags are converted to HTML, then each image source is resolved through
					// EmojiGetter.
					String mesS = EmojiUtils.convertTag(mesString2);
					EmojiGetter emojiGetter = new EmojiGetter(mContext);
					holder.tvContent.setText(Html.fromHtml(mesS, emojiGetter, null));
				}				
				
				
				holder.tvMember.setVisibility(View.GONE);
				
				// The listener is set on every bind so a tap opens the profile of this row's uid,
				// not the uid of the row the view was recycled from.
				holder.ivIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,GeRenZiLiao.class);
						intent.putExtra("uid",uid);
						mContext.startActivity(intent);
					}
				});
				
				
				// Private rows use the sender uid as id. Group rows use the gid instead.
				msg.setId(uid);
		}else if("gmsg".equals(type)){
				holder.tvMember.setVisibility(View.VISIBLE);
				mesContent = "";

				if(!TextUtils.isEmpty(mesString2))
		                mesContent = mesString2;   
		        
		        if (!TextUtils.isEmpty(mesContent)) {	            	
		        	String mesS = EmojiUtils.convertTag(mesContent);
		        	EmojiGetter emojiGetter = new EmojiGetter(mContext);
		        	holder.tvContent.setText(Html.fromHtml(mesS, emojiGetter, null));
		        } else
		        	holder.tvContent.setText("");    
		        
				
				if(!TextUtils.isEmpty(nameString))
					holder.tvName.setText(nameString);
				else
					holder.tvName.setText("");


				
				holder.tvDate.setText(Tools.getDiffByTimeStampString(Long.parseLong(dateline)));
				
				String mesStrings = msg.getFace();
				holder.ivIcon.setVisibility(View.VISIBLE);
				holder.ivIcon.setBackgroundResource(R.drawable.default_user_head);
				ImageLoader.getInstance().displayImage(mesStrings, holder.ivIcon, mDefalutImageOptions);
				

				
				
				if(unread > 0)
					holder.tvUnread.setVisibility(View.VISIBLE);
					
				// The row ends with the member label INVISIBLE. It keeps its layout space but
				// shows nothing, overriding the VISIBLE set at the start of this branch.
				holder.tvMember.setVisibility(View.INVISIBLE);

				msg.setId(msg.getGid());
		}else if("smsg".equals(type)){
				holder.ivIcon.setOnClickListener(null);
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.lmall_system_head, holder.ivIcon, mDefalutImageOptions);
				holder.tvName.setText(nameString);
				holder.tvContent.setText(mesString2);
				holder.tvDate.setText(Tools.getDiffByTimeStampString(Long.parseLong(dateline)));
				if(unread > 0)
					holder.tvUnread.setVisibility(View.VISIBLE);
		}		
		
		return convertView;
	} 
    
    
	/**
	 * Turns an emoji name from the HTML into a square drawable of 20dp, converted to pixels, so it
	 * sits in the text line.
	 */
	private class EmojiGetter implements Html.ImageGetter{
		private Context mContext;
		int fontSize = 0;
	    public EmojiGetter(Context context){
	    	fontSize = Tools.dip2px(context, 20);
	    	mContext = context;
	    }
		@Override
		public Drawable getDrawable(String source) {
			// Example: name "smile" becomes emoji_prefix + "smile.png". The local cache file is
			// named by the MD5 of that whole string under the emoji directory.
			source = Define.emoji_prefix+source+".png";
			String filename = FileUtils.getDataDirPATH() + Define.emoji_path
					+ MD5.md5(source);
			String fname = MD5.md5(source);
			File f = new File(filename);
			Drawable drawable = null;
			// A cached file is read from disk. Otherwise the image is loaded from the URL, with
			// fname passed as the cache name.
			if (f.exists()) {
				drawable = new BitmapDrawable(MallMainActivity.getAsyncImageLoaderInstance(mContext).loadEmojiFromFile(source, filename,
						source));
			} else {
				drawable = new BitmapDrawable(MallMainActivity.getAsyncImageLoaderInstance(mContext).loadEmojiFromUrl(source, fname,
                        source));
				
			}
			// Drawables from an ImageGetter are drawn at their bounds, so without this the emoji
			// would have no size.
			drawable.setBounds(0, 0, fontSize, fontSize);
			return drawable;
		}
	}   

    /**
     * Delegates to the owning fragment. Does nothing when no fragment was given.
     */
    public void refresh(){  
    	if (bFragment != null) {
			bFragment.refresh();
		}
    }

    
	/**
	 * Returns true unless position appears in isShowMoreList. The lookup is a linear scan.
	 */
	private boolean isNotShowMore(int position) {
		for (int i = 0; i < isShowMoreList.size(); i++) {
			if (position == isShowMoreList.get(i)) {
				return false;
			}
		}
		return true;
	}
    
}
