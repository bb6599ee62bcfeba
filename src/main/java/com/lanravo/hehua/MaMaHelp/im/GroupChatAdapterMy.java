/*
 * Renders a list of groups for either of two activities, one row per GroupChatMyParent showing
 * title, member count and introduction. Rows are recycled through a ViewHolder kept in the view's
 * tag, and each getView call rebinds every field. It also marks the row when the signed-in uid
 * matches the group's uid, toggles an icon by the group's visibility value, and hands the group
 * icon to FinalBitmap.
 */
package com.lanravo.hehua.MaMaHelp.im;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.utils.FinalBitmap;

import java.util.ArrayList;

public class GroupChatAdapterMy extends BaseAdapter {
	private String vipUrl = "";
	private FinalBitmap fb;
	private Activity groupChatMy;
	private LayoutInflater myinflater;
	private ArrayList<GroupChatMyParent> groupList;
	private String flag;
	private int index;
	public String myGid;
	private Context context;
	
	/**
	 * Both constructors set the same state and differ only in the activity type they accept.
	 */
	public GroupChatAdapterMy(Context context,
			ArrayList<GroupChatMyParent> groupList, String flag,
			GroupChatForwardActivity groupChatMy,FinalBitmap fb) {
		this.groupList = groupList;
		this.context = context;
		myinflater = LayoutInflater.from(context);
		this.flag = flag;
		this.groupChatMy = groupChatMy;
		this.fb = fb;
	}

	public GroupChatAdapterMy(Context context,
			ArrayList<GroupChatMyParent> groupList, String flag,
			GroupChatMy groupChatMy,FinalBitmap fb) {
		this.groupList = groupList;
		this.context = context;
		myinflater = LayoutInflater.from(context);
		this.flag = flag;
		this.groupChatMy = groupChatMy;
		this.fb = fb;
	}

	@Override
	public int getCount() {
		return groupList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		ViewHolder holder;
		// Child views are looked up only when a row is first inflated; a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			convertView = myinflater.inflate(R.layout.groupchat_list_item, null);
			holder = new ViewHolder();				

			holder.groupImage = (ImageView) convertView.findViewById(R.id.group_touXiang_iv);
			holder.groupnameTv = (TextView) convertView.findViewById(R.id.group_name_tv);
			holder.memberscountTv = (TextView) convertView.findViewById(R.id.group_member_tv);
			holder.descTv = (TextView) convertView.findViewById(R.id.group_desc_tv);
			holder.myBjTv = (TextView) convertView.findViewById(R.id.my_groupchat_bj_tv) ;

			holder.visibleIv = (ImageView)convertView.findViewById(R.id.visible_iv);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Looked up on every call, including for recycled rows.
		holder.groupchatRl = (RelativeLayout) convertView.findViewById(R.id.member_rl);
		
		holder.groupnameTv.setText(groupList.get(position).getGrouptitle());
		// Appends the unit character for people to the member count, so 12 is shown as "12人".
		holder.memberscountTv.setText(groupList.get(position).getMembers()+"人");
		holder.descTv.setText(groupList.get(position).getIntroduction());
		
		String adminUid = groupList.get(position).getUid();
		
		// Compares against the uid saved at login, read from the context each time a row is bound.
		if (adminUid.equals(Login.getUid(context))) {
			holder.myBjTv.setVisibility(View.VISIBLE);
		} else {
			holder.myBjTv.setVisibility(View.GONE);
		}

		String visible = groupList.get(position).getVisible();
		// "1" hides the icon and "2" shows it. Any other value sets nothing, so the row keeps the
		// visibility from its previous binding.
		if(visible.equals("1")){
			holder.visibleIv.setVisibility(View.GONE);
		}else if(visible.equals("2")){
			holder.visibleIv.setVisibility(View.VISIBLE);
		}
		
		String picture = groupList.get(position).getGroupicon();
         // Either branch stores the icon value as the tag, including null, empty or the bare host.
         // A real address shows the default head until its icon loads; any other value shows the
         // default head, and a load still running for the recycled row is dropped.
         if (picture != null && !"".equals(picture) && !picture.equals(Define.lotus_host)) {
			holder.groupImage.setTag(picture);
			holder.groupImage.setImageResource(R.drawable.hehua_head);
			fb.display(holder.groupImage, picture, R.drawable.hehua_head, R.drawable.hehua_head);
		} else {
			holder.groupImage.setTag(picture);
			fb.display(holder.groupImage, null, R.drawable.hehua_head, R.drawable.hehua_head);
		}
		
		return convertView;
	}

	
	class ViewHolder {
		TextView groupnameTv;
		ImageView groupImage;
		TextView memberscountTv;
		TextView descTv;
		TextView myBjTv;
		RelativeLayout groupchatRl;
		ImageView visibleIv;
	}
	
}
