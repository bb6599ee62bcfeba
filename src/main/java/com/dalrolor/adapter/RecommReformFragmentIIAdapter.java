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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.bean.apifactorybean.recomm.HehuaIndexCatedata;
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

/**
 * Binds rows like RecommReformFragmentAdapter but uses the "_ii" layout. It also sets the picture
 * height from the screen width and colours a top line by position.
 */
public class RecommReformFragmentIIAdapter extends BaseAdapter {
	private ArrayList<HehuaIndexCatedata> mList;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private DisplayImageOptions optionsHead;
	private int pictureWH;
	private Context mContext;

	public RecommReformFragmentIIAdapter(Context mContext,
			ArrayList<HehuaIndexCatedata> list) {
		mList = list;
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		imageLoader = ImageLoader.getInstance();
		// These are the same picture settings as the product images in
		// RecommReformFragmentAdapter: a decode sized to the view in RGB_565, memory and disk
		// caching, and one placeholder for loading, an empty URI and failure.
		options = new DisplayImageOptions.Builder()
				.delayBeforeLoading(100)
				.showImageOnLoading(R.drawable.hehua_default_product_small)
				.showImageForEmptyUri(R.drawable.hehua_default_product_small)
				.showImageOnFail(R.drawable.hehua_default_product_small)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisk(true).build();
		// A corner radius of 1000 px is larger than half of any avatar, so the head is drawn
		// round.
		optionsHead = new DisplayImageOptions.Builder()
				.delayBeforeLoading(100)
				.showImageOnLoading(R.drawable.default_user_head)
				.showImageForEmptyUri(R.drawable.default_user_head)
				.showImageOnFail(R.drawable.default_user_head)
				.displayer(new RoundedBitmapDisplayer(1000))
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisk(true).build();
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		// For example, if dip2px gives 108 on a 1080-pixel-wide screen, pictureWH = (1080 - 108) /
		// 2 = 486. Integer division drops an odd pixel.
		int w = Tools.dip2px(mContext, 36);
		pictureWH = (dm.widthPixels - w) / 2;
	}

	/**
	 * How many items are in the data set represented by this Adapter.
	 * 
	 * @return Count of items.
	 */
	@Override
	public int getCount() {
		return mList.size();
	}

