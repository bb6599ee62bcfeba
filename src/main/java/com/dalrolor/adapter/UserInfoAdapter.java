/*
 * Shows a profile as a fixed seven-row list: avatar, nickname, gender, region, bio, personal tag
 * and delivery address. Each row's title comes from AttrsArr through mDatas, while its content
 * comes from the UserInfo, AddresBean and optional avatar bitmap held in fields. getView chooses
 * which views are visible by the title text and fills them by position, so titles and positions
 * must stay in AttrsArr's order. Each setter swaps one source and calls notifyDataSetChanged to
 * rebind every row.
 */
package com.dalrolor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.bean.UserInfo;
import com.dalrolor.bean.cart.AddresBean;
import com.dalrolor.utils.HehuaUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.Mall.adapter.BaseAdapter;
import com.lanravo.hehua.view.RoundImageView;

import java.util.HashMap;
import java.util.Map;

public class UserInfoAdapter extends BaseAdapter{
	
	/**
	 * Row titles in display order; the row count and the position checks in getView both follow
	 * this array.
	 */
	public static String[] AttrsArr = new String[]{"头像","昵称","性别","地区","简介","个性标签","收货地址"} ;
	/**
	 * Caches each row's views so recycled rows skip findViewById.
	 */
	private class Holder{
		private RoundImageView head_img ;
		private RelativeLayout  content ,addr_layout;
		private TextView name_tile_tv ,content_tv
		,consignee_tv ,phone_tv ,ppostcode_tv,addr_tv;
	}
	/**
	 * Keyed by row index; each map holds only the row title under "title", built once in the
	 * constructor.
	 */
	private SparseArray<Map<String, Object>> mDatas = new SparseArray<Map<String,Object>>();
	private LayoutInflater mLayoutInflater ;
	private Context mContext ;
	private AddresBean mDefaultAddr ; 
	private UserInfo mUserInfo  ;
	private DisplayImageOptions options2 ;
	/**
	 * Set through setHeadImage; while it is set and not recycled, it overrides the avatar URLs.
	 */
	private Bitmap headImg ;
	private ImageView headImageView;
	public UserInfoAdapter(Context context ,UserInfo userInfo , AddresBean defaultAddres ){
		mLayoutInflater = LayoutInflater.from(context) ;
		// Every state that has no loaded image shows the default head drawable, and images are
		// cached in memory and on disk.
		options2 = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.hehua_head).showImageForEmptyUri(R.drawable.hehua_head).showImageOnFail(R.drawable.hehua_head).cacheOnDisk(true).cacheInMemory(true).build();
		mUserInfo = userInfo ;
		mDefaultAddr = defaultAddres ;
		mContext = context ;
		for(int i=0;i<AttrsArr.length;i++){
			Map<String, Object> data = new HashMap<String, Object>() ; 
			data.put("title", AttrsArr[i]) ;
			mDatas.put(i, data) ;
		}
	}
	
	@Override
	public int getCount() {
		return mDatas.size();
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
		Holder holder = null ;
		// Views are looked up only for a new row; a recycled row reuses the Holder stored in its
		// tag.
		if(convertView==null){
			holder = new Holder() ;
			convertView = mLayoutInflater.inflate(R.layout.hehua_userinfo_item, null) ;
			holder.addr_layout = (RelativeLayout) convertView.findViewById(R.id.addr_layout) ;
			holder.content = (RelativeLayout) convertView.findViewById(R.id.content) ;
			holder.addr_tv = (TextView) convertView.findViewById(R.id.addr_tv) ;
			holder.consignee_tv = (TextView) convertView.findViewById(R.id.consignee_tv) ;
			holder.content_tv = (TextView) convertView.findViewById(R.id.content_tv) ;
			holder.name_tile_tv = (TextView) convertView.findViewById(R.id.name_tile_tv) ;
			holder.phone_tv = (TextView) convertView.findViewById(R.id.phone_tv) ;
			holder.ppostcode_tv = (TextView) convertView.findViewById(R.id.ppostcode_tv) ;
			holder.head_img = (RoundImageView) convertView.findViewById(R.id.head_img) ;
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag() ;
		}
		
		// The address row wraps its content to fit the address block, while every other row is
		// fixed at Tools.dip2px(context, 60) pixels high.
		if(position==6){
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			holder.content.setLayoutParams(lp);
		}else {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,Tools.dip2px(mLayoutInflater.getContext(), 60));
			holder.content.setLayoutParams(lp);
		}
		
		String  key = (String) mDatas.get(position).get("title") ;
		if(key!=null){
			holder.name_tile_tv.setText(key+":");;
			if(key.equals("头像")){
				holder.head_img.setVisibility(View.VISIBLE);
				holder.addr_layout.setVisibility(View.GONE);
				holder.content_tv.setVisibility(View.GONE);
				// Priority is an unrecycled local bitmap, then getFace, then getFace200; when all
				// are missing, nothing is loaded.
				if(headImg!=null&&!headImg.isRecycled()){
					holder.head_img.setImageBitmap(headImg);
				}else if(mUserInfo.getFace()!=null){
					imageLoader.displayImage(mUserInfo.getFace(), holder.head_img, options2);
				}else if(mUserInfo.getFace200()!=null){
					imageLoader.displayImage(mUserInfo.getFace200(), holder.head_img, options2);
				}
			}else if(key.equals("收货地址")){
				holder.head_img.setVisibility(View.GONE);
				holder.addr_layout.setVisibility(View.VISIBLE);
				holder.content_tv.setVisibility(View.GONE);
			}else { 
				holder.head_img.setVisibility(View.GONE);
				holder.addr_layout.setVisibility(View.GONE);
				holder.content_tv.setVisibility(View.VISIBLE);
			}
			if(position==1){
				holder.content_tv.setText(mUserInfo.getNickname());
			}else if (position==2) {
				// "0" shows 女, and any other value shows 男.
				holder.content_tv.setText(mUserInfo.getGender().equals("0")?"女":"男");
			}else if (position==3) {
				holder.content_tv.setText(mUserInfo.getRegion_name());
			}else if (position==4) {
				holder.content_tv.setText(mUserInfo.getSignature());
			}else if (position==5) {
				// A null or empty tag list shows an empty string; otherwise only the first tag's
				// name appears.
				if(mUserInfo.getTag()==null||mUserInfo.getTag().size()<=0){
					holder.content_tv.setText("");
				}else {
					holder.content_tv.setText(mUserInfo.getTag().get(0).tagname) ;
				}
			}else if (position==6) {
				// With no default address, the consignee field shows a prompt, and the address and
				// phone fields are cleared.
				if(mDefaultAddr==null){
					holder.consignee_tv.setText("暂无地址，点击添加");
					holder.addr_tv.setText("");
					holder.phone_tv.setText("");
				}else {
					holder.consignee_tv.setText(mDefaultAddr.getConsignee()!=null?mDefaultAddr.getConsignee():"");
					holder.phone_tv.setText(mDefaultAddr.getPhone_mob()!=null?mDefaultAddr.getPhone_mob():"");
					holder.ppostcode_tv.setText(mDefaultAddr.getZipcode()!=null?mDefaultAddr.getZipcode():"");
					// Joins province, city and district with single spaces and adds the street
					// address after two spaces, for example "P C D  12 Road"; a null street
					// address becomes empty.
					holder.addr_tv.setText(mDefaultAddr.getProvince()+" "+mDefaultAddr.getCity()+" "+mDefaultAddr.getDistrict()+"  "+(mDefaultAddr.getAddress()!=null?mDefaultAddr.getAddress():""));
				}
			}
			// Text styling is reapplied to all six text views on every bind, whether or not they
			// are visible.
			HehuaUtils.setTextType(mContext, holder.name_tile_tv);
			HehuaUtils.setTextType(mContext, holder.content_tv);
			HehuaUtils.setTextType(mContext, holder.consignee_tv);
			HehuaUtils.setTextType(mContext, holder.phone_tv);
			HehuaUtils.setTextType(mContext, holder.ppostcode_tv);
			HehuaUtils.setTextType(mContext, holder.addr_tv);
		}
		return convertView;
	}
	
	/**
	 * Passing null makes the avatar fall back to the URLs.
	 */
	public void setHeadImage(Bitmap bmp){
		headImg = bmp ;
		notifyDataSetChanged();
	}
	
	/**
	 * A null address makes the address row show the add prompt.
	 */
	public void setDefaultAddr(AddresBean defaultAddr){
		mDefaultAddr = defaultAddr ;
		notifyDataSetChanged();
	}
	/**
	 * getView reads this object on every bind, so it must not be null.
	 */
	public void setUserInfo(UserInfo userInfo){
		mUserInfo = userInfo ;
		notifyDataSetChanged();
	}
}
