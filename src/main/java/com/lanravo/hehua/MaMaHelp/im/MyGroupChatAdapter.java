/*
 * Binds a list of GroupChatMyParent entries to group rows, showing each group's title, member
 * count, an owner marker, a visibility icon and its icon image loaded through Universal Image
 * Loader. Tapping a row does one of two things. When flag is "Topic", it asks the hosting activity
 * to show dialog 336 and stores the row's gid in the public myGid field. Otherwise it opens
 * GroupChatActivity for that group. The constructor stores the caller's list without copying it,
 * so the caller must call notifyDataSetChanged after changing that list.
 */
package com.lanravo.hehua.MaMaHelp.im;

import android.app.Activity;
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
import com.lanravo.hehua.MaMaHelp.utils.Logcat;

import java.util.ArrayList;

public class MyGroupChatAdapter extends BaseAdapter {
	private int index;
	private ArrayList<GroupChatMyParent> al;
	private Context context;
	private LayoutInflater myinflater;
	private String flag;
	private Activity groupChatMy;
	/**
	 * Set only in "Topic" mode, just after the dialog is requested, so it holds the gid of the
	 * last tapped row for the hosting activity to read.
	 */
	public String myGid; //操作缓存的gid
	/**
	 * Both constructors are identical except for the host's declared type; either host is stored
	 * as an Activity, so click handling does not depend on which one was used.
	 */
	public MyGroupChatAdapter(Context context, ArrayList<GroupChatMyParent> al,String flag,GroupChatForwardActivity groupChatMy){
		super();
		this.al=al;
		this.context=context;
		this.myinflater=LayoutInflater.from(context);
		this.flag=flag;
		this.groupChatMy=groupChatMy;
		// One drawable serves as the loading, empty-URI and failure placeholder, and images are
		// cached in memory and on disk.
		options = new DisplayImageOptions.Builder() 
					.showImageOnLoading(R.drawable.hehua_head)
					.showImageForEmptyUri(R.drawable.hehua_head)
					.showImageOnFail(R.drawable.hehua_head) 
					.cacheOnDisk(true)
					.cacheInMemory(true)
			        .build();
	}
	public MyGroupChatAdapter(Context context, ArrayList<GroupChatMyParent> al,String flag,GroupChatMy groupChatMy){
		super();
		this.al=al;
		this.context=context;
		this.myinflater=LayoutInflater.from(context);
		this.flag=flag;
		this.groupChatMy=groupChatMy;
		options = new DisplayImageOptions.Builder() 
					.showImageOnLoading(R.drawable.hehua_head)
					.showImageForEmptyUri(R.drawable.hehua_head)
					.showImageOnFail(R.drawable.hehua_head) 
					.cacheOnDisk(true)
					.cacheInMemory(true)
			        .build();
	}
	@Override
	public int getCount() {
		// The row count is the live list size, so rows appear or disappear only after the list
		// changes and the adapter is notified.
		return al.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns null and getItemId returns 0, so AdapterView lookups by position get no
		// data; every row binds directly from al in getView.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	private String vipUrl = "";
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Captured as final so the click listener created below refers to this position's entry.
		final GroupChatMyParent groupChatMyParent = al.get(position);
		ViewHolder holder;

		// A new row is inflated only when no recycled view is supplied; the holder keeps the
		// looked-up views on the view's tag so recycled rows skip findViewById.
		if (null == convertView) {
			convertView = myinflater.inflate(R.layout.hehua_mygroupchat_list_item, null);
			holder = new ViewHolder();
			holder.groupImage = (ImageView) convertView
					.findViewById(R.id.group_touXiang_iv);
			holder.groupnameTv = (TextView) convertView
					.findViewById(R.id.group_name_tv);
			HehuaUtils.setTextType(context, holder.groupnameTv);
			holder.memberscountTv = (TextView) convertView
					.findViewById(R.id.group_member_tv);
			HehuaUtils.setTextType(context, holder.memberscountTv);
			holder.myBjTv = (TextView) convertView.findViewById(R.id.my_groupchat_bj_tv);
			HehuaUtils.setTextType(context, holder.myBjTv);
			holder.visibleIv = (ImageView) convertView.findViewById(R.id.visible_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The layout lookup and the listener are redone on every bind, not only at inflate, so a
		// recycled row's click always uses the entry now shown.
		holder.groupchatRl=(RelativeLayout) convertView.findViewById(R.id.member_rl);
		
		holder.groupchatRl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Logcat.v("flag"+flag);
				if ("Topic".equals(flag)) {
					if (!groupChatMy.isFinishing()) {
						try {
							groupChatMy.showDialog(336);
							myGid = groupChatMyParent.getGid();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					Intent gintent = new Intent();
					gintent.setClass(context, GroupChatActivity.class);
					gintent.putExtra("gid",groupChatMyParent.getGid());
					gintent.putExtra("groupTitle",groupChatMyParent.getGrouptitle());
					gintent.putExtra("flag","GroupChatMy");
					// NEW_TASK is set because the stored context is not guaranteed to be an
					// Activity.
					gintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(gintent); 
				}
				
			}
		});
		holder.groupnameTv.setText(al.get(position).getGrouptitle());
		// The member count gets the "人" suffix, for example 12 becomes "12人".
		holder.memberscountTv.setText(al.get(position).getMembers()+"人");
		//创建者的id
		String adminUid = al.get(position).getUid();
		// The marker shows only when the group's creator uid equals the logged-in uid; a null uid
		// in the entry would throw here.
		if(adminUid.equals(Login.getUid(context))){
			holder.myBjTv.setVisibility(View.VISIBLE);
		}else{
			holder.myBjTv.setVisibility(View.GONE);
		}
		//可见类型（1,所有人可看,2,私密）
		String visible = al.get(position).getVisible();
		// Values other than "1" or "2" leave the icon's visibility unchanged, so a recycled row
		// keeps whatever state it showed before.
		if(visible.equals("1")){
			holder.visibleIv.setVisibility(View.GONE);
		}else if(visible.equals("2")){
			holder.visibleIv.setVisibility(View.VISIBLE);
		}
		
		
		//群头像
		String picture=al.get(position).getGroupicon();
		ImageLoader.getInstance().displayImage(picture, holder.groupImage, options);
		return convertView;
	}

	DisplayImageOptions options;
	static class ViewHolder {
		ImageView groupImage;
		TextView groupnameTv;
		TextView memberscountTv;
		TextView myBjTv;
		RelativeLayout groupchatRl;
		ImageView visibleIv;
	}
}
