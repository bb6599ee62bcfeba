/*
 * Shows one group's test report: a summary line, the author's avatar, nickname and score, pros,
 * cons and summary text, then the report steps as text and images laid out in a FlowLayout.
 * onCreateView binds the views and calls loaddata, which fetches the report on the shared
 * executorService and posts the results to the UI thread. RefreshHandler drives reloads through
 * beginRefresh and endRefresh messages, with the isrefreshing flag making a second beginRefresh a
 * no-op until endRefresh arrives.
 */
package com.lanravo.hehua.activity.goodsdetail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.bean.GeneralResult;
import com.dalrolor.bean.goods.GroupGoodsDetailsBean;
import com.dalrolor.bean.group.GroupQinceGeekNewItem;
import com.dalrolor.bean.group.GroupQinceNewBean;
import com.dalrolor.bean.group.GroupQincePhoto;
import com.dalrolor.bean.group.GroupQinceStepItem;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanravo.hehua.MaMaHelp.manager.MallNetManager;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.MaMaMall.BaseFragment;
import com.lanravo.hehua.view.FlowLayout;
import com.lanravo.hehua.view.LMListView;
import com.lanravo.hehua.view.RoundImageView;

import java.util.ArrayList;

public class GroupGoodsQinceFragment extends  BaseFragment  {
	/**
	 * What codes handled by RefreshHandler: beginRefresh starts a reload, endRefresh restores the
	 * list.
	 */
	static final int beginRefresh = 1;
	static final int endRefresh = 2;

	LMListView listView;
	GroupOtherQinceAdapter mAdapter;
	Context mContext;
	GroupGoodsDetailsBean goodsDetail;
	RefreshHandler refreshHandler;
	View view;
	int width;

	TextView textView_totalqince_tip; //数量提示
	TextView textView_nickname;
	RoundImageView roundimage_UserIcon;
	TextView textView_score;
	
	TextView textView_youdian_content;
	TextView textView_quedian_content;
	TextView textView_zongjie_content;
	
	FlowLayout steps_flow_layout;
	
	ArrayList<GroupQinceGeekNewItem> otherqinceArrayList;
	
	public static BroadcastReceiver refreshListReceiver;
	
	public static String group_geek_id;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The serialized argument must be a GroupGoodsDetailsBean; loaddata reads its groupbuy's
		// group id.
		goodsDetail = (GroupGoodsDetailsBean)getSerializable();
		refreshHandler = new RefreshHandler();
		view = inflater.inflate(R.layout.hehua_groupgoods_qince_content, null);
		mContext = getActivity();
		
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		// Full display width in pixels; each step image is later stretched to this width.
		width = wm.getDefaultDisplay().getWidth();
		

		otherqinceArrayList = new ArrayList<GroupQinceGeekNewItem>();
		mAdapter = new GroupOtherQinceAdapter(getActivity(),otherqinceArrayList);
				
		
		textView_totalqince_tip = (TextView)view.findViewById(R.id.textView_totalqince_tip);
		
		textView_nickname = (TextView)view.findViewById(R.id.textView_nickname);
		HehuaUtils.setTextType(getActivity(), textView_nickname);
		roundimage_UserIcon = (RoundImageView)view.findViewById(R.id.roundimage_UserIcon);
		
		textView_score = (TextView)view.findViewById(R.id.textView_score);
		HehuaUtils.setTextType(getActivity(), textView_score);
		
		
		TextView textView_youdian_title = (TextView)view.findViewById(R.id.textView_youdian_title);
		HehuaUtils.setTextType(getActivity(), textView_youdian_title);
		textView_youdian_content = (TextView)view.findViewById(R.id.textView_youdian_content);
		HehuaUtils.setTextType(getActivity(), textView_youdian_content);
		
		TextView textView_quedian_title = (TextView)view.findViewById(R.id.textView_quedian_title);
		HehuaUtils.setTextType(getActivity(), textView_quedian_title);
		textView_quedian_content = (TextView)view.findViewById(R.id.textView_quedian_content);
		HehuaUtils.setTextType(getActivity(), textView_quedian_content);
		
		TextView textView_zongjie_title = (TextView)view.findViewById(R.id.textView_zongjie_title);
		HehuaUtils.setTextType(getActivity(), textView_zongjie_title);
		textView_zongjie_content = (TextView)view.findViewById(R.id.textView_zongjie_content);
		HehuaUtils.setTextType(getActivity(), textView_zongjie_content);
		steps_flow_layout = (FlowLayout)view.findViewById(R.id.flow_layout);
		
		
		
		//加载数据
		listView = (LMListView) view.findViewById(R.id.listView);
		loaddata();

