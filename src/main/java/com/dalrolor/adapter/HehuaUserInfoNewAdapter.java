/*
 * Shows group-buy items with two row layouts: position 0 is a header image, and every other
 * position is a card. The header's drawable depends only on the type string given to the
 * constructor. A card shows the item's picture, a status badge, its name, price and sold count.
 * Both heights are derived once from the screen width in the constructor, the header's as a fixed
 * ratio of the card picture's.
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
import com.dalrolor.bean.group.GroupBeanN;
import com.dalrolor.utils.HehuaUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * 瀑布流Adapter
 * 
 * 
 */
public class HehuaUserInfoNewAdapter extends BaseAdapter {
	private ArrayList<GroupBeanN> mList = new ArrayList<GroupBeanN>();

	private Context context;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private int mHeight;

	/**
	 * View type ids returned by getItemViewType. They must stay in 0..getViewTypeCount()-1.
	 */
	private static final int TYPE_0 = 0;
	private static final int TYPE_1 = 1;

	/**
	 * Selects the header drawable in imgShow: "1", "2", or anything else including null.
	 */
	private String type;

	private int imgHeight;

	public HehuaUserInfoNewAdapter(Context context, ArrayList<GroupBeanN> mList, String type) {
		this.context = context;
		this.mList = mList;
		this.type = type;
		mInflater = LayoutInflater.from(context);

		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().delayBeforeLoading(100)
				.showImageOnLoading(R.drawable.hehua_default_product_small)
				.showImageForEmptyUri(R.drawable.hehua_default_product_small)
				.showImageOnFail(R.drawable.hehua_default_product_small).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisk(true).build();

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float scale = context.getResources().getDisplayMetrics().density;
		int w = (int) (20 * scale + 0.5f);
		mHeight = dm.widthPixels / 2 - w;
		// The header keeps a 160:312 ratio to the card picture height. For example, 480 * 160 =
		// 76800, and 76800 / 312 = 246 after truncation.
		imgHeight = (mHeight * 160) / 312;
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
	 * Together with getViewTypeCount, this makes the list recycle header and card rows separately.
	 * A convertView passed to getView therefore always came from the matching layout.
	 */
	@Override
	public int getItemViewType(int position) {
		return position == 0 ? TYPE_0 : TYPE_1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// The item at position 0 is fetched for both branches, but imgShow shows only a drawable
		// chosen by type.
		GroupBeanN mGeRenGroupItem = mList.get(position);
		int type = getItemViewType(position);
		switch (type) {
		case TYPE_0:
			// 首条item
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.hehua_userinfo_waterfall_firstitem, null);
			}
			imgShow(convertView, mGeRenGroupItem);
			break;

		case TYPE_1:
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.hehua_userinfo_waterfall_item, null);
			}
			itemShow(convertView, mGeRenGroupItem);
			break;
		}

		return convertView;
	}

	private void imgShow(View convertView, GroupBeanN mGeRenGroupItem) {
		ImageView iv_firstpicture = (ImageView) convertView.findViewById(R.id.iv_firstpicture);
		try {

			// Any exception here leaves the header height from its layout file.
			ViewGroup.LayoutParams para = iv_firstpicture.getLayoutParams();
			para.height = imgHeight;
			iv_firstpicture.setLayoutParams(para);
		} catch (Exception e) {

		}
		// Comparing from the literals means a null type falls through to the final branch.
		if ("1".equals(type)) {
			// 正在团购图片
			iv_firstpicture.setImageResource(R.drawable.hehua_waterfall_zhengzai_img);
		} else if ("2".equals(type)) {
			iv_firstpicture.setImageResource(R.drawable.hehua_waterfall_img);
		} else {
			// 往期图片
			iv_firstpicture.setImageResource(R.drawable.hehua_waterfall_wangqi_img);
		}
	}

	private void itemShow(View convertView, GroupBeanN mGeRenGroupItem) {
		ImageView iv_picture = (ImageView) convertView.findViewById(R.id.iv_picture);

		try {
			ViewGroup.LayoutParams para = iv_picture.getLayoutParams();
			para.height = mHeight;
			iv_picture.setLayoutParams(para);
		} catch (Exception e) {

		}
		imageLoader.displayImage(mGeRenGroupItem.getPicture(), iv_picture, options);

		ImageView iv_sold_out = (ImageView) convertView.findViewById(R.id.iv_sold_out);
		// fstatus 2 shows the sold-out badge only when sold_out is non-zero. 3 shows the await
		// badge and 4 the end badge. Any other value hides it. Every branch sets visibility
		// because a recycled card may still show the previous badge.
		if (mGeRenGroupItem.getFstatus() == 2) {
			if (mGeRenGroupItem.getSold_out() == 0) {
				iv_sold_out.setVisibility(View.GONE);
				iv_sold_out.setImageResource(R.drawable.hehua_soldout);
			} else {
				iv_sold_out.setVisibility(View.VISIBLE);
				iv_sold_out.setImageResource(R.drawable.hehua_soldout);
			}
		} else if (mGeRenGroupItem.getFstatus() == 3) {
			iv_sold_out.setVisibility(View.VISIBLE);
			iv_sold_out.setImageResource(R.drawable.hehua_await);
		} else if (mGeRenGroupItem.getFstatus() == 4) {
			iv_sold_out.setVisibility(View.VISIBLE);
			iv_sold_out.setImageResource(R.drawable.hehua_end);
		} else {
			iv_sold_out.setVisibility(View.GONE);
		}
		ImageView iv_test = (ImageView) convertView.findViewById(R.id.iv_test);

		TextView tv_group_name = (TextView) convertView.findViewById(R.id.tv_group_name);
		HehuaUtils.setTextType(context, tv_group_name);
		tv_group_name.setText(mGeRenGroupItem.getGroup_name());

		TextView tv_group_price = (TextView) convertView.findViewById(R.id.tv_group_price);
		HehuaUtils.setTextType(context, tv_group_price);
		// The price is prefixed with a full-width yen sign.
		tv_group_price.setText("￥" + mGeRenGroupItem.getGroup_price());

		TextView tv_sold_num = (TextView) convertView.findViewById(R.id.tv_sold_num);
		HehuaUtils.setTextType(context, tv_sold_num);
		// The sold count is followed by a fixed Chinese suffix, so 12 shows as "12人参团".
		tv_sold_num.setText(mGeRenGroupItem.getSold_num() + "人参团");
	}

}
