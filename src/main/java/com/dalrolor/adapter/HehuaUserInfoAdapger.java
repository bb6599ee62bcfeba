/*
 * Drives a profile screen list whose first two rows are fixed user headers and whose remaining
 * rows come from one of two lists, chosen by the tab type string. getCount and getItemViewType map
 * each position onto four row types. getView inflates a row once through the matching create
 * method and then rebinds it on every call through a shared view holder. The host feeds data
 * through the set and addMore methods, which call notifyDataSetChanged. It receives every button,
 * tab, like and background-bitmap event through the TabSwitchButtonAction callback, and row sizes
 * are scaled from the screen width against a 750-unit design width.
 */
package com.dalrolor.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.bean.group.GroupBeanN;
import com.dalrolor.bean.seedgrass.HehuaSeedGrassMainListBeanNEW;
import com.dalrolor.bean.seedgrass.HehuaSeedGrassTagBean;
import com.dalrolor.bean.users.HehuaUserInfo;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaGather;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.view.SelectableRoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.utils.Toast;
import com.lanravo.hehua.view.FlowLayout;
import com.lanravo.hehua.view.HehuaUserDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance is bound to one profile: userInfo and fuid are fixed at construction and have no
 * setters, so showing another user takes a new adapter.
 */
public class HehuaUserInfoAdapger extends BaseAdapter {

	private Context mContext;
	private HehuaUserInfo userInfo;
	/**
	 * Screen width in pixels, read once in the constructor and used as the base for every size
	 * ratio in the create methods.
	 */
	private int widthPixels;
	/**
	 * Used only for the header avatar; HehuaUtils builds these options from the head drawable with
	 * the parameters given here.
	 */
	private DisplayImageOptions mDefalutImageOptions = HehuaUtils.createRoundedDisplayImageOptions(R.drawable.hehua_head,
			true, true, 360);
	/**
	 * Shared by the header background and the experience covers: the header drawable replaces an
	 * empty or failed URL, and RGB_565 decodes without alpha at two bytes per pixel, half the
	 * memory of ARGB_8888.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.hehua_user_info_bg_header)// resource
			.showImageOnFail(R.drawable.hehua_user_info_bg_header) // resource
			.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
			.build();
	/**
	 * Product pictures in group rows load with these options; the field is public, so callers can
	 * read or replace it.
	 */
	public DisplayImageOptions optionsGroup = HehuaUtils.createNoRoundedDisplayImageOptions(R.drawable.hehua_default_product_small,
			true, true);
	/**
	 * Profile owner id, forwarded only to the fan-reputation screen when that row is tapped.
	 */
	private String fuid = "";
	private TabSwitchButtonAction tabSwitch;
	/**
	 * Created on the first avatar tap and reused on later taps, so it keeps the userInfo it was
	 * built with.
	 */
	private HehuaUserDialog createDialog;
	/**
	 * Group items, shown two per row when tabType is "2".
	 */
	private ArrayList<GroupBeanN> groupBeanNs = new ArrayList<GroupBeanN>();
	/**
	 * "1" selects the experience list and "2" the group list; any other value makes getCount
	 * return 0.
	 */
	private String tabType = "1";
	/**
	 * Decorations picked by row position in experience rows; with four entries the pattern repeats
	 * every four rows.
	 */
	private int[] timesImg = { R.drawable.hehua_user_time1, R.drawable.hehua_user_time2, R.drawable.hehua_user_time3,
			R.drawable.hehua_user_time4 };

	/**
	 * Experience items, one per row when tabType is "1".
	 */
	private ArrayList<HehuaSeedGrassMainListBeanNEW> mListBeanNEWs = new ArrayList<HehuaSeedGrassMainListBeanNEW>();

	public HehuaUserInfoAdapger(Context context, String fuid, HehuaUserInfo userInfo, String tabType) {

		mContext = context;
		this.fuid = fuid;
		this.userInfo = userInfo;
		this.tabType = tabType;
		widthPixels = getPix();

	}

	/**
	 * Click handlers and the background loaders call this listener directly without a null check,
	 * so it has to be set before the list is shown or tapped.
	 */
	public void setTabSwitchButtonAction(TabSwitchButtonAction tabSwitch) {

		this.tabSwitch = tabSwitch;

	}

	// 添加团品数据

	public void setGroupList(ArrayList<GroupBeanN> groupBeanNs) {

		// Keeps the caller's list itself rather than a copy, so later addMoreGroupData calls
		// append into that same list; the experience list is not touched here.
		this.groupBeanNs = groupBeanNs;

		notifyDataSetChanged();

	}

	/**
	 * Both getters return the live lists, not copies, so changes made by a caller show up in the
	 * rows after the next notifyDataSetChanged.
	 */
	public ArrayList<GroupBeanN> getGroupBeanNs() {
		return groupBeanNs;

	}

	public ArrayList<HehuaSeedGrassMainListBeanNEW> getmListBeanNEWs() {
		return mListBeanNEWs;
	}

	/**
	 * Appending group data first empties the experience list, so after this call only the group
	 * list holds data; the page passed in must not be null because addAll reads it.
	 */
	public void addMoreGroupData(ArrayList<GroupBeanN> data) {
		if (mListBeanNEWs.size() != 0) {

			mListBeanNEWs.clear();
		}

		groupBeanNs.addAll(data);

		notifyDataSetChanged();

	}

