/*
 * Binds list rows that each hold one or two HehuaIndexCatedata cards, drawn into the left and
 * right halves of one inflated layout. getView decides how many halves to fill. itemShowLeft and
 * itemShowRight then bind the avatar, name, picture, price, sold count, status badge and colored
 * stripe for their half, and attach click handlers. Each click handler first reports a
 * pipe-separated event string through HehuaGather, then opens a profile or group-detail screen
 * through MallLauncher. The image options and the picture height pictureWH are built once in the
 * constructor and shared by every row.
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
import java.util.List;

public class RecommReformFragmentIIIAdapter extends BaseAdapter{

	/**
	 * One entry per list row. getView binds only inner lists of size 1 (left card) or size 2 (left
	 * card at index 0, right card at index 1).
	 */
	private List<ArrayList<HehuaIndexCatedata>> mList;
	private Context mContext;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;
	/**
	 * options is used for product pictures and optionsHead for avatars. Both use the same
	 * placeholder for loading, empty URI and failure, and both cache in memory and on disk.
	 */
	private DisplayImageOptions options;
	private DisplayImageOptions optionsHead;
	
	private int pictureWH;
	
	public RecommReformFragmentIIIAdapter(Context mContext,
			List<ArrayList<HehuaIndexCatedata>> mList) {
		super();
		this.mList = mList;
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		
		imageLoader = ImageLoader.getInstance();
		
		options = new DisplayImageOptions.Builder().delayBeforeLoading(100)
				.showImageOnLoading(R.drawable.hehua_default_product_small) // 加载图片时默认显示的图片
				.showImageForEmptyUri(R.drawable.hehua_default_product_small)// 图片未针对空url时显示的图片
				.showImageOnFail(R.drawable.hehua_default_product_small)// 加载图片失败时显示的图片
				.considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)// 保持原图片比例，不会在不同的页面显示出来大小不一样
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisk(true).build();
		
		// RoundedBitmapDisplayer(1000) rounds corners with a radius far larger than half an
		// avatar's size, so the head image is drawn fully rounded.
		optionsHead = new DisplayImageOptions.Builder().delayBeforeLoading(100).
				showImageOnLoading(R.drawable.default_user_head).
				showImageForEmptyUri(R.drawable.default_user_head).
				showImageOnFail(R.drawable.default_user_head).
				displayer(new RoundedBitmapDisplayer(1000)).
				imageScaleType(ImageScaleType.EXACTLY).
				bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true)
				.build();
		
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		int w = Tools.dip2px(mContext, 36);
		// Two cards share the screen width minus a 36dp margin. For example, on a 1080 px wide
		// screen where dip2px gives 108, each card picture is (1080 - 108) / 2 = 486 px high.
		pictureWH = (dm.widthPixels - w) / 2;
		
		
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

		if(convertView == null){
			convertView = mInflater.inflate(R.layout.hehua_mainlistview_item_iii, null);
		}
		
		ArrayList<HehuaIndexCatedata> tList = mList.get(position);
		
		// INVISIBLE, not GONE, keeps the right half's space, so a lone left card stays at half
		// width. The value is set on every bind because convertView may be recycled from a row
		// with a different item count.
		int rightVisibility = tList.size() == 1 ? View.INVISIBLE : View.VISIBLE;
		convertView.findViewById(R.id.layout_item_r).setVisibility(rightVisibility);
		convertView.findViewById(R.id.layout_head_r).setVisibility(rightVisibility);
		
		// 两项时先显示右侧，再落到左侧
		switch (tList.size()) {
		// Sizes other than 1 or 2 match no case, so no half is bound for them.
		case 2:
			final HehuaIndexCatedata ItemBeanR = tList.get(1);
			itemShowRight(convertView,ItemBeanR);
			
		case 1:
            final HehuaIndexCatedata ItemBeanL = tList.get(0);
			itemShowLeft(convertView,ItemBeanL);
			
			break;
		}
		
		
		return convertView;
	}
	
	/**
	 * Reads the avatar, geek name and profile uid from getmHehuaGeek4IndexCatedata. Reads the
	 * picture, texts, status and the detail id from getmHehuaGroup4IndexCatedata. It sets new
	 * listeners on every bind, replacing any left on a recycled view by an earlier row.
	 */
	private void itemShowLeft(View convertView,final HehuaIndexCatedata ItemBean){
		
		ImageView iv_head_l = (ImageView) convertView.findViewById(R.id.iv_head_l);
		imageLoader.displayImage(ItemBean.getmHehuaGeek4IndexCatedata().getGeek_logo(), iv_head_l,optionsHead);
		
		LinearLayout layout_head_l = (LinearLayout) convertView.findViewById(R.id.layout_head_l);
		layout_head_l.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The event string is "1|" + group geek id + "|" + Login's gather uid + "|1|1".
				// For example, geek id 57 and uid 900 give "1|57|900|1|1". Any exception while
				// building or sending it is swallowed, so the jump to the profile still happens.
				try {
				HehuaGather
						.collectStringData(
								mContext,
								"40002",
								"1|" + ItemBean.getmHehuaGroup4IndexCatedata().getGroup_geek_id() + "|"
										+ Login.getUidforGatherData(mContext)
										+ "|1|1" // 事件类型：1 表示点击头像
								);
				} catch (Exception e) {
					
				}
				MallLauncher.intentJumpGeRen(mInflater.getContext(), ItemBean.getmHehuaGeek4IndexCatedata().getUid(), 1);
			}
		});
		
		
		TextView tv_geek_name_l = (TextView) convertView.findViewById(R.id.tv_geek_name_l);
		HehuaUtils.setTextType(mContext, tv_geek_name_l);
		tv_geek_name_l.setText(ItemBean.getmHehuaGeek4IndexCatedata().getGeek_name());
		
		
		ImageView iv_picture_l = (ImageView) convertView.findViewById(R.id.iv_picture_l);
       
		// The picture height is forced to pictureWH on each bind. If this fails, only a stack
		// trace is printed and the image load below still runs.
		try {
			ViewGroup.LayoutParams para = iv_picture_l.getLayoutParams();
			para.height =pictureWH;
			
			iv_picture_l.setLayoutParams(para);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		imageLoader.displayImage(ItemBean.getmHehuaGroup4IndexCatedata().getPicture(), iv_picture_l,options);
		
		TextView tv_group_name_l = (TextView) convertView.findViewById(R.id.tv_group_name_l);
		TextView tv_content_l = (TextView) convertView.findViewById(R.id.tv_content_l);
		TextView tv_group_price_l = (TextView) convertView.findViewById(R.id.tv_group_price_l);
		TextView tv_sold_num_l = (TextView) convertView.findViewById(R.id.tv_sold_num_l);
		
		HehuaUtils.setTextType(mContext, tv_group_name_l);
		HehuaUtils.setTextType(mContext, tv_content_l);
		HehuaUtils.setTextType(mContext, tv_group_price_l);
		HehuaUtils.setTextType(mContext, tv_sold_num_l);
		
		tv_group_name_l.setText(ItemBean.getmHehuaGroup4IndexCatedata().getGroup_name());
		tv_content_l.setText(ItemBean.getmHehuaGroup4IndexCatedata().getContent());
		// The price gets a "￥" prefix and the sold count a "已团 " prefix. For example, price 39
		// shows as "￥39".
		tv_group_price_l.setText("￥"+ItemBean.getmHehuaGroup4IndexCatedata().getGroup_price());
		tv_sold_num_l.setText("已团 " + ItemBean.getmHehuaGroup4IndexCatedata().getSold_num());
		
		ImageView iv_soldout_l = (ImageView) convertView.findViewById(R.id.iv_soldout_l);

		// Status 2 shows the hehua_soldout badge only when getSold_out() is nonzero. Status 3
		// shows hehua_await and status 4 shows hehua_end. Every other status hides the badge, so a
		// recycled view never keeps an old badge.
		if (ItemBean.getmHehuaGroup4IndexCatedata().getFstatus() == 2) {
			if (ItemBean.getmHehuaGroup4IndexCatedata().getSold_out() == 0) {
				iv_soldout_l.setVisibility(View.GONE);
				iv_soldout_l.setImageResource(R.drawable.hehua_soldout);
			} else {
				iv_soldout_l.setVisibility(View.VISIBLE);
				iv_soldout_l.setImageResource(R.drawable.hehua_soldout);
			}
		} else if (ItemBean.getmHehuaGroup4IndexCatedata().getFstatus() == 3) {
			iv_soldout_l.setVisibility(View.VISIBLE);
			iv_soldout_l.setImageResource(R.drawable.hehua_await);
		} else if (ItemBean.getmHehuaGroup4IndexCatedata().getFstatus() == 4) {
			iv_soldout_l.setVisibility(View.VISIBLE);
			iv_soldout_l.setImageResource(R.drawable.hehua_end);
		} else {
			iv_soldout_l.setVisibility(View.GONE);
		}
		
		
		
		View v_tline_l = convertView.findViewById(R.id.v_tline_l);
		// The stripe color comes from the item's own getPosition(), not the adapter position, so
		// it follows the data item wherever the row is drawn.
		showLine(v_tline_l,ItemBean.getPosition());
		
		RelativeLayout layou_item_l = (RelativeLayout) convertView.findViewById(R.id.layout_item_l);
		layou_item_l.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This differs from the avatar click only in the last field, "|1|3" instead of
				// "|1|1". Failures are again swallowed before navigation.
				try {
				HehuaGather
						.collectStringData(
								mContext,
								"40002",
								"1|" + ItemBean.getmHehuaGroup4IndexCatedata().getGroup_geek_id() + "|"
										+ Login.getUidforGatherData(mContext)
										+ "|1|3"
								);
				} catch (Exception e) {
					
				}
				// The group geek id is passed as the id of the group goods detail screen.
				int geek_id = ItemBean.getmHehuaGroup4IndexCatedata().getGroup_geek_id();
				MallLauncher.intentGroupGoodsDetailActivity(mContext, geek_id, 1);
			}
		});
		
	}

	/**
	 * Mirrors itemShowLeft on the "_r" view ids, with the same data sources, badge rules, event
	 * strings and navigation. Editing one half without the other makes the two cards behave
	 * differently.
	 */
	private void itemShowRight(View convertView,final HehuaIndexCatedata ItemBean){
		
		ImageView iv_head_r = (ImageView) convertView.findViewById(R.id.iv_head_r);
		imageLoader.displayImage(ItemBean.getmHehuaGeek4IndexCatedata().getGeek_logo(), iv_head_r,optionsHead);
		
		LinearLayout layout_head_r = (LinearLayout) convertView.findViewById(R.id.layout_head_r);
		layout_head_r.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
				HehuaGather
						.collectStringData(
								mContext,
								"40002",
								"1|" + ItemBean.getmHehuaGroup4IndexCatedata().getGroup_geek_id() + "|"
										+ Login.getUidforGatherData(mContext)
										+ "|1|1" // 事件类型：1 表示点击头像
								);
				} catch (Exception e) {
					
				}
				MallLauncher.intentJumpGeRen(mInflater.getContext(), ItemBean.getmHehuaGeek4IndexCatedata().getUid(), 1);
			}
		});
		
		
		TextView tv_geek_name_r = (TextView) convertView.findViewById(R.id.tv_geek_name_r);
		HehuaUtils.setTextType(mContext, tv_geek_name_r);
		tv_geek_name_r.setText(ItemBean.getmHehuaGeek4IndexCatedata().getGeek_name());
		
		
		ImageView iv_picture_r = (ImageView) convertView.findViewById(R.id.iv_picture_r);
		// The picture is sized to the same pictureWH as the left half, so both cards in a row line
		// up.
		try {
			ViewGroup.LayoutParams para = iv_picture_r.getLayoutParams();
			para.height =pictureWH;
			
			iv_picture_r.setLayoutParams(para);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		imageLoader.displayImage(ItemBean.getmHehuaGroup4IndexCatedata().getPicture(), iv_picture_r,options);
		
		TextView tv_group_name_r = (TextView) convertView.findViewById(R.id.tv_group_name_r);
		TextView tv_content_r = (TextView) convertView.findViewById(R.id.tv_content_r);
		TextView tv_group_price_r = (TextView) convertView.findViewById(R.id.tv_group_price_r);
		TextView tv_sold_num_r = (TextView) convertView.findViewById(R.id.tv_sold_num_r);
		
		HehuaUtils.setTextType(mContext, tv_group_name_r);
		HehuaUtils.setTextType(mContext, tv_content_r);
		HehuaUtils.setTextType(mContext, tv_group_price_r);
		HehuaUtils.setTextType(mContext, tv_sold_num_r);
		
		tv_group_name_r.setText(ItemBean.getmHehuaGroup4IndexCatedata().getGroup_name());
		tv_content_r.setText(ItemBean.getmHehuaGroup4IndexCatedata().getContent());
		tv_group_price_r.setText("￥"+ItemBean.getmHehuaGroup4IndexCatedata().getGroup_price());
		tv_sold_num_r.setText("已团 " + ItemBean.getmHehuaGroup4IndexCatedata().getSold_num());
		
	
		
		ImageView iv_soldout_r = (ImageView) convertView.findViewById(R.id.iv_soldout_r);

		// Uses the same status-to-badge rules as the left half.
		if (ItemBean.getmHehuaGroup4IndexCatedata().getFstatus() == 2) {
			if (ItemBean.getmHehuaGroup4IndexCatedata().getSold_out() == 0) {
				iv_soldout_r.setVisibility(View.GONE);
				iv_soldout_r.setImageResource(R.drawable.hehua_soldout);
			} else {
				iv_soldout_r.setVisibility(View.VISIBLE);
				iv_soldout_r.setImageResource(R.drawable.hehua_soldout);
			}
		} else if (ItemBean.getmHehuaGroup4IndexCatedata().getFstatus() == 3) {
			iv_soldout_r.setVisibility(View.VISIBLE);
			iv_soldout_r.setImageResource(R.drawable.hehua_await);
		} else if (ItemBean.getmHehuaGroup4IndexCatedata().getFstatus() == 4) {
			iv_soldout_r.setVisibility(View.VISIBLE);
			iv_soldout_r.setImageResource(R.drawable.hehua_end);
		} else {
			iv_soldout_r.setVisibility(View.GONE);
		}
		
		
		
		View v_tline_r = convertView.findViewById(R.id.v_tline_r);
		showLine(v_tline_r,ItemBean.getPosition());
		
		RelativeLayout layou_item_r = (RelativeLayout) convertView.findViewById(R.id.layout_item_r);
		layou_item_r.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
				HehuaGather
						.collectStringData(
								mContext,
								"40002",
								"1|" + ItemBean.getmHehuaGroup4IndexCatedata().getGroup_geek_id() + "|"
										+ Login.getUidforGatherData(mContext)
										+ "|1|3"
								);
				} catch (Exception e) {
					
				}
				int geek_id = ItemBean.getmHehuaGroup4IndexCatedata().getGroup_geek_id();
				MallLauncher.intentGroupGoodsDetailActivity(mContext, geek_id, 1);
			}
		});
		
		
	}
	
	/**
	 * position % 8 picks one of eight slots, some of which share a color: slots 0 and 3 match,
	 * slots 1, 4 and 7 match, slots 2 and 6 match, and slot 5 is unique. For example, position 13
	 * gives slot 5. A negative position gives a negative remainder that matches no case, and a
	 * null view is skipped, so in both cases the background is left unchanged.
	 */
	private void showLine(View view,int position){
		
		int type = position % 8;
		if (view != null) {
			switch (type) {
			case 0:
				view.setBackgroundColor(0xFFF67C7C);
				break;
			case 1:
				view.setBackgroundColor(0xFF4E4E4E);
				break;
			case 2:
				view.setBackgroundColor(0xFFFFBB18);
				break;
			case 3:
				view.setBackgroundColor(0xFFF67C7C);
				break;
			case 4:
				view.setBackgroundColor(0xFF4E4E4E);
				break;
			case 5:
				view.setBackgroundColor(0xFF3BDCD6);
				break;
			case 6:
				view.setBackgroundColor(0xFFFFBB18);
				break;
			case 7:
				view.setBackgroundColor(0xFF4E4E4E);
				break;
			}
			
		}
		
	}
}
