/*
 * Builds and rebinds one row of a notice list: the other user's avatar, their name joined to the
 * action text, the date, and a second line whose content depends on the notice's act_type.
 * onCreateView inflates the row, fills it and stores its six views in a ViewHolder tag.
 * onUpdateView reads that tag back to refill a recycled row with the same per-type rules. Text
 * from type "1" notices is parsed as HTML, and EmojiGetter turns each image source in it into a
 * square emoji drawable, loaded from a local file or from the network.
 */
package com.lanravo.hehua.MaMaHelp.im.Fragment;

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
import com.dalrolor.utils.HehuaUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.domain.ActionData;
import com.lanravo.hehua.MaMaHelp.im.DynamicNotice;
import com.lanravo.hehua.MaMaHelp.utils.FileUtils;
import com.lanravo.hehua.MaMaHelp.utils.MD5;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.MaMaMall.MallMainActivity;
import com.lanravo.hehua.view.EmojiUtils;
import com.lanravo.hehua.view.RoundImageView;

import java.io.File;

public class DynamicNoticeDataHolder extends DataHolder {

	/**
	 * The data object must be a DynamicNotice, because both bind methods cast it without checking.
	 */
	public DynamicNoticeDataHolder(Object data,DisplayImageOptions d) {
		super(data,d);
	}

