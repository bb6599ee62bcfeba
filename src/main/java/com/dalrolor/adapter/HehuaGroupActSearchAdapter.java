/*
 * Binds a list of group user info beans to search-result rows. Each row's child views are cached
 * in a GroupGeekViewHolder stored as the row's tag, so recycled rows skip findViewById and the
 * typeface setup. Each bind loads the logo through the shared image loader, reports a tap on the
 * logo and then opens that user's page. It also fills the fans count, the name with an optional
 * verified icon, the region, the description and a space-joined tag line, hiding each optional
 * field when it has no content.
 */
package com.dalrolor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.bean.GroupIndexBean;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaGather;
import com.dalrolor.utils.HehuaUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.utils.Tools;

import java.util.ArrayList;

public class HehuaGroupActSearchAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<GroupIndexBean.GroupUserInfo> mList;

	private  ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	public HehuaGroupActSearchAdapter(Context context, ArrayList<GroupIndexBean.GroupUserInfo> list) {
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		// The later showImageForEmptyUri and showImageOnFail calls replace the earlier ones, so an
		// empty URI or a failed load shows the product placeholder, while loading shows the
		// default head. The 1000 px radius rounds the logo.
		options = new DisplayImageOptions.Builder()
				.delayBeforeLoading(0)
				.showImageOnLoading(R.drawable.default_user_head)
				.showImageForEmptyUri(R.drawable.default_user_head)
				.showImageOnFail(R.drawable.default_user_head)
				.considerExifParams(true)
				.showImageForEmptyUri(R.drawable.hehua_default_product)
				.showImageOnFail(R.drawable.hehua_default_product)
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new RoundedBitmapDisplayer(1000))
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true).cacheOnDisk(true).build();
		mInflater = LayoutInflater.from(context);
		mList = list;

	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * getGeek_name() must not be null, since it is trimmed without a check; region and description
	 * are checked with TextUtils.isEmpty first.
	 */
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final GroupIndexBean.GroupUserInfo bean = mList.get(position);
		GroupGeekViewHolder holder;
		// Inflation, view lookup and typeface setup run once per new row; after that the holder
		// travels with the row through setTag.
		if (convertView == null) {
			holder = new GroupGeekViewHolder();
			
			convertView = mInflater.inflate(R.layout.hehua_groupgeek_search_item, null);
			
			holder.iv_geek_logo = (ImageView) convertView.findViewById(R.id.iv_geek_logo);
			holder.tv_fansnum = (TextView) convertView.findViewById(R.id.tv_fansnum);
			holder.tv_geek_name = (TextView) convertView.findViewById(R.id.tv_geek_name);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
			holder.tv_description.setVisibility(View.VISIBLE);
			holder.tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
			HehuaUtils.setTextType(context, holder.tv_fansnum);
			HehuaUtils.setTextType(context, holder.tv_geek_name);
			HehuaUtils.setTextType(context, holder.tv_address);
			HehuaUtils.setTextType(context, holder.tv_description);
			HehuaUtils.setTextType(context, holder.tv_tag);
			convertView.setTag(holder);
		}else{
			// Every inflated row gets a holder as its tag, so a recycled row's tag is always that
			// holder.
			holder = (GroupGeekViewHolder)convertView.getTag();
		}
		
		
		// 极客logo，默认为头像
		String temp = bean.getGeek_logo();
		imageLoader.displayImage(temp, holder.iv_geek_logo, options);
		// A new listener is made on each bind and captures this position's bean, so a recycled
		// logo opens the current user.
		holder.iv_geek_logo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The gather report is wrapped so that any exception it throws is swallowed and
				// the jump to the user page still runs.
				try {
					HehuaGather.collectStringData(context, "40005", "1|"+Login.getUidforGatherData(context) +"|1|1");
				} catch (Exception e) {
				}
				MallLauncher.intentJumpGeRen(context, bean.getUid(), 3);
			}
		});

		// 粉丝数
		holder.tv_fansnum.setText(bean.getFansnum() + "");

		// 极客名字
		holder.tv_geek_name.setText(bean.getGeek_name().trim());
		if(bean.getAuth_id() ==0){
			// Clearing the drawables for unverified users keeps a recycled row from showing the
			// previous user's icon.
			holder.tv_geek_name.setCompoundDrawables(null, null, null, null);
		}else{
			//是否认证用户
			Drawable rzDrawable = context.getResources().getDrawable(R.drawable.hehua_rz);
			int rz = Tools.dip2px(context, 13);
			// setCompoundDrawables needs the bounds already set, so the icon is sized here to 13
			// dp square.
			rzDrawable.setBounds(0, 0, rz, rz);
			holder.tv_geek_name.setCompoundDrawables(null, null, rzDrawable, null);
		}
		

		String rName = bean.getRegion_name() ;
		if(TextUtils.isEmpty(rName)){
			holder.tv_address.setVisibility(View.GONE);
		}else{
			holder.tv_address.setVisibility(View.VISIBLE);
			holder.tv_address.setText(rName.trim());
		}
		
		
		String rDescription = bean.getDescription() ;
		if(TextUtils.isEmpty(rDescription)){
			holder.tv_description.setVisibility(View.GONE);
		}else{
			holder.tv_description.setVisibility(View.VISIBLE);
			holder.tv_description.setText(bean.getDescription().trim());
		}

		//多个标签拼接
		if(bean.getTag() != null && bean.getTag().size()> 0){
			// If the first tag's name is empty, the whole tag line is hidden whatever the later
			// tags hold. Otherwise every name must not be null, because each is trimmed. Tags "a"
			// and "b" give "a b " with a trailing space.
			if(TextUtils.isEmpty(bean.getTag().get(0).getTagname())){
				holder.tv_tag.setVisibility(View.GONE);
				return convertView;
			}
			StringBuilder sb = new StringBuilder();
			for(int i=0;i<bean.getTag().size();i++){
				sb.append(bean.getTag().get(i).getTagname().trim()+" ");
			}
			String str = sb.toString();
			holder.tv_tag.setVisibility(View.VISIBLE);
			holder.tv_tag.setText(str+"");
		}else{
			holder.tv_tag.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	private static class GroupGeekViewHolder {
		ImageView iv_geek_logo;
		TextView tv_fansnum;
		TextView tv_geek_name;
		TextView tv_address;
		TextView tv_description;
		TextView tv_tag;
	}
}
