/*
 * Binds each UserDoingListBeanN in a list owned by the caller to a row showing the poster's
 * avatar, nickname and verification badge beside a group-buy item's name, content, price, sold
 * count, picture and status badges. getView reuses or inflates a row, then itemShowGroup fills
 * every view and attaches two click listeners. Each listener logs the same gather event and then
 * jumps: the head area to the user's page, the rest of the row to the goods detail. Images load
 * through the shared ImageLoader, using the two option sets built once in the constructor.
 */
package com.dalrolor.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.bean.group.UserDoingListBeanN;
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
import java.util.concurrent.ExecutorService;

/**
 * RelationFragment的默认Item
 * 
 */
public class RelationFragmentListAdapterN extends BaseAdapter {
	private Activity mContext;
	private LayoutInflater mInflater;
	/**
	 * This is the caller's own list instance, not a copy, so rows show whatever the caller adds or
	 * clears once it calls notifyDataSetChanged.
	 */
	private ArrayList<UserDoingListBeanN> mList;
	private ExecutorService executorService;
	// 图片容器
	private ImageLoader imageLoader;
	/**
	 * Used for goods pictures: the default product image covers the loading, empty-URI and failed
	 * cases, and results are cached in memory and on disk.
	 */
	private DisplayImageOptions options;
	/**
	 * Used for avatars: a corner radius of 1000 pixels is far larger than a small head image, so
	 * the picture is drawn as a circle.
	 */
	private DisplayImageOptions optionsHead;

	public RelationFragmentListAdapterN(Activity context,
			ArrayList<UserDoingListBeanN> mList,
			ExecutorService executorService) {
		this.mContext = context;
		this.mList = mList;
		this.executorService = executorService;
		mInflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().delayBeforeLoading(100)
				.showImageOnLoading(R.drawable.hehua_default_product)
				.showImageForEmptyUri(R.drawable.hehua_default_product)
				.showImageOnFail(R.drawable.hehua_default_product)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisk(true).build();
		optionsHead = new DisplayImageOptions.Builder().delayBeforeLoading(100)
				.showImageOnLoading(R.drawable.default_user_head)
				.showImageForEmptyUri(R.drawable.default_user_head)
				.showImageOnFail(R.drawable.default_user_head)
				.displayer(new RoundedBitmapDisplayer(1000))
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisk(true).build();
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
		// The position is the id, so ids are not stable when the list is cleared or appended.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final UserDoingListBeanN mBean = mList.get(position);
		// A recycled row is rebound in full by itemShowGroup, which looks up its views again on
		// every call.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.hehua_mainlistview_item,
					null);
		}
		itemShowGroup(convertView, mBean);
		return convertView;
	}

	private void itemShowGroup(View convertView, final UserDoingListBeanN mBean) {
		// 获取View的引用
		TextView tv_geek_name = (TextView) convertView
				.findViewById(R.id.tv_geek_name);
		ImageView iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
		imageLoader.displayImage(mBean.getUser().getFace(), iv_head,
				optionsHead);
		HehuaUtils.setTextType(mContext, tv_geek_name);
		tv_geek_name.setText(mBean.getUser().getNickname());
		// A zero auth_id gets no badge. The drawable is cleared explicitly because a recycled row
		// may still carry the badge of an earlier item.
		if(mBean.getUser().getAuth_id() == 0){
			tv_geek_name.setCompoundDrawables(null, null, null, null);
		}else{
			Drawable drawable= mContext.getResources().getDrawable(R.drawable.hehua_rz);
			// setCompoundDrawables draws the drawable at its own bounds, so they are set to a 13dp
			// square converted to pixels.
			int wh = Tools.dip2px(mContext, 13.0f);
			 drawable.setBounds(0, 0, wh,wh);
			 tv_geek_name.setCompoundDrawables(null, null, drawable, null);
		}
		LinearLayout head_layout = (LinearLayout) convertView
				.findViewById(R.id.head_layout);
		head_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// The payload is "2|gid|uid|1|3"; for example, gid 57 and uid 8 give
					// "2|57|8|1|3". Any exception while logging is swallowed, so the jump below
					// still happens.
					HehuaGather.collectStringData(
							mContext,
							"40002",
							"2|"
									+ mBean.getAct_data().getGid() + "|"
									+ Login.getUidforGatherData(mContext) + "|1|3");
				} catch (Exception e) {
				}
				MallLauncher.intentJumpGeRen(mInflater.getContext(), mBean
						.getUser().getUid(), 2);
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

		tv_group_name.setText(mBean.getAct_data().getGoods_name());
		tv_content.setText(mBean.getAct_data().getContent() + "");
		// The price gets a yuan sign, and the sold count gets the label "已团 " in front.
		tv_group_price.setText("￥" + mBean.getAct_data().getGroup_price());
		tv_sold_num.setText("已团 " + mBean.getAct_data().getSold_num());

		// 获取控件
		ImageView iv_picture = (ImageView) convertView
				.findViewById(R.id.iv_picture);
		// 获取控件
		ImageView iv_soldout = (ImageView) convertView
				.findViewById(R.id.iv_soldout);
		// 获取控件
		ImageView iv_qince = (ImageView) convertView
				.findViewById(R.id.iv_qince);
		// 设置数据
		imageLoader.displayImage(mBean.getAct_data().getGoods_img(),
				iv_picture, options);
		// Order matters here. An expired activity (lave_time 0 or below) shows the ended badge
		// even if sold_out is set. Otherwise sold_out 0 hides the badge, and any other value shows
		// the sold-out badge. Visibility is set in every branch so a recycled row never keeps an
		// old state.
		if (mBean.getAct_data().getLave_time() <= 0) {
			iv_soldout.setVisibility(View.VISIBLE);
			iv_soldout.setImageResource(R.drawable.hehua_end);
		} else if (mBean.getAct_data().getSold_out() == 0) {
			iv_soldout.setVisibility(View.GONE);
			iv_soldout.setImageResource(R.drawable.hehua_soldout);
		} else {
			iv_soldout.setVisibility(View.VISIBLE);
			iv_soldout.setImageResource(R.drawable.hehua_soldout);
		}
		// Any nonzero is_person shows iv_qince; zero hides it.
		if (mBean.getAct_data().getIs_person() == 0) {
			iv_qince.setVisibility(View.GONE);
		} else {
			iv_qince.setVisibility(View.VISIBLE);
		}

		RelativeLayout layou_item = (RelativeLayout) convertView
				.findViewById(R.id.layou_item);
		layou_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					HehuaGather.collectStringData(
							mContext,
							"40002",
							"2|"
									+ mBean.getAct_data().getGid() + "|"
									+ Login.getUidforGatherData(mContext) + "|1|3");
				} catch (Exception e) {
				}
				// Uses the same event payload as the head click, then passes the gid and the
				// constant 2 to the detail screen.
				int geek_id = mBean.getAct_data().getGid();
				MallLauncher.intentGroupGoodsDetailActivity(mContext, geek_id,2);

			}
		});
	}
}
