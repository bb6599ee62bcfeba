/*
 * Builds a pull-to-refresh home list. Its header holds an auto-rotating banner pager, a horizontal
 * row of special topics, a hot-group list, a daily total and a strip of category tabs; below the
 * header, category items show two per row. onCreateView builds the views and starts getAllData,
 * which fetches one bundle on executorService and hands it to initSetData on the UI thread.
 * initSetData fills the shared lists that the adapters were built on. Later, pull-to-refresh, tab
 * changes and reaching the bottom all call getCateData, which is guarded by cat_id and
 * isContentRefreshing. A second tab strip sits outside the list and mirrors the header strip; it
 * is shown only once the header strip scrolls up to a fixed screen height.
 */
package com.dalrolor.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.activity.HehuaGroupOperationsActivity;
import com.dalrolor.activity.HehuaSpecialDetailActivityII;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.activity.RecommendActivity;
import com.dalrolor.activity.RecommendInternalPageActivity;
import com.dalrolor.adapter.AdViewPager;
import com.dalrolor.adapter.LoadingAdapter;
import com.dalrolor.adapter.MainFragmentListOperationsAdapter;
import com.dalrolor.adapter.MainFragmentSpecialAdapter;
import com.dalrolor.adapter.RecommReformFragmentIIIAdapter;
import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.UserInfo;
import com.dalrolor.bean.action.ActionRecommCateData;
import com.dalrolor.bean.action.ActionRecommIn;
import com.dalrolor.bean.apifactorybean.recomm.HehuaIndexBanner;
import com.dalrolor.bean.apifactorybean.recomm.HehuaIndexCate;
import com.dalrolor.bean.apifactorybean.recomm.HehuaIndexCatedata;
import com.dalrolor.bean.apifactorybean.recomm.HehuaIndexOperations;
import com.dalrolor.bean.apifactorybean.recomm.HehuaIndexSpecial;
import com.dalrolor.bean.apifactorybean.recomm.HehuaRecommListBean;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaGather;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.view.ErrorPagerView;
import com.dalrolor.view.HorizontalListView;
import com.dalrolor.view.SlidingTabStrip;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.PullToRefreshListView;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.MaMaMall.BaseFragment;
import com.lanravo.hehua.activity.order.MyOrderActivity;
import com.lanravo.hehua.utils.Toast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class RecommReformFragmentIII extends BaseFragment {
	private View mainView;
	private PullToRefreshListView lv_main;
	private ErrorPagerView error_page_ll;
	private ImageView backTopImageView;// 返回顶部图标

	private LayoutInflater mainLayoutInflater;

	private LinearLayout layout_headmain;// 列表头部的整体布局，数据加载后显示

	private AdViewPager viewPager;
	private RelativeLayout viewpager_rl;
	private List<ImageView> dotList;

	private LinearLayout dot_ll;
	private PagerAdapter pAdapter;
	int position;
	/**
	 * Banners appended by initSetData; page i of the pager, imageViewList entry i and dotList
	 * entry i all refer to adLists entry i.
	 */
	private ArrayList<HehuaIndexBanner> adLists = new ArrayList<HehuaIndexBanner>();

	private HorizontalListView hListview;

	private LinearLayout layout_today_hot;// 今日热团标题栏
	private TextView tv_today_hot;
	private LinearLayout layout_more;
	private TextView tv_today_more;

	private ListView lv_operations;

	private LinearLayout layout_single_hot;// 值不为空时显示
	private TextView tv_single_hot;
	private TextView tv_single_hot_num;

	private SlidingTabStrip tabs_main;// ListView总的滑动条
	private View v_line_belowtabs;// 滑动条下面的横线

	private View v_bottom_hlistview_head;
	private View v_bottom_lv_operations;
	private View v_single_hot;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	private MainFragmentSpecialAdapter hAdapter;
	private MainFragmentListOperationsAdapter oAdapter;
	private RecommReformFragmentIIIAdapter adapter;

	/**
	 * One ImageView per banner, handed to LoadingAdapter as the pager's pages.
	 */
	private ArrayList<ImageView> imageViewList = new ArrayList<ImageView>();
	private int currentItem = 0;// 当前的广告位置
	private ArrayList<HehuaIndexSpecial> sList = new ArrayList<HehuaIndexSpecial>();// 中间-专题
	private ArrayList<HehuaIndexOperations> oList = new ArrayList<HehuaIndexOperations>();// 热团集合
	private ArrayList<HehuaIndexCate> tabsData = new ArrayList<HehuaIndexCate>();

	/**
	 * Rows of the main list, shared by reference with the adapter. Each inner list holds two
	 * items, or one for the last item of an odd-sized batch, so clearing or adding here and then
	 * calling notifyDataSetChanged is how the list updates.
	 */
	private List<ArrayList<HehuaIndexCatedata>> listHehuaIndexCatedataItem = new ArrayList<ArrayList<HehuaIndexCatedata>>();

	/**
	 * Category currently requested. It is captured when a request starts and compared again when
	 * the response arrives, so a response for a tab that is no longer selected is dropped.
	 */
	private String cat_id = "-1";
	/**
	 * Sent as the "p" request parameter. It is reset to 1 on pull-to-refresh and on a tab change,
	 * and incremented before each load-more request.
	 */
	private int p = 1;

	/**
	 * Reused buffer for getLocationOnScreen; index 1 holds the header tab strip's y position on
	 * screen.
	 */
	private int[] locations = new int[2];
	/**
	 * Stays -1 until the first fling, then holds the screen y (48dp plus status bar height) at
	 * which the floating tab strip takes over.
	 */
	private int headerLocations = -1;

	/**
	 * True between onResume and onPause; banner impressions are reported only while it is true, so
	 * pages auto-advanced while the fragment is paused are not reported.
	 */
	private boolean isAdFront = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// options must exist before initBanner calls displayImage.
		buildImageLoader();
		mainView = inflater.inflate(
				R.layout.hehua_fragment_recomm_iii, container,
				false);
		// Kept so initView can pass it to setHead.
		mainLayoutInflater = inflater;
		// initView must come first because getAllData touches lv_main and error_page_ll.
		initView();
		initData();

		return mainView;
	}

	public void onResume() {
		super.onResume();
		isAdFront = true;
	};

	public void onPause() {
		isAdFront = false;
		super.onPause();
	};

	@Override
	public void onDestroyView() {
		// Drops any queued rotation message so the banner stops advancing once the view is
		// destroyed.
		viewPagerhandler.removeMessages(1);
		super.onDestroyView();
	}

	/**
	 * Every loading, empty-URI and failure state shows the same default banner drawable; images
	 * are cached in memory and on disk.
	 */
	private void buildImageLoader() {
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.hehua_default_adimg)
				.showImageForEmptyUri(R.drawable.hehua_default_adimg)
				.showImageOnFail(R.drawable.hehua_default_adimg)
				.cacheOnDisk(true).cacheInMemory(true).build();
	}

	/**
	 * Advances the banner one page and wraps past the end: with 3 pages, item 2 goes to 0. Nothing
	 * happens with 0 or 1 page. It does not post itself again; the onPageSelected fired by
	 * setCurrentItem posts the next message 5 seconds later, which keeps the rotation going.
	 */
	Handler viewPagerhandler = new Handler() {
		public void handleMessage(Message msg) {
			if (viewPager != null) {
				int index = viewPager.getCurrentItem();
				int count = viewPager.getAdapter().getCount();
				if (count > 1) {
					if (++index >= count) {
						index = 0;
					}
					viewPager.setCurrentItem(index);
				}
			}
		}
	};

	private void initData() {
		showLoadingDialog();
		getAllData();
	}

	/**
	 * Screen width in pixels, used to size the banner.
	 */
	private int getPix() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	private void initView() {
		error_page_ll = (ErrorPagerView) mainView
				.findViewById(R.id.recommreform_error_page_ll);
		backTopImageView = (ImageView) mainView
				.findViewById(R.id.backtopimageView1);
		// Jumps to the top and hides the button; onScroll shows it again once the first visible
		// item passes 3.
		backTopImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				adapter.notifyDataSetChanged();
				lv_main.setSelection(0);
				backTopImageView.setVisibility(View.GONE);
			}
		});

		lv_main = (PullToRefreshListView) mainView.findViewById(R.id.lv_main);
		// Reloads the current cat_id from the first page; refreshType 0 replaces every row.
		lv_main.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				p = 1;
				getCateData(0);
			}
		});
		lv_main.doHorizontal();

		// The adapter reads listHehuaIndexCatedataItem directly, so the list must only be changed
		// on the UI thread, followed by notifyDataSetChanged.
		adapter = new RecommReformFragmentIIIAdapter(getActivity(),
				listHehuaIndexCatedataItem);
		// setHead adds the header view; on older platform versions ListView requires addHeaderView
		// before setAdapter.
		setHead(mainLayoutInflater);
		lv_main.setAdapter(adapter);

	}

	private void setHead(LayoutInflater inflater) {
		View listhead = inflater.inflate(
				R.layout.hehua_mainlistview_head_reform, null);

		layout_headmain = (LinearLayout) listhead
				.findViewById(R.id.layout_headmain);
		// Stays hidden until initSetData has data to show.
		layout_headmain.setVisibility(View.GONE);

		viewPager = (AdViewPager) listhead.findViewById(R.id.view_pager);
		viewpager_rl = (RelativeLayout) listhead
				.findViewById(R.id.viewpager_rl);
		ViewGroup.LayoutParams params = viewpager_rl.getLayoutParams();
		// Keeps the banner at a 750:400 width-to-height ratio, for example 1080 px wide gives
		// 1080*400/750 = 576 px high.
		params.height = (getPix() * 400) / 750;
		viewpager_rl.setLayoutParams(params);
		dot_ll = (LinearLayout) listhead.findViewById(R.id.dot_ll);

		hListview = (HorizontalListView) listhead
				.findViewById(R.id.hlistview_head);
		v_bottom_hlistview_head = listhead
				.findViewById(R.id.v_bottom_hlistview_head);
		hAdapter = new MainFragmentSpecialAdapter(getActivity(), sList);
		hListview.setAdapter(hAdapter);

		// Dispatches on the topic's typeid. Types 1, 2, 3 and 6 need a logged-in user and
		// otherwise open LoginActivity. Type 4 opens the special detail screen, type 5 opens a
		// recommendation depending on show_type, and any other type shows its id in a toast.
		hListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (sList != null && sList.size() > 0) {
					switch (sList.get(position).getTypeid()) {
					case 1:
						if (Login.getLoginSuccess(getActivity())) {// 登陆
							Intent intentOrder = new Intent(getActivity(),
									MyOrderActivity.class);
							getActivity().startActivity(intentOrder);
						} else {
							MallLauncher.intentActTop(getActivity(),
									LoginActivity.class);
						}

						break;
					case 2:
						if (Login.getLoginSuccess(getActivity())) {// 登陆
							UserInfo mUserInfo = Login.getUserInfo();
							// The web page URL comes from the logged-in user's lotus config, not
							// from the topic.
							MallLauncher.intentWebActivity(getActivity(),
									mUserInfo.getLotus_config().getApplygeek(),
									"我要做团长");
						} else {
							MallLauncher.intentActTop(getActivity(),
									LoginActivity.class);
						}

						break;
					case 3:
						if (Login.getLoginSuccess(getActivity())) {
							MallLauncher.intentShoppingCarActivity(
									getActivity(), 1);
						} else {
							MallLauncher.intentActTop(getActivity(),
									LoginActivity.class);
						}

						break;
					case 4:
						// spe_link is passed under "spe_id" and spe_name under "titel"; the + ""
						// converts both to strings.
						startActivity(new Intent(getActivity(),
								HehuaSpecialDetailActivityII.class).putExtra(
								"spe_id", sList.get(position).getSpe_link() + "")
								.putExtra("titel", sList.get(position).getSpe_name() + ""));
						break;
					case 5:// 跳转到推荐文
						// show_type 1 opens RecommendActivity and 2 opens
						// RecommendInternalPageActivity, both with the link as "recommendid"; any
						// other value only shows a toast.
						int show_type = sList.get(position).getShow_type();
						String recommendid = sList.get(position).getSpe_link() + "";
						if (show_type == 1) {// 跳转到native
							Intent intent = new Intent(getActivity(),
									RecommendActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("recommendid", recommendid);
							getActivity().startActivity(intent);
						} else if (show_type == 2) {
							Intent intent = new Intent(getActivity(),
									RecommendInternalPageActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("recommendid", recommendid);
							getActivity().startActivity(intent);
						} else {
							Toast.makeText(
									getActivity(),
									"推荐show_type="
											+ sList.get(position)
													.getShow_type(),
									Toast.LENGTH_SHORT).show();
						}

						break;
					case 6:
						if (Login.getLoginSuccess(getActivity())) {
							String url = sList.get(position).getSpe_link() + "";
							String spe_name = sList.get(position).getSpe_name()+"";
							// An empty link shows a toast instead of opening a page.
							if (!TextUtils.isEmpty(url)) {
								MallLauncher.intentWebActivity(getActivity(),
										url, spe_name);
							}else{
								Toast.makeText(getActivity(),"链接url为空", Toast.LENGTH_SHORT).show();
							}
							
						} else {
							MallLauncher.intentActTop(getActivity(),
									LoginActivity.class);
						}
						break;
					default:
						Toast.makeText(getActivity(),
								"Typeid=" + sList.get(position).getTypeid(),
								Toast.LENGTH_SHORT).show();
						break;
					}

				}
			}
		});

		layout_today_hot = (LinearLayout) listhead
				.findViewById(R.id.layout_today_hot);
		tv_today_hot = (TextView) listhead.findViewById(R.id.tv_today_hot);

		layout_more = (LinearLayout) listhead.findViewById(R.id.layout_more);
		tv_today_more = (TextView) listhead.findViewById(R.id.tv_today_more);
		HehuaUtils.setTextType(getActivity(), tv_today_hot);
		HehuaUtils.setTextType(getActivity(), tv_today_more);
		tv_today_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),
						HehuaGroupOperationsActivity.class));
			}
		});

		// oList is empty at this point; initSetData fills it and calls setPullLvHeight again.
		lv_operations = (ListView) listhead.findViewById(R.id.lv_operations);
		v_bottom_lv_operations = listhead
				.findViewById(R.id.v_bottom_lv_operations);
		oAdapter = new MainFragmentListOperationsAdapter(getActivity(), oList);
		lv_operations.setAdapter(oAdapter);
		oAdapter.notifyDataSetChanged();
		HehuaUtils.setPullLvHeight(lv_operations);

		layout_single_hot = (LinearLayout) listhead
				.findViewById(R.id.layout_single_hot);
		tv_single_hot = (TextView) listhead.findViewById(R.id.tv_single_hot);
		tv_single_hot_num = (TextView) listhead
				.findViewById(R.id.tv_single_hot_num);
		v_single_hot = listhead.findViewById(R.id.v_single_hot);
		HehuaUtils.setTextType(getActivity(), tv_single_hot);
		HehuaUtils.setTextType(getActivity(), tv_single_hot_num);

		// ListView总的滑动条
		tabs_main = (SlidingTabStrip) mainView.findViewById(R.id.tabs);
		v_line_belowtabs = mainView.findViewById(R.id.v_line_belowtabs);

		tabs_item = (SlidingTabStrip) listhead.findViewById(R.id.tabs_item);
		// Both strips keep a reference to tabsData, so the addAll in initSetData followed by their
		// notifyDataSetChanged fills them.
		tabs_main.setDataHehua(tabsData);
		tabs_main
				.setOnSlidingTabListener(new SlidingTabStrip.SlidingTabListener() {
					// Without a network connection only a toast is shown. Otherwise the header
					// strip is made to show the same tab; data is reloaded only when the tapped
					// tab's cat_id differs from the current one, so tapping the selected tab again
					// does nothing.
					@Override
					public int onSlidingTabListener(int position) {// 切换分类后，加载相应的商品数据
						if (!Tools.isNetworkAvailable(getActivity())) {
							dismissLoading();
							Toast.makeText(getActivity(), "网络不给力哟~",
									Toast.LENGTH_SHORT).show();
						} else {
							tabs_item.showTabClick(position);
							if (!TextUtils.equals(cat_id, tabsData
									.get(position).getCat_id())) {
								cat_id = tabsData.get(position).getCat_id();
								p = 1;
								tabsPosition = position;
								// refreshType 2 replaces the rows with the first page of the new
								// category; tabsPosition lets that response mark this tab empty.
								getCateData(2);
								// Only this floating strip's listener scrolls the list, here to
								// position 2.
								lv_main.smoothScrollToPosition(2);
								showLoadingDialog();
							}
						}

						return 0;
					}

				});

		tabs_main
				.setScrollViewListener(new SlidingTabStrip.ScrollViewListener() {
					@Override
					public void onScrollChanged(SlidingTabStrip scrollView,
							int x, int y, int oldx, int oldy) {
						// Keeps both strips at the same horizontal offset; the header strip's
						// listener mirrors this back.
						tabs_item.scrollTo(x, 0);
					}
				});

		tabs_item.setDataHehua(tabsData);

		tabs_item
				.setOnSlidingTabListener(new SlidingTabStrip.SlidingTabListener() {
					@Override
					public int onSlidingTabListener(int position) {// 切换分类后，加载相应的商品数据
						if (!Tools.isNetworkAvailable(getActivity())) {
							dismissLoading();
							Toast.makeText(getActivity(), "网络不给力哟~",
									Toast.LENGTH_SHORT).show();
						} else {
							tabs_main.showTabClick(position);
							if (!TextUtils.equals(cat_id, tabsData
									.get(position).getCat_id())) {
								cat_id = tabsData.get(position).getCat_id();
								p = 1;
								tabsPosition = position;
								getCateData(2);
								showLoadingDialog();
							}
						}
						return 0;
					}

				});

		tabs_item
				.setScrollViewListener(new SlidingTabStrip.ScrollViewListener() {
					@Override
					public void onScrollChanged(SlidingTabStrip scrollView,
							int x, int y, int oldx, int oldy) {
						tabs_main.scrollTo(x, 0);
					}
				});

		// The scroll listener drives the floating strip, the back-to-top button, the row animation
		// and load-more.
		lv_main.setOnScrollListener(new MainListScrollListener());
		lv_main.addHeaderView(listhead);

	}

	/**
	 * Index of the last tab chosen; 0 until a tab is tapped. initSetData and getCateData use it to
	 * set the empty flag on the matching tabsData entry.
	 */
	private int tabsPosition;

	/**
	 * Builds one 7dp dot and one full-size ImageView per banner, with dot 0 starting selected. It
	 * then sets the pager adapter, schedules the first rotation and listens for page changes.
	 */
	private void initBanner() {
		int dotWidth = Tools.dip2px(getActivity(), 7.0F);
		dot_ll.removeAllViews();
		dotList = new ArrayList<ImageView>();
		for (int i = 0; i < adLists.size(); i++) {
			position = i;
			final int bannerIndex = i;
			ImageView dotIv = new ImageView(getActivity());
			LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(
					dotWidth, dotWidth);
			dotParams.leftMargin = dotWidth;
			dotIv.setLayoutParams(dotParams);
			if (i == 0) {
				dotIv.setBackgroundResource(R.drawable.hehua_dot_select);
			} else {
				dotIv.setBackgroundResource(R.drawable.hehua_dot_normal);
			}
			dotList.add(dotIv);
			dot_ll.addView(dotIv);

			ImageView imageView = new ImageView(getActivity());
			ViewPager.LayoutParams params = new ViewPager.LayoutParams();
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			imageView.setLayoutParams(params);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			String id = adLists.get(i).getAdvert_pic();
			if (TextUtils.isEmpty(id)) {
				id = "";
			}
			imageView.setTag(id + "|" + i);
			String pic_url = adLists.get(i).getAdvert_pic();
			// A null or empty picture URL skips loading, so no image is set on that page.
			if (pic_url != null && !("").equals(pic_url)) {
				imageLoader.displayImage(adLists.get(i).getAdvert_pic(),
						imageView, options);
			}
			// The click listener casts the tag to HehuaIndexBanner, so this bean tag must be the
			// one left on the view.
			imageView.setTag(adLists.get(i));
			imageViewList.add(imageView);

			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HehuaIndexBanner tBannerAdBean = (HehuaIndexBanner) v
							.getTag();
					Logcat.d("首页广告url=" + tBannerAdBean.getAdvert_link());
					// Types 1 and 2 report the click through collectStringData as a pipe-joined
					// string whose third field is the 1-based banner index and whose last field is
					// 1, for example the first banner of type 1 with link L gives "1|1|1|1|L|1".
					// onPageSelected sends the same form ending in 0.
					switch (tBannerAdBean.getTypeid()) {
					case 1:
						HehuaGather.collectStringData(getActivity(), "40001",
								"1|1|" + (bannerIndex + 1) + "|1|"
										+ tBannerAdBean.getAdvert_link() + "|1");
						MallLauncher.intentWebActivity(getActivity(),
								tBannerAdBean.getAdvert_link(),
								tBannerAdBean.getAdvert_name());
						break;
					case 2:// 专题
						HehuaGather.collectStringData(getActivity(), "40001",
								"1|1|" + (bannerIndex + 1) + "|2|"
										+ tBannerAdBean.getAdvert_name() + "|1");
						startActivity(new Intent(getActivity(),
								HehuaSpecialDetailActivityII.class).putExtra(
								"spe_id", tBannerAdBean.getAdvert_link())
								.putExtra("titel",
										tBannerAdBean.getAdvert_name()));
						break;
					case 3:// 商品
						// The link must parse as an int; a non-numeric link throws
						// NumberFormatException, which is caught and shown as a toast.
						try {
							int group_geek_id = Integer.parseInt(tBannerAdBean
									.getAdvert_link());
							MallLauncher.intentGroupGoodsDetailActivity(
									getActivity(), group_geek_id, 1);

						} catch (Exception e) {
							Toast.makeText(getActivity(),
									"Advert_link+有误", Toast.LENGTH_SHORT)
									.show();
						}
						break;
					case 4:// 推荐文
						// show_type 1 opens RecommendActivity and 2 opens
						// RecommendInternalPageActivity; other values do nothing.
						int show_type = tBannerAdBean.getShow_type();
						if (show_type == 1) {// 跳转到native
							String recommendid = tBannerAdBean
									.getAdvert_link();
							Intent intent = new Intent(getActivity(),
									RecommendActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("recommendid", recommendid + "");
							getActivity().startActivity(intent);
						} else if (show_type == 2) {
							String recommendid = tBannerAdBean
									.getAdvert_link();
							Intent intent = new Intent(getActivity(),
									RecommendInternalPageActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("recommendid", recommendid + "");
							getActivity().startActivity(intent);
						}
						break;
					case 5:// 跳转至 文章详情
						String gardener_id = tBannerAdBean.getAdvert_link();
						MallLauncher.intentJumpGrowGrassDetail(getActivity(),
								gardener_id,-1, false);
						break;
					case 6:// 跳转至 标签
						String tag_id = tBannerAdBean.getAdvert_link();
						MallLauncher.intentJumpGrowGrassLabelList(
								getActivity(), tag_id,
								tBannerAdBean.getAdvert_name());
						break;
					default:
						Toast.makeText(getActivity(),
								"Typeid=" + tBannerAdBean.getTypeid(),
								Toast.LENGTH_SHORT).show();
						break;
					}
				}
			});
		}

		// The first automatic rotation comes 5 seconds after the banners are built.
		pAdapter = new LoadingAdapter(imageViewList);
		viewPager.setAdapter(pAdapter);
		viewPagerhandler.sendEmptyMessageDelayed(1, 5000);
		// oldPosition remembers the previously selected page so its dot can be switched back to
		// normal.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			int oldPosition = 0;

			@Override
			public void onPageSelected(int position) {
				if (dotList != null || dotList.size() != 0) {

					if (isAdFront) {
						if (adLists.get(position).getTypeid() == 1) {
							HehuaGather
									.collectStringData(getActivity(), "40001", "1|1|"
											+ (position + 1)
											+ "|1|"
											+ adLists.get(position).getAdvert_link()
											+ "|0");
						} else if (adLists.get(position).getTypeid() == 2) {
							HehuaGather
									.collectStringData(getActivity(), "40001", "1|1|"
											+ (position + 1)
											+ "|2|"
											+ adLists.get(position)
													.getAdvert_name() + "|0");
						}
					}

					// Restarting the 5-second delay on every selection gives each page, swiped or
					// auto-advanced, a full interval before the next advance.
					viewPagerhandler.removeMessages(1);
					viewPagerhandler.sendEmptyMessageDelayed(1, 5000);

					try {
						// Dots are indexed modulo their count. Moving from page 2 to page 0 with 3
						// dots selects dot 0 and clears dot 2.
						if (dotList.size() > position % dotList.size()) {
							currentItem = position;
							dotList.get(position % dotList.size())
									.setBackgroundResource(
											R.drawable.hehua_dot_select);
							dotList.get(oldPosition % dotList.size())
									.setBackgroundResource(
											R.drawable.hehua_dot_normal);
							oldPosition = position;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * Runs on every scroll frame and state change of the main list.
	 */
	class MainListScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			// While the header strip's y is below headerLocations, the floating strip stays
			// hidden. Once the header strip reaches that height or scrolls above it, the floating
			// strip is shown, so a tab strip appears pinned under the top bar. Nothing changes
			// while tabsData is empty.
			tabs_item.getLocationOnScreen(locations);
			if (tabsData != null && tabsData.size() > 0) {
				if (headerLocations < locations[1]) {
					tabs_main.setVisibility(View.INVISIBLE);
					v_line_belowtabs.setVisibility(View.INVISIBLE);
				} else {
					tabs_main.setVisibility(View.VISIBLE);
					v_line_belowtabs.setVisibility(View.VISIBLE);
				}
			}

			// The back-to-top button appears once more than 3 items have scrolled past the top.
			if (firstVisibleItem > 3) {
				backTopImageView.setVisibility(View.VISIBLE);
			} else {
				backTopImageView.setVisibility(View.GONE);
			}

			// The start fields hold this frame's visible range and the end fields the previous
			// frame's. A smaller first index means the list moved up and sends HEADER; a larger
			// last index means it moved down and sends FOOTER. The > 0 checks skip frames where
			// the previous value is still 0.
			startfirstItemIndex = firstVisibleItem;
			startlastItemIndex = firstVisibleItem + visibleItemCount - 1;

			if (endfirstItemIndex > startfirstItemIndex && endfirstItemIndex > 0) {
				animHandler.sendEmptyMessage(HEADER);
			} else if (endlastItemIndex < startlastItemIndex
					&& endlastItemIndex > 0) {
				animHandler.sendEmptyMessage(FOOTER);
			}
			endfirstItemIndex = startfirstItemIndex;
			endlastItemIndex = startlastItemIndex;

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			switch (scrollState) {
			// State 2 is SCROLL_STATE_FLING; the threshold is worked out only once. At density 3
			// with a 72 px status bar it is 144 + 72 = 216.
			case 2:
				if (headerLocations == -1) {
					Rect frame = new Rect();
					getActivity().getWindow().getDecorView()
							.getWindowVisibleDisplayFrame(frame);
					int statusBarHeight = frame.top;
					headerLocations = Tools.dip2px(getActivity(), 48.0F)
							+ statusBarHeight;
				}
				break;

			default:
				break;
			}

			int first = view.getFirstVisiblePosition();
			int count = view.getChildCount();
			if (adapter != null
					&& (scrollState == SCROLL_STATE_IDLE
							|| ((first + count) > adapter.getCount()) || first == 0)) {
				view.getFirstVisiblePosition();
				view.getLastVisiblePosition();
			}

			// 滑到底部且未在加载时，加载下一页
			if (adapter != null
					&& view.getLastVisiblePosition() == view.getCount() - 1
					&& !isContentRefreshing) {
				isContentRefreshing = true;
				p++;
				getCateData(1);

			}
		}
	}

	/**
	 * 分类数据
	 */
	private void getCateData(final int refreshType) {
		// cat_id is captured now, while p is read when the runnable runs.
		final String reqCatId = cat_id;
		// The request runs on executorService, and every callback hands its work to the UI thread
		// with runOnUiThread.
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				ActionRecommCateData action = new ActionRecommCateData();

				LinkedHashMap<String, String> catedataMap = new LinkedHashMap<String, String>();
				catedataMap.put("p", p + "");
				catedataMap.put("cat_id", reqCatId);

				action.getData(catedataMap,
						new ActionRecommCateData.RecommCateDataListener() {
							@Override
							public void RequestSuccess(
									final ArrayList<HehuaIndexCatedata> mList) {

								// A detached fragment has no activity, so the result is dropped.
								if (getActivity() == null) {
									return;
								}
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// A response for a category that is no longer selected is
										// dropped, so a slow reply cannot overwrite the current
										// tab's rows.
										if (!TextUtils.equals(reqCatId, cat_id)) {
											return;
										}
										// refreshType 0 is pull-to-refresh and 2 is a tab change,
										// and both replace every row; 1 is load-more and appends.
										switch (refreshType) {
										case 0:
											listHehuaIndexCatedataItem.clear();
											if (mList != null && mList.size() > 0) {
												int size = mList.size();
												ArrayList<HehuaIndexCatedata> temp = null;
												// Pairs items into rows: 5 items give [0,1], [2,3],
												// [4], with positions 0 to 4. A row is added when it
												// reaches two items or at the last index.
												for (int i = 0; i < size; i++) {
													if (i % 2 == 0) {
														temp = new ArrayList<HehuaIndexCatedata>();

													}

													mList.get(i).setPosition(i);
													temp.add(mList.get(i));

													if ((temp != null && temp
															.size() == 2)
															|| (i == size - 1)) {
														listHehuaIndexCatedataItem
																.add(temp);
													}

												}
												lv_main.addFooter();
												isContentRefreshing = false;
												// Fewer than 5 rows, that is under 10 items, counts
												// as the last page; the complete footer is shown and
												// isContentRefreshing stays true to stop load-more.
												if (listHehuaIndexCatedataItem
														.size() < 5) {
													lv_main.changeFooterToComplete();
													isContentRefreshing = true;
												}
											} else {
												// An empty first page shows the empty footer and
												// blocks load-more.
												lv_main.changeFooterToEmpty("没有团购纪录哟~");
												isContentRefreshing = true;
											}

											break;
										case 1:
											// Appends rows paired the same way; each item's
											// position is read from the row count as the rows
											// grow.
											if (mList != null && mList.size() > 0) {
												int size = mList.size();
												ArrayList<HehuaIndexCatedata> temp = null;
												for (int i = 0; i < size; i++) {
													if (i % 2 == 0) {
														temp = new ArrayList<HehuaIndexCatedata>();
													}

													mList.get(
															i).setPosition(listHehuaIndexCatedataItem
															.size() + i);
													temp.add(mList.get(i));

													if ((temp != null && temp
															.size() == 2)
															|| (i == size - 1)) {
														listHehuaIndexCatedataItem
																.add(temp);
													}

												}
												lv_main.addFooter();
												isContentRefreshing = false;
											} else {
												// An empty extra page ends loading: the empty footer
												// shows if this tab was flagged empty, otherwise the
												// complete footer.
												if (tabsData != null
														&& tabsPosition < tabsData
																.size()) {
													if (tabsData.get(
															tabsPosition)
															.isEmpty()) {
														lv_main.changeFooterToEmpty("没有团购纪录哟~");
														isContentRefreshing = true;
													} else {
														lv_main.changeFooterToComplete();
														isContentRefreshing = true;
													}
												}
											}
											break;
										case 2:
											listHehuaIndexCatedataItem.clear();
											if (mList != null && mList.size() > 0) {
												int size = mList.size();
												ArrayList<HehuaIndexCatedata> temp = null;
												for (int i = 0; i < size; i++) {
													if (i % 2 == 0) {
														temp = new ArrayList<HehuaIndexCatedata>();

													}

													mList.get(i).setPosition(i);
													temp.add(mList.get(i));
													

													if ((temp != null && temp
															.size() == 2)
															|| (i == size - 1)) {
														listHehuaIndexCatedataItem
																.add(temp);
													}

												}
												lv_main.addFooter();
												isContentRefreshing = false;
												if (listHehuaIndexCatedataItem
														.size() < 5) {
													lv_main.changeFooterToComplete();
													isContentRefreshing = true;
												}
											} else {
												lv_main.changeFooterToEmpty("没有团购纪录哟~");
												// Flags the tab so that a later empty load-more
												// shows the empty footer rather than the complete
												// one.
												tabsData.get(tabsPosition)
														.setEmpty(true);
											}
											break;

										default:
											break;
										}

										// Runs after every branch, including a dropped
										// refreshType, ending both the loading dialog and the
										// pull-to-refresh state.
										dismissLoading();
										lv_main.onRefreshComplete();// 刷新完成

										adapter.notifyDataSetChanged();
									}
								});

							}

							@Override
							public void RequestFailed(String message) {
								if (getActivity() == null) {
									return;
								}
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										lv_main.setVisibility(View.GONE);
										error_page_ll
												.setVisibility(View.VISIBLE);
										error_page_ll.showNoContentError(
												"服务器数据错误", "点击重试");
										error_page_ll
												.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
													@Override
													public void onButtonClickListener() {
														MainFragment.mMainFragment
																.showTab0();
													}
												});
									}
								});
							}

							@Override
							public void LoginTimeout(String message) {
								if (getActivity() == null) {
									return;
								}
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										lv_main.setVisibility(View.GONE);
										error_page_ll
												.setVisibility(View.VISIBLE);
										error_page_ll.showNoContentError(
												"服务器数据错误", "点击重试");
										error_page_ll
												.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
													@Override
													public void onButtonClickListener() {
														MainFragment.mMainFragment
																.showTab0();
													}
												});
									}
								});
							}
						});

			}
		});
	}

	/**
	 * True while a load-more is in flight and also once no more pages should be requested; pages
	 * with data from tab changes and refreshes set it false again.
	 */
	private Boolean isContentRefreshing = false;

	private SlidingTabStrip tabs_item;

	/**
	 * Message codes for animHandler, sent from onScroll.
	 */
	private static final int FOOTER = 500;
	private static final int HEADER = 400;

	/**
	 * Visible range of the current scroll frame.
	 */
	private int startfirstItemIndex;
	private int startlastItemIndex;

	/**
	 * Visible range of the previous frame, copied from the start fields at the end of each
	 * onScroll.
	 */
	private int endfirstItemIndex;
	private int endlastItemIndex;

	/**
	 * HEADER leaves view null, so only FOOTER animates: the last visible child plays
	 * hehua_list_anim.
	 */
	private Handler animHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			View view = null;
			switch (msg.what) {
			case HEADER:
				break;
			case FOOTER:
				view = lv_main.getChildAt((lv_main.getChildCount() - 1));
				break;
			default:
				break;
			}
			if (view != null) {
				Animation animation = AnimationUtils.loadAnimation(
						getActivity(), R.anim.hehua_list_anim);
				view.startAnimation(animation);
			}
		};
	};

	/**
	 * Without a network connection the no-network error page shows at once and no request is sent.
	 */
	private void getAllData() {

		if (!Tools.isNetworkAvailable(getActivity())) {
			dismissLoading();
			lv_main.setVisibility(View.GONE);
			error_page_ll.setVisibility(View.VISIBLE);
			error_page_ll.showNotNetWorkError();
			error_page_ll
					.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
						@Override
						public void onButtonClickListener() {
							MainFragment.mMainFragment.showTab0();
						}
					});
		} else {
			executorService.execute(new Runnable() {
				@Override
				public void run() {
					ActionRecommIn action = new ActionRecommIn();
					action.getInitData(new ActionRecommIn.RecommInListener() {
						@Override
						public void RequestSuccess(
								final HehuaResultBean<HehuaRecommListBean> bean) {
							dismissLoading();

							// A null bean leaves the header hidden, since only initSetData makes
							// it visible.
							if (bean != null && getActivity() != null) {
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										initSetData(bean.getDataBean());
									}
								});
							}
						}

						@Override
						public void RequestFailed(final String message) {

							if (getActivity() == null) {
								return;
							}
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									dismissLoading();
									lv_main.setVisibility(View.GONE);
									error_page_ll.setVisibility(View.VISIBLE);
									error_page_ll.showNoContentError(
											message, "点击重试");
									error_page_ll
											.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
												@Override
												public void onButtonClickListener() {
													MainFragment.mMainFragment
															.showTab0();
												}
											});
								}
							});
						}

						@Override
						public void LoginTimeout(String message) {
							if (getActivity() == null) {
								return;
							}
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									dismissLoading();
									lv_main.setVisibility(View.GONE);
									error_page_ll.setVisibility(View.VISIBLE);
									error_page_ll.showNotNetWorkError();
									error_page_ll
											.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
												@Override
												public void onButtonClickListener() {
													MainFragment.mMainFragment
															.showTab0();
												}
											});
								}
							});
						}
					});
				}
			});

		}

	}

	/**
	 * Each header section is shown only when its list or value is non-empty, and its views are
	 * hidden otherwise. The header itself becomes visible once the sections are set.
	 */
	private void initSetData(HehuaRecommListBean recomm) {

		if (recomm != null) {

			if (recomm.getListHehuaIndexBanner() != null
					&& recomm.getListHehuaIndexBanner().size() > 0) {
				ArrayList<HehuaIndexBanner> TadLists = recomm
						.getListHehuaIndexBanner();
				adLists.addAll(TadLists);
				// initBanner creates pAdapter, so it must run before notifyDataSetChanged is
				// called on it.
				initBanner();
				pAdapter.notifyDataSetChanged();

				viewpager_rl.setVisibility(View.VISIBLE);
			} else {
				viewpager_rl.setVisibility(View.GONE);
			}

			if (recomm.getListHehuaIndexSpecial() != null
					&& recomm.getListHehuaIndexSpecial().size() > 0) {
				ArrayList<HehuaIndexSpecial> TsLists = recomm
						.getListHehuaIndexSpecial();
				sList.addAll(TsLists);
				hAdapter.notifyDataSetChanged();
				hListview.setVisibility(View.VISIBLE);
				v_bottom_hlistview_head.setVisibility(View.VISIBLE);
			} else {
				hListview.setVisibility(View.GONE);
				v_bottom_hlistview_head.setVisibility(View.GONE);
			}

			if (recomm.getListHehuaIndexOperations() != null
					&& recomm.getListHehuaIndexOperations().size() > 0) {
				ArrayList<HehuaIndexOperations> ToList = recomm
						.getListHehuaIndexOperations();
				oList.addAll(ToList);
				oAdapter.notifyDataSetChanged();
				HehuaUtils.setPullLvHeight(lv_operations);
				layout_today_hot.setVisibility(View.VISIBLE);
				layout_more.setVisibility(View.VISIBLE);
				lv_operations.setVisibility(View.VISIBLE);
				v_bottom_lv_operations.setVisibility(View.VISIBLE);
			} else {
				layout_today_hot.setVisibility(View.GONE);
				layout_more.setVisibility(View.GONE);
				lv_operations.setVisibility(View.GONE);
				v_bottom_lv_operations.setVisibility(View.GONE);
			}

			// The daily total is shown as text only when the string is non-empty.
			if (!TextUtils.isEmpty(recomm.getIndex_todaytotal())) {
				tv_single_hot_num.setText(recomm.getIndex_todaytotal() + "");
				layout_single_hot.setVisibility(View.VISIBLE);
				v_single_hot.setVisibility(View.VISIBLE);
			} else {
				layout_single_hot.setVisibility(View.GONE);
				v_single_hot.setVisibility(View.GONE);
			}

			if (recomm.getListHehuaIndexCate() != null
					&& recomm.getListHehuaIndexCate().size() > 0) {
				ArrayList<HehuaIndexCate> TtabsData = recomm
						.getListHehuaIndexCate();
				// Both strips share tabsData, so one addAll serves both, followed by a notify on
				// each.
				tabsData.addAll(TtabsData);
				tabs_main.notifyDataSetChanged();
				tabs_item.notifyDataSetChanged();
				tabs_main.setVisibility(View.VISIBLE);
				v_line_belowtabs.setVisibility(View.VISIBLE);
				tabs_item.setVisibility(View.VISIBLE);
			} else {
				tabs_main.setVisibility(View.GONE);
				v_line_belowtabs.setVisibility(View.GONE);
				tabs_item.setVisibility(View.GONE);
			}

			layout_headmain.setVisibility(View.VISIBLE);

			if (recomm.getListHehuaIndexCatedataItem() != null) {
				ArrayList<HehuaIndexCatedata> tList = recomm
						.getListHehuaIndexCatedataItem();
				// Initial items are paired into rows the same way getCateData does it.
				if (tList != null && tList.size() > 0) {
					int size = tList.size();
					ArrayList<HehuaIndexCatedata> temp = null;
					for (int i = 0; i < size; i++) {
						if (i % 2 == 0) {
							temp = new ArrayList<HehuaIndexCatedata>();
						}
						
						tList.get(i).setPosition(i);
						temp.add(tList.get(i));

						if ((temp != null && temp.size() == 2)
								|| i == size - 1) {
							listHehuaIndexCatedataItem.add(temp);
						}
					}

				} else {
					// With no items, the tab at tabsPosition, which is 0 at this point, is flagged
					// empty.
					if(tabsData!=null && tabsData.size()>0){
						(tabsData.get(tabsPosition)).setEmpty(true);
					}
				}

				lv_main.addFooter();

				// Under 5 rows ends paging; with 0 rows the empty footer replaces the complete
				// one.
				if (listHehuaIndexCatedataItem.size() < 5) {
					lv_main.changeFooterToComplete();
					isContentRefreshing = true;
				}

				if (listHehuaIndexCatedataItem.size() == 0) {
					lv_main.changeFooterToEmpty();
					isContentRefreshing = true;
				}

				adapter.notifyDataSetChanged();
			}

			dismissLoading();

		} else {
			// A null data bean shows the server-error page in place of the list.
			lv_main.setVisibility(View.GONE);
			error_page_ll.setVisibility(View.VISIBLE);
			error_page_ll.showNoContentError("服务器数据错误", "点击重试");
			error_page_ll
					.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
						@Override
						public void onButtonClickListener() {
							MainFragment.mMainFragment.showTab0();
						}
					});
		}

	}
}
