/*
 * Shows a list of HehuaIndexOperations entries as full-width image rows with a caption, where a
 * tap records a data-collection event and opens a detail activity. The constructor scales the row
 * height from the screen width and derives the caption's bottom padding from it. getView reuses or
 * inflates one layout and calls itemShowAd, which sets the divider, size, image, click handler and
 * caption for that position.
 */
package com.dalrolor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.activity.RecommendActivity;
import com.dalrolor.activity.RecommendInternalPageActivity;
import com.dalrolor.bean.apifactorybean.recomm.HehuaIndexOperations;
import com.dalrolor.utils.HehuaGather;
import com.dalrolor.utils.HehuaUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.hehua.MaMaHelp.Login;

import java.util.ArrayList;

public class MainFragmentListOperationsAdapter extends BaseAdapter {
	private ArrayList<HehuaIndexOperations> mList;
	private LayoutInflater mInflater;
	private Context mContext;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Row height in pixels, 360/750 of the screen width.
	 */
	private int imgHeight;
	/**
	 * Bottom padding of the caption, 116/360 of the row height.
	 */
	private int tvHeight;

	public MainFragmentListOperationsAdapter(Context mContext,
			ArrayList<HehuaIndexOperations> mList) {
		this.mList = mList;
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.hehua_default_720_345)
				.showImageOnFail(R.drawable.hehua_default_720_345)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true).delayBeforeLoading(100)
				.build();
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		// Example on a 1080px-wide screen: imgHeight = 1080 * 360 / 750 = 518, and tvHeight = 518
		// * 116 / 360 = 166.
		imgHeight = (dm.widthPixels * 360) / 750;
		tvHeight = imgHeight * 116 / 360;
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
		// All rows share one layout, so any recycled view can be reused and itemShowAd overwrites
		// its state.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.hehua_mainlistview_item_ad, null);
		}
		itemShowAd(convertView, mList.get(position), position);
		return convertView;
	}

	private void itemShowAd(View convertView, final HehuaIndexOperations op,
			final int position) {
		View devider = convertView.findViewById(R.id.devider);
		// Hides the divider above the first row only; both branches are set because recycled views
		// carry the previous row's visibility.
		if (position == 0) {
			devider.setVisibility(View.GONE);
		} else {
			devider.setVisibility(View.VISIBLE);
		}

		RelativeLayout layout_item = (RelativeLayout) convertView
				.findViewById(R.id.layout_item);

		// If the layout has no params, the swallowed exception leaves the row at its layout
		// height.
		try {
			ViewGroup.LayoutParams para = layout_item.getLayoutParams();
			para.height = imgHeight;
			layout_item.setLayoutParams(para);
		} catch (Exception e) {
		}

		ImageView iv_itemad = (ImageView) convertView
				.findViewById(R.id.iv_itemad);
		imageLoader.displayImage(op.getThumb(), iv_itemad, options);

		// A new listener replaces the old one on each bind, so a recycled row always acts on its
		// current op and position.
		layout_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 数据采集
				try {
					// The payload is the uid followed by "1|1|", the 1-based position, "|" and
					// "1"; for position 2 it ends in "1|1|3|1". Any exception while collecting is
					// ignored, so navigation still happens.
					HehuaGather.collectStringData(
							mContext,
							"40015",
							Login.getUidforGatherData(mContext)
									+ "1|"
									+ "1|" +
									(position + 1) + "|" + // 位置
									"1"
							);
				} catch (Exception e) {
				}

				// Reads show_type from the list at click time while the id comes from the bound
				// op; show_type "1" opens RecommendActivity, and anything else, including null,
				// opens RecommendInternalPageActivity.
				if ("1".equals(mList.get(position).getShow_type())) {

					Intent intent = new Intent(mContext,
							RecommendActivity.class);
					// NEW_TASK is set because the context passed in may not be an Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("recommendid", op.getId() + "");
					mContext.startActivity(intent);

				} else {
					// 跳转在app内浏览
					Intent intent = new Intent(mContext,
							RecommendInternalPageActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("recommendid", op.getId() + "");
					mContext.startActivity(intent);
				}
			}
		});

		TextView tv_t = (TextView) convertView.findViewById(R.id.tv_t);
		HehuaUtils.setTextType(mContext, tv_t);
		// Concatenating with "" turns a null text into the string "null" rather than throwing.
		tv_t.setText(op.getText() + "");

		// Only the bottom padding is set, which lifts the caption tvHeight pixels above the bottom
		// of the row.
		tv_t.setPadding(0, 0, 0, tvHeight);

	}
}
