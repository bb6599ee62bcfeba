/*
 * Builds a recommendation feed: a pull-to-refresh list whose header holds an auto-advancing banner
 * pager with dot indicators and a horizontal strip of special items, plus a floating sliding tab
 * strip kept in step with the tabs inside list rows. onCreateView wires the views, then initData
 * starts three background fetches on executorService, and each fetch posts its result back to the
 * UI thread. The banner fetch builds the list header only once its data arrives. The first list
 * fetch replaces gList, and reaching the bottom appends more results through moveRecommIndex,
 * guarded by isContentRefreshing. A one-second timeHandler loop counts down remaining times in
 * list items, and viewPagerhandler advances the banner every five seconds.
 */
package com.dalrolor.fragment;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.activity.BannerInActivity;
import com.dalrolor.adapter.AdViewPager;
import com.dalrolor.adapter.LoadingAdapter;
import com.dalrolor.adapter.MainFragmentHeadHlistviewAdapter;
import com.dalrolor.adapter.MainFragmentListAdapterN;
import com.dalrolor.bean.BanerAdDataBean;
import com.dalrolor.bean.BannerAdBean;
import com.dalrolor.bean.BaseNetBean;
import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.SpecialGroupBean;
import com.dalrolor.bean.SpecialGroupDataBean;
import com.dalrolor.bean.group.GeekGroupBeanN;
import com.dalrolor.bean.group.GroupRecommIndexBeanN;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaGather;
import com.dalrolor.view.ErrorPagerView;
import com.dalrolor.view.HorizontalListView;
import com.dalrolor.view.SlidingTabStrip;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.hehua.MaMaHelp.PullToRefreshListView;
import com.lanravo.hehua.MaMaHelp.manager.RespHomeNetManager;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.MaMaMall.BaseFragment;
import com.lanravo.hehua.utils.Toast;

import java.util.ArrayList;
import java.util.List;

public class RecommFragment extends BaseFragment implements PullToRefreshListView.OnMoveListener {

	/**
	 * Kept from onCreateView so the banner fetch callback can inflate the list header later, after
	 * the view is already built.
	 */
	private LayoutInflater mainLayoutInflater;
	private View mainView;

	private PullToRefreshListView lv_main;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ErrorPagerView error_page_ll;
	private ImageView backTopImageView;

	// 数据相关
	private ArrayList<BannerAdBean> adLists = new ArrayList<BannerAdBean>();
	/**
	 * Banner pages, appended by initBanner in the same order as the dots, so page i pairs with dot
	 * i.
	 */
	private ArrayList<ImageView> imageViewList = new ArrayList<ImageView>();

	// 轮播相关
	private AdViewPager viewPager;
	/**
	 * Pager adapter built over imageViewList once the banner data has arrived.
	 */
	private PagerAdapter adapter2;
	private int currentItem = 0; // 当前图片的索引号
	private List<ImageView> dotList;// 存放小圆点的集合
	private LinearLayout dot_ll;

	// 处理List和HList的header和Footer条目
	private View footer;

	// head
	private LinearLayout layout_headmain;
	/**
	 * Display width in pixels, set in initData before any fetch callback runs; setHead derives the
	 * banner height from it.
	 */
	private int widthPixels;

	// Item
	private RelativeLayout viewpager_rl;
	/**
	 * Floating strip mirrored with the tabs drawn inside list rows; it is only made visible once
	 * the list scrolls past position 3.
	 */
	private SlidingTabStrip tabs;

	//补充Banner + PageCount 2
	private Boolean isContentRefreshing = false;
	/**
	 * Items for the header's horizontal list; getSpecialGroup appends to this same instance, so
	 * the header adapter sees the data whenever it is created.
	 */
	private ArrayList<SpecialGroupBean> sList = new ArrayList<SpecialGroupBean>();
	private HorizontalListView hListview;
	private MainFragmentHeadHlistviewAdapter hAdapter;
	/**
	 * Shared by the list adapter, both list fetches and the countdown loop; it is only mutated
	 * inside UI-thread callbacks.
	 */
	private ArrayList<GeekGroupBeanN> gList = new ArrayList<GeekGroupBeanN>();
	/**
	 * Reset to 1 and 8 for each fresh fetch and sent with rand_id in every request; p goes up by
	 * one per load-more and back down by one if that request throws.
	 */
	private int p = 1, ps = 8;
	/**
	 * Taken from each response and sent with the next load-more request; reset to 0 for a fresh
	 * fetch.
	 */
	private int rand_id = 0;
	private TextView tvName;
	private MainFragmentListAdapterN adapter;
	private Boolean isTimeHandlerRun = false;
	/**
	 * True between onResume and onPause; banner page-view records are only sent while it is true,
	 * so auto-advances while paused go unrecorded.
	 */
	private boolean isAdFront=true;

