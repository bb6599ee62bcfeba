/*
 * Binds group user info beans to the same search row layout as the activity search adapter, but
 * without a view holder: each bind looks up the child views and applies the text typeface again. A
 * tap on the logo reports a gather event that starts with the tapped user's uid, then opens that
 * user's page. The other fields follow the same show-or-hide rules.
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

public class HehuaGroupGeekSearchAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<GroupIndexBean.GroupUserInfo> mList;

	private  ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	public HehuaGroupGeekSearchAdapter(Context context, ArrayList<GroupIndexBean.GroupUserInfo> list) {
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		// The default head is the placeholder for loading, for an empty URI and on failure alike;
		// the 1000 px corner radius rounds the logo.
		options = new DisplayImageOptions.Builder()
				.delayBeforeLoading(0)
				.showImageOnLoading(R.drawable.default_user_head)
				.showImageForEmptyUri(R.drawable.default_user_head)
				.showImageOnFail(R.drawable.default_user_head)
				.considerExifParams(true)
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

	public View getView(final int position, View convertView, final ViewGroup parent) {
		final GroupIndexBean.GroupUserInfo bean = mList.get(position);
		// Only the inflated view is reused; the lookups below run on every call.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.hehua_groupgeek_search_item, null);
		}
		ImageView iv_geek_logo = (ImageView) convertView.findViewById(R.id.iv_geek_logo);
		TextView tv_fansnum = (TextView) convertView.findViewById(R.id.tv_fansnum);
		TextView tv_geek_name = (TextView) convertView.findViewById(R.id.tv_geek_name);
		TextView tv_address = (TextView) convertView.findViewById(R.id.tv_address);
		TextView tv_description = (TextView) convertView.findViewById(R.id.tv_description);
		// The description check below sets this visibility again, so its final state depends only
		// on this bean.
		tv_description.setVisibility(View.VISIBLE);
		TextView tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
		HehuaUtils.setTextType(context, tv_fansnum);
		HehuaUtils.setTextType(context, tv_geek_name);
		HehuaUtils.setTextType(context, tv_address);
		HehuaUtils.setTextType(context, tv_description);
		HehuaUtils.setTextType(context, tv_tag);
		
		
		// 极客logo，默认为头像
		String temp = bean.getGeek_logo();
		imageLoader.displayImage(temp, iv_geek_logo, options);
		iv_geek_logo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The gather data here begins with the tapped user's uid, then the current user's
				// id. Exceptions are swallowed so the jump still happens.
				try {
					HehuaGather.collectStringData(context, "40004", bean.getUid()+"|"+Login.getUidforGatherData(context) +"|1|1");
				} catch (Exception e) {
				}
				MallLauncher.intentJumpGeRen(context, bean.getUid(), 2);
			}
		});

		// 粉丝数
		tv_fansnum.setText(bean.getFansnum() + "");

		// 极客名字
		tv_geek_name.setText(bean.getGeek_name().trim());
		// The name must not be null, since it is trimmed. An auth_id of 0 clears the drawables,
		// which resets recycled rows. Any other value adds a 13 dp icon on the right, bounded
		// first as setCompoundDrawables requires.
		if(bean.getAuth_id() ==0){
			tv_geek_name.setCompoundDrawables(null, null, null, null);
		}else{
			//是否认证用户
			Drawable rzDrawable = context.getResources().getDrawable(R.drawable.hehua_rz);
			int rz = Tools.dip2px(context, 13);
			rzDrawable.setBounds(0, 0, rz, rz);
			tv_geek_name.setCompoundDrawables(null, null, rzDrawable, null);
		}
		

		String rName = bean.getRegion_name() ;
		// TextUtils.isEmpty treats null and "" alike, so either one hides the address.
		if(TextUtils.isEmpty(rName)){
			tv_address.setVisibility(View.GONE);
		}else{
			tv_address.setVisibility(View.VISIBLE);
			tv_address.setText(rName.trim());
		}
		
		
		String rDescription = bean.getDescription() ;
		if(TextUtils.isEmpty(rDescription)){
			tv_description.setVisibility(View.GONE);
		}else{
			tv_description.setVisibility(View.VISIBLE);
			tv_description.setText(bean.getDescription().trim());
		}

		//多个标签拼接
		if(bean.getTag() != null && bean.getTag().size()> 0){
			// A blank first tag hides the line. Otherwise the names are trimmed and each is
			// followed by a space, so "x" and "y" give "x y ".
			if(TextUtils.isEmpty(bean.getTag().get(0).getTagname())){
				tv_tag.setVisibility(View.GONE);
				return convertView;
			}
			StringBuilder sb = new StringBuilder();
			for(int i=0;i<bean.getTag().size();i++){
				sb.append(bean.getTag().get(i).getTagname().trim()+" ");
			}
			String str = sb.toString();
			tv_tag.setVisibility(View.VISIBLE);
			tv_tag.setText(str+"");
		}else{
			tv_tag.setVisibility(View.GONE);
		}
		return convertView;
	}
}