	/**
	 * Get the data item associated with the specified position in the data
	 * set.
	 * 
	 * @param position
	 *            Position of the item whose data we want within the adapter's
	 *            data set.
	 * @return The data at the specified position.
	 */
	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	/**
	 * Get the row id associated with the specified position in the list.
	 * 
	 * @param position
	 *            The position of the item within the adapter's data set whose
	 *            row id we want.
	 * @return The id of the item at the specified position.
	 */
	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever the list is reordered.
		return position;
	}

	/**
	 * Get a View that displays the data at the specified position in the
	 * data set.
	 * 
	 * @param position
	 *            The position of the item within the adapter's data set of
	 *            the item whose view we want.
	 * @param convertView
	 *            The old view to reuse, if possible. Note: You should check
	 *            that this view is non-null and of an appropriate type
	 *            before using. If it is not possible to convert this view to
	 *            display the correct data, this method can create a new
	 *            view.
	 * @param parent
	 *            The parent that this view will eventually be attached to
	 * @return A View corresponding to the data at the specified position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating without a parent drops the layout_* attributes of the layout's root.
			convertView = mInflater.inflate(
					R.layout.hehua_mainlistview_item_ii, null);
		}
		// Everything is rebound on each call, click listeners included, so a recycled row never
		// keeps the previous item's state.
		itemShowAd(convertView, mList.get(position), position);
		return convertView;
	}

	private void itemShowAd(View convertView,
			final HehuaIndexCatedata ItemBean, final int position) {
		ImageView iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
		imageLoader.displayImage(ItemBean.getmHehuaGeek4IndexCatedata()
				.getGeek_logo(), iv_head, optionsHead);
		LinearLayout layout_head = (LinearLayout) convertView
				.findViewById(R.id.layout_head);
		// Each listener captures this bind's ItemBean. Replacing the listeners on every bind keeps
		// clicks on a recycled row aimed at the current item.
		layout_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any failure while logging is swallowed so it cannot stop the jump below.
				try {
					HehuaGather.collectStringData(
							mContext,
							"40002",
							"1|"
									+ ItemBean.getmHehuaGroup4IndexCatedata()
											.getGroup_geek_id()
									+ "|"
									+ Login
											.getUidforGatherData(mContext)
									+ "|1|1");
				} catch (Exception e) {
				}
				// The jump uses the geek's uid and the inflater's context, while the log records
				// the group's geek id.
				MallLauncher
						.intentJumpGeRen(
								mInflater.getContext(),
								ItemBean.getmHehuaGeek4IndexCatedata().getUid(),
								(short) 1);
			}
		});
		TextView tv_geek_name = (TextView) convertView
				.findViewById(R.id.tv_geek_name);
		HehuaUtils.setTextType(mContext, tv_geek_name);
		tv_geek_name.setText(ItemBean.getmHehuaGeek4IndexCatedata()
				.getGeek_name());
		ImageView iv_picture = (ImageView) convertView
				.findViewById(R.id.iv_picture);
		// If the picture has no layout params, the failure is printed and the image still loads
		// below at its XML size.
		try {
			ViewGroup.LayoutParams para = iv_picture.getLayoutParams();
			// Only the height is forced, and the width stays as the layout gives it.
			para.height = pictureWH;
			iv_picture.setLayoutParams(para);
		} catch (Exception e) {
			e.printStackTrace();
		}
		imageLoader.displayImage(ItemBean.getmHehuaGroup4IndexCatedata()
				.getPicture(), iv_picture, options);
		TextView tv_group_name = (TextView) convertView
				.findViewById(R.id.tv_group_name);
		TextView tv_content = (TextView) convertView
				.findViewById(R.id.tv_content);
		TextView tv_group_price = (TextView) convertView
				.findViewById(R.id.tv_group_price);
		TextView tv_sold_num = (TextView) convertView
				.findViewById(R.id.tv_sold_num);
		HehuaUtils.setTextType(mContext, tv_group_name);
		HehuaUtils.setTextType(mContext, tv_content);
		HehuaUtils.setTextType(mContext, tv_group_price);
		HehuaUtils.setTextType(mContext, tv_sold_num);
		tv_group_name
				.setText(ItemBean.getmHehuaGroup4IndexCatedata().getGroup_name());
		tv_content.setText(ItemBean.getmHehuaGroup4IndexCatedata()
				.getContent());
		tv_group_price.setText("\uffe5"
				+ ItemBean.getmHehuaGroup4IndexCatedata().getGroup_price());
		tv_sold_num.setText("\u5df2\u56e2 "
				+ ItemBean.getmHehuaGroup4IndexCatedata().getSold_num());
		ImageView iv_soldout = (ImageView) convertView
				.findViewById(R.id.iv_soldout);
		// Every branch sets visibility because the row is recycled. Status 2 shows the sold-out
		// marker only when sold_out is non-zero. Statuses 3 and 4 show their own markers, and any
		// other status hides the marker.
		if (ItemBean.getmHehuaGroup4IndexCatedata().getFstatus() == 2) {
			if (ItemBean.getmHehuaGroup4IndexCatedata().getSold_out() == 0) {
				iv_soldout.setVisibility(View.GONE);
				iv_soldout.setImageResource(R.drawable.hehua_soldout);
			} else {
				iv_soldout.setVisibility(View.VISIBLE);
				iv_soldout.setImageResource(R.drawable.hehua_soldout);
			}
		} else if (ItemBean.getmHehuaGroup4IndexCatedata().getFstatus() == 3) {
			iv_soldout.setVisibility(View.VISIBLE);
			iv_soldout.setImageResource(R.drawable.hehua_await);
		} else if (ItemBean.getmHehuaGroup4IndexCatedata().getFstatus() == 4) {
			iv_soldout.setVisibility(View.VISIBLE);
			iv_soldout.setImageResource(R.drawable.hehua_end);
		} else {
			iv_soldout.setVisibility(View.GONE);
		}
		View v_tline = convertView.findViewById(R.id.v_tline);
		// This runs on every bind so a recycled row takes the colour of its new position.
		showLine(v_tline, position);
		RelativeLayout layou_item = (RelativeLayout) convertView
				.findViewById(R.id.layout_item);
		layou_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					HehuaGather.collectStringData(
							mContext,
							"40002",
							"1|"
									+ ItemBean.getmHehuaGroup4IndexCatedata()
											.getGroup_geek_id()
									+ "|"
									+ Login
											.getUidforGatherData(mContext)
									+ "|1|3");
				} catch (Exception e) {

				}
				// The group detail is opened with group_geek_id from the group data.
				int geek_id = ItemBean.getmHehuaGroup4IndexCatedata()
						.getGroup_geek_id();
				MallLauncher.intentGroupGoodsDetailActivity(mContext, geek_id,
						(short) 1);
			}
		});
	}

	// Colours the item's top line, cycling through a pattern of eight.
	private void showLine(View view, int position) {
		// Adapter positions are never negative, so type is always 0 to 7. For example, position 13
		// gives 5, the only slot with that colour. Every colour has alpha 0xff, so each is fully
		// opaque.
		int type = position % 8;
		// A layout without v_tline passes null and is left untouched.
		if (view != null) {
			switch (type) {
			case 0:
				view.setBackgroundColor(0xfff67c7c);
				break;
			case 1:
				view.setBackgroundColor(0xff4e4e4e);
				break;
			case 2:
				view.setBackgroundColor(0xffffbb18);
				break;
			case 3:
				view.setBackgroundColor(0xfff67c7c);
				break;
			case 4:
				view.setBackgroundColor(0xff4e4e4e);
				break;
			case 5:
				view.setBackgroundColor(0xff3bdcd6);
				break;
			case 6:
				view.setBackgroundColor(0xffffbb18);
				break;
			case 7:
				view.setBackgroundColor(0xff4e4e4e);
				break;
			}
		}
	}
}
