/*
 * Drives a ListView from a list of GeekGroupBeanN rows and picks one of three layouts per row from
 * the bean's type: a group-buy item, an ad banner or a sliding tab strip. getView inflates a
 * layout only when no recycled view is passed in, then binds it through itemShowGroup, itemShowAd
 * or itemShowTab. These fill text, load images through the shared ImageLoader with one of three
 * option sets, and attach click handlers. Join, praise and follow requests run on the supplied
 * ExecutorService through RespHomeNetManager and report back through HehuaRequestlListener;
 * success handlers change the bean and call notifyDataSetChanged. Static fields hold the newest
 * adapter and the last opened row, so changIslike can later mark that row as liked.
 */
package com.dalrolor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.activity.RecommendActivity;
import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.action.HehuaRequestlListener;
import com.dalrolor.bean.group.GeekGroupBeanN;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaGather;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.view.SlidingTabStrip;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.manager.RespHomeNetManager;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.utils.Toast;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

public class MainFragmentListAdapterN extends BaseAdapter {

	/**
	 * These values equal the bean type codes and also serve as view-type indexes, so each must
	 * stay below the count returned by getViewTypeCount.
	 */
	private static final int TYPE_0 = 0;
	private static final int TYPE_1 = 1;
	private static final int TYPE_2 = 2;

	/**
	 * Kept as an Activity because it is used to start activities and show toasts, as well as to
	 * inflate layouts.
	 */
	private Activity context;
	/**
	 * Every network request in this adapter is posted here; the caller supplies the executor and
	 * this class never shuts it down.
	 */
	private ExecutorService executorService;
	private LayoutInflater mInflater;
	/**
	 * The caller's list is held directly rather than copied, so getCount, getItem and getView see
	 * the caller's later changes after notifyDataSetChanged.
	 */
	private ArrayList<GeekGroupBeanN> mList;
	/**
	 * Read once in the constructor and used only to size the ad banner height.
	 */
	private int mScreenWidth;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private DisplayImageOptions optionsAd;
	private DisplayImageOptions optionsHead;
	private OnTabItemClickListener mOnTabItemClickListener;

	/**
	 * Each constructor call overwrites this, so with two adapters alive it points at the one built
	 * last.
	 */
	public static MainFragmentListAdapterN mMainFragmentListAdapterN;
	/**
	 * -1 means no row recorded; a click on a group row's body sets it, and changIslike reads it.
	 */
	public static int tPosition = -1;

	public MainFragmentListAdapterN(Activity context,
			ArrayList<GeekGroupBeanN> mList, ExecutorService executorService) {
		// With a null listener, tab taps still show the toast but nothing is forwarded.
		this(context, mList, executorService, null);
	}

