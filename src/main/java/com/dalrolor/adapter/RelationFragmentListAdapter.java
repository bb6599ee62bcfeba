/*
 * Binds a list of user activity entries to rows showing the poster's head and name, a group-buy
 * product card, remaining time or an end/sold-out badge, the buyer count, a group-chat entry and a
 * praise button. getView reuses row views and hands them to itemShowGroup, which rebinds every
 * field and listener from the row's bean. Join and praise requests run on the caller's
 * ExecutorService through RespHomeNetManager, and the result comes back through a
 * HehuaRequestlListener. On success the beans in mList are changed in place (is_join, is_like,
 * praise_num), so the next bind reflects the new state.
 */
package com.dalrolor.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.action.HehuaRequestlListener;
import com.dalrolor.bean.group.UserDoingListBeanN;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaGather;
import com.dalrolor.utils.HehuaUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.manager.RespHomeNetManager;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.utils.Toast;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

@Deprecated
public class RelationFragmentListAdapter extends BaseAdapter {
	 private Activity context;
	 private ArrayList<UserDoingListBeanN> mList;
	 private LayoutInflater mInflater;
	 /**
	  * Supplied by the caller and used only by userJoin and groupPraise to run network requests
	  * off the calling thread.
	  */
	 private ExecutorService executorService;
	 private ImageLoader imageLoader;
	 //小图片显示设置
	 private DisplayImageOptions options;;
	 //头像设置
	 private DisplayImageOptions optionsHead;
	 
	 
	 public RelationFragmentListAdapter(Activity context, ArrayList<UserDoingListBeanN> mList,
			ExecutorService executorService) {
		super();
		this.context = context;
		this.mList = mList;
		this.executorService = executorService;
		this.mInflater=LayoutInflater.from(context); 
		this.imageLoader=ImageLoader.getInstance();
		
		// RGB_565 bitmaps use two bytes per pixel and have no alpha channel, which halves memory
		// compared with ARGB_8888 for the product images.
		this.options = new DisplayImageOptions.Builder().showImageForEmptyUri( R.drawable.hehua_default_product)
				.showImageOnFail(R.drawable.hehua_default_product)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisk(true).cacheInMemory(true).build();
		// A 1000-pixel corner radius is large enough to round head images fully at their edges
		// rather than only at the corners.
		this.optionsHead = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_user_head)
				.showImageOnFail(R.drawable.default_user_head)
				.bitmapConfig(Bitmap.Config.RGB_565)
				/*设置图片成圆角*/
				.displayer(new RoundedBitmapDisplayer(1000))	
				/*加载前延迟100毫秒*/
				.delayBeforeLoading(100)
				.cacheOnDisk(true).cacheInMemory(true).build();
		
		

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
		UserDoingListBeanN mBean=mList.get(position);
		if(convertView==null){
			convertView=mInflater.inflate(R.layout.hehua_relationlistview_item, null);
		}
		
		// All binding, including click listeners, happens on every call, because a recycled row
		// would otherwise keep listeners that capture another bean.
		itemShowGroup(convertView, mBean);
		
