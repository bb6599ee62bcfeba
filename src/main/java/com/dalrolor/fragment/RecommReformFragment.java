/*
 * Builds a home feed screen: a pull-to-refresh list whose header holds an auto-advancing banner
 * pager with indicator dots, a horizontal list of specials, an operations list and a category tab
 * strip, followed by paged category items. onCreateView runs initView and then initData, and
 * getAllData fetches everything on executorService. On the UI thread, getAllData fills the shared
 * lists and only then calls setHead, because setHead hands those lists to adapters and tab strips.
 * getCateData loads pages for the current cat_id and p, with refreshType 0 for pull-to-refresh, 1
 * for the next page and 2 for a tab switch. Two tab strips, one pinned in mainView and one inside
 * the header, mirror each other's clicks and scrolls, and viewPagerhandler advances the banner
 * every 5 seconds while isAdFront is true.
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

import com.dalrolor.R;
import com.dalrolor.activity.HehuaSpecialDetailActivity;
import com.dalrolor.activity.RecommendActivity;
import com.dalrolor.activity.RecommendInternalPageActivity;
import com.dalrolor.adapter.AdViewPager;
import com.dalrolor.adapter.LoadingAdapter;
import com.dalrolor.adapter.MainFragmentListOperationsAdapter;
import com.dalrolor.adapter.MainFragmentSpecialAdapter;
import com.dalrolor.adapter.RecommReformFragmentAdapter;
import com.dalrolor.bean.HehuaResultBean;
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
import com.lanravo.hehua.MaMaHelp.PullToRefreshListView;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.MaMaMall.BaseFragment;
import com.lanravo.hehua.utils.Toast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Most state lives in fields shared between UI callbacks, the executor tasks and two Handlers, so
 * the order of assignments below matters more than the individual views do.
 */
public class RecommReformFragment extends BaseFragment {

    private View mainView;
    private LayoutInflater mainLayoutInflater;
    private ErrorPagerView error_page_ll;
    private ImageView backTopImageView;
    private PullToRefreshListView lv_main;
    private RecommReformFragmentAdapter adapter;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    /**
     * Banner entries, replaced wholesale by getAllData; initBanner builds one dot and one page per
     * entry, and onPageSelected indexes this list by pager position.
     */
    private ArrayList<HehuaIndexBanner> adLists = new ArrayList<HehuaIndexBanner>();


    private AdViewPager viewPager;
    private PagerAdapter pAdapter;
    /**
     * Pages of the banner pager; initBanner appends one ImageView per banner entry and
     * LoadingAdapter wraps this same list.
     */
    private ArrayList<ImageView> imageViewList = new ArrayList<ImageView>();
    /**
     * Indicator dots rebuilt by initBanner; onPageSelected indexes them modulo their count.
     */
    private List<ImageView> dotList;

    private LinearLayout dot_ll;
    private RelativeLayout viewpager_rl;

