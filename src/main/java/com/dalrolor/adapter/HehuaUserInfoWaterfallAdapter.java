/*
 * Binds a list of GeRenGroupItem records to list rows, treating position 0 as a banner and every
 * later position as a group-buy card. The constructor computes two pixel heights from the screen
 * metrics once and builds shared image-loading options. getView picks a layout through
 * getItemViewType and passes the row to imgShow or itemShow. imgShow sizes the banner and picks a
 * drawable from the item's type. itemShow sizes the card image, loads the remote picture, sets a
 * status badge, and fills the name, price and participant-count texts.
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

public class HehuaUserInfoWaterfallAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this initial empty list with the caller's list by reference, so
	 * later changes to that list show up in getCount and getView.
	 */
	private ArrayList<GeRenGroupItem> mList = new ArrayList<GeRenGroupItem>();
	private LayoutInflater mInflater;
	private Context context;
	private static final int TYPE_0 = 0;
	private static final int TYPE_1 = 1;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Card image height in pixels: half the screen width minus 20dp, rounded.
	 */
	private int mHeight;
	/**
	 * Banner height in pixels, kept at a 160:312 ratio to mHeight.
	 */
	private int imgHeight;

	public HehuaUserInfoWaterfallAdapter(Context context,
			ArrayList<GeRenGroupItem> mList) {
		this.context = context;
		this.mList = mList;
		mInflater = LayoutInflater.from(context);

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
		// Example on a 1080px-wide screen at density 3: w = (int)(60 + 0.5) = 60, so mHeight = 540
		// - 60 = 480 and imgHeight = 480 * 160 / 312 = 246.
		float scale = context.getResources().getDisplayMetrics().density;
		int w = (int) (20 * scale + 0.5f);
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
		// Only the first row gets the banner layout; every other position uses the card layout.
		if (position == 0) {
			return TYPE_0;
		} else {
			return TYPE_1;
		}
	}

	@Override
	public int getViewTypeCount() {

		// Must match the number of distinct values getItemViewType returns, so ListView keeps a
		// separate recycle pool per type and never hands a banner view to itemShow.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GeRenGroupItem mGeRenGroupItem = mList.get(position);
		int viewType = getItemViewType(position);
		switch (viewType) {
		case TYPE_0:
			// Inflate only when ListView has no recycled view of this type; a reused view still
			// holds the previous row's content, so the show methods overwrite every field.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.hehua_userinfo_waterfall_firstitem, null);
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

		// If the view has no layout params yet, the height assignment throws, the exception is
		// swallowed, and the image keeps its layout height.
		try {
			ViewGroup.LayoutParams para = iv_firstpicture.getLayoutParams();
			// 设置图片高度
			para.height = imgHeight;
			// 应用图片高度
			iv_firstpicture.setLayoutParams(para);

		} catch (Exception e) {
		}

		// Type 1 and type 2 each get their own banner drawable; any other type, and a null item,
		// fall through to the last drawable.
		if (mGeRenGroupItem != null && mGeRenGroupItem.getType() == 1) {
			// 正在团购大图
			iv_firstpicture
					.setImageResource(R.drawable.hehua_waterfall_zhengzai_img);
		}
		else if (mGeRenGroupItem != null && mGeRenGroupItem.getType() == 2) {
			iv_firstpicture
					.setImageResource(R.drawable.hehua_waterfall_img);
		} else {
			// 往期团购大图
			iv_firstpicture
					.setImageResource(R.drawable.hehua_waterfall_wangqi_img);
		}
	}

	private void itemShow(View convertView, GeRenGroupItem mGeRenGroupItem) {

		ImageView iv_picture = (ImageView) convertView
				.findViewById(R.id.iv_picture);

		try {
			ViewGroup.LayoutParams para = iv_picture.getLayoutParams();
			// 设置图片高度
			para.height = mHeight;
			// 应用图片高度
			iv_picture.setLayoutParams(para);

		} catch (Exception e) {
		}

		// While loading, on an empty URI and on failure, the loader shows the small default
		// product drawable; results are cached in memory and on disk.
		imageLoader.displayImage(mGeRenGroupItem.getGroupbuy().getPicture(),
				iv_picture, options);

		ImageView iv_sold_out = (ImageView) convertView
				.findViewById(R.id.iv_sold_out);
		// Every branch sets the badge's visibility explicitly, because a recycled card may still
		// show the badge from an earlier row. Status 2 shows the sold-out badge only when
		// getSold_out() is nonzero, 3 and 4 show their own drawables, and any other status hides
		// it.
		if (mGeRenGroupItem.getGroupbuy().getFstatus() == 2) {
			if (mGeRenGroupItem.getGroupbuy().getSold_out() == 0) {
				iv_sold_out.setVisibility(View.GONE);
				iv_sold_out.setImageResource(R.drawable.hehua_soldout);
			} else {
				iv_sold_out.setVisibility(View.VISIBLE);
				iv_sold_out.setImageResource(R.drawable.hehua_soldout);
			}
		} else if (mGeRenGroupItem.getGroupbuy().getFstatus() == 3) {
			iv_sold_out.setVisibility(View.VISIBLE);
			iv_sold_out.setImageResource(R.drawable.hehua_await);

		} else if (mGeRenGroupItem.getGroupbuy().getFstatus() == 4) {
			iv_sold_out.setVisibility(View.VISIBLE);

			iv_sold_out.setImageResource(R.drawable.hehua_end);

		}else {
			iv_sold_out.setVisibility(View.GONE);
		}
		ImageView view = (ImageView) convertView.findViewById(R.id.iv_test);

		TextView tv_group_name = (TextView) convertView
				.findViewById(R.id.tv_group_name);
		// Applies the helper's text styling before the text is set; this runs for each of the
		// three labels on every bind.
		HehuaUtils.setTextType(context, tv_group_name);
		tv_group_name.setText(mGeRenGroupItem.getGroupbuy().getGroup_name());

		TextView tv_group_price = (TextView) convertView
				.findViewById(R.id.tv_group_price);
		HehuaUtils.setTextType(context, tv_group_price);
		// The price is shown as a yen sign followed by the raw getGroup_price() value, with no
		// formatting.
		tv_group_price.setText("￥"
				+ mGeRenGroupItem.getGroupbuy().getGroup_price());

		TextView tv_sold_num = (TextView) convertView
				.findViewById(R.id.tv_sold_num);
		HehuaUtils.setTextType(context, tv_sold_num);
		tv_sold_num.setText(mGeRenGroupItem.getGroupbuy().getSold_num()
				+ "人参团");

	}
}