	/**
	 * Changes which list getCount reads but does not call notifyDataSetChanged, so the row count
	 * only follows the new tab after a later call that notifies.
	 */
	public void setTabType(String tabType) {

		this.tabType = tabType;

	}

	// 添加体验数据

	public void setExperienceList(ArrayList<HehuaSeedGrassMainListBeanNEW> mListBeanNEWs) {
		// Like setGroupList, this keeps the caller's list and leaves the group list as it is.
		this.mListBeanNEWs = mListBeanNEWs;
		notifyDataSetChanged();

	}

	/**
	 * Mirror of addMoreGroupData: groups are cleared, then experiences are appended.
	 */
	public void addMoreExperienceData(ArrayList<HehuaSeedGrassMainListBeanNEW> data) {

		if (groupBeanNs.size() != 0) {

			groupBeanNs.clear();
		}

		mListBeanNEWs.addAll(data);
		notifyDataSetChanged();
	}

	/**
	 * Tab "1" and tab "2" both count the two header rows even with no data. Experiences add one
	 * row each; groups add one row per pair, rounded up, so 5 items give 2 + 5/2 + 1 = 5 rows, the
	 * last of which holds a single item.
	 */
	@Override
	public int getCount() {
		int count = 0;

		if ("1".equals(tabType)) {

			if (mListBeanNEWs.size() != 0) {

				count = 2 + mListBeanNEWs.size();

			}else{
				
				count=2;
				
			}

		} else if ("2".equals(tabType)) {

			if (groupBeanNs.size() != 0) {
				if (groupBeanNs.size() % 2 == 0) {

					count = 2 + groupBeanNs.size() / 2;

				} else {

					count = 2 + groupBeanNs.size() / 2 + 1;
				}

			} else {

				count = 2;

			}
		} else {
			
			// An unknown tab type shows nothing, not even the header rows.
			count=0;

		}

		return count;
	}

	/**
	 * Rows are never looked up by item or id; getView reads the lists directly by position.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * With four types the ListView only hands back a recycled view of the same type, which the
	 * holder cast in getView depends on.
	 */
	@Override
	public int getViewTypeCount() {
		return 4;
	}

