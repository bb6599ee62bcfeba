/*
 * Binds a profile screen's list view from a map holding the user's profile and that user's
 * group-buy entries, and handles the row buttons. The first three positions are fixed: user card,
 * gray separator, tab header; each later position shows one group-buy entry. getView picks a row
 * type, inflates and caches views in a Holder on first use, then binds the data. The is_geek flag
 * changes labels, visible controls and click targets. currentTab is shared by the tab header, the
 * picture clicks and setCurrentTab; follow actions run on the inherited executorService and post
 * back to the UI thread.
 */
package com.dalrolor.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.bean.GeRenGroupItem;
import com.dalrolor.bean.GeRenInfo;
import com.dalrolor.bean.GeekInfo;
import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.action.HehuaRequestlListener;
import com.dalrolor.bean.group.GeekGinfoBeanN;
import com.dalrolor.bean.group.GroupBeanN;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaGather;
import com.dalrolor.utils.HehuaUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.domain.GoodsShareContent;
import com.lanravo.hehua.MaMaHelp.manager.RespHomeNetManager;
import com.lanravo.hehua.MaMaHelp.manager.RespMallNetManager;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.Mall.adapter.BaseAdapter;
import com.lanravo.hehua.utils.Toast;

import java.util.HashMap;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料adapter
 */
