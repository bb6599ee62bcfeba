/*
 * Binds a list of seed-grass post beans to rows of a ListView. getView inflates a row or reuses
 * one, and itemShowAd fills it with the author's round avatar, nickname, an optional auth badge, a
 * cover sized to a fixed aspect ratio, the title, the content, the counts and a single-line row of
 * tags built by showTagView. The constructor builds two image-loader option sets and the cover
 * height once, and each bind reads them. Rows keep no holder, so each bind looks up its child
 * views again. The list passed in is kept by reference, so getCount and getItem read whatever it
 * holds at call time.
 */
package com.dalrolor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.bean.seedgrass.HehuaSeedGrassMainListBean;
import com.dalrolor.bean.seedgrass.HehuaSeedGrassTagBean;
import com.dalrolor.utils.HehuaUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.utils.Toast;
import com.lanravo.hehua.view.FlowLayout;

import java.util.ArrayList;

public class GrowGrassRecordAdapter extends BaseAdapter {

	/**
	 * Backing list, shared by reference with the caller and read directly by getCount, getItem and
	 * itemShowAd.
	 */
	private ArrayList<HehuaSeedGrassMainListBean> mList;
	private LayoutInflater mInflater;
	private Context mContext;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private DisplayImageOptions optionsHead;
	/**
	 * Cover height in pixels, computed once in the constructor and applied to every row's cover
	 * before its image loads.
	 */
	private int mHeight;

	public GrowGrassRecordAdapter(Context context,  ArrayList<HehuaSeedGrassMainListBean> list) {
		mList = list;
		mContext = context;
		mInflater = LayoutInflater.from(context);
		
		imageLoader = ImageLoader.getInstance();
		// Cover images show the same small product placeholder while loading, for an empty URI and
		// on failure. RGB_565 decoding drops alpha and uses half the memory per pixel of
		// ARGB_8888, and results are cached both in memory and on disk.
		options = new DisplayImageOptions.Builder()
			.delayBeforeLoading(100)
			.showImageOnLoading(R.drawable.hehua_default_product_small)
			.showImageForEmptyUri(R.drawable.hehua_default_product_small)
			.showImageOnFail(R.drawable.hehua_default_product_small)
			.considerExifParams(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();
		
		// Avatar images use a 1000 px corner radius on RoundedBitmapDisplayer, which rounds any
		// avatar smaller than that into a circle or oval; the default head is the placeholder in
		// every case.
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
		
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		float scale = mContext.getResources().getDisplayMetrics().density;
		int i = (int)(20.0f * scale + 0.5f);
		// Usable width is the screen width less 20 dp in pixels. For example w = 1040 gives
		// mHeight = 1040 * 400 / 720 = 577, because integer division drops the fraction.
		int w = dm.widthPixels - Tools.dip2px(mContext, 20);
		// cover height keeps a 720:400 ratio to the usable width
		mHeight = w * 400 / 720 ;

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
		// A recycled row is rebound in full by itemShowAd, so content left over from its previous
		// position is overwritten.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.hehua_seedmain_listview_item, null);
		}
		
		itemShowAd(convertView, position);
		return convertView;
	}
	
