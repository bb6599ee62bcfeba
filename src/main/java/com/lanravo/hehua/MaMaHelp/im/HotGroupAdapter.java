/*
 * Group-list adapter over GroupChatMyParent items. Each row shows the title, the member count with
 * "人", the introduction and the icon. Tapping a row opens GroupChatDetailMember for that gid, with
 * the flag "HotGroupAdapter". The constructor chosen sets the mode: the flag constructor with
 * "search" adds the gid after the title, and the busy constructor skips icon loading.
 */
package com.lanravo.hehua.MaMaHelp.im;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.utils.AsyncImageLoader;
import com.lanravo.hehua.MaMaMall.MallMainActivity;

import java.util.ArrayList;

public class HotGroupAdapter extends BaseAdapter {
	/** 盛放数据的arraylist*/
	private ArrayList<GroupChatMyParent> al;
	/** 上下文 */
	private Context context;
	/** LayoutInflater */
	private LayoutInflater myinflater;
	/**
	 * Set only by the third constructor and never changed later; when true, icons are cleared
	 * instead of loaded.
	 */
	private boolean mBusy = false; 	/** 是否忙 */
	private int index;
	private String vipUrl = "";
	/** 列表来源标识，为 search 时群名称后显示群号 */
	String flag = "";
	public HotGroupAdapter(Context context, ArrayList<GroupChatMyParent> al) {
		this.al = al;
		this.context=context;
		myinflater = LayoutInflater.from(context);
	}
	
	public HotGroupAdapter(Context context, ArrayList<GroupChatMyParent> al,String flag) {
		this.al = al;
		this.context=context;
		myinflater = LayoutInflater.from(context);
		this.flag = flag;
	}
	
	public HotGroupAdapter(Context context, ArrayList<GroupChatMyParent> al,boolean mBusy) {
		this.al = al;
		this.context=context;
		myinflater = LayoutInflater.from(context);
		this.mBusy = mBusy;
	}

	@Override
	public int getCount() {
		// al must be non-null; its size is the row count.
		return al.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns null for every position, so row data has to come from al directly, as getView
		// does.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			// The holder caches the row's views in the view's tag, so recycled rows skip
			// findViewById.
			convertView = myinflater.inflate(R.layout.groupchat_list_item, null);
			holder = new ViewHolder();
			holder.groupImage = (ImageView) convertView.findViewById(R.id.group_touXiang_iv);
			holder.groupnameTv = (TextView) convertView.findViewById(R.id.group_name_tv);
			holder.memberscountTv = (TextView) convertView.findViewById(R.id.group_member_tv);
			holder.descTv = (TextView) convertView.findViewById(R.id.group_desc_tv);
			holder.groupchatRl = (RelativeLayout) convertView.findViewById(R.id.member_rl);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if("search".equals(flag)){
			// Example: title "Moms" with gid "123" shows "Moms(123)" in search mode and "Moms"
			// otherwise.
			holder.groupnameTv.setText(al.get(position).getGrouptitle()+"("+al.get(position).getGid()+")");
		}else {
			holder.groupnameTv.setText(al.get(position).getGrouptitle());
		}
		holder.memberscountTv.setText(al.get(position).getMembers()+"人");
		holder.descTv.setText(al.get(position).getIntroduction());
		
		// 设置群组头像
		final String picture = al.get(position).getGroupicon();
        // Empty icon, the bare host, or busy mode: only the tag is set and the image view is
        // cleared, so a reused row shows no icon of its earlier group.
        if (null == picture || "".equals(picture) || picture.equals(Define.lotus_host) || mBusy) {
            holder.groupImage.setTag(picture);
            holder.groupImage.setImageBitmap(null);
        } else {
            holder.groupImage.setTag(picture);
            // A cached icon is shown at once; otherwise the view is cleared until the callback
            // writes the loaded one, only while the row still shows this icon (the tag). A null
            // bitmap leaves it unchanged.
            final ViewHolder holder1 = holder;
            Bitmap cachedIcon = MallMainActivity.getAsyncImageLoader(context.getApplicationContext())
                    .loadDrawable(picture, picture, new AsyncImageLoader.ImageCallback11() {
                        @Override
                        public void imageLoaded(Bitmap imageDrawable, String imageUrl, String url) {
                        	if (imageDrawable != null && picture.equals(holder1.groupImage.getTag())) {
                        		holder1.groupImage.setImageBitmap(imageDrawable);
                            }
                        }
                    }, false);
            holder.groupImage.setImageBitmap(cachedIcon);
        }
		
        // 点击群组事件
        holder.groupchatRl.setTag(al.get(position).getGid());
		// The gid is read from the view's tag when the click happens. FLAG_ACTIVITY_NEW_TASK is
		// needed because the context may not be an Activity.
		holder.groupchatRl.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent gintent = new Intent();
				gintent.setClass(context, GroupChatDetailMember.class);
				gintent.putExtra("gid", v.getTag().toString());
				gintent.putExtra("flag", "HotGroupAdapter");
				gintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(gintent);
			}
		});		
		return convertView;
	}
	
	static class ViewHolder {
		TextView groupnameTv;
		TextView memberscountTv;
		TextView descTv;
		ImageView groupImage;
		RelativeLayout groupchatRl;
	}
}
