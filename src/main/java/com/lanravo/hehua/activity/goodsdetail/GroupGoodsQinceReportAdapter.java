/*
 * Adapter that lays out a group product's hands-on test report in a ListView, one row per map in
 * the data list. Each map's integer "type" entry chooses one of eight row layouts. getView sends
 * the row to a matching create method, which reads its payload from the same map under "text",
 * "toptitle" or "otherqince". Most create methods reuse convertView through a Holder kept in its
 * tag, while the empty-state and content-tag rows inflate a new layout every time. Picture rows
 * load through ImageLoader and are resized to the screen width minus margins, keeping the image's
 * aspect ratio.
 */
package com.lanravo.hehua.activity.goodsdetail;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.bean.group.GroupQinceGeekNewItem;
import com.dalrolor.bean.group.GroupQinceNewBean;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.view.ErrorPagerView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.Mall.adapter.BaseAdapter;
import com.lanravo.hehua.view.RoundImageView;

import java.util.List;
import java.util.Map;

public class GroupGoodsQinceReportAdapter extends BaseAdapter {
	/**
	 * Used for inflating layouts, resources and screen size; picture rows also cast it to
	 * Activity, so it must be one when such rows exist.
	 */
	private Context mContext;
	/** 用于存储数据源 */
	private List<Map<String, Object>> mDatas;

	/******** 类型定义 ********/
	public static final int TYPE_STAR_BAR = 0;// 4颗星评分
	public static final int TYPE_TEXT = 1; //测评内容文本
	public static final int TYPE_TITLE = 2;//标题 如：产品内容，好赞，差评，用户点评
	public static final int TYPE_PIC = 3;//测评图片
	public static final int TYPE_TOP_TITLE = 4;//顶部平均分
	public static final int TYPE_LIST_CONTENT_TAG = 5;//内容标签列表
	public static final int TYPE_LIST_CONTENT_ITEM = 6;//内容列表 标签类
	public static final int TYPE_NULL = 7;//空ITEM
	/** 所有类型的总数 */
	private static final int VIEW_TYPE_COUNT = 8;
	private  DisplayImageOptions options;
	/**
	 * @param c
	 *            上下文
	 * @param datas
	 *            实际数据源
	 */
	public GroupGoodsQinceReportAdapter(Context c, List<Map<String, Object>> datas) {
		mContext = c;
		mDatas = datas;
		// Options shared by every image load: a 100 ms delay, the same placeholder for loading,
		// empty URI and failure, and RGB_565 bitmaps (2 bytes per pixel, no alpha). Images are
		// cached on disk only, not in memory.
		options = new DisplayImageOptions.Builder().delayBeforeLoading(100)
		.showImageOnLoading(R.drawable.hehua_default_product_small)
		.showImageForEmptyUri(R.drawable.hehua_default_product_small)
		.showImageOnFail(R.drawable.hehua_default_product_small)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheInMemory(false)
		.cacheOnDisk(true)
		.build();
	}

	@Override
	public int getItemViewType(int position) {
		// The "type" value is unboxed from Integer, so a row map without it throws
		// NullPointerException.
		return (Integer) mDatas.get(position).get("type");
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Because the type is also reported to ListView, a non-null convertView always comes from
		// a row of the same type, so each create method can cast its tag to Holder safely.
		int type = getItemViewType(position);
		if(type == TYPE_TITLE) {
			convertView = createTitleView(convertView, position);
		} else if(type == TYPE_STAR_BAR) {
			convertView = createStarView(convertView, position);
		} else if(type == TYPE_TEXT) {
			convertView = createTextView(convertView, position);
		} else if(type == TYPE_PIC) {
			convertView = createPicView(convertView, position);
		} else if(type == TYPE_TOP_TITLE) {
			convertView = createTopTitleView(convertView, position);
		}else if(type == TYPE_LIST_CONTENT_ITEM) {
			convertView = createOtherQinceView(convertView, position);
		} else if(type == TYPE_LIST_CONTENT_TAG) {
			convertView = createStepsAndOtherQinceView(convertView, position);
		} else if(type == TYPE_NULL) {
			convertView = createNullView(convertView, position);
		} 
		return convertView;
	}
	