	public MainFragmentListAdapterN(Activity context,
			ArrayList<GeekGroupBeanN> mList, ExecutorService executorService,
			OnTabItemClickListener mOnTabItemClickListener) {
		mMainFragmentListAdapterN = this;
		this.context = context;
		this.mList = mList;
		this.executorService = executorService;
		this.mOnTabItemClickListener = mOnTabItemClickListener;
		// The width in pixels is taken at construction, so a later rotation does not change the
		// banner size of this adapter.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		mScreenWidth = dm.widthPixels;
		this.mInflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// Product pictures: a placeholder for empty or failed URLs, RGB_565 to use two bytes per
		// pixel instead of four, disk and memory caching, and a 100 ms delay before loading
		// starts.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.hehua_default_product_small)
				.showImageOnFail(R.drawable.hehua_default_product_small)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true).delayBeforeLoading(100).build();
		// Same settings as the product options; only the placeholder drawable differs, for ad
		// banners.
		optionsAd = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.hehua_default_adimg)
				.showImageOnFail(R.drawable.hehua_default_adimg)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true).delayBeforeLoading(100).build();
		// Avatars: the corner radius of 1000 pixels is larger than half of an avatar's side, so
		// the image is drawn fully rounded.
		optionsHead = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_user_head)
				.showImageOnFail(R.drawable.default_user_head)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(1000))
				.delayBeforeLoading(100).cacheOnDisk(true).cacheInMemory(true)
				.build();
	}

	@Override
	public int getCount() {
		// A null list would throw here; an empty list gives zero rows.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow an item when the list is reordered.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Row types 0, 1 and 2 map to the three layouts. Any other type is ignored by the
		// recycler, and getView's default branch gives it an empty view.
		return mList.get(position).getType() == 0 ? TYPE_0 : mList
				.get(position).getType() == 1 ? TYPE_1 : (mList.get(position)
				.getType() == 2 ? TYPE_2 : AdapterView.ITEM_VIEW_TYPE_IGNORE);
	}

	/**
	 * Marks the row at tPosition as liked and adds one to its praise count, e.g. 12 becomes 13,
	 * then redraws. The like flag is not checked first, so each call adds one. A position beyond
	 * the list size throws inside the try, and the exception is swallowed, leaving the list
	 * unchanged.
	 */
	public void changIslike() {
		try {
			if (tPosition != -1 && mList.get(tPosition) != null
					&& mList.get(tPosition).getGroup() != null) {
				mList.get(tPosition).getGroup().setIs_like(1);
				mList.get(tPosition)
						.getGroup()
						.setPraise_num(
								mList.get(tPosition).getGroup().getPraise_num() + 1);
				notifyDataSetChanged();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public int getViewTypeCount() {
		// Rows typed ITEM_VIEW_TYPE_IGNORE are not counted, so three covers the three layouts.
		return 3;
	}

	@Override
	public View getView(int position, View parentView, ViewGroup parent) {
		final GeekGroupBeanN gb = mList.get(position);
		switch (getItemViewType(position)) {
		case TYPE_0:
			// The list only recycles views of the same type into a row, so a non-null view already
			// holds this layout, and the binder overwrites what it sets.
			if (parentView == null) {
				// Inflating with a null root means the root element's layout_ attributes are not
				// applied from a parent.
				parentView = mInflater.inflate(R.layout.hehua_mainlistview_item_n2,
						null);
			}
			itemShowGroup(parentView, gb, position);
			break;
		case TYPE_1:
			if (parentView == null) {
				parentView = mInflater.inflate(R.layout.hehua_mainlistview_item_ad,
						null);
			}
			itemShowAd(parentView, gb, position);
			break;
		case TYPE_2:
			if (parentView == null) {
				parentView = mInflater.inflate(
						R.layout.hehua_mainlistview_item_tab, null);
			}
			itemShowTab(parentView, gb, position);
			break;
		default:
			// Unknown types get an empty plain View with nothing bound.
			if (parentView == null) {
				parentView = new View(context);
			}
			break;
		}
		return parentView;
	}

	/**
	 * Forwards to the strip from the tab row bound most recently; does nothing until such a row
	 * has been shown.
	 */
	public void clickListTabsItem(int position) {
		if (tabs != null) {
			tabs.showTabClick(position);
		}
	}

	/**
	 * Scrolls that strip horizontally to x with y fixed at 0; the listener's onScrollListener
	 * supplies such offsets.
	 */
	public void scrollListTabs(int x) {
		if (tabs != null) {
			tabs.scrollTo(x, 0);
		}
	}

	/**
	 * Overwritten on each tab-row bind, so it always refers to the newest strip.
	 */
	private SlidingTabStrip tabs;

	private void itemShowTab(View parentView, GeekGroupBeanN gb, int position) {

		tabs = (SlidingTabStrip) parentView.findViewById(R.id.tabs_item);
		// A fixed list of fifteen labels is built and passed to setData on every bind of the tab
		// row.
		final ArrayList<String> dl = new ArrayList<String>();
		dl.add("AAA");
		dl.add("BBB");
		dl.add("CCC");
		dl.add("DDD");
		dl.add("EEE");
		dl.add("FFFF");
		dl.add("GGGGG");
		dl.add("HHHHHH");
		dl.add("IIIIIII");
		dl.add("JJJJJJJJ");
		dl.add("KKKKKKKKK");
		dl.add("LLLLLLLLLL");
		dl.add("MMMMMMMMMMM");
		dl.add("NNNNNNNNNNNN");
		dl.add("O");
		tabs.setData(dl);
		// The callback shows a toast with the index and its label, forwards the index to the
		// listener if one is set, and returns the index. An index outside 0 to 14 would throw in
		// dl.get.
		tabs.setOnSlidingTabListener(new SlidingTabStrip.SlidingTabListener() {

			@Override
			public int onSlidingTabListener(int position) {
				Toast.makeText(context, "列表里第" + position + "个==="+dl.get(position), Toast.LENGTH_SHORT).show();
				if (mOnTabItemClickListener != null) {
					mOnTabItemClickListener.onTabItemClickListener(position);
				}
				return position;
			}
		});
		// Only the horizontal offset x is forwarded; y and the old values are dropped.
		tabs.setScrollViewListener(new SlidingTabStrip.ScrollViewListener() {

			@Override
			public void onScrollChanged(SlidingTabStrip scrollView, int x,
					int y, int oldx, int oldy) {
				if (mOnTabItemClickListener != null) {
					mOnTabItemClickListener.onScrollListener(x);
				}
			}
		});
	}

	private void itemShowAd(final View parentView, final GeekGroupBeanN gb,
			final int position) {
		ImageView iv_itemad = (ImageView) parentView
				.findViewById(R.id.iv_itemad);
		try {
			LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) iv_itemad
					.getLayoutParams();
			// Keeps a 640:400 ratio by integer arithmetic, e.g. 1080 * 400 / 640 = 675 pixels. If
			// the parent is not a LinearLayout, the cast throws, the catch swallows it and the
			// layout height stays as it was.
			para.height = mScreenWidth * 400 / 640;
			iv_itemad.setLayoutParams(para);
		} catch (Exception e1) {
		}

		// Ad rows must carry a non-null operation bean, or this line throws.
		imageLoader
				.displayImage(gb.getOperation().getThumb(), iv_itemad, optionsAd);

		iv_itemad.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					// Logs a gather event holding the user id and the 1-based row number; any
					// failure is ignored so the navigation below still runs.
					HehuaGather.collectStringData(context, "40015", ""
							+ Login.getUidforGatherData(context) + "1"
							+ "|" + "1" + "|" + (position + 1) + "|" + "1");
				} catch (Exception e) {
				}

				Intent intent = new Intent(context, RecommendActivity.class);
				// NEW_TASK is set and the operation id is passed as a string extra named
				// recommendid.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("recommendid", gb.getOperation().getId() + "");
				context.startActivity(intent);

			}
		});

	}

	/**
	 * Reads the geek and group sub-beans many times with no null check, so both must be present on
	 * every type-0 row.
	 */
	private void itemShowGroup(View parentView, final GeekGroupBeanN gb,
			final int position) {

		RelativeLayout head_layout = (RelativeLayout) parentView
				.findViewById(R.id.head_layout);
		ImageView iv_head = (ImageView) parentView.findViewById(R.id.iv_head);
		imageLoader.displayImage(gb.getGeek().getGeek_logo(), iv_head,
				optionsHead);
		head_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				try {
					// Records a gather event, then opens the geek's personal page by uid.
					HehuaGather.collectStringData(context, "40002", ""
							+ "1"
							+ "|"
							+ gb.getGroup().getGroup_id()
							+ "|"
							+ Login.getUidforGatherData(context)
							+ "|"
							+ "1" + "|" + "1");
				} catch (Exception e) {
				}
				MallLauncher.intentJumpGeRen(mInflater.getContext(), gb
						.getGeek().getUid(), 1);
			}
		});

		TextView tv_geek_name = (TextView) parentView
				.findViewById(R.id.tv_geek_name);
		HehuaUtils.setTextType(context, tv_geek_name);
		tv_geek_name.setText(gb.getGeek().getGeek_name());
		// region_name

		TextView tv_region_name = (TextView) parentView
				.findViewById(R.id.tv_region_name);
		tv_region_name.setText(gb.getGeek().getRegion_name());
		ImageView iv_picture = (ImageView) parentView
				.findViewById(R.id.iv_picture);

		imageLoader.displayImage(gb.getGroup().getPicture(), iv_picture,
				options);

		TextView tv_group_name = (TextView) parentView
				.findViewById(R.id.tv_group_name);
		// A non-zero is_shipping puts a fixed tag in front of the group name; otherwise the plain
		// name is shown.
		if (gb.getGroup().getIs_shipping() == 0) {

			HehuaUtils.setTextType(context, tv_group_name);
			tv_group_name.setText(gb.getGroup().getGroup_name());

		} else {

			HehuaUtils.setTextType(context, tv_group_name);
			tv_group_name.setText("[包邮] " + gb.getGroup().getGroup_name());

		}

		TextView tv_group_price = (TextView) parentView
				.findViewById(R.id.tv_group_price);
		HehuaUtils.setTextType(context, tv_group_price);
		tv_group_price.setText("￥" + gb.getGroup().getGroup_price());

		TextView tv_orginal_price = (TextView) parentView
				.findViewById(R.id.tv_orginal_price);
		// The original price is drawn with a strike-through flag on its paint.
		tv_orginal_price.setText("￥" + gb.getGroup().getOrginal_price());
		tv_orginal_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		ImageView iv_soldout = (ImageView) parentView
				.findViewById(R.id.iv_soldout);

		TextView tv_lave_time = (TextView) parentView
				.findViewById(R.id.tv_lave_time);
		// Group type "2" hides both the countdown and the badge. Otherwise fstatus picks: 2 shows
		// the countdown and shows the sold-out badge only when sold_out is non-zero; 3 hides the
		// countdown and shows the await badge; 4 shows the end badge; any other value hides both.
		// Each branch sets both views because a recycled view may carry the previous row's state.
		if (!TextUtils.equals(gb.getGroup().getGroup_type(), "2")) {
			tv_lave_time.setVisibility(View.VISIBLE);
			HehuaUtils.setTextType(context, tv_lave_time);
			// The remaining time is formatted once at bind time and changes only when the row is
			// bound again.
			tv_lave_time.setText(""
					+ HehuaUtils.countLaveTime(gb.getGroup().getLave_time()));
			if (gb.getGroup().getFstatus() == 2) {
				tv_lave_time.setVisibility(View.VISIBLE);
				if (gb.getGroup().getSold_out() == 0) {
					iv_soldout.setVisibility(View.GONE);
					iv_soldout.setImageResource(R.drawable.hehua_soldout);
				} else {
					iv_soldout.setVisibility(View.VISIBLE);
					iv_soldout.setImageResource(R.drawable.hehua_soldout);
				}
			} else if (gb.getGroup().getFstatus() == 3) {
				tv_lave_time.setVisibility(View.GONE);
				iv_soldout.setVisibility(View.VISIBLE);
				iv_soldout.setImageResource(R.drawable.hehua_await);
			} else if (gb.getGroup().getFstatus() == 4) {
				tv_lave_time.setVisibility(View.GONE);
				iv_soldout.setVisibility(View.VISIBLE);
				iv_soldout.setImageResource(R.drawable.hehua_end);
			} else {
				tv_lave_time.setVisibility(View.GONE);
				iv_soldout.setVisibility(View.GONE);
			}
		} else {
			tv_lave_time.setVisibility(View.GONE);
			iv_soldout.setVisibility(View.GONE);
		}

		TextView tv_group_desc = (TextView) parentView
				.findViewById(R.id.tv_group_desc);
		// An explicit empty string clears text that a recycled view may still hold.
		if (TextUtils.isEmpty(gb.getGroup().getContent())) {
			tv_group_desc.setText("");
		} else {
			HehuaUtils.setTextType(context, tv_group_desc);
			tv_group_desc.setText("" + gb.getGroup().getContent());
		}

		TextView tv_share_num = (TextView) parentView
				.findViewById(R.id.tv_share_num);
		HehuaUtils.setTextType(context, tv_share_num);
		tv_share_num.setText("已团 " + gb.getGroup().getSold_num());

		LinearLayout layout_sell_num = (LinearLayout) parentView
				.findViewById(R.id.layout_sell_num);
		layout_sell_num.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		LinearLayout layout_g_member = (LinearLayout) parentView
				.findViewById(R.id.layout_g_member);
		TextView tv_g_member = (TextView) parentView
				.findViewById(R.id.tv_g_member);
		// Only the first geek-info entry is shown.
		if (gb.getGeek().getGeekInfoList() != null
				&& gb.getGeek().getGeekInfoList().size() > 0) {
			HehuaUtils.setTextType(context, tv_g_member);
			tv_g_member.setText(""
					+ gb.getGeek().getGeekInfoList().get(0).getG_member());
		}
		layout_g_member.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The click handler checks the same list again at click time and shows a toast
				// when it is empty.
				if (gb.getGeek().getGeekInfoList() != null
						&& gb.getGeek().getGeekInfoList().size() > 0) {

					try {
						HehuaGather.collectStringData(context, "40002", ""
								+ "1"
								+ "|"
								+ gb.getGroup().getGroup_id()
								+ "|"
								+ Login.getUid(context)
								+ "|"
								+ "1"
								+ "|"
								+ "4");
					} catch (Exception e) {
					}

					try {

						int isJoin = gb.getGeek().getGeekInfoList().get(0)
								.getIs_join();
						final String gid = gb.getGeek().getGeekInfoList()
								.get(0).getGid();
						final String gtitle = gb.getGeek().getGeekInfoList()
								.get(0).getG_title();
						// With is_join 0, a join request runs first; on success the chat opens
						// with the group title and the entry is marked joined, so the next tap
						// opens the chat directly. Joined users open it at once, with an empty
						// title.
						if (isJoin == 0) {
							userJoin(gid, new HehuaRequestlListener() {

								@Override
								public void RequestSuccess(String str) {
									MallLauncher.intentJumpGroupChatActivity(
											context, gid, gtitle, 1);
									gb.getGeek().getGeekInfoList().get(0)
											.setIs_join(1);
								}

								@Override
								public void RequestFailed(String str) {
									Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
								}

								@Override
								public void LoginTimeout(String str) {
									MallLauncher.intentActTop(context,
											LoginActivity.class);
								}
							});
						} else {
							MallLauncher.intentJumpGroupChatActivity(context,
									gid, "", 1);
						}
					} catch (Exception e) {
					}

				} else {
					Toast.makeText(context, "群信息有误", Toast.LENGTH_SHORT).show();
				}

			}
		});

		LinearLayout layout_praise_num = (LinearLayout) parentView
				.findViewById(R.id.layout_praise_num);
		ImageView iv_praise_num = (ImageView) parentView
				.findViewById(R.id.iv_praise_num);
		TextView tv_praise_num = (TextView) parentView
				.findViewById(R.id.tv_praise_num);
		HehuaUtils.setTextType(context, tv_praise_num);
		tv_praise_num.setText("" + gb.getGroup().getPraise_num());
		// Unliked rows get the grey icon and a handler that sends a praise; liked rows get the
		// filled icon and a handler that does nothing past the double-click check. The listener is
		// set again on every bind because views are recycled.
		if (gb.getGroup().getIs_like() == 0) {
			iv_praise_num.setBackgroundResource(R.drawable.hehua_unpraise_num_img);
			// The icon is stored as the layout's tag so the handler can get it from v.getTag()
			// without holding this bind's local.
			layout_praise_num.setTag(iv_praise_num);
			layout_praise_num.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// isFastDoubleClick filters out rapid repeat taps so a single praise is not
					// sent twice.
					if (!HehuaUtils.isFastDoubleClick()) {
						try {
							HehuaGather.collectStringData(context, "40002", ""
									+ "1"
									+ "|"
									+ gb.getGroup().getGroup_id()
									+ "|"
									+ Login.getUidforGatherData(context)
									+ "|"
									+ "1" + "|" + "6");
						} catch (Exception e) {
						}

						final ImageView tView = (ImageView) v.getTag();

						// The praise is keyed by group_geek_id as a string.
						groupPraise(gb.getGroup().getGroup_geek_id() + "",
								new HehuaRequestlListener() {

									@Override
									public void RequestSuccess(String str) {
										Logcat.d("请求成功了");
										tView.setBackgroundResource(R.drawable.hehua_praise_num_img);
										// Success updates the bean in place, e.g. a count of 7
										// becomes 8, and notifyDataSetChanged rebinds the row into
										// the liked branch.
										gb.getGroup().setIs_like(1);
										gb.getGroup().setPraise_num(
												gb.getGroup().getPraise_num() + 1);
										notifyDataSetChanged();
									}

									@Override
									public void RequestFailed(String str) {
										Toast.makeText(context, str, Toast.LENGTH_SHORT)
												.show();
									}

									@Override
									public void LoginTimeout(String str) {
										MallLauncher.intentActTop(context,
												LoginActivity.class);
									}
								});
					}

				}
			});
		} else {
			iv_praise_num.setBackgroundResource(R.drawable.hehua_praise_num_img);
			layout_praise_num.setTag(iv_praise_num);
			layout_praise_num.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (!HehuaUtils.isFastDoubleClick()) {
					}

				}
			});
		}

		LinearLayout layou_item = (LinearLayout) parentView
				.findViewById(R.id.layou_item);
		// A tap on the item body logs a gather event and opens the goods detail by group_geek_id.
		layou_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					HehuaGather.collectStringData(context, "40002", ""
							+ "1"
							+ "|"
							+ gb.getGroup().getGroup_id()
							+ "|"
							+ Login.getUidforGatherData(context)
							+ "|"
							+ "1" + "|" + "3");
				} catch (Exception e) {
				}
				int geek_id = gb.getGroup().getGroup_geek_id();
				MallLauncher.intentGroupGoodsDetailActivity(context, geek_id, 1);
				// The row is recorded after the launch so that changIslike can later update this
				// row from outside.
				tPosition = position;
			}
		});
	}

	/**
	 * The follow icon is made INVISIBLE, keeping its space, when the row's geek is the signed-in
	 * user. The bean is stored as the tag for the click handler.
	 */
	private void showFollow(View parentView, final GeekGroupBeanN gb) {
		ImageView iv_follow = (ImageView) parentView
				.findViewById(R.id.iv_follow);
		if (TextUtils.equals(Login.getUid(context), gb.getGeek().getUid())) {
			iv_follow.setVisibility(View.INVISIBLE);
		} else {
			iv_follow.setVisibility(View.VISIBLE);
		}
		iv_follow.setTag(gb);
		if (gb.getGeek().getIs_follow() == 0) {
			iv_follow.setBackgroundResource(R.drawable.hehua_focus_off_img);
			iv_follow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					// Two gather events are sent before the follow request; errors in either are
					// ignored.
					if (!HehuaUtils.isFastDoubleClick()) {
						try {
							HehuaGather.collectStringData(context, "40002", ""
									+ "1"
									+ "|"
									+ gb.getGroup().getGroup_id()
									+ "|"
									+ Login.getUidforGatherData(context)
									+ "|"
									+ "1" + "|" + "2");

							HehuaGather.collectStringData(context, "40014", ""
									+ "1" + "|"
									+ Login.getUidforGatherData(context) + "|"
									+ "1" + "|" + "1");
						} catch (Exception e) {
						}
						final GeekGroupBeanN tGeekGroupBeanN = (GeekGroupBeanN) v
								.getTag();

						userRelation(tGeekGroupBeanN.getGeek().getUid(),
								new HehuaRequestlListener() {

									@Override
									public void RequestSuccess(String str) {
										// Marks every type-0 row by the same uid as followed, so
										// other rows by that geek update on the redraw.
										synRelation(tGeekGroupBeanN.getGeek()
												.getUid(), 1);
										v.setBackgroundResource(R.drawable.hehua_focus_on_img);
										notifyDataSetChanged();
									}

									@Override
									public void RequestFailed(String str) {

									}

									@Override
									public void LoginTimeout(String str) {
										MallLauncher.intentActTop(context,
												LoginActivity.class);
									}
								});
					}
				}
			});
		} else {
			iv_follow.setBackgroundResource(R.drawable.hehua_focus_on_img);
		}
	}

	/**
	 * 同步关注
	 * 
	 * @param uid
	 * @param is_follow
	 */
	private void synRelation(String uid, int is_follow) {
		// Only type-0 rows are checked, since they are the ones this adapter reads a geek from.
		for (GeekGroupBeanN geekGroupBeanN : mList) {
			if (geekGroupBeanN.getType() == 0
					&& TextUtils.equals(uid, geekGroupBeanN.getGeek().getUid())) {
				geekGroupBeanN.getGeek().setIs_follow(is_follow);
			}
		}
	}

	/**
	 * 关注
	 */
	private void userRelation(final String fuid,
			final HehuaRequestlListener mRequestlListener) {
		// Runs the follow request on the executor. RespHomeNetManager is given the listener, the
		// returned message is logged, and exceptions are only printed.
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				try {
					HehuaResultBean<String> sData = RespHomeNetManager
							.getUserRelationCallBack(context, fuid,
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
	 * 取消关注
	 */
	private void userUnRelation(final String fuid,
			final HehuaRequestlListener listener) {
		// Same pattern as userRelation, calling the unfollow request.
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				try {
					HehuaResultBean<String> sData = RespHomeNetManager
							.getUserUnRelationCallBack(context, fuid, listener);
					String msgData = sData.getMsg();
					Logcat.d(msgData);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 群用户加入
	 * 
	 * @param gid
	 * @param mRequestlListener
	 */
	private void userJoin(final String gid,
			final HehuaRequestlListener mRequestlListener) {
		// Same pattern, sending a join request for group gid; the listener passed in gets the
		// outcome.
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				try {
					HehuaResultBean<String> sData = RespHomeNetManager
							.getUserJoin(context, gid, mRequestlListener);
					String msgData = sData.getMsg();
					Logcat.d(msgData);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 群用户赞
	 * 
	 * @param ggid
	 * @param mRequestlListener
	 */
	private void groupPraise(final String ggid,
			final HehuaRequestlListener mRequestlListener) {
		// Same pattern, sending a praise for the given group_geek_id.
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				try {
					HehuaResultBean<String> sData = RespHomeNetManager
							.getGroupPraiseCallBack(context, ggid,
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
	 * 群用户取消赞
	 * 
	 * @param ggid
	 * @param mRequestlListener
	 */
	private void groupUnPraise(final String ggid,
			final HehuaRequestlListener mRequestlListener) {
		// Same pattern, calling the praise-removal request.
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				try {
					HehuaResultBean<String> sData = RespHomeNetManager
							.getGroupUnPraiseCallBack(context, ggid,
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
	 * Receives the tapped tab index and the strip's horizontal scroll offset.
	 */
	public static interface OnTabItemClickListener {

		void onTabItemClickListener(int position);

		void onScrollListener(int x);
	}

}
