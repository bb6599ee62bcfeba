/*
 * Binds a list of seed-grass entries to ListView rows, showing each one's avatar, cover, author
 * badge, title, content, tag chips and three counters, and wiring clicks to navigation or to a
 * fertilize request. getView inflates a row only when no recycled view is offered, caches its
 * child views once through findHolder, and then calls itemShow on every bind to reset all
 * per-entry state. A fertilize click sends a request on the thread pool and posts the result to
 * mHandler on the adapter's Looper thread. On success the handler edits the shared list entry and
 * calls notifyDataSetChanged, so the row is rebuilt by itemShow with the new seeded state and
 * count. The adapter keeps the caller's list reference rather than a copy, so changes made through
 * getSeedGrassList or by the caller show up on the next refresh.
 */
package com.dalrolor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.bean.GeneralResult;
import com.dalrolor.bean.seedgrass.HehuaSeedGrassMainListBean;
import com.dalrolor.bean.seedgrass.HehuaSeedGrassTagBean;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaGather;
import com.dalrolor.utils.HehuaUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.manager.MallNetManager;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.utils.Toast;
import com.lanravo.hehua.view.FlowLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SeedFragmentListViewAdapter extends BaseAdapter {
	private ArrayList<HehuaSeedGrassMainListBean> mList;
	private LayoutInflater mInflater;
	private Context mContext;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private DisplayImageOptions optionsHead;
	/**
	 * A cached pool creates threads on demand and reuses idle ones, so each fertilize click runs
	 * its blocking network call off the UI thread without a fixed limit on concurrent requests.
	 */
	public ExecutorService executorService = Executors.newCachedThreadPool();
	/**
	 * The cover frame height in pixels, computed once in the constructor and applied to every row
	 * in itemShow.
	 */
	private int mHeight;
	
	public SeedFragmentListViewAdapter(Context context, ArrayList<HehuaSeedGrassMainListBean> list){
		mList = list;
		mContext = context;
		mInflater = LayoutInflater.from (context);
		imageLoader = ImageLoader.getInstance();
		// Covers share one placeholder for the loading, empty-URL and failed states. RGB_565 uses
		// two bytes per pixel instead of four, and images are cached both in memory and on disk.
		options = new DisplayImageOptions.Builder().delayBeforeLoading(100).showImageOnLoading(R.drawable.hehua_default_adimg).
                 showImageForEmptyUri(R.drawable.hehua_default_adimg).showImageOnFail(R.drawable.hehua_default_adimg).
                 considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY).
                  bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true).build();
		
		// A corner radius far larger than any avatar makes the corners meet, so the face is drawn
		// fully rounded. The default head image is the placeholder here.
		optionsHead = new DisplayImageOptions.Builder().delayBeforeLoading(100).showImageOnLoading(R.drawable.default_user_head).
				showImageForEmptyUri(R.drawable.default_user_head).showImageOnFail(R.drawable.default_user_head).displayer(new RoundedBitmapDisplayer(1000)).
				imageScaleType(ImageScaleType.EXACTLY).
				bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true).build();
		
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		
		final float scale = mContext.getResources().getDisplayMetrics().density;
		int paddingLeft = (int) (20.0f * scale + 0.5f);
		// The cover spans the screen width less 20dp, and its height keeps a 7:4 ratio. For
		// example, a width of 1020 px gives 1020*400/700 = 582 px, because integer division drops
		// the remainder.
		int width = dm.widthPixels - Tools.dip2px(mContext, 20.0f);
		mHeight = width * 400 / 700;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	public ArrayList<HehuaSeedGrassMainListBean> getSeedGrassList(){
		return mList;
	}
	
	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SeedFragmentListViewAdapterViewHolder holder;
		if(convertView == null) {
			holder = new SeedFragmentListViewAdapterViewHolder();
			convertView = mInflater.inflate(R.layout.hehua_seedmain_listview_item, null);
			// View lookups, fonts and the progress drawable do not depend on the entry, so they
			// are set once per inflated row and reused through the tag on later binds.
			findHolder(convertView, holder, position);
			convertView.setTag(holder);
		} else {
			holder = (SeedFragmentListViewAdapterViewHolder)convertView.getTag();
		}
		// This runs for both new and recycled rows. itemShow must therefore set every visibility,
		// text, selected state and listener, or a row would keep the previous entry's values.
		itemShow(position, holder);
		return convertView;
	}
	
	/**
	 * Caches child views so findViewById runs once per inflated row rather than on every scroll
	 * bind.
	 */
	private static class SeedFragmentListViewAdapterViewHolder{
		ImageView iv_face;
		ImageView iv_cover;
		ImageView iv_auth_name;
		ImageView iv_in_group;
		FlowLayout layout_flow;
		TextView tv_nickname;
		TextView tv_auth_name;
		TextView tv_title;
		TextView tv_content;
		TextView tv_click_num;
		TextView tv_comment_num;
		TextView tv_fans_total_num;
		ImageView iv_seeding;
		ImageView iv_grass_seed;
		View rl_personal_home_page;
		View lin_list_item;
		View layout_look;
		View layout_comment;
		View layout_grass;
		View line_top;
		
		ProgressBar pb_seeding;
		FrameLayout layout_cover;
	}
	
	/**
	 * Called only for freshly inflated rows; the position argument does not affect anything set
	 * here.
	 */
	private void findHolder(View convertView,SeedFragmentListViewAdapterViewHolder holder,final int position){
		holder.iv_face = (ImageView) convertView.findViewById(R.id.iv_face);
		holder.iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
		holder.iv_auth_name = (ImageView) convertView.findViewById(R.id.iv_auth_name);
		holder.iv_in_group = (ImageView) convertView.findViewById(R.id.iv_in_group);
		holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
		holder.tv_auth_name = (TextView) convertView.findViewById(R.id.tv_auth_name);
		holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
		holder.tv_click_num = (TextView) convertView.findViewById(R.id.tv_click_num);
		holder.tv_comment_num = (TextView) convertView.findViewById(R.id.tv_comment_num);
		holder.tv_fans_total_num = (TextView) convertView.findViewById(R.id.tv_fans_total_num);
		holder.layout_flow = (FlowLayout) convertView.findViewById(R.id.layout_flow);
		holder.line_top = convertView.findViewById(R.id.v_top_line);
		holder.iv_seeding = (ImageView) convertView.findViewById(R.id.iv_seeding);
		holder.iv_grass_seed = (ImageView) convertView.findViewById(R.id.iv_grass_seed);
		
		holder.layout_look = convertView.findViewById(R.id.layout_look);
		holder.layout_comment = convertView.findViewById(R.id.layout_comment);
		holder.layout_grass = convertView.findViewById(R.id.layout_grass);
		holder.lin_list_item = convertView.findViewById(R.id.lin_list_item);
		
		holder.pb_seeding = (ProgressBar) convertView.findViewById(R.id.pb_seeding);
		
		holder.pb_seeding.setIndeterminateDrawable(mContext.getResources().getDrawable(R.drawable.hehua_seeding_progress));
		holder.layout_cover = (FrameLayout) convertView.findViewById(R.id.layout_cover);
		
		holder.layout_flow.setSingleLine(true);
		
		
		HehuaUtils.setTextType(mContext, holder.tv_comment_num);
		HehuaUtils.setTextType(mContext, holder.tv_nickname);
		HehuaUtils.setTextType(mContext, holder.tv_auth_name);
		HehuaUtils.setTextType(mContext, holder.tv_title);
		HehuaUtils.setTextType(mContext, holder.tv_content);
		
		HehuaUtils.setTextType(mContext, holder.tv_click_num);
		HehuaUtils.setTextType(mContext, holder.tv_fans_total_num);
		
	}
	
	private void itemShow(final int position,final SeedFragmentListViewAdapterViewHolder holder){

			final HehuaSeedGrassMainListBean bean = mList.get(position);
			// A load starts only when the URL differs from the one last set on this view. This
			// stops a recycled row from reloading and flickering on every bind. An empty URL
			// clears the tag and shows the placeholder image.
			if (TextUtils.isEmpty(bean.getFace())) {
				holder.iv_face.setTag(null);
				imageLoader.getInstance().displayImage(null, holder.iv_face,optionsHead);
			} else if (!bean.getFace().equals(holder.iv_face.getTag())) {
				holder.iv_face.setTag(bean.getFace());
				imageLoader.getInstance().displayImage(bean.getFace(), holder.iv_face,optionsHead);
			}
			
			// Listeners are replaced on each bind and capture this bind's bean, so a click on a
			// recycled row acts on the entry it currently shows. The tracking call sits in its own
			// try/catch, so an exception there cannot escape the click handler after navigation
			// has started.
			holder.iv_face.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					MallLauncher.intentJumpGeRen(mContext,bean.getUid(),14);
					try{
						HehuaGather.collectStringData(mContext, "40021", ""+Login.getUidforGatherData(mContext)+"1|2");
					}catch(Exception e){}
				}
			});
			
			holder.tv_nickname.setText(bean.getNickname());
			// getAuth_name() must be non-null because trim() runs before the emptiness test. A
			// blank or whitespace-only name hides the badge and clears the text left from a
			// previous entry.
			if(TextUtils.isEmpty(bean.getAuth_name().trim())){
				holder.iv_auth_name.setVisibility(View.GONE);
				holder.tv_auth_name.setText("");
			}else{
				holder.iv_auth_name.setVisibility(View.VISIBLE);
				holder.tv_auth_name.setText(bean.getAuth_name().trim());
			}

			// Forces the cover frame to the precomputed height on every bind. Any exception is
			// printed, and binding continues with the rest of the row.
			try{
				ViewGroup.LayoutParams para=holder.layout_cover.getLayoutParams();
				para.height = mHeight;
				holder.layout_cover.setLayoutParams(para);
			}catch(Exception e){
				e.printStackTrace();
			}

			
			
			// The selected state mirrors is_seeding. mHandler sets is_seeding to 1 after a
			// successful fertilize, and the following refresh flips this state.
			if(bean.getIs_seeding() == 1){
				holder.layout_grass.setSelected(true);
			}else{
				holder.layout_grass.setSelected(false);
			}
			
			
			
			
			// Same tag check as the avatar, so a recycled row reloads the cover only when the URL
			// actually changes.
			if (TextUtils.isEmpty(bean.getCover())) {
				holder.iv_cover.setTag(null);
				imageLoader.getInstance().displayImage(null, holder.iv_cover,options);
			} else if (!bean.getCover().equals(holder.iv_cover.getTag())) {
				holder.iv_cover.setTag(bean.getCover());
				imageLoader.getInstance().displayImage(bean.getCover(), holder.iv_cover,options);
			}
			
			
			// For is_start 2 both icons are hidden, for 1 only the group icon shows, and for 0
			// only the seeding icon shows, and only while the entry is not yet seeded. Any other
			// value leaves both visibilities as the recycled row had them.
			if(bean.getIs_start() == 2){//已结束
				holder.iv_in_group.setVisibility(View.GONE);
				holder.iv_seeding.setVisibility(View.GONE);
			}else if(bean.getIs_start() == 1){//进行中
				holder.iv_in_group.setVisibility(View.VISIBLE);
				holder.iv_seeding.setVisibility(View.GONE);
			}else if(bean.getIs_start() == 0){//没有团购
				holder.iv_in_group.setVisibility(View.GONE);
				if(bean.getIs_seeding() == 1){
					holder.iv_seeding.setVisibility(View.GONE);
				}else{
					holder.iv_seeding.setVisibility(View.VISIBLE);
				}
			}
			
			
			// Requires login. The position goes to fertilize so mHandler can update this exact
			// list entry. Unlike the grass area, this listener does no is_start or is_seeding
			// check, because the icon is visible only when is_start is 0 and the entry is
			// unseeded.
			holder.iv_seeding.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (!Login.getLoginSuccess(mContext)) {
						MallLauncher.intentActTop(mContext, LoginActivity.class);
						return; 
					}else{
						
						HehuaUtils.showSeeding(holder.pb_seeding);
						fertilize(position,bean.getGardener_id());
						try{
							HehuaGather.collectStringData(mContext, "40021", ""+Login.getUidforGatherData(mContext)+"1|5");
						}catch(Exception e){}
					}
				}
			});
			
			
			holder.iv_in_group.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (!Login.getLoginSuccess(mContext)) {
						MallLauncher.intentActTop(mContext, LoginActivity.class);
						return; 
					}else{
						MallLauncher.intentGroupGoodsDetailActivity(mContext, Integer.valueOf(bean.getGroup_geek_id()),
								14);
					}
				}
			});
			
			holder.tv_title.setText(bean.getTitle());
			// getContentStr() must be non-null for the same trim reason as the auth name. Empty
			// content hides the view, so a recycled row does not show stale text.
			if (TextUtils.isEmpty(bean.getContentStr().trim())) {
				holder.tv_content.setVisibility(View.GONE);
			}else{
				holder.tv_content.setVisibility(View.VISIBLE);
				holder.tv_content.setText(bean.getContentStr().trim());
			}
			setTagView(holder.layout_flow,bean.getTag());
			// The click, comment and fans counters follow the same rule. When
			// HehuaUtils.compareNum returns 1 the value goes through numFormat, and otherwise it
			// is shown as given.
			if(HehuaUtils.compareNum(bean.getClick_num()) == 1){
				holder.tv_click_num.setText(HehuaUtils.numFormat(bean.getClick_num()));
			}else{
				holder.tv_click_num.setText(bean.getClick_num()+"");
			}
			
			holder.layout_look.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
				}
			});
			
			if(HehuaUtils.compareNum(bean.getComment_num()) == 1){
				holder.tv_comment_num.setText(HehuaUtils.numFormat(bean.getComment_num()));
			}else{
				holder.tv_comment_num.setText(bean.getComment_num()+"");
			}
			
			
			// Opens the detail for this entry, passing its position and true, and only for a
			// logged-in user. An anonymous user is sent to the login screen instead.
			holder.layout_comment.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (!Login.getLoginSuccess(mContext)) {
						MallLauncher.intentActTop(mContext, LoginActivity.class);
						return; 
					}else{
						MallLauncher.intentJumpGrowGrassDetail(mContext, bean.getGardener_id()+"",position , true);
						try{
							HehuaGather.collectStringData(mContext, "40021", ""+Login.getUidforGatherData(mContext)+"1|4");
						}catch(Exception e){}
					}
				}
			});
			if(HehuaUtils.compareNum(bean.getFans_total_num()) == 1){
				holder.tv_fans_total_num.setText(HehuaUtils.numFormat(bean.getFans_total_num()));
			}else{
				holder.tv_fans_total_num.setText(bean.getFans_total_num()+"");
			}
			
			holder.layout_grass.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
				// The checks run in order: ended group, running group, already seeded, and only
				// then fertilize. For example, is_start 2 shows the ended toast even when
				// is_seeding is 0, and is_start 0 with is_seeding 1 shows the already-seeded
				// toast.
				if (!Login.getLoginSuccess(mContext)) {
					MallLauncher.intentActTop(mContext, LoginActivity.class);
					return; 
				}else{
					if(bean.getIs_start() == 2){
						Toast.makeText(mContext, "团购已结束，下次再种草吧", Toast.LENGTH_SHORT).show();
					}else if(bean.getIs_start() == 1){
						Toast.makeText(mContext, "团购已开始，赶紧去团购吧", Toast.LENGTH_SHORT).show();
					}else if(bean.getIs_seeding() == 1){
						Toast.makeText(mContext, "您已经种过草啦", Toast.LENGTH_SHORT).show();
					}else{
						HehuaUtils.showSeeding(holder.pb_seeding);
						fertilize(position,bean.getGardener_id());
						try{
							HehuaGather.collectStringData(mContext, "40021", ""+Login.getUidforGatherData(mContext)+"1|5");
						}catch(Exception e){}
					}
				}
				}
			});
			
			// Whole-row click opens the same detail as the comment area but without a login check,
			// and it logs a different tracking value.
			holder.lin_list_item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					MallLauncher.intentJumpGrowGrassDetail(mContext, bean.getGardener_id()+"",position , true);
					try{
						HehuaGather.collectStringData(mContext, "40021", ""+Login.getUidforGatherData(mContext)+"1|3");
					}catch(Exception e){}
				}
			});
			
					
	}
	
	/**
	 * Finds the flow layout itself, and adds chips only when the layout holds no children, so a
	 * view that already has chips keeps them. create_type 0 gets white text on the "on"
	 * background, and any other type gets grey text on the "off" background.
	 */
	private void showTagView(View convertView,ArrayList<HehuaSeedGrassTagBean> tag){
		FlowLayout layout_flow = (FlowLayout) convertView.findViewById(R.id.layout_flow);
		layout_flow.setSingleLine(true);
		if(layout_flow.getChildCount() > 0){
			return;
		}
		layout_flow.setHorizontalSpacing(20);
		for (int i = 0; i < tag.size(); i++) {
			final HehuaSeedGrassTagBean bean = tag.get(i);
			TextView tv = new TextView(mContext);
			HehuaUtils.setTextType(mContext, tv);
			if(bean.getCreate_type() == 0){
				tv.setTextColor(Color.WHITE);
				tv.setBackgroundResource(R.drawable.hehua_seed_tagbg_on);
			}else{
				tv.setTextColor(0xff888888);
				tv.setBackgroundResource(R.drawable.hehua_seed_tagbg_off);
			}
			tv.setTextSize(12);
			tv.setText(bean.getName());
			layout_flow.addView(tv);
			
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MallLauncher.intentJumpGrowGrassLabelList(mContext, bean.getId()+"", bean.getName());
					try{
						HehuaGather.collectStringData(mContext, "40021", ""+Login.getUidforGatherData(mContext)+"1|1");
					}catch(Exception e){}
				}
			});
		}
	}
	
	/**
	 * Clearing first stops chips from piling up on recycled rows. tag must be non-null for the
	 * for-each loop, and an empty list leaves the layout empty.
	 */
	private void setTagView(FlowLayout layout_flow,List<HehuaSeedGrassTagBean> tag){
		layout_flow.removeAllViews();
		layout_flow.setHorizontalSpacing(20);
		// Every chip here uses the grey "off" style regardless of type, and a click opens the
		// label list for that tag's id and name.
		for (final HehuaSeedGrassTagBean bean : tag) {
			TextView tv = new TextView(mContext);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			HehuaUtils.setTextType(mContext, tv);
			
			tv.setTextSize(12);
			tv.setText(bean.getName());
			
			tv.setTextColor(0xff888888);
			tv.setBackgroundResource(R.drawable.hehua_seed_tagbg_off);
			
			
			layout_flow.addView(tv);
			
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MallLauncher.intentJumpGrowGrassLabelList(mContext, bean.getId(), bean.getName());
				}
			});
		}
		
	}
	
	
	@SuppressWarnings("unchecked")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
       	 if (msg.what == 1) {
       		 GeneralResult<String> result = (GeneralResult<String>) msg.obj;
       		// A ret of "0" means success. arg1 carries the position captured when the click was
       		// bound, and it selects the entry to update.
       		if ("0".equals(result.ret)) {
				getSeedGrassList().get(msg.arg1).setIs_seeding(1);
				try{
					// The fans count is a numeric string, so "12" becomes 13. A non-numeric or
					// null value throws inside the try, which leaves the count unchanged while
					// is_seeding stays 1.
					BigDecimal num = new BigDecimal(getSeedGrassList().get(msg.arg1).getFans_total_num());
					num = num.add(new BigDecimal("1"));
					getSeedGrassList().get(msg.arg1).setFans_total_num(num.toString());
				}catch(Exception e){}
				// Triggers a rebind, so itemShow redraws the row with the selected grass state,
				// the hidden seeding icon and the new count.
				notifyDataSetChanged();
			} else {
				// The server's own message is shown when ret is anything other than "0".
				Toast.makeText(mContext, result.msg, Toast.LENGTH_SHORT).show();
			}
       	 }else if(msg.what == 0){
       		// what 0 means the network call returned null.
       		Toast.makeText(mContext, "施肥失败", Toast.LENGTH_SHORT).show();
       	 }
        }
   };
   
   /**
    * Runs the blocking request on the pool, passing null and the id as a string. A non-null result
    * is posted as what 1 with the position in arg1, and a null result as what 0. obj is set in
    * both cases.
    */
   private void fertilize(final int position,final int gardener_id){
		executorService.execute(new Runnable() {
		@Override
			public void run() {
				GeneralResult<String> generalResult = MallNetManager.fertilize(null,
						gardener_id+"");
				Message msg = new Message();
				if(generalResult != null){
					msg.what = 1;
					msg.arg1 = position;
				}else{
					msg.what = 0;
				}
				msg.obj = generalResult;
		        mHandler.sendMessage(msg);
			}
		
		});
	}
   
	
}