	private View createNullView(View convertView, int position) {
		
		// convertView is ignored and a fresh layout is inflated on every call, so this row never
		// needs a Holder.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.hehua_groupgoods_qince_null, null);
		ErrorPagerView errorPagerView = (ErrorPagerView) convertView.findViewById(R.id.error_page_ll);
		// Shows the no-content message and image with no retry button.
		errorPagerView.showNoContentErrorNobutton("团长们还在亲测路上" ,R.drawable.hehua_empty_noqince );
		
		return convertView;
	}

	/**
	 * 初始化并填充列表顶部信息部分View 
	 * 
	 * @param convertView
	 *            复用view
	 * @param position
	 *            位置
	 * @return view
	 */
	private View createTopTitleView(View convertView, int position) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lotuschief_pro_test_top_title , null);
			// Typefaces are applied once, when the view is first inflated; the title text views
			// only get the typeface, and their text comes from the layout.
			holder.textView_totalqince_tip = (TextView) convertView.findViewById(R.id.textView_totalqince_tip);
			HehuaUtils.setTextType(mContext, holder.textView_totalqince_tip);
			holder.textView_nickname = (TextView) convertView.findViewById(R.id.textView_nickname);
			HehuaUtils.setTextType(mContext, holder.textView_nickname);
			holder.textView_score = (TextView) convertView.findViewById(R.id.textView_score);
			HehuaUtils.setTextType(mContext, holder.textView_score);
			holder.textView_youdian_title = (TextView) convertView.findViewById(R.id.textView_youdian_title);
			HehuaUtils.setTextType(mContext, holder.textView_youdian_title);
			holder.textView_youdian_content = (TextView) convertView.findViewById(R.id.textView_youdian_content);
			HehuaUtils.setTextType(mContext, holder.textView_youdian_content);
			holder.textView_quedian_title= (TextView) convertView.findViewById(R.id.textView_quedian_title);
			HehuaUtils.setTextType(mContext, holder.textView_quedian_title);
			holder.textView_quedian_content = (TextView) convertView.findViewById(R.id.textView_quedian_content);
			HehuaUtils.setTextType(mContext, holder.textView_quedian_content);
			holder.textView_zongjie_title = (TextView) convertView.findViewById(R.id.textView_zongjie_title);
			HehuaUtils.setTextType(mContext, holder.textView_zongjie_title);
			holder.textView_zongjie_content = (TextView) convertView.findViewById(R.id.textView_zongjie_content);
			HehuaUtils.setTextType(mContext, holder.textView_zongjie_content);
			holder.roundimage_UserIcon = (RoundImageView) convertView.findViewById(R.id.roundimage_UserIcon);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		//先获取数据
		GroupQinceNewBean topitle = (GroupQinceNewBean) mDatas.get(position).get("toptitle");
		holder.textView_totalqince_tip.setText("本团共有"+topitle.getReport_nums()+"份亲测报告,综合得分"+topitle.getAvg_score()+"分");
		holder.textView_nickname.setText(topitle.getNickname());
		imageLoader.displayImage(topitle.getFace200(), holder.roundimage_UserIcon,options);
		holder.textView_score.setText(" 亲测评分: "+topitle.getFenshu()+"分 ");
		holder.textView_youdian_content.setText(topitle.getYoudian());
		holder.textView_quedian_content.setText(topitle.getQuedian());
		holder.textView_zongjie_content.setText(topitle.getSummary());
		return convertView;
	}
	
	
	/**
	 * 初始化并填充其他亲测报告列表项
	 * 
	 * @param convertView
	 *            复用view
	 * @param position
	 *            位置
	 * @return view
	 */
	private View createOtherQinceView(View convertView, int position) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.hehua_groupgoods_qince_item, null);
			holder.rep_name = (TextView) convertView.findViewById(R.id.textView_qince_nickname);
			HehuaUtils.setTextType(mContext, holder.rep_name);
			holder.textView_authname = (TextView) convertView.findViewById(R.id.textView_qince_authname);
			HehuaUtils.setTextType(mContext, holder.textView_authname);
			holder.textView_fenshu = (TextView) convertView.findViewById(R.id.textView_fenshu);
			HehuaUtils.setTextType(mContext, holder.textView_fenshu);
			holder.item_roundimage_UserIcon_iv = (RoundImageView) convertView.findViewById(R.id.roundimage_UserIcon_iv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Expects a GroupQinceGeekNewItem under "otherqince". When it is null, no text or listener
		// is set, so a reused row keeps whatever it last showed.
		final GroupQinceGeekNewItem groupQinceItem = (GroupQinceGeekNewItem) mDatas.get(position).get("otherqince");
		
		if(groupQinceItem!=null){
			
			// With a null nickname, the avatar, badge and score are all left unchanged.
			if(groupQinceItem.getNickname()!=null){
				holder.rep_name.setText(groupQinceItem.getNickname());
				
				//加载头像
				imageLoader.displayImage(groupQinceItem.getNickface(), holder.item_roundimage_UserIcon_iv, options);
			
			//加载V标识和内容
				if(groupQinceItem.getAuth_name()!=null&&!groupQinceItem.getAuth_name().equals("")){
					// setCompoundDrawables uses the drawable's own bounds, so they are set first
					// to a 13dp square; for example, at density 2 that is 26 px.
					Drawable drawable= mContext.getResources().getDrawable(R.drawable.hehua_rz);
					int size = Tools.dip2px(mContext, 13.0F);
					drawable.setBounds(0, 0, size, size);
					holder.textView_authname.setCompoundDrawables(drawable, null, null, null); 
					holder.textView_authname.setText(groupQinceItem.getAuth_name());
					
				}else{
					// The badge is cleared explicitly because a recycled row may still carry it
					// from an item that had an auth name.
					holder.textView_authname.setCompoundDrawables(null, null, null, null); 
					holder.textView_authname.setText(groupQinceItem.getAuth_name());
				}
			
				//加载分数
				holder.textView_fenshu.setText("亲测评分:"+groupQinceItem.getFenshu()+"分");
				
				
			}
			
			// Set on every bind, so a recycled row's listener is replaced with one that opens the
			// list for this item's id.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					MallLauncher.intentJumpGroupGoodsQinceList(mContext, groupQinceItem.getId());
				}
			});
		}
		return convertView;
	}


	/**
	 * 初始化并填充标题
	 * 
	 * @param convertView
	 *            复用view
	 * @param position
	 *            位置
	 * @return view
	 */
	private View createTitleView(View convertView, int position) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lotuschief_pro_test_title , null);
			holder.view = convertView.findViewById(R.id.titleText);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// Reads the title string from "text"; the typeface is re-applied on each bind, not only
		// when the view is created.
		String title = (String) mDatas.get(position).get("text");
	
		((TextView) holder.view).setText(title);
		HehuaUtils.setTextType(mContext, (TextView)holder.view);
		return convertView;
	}
	
	/**
	 * 初始化并填充文字内容
	 * 
	 * @param convertView
	 *            复用view
	 * @param position
	 *            位置
	 * @return view
	 */
	private View createTextView(View convertView, int position) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lotuschief_pro_test_content, null);
			holder.view = convertView.findViewById(R.id.titleText);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		String content = (String) mDatas.get(position).get("text");
		((TextView) holder.view).setText(content == null ? "" : content);
		HehuaUtils.setTextType(mContext, (TextView)holder.view);
		return convertView;
	}
	
	
	
	
	/**
	 * 初始化并填充四颗星Bar
	 * 
	 * @param convertView
	 *            复用view
	 * @param position
	 *            位置
	 * @return view
	 */
	private View createStarView(View convertView, int position) {
		Holder holder = null;
		
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lotuschief_pro_test_star_report, null);
			holder.view = convertView.findViewById(R.id.textView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Only the text is set here; unlike the title and content rows, no typeface is applied.
		String text = (String) mDatas.get(position).get("text");
		((TextView) holder.view).setText(text);
		
		return convertView;
	}

	/**
	 * 每次重新加载内容标签布局，不复用convertView
	 * 
	 * @param convertView
	 *            复用view
	 * @param position
	 *            位置
	 * @return view
	 */
	private View createStepsAndOtherQinceView(View convertView, int position) {
		
		// Always inflates a new layout and binds nothing from the data list, so convertView and
		// position go unused.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.hehua_view_detail_pd, null);
		return convertView;
	}
	
	/**
	 * 初始化并填充图片
	 * 
	 * @param convertView
	 *            复用view
	 * @param position
	 *            位置
	 * @return view
	 */
	private View createPicView(View convertView, int position) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lotuschief_img_layout, null);
			holder.view = convertView.findViewById(R.id.img);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The image URL is stored under "text", like the text rows' content.
		final String imgUrl = (String) mDatas.get(position).get("text");
		final ImageView imageView = (ImageView) holder.view;
		// The ImageView's tag holds the URL it last finished showing. If it matches, the load is
		// skipped; the tag is set only after a successful load, so a failed or cancelled load is
		// retried on the next bind.
		if ( imageView.getTag() == null || !imageView.getTag().equals(imgUrl)) {
			ImageLoader.getInstance().displayImage(imgUrl, imageView, options, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String arg0, View arg1) {
					
				}
				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
					
				}
				@Override
				public void onLoadingComplete(String arg0, View arg1, final Bitmap loadedImage) {
					if (loadedImage != null) {
						((Activity) mContext).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// 宽度为屏幕宽减去两侧边距，高度按图片宽高比缩放
								Point screen = Tools.getScreenSize(mContext);
								// Example: on a 1080 px wide screen at density 3, the 12dp margins
								// are 36 px each, so w = 1080 - 72 = 1008.
								int w = screen.x - HehuaUtils.dip2px(mContext, 12.0F) * 2;
								// Height keeps the bitmap's aspect ratio: an 800x600 image with w
								// = 1008 gives h = 600 * 1008 / 800 = 756.
								int h = (int)((float)(loadedImage.getHeight() * w)/(float)loadedImage.getWidth());
								ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
								// A view not yet attached may have no layout params, so new ones
								// are created with the computed size.
								if (layoutParams == null) {
									layoutParams = new ViewGroup.LayoutParams(w, h);
								} else {
									layoutParams.width = w;
									layoutParams.height = h;
								}
								imageView.setLayoutParams(layoutParams);
								// Sets the bitmap directly, after the resize, so the image shows
								// at the new size.
								imageView.setImageDrawable(new BitmapDrawable(loadedImage));
								imageView.setTag(imgUrl);
							}
						});
					}
				}
				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
					
				}
			});
		}
		return convertView;
	}

	

	// 以下为自定义类
	private static class Holder {
		/**
		 * One Holder class serves every layout; each create method fills only the fields its
		 * layout has. The title, text, star and picture rows use this generic view field.
		 */
		View view;
		TextView rep_name;
		TextView textView_score;
		
		private TextView textView_totalqince_tip;
		private TextView textView_nickname;
		private TextView textView_youdian_title;
		private TextView textView_youdian_content;
		private TextView textView_quedian_title;
		private TextView textView_quedian_content;
		private TextView textView_zongjie_title;
		private TextView textView_zongjie_content;
		private RoundImageView roundimage_UserIcon;    //真人头像
		
		private RoundImageView item_roundimage_UserIcon_iv;    //列表真人头像
		private TextView textView_authname;
		private TextView textView_fenshu;
		
	}

}
