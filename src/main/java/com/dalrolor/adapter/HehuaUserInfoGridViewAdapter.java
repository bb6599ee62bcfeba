/*
 * Fills grid cells with a group-buy's picture, name and price, all read through each item's
 * getGroupbuy(). Every picture gets the same height, computed once in the constructor from the
 * screen width. Rows are recycled, but there is no holder, so each bind looks its views up by id
 * again.
 */
package com.dalrolor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.bean.GeRenGroupItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 瀑布流Adapter
 * 
 * 
 */
public class HehuaUserInfoGridViewAdapter extends BaseAdapter {
	/**
	 * This initial list is replaced by the constructor argument.
	 */
	private ArrayList<GeRenGroupItem> mList = new ArrayList<GeRenGroupItem>();

	private Context context;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private int mHeight;

	public HehuaUserInfoGridViewAdapter(Context context, ArrayList<GeRenGroupItem> mList) {
		this.context = context;
		this.mList = mList;

		mInflater = LayoutInflater.from(context);

		imageLoader = ImageLoader.getInstance();
		// The default product image is shown for an empty URI and on failure. Images are cached in
		// memory and on disk, decoded as RGB_565, and loading starts after 100 ms.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.hehua_default_product_small)
				.showImageOnFail(R.drawable.hehua_default_product_small).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).delayBeforeLoading(100).build();

		// Picture height is half the screen width minus 20dp rounded to pixels. At 1080 px and
		// density 3: w = (int)(60 + 0.5) = 60, so 540 - 60 = 480 px.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float scale = context.getResources().getDisplayMetrics().density;
		int w = (int) (20 * scale + 0.5f);
		mHeight = dm.widthPixels / 2 - w;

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

	public View getView(int position, View convertView, ViewGroup parent) {
		GeRenGroupItem mGeRenGroupItem = mList.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.hehua_userinfo_waterfall_item, null);
		}
		itemShow(convertView, mGeRenGroupItem);
		return convertView;
	}

	private void itemShow(View convertView, GeRenGroupItem mGeRenGroupItem) {
		ImageView iv_picture = (ImageView) convertView.findViewById(R.id.iv_picture);

		try {
			// The cast expects the picture's parent to be a LinearLayout. Any exception, including
			// a failed cast, leaves the height from the layout file.
			LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) iv_picture.getLayoutParams();
			para.height = mHeight;
			iv_picture.setLayoutParams(para);
		} catch (Exception e) {

		}
		imageLoader.displayImage(mGeRenGroupItem.getGroupbuy().getPicture(), iv_picture, options);

		TextView tv_group_name = (TextView) convertView.findViewById(R.id.tv_group_name);
		tv_group_name.setText(mGeRenGroupItem.getGroupbuy().getGroup_name());
		
		TextView tv_group_price = (TextView) convertView.findViewById(R.id.tv_group_price);
		// The price is prefixed with a full-width yen sign.
		tv_group_price.setText("￥"+mGeRenGroupItem.getGroupbuy().getGroup_price());
	}

}
