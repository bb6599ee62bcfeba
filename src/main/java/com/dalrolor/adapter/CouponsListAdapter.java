/*
 * Binds a list of coupon beans to rows of a list view. getView reuses a recycled row when one is
 * passed, otherwise inflates the coupon row layout. It then writes the title, valid date, worth
 * and subtitle, and picks the row's background and status icon from the bean's status code. The
 * adapter keeps the caller's list by reference, and getCouponsList hands back that same list, so a
 * change made through either shows on the rows bound after notifyDataSetChanged.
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
import com.dalrolor.bean.CouponsBean;
import com.dalrolor.utils.HehuaUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lanravo.hehua.MaMaHelp.utils.Tools;

import java.util.ArrayList;

public class CouponsListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<CouponsBean> mList;
	private LayoutInflater mInflater;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public CouponsListAdapter(Context context, ArrayList<CouponsBean> mList) {
		this.mList = mList;
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);

		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.delayBeforeLoading(100)
				.showImageOnLoading(R.drawable.hehua_default_adimg)
				.showImageForEmptyUri(R.drawable.hehua_default_adimg)
				.showImageOnFail(R.drawable.hehua_default_adimg)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisk(true).build();

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		final float scale = context.getResources().getDisplayMetrics().density;

		int itemPadding = (int) (20 * scale + 0.5f);
		int itemWidth = dm.widthPixels - Tools.dip2px(context, 20);
	}

	@Override
	public int getCount() {
		// The row count is the size of the shared list; a null list makes this throw a
		// NullPointerException.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	public ArrayList<CouponsBean> getCouponsList() {
		return mList;
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable: after an insert at the top, the
		// same coupon gets a new id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CouponsBean bean = mList.get(position);
		// A non-null convertView is a recycled row still showing an earlier coupon, so every view
		// below is rewritten on each bind, not only after inflation.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.hehua_coupons_listview_item, null);
		}
		TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		HehuaUtils.setTextType(mContext, tv_title);
		// Appending an empty string makes the argument a String, so a null title shows as the text
		// "null".
		tv_title.setText(bean.getTitle() + "");

		TextView tv_valid_date = (TextView) convertView
				.findViewById(R.id.tv_valid_date);
		HehuaUtils.setTextType(mContext, tv_valid_date);
		tv_valid_date.setText(bean.getValid_date() + "");

		TextView tv_worth = (TextView) convertView.findViewById(R.id.tv_worth);
		HehuaUtils.setTextType(mContext, tv_worth);
		// The worth gets a yuan sign in front, so a worth of 20 shows as ￥20.
		tv_worth.setText("￥" + bean.getWorth());

		TextView tv_subtitle = (TextView) convertView
				.findViewById(R.id.tv_subtitle);
		HehuaUtils.setTextType(mContext, tv_subtitle);
		tv_subtitle.setText(bean.getSubtitle() + "");

		LinearLayout layout_status = (LinearLayout) convertView
				.findViewById(R.id.layout_status);

		ImageView iv_status = (ImageView) convertView
				.findViewById(R.id.iv_status);

		// Every branch sets both the background and the icon's visibility, so a recycled row never
		// keeps an earlier coupon's look. Only status 0 gets the red background. Status 2 and 3
		// show the used or due icon on gray; for example, status 3 gives a gray row with the due
		// icon visible. Status 1 and any other code give a gray row with the icon hidden.
		switch (bean.getStatus()) {
		case 0:
			layout_status.setBackgroundResource(R.drawable.hehua_coupons_red_bg);
			iv_status.setVisibility(View.INVISIBLE);
			break;
		case 1:
			layout_status.setBackgroundResource(R.drawable.hehua_coupons_gray_bg);
			iv_status.setVisibility(View.INVISIBLE);
			break;
		case 2:
			layout_status.setBackgroundResource(R.drawable.hehua_coupons_gray_bg);
			iv_status.setVisibility(View.VISIBLE);
			iv_status.setImageResource(R.drawable.hehua_coupons_used_icon);
			break;
		case 3:
			layout_status.setBackgroundResource(R.drawable.hehua_coupons_gray_bg);
			iv_status.setVisibility(View.VISIBLE);
			iv_status.setImageResource(R.drawable.hehua_coupons_due_icon);
			break;
		default:
			layout_status.setBackgroundResource(R.drawable.hehua_coupons_gray_bg);
			iv_status.setVisibility(View.INVISIBLE);
			break;
		}

		return convertView;
	}

}
