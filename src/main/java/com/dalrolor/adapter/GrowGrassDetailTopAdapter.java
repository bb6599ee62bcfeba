/*
 * Shows the header of a detail page as a list: a user row, a cover row, one row per content item,
 * an optional row of tag chips, and an author footer. getCount sets fixedItemSize to 3 or 4,
 * depending on whether the rec list has entries. getItemViewType reads that field, so the count
 * must be taken before row types are asked for. getView inflates one layout per type, reuses it
 * through ViewHolder, and then binds detailBean fields. Follow taps go through userRelation on
 * executorService, while seeding taps go to the ApplyFertilizer callback set by the host.
 */
package com.dalrolor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.lanravo.hehua.pushseed.NewGrowGrassDetailActivity;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.bean.GrowGrassDetailBean;
import com.dalrolor.bean.GrowGrassReclist;
import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.action.HehuaRequestlListener;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.manager.RespHomeNetManager;
import com.lanravo.hehua.utils.Toast;
import com.lanravo.hehua.view.FlowLayout;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 长草圈子 头部
 *
 */
public class GrowGrassDetailTopAdapter extends BaseAdapter {

	/**
	 * This pool belongs to this adapter and runs the follow requests; its idle threads end after
	 * a minute.
	 */
	public ExecutorService executorService = Executors.newCachedThreadPool();
	/**
	 * Single data source for every row; getdetailBean exposes it, and a successful follow changes
	 * it in place before the list is refreshed.
	 */
	private GrowGrassDetailBean detailBean; 
	private Context mContext;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options ,optionsHead;
	private ApplyFertilizer fertilizer;
	/**
	 * Handed to the fertilizer callback as an int when the seeding button is tapped.
	 */
	private String gardener_id; 
	/**
	 * Row kinds: 0 is the user header, 1 the cover and title, 2 a content text or image, 3 the tag
	 * flow, and 4 the author footer.
	 */
	private final static int TYPE_0 = 0,TYPE_1 = 1,TYPE_2 = 2,TYPE_3 = 3,TYPE_4 = 4;
	/**
	 * Number of non-content rows. getCount sets it to 4 when reclist has items and to 3 otherwise,
	 * and getItemViewType reads it to decide whether a tag row exists.
	 */
	private  int fixedItemSize = 4;
	/**
	 * Must be called before a seeding tap reaches the cover row, because the click handler calls
	 * the callback without a null check.
	 */
	public void setFertilizer(ApplyFertilizer fertilizer){
		this.fertilizer = fertilizer;
	}
	
	public GrowGrassDetailBean getdetailBean(){
		return detailBean;
	}
	
	/**
	 * Implemented by the host to handle a seeding request for the given id.
	 */
	public interface ApplyFertilizer{
		void fertilizer(int id);
	}
	
	public GrowGrassDetailTopAdapter(Context context,
			GrowGrassDetailBean detailBean,String gardener_id) {
		this.mContext = context;
		this.gardener_id = gardener_id;
		this.mInflater = LayoutInflater.from(this.mContext);
		this.detailBean = detailBean;
		this.imageLoader = ImageLoader.getInstance();
		initOption();
	};
	
	/**
	 * The constructor already set mInflater and imageLoader, and they are set here again to the
	 * same values. options serves cover and content images with a product placeholder; optionsHead
	 * serves the avatar with a user placeholder and a large corner radius so it is drawn round.
	 * Both decode as RGB_565, which has no alpha and uses less memory, and both cache in memory
	 * and on disk.
	 */
	private void initOption() {
		mInflater = LayoutInflater.from(mContext);
		imageLoader = ImageLoader.getInstance();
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
	};
	
