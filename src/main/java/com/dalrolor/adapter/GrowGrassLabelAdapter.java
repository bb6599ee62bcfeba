/*
 * Binds a list of seed-grass posts to a ListView, with an optional header row that shows the tag's
 * icon and text above the posts. The header appears only when the first constructor gets a taginfo
 * whose is_show is not "0". getCount sets the count offset that getView later subtracts from each
 * position to find the post index. Tapping the grass area or the seeding icon calls fertilize,
 * which runs a network request on a thread pool and posts the result to mHandler. The handler
 * marks the post as seeded, bumps its fans count and refreshes the list.
 */
package com.dalrolor.adapter;

import android.app.Activity;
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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.bean.GeneralResult;
import com.dalrolor.bean.seedgrass.GrowGrassLabelBean;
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
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GrowGrassLabelAdapter extends BaseAdapter{
	/**
	 * Also cast to Activity inside fertilize, so the seeding actions need an Activity context.
	 */
	private Context mContext;
	/**
	 * Used for cover images: disk cache only, RGB_565 and exact scaling, with one placeholder for
	 * loading, empty URI and failure.
	 */
	private DisplayImageOptions options;
	/**
	 * Used for head images; the 1000 px corner radius rounds any head image smaller than that to a
	 * full circle or oval.
	 */
	private DisplayImageOptions optionsHead;
	private static final int TOP_TYPE = 0;
	private static final int COMMON_TYPE = 1;
	private LayoutInflater mInflater;
	/**
	 * Cover frame height, fixed once in initOption and applied on every bind so all covers share
	 * one aspect ratio.
	 */
	private int mHeight;
	public ExecutorService executorService = Executors.newCachedThreadPool();
	private GrowGrassLabelBean grassLabelList = new GrowGrassLabelBean();
	/**
	 * True means no header row: either there is no taginfo, it is switched off, or the adapter was
	 * built from a plain list.
	 */
	private boolean isTaginfo = false;
	/**
	 * Header offset, 1 with a header and 0 without; getView relies on the value getCount last
	 * stored here.
	 */
	private int count = 1;
	/**
	 * Set only by the list constructor; it makes the first post hide its top divider even if a
	 * header could exist.
	 */
	private boolean isRecord = false;

	/**
	 * Hides the header when taginfo is null or its is_show is "0"; list must be non-null, since
	 * getCount reads its size.
	 */
	public GrowGrassLabelAdapter(Context mContext, GrowGrassLabelBean list) {
		this.grassLabelList = list;
		if (grassLabelList.taginfo == null || "0".equals(grassLabelList.taginfo.is_show))
		{
			isTaginfo = true;
		}
		this.mContext = mContext;
		initOption();
	}
	
	/**
	 * Wraps the caller's list in the field's fresh GrowGrassLabelBean without copying it, so
	 * addMoreData also grows the caller's list.
	 */
	public GrowGrassLabelAdapter(Context mContext, List<HehuaSeedGrassMainListBean> list) {
		this.grassLabelList.list = list;
		isTaginfo = true;
		isRecord = true;
		this.mContext = mContext;
		initOption();
	}
	
	private void initOption() {
		mInflater = LayoutInflater.from(mContext);
		options = new DisplayImageOptions.Builder().delayBeforeLoading(100).showImageOnLoading(R.drawable.hehua_default_product_small).showImageForEmptyUri(R.drawable.hehua_default_product_small).showImageOnFail(R.drawable.hehua_default_product_small)
				.considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(false).cacheOnDisk(true).build();
		optionsHead = new DisplayImageOptions.Builder().delayBeforeLoading(100).showImageOnLoading(R.drawable.default_user_head).showImageForEmptyUri(R.drawable.default_user_head)
				.showImageOnFail(R.drawable.default_user_head).displayer(new RoundedBitmapDisplayer(1000)).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(false).cacheOnDisk(true).build();
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		int width = dm.widthPixels - Tools.dip2px(mContext, 20);
		// Keeps a 700:400 ratio to the available width; for example, a width of 1020 px gives 1020
		// * 400 / 700 = 582 after integer division.
		mHeight = width * 400 / 700;
	}
	
	public List<HehuaSeedGrassMainListBean> getGrowGrassList()
	{
		return grassLabelList.list;
	}
	
	/**
	 * Appends after the existing posts, so indices captured by pending fertilize calls still point
	 * at the same beans.
	 */
	public void addMoreData(List<HehuaSeedGrassMainListBean> list)
	{
		grassLabelList.list.addAll(list);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// Recomputed on each call from isTaginfo; for example, with a header and 5 posts this
		// returns 6, and getView maps position 3 to post 2.
		count = 1;
		if (isTaginfo)
		{
			count--;
		}
		return count + grassLabelList.list.size();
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
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 && !isTaginfo ? TOP_TYPE : COMMON_TYPE;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int type = getItemViewType(position);
		final ViewHolder holder;
		if (convertView == null) {
			// One holder class serves both layouts; the fields of the other row type stay null.
			holder = new ViewHolder();
			if (type == TOP_TYPE)
			{
				convertView = mInflater.inflate(R.layout.activity_grow_grass_top_item, null);
				holder.iv_head = (ImageView)convertView.findViewById(R.id.iv_head);
				holder.tv_content_title = (TextView)convertView.findViewById(R.id.tv_content_title);
				HehuaUtils.setTextType(mContext, holder.tv_content_title);
			} else if (type == COMMON_TYPE)
			{
				
				convertView = mInflater.inflate(R.layout.hehua_seedmain_listview_item, null);
				
				holder.iv_face = (ImageView)convertView.findViewById(R.id.iv_face);
				holder.iv_cover = (ImageView)convertView.findViewById(R.id.iv_cover);
				holder.iv_auth_name = (ImageView)convertView.findViewById(R.id.iv_auth_name);
				holder.iv_in_group = (ImageView)convertView.findViewById(R.id.iv_in_group);
				holder.tv_nickname = (TextView)convertView.findViewById(R.id.tv_nickname);
				holder.tv_auth_name = (TextView)convertView.findViewById(R.id.tv_auth_name);
				holder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
				holder.tv_content = (TextView)convertView.findViewById(R.id.tv_content);
				holder.tv_click_num = (TextView)convertView.findViewById(R.id.tv_click_num);
				holder.tv_comment_num = (TextView)convertView.findViewById(R.id.tv_comment_num);
				holder.tv_fans_total_num = (TextView)convertView.findViewById(R.id.tv_fans_total_num);
				holder.layout_flow = (FlowLayout)convertView.findViewById(R.id.layout_flow);
				holder.line_top = convertView.findViewById(R.id.v_top_line);
				holder.iv_seeding = (ImageView)convertView.findViewById(R.id.iv_seeding);
				holder.layout_look = convertView.findViewById(R.id.layout_look);
				holder.layout_comment = convertView.findViewById(R.id.layout_comment);
				holder.layout_grass = convertView.findViewById(R.id.layout_grass);
				holder.lin_list_item = convertView.findViewById(R.id.lin_list_item);
				holder.pb_seeding = (ProgressBar)convertView.findViewById(R.id.pb_seeding);
				holder.pb_seeding.setIndeterminateDrawable(mContext.getResources().getDrawable(R.drawable.hehua_seeding_progress));
				holder.layout_cover = (FrameLayout)convertView.findViewById(R.id.layout_cover);
				// Tags are laid out on a single line with 20 px between them.
				holder.layout_flow.setSingleLine(true);
				holder.layout_flow.setHorizontalSpacing(20);
				HehuaUtils.setTextType(mContext, holder.tv_comment_num);
				HehuaUtils.setTextType(mContext, holder.tv_nickname);
				HehuaUtils.setTextType(mContext, holder.tv_auth_name);
				HehuaUtils.setTextType(mContext, holder.tv_title);
				HehuaUtils.setTextType(mContext, holder.tv_content);
				HehuaUtils.setTextType(mContext, holder.tv_click_num);
				HehuaUtils.setTextType(mContext, holder.tv_fans_total_num);
			} 
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (type == TOP_TYPE)
		{
			if (!TextUtils.isEmpty(grassLabelList.taginfo.icon))
			{
				// The URL stored in the view's tag skips a reload when the same header icon is
				// bound again.
				if (!grassLabelList.taginfo.icon.equals(holder.iv_head.getTag())) {
					holder.iv_head.setTag(grassLabelList.taginfo.icon);
					ImageLoader.getInstance().displayImage(grassLabelList.taginfo.icon, holder.iv_head, optionsHead);
				}
			} else
			{
				// With no icon URL, only the background is set to the default head; the image and
				// tag from an earlier bind are left as they are.
				holder.iv_head.setBackgroundResource(R.drawable.default_user_head);
			}
			holder.tv_content_title.setText(grassLabelList.taginfo.content);
			
		} else if (type == COMMON_TYPE)
		{
			// Turns the list position into a post index by removing the header offset; for
			// example, with a header, position 1 maps to post 0.
			final int bPosition = position - count;
			//记录页
			if (isRecord || isTaginfo)
			{
				// Only the first post hides its top divider, so no divider is drawn at the very
				// top of the list.
				if (bPosition == 0)
				{
					holder.line_top.setVisibility(View.GONE);
				} else
				{
					holder.line_top.setVisibility(View.VISIBLE);
				}
			}
			final HehuaSeedGrassMainListBean bean = grassLabelList.list.get(bPosition);
			// Skips the load when the face URL is already bound to this recycled view; an empty URL shows the default head.
			if (TextUtils.isEmpty(bean.getFace()) || !bean.getFace().equals(holder.iv_face.getTag())) {
				holder.iv_face.setTag(bean.getFace());
				ImageLoader.getInstance().displayImage(bean.getFace(), holder.iv_face, optionsHead);
			}
			holder.iv_face.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					MallLauncher.intentJumpGeRen(mContext, bean.getUid(),14);
					
					try {
						HehuaGather.collectStringData(mContext,
								"40022",
								"1|"+ Login.getUidforGatherData(mContext)+"|"+"1"+"|2");
					} catch (Exception e) {
					}
				}
			});
			holder.tv_nickname.setText(bean.getNickname());
			if (bean.getIs_seeding() == 1)
			{
				holder.layout_grass.setSelected(true);
			} else {
				holder.layout_grass.setSelected(false);
			}
			if (TextUtils.isEmpty(bean.getAuth_name()))
			{
				holder.iv_auth_name.setVisibility(View.GONE);
				holder.tv_auth_name.setText("");
			} else
			{
				holder.iv_auth_name.setVisibility(View.VISIBLE);
				holder.tv_auth_name.setText(bean.getAuth_name());
			}
			// is_start selects which action icon shows: 2 hides both icons, 1 shows the group
			// icon, and 0 shows the seeding icon only while the post is not yet seeded.
			if (bean.getIs_start() == 2) {
				holder.iv_in_group.setVisibility(View.GONE);
				holder.iv_seeding.setVisibility(View.GONE);
			} else if (bean.getIs_start() == 1) {
				holder.iv_in_group.setVisibility(View.VISIBLE);
				holder.iv_seeding.setVisibility(View.GONE);
			} else if (bean.getIs_start() == 0) {
				holder.iv_in_group.setVisibility(View.GONE);
				if (bean.getIs_seeding() == 1)
				{
					holder.iv_seeding.setVisibility(View.GONE);
				} else
				{
					holder.iv_seeding.setVisibility(View.VISIBLE);
				}
			}
				try {
					ViewGroup.LayoutParams para = holder.layout_cover.getLayoutParams();
					// Reapplied on every bind because recycled rows may come from any earlier
					// layout pass.
					para.height = mHeight;
					holder.layout_cover.setLayoutParams(para);
				} catch (Exception e) {
					e.printStackTrace();
				}
			if (!TextUtils.isEmpty(bean.getCover())) {
				if (!bean.getCover().equals(holder.iv_cover.getTag())) {
					holder.iv_cover.setTag(bean.getCover());
					ImageLoader.getInstance().displayImage(bean.getCover(), holder.iv_cover, options);
				}
			} else {
				// Clearing the tag makes a later non-empty cover load again; a null URI makes the
				// loader show its empty-URI placeholder.
				holder.iv_cover.setTag(null);
				ImageLoader.getInstance().displayImage(null, holder.iv_cover, options);
			}
			holder.tv_title.setText(bean.getTitle());
			holder.tv_content.setText(bean.getContent1());
			// A compareNum result of 1 switches the count to the numFormat form; any other result
			// shows the raw value.
			if (HehuaUtils.compareNum(bean.getClick_num()) == 1)
			{
				holder.tv_click_num.setText(HehuaUtils.numFormat(bean.getClick_num()));
				
			} else
			{
				holder.tv_click_num.setText(bean.getClick_num() + "");
			}
			if (HehuaUtils.compareNum(bean.getComment_num()) == 1)
			{
				holder.tv_comment_num.setText(HehuaUtils.numFormat(bean.getComment_num()));
				
			} else
			{
				holder.tv_comment_num.setText(bean.getComment_num() + "");
			}
			if (HehuaUtils.compareNum(bean.getFans_total_num()) == 1)
			{
				holder.tv_fans_total_num.setText(HehuaUtils.numFormat(bean.getFans_total_num()));
				
			} else
			{
				holder.tv_fans_total_num.setText(bean.getFans_total_num() + "");
			}
			
			// Tags are rebuilt on each bind, because recycled rows still hold the tag views of
			// their previous post.
			if (bean.getTag() == null || bean.getTag().size() == 0) {
				holder.layout_flow.removeAllViews();
			} else {
				setTagView(holder.layout_flow, bean.getTag());
			}
			holder.layout_look.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			holder.layout_comment.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
						// Opens the detail page with the post's gardener id and its index in the
						// list.
						MallLauncher.intentJumpGrowGrassDetail(mContext, bean.getGardener_id() + "", bPosition, false);
						try {
							HehuaGather.collectStringData(mContext,
									"40022",
									"1|"+ Login.getUidforGatherData(mContext)+"|"+"1"+"|4");
						} catch (Exception e) {
						}
				}
			});
			holder.layout_grass.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The checks run in order: login first, then group state, then the seeded
					// flag, and only then the request is sent.
					if (!Login.getLoginSuccess(mContext))
					{
						MallLauncher.intentActTop(mContext, LoginActivity.class);
					} else if (bean.getIs_start() == 2)
					{
						Toast.makeText(mContext, "团购已结束，下次再种草吧", Toast.LENGTH_SHORT).show();
					} else if (bean.getIs_start() == 1)
					{
						Toast.makeText(mContext, "团购已开始，赶紧去团购吧", Toast.LENGTH_SHORT).show();
					} else if (bean.getIs_seeding() == 1)
					{
						Toast.makeText(mContext, "你已经种过草啦", Toast.LENGTH_SHORT).show();
					}else {
						// The progress indicator is started before the asynchronous request, whose
						// result later triggers a full list refresh.
						HehuaUtils.showSeeding(holder.pb_seeding);
						fertilize(bPosition, bean.getGardener_id() + "");
						try {
							HehuaGather.collectStringData(mContext,
									"40022",
									"1|"+ Login.getUidforGatherData(mContext)+"|"+"1"+"|5");
						} catch (Exception e) {
						}
					}
				}
			});
			holder.lin_list_item.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MallLauncher.intentJumpGrowGrassDetail(mContext, bean.getGardener_id() + "", bPosition, false);
					try {
						HehuaGather.collectStringData(mContext,
								"40022",
								"1|"+ Login.getUidforGatherData(mContext)+"|"+"1"+"|3");
					} catch (Exception e) {
					}
				}
			});
			holder.iv_seeding.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Only login is checked here, since this icon is visible only when
							// is_start is 0 and the post is not yet seeded.
							if (!Login.getLoginSuccess(mContext)) {
								MallLauncher.intentActTop(mContext,
										LoginActivity.class);
							} else {
								HehuaUtils.showSeeding(holder.pb_seeding);
								fertilize(bPosition, bean.getGardener_id() + "");
								try {
									HehuaGather.collectStringData(mContext,
											"40022",
											"1|"+ Login.getUidforGatherData(mContext)+"|"+"1"+"|5");
								} catch (Exception e) {
								}
							}
						}
					
			});
			holder.iv_in_group.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
							if (!Login.getLoginSuccess(mContext)) {
								MallLauncher.intentActTop(mContext,
										LoginActivity.class);
							} else {
								MallLauncher.intentGroupGoodsDetailActivity(mContext, Integer.valueOf(bean.getGroup_geek_id()), 14);
							}
						}

					});
			
		}
		return convertView;
	}
	
	private void setTagView(FlowLayout layout_flow, List<HehuaSeedGrassTagBean> tag)
	{
		// Clearing first keeps the tags of a recycled row from adding to the new post's tags.
		layout_flow.removeAllViews();
		for (final HehuaSeedGrassTagBean bean: tag)
		{
			TextView tv = new TextView(mContext);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			HehuaUtils.setTextType(mContext, tv);
			tv.setTextSize(12);
			tv.setText(bean.getName());
			tv.setTextColor(Color.GRAY);
			tv.setBackgroundResource(R.drawable.hehua_seed_tagbg_off);
			layout_flow.addView(tv);
			
			tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Each tag opens the label list for its own id and name, captured per loop
					// iteration.
					MallLauncher.intentJumpGrowGrassLabelList(mContext, bean.getId(), bean.getName());
					try {
						HehuaGather.collectStringData(mContext,
								"40022",
								"1|"+ Login.getUidforGatherData(mContext)+"|"+"1"+"|1");
					} catch (Exception e) {
					}
				}
			});
		}
		
	}
	
	private void fertilize(final int position, final String gardener_id){
		// The network call must run off the UI thread; the result goes back through mHandler so
		// list changes happen on its Looper thread.
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				GeneralResult<String> generalResult = MallNetManager
						.fertilize((Activity) mContext, gardener_id);
				
				Message msg = new Message();
				// A null result means the request failed and becomes message 0; otherwise message
				// 1 carries the post index in arg1.
				if (generalResult != null)
				{
					msg.what = 1;
					msg.arg1 = position;
				} else
				{
					msg.what = 0;
				}
				msg.obj = generalResult;
				mHandler.sendMessage(msg);
			}
			
		});
	}
	
	/**
	 * Created with no Looper argument, so it binds to the Looper of the thread that constructs the
	 * adapter, normally the main thread where notifyDataSetChanged must run.
	 */
	private Handler mHandler = new Handler()
	{
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1)
			{
				GeneralResult<String> result = (GeneralResult<String>) msg.obj;
				// Only ret "0" counts as success; any other ret shows the server's msg text.
				if ("0".equals(result.ret))
				{
					getGrowGrassList().get(msg.arg1).setIs_seeding(1);
					try {
						// The fans count is a numeric string; for example, "12" becomes "13", and
						// a value that will not parse is left unchanged because the exception is
						// swallowed.
						BigDecimal num = new BigDecimal(getGrowGrassList().get(msg.arg1).getFans_total_num());
						num = num.add(new BigDecimal("1"));
						getGrowGrassList().get(msg.arg1).setFans_total_num(num.toString());
					} catch (Exception e){
					}
					// The refresh rebinds the row, which now selects the grass area and hides the
					// seeding icon because is_seeding is 1.
					notifyDataSetChanged();
				} else
				{
					Toast.makeText(mContext, result.msg, Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == 0)
			{
				Toast.makeText(mContext, "施肥失败", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	static private class ViewHolder {
		public ImageView iv_face, iv_cover , iv_auth_name, iv_in_group, iv_seeding, iv_head;
		public TextView tv_nickname, tv_auth_name,tv_title, tv_content, tv_click_num, tv_comment_num, tv_fans_total_num, tv_content_title;
		public FlowLayout layout_flow;
		public View line_top;
		public View layout_look, layout_comment, layout_grass, lin_list_item;
		public FrameLayout layout_cover;
		public ProgressBar pb_seeding;
	}
}