	/**
	 * The same default banner drawable covers loading, empty URI and failure, with memory and disk
	 * caching. initView must run before initData because the fetch callbacks use lv_main, adapter
	 * and error_page_ll.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.hehua_default_adimg)
				.showImageForEmptyUri(R.drawable.hehua_default_adimg).showImageOnFail(R.drawable.hehua_default_adimg)
				.cacheOnDisk(true).cacheInMemory(true).build();
		mainView = inflater.inflate(R.layout.hehua_fragment_recomm, container, false);
		mainLayoutInflater = inflater;
		initView(mainView, mainLayoutInflater);
		initData();

		return mainView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onResume() {
		super.onResume();
		isAdFront=true;
	}

	@Override
	public void onPause() {
		// Cleared before super so page changes after pausing are not reported.
		isAdFront=false;
		super.onPause();
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		// Stops the countdown chain and clears the flag, so a recreated view's initData can start
		// it again.
		timeHandler.removeMessages(1);
		isTimeHandlerRun = false;
		super.onDestroyView();
	}

	/***
	 * 初始化数据
	 */
	private void initData() {
		showLoadingDialog();
		// widthPixels must be set before the banner callback reaches setHead. The three fetches
		// run concurrently, so their callbacks may arrive in any order.
		widthPixels = getPix();
		getBannerAd();
		getSpecialGroup();
		getRecommIndex();
		// Message 1 is the countdown tick; the guard keeps two chains from running at once, which
		// would decrement twice per second.
		if (!isTimeHandlerRun) {
			timeHandler.sendEmptyMessage(1);
			isTimeHandlerRun = true;
		}
	}


