/*
 * Binds a list whose rows each hold one or two group-buy entries, drawn side by side in a two-cell
 * row layout. getView picks which cells to fill from the size of the row's inner list.
 * itemShowLeft and itemShowRight then fill that cell's images, texts and divider color, and attach
 * a click handler. Both cells share the two image option sets built in the constructor: one for
 * product pictures, one for rounded user avatars. A click records a gather event, then opens the
 * group goods detail screen for that entry's gid.
 */
package com.dalrolor.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class RelationFragmentListAdapterIII extends BaseAdapter {
	/**
	 * Each element is one display row; getView fills cells only when its inner list has one or two
	 * entries.
	 */
	private List<ArrayList<UserDoingListBeanN>> mList;
	private ExecutorService executorService;
	private LayoutInflater mInflater;
	private Activity context;

	//初始化
	private ImageLoader imageLoader;
	/**
	 * Product pictures wait 100 ms before loading and show the default product drawable while
	 * loading, for an empty URI and on failure. They are scaled exactly to the view, decoded as
	 * RGB_565 (two bytes per pixel, no alpha) and cached in memory and on disk.
	 */
	private DisplayImageOptions options;
	/**
	 * Same as the product options except for the default head drawable, a RoundedBitmapDisplayer
	 * with radius 1000, and no EXIF handling.
	 */
	private DisplayImageOptions optionsHead;

	public RelationFragmentListAdapterIII(Activity context,
			List<ArrayList<UserDoingListBeanN>> mList,
			ExecutorService executorService) {
		this.context = context;
		this.mList = mList;
		this.executorService = executorService;
		mInflater = LayoutInflater.from(context);

		//初始化
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.delayBeforeLoading(100)
		.showImageOnLoading(R.drawable.hehua_default_product)
		.showImageForEmptyUri(R.drawable.hehua_default_product)
		.showImageOnFail(R.drawable.hehua_default_product)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();

		optionsHead = new DisplayImageOptions.Builder()
		.delayBeforeLoading(100)
		.showImageOnLoading(R.drawable.default_user_head)
		.showImageForEmptyUri(R.drawable.default_user_head)
		.showImageOnFail(R.drawable.default_user_head)
		.displayer(new RoundedBitmapDisplayer(1000))
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();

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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ArrayList<UserDoingListBeanN> mBean = mList.get(position);
		View view = null;
		if (convertView == null) {
			// A recycled view is reused as it is, with no holder, so every shown field is set
			// again on each bind.
			view = mInflater.inflate(R.layout.hehua_mainlistview_item_iii, null);
		} else {
			view = convertView;
		}

		// 两个商品时先填右侧，再落到左侧
		view.findViewById(R.id.layout_item_r).setVisibility(mBean.size() == 2 ? View.VISIBLE : View.INVISIBLE);
		// The right cell is made INVISIBLE rather than GONE, so with one entry it still takes its
		// space and the left cell keeps its width. Sizes other than 1 or 2 bind neither cell.
		switch (mBean.size()) {
		case 2:
			itemShowRight(view, mBean.get(1));
		case 1:
			itemShowLeft(view, mBean.get(0));
			break;
		default:
			break;
		}
		return view;
	}

	/**
	 * Looks each child up by id on every call; itemShowRight repeats the same steps on the _r ids.
	 */
	private void itemShowLeft(View convertView,final UserDoingListBeanN mBean) {
		ImageView iv_picture_l = (ImageView) convertView.findViewById(R.id.iv_picture_l);
		imageLoader.displayImage(mBean.getAct_data().getGoods_img(), iv_picture_l, options); // 商品图片
		ImageView iv_head_l = (ImageView) convertView.findViewById(R.id.iv_head_l);// 用户头像
		imageLoader.displayImage(mBean.getUser().getFace(), iv_head_l, optionsHead); 
		TextView tv_geek_name_l = (TextView) convertView.findViewById(R.id.tv_geek_name_l);// 用户名
		HehuaUtils.setTextType(context, tv_geek_name_l);
		tv_geek_name_l.setText(mBean.getUser().getNickname());

		TextView tv_group_name_l = (TextView) convertView.findViewById(R.id.tv_group_name_l);//商品名称
		HehuaUtils.setTextType(context, tv_group_name_l);
		tv_group_name_l.setText(mBean.getAct_data().getGoods_name());

		TextView tv_content_l = (TextView) convertView.findViewById(R.id.tv_content_l);// 内容
		HehuaUtils.setTextType(context, tv_content_l);
		tv_content_l.setText(""+mBean.getAct_data().getContent());

		TextView tv_group_price_l = (TextView) convertView.findViewById(R.id.tv_group_price_l);// 团购价格
		HehuaUtils.setTextType(context, tv_group_price_l);
		// For example, a group price of 39.9 shows as "￥39.9".
		tv_group_price_l.setText("￥"+mBean.getAct_data().getGroup_price());

		TextView tv_sold_num_l = (TextView) convertView.findViewById(R.id.tv_sold_num_l);// 已团
		HehuaUtils.setTextType(context, tv_sold_num_l); 
		tv_sold_num_l.setText("已团 "+mBean.getAct_data().getSold_num());

		// The color comes from the entry's own getPosition value, not the adapter position, so the
		// two cells of one row can differ.
		View v_tline_l = convertView.findViewById(R.id.v_tline_l);// 分隔线的颜色
		showLine(v_tline_l, mBean.getPosition()); // 按位置显示分隔指示条颜色，上面的那个view是分隔线

		RelativeLayout layou_item_l = (RelativeLayout) convertView.findViewById(R.id.layout_item_l);
		// A new listener replaces the one from the view's previous use, so a recycled cell opens
		// the entry it now shows.
		layou_item_l.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any exception from the gather call is swallowed, so navigation below still runs.
				// The payload is a pipe-separated string holding the entry's gid and the uid from
				// Login.getUidforGatherData.
				try {
					HehuaGather.collectStringData(context, "40002", 
							"2|"
									+ mBean.getAct_data().getGid() + "|"
									+ Login.getUidforGatherData(context)+ "|1|3");
				} catch (Exception e) {
				}
				//跳转到拼团商品详情页
				int geek_id = mBean.getAct_data().getGid();
				MallLauncher.intentGroupGoodsDetailActivity(context, geek_id, 2); 

			}
		});
	}

	/**
	 * getView calls this only for two-entry rows, passing the second entry.
	 */
	private void itemShowRight(View convertView,final UserDoingListBeanN mBean) {

		ImageView iv_picture_r = (ImageView) convertView.findViewById(R.id.iv_picture_r);
		imageLoader.displayImage(mBean.getAct_data().getGoods_img(), iv_picture_r, options); // 商品图片
		ImageView iv_head_r = (ImageView) convertView.findViewById(R.id.iv_head_r);// 用户头像
		imageLoader.displayImage(mBean.getUser().getFace(), iv_head_r, optionsHead); 
		TextView tv_geek_name_r = (TextView) convertView.findViewById(R.id.tv_geek_name_r);// 用户名
		HehuaUtils.setTextType(context, tv_geek_name_r);
		tv_geek_name_r.setText(mBean.getUser().getNickname());

		TextView tv_group_name_r = (TextView) convertView.findViewById(R.id.tv_group_name_r);//商品名称
		HehuaUtils.setTextType(context, tv_group_name_r);
		tv_group_name_r.setText(mBean.getAct_data().getGoods_name());

		TextView tv_content_r = (TextView) convertView.findViewById(R.id.tv_content_r);// 内容
		HehuaUtils.setTextType(context, tv_content_r);
		tv_content_r.setText(""+mBean.getAct_data().getContent());

		TextView tv_group_price_r = (TextView) convertView.findViewById(R.id.tv_group_price_r);// 团购价格
		HehuaUtils.setTextType(context, tv_group_price_r);
		tv_group_price_r.setText("￥"+mBean.getAct_data().getGroup_price());

		TextView tv_sold_num_r = (TextView) convertView.findViewById(R.id.tv_sold_num_r);// 已团
		HehuaUtils.setTextType(context, tv_sold_num_r); 
		tv_sold_num_r.setText("已团 "+mBean.getAct_data().getSold_num());

		View v_tline_r = convertView.findViewById(R.id.v_tline_r);// 分隔线的颜色
		showLine(v_tline_r, mBean.getPosition()); // 按位置显示分隔指示条颜色，上面的那个view是分隔线

		RelativeLayout layou_item_r = (RelativeLayout) convertView.findViewById(R.id.layout_item_r);
		// Same handling as the left cell, so a change to tracking or navigation must be made in
		// both listeners.
		layou_item_r.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					HehuaGather.collectStringData(context, "40002", 
							"2|"
									+ mBean.getAct_data().getGid() + "|"
									+ Login.getUidforGatherData(context)+ "|1|3");
				} catch (Exception e) {
				}

				//跳转到拼团商品详情页
				int geek_id = mBean.getAct_data().getGid();
				MallLauncher.intentGroupGoodsDetailActivity(context, geek_id, 2); 
			}
		});

	}
	

	/**
	 * Maps position modulo 8 to a fixed color, and several residues share one value (0 and 3; 2
	 * and 6; 1, 4 and 7). For example, position 11 gives 11 % 8 = 3, the same color as position 0.
	 * A negative position yields a negative remainder, matches no case and leaves the background
	 * unchanged; a null view is skipped.
	 */
	private void showLine(View view, int position) {

		int type = position % 8;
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
