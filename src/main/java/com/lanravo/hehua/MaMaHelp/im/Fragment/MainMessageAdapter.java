package com.lanravo.hehua.MaMaHelp.im.Fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaGather;
import com.dalrolor.utils.HehuaUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.SendSecretSmsNew;
import com.lanravo.hehua.MaMaHelp.im.DynamicMessage;
import com.lanravo.hehua.MaMaHelp.im.GroupChatActivity;
import com.lanravo.hehua.MaMaHelp.im.GroupChatSysMsgActivity;
import com.lanravo.hehua.MaMaHelp.utils.FileUtils;
import com.lanravo.hehua.MaMaHelp.utils.MD5;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.MaMaMall.MallMainActivity;
import com.lanravo.hehua.Mall.adapter.BaseAdapter;
import com.lanravo.hehua.view.EmojiUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MainMessageAdapter extends BaseAdapter{

	public ExecutorService executorService = Executors.newFixedThreadPool(5); 
	private ArrayList<DynamicMessage> dataArrayList = new ArrayList<DynamicMessage>();
	private Context mContext;
	private LayoutInflater mInflater;
	private DisplayImageOptions options;
	private DisplayImageOptions optionsHead;
	private int mHeight;
	private ImageLoader imageLoader;
	
	public MainMessageAdapter(Context mContext, ArrayList<DynamicMessage> dynamicMessageList) {
		this.dataArrayList = dynamicMessageList;
		this.mContext = mContext;
		initOption();
	}
	

	private void initOption()
	{
		mInflater = LayoutInflater.from(mContext);
		optionsHead = new DisplayImageOptions.Builder()
		.delayBeforeLoading(100)
		.showImageForEmptyUri(R.drawable.default_user_head)
		.showImageOnFail(R.drawable.default_user_head)
		.displayer(new RoundedBitmapDisplayer(1000)).imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
		.cacheOnDisk(true).build();
		
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();  
		int width = dm.widthPixels - Tools.dip2px(mContext, 20);
		mHeight = width * 400 / 700;
		imageLoader = ImageLoader.getInstance();		
	}
	
	public void addMoreData(List<DynamicMessage> moreData){
		dataArrayList.addAll(moreData);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return dataArrayList.size();
	}
	public ArrayList<DynamicMessage> getDynamicMessageList(){
		return dataArrayList;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.dynamic_message_item, null);
			
			holder.one_head_rl = (RelativeLayout) convertView.findViewById(R.id.one_head_rl);
			holder.two_head_rl = (RelativeLayout) convertView.findViewById(R.id.two_head_rl);
			holder.three_head_rl = (RelativeLayout) convertView.findViewById(R.id.three_head_rl);
			holder.four_head_rl = (RelativeLayout) convertView.findViewById(R.id.four_head_rl);
			holder.one_img_head = (ImageView) convertView.findViewById(R.id.one_img_head);
			holder.two_img_head1 = (ImageView) convertView.findViewById(R.id.two_img_head1);
			holder.two_img_head2 = (ImageView) convertView.findViewById(R.id.two_img_head2);
			holder.three_img_head1 = (ImageView) convertView.findViewById(R.id.three_img_head1);
			holder.three_img_head2 = (ImageView) convertView.findViewById(R.id.three_img_head2);
			holder.three_img_head3 = (ImageView) convertView.findViewById(R.id.three_img_head3);
			holder.four_img_head1 = (ImageView) convertView.findViewById(R.id.four_img_head1);
			holder.four_img_head2 = (ImageView) convertView.findViewById(R.id.four_img_head2);
			holder.four_img_head3 = (ImageView) convertView.findViewById(R.id.four_img_head3);
			holder.four_img_head4 = (ImageView) convertView.findViewById(R.id.four_img_head4);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvMember = (TextView) convertView.findViewById(R.id.tvMember);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			holder.tvUnread = (TextView) convertView.findViewById(R.id.tvUnread);
			holder.ivAuthentication = (ImageView) convertView.findViewById(R.id.ivAuthentication);
			holder.tvMember.setVisibility(View.GONE);
			holder.ivAuthentication.setVisibility(View.GONE);
			holder.tvUnread.setVisibility(View.GONE);
			HehuaUtils.setTextType(mContext,holder.tvName);
			HehuaUtils.setTextType(mContext,holder.tvMember);
			HehuaUtils.setTextType(mContext,holder.tvContent);
			HehuaUtils.setTextType(mContext,holder.tvDate);
			HehuaUtils.setTextType(mContext,holder.tvUnread);
			HehuaUtils.setTextType(mContext,holder.tvContent);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

		final DynamicMessage message = dataArrayList.get(position);

		String type = message.getType();
		String dateline = message.getDateline();
		int unRead = 0;
		try {
			unRead = Integer.valueOf(message.getUnread());
		} catch (Exception e) {
			
		}
		String content = message.getContent();
		String nickname = message.getTitle();
		
		if ("pmsg".equals(type)) {
			if (!TextUtils.isEmpty(message.getFace())) {
				holder.one_head_rl.setVisibility(View.VISIBLE);
				holder.two_head_rl.setVisibility(View.GONE);
				holder.three_head_rl.setVisibility(View.GONE);
				holder.four_head_rl.setVisibility(View.GONE);
				if (!message.getFace().equals( holder.one_img_head.getTag())) {
					ImageLoader.getInstance().displayImage(message.getFace(), holder.one_img_head, optionsHead);
					holder.one_img_head.setTag(message.getFace());
				}
			}
			final String uid = message.getUid();
			int authtype = 0;
			try {
				authtype = Integer.valueOf(message.getAuthtype());
			} catch (Exception e) {
			}
			holder.tvName.setText(nickname);
			holder.tvDate.setText(Tools.getDiffByTimeStampString(Long.parseLong(dateline)));
			if (unRead > 0) {
				holder.tvUnread.setVisibility(View.VISIBLE);
			}else {
				holder.tvUnread.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(content)) {
				String name = EmojiUtils.convertTag(content);
				EmojiGetter emojiGetter = new EmojiGetter(mContext);
				holder.tvContent.setText(Html.fromHtml(name, emojiGetter, null));
			}else {
				holder.tvContent.setText("");
			}
			holder.tvMember.setVisibility(View.GONE);
			holder.one_img_head.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MallLauncher.intentJumpGeRen(mContext,uid, 4);
				}
			});
			message.setId(uid);
		}else if ("gmsg".equals(type)) {
			if (!TextUtils.isEmpty(message.getFace_group())) {
				String[] groupface = message.getFace_group().split(",");
				int length = groupface.length;
				switch (length) {
					case 1:
						holder.one_head_rl.setVisibility(View.VISIBLE);
						holder.two_head_rl.setVisibility(View.GONE);
						holder.three_head_rl.setVisibility(View.GONE);
						holder.four_head_rl.setVisibility(View.GONE);
						if (!groupface[0].equals(holder.one_img_head.getTag())) {
							ImageLoader.getInstance().displayImage(groupface[0], holder.one_img_head, optionsHead);
							holder.one_img_head.setTag(groupface[0]);
						}
						break;
					case 2:
						holder.one_head_rl.setVisibility(View.GONE);
						holder.two_head_rl.setVisibility(View.VISIBLE);
						holder.three_head_rl.setVisibility(View.GONE);
						holder.four_head_rl.setVisibility(View.GONE);
						if (!groupface[0].equals(holder.two_img_head1.getTag())) {
							ImageLoader.getInstance().displayImage(groupface[0], holder.two_img_head1, optionsHead);
							holder.two_img_head1.setTag(groupface[0]);
						}
						if (!groupface[1].equals(holder.two_img_head2.getTag())) {
							ImageLoader.getInstance().displayImage(groupface[1], holder.two_img_head2, optionsHead);
							holder.two_img_head2.setTag(groupface[1]);
						}
						break;
					case 3:
						holder.one_head_rl.setVisibility(View.GONE);
						holder.two_head_rl.setVisibility(View.GONE);
						holder.three_head_rl.setVisibility(View.VISIBLE);
						holder.four_head_rl.setVisibility(View.GONE);
						if (!groupface[2].equals(holder.three_img_head3.getTag())) {
							ImageLoader.getInstance().displayImage(groupface[2], holder.three_img_head3, optionsHead);
							holder.three_img_head3.setTag(groupface[2]);
						}
						if (!groupface[1].equals(holder.three_img_head2.getTag())) {
							ImageLoader.getInstance().displayImage(groupface[1], holder.three_img_head2, optionsHead);
							holder.three_img_head2.setTag(groupface[1]);
						}
						if (!groupface[0].equals(holder.three_img_head1.getTag())) {
							ImageLoader.getInstance().displayImage(groupface[0], holder.three_img_head1, optionsHead);
							holder.three_img_head1.setTag(groupface[0]);
						}
						break;
					case 4:
						holder.one_head_rl.setVisibility(View.GONE);
						holder.two_head_rl.setVisibility(View.GONE);
						holder.three_head_rl.setVisibility(View.GONE);
						holder.four_head_rl.setVisibility(View.VISIBLE);
						if (!groupface[0].equals(holder.four_img_head1.getTag())) {
							ImageLoader.getInstance().displayImage(groupface[0], holder.four_img_head1, optionsHead);
							holder.four_img_head1.setTag(groupface[0]);
						}
						if (!groupface[2].equals(holder.four_img_head3.getTag())) {
							ImageLoader.getInstance().displayImage(groupface[2], holder.four_img_head3, optionsHead);
							holder.four_img_head3.setTag(groupface[2]);
						}
						if (!groupface[3].equals(holder.four_img_head4.getTag())) {
							ImageLoader.getInstance().displayImage(groupface[3], holder.four_img_head4, optionsHead);
							holder.four_img_head4.setTag(groupface[3]);
						}
						if (!groupface[1].equals(holder.four_img_head2.getTag())) {
							ImageLoader.getInstance().displayImage(groupface[1], holder.four_img_head2, optionsHead);
							holder.four_img_head2.setTag(groupface[1]);
						}
						break;
				}
			}
			holder.tvMember.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(content)) {
				String name = EmojiUtils.convertTag(content);
				EmojiGetter emojiGetter = new EmojiGetter(mContext);
				holder.tvContent.setText(Html.fromHtml(name, emojiGetter, null));
			}else {
				holder.tvContent.setText("");
			}
			if (!TextUtils.isEmpty(nickname)) {
				holder.tvName.setText(nickname);
			}else {
				holder.tvName.setText("");
			}
			holder.tvDate.setText(Tools.getDiffByTimeStampString(Long.parseLong(dateline)));
			final String face = message.getFace();
			if (unRead > 0) {
				holder.tvUnread.setVisibility(View.VISIBLE);
			}else {
				holder.tvUnread.setVisibility(View.GONE);
			}
			holder.tvMember.setVisibility(View.INVISIBLE);
			message.setId(message.getGid());
		}else if ("smsg".equals(type)) {
			holder.one_head_rl.setVisibility(View.VISIBLE);
			holder.two_head_rl.setVisibility(View.GONE);
			holder.three_head_rl.setVisibility(View.GONE);
			holder.four_head_rl.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.lmall_system_head, holder.one_img_head, optionsHead);
			holder.one_img_head.setTag(null);
			holder.one_img_head.setOnClickListener(null);
			holder.tvName.setText(TextUtils.isEmpty(nickname) ? "" : nickname);
			if (!TextUtils.isEmpty(content)) {
				holder.tvContent.setText(Html.fromHtml(EmojiUtils.convertTag(content), new EmojiGetter(mContext), null));
			}else {
				holder.tvContent.setText("");
			}
			holder.tvDate.setText(Tools.getDiffByTimeStampString(Long.parseLong(dateline)));
			holder.tvUnread.setVisibility(unRead > 0 ? View.VISIBLE : View.GONE);
			holder.tvMember.setVisibility(View.GONE);
		}
		final ViewHolder holder1 = holder;
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String type = message.getType();
				String unread = message.getUnread();
				int unRead = 0;
				try {
					unRead = Integer.valueOf(message.getUnread());
				} catch (Exception e) {
				}
				if ("smsg".equals(type)) {
					Intent intent = new Intent(mContext, GroupChatSysMsgActivity.class);
					if (unRead > 0) {
						holder1.tvUnread.setVisibility(View.GONE);
						message.setUnread("0");
					}
					mContext.startActivity(intent);
				}else if ("pmsg".equals(type)) {
					HehuaGather.collectStringData(mContext, "40006",Login.getUidforGatherData(mContext)+"|1|2");
					Intent intent = new Intent(mContext, SendSecretSmsNew.class);
					intent.putExtra("uid", message.getUid());
					intent.putExtra("unread", String.valueOf(unRead));
					intent.putExtra("nickname", message.getTitle());
					message.setUnread("0");
					mContext.startActivity(intent);
					if (unRead > 0) {
						holder1.tvUnread.setVisibility(View.GONE);
					}
				}else if ("gmsg".equals(type)) {
					HehuaGather.collectStringData(mContext, "40006",Login.getUidforGatherData(mContext)+"|1|1");
					if (unRead > 0) {
						holder1.tvUnread.setVisibility(View.GONE);
						message.setUnread("0");
					}
					Intent intent = new Intent(mContext, GroupChatActivity.class);
					intent.putExtra("gid", message.getGid());
					intent.putExtra("groupTitle", message.getTitle());
					mContext.startActivity(intent);
				}
			}
		});
		return convertView;
	}
	
	private class ViewHolder
	{
		ImageView ivAuthentication;
		RelativeLayout one_head_rl;
		RelativeLayout two_head_rl;
		RelativeLayout three_head_rl;
		RelativeLayout four_head_rl;
		ImageView one_img_head;
		ImageView two_img_head1;
		ImageView two_img_head2;
		ImageView three_img_head1;
		ImageView three_img_head2;
		ImageView three_img_head3;
		ImageView four_img_head1;
		ImageView four_img_head2;
		ImageView four_img_head3;
		ImageView four_img_head4;
		TextView tvName;
		TextView tvMember;
		TextView tvContent;
		TextView tvDate;
		TextView tvUnread;
	}
	private class EmojiGetter implements Html.ImageGetter
	{
		int fontSize = 0;
		private Context mContext;
		public EmojiGetter(Context context)
		{
			fontSize = Tools.dip2px(context, 20);
			mContext = context;
		}

		@Override
		public Drawable getDrawable(String source)
		{
			Drawable emoji;
			String loca = Define.emoji_prefix + source +".png";
			String fullPath = FileUtils.getDataDirPATH() + Define.emoji_path + MD5.md5(loca);
			String md5Name = MD5.md5(loca);
			File file = new File(fullPath);
			// use the cached emoji file when present, otherwise fetch it
			if (file.exists())
				emoji = new BitmapDrawable(
						MallMainActivity.getAsyncImageLoaderInstance(mContext)
								.loadEmojiFromFile(loca, fullPath, loca));
			else
				emoji = new BitmapDrawable(
						MallMainActivity.getAsyncImageLoaderInstance(mContext)
								.loadEmojiFromUrl(loca, md5Name, loca));

			emoji.setBounds(0, 0, fontSize, fontSize);

			return emoji;
		}
	};
}
