/*
 * Shows another user's group-buy items in a waterfall list and handles the profile's group-chat,
 * private-chat and follow buttons. onCreateView takes the host activity, builds the list and
 * adapter around one shared ArrayList, and requests page p. Each request runs on executorService,
 * then posts its result back with runOnUiThread. The click listeners first send tracking records
 * chosen by source, then call the join, follow or unfollow helpers with a callback. Those
 * callbacks update the profile object taken from the host activity.
 */
package com.dalrolor.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.activity.HehuaUserInfoActivity;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.adapter.HehuaUserInfoNewAdapter;
import com.dalrolor.bean.GeneralResult;
import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.action.HehuaRequestlListener;
import com.dalrolor.bean.group.GroupBeanN;
import com.dalrolor.bean.users.HehuaUserInfo;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaGather;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.view.waterfall.internal.PLA_AbsListView;
import com.dalrolor.view.waterfall.toolsview.WaterFallListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.manager.MallNetManager;
import com.lanravo.hehua.MaMaHelp.manager.RespHomeNetManager;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.MaMaMall.BaseFragment;
import com.lanravo.hehua.utils.Toast;
import com.lanravo.hehua.view.HehuaUserWaterFallListView;

import java.util.ArrayList;

/**
 * Lint's ValidFragment check is silenced because the only constructor takes arguments instead of
 * reading them from a Bundle.
 */
@SuppressLint({ "NewApi", "ValidFragment" })
public class HehuaUserInfoGeekFragment extends BaseFragment implements View.OnClickListener, WaterFallListView.IXListViewListener {

	// Host activity, set by casting getActivity() in onCreateView; a different host activity would
	// throw ClassCastException there.
	private HehuaUserInfoActivity mainContext;
	private HehuaUserWaterFallListView waterListView;
	// Set to true by the scroll listener when the last row is visible, and cleared once a
	// non-empty page has been added.
	private Boolean isContentRefreshing = false;
	// Profile taken from the host activity in initView; the follow callbacks change its follow
	// flag and fan count in place.
	private HehuaUserInfo mGeRenInfo;
	private int widthPixels;
	// / 他人资料
	private ImageView iv_user_bg, iv_user, iv_authentication,iv_privatechat,iv_groupchat,iv_follow;
	private RelativeLayout layout_user;
	private TextView tv_username, tv_auth_name, tv_summary, tv_signature, tv_fansnum,tv_se, tv_idolnum, tv_groupbuy_num,tv_sell, tv_groupbuy, tv_tag,tv_privatechat,tv_groupchat,tv_follow,tv_idol,tv_fans;
	private LinearLayout ll_summary,layout_tag,layout_lvimg;
	private RelativeLayout layout_grouping,layout_grouped;
	private TextView tv_grouping,tv_grouped;
	private RelativeLayout fans_evaluation_layout;
	private TextView fans_evaluation_number,fans_evaluation_tv;
	private View vl_grouping,vl_grouped;
	private HehuaUserInfoNewAdapter mAdapter;
	// Profile owner's uid: it is sent with every group-buy request and compared with the logged-in
	// uid before a private chat.
	private String fuid = "";
	// Chooses which tracking records the click listeners send; only "main", "gdetail", "geek",
	// "gmenber" and the empty string match a branch.
	private String source = "";
	// Page number for the first load; ps is the page size, and a page shorter than ps marks the
	// list as finished.
	private int p = 1;
	private int ps = 8;
	private int mCurrentTab = 1;
	// Holds the items of every loaded page; the adapter shares this same list, so addAll followed
	// by notifyDataSetChanged shows new rows.
	private ArrayList<GroupBeanN> mList;

	// Round avatar options with the default head drawable.
	private DisplayImageOptions mDefalutImageOptions = HehuaUtils.createRoundedDisplayImageOptions(R.drawable.hehua_head,true,true,360);
	private String type = "";
	// Badge icon size and spacing in pixels, converted from dp in onCreateView and used by
	// setLvimg for each icon.
	private int lvHeight,lvWidth,lvRightMargin;
	public HehuaUserInfoGeekFragment(String fuid,String type){
		this.fuid = fuid;
		this.type = type;
	}
	
