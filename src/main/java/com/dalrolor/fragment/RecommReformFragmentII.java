/*
 * Builds a recommendation home page as a waterfall list whose header holds an auto-advancing
 * banner pager, a horizontal shortcut list, an operations list, a today-count row and category
 * tabs, with category items paged below. onCreateView sets up the image loader, then initView
 * builds the header and adapters, then initData fetches everything on executorService and posts
 * the result to the UI thread into initSetData. initSetData appends into the shared lists that the
 * adapters and tab strips hold, and shows or hides each header section. Tab clicks, scrolling to
 * the bottom and pull-to-refresh all call getCateData, which reads the shared p and cat_id fields
 * and either replaces or appends listHehuaIndexCatedataItem. Two tab strips share tabsData and
 * mirror each other: one sits in the header, and the pinned one in the main layout appears once
 * the header strip scrolls up to the top bar.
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
import com.dalrolor.adapter.RecommReformFragmentIIAdapter;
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
import com.dalrolor.view.waterfall.internal.PLA_AbsListView;
import com.dalrolor.view.waterfall.toolsview.WaterFallListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.MaMaMall.BaseFragment;
import com.lanravo.hehua.activity.order.MyOrderActivity;
import com.lanravo.hehua.utils.Toast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Registered on lv_main as its XListView listener, so a pull-to-refresh on the list calls
 * onRefresh.
 */
public class RecommReformFragmentII extends BaseFragment implements WaterFallListView.IXListViewListener{
	private View mainView;
	private LayoutInflater mainLayoutInflater;
	
	private ErrorPagerView error_page_ll;
	//品牌促销
	private WaterFallListView  lv_main;
	
	private MainFragmentSpecialAdapter hAdapter;
	private HorizontalListView hListview;
	
	private MainFragmentListOperationsAdapter oAdapter;
	private ListView lv_operations;
	private LinearLayout layout_headmain; 
	//促销
	private RecommReformFragmentIIAdapter adapter;
	
	private View v_bottom_hlistview_head, v_bottom_lv_operations, v_single_hot, v_line_belowtabs;
	
	private TextView tv_today_hot,tv_today_more,tv_single_hot,tv_single_hot_num;
	private LinearLayout layout_today_hot,layout_more,layout_single_hot;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	private LinearLayout dot_ll;
	private List<ImageView> dotList;
	private PagerAdapter pAdapter;
	private AdViewPager viewPager;
	private ImageView backTopImageView;
	private RelativeLayout viewpager_rl;
	/**
	 * Banner data appended by initSetData; index i here matches dot i in dotList and page i in
	 * imageViewList.
	 */
	private ArrayList<HehuaIndexBanner> adLists = new ArrayList<HehuaIndexBanner>();
	/**
	 * One page per banner, appended by initBanner and handed to LoadingAdapter as the pager's
	 * content.
	 */
	private ArrayList<ImageView> imageViewList = new ArrayList<ImageView>();
	/**
	 * Set to the newly selected pager page in onPageSelected.
	 */
	private int currentItem = 0;
	private ArrayList<HehuaIndexSpecial> sList = new ArrayList<HehuaIndexSpecial>();
	private ArrayList<HehuaIndexOperations> oList = new ArrayList<HehuaIndexOperations>();
	private ArrayList<HehuaIndexCate> tabsData = new ArrayList<HehuaIndexCate>();
	/**
	 * The same list instance is given to adapter, so changes show only after
	 * adapter.notifyDataSetChanged(); it is replaced on refresh or tab change and appended on
	 * load-more.
	 */
	private ArrayList<HehuaIndexCatedata> listHehuaIndexCatedataItem = new ArrayList<HehuaIndexCatedata>();
	/**
	 * Starts as "-1", so a tab click whose cat_id differs from the current one triggers a load; it
	 * is sent as the "cat_id" request parameter.
	 */
	private String cat_id = "-1";
	/**
	 * Page number sent as "p"; reset to 1 on a tab change or refresh and incremented each time the
	 * list reaches its bottom.
	 */
	private int p = 1;
	private SlidingTabStrip tabs_item;
	private SlidingTabStrip tabs_main;
	/**
	 * Start values come from the current onScroll call and end values keep the previous call's
	 * values, so comparing them shows which way the visible range moved.
	 */
	private int startfirstItemIndex,endfirstItemIndex,startlastItemIndex,endlastItemIndex;
	/**
	 * Written by the initBanner loop, so afterwards it holds adLists.size() - 1; the banner click
	 * handlers read this field when building their collected string.
	 */
	int position;
	/**
	 * Reused buffer that getLocationOnScreen fills with the header tab strip's x and y.
	 */
	private int[] locations = new int[2];
	/**
	 * Stays -1 until the first state-2 scroll, then becomes 48dp plus the status bar height, the
	 * screen y at which the pinned tab strip takes over.
	 */
	private int headerLocations = -1;
	/**
	 * Index into tabsData of the last selected tab, used to mark that tab as having no items.
	 */
	private int tabsPosition;
	/**
	 * Gate for loading the next page: while true, reaching the bottom fetches nothing. It is set
	 * when a fetch starts or when fewer than 10 items are loaded, and cleared when a non-empty
	 * page arrives.
	 */
	private Boolean isContentRefreshing = false;
	