    private int currentItem = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The display options must exist before initBanner requests any banner image.
        buildImageLoader();
        mainView = inflater.inflate(R.layout.hehua_fragment_recomm,
                container, false);
        mainLayoutInflater = inflater;
        // initView must run before initData, because the request callbacks started there use
        // lv_main, adapter and error_page_ll, which initView assigns.
        initView(mainView, mainLayoutInflater);
        initData();
        return mainView;
    }
    /**
     * Gates load-more. It is set true when a next-page request starts and cleared when a page
     * arrives or a request fails. It is also left true after a full reload returns fewer than 10
     * items, so reaching the list end does not ask for another page.
     */
    private Boolean isContentRefreshing = false;
    private HorizontalListView hListview;
    private MainFragmentSpecialAdapter hAdapter;

    /**
     * Specials for the horizontal header list; this field is reassigned in getAllData, so it must
     * be set before setHead gives it to hAdapter.
     */
    private ArrayList<HehuaIndexSpecial> sList = new ArrayList<HehuaIndexSpecial>();

    private ListView lv_operations;
    private MainFragmentListOperationsAdapter oAdapter;
    /**
     * Unlike the other header lists, this one is filled in place with addAll, so oAdapter sees the
     * same list object.
     */
    private ArrayList<HehuaIndexOperations> oList = new ArrayList<HehuaIndexOperations>();

    /**
     * Category tabs; reassigned in getAllData before setHead passes it to both strips, and flagged
     * per tab with setEmpty when a category returns no items.
     */
    private ArrayList<HehuaIndexCate> tabsData = new ArrayList<HehuaIndexCate>();
    private SlidingTabStrip tabs_main, tabs_item;
    /**
     * The only backing list of the main adapter. It is always cleared or appended in place, never
     * reassigned, so the adapter created in initView keeps seeing the current items.
     */
    private ArrayList<HehuaIndexCatedata> listHehuaIndexCatedataItem = new ArrayList<HehuaIndexCatedata>();


    @Override
    public void onResume() {
        super.onResume();
        // The pending message is removed before a new one is queued, so returning to the screen
        // never leaves two advance messages, which would double the banner speed.
        isAdFront = true;
        viewPagerhandler.removeMessages(1);
        viewPagerhandler.sendEmptyMessageDelayed(1, 5000);
    }
    @Override
    public void onPause() {

        // Stops the banner timer while hidden; onPageSelected also checks this flag so swipes made
        // while paused do not reschedule it.
        isAdFront = false;
        viewPagerhandler.removeMessages(1);
        super.onPause();
    }
    /**
     * Category sent with every page request. It is compared with TextUtils.equals in the tab
     * handlers, so tapping the already selected category does not reload.
     */
    private String cat_id = "-1";
    /**
     * One-based page number. It is reset to 1 on refresh and tab switch, incremented before a
     * load-more request, and decremented back when that request fails.
     */
    private int p = 1;
    /**
     * Screen y threshold for the header tab strip, computed in setHead and compared in onScroll.
     */
    private int headerLocations;
    /**
     * Reused buffer for getLocationOnScreen, so scrolling does not allocate.
     */
    private int[] locations = new int[2];
    private boolean isAdFront = true;

    private void buildImageLoader() {
        imageLoader = ImageLoader.getInstance();
        // The same placeholder is shown while loading, for an empty URI and on failure; images are
        // cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.hehua_default_adimg)
                .showImageForEmptyUri(R.drawable.hehua_default_adimg)
                .showImageOnFail(R.drawable.hehua_default_adimg).cacheOnDisk(true)
                .cacheInMemory(true).build();
    }

    private void initData() {
        showLoadingDialog();
        getAllData();
    }
    /**
     * Screen width in pixels, used by setHead to size the banner.
     */
    private int getPix() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return dm.widthPixels;
    }
    private void initView(View view, LayoutInflater inflater) {
        error_page_ll =  (ErrorPagerView) view.findViewById(R.id.error_page_ll);

        backTopImageView = (ImageView) view.findViewById(R.id.backtopimageView1);
        backTopImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the button at once; onScroll shows it again once more than three rows are
                // scrolled past.
                adapter.notifyDataSetChanged();
                lv_main.smoothScrollToPosition(0);
                backTopImageView.setVisibility(View.GONE);
            }
        });
        lv_main = (PullToRefreshListView) view.findViewById(R.id.lv_main);
        lv_main.doHorizontal();
        // The adapter is bound here to the list that getAllData and getCateData later mutate.
        adapter = new RecommReformFragmentAdapter(getActivity(), listHehuaIndexCatedataItem);
        lv_main.setAdapter(adapter);
        lv_main.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A pull refresh keeps the current cat_id and asks for page 1 in mode 0, which
                // replaces the list contents.
                p = 1;
                getCateData(0);
            }
        });
    }

    /**
     * Drives the pinned tab strip, the back-to-top button, row animations and load-more from list
     * scroll events.
     */
    class MyOnScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

            // While the header strip's top is still below headerLocations, the header copy is
            // visible, so the pinned copy is hidden. Once it scrolls up to or past that y, the
            // pinned strip is shown. Only one strip appears at a time.
            tabs_item.getLocationOnScreen(locations);
            if (headerLocations < locations[1]) {
                tabs_main.setVisibility(View.INVISIBLE);
            } else {
                tabs_main.setVisibility(View.VISIBLE);
            }

            if (firstVisibleItem > 3) {
                backTopImageView.setVisibility(View.VISIBLE);
            } else {
                backTopImageView.setVisibility(View.GONE);
            }
            // Compares this callback's visible range with the previous one. A smaller first index
            // means scrolling toward the top and sends 400. A larger last index means a new row
            // appeared at the bottom and sends 500; for example, a last index of 5 followed by 6
            // animates the new row. The >0 checks skip the first callbacks while the stored
            // indices are still 0.
            startfirstItemIndex = firstVisibleItem;
            startlastItemIndex = firstVisibleItem + visibleItemCount - 1;
            if (endfirstItemIndex > startfirstItemIndex && endfirstItemIndex>0) {
                animHandler.sendEmptyMessage(400);
            } else if (endlastItemIndex < startlastItemIndex && endlastItemIndex >0) {
                animHandler.sendEmptyMessage(500);
            }
            endfirstItemIndex = startfirstItemIndex;
            endlastItemIndex = startlastItemIndex;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // The switch has only a default branch, so every scroll-state change reaches the
            // load-more check.
            switch (scrollState) {
                default:
                    int first = view.getFirstVisiblePosition();
                    int count = view.getChildCount();
                    if (adapter != null) {
                        if (scrollState == SCROLL_STATE_IDLE||(first + count > adapter.getCount())||first == 0) {
                            view.getFirstVisiblePosition();
                            view.getLastVisiblePosition();
                        }
                    }
                    // 滑到最后一项时加载下一页
                    if (adapter != null
                            && view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        if (isContentRefreshing == false) {
                            isContentRefreshing = true;
                            p++;
                            getCateData(1);
                        }
                    }
                    break;
            }
        }
    }
    /**
     * Builds the list header from the data getAllData has just stored, and wires both tab strips
     * to each other and to the list.
     */
    private void setHead(LayoutInflater inflater) {
        Rect frame = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        // The threshold is Tools.dip2px for 48 plus the status bar height. For example, if dip2px
        // yields 96 and the status bar is 50 px, the pinned strip shows once the header strip
        // reaches y 146.
        headerLocations = Tools.dip2px(getActivity(), 49 - 1) + statusBarHeight;

        final View listhead = inflater.inflate(R.layout.hehua_mainlistview_head_reform, null);
        viewPager = (AdViewPager) listhead.findViewById(R.id.view_pager);
        viewpager_rl = (RelativeLayout) listhead.findViewById(R.id.viewpager_rl);
        ViewGroup.LayoutParams params = viewpager_rl.getLayoutParams();
        // Gives the banner a 400:640 height-to-width ratio; a 1080 px wide screen yields 675 px.
        // Multiplying before dividing keeps integer truncation small.
        params.height = getPix() * 400 / 640;
        viewpager_rl.setLayoutParams(params);
        dot_ll = (LinearLayout) listhead.findViewById(R.id.dot_ll);

        hListview = (HorizontalListView) listhead
                .findViewById(R.id.hlistview_head);
        // Takes the current sList reference, which getAllData reassigned just before calling
        // setHead.
        hAdapter = new MainFragmentSpecialAdapter(getActivity(), sList);
        hListview.setAdapter(hAdapter);
        hListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, final View view,
                                    int position, long id) {


                if (sList != null && sList.size() > 0) {

                    sList.get(position).getSpe_link();
                    // Typeid 1 and 2 both open the special detail screen with the item's id and
                    // name; any other value only shows a toast with the type id.
                    switch (sList.get(position).getTypeid()) {
                        case 1:

                        case 2:

                            startActivity(new Intent(getActivity(), HehuaSpecialDetailActivity.class).putExtra("spe_id",
                                    sList.get(position).getSpe_id()).putExtra("titel", sList.get(position).getSpe_name()));
                            break;

                        default:

                            Toast.makeText(getActivity(), "Typeid=" + sList.get(position).getTypeid(), Toast.LENGTH_SHORT).show();
                            break;
                    }

                }
            }
        });

        lv_operations = (ListView) listhead.findViewById(R.id.lv_operations);

        oAdapter = new MainFragmentListOperationsAdapter(getActivity(), oList);
        lv_operations.setAdapter(oAdapter);

        oAdapter.notifyDataSetChanged();
        HehuaUtils.setPullLvHeight(lv_operations);


        // The pinned strip lives in mainView outside the list, and tabs_item scrolls with the
        // header; both share the same tabsData list.
        tabs_main = (SlidingTabStrip) mainView.findViewById(R.id.tabs);
        tabs_item = (SlidingTabStrip) listhead.findViewById(R.id.tabs_item);

        tabs_main.setDataHehua(tabsData);
        tabs_main.setOnSlidingTabListener(new SlidingTabStrip.SlidingTabListener() {
            @Override
            public int onSlidingTabListener(int position) {
                // When offline, the tap only shows a toast. When online, it first mirrors the
                // selection on the other strip, then reloads only if the category id differs. The
                // reload resets p to 1, records tabsPosition for empty flags, requests mode 2,
                // scrolls the list to position 2 and shows the loading dialog.
                if (!Tools.isNetworkAvailable(getActivity())) {
                    dismissLoading();
                    Toast.makeText(getActivity(), "网络不给力哟~", Toast.LENGTH_SHORT).show();
                } else {
                    tabs_item.showTabClick(position);
                    if (!TextUtils.equals(cat_id, tabsData.get(position).getCat_id())) {
                        cat_id = tabsData.get(position).getCat_id();
                        p = 1;
                        tabsPosition = position;
                        getCateData(2);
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
                // Keeps both strips at the same horizontal offset. View.scrollTo does nothing when
                // the offset is unchanged, so the mirrored call in the other strip's listener does
                // not bounce back endlessly.
                tabs_item.scrollTo(x, 0);
            }
        });

        tabs_item.setDataHehua(tabsData);
        tabs_item.setOnSlidingTabListener(new SlidingTabStrip.SlidingTabListener() {
            @Override
            public int onSlidingTabListener(int position) {
                // Same flow as the pinned strip's handler, except that this one does not scroll
                // the list.
                if (!Tools.isNetworkAvailable(getActivity())) {
                    dismissLoading();
                    Toast.makeText(getActivity(), "网络不给力哟~", Toast.LENGTH_SHORT).show();
                } else {
                    tabs_main.showTabClick(position);

                    if (!TextUtils.equals(cat_id, tabsData.get(position).getCat_id())) {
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

        // Attached only here, after tabs_item and tabs_main are assigned, because onScroll
        // dereferences both strips.
        lv_main.setOnScrollListener(new MyOnScrollListener());

        lv_main.addHeaderView(listhead);
        // The banner is built after the header is added, using the adLists just stored by
        // getAllData.
        initBanner();
    }

    /**
     * Index into tabsData of the selected tab; it starts at 0 and selects which tab gets or
     * reports the empty flag.
     */
    private int tabsPosition;

    private void initBanner() {
        // 小圆点背景大小
        int dotWidth = Tools.dip2px(getActivity(), 6 + 1);
        dot_ll.removeAllViews();
        dotList = new ArrayList<ImageView>();
        for (int i = 0; i < adLists.size(); i++) {
            final int position = i;
            // 添加小圆点到容器中显示
            ImageView dotIv = new ImageView(getActivity());
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(
                    dotWidth, dotWidth);
            dotParams.leftMargin = dotWidth;
            dotIv.setLayoutParams(dotParams);
            // 默认显示第一个图片，将第一个小圆点显示为选中状态
            if (i == 0) {
                dotIv.setBackgroundResource(R.drawable.hehua_dot_select);
            } else {
                dotIv.setBackgroundResource(R.drawable.hehua_dot_normal);
            }

            dotList.add(dotIv);
            dot_ll.addView(dotIv);

            ImageView imageView = new ImageView(getActivity());
            android.support.v4.view.ViewPager.LayoutParams params = new android.support.v4.view.ViewPager.LayoutParams();
            params.height = android.support.v4.view.ViewPager.LayoutParams.FILL_PARENT;
            params.width = android.support.v4.view.ViewPager.LayoutParams.FILL_PARENT;
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            String id = adLists.get(i).getAdvert_pic();
            if (TextUtils.isEmpty(id)) {
                id = "";
            }
            imageView.setTag(id + "|" + i);

            String pic_url=adLists.get(i).getAdvert_pic();
            // The image is requested only for a non-null, non-empty URL; otherwise displayImage is
            // never called for this page.
            if(pic_url!=null&&!"".equals(pic_url)){
                imageLoader.displayImage(adLists.get(i).getAdvert_pic(), imageView,
                        options);
            }


            // This tag is the one the click listener reads back as a HehuaIndexBanner, so it must
            // be the last tag set on the view.
            imageView.setTag(adLists.get(i));

            imageViewList.add(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    HehuaIndexBanner tBannerAdBean = (HehuaIndexBanner) v
                            .getTag();

                    Logcat.d("首页广告url="+tBannerAdBean.getAdvert_link());
                    // Routes by typeid. 1 opens a web page with the link, and 2 opens the special
                    // detail with the link as spe_id. 3 opens group goods detail, 4 opens a
                    // recommend screen, and 5 opens the grow grass detail; any other value only
                    // shows a toast.
                    switch (tBannerAdBean.getTypeid()) {
                        case 1:
                            // Reports the click as a pipe-joined string of the 1-based page, the
                            // type, the link (the name for type 2) and a trailing 1;
                            // onPageSelected sends the same format ending in 0.
                            HehuaGather.collectStringData(getActivity(), "40001", "1|1|" + (position + 1) + "|" + 1 + "|"+tBannerAdBean.getAdvert_link()+"|1");
                            MallLauncher.intentWebActivity(getActivity(), tBannerAdBean.getAdvert_link(), tBannerAdBean.getAdvert_name());
                            break;
                        case 2://专题
                            HehuaGather.collectStringData(getActivity(), "40001", "1|1|" + (position + 1) + "|" + 2 + "|"+tBannerAdBean.getAdvert_name()+"|1");
                            startActivity(new Intent(getActivity(), HehuaSpecialDetailActivity.class).putExtra("spe_id", tBannerAdBean.getAdvert_link()).putExtra("titel", tBannerAdBean.getAdvert_name()));
                            break;
                        case 3:
                            try {
                                // The link must parse as an int; on any parse failure a toast is
                                // shown and nothing opens.
                                int group_geek_id = Integer.parseInt(tBannerAdBean.getAdvert_link());
                                MallLauncher.intentGroupGoodsDetailActivity(getActivity(), group_geek_id, 1);
                            } catch (Exception e) {
                                Toast.makeText(getActivity(), "Advert_link+有误", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 4://合花推荐
                            // Show_type 1 opens RecommendActivity and 2 opens
                            // RecommendInternalPageActivity, both with the link as recommendid;
                            // any other show_type does nothing.
                            if (tBannerAdBean.getShow_type() == 1) {
                                String recommendid = tBannerAdBean.getAdvert_link();
                                Intent intent = new Intent(getActivity(), RecommendActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("recommendid", recommendid+"");
                                getActivity().startActivity(intent);
                            } else if (tBannerAdBean.getShow_type() == 2) {

                                String recommendid = tBannerAdBean.getAdvert_link();
                                Intent intent = new Intent(getActivity(), RecommendInternalPageActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("recommendid", recommendid + "");
                                getActivity().startActivity(intent);

                            }
                            break;
                        case 5: {//成长草
                            String gardener_id=tBannerAdBean.getAdvert_link();
                            MallLauncher.intentJumpGrowGrassDetail(getActivity(),gardener_id,-1,false);

                            break;
                        }
                        default:

                            Toast.makeText(getActivity(),"Typeid="+tBannerAdBean.getTypeid() , Toast.LENGTH_SHORT).show();
                            break;
                    }

                }
            });

        }

        // The first auto-advance is scheduled 5 seconds after the adapter is set.
        pAdapter = new LoadingAdapter(imageViewList);
        viewPager.setAdapter(pAdapter);
        viewPagerhandler.sendEmptyMessageDelayed(1, 5000);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Last selected page, kept across callbacks so its dot can be reset when another page
            // is selected.
            int oldPosition = 0;//记录上一次点的位置

            @Override
            public void onPageSelected(int position) {

                if (dotList == null && dotList.size() == 0) {
                    return;
                }

                //埋点：
                if (isAdFront) {
                    if (adLists.get(position).getTypeid() == 1) {
                        HehuaGather.collectStringData(getActivity(), "40001", "1|1|" + (position + 1) + "|" +1 + "|"+adLists.get(position).getAdvert_link()+"|0");
                    } else if (adLists.get(position).getTypeid() == 2) {
                        HehuaGather.collectStringData(getActivity(), "40001", "1|1|" + (position + 1) + "|" +2 + "|"+adLists.get(position).getAdvert_name()+"|0");
                    }
                }


                // Every selection, manual or automatic, restarts the 5-second wait. This also
                // keeps auto-advance going, because viewPagerhandler never reschedules itself.
                viewPagerhandler.removeMessages(1);
                if (isAdFront) viewPagerhandler.sendEmptyMessageDelayed(1, 5000);

                try {
                    // Selects the new page's dot and resets the previous one. With 3 dots, moving
                    // from page 2 to 0 marks dot 0 selected and dot 2 normal.
                    if (dotList.size() > position % dotList.size()) {
                        currentItem = position;
                        dotList.get(position % dotList.size()).setBackgroundResource(R.drawable.hehua_dot_select);
                        dotList.get(oldPosition % dotList.size()).setBackgroundResource(R.drawable.hehua_dot_normal);
                        // 记录当前显示的位置
                        oldPosition = position;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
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
    int position;
    /**
     * Each message moves the banner one page forward and wraps from the last page to 0; with 4
     * pages, index 3 goes to 0. With one page or none, nothing moves. The null check covers
     * messages sent from onResume before setHead has run. setHead assigns the pager and its
     * adapter in the same call, so a non-null pager already has an adapter here.
     */
    Handler viewPagerhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (viewPager != null) {
                int index = viewPager.getCurrentItem();
                int size = viewPager.getAdapter().getCount();
                if (size > 1) {
                    index++;
                    if (index >= size) {
                        index = 0;
                    }
                    viewPager.setCurrentItem(index);
                }
            }
        }
    };
    /**
     * The start values hold the current scroll callback's visible range, and the end values hold
     * the previous callback's, for the direction check in onScroll.
     */
    private int startfirstItemIndex;
    private int startlastItemIndex;
    private int endfirstItemIndex;
    private int endlastItemIndex;
    private void getAllData() {

        // When offline, no request is made: the list is hidden and the network error page is
        // shown, with its button wired to MainFragment.mMainFragment.showTab0().
        if(!Tools.isNetworkAvailable(getActivity())){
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
            // The request runs on executorService, and each callback switches to the UI thread
            // before touching views or the shared lists.
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    ActionRecommIn action = new ActionRecommIn();

                    action.getInitData(new ActionRecommIn.RecommInListener() {
                        @Override
                        public void RequestSuccess(HehuaResultBean<HehuaRecommListBean> bean) {
                            dismissLoading();
                            // getActivity() is checked because the fragment may be detached by the
                            // time the response arrives.
                            if(bean!=null&&getActivity()!=null){

                                getActivity().runOnUiThread(new Runnable(){
                                    @Override
                                    public void run() {

                                        // Content counts as valid only when the data bean and its
                                        // category item list are non-null; otherwise the server
                                        // data error page replaces the list.
                                        if(bean.getDataBean()!=null&&bean.getDataBean().getListHehuaIndexCatedataItem()!=null){
                                            if(bean.getDataBean().getListHehuaIndexBanner()!=null)
                                                adLists = bean.getDataBean().getListHehuaIndexBanner();

                                            if(bean.getDataBean().getListHehuaIndexSpecial()!=null)
                                                sList = bean.getDataBean().getListHehuaIndexSpecial();

                                            if(bean.getDataBean().getListHehuaIndexOperations()!=null)
                                                oList.addAll(bean.getDataBean().getListHehuaIndexOperations());

                                            if(bean.getDataBean().getListHehuaIndexCate()!=null)
                                                tabsData = bean.getDataBean().getListHehuaIndexCate();

                                            ArrayList<HehuaIndexCatedata> tList=bean.getDataBean().getListHehuaIndexCatedataItem();


                                            // An empty first page marks the selected tab as empty.
                                            // Load-more later reads that flag to choose the empty
                                            // footer instead of the complete one.
                                            if(tList!=null&&tList.size()>0){
                                                listHehuaIndexCatedataItem.addAll(tList);
                                            }else{
                                                if(tabsData!=null&&tabsData.size()>0){
                                                    tabsData.get(tabsPosition).setEmpty(true);
                                                }
                                            }

                                            dismissLoading();
                                            // setHead runs only after every header list has been
                                            // assigned above.
                                            setHead(mainLayoutInflater);
                                            lv_main.addFooter();
                                            // With 7 items, the footer is switched to complete.
                                            // With 0 items, it is first set to complete and then
                                            // replaced by the empty footer.
                                            if(listHehuaIndexCatedataItem.size()<10){
                                                lv_main.changeFooterToComplete();
                                            }
                                            if(listHehuaIndexCatedataItem.size()==0)
                                                lv_main.changeFooterToEmpty();

                                            adapter.notifyDataSetChanged();

                                        }else{
                                            lv_main.setVisibility(View.GONE);
                                            error_page_ll.setVisibility(View.VISIBLE);
                                            error_page_ll.showNoContentError("服务器数据错误", "点击重试");
                                            error_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
                                                @Override
                                                public void onButtonClickListener() {
                                                    MainFragment.mMainFragment.showTab0();
                                                }
                                            });
                                        }

                                    }

                                });
                            }
                        }

                        @Override
                        public void RequestFailed(String message) {
                            if (getActivity() == null) return;
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoading();
                                    lv_main.setVisibility(View.GONE);
                                    error_page_ll.setVisibility(View.VISIBLE);
                                    error_page_ll.showNoContentError(message, "点击重试");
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
     * The refreshType argument picks how results merge into the list: 0 replaces after a pull
     * refresh, 1 appends the next page, and 2 replaces after a tab switch.
     */
    private void getCateData(final int refreshType) {


        executorService.execute(new Runnable() {

            @Override
            public void run() {
                ActionRecommCateData action = new ActionRecommCateData();
                LinkedHashMap<String, String> catedataMap=new  LinkedHashMap<String, String> ();

                // p and cat_id are read when the task runs on the executor, so the values sent are
                // those current at that moment, not at call time.
                catedataMap.put("p",p+"");
                catedataMap.put("cat_id",cat_id);

                action.getData(catedataMap, new ActionRecommCateData.RecommCateDataListener() {

                    @Override
                    public void RequestSuccess(ArrayList<HehuaIndexCatedata> mList) {
                        getActivity().runOnUiThread(new Runnable(){
                            @Override
                            public void run() {
                                switch (refreshType){
                                    case 0://全刷新
                                        // A full reload replaces the items. Fewer than 10 results,
                                        // for example 6, show the complete footer and set
                                        // isContentRefreshing to true so scrolling to the end does
                                        // not request page 2.
                                        listHehuaIndexCatedataItem.clear();
                                        if(mList!=null&&mList.size()>0){
                                            listHehuaIndexCatedataItem.addAll(mList);
                                            lv_main.addFooter();
                                            isContentRefreshing=false;
                                            if(listHehuaIndexCatedataItem.size()<10){
                                                lv_main.changeFooterToComplete();
                                                isContentRefreshing = true;
                                            }
                                        }else{
                                            lv_main.changeFooterToEmpty("没有团购纪录哟~");
                                        }
                                        break;
                                    case 1://加载更多
                                        // An appended page re-enables load-more. An empty page
                                        // leaves isContentRefreshing true and shows the empty
                                        // footer if the tab is flagged empty, or the complete
                                        // footer otherwise.
                                        if(mList!=null&&mList.size()>0){
                                            listHehuaIndexCatedataItem.addAll(mList);
                                            lv_main.addFooter();
                                            isContentRefreshing=false;
                                        }else{
                                            if(tabsData.get(tabsPosition).isEmpty())
                                                lv_main.changeFooterToEmpty("没有团购纪录哟~");
                                            else
                                                lv_main.changeFooterToComplete();
                                        }
                                        break;
                                    case 2://切换标签
                                        // Same as mode 0, except that an empty result also flags
                                        // the selected tab as empty for later load-more attempts.
                                        listHehuaIndexCatedataItem.clear();
                                        if(mList!=null&&mList.size()>0){
                                            listHehuaIndexCatedataItem.addAll(mList);
                                            lv_main.addFooter();
                                            isContentRefreshing=false;
                                            if(listHehuaIndexCatedataItem.size()<10){
                                                lv_main.changeFooterToComplete();
                                                isContentRefreshing = true;
                                            }
                                        }else{
                                            lv_main.changeFooterToEmpty("没有团购纪录哟~");
                                            tabsData.get(tabsPosition).setEmpty(true);
                                        }
                                        break;

                                    default:
                                        break;
                                }

                                // These run after every mode: the dialog closes, the pull-refresh
                                // header resets and the adapter redraws from the mutated list.
                                dismissLoading();
                                lv_main.onRefreshComplete();
                                adapter.notifyDataSetChanged();
                            }
                        });



                    }

                    @Override
                    public void RequestFailed(String message) {
                        if (getActivity() == null) return;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                lv_main.onRefreshComplete();
                                // A failed load-more undoes the p++ made before the request,
                                // re-enables loading and only shows a toast. A failed refresh or
                                // tab switch replaces the list with the error page.
                                if (refreshType == 1) {
                                    p--;
                                    isContentRefreshing = false;
                                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                lv_main.setVisibility(View.GONE);
                                error_page_ll.setVisibility(View.VISIBLE);
                                error_page_ll.showNoContentError("服务器数据错误", "点击重试");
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
                        if (getActivity() == null) return;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                lv_main.onRefreshComplete();
                                // A timeout only rolls back p for load-more and always re-enables
                                // loading; the list and the error page are left untouched.
                                if (refreshType == 1) p--;
                                isContentRefreshing = false;
                            }
                        });
                    }
                });
            }
        });

    }



    /**
     * Estimates the scroll offset by assuming every row is as tall as the first visible child.
     * With first visible position 3, row height 200 and top -50, it returns 650; with no children
     * it returns 0.
     */
    public int getScrollY() {
        int scrollY = 0;
        View c = lv_main.getChildAt(0);
        if (c == null) {
            return 0;
        } else {
            int firstVisiblePosition = lv_main.getFirstVisiblePosition();
            int top = c.getTop();
            scrollY = -top + firstVisiblePosition * c.getHeight();
        }
        return scrollY;
    }



    /**
     * The scroll is posted to the handler's queue rather than done inline. The offset is the inner
     * view's measured height minus the container's height, clamped at 0. For example, 1500 − 1000
     * scrolls to 500, while 800 − 1000 stays at 0.
     */
    public void scrollToBottom(final View scroll, final View inner) {
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            public void run() {
                if (scroll == null || inner == null) {
                    return;
                }
                int offset = inner.getMeasuredHeight() - scroll.getHeight();
                if (offset < 0) {
                    offset = 0;
                }

                scroll.scrollTo(0, offset);
            }
        });
    }

    /**
     * Message 400 leaves view null, so nothing animates when scrolling up. Message 500 animates
     * the bottom child, the row that just came into view, with hehua_list_anim.
     */
    private Handler animHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            View view=null;
            switch (msg.what) {
                case 400://向上滑动
                    break;
                case 500://向下滑动
                    view = lv_main.getChildAt(lv_main.getChildCount()-1);
                    break;
            }
            if(view!=null){
                Animation animation = AnimationUtils.loadAnimation(getActivity(),R.anim.hehua_list_anim);
                view.startAnimation(animation);
            }


        }

    };
}