	@Override
	public int getCount() {
		// Reset on each call so that a rec list emptied or filled since the last call is counted
		// correctly. For example, 3 content items with tags give 3 + 4 = 7 rows, and without tags
		// 3 + 3 = 6.
		fixedItemSize = 4;
		if(detailBean.getReclist()==null||detailBean.getReclist().size()==0){
			fixedItemSize = fixedItemSize-1;
		}
		return getContentList()+fixedItemSize;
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
	public int getItemViewType(int position) {
		// With 3 content items and tags: 0 gives TYPE_0, 1 gives TYPE_1, 2 to 4 give TYPE_2, 5
		// gives TYPE_3 and 6 gives TYPE_4. Without tags fixedItemSize is 3, so position 5 falls
		// through to TYPE_4. This relies on getCount having run first to set fixedItemSize.
		return position == 0 ? TYPE_0 : position == 1 ? TYPE_1 : ( (getContentList()>0&&position >= 2 && position < getContentList()+2) ?  TYPE_2 : (fixedItemSize == 4 && position == getContentList()+2) ? TYPE_3 : TYPE_4 );
	}

	/**
	 * Returns the number of content items; null and empty lists both give 0.
	 */
	private int getContentList() {
		return detailBean.getContent()!=null&&detailBean.getContent().size()!=0 ? detailBean.getContent().size() : 0;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the five TYPE_ constants, since the list keeps a separate recycle pool for
		// each view type.
		return 5;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final int type = getItemViewType(position);
		// A new row inflates the layout for its type and looks up only the views that type uses. A
		// recycled row arrives with a holder of the same type, because recycling is done per view
		// type.
		if (convertView == null) {
			holder = new ViewHolder();
			if(type == TYPE_0){
				convertView = mInflater.inflate(R.layout.grow_grass_detail_top_user_head, null);
				holder.iv_face = (ImageView) convertView.findViewById(R.id.iv_face);
				holder.iv_auth_name = (ImageView) convertView.findViewById(R.id.iv_auth_name);
				holder.iv_follow = (ImageView) convertView.findViewById(R.id.iv_follow);
				holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
				holder.tv_auth_name = (TextView) convertView.findViewById(R.id.tv_auth_name);
				HehuaUtils.setTextType(mContext, holder.tv_nickname);
				HehuaUtils.setTextType(mContext, holder.tv_auth_name);
			}else if(type == TYPE_1){
				convertView = mInflater.inflate(R.layout.grow_grass_detail_cover_img, null);
				holder.iv_item_cover_img = (ImageView) convertView.findViewById(R.id.item_cover_img_iv);
				holder.iv_seeding = (ImageView) convertView.findViewById(R.id.iv_seeding);
				holder.iv_in_group = (ImageView) convertView.findViewById(R.id.iv_in_group);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				HehuaUtils.setTextType(mContext, holder.tv_title);
			}else if(type == TYPE_2){
				convertView = mInflater.inflate(R.layout.grow_grass_detail_top_item_text_img, null);
				holder.item_text = (TextView) convertView.findViewById(R.id.item_text);
				holder.iv_item_img = (ImageView) convertView.findViewById(R.id.item_img_iv);
				HehuaUtils.setTextType(mContext, holder.item_text);
			}else if(type == TYPE_3){
				convertView = mInflater.inflate(R.layout.grow_grass_detail_bottom_user_label, null);
				holder.layout_flow = (FlowLayout) convertView.findViewById(R.id.layout_flow);
			}else if(type == TYPE_4){
				convertView = mInflater.inflate(R.layout.grow_grass_detail_author_bottom, null);
				holder.tv_author_name = (TextView) convertView.findViewById(R.id.tv_author_name);
				HehuaUtils.setTextType(mContext, holder.tv_author_name);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if(type == TYPE_0){
			if(!TextUtils.isEmpty(detailBean.getFace())){
				// The URL is stored as the view's tag so that rebinding the same row doesn't
				// restart the image load.
				if(!detailBean.getFace().equals(holder.iv_face.getTag())){
					holder.iv_face.setTag(detailBean.getFace());
					ImageLoader.getInstance().displayImage(detailBean.getFace(), holder.iv_face, optionsHead);
				}
			}
			if(TextUtils.isEmpty(detailBean.getAuth_name())){
				holder.iv_auth_name.setVisibility(View.GONE);
				holder.tv_auth_name.setText("");
			}else{
				holder.iv_auth_name.setVisibility(View.VISIBLE);
				holder.tv_auth_name.setText(detailBean.getAuth_name());
			}
			holder.tv_nickname.setText(detailBean.getNickname());
			// Picks the followed or the follow drawable; after a successful follow, the refresh
			// lands here again with is_follow true.
			if(detailBean.isIs_follow()){
				holder.iv_follow.setBackgroundResource(R.drawable.hehua_focus_on_img);
			}else{
				holder.iv_follow.setBackgroundResource(R.drawable.btn_grow_grass_guangzhu);
			}
			
			holder.iv_face.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MallLauncher.intentJumpGeRen(mContext, detailBean.getUid(), 14);
				}
			});
			
			holder.iv_follow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only a user not yet followed triggers a request, so taps while already
					// following do nothing. On success the flag is set and the list refreshed; on
					// a login timeout the login screen opens.
					if(!detailBean.isIs_follow()){
						userRelation(detailBean.getUid(), new HehuaRequestlListener() {
							
							@Override
							public void RequestSuccess(String msg) {
								detailBean.setIs_follow(true);
								notifyDataSetChanged();
							}
							
							@Override
							public void RequestFailed(String msg) {
								Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
							}
							
							@Override
							public void LoginTimeout(String msg) {
								MallLauncher.intentActTop(mContext, LoginActivity.class);
							}
						});
					}
				}
			});
		}else if(type == TYPE_1){
			if(!TextUtils.isEmpty(detailBean.getCover())){
				if(!detailBean.getCover().equals(holder.iv_item_cover_img.getTag())){
					holder.iv_item_cover_img.setTag(detailBean.getCover());
					ImageLoader.getInstance().displayImage(detailBean.getCover(), holder.iv_item_cover_img, options);
				}
			}
			// At most one of the two buttons shows. The group button shows only while started; the
			// seeding button shows only before the start while is_seeding isn't 1; an ended state
			// hides both.
			if(detailBean.getIs_start()==2){//已结束
				holder.iv_in_group.setVisibility(View.GONE);
				holder.iv_seeding.setVisibility(View.GONE);
			}else if(detailBean.getIs_start()==1){//已开始
				holder.iv_in_group.setVisibility(View.VISIBLE);
				holder.iv_seeding.setVisibility(View.GONE);
			}else if(detailBean.getIs_start()==0){//未开始
				holder.iv_in_group.setVisibility(View.GONE);
				if(detailBean.getIs_seeding()==1){//播种完成
					holder.iv_seeding.setVisibility(View.GONE);
				}else{
					holder.iv_seeding.setVisibility(View.VISIBLE);
				}
			}
			
			holder.tv_title.setText(detailBean.getTitle());
			holder.iv_seeding.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both buttons send a logged-out user to login instead of acting.
					if (!Login.getLoginSuccess(mContext)) {
						MallLauncher.intentActTop(mContext, LoginActivity.class);
						return;
					}
					fertilizer.fertilizer(HehuaUtils.toInt(gardener_id));
				}
			});
			
			holder.iv_in_group.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Login.getLoginSuccess(mContext)) {
						MallLauncher.intentActTop(mContext, LoginActivity.class);
						return;
					}
					MallLauncher.intentGroupGoodsDetailActivity(mContext, Integer.valueOf(detailBean.getGroup_geek_id()), 14);
				}
			});
			
		}else if(type == TYPE_2){
			// Turns the list position into an index into the content list. Position 2 becomes
			// index 0.
			position = position - 2;
			// A type other than "str" or "img" leaves the row's views as they were last bound.
			if("str".equals(detailBean.getContent().get(position).getType())){
				holder.item_text.setText(detailBean.getContent().get(position).getVal());
				holder.item_text.setVisibility(View.VISIBLE);
				holder.iv_item_img.setVisibility(View.GONE);
			}else if("img".equals(detailBean.getContent().get(position).getType())){
				holder.item_text.setVisibility(View.GONE);
				holder.iv_item_img.setVisibility(View.VISIBLE);
				// The image fills the width, with its height scaled to keep the item's aspect
				// ratio. When the view has no layout params yet, new ones are created with the
				// same size.
				ViewGroup.LayoutParams lp = holder.iv_item_img.getLayoutParams();
				if(lp != null){
					lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
					lp.height = getImageHeight(detailBean.getContent().get(position).getHeight(), detailBean.getContent().get(position).getWidth());
				}else{
					ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							getImageHeight(detailBean.getContent().get(position).getHeight(), detailBean.getContent().get(position).getWidth()));
					holder.iv_item_img.setLayoutParams(params);
				}
				if(!TextUtils.isEmpty(detailBean.getContent().get(position).getVal())){
					if(!detailBean.getContent().get(position).getVal().equals(holder.iv_item_img.getTag())){
						holder.iv_item_img.setTag(detailBean.getContent().get(position).getVal());
						ImageLoader.getInstance().displayImage(detailBean.getContent().get(position).getVal(), holder.iv_item_img, options);
					}
				}
				
			}
		}else if(type == TYPE_3){
			// Fills the flow only the first time; see setTagView.
			setTagView(holder.layout_flow,detailBean.getReclist());
		}else if(type == TYPE_4){
			holder.tv_author_name.setText("作者:"+detailBean.getAuthor_name());
		}
		
		return convertView;

	}
	
	/**
	 * Scales the stored size to the screen width using integer math. On a screen 1080 px wide, an
	 * image of width 800 and height 600 gets 1080 * 600 / 800 = 810. A width of 0 throws
	 * ArithmeticException.
	 */
	private int getImageHeight(int height , int width){
		Point pt = HehuaUtils.getScreenSize(mContext);
		int pWidth = pt.x ;
		return pWidth * height / width ;
	}
	
	private void setTagView(FlowLayout layout_flow,
			List<GrowGrassReclist> tag) {
		// Tags are added only while the layout is empty, so rebinding a recycled row adds no
		// duplicates, and a filled layout keeps its first set of tags. Each tag opens that tag's
		// list, passing its id and name.
		if(layout_flow.getChildCount() <= 0){
			layout_flow.setHorizontalSpacing(20);
			layout_flow.setVerticalSpacing(20);
			for (final GrowGrassReclist bean : tag) {
				TextView tv = new TextView(mContext);
				tv.setGravity(Gravity.CENTER_VERTICAL);
				HehuaUtils.setTextType(mContext, tv);
				tv.setTextColor(Color.GRAY);
				tv.setBackgroundResource(R.drawable.hehua_seed_tagbg_off);
				tv.setTextSize(12);
				tv.setText(bean.getName());
				layout_flow.addView(tv);
				
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MallLauncher.intentJumpGrowGrassLabelList(mContext, bean.getId(),bean.getName());
					}
				});
				
			}
		}else{
			return;
		}
	}

	/**
	 * Holds the views of one row; each row fills only the fields for its own type, and the rest
	 * stay null.
	 */
	private class ViewHolder {
		private ImageView iv_face;
		private ImageView iv_auth_name;
		private TextView tv_nickname;
		private TextView tv_auth_name;
		private ImageView iv_follow;
		private TextView item_text;
		private ImageView iv_item_img;
		private ImageView iv_item_cover_img;
		private ImageView iv_seeding;
		private ImageView iv_in_group;
		private FlowLayout layout_flow;
		private TextView tv_title;
		private TextView tv_author_name;
		
	}
	
	// 关注用户
		private void userRelation(final String fuid,
				final HehuaRequestlListener mRequestlListener) {
			// The network call runs on the pool, off the caller's thread, and the manager receives
			// mRequestlListener along with the activity. mContext is cast to
			// NewGrowGrassDetailActivity, so the adapter must be built with that activity. Any
			// exception, including a failed cast, is caught and printed.
			executorService.execute(new Runnable() {
				@Override
				public void run() {
					try {
						HehuaResultBean<String> sData = RespHomeNetManager
								.getUserRelationCallBack((NewGrowGrassDetailActivity) mContext, fuid,
										mRequestlListener);
						sData.getMsg();
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
}
