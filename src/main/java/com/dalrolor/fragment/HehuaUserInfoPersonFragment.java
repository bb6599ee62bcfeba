/*
 * Shows a user's profile page: a header filled from the HehuaUserInfo held by the hosting
 * HehuaUserInfoActivity, above a paged waterfall list of group-buy items for the fuid passed in
 * the fragment's serializable arguments. onCreateView reads fuid and source, builds the header and
 * list in initView, then initListData fetches page 1 on executorService and posts the result to
 * the UI thread. Scrolling to the last row calls moreListData for the next page, and
 * pull-to-refresh reloads page 1. A single footer view is added lazily and switched between
 * loading, complete and empty states. The follow and chat buttons record a gather entry chosen by
 * source, then call the network managers or open the chat screen.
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
import com.dalrolor.adapter.HehuaUserInfoWaterfallPersonAdapter;
import com.dalrolor.bean.GeRenGroupItem;
import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.action.HehuaRequestlListener;
import com.dalrolor.bean.parser.HehuaUserInfoGroupbuyParser;
import com.dalrolor.bean.users.HehuaUserInfo;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaGather;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.view.ErrorPagerView;
import com.dalrolor.view.waterfall.internal.PLA_AbsListView;
import com.dalrolor.view.waterfall.internal.PLA_AdapterView;
import com.dalrolor.view.waterfall.toolsview.WaterFallListView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.manager.RespHomeNetManager;
import com.lanravo.hehua.MaMaHelp.manager.RespMallNetManager;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.MaMaMall.BaseFragment;
import com.lanravo.hehua.utils.Toast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 团长的个人
 */