	/**
	 * 获取屏幕宽度
	 *
	 * @return
	 */
	private int getPix() {
		// Reads the resources' display metrics, so this is the width of the whole display rather
		// than of the fragment.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	/**
	 * Called by the list adapter when a tab inside a row is clicked, so the floating strip shows
	 * the same selection.
	 */
	private void clickTabsItem(int position) {
		if (tabs != null) {
			tabs.showTabClick(position);
		}

	}

	/**
	 * Mirrors the row tabs' horizontal offset onto the floating strip; the vertical offset is
	 * always 0.
	 */
	private void scrollTabsItem(int x) {
		if (tabs != null) {
			tabs.scrollTo(x, 0);
		}
	}

	/***
	 * 初始化View
	 *
	 * @param mainLayoutInflater
	 * @param temView
	 */
	private void initView(View temView, final LayoutInflater mainLayoutInflater) {
		error_page_ll = (ErrorPagerView) temView.findViewById(R.id.error_page_ll);
		backTopImageView = (ImageView) temView.findViewById(R.id.backtopimageView1);


		tabs = (SlidingTabStrip) temView.findViewById(R.id.tabs);
		// Fifteen fixed labels; the listener looks up the clicked label by position, so the list
		// is final for the anonymous class.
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
		tabs.setOnSlidingTabListener(new SlidingTabStrip.SlidingTabListener() {

			@Override
			public int onSlidingTabListener(int position) {
				Toast.makeText(getActivity(), "第" + position + "个===" + dl.get(position), Toast.LENGTH_SHORT).show();
				// Forwards the floating strip's click to the row tabs, the reverse direction of
				// clickTabsItem.
				adapter.clickListTabsItem(position);
				return position;
			}
		});
		tabs.setScrollViewListener(new SlidingTabStrip.ScrollViewListener() {

			@Override
			public void onScrollChanged(SlidingTabStrip scrollView, int x, int y, int oldx, int oldy) {
				// Strip offsets go to the adapter, whose onScrollListener calls back
				// scrollTabsItem, so both strips stay aligned whichever one scrolls.
				adapter.scrollListTabs(x);
			}
		});

		//返回顶部
		backTopImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Hides the button straight away; onScroll shows it again once the first visible
				// position passes 3.
				adapter.notifyDataSetChanged();
				lv_main.smoothScrollToPosition(0);
				backTopImageView.setVisibility(View.GONE);
			}
		});


		lv_main = (PullToRefreshListView) temView.findViewById(R.id.lv_main);
		lv_main.doHorizontal();
		// Created over the still-empty gList; later fetches fill that same instance, so
		// notifyDataSetChanged is enough to show results.
		adapter = new MainFragmentListAdapterN(getActivity(), gList, executorService, new MainFragmentListAdapterN.OnTabItemClickListener() {

			@Override
			public void onTabItemClickListener(int p) {
				clickTabsItem(p);
			}

			@Override
			public void onScrollListener(int x) {
				scrollTabsItem(x);
			}
		});
		lv_main.setAdapter(adapter);
		lv_main.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh resets paging; getRecommIndex resets the same values again on
				// its worker thread.
				p = 1;
				ps = 8;
				rand_id = 0;
				getRecommIndex();
			}

		});
		lv_main.setOnMoveListener(this);
		lv_main.setOnScrollListener(new MyOnScrollListener());

		// 判断是否有网络
		if (!Tools.isNetworkAvailable(getActivity())) {
			dismissLoading();
			lv_main.setVisibility(View.GONE);
			error_page_ll.setVisibility(View.VISIBLE);
			error_page_ll.showNotNetWorkError();
			error_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {

				@Override
				public void onButtonClickListener() {
					MainFragment.mMainFragment.showTab0();
				}
			});
		}

	}

	/****
	 * 设置List中的Head的数据信息
	 *
	 * @param inflater
	 */
	private void setHead(LayoutInflater inflater) {

		// Inflated without a parent and added as a list header at the end. It runs from the banner
		// fetch callback, so the header exists only if that request succeeds.
		View listhead = inflater.inflate(R.layout.hehua_mainlistview_head, null);
		// 获得控件，进行初始化
		viewPager = (AdViewPager) listhead.findViewById(R.id.view_pager);
		viewpager_rl = (RelativeLayout) listhead.findViewById(R.id.viewpager_rl);
		// 获取宽度
		ViewGroup.LayoutParams params = viewpager_rl.getLayoutParams();
		// Keeps a 640:400 ratio with the screen width; a width of 1080 gives 1080*400/640 = 675
		// pixels, multiplying before dividing so integer division loses less.
		params.height = widthPixels * 400 / 640;
		viewpager_rl.setLayoutParams(params);
		dot_ll = (LinearLayout) listhead.findViewById(R.id.dot_ll);

		//补充Banner + PageCount
		hListview = (HorizontalListView) listhead.findViewById(R.id.hlistview_head);
		hAdapter = new MainFragmentHeadHlistviewAdapter(getActivity(), sList);
		hListview.setAdapter(hAdapter);
		hListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Typeid 1 or 2 opens BannerInActivity with spe_id and spe_name under the keys
				// "bListId" and "titel"; any other typeid shows a toast with its value.
				if (sList != null && sList.size() > 0) {
					sList.get(position).getSpe_link();
					switch (sList.get(position).getTypeid()) {
						case 1:
						case 2:
							startActivity(new Intent(getActivity(), BannerInActivity.class).putExtra("bListId", sList.get(position).getSpe_id()).putExtra("titel", sList.get(position).getSpe_name()));
							break;

						default:
							Toast.makeText(getActivity(), "Typeid=" + sList.get(position).getTypeid(), Toast.LENGTH_SHORT).show();
							break;
					}
				}
			}
		});


		lv_main.addHeaderView(listhead);
		// initBanner uses viewPager and dot_ll found above, so it must come after them.
		initBanner();
	}

	/**
	 * Set only after the footer is actually attached; later addFooter calls then just switch it
	 * back to the loading state.
	 */
	private boolean haveFooter;// 是否有footer

	/**
	 * 添加一个加载的Footer
	 */
	private void addFooter() {
		// First call inflates and attaches the footer; later calls show the loading layout and
		// hide the completion layout.
		if (!haveFooter) {
			footer = LayoutInflater.from(getActivity()).inflate(R.layout.hehua_mainlistview_footer, null);
			//判断，listView是否为用，防止空指针;ListView未初始化完成
			if (lv_main != null) {
				lv_main.addFooterView(footer);
				haveFooter = true;
			}
		} else {
			//判断footer是否为用，防止空指针
			if (lv_main != null && footer != null) {
				// Searched from the list, so a footer not currently laid out as a child can yield
				// null, hence the checks.
				RelativeLayout layout_footer_loading = (RelativeLayout) lv_main.findViewById(R.id.layout_footer_loading);
				RelativeLayout layout_footer_complet = (RelativeLayout) lv_main.findViewById(R.id.layout_footer_complet);
				if (layout_footer_loading != null) {
					layout_footer_loading.setVisibility(View.VISIBLE);
				}
				if (layout_footer_complet != null) {
					layout_footer_complet.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * 删除Footer
	 */
	private void removeFooter() {
		// Called when a fresh fetch returns no items.
		if (lv_main != null && footer != null) {
			lv_main.removeFooterView(footer);
		}
	}

	/**
	 * 改变为完成状态
	 */
	private void changeFooterToComplete() {
		// Called when load-more returns no items; the reverse of addFooter's second branch.
		if (lv_main != null && footer != null) {
			RelativeLayout layout_footer_loading = (RelativeLayout) lv_main.findViewById(R.id.layout_footer_loading);
			RelativeLayout layout_footer_complet = (RelativeLayout) lv_main.findViewById(R.id.layout_footer_complet);
			if (layout_footer_loading != null) {
				layout_footer_loading.setVisibility(View.GONE);
			}
			if (layout_footer_complet != null) {
				layout_footer_complet.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Written by the initBanner loop, ending at the last ad index.
	 */
	int position;

	/***
	 * 初始化轮播图
	 */
	private void initBanner() {
		// Each dot is 7dp with a 7dp left margin, so dots sit one dot-width apart; dot 0 starts
		// selected to match page 0.
		final int dotWidth = Tools.dip2px(getActivity(), 7);
		// 添加点
		dot_ll.removeAllViews();
		dotList = new ArrayList<ImageView>();
		for (int i = 0; i < adLists.size(); i++) {
			position = i;
			// 每张广告图自己的位置，用于点击统计
			final int adIndex = i;
			ImageView dotIv = new ImageView(getActivity()); // 小圆点
			LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dotWidth, dotWidth);
			dotParams.leftMargin = dotWidth;
			dotIv.setLayoutParams(dotParams);
			// 判断是否是选中状态
			if (i == 0) {
				dotIv.setBackgroundResource(R.drawable.hehua_dot_select);
			} else {
				dotIv.setBackgroundResource(R.drawable.hehua_dot_normal);
			}
			dotList.add(dotIv);
			dot_ll.addView(dotIv);

			// 将image 放入集合中
			// 设置每张图片
			ImageView imageView = new ImageView(getActivity());
			ViewPager.LayoutParams params = new ViewPager.LayoutParams();
			params.height = ViewPager.LayoutParams.MATCH_PARENT;
			params.width = ViewPager.LayoutParams.MATCH_PARENT;
			imageView.setLayoutParams(params);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY); // 拉伸填充
			// This tag is replaced by the bean below; the click handler reads the bean tag.
			String id = adLists.get(i).getAdvert_pic();
			if (TextUtils.isEmpty(id)) {
				id = "";
			}
			imageView.setTag(id + "|" + i);
			String pic_url = adLists.get(i).getAdvert_pic();
			// Empty URLs skip the loader entirely, so the placeholder image is not applied to them
			// either.
			if (pic_url != null && !"".equals(pic_url)) {
				imageLoader.displayImage(adLists.get(i).getAdvert_pic(), imageView, options);

			}
			imageView.setTag(adLists.get(i));

			imageViewList.add(imageView);

			// Typeid 1 records the click and opens the link as a web page; 2 records it and opens
			// BannerInActivity with the link as the list id; 3 parses the link as an int group id;
			// other values show a toast.
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					BannerAdBean tBannerAdBean = (BannerAdBean) v.getTag();
					Logcat.d("首页广告url=" + tBannerAdBean.getAdvert_link());
					switch (tBannerAdBean.getTypeid()) {
						case 1://数据采集
							// adIndex is a per-iteration copy, so each listener reports its own
							// banner; adding 1 makes the reported position 1-based, e.g. the third
							// banner reports 3. The trailing 1 marks a click.
							HehuaGather.collectStringData(getActivity(), "40001", "1|1|" + (adIndex + 1) + "|1|" + tBannerAdBean.getAdvert_link() + "|1");
							MallLauncher.intentWebActivity(getActivity(), tBannerAdBean.getAdvert_link(), tBannerAdBean.getAdvert_name());
							break;
						case 2:
							//数据采集
							HehuaGather.collectStringData(getActivity(), "40001", "1|1|" + (adIndex + 1) + "|2|" + tBannerAdBean.getAdvert_name() + "|1");
							startActivity(new Intent(getActivity(), BannerInActivity.class).putExtra("bListId", tBannerAdBean.getAdvert_link()).putExtra("titel", tBannerAdBean.getAdvert_name()));
							break;
						case 3:
							try {
								// A non-numeric link throws here and falls to the toast below.
								int group_geek_id = Integer.parseInt(tBannerAdBean.getAdvert_link());
								MallLauncher.intentGroupGoodsDetailActivity(getActivity(), group_geek_id, 1);
							} catch (Exception e) {
								Toast.makeText(getActivity(), "Advert_link+有误", Toast.LENGTH_SHORT).show();
							}
							break;
						default:
							Toast.makeText(getActivity(), "Typeid=" + tBannerAdBean.getTypeid(), Toast.LENGTH_SHORT).show();
							break;
					}
				}
			});
		}

		adapter2 = new LoadingAdapter(imageViewList);
		viewPager.setAdapter(adapter2);
		// First auto-advance comes five seconds after the banner is built.
		viewPagerhandler.sendEmptyMessageDelayed(1, 5000);
		// 覆写滑动监听，用于将小点切换至为选中状态
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Last selected page, starting at 0 to match the dot selected in the loop.
			int oldPosition = 0;

			@Override
			public void onPageSelected(int position) {
				if (dotList != null || dotList.size() != 0) {
					// Records page views only while resumed: typeid 1 sends the link, 2 the name,
					// other typeids nothing; the trailing 0 marks a view, against 1 for a click.
					if(isAdFront) {
						if (adLists.get(position).getTypeid() == 1) {
							HehuaGather.collectStringData(getActivity(), "40001", "1|1|" + (position + 1) + "|1|" + adLists.get(position).getAdvert_link() + "|0");
						} else if (adLists.get(position).getTypeid() == 2) {
							HehuaGather.collectStringData(getActivity(), "40001", "1|1|" + (position + 1) + "|2|" + adLists.get(position).getAdvert_name() + "|0");
						}
					}
					// Every page change, manual or automatic, restarts the five-second delay. The
					// handler does not re-post itself; the chain continues only through this
					// listener.
					viewPagerhandler.removeMessages(1);
					viewPagerhandler.sendEmptyMessageDelayed(1, 5000);
					try {
						// The modulo maps pager positions onto dots, e.g. position 7 with 5 dots
						// selects dot 2; the new dot is set before the old one is cleared.
						if (dotList.size() > (position % dotList.size())) {
							currentItem = position;
							dotList.get((position % dotList.size())).setBackgroundResource(R.drawable.hehua_dot_select); // 选中
							dotList.get(oldPosition % dotList.size()).setBackgroundResource(R.drawable.hehua_dot_normal); // 未选中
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

	/***
	 * 轮播的Handler
	 */
	Handler viewPagerhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Moves to the next page, wrapping to 0: with 4 pages, page 3 gives 4 >= 4, so index
			// 0. With one page or none nothing changes, so no page event re-arms the chain.
			if (viewPager != null) {
				int index = viewPager.getCurrentItem() + 1;
				int pagerCount = viewPager.getAdapter().getCount(); // 获取页卡个数
				if (pagerCount > 1) {
					index = index >= pagerCount ? 0 : index;
					viewPager.setCurrentItem(index);
				}
			}
		}
	};

	/**
	 * 获取广告
	 */
	private void getBannerAd() {
		// Runs the request off the UI thread, replaces adLists, then builds the header on the UI
		// thread. Any exception, including a null getActivity() after detaching, is caught and no
		// header is built.
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				try {
					final BaseNetBean<BanerAdDataBean> adData = RespHomeNetManager.getAdIndexData(getActivity());
					final BanerAdDataBean listData = adData.getData();
					adLists = listData.getList();
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							setHead(mainLayoutInflater);
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/***
	 * 获取活动
	 */
	private void getSpecialGroup() {
		// A null or empty list hides the horizontal list. If this returns before setHead has run,
		// hAdapter is still null, but sList keeps the data and setHead's adapter is created over
		// it.
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				try {
					final BaseNetBean<SpecialGroupDataBean> adData = RespHomeNetManager.getSpecialIndexData(getActivity());
					final SpecialGroupDataBean listData = adData.getData();
					final ArrayList<SpecialGroupBean> tList = listData.getList();
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (tList != null && tList.size() > 0) {
								sList.addAll(tList);
								// listview 通知发生改变
								if (hAdapter != null) {
									hAdapter.notifyDataSetChanged();
								}
							} else {
								if (hListview != null) {
									hListview.setVisibility(View.GONE);
								}
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();

				}
			}
		});

	}

	/**
	 * 获取推荐列表
	 */
	private void getRecommIndex() {
		// The offline path matches the one in initView. Online, the worker resets paging and
		// requests the first page.
		if (!Tools.isNetworkAvailable(getActivity())) {
			dismissLoading();
			if (lv_main != null) {
				lv_main.setVisibility(View.GONE);
			}
			error_page_ll.setVisibility(View.VISIBLE);
			error_page_ll.showNotNetWorkError();
			error_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {

				@Override
				public void onButtonClickListener() {
					MainFragment.mMainFragment.showTab0();
				}
			});
		} else {
			executorService.execute(new Runnable() {

				@Override
				public void run() {
					try {
						p = 1;
						ps = 8;
						rand_id = 0;
						final HehuaResultBean<GroupRecommIndexBeanN> sData = RespHomeNetManager.getRecommIndex(getActivity(), p, ps, rand_id);
						final GroupRecommIndexBeanN listData = sData.getDataBean();
						// Stored for the next load-more request.
						rand_id = listData.getRand_id();
						final ArrayList<GeekGroupBeanN> tList = listData.getList();
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								isContentRefreshing = false;
								// A non-empty result replaces gList's contents and puts the footer
								// in its loading state; an empty one removes the footer. Either
								// way the refresh indicator and loading dialog are dismissed.
								if (tList != null && tList.size() > 0) {
									gList.clear();
									gList.addAll(tList);
									if (adapter != null) {
										adapter.notifyDataSetChanged();
										addFooter();
									} else {
										adapter = new MainFragmentListAdapterN(getActivity(), gList, executorService, new MainFragmentListAdapterN.OnTabItemClickListener() {

											@Override
											public void onTabItemClickListener(int p) {
												clickTabsItem(p);
											}

											@Override
											public void onScrollListener(int x) {
												scrollTabsItem(x);
											}
										});
										lv_main.setAdapter(adapter);
										addFooter();
									}

								} else {
									removeFooter();
								}
								lv_main.onRefreshComplete();
								dismissLoading();
								// p was reset to 1 above, so this normally hides the button.
								if (p > 1) {
									backTopImageView.setVisibility(View.VISIBLE);
								} else {
									backTopImageView.setVisibility(View.GONE);
								}

							}
						});
					} catch (Exception e) {
						// On failure gList is left untouched; the toast is posted only while still
						// attached.
						e.printStackTrace();
						Activity activity = getActivity();
						if (activity != null) {
							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									lv_main.onRefreshComplete();
									dismissLoading();
									Toast.makeText(activity, "网络繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				}
			});
		}
	}

	/**
	 * 获取推荐列表 - 加载更多
	 */
	private void moveRecommIndex() {
		// p is raised on the worker before the request: after the first page a load-more asks for
		// p=2, and if that throws p returns to 1 so the next attempt asks for 2 again. Each
		// callback clears isContentRefreshing so the next bottom reach can load.
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				try {
					p++;

					final HehuaResultBean<GroupRecommIndexBeanN> sData = RespHomeNetManager.getRecommIndex(getActivity(), p, ps, rand_id);
					final GroupRecommIndexBeanN listData = sData.getDataBean();
					rand_id = listData.getRand_id();
					final ArrayList<GeekGroupBeanN> tList = listData.getList();
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							isContentRefreshing = false;
							// An empty page switches the footer to its completion layout.
							if (tList != null && tList.size() != 0) {

								gList.addAll(tList);
								// listview 通知发生改变
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								} else {
									adapter = new MainFragmentListAdapterN(getActivity(), gList, executorService, new MainFragmentListAdapterN.OnTabItemClickListener() {

										@Override
										public void onTabItemClickListener(int p) {
											clickTabsItem(p);
										}

										@Override
										public void onScrollListener(int x) {
											scrollTabsItem(x);
										}
									});
									lv_main.setAdapter(adapter);
								}

							} else {
								changeFooterToComplete();
							}

							lv_main.onRefreshComplete();

						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					p--;
					Activity activity = getActivity();
					if (activity != null) {
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								isContentRefreshing = false;
								lv_main.onRefreshComplete();
							}
						});
					}
				}
			}
		});
	}

	/**
	 * Required by OnMoveListener; nothing is done on move.
	 */
	@Override
	public void onMoveList(Boolean isShow) {

	}

	/**
	 * Every second, items with type 0 have their group's lave_time lowered by one, clamped at 0 (5
	 * becomes 4, 1 becomes 0), then the whole list is redrawn and the next tick posted. adapter
	 * already exists here because initView creates it before initData.
	 */
	private Handler timeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					for (int index = 0; index < gList.size(); index++) {
						GeekGroupBeanN mBean = gList.get(index);
						if (mBean.getType() == 0) {
							long time = mBean.getGroup().getLave_time();
							if (time > 1) {
								mBean.getGroup().setLave_time(time - 1);
							} else {
								mBean.getGroup().setLave_time(0);
							}
						}
					}
					adapter.notifyDataSetChanged();
					timeHandler.sendEmptyMessageDelayed(1, 1000);
					break;

				default:
					break;
			}
		}
	};

	/**
	 * Toggles the back-to-top button and floating tabs, animates rows entering at either edge, and
	 * triggers load-more at the bottom.
	 */
	class MyOnScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Positions include header rows, so the threshold counts them too; the tabs use
			// INVISIBLE, which keeps their layout space, unlike GONE.
			if (firstVisibleItem > 3) {
				backTopImageView.setVisibility(View.VISIBLE);
			} else {
				backTopImageView.setVisibility(View.GONE);
			}

			if (firstVisibleItem > 3) {
				tabs.setVisibility(View.VISIBLE);
			} else {
				tabs.setVisibility(View.INVISIBLE);
			}

			// Compares the current visible range with the previous one: if the first index
			// dropped, the top child animates (400); if the last index grew, the bottom child
			// animates (500). From 5..10 to 6..11, 10 < 11 sends 500. The > 0 checks skip the
			// initial zero state.
			startfirstItemIndex = firstVisibleItem;
			startlastItemIndex = firstVisibleItem + visibleItemCount - 1;
			if (endfirstItemIndex > startfirstItemIndex && endfirstItemIndex > 0) {
				animHandler.sendEmptyMessage(400);
			} else if (endlastItemIndex < startlastItemIndex && endlastItemIndex > 0) {
				animHandler.sendEmptyMessage(500);
			}
			endfirstItemIndex = startfirstItemIndex;
			endlastItemIndex = startlastItemIndex;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
				default:
					int first = view.getFirstVisiblePosition();
					int count = view.getChildCount();
					if (adapter != null && (scrollState == SCROLL_STATE_IDLE || (first + count) > (adapter.getCount()) || first == 0)) {
						first = view.getFirstVisiblePosition();
						int last = view.getLastVisiblePosition();
					}
					// 滚动到底部时加载更多
					if (adapter != null && view.getLastVisiblePosition() == (view.getCount() - 1)) {
						if (!isContentRefreshing) {
							isContentRefreshing = true;
							moveRecommIndex();
						}
					}
					break;
			}
		}
	}

	/**
	 * Current (start) and previous (end) first and last visible positions, all 0 until the first
	 * onScroll.
	 */
	private int startfirstItemIndex, startlastItemIndex, endfirstItemIndex, endlastItemIndex;
	/**
	 * Code 400 animates the first visible child and 500 the last; any other code finds no view and
	 * does nothing.
	 */
	private Handler animHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			View view = null;
			switch (msg.what) {
				case 400:
					view = lv_main.getChildAt(0);
					break;
				case 500:
					view = lv_main.getChildAt(lv_main.getChildCount() - 1);
					break;
			}

			if (view != null) {
				Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.hehua_list_anim);
				view.startAnimation(animation);
			}

		}
	};
}