	/**
	 * True between onResume and onPause; banner page views are collected only while it is true.
	 */
	private boolean isAdFront = true;
	@Override
	public void onResume() {
		super.onResume();
		isAdFront = true;
	}

	@Override
	public void onPause() {
		isAdFront = false;
		super.onPause();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The image options must exist before any banner is loaded in initBanner.
		buildImageLoader();
		mainView = inflater.inflate(R.layout.hehua_fragment_recomm_ii, container, false);

		// setHead, called from initView, inflates the header with this inflater, so it has to be
		// stored first.
		mainLayoutInflater = inflater;
		initView();

		// Comes after initView because getAllData touches lv_main and error_page_ll, which
		// initView looks up.
		initData();
		return mainView;
	}

	/**
	 * 初始化图片解析器
	 */
	private void buildImageLoader(){
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.hehua_default_adimg)
		.showImageForEmptyUri(R.drawable.hehua_default_adimg)
		.showImageOnFail(R.drawable.hehua_default_adimg).cacheOnDisk(true)
		.cacheInMemory(true).build();
	}

	private void initData() {
		// Every path of getAllData dismisses this dialog, including the no-network branch.
		showLoadingDialog();
		getAllData();
	}

	private int getPix(){
		// Screen width in pixels, used to size the banner.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		return dm.widthPixels;
	}
	
	private void initView() {
		error_page_ll = (ErrorPagerView) mainView.findViewById(R.id.recommreform_error_page_ll);
		backTopImageView = (ImageView) mainView.findViewById(R.id.backtopimageView1);
		// Refreshes the adapter, scrolls the list back to item 0 and hides the button; onScroll
		// shows it again once the first visible item is past index 3.
		backTopImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				adapter.notifyDataSetChanged();
				
				//滑动到ListView的顶部
				lv_main.smoothScrollToPosition(0);
				
				
				backTopImageView.setVisibility(View.GONE);
			}
		});
		lv_main = (WaterFallListView ) mainView.findViewById(R.id.lv_main);
		// Only enables the list's load-more mode; the next page is actually requested by
		// MainListScrollListener when the last item comes into view.
		lv_main.setPullLoadEnable(true);
		lv_main.setXListViewListener(this);
		// The adapter wraps listHehuaIndexCatedataItem, which is empty at this point and is filled
		// later by initSetData and getCateData.
		adapter = new RecommReformFragmentIIAdapter(getActivity(), listHehuaIndexCatedataItem);
		// setHead adds the header to lv_main before the adapter is set on the next line.
		setHead(mainLayoutInflater);
		lv_main.setAdapter(adapter);

		
	}
	private void setHead(LayoutInflater inflater) {
		// Inflated with no parent; the whole header block stays hidden until initSetData has
		// filled it.
		View listhead = inflater.inflate(R.layout.hehua_mainlistview_head_reform, null);

		layout_headmain = (LinearLayout) listhead.findViewById(R.id.layout_headmain);
		layout_headmain.setVisibility(View.GONE);
		// 广告
		viewPager = (AdViewPager) listhead.findViewById(R.id.view_pager);
		viewpager_rl = (RelativeLayout) listhead.findViewById(R.id.viewpager_rl);
		ViewGroup.LayoutParams params = viewpager_rl.getLayoutParams();
		// Sets the banner height to 400/750 of the screen width, multiplying before the integer
		// division; for example, a 1080 px screen gives 1080 * 400 / 750 = 576 px.
		params.height = (getPix() * 400)/750;
		viewpager_rl.setLayoutParams(params);
		dot_ll = (LinearLayout) listhead.findViewById(R.id.dot_ll);
		
		// 单品集合
		hListview = (HorizontalListView) listhead.findViewById(R.id.hlistview_head);
		v_bottom_hlistview_head = listhead.findViewById(R.id.v_bottom_hlistview_head);

		hAdapter = new MainFragmentSpecialAdapter(getActivity(), sList);
		hListview.setAdapter(hAdapter);
		// Picks the destination from the clicked item's typeid; types 1, 2, 3 and 6 send a
		// logged-out user to LoginActivity instead.
		hListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				// position indexes sList, the same list the horizontal adapter shows.
				if (sList != null&& sList.size() > 0) {
					switch (sList.get(position).getTypeid()) {
						case 1://我的订单
							if (Login.getLoginSuccess(getActivity())) {
								Intent intentOrder = new Intent(getActivity(),MyOrderActivity.class);
								getActivity().startActivity(intentOrder);
							} else {
								MallLauncher.intentActTop(getActivity(),LoginActivity.class);
							}
							break;
						case 2://我要做团长
							if (Login.getLoginSuccess(getActivity())) {
								UserInfo mUserInfo = Login.getUserInfo();
								// The web page's url comes from the logged-in user's lotus config.
								MallLauncher.intentWebActivity(getActivity(),mUserInfo.getLotus_config().getApplygeek(),"我要做团长");
							} else {
								MallLauncher.intentActTop(getActivity(),LoginActivity.class);
							}
							break;

						case 3://购物车
							if (Login.getLoginSuccess(getActivity())) {
								MallLauncher.intentShoppingCarActivity(getActivity(),1);
							} else {
								MallLauncher.intentActTop(getActivity(),LoginActivity.class);
							}
							break;

						case 4://跳转到专题页
							// The link and name are concatenated with "" so they are passed as
							// strings under the "spe_id" and "titel" keys.
							startActivity(new Intent(getActivity(),HehuaSpecialDetailActivityII.class).putExtra("spe_id", sList.get(position).getSpe_link()+"").putExtra("titel", sList.get(position).getSpe_name()+""));
							break;

						case 5://跳转到推荐页面
							// show_type 1 opens RecommendActivity and 2 opens
							// RecommendInternalPageActivity, both with the link as "recommendid";
							// any other value only shows a toast with that value.
							int show_type = sList.get(position).getShow_type();
							String recommendid = sList.get(position).getSpe_link()+"";
							if(show_type == 1){
								Intent intent = new Intent(getActivity(), RecommendActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtra("recommendid", recommendid);
								getActivity().startActivity(intent);
							}else if(show_type == 2){
								Intent intent = new Intent(getActivity(), RecommendInternalPageActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtra("recommendid", recommendid);
								getActivity().startActivity(intent);
							}else{
								Toast.makeText(getActivity(), "推荐show_type="+sList.get(position).getShow_type(), Toast.LENGTH_SHORT).show();
							}
							break;
						case 6://6邀请有礼
							if (Login.getLoginSuccess(getActivity())) {
								String url = sList.get(position).getSpe_link() + "";
								String spe_name = sList.get(position).getSpe_name() + "";
								// Opens the web page only when the link string is not empty;
								// otherwise it shows a toast.
								if (!TextUtils.isEmpty(url)) {
									MallLauncher.intentWebActivity(getActivity(), url, spe_name);
								} else {
									Toast.makeText(getActivity(), "链接url为空",Toast.LENGTH_SHORT).show();
								}
							}else{
								MallLauncher.intentActTop(getActivity(),LoginActivity.class);
							}
							break;
						default:
							// Unknown typeid values only show a toast with the value.
							Toast.makeText(getActivity(), "Typeid="+sList.get(position).getTypeid(), Toast.LENGTH_SHORT).show();
							break;

					}

				}
			}
		});

		// 热门活动
		layout_today_hot = (LinearLayout) listhead.findViewById(R.id.layout_today_hot);
		tv_today_hot = (TextView) listhead.findViewById(R.id.tv_today_hot);
		layout_more = (LinearLayout)listhead.findViewById(R.id.layout_more);
		tv_today_more = (TextView) listhead.findViewById(R.id.tv_today_more);
		HehuaUtils.setTextType(getActivity(), tv_today_hot);
		HehuaUtils.setTextType(getActivity(), tv_today_more);
		// Opens the full operations list activity.
		tv_today_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), HehuaGroupOperationsActivity.class));
			}
		});
		lv_operations = (ListView) listhead.findViewById(R.id.lv_operations);
		v_bottom_lv_operations = listhead.findViewById(R.id.v_bottom_lv_operations);

		oAdapter = new MainFragmentListOperationsAdapter(getActivity(), oList);
		lv_operations.setAdapter(oAdapter);
		oAdapter.notifyDataSetChanged();
	    // Called after notify so the height set on the nested list follows its current items;
	    // initSetData calls it again after filling oList.
	    HehuaUtils.setPullLvHeight(lv_operations);

		// 今日团
		layout_single_hot = (LinearLayout) listhead.findViewById(R.id.layout_single_hot);
		tv_single_hot = (TextView) listhead.findViewById(R.id.tv_single_hot);
		tv_single_hot_num = (TextView) listhead.findViewById(R.id.tv_single_hot_num);
		v_single_hot = listhead.findViewById(R.id.v_single_hot);
		HehuaUtils.setTextType(getActivity(), tv_single_hot);
		HehuaUtils.setTextType(getActivity(), tv_single_hot_num);

		// 横滑tab
		tabs_main = (SlidingTabStrip) mainView.findViewById(R.id.tabs);
		v_line_belowtabs = mainView.findViewById(R.id.v_line_belowtabs);
		tabs_item = (SlidingTabStrip) listhead.findViewById(R.id.tabs_item);
		tabs_main.setDataHehua(tabsData);
		tabs_main.setOnSlidingTabListener(new SlidingTabStrip.SlidingTabListener() {
			@Override
			public int onSlidingTabListener(int position) {
				if (!Tools.isNetworkAvailable(getActivity())) {
					dismissLoading();
					Toast.makeText(getActivity(), "网络不给力哟~", Toast.LENGTH_SHORT).show();
				}else{
					tabs_item.showTabClick(position);
					if (!TextUtils.equals(cat_id, tabsData.get(position).getCat_id())) {
						cat_id = tabsData.get(position).getCat_id();
						// A new category starts again at page 1, and refreshType 2 replaces the
						// list rather than appending to it.
						p = 1;
						tabsPosition = position;
						getCateData(2);
						// Only the pinned strip's listener scrolls the list to position 2 after a
						// tab change; the header strip's listener does not.
						lv_main.smoothScrollToPosition(2);
						showLoadingDialog();
					}
				}

				return 0;
			}
		});
		tabs_main.setScrollViewListener(new SlidingTabStrip.ScrollViewListener() {
			@Override
			public void onScrollChanged(SlidingTabStrip scrollView,
										int x, int y, int oldx, int oldy) {
				// Keeps both strips at the same horizontal offset, so the pinned copy lines up
				// with the header copy.
				tabs_item.scrollTo(x, 0);
			}
		});
		tabs_item.setDataHehua(tabsData);
		tabs_item.setOnSlidingTabListener(new SlidingTabStrip.SlidingTabListener() {
			@Override
			public int onSlidingTabListener(int position) {
				if (!Tools.isNetworkAvailable(getActivity())) {
					dismissLoading();
					Toast.makeText(getActivity(), "网络不给力哟~", Toast.LENGTH_SHORT).show();
				}else{
					// Same flow as the pinned strip's listener, with the roles of the two strips
					// swapped.
					tabs_main.showTabClick(position);
					if(!TextUtils.equals(cat_id, tabsData.get(position).getCat_id())){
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
		tabs_item.setScrollViewListener(new SlidingTabStrip.ScrollViewListener() {
			@Override
			public void onScrollChanged(SlidingTabStrip scrollView,
										int x, int y, int oldx, int oldy) {
				tabs_main.scrollTo(x, 0);
			}
		});

		// The scroll listener switches between the two tab strips, shows the back-to-top button,
		// animates rows and triggers load-more.
		lv_main.setOnScrollListener(new MainListScrollListener());
		lv_main.addHeaderView(listhead);
	}
	
	private void initBanner() {
		// Dots are 7dp square with a 7dp left margin, one per banner, and only the first starts
		// selected.
		int dotWidth = Tools.dip2px(getActivity(), 7);
		// Clears the old dots, but pages are appended to imageViewList, which is not cleared here.
		dot_ll.removeAllViews();
		dotList = new ArrayList<ImageView>();
		for (int i = 0; i < adLists.size(); i++) {
			position = i;
			ImageView dotIv = new ImageView(getActivity());
			LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dotWidth, dotWidth);
			dotParams.leftMargin = dotWidth;
			dotIv.setLayoutParams(dotParams);
			if (i == 0)
				dotIv.setBackgroundResource(R.drawable.hehua_dot_select);
			else
				dotIv.setBackgroundResource(R.drawable.hehua_dot_normal);
			dotList.add(dotIv);
			dot_ll.addView(dotIv);
			ImageView imageView = new ImageView(getActivity());
			ViewPager.LayoutParams params = new ViewPager.LayoutParams();
			params.height = ViewPager.LayoutParams.MATCH_PARENT;
			params.width = ViewPager.LayoutParams.MATCH_PARENT;
			imageView.setLayoutParams(params);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			String id = adLists.get(i).getAdvert_pic();
			if (TextUtils.isEmpty(id)) {
				id = "";
			}

			// This string tag is replaced a few lines below by the banner bean, which is what the
			// click handler reads.
			imageView.setTag(id + "|" + i);
			String pic_url = adLists.get(i).getAdvert_pic();
			// A null or empty picture url skips the image load.
			if (pic_url != null && !"".equals(pic_url)) {
				imageLoader.displayImage(adLists.get(i).getAdvert_pic(), imageView,options);
			}
			imageView.setTag(adLists.get(i));
			imageViewList.add(imageView);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HehuaIndexBanner tBannerAdBean = (HehuaIndexBanner) v.getTag();
					Logcat.d("首页广告url="+tBannerAdBean.getAdvert_link());
					// Chooses the destination from the banner's typeid; types 1 and 2 also collect
					// a string made from position + 1, the type and the link or name.
					switch (tBannerAdBean.getTypeid()) {
						case 1://url
							HehuaGather.collectStringData(getActivity(),"40001","1|1|"+(position+1)+"|1|"+tBannerAdBean.getAdvert_link()+"|1");
							MallLauncher.intentWebActivity(getActivity(), tBannerAdBean.getAdvert_link(), tBannerAdBean.getAdvert_name());
							break;
						case 2://跳转专题页面
							HehuaGather.collectStringData(getActivity(),"40001","1|1|"+(position+1)+"|2|"+tBannerAdBean.getAdvert_name()+"|1");
							startActivity(new Intent(getActivity(),HehuaSpecialDetailActivityII.class).putExtra("spe_id", tBannerAdBean.getAdvert_link()).putExtra("titel", tBannerAdBean.getAdvert_name()));
							break;
						case 3://好花单品的id
							int group_geek_id = 0;
							// Type 3 expects a numeric link; if parsing fails, the exception is
							// caught and a toast is shown.
							try {
								group_geek_id = Integer.parseInt(tBannerAdBean.getAdvert_link());
								MallLauncher.intentGroupGoodsDetailActivity(getActivity(), group_geek_id, 1);
							} catch (Exception e) {
								Toast.makeText(getActivity(), "Advert_link+有误", Toast.LENGTH_SHORT).show();
							}
							break;
						case 4://跳转到推荐页面
							// Only show_type 1 and 2 open a page here; other values do nothing,
							// and unlike the header list no toast is shown.
							if(tBannerAdBean.getShow_type() == 1){
								String recommendid = tBannerAdBean.getAdvert_link();
								Intent intent = new Intent(getActivity(), RecommendActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtra("recommendid", recommendid+"");
								getActivity().startActivity(intent);
							}else if(tBannerAdBean.getShow_type() == 2){
								String recommendid = tBannerAdBean.getAdvert_link();
								Intent intent = new Intent(getActivity(), RecommendInternalPageActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtra("recommendid", recommendid+"");
								getActivity().startActivity(intent);
							}
							break;
							
						case 5://种草头条详情页
							String gardener_id = tBannerAdBean.getAdvert_link();
							MallLauncher.intentJumpGrowGrassDetail(getActivity(), gardener_id, -1, false);
							break;
						default:
							Toast.makeText(getActivity(), "Typeid="+tBannerAdBean.getTypeid(), Toast.LENGTH_SHORT).show();
							break;
					}
				}
			});

		}

		pAdapter = new LoadingAdapter(imageViewList);
		viewPager.setAdapter(pAdapter);
		// Message 1 makes viewPagerhandler advance the pager after 5 seconds.
		viewPagerhandler.sendEmptyMessageDelayed(1, 5000);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Holds the previous page so its dot can be set back to normal.
			int oldPosition = 0;
			@Override
            public void onPageSelected(final int position) {
                if (dotList != null || dotList.size() != 0) {
                    // Page views are collected only while the fragment is resumed, and only for
                    // banner types 1 and 2.
                    if(isAdFront){
                        if(adLists.get(position).getTypeid() == 1){
                            HehuaGather.collectStringData(getActivity(), "40001","1|1|"+(position+1)+"|1|"+adLists.get(position).getAdvert_link()+"|0");
                        }else if(adLists.get(position).getTypeid() == 2){
                            HehuaGather.collectStringData(getActivity(), "40001","1|1|"+(position+1)+"|2|"+adLists.get(position).getAdvert_name()+"|0");
                        }
                    }
                    // Removing the queued message before sending a new one keeps only one 5-second
                    // timer, so a manual swipe restarts the countdown.
                    viewPagerhandler.removeMessages(1);
                    viewPagerhandler.sendEmptyMessageDelayed(1, 5000);
                    try {
                        // Dots are picked by page modulo the dot count; for example, with 3 dots,
                        // moving from page 2 to page 0 selects dot 0 and resets dot 2.
                        if (dotList.size() > position % dotList.size()) {
                            currentItem = position;
                            dotList.get(position % dotList.size()).setBackgroundResource(R.drawable.hehua_dot_select);
                            dotList.get(oldPosition % dotList.size()).setBackgroundResource(R.drawable.hehua_dot_normal);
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
	
	/**获取接口数据   */
	private void getAllData() {
		// Offline, it shows the no-network error page instead of loading; its button calls
		// MainFragment.mMainFragment.showTab0().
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

		}else{
			// The request runs on executorService, and every callback posts its UI work back
			// through runOnUiThread.
			executorService.execute(new Runnable() {
				@Override
				public void run() {
					ActionRecommIn action = new ActionRecommIn();
					action.getInitData(new ActionRecommIn.RecommInListener() {
						@Override
						public void RequestSuccess(final HehuaResultBean<HehuaRecommListBean> bean) {
							// On success the dialog is dismissed before posting; initSetData
							// dismisses it again on the UI thread.
							dismissLoading();
							// A null result or a fragment no longer attached to an activity drops
							// the response.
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
							// Returns early when the fragment is detached, since there is no
							// activity to post to.
							if (getActivity() == null) return;
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									dismissLoading();
									lv_main.setVisibility(View.GONE);
									error_page_ll.setVisibility(View.VISIBLE);
									error_page_ll.showNoContentError(message,"点击重试");
									error_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
										@Override
										public void onButtonClickListener() {
											MainFragment.mMainFragment.showTab0();
										}
									});
								}
							});

						}
						@Override
						public void LoginTimeout(final String message) {
							if (getActivity() == null) return;
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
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
							});

						}
					});
				}
			});
		}
	}
	
	/**
	 * Each header section is appended and shown when the response has data, and hidden otherwise;
	 * a null response shows the server-error page instead.
	 */
	private void initSetData(HehuaRecommListBean recomm) {
		if (recomm != null) {
			if (recomm.getListHehuaIndexBanner() != null && recomm.getListHehuaIndexBanner().size() > 0) {
				ArrayList<HehuaIndexBanner> TadLists = recomm.getListHehuaIndexBanner();
				// Appends to adLists rather than replacing it; initBanner then builds a dot and a
				// page for every entry.
				adLists.addAll(TadLists);
				initBanner();
	     		// pAdapter only exists after initBanner has run, so this notify has to come after
	     		// it.
	     		pAdapter.notifyDataSetChanged();
	     		viewpager_rl.setVisibility(View.VISIBLE);
			} else {
	     		viewpager_rl.setVisibility(View.GONE);
			}
			
			if (recomm.getListHehuaIndexSpecial() != null && recomm.getListHehuaIndexSpecial().size() > 0) {
				ArrayList<HehuaIndexSpecial> TsLists = recomm.getListHehuaIndexSpecial();
				sList.addAll(TsLists);
				hAdapter.notifyDataSetChanged();
				hListview.setVisibility(View.VISIBLE);
				v_bottom_hlistview_head.setVisibility(View.VISIBLE);
			} else {
				hListview.setVisibility(View.GONE);
				v_bottom_hlistview_head.setVisibility(View.GONE);
			}
			
			if (recomm.getListHehuaIndexOperations() != null && recomm.getListHehuaIndexOperations().size() > 0) {
				ArrayList<HehuaIndexOperations> ToList = recomm.getListHehuaIndexOperations();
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
			
			// The today row is shown only when the total is a non-empty string.
			if (!TextUtils.isEmpty(recomm.getIndex_todaytotal())) {
				tv_single_hot_num.setText(recomm.getIndex_todaytotal() + "");
				layout_single_hot.setVisibility(View.VISIBLE);
				v_single_hot.setVisibility(View.VISIBLE);
			} else {
				layout_single_hot.setVisibility(View.GONE);
				v_single_hot.setVisibility(View.GONE);
			}
			
			
			
			if (recomm.getListHehuaIndexCate() != null && recomm.getListHehuaIndexCate().size() > 0) {
				ArrayList<HehuaIndexCate> TtabsData = recomm.getListHehuaIndexCate();
				tabsData.addAll(TtabsData);
				// Both strips hold tabsData itself, so after the addAll they only need to be
				// notified.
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
			
			// The header block is shown only after every section's visibility has been set.
			layout_headmain.setVisibility(View.VISIBLE);
			//促销
			if (recomm.getListHehuaIndexCatedataItem() != null) {
				ArrayList<HehuaIndexCatedata> tList = recomm.getListHehuaIndexCatedataItem();
				if (tList != null && tList.size() > 0) {
					listHehuaIndexCatedataItem.addAll(tList);
				} else {
					// An empty first item list marks the tab at tabsPosition (0 unless a tab was
					// picked) as empty, which later shapes the load-more footer text.
					if (tabsData != null && tabsData.size() > 0) {
						tabsData.get(tabsPosition).setEmpty(true);
					}
				}

				lv_main.addLoadMoreFooter();//添加加载更多数据的footer
				// With fewer than 10 items the footer shows complete and the load-more gate
				// closes; for example, 7 items finish the list at once, and 0 items also reach the
				// empty footer below.
				if (listHehuaIndexCatedataItem.size() < 10) {
					lv_main.changeFooterToComplete();
					isContentRefreshing = true;
				}

				if (listHehuaIndexCatedataItem.size() == 0) {
					lv_main.changeFooterToEmpty();
				}
				adapter.notifyDataSetChanged();
			}

			
			dismissLoading();
		}else{
			lv_main.setVisibility(View.GONE);
			error_page_ll.setVisibility(View.VISIBLE);
			error_page_ll.showNoContentError("服务器数据错误","点击重试");
			error_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
				@Override
				public void onButtonClickListener() {
					MainFragment.mMainFragment.showTab0();
				}
			});
		}
	}
	
	/**
	 * Moves the pager forward one page, wrapping to 0 at the end; for example, with 3 pages, page
	 * 2 goes to 0. With one page or none it does nothing. It does not post itself again; the next
	 * tick comes from onPageSelected when setCurrentItem changes the page.
	 */
	Handler viewPagerhandler = new Handler() {
		public void handleMessage(Message msg) {
			if (viewPager != null) {
				int index = viewPager.getCurrentItem();
				int count = viewPager.getAdapter().getCount();
				if (count > 1) {
					index++;
					if (index >= count) {
						index = 0;
					}
					viewPager.setCurrentItem(index);
				}
			}
		};
	};
	
	/**
	 * refreshType 0 (pull refresh) and 2 (tab change) replace the list, and 1 (scroll to bottom)
	 * appends a page; only type 2 marks the current tab as empty when no items come back.
	 */
	private void getCateData(final int refreshType) {
		executorService.execute(new Runnable() {
			
			@Override
			public void run() {
				ActionRecommCateData action = new ActionRecommCateData();
				LinkedHashMap<String, String> catedataMap = new LinkedHashMap<String, String>();
				// p and cat_id are read when the task runs, so they carry the values set most
				// recently by the caller.
				catedataMap.put("p",p+"");
				catedataMap.put("cat_id",cat_id);
				
				action.getData(catedataMap, new ActionRecommCateData.RecommCateDataListener() {
					@Override
					public void RequestSuccess(final ArrayList<HehuaIndexCatedata> mList) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								switch (refreshType) {
									case 0:
										listHehuaIndexCatedataItem.clear();
										if (mList != null && mList.size() > 0) {
											listHehuaIndexCatedataItem.addAll(mList);
											lv_main.addLoadMoreFooter();
											// A non-empty page reopens the load-more gate, and the
											// size check below closes it again when fewer than 10
											// items are loaded.
											isContentRefreshing = false;
											
											if (listHehuaIndexCatedataItem.size() < 10) {
												lv_main.changeFooterToComplete();
												isContentRefreshing = true;
											}
										}else{
											lv_main.changeFooterToEmpty("没有团购纪录哟~");
										}
										break;
									case 1:
										if (mList != null && mList.size() > 0) {
											listHehuaIndexCatedataItem.addAll(mList);
											lv_main.addLoadMoreFooter();
											isContentRefreshing = false;
										} else {
											// An empty page leaves isContentRefreshing true, so
											// further scrolling to the bottom fetches nothing
											// until a refresh or tab change returns items; the
											// footer text depends on whether this tab was marked
											// empty.
											if (tabsData.get(tabsPosition).isEmpty()) {//数据为空
												lv_main.changeFooterToEmpty("没有团购纪录哟~");
											}else{
												lv_main.changeFooterToComplete();
											}
										}
										break;
									case 2:
										listHehuaIndexCatedataItem.clear();
										if (mList != null && mList.size() > 0) {
											listHehuaIndexCatedataItem.addAll(mList);
											lv_main.addLoadMoreFooter();
											isContentRefreshing = false;

											if (listHehuaIndexCatedataItem.size() < 10) {
												lv_main.changeFooterToComplete();
												isContentRefreshing = true;
											}
										}else{
											lv_main.changeFooterToEmpty("没有团购纪录哟~");
											tabsData.get(tabsPosition).setEmpty(true);
										}
										break;
								}
								
								// Every refresh type ends by dismissing loading, stopping the
								// pull-refresh state and redrawing the list.
								dismissLoading();
								lv_main.stopRefresh();
								adapter.notifyDataSetChanged();
							}
						});
					}

					@Override
					public void RequestFailed(String message) {
						// A failure on any page hides the whole list behind the server-error page.
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dismissLoading();
								lv_main.stopRefresh();
								lv_main.setVisibility(View.GONE);
								error_page_ll.setVisibility(View.VISIBLE);
								error_page_ll.showNoContentError("服务器数据错误","点击重试");
								error_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
									@Override
									public void onButtonClickListener() {
										MainFragment.mMainFragment.showTab0();
									}
								});
							}
						});
					}

					@Override
					public void LoginTimeout(String message) {
					
					}
				});
			}
		});
	}
	
	/**
	 * Message 500 plays hehua_list_anim on the last two child rows when both exist; any other
	 * message leaves both views null, so nothing animates.
	 */
	private Handler animHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			View view = null;
			View view2 = null;
			switch (msg.what) {
				case 500:
					view = lv_main.getChildAt(lv_main.getChildCount() - 1);
					view2 = lv_main.getChildAt(lv_main.getChildCount() - 2);
					break;
			}
			if(view != null && view2 != null){
				final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.hehua_list_anim);
				view.startAnimation(animation);
				view2.startAnimation(animation);
			}
		};
	};
	class MainListScrollListener implements PLA_AbsListView.OnScrollListener{
		@Override
		public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// While headerLocations is -1, any on-screen y is larger than it, so the pinned strip
			// stays hidden until the first state-2 scroll sets the threshold. Example: a 72 px
			// status bar plus 48dp at density 3 (144 px) gives 216; a header strip at y 300 keeps
			// the pinned strip hidden, and at y 200 it is shown.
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
			
			// The back-to-top button appears once the first visible item is past index 3.
			if(firstVisibleItem > 3){
				backTopImageView.setVisibility(View.VISIBLE);
			}else{
				backTopImageView.setVisibility(View.GONE);
			}

			startfirstItemIndex = firstVisibleItem;
			startlastItemIndex = firstVisibleItem + visibleItemCount - 1;
			if ((endfirstItemIndex > startfirstItemIndex) && endfirstItemIndex > 0) {
				animHandler.sendEmptyMessage(400);
			} else if (endlastItemIndex < startlastItemIndex	&& endlastItemIndex > 0) {
				animHandler.sendEmptyMessage(500);
			}
			// Saves this call's range for the comparison on the next onScroll.
			endfirstItemIndex = startfirstItemIndex;
			endlastItemIndex = startlastItemIndex;
		}
		@Override
		public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
			switch (scrollState) {
				case 2:
					// The threshold is computed once, on the first scroll state 2, because it
					// needs the window's visible frame for the status bar height.
					if (headerLocations == -1) {
						Rect frame = new Rect();
						getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
						int statusBarHeight = frame.top;
						headerLocations = Tools.dip2px(getActivity(), 48) + statusBarHeight;
					}
					break;
			}
			int first = view.getFirstVisiblePosition();
			int count = view.getChildCount();
			if (adapter != null && (scrollState == 0
					|| first + count > adapter.getCount()
					|| first == 0)) {
				view.getFirstVisiblePosition();
				view.getLastVisiblePosition();
			}
			
			// 滑到底部时加载下一页
			if(adapter != null && view.getLastVisiblePosition() == view.getCount() -1 && !isContentRefreshing){
				isContentRefreshing = true;
				p++;
				getCateData(1);
			}
		}
		
	}

	@Override
	public void onRefresh() {
		// A pull refresh restarts at page 1 for the current cat_id and replaces the list.
		p =1;
		getCateData(0);
	}

	@Override
	public void onLoadMore() {
	}
}
