package com.lanravo.hehua.MaMaHelp.im.Fragment;

import android.app.Activity;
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
import com.lanravo.hehua.MaMaHelp.im.DynamicMessage;
import com.lanravo.hehua.MaMaHelp.utils.FileUtils;
import com.lanravo.hehua.MaMaHelp.utils.MD5;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.MaMaHelp.utils.Utilities;
import com.lanravo.hehua.MaMaMall.MallMainActivity;
import com.lanravo.hehua.view.EmojiUtils;
import com.lanravo.hehua.view.RoundImageView;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Binds one DynamicMessage to a dynamic_message_item row and caches the row's views in a
 * ViewHolder.
 */
public class DynamicMessageDataHolder extends DataHolder {

	Activity mActivity;
	private DisplayImageOptions mDefalutImageOptions = Utilities
			.createNoRoundedDisplayImageOptions(R.drawable.default_user_head);

	public ExecutorService executorService = Executors.newFixedThreadPool(5);

	public DynamicMessageDataHolder(Object data, Activity activity) {
		super(data);
		mActivity = activity;
	}

	@Override
	public View onCreateView(final Context context, int index, Object data) {
		final DynamicMessage message = (DynamicMessage) data;

		View view = LayoutInflater.from(context).inflate(
				R.layout.dynamic_message_item, null);
		RoundImageView ivIcon = (RoundImageView) view.findViewById(R.id.ivIcon);
		TextView tvName = (TextView) view.findViewById(R.id.tvName);
		TextView tvMember = (TextView) view.findViewById(R.id.tvMember);
		TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
		TextView tvDate = (TextView) view.findViewById(R.id.tvDate);
		TextView tvUnread = (TextView) view.findViewById(R.id.tvUnread);
		ImageView ivAuthentication = (ImageView) view
				.findViewById(R.id.ivAuthentication);
		// Optional views start hidden, and each branch reveals its own. A type other than pmsg,
		// gmsg or smsg only gets these defaults, with no text or image set.
		tvMember.setVisibility(View.GONE);
		ivAuthentication.setVisibility(View.GONE);
		tvUnread.setVisibility(View.GONE);
		HehuaUtils.setTextType(mActivity, tvName);
		HehuaUtils.setTextType(mActivity, tvMember);
		HehuaUtils.setTextType(mActivity, tvContent);
		HehuaUtils.setTextType(mActivity, tvDate);
		HehuaUtils.setTextType(mActivity, tvUnread);
		HehuaUtils.setTextType(mActivity, tvContent);
		String type = message.getType();
		String dateline = message.getDateline();
		int unRead = 0;
		try {
			// A null or non-numeric unread leaves 0, so the badge stays hidden.
			unRead = Integer.valueOf(message.getUnread());
		} catch (Exception e) {

		}
		String content = message.getContent();
		String nickname = message.getTitle();

		if ("pmsg".equals(type)) {// pmsg普通一对一消息
			final String uid = message.getUid();
			try {
				Integer.valueOf(message.getAuthtype()).intValue();
			} catch (Exception e) {
			}
			ImageLoader.getInstance().displayImage(message.getFace(), ivIcon,
					mDefalutImageOptions);
			tvName.setText(nickname);
			// dateline must be a numeric timestamp. Long.parseLong throws NumberFormatException on
			// null or on a non-number, and nothing here catches it.
			tvDate.setText(Tools.getDiffByTimeStampString(Long
					.parseLong(dateline)));
			if (unRead > 0) {
				tvUnread.setVisibility(View.VISIBLE);
			}
			ivIcon.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(content)) {
				// Html.fromHtml calls emojiGetter for the source of each img tag in the converted
				// text.
				String converTag = EmojiUtils.convertTag(content);
				EmojiGetter emojiGetter = new EmojiGetter(context);
				tvContent.setText(Html.fromHtml(converTag, emojiGetter, null));
			}
			tvMember.setVisibility(View.GONE);
			ivIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MallLauncher.intentJumpGeRen(context, uid, 4);
				}
			});

			// For pmsg the session id becomes the peer uid; the fragment sends this id when
			// deleting.
			message.setId(uid);
		} else if ("gmsg".equals(type)) {// 群聊消息

			tvMember.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(content)) {
				String converTag = EmojiUtils.convertTag(content);
				EmojiGetter emojiGetter = new EmojiGetter(context);
				tvContent.setText(Html.fromHtml(converTag, emojiGetter, null));
			} else {
				tvContent.setText("");
			}
			if (!TextUtils.isEmpty(nickname)) {
				tvName.setText(nickname);
			} else {
				tvName.setText("");
			}
			tvDate.setText(Tools.getDiffByTimeStampString(Long
					.parseLong(dateline)));
			String mesStrings = message.getFace();
			ivIcon.setVisibility(View.VISIBLE);
			ivIcon.setBackgroundResource(R.drawable.default_user_head);
			ImageLoader.getInstance().displayImage(mesStrings, ivIcon,
					mDefalutImageOptions);

			if (unRead > 0) {
				tvUnread.setVisibility(View.VISIBLE);
			}
			// Ends INVISIBLE, which keeps its layout space, unlike the GONE used for pmsg.
			tvMember.setVisibility(View.INVISIBLE);
			// For gmsg the session id becomes the group id.
			message.setId(message.getGid());
		} else if ("smsg".equals(type)) {// 系统消息
			bindSystemMessage(message, unRead, ivIcon, tvName, tvContent, tvDate, tvUnread);
		}

		// Order matters: the fragment reads index 5 as tvUnread, and onUpdateView reads the views
		// back by these indices.
		ViewHolder holder = new ViewHolder(new View[] { ivIcon, tvName,
				tvMember, tvContent, tvDate, tvUnread, ivAuthentication,
				(ImageView) view.findViewById(R.id.ivQun) });
		view.setTag(holder);
		return view;
	}

	@Override
	public void onUpdateView(final Context context, int index, View convertView,
			Object data) {
		final DynamicMessage message = (DynamicMessage) data;
		ViewHolder holder = (ViewHolder) convertView.getTag();
		View[] views = holder.getParams();
		RoundImageView ivIcon = (RoundImageView) views[0];
		TextView tvName = (TextView) views[1];
		TextView tvMember = (TextView) views[2];
		TextView tvContent = (TextView) views[3];
		TextView tvDate = (TextView) views[4];
		TextView tvUnread = (TextView) views[5];
		ImageView ivAuthentication = (ImageView) views[6];
		ImageView ivQun = (ImageView) views[7];
		// convertView may come from a row of either type, so every optional view is reset before
		// the type branch shows what it needs.
		tvMember.setVisibility(View.GONE);
		ivAuthentication.setVisibility(View.GONE);
		tvUnread.setVisibility(View.GONE);
		String type = message.getType();
		String dateline = message.getDateline();
		int unRead = 0;
		try {
			unRead = Integer.valueOf(message.getUnread());
		} catch (Exception e) {

		}
		String content = message.getContent();
		String nickname = message.getTitle();

		if ("pmsg".equals(type)) {// pmsg普通一对一消息
			// The ivQun view is hidden for pmsg and shown for gmsg.
			ivQun.setVisibility(View.INVISIBLE);
			final String uid = message.getUid();
			try {
				Integer.valueOf(message.getAuthtype()).intValue();
			} catch (Exception e) {
			}
			ImageLoader.getInstance().displayImage(message.getFace(), ivIcon,
					mDefalutImageOptions);
			tvName.setText(nickname);
			tvDate.setText(Tools.getDiffByTimeStampString(Long
					.parseLong(dateline)));
			if (unRead > 0) {
				tvUnread.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(content)) {
				String converTag = EmojiUtils.convertTag(content);
				EmojiGetter emojiGetter = new EmojiGetter(context);
				tvContent.setText(Html.fromHtml(converTag, emojiGetter, null));
			}
			ivIcon.setVisibility(View.VISIBLE);
			tvMember.setVisibility(View.GONE);
			ivIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MallLauncher.intentJumpGeRen(context, uid, 4);
				}
			});
			message.setId(uid);
		} else if ("gmsg".equals(type)) {// 群聊消息
			ivQun.setVisibility(View.VISIBLE);
			tvMember.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(content)) {
				String converTag = EmojiUtils.convertTag(content);
				EmojiGetter emojiGetter = new EmojiGetter(context);
				tvContent.setText(Html.fromHtml(converTag, emojiGetter, null));
			} else {
				tvContent.setText("");
			}
			if (!TextUtils.isEmpty(nickname)) {
				tvName.setText(nickname);
			} else {
				tvName.setText("");
			}
			tvDate.setText(Tools.getDiffByTimeStampString(Long
					.parseLong(dateline)));
			String mesStrings = message.getFace();
			ivIcon.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(mesStrings, ivIcon,
					mDefalutImageOptions);

			if (unRead > 0) {
				tvUnread.setVisibility(View.VISIBLE);
			}
			tvMember.setVisibility(View.INVISIBLE);
			message.setId(message.getGid());
		} else if ("smsg".equals(type)) {// 系统消息
			ivQun.setVisibility(View.INVISIBLE);
			bindSystemMessage(message, unRead, ivIcon, tvName, tvContent, tvDate, tvUnread);
		}

	}

	/** smsg：群的系统消息（邀请、申请）一行，标题、最新一条、日期和未读红点；点开是 GroupChatSysMsgActivity */
	private void bindSystemMessage(DynamicMessage message, int unRead, RoundImageView ivIcon, TextView tvName,
			TextView tvContent, TextView tvDate, TextView tvUnread) {
		ivIcon.setOnClickListener(null);
		ImageLoader.getInstance().displayImage("drawable://" + R.drawable.lmall_system_head, ivIcon, mDefalutImageOptions);
		tvName.setText(message.getTitle());
		tvContent.setText(message.getContent());
		tvDate.setText(Tools.getDiffByTimeStampString(Long.parseLong(message.getDateline())));
		if (unRead > 0) {
			tvUnread.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 动态消息列表（表情获取类）<br>
	 * return 对应表情的图片
	 */
	private class EmojiGetter implements Html.ImageGetter {
		/**
		 * 20 dp converted to pixels, used as the emoji size.
		 */
		int fontSize = 0;

		public EmojiGetter(Context context) {
			fontSize = Tools.dip2px(context, 20);
			mContext = context;
		}

		private Context mContext;

		@Override
		public Drawable getDrawable(String source) {
			// The cache file is named by the MD5 of the full URL, so the same emoji source always
			// maps to the same file under emoji_path.
			final String webUrl = Define.emoji_prefix + source + ".png";
			final String fullName = FileUtils.getDataDirPATH() + Define.emoji_path
					+ MD5.md5(webUrl);
			final String fileName = MD5.md5(webUrl);
			Drawable emoji;
			File file = new File(fullName);
			// A cached file is read when present. Otherwise the image is fetched from the URL and
			// given only the hashed file name.
			if (file.exists()) {

				emoji = new BitmapDrawable(
						MallMainActivity.getAsyncImageLoaderInstance(mContext)
								.loadEmojiFromFile(webUrl, fullName, webUrl));
			} else {
				emoji = new BitmapDrawable(
						MallMainActivity.getAsyncImageLoaderInstance(mContext)
								.loadEmojiFromUrl(webUrl, fileName, webUrl));
			}

			// ImageSpan sizes the image from its bounds. Without this the emoji would have empty
			// bounds; here it is a square fontSize pixels wide.
			emoji.setBounds(0, 0, fontSize, fontSize);
			return emoji;
		}
	}
}
