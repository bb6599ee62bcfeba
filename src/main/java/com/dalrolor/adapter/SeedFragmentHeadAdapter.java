/*
 * Shows tag icons, one per bean, each loaded from bean.getIcon() into a freshly inflated item view
 * with shared image options. The constructor also derives mWidth as a quarter of the screen width
 * after subtracting Tools.dip2px(context, 24.0F).
 */
package com.dalrolor.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalrolor.R;
import com.dalrolor.bean.seedgrass.HehuaSeedGrassMainTaglistBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lanravo.hehua.MaMaHelp.utils.Tools;

import java.util.ArrayList;

public class SeedFragmentHeadAdapter extends BaseAdapter {
	private ArrayList<HehuaSeedGrassMainTaglistBean> mList;
	private LayoutInflater mInflater;
	private Context context;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	private int mWidth;

	public SeedFragmentHeadAdapter(Context context,
			ArrayList<HehuaSeedGrassMainTaglistBean> mList) {
		this.context = context;
		this.mList = mList;
		mInflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// No loading placeholder is set. The small default product drawable shows for an empty URI
		// or a failed load. Images are cached in memory and on disk with corners rounded at radius
		// 10.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.hehua_default_product_small)
				.showImageOnFail(R.drawable.hehua_default_product_small)
				.cacheOnDisk(true) 
				.cacheInMemory(true)
				.displayer(new RoundedBitmapDisplayer(10))
				.build();

		// 获取屏幕宽度
		DisplayMetrics dm = context.getResources().getDisplayMetrics(); 
		// Integer division truncates: on a 1080-pixel-wide screen where the subtracted amount is
		// 72, mWidth is (1080 - 72) / 4 = 252.
		mWidth = (dm.widthPixels - Tools.dip2px(context, 24.0F)) / 4;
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
		// convertView is ignored, so each call inflates a new item view and nothing carries over
		// between rows.
		View view = mInflater.inflate(R.layout.hehua_seedmain_hlist_item, null);
		HehuaSeedGrassMainTaglistBean bean = mList.get(position);

		ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
		imageLoader.displayImage(bean.getIcon(), iv_icon, options);
		return view;
	}
}
