/*
 * Feeds a horizontal strip of HehuaIndexSpecial entries, each cell showing a rounded remote
 * picture and a name. The constructor computes a cell width so four cells fit the screen width
 * after 24dp is subtracted. getView builds a fresh cell for every position, applies that width,
 * fills the name and picture, and shows spacer views on the first and last cells.
 */
package com.dalrolor.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.bean.apifactorybean.recomm.HehuaIndexSpecial;
import com.dalrolor.utils.HehuaUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lanravo.hehua.MaMaHelp.utils.Tools;

import java.util.ArrayList;

public class MainFragmentSpecialAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;
	private Context context;
	private ArrayList<HehuaIndexSpecial> mList;
	private DisplayImageOptions options;
	/**
	 * Cell width in pixels: the screen width minus 24dp, divided by four with integer division.
	 */
	private int mWidth;

	public MainFragmentSpecialAdapter(Context context,
			ArrayList<HehuaIndexSpecial> mList) {
		this.context = context;
		this.mList = mList;
		mInflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// Pictures are drawn with rounded corners of radius 20, and the small default drawable is
		// used for empty or failed URIs.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.hehua_default_product_small)
				.showImageOnFail(R.drawable.hehua_default_product_small)
				.cacheOnDisk(true)
				.cacheInMemory(true)
				.displayer(new RoundedBitmapDisplayer(20)).build();

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// For example, if Tools.dip2px returns 72 for 24dp on a 1080px screen, mWidth = (1080 -
		// 72) / 4 = 252.
		mWidth = (dm.widthPixels - Tools.dip2px(context, 24)) / 4;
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
		HehuaIndexSpecial special = mList.get(position);
		// Inflates a new view on every call and ignores convertView, so each cell starts from the
		// layout's default spacer visibility and the two position checks below only ever need to
		// show spacers.
		convertView = mInflater.inflate(
				R.layout.hehua_mainhead_hlist_item_reform, null);

		LinearLayout layout_item = (LinearLayout) convertView
				.findViewById(R.id.layout_item);
		try {
			// The cast assumes layout_item sits inside a LinearLayout; a failed cast or null
			// params is caught and logged, and the cell keeps its layout width.
			LinearLayout.LayoutParams para =
					(LinearLayout.LayoutParams) layout_item.getLayoutParams();
			// 设置item宽度
			 para.width = mWidth;
			// 应用item宽度
			layout_item.setLayoutParams(para);
		} catch (Exception e) {
			e.printStackTrace();
		}

		TextView tv_spe_name = (TextView) convertView
				.findViewById(R.id.tv_spe_name);
		HehuaUtils.setTextType(context, tv_spe_name);
		// String.valueOf turns a null name into the text "null".
		tv_spe_name.setText(new StringBuilder(String.valueOf(special.getSpe_name())).toString());

		ImageView iv_spe_pic = (ImageView) convertView
				.findViewById(R.id.iv_spe_pic);
		imageLoader.displayImage(special.getSpe_pic(), iv_spe_pic, options);

		// The first cell shows its right spacer, and the last shows its left one; with a single
		// item, position 0 is both first and last, so both spacers appear.
		if (position == 0) {
			View v_right = convertView.findViewById(R.id.v_right);
			v_right.setVisibility(View.VISIBLE);
		}
		if (position == mList.size() - 1) {
			View v_left = convertView.findViewById(R.id.v_left);
			v_left.setVisibility(View.VISIBLE);
		}

		return convertView;
	}
}
