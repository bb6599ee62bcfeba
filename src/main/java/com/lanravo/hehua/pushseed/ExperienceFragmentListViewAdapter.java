/*
 * Binds a list of seed-grass posts to list rows: each row shows the author's face, nickname,
 * follow button, a square cover, title, tag strip, and click, comment and like counts. getView
 * inflates a row once, caches its child views in a holder through findHolder, then calls itemShow
 * to refill them from the bean at that position on every call, including for recycled rows. The
 * follow, like and fertilize requests run on the shared executor and report back through
 * runOnUiThread, a request listener or mHandler. On success the beans in mList are changed in
 * place, so callers of getSeedGrassList see the new follow and like state.
 */
package com.lanravo.hehua.pushseed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.bean.GeneralResult;
import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.action.HehuaRequestlListener;
import com.dalrolor.bean.seedgrass.HehuaSeedGrassMainListBeanNEW;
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
import com.lanravo.hehua.MaMaHelp.manager.RespHomeNetManager;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.utils.Toast;
import com.lanravo.hehua.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExperienceFragmentListViewAdapter extends BaseAdapter {
	/**
	 * The caller's list is kept, not copied. itemShow edits the beans inside it, and getCount
	 * reads its size on each pass.
	 */
	private ArrayList<HehuaSeedGrassMainListBeanNEW> mList ;
	private Activity mContext;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private DisplayImageOptions optionsHead;
	/**
	 * A single pool is shared by the follow, like and fertilize requests; its idle threads end
	 * after a minute.
	 */
	public ExecutorService executorService = Executors.newCachedThreadPool();
	/**
	 * Cover height in pixels. It is fixed once in the constructor from the screen width and
	 * applied to every row's cover frame.
	 */
	private int mHeight = 0;
	
	public ExperienceFragmentListViewAdapter(Activity context,ArrayList<HehuaSeedGrassMainListBeanNEW> list){
		this.mList = list;
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// Cover images show the ad placeholder while loading and for empty or failed URLs. They
		// are decoded as RGB_565, which takes two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
		.delayBeforeLoading(100)
		.showImageOnLoading(R.drawable.hehua_default_adimg) // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.hehua_default_adimg) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.hehua_default_adimg) // 设置图片加载或解码过程中发生错误显示的图片
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
		.build();
		
		// Face images use the default head placeholder. A corner radius of 1000 draws any square
		// avatar narrower than 2000 pixels as a full circle.
		optionsHead = new DisplayImageOptions.Builder()
		.delayBeforeLoading(100)
		.showImageOnLoading(R.drawable.default_user_head) // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.default_user_head) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.default_user_head) // 设置图片加载或解码过程中发生错误显示的图片
		.displayer(new RoundedBitmapDisplayer(1000))
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
		.build();
		
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		final float scale = context.getResources().getDisplayMetrics().density;
		int width = (int) (20 * scale + 0.5f);
		int w = dm.widthPixels - Tools.dip2px(context, 20);
		// The 700/700 ratio makes the cover square, with its height equal to the screen width less
		// 20dp. For example, on a 1080-pixel-wide screen where dip2px gives 60, the height is
		// 1020.
		mHeight = w * 700 / 700;
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}
	
	/**
	 * Returns the live list rather than a copy, so edits made through it appear after
	 * notifyDataSetChanged.
	 */
	public ArrayList<HehuaSeedGrassMainListBeanNEW> getSeedGrassList(){
		return mList;
	}

	/**
	 * Ids are positions, so they change when items are inserted or removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A new row is inflated and wired only when no recycled view is offered; otherwise the holder
	 * stored in the view's tag is reused. Either way itemShow rebinds every field, so anything it
	 * leaves unset would keep the previous item's value.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final SeedFragmentListViewAdapterViewHolder holder;
		if (convertView == null) {
			holder = new SeedFragmentListViewAdapterViewHolder();
			// The row is inflated without a parent, so the root layout parameters in the XML are
			// not applied and the ListView supplies defaults.
			convertView = mInflater.inflate(R.layout.hehua_seedmain_listview_itemnew, null);
			findHolder(convertView, holder, position);
			convertView.setTag(holder);
		} else {
			holder = (SeedFragmentListViewAdapterViewHolder) convertView.getTag();
		}
		itemShow(position, holder);
		return convertView;
	}

	/**
	 * Caches a row's child views so findViewById runs once per inflated row, not on every bind.
	 */
	private static class SeedFragmentListViewAdapterViewHolder {
		View line_top,layout_look,lin_list_item, layout_grass, layout_comment;
		ImageView iv_face, iv_cover,iv_auth_name, iv_seeding, iv_in_group, iv_grass_seed;
		TextView  tv_content,tv_relative,tv_comment_num, tv_nickname, tv_auth_name, tv_click_num, tv_fans_total_num,tv_offical_show,tv_showtime;
		FlowLayout layout_flow;
		View rl_personal_home_page;
		FrameLayout layout_cover;
		ImageView btn_follow;
		LinearLayout office_show_ll;
	}

	private void findHolder(final View convertView,final SeedFragmentListViewAdapterViewHolder holder, final int position) {
		holder.iv_face = (ImageView) convertView.findViewById(R.id.iv_face);
		holder.iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
		holder.iv_auth_name = (ImageView)convertView.findViewById(R.id.iv_auth_name);
		holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
		holder.tv_auth_name = (TextView) convertView.findViewById(R.id.tv_auth_name);
		holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
		holder.tv_click_num = (TextView) convertView.findViewById(R.id.tv_click_num);
		holder.tv_comment_num = (TextView) convertView.findViewById(R.id.tv_comment_num);
		holder.tv_fans_total_num = (TextView) convertView.findViewById(R.id.tv_fans_total_num);
		holder.layout_flow = (FlowLayout) convertView.findViewById(R.id.layout_flow);
		holder.line_top = convertView.findViewById(R.id.v_top_line);
		holder.iv_grass_seed = (ImageView) convertView.findViewById(R.id.iv_grass_seed);
		holder.layout_look = convertView.findViewById(R.id.layout_look);
		holder.layout_comment = convertView.findViewById(R.id.layout_comment);
		holder.layout_grass = convertView.findViewById(R.id.layout_grass);
		holder.lin_list_item = convertView.findViewById(R.id.lin_list_item);
		holder.layout_cover = (FrameLayout) convertView.findViewById(R.id.layout_cover);
		holder.btn_follow = (ImageView) convertView.findViewById(R.id.btn_follow);
		holder.tv_relative = (TextView) convertView.findViewById(R.id.tv_relative);
		holder.tv_offical_show = (TextView) convertView.findViewById(R.id.tv_offical_show);
		holder.tv_showtime = (TextView) convertView.findViewById(R.id.tv_showtime);
		holder.office_show_ll = (LinearLayout) convertView.findViewById(R.id.office_show_ll);
		// The tag strip is limited to one line; setTagView refills it on each bind.
		holder.layout_flow.setSingleLine(true);
		HehuaUtils.setTextType(mContext,holder.tv_comment_num);
		HehuaUtils.setTextType(mContext,holder.tv_nickname);
		HehuaUtils.setTextType(mContext,holder.tv_auth_name);
		HehuaUtils.setTextType(mContext,holder.tv_content);
		HehuaUtils.setTextType(mContext,holder.tv_click_num);
		HehuaUtils.setTextType(mContext,holder.tv_fans_total_num);
		HehuaUtils.setTextType(mContext,holder.tv_relative);
		HehuaUtils.setTextType(mContext,holder.tv_offical_show);
		HehuaUtils.setTextType(mContext,holder.tv_showtime);
	}

	/**
	 * Rebinds one row from mList.get(position). All click listeners are recreated on each call and
	 * capture this bean, holder and position, so a recycled row acts on the item it currently
	 * shows.
	 */
	private void itemShow(final int position,final SeedFragmentListViewAdapterViewHolder holder) {
		final HehuaSeedGrassMainListBeanNEW bean = mList.get(position);
		// The face is loaded only when the URL is empty or differs from the URL stored in the
		// view's tag, so rebinding the same user skips a reload. An empty URL always reaches the
		// loader, which then shows the default head.
		if (TextUtils.isEmpty(bean.getFace()) || !bean.getFace().equals(holder.iv_face.getTag())) {
			holder.iv_face.setTag(bean.getFace());
			ImageLoader.getInstance().displayImage(bean.getFace(), holder.iv_face, optionsHead);
		}
		// Opens the author's profile with source code 14, then logs a statistic. Any exception
		// from the logging call is swallowed after the jump has already started.
		holder.iv_face.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				MallLauncher.intentJumpGeRen(mContext, bean.getUid(),14);
				try {
					HehuaGather.collectStringData(mContext, "40021",Login.getUidforGatherData(mContext) + "1|2");//个人中心入口统计
				} catch (Exception e) {
				}
				
			}
		});
		holder.tv_nickname.setText(bean.getNickname());
		holder.tv_nickname.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				MallLauncher.intentJumpGeRen(mContext, bean.getUid(),14);
			}
		});
		holder.tv_auth_name.setText(bean.getWarmth_points());
		// On the viewer's own posts the follow button is hidden with INVISIBLE, which keeps its
		// space so the row does not shift. Both uid and is_follow must be non-null because equals
		// is called on them.
		if(bean.getUid().equals(Login.getUid(mContext))){
			holder.btn_follow.setVisibility(View.INVISIBLE);
		}else{
			holder.btn_follow.setVisibility(View.VISIBLE);
			
			if(bean.getIs_follow().equals("1")){
				holder.btn_follow.setBackgroundResource(R.drawable.hehua_pushseed_follow);
			}else{
				holder.btn_follow.setBackgroundResource(R.drawable.hehua_pushseed_unfollow);
			}
		}
			
		// Acts only while the author is not yet followed. On success the bean is marked "1" and
		// notifyDataSetChanged redraws the row with the followed image; a login timeout opens the
		// login screen.
		holder.btn_follow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!bean.getIs_follow().equals("1"))
					userRelation(mContext,bean.getUid(),new HehuaRequestlListener() {
						
						@Override
						public void RequestSuccess(String message) {
							bean.setIs_follow("1");
							notifyDataSetChanged();
						}
						
						@Override
						public void RequestFailed(String message) {
							Toast.makeText(mContext, message,Toast.LENGTH_SHORT).show();
						}

						@Override
						public void LoginTimeout(String message) {
							MallLauncher.intentActTop(mContext,LoginActivity.class);
						}
					});
			}
		});
		
		// Applies the precomputed square height to the cover frame. If the frame has no layout
		// params, the exception is printed and the row is bound anyway.
		try{
			LayoutParams para = holder.layout_cover.getLayoutParams(); 
			para.height = mHeight; 
			holder.layout_cover.setLayoutParams(para); 
	    	}catch(Exception e){
	    		e.printStackTrace();
	    	}
		// An empty string hides each of these optional lines with GONE, so they take no space.
		// Each getter must return a non-null value, since equals is called on the result.
		if(!bean.getOfficial_like_text().equals("")){
			holder.office_show_ll.setVisibility(View.VISIBLE);
			holder.tv_offical_show.setText(bean.getOfficial_like_text());
		}else{
			holder.office_show_ll.setVisibility(View.GONE);
		}
		if(!bean.getGoods_num_text().equals("")){
			holder.tv_relative.setVisibility(View.VISIBLE);
			holder.tv_relative.setText(bean.getGoods_num_text());
		}else{
			holder.tv_relative.setVisibility(View.GONE);
		}
		if(!bean.getCreate_time().equals("")){
			holder.tv_showtime.setVisibility(View.VISIBLE);
			holder.tv_showtime.setText(bean.getCreate_time());
		}else{
			holder.tv_showtime.setVisibility(View.GONE);
		}
		// Uses the same tag check as the face, so a recycled row showing the same cover does not
		// reload it.
		if (TextUtils.isEmpty(bean.getCover()) || !bean.getCover().equals(holder.iv_cover.getTag())) {
			holder.iv_cover.setTag(bean.getCover());
			ImageLoader.getInstance().displayImage(bean.getCover(), holder.iv_cover, options);
		}
		// A blank title, including one that is only whitespace, hides the content line; otherwise
		// the trimmed title is shown.
		if(TextUtils.isEmpty(bean.getTitle().trim())){
			holder.tv_content.setVisibility(View.GONE);	
		}else{
			holder.tv_content.setVisibility(View.VISIBLE);
			holder.tv_content.setText(bean.getTitle().trim());
		}
		setTagView(holder.layout_flow,bean.getTag());
		// A click count of exactly "0" is shown as is; any other value goes through
		// HehuaUtils.numFormat.
		if (bean.getClick_num().equals("0")) {
			holder.tv_click_num.setText("0");
		} else {
			holder.tv_click_num.setText(HehuaUtils.numFormat(bean.getClick_num()));
		}
		holder.layout_look.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		// With no comments the row shows a label word instead of a number. The like count below
		// follows the same rule.
		if (bean.getComment_num().equals("0")) {
			holder.tv_comment_num.setText("评论");
		} else {
			holder.tv_comment_num.setText(HehuaUtils.numFormat(bean.getComment_num()));
		}
		// Comment and like taps open the login screen if the user is not logged in. Otherwise a
		// comment tap opens the post detail for a result, passing the gardener id and this row's
		// position.
		holder.layout_comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!Login.getLoginSuccess(mContext)) {
					MallLauncher.intentActTop(mContext, LoginActivity.class);
					return;
				}else{
					MallLauncher.intentJumpGrowGrassDetailForResult(mContext,bean.getGardener_id() + "", position);
					try {
						HehuaGather.collectStringData(mContext, "40021",Login.getUidforGatherData(mContext) + "1|4");//列表四个评论、点赞、关注、头像入口统计40021
					} catch (Exception e) {
					}
				}
			}
		});
		
		if (bean.getLike_total_num().equals("0")) {
			holder.tv_fans_total_num.setText("喜欢");
		} else {
			holder.tv_fans_total_num.setText(HehuaUtils.numFormat(bean.getLike_total_num()));
		}

		// The like icon reflects is_like. The like tap below changes it only after the server
		// accepts the like.
		if (bean.getIs_like().equals("1")) {
			holder.iv_grass_seed.setBackgroundResource(R.drawable.hehua_pushseed_likeicon);
		} else {
			holder.iv_grass_seed.setBackgroundResource(R.drawable.hehua_pushseed_unlike_icon);
		}
		holder.layout_grass.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Login.getLoginSuccess(mContext)) {
					MallLauncher.intentActTop(mContext, LoginActivity.class);
					return;
				} else {
					// A second like is refused with a toast and no request is sent. Since the
					// click is already on the UI thread, runOnUiThread runs the toast at once.
					if (bean.getIs_like().equals("1")) {
						mContext.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(mContext, "您已点过赞了~",Toast.LENGTH_SHORT).show();
							}
						});
						return;
					} else {
						executorService.execute(new Runnable() {
							
							@Override
							public void run() {
								try {
									// The request runs on the pool because it is a blocking
									// network call. ret "0" counts as success: the bean becomes liked
									// and its count one more, e.g. "12" becomes 13.
									final GeneralResult<String> addlike = MallNetManager.grassAddLike(mContext,bean.getGardener_id() + "");
									if (addlike.ret.equals("0")) {
										mContext.runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												// The bean is updated before the views, so any later
												// bind of this item also shows the liked state and
												// the new count.
												bean.setIs_like("1");
												bean.setLike_total_num((HehuaUtils.toInt(bean.getLike_total_num()) + 1)+ "");
												holder.iv_grass_seed.setBackgroundResource(R.drawable.hehua_pushseed_likeicon);
												holder.tv_fans_total_num.setText(bean.getLike_total_num());
											}
										});
										
									} else {
										// When ret is not "0", the server's msg is shown as the
										// toast.
										mContext.runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												Toast.makeText(mContext, addlike.msg,Toast.LENGTH_SHORT).show();
											}
										});
										
									}
								} catch (Exception e) {
									// A thrown exception, such as a network failure, gives a
									// generic retry toast, and the bean is left unchanged.
									e.printStackTrace();
									mContext.runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											Toast.makeText(mContext, "哎呀,点赞出错了,请重试",Toast.LENGTH_SHORT).show();
										}
									});
									
								}

							}
						});
					}
				}
			}
		});
		// Tapping the row body opens the same detail screen as the comment button, logged with a
		// different event suffix.
		holder.lin_list_item.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MallLauncher.intentJumpGrowGrassDetailForResult(mContext,bean.getGardener_id() + "", position);
				try {
					HehuaGather.collectStringData(mContext, "40021",Login.getUidforGatherData(mContext) + "1|3");//列表单条
				} catch (Exception e) {
				}
			}
		});
	}
	/**
	 * Builds the tag strip found inside the given row view only when the strip has no children
	 * yet, so a strip that is already filled keeps its old tags. Tags with create_type 0 get white
	 * text on the on-background and all others gray on the off-background. Each tap opens that
	 * tag's list and logs a statistic.
	 */
	private void showTagView(View convertView, final ArrayList<HehuaSeedGrassTagBean> tag) {
		FlowLayout layout_flow = (FlowLayout) convertView.findViewById(R.id.layout_flow);
		layout_flow.setSingleLine(true);
		if (layout_flow.getChildCount() <= 0) {
			layout_flow.setHorizontalSpacing(20);
			for (int i = 0; i < tag.size(); i++) {
				final HehuaSeedGrassTagBean bean = tag.get(i);
				TextView tv = new TextView(mContext);
				HehuaUtils.setTextType(mContext,tv);
				if (bean.getCreate_type() == 0) {
					tv.setTextColor(Color.WHITE);
					tv.setBackgroundResource(R.drawable.hehua_seed_tagbg_on);
				} else {
					tv.setTextColor(Color.GRAY);
					tv.setBackgroundResource(R.drawable.hehua_seed_tagbg_off);
				}
				tv.setTextSize(12);
				tv.setText(bean.getName());
				layout_flow.addView(tv);
				tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						MallLauncher.intentJumpGrowGrassLabelList(mContext, bean.getId() + "", bean.getName());
						try {
							HehuaGather.collectStringData(mContext, "40021",Login.getUidforGatherData(mContext) + "1|1");//标签点击量统计40021
						} catch (Exception e) {
						}
					}
				});
			}
		}
	}
	/**
	 * Runs the follow request on the shared pool and hands the listener to RespHomeNetManager,
	 * which reports the result through it. Exceptions are printed here and not passed to the
	 * listener. The mContext parameter shadows the field of the same name.
	 */
	private void userRelation(final Activity mContext, final String fuid,final HehuaRequestlListener mRequestlListener) {
		executorService.execute(new Runnable() {
			public void run() {
				try {
					HehuaResultBean<String> sData = RespHomeNetManager.getUserRelationCallBack(mContext, fuid,mRequestlListener);
					String errorMessage = sData.getMsg();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	
	/**
	 * Clears the strip first, because a recycled row still holds the previous item's tags. A tag
	 * icon leads the strip only when there is at least one tag, followed by one colored text view
	 * per tag; an empty list leaves the strip blank.
	 */
	private void setTagView(FlowLayout layout_flow, List<HehuaSeedGrassTagBean> tag) {//add tag
		layout_flow.removeAllViews();
			layout_flow.setHorizontalSpacing(20);
			if (tag.size() > 0) {
				ImageView iv = new ImageView(mContext);
				iv.setImageResource(R.drawable.hehua_pushseed_tagicon);
				layout_flow.addView(iv);
			}
			for (final HehuaSeedGrassTagBean bean : tag) {
				TextView tv = new TextView(mContext);
				tv.setGravity(0x10);
				HehuaUtils.setTextType(mContext,tv);
				tv.setTextSize(13);
				tv.setText(bean.getName());
				tv.setTextColor(0xffc2195d);
				layout_flow.addView(tv);
				tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						MallLauncher.intentJumpGrowGrassLabelList(mContext, bean.getId(), bean.getName());
					}
				});
			}
	}

	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * creates the adapter. Message what 1 carries a fertilize result with the position in arg1;
	 * what 0 shows a failure toast.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
			} else if (msg.what == 0) {
				Toast.makeText(mContext, "施肥失败",Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * Sends the fertilize request on the pool with a null context and reports back through
	 * mHandler. Only a null result counts as failure; any non-null result is sent as what 1,
	 * whatever it contains.
	 */
	private void fertilize(final int position, final int gardener_id) {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				GeneralResult<String> generalResult = null;
				generalResult = MallNetManager.fertilize(null,gardener_id + "");

				Message msg = new Message();
				if (generalResult != null) {
					msg.what = 1;
					msg.arg1 = position;
				} else {
					msg.what = 0;
				}
				msg.obj = generalResult;
				mHandler.sendMessage(msg);

			}
		});
	}


}
