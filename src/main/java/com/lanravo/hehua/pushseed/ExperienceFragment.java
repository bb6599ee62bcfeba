/*
 * Shows a scrolling feed of experience posts under a rotating ad banner and a category tab bar,
 * and uploads a new or edited post in the background. onCreateView builds the views, then
 * getAllData requests the first screen, which initSetData spreads over the banner, tabs and list;
 * finally a receiver is registered for upload and item-update broadcasts. Tab clicks and reaching
 * the list bottom call getCateData, which picks one of three request actions by cat_type and fills
 * either mList or mtopicList. An upload broadcast starts multiThread, which posts a multipart form
 * and reports progress, success or failure to handler on the UI thread, and handler broadcasts the
 * outcome. Fields such as cat_id, cat_type, p, tabsPosition, isupdating and isContentRefreshing
 * are shared by all these paths.
 */
package com.lanravo.hehua.pushseed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.activity.HehuaSpecialDetailActivityII;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.activity.RecommendActivity;
import com.dalrolor.activity.RecommendInternalPageActivity;
import com.dalrolor.adapter.AdViewPager;
import com.dalrolor.adapter.LoadingAdapter;
import com.dalrolor.bean.apifactorybean.recomm.HehuaIndexBanner;
import com.dalrolor.bean.seedgrass.HehuaSeedGrassMainListBeanNEW;
import com.dalrolor.bean.seedgrass.HehuaSeedGrassTagBean;
import com.dalrolor.bean.seedgrass.PublishSeedBean;
import com.dalrolor.bean.seedgrass.PublishSeedInfoBean;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.ACache;
import com.dalrolor.utils.HehuaGather;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.view.ErrorPagerView;
import com.dalrolor.view.ErrorPagerView.OnButtonClickListener;
import com.dalrolor.view.ExperienceSlidingTabStrip;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.PullToRefreshListView;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.MaMaMall.BaseFragment;
import com.lanravo.hehua.pushseed.ActionExperienceCateData.ExperienceCateDataListener;
import com.lanravo.hehua.pushseed.upload.ProgressOutHttpEntity;
import com.lanravo.hehua.pushseed.upload.ProgressOutHttpEntity.ProgressListener;
import com.lanravo.hehua.utils.Toast;
import com.lanravo.hehua.view.FlowLayout;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener only for the publish button in the title bar; onClick reacts to
 * R.id.topright and to no other id.
 */
public class ExperienceFragment extends BaseFragment implements OnClickListener {

	private View mainView;
	private LayoutInflater mainLayoutInflater;

	private View topright;
	private RelativeLayout topright_rl;

	private ErrorPagerView error_page_ll;
	private ImageView backTopImageView;

	private AdViewPager viewPager;
	private ArrayList<HehuaIndexBanner> adLists = new ArrayList<HehuaIndexBanner>(); // 广告位置

	private List<ImageView> dotList; // 标识点的状态（亮色/暗色）
	private LinearLayout dot_ll;
	/**
	 * One ImageView per banner entry, rebuilt by initBanner and handed to LoadingAdapter as the
	 * page list, so its order matches adLists and dotList.
	 */
	private final ArrayList<ImageView> imageViewList = new ArrayList<ImageView>();
	/**
	 * tabs_main is fixed above the list in mainView, and tabs_item scrolls inside the list header.
	 * Their click and horizontal-scroll listeners mirror each other so both strips show the same
	 * tab and offset. The scroll listener shows tabs_main only after the header copy has moved up
	 * under the title bar.
	 */
	private ExperienceSlidingTabStrip tabs_main, tabs_item;
	private View v_line_belowtabs;
	/**
	 * Both strips receive this same list through setDataHehua, so it is refilled in place (clear
	 * plus addAll) rather than replaced. An entry's empty flag is set when its category returns
	 * nothing, and load-more then shows the empty footer instead of the complete one.
	 */
	private final ArrayList<ExperienceIndexCate> tabsData = new ArrayList<ExperienceIndexCate>();

	/**
	 * Backing list of adapter, used for every cat_type except "2". It is changed on the UI thread
	 * only: inside runOnUiThread blocks, in the receiver and in updateListItem.
	 */
	private final ArrayList<HehuaSeedGrassMainListBeanNEW> mList = new ArrayList<HehuaSeedGrassMainListBeanNEW>();

	/**
	 * Rows for mTopicAdapter, each holding at most two topic beans, filled only when the selected
	 * tab has cat_type "2".
	 */
	private final ArrayList<ArrayList<Topic_ExperienceInfoBean>> mtopicList = new ArrayList<ArrayList<Topic_ExperienceInfoBean>>();

	private PullToRefreshListView lv_main;
	private ExperienceFragmentListViewAdapter adapter;

	private int page = 1;
	/**
	 * Sent as the "ps" request parameter and also compared with the result size: a first page
	 * shorter than 10 items is treated as the last page.
	 */
	private int page_size = 10;
	/**
	 * Index into tabsData of the selected tab; getCateData uses it to set or read that tab's empty
	 * flag.
	 */
	private int tabsPosition;
	/*
	 * 编辑所传值：接口字段需要：editid：要编辑经验的id，gardener_id原有premium经验则穿参数。
	 */
	String editid; // 编辑经验所传参数------经验的预留id
	String gardener_id;// 编辑经验所传参数------经验的gardener_id
	/**
	 * cat_id and cat_type describe the selected tab and pick the request branch in getCateData;
	 * "-1" and "1" are the starting values until the tabs arrive.
	 */
	private String cat_id = "-1";
	private String cat_type = "1";
	/**
	 * Category whose rows are currently shown. getCateData swaps the list adapter only when cat_id
	 * differs from it, and only refreshType 2 responses update it.
	 */
	private String lastcat_id = "-1";
	/**
	 * Page number sent as "p"; reset to 1 on refresh, tab switch and upload, and incremented by
	 * the scroll listener just before each load-more request.
	 */
	private int p = 1;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	// 发表经验后显示的视图
	private LinearLayout layout_headmain;// 顶部总视图（包含显示更新的listItem）
	View update_lin_list_item;
	private RelativeLayout viewpager_rl;
	/**
	 * Last page index reported by onPageSelected.
	 */
	private int currentItem = 0;

	// 监听滑动
	private int startfirstItemIndex; // 开始滑动点位置
	/**
	 * The start values hold the current onScroll call's visible range and the end values hold the
	 * previous call's; comparing them tells the scroll direction.
	 */
	private int startlastItemIndex;// 结束滑动点位置
	private int endfirstItemIndex; // 开始滑动点位置
	private int endlastItemIndex;// 结束滑动点位置

	/**
	 * locations receives tabs_item's on-screen x and y. headerLocations is the y below which
	 * tabs_item counts as hidden under the title bar, computed at the first fling. While it is -1,
	 * any non-negative y keeps tabs_main hidden.
	 */
	private final int[] locations = new int[2];
	private int headerLocations = -1;

	// 上传经验的信息bean
	PublishSeedInfoBean uploadBean;
	/**
	 * True while an upload runs. getCateData reads it to decide whether the upload preview row
	 * stays visible, and each end path of the upload sets it back to false.
	 */
	private boolean isupdating = false;
	/**
	 * Static, so it outlives this fragment instance. It blocks a second publish in onClick until
	 * handler processes UPLOAD_FINISH or UPLOAD_EXCEPTION.
	 */
	static boolean isAdminToPost = false; // 正在发帖

	PublishSeedInfoBean infoBean;

	/**
	 * These three actions plus "com.lanravo.updategrass.num" are the actions registerMsgReceiver
	 * listens for; both retry actions are sent back out as BEGIN_TO_UPLOAD_EXPRIENCE.
	 */
	static final String BEGIN_TO_UPLOAD_EXPRIENCE = "com.lanravo.toupload.experience"; // 开始上传......帖子
	static final String BEGIN_TO_RETRY_UPLOAD = "com.lanravo.retry.upload"; // 重新上传发帖（新建）
	static final String BEGIN_TO_RETRY_EDIT_UPLOAD = "com.lanravo.retry.edit.upload"; // 重新上传发帖（编辑）

	/**
	 * Assigned in initUpdateView, so NUM_UPLOAD_PROGRESS messages depend on SHOWVIEW being handled
	 * first. The upload thread sends SHOWVIEW before it builds the request, and handler processes
	 * messages in the order they were sent.
	 */
	TextView tv_showtime;

	/**
	 * Created in initBanner; initSetData calls notifyDataSetChanged on it right after initBanner,
	 * so it is set by then.
	 */
	private PagerAdapter pAdapter;

	/**
	 * Built in initView but attached to lv_main only when a cat_type "2" tab is loaded.
	 */
	private Topic_HehuaExperienceAdapter mTopicAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Display options must exist before the first banner or avatar image is requested.
		buildImageLoader();

		mainView = inflater.inflate(R.layout.hehua_fragment_experience,
				container, false);
		mainLayoutInflater = inflater;

		// initView must run before initData, because getAllData and its callbacks touch lv_main,
		// error_page_ll and the header views.
		initView();

		initData();

		// Registered last so the receiver sees a fully built list and tab strips; onDestroyView
		// removes it.
		registerMsgReceiver();// 注册广播