		return convertView;
	}
	
	
	/**
	 * item当前动态的显示
	 * */
	private void itemShowGroup(View parentView,final UserDoingListBeanN mBean){	
		LinearLayout layou_item=(LinearLayout) parentView.findViewById(R.id.layou_item);
		// Each listener captures the final mBean of this bind; setOnClickListener replaces the
		// previous listener, so a reused row always acts on its current item.
		layou_item.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				try{
					// The gather call is wrapped so that any failure in it is ignored and opening
					// the goods detail screen still happens.
					HehuaGather.collectStringData(context, "40002", "2|"+mBean.getAct_data().getGid()+"|"+Login.getUidforGatherData(context)+"|1|3");
				}catch(Exception e){
					
				}
				int geek_id=mBean.getAct_data().getGid();
				MallLauncher.intentGroupGoodsDetailActivity(context, geek_id, 2);
			}
		});	
		
		/*设置头像*/
		RelativeLayout head_layout=(RelativeLayout) parentView.findViewById(R.id.head_layout);
		ImageView iv_head=(ImageView) parentView.findViewById(R.id.iv_head);
		if(!TextUtils.isEmpty(mBean.getUser().getFace())){
			imageLoader.displayImage(mBean.getUser().getFace(), iv_head, optionsHead);
		}
		head_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {			
				try{
					HehuaGather.collectStringData(context, "40002", "2|"+mBean.getAct_data().getGid()+"|"+Login.getUidforGatherData(context)+"|1|3");
				}catch(Exception e){
					
				}
				/*跳转个人详情界面*/
				MallLauncher.intentJumpGeRen(mInflater.getContext(), mBean.getUser().getUid(), 2);
			}
		});
		/*昵称*/
		TextView tv_geek_name=(TextView) parentView.findViewById(R.id.tv_geek_name);
		/*设置字体*/
		HehuaUtils.setTextType(context, tv_geek_name);
		tv_geek_name.setText(mBean.getUser().getNickname());
		TextView tv_region_name=(TextView) parentView.findViewById(R.id.tv_region_name);
		/*地区*/
		tv_region_name.setText(mBean.getUser().getRegion_name());
		/*商品主图*/
		ImageView iv_picture=(ImageView) parentView.findViewById(R.id.iv_picture);
		imageLoader.displayImage(mBean.getAct_data().getGoods_img(), iv_picture, options);
		/*商品名称*/
		TextView tv_group_name=(TextView) parentView.findViewById(R.id.tv_group_name);
		HehuaUtils.setTextType(context, tv_group_name);
		tv_group_name.setText(mBean.getAct_data().getGoods_name());
		/*团购价格*/
		TextView tv_group_price=(TextView) parentView.findViewById(R.id.tv_group_price);
		HehuaUtils.setTextType(context, tv_group_price);
		tv_group_price.setText("￥"+mBean.getAct_data().getGroup_price());
		/*原价*/
		TextView tv_orginal_price=(TextView) parentView.findViewById(R.id.tv_orginal_price);
		tv_orginal_price.setText("￥"+mBean.getAct_data().getOrginal_price());
		/* 添加删除线 */
		tv_orginal_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		
		
		/*剩余时间*/
		ImageView iv_soldout=(ImageView) parentView.findViewById(R.id.iv_soldout);
		TextView tv_lave_time=(TextView) parentView.findViewById(R.id.tv_lave_time);
		// The formatted remaining time is set even when it will be hidden by the next step.
		tv_lave_time.setText(HehuaUtils.countLaveTime(mBean.getAct_data().getLave_time())+"");
		
		// A remaining time of zero or less hides the timer and shows the end badge. Otherwise the
		// timer shows, and the sold-out badge is visible only when sold_out is not 0.
		if(mBean.getAct_data().getLave_time()<=0){
			
			tv_lave_time.setVisibility(View.GONE);
			iv_soldout.setVisibility(View.VISIBLE);
			iv_soldout.setImageResource(R.drawable.hehua_end);
		}else{
			tv_lave_time.setVisibility(View.VISIBLE);
			if(mBean.getAct_data().getSold_out()==0){
				iv_soldout.setVisibility(View.GONE);
				// The sold-out image is set even while hidden, so a recycled row does not keep the
				// end badge from an earlier item.
				iv_soldout.setImageResource(R.drawable.hehua_soldout);
			}else{
				iv_soldout.setVisibility(View.VISIBLE);
				iv_soldout.setImageResource(R.drawable.hehua_soldout);
			}
		}
		
		/*描述*/
		TextView tv_group_desc=(TextView) parentView.findViewById(R.id.tv_group_desc);
		HehuaUtils.setTextType(context, tv_group_desc);
		tv_group_desc.setText(""+mBean.getAct_data().getContent());
		/*已团*/
		TextView tv_share_num=(TextView) parentView.findViewById(R.id.tv_share_num);
		HehuaUtils.setTextType(context, tv_share_num);
		tv_share_num.setText("已团 "+mBean.getAct_data().getSold_num());
		LinearLayout layout_sell_num=(LinearLayout) parentView.findViewById(R.id.layout_sell_num);
		/*空事件*/
		layout_sell_num.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
		LinearLayout layout_g_member=(LinearLayout) parentView.findViewById(R.id.layout_g_member);
		TextView tv_g_member=(TextView) parentView.findViewById(R.id.tv_g_member);
		if(mBean.getUser().getListGinfo()!=null&&mBean.getUser().getListGinfo().size()>0){
			HehuaUtils.setTextType(context, tv_g_member);
			tv_g_member.setText(mBean.getUser().getListGinfo().get(0).getG_member()+"");
		}
		/*
		 * 点击跳转群聊界面
		 * */
		layout_g_member.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The group info is checked again at tap time, because the bean may have changed
				// since the row was bound; only the first group entry is used.
				if(mBean.getUser().getListGinfo()!=null&&mBean.getUser().getListGinfo().size()>0){
					try{
						HehuaGather.collectStringData(context, "40002", "2|"+mBean.getUser().getListGinfo()+"|"+Login.getUidforGatherData(context)+"|1|4");
					}catch(Exception e){
						
					}
					// Any exception here is swallowed, and
					// the tap then does nothing.
					try{
						int isJoin=mBean.getUser().getListGinfo().get(0).getIs_join();
						final String gid=mBean.getUser().getListGinfo().get(0).getGid();
						final String gtitle=mBean.getUser().getListGinfo().get(0).getG_title();
						// is_join 0 means the user has not yet joined: a join request runs first,
						// and the chat opens only on success. Any other value opens the chat at
						// once with an empty title.
						if(isJoin==0){
							userJoin(gid,new HehuaRequestlListener() {
								
								@Override
								public void RequestSuccess(String str) {
									/*跳转群*/
									MallLauncher.intentJumpGroupChatActivity(context, gid, gtitle, 1);
									/*改变是否加群的参数*/
									
									mBean.getUser().getListGinfo().get(0).setIs_join(1);
								}
								
								@Override
								public void RequestFailed(String str) {
									Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
								}
								
								@Override
								public void LoginTimeout(String str) {
									MallLauncher.intentActTop(context, LoginActivity.class);
								}
							});
						}else{
							/*已在群中，直接进入会话界面*/
							MallLauncher.intentJumpGroupChatActivity(context, gid, "", 1);
						}
					}catch(Exception e){
						
					}
					
				}else{
					// A missing or empty group list shows an error toast instead of opening
					// anything.
					Toast.makeText(context, "群信息有误", Toast.LENGTH_SHORT).show();
				}
			
			}
		});	
		
		/*
		 * 点赞的用法
		 * */
		LinearLayout layout_praise_num=(LinearLayout) parentView.findViewById(R.id.layout_praise_num);
		ImageView iv_praise_num=(ImageView) parentView.findViewById(R.id.iv_praise_num);
		TextView tv_praise_num=(TextView)parentView.findViewById(R.id.tv_praise_num);
		HehuaUtils.setTextType(context, tv_praise_num);
		tv_praise_num.setText(""+mBean.getAct_data().getPraise_num());
		// is_like 0 shows the unpraised image and attaches a live click handler; the ImageView is
		// stored as the layout's tag so the handler can reach it from the clicked view.
		if(mBean.getAct_data().getIs_like()==0){
			/*取消状态*/
			iv_praise_num.setBackgroundResource(R.drawable.hehua_unpraise_num_img);
			layout_praise_num.setTag(iv_praise_num);			
			layout_praise_num.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// isFastDoubleClick filters repeated taps so one quick double tap does not
					// send two praise requests.
					if(!HehuaUtils.isFastDoubleClick()){
						try{
							HehuaGather.collectStringData(context, "40002", "2|"+mBean.getUser().getUid()+"|"+Login.getUidforGatherData(context)+"|1|6");
						}catch(Exception e){
							
						}
						final ImageView tView=(ImageView)v.getTag();
						groupPraise(mBean.getAct_data().getGid()+"", new HehuaRequestlListener() {
							
							@Override
							public void RequestSuccess(String str) {
								Logcat.d("请求成功了");
								tView.setBackgroundResource(R.drawable.hehua_praise_num_img);
								// The bean is updated before the refresh, for example praise_num 5
								// becomes 6 and is_like becomes 1, so notifyDataSetChanged rebinds
								// this row through the liked branch.
								mBean.getAct_data().setIs_like(1);
								mBean.getAct_data().setPraise_num(mBean.getAct_data().getPraise_num()+1);
								RelationFragmentListAdapter.this.notifyDataSetChanged();
							}
							
							@Override
							public void RequestFailed(String str) {
								Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
							}
							
							@Override
							public void LoginTimeout(String str) {
								MallLauncher.intentActTop(context, LoginActivity.class);
							}
						});						
					}
				}
			});	
		}else{
			// Already-praised rows still get a replacement listener that does nothing, so a
			// recycled view cannot keep the praise handler of an earlier unpraised item.
			iv_praise_num.setBackgroundResource(R.drawable.hehua_praise_num_img);
			layout_praise_num.setTag(iv_praise_num);
			/*空事件*/
			layout_praise_num.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					if(!HehuaUtils.isFastDoubleClick()){
						
					}
				}
			});
		}
	}
	
	/**
	 * 用户加群
	 * */
	private void userJoin(final String gid,final HehuaRequestlListener mRequestlListener){
		// The request runs on the executor, and the listener is passed to RespHomeNetManager. The
		// adapter itself only logs the returned message, and any exception, including a null
		// result, is printed and dropped.
		executorService.execute(new Runnable() {
			@Override
			public void run() {		
				try{
					HehuaResultBean<String> sData=RespHomeNetManager.getUserJoin(context,gid,mRequestlListener);
					String msgData=sData.getMsg();
					Logcat.d(msgData);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 用户点赞
	 * */
	private void groupPraise(final String ggid,final HehuaRequestlListener mRequestlListener){
		// Works the same way as userJoin: ggid is the goods gid converted to a string by the
		// caller, and success or failure reaches the listener given to RespHomeNetManager.
		executorService.execute(new Runnable() {
			@Override
			public void run() {		
				try{
					HehuaResultBean<String> sData=RespHomeNetManager.getGroupPraiseCallBack(context,ggid,mRequestlListener);
					String msgData=sData.getMsg();
					Logcat.d(msgData);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
	}
	
	
	

}