@SuppressLint("NewApi")
public class HehuaUserInfoPersonFragment extends BaseFragment implements View.OnClickListener,
		WaterFallListView.IXListViewListener {

	/**
	 * Built over mList, so every change to mList must be followed by notifyDataSetChanged to reach
	 * the screen.
	 */
	private HehuaUserInfoWaterfallPersonAdapter mAdapter;
	/**
	 * After a successful first load, index 0 holds a blank GeRenGroupItem placeholder and the
	 * fetched items follow it.
	 */
	private ArrayList<GeRenGroupItem> mList;
	private WaterFallListView waterListView;// 顶部和list融合了
	private HehuaUserInfoActivity mainContext;

	/**
	 * The footer is inflated once; haveFooter records that it has been added to the list, after
	 * which addFooter only resets its panels.
	 */
	private View footer;
	private boolean haveFooter;
	/**
	 * Set before a load-more starts and cleared when it finishes, so the scroll listener cannot
	 * start a second page request while one is pending.
	 */
	private Boolean isContentRefreshing = false;
	private String fuid = "";

	/**
	 * Current page number, starting at 1; initListData resets it and moreListData raises it before
	 * each request.
	 */
	private int p = 1;
	private RelativeLayout layout_user;
	private ImageView iv_user, iv_follow, iv_privatechat;
	private LinearLayout layout_lvimg;
	private TextView tv_username, tv_summary, tv_fansnum, tv_fans, tv_idolnum, tv_idol, tv_buy, tv_bu, tv_signature,
			tv_tag, tv_ta, tv_follow, tv_privatechat;
	private LinearLayout layout_tag;
	private int widthPixels;
	private HehuaUserInfo mGeRenInfo;

	/**
	 * Sent as the tab to getGroupBuy and used to choose the last argument passed to the group
	 * goods detail launcher.
	 */
	private int mCurrentTab = 1;
	/**
	 * Level icon width, height and right gap in pixels, converted from dp once in initView.
	 */
	private int lvHeight, lvWidth, lvRightMargin;
	/**
	 * Read from the arguments; it selects which gather record the follow and chat buttons send and
	 * is also passed with every list request.
	 */
	private String source = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cast requires the host activity to be HehuaUserInfoActivity, whose user info and
		// loading dialog are used later.
		mainContext = (HehuaUserInfoActivity) getActivity();
		View view = null;

		// Without serializable arguments no view is created at all.
		if (getSerializable() == null)
			return null;
		else {
			// The arguments must be a map holding String values under "fuid" and "source"; a
			// missing key leaves the field null.
			HashMap<String, Serializable> map = (HashMap<String, Serializable>) getSerializable();
			fuid = (String) map.get("fuid");
			source = (String) map.get("source");
			Logcat.d("用户主页进入时获取的fuid=" + fuid + "----source=" + source);
		}
		view = inflater.inflate(R.layout.fragment_userinfo, container, false);

		// initView must run first because the load callback in initListData uses mList, mAdapter
		// and waterListView.
		initView(view, inflater);
		initListData();
		return view;
	}

	private void initView(View view, LayoutInflater inflater) {
		// widthPixels must be known before setHeader, which sizes the header from it.
		widthPixels = getPix();
		lvHeight = Tools.dip2px(getActivity(), 15f);
		lvWidth = Tools.dip2px(getActivity(), 16f);
		lvRightMargin = Tools.dip2px(getActivity(), 4f);
		waterListView = (WaterFallListView) view.findViewById(R.id.list);
		waterListView.setPullLoadEnable(true);// 刷新可开启
		waterListView.setXListViewListener(this);// 刷新监听
		View viewheader = inflater.inflate(R.layout.userinfo_person_listheader, null);
		setHeader(viewheader);
		// setHeaderText dereferences this value, so the activity must already hold the user info
		// when the fragment view is created.
		mGeRenInfo = mainContext.getUserInfo();
		setHeaderText(mGeRenInfo);
		waterListView.addHeaderView(viewheader);

		mList = new ArrayList<GeRenGroupItem>();
		mAdapter = new HehuaUserInfoWaterfallPersonAdapter(getActivity(), mList);
		waterListView.setAdapter(mAdapter);
		HehuaOnScrollListener listener = new HehuaOnScrollListener();
		waterListView.setOnScrollListener(listener);

		waterListView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
				// List positions run 2 ahead of mList indexes; for example a click at position 3
				// reads mList.get(1), the first fetched item, because index 0 is the blank
				// placeholder, and the tPosition > 0 test passes that placeholder over.
				int tPosition = position - 2;
				// Any exception, such as an out-of-range index, is swallowed, so a click outside
				// the data does nothing.
				try {
					if (tPosition > 0) {
						if (mList != null && mList.get(tPosition) != null && mList.get(tPosition).getGroupbuy() != null) {
							int geek_id = mList.get(tPosition).getGroupbuy().getGroup_geek_id();

							// Tab 1 opens the detail with 6 and tab 2 with 5; any other tab value
							// opens nothing.
							if (mCurrentTab == 1) {
								MallLauncher.intentGroupGoodsDetailActivity(getActivity(), geek_id, 6);
							} else if (mCurrentTab == 2) {
								MallLauncher.intentGroupGoodsDetailActivity(getActivity(), geek_id, 5);
							}
						} else {
							// 没有数据，给提示toast
							Toast.makeText(getActivity(), "无数据", Toast.LENGTH_SHORT).show();
						}

					}
				} catch (Exception e) {
				}
			}
		});
	}

	private int getPix() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	/**
	 * 设置头部的高
	 */
	private void setHeader(View viewheader) {
		layout_user = (RelativeLayout) viewheader.findViewById(R.id.layout_user);

		try {
			ViewGroup.LayoutParams params = layout_user.getLayoutParams();
			// Keeps a 640 by 400 ratio from the screen width, multiplying before dividing to limit
			// integer rounding; a 1080 px wide screen gives 1080 * 400 / 640 = 675 px; any
			// exception here leaves the layout height unchanged.
			params.height = widthPixels * 400 / 640;// 640*400
			layout_user.setLayoutParams(params);
		} catch (Exception e) {
		}
		iv_user = (ImageView) viewheader.findViewById(R.id.iv_user);
		iv_follow = (ImageView) viewheader.findViewById(R.id.iv_follow);
		tv_follow = (TextView) viewheader.findViewById(R.id.tv_follow);
		HehuaUtils.setTextType(getActivity(), tv_follow);

		iv_privatechat = (ImageView) viewheader.findViewById(R.id.iv_privatechat);
		tv_privatechat = (TextView) viewheader.findViewById(R.id.tv_privatechat);
		HehuaUtils.setTextType(getActivity(), tv_privatechat);

		tv_username = (TextView) viewheader.findViewById(R.id.tv_username);
		HehuaUtils.setTextType(getActivity(), tv_username);

		layout_lvimg = (LinearLayout) viewheader.findViewById(R.id.layout_lvimg);

		tv_summary = (TextView) viewheader.findViewById(R.id.tv_summary);
		HehuaUtils.setTextType(getActivity(), tv_summary);
		tv_fansnum = (TextView) viewheader.findViewById(R.id.tv_fansnum);
		HehuaUtils.setTextType(getActivity(), tv_fansnum);
		tv_fans = (TextView) viewheader.findViewById(R.id.tv_fans);
		HehuaUtils.setTextType(getActivity(), tv_fans);
		tv_idolnum = (TextView) viewheader.findViewById(R.id.tv_idolnum);
		HehuaUtils.setTextType(getActivity(), tv_idolnum);
		tv_idol = (TextView) viewheader.findViewById(R.id.tv_idol);
		HehuaUtils.setTextType(getActivity(), tv_idol);
		tv_buy = (TextView) viewheader.findViewById(R.id.tv_buy);
		HehuaUtils.setTextType(getActivity(), tv_buy);
		tv_bu = (TextView) viewheader.findViewById(R.id.tv_bu);
		HehuaUtils.setTextType(getActivity(), tv_bu);

		tv_signature = (TextView) viewheader.findViewById(R.id.tv_signature);
		HehuaUtils.setTextType(getActivity(), tv_signature);

		tv_tag = (TextView) viewheader.findViewById(R.id.tv_tag);
		HehuaUtils.setTextType(getActivity(), tv_tag);

		layout_tag = (LinearLayout) viewheader.findViewById(R.id.layout_tag);

		tv_ta = (TextView) viewheader.findViewById(R.id.tv_ta);
		HehuaUtils.setTextType(getActivity(), tv_ta);

	}

	/**
	 * is_follow 0 shows the follow look; any other value shows the followed look with the cancel
	 * text.
	 */
	private void setHeaderText(HehuaUserInfo mHehuaUserInfo) {
		// 是否关注
		if (mHehuaUserInfo.getIs_follow() == 0) {
			iv_follow.setBackgroundResource(R.drawable.hehua_userinfo_follow_selector);
			tv_follow.setText("我要关注");
		} else {
			iv_follow.setBackgroundResource(R.drawable.hehua_userinfo_followed_selector);
			tv_follow.setText("取消关注");
		}
		// The follow and chat buttons get their own listeners here; the fragment's onClick is not
		// attached to them by this code.
		UserRelationListener mUserRelationListener = new UserRelationListener();
		iv_follow.setOnClickListener(mUserRelationListener);

		PrivatechatListener mPrivatechatListener = new PrivatechatListener();
		iv_privatechat.setOnClickListener(mPrivatechatListener);

		// Appending "" turns numbers into text and a null value into the text "null".
		tv_username.setText(mHehuaUserInfo.getNickname() + "");

		tv_summary.setText(mHehuaUserInfo.getSummary() + "");
		tv_fansnum.setText(mHehuaUserInfo.getFansnum() + "");
		tv_idolnum.setText(mHehuaUserInfo.getLike_num() + "");
		tv_buy.setText(mHehuaUserInfo.getBuy() + "");

		// An empty or null signature hides the row; otherwise it is shown trimmed.
		if (TextUtils.isEmpty(mHehuaUserInfo.getSignature())) {
			tv_signature.setVisibility(View.GONE);
		} else {
			tv_signature.setVisibility(View.VISIBLE);
			tv_signature.setText(mHehuaUserInfo.getSignature().trim());
		}

		if (mHehuaUserInfo.getgTagList() != null && mHehuaUserInfo.getgTagList().size() > 0) {
			tv_tag.setVisibility(View.VISIBLE);
			tv_tag.setText(sbTags(mHehuaUserInfo.getgTagList()));
		} else {
			tv_tag.setVisibility(View.GONE);
		}
		Logcat.d("团长主页顶部图片url===" + mHehuaUserInfo.getLocalauthtext());
		// With no header image URL the default background is used; otherwise the image is loaded
		// into iv_user with the imageLoader and options that this class does not declare.
		if (TextUtils.isEmpty(mHehuaUserInfo.getLocalauthtext())) {
			layout_user.setBackgroundResource(R.drawable.hehua_userinfo_header_bg);
		} else {
			imageLoader.displayImage(mHehuaUserInfo.getLocalauthtext(), iv_user, options);
		}

		if (mHehuaUserInfo.getLv_img() != null && mHehuaUserInfo.getLv_img().size() > 0) {
			setLvimg(mHehuaUserInfo.getLv_img());
		}
	}

	/**
	 * 等级icon添加
	 */
	private void setLvimg(ArrayList<String> arrayList) {
		for (int i = 0; i < arrayList.size(); i++) {
			final String lvimg = arrayList.get(i);
			final ImageView imgv = new ImageView(getActivity());

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(lvWidth, lvHeight);
			lp.rightMargin=lvRightMargin;
			imgv.setLayoutParams(lp);
			layout_lvimg.addView(imgv);

			imageLoader.displayImage(lvimg, imgv, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String arg0, View arg1) {

				}

				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

				}

				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
					// The finished bitmap is set on the captured ImageView; the other loading
					// callbacks do nothing.
					imgv.setImageBitmap(arg2);
				}

				@Override
				public void onLoadingCancelled(String arg0, View arg1) {

				}
			});

		}
	}

	/**
	 * Each tag name is followed by one space, so tags "a" and "b" give "a b " with a trailing
	 * space.
	 */
	private String sbTags(ArrayList<HehuaUserInfo.Gtag> gTagList) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < gTagList.size(); i++) {
			sb.append(gTagList.get(i).getTagname() + " ");
		}
		return sb.toString();
	}

	/**
	 * Works only on scroll-state changes: when the last visible position is the last row
	 * (getCount() includes header and footer rows) and no load is pending, it raises the flag
	 * before calling moreListData so further state changes cannot start a second request.
	 */
	class HehuaOnScrollListener implements PLA_AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
			if (mAdapter != null) {
				// 数据自动加载，滑动到底部的时候
				if (view.getLastVisiblePosition() == (view.getCount() - 1) && !isContentRefreshing) {
					isContentRefreshing = true;
					moreListData();
				}
			}
		}

		@Override
		public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}

	}

	private void addFooter() {
		// The first call inflates and adds the footer, but haveFooter is set only if the list
		// exists; later calls just switch the footer back to its loading panel.
		if (haveFooter == false) {
			footer = LayoutInflater.from(getActivity()).inflate(R.layout.hehua_mainlistview_footer, null);
			// 添加底部加载View
			if (waterListView != null) {
				waterListView.addFooterView(footer);
				haveFooter = true;
			}
		} else {
			if (waterListView != null && footer != null) {
				RelativeLayout layout_footer_loading = (RelativeLayout) footer
						.findViewById(R.id.layout_footer_loading);
				RelativeLayout layout_footer_complet = (RelativeLayout) footer
						.findViewById(R.id.layout_footer_complet);
				ErrorPagerView erorr_null_page = (ErrorPagerView) footer.findViewById(R.id.erorr_null_page);

				if (layout_footer_loading != null) {
					layout_footer_loading.setVisibility(View.VISIBLE);
				}
				if (layout_footer_complet != null) {
					layout_footer_complet.setVisibility(View.GONE);
				}
				if (erorr_null_page != null) {
					erorr_null_page.setVisibility(View.GONE);
				}

			}
		}

	}

	/**
	 * Removes the footer from the list but leaves footer and haveFooter set, so a later addFooter
	 * only changes panel visibility and does not add it back.
	 */
	private void removeFooter() {
		// 删除底部加载View
		if (waterListView != null && footer != null) {
			waterListView.removeFooterView(footer);
		}
	}

	/**
	 * Shows only the complete panel, meaning no further pages are expected.
	 */
	private void changeFooterToComplete() {
		if (waterListView != null && footer != null) {
			RelativeLayout layout_footer_loading = (RelativeLayout) footer.findViewById(R.id.layout_footer_loading);
			RelativeLayout layout_footer_complet = (RelativeLayout) footer.findViewById(R.id.layout_footer_complet);
			ErrorPagerView erorr_null_page = (ErrorPagerView) footer.findViewById(R.id.erorr_null_page);

			if (layout_footer_loading != null) {
				layout_footer_loading.setVisibility(View.GONE);
			}
			if (layout_footer_complet != null) {
				layout_footer_complet.setVisibility(View.VISIBLE);
			}
			if (erorr_null_page != null) {
				erorr_null_page.setVisibility(View.GONE);
			}
		} else {
			// When no footer exists yet, one is added and the method runs again so the complete
			// state is applied to it.
			addFooter();
			changeFooterToComplete();
		}
	}

	/**
	 * Shows only the no-content page with its message, used when there are no group-buy items at
	 * all.
	 */
	private void changeFooterToEmpty() {
		if (waterListView != null && footer != null) {
			RelativeLayout layout_footer_loading = (RelativeLayout) footer.findViewById(R.id.layout_footer_loading);
			RelativeLayout layout_footer_complet = (RelativeLayout) footer.findViewById(R.id.layout_footer_complet);
			ErrorPagerView erorr_null_page = (ErrorPagerView) footer.findViewById(R.id.erorr_null_page);

			if (layout_footer_loading != null) {
				layout_footer_loading.setVisibility(View.GONE);
			}
			if (layout_footer_complet != null) {
				layout_footer_complet.setVisibility(View.GONE);
			}
			if (erorr_null_page != null) {
				erorr_null_page.setVisibility(View.VISIBLE);
				erorr_null_page.showNoContentErrorNobutton("暂时没有团购信息~", R.drawable.hehua_shopping_cart__empty_logo);
			}
		} else {
			addFooter();
			changeFooterToEmpty();
		}

	}

	@Override
	public void onClick(View v) {
		// Shows a toast for the two header button ids; the header buttons themselves use
		// UserRelationListener and PrivatechatListener.
		switch (v.getId()) {
		case R.id.iv_follow:
			Toast.makeText(getActivity(), "点了关注", Toast.LENGTH_SHORT).show();
			break;
		case R.id.iv_privatechat:
			Toast.makeText(getActivity(), "点了私聊", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	/**
	 * 关注 点击监听事件
	 */
	private class UserRelationListener implements View.OnClickListener {
		@Override
		public void onClick(final View v) {
			// Rapid repeat taps are ignored before anything is recorded or requested.
			if (HehuaUtils.isFastDoubleClick()) {
				return;
			}
			try {
				// Records a gather entry whose text starts with a number chosen by source, then
				// the gather uid, then "|1|1"; "main" sends entries 1 and 2, "gdetail" 3, "geek"
				// 4, 5 and 6, and "gmenber" or an empty source 7. Exceptions are swallowed so the
				// follow still goes ahead.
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
			// A null uid means the tap does nothing beyond the gather records.
			if (mGeRenInfo.getUid() != null) {
				// Tapping follow on the logged-in user's own profile shows a toast and sends no
				// request.
				if (mGeRenInfo.getUid().equals(Login.getUid(getActivity()))) {
					Toast.makeText(getActivity(), "不能关注自己哟", Toast.LENGTH_SHORT).show();
					return;
				}

				// Not followed yet: sends a follow request; on success the state becomes 1, the
				// tapped view gets the followed background and the fan count rises, e.g. 10 to 11.
				// A failed request leaves the screen unchanged, and a login timeout opens
				// LoginActivity.
				if (mGeRenInfo.getIs_follow() == 0) {
					HehuaGather.collectRelation(getActivity(), 1);
					userRelation(mGeRenInfo.getUid(), new HehuaRequestlListener() {
						@Override
						public void RequestSuccess(String str) {
							mGeRenInfo.setIs_follow(1);
							v.setBackgroundResource(R.drawable.hehua_userinfo_followed_selector);
							tv_follow.setText("取消关注");
							mGeRenInfo.setFansnum(mGeRenInfo.getFansnum() + 1);
							tv_fansnum.setText(mGeRenInfo.getFansnum() + "");
						}

						@Override
						public void RequestFailed(String str) {
						}

						@Override
						public void LoginTimeout(String str) {
							MallLauncher.intentActTop(mainContext, LoginActivity.class);
						}
					});
				} else {
					// Already followed: sends an unfollow request; on success the state becomes 0
					// and the fan count drops by one, e.g. 11 to 10.
					HehuaGather.collectRelation(getActivity(), 2);
					userUnRelation(mGeRenInfo.getUid(), new HehuaRequestlListener() {
						@Override
						public void RequestSuccess(String str) {
							mGeRenInfo.setIs_follow(0);
							v.setBackgroundResource(R.drawable.hehua_userinfo_follow_selector);
							tv_follow.setText("我要关注");
							mGeRenInfo.setFansnum(mGeRenInfo.getFansnum() - 1);
							tv_fansnum.setText(mGeRenInfo.getFansnum() + "");
						}

						@Override
						public void RequestFailed(String str) {
						}

						@Override
						public void LoginTimeout(String str) {
							MallLauncher.intentActTop(mainContext, LoginActivity.class);
						}
					});
				}
			}
		}
	}

	private class PrivatechatListener implements View.OnClickListener {
		@Override
		public void onClick(final View v) {
			if (HehuaUtils.isFastDoubleClick()) {
				return;
			}
			// The chat check compares fuid from the arguments with the logged-in uid, whereas the
			// follow check compares the uid in mGeRenInfo.
			String uid = Login.getUid(getActivity());
			if (TextUtils.equals(fuid, uid)) {
				Toast.makeText(getActivity(), "不能和自己聊天哟", Toast.LENGTH_SHORT).show();
			} else {
				try {
					// Same gather records by source as the follow button, but each entry ends with
					// "|1|3".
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
				// Opens the chat screen with the uid and nickname from the header's user info, not
				// the fuid argument.
				MallLauncher.intentJumpSecretSmsActivity(mainContext, mGeRenInfo.getUid(), mGeRenInfo.getNickname());
			}

		}
	}

	/**
	 * Runs the follow request on executorService; the result reaches the caller only through the
	 * listener passed to the network manager, and the returned message is just logged.
	 */
	private void userRelation(final String fuid, final HehuaRequestlListener mRequestlListener) {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HehuaResultBean<String> sData = RespHomeNetManager.getUserRelationCallBack(mainContext, fuid,
							mRequestlListener);
					String msgData = sData.getMsg();
					Logcat.d(msgData);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Same pattern as userRelation, for the unfollow request.
	 */
	private void userUnRelation(final String fuid, final HehuaRequestlListener listener) {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HehuaResultBean<String> sData = RespHomeNetManager.getUserUnRelationCallBack(mainContext, fuid,
							listener);
					String msgData = sData.getMsg();
					Logcat.d(msgData);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void initListData() {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Every full load restarts from page 1, which also keeps moreListData's next
					// page number in step after a refresh.
					p = 1;

					// Requests page p with ps items for the current tab and source, blocking this
					// worker thread until it returns.
					String strResult = RespMallNetManager.getGroupBuy(getActivity(), fuid, p, ps, mCurrentTab,
							source);

					HehuaUserInfoGroupbuyParser parser = new HehuaUserInfoGroupbuyParser();
					final HehuaResultBean<ArrayList<GeRenGroupItem>> bean = parser.parseResult(strResult);

					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mainContext.dismissLoading();
							ArrayList<GeRenGroupItem> tList = bean.getDataBean();

							// The list is rebuilt from scratch: with 8 items returned it becomes
							// the placeholder plus 8, 9 entries in all.
							mList.clear();
							if (tList != null && tList.size() > 0) {
								GeRenGroupItem ItemOne = new GeRenGroupItem();
								mList.add(0, ItemOne);
								mList.addAll(tList);
								// Fewer than ps items (for example 5 of 8) means this was the last
								// page, so the footer shows complete; a full page shows the
								// loading footer and clears the flag so scrolling to the end can
								// fetch page 2.
								if (tList.size() < ps) {
									changeFooterToComplete();
								} else {
									addFooter();
									isContentRefreshing = false;
								}
							} else {
								// No items leaves mList empty and shows the no-content footer.
								changeFooterToEmpty();
							}

							mAdapter.notifyDataSetChanged();
							waterListView.stopRefresh();
						}
					});
				} catch (Exception e) {
					// On failure the loading dialog and refresh spinner are stopped and a toast is
					// shown, while the current list is kept.
					e.printStackTrace();
					mainContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mainContext.dismissLoading();
							waterListView.stopRefresh();
							Toast.makeText(mainContext, "加载失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
	}

	/**
	 * Page size, used both as the request size and as the threshold that marks the last page.
	 */
	private int ps = 8;

	private void moreListData() {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// The page number is raised before the request and lowered again if the
					// request throws.
					p++;
					String strResult = RespMallNetManager.getGroupBuy(getActivity(), fuid, p, ps, mCurrentTab,
							source);

					HehuaUserInfoGroupbuyParser parser = new HehuaUserInfoGroupbuyParser();
					final HehuaResultBean<ArrayList<GeRenGroupItem>> bean = parser.parseResult(strResult);

					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ArrayList<GeRenGroupItem> tList = bean.getDataBean();
							// New items are appended after the existing ones. isContentRefreshing
							// is cleared here only when items came back, so an empty page leaves it
							// true and stops further auto-loading until a refresh.
							if (tList != null && tList.size() > 0) {
								mList.addAll(tList);
								mAdapter.notifyDataSetChanged();
								waterListView.stopRefresh();
								isContentRefreshing = false;
								if (tList.size() < ps) {
									changeFooterToComplete();
								}
							} else {
								changeFooterToComplete();
							}

							// If the list is still empty after this page, for example because the
							// first load returned nothing, the no-content footer replaces the
							// complete one.
							if (mList == null || mList.size() <= 0) {
								changeFooterToEmpty();
							}
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
					p--;
					// The flag is cleared on the UI thread, so the next scroll to the end retries
					// the same page number.
					mainContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							isContentRefreshing = false;
						}
					});
				}
			}
		});
	}

	/**
	 * Pull-to-refresh reloads page 1 and replaces the whole list.
	 */
	@Override
	public void onRefresh() {
		initListData();
	}

	/**
	 * Further pages are started by HehuaOnScrollListener, not by this callback.
	 */
	@Override
	public void onLoadMore() {

	}

}
