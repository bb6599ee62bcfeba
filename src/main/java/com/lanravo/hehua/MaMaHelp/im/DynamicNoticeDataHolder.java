/*
 * Shows one dynamic notice per list row. onCreateView inflates the row, fills it and stores its
 * six child views in a ViewHolder tag. onUpdateView reads those same views back by index from a
 * recycled row and runs the same filling steps. The text beside the other user depends on the
 * notice's act_type string, "1" to "6". For type "1", the content goes through
 * EmojiUtils.convertTag and then Html.fromHtml. EmojiGetter turns each image source into an emoji
 * drawable, loaded from a cached file when one exists or from a URL otherwise, and sized to a 20dp
 * square.
 */
package com.lanravo.hehua.MaMaHelp.im;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;
import cn.lmbang.ui.adapterview.ViewHolder;

import com.dalrolor.R;
import com.dalrolor.launcher.MallLauncher;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.domain.ActionData;
import com.lanravo.hehua.MaMaHelp.utils.FileUtils;
import com.lanravo.hehua.MaMaHelp.utils.MD5;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.MaMaMall.MallMainActivity;
import com.lanravo.hehua.view.EmojiUtils;

import java.io.File;

public class DynamicNoticeDataHolder extends DataHolder {

	/**
	 * Both avatars below use index 0 of getDisplayImageOptions().
	 */
	public DynamicNoticeDataHolder(Object data, DisplayImageOptions options) {
		super(data, options);
	}