	@Override
	public View onCreateView(final Context context, final int position,Object o){
		View view = LayoutInflater.from(context).inflate(R.layout.dynamic_notice_item, null);
		final DynamicNotice notice = (DynamicNotice) o;
		// A new getter is made per call, so emoji sizes follow this context's display metrics.
		EmojiGetter emojiGetter = new EmojiGetter(context);
		RoundImageView ivOtherUserIcon = (RoundImageView) view.findViewById(R.id.ivOtherUserIcon);
		TextView tvOtherName = (TextView) view.findViewById(R.id.tvOtherName);
		HehuaUtils.setTextType(context, tvOtherName);
		TextView tvActionText = (TextView) view.findViewById(R.id.tvActionText);
		HehuaUtils.setTextType(context, tvActionText);
		TextView tvDate = (TextView) view.findViewById(R.id.tvDate);
		HehuaUtils.setTextType(context, tvDate);
		RoundImageView ivMySelfIcon  = (RoundImageView) view.findViewById(R.id.ivMySelfIcon);
		TextView tvMySelfNameOrConetent = (TextView) view.findViewById(R.id.tvMySelfNameOrConetent);
		HehuaUtils.setTextType(context, tvMySelfNameOrConetent);
		ImageLoader.getInstance().displayImage(notice.getUser().getFace(), ivOtherUserIcon, getDisplayImageOptions()[0]);
		tvOtherName.setText(notice.getUser().getNickname()+" "+notice.getAct_text());
		tvDate.setText(notice.getDateline());
		// The self icon starts hidden, and only type "2" shows it, with that action's avatar.
		ivMySelfIcon.setVisibility(View.GONE);
		String act_type = notice.getAct_type();
		// Second-line rules by act_type: "1" renders the action content as HTML with emoji, "2"
		// shows the action's nickname and avatar, "3" its description, "4" the notice's own
		// act_text, "5" the goods name and "6" the raw content. Any other type, or a null action,
		// leaves the line as inflated.
		if ("1".equals(act_type)) {
			ActionData actionData = notice.getRealActionData();
			if (actionData != null) {
				String content = actionData.getContent();
				// Empty or null content clears the text instead of being parsed, so fromHtml is
				// never handed null.
				if (!TextUtils.isEmpty(content)) {
					// convertTag runs first; Html.fromHtml then calls emojiGetter.getDrawable once
					// for each image tag in the converted text.
					content = EmojiUtils.convertTag(content);
					tvMySelfNameOrConetent.setText(Html.fromHtml(content, emojiGetter, null));
				}else {
					tvMySelfNameOrConetent.setText("");
				}
			}
		}else if ("2".equals(act_type)) {
			ActionData actionData = notice.getRealActionData();
			if (actionData != null) {
				tvMySelfNameOrConetent.setText(actionData.getNickname());
				ivMySelfIcon.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(actionData.getFace(), ivMySelfIcon, getDisplayImageOptions()[0]);
			}
		}else if ("3".equals(act_type)) {
			ActionData actionData = notice.getRealActionData();
			if (actionData != null) {
				String content = actionData.getDesc();
				tvMySelfNameOrConetent.setText(content);
			}
		}else if ("4".equals(act_type)) {
			tvMySelfNameOrConetent.setText(notice.getAct_text());
		}else if ("5".equals(act_type)) {
			ActionData actionData = notice.getRealActionData();
			if (actionData != null) {
				String data = actionData.getGoods_name();
				tvMySelfNameOrConetent.setText(data);
			}
		}else if ("6".equals(act_type)) {
			ActionData actionData = notice.getRealActionData();
			if (actionData != null) {
				String data = actionData.getContent();
				tvMySelfNameOrConetent.setText(data);
			}
		}
		// Tapping the other user's avatar opens that user's page by uid.
		ivOtherUserIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MallLauncher.intentJumpGeRen(context, notice.getUser().getUid(),11);
			}
		});
		// The argument order matters: onUpdateView reads these views back by index 0 to 5, so
		// reordering here breaks the casts there.
		ViewHolder holder = new ViewHolder(ivOtherUserIcon, tvOtherName, tvActionText, tvDate, ivMySelfIcon, tvMySelfNameOrConetent);
		view.setTag(holder);
		return view;
	}
	
	@Override
	public void onUpdateView(final Context context, final int position,View view,Object o) {
		final DynamicNotice notice = (DynamicNotice) o;
		EmojiGetter emojiGetter = new EmojiGetter(context);
		ViewHolder holder = (ViewHolder) view.getTag();
		View[] views = holder.getParams();
		ImageView ivOtherUserIcon = (ImageView) views[0];
		TextView tvOtherName = (TextView) views[1];
		TextView tvActionText = (TextView) views[2];
		TextView tvDate = (TextView) views[3];
		ImageView ivMySelfIcon  = (ImageView) views[4];
		TextView tvMySelfNameOrConetent = (TextView) views[5];
		ImageLoader.getInstance().displayImage(notice.getUser().getFace(), ivOtherUserIcon, getDisplayImageOptions()[0]);
		tvOtherName.setText(notice.getUser().getNickname()+" "+notice.getAct_text());
		tvDate.setText(notice.getDateline());
		// This reset is needed on a recycled row, where an earlier type "2" notice may have left
		// the icon visible.
		ivMySelfIcon.setVisibility(View.GONE);
		String act_type = notice.getAct_type();
		if ("1".equals(act_type)) {
			ActionData actionData = notice.getRealActionData();
			if (actionData != null) {
				String content = actionData.getContent();
				if (!TextUtils.isEmpty(content)) {
					content = EmojiUtils.convertTag(content);
					tvMySelfNameOrConetent.setText(Html.fromHtml(content, emojiGetter, null));
				}else {
					tvMySelfNameOrConetent.setText("");
				}
			}
		}else if ("2".equals(act_type)) {
			ActionData actionData = notice.getRealActionData();
			if (actionData != null) {
				tvMySelfNameOrConetent.setText(actionData.getNickname());
				ivMySelfIcon.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(actionData.getFace(), ivMySelfIcon, getDisplayImageOptions()[0]);
			}
		}else if ("3".equals(act_type)) {
			ActionData actionData = notice.getRealActionData();
			if (actionData != null) {
				String content = actionData.getDesc();
				tvMySelfNameOrConetent.setText(content);
			}
		}else if ("4".equals(act_type)) {
			tvMySelfNameOrConetent.setText(notice.getAct_text());
		}else if ("5".equals(act_type)) {
			ActionData actionData = notice.getRealActionData();
			if (actionData != null) {
				String data = actionData.getGoods_name();
				tvMySelfNameOrConetent.setText(data);
			}
		}else if ("6".equals(act_type)) {
			ActionData actionData = notice.getRealActionData();
			if (actionData != null) {
				String data = actionData.getContent();
				tvMySelfNameOrConetent.setText(data);
			}
		}
		// The listener is replaced on every rebind so that a click uses this row's notice, not the
		// notice the view was first created for.
		ivOtherUserIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MallLauncher.intentJumpGeRen(context, notice.getUser().getUid(),11);
			}
		});
	}

	/**
	 * Html.ImageGetter that maps an image source name to a square emoji drawable.
	 */
	private class EmojiGetter implements Html.ImageGetter {  
		int fontSize =0;
		private Context mContext;
		public EmojiGetter(Context context) {
			// The side length is 20dp, converted to pixels for this context.
			fontSize = Tools.dip2px(context, 20.0F);
			mContext = context;
		}  
		@Override  
		public Drawable getDrawable(String source) {  
			String url = Define.emoji_prefix + source + ".png";
			// The local path and the cache key both come from the MD5 of the full URL, so the same
			// source always maps to the same file and key.
			String fileName = FileUtils.getDataDirPATH() + Define.emoji_path + MD5.md5(url);
			String cacheName = MD5.md5(url);
			Drawable drawable = null;
			// An emoji already on disk is decoded from its file; otherwise it is fetched from the
			// URL and cached under cacheName.
			if (new File(fileName).exists()) {
				drawable = new BitmapDrawable(mContext.getResources(), MallMainActivity.getAsyncImageLoaderInstance(mContext).loadEmojiFromFile(url, fileName, url));
			}else {
				drawable = new BitmapDrawable(mContext.getResources(), MallMainActivity.getAsyncImageLoaderInstance(mContext).loadEmojiFromUrl(url, cacheName, url));
			}   
			// Without bounds the drawable has zero size and takes no space in the text; both sides
			// are set to fontSize.
			drawable.setBounds(0, 0, fontSize, fontSize); 
			return drawable;  
		}  
	}
}
