/*
 * Shows groups as square tiles, each with a title, a subtitle and a picture. The tile side is a
 * quarter of the screen width. Both constructors read the screen width from the context's display
 * metrics and share one ImageLoader instance; one starts with an empty list and the other uses the
 * caller's list directly. getView reuses convertView when it is given one. Each time a row is
 * bound, it resets the tile size, text, colour and image, so a recycled view holds nothing from
 * its earlier item.
 */
package com.dalrolor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.bean.SpecialGroupBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 首页集合品牌适配器
 * */
@Deprecated
public class MainFragmentHeadHorizontalListviewAdapter extends BaseAdapter {
	
	 /**
	  * The value 720 is overwritten in both constructors, so it is never used for sizing.
	  */
	 private int widthPixels = 720;
	 private Context context;
	 private ArrayList<SpecialGroupBean> mList;
	 private LayoutInflater mInflater;
	 private ImageLoader imageLoader;
	 private DisplayImageOptions options;
	 /**
	  * 默认构造函数
	  * */
	 public MainFragmentHeadHorizontalListviewAdapter(Context context) {
		 this.context=context;
		 this.mList=new ArrayList<SpecialGroupBean>();
		 this.mInflater=LayoutInflater.from(context);
		 this.imageLoader=ImageLoader.getInstance();
		 // The small default product image is shown while loading, for an empty URI and after a
		 // failed load. Bitmaps are cached both in memory and on disk.
		 this.options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.hehua_default_product_small).showImageForEmptyUri( R.drawable.hehua_default_product_small)
					.showImageOnFail(R.drawable.hehua_default_product_small)
					.cacheOnDisk(true).cacheInMemory(true).build();
		 /*获取屏幕宽度*/
		 widthPixels = context.getResources().getDisplayMetrics().widthPixels;
	 }
	 
	 public MainFragmentHeadHorizontalListviewAdapter(Context context,ArrayList<SpecialGroupBean> mList) {
		 this.context=context;
		 this.mList=mList;
		 this.mInflater=LayoutInflater.from(context);
		 this.imageLoader=ImageLoader.getInstance();
		 this.options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.hehua_default_product_small).showImageForEmptyUri( R.drawable.hehua_default_product_small)
					.showImageOnFail(R.drawable.hehua_default_product_small)
					.cacheOnDisk(true).cacheInMemory(true).build();
		 /*获取屏幕宽度*/
		 widthPixels = context.getResources().getDisplayMetrics().widthPixels;
	 }
	@Override
	public int getCount() {
		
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
		SpecialGroupBean sb=mList.get(position);
		// A row is inflated only when no view is given for reuse; every later step overwrites the
		// row's fields, which keeps recycled rows correct.
		if(convertView==null){
			convertView=mInflater.inflate(R.layout.hehua_mainhead_hlist_item,null);
		}
		LinearLayout layout_item=(LinearLayout) convertView.findViewById(R.id.layout_item);
		/*
		 * item的宽高设为屏幕宽度的四分之一*/
		ViewGroup.LayoutParams params=layout_item.getLayoutParams();
		// Integer division sets the tile size, for example a 1080-pixel-wide screen gives 270 by
		// 270 and a 1079-pixel one gives 269.
		params.width=widthPixels/4;
		params.height=widthPixels/4;
		layout_item.setLayoutParams(params);	
		
		TextView tv_spe_name=(TextView) convertView.findViewById(R.id.tv_spe_name);
		tv_spe_name.setText(sb.getSpe_name());
		// A non-empty spe_color must be parseable by Color.parseColor or the call throws;
		// otherwise a fixed fallback colour is set, which also clears any colour left on a
		// recycled view.
		if(!TextUtils.isEmpty(sb.getSpe_color())){
			tv_spe_name.setTextColor(Color.parseColor(sb.getSpe_color()));
		}else{
			tv_spe_name.setTextColor(0xfffa5873);
		}
		TextView tv_sub_title=(TextView) convertView.findViewById(R.id.tv_sub_title);
		tv_sub_title.setText(sb.getSub_title());
		
		ImageView iv_spe_pic=(ImageView) convertView.findViewById(R.id.iv_spe_pic);
		imageLoader.displayImage(sb.getSpe_pic(), iv_spe_pic, options);
		return convertView;
	}

}
