/*
 * Shows a list of themed groups as rows, each with a title, a picture and an optional right-side
 * marker. Rows are read from mList, which is either created empty by the one-argument constructor
 * or handed in by the caller and read directly by every getter. getView builds a new row view on
 * each call. It sets the title text and colour, starts an asynchronous image load through the
 * shared ImageLoader, and shows v_right only on the last row.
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
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.bean.SpecialGroupBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

/**
 * 首页滑动的主题适配器
 * */
public class MainFragmentHeadHlistviewAdapter extends BaseAdapter {
	 private Context context;
	 private ArrayList<SpecialGroupBean> mList;
	 private LayoutInflater mInflater;
	 private ImageLoader imageLoader;
	 private DisplayImageOptions options;
	 /**
	  * 默认构造函数
	  * */
	 public MainFragmentHeadHlistviewAdapter(Context context) {
		 this.context=context;
		 this.mList=new ArrayList<SpecialGroupBean>();
		 this.mInflater=LayoutInflater.from(context);
		 this.imageLoader=ImageLoader.getInstance();
		 // Pictures with an empty URI or a failed load fall back to the small default product
		 // image and are drawn with 10-pixel rounded corners; the two-argument constructor uses 20
		 // pixels instead.
		 this.options = new DisplayImageOptions.Builder().showImageForEmptyUri( R.drawable.hehua_default_product_small)
					.showImageOnFail(R.drawable.hehua_default_product_small).displayer(new RoundedBitmapDisplayer(10))
					.cacheOnDisk(true).cacheInMemory(true).build();
	 }
	 
	 public MainFragmentHeadHlistviewAdapter(Context context,ArrayList<SpecialGroupBean> mList) {
		 this.context=context;
		 this.mList=mList;
		 this.mInflater=LayoutInflater.from(context);
		 this.imageLoader=ImageLoader.getInstance();
		 this.options = new DisplayImageOptions.Builder().showImageForEmptyUri( R.drawable.hehua_default_product_small)
					.showImageOnFail(R.drawable.hehua_default_product_small).cacheOnDisk(true).cacheInMemory(true).displayer(new RoundedBitmapDisplayer(20)).build();
		 
	
	 }
	@Override
	public int getCount() {
		
		// The count comes straight from mList, so a list passed to the two-argument constructor
		// and changed later by the caller changes what the adapter reports.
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
		// A new view is inflated on every call and convertView is ignored, so v_right starts with
		// whatever visibility the layout declares and only the last row changes it.
		convertView=mInflater.inflate(R.layout.hehua_mainhead_hlist_item_n,null);
		TextView tv_spe_name=(TextView) convertView.findViewById(R.id.tv_spe_name);
		tv_spe_name.setText(sb.getSpe_name());
		// A non-empty spe_color must be a string Color.parseColor accepts, such as "#RRGGBB" or
		// "#AARRGGBB", or the call throws; an empty or null value gets the fixed fallback colour.
		if(!TextUtils.isEmpty(sb.getSpe_color())){
			tv_spe_name.setTextColor(Color.parseColor(sb.getSpe_color()));
		}else{
			tv_spe_name.setTextColor(0xfffa5873);
		}
		ImageView iv_spe_pic=(ImageView) convertView.findViewById(R.id.iv_spe_pic);
		imageLoader.displayImage(sb.getSpe_pic(), iv_spe_pic, options);		
		// With five items, only position 4 shows the marker.
		if(position==mList.size()-1){
			convertView.findViewById(R.id.v_right).setVisibility(View.VISIBLE);
		}
		return convertView;
	}

}
