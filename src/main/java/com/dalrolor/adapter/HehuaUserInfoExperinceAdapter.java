/*
 * Shows one user's posts as list rows, each with a date label, text, a cover image, counts, a like
 * icon and an optional row of tags. Each row's child views are found once when the row is first
 * inflated and stored in a ViewHolder kept as the row's tag. Every later getView call reads them
 * back by index and refills them from the bean at that position. The screen width is read once in
 * the constructor and sizes every cover. Tags are rebuilt on each bind by setTagView, and tapping
 * a tag opens that tag's list through MallLauncher.
 */
package com.dalrolor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.ViewHolder;

import com.dalrolor.R;
import com.dalrolor.bean.seedgrass.HehuaSeedGrassMainListBeanNEW;
import com.dalrolor.bean.seedgrass.HehuaSeedGrassTagBean;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.hehua.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 
 * 个人社花体验
 * 
 */
public class HehuaUserInfoExperinceAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<HehuaSeedGrassMainListBeanNEW> mListBeanNEWs;
	/**
	 * Four timeline drawables, cycled by row position, so rows 0–3 get the four images and row 4
	 * starts again at the first.
	 */
	private int[] timesImg = new int[] { R.drawable.hehua_user_time1,
			R.drawable.hehua_user_time2, R.drawable.hehua_user_time3,
			R.drawable.hehua_user_time4 };
	/**
	 * Screen width in pixels, read once when the adapter is built. A later rotation is not
	 * reflected until a new adapter is made.
	 */
	private int widthPixels;
	/**
	 * Static, so every instance of this adapter shares one set of display options.
	 */
	public static DisplayImageOptions options = HehuaUtils
			.createNoRoundedDisplayImageOptions(
					R.drawable.hehua_default_product_small, true, true);
	public ExecutorService executorService = Executors.newFixedThreadPool(5);

	/**
	 * The list is kept by reference, so getCount and getView see any changes made to it by the
	 * caller.
	 */
	public HehuaUserInfoExperinceAdapter(Context mContext,
			ArrayList<HehuaSeedGrassMainListBeanNEW> list) {
		this.context = mContext;
		this.mListBeanNEWs = list;
		this.widthPixels = getPix();
	}

	private int getPix() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public void addMoreData(ArrayList<HehuaSeedGrassMainListBeanNEW> list) {
		notifyDataSetChanged();
	}

	public int getCount() {
		return mListBeanNEWs.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are looked up and given their typeface only for a newly inflated row. A recycled
		// row already carries both.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.hehua_user_info_experience_fragment_item, null);
			ImageView mIv_times = (ImageView) convertView
					.findViewById(R.id.iv_times);
			TextView mTxt_time_lable = (TextView) convertView
					.findViewById(R.id.txt_time_lable);
			HehuaUtils.setTextType(context, mTxt_time_lable);
			TextView mTxt_details = (TextView) convertView
					.findViewById(R.id.txt_details);
			HehuaUtils.setTextType(context, mTxt_details);
			ImageView mIv_user_icon = (ImageView) convertView
					.findViewById(R.id.iv_user_icon);
			TextView mTv_relative = (TextView) convertView
					.findViewById(R.id.tv_relative);
			HehuaUtils.setTextType(context, mTv_relative);
			TextView mTv_click_num = (TextView) convertView
					.findViewById(R.id.tv_click_num);
			HehuaUtils.setTextType(context, mTv_click_num);
			LinearLayout mLayout_comment = (LinearLayout) convertView
					.findViewById(R.id.layout_comment);
			TextView mTv_comment_num = (TextView) convertView
					.findViewById(R.id.tv_comment_num);
			HehuaUtils.setTextType(context, mTv_comment_num);
			LinearLayout mLayout_grass = (LinearLayout) convertView
					.findViewById(R.id.layout_grass);
			ImageView mIv_grass_seed = (ImageView) convertView
					.findViewById(R.id.iv_grass_seed);
			TextView mTv_fans_total_num = (TextView) convertView
					.findViewById(R.id.tv_fans_total_num);
			HehuaUtils.setTextType(context, mTv_fans_total_num);
			RelativeLayout rl_tag_layout = (RelativeLayout) convertView
					.findViewById(R.id.rl_tag_layout);
			FlowLayout layout_flow = (FlowLayout) convertView
					.findViewById(R.id.layout_flow);
			RelativeLayout rl_content = (RelativeLayout) convertView
					.findViewById(R.id.rl_content);
			TextView v_line_times2 = (TextView) convertView
					.findViewById(R.id.v_line_times2);
			holder = new ViewHolder(mIv_times, mTxt_time_lable, mTxt_details,
					mIv_user_icon, mTv_relative, mTv_click_num,
					mLayout_comment, mTv_comment_num, mLayout_grass,
					mIv_grass_seed, mTv_fans_total_num, rl_tag_layout,
					layout_flow, rl_content, v_line_times2);
			// Storing the holder as the tag lets the else branch below reuse it without calling
			// findViewById again.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The casts assume getParams returns the views in the order they were passed to the
		// ViewHolder constructor. Reordering either side breaks these casts.
		View[] views = holder.getParams();
		ImageView mIv_times = (ImageView) views[0];
		TextView mTxt_time_lable = (TextView) views[1];
		TextView mTxt_details = (TextView) views[2];
		ImageView mIv_user_icon = (ImageView) views[3];
		TextView mTv_relative = (TextView) views[4];
		TextView mTv_click_num = (TextView) views[5];
		LinearLayout mLayout_comment = (LinearLayout) views[6];
		TextView mTv_comment_num = (TextView) views[7];
		LinearLayout mLayout_grass = (LinearLayout) views[8];
		ImageView mIv_grass_seed = (ImageView) views[9];
		TextView mTv_fans_total_num = (TextView) views[10];
		RelativeLayout rl_tag_layout = (RelativeLayout) views[11];
		FlowLayout layout_flow = (FlowLayout) views[12];
		RelativeLayout rl_content = (RelativeLayout) views[13];

		HehuaSeedGrassMainListBeanNEW beanNEW = mListBeanNEWs.get(position);
		mTxt_time_lable.setText(beanNEW.getCreate_time());
		mTxt_details.setText(beanNEW.getContent());
		// The remainder keeps the index in range: position 6 gives 6 % 4 = 2, which is
		// hehua_user_time3.
		mIv_times.setBackgroundResource(timesImg[position % timesImg.length]);
		try {
			// The cover is made square at 650/750 of the screen width, multiplying before dividing
			// so less is lost to integer division. For example, 1080 * 650 = 702000, and 702000 /
			// 750 = 936 px. Any exception leaves the size from the layout.
			ViewGroup.LayoutParams params = mIv_user_icon.getLayoutParams();
			params.height = widthPixels * 650 / 750;
			params.width = widthPixels * 650 / 750;
			mIv_user_icon.setLayoutParams(params);
		} catch (Exception e) {
		}
		ImageLoader.getInstance().displayImage(beanNEW.getCover(),
				mIv_user_icon, options);

		// TextUtils.isEmpty is true for null as well as "". Visibility is set in both branches
		// because a recycled row may still show the previous row's state.
		if (!TextUtils.isEmpty(beanNEW.getGoods_num_text())) {
			mTv_relative.setVisibility(View.VISIBLE);
			mTv_relative.setText(beanNEW.getGoods_num_text());
		} else {
			mTv_relative.setVisibility(View.GONE);
		}
		mTv_click_num.setText(beanNEW.getClick_num());
		mTv_comment_num.setText(beanNEW.getComment_num());
		mTv_fans_total_num.setText(beanNEW.getLike_total_num());

		// Only the string "1" counts as liked. Comparing from the literal means a null value
		// simply gives the unlike icon.
		if ("1".equals(beanNEW.getIs_like())) {
			mIv_grass_seed
					.setBackgroundResource(R.drawable.hehua_pushseed_likeicon);
		} else {
			mIv_grass_seed
					.setBackgroundResource(R.drawable.hehua_pushseed_unlike_icon);
		}
		// A null or empty tag list hides the whole tag area. It is shown again explicitly because
		// rows are recycled.
		if (null == beanNEW.getTag() || beanNEW.getTag().size() == 0) {
			rl_tag_layout.setVisibility(View.GONE);
		} else {
			rl_tag_layout.setVisibility(View.VISIBLE);
			setTagView(layout_flow, beanNEW.getTag());
		}

		return convertView;
	}

	/**
	 * 设置流式标签布局
	 * 
	 * @param layout_flow
	 * @param tag
	 */
	private void setTagView(FlowLayout layout_flow,
			final List<HehuaSeedGrassTagBean> tag) {
		// A recycled row's FlowLayout still holds the previous row's tags, so it is cleared before
		// anything is added.
		layout_flow.removeAllViews();
		layout_flow.setSingleLine(true);
		layout_flow.setHorizontalSpacing(15);
		// The leading tag icon is added only when at least one tag follows it.
		if (tag.size() > 0) {
			ImageView iv = new ImageView(context);
			iv.setImageResource(R.drawable.hehua_pushseed_tagicon);
			layout_flow.addView(iv);
		}
		// The loop variable is final so each click listener keeps its own tag's id and name.
		for (final HehuaSeedGrassTagBean bean : tag) {
			TextView tv = new TextView(context);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			HehuaUtils.setTextType(context, tv);
			tv.setTextSize(12);
			tv.setText(bean.getName());
			// Fully opaque ARGB colour; the high byte 0xff is the alpha.
			tv.setTextColor(0xffc2195d);
			layout_flow.addView(tv);
			tv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					MallLauncher.intentJumpGrowGrassLabelList(context,
							bean.getId(), bean.getName());
				}
			});
		}
	}
}