	/**
	 * 需要展示广告位列表item
	 * 
	 * @param convertView
	 * @param position
	 */
	private void itemShowAd(View convertView, int position) {
		final HehuaSeedGrassMainListBean bean = mList.get(position);

		ImageView iv_face = (ImageView)convertView.findViewById(R.id.iv_face);
		imageLoader.displayImage(bean.getFace(), iv_face, optionsHead);
		
		TextView tv_nickname = (TextView)convertView.findViewById(R.id.tv_nickname);
		HehuaUtils.setTextType(mContext, tv_nickname);
		tv_nickname.setText(bean.getNickname());
		
		ImageView iv_auth_name = (ImageView)convertView.findViewById(R.id.iv_auth_name);
		TextView tv_auth_name = (TextView)convertView.findViewById(R.id.tv_auth_name);
		HehuaUtils.setTextType(mContext, tv_auth_name);
		// With no auth name the badge icon is hidden and the text cleared, so a recycled row does
		// not keep the previous author's badge.
		if(TextUtils.isEmpty(bean.getAuth_name())){
			iv_auth_name.setVisibility(View.GONE);
			tv_auth_name.setText("");
		}else{
			iv_auth_name.setVisibility(View.VISIBLE);
			tv_auth_name.setText(bean.getAuth_name());
		}
		
		ImageView iv_cover =(ImageView)convertView.findViewById(R.id.iv_cover);
		// Forces each cover to mHeight before loading. Any failure here, such as a null from
		// getLayoutParams, is only logged and the image still loads.
		try {
			ViewGroup.LayoutParams para1 = iv_cover.getLayoutParams();
			para1.height = mHeight;
			iv_cover.setLayoutParams(para1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		imageLoader.displayImage(bean.getCover(), iv_cover, options);
		
		TextView tv_title = (TextView)convertView.findViewById(R.id.tv_title);
		HehuaUtils.setTextType(mContext, tv_title);
		tv_title.setText(bean.getTitle());
		
		TextView tv_content = (TextView)convertView.findViewById(R.id.tv_content);
		HehuaUtils.setTextType(mContext, tv_content);
		tv_content.setText(bean.getContentStr());
		// Tags are rebuilt on every bind, because the flow layout's children persist when the row
		// is reused.
		showTagView(convertView, bean.getTag());

		TextView tv_click_num = (TextView)convertView.findViewById(R.id.tv_click_num);
		HehuaUtils.setTextType(mContext, tv_click_num);
		// Appending "" hands setText a string; an int argument would instead be taken as a
		// resource id.
		tv_click_num.setText(bean.getClick_num()+ "");
		LinearLayout layout_look = (LinearLayout)convertView.findViewById(R.id.layout_look);
		layout_look.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

			}
		});
		
		TextView tv_comment_num = (TextView)convertView.findViewById(R.id.tv_comment_num);
		HehuaUtils.setTextType(mContext, tv_comment_num);
		tv_comment_num.setText(bean.getComment_num()+"");
		LinearLayout layout_comment = (LinearLayout)convertView.findViewById(R.id.layout_comment);
		layout_comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

			}
		});
		
		TextView tv_fans_total_num = (TextView)convertView.findViewById(R.id.tv_fans_total_num);
		HehuaUtils.setTextType(mContext, tv_fans_total_num);
		tv_fans_total_num.setText(bean.getFans_total_num() +"");
		LinearLayout layout_grass = (LinearLayout)convertView.findViewById(R.id.layout_grass);
		layout_grass.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

			
			}
		});
	}
	
	/**
	 * The tag list must not be null. Any tag views already in the flow layout are removed before
	 * the current item's tags are added.
	 */
	private void showTagView(View convertView,  ArrayList<HehuaSeedGrassTagBean> tag) {
		FlowLayout layout_flow = (FlowLayout) convertView.findViewById(R.id.layout_flow);
		layout_flow.setSingleLine(true);
		if (layout_flow.getChildCount() > 0) {
			layout_flow.removeAllViews();
		}

		layout_flow.setHorizontalSpacing(20);
		for (int i = 0; i < tag.size(); i++) {

			final HehuaSeedGrassTagBean bean = tag.get(i);
			TextView tv = new TextView(mContext);
			HehuaUtils.setTextType(mContext, tv);
			// A create_type of 0 selects the "on" tag background; any other value selects "off".
			if (bean.getCreate_type() == 0) {
				tv.setBackgroundResource(R.drawable.hehua_seed_tagbg_on);
			} else {
				tv.setBackgroundResource(R.drawable.hehua_seed_tagbg_off);
			}
			
			tv.setTextSize(12);
			tv.setText(bean.getName());
			tv.setTextColor(Color.WHITE);
			layout_flow.addView(tv);
			// Each listener captures its own tag bean, so a tap reports the name of the tag that
			// was tapped.
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(mContext, "点了--"+bean.getName(), Toast.LENGTH_SHORT).show();

				}
			});

		}
	}
}
