/*
 * Binds a list of user relation entries into rows showing a round avatar, fan count, nickname with
 * an optional verification badge, signature, region and up to two tags. getView reuses rows
 * through a tag-held Holder. It also stores the last loaded avatar URL in the image view's tag, so
 * an unchanged avatar is not reloaded. Tapping an avatar opens that user's personal page.
 */
package com.dalrolor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.bean.group.UserRelationListBeanN;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.Mall.adapter.BaseAdapter;

import java.util.List;

public class MyUserRelationAdapter extends BaseAdapter {
	/**数据*/
	private List<UserRelationListBeanN> mList;
	
	private LayoutInflater  mInflater;
	/**
	 * Round avatars scaled EXACTLY with EXIF orientation considered, cached in memory and on disk.
	 */
	private DisplayImageOptions  options;
	private Context mContext;
	
	public MyUserRelationAdapter(Context content,List<UserRelationListBeanN> datas){
		mContext = content;
		options = new DisplayImageOptions.Builder()
		.delayBeforeLoading(0)
		.showImageOnLoading(R.drawable.default_user_head)
		.showImageForEmptyUri(R.drawable.default_user_head)
		.showImageOnFail(R.drawable.default_user_head)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.displayer(new RoundedBitmapDisplayer(1000)).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true).build();

		mInflater = LayoutInflater.from(content);
		mList = datas;
	}
	@Override
	public int getCount() {
		// mList must be non-null; a null list passed to the constructor makes this call throw.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The click listener below captures this final bean, so it is re-set on each bind to the
		// current row's user.
		final UserRelationListBeanN bean = mList.get(position);
		Holder holder;
		if(convertView==null){
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.hehua_my_attention_item,null);
			holder.iv_geek_logo = (ImageView) convertView.findViewById(R.id.iv_geek_logo);
			holder.tv_fansnum = (TextView) convertView.findViewById(R.id.tv_fansnum);
			// The typeface is applied only at inflation, since it stays on the view when the row
			// is recycled.
			HehuaUtils.setTextType(mContext, holder.tv_fansnum);
			
			holder.tv_geek_name = (TextView) convertView.findViewById(R.id.tv_geek_name);  
			HehuaUtils.setTextType(mContext, holder.tv_geek_name);
			
			holder.tv_description = (TextView) convertView.findViewById(R.id.description);  
			HehuaUtils.setTextType(mContext, holder.tv_description);
			
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			HehuaUtils.setTextType(mContext, holder.tv_address);
			
			holder.tv_description.setVisibility(View.VISIBLE);
			
			holder.tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
			HehuaUtils.setTextType(mContext, holder.tv_tag);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		// The URL stored in the tag is compared with the new one. The load and tag update run only
		// when no URL was stored yet or the two differ, which avoids reloading the same avatar on
		// every rebind.
		if(holder.iv_geek_logo.getTag()==null|| !holder.iv_geek_logo.getTag().equals(bean.getFace200())){
			imageLoader.displayImage(bean.getFace200(), holder.iv_geek_logo, options);  
			holder.iv_geek_logo.setTag(bean.getFace200());
		}
		holder.iv_geek_logo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			MallLauncher.intentJumpGeRen(mContext, bean.getUid(),16);
			}
		});
		holder.tv_fansnum.setText(bean.getFansnum()+"");
		holder.tv_geek_name.setText(bean.getNickname()==null?"":bean.getNickname());
		// Only an auth name equal to "" clears the badge; any other value, null included, shows
		// it.
		if(TextUtils.equals("", bean.getAuth_name())){
			holder.tv_geek_name.setCompoundDrawables(null, null, null, null);
		}else{
			Drawable rz_drawable =mContext.getResources().getDrawable(R.drawable.hehua_rz);
			// setCompoundDrawables draws with the drawable's own bounds, so the bounds are set
			// here to a 15 dp square converted to pixels.
			int px = Tools.dip2px(mContext, 15);
			rz_drawable.setBounds(0, 0, px, px);
			holder.tv_geek_name.setCompoundDrawables(null,null,rz_drawable,null);
		}
		holder.tv_description.setText(bean.getSignature()==null?"":bean.getSignature());
		holder.tv_address.setText(bean.getRegion_name()==null?"":bean.getRegion_name());
		// Tags show only when the first tag name is non-empty. The loop keeps at most the first
		// two names, trims each and adds a trailing space: " a","b","c" gives "a b ".
		if (bean.getTag()!=null&&bean.getTag().size() > 0 && !TextUtils.isEmpty(bean.getTag().get(0).getTagname())) {
			String tag = "";
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < bean.getTag().size(); i++) {
				if (i < 2)
				{
					sb.append(bean.getTag().get(i).getTagname().trim()+" ");
				}
			}
			tag = sb.toString();
			holder.tv_tag.setVisibility(View.VISIBLE);
			holder.tv_tag.setText(tag+"");
		}
		else
		{
			// Hidden explicitly so a recycled row does not keep the previous user's tags.
			holder.tv_tag.setVisibility(View.GONE);
			
		}
		return convertView;
	}
	
	
	/**
	 * ViewHolder
	 */
	private class Holder{
		ImageView iv_geek_logo;
		TextView tv_fansnum; 
		TextView tv_geek_name; 
		TextView tv_description; 
		TextView tv_tag;
		TextView tv_address;
	}

}
