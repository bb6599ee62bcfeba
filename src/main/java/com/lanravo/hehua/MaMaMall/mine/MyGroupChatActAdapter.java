/*
 * Adapts a list of GroupChatMyParent entries into rows showing a group icon, title, member count,
 * an own-group marker and a visibility icon. Tapping a row's member_rl opens GroupChatActivity for
 * that group, passing gid, groupTitle and the flag GroupChatMy. FLAG_ACTIVITY_NEW_TASK is set so
 * the context need not be an Activity. Icons load through the shared ImageLoader, with hehua_head
 * as the placeholder and fallback, cached in memory and on disk.
 */
package com.lanravo.hehua.MaMaMall.mine;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.utils.HehuaUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.im.GroupChatActivity;
import com.lanravo.hehua.MaMaHelp.im.GroupChatMyParent;

import java.util.ArrayList;

public class MyGroupChatActAdapter extends BaseAdapter {
	private Context context;
	/**
	 * getCount and getView read this list on every call, so the rows follow any changes made to it
	 * once the caller calls notifyDataSetChanged.
	 */
	private ArrayList<GroupChatMyParent> al;
	private LayoutInflater myinflater;
	DisplayImageOptions options;

	public MyGroupChatActAdapter(Context context, ArrayList<GroupChatMyParent> al) {
		this.context = context;
		this.al = al;
		myinflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
	        // 设置图片在下载期间显示的图片
	        .showImageOnLoading(R.drawable.hehua_head)
	        // 设置图片Uri为空或是错误的时候显示的图片
	        .showImageForEmptyUri(R.drawable.hehua_head)
	        // 设置图片加载/解码过程中错误时候显示的图片
	        .showImageOnFail(R.drawable.hehua_head)
	        // 设置下载的图片是否缓存在SD卡中
	        .cacheOnDisk(true)
	        // 设置下载的图片是否缓存在内存中
	        .cacheInMemory(true)
	        .build();
	}

	@Override
	public int getCount() {
		return al.size();
	}

	@Override
	public Object getItem(int position) {
		return al.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids do not stay with an item when the list
		// changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Final so the click listener below opens the group at this row's position as it was
		// bound.
		final GroupChatMyParent groupChatMyParent =al.get(position);
		//判断是否有缓存的view可以复用.
		//有缓存的view就复用以前的,没有缓存的view就重新生成一个
		if(convertView==null){
			// Inflated with a null parent, so the item root's layout params are not resolved
			// against the ListView.
			convertView = myinflater.inflate(R.layout.hehua_mygroupchat_list_item, null);
		}
		ImageView groupImage = (ImageView) convertView.findViewById(R.id.group_touXiang_iv);//头像
		TextView groupnameTv = (TextView) convertView.findViewById(R.id.group_name_tv);//小组名
		HehuaUtils.setTextType(context, groupnameTv);
		TextView memberscountTv = (TextView) convertView.findViewById(R.id.group_member_tv);//成员数
		HehuaUtils.setTextType(context, memberscountTv);
		
		TextView myBjTv = (TextView) convertView.findViewById(R.id.my_groupchat_bj_tv);//我编辑的
		HehuaUtils.setTextType(context, myBjTv);
		ImageView visibleIv = (ImageView) convertView.findViewById(R.id.visible_iv);//是否可见
		RelativeLayout groupchatRl = (RelativeLayout) convertView.findViewById(R.id.member_rl);
		// A new listener is set on every bind, so a reused row opens its current group and not the
		// one it showed before.
		groupchatRl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent gintent = new Intent();
				gintent.setClass(context, GroupChatActivity.class);
				gintent.putExtra("gid", groupChatMyParent.getGid());
				gintent.putExtra("groupTitle", groupChatMyParent.getGrouptitle());
				gintent.putExtra("flag", "GroupChatMy");
				gintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(gintent);
			}
		});
		groupnameTv.setText(al.get(position).getGrouptitle());
		memberscountTv.setText(al.get(position).getMembers() + "人");
		
		String adminUid = al.get(position).getUid();//看是否是自己编辑的小组
		// The own-group marker shows only when the group's uid equals the logged-in uid.
		if(adminUid.equals(Login.getUid(context))){
			myBjTv.setVisibility(View.VISIBLE);
		}else{
			myBjTv.setVisibility(View.GONE);
		}
		
		String visible = al.get(position).getVisible();//可见性
		// A visible value of 1 hides the icon and 2 shows it.
		if(visible.equals("1")){
			visibleIv.setVisibility(View.GONE);
		}else if(visible.equals("2")){
			visibleIv.setVisibility(View.VISIBLE);
		}
		
		//通过图片地址取网络图片.
		String picture = al.get(position).getGroupicon();
		// A null or empty picture shows hehua_head through showImageForEmptyUri, and a failed load
		// shows it through showImageOnFail.
		ImageLoader instance = ImageLoader.getInstance();
		instance.displayImage(picture, groupImage, options);
		return convertView;
	}

}