		return view;
	}
	
	
	

	private void loaddata() {
		// The loading dialog shown here is dismissed by a later post to the UI thread in both the
		// success and the exception path.
		showLoadingDialog();
		executorService.execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					final GeneralResult<GroupQinceNewBean> data = MallNetManager.getGroupQinceContent(
							mContext,goodsDetail.getGroupbuy().getGroup_id(),false,"");
					// Views may only be touched on the main thread, so filling them is posted
					// there; if the fragment has detached, getActivity() returns null and the call
					// throws into the catch block below.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
					// When data is null the screen stays as bound, but the dismiss post below
					// still runs.
					if (data != null) {
						
						//qincecount
						textView_totalqince_tip.setText("本团共有"+data.data.getReport_nums()+"份亲测报告,综合得分"+data.data.getAvg_score()+"分");
						textView_nickname.setText(data.data.getNickname());
						imageLoader.displayImage(
								data.data.getFace200(), roundimage_UserIcon, options);
						final String uidString = data.data.getUid();
						roundimage_UserIcon.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// The click opens the profile of the report author by the uid
								// captured when the data arrived.
								MallLauncher.intentJumpGeRen(getActivity(), uidString, 9);
								
							}
						});
						textView_score.setText(" 亲测评分: "+data.data.getFenshu()+"分 ");
						textView_youdian_content.setText(data.data.getYoudian());
						textView_quedian_content.setText(data.data.getQuedian());
						textView_zongjie_content.setText(data.data.getSummary());
						
						//steps
						if (data.data.getSteps()!=null && data.data.getSteps().size()>0) {
							ArrayList<GroupQinceStepItem> stepItems = data.data.getSteps();
							for (int i = 0; i < stepItems.size(); i++) {
								// A step with null or empty content adds no text view, and one
								// with no images adds no image views; each image view is added to
								// the layout at once and gets its bitmap only when loading
								// completes.
								if (stepItems.get(i).content!=null && !stepItems.get(i).content.equals("")) {
									//先加 文字， 再加 图片
									View Textitem = LayoutInflater.from(getActivity()).inflate(R.layout.hehua_qince_textview,null);
									final TextView itemImageView = (TextView)Textitem.findViewById(R.id.item_textview);
									itemImageView.setText(stepItems.get(i).content);	
									steps_flow_layout.addView(Textitem);
								}
								if (stepItems.get(i).images!=null && stepItems.get(i).images.size()>0) {
									for (GroupQincePhoto groupQincePhotoItem : stepItems.get(i).images) {
										View imageitem = LayoutInflater.from(getActivity()).inflate(R.layout.hehua_qince_imageview,null);
										final ImageView itemImageView = (ImageView)imageitem.findViewById(R.id.item_imgview);
										imageLoader.loadImage(groupQincePhotoItem.path, new ImageLoadingListener() {
											
											@Override
											public void onLoadingStarted(String imageUri, View view) {
												
											}
											
											@Override
											public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
												
											}
											
											@Override
											public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
												itemImageView.setBackgroundDrawable(new BitmapDrawable(loadedImage));
												int screenWidth = width;
												// Height keeps the bitmap's aspect ratio at full
												// screen width: a 600 × 400 bitmap on a 1080-pixel
												// screen gives 1080 × 400 / 600 = 720. Multiplying
												// before dividing keeps integer division from
												// truncating the ratio early.
												int screenheight = screenWidth * loadedImage.getHeight()/loadedImage.getWidth();
												ViewGroup.LayoutParams lp = itemImageView.getLayoutParams();
								        		lp.width = screenWidth;
								        		lp.height = screenheight;
								        		itemImageView.setLayoutParams(lp);								        		
								    			itemImageView.setMaxWidth(screenWidth);
								    			// Caps the height at five screen widths.
								    			itemImageView.setMaxHeight(screenWidth*5);
											}
											
											@Override
											public void onLoadingCancelled(String imageUri, View view) {
												
											}
										});
										
										steps_flow_layout.addView(imageitem);
									}
								} 
							}
						}
					}	
						}
					});
					
					// Posted after the content runnable, so the main thread runs it afterwards and
					// the dialog closes once the views are filled.
					getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {							
							dismissLoading();				
						}
					});
				
					
				} catch (Exception e) {
					e.printStackTrace();
					Activity activity = getActivity();
					// With no activity there is no UI thread to post to, so the worker just ends
					// without touching the dialog.
					if (activity == null) {
						return;
					}
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {							
							dismissLoading();				
						
						}
					});
					
				} 
				
			}
		});

	}

	boolean isrefreshing = false;

	class RefreshHandler extends Handler {

		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case beginRefresh:
				// The flag stays true until an endRefresh message clears it, so repeated
				// beginRefresh messages start only one load.
				if (!isrefreshing) {
					isrefreshing = true;
					// Without network the list's refresh state is ended and the list hidden
					// instead of loading.
					if (!Tools.isNetworkAvailable(getActivity())) {
						listView.onRefreshComplete();
						listView.setVisibility(View.GONE);
						return;
					}
					loaddata();
				}
				break;
			case endRefresh:
				// This handler was created on the main thread in onCreateView, so it already runs
				// there; the post only queues the work behind what is pending.
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						try {
							isrefreshing = false;
							listView.setVisibility(View.VISIBLE);
							listView.onRefreshComplete();
							// The flag is cleared first so a new beginRefresh can start, then the
							// list is shown and redrawn from the adapter's data.
							mAdapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				break;
			}
		}
	}
}