	// mainContext must be set before initView, which reads the profile from it, and the adapter
	// must exist before loadListData posts results into it.
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mainContext = (HehuaUserInfoActivity) getActivity();
		lvHeight = Tools.dip2px(getActivity(), 15);
		lvWidth = Tools.dip2px(getActivity(), 16);
		lvRightMargin = Tools.dip2px(getActivity(), 4);
		View view = inflater.inflate(R.layout.fragment_userinfo, container,false);
		initView(view, inflater);
		// Starts the first page fetch in the background; the view is returned before any data
		// arrives.
		loadListData(p);
		return view;
	}

	private void initView(View view, LayoutInflater inflater) {

		widthPixels = getPix();

		waterListView = (HehuaUserWaterFallListView) view.findViewById(R.id.list);
		waterListView.setPullLoadEnable(true);
		// This fragment receives the list's refresh and load-more callbacks.
		waterListView.setXListViewListener(this);

		// The profile is read once here, so later changes the activity makes to its own copy are
		// not picked up.
		mGeRenInfo = mainContext.getUserInfo();		
		
		// This listener does nothing; the list gets another scroll listener after the adapter is
		// attached.
		waterListView.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(PLA_AbsListView view,int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		
		mList = new ArrayList<GroupBeanN>();
		// type is passed to both the adapter and each group-buy request.
		mAdapter = new HehuaUserInfoNewAdapter(getActivity(), mList,type);
		waterListView.setAdapter(mAdapter);
		waterListView.setOnScrollListener(new HehuaOnScrollListener());
	}

	private int getPix() {
		// Full screen width in pixels from the current display metrics.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	// 重置团购导航的状态
	private void resetGroupBt() {
		// Both tabs go back to gray, and their underlines become INVISIBLE, which keeps their
		// layout space so the tabs do not shift.
		tv_grouping.setTextColor(0xff666666);
		tv_grouped.setTextColor(0xff666666);
		vl_grouping.setVisibility(View.INVISIBLE);
		vl_grouped.setVisibility(View.INVISIBLE);
	}

	private void showGrouping() {
		// Resets first so that only one tab is ever highlighted.
		resetGroupBt();
		tv_grouping.setTextColor(0xffC2195D);
		vl_grouping.setVisibility(View.VISIBLE);
	}

	private void showGrouped() {
		resetGroupBt();
		tv_grouped.setTextColor(0xffC2195D);
		vl_grouped.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
	}

	// Group-chat button: it joins the profile's first group if needed, then opens that group's
	// chat.
	private class GroupchatListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Repeated taps in quick succession are ignored.
			if (HehuaUtils.isFastDoubleClick()) {
				return;
			}
			// Each matching check sends one record under event "40020". The first field depends on
			// source, and the last field marks the button (2 for group chat, 3 for private chat, 1
			// for follow). For example, "main" sends two records, with first fields 1 and 2, and
			// "geek" sends three. Any exception is swallowed, so tracking cannot block the action.
			try {
				if (TextUtils.equals("main", source)) {
					HehuaGather.collectStringData(getActivity(), "40020",
							"1|" + Login.getUidforGatherData(getActivity()) + "|1|2");
				}
				if (TextUtils.equals("main", source)) {
					HehuaGather.collectStringData(getActivity(), "40020",
							"2|" + Login.getUidforGatherData(getActivity()) + "|1|2");
				}
				if (TextUtils.equals("gdetail", source)) {
					HehuaGather.collectStringData(getActivity(), "40020",
							"3|" + Login.getUidforGatherData(getActivity()) + "|1|2");
				}
				if (TextUtils.equals("geek", source)) {
					HehuaGather.collectStringData(getActivity(), "40020",
							"4|" + Login.getUidforGatherData(getActivity()) + "|1|2");
				}
				if (TextUtils.equals("geek", source)) {
					HehuaGather.collectStringData(getActivity(), "40020",
							"5|" + Login.getUidforGatherData(getActivity()) + "|1|2");
				}
				if (TextUtils.equals("geek", source)) {
					HehuaGather.collectStringData(getActivity(), "40020",
							"6|" + Login.getUidforGatherData(getActivity()) + "|1|2");
				}
				if (TextUtils.equals("gmenber", source)) {
					HehuaGather.collectStringData(getActivity(), "40020",
							"7|" + Login.getUidforGatherData(getActivity()) + "|1|2");
				}
				if (TextUtils.equals("", source)) {
					HehuaGather.collectStringData(getActivity(), "40020",
							"7|" + Login.getUidforGatherData(getActivity()) + "|1|2");
				}
			} catch (Exception e) {
			}

			try {
				// Only the first group in the list is used; an empty list or a null profile leaves
				// the tap doing nothing.
				if (mGeRenInfo != null && mGeRenInfo.getgInfoList().size() > 0) {
					int isJoin = mGeRenInfo.getgInfoList().get(0).getIs_join();
					
					final String gid = mGeRenInfo.getgInfoList().get(0).getGid();
					final String gtitle = mGeRenInfo.getgInfoList().get(0).getG_title();
					// Not yet a member: the join request runs first, and the chat opens only from
					// its success callback.
					if (isJoin == 0) {
						userJoin(gid,new HehuaRequestlListener(){

							@Override
							public void RequestSuccess(String message) {
								
								MallLauncher.intentJumpGroupChatActivity(mainContext, gid, gtitle, 1);
								// Marking the group as joined makes the next tap skip the join
								// request and open the chat directly.
								mGeRenInfo.getgInfoList().get(0).setIs_join(1);
							}

							@Override
							public void RequestFailed(String message) {
								// Shows the server's failure message.
								Toast.makeText(mainContext, message, Toast.LENGTH_SHORT).show();
							}

							@Override
							public void LoginTimeout(String message) {
								// An expired login sends the user to the login screen.
								MallLauncher.intentActTop(mainContext,LoginActivity.class);
							}});
						
					} else {
						// Already a member: the chat opens with an empty title instead of the
						// group title.
						MallLauncher.intentJumpGroupChatActivity(mainContext, gid, "", 1);
					}
				}
			} catch (Exception e) {
			}
		}
		
	}
	
	// / 私聊
	private class PrivatechatListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (HehuaUtils.isFastDoubleClick()) {
				return;
			}
			
			// Chatting with yourself is refused with a toast before any tracking is sent.
			String uid = Login.getUid(getActivity());
			if (TextUtils.equals(fuid, uid)) {
				Toast.makeText(getActivity(), "不能和自己聊天哟", Toast.LENGTH_SHORT).show();
				return;
			}
			
			try {
				if (TextUtils.equals("main", source)) {
					HehuaGather.collectStringData(getActivity(), "40020",
							"1|" + Login.getUidforGatherData(getActivity()) + "|1|3");
				}
				if (TextUtils.equals("main", source)) {
					HehuaGather.collectStringData(getActivity(), "40020",
							"2|" + Login.getUidforGatherData(getActivity()) + "|1|3");
				}
				if (TextUtils.equals("gdetail", source)) {
					HehuaGather.collectStringData(getActivity(), "40020",
							"3|" + Login.getUidforGatherData(getActivity()) + "|1|3");
				}
				if (TextUtils.equals("geek", source)) {
					HehuaGather.collectStringData(getActivity(), "40020",
							"4|" + Login.getUidforGatherData(getActivity()) + "|1|3");
				}
				if (TextUtils.equals("geek", source)) {
					HehuaGather.collectStringData(getActivity(), "40020",
							"5|" + Login.getUidforGatherData(getActivity()) + "|1|3");
				}
				if (TextUtils.equals("geek", source)) {
					HehuaGather.collectStringData(getActivity(), "40020",
							"6|" + Login.getUidforGatherData(getActivity()) + "|1|3");
				}
				if (TextUtils.equals("gmenber", source)) {
					HehuaGather.collectStringData(getActivity(), "40020",
							"7|" + Login.getUidforGatherData(getActivity()) + "|1|3");
				}
				if (TextUtils.equals("", source)) {
					HehuaGather.collectStringData(getActivity(), "40020",
							"7|" + Login.getUidforGatherData(getActivity()) + "|1|3");
				}
			} catch (Exception e) {
			}
			// Opens the private-message screen using the profile's uid and nickname.
			MallLauncher.intentJumpSecretSmsActivity(mainContext,
					mGeRenInfo.getUid(), mGeRenInfo.getNickname());
		}

	}

	// / 关注
	private class UserRelationListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (HehuaUtils.isFastDoubleClick()) {
				return;
			}
			
			try {
				if (TextUtils.equals("main", source)) {
					HehuaGather.collectStringData(getActivity(), "40020",
							"1|" + Login.getUidforGatherData(getActivity()) + "|1|1");
				}
				if (TextUtils.equals("main", source)) {
					HehuaGather.collectStringData(getActivity(), "40020",
							"2|" + Login.getUidforGatherData(getActivity()) + "|1|1");
				}
				if (TextUtils.equals("gdetail", source)) {
					HehuaGather.collectStringData(getActivity(), "40020",
							"3|" + Login.getUidforGatherData(getActivity()) + "|1|1");
				}
				if (TextUtils.equals("geek", source)) {
					HehuaGather.collectStringData(getActivity(), "40020",
							"4|" + Login.getUidforGatherData(getActivity()) + "|1|1");
				}
				if (TextUtils.equals("geek", source)) {
					HehuaGather.collectStringData(getActivity(), "40020",
							"5|" + Login.getUidforGatherData(getActivity()) + "|1|1");
				}
				if (TextUtils.equals("geek", source)) {
					HehuaGather.collectStringData(getActivity(), "40020",
							"6|" + Login.getUidforGatherData(getActivity()) + "|1|1");
				}
				if (TextUtils.equals("gmenber", source)) {
					HehuaGather.collectStringData(getActivity(), "40020",
							"7|" + Login.getUidforGatherData(getActivity()) + "|1|1");
				}
				if (TextUtils.equals("", source)) {
					HehuaGather.collectStringData(getActivity(), "40020",
							"7|" + Login.getUidforGatherData(getActivity()) + "|1|1");
				}
			} catch (Exception e) {
			}
			
			// With a null uid the tap does nothing after tracking. Your own uid gives a toast.
			// Otherwise is_follow picks follow (0) or unfollow (any other value).
			if (mGeRenInfo.getUid() != null) {
					if (mGeRenInfo.getUid().equals(Login.getUid(getActivity()))) {
						Toast.makeText(getActivity(), "不能关注自己哟", Toast.LENGTH_SHORT).show();
					}else if (mGeRenInfo.getIs_follow() == 0) {
						// The relation tracking value is 1 for follow and 2 for unfollow.
						HehuaGather.collectRelation(getActivity(), 1);
						userRelation(mGeRenInfo.getUid(),new HehuaRequestlListener(){

							@Override
							public void RequestSuccess(String message) {
								// On success the local state is updated without a reload, for
								// example 12 fans becoming "粉丝\n13". A failure leaves both the
								// label and the count unchanged.
								mGeRenInfo.setIs_follow(1);
								tv_follow.setText("已关注");
								mGeRenInfo.setFansnum(mGeRenInfo.getFansnum() + 1);
								tv_fansnum.setText("粉丝\n" +mGeRenInfo.getFansnum());
							}

							@Override
							public void RequestFailed(String message) {}

							@Override
							public void LoginTimeout(String message) {
								MallLauncher.intentActTop(mainContext,LoginActivity.class);
								
							}});
						
					}else{
						HehuaGather.collectRelation(getActivity(), 2);
						userUnRelation(mGeRenInfo.getUid(),new HehuaRequestlListener(){

							@Override
							public void RequestSuccess(String message) {
								mGeRenInfo.setIs_follow(0);
								tv_follow.setText("关注");
								// Unfollow reverses the change, for example 13 fans back to 12.
								mGeRenInfo.setFansnum(mGeRenInfo.getFansnum() - 1);
								tv_fansnum.setText("粉丝\n" + mGeRenInfo.getFansnum());
							}

							@Override
							public void RequestFailed(String message) {}

							@Override
							public void LoginTimeout(String message) {
								MallLauncher.intentActTop(mainContext,LoginActivity.class);
							}
						});											
					}
				
			}
		}
	}

	/**
	 * 
	 * @Title: network
	 * @Description: 检测网络状态
	 * @return boolean
	 */
	private boolean network() {
		// The loading dialog is shown before the check. It is dismissed only when there is no
		// network; when this returns true, the caller must dismiss it.
		mainContext.showLoadingDialog();
		if (!Tools.isNetworkAvailable(getActivity())) {
			mainContext.dismissLoading();
			return false;
		}
		return true;
	}
	/**
	 * 
	 * 
	 * @Description: 加载列表数据
	 */
	private void loadListData(final int p) {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final GeneralResult<ArrayList<GroupBeanN>> strResult = MallNetManager.getGroupbuy(getActivity(),p+"",fuid,type);
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
								// A non-empty page is appended and ends the refresh. A page
								// shorter than ps, for example 5 items when ps is 8, also marks
								// the footer complete; a full page of 8 leaves loading open.
								if (strResult.data != null && strResult.data.size() > 0) {
										mList.addAll(strResult.data);
										mAdapter.notifyDataSetChanged();
										
										waterListView.stopRefresh();
										isContentRefreshing = false;

										if(strResult.data.size() < ps){
											waterListView.changeFooterToComplete();
										}
								}else{
									// A null or empty page marks the footer complete.
									waterListView.changeFooterToComplete();
								}
								// If nothing has been loaded at all, the footer switches to the
								// empty state after being marked complete.
								if(mList == null || mList.size() <= 0){
									waterListView.changeFooterToEmpty();
								}
						}
					});

				} catch (Exception e) {
					// A failed request is only printed; the list, footer and refreshing flag stay
					// as they were.
					e.printStackTrace();
				}
			}
		});
	}

	// The listener is handed to the network call together with the target uid; the returned
	// message is only logged. The request runs off the UI thread.
	private void userRelation(final String fuid,final HehuaRequestlListener mRequestlListener) {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HehuaResultBean<String> sData = RespHomeNetManager.getUserRelationCallBack(mainContext, fuid,mRequestlListener);
					final String msgStr = sData.getMsg();
					Logcat.d(msgStr);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void userUnRelation(final String fuid,final HehuaRequestlListener listener) {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Same flow as userRelation, but it sends the unfollow request.
					HehuaResultBean<String> sData = RespHomeNetManager.getUserUnRelationCallBack(mainContext, fuid,listener);
					final String msgStr = sData.getMsg();
					Logcat.d(msgStr);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 
	 * @Title: userJoin
	 * @Description: 加入群聊
	 * @return void
	 */
	private  void userJoin(final String gid,final HehuaRequestlListener mRequestlListener) {
		// Same flow as userRelation, but it sends the group id of the group to join.
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HehuaResultBean<String> sData = RespHomeNetManager.getUserJoin(mainContext, gid,mRequestlListener);
					final String msgStr = sData.getMsg();
					Logcat.d(msgStr);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}
	
	// Detects when the last row becomes visible while the scroll state changes.
	class HehuaOnScrollListener implements PLA_AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
			if (mAdapter != null) {
				// 滚动到底部且未在加载时，标记为加载中
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					// The flag is only raised here; it is cleared after a non-empty page is added.
					if(!isContentRefreshing){
						isContentRefreshing = true;
					}
				}
			}
		}
		
		@Override
		public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			
		}

	}
	
	// Adds one badge ImageView per URL to layout_lvimg, in list order. Earlier icons are not
	// removed, so each call appends more.
	private void setLvimg(ArrayList<String> arrayList){
		for (int i= 0;i<arrayList.size();i++) {
			final String lvimg = arrayList.get(i);
			final ImageView imgv = new ImageView(getActivity());
			// Each icon gets the pixel size and right margin computed in onCreateView.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(lvWidth, lvHeight);
			lp.rightMargin = lvRightMargin;
			imgv.setLayoutParams(lp);
			layout_lvimg.addView(imgv);
			// The view is added before its image loads; a failed or cancelled load leaves an empty
			// slot of the same size.
			imageLoader.displayImage(lvimg, imgv, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					imgv.setImageBitmap(loadedImage);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			});
		}
	}
}