public class GeRenZiLiaoAdapter extends BaseAdapter
{
	/**
	 * Callback to the host for tab switches; it receives 0 for the left tab and 1 for the right
	 * tab, while currentTab uses 1 and 2 for the same tabs.
	 */
	public interface OnTabClickListener
	{
		void onTabClick(int index);
	}
	/**
	 * View type ids double as positions: 0 is the user card, 1 the separator, 2 the tab header,
	 * and every position from 3 up is a group-buy row.
	 */
	private static final int TYPE_USER = 0;
	private static final int TYPE_SEPARATOR = 1;
	private static final int TYPE_TAB = 2;
	private static final int TYPE_GROUP = 3;
	/**
	 * Must stay one above the largest type id, because ListView requires every getItemViewType
	 * result to be below getViewTypeCount.
	 */
	private static final int TYPE_MAX_COUNT = TYPE_GROUP + 1;
	// 当前选中的标签
	private int currentTab = 1;// 1：左边 2：右边
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * Holder of the tab header row, kept so setCurrentTab can restyle the tabs at once without
	 * waiting for a rebind; it stays null until that row is first inflated.
	 */
	private Holder mTabHolder;
	private OnTabClickListener mOnTabClickListener;
	/**
	 * Source map from the caller; only its "userData" and "groupBuyData" entries are read, and
	 * only in the constructor.
	 */
	private HashMap<String, Object> dataMap;
	private GeRenInfo mGeRenInfo;
	/**
	 * Its "list" entry, when present, is a List of GeRenGroupItem whose size drives getCount and
	 * whose elements back positions 3 and up.
	 */
	private HashMap<String, Object> groupBuyMap;
	// 圆形头像
	private DisplayImageOptions options2;
	/**
	 * When true and the profile is a geek, the chat button opens the geek's first group chat
	 * instead of a private message.
	 */
	private boolean isGroupChat;
	// 标记个人资料页面的来源
	private int mFrom;
	//分享数据集合
	GoodsShareContent goodsShareContent = null;
	/**
	 * Only the two map entries are extracted here, so replacing the caller's map later has no
	 * effect; mutating the same GeRenInfo or list objects does show after notifyDataSetChanged.
	 */
	public GeRenZiLiaoAdapter(Context context, FragmentManager fragmentManager, OnTabClickListener onTabClickListener,
			HashMap<String, Object> userMap, boolean isGroupChat, int from)
	{
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		this.mOnTabClickListener = onTabClickListener;
		this.dataMap = userMap;
		// May be null; every binding path checks mGeRenInfo for null, except the click handlers in
		// UserElementClickListener.
		mGeRenInfo = (GeRenInfo) dataMap.get("userData");
		groupBuyMap = (HashMap<String, Object>) dataMap.get("groupBuyData");
		// Assigns the inherited options field, used for group-buy pictures; the placeholder image
		// covers loading, empty URLs and failures, with a 100 ms delay before loading.
		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.hehua_default_product)
			.showImageForEmptyUri(R.drawable.hehua_default_product)
			.showImageOnFail(R.drawable.hehua_default_product)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
			.delayBeforeLoading(100).build();
		// The 1000 px corner radius turns avatars of up to about 2000 px wide into circles; used
		// for the profile face and the geek logos in group rows.
		options2 = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_user_head)
			.showImageForEmptyUri(R.drawable.default_user_head)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.showImageOnFail(R.drawable.default_user_head)
			.displayer(new RoundedBitmapDisplayer(1000)).delayBeforeLoading(100)
			.cacheOnDisk(true)
			.cacheInMemory(true).build();
		this.isGroupChat = isGroupChat;
		mFrom = from;
	}
	@Override
	public int getCount()
	{
		// Three fixed rows always exist. Example: a "list" of 4 entries gives 7 positions, with
		// positions 3 to 6 mapping to list indices 0 to 3.
		int count = 3;
		if (null == groupBuyMap || null == groupBuyMap.get("list"))
		{
			return count;
		}
		else
		{
			// Assumes the "list" value is a List of GeRenGroupItem; a value of another type would
			// throw ClassCastException here.
			List<GeRenGroupItem> groupbuyList = (List<GeRenGroupItem>) groupBuyMap.get("list");
			count = groupbuyList.size() + 3;
			return count;
		}
	}
	@Override
	public Object getItem(int position)
	{
		return position;
	}
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	@Override
	public int getViewTypeCount()
	{
		return TYPE_MAX_COUNT;
	}
	@Override
	public int getItemViewType(int position)
	{
		// The type depends only on position, so group rows start exactly at position 3, matching
		// the position - 3 index used in getView.
		if (position == 0)
		{
			return TYPE_USER;
		}
		else if (position == 1)
		{
			return TYPE_SEPARATOR;
		}
		else
		{
			return position == 2 ? TYPE_TAB : TYPE_GROUP;
		}
	}
	/**
	 * The separator row cannot be clicked or selected; the other three row types stay enabled.
	 */
	@Override
	public boolean isEnabled(int position)
	{
		return getItemViewType(position) == TYPE_SEPARATOR ? false : true;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Holder holder;
		// Computed on every call, so a change to is_geek or is_follow takes effect on the next
		// rebind.
		boolean isGeek = mGeRenInfo != null && mGeRenInfo.getIs_geek() == 1;
		boolean isFollow = mGeRenInfo != null && mGeRenInfo.getIs_follow() == 1;
		int type = getItemViewType(position);
		// Views are built only when ListView has no recycled view; recycling is per view type, so
		// a reused convertView normally carries a Holder filled for the same type.
		if (convertView == null)
		{
			holder = new Holder();
			switch (type)
			{
				case TYPE_USER:
					convertView = mLayoutInflater.inflate(R.layout.hehua_gerenziliao_item_user, null);
					holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
					holder.nameTv = (TextView) convertView.findViewById(R.id.userNameTv);
					holder.desTv = (TextView) convertView.findViewById(R.id.userInfoTv);
					holder.fansLayout = (LinearLayout) convertView.findViewById(R.id.fansLayout);
					holder.groupLayout = (LinearLayout) convertView.findViewById(R.id.groupLayout);
					holder.aproveLayout = (LinearLayout) convertView.findViewById(R.id.aproveLayout);
					holder.saleOutLayout = (LinearLayout) convertView.findViewById(R.id.saleOutLayout);
					holder.fansTv = (TextView) convertView.findViewById(R.id.fansTv);
					holder.groupTv = (TextView) convertView.findViewById(R.id.groupTv);
					holder.aproveTv = (TextView) convertView.findViewById(R.id.aproveTv);
					holder.saleOutTv = (TextView) convertView.findViewById(R.id.saleOutTv);
					holder.attenBtn = (Button) convertView.findViewById(R.id.atten_btn);
					holder.chatBtn = (Button) convertView.findViewById(R.id.chat_btn);
					holder.h_devider = convertView.findViewById(R.id.h_devider);
					holder.userLayout = (RelativeLayout) convertView.findViewById(R.id.userLayout);
					holder.briefTitleTv = (TextView) convertView.findViewById(R.id.briefTitleTv);
					holder.briefTv = (TextView) convertView.findViewById(R.id.briefTv);
					holder.group_title = (TextView) convertView.findViewById(R.id.group_title);
					holder.sale_title = (TextView) convertView.findViewById(R.id.sale_title);
				break;
				case TYPE_SEPARATOR:
					// The separator is a plain View, 8 dp tall with a light gray background; its
					// Holder stays empty because nothing is bound to it.
					convertView = new View(mContext);
					AbsListView.LayoutParams params = new AbsListView.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, Tools.dip2px(
							mContext, 8.0F));
					convertView.setLayoutParams(params);
					convertView.setBackgroundColor(Color.parseColor("#F0F0F0"));
				break;
				case TYPE_TAB:
					convertView = mLayoutInflater.inflate(R.layout.hehua_gerenziliao_tags, null);
					AbsListView.LayoutParams pramsTabs = new AbsListView.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, Tools.dip2px(
							mContext, 48.0F));
					convertView.setLayoutParams(pramsTabs);
					holder.layout_topbar_left_item = (LinearLayout) convertView.findViewById(R.id.layout_topbar_left_item);
					holder.layout_topbar_right_item = (LinearLayout) convertView.findViewById(R.id.layout_topbar_right_item);
					holder.tv_topbar_right_item = (TextView) convertView.findViewById(R.id.tv_topbar_right_item);
					holder.tv_topbar_left_item = (TextView) convertView.findViewById(R.id.tv_topbar_left_item);
					holder.iv_topbar_left_item = (ImageView) convertView.findViewById(R.id.iv_topbar_left_item);
					holder.iv_topbar_right_item = (ImageView) convertView.findViewById(R.id.iv_topbar_right_item);
					holder.tabDivider = convertView.findViewById(R.id.divider);
					// Remembered for setCurrentTab; if the tab row is rebuilt, this is replaced by
					// the newest holder.
					mTabHolder = holder;
				break;
				case TYPE_GROUP:
					convertView = mLayoutInflater.inflate(R.layout.hehua_geren_group_item, null);
					holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
					holder.group_iv_picture = (ImageView) convertView.findViewById(R.id.iv_picture);
					holder.group_tv_group_name = (TextView) convertView.findViewById(R.id.tv_group_name);
					holder.group_tv_group_price = (TextView) convertView.findViewById(R.id.tv_group_price);
					holder.group_tv_group_desc = (TextView) convertView.findViewById(R.id.tv_group_desc);
					holder.tv_geek_name = (TextView) convertView.findViewById(R.id.tv_geek_name);
					holder.tv_region_name = (TextView) convertView.findViewById(R.id.tv_region_name);
					holder.iv_follow = (ImageView) convertView.findViewById(R.id.iv_follow);
					holder.tv_lave_time = (TextView) convertView.findViewById(R.id.tv_lave_time);
					holder.devider = convertView.findViewById(R.id.devider);
					holder.tv_group_desc = (TextView) convertView.findViewById(R.id.tv_group_desc);
					boolean isGeek2 = mGeRenInfo != null && mGeRenInfo.getIs_geek() == 1;
					holder.iv_follow.setVisibility(isGeek2 ? View.GONE : View.VISIBLE);
				break;
				default:
					convertView = mLayoutInflater.inflate(R.layout.hehua_gerenziliao_item_user, null);
					break;
			}
			// Each row type stores a Holder here, even the separator, so the cast in the else
			// branch always finds one.
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}
		switch (type)
		{
			case TYPE_USER:
				// With no profile data, the card keeps whatever text and images the layout or a
				// previous bind left.
				if (null != mGeRenInfo)
				{
					UserElementClickListener userElementClickListener;
					// One listener is created per card view and kept in its tag, so rebinds reuse
					// it; it reads mGeRenInfo only at click time, so reuse never shows stale data.
					Object listenerTag = holder.userLayout.getTag();
					if (listenerTag != null && listenerTag instanceof UserElementClickListener)
					{
						userElementClickListener = (UserElementClickListener) listenerTag;
					}
					else
					{
						userElementClickListener = new UserElementClickListener();
						holder.userLayout.setOnClickListener(userElementClickListener);
						holder.userLayout.setTag(userElementClickListener);
					}
					// The follow and chat buttons share the card's listener, which tells them
					// apart by view id.
					if (holder.attenBtn.getTag() == null || !(holder.attenBtn.getTag() instanceof UserElementClickListener))
					{
						holder.attenBtn.setOnClickListener(userElementClickListener);
						holder.attenBtn.setTag(userElementClickListener);
					}
					if (holder.chatBtn.getTag() == null || !(holder.chatBtn.getTag() instanceof UserElementClickListener))
					{
						holder.chatBtn.setOnClickListener(userElementClickListener);
						holder.chatBtn.setTag(userElementClickListener);
					}
					// The like count block and its divider are shown only for geeks.
					holder.aproveLayout.setVisibility(isGeek ? View.VISIBLE : View.GONE);
					holder.h_devider.setVisibility(isGeek ? View.VISIBLE : View.GONE);
					// 下载图片
					String face = mGeRenInfo.getFace200();
					// The URL is stored in the ImageView's tag, so rebinding with the same face
					// URL skips the reload and avoids a flicker; an empty URL leaves the current
					// image as it is.
					if (face != null && !TextUtils.isEmpty(face))
					{
						if (!face.equals(holder.imageView.getTag()))
						{
							holder.imageView.setTag(face);
							imageLoader.displayImage(face, holder.imageView, options2);
						}
					}
					holder.nameTv.setText(mGeRenInfo.getNickname());
					holder.desTv.setText(mGeRenInfo.getRegion_name());
					holder.fansTv.setText(mGeRenInfo.getFansnum());
					// For a geek the second counter shows the group-buy count, otherwise the idol
					// count; the third counter switches between sell_num and buy_num the same way.
					holder.group_title.setText(isGeek?"团购":"关注");
					String groupbuy_num = mGeRenInfo.getGroupbuy_num()+"";
					String idolnum =mGeRenInfo.getIdolnum();
					holder.groupTv.setText(String.valueOf(isGeek?groupbuy_num:idolnum));
					holder.aproveTv.setText(String.valueOf(mGeRenInfo.getLike_num()));
					int sell_num = mGeRenInfo.getSell_num();//售出 团长
					int buy_num = mGeRenInfo.getBuy_num();//买入
					holder.saleOutTv.setText(isGeek?String.valueOf(sell_num):String.valueOf(buy_num));
					holder.sale_title.setText(isGeek?"售出":"买入");
					//关注 状态 
					String attentionstr = "";
					// The button label follows the current follow state; a click in
					// UserElementClickListener sends the opposite action to follow().
					if(!isFollow){
						attentionstr="关注";
					}else{
						//取消关注
						attentionstr="取消关注";
					}
					holder.attenBtn.setText(attentionstr);
					String talkTitle = "";
					// The label depends on both flags, matching the branch taken by the chat click
					// handler.
					if(isGeek&&isGroupChat){
						talkTitle="进入群聊";
					}else{
						talkTitle="私聊";
					}
					holder.chatBtn.setText(talkTitle);
					// 直接用name+简介
					holder.briefTitleTv.setText(mGeRenInfo.getNickname() + "简介");
					holder.briefTv.setText(mGeRenInfo.getSignature());
				}
			break;
			case TYPE_TAB:
				// Non-geek profiles show only the left tab: the right tab, divider and left
				// indicator are hidden.
				holder.tv_topbar_right_item.setText(isGeek ? "往期团购" : "TA买过的");
				holder.tv_topbar_left_item.setText(isGeek ? "正在团购" : "TA喜欢的");
				holder.layout_topbar_right_item.setVisibility(isGeek ? View.VISIBLE : View.GONE);
				holder.tabDivider.setVisibility(isGeek ? View.VISIBLE : View.GONE);
				holder.iv_topbar_left_item.setVisibility(isGeek ? View.VISIBLE : View.GONE);
				// The listener sits in the left tab's tag; on reuse it gets the current holder so
				// clicks restyle this row's views.
				TabOnclickListener tabOnclickListener;
				Object tabTag = holder.layout_topbar_left_item.getTag();
				if (tabTag != null && tabTag instanceof View.OnClickListener)
				{
					tabOnclickListener = (TabOnclickListener) tabTag;
					tabOnclickListener.setHolder(holder);
				}
				else
				{
					tabOnclickListener = new TabOnclickListener(holder);
					holder.layout_topbar_left_item.setOnClickListener(tabOnclickListener);
					holder.layout_topbar_left_item.setTag(tabOnclickListener);
				}
				// The right tab gets the same listener instance once; tab clicks are told apart by
				// view id.
				if (holder.layout_topbar_right_item.getTag() == null
						|| !(holder.layout_topbar_right_item.getTag() instanceof View.OnClickListener))
				{
					holder.layout_topbar_right_item.setOnClickListener(tabOnclickListener);
					holder.layout_topbar_right_item.setTag(tabOnclickListener);
				}
				// Restores the highlight from currentTab, so a rebind or a recycled header keeps
				// the tab chosen earlier.
				if (currentTab == 1)
				{
					clickLeft(holder);
				}
				else
				{
					clickRight(holder);
				}
			break;
			case TYPE_GROUP:
				// A null iv_head means this Holder was not built for a group row; the view is
				// dropped and getView recurses with null so a group row is inflated.
				if (null == holder.iv_head)
				{
					convertView = null;
					return getView(position, convertView, parent);
				}
				// The divider above the first group row (position 3) is hidden.
				holder.devider.setVisibility(position == 3 ? View.GONE : View.VISIBLE);
				List<GeRenGroupItem> groupbuyList = (List<GeRenGroupItem>) groupBuyMap.get("list");
				// Relies on groupBuyMap and its list being present, which getCount guarantees for
				// any position of 3 or more.
				GeRenGroupItem groupInfo = groupbuyList.get(position - 3);
				final GroupBeanN groupbuy = groupInfo.getGroupbuy();
				final GeekInfo geekMap = groupInfo.getGeek();
				if (!TextUtils.isEmpty(geekMap.getGeek_logo()))
				{
					imageLoader.displayImage(geekMap.getGeek_logo(), holder.iv_head, options2);
				}
				// Geek avatars open that geek's profile only when the profile being shown is not a
				// geek; otherwise the listener is cleared so a reused row keeps no old target.
				if (!isGeek)
				{
					holder.iv_head.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							MallLauncher.intentJumpGeRen(mContext, geekMap.getUid(), 14);
						}
					});
				}
				else
				{
					holder.iv_head.setOnClickListener(null);
				}
				holder.tv_geek_name.setText(geekMap.getGeek_name());
				holder.tv_region_name.setText(geekMap.getRegion_name());
				boolean showFollow = false;// 是否显示关注按钮
				boolean isGeek2 = mGeRenInfo != null && mGeRenInfo.getIs_geek() == 1;
				// The follow icon shows only when the row's geek is not the logged-in user and the
				// profile itself is not a geek; INVISIBLE keeps its space in the layout.
				if (!TextUtils.equals(Login.getUid(mContext), geekMap.getUid()) && !isGeek2)
				{
					showFollow = true;
				}
				holder.iv_follow.setVisibility(showFollow ? View.VISIBLE : View.INVISIBLE);
				// The handler reads its GeekInfo from the view tag, so it acts on the entry bound
				// last to this recycled view.
				holder.iv_follow.setTag(geekMap);
				// Followed geeks get an icon whose click does nothing; unfollowed ones get a
				// handler that follows and then flips the state.
				if (geekMap.getIs_follow() == 1)
				{
					holder.iv_follow.setBackgroundResource(R.drawable.hehua_focus_on_img);
					holder.iv_follow.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// 已关注，不做处理
						}
					});
				}
				else
				{
					holder.iv_follow.setBackgroundResource(R.drawable.hehua_focus_off_img);
					holder.iv_follow.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// Fast repeated taps are dropped by HehuaUtils.isFastDoubleClick.
							if (!HehuaUtils.isFastDoubleClick())
							{
								String uid = ((GeekInfo) v.getTag()).getUid();
								final ImageView imageView = (ImageView) v;
								final GeekInfo geekInfo = ((GeekInfo) v.getTag());
								userRelation(uid, new HehuaRequestlListener()
								{
									@Override
									public void RequestSuccess(String result)
									{
										// Updates the entry in the list, so the rebind caused by
										// notifyDataSetChanged picks the followed icon and the
										// no-op click handler.
										geekInfo.setIs_follow(1);
										imageView.setBackgroundResource(R.drawable.hehua_focus_on_img);
										notifyDataSetChanged();
									}
									@Override
									public void RequestFailed(String message)
									{
										Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
									}
									@Override
									public void LoginTimeout(String message)
									{
										MallLauncher.intentActTop(mContext, LoginActivity.class);
									}
								});
							}
						}
					});
				}
				// Uses the rectangular options rather than the round avatar options.
				String img_url = groupbuy.getPicture();
				imageLoader.displayImage(img_url, holder.group_iv_picture, options);
				holder.group_tv_group_name.setText(groupbuy.getGroup_name());
				holder.group_tv_group_price.setText(String.valueOf(groupbuy.getGroup_price()));
				holder.group_tv_group_desc.setText(groupbuy.getGroup_desc());
				if (TextUtils.isEmpty(groupbuy.getContent()))
				{
					holder.tv_group_desc.setVisibility(View.GONE);
				}
				else
				{
					holder.tv_group_desc.setVisibility(View.VISIBLE);
					holder.tv_group_desc.setText(groupbuy.getContent());
				}
				// The detail screen gets a mode of 3, 4, 5 or 6, chosen from is_geek and
				// currentTab at click time rather than at bind time.
				holder.group_iv_picture.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						boolean isGeek_click = mGeRenInfo != null && mGeRenInfo.getIs_geek() == 1;
						if (isGeek_click && currentTab == 1)
						{// 团长，正在团购
							MallLauncher.intentGroupGoodsDetailActivity(mContext, groupbuy.getGroup_geek_id(), 3);
						}
						else if (isGeek_click && currentTab == 2)
						{// 团长，往期团购
							MallLauncher.intentGroupGoodsDetailActivity(mContext, groupbuy.getGroup_geek_id(), 4);
						}
						else if (!isGeek_click && currentTab == 1)
						{// 普通用户，左边标签
							MallLauncher.intentGroupGoodsDetailActivity(mContext, groupbuy.getGroup_geek_id(), 5);
						}
						else
						{// 普通用户，右边标签
							MallLauncher.intentGroupGoodsDetailActivity(mContext, groupbuy.getGroup_geek_id(), 6);
						}
					}
				});
				final TextView tv_lave_time = holder.tv_lave_time;
				// A recycled row may still run a timer from a previous bind; cancelling it stops
				// two timers writing into the same TextView.
				if (tv_lave_time.getTag() != null)
				{
					CountDownTimer timer = (CountDownTimer) tv_lave_time.getTag();
					timer.cancel();
				}
				// lave_time counts seconds; for example 90 gives a 90000 ms timer ticking every
				// 1000 ms.
				CountDownTimer timer = new CountDownTimer(groupbuy.getLave_time() * 1000L, 1000L)
				{
					private long authTime = groupbuy.getLave_time();
					@Override
					public void onTick(long millisUntilFinished)
					{
						// Each tick takes one second from the local count and writes it back into
						// the bean, so a later rebind restarts from the time left; with 90 the
						// first tick shows and stores 89.
						authTime--;
						tv_lave_time.setText("" + HehuaUtils.countLaveTime(authTime));
						groupbuy.setLave_time(authTime);
					}
					@Override
					public void onFinish()
					{
						tv_lave_time.setText("已结束");
					}
				}.start();
				// Kept in the tag so the next bind of this view can cancel it.
				holder.tv_lave_time.setTag(timer);
			break;
		}
		return convertView;
	}
	/**
	 * 
	 * @Description:关注与取消关注
	 * @param fuid
	 *            关注或取消关注的用户id
	 * @param isBeforeFollowed
	 *            true是取消关注，false是关注
	 */
	private void follow(final String fuid, final boolean isBeforeFollowed)
	{
		((BaseActivity) mContext).showLoadingDialog("请稍候...");
		// Runs off the UI thread; every toast and notifyDataSetChanged is posted through
		// runOnUiThread, so mContext must be an Activity that is also a BaseActivity.
		executorService.execute(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// Without a network no request is sent; a toast is posted and the loading
					// dialog started before the executor call is dismissed.
					if (!Tools.isNetworkAvailable(mContext))
					{
						((Activity) mContext).runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								Toast.makeText(mContext, mContext.getResources().getString(R.string.network_no_available),
										Toast.LENGTH_SHORT).show();
							}
						});
						((BaseActivity) mContext).dismissLoading();
						return;
					}
					else
					{
						try
						{
							// isBeforeFollowed set means the user already follows, so the unfollow
							// call is made; otherwise the follow call.
							String strResult = "{}";
							if (isBeforeFollowed)
							{
								strResult = RespMallNetManager.deFollow((Activity) mContext, fuid);
							}
							else
							{
								strResult = RespMallNetManager.follow((Activity) mContext, fuid);
							}
							Logcat.v("flollow: +" + strResult);
							JSONObject jsonObject = null;
							try
							{
								// A reply that is not JSON gives a busy-network toast and leaves
								// the follow state unchanged.
								jsonObject = new JSONObject(strResult);
							}
							catch (final JSONException e)
							{
								((Activity) mContext).runOnUiThread(new Runnable()
								{
									@Override
									public void run()
									{
										Toast.makeText(mContext, "网络繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
									}
								});
								((BaseActivity) mContext).dismissLoading();
								return;
							}
							// getString throws JSONException when "ret" or "msg" is missing; that
							// lands in the generic Exception catch below and shows the exception
							// message.
							final String ret = jsonObject.getString("ret");
							final String msg = jsonObject.getString("msg");
							// "0" counts as success; "100001" opens the login screen; any other
							// code shows the server's msg.
							if (ret.equalsIgnoreCase("0"))
							{
								String fansnum = mGeRenInfo.getFansnum();
								int fansInt = 0;
								// A fan count that is not a number counts as 0, so following then
								// shows 1.
								try
								{
									fansInt = Integer.parseInt(fansnum);
								}
								catch (NumberFormatException e)
								{
									e.printStackTrace();
								}
								// 保存关注状态
								mGeRenInfo.setIs_follow(isBeforeFollowed ? 0 : 1);
								// Example: "10" becomes 9 after an unfollow and 11 after a follow;
								// "0" after an unfollow would give -1, which the next line clamps
								// to 0.
								fansInt = isBeforeFollowed ? --fansInt : ++fansInt;
								fansInt = fansInt < 0 ? 0 : fansInt;
								mGeRenInfo.setFansnum(String.valueOf(fansInt));
								((Activity) mContext).runOnUiThread(new Runnable()
								{
									@Override
									public void run()
									{
										GeRenZiLiaoAdapter.this.notifyDataSetChanged();
									}
								});
								((BaseActivity) mContext).dismissLoading();
								return;
							}
							else if (ret.equals("100001"))
							{
								// Unlike the other branches, this starts the login screen without
								// a toast.
								MallLauncher.intentActTop(mContext, LoginActivity.class);
							}
							else
							{
								((Activity) mContext).runOnUiThread(new Runnable()
								{
									@Override
									public void run()
									{
										Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
									}
								});
							}
							((BaseActivity) mContext).dismissLoading();
							return;
						}
						catch (final ConnectTimeoutException e1)
						{
							// Timeouts get their own message; other failures fall to the next
							// catch.
							e1.printStackTrace();
							((Activity) mContext).runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									Toast.makeText(mContext, "请求超时", Toast.LENGTH_LONG).show();
								}
							});
							((BaseActivity) mContext).dismissLoading();
							return;
						}
						catch (final Exception e)
						{
							// Shows the exception message when there is one, otherwise a generic
							// request-failed string; this path does not return, so the
							// dismissLoading at the end of run closes the dialog.
							e.printStackTrace();
							((Activity) mContext).runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									if (e.getMessage() != null && e.getMessage().toString() != null)
									{
										Toast.makeText(mContext, e.getMessage().toString(), Toast.LENGTH_LONG).show();
									}
									else
									{
										Toast.makeText(mContext, R.string.network_request_faild, Toast.LENGTH_LONG).show();
									}
								}
							});
						}
					}
				}
				catch (Exception e)
				{
					// Catches anything thrown outside the inner try, such as by the network check;
					// dismissLoading still runs after it.
					e.printStackTrace();
				}
				((BaseActivity) mContext).dismissLoading();
			}
		});
	}
	/**
	 * One holder type serves all four row types; only the fields of the row type it was built for
	 * are set, and the rest stay null, which getView uses to spot a mismatched holder.
	 */
	private class Holder
	{
		private View tabDivider;
		ImageView imageView;
		TextView nameTv;
		TextView desTv;
		LinearLayout fansLayout;
		LinearLayout groupLayout;
		LinearLayout aproveLayout;
		LinearLayout saleOutLayout;
		TextView fansTv;
		TextView groupTv;
		TextView aproveTv;
		TextView saleOutTv;
		Button attenBtn;
		Button chatBtn;
		View h_devider;
		RelativeLayout userLayout;
		TextView briefTv;
		TextView briefTitleTv;
		TextView group_title;
		TextView sale_title;
		ImageView iv_head;
		// 团购区域
		ImageView group_iv_picture;
		TextView group_tv_group_name;
		TextView group_tv_group_price;
		TextView group_tv_group_desc;
		TextView tv_lave_time;
		TextView tv_geek_name;
		TextView tv_region_name;// 所在地区
		ImageView iv_follow;
		View devider;// 分隔线
		TextView tv_group_desc;
		// 标签头
		LinearLayout layout_topbar_left_item;
		LinearLayout layout_topbar_right_item;
		TextView tv_topbar_right_item;
		TextView tv_topbar_left_item;
		ImageView iv_topbar_left_item;
		ImageView iv_topbar_right_item;
	}
	/**
	 * Serves the card, follow and chat buttons; the card layout's id matches no case, so its
	 * clicks do nothing.
	 */
	private class UserElementClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				
				case R.id.atten_btn:
					// Reads is_follow before follow() changes it, so both the statistics value (2
					// when already following, 1 otherwise) and the action follow the state shown
					// when the tap happened.
					if (!HehuaUtils.isFastDoubleClick())
					{
						// 个人资料页关注点击统计
						int is_follow = mGeRenInfo.getIs_follow();
						// mFrom values 5, 1, 7, 2 and 3 are sent as 5, 6, 7, 8 and 9 in the
						// statistics string; other values send nothing, but the follow still
						// happens.
						if(mFrom == 5){
							HehuaGather.collectStringData(mContext, "40014", 5 + "|" + Login.getUidforGatherData(mContext) + "|1|" + (is_follow == 1? 2 : 1));
						}else if(mFrom == 1){
							HehuaGather.collectStringData(mContext, "40014", 6 + "|" + Login.getUidforGatherData(mContext) + "|1|" + (is_follow == 1? 2 : 1));
						}else if(mFrom == 7){
							HehuaGather.collectStringData(mContext, "40014", 7 + "|" + Login.getUidforGatherData(mContext) + "|1|" + (is_follow == 1? 2 : 1));
						}else if(mFrom == 2){
							HehuaGather.collectStringData(mContext, "40014", 8 + "|" + Login.getUidforGatherData(mContext) + "|1|" + (is_follow == 1? 2 : 1));
						}else if(mFrom == 3){
							HehuaGather.collectStringData(mContext, "40014", 9 + "|" + Login.getUidforGatherData(mContext) + "|1|" + (is_follow == 1? 2 : 1));
						}
						// No request is made when the profile has no uid.
						if (mGeRenInfo.getUid() != null)
							follow(mGeRenInfo.getUid(), is_follow == 1);
					}
				break;
				case R.id.chat_btn:
					// 进入群聊
					try
					{
						// Any exception in this branch, including a null mGeRenInfo, is swallowed
						// and the click does nothing.
						final boolean isGeek_click = mGeRenInfo.getIs_geek() == 1;
						if (isGeek_click && isGroupChat)
						{
							// Only the first group in G_info is used; an empty or missing list
							// shows a toast instead.
							List<GeekGinfoBeanN> gList = mGeRenInfo.getG_info();
							if (null != gList && gList.size() > 0)
							{
								final GeekGinfoBeanN geekGinfo = gList.get(0);
								// is_join of 0 means join first and open the chat on success; any
								// other value opens the chat directly.
								if (geekGinfo.getIs_join() == 0)
								{
									userJoin(geekGinfo.getGid(), new HehuaRequestlListener()
									{
										@Override
										public void RequestSuccess(String result)
										{
											// Marks the first group as joined, so the next click
											// goes straight to the chat; the refresh is posted to
											// the UI thread.
											GeekGinfoBeanN geekGinfo = mGeRenInfo.getG_info().get(0);
											geekGinfo.setIs_join(1);
											((Activity) mContext).runOnUiThread(new Runnable()
											{
												@Override
												public void run()
												{
													GeRenZiLiaoAdapter.this.notifyDataSetChanged();
												}
											});
											MallLauncher.intentJumpGroupChatActivity(mContext, geekGinfo.getGid(),
													geekGinfo.getG_title(), 6);
										}
										@Override
										public void RequestFailed(String message)
										{
											Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
										}
										@Override
										public void LoginTimeout(String message)
										{
											MallLauncher.intentActTop(mContext, LoginActivity.class);
										}
									});
								}
								else
								{
									MallLauncher.intentJumpGroupChatActivity(mContext, geekGinfo.getGid(),
											geekGinfo.getG_title(), 6);
								}
							}
							else
							{
								Toast.makeText(mContext, "该团长没有创建群", Toast.LENGTH_LONG).show();
							}
						}
						else
						{
							// 不是 团长
							MallLauncher.intentJumpSecretSmsActivity(mContext, mGeRenInfo.getUid(), mGeRenInfo.getNickname());
						}
					}
					catch (Exception e)
					{
					}
				break;
			}
		}
	}
	/**
	 * Shared by both tab views of the header row; it updates currentTab, restyles the holder it
	 * was last given and tells the host.
	 */
	private class TabOnclickListener implements View.OnClickListener
	{
		private Holder holder;
		public TabOnclickListener(Holder holder)
		{
			super();
			this.holder = holder;
		}
		/**
		 * Called on each bind of the tab row so a reused listener styles the views of the current
		 * holder.
		 */
		void setHolder(Holder holder)
		{
			this.holder = holder;
		}
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.layout_topbar_left_item:
					// The left tab restyles before calling the host, the right tab after; both set
					// currentTab first, so the host already sees the new value.
					currentTab = 1;
					clickLeft(holder);
					if (mOnTabClickListener != null)
					{
						mOnTabClickListener.onTabClick(0);
					}
				break;
				case R.id.layout_topbar_right_item:
					currentTab = 2;
					if (mOnTabClickListener != null)
					{
						mOnTabClickListener.onTabClick(1);
					}
					clickRight(holder);
				break;
			}
		}
	}
	/**
	 * Highlights the left label by color; the left indicator appears only for geeks, matching the
	 * tab row's binding.
	 */
	private void clickLeft(Holder holder)
	{
		// Clears both labels and indicators first, so the result does not depend on the previous
		// selection.
		resetItem(holder);
		holder.tv_topbar_left_item.setTextColor(0xFFFA5873);
		holder.tv_topbar_right_item.setTextColor(0xFF666666);
		boolean isGeek = mGeRenInfo != null && mGeRenInfo.getIs_geek() == 1;
		holder.iv_topbar_left_item.setVisibility(isGeek ? View.VISIBLE : View.GONE);
		holder.iv_topbar_right_item.setVisibility(View.INVISIBLE);
	}
	/**
	 * Highlights the right tab; it is only reachable for geeks, since the right tab is hidden for
	 * other profiles.
	 */
	private void clickRight(Holder holder)
	{
		resetItem(holder);
		holder.tv_topbar_left_item.setTextColor(0xFF666666);
		holder.tv_topbar_right_item.setTextColor(0xFFFA5873);
		holder.iv_topbar_left_item.setVisibility(View.INVISIBLE);
		holder.iv_topbar_right_item.setVisibility(View.VISIBLE);
	}
	/**
	 * Sets both tabs to the gray, unselected look.
	 */
	private void resetItem(Holder holder)
	{
		holder.tv_topbar_left_item.setTextColor(0xFF666666);
		holder.tv_topbar_right_item.setTextColor(0xFF666666);
		holder.iv_topbar_left_item.setVisibility(View.INVISIBLE);
		holder.iv_topbar_right_item.setVisibility(View.INVISIBLE);
	}
	/**
	 * 
	 * @Title: setCurrentTab
	 * @Description: 外部设置当前选中的tab
	 * @param currentTab 1左边，2右边
	 */
	public void setCurrentTab(int currentTab)
	{
		// Stores the value for later binds; any value other than 1 is styled as the right tab.
		this.currentTab = currentTab;
		// Before the tab row exists there is nothing to restyle; its first bind applies
		// currentTab.
		if (mTabHolder != null)
		{
			if (currentTab == 1)
			{
				clickLeft(mTabHolder);
			}
			else
			{
				clickRight(mTabHolder);
			}
		}
	}
	/**
	 * Runs on the inherited executor; the returned message is only logged, and the adapter
	 * responds only through the listener handed to the call.
	 */
	private void userJoin(final String gid, final HehuaRequestlListener mRequestlListener)
	{
		executorService.execute(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// mContext is cast to Activity, so the adapter must be built with an Activity
					// context.
					HehuaResultBean<String> sData = RespHomeNetManager.getUserJoin((Activity) mContext, gid, mRequestlListener);
					String msgData = sData.getMsg();
					Logcat.d(msgData);

				}
				catch (Exception e)
				{

					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Used by the follow icon in group rows; like userJoin, the outcome reaches the adapter only
	 * through the listener passed in.
	 */
	private void userRelation(final String fuid, final HehuaRequestlListener mRequestlListener)
	{
		executorService.execute(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// Exceptions, including a failed cast of mContext, are printed and dropped, so
					// the listener is not told about them.
					HehuaResultBean<String> sData = RespHomeNetManager.getUserRelationCallBack((Activity) mContext, fuid, mRequestlListener);
					String msgData = sData.getMsg();
					Logcat.d(msgData);

				}
				catch (Exception e)
				{

					e.printStackTrace();
				}
			}
		});
	}
	private void userUnRelation(final String fuid, final HehuaRequestlListener mRequestlListener)
	{
		executorService.execute(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					HehuaResultBean<String> sData = RespHomeNetManager.getUserUnRelationCallBack((Activity) mContext, fuid,mRequestlListener);
					String msgData = sData.getMsg();
					Logcat.d(msgData);

				}
				catch (Exception e)
				{

					e.printStackTrace();
				}
			}
		});
	}
}