		return mainView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing the field after unregistering stops a second onDestroyView from unregistering
		// the same receiver twice.
		if (msgReceiver != null) {
			getActivity().unregisterReceiver(msgReceiver);
			msgReceiver = null;
		}
	}

	private void buildImageLoader() {
		imageLoader = ImageLoader.getInstance();
		// The same default drawable is shown while loading, for an empty URI and on failure.
		// Images are cached in memory and on disk, and these options also serve the avatar and
		// cover in the upload preview.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.hehua_default_adimg)
				.showImageForEmptyUri(R.drawable.hehua_default_adimg)
				.showImageOnFail(R.drawable.hehua_default_adimg)
				.cacheOnDisk(true).cacheInMemory(true).build();
	}

	private void initData() {
		// The dialog opened here is closed by initSetData or by one of getAllData's failure
		// callbacks.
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

	/**
	 * Sets up the title bar, the error page, the back-to-top button and the pull-to-refresh list.
	 * setHead adds the list header before lv_main.setAdapter is called. The topic adapter is
	 * created here but attached only when a topic tab is loaded.
	 */
	private void initView() {
		tvName = (TextView) mainView.findViewById(R.id.tvName);
		HehuaUtils.setTextType(getActivity(), tvName);
		tvName.setText("热门经验");
		tvName.setVisibility(View.VISIBLE);

		topright_rl = (RelativeLayout) mainView.findViewById(R.id.topright_rl);
		topright_rl.setVisibility(View.VISIBLE);

		topright = mainView.findViewById(R.id.topright);

		topright.setBackgroundResource(R.drawable.hehua_seed_publish_select);

		topright.setVisibility(View.VISIBLE);

		topright.setOnClickListener(this);

		// 错误加载重试页面
		error_page_ll = (ErrorPagerView) mainView
				.findViewById(R.id.recommreform_error_page_ll);
		// 返回首页视图
		backTopImageView = (ImageView) mainView
				.findViewById(R.id.backtopimageView1);
		backTopImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Jumps to the first row and hides the button; the scroll listener shows it again
				// once the first visible row index passes 3.
				adapter.notifyDataSetChanged();
				lv_main.setSelection(0);
				backTopImageView.setVisibility(View.GONE);
			}
		});

		lv_main = (PullToRefreshListView) mainView.findViewById(R.id.lv_main);
		lv_main.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshAllData();
			}
		});
		lv_main.doHorizontal(); // 开启横向滑动

		// The adapter wraps mList itself, so rows change only through clear/addAll on mList
		// followed by notifyDataSetChanged.
		adapter = new ExperienceFragmentListViewAdapter(getActivity(), mList);
		setHead(mainLayoutInflater);
		lv_main.setAdapter(adapter);

		mTopicAdapter = new Topic_HehuaExperienceAdapter(getActivity(),
				mtopicList);
	}

	// 下拉刷新调用，request第一页分类数据
	public void refreshAllData() {
		p = 1;
		p = 1;

		if (tabsData != null && tabsData.size() > 0) {
			cat_id = tabsData.get(0).id;
			cat_type = tabsData.get(0).type;
		}
		tabsPosition = 0;
		tabs_item.showTabClick(tabsPosition);
		getAllData();
	}

	/**
	 * Inflates the list header, which holds the banner, the upload preview block (layout_headmain
	 * with update_lin_list_item) and the inline tab strip. layout_headmain stays hidden until
	 * initSetData receives data.
	 */
	private void setHead(LayoutInflater inflater) {
		View listhead = inflater.inflate(
				R.layout.hehua_experience_head_reform, null);
		layout_headmain = (LinearLayout) listhead
				.findViewById(R.id.layout_headmain);
		layout_headmain.setVisibility(View.GONE);
		viewPager = (AdViewPager) listhead.findViewById(R.id.view_pager);
		viewpager_rl = (RelativeLayout) listhead
				.findViewById(R.id.viewpager_rl);
		update_lin_list_item = listhead.findViewById(R.id.update_lin_list_item);
		// 设置首页广告的高度
		ViewGroup.LayoutParams params = viewpager_rl.getLayoutParams();
		// Height is width × 400 / 750 in integer arithmetic, multiplied first so the result is not
		// truncated to 0; a 1080 px wide screen gives 1080 × 400 / 750 = 576 px.
		params.height = getPix() * 400 / 750;
		viewpager_rl.setLayoutParams(params);
		// 广告标识点
		dot_ll = (LinearLayout) listhead.findViewById(R.id.dot_ll);

		tabs_main = (ExperienceSlidingTabStrip) mainView
				.findViewById(R.id.tabs);
		v_line_belowtabs = mainView.findViewById(R.id.v_line_belowtabs);
		tabs_item = (ExperienceSlidingTabStrip) listhead
				.findViewById(R.id.tabs_item);
		tabs_main.setDataHehua(tabsData);
		tabs_main
				.setOnSlidingTabListener(new ExperienceSlidingTabStrip.SlidingTabListener() {
					@Override
					public int onSlidingTabListener(int position) {
						if (!Tools.isNetworkAvailable(getActivity())) {
							dismissLoading();
							Toast.makeText(getActivity(), "网络不给力哟~",
									android.widget.Toast.LENGTH_SHORT).show();
						} else {
							tabs_item.showTabClick(position);
							try { // 点击tab统计
								HehuaGather.collectStringData(getActivity(),
										"40025", Login.getUidforGatherData(
												getActivity()) + "|1|" + position);
							} catch (Exception e) {

							}
							if (!TextUtils.equals(cat_id,
									tabsData.get(position).id)) {
								cat_id = tabsData.get(position).id;
								cat_type = tabsData.get(position).type;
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
		tabs_main
				.setScrollViewListener(new ExperienceSlidingTabStrip.ScrollViewListener() {
					@Override
					public void onScrollChanged(
							ExperienceSlidingTabStrip scrollView, int x, int y,
							int oldx, int oldy) {
						// Keeps the inline strip at the same horizontal offset as the fixed one;
						// the vertical offset is pinned to 0.
						tabs_item.scrollTo(x, 0);
					}
				});
		tabs_item.setDataHehua(tabsData);
		tabs_item
				.setOnSlidingTabListener(new ExperienceSlidingTabStrip.SlidingTabListener() {
					// Same flow as the fixed strip's listener, except it syncs tabs_main and does
					// not scroll the list.
					@Override
					public int onSlidingTabListener(int position) {
						if (!Tools.isNetworkAvailable(getActivity())) {
							dismissLoading();
							Toast.makeText(getActivity(), "网络不给力哟~",
									android.widget.Toast.LENGTH_SHORT).show();
						} else {
							tabs_main.showTabClick(position);
							try {
								HehuaGather.collectStringData(getActivity(),
										"40025", Login.getUidforGatherData(
												getActivity()) + "|1|" + position);
							} catch (Exception e) {

							}
							if (!TextUtils.equals(cat_id,
									tabsData.get(position).id)) {
								cat_id = tabsData.get(position).id;
								cat_type = tabsData.get(position).type;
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
				.setScrollViewListener(new ExperienceSlidingTabStrip.ScrollViewListener() {
					@Override
					public void onScrollChanged(
							ExperienceSlidingTabStrip scrollView, int x, int y,
							int oldx, int oldy) {
						tabs_main.scrollTo(x, 0);
					}
				});

		// 给首页列表添加滑动监听
		lv_main.setOnScrollListener(new MainListScrollListener());
		// The header holding the banner and tabs_item becomes list row 0, so list positions used
		// elsewhere count it.
		lv_main.addHeaderView(listhead);
	}

	/**
	 * 初始化广告数据及设置事件
	 */
	private void initBanner() {
		// Rebuilds dots and pages from adLists, keeping one dot and one ImageView per entry at the
		// same index. Each dot is a dotWidth square (7dp) with a left margin of the same size, so
		// three ads give three dots with equal gaps, the first one highlighted.
		int dotWidth = Tools.dip2px(getActivity(), 7);// 正方形
		dot_ll.removeAllViews();
		dotList = new ArrayList<ImageView>();
		imageViewList.clear();

		for (int i = 0; i < adLists.size(); i++) {
			position = i;
			ImageView dotIv = new ImageView(getActivity()); // 标识点

			LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dotWidth, dotWidth);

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
			imageView.setScaleType(ScaleType.FIT_XY);
			String id = adLists.get(i).getAdvert_pic();
			if (TextUtils.isEmpty(id)) {
				id = "";
			}
			imageView.setTag(id + "|" + i);
			String pic_url = adLists.get(i).getAdvert_pic();
			// With a null or empty picture URL no displayImage call is made, so the page stays
			// blank instead of showing the default drawable.
			if (pic_url != null && !"".equals(pic_url)) {
				imageLoader.displayImage(adLists.get(i).getAdvert_pic(),
						imageView, options);
			}
			// The click handler casts this tag back to HehuaIndexBanner, so it must be the last
			// setTag on imageView.
			imageView.setTag(adLists.get(i));
			imageViewList.add(imageView);
			imageView.setOnClickListener(new OnClickListener() { // 点击广告
						@Override
						public void onClick(View v) {
							HehuaIndexBanner tBannerAdBean = (HehuaIndexBanner) v
									.getTag();
							Logcat.d("首页广告url="
									+ tBannerAdBean.getAdvert_link());
							// typeid 1 opens the link as a web page; 2 opens the special detail
							// screen with the link as spe_id; 3 parses the link as a goods id; 4
							// opens one of two recommend screens by show_type; 5 treats the link
							// as a gardener id; 6 treats it as a tag id. Any other typeid only
							// shows its value in a toast.
							switch (tBannerAdBean.getTypeid()) {

							case 1: // 外链h5页面
								HehuaGather.collectStringData(
										getActivity(),
										"40001",
										1
												+ "|2|"
												+ (position + 1)
												+ "|1|"
												+ tBannerAdBean
														.getAdvert_link()
												+ "|1");

								MallLauncher
										.intentWebActivity(
												getActivity(),
												tBannerAdBean.getAdvert_link(),
												tBannerAdBean.getAdvert_name());
								break;
							case 2: // Android本地页面，=> 专场
								HehuaGather.collectStringData(
										getActivity(),
										"40001",
										1
												+ "|2|"
												+ (position + 1)
												+ "|2|"
												+ tBannerAdBean
														.getAdvert_name() + "|1");
								startActivity(new Intent(getActivity(),
										HehuaSpecialDetailActivityII.class)
										.putExtra("spe_id",
												tBannerAdBean.getAdvert_link())
										.putExtra("titel",
												tBannerAdBean.getAdvert_name()));
								break;

							case 3: // 宝贝(淘系)详情页=>Android原生宝贝详情页
								try {
									// A non-numeric link such as "abc" makes parseInt throw
									// NumberFormatException, which is caught and shown as a toast
									// instead of opening a page.
									int group_geek_id = Integer
											.parseInt(tBannerAdBean
													.getAdvert_link());
									MallLauncher
											.intentGroupGoodsDetailActivity(
													getActivity(),
													group_geek_id, 1);
								} catch (Exception e) {
									Toast.makeText(getActivity(),
											"Advert_link+有误", Toast.LENGTH_SHORT).show();
								}
								break;
							case 4:// 商品推荐（一个专题）或（多个专题）
								// Only show_type 1 and 2 open a screen; any other value leaves the
								// tap with no effect.
								if (tBannerAdBean.getShow_type() == 1) {
									String recommendid = tBannerAdBean
											.getAdvert_link();
									Intent intent = new Intent(getActivity(),
											RecommendActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									
									intent.putExtra("recommendid", recommendid + "");
									getActivity().startActivity(intent);
								} else if (tBannerAdBean.getShow_type() == 2) {
									String recommendid = tBannerAdBean
											.getAdvert_link();
									Intent intent = new Intent(getActivity(),
											RecommendInternalPageActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									
									intent.putExtra("recommendid", recommendid + "");
									getActivity().startActivity(intent);

								}
								break;
							case 5: // 经验贴
								String gardener_id = tBannerAdBean
										.getAdvert_link();

								MallLauncher.intentJumpGrowGrassDetail(
										getActivity(), gardener_id, -1, false);

								break;
							case 6: // 话题tag => 话题页面
								String tag_id = tBannerAdBean.getAdvert_link();
								MallLauncher.intentJumpGrowGrassLabelList(
										getActivity(), tag_id,
										tBannerAdBean.getAdvert_name());
								break;
							default:
								Toast.makeText(getActivity(), "Typeid="
										+ tBannerAdBean.getTypeid(), Toast.LENGTH_SHORT).show();
								break;
							}
						}

					});
		}
		// The first automatic page turn is queued 5 seconds after the adapter is set; later turns
		// are queued from onPageSelected.
		pAdapter = new LoadingAdapter(imageViewList);
		System.out.println("====imageViewList size:" + imageViewList.size());
		viewPager.setAdapter(pAdapter);
		viewPagerhandler.sendEmptyMessageDelayed(1, 5000);
		System.out.println("====viewPager size:" + viewPager.getChildCount());

		// Each page selection moves the highlight from the old dot to the new one and restarts the
		// 5-second timer, so a manual swipe postpones the next automatic turn. Dot indexes are
		// taken modulo the dot count: with 3 dots, page 4 lights dot 1. oldPosition starts at 0 to
		// match the dot highlighted in initBanner.
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			int oldPosition = 0;

			@Override
			public void onPageSelected(int position) {

				if (dotList != null || dotList.size() != 0) {
					viewPagerhandler.removeMessages(1);
					viewPagerhandler.sendEmptyMessageDelayed(1, 5000);
					try {
						if (dotList.size() > (position % dotList.size())) {
							currentItem = position;
							dotList.get(position % dotList.size())
									.setBackgroundResource(R.drawable.hehua_dot_select);
							dotList.get(oldPosition % dotList.size())
									.setBackgroundResource(R.drawable.hehua_dot_normal);
							oldPosition = position;
						}
					} catch (Exception ex) {
						ex.printStackTrace();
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

	// 自动轮播广告
	Handler viewPagerhandler = new Handler() {
		// Moves to the next page and wraps from the last to the first: with 3 pages, page 2 goes
		// to 0. With 0 or 1 page nothing happens. It does not requeue itself; setCurrentItem fires
		// onPageSelected, which queues the next tick, and that keeps the rotation going.
		public void handleMessage(android.os.Message msg) {
			if (viewPager != null) {
				int index = viewPager.getCurrentItem();
				if (viewPager.getAdapter() != null) {
					int count = viewPager.getAdapter().getCount();
					System.out.println("====count size:" + count);
					if (count > 1) {
						if (++index >= count) {
							index = 0;
						}
						viewPager.setCurrentItem(index);
					}
				}
			}

		};
	};

	// 请求数据：含首页列表，进行首次加载
	private void getAllData() {
		// With no network it shows the no-network error with a retry button. Otherwise
		// ActionExperienceCateData runs on executorService, and each callback moves its work to
		// the UI thread with runOnUiThread. A null getActivity means the fragment is detached, and
		// the result is then dropped.
		if (!Tools.isNetworkAvailable(getActivity())) { // 网络不给力, 显示重试
			dismissLoading();
			lv_main.setVisibility(View.GONE);
			error_page_ll.setVisibility(View.VISIBLE);
			error_page_ll.showNotNetWorkError();
			error_page_ll
					.setOnButtonClickListener(new OnButtonClickListener() {
						@Override
						public void onButtonClickListener() {
							refreshAllData();
						}
					});
		} else {

			executorService.execute(new Runnable() {
				@Override
				public void run() {
					final ActionExperienceCateData action = new ActionExperienceCateData();
					action.getData(new ExperienceCateDataListener() {
						@Override
						public void RequestSuccess(
								final HehuaExperienceListBean bean) {
							final Activity activity = getActivity();
							// Only a non-null bean with an attached activity reaches initSetData.
							if (bean != null && activity != null) {
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										initSetData(bean);
									}
								});

							}
						}

						@Override
						public void RequestFailed(String str) {
							final Activity activity = getActivity();
							if (activity != null)
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									dismissLoading();
									lv_main.setVisibility(View.GONE);
									error_page_ll.setVisibility(View.VISIBLE);
									// The failure text from the request is shown as the error
									// message, with a retry button that runs refreshAllData.
									error_page_ll.showNoContentError(str,
											"点击重试");
									error_page_ll
											.setOnButtonClickListener(new OnButtonClickListener() {
												@Override
												public void onButtonClickListener() {
													refreshAllData();
												}
											});

								}
							});

						}

						@Override
						public void LoginTimeout(String str) {
							final Activity activity = getActivity();
							if (activity != null)
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									dismissLoading();
									lv_main.setVisibility(View.GONE);
									error_page_ll.setVisibility(View.VISIBLE);
									error_page_ll.showNotNetWorkError();
									error_page_ll
											.setOnButtonClickListener(new OnButtonClickListener() {
												@Override
												public void onButtonClickListener() {
													refreshAllData();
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

	// 首页数据请求结束，解析并显示
	private void initSetData(HehuaExperienceListBean recomm) {
		if (recomm != null) {
			lv_main.setVisibility(View.VISIBLE);
			error_page_ll.setVisibility(View.GONE);

			// 设置滑动广告：adLists
			if (recomm.getListHehuaIndexBanner() != null
					&& recomm.getListHehuaIndexBanner().size() > 0) {
				final ArrayList<HehuaIndexBanner> TadLists = recomm
						.getListHehuaIndexBanner();
				adLists.clear();
				adLists.addAll(TadLists);
				initBanner();
				// initBanner has just replaced pAdapter, so this refreshes the new adapter.
				pAdapter.notifyDataSetChanged();
				viewpager_rl.setVisibility(View.VISIBLE);
			} else {
				viewpager_rl.setVisibility(View.GONE);
			}
			// 设置列表tab
			if (recomm.getListHehuaIndexCate() != null
					&& recomm.getListHehuaIndexCate().size() > 0) {
				final ArrayList<ExperienceIndexCate> TtabsData = recomm
						.getListHehuaIndexCate();
				tabsData.clear();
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
				ArrayList<HehuaSeedGrassMainListBeanNEW> tList = recomm
						.getListHehuaIndexCatedataItem();
				// An empty first category keeps the earlier rows and marks the selected tab empty,
				// so a later load-more on it shows the empty footer.
				if (tList != null && tList.size() > 0) {
					mList.clear();
					mList.addAll(tList);
				} else {
					if (tabsData != null && tabsData.size() > 0) {
						tabsData.get(tabsPosition).empty = true;
					}
				}
				lv_main.addFooter();
				// Fewer than 5 items is treated as the last page: with 3 items the footer shows
				// complete and isContentRefreshing blocks load-more. With 0 items the empty footer
				// is shown.
				if (tList.size() < 5) {
					lv_main.changeFooterToComplete();
					isContentRefreshing = true;

				}
				if (tList.size() == 0) {
					lv_main.changeFooterToEmpty();
					isContentRefreshing = true;

				}
				lv_main.onRefreshComplete();
				adapter.notifyDataSetChanged();
			}
			dismissLoading();
		} else {
			lv_main.setVisibility(View.GONE);
			error_page_ll.setVisibility(View.VISIBLE);
			error_page_ll.showNoContentError("服务器数据错误", "点击重试");
			error_page_ll.setOnButtonClickListener(new OnButtonClickListener() {
				@Override
				public void onButtonClickListener() {
					refreshAllData();
				}
			});
		}

	}

	/**
	 * Load-more guard. The scroll listener calls getCateData(1) only while it is false and sets it
	 * true when a request starts. It is also set true on the last or an empty page, and back to
	 * false after a page with items or after a request failure.
	 */
	private Boolean isContentRefreshing = false; // 上拉加载标示

	/*
	 * 获取二级分类的经验贴列表，获取经验贴列表数据
	 */
	private void getCateData(final int refreshType) {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				if (cat_type.equals("1")) {
					// While an upload runs, the first category shows the in-progress preview row
					// above the list; otherwise the row is hidden.
					if (isupdating) {
						if (update_lin_list_item.getVisibility() == View.GONE) {
							getActivity().runOnUiThread(new Runnable() {

								@Override
								public void run() {
									update_lin_list_item
											.setVisibility(View.VISIBLE);

								}
							});
						}
					} else {
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								update_lin_list_item.setVisibility(View.GONE);

							}
						});
					}
					// The adapter is swapped only on a category change, so appending a page does
					// not reset the list position.
					if (!TextUtils.equals(lastcat_id, cat_id)) {
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								lv_main.setAdapter(adapter);

							}
						});

					}
					GuanZhu_ActionExperienceCateListData action = new GuanZhu_ActionExperienceCateListData();
					LinkedHashMap<String, String> catedataMap = new LinkedHashMap<String, String>();
					// Request parameters: page number p, a fixed "s" value, and page size.
					catedataMap.put("p", p + "");
					catedataMap.put("s", "h");
					catedataMap.put("ps", page_size + "");
					action.getData(catedataMap,
							new GuanZhu_ActionExperienceCateListData.ActionExperienceCateListDataListener() {
								@Override
								public void RequestSuccess(
										final ExperienceTagListBean bean) {
									getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// Cases 0 and 2 replace mList; a first page shorter
											// than page_size ends paging, so 7 items with
											// page_size 10 give the complete footer. Case 1
											// appends, and an empty page shows the empty or
											// complete footer depending on the tab's empty flag.
											// Case 2 marks the tab empty when nothing comes back.
											switch (refreshType) {
											case 0:
												mList.clear();
												if (bean != null
														&& bean.getList() != null
														&& bean.getList()
																.size() > 0) {
													mList.addAll(bean.getList());
													lv_main.addFooter();
													isContentRefreshing = false;
													if (mList.size() < page_size) {
														lv_main.changeFooterToComplete();
														isContentRefreshing = true;
													}

												} else {
													lv_main.changeFooterToEmpty("没有经验记录哟~");
													isContentRefreshing = true;
												}
												break;
											case 1:
												if (bean != null
														&& bean.getList() != null
														&& bean.getList()
																.size() > 0) {
													mList.addAll(bean.getList());// 上拉加载，不需要重置
													lv_main.addFooter();
													isContentRefreshing = false;
												} else {
													if (tabsData
															.get(tabsPosition).empty) {
														lv_main.changeFooterToEmpty("没有经验记录哟~");
														isContentRefreshing = true;
													} else {
														lv_main.changeFooterToComplete();
														isContentRefreshing = true;
													}
												}
												break;
											case 2:
												mList.clear();
												lastcat_id = cat_id;
												if (bean != null
														&& bean.getList() != null
														&& bean.getList()
																.size() > 0) {
													mList.addAll(bean.getList());
													lv_main.addFooter();
													isContentRefreshing = false;
													if (mList.size() < page_size) {
														lv_main.changeFooterToComplete();
														isContentRefreshing = true;
													}
												} else {
													lv_main.changeFooterToEmpty("没有经验记录哟~");
													tabsData.get(tabsPosition).empty = true;
												}

												break;
											}
											// Every case ends the loading dialog and the
											// pull-to-refresh state before the rows are redrawn.
											dismissLoading();
											lv_main.onRefreshComplete();
											adapter.notifyDataSetChanged();
										}
									});

								}

								@Override
								public void RequestFailed(String str) {

									getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// Clearing the guard lets a later scroll try load-more
											// again once the list is shown.
											isContentRefreshing = false;
											lv_main.setVisibility(View.GONE);
											error_page_ll
													.setVisibility(View.VISIBLE);
											error_page_ll.showNoContentError(
													"服务器数据错误", "点击重试");
											error_page_ll
													.setOnButtonClickListener(new OnButtonClickListener() {
														@Override
														public void onButtonClickListener() {
															refreshAllData();
														}
													});
										}
									});
								}

								@Override
								public void LoginTimeout(String str) {
									// A login timeout is handled exactly like a failed request.
									RequestFailed(str);
								}
							});
				} else if (cat_type.equals("2")) {
					// Topic categories hide the upload preview row whether or not an upload is
					// running.
					if (update_lin_list_item != null) {
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								update_lin_list_item.setVisibility(View.GONE);

							}
						});
					}

					if (!TextUtils.equals(lastcat_id, cat_id)) {
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// Topic rows use their own adapter over mtopicList, so the list
								// adapter changes when entering a topic category.
								lv_main.setAdapter(mTopicAdapter);

							}
						});

					}
					Topic_ActionExperienceListData action = new Topic_ActionExperienceListData();
					LinkedHashMap<String, String> catedataMap = new LinkedHashMap<String, String>();
					catedataMap.put("p", p + "");
					catedataMap.put("s", "h");
					catedataMap.put("ps", page_size + "");
					action.getData(catedataMap,
							new Topic_ActionExperienceListData.ActionExperienceCateListDataListener() {
								@Override
								public void RequestSuccess(
										final ArrayList<Topic_ExperienceInfoBean> mBeanList) {
									getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											switch (refreshType) {
											case 0:
												mtopicList.clear();
												if (mBeanList != null
														&& mBeanList.size() > 0) {
													int size = mBeanList.size();
													ArrayList<Topic_ExperienceInfoBean> temp = null;
													// Pairs the beans into rows: a new row starts at
													// each even index and is added when it holds two
													// beans or at the last bean. Five beans a to e give
													// [a,b], [c,d], [e].
													for (int i = 0; i < size; i++) {
														if (i % 2 == 0) {
															temp = new ArrayList<Topic_ExperienceInfoBean>();
														}
														temp.add(mBeanList
																.get(i));
														if ((temp != null && temp
																.size() == 2)
																|| (i == size - 1)) {
															mtopicList
																	.add(temp);
														}

													}

												}
												break;
											case 1:
												if (mBeanList != null
														&& mBeanList.size() > 0) {
													int size = mBeanList.size();
													List<ArrayList<Topic_ExperienceInfoBean>> beans = new ArrayList<ArrayList<Topic_ExperienceInfoBean>>();
													ArrayList<Topic_ExperienceInfoBean> temp = null;
													for (int i = 0; i < size; i++) {
														if (i % 2 == 0) {
															temp = new ArrayList<Topic_ExperienceInfoBean>();
														}
														temp.add(mBeanList
																.get(i));
														if ((temp != null && temp
																.size() == 2)
																|| (i == size - 1)) {
															beans.add(temp);
														}

													}
													// Each page is paired on its own, so a page with an
													// odd count ends in a one-item row even when more
													// pages follow.
													mtopicList.addAll(beans);
													System.out
															.println("beans size"
																	+ beans.size());
													lv_main.addFooter();
													isContentRefreshing = false;
												} else {
													if (tabsData
															.get(tabsPosition).empty) {
														lv_main.changeFooterToEmpty("没有经验记录哟~");
														isContentRefreshing = true;
													} else {
														lv_main.changeFooterToComplete();
														isContentRefreshing = true;
													}
												}
												break;
											case 2:
												mtopicList.clear();
												lastcat_id = cat_id;
												if (mBeanList != null
														&& mBeanList.size() > 0) {
													int size = mBeanList.size();
													List<ArrayList<Topic_ExperienceInfoBean>> beans = new ArrayList<ArrayList<Topic_ExperienceInfoBean>>();
													ArrayList<Topic_ExperienceInfoBean> temp = null;
													for (int i = 0; i < size; i++) {
														if (i % 2 == 0) {
															temp = new ArrayList<Topic_ExperienceInfoBean>();
														}
														temp.add(mBeanList
																.get(i));
														if ((temp != null && temp
																.size() == 2)
																|| (i == size - 1)) {
															beans.add(temp);
														}

													}
													mtopicList.addAll(beans);
													System.out
															.println("beans size"
																	+ beans.size());
													lv_main.addFooter();
													isContentRefreshing = false;
													// This threshold counts rows, not items: a full page
													// of 10 items makes 5 rows, while 8 items make 4
													// rows and end paging with the complete footer.
													if (beans.size() < 5) {
														lv_main.changeFooterToComplete();
														isContentRefreshing = true;
													}
												} else {
													lv_main.changeFooterToEmpty("没有经验记录哟~");
													tabsData.get(tabsPosition).empty = true;
												}

												break;
											}
											dismissLoading();
											lv_main.onRefreshComplete();
											// Topic responses redraw mTopicAdapter, not adapter.
											mTopicAdapter.notifyDataSetChanged();
										}
									});

								}

								@Override
								public void RequestFailed(String str) {

									getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											isContentRefreshing = false;
											lv_main.setVisibility(View.GONE);
											error_page_ll
													.setVisibility(View.VISIBLE);
											error_page_ll.showNoContentError(
													"服务器数据错误", "点击重试");
											error_page_ll
													.setOnButtonClickListener(new OnButtonClickListener() {
														@Override
														public void onButtonClickListener() {
															refreshAllData();
														}
													});
										}
									});
								}

								@Override
								public void LoginTimeout(String str) {
									RequestFailed(str);
								}
							});
				} else {
					// Any cat_type other than "1" or "2" is treated as a plain category and
					// requested with its id.
					if (update_lin_list_item != null) {
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								update_lin_list_item.setVisibility(View.GONE);

							}
						});
					}

					if (!TextUtils.equals(lastcat_id, cat_id)) {
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								lv_main.setAdapter(adapter);

							}
						});

					}

					ActionExperienceCateListData action = new ActionExperienceCateListData();
					LinkedHashMap<String, String> catedataMap = new LinkedHashMap<String, String>();
					catedataMap.put("p", p + "");
					// Only this branch sends the selected category's id.
					catedataMap.put("id", cat_id);
					catedataMap.put("s", "h");
					catedataMap.put("ps", page_size + "");
					action.getData(catedataMap,
							new ActionExperienceCateListData.ActionExperienceCateListDataListener() {
								@Override
								public void RequestSuccess(
										final ExperienceTagListBean bean) {
									getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											switch (refreshType) {
											case 0:
												mList.clear();
												if (bean != null
														&& bean.getList() != null
														&& bean.getList()
																.size() > 0) {
													mList.addAll(bean.getList());
													lv_main.addFooter();
													isContentRefreshing = false;
													if (mList.size() < page_size) {
														lv_main.changeFooterToComplete();
														isContentRefreshing = true;
													}

												} else {
													lv_main.changeFooterToEmpty("没有经验记录哟~");
													isContentRefreshing = true;
												}
												break;
											case 1:
												if (bean != null
														&& bean.getList() != null
														&& bean.getList()
																.size() > 0) {
													mList.addAll(bean.getList());// 上拉加载，不需要重置
													lv_main.addFooter();
													isContentRefreshing = false;
												} else {
													if (tabsData
															.get(tabsPosition).empty) {
														lv_main.changeFooterToEmpty("没有经验记录哟~");
														isContentRefreshing = true;
													} else {
														lv_main.changeFooterToComplete();
														isContentRefreshing = true;
													}
												}
												break;
											case 2:
												// A category switch here hides the preview row if an
												// upload is running and the row is showing.
												if (isupdating) {
													if (update_lin_list_item
															.getVisibility() == View.VISIBLE) {
														update_lin_list_item
																.setVisibility(View.GONE);
													}
												}
												mList.clear();
												lastcat_id = cat_id;
												if (bean != null
														&& bean.getList() != null
														&& bean.getList()
																.size() > 0) {
													mList.addAll(bean.getList());
													lv_main.addFooter();
													isContentRefreshing = false;
													if (mList.size() < page_size) {
														lv_main.changeFooterToComplete();
														isContentRefreshing = true;
													}
												} else {
													lv_main.changeFooterToEmpty("没有经验记录哟~");
													tabsData.get(tabsPosition).empty = true;
												}

												break;
											}
											dismissLoading();
											lv_main.onRefreshComplete();
											adapter.notifyDataSetChanged();
										}
									});

								}

								@Override
								public void RequestFailed(String str) {

									getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											isContentRefreshing = false;
											lv_main.setVisibility(View.GONE);
											error_page_ll
													.setVisibility(View.VISIBLE);
											error_page_ll.showNoContentError(
													"服务器数据错误", "点击重试");
											error_page_ll
													.setOnButtonClickListener(new OnButtonClickListener() {
														@Override
														public void onButtonClickListener() {
															refreshAllData();
														}
													});
										}
									});
								}

								@Override
								public void LoginTimeout(String str) {
									RequestFailed(str);
								}
							});
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.topright:
			/* 发布新经验：未登录进入登录页，已有经验在发表中则提示 */
			if (Tools.isNetworkAvailable(getActivity())) {
				if (Login.getLoginSuccess(getActivity())) {
					if (isAdminToPost) {
						Toast.makeText(getActivity(), "您有经验正在发表中,等一下再发吧!",
								android.widget.Toast.LENGTH_SHORT).show();
					} else {
						MallLauncher.intent2PublishSeedActivity(getActivity(),
								null);
					}
				} else {
					MallLauncher.intentActTop(getActivity(),
							LoginActivity.class);
				}
			} else {
				Toast.makeText(getActivity(), "网络不给力",
						android.widget.Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * Created and registered by registerMsgReceiver in onCreateView, unregistered and cleared in
	 * onDestroyView.
	 */
	private BroadcastReceiver msgReceiver;

	/*
	 * 注册广播：开始上传、重试上传及列表数据更新
	 */

	private void registerMsgReceiver() {
		// BEGIN_TO_UPLOAD_EXPRIENCE carries "uploaddata" and, for edits, "editid" and
		// "gardener_id". Both retry actions re-send that action with the stored uploadBean, so
		// every attempt takes the same path. "com.lanravo.updategrass.num" refreshes one list row
		// in place.
		msgReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();

				/*
				 * 开启后台线程上传经验贴，获取上传经验所需要的字段信息
				 */
				if (BEGIN_TO_UPLOAD_EXPRIENCE.equals(action)) {
					System.out.println("===1111");
					uploadBean = (PublishSeedInfoBean) intent
							.getSerializableExtra("uploaddata");
					// Edit mode needs both extras; if either is missing both fields become "",
					// which multiUploadFile1 and handler treat as a new post.
					if (intent.getStringExtra("editid") != null
							&& intent.getStringExtra("gardener_id") != null) { // 编辑发帖
						editid = intent.getStringExtra("editid");
						gardener_id = intent.getStringExtra("gardener_id");
						System.out.println("=========editid:" + editid
								+ "gardener_id:" + gardener_id);
					} else { // 新建发帖
						editid = "";
						gardener_id = "";
					}
					System.out.println("===22222");
					if (uploadBean != null) {
						// The preview row is shown only for cat_type "1" in getCateData, so
						// another category first switches back to the first tab.
						if (!cat_type.equals("1")) {// 当前不是第一类分类时先跳转第一个tab
							cat_id = tabsData.get(0).id;
							cat_type = tabsData.get(0).type;
							p = 1;
							tabsPosition = 0;
							tabs_item.showTabClick(tabsPosition);
							getCateData(2);
							lv_main.smoothScrollToPosition(2);
							showLoadingDialog();
						}
						// Both flags are set before the thread starts, so getCateData and onClick
						// see the upload as running at once.
						isupdating = true;
						isAdminToPost = true;
						// Each upload runs on its own new Thread because multiUploadFile1 does
						// blocking network and image work.
						new Thread(multiThread).start();
					} else {
						System.out.println("===33333");
						Toast.makeText(getActivity(), "出错了", Toast.LENGTH_SHORT).show();
					}
				} else if (BEGIN_TO_RETRY_UPLOAD.equals(action)) { // 点击重试，重新走新建发帖的流程

					// Reuses the uploadBean kept from the last attempt; without edit extras the
					// receiver resets editid and gardener_id to "", so the retry goes out as a new
					// post.
					Intent beginUploadIntent = new Intent(
							BEGIN_TO_UPLOAD_EXPRIENCE);
					beginUploadIntent.putExtra("uploaddata", uploadBean);
					getActivity().sendBroadcast(beginUploadIntent);

				} else if (BEGIN_TO_RETRY_EDIT_UPLOAD.equals(action)) {

					Intent beginUploadIntent = new Intent(
							BEGIN_TO_UPLOAD_EXPRIENCE);
					beginUploadIntent.putExtra("uploaddata", uploadBean);
					beginUploadIntent.putExtra("editid", editid);
					beginUploadIntent.putExtra("gardener_id", gardener_id);
					getActivity().sendBroadcast(beginUploadIntent);

				} else if ("com.lanravo.updategrass.num".equals(action)) {

					// gardener_id picks the row to change; isdelete removes it; the other extras
					// are new like, follow and count values.
					String gardenid = intent.getStringExtra("gardener_id");
					boolean isdelete = intent.getBooleanExtra("isdelete",
							false);
					String islike = intent.getStringExtra("fans_islike");
					String isfollow = intent.getStringExtra("fans_isfollow");
					String watchnum = intent.getStringExtra("watch_num");
					String commentnum = intent.getStringExtra("comment_num");
					String fansnum = intent.getStringExtra("fans_total_num");

					System.out.println("gardener_id" + gardenid + "isfollow"
							+ isfollow + "isdelete" + isdelete + "watchnum"
							+ watchnum + "commentnum" + commentnum + "fansnum"
							+ fansnum + "islike" + islike);
					updateListItem(gardenid, isdelete, islike, isfollow,
							watchnum, commentnum, fansnum);

				}
			}
		};

		IntentFilter filter = new IntentFilter();
		filter.addAction(BEGIN_TO_UPLOAD_EXPRIENCE);
		filter.addAction(BEGIN_TO_RETRY_UPLOAD);
		filter.addAction(BEGIN_TO_RETRY_EDIT_UPLOAD);
		filter.addAction("com.lanravo.updategrass.num");
		// Only the app's own broadcasts reach it: not exported (before Android 13, senders need the app's signature permission)
		if (Build.VERSION.SDK_INT >= 33) {
			getActivity().registerReceiver(msgReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(msgReceiver, filter, "com.dalrolor.permission.APP_BROADCAST", null);
		}
	}

	/**
	 * Scans mList for the first item whose gardener id matches and stops there. A delete removes
	 * that row; otherwise fansnum goes to like_total_num, watchnum to click_num and commentnum to
	 * comment_num. Topic rows in mtopicList are not touched.
	 */
	private void updateListItem(String gradener_id, boolean isdelete,
			String islike, String isfollow, String watchnum, String commentnum,
			String fansnum) {
		if (mList.size() > 0) {
			for (int i = 0; i < mList.size(); i++) {
				HehuaSeedGrassMainListBeanNEW itemBean = mList.get(i);
				if (itemBean.getGardener_id().equals(gradener_id)) {
					if (isdelete) {
						mList.remove(i);
					} else {
						itemBean.setIs_like(islike);
						itemBean.setIs_follow(isfollow);
						itemBean.setLike_total_num(fansnum);
						itemBean.setComment_num(commentnum);
						itemBean.setClick_num(watchnum);
					}

					adapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}

	/**
	 * Written by initBanner's loop and read by the banner click handler when it builds the gather
	 * string.
	 */
	int position;

	/**
	 * Runs on the thread started by the receiver. SHOWVIEW is sent before the upload so the
	 * preview row and tv_showtime exist before any progress message, and any exception thrown by
	 * multiUploadFile1 is turned into UPLOAD_EXCEPTION.
	 */
	Runnable multiThread = new Runnable() {
		public void run() {
			try {
				if (uploadBean == null) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getActivity(), "出错了", Toast.LENGTH_SHORT).show();
						}
					});
				} else {
					System.err.println("title:" + uploadBean.getTitle()
							+ "cover:" + uploadBean.getCover());
					handler.sendEmptyMessage(SHOWVIEW);// 显示发表中样式
					multiUploadFile1(getActivity(), uploadBean);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Message msg = new Message();
				msg.what = UPLOAD_EXCEPTION;
				handler.sendMessage(msg);
			}
		}

		// Builds a multipart form with client fields, optional edit ids, title, cover, tag ids,
		// linked goods and pictures, and wraps it in ProgressOutHttpEntity for progress reports.
		// It posts to Define.lotus_host plus "/api-grass-info/addgrass". A 200 status sends the
		// response body as UPLOAD_FINISH; any other status sends UPLOAD_EXCEPTION.
		public void multiUploadFile1(Activity activity,
				PublishSeedInfoBean infoBean) throws Exception {
			if (infoBean != null) {
				DefaultHttpClient httpclient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(Define.lotus_host
						+ "/api-grass-info/addgrass");
				MultipartEntity multipartEntity = new MultipartEntity();
				// Socket and connection timeouts are both 60000 ms, that is 60 seconds.
				httpclient.getParams().setIntParameter(
						HttpConnectionParams.SO_TIMEOUT, 60000);
				httpclient.getParams().setIntParameter(
						HttpConnectionParams.CONNECTION_TIMEOUT, 60000);
				httpclient.getParams().setParameter(
						CoreProtocolPNames.HTTP_CONTENT_CHARSET, HTTP.UTF_8);
				List<NameValuePair> todomsg = new ArrayList<NameValuePair>();

				// Seconds since the epoch: 12345678 ms gives "12345".
				String mtimestamp = (System.currentTimeMillis()) / 1000 + "";
				String versionName = Tools.getVersionName(activity);

				// 加入协议
				multipartEntity.addPart("os", new StringBody("android"));
				multipartEntity.addPart("client_flag", new StringBody("lotus"));
				multipartEntity.addPart("timestamp", new StringBody(mtimestamp));
				multipartEntity.addPart("client_ver", new StringBody(versionName));
				multipartEntity.addPart("imei",
						new StringBody(Tools.getIMEI(activity)));
				multipartEntity.addPart("channel",
						new StringBody(Define.getMarket()));
				multipartEntity.addPart("device",
						new StringBody(Tools.getPhoneType()));
				// Sends the stored login cookies with the upload.
				httpclient.setCookieStore(Login.getCookie(activity));

				// 拼接接口需要的参数,有此两个参数时为编辑经验发表
				if (editid != null && (!editid.equals("")) && gardener_id != null
						&& !gardener_id.equals("")) {
					multipartEntity.addPart("grass_id",
							new StringBody(editid, Charset.forName("UTF-8")));
					multipartEntity.addPart("gardener_id",
							new StringBody(gardener_id, Charset.forName("UTF-8")));
				}
				/*
				 * 标题：必传
				 */
				multipartEntity.addPart("title", new StringBody(infoBean
						.getTitle(), Charset.forName("UTF-8")));
				/*
				 * 封面图：必传
				 */
				if (infoBean.getCover() != null) {
					Bitmap bitmapCover;
					try {
						System.out.println("infoBean.getCover():"
								+ infoBean.getCover());
						// A cover starting with "http" is downloaded, anything else is decoded
						// from a local file with down-sampling, then sent as JPEG quality 90 named
						// cover.jpg. A null bitmap or any exception stops the upload before a
						// request is sent and reports UPLOAD_EXCEPTION.
						if (infoBean.getCover().startsWith("http")) {
							bitmapCover = returnBitmap(infoBean.getCover());
						} else {
							bitmapCover = compressImageFromFile(infoBean
									.getCover());
						}
						if (bitmapCover != null) {
							ByteArrayOutputStream bosCover = new ByteArrayOutputStream();
							bitmapCover.compress(Bitmap.CompressFormat.JPEG, 90,
									bosCover);
							byte[] datacover = bosCover.toByteArray();
							multipartEntity.addPart("cover", new ByteArrayBody(
									datacover, "cover" + ".jpg"));
						} else {
							isupdating = false;
							Message msg = new Message();
							msg.what = UPLOAD_EXCEPTION;
							handler.sendMessage(msg);
							return;
						}

					} catch (Exception e) {
						isupdating = false;
						Message msg = new Message();
						msg.what = UPLOAD_EXCEPTION;
						handler.sendMessage(msg);
						return;
					}

				}
				/*
				 * 标签：非必传（没有不出现）
				 */
				if (infoBean.getTags() != null && infoBean.getTags().size() > 0) {
					// Tag ids are joined with commas and no trailing comma: ids 3, 8 and 12 give
					// "3,8,12".
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < infoBean.getTags().size(); i++) {
						sb.append((infoBean.getTags().get(i)).getId());
						if (i < infoBean.getTags().size() - 1) {
							sb.append(",");
						}
					}
					String tag_id = sb.toString();
					multipartEntity.addPart("tag",
							new StringBody(tag_id, Charset.forName("UTF-8")));
				}

				/*
				 * 关联商品：非必传（没有不出现）
				 */
				if (infoBean.getGoodslist() != null
						&& infoBean.getGoodslist().size() > 0) {
					// 拆分淘宝与非淘宝
					ArrayList<PushSeedGoodsBean> updatePushSeedGoodsBeanList = new ArrayList<PushSeedGoodsBean>(); // 非淘宝
					ArrayList<AddOtherGroupInfoBean> updateAddOtherGroupInfoBeanList = new ArrayList<AddOtherGroupInfoBean>(); // 淘宝

					// Splits the goods map by runtime type; entries of any other type are left
					// out, and the map keys are not used.
					Iterator<Map.Entry<String, PushSeedAddBean>> iter = infoBean
							.getGoodslist().entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry<String, PushSeedAddBean> entry = iter
								.next();
						String key = entry.getKey();
						PushSeedAddBean bean = entry.getValue();
						if (bean instanceof PushSeedGoodsBean) {
							updatePushSeedGoodsBeanList
									.add((PushSeedGoodsBean) bean);
						} else if (bean instanceof AddOtherGroupInfoBean) {
							updateAddOtherGroupInfoBeanList
									.add((AddOtherGroupInfoBean) bean);
						}
					}

					/*
					 * 非淘宝
					 */
					System.out.println("非淘宝.size():"
							+ updatePushSeedGoodsBeanList.size());
					if (updatePushSeedGoodsBeanList.size() > 0) {
						// Goods ids are joined with commas into one "group" part.
						StringBuilder sbids = new StringBuilder();
						for (int i = 0; i < updatePushSeedGoodsBeanList.size(); i++) {
							sbids
									.append((updatePushSeedGoodsBeanList.get(i))
											.getGroup_geek_id());
							if (i < updatePushSeedGoodsBeanList.size() - 1) {
								sbids.append(",");
							}
						}
						multipartEntity.addPart("group", new StringBody(sbids
								.toString(), Charset.forName("UTF-8")));
					}

					/*
					 * 淘宝
					 */
					System.out.println("非淘宝.size():"
							+ updateAddOtherGroupInfoBeanList.size());
					if (updateAddOtherGroupInfoBeanList.size() > 0) {
						for (int j = 0; j < updateAddOtherGroupInfoBeanList
								.size(); j++) {
							AddOtherGroupInfoBean item = updateAddOtherGroupInfoBeanList
									.get(j);
							// An item's own id is sent only in edit mode.
							if (editid != null && !editid.equals("")) {
								// Each item becomes indexed parts
								// taobao_info[j][id/title/pic/url/price/code], with j counting
								// from 0 in list order.
								multipartEntity.addPart("taobao_info" + "[" + j
										+ "][id]", new StringBody(item.id,
										Charset.forName("UTF-8")));
							}
							multipartEntity.addPart("taobao_info" + "[" + j
									+ "][title]", new StringBody(item.title,
									Charset.forName("UTF-8")));
							multipartEntity.addPart("taobao_info" + "[" + j
									+ "][pic]", new StringBody(item.img_url,
									Charset.forName("UTF-8")));
							multipartEntity.addPart("taobao_info" + "[" + j
									+ "][url]", new StringBody(item.url, Charset
									.forName("UTF-8")));
							multipartEntity.addPart("taobao_info" + "[" + j
									+ "][price]", new StringBody(item.price,
									Charset.forName("UTF-8")));
							multipartEntity.addPart("taobao_info" + "[" + j
									+ "][code]", new StringBody(item.code,
									Charset.forName("UTF-8")));
						}

					}
				}

				/*
				 * 图片列表
				 */
				if (infoBean.getSeedList() != null
						&& infoBean.getSeedList().size() > 0) {
					for (int j = 0; j < infoBean.getSeedList().size(); j++) {
						PublishSeedBean item = infoBean.getSeedList().get(j);
						Bitmap itembitmap;
						// Each image is downloaded or decoded like the cover, sent as picture[j]
						// in JPEG quality 80, with its width, height and text as
						// picture_info[j][width], picture_info[j][height] and desc[j]. Width and
						// height are those of the decoded, possibly down-sampled bitmap. If
						// decoding gives null, the compress error is ignored, then getWidth throws
						// and run() reports UPLOAD_EXCEPTION.
						if (infoBean.getSeedList().get(j).getSeedImgUrl()
								.startsWith("http")) {
							itembitmap = returnBitmap(infoBean.getSeedList()
									.get(j).getSeedImgUrl());
						} else {
							itembitmap = compressImageFromFile(infoBean
									.getSeedList().get(j).getSeedImgUrl());
						}

						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						try {
							itembitmap
									.compress(Bitmap.CompressFormat.JPEG, 80, bos);
						} catch (Exception e) {
						}

						byte[] data = bos.toByteArray();
						multipartEntity.addPart(
								"picture[" + j + "]", new ByteArrayBody(data, "picture_info[" + j + "].jpg"));
						multipartEntity.addPart("picture_info[" + j
								+ "][width]", new StringBody(itembitmap.getWidth()
								+ "", Charset.forName("UTF-8")));
						multipartEntity.addPart("picture_info[" + j
								+ "][height]", new StringBody(itembitmap
								.getHeight()
								+ "", Charset.forName("UTF-8")));

						multipartEntity.addPart("desc" + "[" + j + "]",
								new StringBody(item.getSeedText() + "", Charset
										.forName("UTF-8")));
					}
				}

				// Total size is read once, before sending; each callback turns bytes sent into a
				// whole percent.
				final long contentLength = multipartEntity.getContentLength();
				ProgressOutHttpEntity progressOutHttpEntity = new ProgressOutHttpEntity(
						multipartEntity, new ProgressListener() {
							@Override
							public void transferred(long transferedBytes) {
								// Multiplied before dividing in long arithmetic: 250000 of 1000000
								// bytes gives 25.
								int currentProgress = (int) (100 * transferedBytes / contentLength);
								Message msg = new Message();
								msg.what = NUM_UPLOAD_PROGRESS;
								msg.obj = currentProgress;
								handler.sendMessage(msg);
							}
						});
				httpPost.setEntity(progressOutHttpEntity);
				System.out.println("iniHttpPost END");
				System.out.println("7777777");
				System.out.println("88888");
				HttpResponse response = httpclient.execute(httpPost);
				// 请求服务器并获得返回
				System.out.println("9999999");
				// Only status 200 reads the body; lines are joined without newlines, and handler
				// parses the result as JSON.
				if (response.getStatusLine().getStatusCode() == 200) {
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(response.getEntity()
									.getContent(), "UTF-8"));
					StringBuilder s = new StringBuilder();
					while (true) {
						String sResponse = reader.readLine();
						if (sResponse == null) {
							break;
						}
						s = s.append(sResponse);
					}
					System.out.println("-->success" + s.toString());
					isupdating = false;
					Message msg = new Message();
					msg.what = UPLOAD_FINISH;
					msg.obj = s.toString();
					handler.sendMessage(msg);
				} else { // 未接收到返回值，按照上传失败处理
					System.out.println("-->failure");
					isupdating = false;
					Message msg = new Message();
					msg.what = UPLOAD_EXCEPTION;
					handler.sendMessage(msg);
				}
			}
		}
	};

	/**
	 * what codes for handler; the upload thread sends them, and UPLOAD_FINISH may re-send
	 * UPLOAD_EXCEPTION when its JSON cannot be parsed.
	 */
	static final int NUM_UPLOAD_PROGRESS = 0X111; // 打印进度信息
	static final int UPLOAD_EXCEPTION = 0X112; // 上传异常
	static final int UPLOAD_FINISH = 0X113; // 上传完成
	static final int SHOWVIEW = 0X114; // .发表中....样式

	/**
	 * 接收并处理信息
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case NUM_UPLOAD_PROGRESS: // 上传进度条
				tv_showtime.setText("正在发表中 " + (Integer) msg.obj + "%");
				break;
			// A "ret" of "0" counts as success: the first tab's list reloads, data.gardener_id is
			// read, and a success broadcast goes out for edit or new post; a new post also clears
			// the publish cache. Any other ret broadcasts failure with "msg" as error_reason.
			// Missing keys or bad JSON raise JSONException, which re-posts UPLOAD_EXCEPTION.
			case UPLOAD_FINISH:// 上传完成，解析返回结果
				update_lin_list_item.setVisibility(View.GONE);
				System.out.println("==========================");
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				try {
					JSONObject jsonObject = new JSONObject((String) msg.obj);
					String ret = jsonObject.getString("ret");
					String getmsg = jsonObject.getString("msg");
					if (ret.equalsIgnoreCase("0")) {
						// 当前在第一个tab时刷新列表
						if (tabsPosition == 0) {
							cat_id = tabsData.get(0).id;
							cat_type = tabsData.get(0).type;
							p = 1;
							tabsPosition = 0;
							tabs_item.showTabClick(tabsPosition);
							getCateData(2);
							lv_main.setSelection(2);

						}

						String granderid = new JSONObject(jsonObject
								.getString("data")).optString("gardener_id");
						isAdminToPost = false;
						if (editid != null && !editid.equals("")) {// 如果是在编辑经验,发送通知
							Intent goshowdialog = new Intent(
									"com.lanravo.uploadexperience.EDIT_ACTION_UPLOAD_SUCCESS");
							goshowdialog.putExtra("gardener_id", granderid);
							getActivity().sendBroadcast(goshowdialog);
						} else {// 如果是在发布新经验,发送通知
							removeCache(); // 移除缓存
							Intent goshowdialog = new Intent(
									"com.lanravo.uploadexperience.ACTION_UPLOAD_SUCCESS");
							goshowdialog.putExtra("gardener_id", granderid);
							getActivity().sendBroadcast(goshowdialog);
						}
					} else {// 上传失败
						isAdminToPost = false;
						if (editid != null && !editid.equals("")) {
							Intent goshowdialog = new Intent(
									"com.lanravo.uploadexperience.EDIT_ACTION_UPLOAD_FAILED");
							goshowdialog.putExtra("error_reason", getmsg);
							getActivity().sendBroadcast(goshowdialog);
						} else { // 如果是在发布新经验,发送通知
							Intent goshowdialog = new Intent(
									"com.lanravo.uploadexperience.ACTION_UPLOAD_FAILED");
							goshowdialog.putExtra("error_reason", getmsg);
							getActivity().sendBroadcast(goshowdialog);
						}
						isupdating = false;
					}
				} catch (JSONException e) {
					// A bad reply is reported like a network failure, reusing the UPLOAD_EXCEPTION
					// branch.
					isupdating = false;
					Message msgexce = new Message();
					msgexce.what = UPLOAD_EXCEPTION;
					handler.sendMessage(msgexce);
					return;
				}
				break;
			case UPLOAD_EXCEPTION: // 出现异常
				// Clearing the flag re-enables publishing; the broadcast action is picked by
				// whether editid is non-empty.
				isAdminToPost = false;
				update_lin_list_item.setVisibility(View.GONE);
				System.out.println("==========================");
				if (editid != null && !editid.equals("")) {
					Intent showDialodIntent = new Intent(
							"com.lanravo.uploadexperience.EDIT_ACTION_UPLOAD_EXCEPTION");
					getActivity().sendBroadcast(showDialodIntent);
				} else {
					Intent showDialodIntent = new Intent(
							"com.lanravo.uploadexperience.ACTION_UPLOAD_EXCEPTION");
					getActivity().sendBroadcast(showDialodIntent);
				}
				break;
			// Fills the preview row; a null uploadBean leaves it as it was.
			case SHOWVIEW:
				if (uploadBean != null) {
					initUpdateView(uploadBean); // 开始上传提示
				}
				break;

			}
		}
	};

	/**
	 * Fills the header preview row from the user's stored avatar and nickname and from the post's
	 * title, cover, goods count and tags, then sets the upload status text. The avatar and cover
	 * are reloaded only when their URL differs from the tag already stored on the view.
	 */
	void initUpdateView(PublishSeedInfoBean infoBean) {
		update_lin_list_item.setVisibility(View.VISIBLE);

		ImageView iv_face = (ImageView) layout_headmain
				.findViewById(R.id.iv_face);
		ImageView iv_cover = (ImageView) layout_headmain
				.findViewById(R.id.iv_cover);
		ImageView view = (ImageView) layout_headmain
				.findViewById(R.id.iv_auth_name);
		TextView tv_nickname = (TextView) layout_headmain
				.findViewById(R.id.tv_nickname);
		TextView tv_auth_name = (TextView) layout_headmain
				.findViewById(R.id.tv_auth_name);
		TextView tv_content = (TextView) layout_headmain
				.findViewById(R.id.tv_content);
		TextView tv_click_num = (TextView) layout_headmain
				.findViewById(R.id.tv_click_num);
		TextView tv_comment_num = (TextView) layout_headmain
				.findViewById(R.id.tv_comment_num);
		TextView tv_fans_total_num = (TextView) layout_headmain
				.findViewById(R.id.tv_fans_total_num);

		FlowLayout layout_flow = (FlowLayout) layout_headmain
				.findViewById(R.id.layout_flow);
		View v_top_line = layout_headmain.findViewById(R.id.v_top_line);
		ImageView view2 = (ImageView) layout_headmain
				.findViewById(R.id.iv_grass_seed);
		View layout_look = layout_headmain.findViewById(R.id.layout_look);
		View layout_comment = layout_headmain.findViewById(R.id.layout_comment);
		View layout_grass = layout_headmain.findViewById(R.id.layout_grass);
		View lin_list_item = layout_headmain.findViewById(R.id.lin_list_item);
		FrameLayout layout_cover = (FrameLayout) layout_headmain
				.findViewById(R.id.layout_cover);
		ImageView view7 = (ImageView) layout_headmain
				.findViewById(R.id.btn_follow);
		TextView tv_relative = (TextView) layout_headmain
				.findViewById(R.id.tv_relative);

		tv_showtime = (TextView) layout_headmain.findViewById(R.id.tv_showtime);

		layout_flow.setSingleLine(true);// 只显示一行数据
		HehuaUtils.setTextType(getActivity(), tv_comment_num);
		HehuaUtils.setTextType(getActivity(), tv_nickname);
		HehuaUtils.setTextType(getActivity(), tv_auth_name);
		HehuaUtils.setTextType(getActivity(), tv_content);
		HehuaUtils.setTextType(getActivity(), tv_click_num);
		HehuaUtils.setTextType(getActivity(), tv_fans_total_num);
		HehuaUtils.setTextType(getActivity(), tv_relative);
		HehuaUtils.setTextType(getActivity(), tv_showtime);

		// 设置头像
		if (!TextUtils.isEmpty(Login.getFace200(getActivity()))// 头像为空就不加载了
				&& !Login.getFace200(getActivity()).equals(iv_face.getTag())) {
			iv_face.setTag(Login.getFace200(getActivity()));
			ImageLoader.getInstance().displayImage(
					Login.getFace200(getActivity()), iv_face, options);
		}

		tv_nickname.setText(Login.getNickname(getActivity()));
		tv_content.setText(infoBean.getTitle());

		// 设置封面--按照700*700处理
		try {
			DisplayMetrics dm = getActivity().getResources()
					.getDisplayMetrics();
			// Cover height equals screen width minus Tools.dip2px(20), since width × 700 / 700 is
			// width: if dip2px gives 60 on a 1080 px screen, the cover is 1020 px high. Layout
			// params of another type throw ClassCastException, which is caught and leaves the
			// height unchanged.
			float scale = getActivity().getResources().getDisplayMetrics().density;
			int i = (int) (20.0f * scale + 0.5f);
			int width = dm.widthPixels - Tools.dip2px(getActivity(), 20);
			int mHeight = width * 700 / 700;
			LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) layout_cover
					.getLayoutParams();
			para.height = mHeight;
			layout_cover.setLayoutParams(para);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!TextUtils.isEmpty(infoBean.getCover())// 封面为空就不加载了
				&& !infoBean.getCover().equals(iv_cover.getTag())) {
			iv_cover.setTag(infoBean.getCover());
			ImageLoader.getInstance().displayImage(
					"file://" + infoBean.getCover(), iv_cover, options);
		}

		// 添加关联商品
		if (infoBean.getGoodslist() != null
				&& infoBean.getGoodslist().size() > 0) {
			tv_relative.setVisibility(View.VISIBLE);
			// The count is the number of entries in the goods map, such as "3件关联商品".
			tv_relative.setText(infoBean.getGoodslist().size() + "件关联商品");
		} else {
			tv_relative.setVisibility(View.GONE);
		}

		// 添加标签
		if (infoBean.getTags() != null && infoBean.getTags().size() > 0) {
			setTagView(layout_flow, infoBean.getTags());
		}
		// 更新提示上传文字
		tv_showtime.setText("开始上传...");

	}

	/**
	 * 添加标签
	 */
	private void setTagView(FlowLayout layout_flow, List<HehuaSeedGrassTagBean> tag) {
		layout_flow.removeAllViews();

		layout_flow.setHorizontalSpacing(20);
		if (tag.size() > 0) {
			ImageView iv = new ImageView(getActivity());
			iv.setImageResource(R.drawable.hehua_pushseed_tagicon);
			layout_flow.addView(iv);
		}

		for (HehuaSeedGrassTagBean bean : tag) {
			TextView tv = new TextView(getActivity());
			tv.setGravity(Gravity.CENTER_VERTICAL);
			HehuaUtils.setTextType(getActivity(), tv);
			tv.setTextSize(12);
			tv.setText(bean.getName());
			tv.setTextColor(0xffc2195d);
			layout_flow.addView(tv);
		}

	}

	/**
	 * Assigned by removeCache.
	 */
	ACache mCache;
	
	/**
	 * Decodes twice: first only the size, then the pixels with a sample size based on a 480 × 800
	 * box. A 1000 × 600 image gives 1000/480 = 2, decoded at 500 × 300. A 3000 × 4000 image gives
	 * 4000/800 = 5, which BitmapFactory rounds down to 4, so 750 × 1000. An unreadable file keeps
	 * sample size 1 and decodeFile returns null.
	 */
	private Bitmap compressImageFromFile(String srcPath) {// 图片压缩
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;// 只读边,不读内容
		BitmapFactory.decodeFile(srcPath, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 800f;// 这里设置高度为800f
		float ww = 480f;// 这里设置宽度为480f
		int be = 1;// be=1表示不缩放
		if (w >= h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		// Guards the division: ratios below 1 truncate to 0, and BitmapFactory takes any value of
		// 1 or less as no scaling.
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;// 设置缩放比例
		newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		newOpts.inPurgeable = true;// 同时设置才会有效
		newOpts.inInputShareable = true;// 当系统内存不够时候图片自动被回收
		return BitmapFactory.decodeFile(srcPath, newOpts);
	}

	/**
	 * 移除上一个帖子的缓存
	 */
	private void removeCache() {
		mCache = ACache.get(getActivity(), "PublishSeedActivity");
		mCache.clear();
		mCache.remove("PublishSeedActivity");
	}

	/**
	 * Blocking download, called from the upload thread. IO errors are logged and give null; a
	 * malformed URL leaves fileUrl null, so openConnection throws NullPointerException to the
	 * caller.
	 */
	private Bitmap returnBitmap(String url) {
		URL fileUrl = null;
		Bitmap bitmap = null;

		try {
			fileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		try {
			HttpURLConnection conn = (HttpURLConnection) fileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("====" + resultCode + "requestCode:" + requestCode);
		if (resultCode == MallLauncher.GRASS_RESULT_OK && data != null) {
			Bundle dataBunder = data.getExtras();
			String position = dataBunder.getString("position");
			String watchnum = dataBunder.getString("watch_num");
			String commentnum = dataBunder.getString("comment_num");
			String fansnum = dataBunder.getString("fans_total_num");
			String islike = dataBunder.getString("fans_islike");
			boolean isdelete = dataBunder.getBoolean("isdelete");
			System.out.println("position" + position + "isdelete" + isdelete
					+ "watchnum" + watchnum + "commentnum" + commentnum
					+ "fansnum" + fansnum + "islike" + islike);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 首页滑动相关处理：悬浮tab、返回顶部、列表项动画及上拉加载
	class MainListScrollListener implements OnScrollListener {
		/**
		 * Each call updates the fixed tab strip, the back-to-top button and the bottom-row
		 * animation from the current visible range.
		 */
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			tabs_item.getLocationOnScreen(locations);
			if (tabsData != null && tabsData.size() > 0) {
				// With a 48dp title bar of 144 px and a 72 px status bar, headerLocations is 216.
				// tabs_item at y 300 keeps tabs_main hidden; at y 200 it is shown.
				if (headerLocations < locations[1]) {
					tabs_main.setVisibility(View.INVISIBLE);
					v_line_belowtabs.setVisibility(View.INVISIBLE);
				} else {
					tabs_main.setVisibility(View.VISIBLE);
					v_line_belowtabs.setVisibility(View.VISIBLE);
				}
			}

			// The index counts the header row too, so the button appears once row 4 or later is at
			// the top.
			if (firstVisibleItem > 3) {
				backTopImageView.setVisibility(View.VISIBLE);
			} else {
				backTopImageView.setVisibility(View.GONE);
			}

			startfirstItemIndex = firstVisibleItem;
			startlastItemIndex = firstVisibleItem + visibleItemCount - 1;
			// A smaller first index than last time means scrolling up (HEHUA_TOP_ANIM); a larger
			// last index means scrolling down (HEHUA_BUTTOM_ANIM). Going from last index 5 to 6
			// animates the newly shown bottom row. The > 0 checks skip the very first call, when
			// the end values are still 0.
			if (endfirstItemIndex > startfirstItemIndex && endfirstItemIndex > 0) {
				animHandler.sendEmptyMessage(HEHUA_TOP_ANIM);
			} else if (endlastItemIndex < startlastItemIndex
					&& endlastItemIndex > 0) {
				animHandler.sendEmptyMessage(HEHUA_BUTTOM_ANIM);
			}
			endfirstItemIndex = startfirstItemIndex;
			endlastItemIndex = startlastItemIndex;

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {

			case OnScrollListener.SCROLL_STATE_FLING:
				// Measured once, at the first fling: the 48dp title bar plus the status bar
				// height, which is the top of the window's visible frame.
				if (headerLocations == -1) {
					Rect frame = new Rect();
					getActivity().getWindow().getDecorView()
							.getWindowVisibleDisplayFrame(frame);
					int statusBarHeight = frame.top;
					headerLocations = Tools.dip2px(getActivity(), 48)
							+ statusBarHeight;
				}

				break;
			}
			int first = view.getFirstVisiblePosition();
			int count = view.getChildCount();
			if (adapter != null) {
				if (scrollState == SCROLL_STATE_IDLE
						|| first + count > adapter.getCount() || first == 0) {
					int start = view.getFirstVisiblePosition();
					int end = view.getLastVisiblePosition();
				}
			}
			// Runs on every scroll-state change while the last row is visible. The guard flips
			// before the request so further events in that state do not fire again; p goes from 1
			// to 2 for the first load-more.
			if (adapter != null && (view.getLastVisiblePosition() == view
					.getCount() - 1)) {
				if (!isContentRefreshing) {
					isContentRefreshing = true;
					p = p + 1;
					getCateData(1);
				}
			}
		}

	}

	/**
	 * what codes sent from onScroll to animHandler.
	 */
	private static final int HEHUA_TOP_ANIM = 400;
	private static final int HEHUA_BUTTOM_ANIM = 500;

	// 向下滑动时给最底部的列表项加动画
	private Handler animHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			View view = null;
			switch (msg.what) {
			case HEHUA_BUTTOM_ANIM:
				view = lv_main.getChildAt(lv_main.getChildCount() - 1);
				break;
			case HEHUA_TOP_ANIM:
				break;
			}
			if (view != null) {
				Animation animation = AnimationUtils.loadAnimation(
						getActivity(), R.anim.hehua_list_anim);
				view.startAnimation(animation);
			}
		}

	};

}
