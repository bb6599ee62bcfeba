/*
 * Binds a list of GeRenGroupItem records to list rows, with position 0 as a header and every later
 * position as a group-buy card. The constructor stores the caller's list by reference, builds
 * shared image options and computes two pixel heights from the screen width. getView chooses the
 * layout by view type. imgShow only resizes the header image and leaves its picture to the layout.
 * itemShow sizes the card image, loads the remote picture and fills the name, price and
 * participant-count labels.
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
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.bean.GeRenGroupItem;
import com.dalrolor.utils.HehuaUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * 
 * 个人主页瀑布流adapter
 * 
 */
public class HehuaUserInfoWaterfallPersonAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<GeRenGroupItem> mList;
	private Context context;
	private static final int TYPE_0 = 0;
	private static final int TYPE_1 = 1;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Card image height: half the screen width minus 20dp in pixels.
	 */
	private int mHeight;
	/**
	 * Header image height, kept at 160/312 of mHeight.
	 */
	private int imgHeight;

	public HehuaUserInfoWaterfallPersonAdapter(Context context,
			ArrayList<GeRenGroupItem> list) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		mList = list;
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.delayBeforeLoading(100)
				.showImageOnLoading(R.drawable.hehua_default_product_small)
				.showImageForEmptyUri(R.drawable.hehua_default_product_small)
				.showImageOnFail(R.drawable.hehua_default_product_small)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisk(true).build();
		/**
		 * 
		 * 瀑布流单个item高度
		 */

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float scale = context.getResources().getDisplayMetrics().density;
		int w = (int) (20 * scale + 0.5f);
		// Example with widthPixels 720 and density 2: w = (int)(40.5) = 40, so mHeight = 360 - 40
		// = 320 and imgHeight = 320 * 160 / 312 = 164.
		mHeight = dm.widthPixels / 2 - w;

		imgHeight = mHeight * 160 / 312;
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
	public int getItemViewType(int position) {
		// The first row always uses the header layout, whatever the item's data; every other
		// position gets a card.
		if (position == 0) {
			return TYPE_0;
		} else {
			return TYPE_1;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Two pools of recycled views, one per value returned by getItemViewType, so a convertView
		// passed in always comes from the matching layout.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GeRenGroupItem mGeRenGroupItem = mList.get(position);
		int viewType = getItemViewType(position);
		switch (viewType) {
		case TYPE_0:
			// Reuses the recycled header view when ListView supplies one; imgShow then only
			// re-applies the height.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.hehua_userinfo_waterfall_person_firstitem,
						null);
			}
			imgShow(convertView, mGeRenGroupItem);
			break;
		case TYPE_1:
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.hehua_userinfo_waterfall_item, null);
			}
			itemShow(convertView, mGeRenGroupItem);
			break;

		default:
			break;
		}
		return convertView;
	}

	private void imgShow(View convertView, GeRenGroupItem mGeRenGroupItem) {
		ImageView iv_firstpicture = (ImageView) convertView
				.findViewById(R.id.iv_firstpicture);

		// A missing LayoutParams makes the height assignment throw; the catch leaves the header at
		// its layout height.
		try {
			ViewGroup.LayoutParams para = iv_firstpicture.getLayoutParams();
			// 设置图片高度
			para.height = imgHeight;
			// 应用图片高度
			iv_firstpicture.setLayoutParams(para);

		} catch (Exception e) {
		}
	}

	private void itemShow(View convertView, GeRenGroupItem mGeRenGroupItem) {

		// Each item past position 0 needs a non-null getGroupbuy(), because every label below
		// reads from it.
		ImageView iv_picture = (ImageView) convertView
				.findViewById(R.id.iv_picture);

		// Failures here are swallowed, so the image keeps its layout height and binding continues.
		try {
			ViewGroup.LayoutParams para = iv_picture.getLayoutParams();
			// 设置图片高度
			para.height = mHeight;
			// 应用图片高度
			iv_picture.setLayoutParams(para);

		} catch (Exception e) {
		}

		// The loader waits 100 ms before loading, decodes as RGB_565 scaled to the exact view
		// size, respects EXIF orientation, and uses the small default drawable for loading, empty
		// and failed states.
		imageLoader.displayImage(mGeRenGroupItem.getGroupbuy().getPicture(),
				iv_picture, options);

		TextView tv_group_name = (TextView) convertView
				.findViewById(R.id.tv_group_name);
		HehuaUtils.setTextType(context, tv_group_name);
		tv_group_name.setText(mGeRenGroupItem.getGroupbuy().getGroup_name());

		TextView tv_group_price = (TextView) convertView
				.findViewById(R.id.tv_group_price);
		HehuaUtils.setTextType(context, tv_group_price);
		// Prefixes the raw price with a yen sign; the value is concatenated exactly as the getter
		// returns it.
		tv_group_price.setText("￥"
				+ mGeRenGroupItem.getGroupbuy().getGroup_price());

		TextView tv_sold_num = (TextView) convertView
				.findViewById(R.id.tv_sold_num);
		HehuaUtils.setTextType(context, tv_sold_num);
		tv_sold_num.setText(mGeRenGroupItem.getGroupbuy().getSold_num()
				+ "人参团");
	}
}