	@Override
	public View onCreateView(final Context context, int position, Object data) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dynamic_notice_item, null);
		// The data must be a DynamicNotice, or this cast throws ClassCastException.
		final DynamicNotice notice = (DynamicNotice)data;
		final EmojiGetter emojiGetter = new EmojiGetter(context);
		
		ImageView ivOtherUserIcon = (ImageView)view.findViewById(R.id.ivOtherUserIcon);
		TextView  tvOtherName = (TextView)view.findViewById(R.id.tvOtherName);
		TextView tvActionText = (TextView)view.findViewById(R.id.tvActionText);
		TextView tvDate = (TextView)view.findViewById(R.id.tvDate);
		ImageView ivMySelfIcon = (ImageView)view.findViewById(R.id.ivMySelfIcon);
		TextView tvMySelfNameOrConetent = (TextView)view.findViewById(R.id.tvMySelfNameOrConetent);
		
		//赋值
		ImageLoader.getInstance().displayImage(notice.getUser().getFace(), ivOtherUserIcon, getDisplayImageOptions()[0]);
		tvOtherName.setText(notice.getUser().getNickname());
		tvActionText.setText(notice.getAct_text());
		tvDate.setText(notice.getDateline());
		// Only act_type "2" shows the self icon, so every other type leaves it hidden.
		ivMySelfIcon.setVisibility(View.GONE);//默认隐藏
		String act_type =  notice.getAct_type();
		// Comparing as "1".equals(act_type) lets a null act_type fall through every branch. A type
		// outside "1" to "6" leaves the content text as it was.
		if("1".equals(act_type)){
			//主帖
			ActionData actData = notice.getRealActionData();
			String content = actData.getContent();
			// Null or empty content is shown as "" instead of being passed to Html.fromHtml.
			if(!TextUtils.isEmpty(content)){
				content = EmojiUtils.convertTag(content);
				// Html.fromHtml calls emojiGetter.getDrawable once for each img tag in the
				// converted text.
				tvMySelfNameOrConetent.setText(Html.fromHtml(content, emojiGetter, null));
			}else{
				tvMySelfNameOrConetent.setText("");
			}
			
		}else if("2".equals(act_type)){
			//划话
			ActionData actData = notice.getRealActionData();
			// Type "2" shows the action data's own nickname, with its face in the otherwise hidden
			// self icon.
			tvMySelfNameOrConetent.setText(actData.getNickname());
			
			ivMySelfIcon.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(actData.getFace(), ivMySelfIcon, getDisplayImageOptions()[0]);
		}else if("3".equals(act_type)){
			//帖子
			String desc = notice.getRealActionData().getDesc();
			tvMySelfNameOrConetent.setText(desc);
		}else if("4".equals(act_type)){
			//违规内容
			tvMySelfNameOrConetent.setText(notice.getAct_text());
		}else if("5".equals(act_type)){
			//购买
			String goods_name = notice.getRealActionData().getGoods_name();
			tvMySelfNameOrConetent.setText(goods_name);
		}else if("6".equals(act_type)){
			//评论
			String content = notice.getRealActionData().getContent();
			tvMySelfNameOrConetent.setText(content);
		}
		
		// The listener captures the final context and notice, so a tap opens the profile of this
		// notice's user. The 11 is passed on as given.
		View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MallLauncher.intentJumpGeRen(context, notice.getUser().getUid(),11);
			}
		};
		
		ivOtherUserIcon.setOnClickListener(listener);
				
		// onUpdateView reads these views back by index 0 to 5 in this exact order, so both methods
		// must change together.
		ViewHolder holder = new ViewHolder(ivOtherUserIcon,tvOtherName,tvActionText,tvDate,ivMySelfIcon,tvMySelfNameOrConetent);
		view.setTag(holder);
		return view;
	}
	
	@Override
	public void onUpdateView(final Context context, int position, View view, Object data) {
		final DynamicNotice notice = (DynamicNotice) data;
		final EmojiGetter emojiGetter = new EmojiGetter(context);
		
		// The view must come from onCreateView, whose tag holds the ViewHolder.
		ViewHolder holder = (ViewHolder ) view.getTag();
		View[] views = holder.getParams();
		ImageView ivOtherUserIcon = (ImageView) views[0];
		TextView  tvOtherName = (TextView) views[1];
		TextView tvActionText = (TextView) views[2];
		TextView tvDate = (TextView) views[3];
		ImageView ivMySelfIcon = (ImageView) views[4];
		TextView tvMySelfNameOrConetent = (TextView) views[5];
		
		ImageLoader.getInstance().displayImage(notice.getUser().getFace(), ivOtherUserIcon, getDisplayImageOptions()[0]);
		tvOtherName.setText(notice.getUser().getNickname());
		tvActionText.setText(notice.getAct_text());
		tvDate.setText(notice.getDateline());
		// The row may have last shown a type "2" notice, so the self icon is hidden again before
		// branching.
		ivMySelfIcon.setVisibility(View.GONE);//默认隐藏
		String act_type =  notice.getAct_type();
		if("1".equals(act_type)){
			//主帖
			ActionData actData = notice.getRealActionData();
			String content = actData.getContent();
			if(!TextUtils.isEmpty(content)){
				content = EmojiUtils.convertTag(content);
				tvMySelfNameOrConetent.setText(Html.fromHtml(content, emojiGetter, null));
			}else{
				tvMySelfNameOrConetent.setText("");
			}
		}else if("2".equals(act_type)){
			//划话
			ActionData actData = notice.getRealActionData();
			tvMySelfNameOrConetent.setText(actData.getNickname());
			
			ivMySelfIcon.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(actData.getFace(), ivMySelfIcon, getDisplayImageOptions()[0]);
		}else if("3".equals(act_type)){
			//帖子
			String desc = notice.getRealActionData().getDesc();
			tvMySelfNameOrConetent.setText(desc);
		}else if("4".equals(act_type)){
			//违规内容
			tvMySelfNameOrConetent.setText(notice.getAct_text());
		}else if("5".equals(act_type)){
			//购买
			String goods_name = notice.getRealActionData().getGoods_name();
			tvMySelfNameOrConetent.setText(goods_name);
		}else if("6".equals(act_type)){
			//评论
			String content = notice.getRealActionData().getContent();
			tvMySelfNameOrConetent.setText(content);
		}
		
		// A fresh listener replaces the old one, so a recycled row opens the current notice's user
		// and not the previous one's.
		View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MallLauncher.intentJumpGeRen(context, notice.getUser().getUid(),11);
			}
		};
		
		ivOtherUserIcon.setOnClickListener(listener);
	}
	
	
	/**
	 * Html.ImageGetter that resolves each emoji name to a square drawable whose side is fontSize
	 * pixels.
	 */
	private class EmojiGetter implements Html.ImageGetter {
		
		int fontSize = 0;
		private Context mContext;
        public EmojiGetter(Context context) {
        	// 20dp is converted to pixels and used as both the width and the height of each emoji.
        	fontSize =  Tools.dip2px(context, 20.0f);
        	mContext = context;
        }

        @Override
        public Drawable getDrawable(String source) {
        	Drawable d;
        	// The MD5 of this URL names the cache file under the data directory plus
        	// Define.emoji_path.
        	final String url = Define.emoji_prefix + source + ".png";
        	String fullName = FileUtils.getDataDirPATH() + Define.emoji_path
				+ MD5.md5(url);
        	String fileName = MD5.md5(url);
			// A cached file is decoded from its full path. Otherwise the URL is loaded, and only
			// the bare MD5 file name is passed along.
			if (new File(fullName).exists()) {
				
				//获取图片       			
				d = new BitmapDrawable(mContext.getResources(),MallMainActivity.getAsyncImageLoaderInstance(mContext).loadEmojiFromFile(url, fullName, url));
			} else {
				d = new BitmapDrawable( mContext.getResources(),MallMainActivity.getAsyncImageLoaderInstance(mContext).loadEmojiFromUrl(url, fileName, url));

			}
			// Html's image spans take their size from the drawable's bounds, so each emoji renders
			// as a fontSize square.
			d.setBounds(0, 0, fontSize, fontSize);
			return d;
        }
	}
	
}