	/**
	 * Type 0 is the profile header, 1 the signature and tab row, 2 a pair of group cards and 3 one
	 * experience entry.
	 */
	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return 0;
		} else if (position == 1) {
			return 1;
		} else if (position >= 2 && isGroupBean() && !isExperienceBean()) {
			return 2;
		} else if (position >= 2 && isExperienceBean() && !isGroupBean()) {
			return 3;
		} else {
			return super.getItemViewType(position);
		}
	}

	/**
	 * Each check needs both its own tab type and a non-empty list, so at most one of the two can
	 * be true at a time.
	 */
	private boolean isGroupBean() {
		return "2".equals(tabType) && groupBeanNs.size() != 0;
	}

	private boolean isExperienceBean() {
		return "1".equals(tabType) && mListBeanNEWs.size() != 0;
	}

	/**
	 * Builds and fills a holder only when nothing is recycled, then binds data on every call;
	 * listeners are reattached on each bind so they capture the item for the current position.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final int type = getItemViewType(position);

		final UserBgViewViewHolder holder;

		// A recycled view of the same type already carries its holder in its tag; a new view gets
		// a holder filled by the create method for its type.
		if (convertView == null) {
			holder = new UserBgViewViewHolder();

			if (type == 0) {

				convertView = createUserBgView(convertView, holder);

			} else if (type == 1) {

				convertView = createUserInfoView(convertView, holder);

			} else if (type == 2) {

				convertView = creatGroupView(convertView, holder);

			} else if (type == 3) {
				convertView = creatExperienceView(convertView, holder);
			}

			convertView.setTag(holder);
		} else {
			holder = (UserBgViewViewHolder) convertView.getTag();
		}

		if (type == 0) {

			holder.mTv_username.setText(userInfo.getNickname());

			// The label and the number are joined by a newline so they show on separate lines.
			holder.mTv_fansnum.setText("粉丝" + "\n" + userInfo.getFansnum());

			// An empty auth name hides both the badge and its label.
			if (TextUtils.isEmpty(userInfo.getAuth_name())) {
				holder.mTv_auth_name.setVisibility(View.GONE);
				holder.mIv_authentication.setVisibility(View.GONE);
			} else {
				holder.mIv_authentication.setVisibility(View.VISIBLE);
				holder.mTv_auth_name.setText(userInfo.getAuth_name() + "");
			}

			// Zero means not followed: the follow icon shows with the follow label; any other
			// value hides the icon and shows the already-followed label.
			if (userInfo.getIs_follow() == 0) {

				holder.mIv_follow.setVisibility(View.VISIBLE);
				holder.mTv_follow.setText("关注");

			} else {

				holder.mIv_follow.setVisibility(View.GONE);
				holder.mTv_follow.setText("已关注");

			}

			// Only when is_geek is 1 does the header show the summary and the group-chat button,
			// with the second counter showing sales; otherwise that counter shows the
			// followed-users count.
			if (userInfo.getIs_geek() == 1) {

				holder.mTxt_summary.setVisibility(View.VISIBLE);
				holder.mRl_group_chat.setVisibility(View.VISIBLE);

				holder.mTxt_summary.setText(userInfo.getSummary());
				holder.mTv_sell.setText("团出" + "\n" + userInfo.getSell());

			} else {

				holder.mTxt_summary.setVisibility(View.GONE);
				holder.mRl_group_chat.setVisibility(View.GONE);

				holder.mTv_sell.setText("关注" + "\n" + userInfo.getIdolnum());

			}

			holder.mTxt_hyzs.setText("活跃指数:" + userInfo.getWarmth_points());

			// The URL is stored in the image view's tag so rebinding the same user does not reload
			// and re-blur the background; an empty URL stores the "empty" marker so the blurred
			// placeholder is likewise built once per view.
			if (!TextUtils.isEmpty(userInfo.getLocalauthtext())) {

				if (!userInfo.getLocalauthtext().equals(holder.mIv_user_bg.getTag())) {

					holder.mIv_user_bg.setTag(userInfo.getLocalauthtext());
					loadUserHeaderBg(userInfo.getLocalauthtext(), holder.mIv_user_bg);

				}

			} else {
				if (!"empty".equals(holder.mIv_user_bg.getTag())) {

					holder.mIv_user_bg.setTag("empty");
					showUserHeaderEmpty(holder.mIv_user_bg);

				}

			}

			// Same tag check for the avatar, so the loader only runs when the URL differs from the
			// one already shown.
			if (!userInfo.getFace200().equals(holder.mIv_user.getTag())) {

				holder.mIv_user.setTag(userInfo.getFace200());
				ImageLoader.getInstance().displayImage(userInfo.getFace200(), holder.mIv_user, mDefalutImageOptions);

			}

			// The dialog is built lazily on the first tap and shown again on later taps.
			holder.mIv_user.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (createDialog == null) {
						createDialog = new HehuaUserDialog(mContext, userInfo);

						createDialog.show();

					} else {

						createDialog.show();

					}

				}
			});

			// Back and share both go to backShareAction, told apart by 1 for the back view and 2
			// for the share view.
			holder.iv_back_visibility.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					tabSwitch.backShareAction(1);

				}
			});

			holder.iv_share_visibility.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					tabSwitch.backShareAction(2);

				}
			});

			// The follow, private-chat and group-chat buttons report 1, 2 and 3 to
			// userInfoBtnAction; the host decides what each one does.
			holder.mRl_foucs.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					tabSwitch.userInfoBtnAction(1);

				}
			});

			holder.mRl_private_chat.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					tabSwitch.userInfoBtnAction(2);

				}
			});

			holder.mRl_group_chat.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					tabSwitch.userInfoBtnAction(3);
				}
			});

		} else if (type == 1) {

			// For a geek both tab counters show the group-buy and small-store counts in
			// parentheses; otherwise the middle tab is relabelled as likes, loses its counter and
			// the third tab is hidden.
			if (userInfo.getIs_geek() == 1) {
				holder.tv_grouping_num.setText("(" + userInfo.getGroupbuy_num() + ")");
				holder.tv_grouped_num.setText("(" + userInfo.getSmallstore_num() + ")");
				holder.tv_grouping_num.setVisibility(View.VISIBLE);
			} else {

				holder.mTv_grouping.setText("喜欢");
				holder.tv_grouping_num.setVisibility(View.GONE);
				holder.mLayout_grouped.setVisibility(View.GONE);

			}

			// An empty signature is replaced by a fixed placeholder sentence; a present one is
			// shown trimmed of surrounding whitespace.
			if (TextUtils.isEmpty(userInfo.getSignature())) {

				holder.mTv_signature.setText("这人有点懒~什么也没写~");

			} else {

				holder.mTv_signature.setText(userInfo.getSignature().trim());

			}

			// Opens the reputation screen for this profile with mode 2 and records a gather event
			// built from the viewer's uid.
			holder.mRl_fans_evaluation.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					MallLauncher.intentJumpGroupGoodsReputation(mContext, 2, fuid);
					HehuaGather.collectStringData(mContext, "40020", Login.getUidforGatherData(mContext) +"|1|6" );

				}
			});

			holder.mFans_evaluation_number.setText(userInfo.getFans_comnum() + "条评价");

			// Each tab click shows its own underline, hides the other two, colours its labels with
			// the highlight and the rest grey, then reports the tab to the host. getView never
			// resets these colours on rebind, so the chosen highlight stays with this view.
			holder.mLayout_experience.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					holder.mVl_experience.setVisibility(View.VISIBLE);
					holder.mVl_grouping.setVisibility(View.INVISIBLE);
					holder.mVl_grouped.setVisibility(View.INVISIBLE);
					holder.mTv_experience.setTextColor(0xffc2195d);
					holder.mTv_grouping.setTextColor(0xff555555);
					holder.mTv_grouped.setTextColor(0xff555555);
					holder.tv_grouping_num.setTextColor(0xff555555);
					holder.tv_grouped_num.setTextColor(0xff555555);

					tabSwitch.tabOnClick("1", "0");

				}
			});

			// The second argument depends on is_geek: "1" for a geek, "3" otherwise, with "2" as
			// the first argument in both cases.
			holder.mLayout_grouping.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					holder.mVl_experience.setVisibility(View.INVISIBLE);
					holder.mVl_grouping.setVisibility(View.VISIBLE);
					holder.mVl_grouped.setVisibility(View.INVISIBLE);
					holder.mTv_experience.setTextColor(0xff555555);
					holder.mTv_grouping.setTextColor(0xffc2195d);
					holder.tv_grouping_num.setTextColor(0xffc2195d);
					holder.tv_grouped_num.setTextColor(0xff555555);
					holder.mTv_grouped.setTextColor(0xff555555);

					if (userInfo.getIs_geek() == 1) {

						tabSwitch.tabOnClick("2", "1");

					} else {

						tabSwitch.tabOnClick("2", "3");

					}

				}
			});

			// The third tab reports "2" and "2" and uses the same highlight pattern as the other
			// two.
			holder.mLayout_grouped.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					holder.mVl_experience.setVisibility(View.INVISIBLE);
					holder.mVl_grouping.setVisibility(View.INVISIBLE);
					holder.mVl_grouped.setVisibility(View.VISIBLE);
					holder.mTv_experience.setTextColor(0xff555555);
					holder.mTv_grouping.setTextColor(0xff555555);
					holder.tv_grouping_num.setTextColor(0xff555555);
					holder.tv_grouped_num.setTextColor(0xffc2195d);
					holder.mTv_grouped.setTextColor(0xffc2195d);

					tabSwitch.tabOnClick("2", "2");

				}
			});

		} else if (type == 2) {

			// Group rows start at position 2 and each one holds two items: position 4 gives
			// rePosition 2 and list indices 4 and 5.
			final int rePosition = position - 2;

			final GroupBeanN sell = groupBeanNs.get(rePosition * 2);

			// Same tag check as the header images, so an unchanged picture URL is not requested
			// again.
			if (!sell.getPicture().equals(holder.mIv_picture_one.getTag())) {

				holder.mIv_picture_one.setTag(sell.getPicture());

				ImageLoader.getInstance().displayImage(sell.getPicture(), holder.mIv_picture_one, optionsGroup);

			}

			// 根据团购状态显示角标
			if (sell.getFstatus() == 2) {

				// Badge by fstatus: 2 shows the sold-out badge only when sold_out is non-zero, 3
				// and 4 show their own badges, and any other status hides the badge.
				if (sell.getSold_out() == 0) {

					holder.mIv_sold_out_one.setVisibility(View.GONE);

					holder.mIv_sold_out_one.setImageResource(R.drawable.hehua_soldout);

				} else {

					holder.mIv_sold_out_one.setVisibility(View.VISIBLE);
					holder.mIv_sold_out_one.setImageResource(R.drawable.hehua_soldout);

				}

			} else if (sell.getFstatus() == 3) {
				holder.mIv_sold_out_one.setVisibility(View.VISIBLE);

				holder.mIv_sold_out_one.setImageResource(R.drawable.hehua_await);
			} else if (sell.getFstatus() == 4) {
				holder.mIv_sold_out_one.setVisibility(View.VISIBLE);

				holder.mIv_sold_out_one.setImageResource(R.drawable.hehua_end);

			} else {
				holder.mIv_sold_out_one.setVisibility(View.GONE);
			}

			holder.mTv_group_name_one.setText(sell.getGroup_name());

			holder.mTv_group_price_one.setText("￥" + sell.getGroup_price());

			holder.mTv_sold_num_one.setText(sell.getSold_num() + "人参团");

			holder.mLine_layout_one.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					MallLauncher.intentGroupGoodsDetailActivity(mContext, sell.getGroup_geek_id(), 6);

				}
			});

			// The second card is filled only when the list has an item at rePosition*2+1; with 5
			// items the row at position 4 has none. INVISIBLE rather than GONE keeps the empty
			// slot's space in the row.
			if (groupBeanNs.size() > rePosition * 2 + 1) {

				holder.mLine_layout_two.setVisibility(View.VISIBLE);

				final GroupBeanN sell1 = groupBeanNs.get(rePosition * 2 + 1);

				if (!sell1.getPicture().equals(holder.mIv_picture_two.getTag())) {

					holder.mIv_picture_two.setTag(sell1.getPicture());

					ImageLoader.getInstance().displayImage(sell1.getPicture(), holder.mIv_picture_two, optionsGroup);

				}

				// 根据团购状态显示角标
				if (sell1.getFstatus() == 2) {

					if (sell1.getSold_out() == 0) {

						holder.mIv_sold_out_two.setVisibility(View.GONE);

						holder.mIv_sold_out_two.setImageResource(R.drawable.hehua_soldout);

					} else {

						holder.mIv_sold_out_two.setVisibility(View.VISIBLE);
						holder.mIv_sold_out_two.setImageResource(R.drawable.hehua_soldout);

					}

				} else if (sell1.getFstatus() == 3) {
					holder.mIv_sold_out_two.setVisibility(View.VISIBLE);

					holder.mIv_sold_out_two.setImageResource(R.drawable.hehua_await);
				} else if (sell1.getFstatus() == 4) {
					holder.mIv_sold_out_two.setVisibility(View.VISIBLE);

					holder.mIv_sold_out_two.setImageResource(R.drawable.hehua_end);

				} else {
					holder.mIv_sold_out_two.setVisibility(View.GONE);
				}

				holder.mTv_group_name_two.setText(sell1.getGroup_name());

				holder.mTv_group_price_two.setText("￥" + sell1.getGroup_price());

				holder.mTv_sold_num_two.setText(sell1.getSold_num() + "人参团");

				holder.mLine_layout_two.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						MallLauncher.intentGroupGoodsDetailActivity(mContext, sell1.getGroup_geek_id(), 6);

					}
				});

			} else {

				holder.mLine_layout_two.setVisibility(View.INVISIBLE);

			}

		} else if (type == 3) {
			// Experience rows map one to one, so position 2 is list index 0. rePosition is the
			// index passed to the detail screen and to grassAddLike.
			final int rePosition = position - 2;

			final HehuaSeedGrassMainListBeanNEW beanNEW = mListBeanNEWs.get(rePosition);

			holder.mTxt_time_lable.setText(beanNEW.getCreate_time());
			holder.mTxt_details.setText(beanNEW.getTitle());
			// Position 5 gives 5 % 4 = 1, the second decoration.
			holder.mIv_times.setBackgroundResource(timesImg[position % timesImg.length]);

			if (!beanNEW.getCover().equals(holder.mIv_user_icon.getTag())) {

				holder.mIv_user_icon.setTag(beanNEW.getCover());
				ImageLoader.getInstance().displayImage(beanNEW.getCover(), holder.mIv_user_icon, options);

			}

			if (!TextUtils.isEmpty(beanNEW.getGoods_num_text())) {

				holder.mTv_relative.setVisibility(View.VISIBLE);
				holder.mTv_relative.setText(beanNEW.getGoods_num_text());

			} else {

				holder.mTv_relative.setVisibility(View.GONE);

			}

			holder.mTv_click_num.setText(HehuaUtils.numFormat(beanNEW.getClick_num()));

			// Counts arrive as strings; exactly "0" shows a text label instead of a number, and
			// any other string goes through numFormat.
			if ("0".equals(beanNEW.getComment_num())) {

				holder.mTv_comment_num.setText("评论");

			} else {

				holder.mTv_comment_num.setText(HehuaUtils.numFormat(beanNEW.getComment_num()));

			}

			if ("0".equals(beanNEW.getLike_total_num())) {

				holder.mTv_fans_total_num.setText("喜欢");

			} else {

				holder.mTv_fans_total_num.setText(HehuaUtils.numFormat(beanNEW.getLike_total_num()));

			}

			// is_like equal to "1" picks the liked icon; any other value, null included, picks the
			// unliked one.
			if ("1".equals(beanNEW.getIs_like())) {

				holder.mIv_grass_seed.setBackgroundResource(R.drawable.hehua_pushseed_likeicon);

			} else {

				holder.mIv_grass_seed.setBackgroundResource(R.drawable.hehua_pushseed_unlike_icon);

			}

			// A null or empty tag list hides the tag area; otherwise setTagView rebuilds its
			// children.
			if (beanNEW.getTag() == null || beanNEW.getTag().size() == 0) {

				holder.rl_tag_layout.setVisibility(View.GONE);

			} else {
				holder.rl_tag_layout.setVisibility(View.VISIBLE);

				setTagView(holder.layout_flow, beanNEW.getTag());

			}

			// The content area and the goods-count label both open the detail screen for a result;
			// mContext is cast to Activity for this, so the adapter needs an Activity context.
			holder.rl_content.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					MallLauncher.intentJumpGrowGrassDetailForResult((Activity) mContext, beanNEW.getGardener_id(),
							rePosition);

				}
			});

			holder.mTv_relative.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					MallLauncher.intentJumpGrowGrassDetailForResult((Activity) mContext, beanNEW.getGardener_id(),
							rePosition);
				}
			});

			// A tap on comments sends a logged-out viewer to the login screen, and a logged-in one
			// to the same detail screen.
			holder.mLayout_comment.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					if (!Login.getLoginSuccess(mContext)) {

						MallLauncher.intentActTop(mContext, LoginActivity.class);

					} else {
						MallLauncher.intentJumpGrowGrassDetailForResult((Activity) mContext, beanNEW.getGardener_id(),
								rePosition);

					}

				}
			});

			holder.mLayout_grass.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// An entry already liked only shows a toast; otherwise the host performs the
					// like through grassAddLike with the entry's id and index, and this adapter
					// does not change is_like itself.
					if ("1".equals(beanNEW.getIs_like())) {
						Toast.makeText(mContext, "你已经点过赞了~", Toast.LENGTH_LONG).show();
					} else {

						// 草籽点赞
						tabSwitch.grassAddLike(beanNEW.getGardener_id(), rePosition);

					}

				}
			});

		}
		return convertView;

	}

	// 个人背景页面
	private View createUserBgView(View convertView, UserBgViewViewHolder holder) {

		// Finds every header view once, stores it in the holder and applies the shared text style
		// through HehuaUtils.setTextType.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.hehua_user_infor_header_bg, null);

		holder.mLayout_user = (RelativeLayout) convertView.findViewById(R.id.layout_user);// 最基本的fatherview
		holder.mIv_user_bg = (ImageView) convertView.findViewById(R.id.iv_user_bg);
		holder.mRl_abroad_header_bg = (RelativeLayout) convertView.findViewById(R.id.rl_abroad_header_bg);

		holder.mTv_username = (TextView) convertView.findViewById(R.id.tv_username);
		HehuaUtils.setTextType(mContext, holder.mTv_username);
		holder.mIv_authentication = (ImageView) convertView.findViewById(R.id.iv_authentication);
		holder.mTv_auth_name = (TextView) convertView.findViewById(R.id.tv_auth_name);
		HehuaUtils.setTextType(mContext, holder.mTv_auth_name);
		holder.mTv_sell = (TextView) convertView.findViewById(R.id.tv_sell);
		HehuaUtils.setTextType(mContext, holder.mTv_sell);
		holder.mTxt_hyzs = (TextView) convertView.findViewById(R.id.txt_hyzs);
		HehuaUtils.setTextType(mContext, holder.mTxt_hyzs);
		holder.mTv_fansnum = (TextView) convertView.findViewById(R.id.tv_fansnum);
		HehuaUtils.setTextType(mContext, holder.mTv_fansnum);
		holder.mIv_user = (ImageView) convertView.findViewById(R.id.iv_user);

		holder.mTxt_summary = (TextView) convertView.findViewById(R.id.txt_summary);
		HehuaUtils.setTextType(mContext, holder.mTxt_summary);

		holder.mRl_foucs = (RelativeLayout) convertView.findViewById(R.id.rl_foucs);
		holder.mIv_follow = (ImageView) convertView.findViewById(R.id.iv_follow);
		holder.mTv_follow = (TextView) convertView.findViewById(R.id.tv_follow);

		holder.tv_privatechat = (TextView) convertView.findViewById(R.id.tv_privatechat);
		holder.tv_groupchat = (TextView) convertView.findViewById(R.id.tv_groupchat);
		HehuaUtils.setTextType(mContext, holder.mTv_follow);
		HehuaUtils.setTextType(mContext, holder.tv_privatechat);
		HehuaUtils.setTextType(mContext, holder.tv_groupchat);

		holder.mRl_private_chat = (RelativeLayout) convertView.findViewById(R.id.rl_private_chat);
		holder.mRl_group_chat = (RelativeLayout) convertView.findViewById(R.id.rl_group_chat);

		holder.iv_back_visibility = (ImageView) convertView.findViewById(R.id.iv_back_visibility);
		holder.iv_share_visibility = (ImageView) convertView.findViewById(R.id.iv_share_visibility);

		// Each resize has its own try block, so an exception, such as from a view with no layout
		// params, leaves only that view at its XML size and the others are still sized.
		try {

			LayoutParams params = holder.mLayout_user.getLayoutParams();
			// Sizes scale from a 750-wide design: on a 1080-pixel screen the header is 1080 tall,
			// the background frame 1080*500/750 = 720 square and the avatar 1080*220/750 = 316
			// square, because integer division drops the fraction. Multiplying before dividing
			// keeps the result from collapsing to 0.
			params.height = widthPixels * 750 / 750;

			holder.mLayout_user.setLayoutParams(params);
		} catch (Exception e) {

		}

		try {

			LayoutParams params = holder.mRl_abroad_header_bg.getLayoutParams();
			params.height = widthPixels * 500 / 750;
			params.width = widthPixels * 500 / 750;
			holder.mRl_abroad_header_bg.setLayoutParams(params);
		} catch (Exception e) {

		}

		try {

			LayoutParams params = holder.mIv_user.getLayoutParams();
			params.height = widthPixels * 220 / 750;
			params.width = widthPixels * 220 / 750;
			holder.mIv_user.setLayoutParams(params);
		} catch (Exception e) {

		}

		// Tints the background image with a translucent black filter, set once per inflated view.
		holder.mIv_user_bg.setColorFilter(Color.parseColor("#45000000"));

		return convertView;

	}

	// 个人信息相关按钮页面
	private View createUserInfoView(View convertView, UserBgViewViewHolder holder) {

		// Only the fields for the signature, reputation and three-tab row are filled; the rest of
		// this holder stays null.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.hehua_user_infor_header_tag_details, null);

		holder.mTv_signature = (TextView) convertView.findViewById(R.id.tv_signature);
		HehuaUtils.setTextType(mContext, holder.mTv_signature);

		holder.mFans_evaluation_number = (TextView) convertView.findViewById(R.id.fans_evaluation_number);
		holder.fans_evaluation_tv = (TextView) convertView.findViewById(R.id.fans_evaluation_tv);

		holder.mRl_fans_evaluation = (RelativeLayout) convertView.findViewById(R.id.rl_fans_evaluation);

		HehuaUtils.setTextType(mContext, holder.fans_evaluation_tv);
		HehuaUtils.setTextType(mContext, holder.mFans_evaluation_number);

		holder.mLayout_experience = (RelativeLayout) convertView.findViewById(R.id.layout_experience);
		holder.mTv_experience = (TextView) convertView.findViewById(R.id.tv_experience);
		HehuaUtils.setTextType(mContext, holder.mTv_experience);
		holder.mVl_experience = convertView.findViewById(R.id.vl_experience);
		holder.mLayout_grouping = (RelativeLayout) convertView.findViewById(R.id.layout_grouping);
		holder.mTv_grouping = (TextView) convertView.findViewById(R.id.tv_grouping);
		HehuaUtils.setTextType(mContext, holder.mTv_grouping);
		holder.mVl_grouping = convertView.findViewById(R.id.vl_grouping);
		holder.mLayout_grouped = (RelativeLayout) convertView.findViewById(R.id.layout_grouped);
		holder.mTv_grouped = (TextView) convertView.findViewById(R.id.tv_grouped);
		HehuaUtils.setTextType(mContext, holder.mTv_grouped);
		holder.mVl_grouped = convertView.findViewById(R.id.vl_grouped);

		holder.tv_grouping_num = (TextView) convertView.findViewById(R.id.tv_grouping_num);
		holder.tv_grouped_num = (TextView) convertView.findViewById(R.id.tv_grouped_num);

		HehuaUtils.setTextType(mContext, holder.tv_grouping_num);
		HehuaUtils.setTextType(mContext, holder.tv_grouped_num);

		return convertView;

	}

	private View creatGroupView(View convertView, UserBgViewViewHolder holder) {

		// Each group row holds two cards, each with a picture, badge, name, price and sold count.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.hehua_userinfo_groupbuy_item, null);

		holder.mLine_layout_one = (LinearLayout) convertView.findViewById(R.id.line_layout_one);
		holder.mIv_picture_one = (SelectableRoundedImageView) convertView.findViewById(R.id.iv_picture_one);

		holder.mIv_sold_out_one = (ImageView) convertView.findViewById(R.id.iv_sold_out_one);
		holder.mIv_test_one = (ImageView) convertView.findViewById(R.id.iv_test_one);
		holder.mTv_group_name_one = (TextView) convertView.findViewById(R.id.tv_group_name_one);
		holder.mTv_group_price_one = (TextView) convertView.findViewById(R.id.tv_group_price_one);

		holder.mTv_sold_num_one = (TextView) convertView.findViewById(R.id.tv_sold_num_one);

		HehuaUtils.setTextType(mContext, holder.mTv_group_name_one);
		HehuaUtils.setTextType(mContext, holder.mTv_group_price_one);
		HehuaUtils.setTextType(mContext, holder.mTv_sold_num_one);

		holder.mLine_layout_two = (LinearLayout) convertView.findViewById(R.id.line_layout_two);
		holder.mIv_picture_two = (SelectableRoundedImageView) convertView.findViewById(R.id.iv_picture_two);
		holder.mIv_sold_out_two = (ImageView) convertView.findViewById(R.id.iv_sold_out_two);

		holder.mIv_test_two = (ImageView) convertView.findViewById(R.id.iv_test_two);
		holder.mTv_group_name_two = (TextView) convertView.findViewById(R.id.tv_group_name_two);
		holder.mTv_group_price_two = (TextView) convertView.findViewById(R.id.tv_group_price_two);

		holder.mTv_sold_num_two = (TextView) convertView.findViewById(R.id.tv_sold_num_two);

		HehuaUtils.setTextType(mContext, holder.mTv_group_name_two);
		HehuaUtils.setTextType(mContext, holder.mTv_group_price_two);
		HehuaUtils.setTextType(mContext, holder.mTv_sold_num_two);

		try {

			LayoutParams params = holder.mIv_picture_one.getLayoutParams();
			// On a 1080-pixel screen the picture is 1080*354/750 = 509 tall and the card
			// 1080*512/750 = 737 tall.
			params.height = widthPixels * 354 / 750;
			holder.mIv_picture_one.setLayoutParams(params);
		} catch (Exception e) {

		}
		try {

			LayoutParams params = holder.mLine_layout_one.getLayoutParams();
			params.height = widthPixels * 512 / 750;
			holder.mLine_layout_one.setLayoutParams(params);
		} catch (Exception e) {

		}

		try {

			LayoutParams params = holder.mIv_picture_two.getLayoutParams();
			params.height = widthPixels * 354 / 750;
			holder.mIv_picture_two.setLayoutParams(params);
		} catch (Exception e) {

		}
		try {

			LayoutParams params = holder.mLine_layout_two.getLayoutParams();
			params.height = widthPixels * 512 / 750;
			holder.mLine_layout_two.setLayoutParams(params);
		} catch (Exception e) {

		}

		return convertView;

	}

	private View creatExperienceView(View convertView, UserBgViewViewHolder holder) {

		// Fills the fields for one experience entry: timeline decoration, date, title, cover,
		// counters, tag area and content area.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.hehua_user_info_experience_fragment_item, null);

		holder.mIv_times = (ImageView) convertView.findViewById(R.id.iv_times);
		holder.mTxt_time_lable = (TextView) convertView.findViewById(R.id.txt_time_lable);

		HehuaUtils.setTextType(mContext, holder.mTxt_time_lable);

		holder.mTxt_details = (TextView) convertView.findViewById(R.id.txt_details);

		HehuaUtils.setTextType(mContext, holder.mTxt_details);

		holder.mIv_user_icon = (ImageView) convertView.findViewById(R.id.iv_user_icon);

		holder.mTv_relative = (TextView) convertView.findViewById(R.id.tv_relative);

		HehuaUtils.setTextType(mContext, holder.mTv_relative);

		holder.mTv_click_num = (TextView) convertView.findViewById(R.id.tv_click_num);
		HehuaUtils.setTextType(mContext, holder.mTv_click_num);

		holder.mLayout_comment = (LinearLayout) convertView.findViewById(R.id.layout_comment);

		holder.mTv_comment_num = (TextView) convertView.findViewById(R.id.tv_comment_num);
		HehuaUtils.setTextType(mContext, holder.mTv_comment_num);

		holder.mLayout_grass = (LinearLayout) convertView.findViewById(R.id.layout_grass);
		holder.mIv_grass_seed = (ImageView) convertView.findViewById(R.id.iv_grass_seed);

		holder.mTv_fans_total_num= (TextView) convertView.findViewById(R.id.tv_fans_total_num);
		
		HehuaUtils.setTextType(mContext, holder.mTv_fans_total_num);
		
		holder.rl_tag_layout = (RelativeLayout) convertView.findViewById(R.id.rl_tag_layout);
		holder.layout_flow = (FlowLayout) convertView.findViewById(R.id.layout_flow);

		holder.rl_content = (RelativeLayout) convertView.findViewById(R.id.rl_content);

		try {

			LayoutParams params = holder.mIv_user_icon.getLayoutParams();
			// The cover is square at 650/750 of the screen width, e.g. 936 by 936 on a 1080-pixel
			// screen.
			params.height = widthPixels * 650 / 750;
			params.width = widthPixels * 650 / 750;
			holder.mIv_user_icon.setLayoutParams(params);
		} catch (Exception e) {

		}
		return convertView;

	}

	// 设置tag的view
	private void setTagView(FlowLayout layout_flow, final List<HehuaSeedGrassTagBean> tag) {
		// The tag strip is rebuilt from scratch on every bind so a recycled row keeps no old tags;
		// it stays on one line with spacing 15.
		layout_flow.removeAllViews();
		layout_flow.setSingleLine(true);
		layout_flow.setHorizontalSpacing(15);
		// The leading tag icon is added only when there is at least one tag.
		if (tag.size() > 0) {
			ImageView iv = new ImageView(mContext);
			iv.setImageResource(R.drawable.hehua_pushseed_tagicon);
			layout_flow.addView(iv);
		}

		// Each tag becomes a size-13 label in the highlight colour that opens the label list for
		// that tag's id and name.
		for (final HehuaSeedGrassTagBean bean : tag) {
			TextView tv = new TextView(mContext);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			HehuaUtils.setTextType(mContext, tv);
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
	 * Decodes the bundled header drawable, blurs it through HehuaUtils.fastblur with 20, shows it
	 * and hands the same bitmap to the host. Any exception is swallowed, so a failure at decode or
	 * blur leaves the previous image in place.
	 */
	private void showUserHeaderEmpty(ImageView bg) {

		try {

			Bitmap bp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.hehua_user_info_bg_header);

			bp = HehuaUtils.fastblur(mContext, bp, 20);

			bg.setImageBitmap(bp);
			
			tabSwitch.loadUserBg(bp);

		} catch (Exception e) {

		}
	}

	/**
	 * Loads the URL with the shared options. On success the bitmap is blurred the same way as the
	 * placeholder, then shown and sent to the host; a failure or a null bitmap falls back to the
	 * blurred placeholder, while start and cancel are ignored.
	 */
	private void loadUserHeaderBg(String url, final ImageView bg) {

		ImageLoader.getInstance().displayImage(url, bg, options, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String arg0, View arg1) {

			}

			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				showUserHeaderEmpty(bg);
			}

			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
				if (arg2 != null) {

					Bitmap bitmap = HehuaUtils.fastblur(mContext, arg2, 20);

					bg.setImageBitmap(bitmap);
					tabSwitch.loadUserBg(bitmap);

				} else {

					showUserHeaderEmpty(bg);

				}

			}

			@Override
			public void onLoadingCancelled(String arg0, View arg1) {

			}
		});

	}
	


	/**
	 * One holder class serves all four row types, and each create method fills only its own type's
	 * fields, so the binding code for a type may read only the fields set by its create method.
	 */
	private static class UserBgViewViewHolder {
		ImageView mIv_user_bg, mIv_authentication, mIv_user, iv_back_visibility, iv_share_visibility,
				mIv_test_two, mIv_sold_out_two, mIv_user_icon,
				mIv_sold_out_one, mIv_test_one, mIv_follow,
				mIv_grass_seed, mIv_times;

		SelectableRoundedImageView mIv_picture_one, mIv_picture_two;

		RelativeLayout mLayout_user, mRl_foucs, mRl_fans_evaluation, mRl_private_chat, mRl_group_chat,
				mRl_abroad_header_bg,rl_tag_layout,mLayout_experience, mLayout_grouping, mLayout_grouped;

		LinearLayout mLine_layout_one, mLine_layout_two, mLayout_comment, mLayout_grass;

		TextView mTxt_time_lable, mTxt_details;

		TextView mTv_group_name_two, mTv_group_price_two, mTv_sold_num_two,
				mTv_signature, mTv_group_name_one, mTv_group_price_one, mTv_sold_num_one,
				mTv_relative, mTv_click_num, mTv_comment_num, mTv_experience, mTv_grouping,
				mTv_grouped,

				mTv_username, mTv_sell, mTv_auth_name, mTxt_hyzs, mTxt_summary, mTv_fansnum, mTv_follow,
				fans_evaluation_tv, mFans_evaluation_number, tv_grouping_num, tv_grouped_num, tv_privatechat,
				tv_groupchat, v_line_times2,mTv_fans_total_num;
		
		/**
		 * Underline views under the three tabs; the tab clicks switch which one is visible.
		 */
		View mVl_experience, mVl_grouping, mVl_grouped;

		FlowLayout layout_flow;

		RelativeLayout rl_content;

	}

	// 页面操作回传监听

	public interface TabSwitchButtonAction {

		/**
		 * btnIndex is 1 for follow, 2 for private chat and 3 for group chat, matching the header
		 * buttons.
		 */
		public void userInfoBtnAction(int btnIndex);

		/**
		 * index is "1" for the experience tab and "2" for both other tabs; indexUS is "0" to "3",
		 * depending on the tab and on is_geek.
		 */
		public void tabOnClick(String index, String indexUS);

		/**
		 * Receives 1 from the back view and 2 from the share view.
		 */
		public void backShareAction(int typeAction);

		// 草籽喜欢事件

		public void grassAddLike(String gardener_id, int position);

		/**
		 * Receives every blurred header background, whether placeholder or loaded.
		 */
		public void loadUserBg(Bitmap bg);

	}

	/**
	 * Width in pixels of the current display, read from the context's resources.
	 */
	private int getPix() {

		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		return dm.widthPixels;

	}

}
