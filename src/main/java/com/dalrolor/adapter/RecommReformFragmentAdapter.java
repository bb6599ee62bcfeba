package com.dalrolor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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
 * Binds each HehuaIndexCatedata to one list row: the geek's avatar and name, then the group's
 * picture, texts and status marker. Rows are recycled, so every bind must reset each view it
 * touches.
 */
public class RecommReformFragmentAdapter extends BaseAdapter {
	private ArrayList<HehuaIndexCatedata> mList;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private DisplayImageOptions optionsHead;
	private int mHeight;
	private Context mContext;

	public RecommReformFragmentAdapter(Context mContext,
			ArrayList<HehuaIndexCatedata> list) {
		mList = list;
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		imageLoader = ImageLoader.getInstance();
		// Product pictures are decoded to the target view's size in RGB_565, which uses 2 bytes
		// per pixel instead of 4 and has no alpha. They are cached in memory and on disk so
		// scrolling back does not fetch them again. One placeholder covers loading, an empty URI
		// and failure.
		options = new DisplayImageOptions.Builder()
				.delayBeforeLoading(100)
				.showImageOnLoading(R.drawable.hehua_default_product_small)
				.showImageForEmptyUri(R.drawable.hehua_default_product_small)
				.showImageOnFail(R.drawable.hehua_default_product_small)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisk(true).build();
		// A corner radius of 1000 px is larger than half of any avatar, so the corners meet and
		// the head is drawn round.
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
		float scale = mContext.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel. For example, density 3.0
		// gives 20 * 3 + 0.5 = 60.5, so w = 60, and a 1080-pixel-wide screen gives mHeight = 540 -
		// 60 = 480.
		int w = (int) (20 * scale + 0.5f);
		mHeight = dm.widthPixels / 2 - w;
	}

	/**
	 * How many items are in the data set represented by this Adapter.
	 * 
	 * @return Count of items.
	 */
	@Override
	public int getCount() {
		// mList is the caller's list, held by reference. It must not be null, and changes the
		// caller makes show only after notifyDataSetChanged.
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
		// Ids are positions, so they change whenever the list is reordered and are not stable.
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
					R.layout.hehua_mainlistview_item, null);
		}
		// Everything is rebound on each call, click listeners included, so a recycled row never
		// keeps the previous item's state.
		itemShowAd(convertView, mList.get(position), position);
		return convertView;
	}

	private void itemShowAd(View convertView,
			final HehuaIndexCatedata ItemBean, final int position) {
		TextView tv_geek_name = (TextView) convertView
				.findViewById(R.id.tv_geek_name);
		HehuaUtils.setTextType(mContext, tv_geek_name);
		ImageView iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
		imageLoader.displayImage(ItemBean.getmHehuaGeek4IndexCatedata()
				.getGeek_logo(), iv_head, optionsHead);
		tv_geek_name.setText(ItemBean.getmHehuaGeek4IndexCatedata()
				.getGeek_name());
		// The drawables must be cleared because a recycled row may still carry the badge from an
		// earlier item.
		if (ItemBean.getmHehuaGeek4IndexCatedata().getAuth_id() == 0) {
			tv_geek_name.setCompoundDrawables(null, null, null, null);
		} else {
			Drawable drawable = mContext.getResources().getDrawable(
					R.drawable.hehua_rz);
			int pd = Tools.dip2px(mContext, 13);
			// setCompoundDrawables draws with the drawable's bounds, so without this the badge
			// would have no size. Here it is a 13 dp square.
			drawable.setBounds(0, 0, pd, pd);
			tv_geek_name.setCompoundDrawables(null, null, drawable, null);
		}
		LinearLayout head_layout = (LinearLayout) convertView
				.findViewById(R.id.head_layout);
		// Each listener captures this bind's ItemBean. Replacing the listeners on every bind keeps
		// clicks on a recycled row aimed at the current item.
		head_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Any failure while logging is swallowed so it cannot stop the jump below. This
				// record ends in "|1|1", and the item click's record ends in "|1|3".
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
				// The log uses the group's geek id, but the jump uses the geek's uid, turned into
				// a String by appending "".
				MallLauncher.intentJumpGeRen(mContext, ItemBean
						.getmHehuaGeek4IndexCatedata()
						.getUid() + "", (short) 1);
			}
		});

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
		ImageView iv_picture = (ImageView) convertView
				.findViewById(R.id.iv_picture);
		ImageView iv_soldout = (ImageView) convertView
				.findViewById(R.id.iv_soldout);
		ImageView iv_qince = (ImageView) convertView
				.findViewById(R.id.iv_qince);
		imageLoader.displayImage(ItemBean.getmHehuaGroup4IndexCatedata()
				.getPicture(), iv_picture, options);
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
		// This marker is shown only when is_person is non-zero.
		if (ItemBean.getmHehuaGroup4IndexCatedata().getIs_person() == 0)
			iv_qince.setVisibility(View.GONE);
		else
			iv_qince.setVisibility(View.VISIBLE);
		RelativeLayout layou_item = (RelativeLayout) convertView
				.findViewById(R.id.layou_item);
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
				int geek_id = ItemBean.getmHehuaGroup4IndexCatedata()
						.getGroup_geek_id();
				// The group detail is opened with group_geek_id from the group data.
				MallLauncher.intentGroupGoodsDetailActivity(mContext, geek_id,
						(short) 1);
			}
		});

	}
}
