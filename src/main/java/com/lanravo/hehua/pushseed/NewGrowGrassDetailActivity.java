/*
 * Shows one experience post, chosen by the gardener_id extra. onCreate checks that extra, and
 * getExperienceDetails fetches the post on the shared pool and hands it to mHandler. mHandler
 * fills the header list, counters and menu labels, starts comment paging and builds the like
 * avatars. Comment pages return through updateSecondHandler into createDiscussView, which keeps
 * totalarrayList, currentPage and islastpage; a sent comment returns through mUiHandler and
 * updateAddDiscussList, which prepends it locally. The share icon broadcasts to this activity's
 * own receiver, which opens the share dialog, and onDestroy broadcasts the final counts and flags.
 */
package com.lanravo.hehua.pushseed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.lmbang.content.pm.PackageMgr;

import com.dalrolor.R;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.adapter.GrowGrassCommentAdapter;
import com.dalrolor.bean.GeneralResult;
import com.dalrolor.bean.GrowGrassCommentBean;
import com.dalrolor.bean.GrowGrassContentList;
import com.dalrolor.bean.GrowGrassDetailBean;
import com.dalrolor.bean.GrowGrassShareinfo;
import com.dalrolor.bean.Share;
import com.dalrolor.bean.goods.DiscussListBean;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaGather;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.utils.ImageManager;
import com.dalrolor.utils.SinaWeiboTools;
import com.dalrolor.view.ErrorPagerView;
import com.dalrolor.view.HehuaImgPopupWindow;
import com.szy.weibo.util.TextUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.domain.GoodsShareContent;
import com.lanravo.hehua.MaMaHelp.domain.ShareContent;
import com.lanravo.hehua.MaMaHelp.manager.MallNetManager;
import com.lanravo.hehua.MaMaHelp.utils.Constant;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.StringUtils;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.Mall.adapter.ShareAdapter;
import com.lanravo.hehua.utils.Toast;
import com.lanravo.hehua.view.EmojiUtils;
import com.lanravo.hehua.view.MyListView;
import com.lanravo.hehua.view.RoundImageView;
import com.weibo.net.AccessToken;
import com.weibo.net.DialogError;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboDialogListener;
import com.weibo.net.WeiboException;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network calls run on executorService and come back to the main thread through the Handlers below
 * or runOnUiThread, so most fields here are written on one thread and read on the other.
 */
public class NewGrowGrassDetailActivity extends BaseActivity {

	private ImageView rightimageView, bigImageView;
	ImageView grass_imageview, gardner_imageview, watch_imageview;
	private TextView right_tv, tvName, bigtitleTextView;
	TextView watch_textview, gardner_textview, grass_textview, discussLookUpAll;
	private ScrollView scrollView;
	ProgressBar pb_seeding;
	private GrowGrassDetailBean mGrowGrassDetailBean;
	GrowGrassShareinfo grassdetailShareInfo, gardenerShareInfo;
	/**
	 * gardener_id comes from the launching intent and drives the detail request. grass_id is
	 * filled only when the detail loads, from the bean's id, and the comment page, comment send
	 * and share id requests all read it.
	 */
	private String grass_id, gardener_id;
	// 0是成功，1是失败
	private static final int LOAD_SUCCESS = 0;
	/**
	 * LOAD_SUCCESS and LOAD_FAILURE are mHandler codes. The codes from GO_TO_LOGIN to
	 * SYS_HOST_EXCEPTION are shared by the comment-send Handler; the comment-page Handler uses its
	 * own 0 and 1.
	 */
	private static final int LOAD_FAILURE = 1;
	private static final int GO_TO_LOGIN = 101;
	private static final int CHANGE_PRAISE = 102;
	private static final int ADD_COMMENT_SUCCESS = 110;
	private static final int ADD_COMMENT_FAIL = 111;
	private static final int GET_COMMENT_LISE_SUCCESS = 121;
	private static final int SYS_HOST_EXCEPTION = 99;
	LayoutInflater mInflater;

	TagFlowLayout flow_layout;
	TagAdapter mPraiseadapter;
	/**
	 * Holds at most the first six likers shown as avatars; createGrassFansView and
	 * updateAddPraiseList clear and refill it before each new TagAdapter wraps it.
	 */
	ArrayList<HehuaGrassLike> fillinList;
	private RelativeLayout discusstitle;
	private TextView tv_discuss_title, tv_fans_title;
	TextView fansLookUpAll, tv_dl, discus_tv_dl;
	private View back_rl;
	private EditText etAddComment;
	private ErrorPagerView errorPagerView;
	private ArrayList<GrowGrassContentList> mGrowGrassContentList;
	private int position;
	private String mtopicTitle;
	/**
	 * Static, so every instance shares it; the WeChat share methods set it to the last WeChat
	 * target used.
	 */
	public static String tname;
	// 创建线程池
	public static ExecutorService executorService = Executors.newFixedThreadPool(5);
	public static String shareRetrunValue = "";
	public static String shareToWeixin = "";
	// 微信分享api
	private IWXAPI api;
	private Bitmap bm;
	RelativeLayout buttom_ll2, buttom_ll3;
	HehuaImgPopupWindow pop;
	ExperienceDetailsBean dataBean;
	DiscussListBean discussListBean;
	/**
	 * Static reference to the most recently created instance, set in onCreate.
	 */
	static Activity grassDetaiActivity;
	private Context mContext;
	private BroadcastReceiver mReceiver;
	public static final String ACTION_GOODSDETAIL_CLICK = "android.intent.action.GrowGrassDetailActivity";
	GoodsShareContent shareContent;
	private String click_num;
	private Tencent mTencent;
	private IUiListener qqlistener;
	LinearLayout ll_bottom_showlayout;
	/**
	 * Comment and like totals are kept as decimal strings, copied from the bean on load and raised
	 * by one through BigDecimal on local adds, so they must stay numeric; "0" holds until the
	 * detail loads.
	 */
	private String totalcomment = "0";
	private String totalfans = "0";
	private String totalgardner = "0";
	/**
	 * Popup labels, empty until the detail loads; showPopupWindow compares them with the edit,
	 * delete and report texts to choose the action.
	 */
	String popWindowText1 = "";
	String popWindowText2 = "";
 	private String report_uid = "";
	private String title = "";
	private String message = "";
	private String is_report = "";
	private NewGrowGrassDetailTopAdapter topAdapter;
	private MyListView myListView;
	TextView like_title, likenum_titleText, fansNum;
	RelativeLayout buttom_ll1,rl_liketitle;
	LinearLayout  ll_Praise;
	boolean isdelete=false;
	/**
	 * Every message replaces dataBean with msg.obj before the switch, so the bean the like, delete
	 * and edit handlers read is the one from the latest load.
	 */
	private Handler mHandler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(android.os.Message msg) {
			dismissLoading();
			dataBean = (ExperienceDetailsBean) msg.obj;

			switch (msg.what) {
			case LOAD_SUCCESS:
				scrollView.setVisibility(View.VISIBLE);
				ll_bottom_showlayout.setVisibility(View.VISIBLE);
				scrollView.setVisibility(View.VISIBLE);
				errorPagerView.setVisibility(View.GONE);
				if (dataBean != null) {
					report_uid = dataBean.getUid();
					// The report title and message are taken only when the server sends exactly
					// two strings; otherwise both stay empty for the report screen.
					if(dataBean.getReport_text().length==2){
					title = dataBean.getReport_text()[0];
					message = dataBean.getReport_text()[1];
					}
					is_report = dataBean.getIs_report();
					//更新布局
					topAdapter=new NewGrowGrassDetailTopAdapter(NewGrowGrassDetailActivity.this, dataBean, gardener_id);
					myListView.setAdapter(topAdapter);
					
					
					click_num=dataBean.getClick_num();//当前浏览数
					// Three counters are filled here: views, comments and likes. The raw comment
					// and like strings are kept as well, because the local add paths increment
					// those values.
					watch_textview.setText(HehuaUtils.numFormat(dataBean.getClick_num()));
					gardner_textview.setText(HehuaUtils.numFormat(dataBean.getComment_num()));
					grass_textview.setText(HehuaUtils.numFormat(dataBean.getLike_num()));
					totalcomment=dataBean.getComment_num();
					totalfans=dataBean.getLike_num();
					grassdetailShareInfo=dataBean.getShareinfo();//分享参数获取
					rightimageView.setVisibility(View.VISIBLE);
					// Delete permission wins over report permission. If neither flag is "1", the
					// labels keep their earlier values and the popup offers no action that
					// matches.
					if(dataBean.getDel_perms().equals("1")){
						popWindowText1 = "编辑";
						popWindowText2 = "删除";
					}
					else if(dataBean.getReport_perms().equals("1")){
						popWindowText1="";
						popWindowText2="举报";	
					}
					right_tv.setVisibility(View.VISIBLE);
					//获取评论信息
					grass_id=dataBean.getId();
					// currentPage is still 1 on the first load, so exeDiscussList shows no loading
					// dialog here.
					exeDiscussList(currentPage, page_size, grass_id);
					//获取点赞信息
					createGrassFansView(dataBean,dataBean.getLikelist());
					// The same is_like flag also blocks a second like request in the like button
					// handler.
					if(dataBean.getIs_like().equals("1")){
						grass_imageview.setBackgroundResource(R.drawable.hehua_pushseed_likeicon);
					}
					else {
						grass_imageview.setBackgroundResource(R.drawable.hehua_pushseed_unlike_icon);
					}
				}
				break;

			case LOAD_FAILURE:
				break;
			}
		};
	};
	/**
	 * Comments load five per page starting at page 1. createDiscussView advances currentPage after
	 * each page it appends.
	 */
	private int currentPage = 1;
	private int page_size = 5;
	/* 处理评论列表的handler */
	private Handler updateSecondHandler = new Handler() {
		public void handleMessage(Message msg) {
			dismissLoading();
			switch (msg.what) {
			case 1:
				commentarrayList = (ArrayList<GrowGrassCommentBean>) msg.obj;
				createDiscussView(commentarrayList,false);		
				break;
			case 0:
				 commentarrayList=new ArrayList<GrowGrassCommentBean>();
					createDiscussView(commentarrayList,false);
				break;

			default:
				break;
			}
		};
	};
	private ArrayList<GrowGrassCommentBean> commentarrayList;

	private Handler wishHandler = new Handler() {
		public void handleMessage(Message msg) {
			dismissLoading();
			super.handleMessage(msg);
			switch (msg.what) {
			case SYS_HOST_EXCEPTION:
				// 系统异常
				Toast.makeText(NewGrowGrassDetailActivity.this, "系统异常，请稍后再试", Toast.LENGTH_SHORT).show();
				break;
			case GET_COMMENT_LISE_SUCCESS:


				break;

			case ADD_COMMENT_SUCCESS:
				break;
			case ADD_COMMENT_FAIL:
				// 返回错误消息
				Toast.makeText(NewGrowGrassDetailActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case GO_TO_LOGIN:
				MallLauncher.intentActTop(NewGrowGrassDetailActivity.this, LoginActivity.class);
				break;
			default:
				// 返回服务器消息
				String str_msg = String.valueOf(msg.obj);
				if (!TextUtils.isEmpty(str_msg)) {
					Toast.makeText(NewGrowGrassDetailActivity.this, str_msg, Toast.LENGTH_SHORT).show();
				}
				break;
			}
		};
	};;
	/**
	 * Every comment shown: fetched pages are appended at the end and a just-sent comment is
	 * inserted at the front. Its size is compared with totalcomment to decide islastpage.
	 */
	ArrayList<GrowGrassCommentBean> totalarrayList=new ArrayList<GrowGrassCommentBean>();
	private boolean islastpage;
	
	/**
	 * Receives the outcome of sending a comment. The send runnable always posts here from a
	 * finally block, so the loading dialog is always dismissed.
	 */
	private Handler mUiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissLoading();
			super.handleMessage(msg);
			switch (msg.what) {
			case SYS_HOST_EXCEPTION:
				// 系统异常
				Toast.makeText(NewGrowGrassDetailActivity.this, "系统异常，请稍后再试", Toast.LENGTH_SHORT).show();
				break;
			case GET_COMMENT_LISE_SUCCESS:
				break;

			case ADD_COMMENT_SUCCESS:
				// 返回评论成功
				{
					// The server's msg text is shown only when present and non-empty.
					Bundle data = msg.getData();
					if (data != null) {
						if (data.containsKey("msg")&&!data.getString("msg").equals("")) {
							Toast.makeText(NewGrowGrassDetailActivity.this, data.getString("msg"), Toast.LENGTH_SHORT).show();
						}
					}
					HehuaUtils.toHiddenInPut(NewGrowGrassDetailActivity.this, etAddComment);
					// The text is read again from the box, which still holds it;
					// updateAddDiscussList must run before setText(null) clears it.
					String content = etAddComment.getText().toString().trim();
					String id = (String) msg.obj;
					updateAddDiscussList(id, content);
					// Clearing the adapter's static reply target makes the next comment a
					// top-level one.
					GrowGrassCommentAdapter.pid = "";
					GrowGrassCommentAdapter.p_nickname= "";
					GrowGrassCommentAdapter.reply_who="";
					etAddComment.setText(null);
				}
				
				break;
			case ADD_COMMENT_FAIL:
				// 返回错误消息
				Toast.makeText(NewGrowGrassDetailActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case GO_TO_LOGIN:
				MallLauncher.intentActTop(NewGrowGrassDetailActivity.this, LoginActivity.class);
				break;
			default:
				// 返回服务器消息
				String str_msg = String.valueOf(msg.obj);
				if (!TextUtils.isEmpty(str_msg)) {
					Toast.makeText(NewGrowGrassDetailActivity.this, str_msg, Toast.LENGTH_SHORT).show();
				}
				break;
			}
		};
	};

	// 分享草
	private ShareContent share_content = new ShareContent();

	/* 处理分享的handler */
	private Handler shareWeiboHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Toast.makeText(NewGrowGrassDetailActivity.this, "新浪微博分享成功", Toast.LENGTH_SHORT).show();
				break;

			default:
				Toast.makeText(NewGrowGrassDetailActivity.this, "新浪微博分享失败", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	private static final String QQ_PACKAGENAME = "com.tencent.mobileqq";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grow_grass_detail);
		initViews();
		mInflater = LayoutInflater.from(this);
		fillinList = new ArrayList<HehuaGrassLike>();
		mContext=this;
		grassDetaiActivity=this;
		// A missing intent, a missing extra or an empty extra all end with a toast and finish();
		// registerReceive still runs below, and onDestroy unregisters.
		if (getIntent() == null || getIntent().getStringExtra("gardener_id") == null) {
			Toast.makeText(mContext, "该经验不存在哟", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			if (!StringUtils.isEmpty(getIntent().getStringExtra("gardener_id"))) {
				gardener_id = getIntent().getStringExtra("gardener_id");
				// position falls back to -1 when the extra is absent.
				position = getIntent().getIntExtra("position", -1);
				// 请求服务器数据
				getExperienceDetails();
			} else {
				Toast.makeText(mContext, "该经验不存在哟", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
		registerReceive();
	}
	@Override
	protected void initViews() {
		tvName = (TextView) findViewById(R.id.tvName);
		back_rl = findViewById(R.id.back_rl);
		back_rl.setVisibility(View.VISIBLE);
		tvName.setText("经验详情");
		HehuaUtils.setTextType(mContext, tvName);
		scrollView = (ScrollView) findViewById(R.id.scrollView1);
		// Content, the top-right controls and the bottom bar stay hidden until LOAD_SUCCESS shows
		// them, so the like and comment buttons cannot be tapped before dataBean exists.
		scrollView.setVisibility(View.INVISIBLE);
		errorPagerView = (ErrorPagerView) findViewById(R.id.error_page_ll);
		myListView=(MyListView) findViewById(R.id.grow_grass_detail_listview);

		back_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				finish();
			}
		});
		fansLookUpAll = (TextView) findViewById(R.id.grassdetail_fans_tvLookUpAll);
		HehuaUtils.setTextType(this, fansLookUpAll);
		
		discusstitle = (RelativeLayout) findViewById(R.id.discusstitle);
		
		//全部评论
		discussLookUpAll = (TextView) findViewById(R.id.grassdetail_discuss_tvLookUpAll);
		HehuaUtils.setTextType(this, discussLookUpAll);
		fansNum=(TextView) findViewById(R.id.tvfansnum);
		HehuaUtils.setTextType(this, fansNum);
		etAddComment = (EditText) findViewById(R.id.etAddComment);//评论区域
		HehuaUtils.setTextType(this, etAddComment);
		tv_fans_title = (TextView) findViewById(R.id.grass_tv_fans_title);
		HehuaUtils.setTextType(this, tv_fans_title);
		
		// 评论
		tv_discuss_title = (TextView) findViewById(R.id.grass_tv_discuss);//标题
		HehuaUtils.setTextType(this, tv_discuss_title);
		// Tapping the comment header drops any pending reply target and restores the default hint.
		discusstitle.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				//清空评论回复
				GrowGrassCommentAdapter.pid = "";
				GrowGrassCommentAdapter.p_nickname= "";
				GrowGrassCommentAdapter.reply_who="";
				etAddComment.setHint("说点什么吧~");
			}
		});
		findViewById(R.id.topright_rl).setVisibility(View.VISIBLE);
		rightimageView = (ImageView) findViewById(R.id.topright);
		right_tv = (TextView) findViewById(R.id.right_tv);
		// The share icon does not open the dialog itself. It broadcasts ClickType "0", and
		// mReceiver builds shareContent from the loaded share info before calling showShareDialog.
		rightimageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent("android.intent.action.GrowGrassDetailActivity");
				intent.putExtra("ClickType", "0");
				sendBroadcast(intent);

			}
		});
		right_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The popup labels chosen on load decide which actions it offers.
				showPopupWindow();

			}
		});
		right_tv.setVisibility(View.INVISIBLE);
		rightimageView.setVisibility(View.INVISIBLE);
		ll_bottom_showlayout = (LinearLayout) findViewById(R.id.butom_ll);
		ll_bottom_showlayout.setVisibility(View.INVISIBLE);
		buttom_ll1 = (RelativeLayout) findViewById(R.id.buttom_ll1);
		buttom_ll1.setFocusable(true);
		// 评论
		buttom_ll2 = (RelativeLayout) findViewById(R.id.buttom_ll2);
		buttom_ll2.setFocusable(true);
		buttom_ll2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Signed-out users go to the login screen. Otherwise the page scrolls to the
				// bottom, the comment box takes focus and the keyboard opens, posted through
				// runOnUiThread.
				if (!Login.getLoginSuccess(mContext)) {
					MallLauncher.intentActTop(mContext, LoginActivity.class);
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							scrollView.fullScroll(ScrollView.FOCUS_DOWN);// 滚动到底部
							etAddComment.requestFocus();
							HehuaUtils.toShowInput(mContext, etAddComment);
						}
					});

				}
			}
		});
		// 点赞
		buttom_ll3 = (RelativeLayout) findViewById(R.id.buttom_ll3);

		buttom_ll3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!Login.getLoginSuccess(mContext)) {
					MallLauncher.intentActTop(mContext, LoginActivity.class);
				} else {
					// A post already liked only shows a toast and sends no request.
					if (dataBean.getIs_like().equals("1")) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(mContext, "您已点过赞了~", Toast.LENGTH_SHORT).show();
							}
						});
					} else {
						executorService.execute(new Runnable() {
							@Override
							public void run() {
								try {
									// The like request sends the bean's gardener id, unlike the
									// comment and delete requests, which use the post id. A ret of
									// "0" swaps the icon and adds the user's avatar on the main
									// thread. Any other ret shows the server's msg, and an
									// exception shows a retry toast.
									GeneralResult<String> addlike = MallNetManager.grassAddLike(NewGrowGrassDetailActivity.this, dataBean.getGardener_id()+"");
									if (addlike.ret.equals("0")) {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												grass_imageview.setBackgroundResource(R.drawable.hehua_pushseed_likeicon);
												updateAddPraiseList();
											}
										});
									} else {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Toast.makeText(mContext, addlike.msg, Toast.LENGTH_SHORT).show();
												
											}
										});
									}
								} catch (Exception e) {
									e.printStackTrace();
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(mContext, "哎呀,点赞出错了,请重试", Toast.LENGTH_SHORT).show();
										}
									});
								}
							}
						});
					}
				}
			}
		});
		watch_textview = (TextView) findViewById(R.id.watch_textview);
		gardner_textview = (TextView) findViewById(R.id.gardner_textview);
		grass_textview = (TextView) findViewById(R.id.grass_textview);
		watch_imageview = (ImageView) findViewById(R.id.watch_imageview);
		gardner_imageview = (ImageView) findViewById(R.id.gardner_imageview);
		grass_imageview = (ImageView) findViewById(R.id.grass_imageview);
		HehuaUtils.setTextType(this, watch_textview);
		HehuaUtils.setTextType(this, gardner_textview);
		HehuaUtils.setTextType(this, grass_textview);
		pb_seeding = (ProgressBar) findViewById(R.id.pb_seeding);


		flow_layout= (TagFlowLayout) findViewById(R.id.gvPraise);
		rl_liketitle = (RelativeLayout) findViewById(R.id.rl_liketitle);
		like_title=(TextView)findViewById(R.id.like_title);
		tv_dl=(TextView)findViewById(R.id.tv_dl);
		discus_tv_dl=(TextView)findViewById(R.id.discus_tv_dl);
		likenum_titleText=(TextView)findViewById(R.id.likenum_titleText);
		ll_Praise=(LinearLayout)findViewById(R.id.ll_Praise);
		HehuaUtils.setTextType(this, likenum_titleText);
		HehuaUtils.setTextType(this, like_title);
		HehuaUtils.setTextType(this, tv_dl);
		HehuaUtils.setTextType(this, discus_tv_dl);
	}

	/**
	 * 经验数据
	 */
	private void getExperienceDetails() {
		// Without a network the error page appears, and its retry button calls this method again.
		// Otherwise the request runs on the pool: success reaches mHandler as LOAD_SUCCESS, and
		// failure shows a no-content page on the main thread.
		dismissLoading();
		if(!Tools.isNetworkAvailable(this)){
			scrollView.setVisibility(View.GONE);
			errorPagerView.setVisibility(View.VISIBLE);
			errorPagerView.showNotNetWorkError();
			rightimageView.setVisibility(View.GONE);
			errorPagerView.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
				@Override
				public void onButtonClickListener() {
					getExperienceDetails();
				}
			});
		}else{
	  	executorService.execute(new Runnable() {
			@Override
			public void run() {
				ActionExperienceDetails action = new ActionExperienceDetails();
				action.getData(NewGrowGrassDetailActivity.this, gardener_id, new ActionExperienceDetails.ExperienceDetailsListener() {

					@Override
					public void RequestSuccess(ExperienceDetailsBean bean) {
						Message msg = new Message();
						msg.what = LOAD_SUCCESS;
						msg.obj = bean;
						// Posting through mHandler moves the bean from the pool thread to the main
						// thread before any view is touched.
						mHandler.sendMessage(msg);
					}

					@Override
					public void RequestFailed(String str) {
						runOnUiThread( new Runnable() {
						
							@Override
							public void run() {
								scrollView.setVisibility(View.GONE);
								errorPagerView.setVisibility(View.VISIBLE);
								ll_bottom_showlayout.setVisibility(View.GONE);
								errorPagerView.showNoContentErrorNobutton("哎呀,找不到这条经验了", R.drawable.lmall_error_null_bg);
							}
						});
					}

					@Override
					public void LoginTimeout(String str) {

					}
				});
			}
		});
		}

	
	}


	/**
	 * Fills fillinList with at most six likers. For example, with nine likes only the first six
	 * appear. A null or empty list leaves fillinList as it was.
	 */
	private void createGrassFansView(ExperienceDetailsBean dataBean,final List<HehuaGrassLike> praiseList) {
		if (dataBean.getLikelist()!= null&& dataBean.getLikelist().size()>0) {		
			// 点赞条数为6条
			fillinList.clear();
			if (dataBean.getLikelist().size() > 6) {
				ArrayList<HehuaGrassLike> tmpArrayList = new ArrayList();
				for (int i = 0; i < 6; i++) {
					tmpArrayList.add(dataBean.getLikelist().get(i));
				}
				fillinList.addAll(tmpArrayList);
			} else {
				fillinList.addAll(dataBean.getLikelist());
			}
		}
		// Each avatar loads the liker's face image and opens that user's profile when tapped; null
		// entries are shown as bare views.
		mPraiseadapter = new TagAdapter<HehuaGrassLike>(fillinList) {
			@Override
			public View getView(FlowLayout parent, int position, final HehuaGrassLike t) {
				RoundImageView item = (RoundImageView) mInflater.inflate(R.layout.hehua_goodsdetailitem_praise, flow_layout, false);
				if (t != null) {
					ImageManager.displayUserHeadImg(t.getFace(), item);
					item.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
		                    MallLauncher.intentJumpGeRen(mContext, t.getUid(),10);
						}
					});
				}
				return item;
			}
		};
		// An empty list hides the like row and shows the empty view. A null list leaves the views
		// unchanged.
		if(praiseList!=null){
			if (praiseList.size()>0) {
				findViewById(R.id.fans_lay_empty).setVisibility(View.GONE);
				rl_liketitle.setVisibility(View.VISIBLE);
				flow_layout.setAdapter(mPraiseadapter);				
				totalfans=dataBean.getLike_num();
				grass_textview.setText(HehuaUtils.numFormat(totalfans));
				// 草的点赞人数
				if (HehuaUtils.compareNum1Num2(totalfans, "6") <= 0) {
					likenum_titleText.setVisibility(View.GONE);
				} else {
					try {
						if (HehuaUtils.compareNum1Num2(totalfans, "999") == 1) {
							likenum_titleText.setText("999+");
						} else {
							likenum_titleText.setText(totalfans);
						}
					} catch (Exception e1) {
						likenum_titleText.setText("");
					}
					likenum_titleText.setVisibility(View.VISIBLE);
				}
				likenum_titleText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						MallLauncher.intentMoreGrassFansActivity(mContext, dataBean.getId()+"");			
					}
				});
			
			}else {
				
				ll_Praise.setVisibility(View.GONE);
				findViewById(R.id.fans_lay_empty).setVisibility(View.VISIBLE);
			}
			
		}

	}
	/**
	 * Fetches one page of comments on a pool thread. The loading dialog shows only for later
	 * pages, since page 1 follows the detail load. When ret is not "0" or the request throws, a
	 * later page only closes the dialog and currentPage stays put, so the next tap asks for the
	 * same page again; a failed first page is shown as empty.
	 */
	private void exeDiscussList(final int page,final int page_size,final String id) {
		if(currentPage!=1){
			showLoadingDialog();
		}
		executorService.execute(new Runnable() {
			
			@Override
			public void run() {
				try {

					// Request parameters: p is the page number, ps the page size and grass_id the
					// post.
					LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
					params.put("p", String.valueOf(page)); // 页码
					params.put("ps", String.valueOf(page_size)); // 取page_size条数据
					params.put("grass_id", String.valueOf(id));// 草主键
					String result = HttpRequest.sendPostRequestWithMd5(NewGrowGrassDetailActivity.this, Define.lotus_host + "/api-grass-info/comment", params);
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("ret") && jsonObject.optString("ret").equals("0")) {
						ArrayList<GrowGrassCommentBean> arrayList = GrowGrassCommentBean.parseData(result);
						Message message = new Message();
						// Any successful later page is sent as what 1, even when empty.
						// createDiscussView then sees an empty list and marks the last page. An
						// empty first page is sent as what 0.
						if (page > 1) {
							message.obj = arrayList;
							message.what = 1;
						} else {
							if (arrayList != null && arrayList.size() > 0) {
								message.obj = arrayList;
								message.what = 1;
							} else {
								message.what = 0;
							}

						}
						updateSecondHandler.sendMessage(message);
						return;
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				// Reached on a non-"0" ret or an exception: -1 for later pages, which
				// updateSecondHandler's default ignores, and 0 for the first page, shown as an
				// empty list.
				updateSecondHandler.sendEmptyMessage(page > 1 ? -1 : 0);
			}
		});
	}
	
	/**
	 * 立即刷新点赞view
	 */
	private void updateAddPraiseList() {
		// Updates the like area locally after a successful like, without reloading. It puts the
		// current user at the front of the bean's like list, raises totalfans by one, sets is_like
		// to "1" so further taps only toast, and rebuilds the six-avatar adapter.
		String uid = Login.getUid(mContext);
		String face = Login.getFace(mContext);
		HehuaGrassLike bean = new HehuaGrassLike(uid, face);
		List<HehuaGrassLike> listPraise = dataBean.getLikelist();
		if (listPraise == null) {
			listPraise = new ArrayList<HehuaGrassLike>();
		}
		// Inserting at index 0 keeps the new avatar inside the first six that are shown.
		listPraise.add(0, bean);
		// totalfans must be a decimal string here; BigDecimal throws NumberFormatException for
		// anything else.
		BigDecimal num = new BigDecimal(totalfans);
		totalfans =num.add( new BigDecimal("1")).toString();
		dataBean.setIs_like("1");
		dataBean.setLikelist(listPraise);
		if (ll_Praise != null) {
			ll_Praise.setVisibility(View.VISIBLE);
		}
		findViewById(R.id.fans_lay_empty).setVisibility(View.GONE);
		// 点赞条数为6条
		if (dataBean.getLikelist()!= null&& dataBean.getLikelist().size()>0) {
			fillinList.clear();
			if (dataBean.getLikelist().size() > 6) {
				ArrayList<HehuaGrassLike> tmpArrayList = new ArrayList();
				for (int i = 0; i < 6; i++) {
					tmpArrayList.add(dataBean.getLikelist().get(i));
				}
				fillinList.addAll(tmpArrayList);
			} else {
				fillinList.addAll(dataBean.getLikelist());
			}
		}
		mPraiseadapter = new TagAdapter<HehuaGrassLike>(fillinList) {
			@Override
			public View getView(FlowLayout parent, int position, final HehuaGrassLike t) {
				RoundImageView item = (RoundImageView) mInflater.inflate(R.layout.hehua_goodsdetailitem_praise, flow_layout, false);
				if (t != null) {
					ImageManager.displayUserHeadImg(t.getFace(), item);
					item.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
						MallLauncher.intentJumpGeRen(mContext, t.getUid(),10);
						}
					});
				}
				return item;
			}
		};
		if(flow_layout!=null&& dataBean.getLikelist().size()>0){
			flow_layout.setAdapter(mPraiseadapter);
			// The shown count is the bean's like_num plus one, since like_num itself is not
			// updated. For example, like_num "6" becomes "7", which is above 6, so the label shows
			// 7.
			String likeNum = HehuaUtils.theSumOf(dataBean.getLike_num(), "1");
			grass_textview.setText(HehuaUtils.numFormat(likeNum));
			if (HehuaUtils.compareNum1Num2(likeNum, "6") <= 0) {
				likenum_titleText.setVisibility(View.GONE);
			} else {
				try {
					if (HehuaUtils.compareNum1Num2(likeNum, "999") == 1) {
						likenum_titleText.setText("999+");
					} else {
						likenum_titleText.setText(likeNum);
					}
				} catch (Exception e1) {
					likenum_titleText.setText("");
				}
				likenum_titleText.setVisibility(View.VISIBLE);
				// 草的点赞人数
			likenum_titleText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					MallLauncher.intentMoreGrassFansActivity(mContext, dataBean.getId()+"");			
					}
				});
			 }
		}
		
	}
	@Override
	protected void setTvText(View view, int viewId, String text) {
		TextView txtView = (TextView) view.findViewById(viewId);
		if (txtView != null) {
			if (!TextUtils.isEmpty(text)) {
				HehuaUtils.setTextType(this, txtView);
				txtView.setText(text);
			}
		}
	}
	/**
	 * With isadd true, only the first element of arrayList is prepended, as the local just-sent
	 * comment. Otherwise the whole fetched page is appended. The comment list, paging link and
	 * send button are then rebuilt from totalarrayList.
	 */
	private void createDiscussView(ArrayList<GrowGrassCommentBean> arrayList,boolean isadd) {
		if (totalarrayList != null) {
if(isadd){
	totalarrayList.add(0, arrayList.get(0));
}else{
	  totalarrayList.addAll(arrayList);
}
		
			try {
				// Last page when the accumulated count reaches totalcomment. For example, with
				// totalcomment "12", ten loaded comments means more pages remain, and twelve means
				// the last page. An empty page also counts as the last. A non-numeric totalcomment
				// throws here and leaves islastpage as it was.
				BigDecimal newBig=new BigDecimal(totalarrayList.size());	
				BigDecimal orgBig=new BigDecimal(totalcomment);
				newBig.compareTo(orgBig);
				if(newBig.compareTo(orgBig)==-1){
					islastpage=false;
				}else{
					islastpage=true;
				}
				
				if(arrayList.size()<1){
				islastpage=true;	
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 键盘消失
			Tools.hideInputBoard(this);
			if (totalarrayList.size() > 0) {
				// The list is shown only when totalcomment is above zero. The adapter is rebuilt
				// over the whole accumulated list each time, and the comment counter is refreshed.
				if (HehuaUtils.moreThanZERO(totalcomment) == 1) {
					findViewById(R.id.lay_list).setVisibility(View.VISIBLE);
					findViewById(R.id.discuss_lay_empty).setVisibility(View.GONE);
					MyListView lvDeal = (MyListView) findViewById(R.id.lvDiscuss);
					GrowGrassCommentAdapter adapter = new GrowGrassCommentAdapter(getApplicationContext(), totalarrayList, etAddComment);
					lvDeal.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					lvDeal.invalidate();
					gardner_textview.setText(HehuaUtils.numFormat(totalcomment));
				}
			}else{
				// With no comments at all, the link that loads more is hidden.
				discussLookUpAll.setVisibility(View.GONE);
			}
				// Once on the last page the link text changes, and the check in the click listener
				// below turns taps into no-ops.
				if(islastpage){
					discussLookUpAll.setText("已经是全部了哟");
				}
				// This advances only after a page is appended, not after a local insert. The next
				// tap on discussLookUpAll asks for the page after the current value.
				if (!isadd) {
					currentPage++;
				}
				   // The listener is replaced on every call and reads currentPage at tap time, so
				   // it always asks for the page after the last one appended.
				   discussLookUpAll.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						if(!islastpage){
		                 exeDiscussList(currentPage, page_size, grass_id);
					}
					}
				});
				   
				HehuaUtils.setTextType(this, (Button) findViewById(R.id.btnAddComment));
				// 点击发送评论
				findViewById(R.id.btnAddComment).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						final String content = etAddComment.getText().toString().trim();
						if (TextUtils.isEmpty(content)) {
							Toast.makeText(getApplicationContext(), "请输入评论内容", Toast.LENGTH_SHORT).show();
						} else if (!Tools.isNetworkAvailable(getApplicationContext())) {
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_no_available), Toast.LENGTH_SHORT).show();
						} else {
							showLoadingDialog();
							executorService.execute(new Runnable() {
								@Override
								public void run() {
									final Message msg = new Message();
									try {
										LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
										params.put("grass_id", String.valueOf(grass_id));
										params.put("content", content);
										// pid is the reply target the comment adapter sets; it is
										// cleared after a successful send and when the comment
										// header is tapped.
										params.put("pid", GrowGrassCommentAdapter.pid);
										String result = HttpRequest.sendPostRequestWithMd5(NewGrowGrassDetailActivity.this, Define.lotus_host + "/api-grass-info/addcomment", params);
										System.out.println("===result:" + result);
										JSONObject jsonObject = new JSONObject(result);
										// getString throws when msg or ret is missing, and that
										// failure ends as SYS_HOST_EXCEPTION. A ret other than "0"
										// becomes ADD_COMMENT_FAIL carrying the server msg.
										String message = jsonObject.getString("msg");
										if (!jsonObject.getString("ret").equals("0")) {
											msg.what = ADD_COMMENT_FAIL;
											msg.obj = message;
										} else {
											String id = null;

											// The new comment's id comes from "data" and is handed
											// to mUiHandler as msg.obj.
											if (jsonObject.getString("data") != null) {
												id =jsonObject.optString("data");// 评论id
											}
											msg.obj = id;
											msg.what = ADD_COMMENT_SUCCESS;
											Bundle msgBundle = new Bundle();
											msgBundle.putString("msg", message);
											msg.setData(msgBundle);
										}
									} catch (Exception e) {
										msg.what = SYS_HOST_EXCEPTION;
										e.printStackTrace();
									} finally {
										mUiHandler.sendMessage(msg);
									}
									
								}
							});
						}
						

					}
				});
				
		}
	}
	/**
	 * Builds the just-sent comment locally. The time text means "just now", the nickname falls
	 * back to the guest name, and the reply nickname is set when a reply target exists.
	 * totalcomment rises by one before the insert, so "4" becomes "5" and the last-page check
	 * counts the new comment.
	 */
	private void updateAddDiscussList( String id, String content) {
		String uid = Login.getUid(this);
		Integer.parseInt(grass_id);
		String pnickname = GrowGrassCommentAdapter.p_nickname;
		String ctime = "刚刚";
		String nickname = Login.getNickname(this);
		if (TextUtils.isEmpty(nickname)) {
			nickname = "游客";
		}
		String face = Login.getFace(this);
		GrowGrassCommentBean userBean = new GrowGrassCommentBean();
		userBean.id = id;
		userBean.uid = uid;
		userBean.nickname= nickname;
		userBean.face = face;
		if (! StringUtils.isEmpty(pnickname)) {
			userBean.pnickname = pnickname;
			
		}
		userBean.content = content;
		userBean.datetime = ctime;
		ArrayList<GrowGrassCommentBean>  arrayList=new ArrayList<GrowGrassCommentBean>();
		arrayList.add(userBean);
		BigDecimal num = new BigDecimal(totalcomment);
		totalcomment =num.add( new BigDecimal("1")).toString();
		createDiscussView(arrayList,true);
	}

	private void listenerSoftInput(final View view) {
		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// 软键盘弹出时聚焦评论框
				if (view.getRootView().getHeight() - view.getHeight() > 300) {
					etAddComment.requestFocus();
					if (!TextUtils.isEmpty(GrowGrassCommentAdapter.reply_who)) {
						etAddComment.setHint(GrowGrassCommentAdapter.reply_who);
					}
				}
			}
		});
	}



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// QQ share results return through onActivityResult, so the stored Tencent instance must
		// receive them.
		if (null != mTencent) {
			mTencent.onActivityResult(requestCode, resultCode, data);
		}
		// 更新举报信息
		if (resultCode == RESULT_OK && requestCode == 103) {
            is_report = data.getStringExtra("is_report");
        }
	}

	/****
	 * 注册广播
	 ****/
	private void registerReceive() {
		// Listens for the share icon's own broadcast. shareContent is reset first, so a share type
		// without data cannot reuse content from an earlier tap.
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (ACTION_GOODSDETAIL_CLICK.equals(action)) {
					String type = intent.getStringExtra("ClickType");
					shareContent = null;
					if ("0".equals(type)) {
						// Without share info from the loaded detail, only a toast is shown and the
						// dialog does not open.
						if (grassdetailShareInfo != null) {
							shareContent = new GoodsShareContent();
							shareContent.setContent(grassdetailShareInfo.getContent1());
							shareContent.setTitle(grassdetailShareInfo.getTitle());
							shareContent.setContent1(grassdetailShareInfo.getContent1());
							shareContent.setLink(grassdetailShareInfo.getLink());
							shareContent.setThumb(grassdetailShareInfo.getThumb());
							showShareDialog();
						} else
							Toast.makeText(mContext, "获取分享数据失败请退出重试", Toast.LENGTH_SHORT).show();
					} else if ("1".equals(type)) {
						if (gardenerShareInfo != null) {
							shareContent = new GoodsShareContent();
							shareContent.setContent(gardenerShareInfo.getContent1());
							shareContent.setTitle(gardenerShareInfo.getTitle());
							shareContent.setContent1(gardenerShareInfo.getContent1());
							shareContent.setLink(gardenerShareInfo.getLink());
							shareContent.setThumb(gardenerShareInfo.getThumb());
							showShareDialog();
						} else
							Toast.makeText(mContext, "获取分享数据失败请退出重试", Toast.LENGTH_SHORT).show();
					}
				}
			}
		};

		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_GOODSDETAIL_CLICK);
		registerReceiver(mReceiver, filter);
	}

	@Override
	public void onDestroy() {
		// The receiver registered in onCreate is unregistered here.
		super.onDestroy();
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		// Only after a successful load, this broadcasts the post id, the delete flag and the final
		// follow, like, view, comment and like-count values, so other screens can update their
		// copy of this post.
		if((gardener_id != null) && (dataBean != null)){
			     Intent intent = new Intent("com.lanravo.updategrass.num");
			     intent.putExtra("gardener_id", gardener_id);
			     intent.putExtra("isdelete", isdelete);
			     intent.putExtra("fans_isfollow",dataBean.getIs_follow());//是否关注草主
			     intent.putExtra("fans_islike", dataBean.getIs_like());//是否喜欢草
			     intent.putExtra("watch_num", dataBean.getClick_num());//当前浏览数
			     intent.putExtra("comment_num", totalcomment);//总的评论数
			     intent.putExtra("fans_total_num", totalfans);//草的点赞人数
					System.out.println("gardener_id"+gardener_id+"isdelete"+isdelete+"watchnum"+dataBean.getClick_num()+"commentnum"+totalcomment+"fansnum"+totalfans+"islike"+dataBean.getIs_like());

			     sendBroadcast(intent);
			
		}
		 System.gc();
	}
 
	/* 分享对话框显示 */
	private void showShareDialog() {

		// The dialog is anchored bottom-left at full screen width, and a tap outside closes it.
		final Dialog mDialog = new Dialog(this, R.style.dialog);
		Window dialogWindow = mDialog.getWindow(); // 获得Dialog所在window
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM); // 设置dialog在window的位置
		dialogWindow.setWindowAnimations(R.style.hehua_show_share_anim);
		mDialog.setCanceledOnTouchOutside(true); // 单击dialog外面关闭当前dialog

		View view = LayoutInflater.from(this).inflate(R.layout.lmall_share_dialog, null);
		Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
		HehuaUtils.setTextType(this, btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();

			}
		});

		GridView gv = (GridView) view.findViewById(R.id.gv);
		mDialog.setContentView(view, new ViewGroup.LayoutParams(Tools.getScreenSize(this).x, ViewGroup.LayoutParams.WRAP_CONTENT));
		mDialog.show();

		final List<Share> shares = new ArrayList<Share>();

		if ("lotus".equals("lmbang")) {
			String[] names = { "辣妈帮@1", "辣妈帮好友@2", "短信@3", "新浪微博@4", "微信好友@5", "朋友圈@6", "QQ好友@7" };
			int[] icons = { R.drawable.lmall_share_groupchat, R.drawable.lmall_share_friends, R.drawable.lmall_sharetosms, R.drawable.lmall_share_xinlang, R.drawable.lmall_share_weixin, R.drawable.lmall_share_circle_friends, R.drawable.lmall_share_qq_friends };

			int len = names.length;
			for (int i = 0; i < len; i++) {
				Share share = new Share();
				share.icon = icons[i];
				// Each entry is split at '@' into a display name and a type code. For example,
				// "QQ好友@7" gives the name "QQ好友" and the type "7". The click handler picks the
				// target by type code, not by position.
				String[] attrName = names[i].split("@");
				share.name = attrName[0];
				share.type = attrName[1];
				shares.add(share);

			}

		} else if ("lotus".equals("preg")) {
			String[] names = { "我的群组@1", "我的好友@2", "短信@3", "新浪微博@4", "微信好友@5", "微信朋友圈@6", "QQ好友@7" };
			int[] icons = { R.drawable.lmall_share_groupchat, R.drawable.lmall_share_friends, R.drawable.lmall_sharetosms, R.drawable.lmall_share_xinlang, R.drawable.lmall_share_weixin, R.drawable.lmall_share_circle_friends, R.drawable.lmall_share_qq_friends };

			int len = names.length;
			for (int i = 0; i < len; i++) {
				Share share = new Share();
				share.icon = icons[i];
				String[] attrName = names[i].split("@");
				share.name = attrName[0];
				share.type = attrName[1];
				shares.add(share);

			}

		} else if ("lotus".equals("lotus")) {
			String[] names = { "QQ好友@7", "微信好友@5", "微信朋友圈@6", "新浪微博@4", "QQ空间@8" };
			int[] icons = { R.drawable.hehua_share_qq_selector, R.drawable.hehua_share_weixin_selector, R.drawable.hehua_share_friend_selector, R.drawable.hehua_share_sina_selector, R.drawable.hehua_share_qzone_selector };

			int len = names.length;
			for (int i = 0; i < len; i++) {
				Share share = new Share();
				share.icon = icons[i];
				String[] attrName = names[i].split("@");
				share.name = attrName[0];
				share.type = attrName[1];
				shares.add(share);

			}

		} else {
			String[] names = { "短信@3", "新浪微博@4", "微信好友@5", "微信朋友圈@6", "QQ好友@7" };
			int[] icons = { R.drawable.lmall_sharetosms, R.drawable.lmall_share_xinlang, R.drawable.lmall_share_weixin, R.drawable.lmall_share_circle_friends, R.drawable.lmall_share_qq_friends };

			int len = names.length;
			for (int i = 0; i < len; i++) {
				Share share = new Share();
				share.icon = icons[i];
				String[] attrName = names[i].split("@");
				share.name = attrName[0];
				share.type = attrName[1];
				shares.add(share);

			}
		}

		final ShareAdapter adapter = new ShareAdapter(this, shares);
		gv.setAdapter(adapter);

		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				mDialog.dismiss();
				// shareContent is not null here, because the dialog opens only after the receiver
				// has filled it.
				String title = shareContent.getTitle();
				String thumb = shareContent.getThumb();
				String content = shareContent.getContent1();
				String link = shareContent.getLink();
				Share share = shares.get(position);
				String type = share.type;

				// Type codes: 1 is group chat, 2 friends, 3 SMS with the content as the body, 4
				// Sina Weibo, 5 a WeChat friend, 6 the WeChat timeline, 7 a QQ friend and 8 QQ
				// Zone.
				if ("1".equals(type)) {
					share_content = initShareContent(title, thumb, content, link);
					if ("lotus".equals("lmbang")) {
						// 辣妈帮群组
						Intent groupChaIntent = new Intent();
						groupChaIntent.setClassName(NewGrowGrassDetailActivity.this, "com.lanravo.MaMaHelp.GroupChatMy");
						groupChaIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						groupChaIntent.putExtra("uid", Login.getUid(getApplicationContext()));
						groupChaIntent.putExtra("flag", "Topic");
						groupChaIntent.putExtra("shareContent", share_content);
						startActivity(groupChaIntent);

					} else {
						// 怀孕帮群组
						Intent intent = new Intent();
						intent.putExtra("shareContent", share_content);
						intent.setClassName(NewGrowGrassDetailActivity.this, "com.lanravo.pregnancypartner.ShareToGroupChatAct");
						startActivity(intent);
					}
				} else if ("2".equals(type)) {
					// 好友
					share_content = initShareContent(title, thumb, content, link);
					if ("lotus".equals("lmbang")) {
						Intent intent = new Intent();
						// 辣妈帮好友
						intent.setClassName(NewGrowGrassDetailActivity.this, "com.lanravo.MaMaHelp.Share_list");
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("goods", grass_id);
						intent.putExtra("type", 13);
						intent.putExtra("shareContent", share_content);
						startActivity(intent);
					} else {
						// 怀孕帮 好友
						Intent intent = new Intent();
						intent.putExtra("shareContent", share_content);
						intent.setClassName(NewGrowGrassDetailActivity.this, "com.lanravo.pregnancypartner.ShareToFriendsAct");
						startActivity(intent);
					}
				} else if ("3".equals(type)) {
					// 短信
					Uri smsToUri = Uri.parse("smsto:");
					Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
					mIntent.putExtra("sms_body", content);
					startActivity(mIntent);
				} else if ("4".equals(type)) {
					// 新浪微博
					initSinaWeiBo(shareContent.getThumb(), shareContent.getTitle());
				} else if ("5".equals(type)) {
					// 微信好友
					initWXFriend(content, link, title);
				} else if ("6".equals(type)) {
					// 微信朋友圈
					initWXFriends(content, link, title);
				} else if ("7".equals(type)) {
					initQQFriend(shareContent.getContent1(), shareContent.getLink(), shareContent.getTitle(), shareContent.getThumb());//QQ好友
				} else if ("8".equals(type)) {//QQ空间
					shareToQQzone();
				}

			}

		});

	}

	/**
	 * 初始化分享内容
	 **/
	private ShareContent initShareContent(String title, String thumb, String content, String link) {
		// Fills the shared share_content. The type is "14", the id is grass_id, the picture is
		// empty when thumb is null or empty, and the size is fixed at 300 by 300.
		share_content.setType("14");// 分享类型
		share_content.setTitle(title);// 标题
		share_content.setId(String.valueOf(grass_id));// 当前经验id
		share_content.setDesc(content);// 描述、说明
		if (thumb != null && !"".equals(thumb))
			share_content.setPic(thumb);// 图片地址
		else
			share_content.setPic("");
		share_content.setWidth(300);
		share_content.setHeight(300);
		share_content.setFrom("辣妈帮官方商城");
		return share_content;
	}

	/**
	 * 分享到新浪
	 */
private void initSinaWeiBo(String thumb, String huhua_title) {
		
		mtopicTitle=huhua_title;
				
		    // A token saved earlier in the default preferences lets the post go out immediately as
		    // the title followed by the link, with the cached bm. Without one, authorization runs
		    // first, and AuthDialogListener saves the token and posts.
		    String sina_token = PreferenceManager.getDefaultSharedPreferences(this).getString("sina_token", "");
	        if (!TextUtil.isEmpty(sina_token)) {
	            
	            // bm is filled only by the WeChat share methods, so a Weibo share made before any
	            // WeChat share passes a null bitmap.
	            SinaWeiboTools.uploadBitmap(this, shareContent.getTitle()+shareContent.getLink(), bm, shareWeiboHandler );

	        }else {
	            /*未绑定微博账号*/
	            /*授权获取新浪微博*/
	            Weibo weibo = Weibo.getInstance();
	            weibo.setupConsumerConfig("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET");
	            weibo.mRedirectUrl = "http://baidu.com";
	            weibo.authorize(this, new AuthDialogListener());

	        }
	}
	
	
	/**
	 * 初始化分享微信参数
	 **/
	private void initWXFriend(String content, String link, String title) {
		// Registers with WeChat and checks that the app is installed before building a webpage
		// message from the link, title and emoji-converted content.
		api = WXAPIFactory.createWXAPI(this, Constant.getWX_APP_ID(), true);
		api.registerApp(Constant.getWX_APP_ID());
		boolean isWxInstalled = api.isWXAppInstalled();

		if (isWxInstalled) {
			tname = "weixin";
			// 正文
			String mdesc = EmojiUtils.convertTag3(content, this);
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = link;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = EmojiUtils.convertTag3(title, this);
			msg.description = mdesc;
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// Sets the transaction to "webpage" followed by the current time in milliseconds.
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			// bm is cached in a field, so whichever image is decoded first, here the launcher
			// logo, is reused by later WeChat and Weibo shares.
			if (bm == null) {
				bm = BitmapFactory.decodeResource(getResources(), R.drawable.hehua_logo_launcher);
			}
			msg.setThumbImage(bm);
			api.sendReq(req);
			shareToWeixin = "weixin_freind";
			// 分享到微信收集数据
			HehuaGather.collectShare(this, 2);
		} else {
			Toast.makeText(this, "您还未安装微信", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 初始化分享微信参数
	 **/
	private void initWXFriends(String content, String link, String title) {
		// Same as initWXFriend, but it sets the timeline scene. When no bitmap is cached yet it
		// decodes the default product image.
		api = WXAPIFactory.createWXAPI(this, Constant.getWX_APP_ID(), true);
		api.registerApp(Constant.getWX_APP_ID());
		boolean isWxInstalled = api.isWXAppInstalled();
		// 分享到微信朋友圈
		if (isWxInstalled) {
			tname = "friendCycle";
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = link;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = EmojiUtils.convertTag3(title, this);
			msg.description = EmojiUtils.convertTag3(content, this);

			if (bm == null) {
				bm = BitmapFactory.decodeResource(getResources(), R.drawable.hehua_default_product);
			}
			msg.setThumbImage(bm);// bm 设置缩略图
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			req.message = msg;
			api.sendReq(req);
			shareToWeixin = "weixin_friendCycle";
			// 分享到微信收集数据
			HehuaGather.collectShare(this, 1);
		} else {
			Toast.makeText(this, "您还未安装微信", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * QQ好友
	 * 
	 * @param content
	 * @param link
	 * @param title
	 */
	private void initQQFriend( String content, String link, String title,String thumb) {
		if ("lotus".contains("lamall")||"lotus".contains("lamabang")) {
		} else if ("lotus".contains("preg")) {
		} else if ("lotus".contains("lotus")) {
		}

		// QQ is detected by package name. When it is missing a toast is shown, and otherwise the
		// instance is kept in mTencent so onActivityResult can forward the result.
		ApplicationInfo info = PackageMgr.getInstalledApplication(this, QQ_PACKAGENAME);
		if (info == null) {
			Toast.makeText(this, "请安装QQ", Toast.LENGTH_SHORT).show();
		} else {
			mTencent = Tencent.createInstance(Constant.getQQAppID(), this);
			// 调用分享功能
			Bundle bundle = new Bundle();
			bundle.putString("targetUrl", link);
			bundle.putString("title", title);
			bundle.putString("imageUrl", thumb);
			bundle.putString("summary", content);
			mTencent.shareToQQ(this, bundle, new TopicUiListener());
			// 分享到QQ好友收集数据
			HehuaGather.collectShare(this, 3);
		}
	}

	/**
	 * Handles Weibo authorization. Only onComplete acts: it saves the uid and token so
	 * initSinaWeiBo can post directly next time, sets the shared Weibo access token, then posts
	 * the pending share.
	 */
	class AuthDialogListener implements WeiboDialogListener {

        public AuthDialogListener() {
        }

        @Override
        public void onComplete(Bundle values) {
            String token = values.getString("access_token");
            String expires_in = values.getString("expires_in");
            AccessToken accessToken = new AccessToken(token, "YOUR_WEIBO_APP_SECRET");
            accessToken.setExpiresIn(expires_in);

            String uid = values.getString("uid");
            
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(NewGrowGrassDetailActivity.this);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("sina_uid", uid);
            editor.putString("sina_token", token);
            editor.putString("sina_secret", "YOUR_WEIBO_APP_SECRET");
            editor.commit();

            Weibo.getInstance().mAccessToken = accessToken;
             SinaWeiboTools.uploadBitmap(NewGrowGrassDetailActivity.this, shareContent.getTitle()+shareContent.getLink(), bm, shareWeiboHandler );
        }

        @Override
        public void onError(DialogError e) {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onWeiboException(WeiboException e) {
        }
    }

	public static String buildTransaction(final String type) {
		// A null type gives only the time in milliseconds; any other type gets the time appended.
		return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/*
	 * 读取图片，返回值使用了byte[]
	 */
	public static byte[] readFileImage(String filename, Context context) throws IOException {

		// When the name matches the configured share file, the asset is copied out first.
		if (filename.equalsIgnoreCase(Define.app_share_fileName)) {
			Tools.copyAssets(context, filename, "share_photo.jpg");
		}

		BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(filename));
		// The buffer is sized by available(); if one read returns a different count, IOException
		// is thrown instead of returning a partial array.
		int len = bufferedInputStream.available();
		byte[] bytes = new byte[len];
		int r = bufferedInputStream.read(bytes);

		if (len != r) {
			throw new IOException("读取文件不正确");
		}
		bufferedInputStream.close();
		return bytes;
	}

	/**
	 * Posts the source, token, status and url as a URL-encoded form. HTTP 200 returns true. Any
	 * other code, any exception and OutOfMemoryError, after a gc request, all return false.
	 */
	public static Boolean update(String token, String source, String status, String lon, String lat, String url) {

		try {
			String https = "https://api.weibo.com/2/statuses/upload_url_text.json";

			URL url2 = null;
			HttpsURLConnection conn = null;
			DataOutputStream out = null;

			try {
				url2 = new URL(https);
				conn = (HttpsURLConnection) url2.openConnection();
				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				conn.connect();

				out = new DataOutputStream(conn.getOutputStream());

				String content = "source=" + URLEncoder.encode(source);
				content += "&access_token=" + URLEncoder.encode(token);
				content += "&status=" + URLEncoder.encode(status);
				content += "&url=" + URLEncoder.encode(url);

				out.writeBytes(content);
				out.flush();
				out.close();

				int responseCode = conn.getResponseCode();
				if (responseCode == 200) {
					return true;
				} else if (responseCode == 400) {
					return false;
				} else {
					return false;
				}
			} catch (OutOfMemoryError e) {
				System.gc();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (OutOfMemoryError e) {
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Posts a status update and reads the whole response. It returns 1 for HTTP 200 and 0 for any
	 * other code or any exception.
	 */
	public static int update(String token, String source, String status, String lon, String lat) {
		try {
			String https = Weibo.SERVER + "statuses/update.json";

			URL url = null;
			HttpsURLConnection conn = null;
			DataOutputStream out = null;
			JSONObject jsonObject = null;
			try {
				url = new URL(https);
				conn = (HttpsURLConnection) url.openConnection();
				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				conn.connect();

				out = new DataOutputStream(conn.getOutputStream());
				String content = "source=" + URLEncoder.encode(source);
				content += "&access_token=" + token;
				content += "&status=" + URLEncoder.encode(status);

				out.writeBytes(content);
				out.flush();
				out.close();

				InputStream u = conn.getInputStream();
				BufferedReader in = new BufferedReader(new InputStreamReader(u));
				StringBuffer buffer = new StringBuffer();

				String line = "";
				while ((line = in.readLine()) != null) {
					buffer.append(line);
				}

				try {
					jsonObject = new JSONObject();
					if (jsonObject.has("error_code")) {
						return jsonObject.getInt("error_code");
					}
				} catch (Exception e) {

				}
				conn.disconnect();

				int responseCode = conn.getResponseCode();
				if (responseCode == 200) {
					return 1;
				} else if (responseCode == 400) {
					return 0;
				} else {
					return 0;
				}
			} catch (OutOfMemoryError e) {
				System.gc();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (OutOfMemoryError e) {
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * QQ friend share callbacks: success and failure show a toast, and a cancel shows nothing.
	 */
	private class TopicUiListener implements IUiListener {

		@Override
		public void onCancel() {
		}

		@Override
		public void onComplete(Object arg0) {
			Toast.makeText(NewGrowGrassDetailActivity.this, "QQ分享成功", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(UiError arg0) {
			Toast.makeText(NewGrowGrassDetailActivity.this, "QQ分享失败" + arg0.errorMessage, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 分享到QZone按钮点击事件
	 **/
	private void shareToQQzone() {
		// Nothing is shared when shareContent is null. Otherwise one image URL is sent as a list,
		// with request type 1 and cflag 1.
		if (shareContent != null) {
			final Bundle params = new Bundle();
			params.putInt("req_type", 1);
			params.putString("title", shareContent.getTitle());// 标题
			params.putString("summary", shareContent.getContent1());// 摘要
			params.putString("targetUrl", shareContent.getLink());// 内容地址
			ArrayList<String> imageUrls = new ArrayList<String>();
			imageUrls.add(shareContent.getThumb());
			params.putStringArrayList("imageUrl", imageUrls);
			params.putInt("cflag", 1);// 自动唤起QQ空间
			Tencent mTencent = Tencent.createInstance(Constant.getQQAppID(), this);
			mTencent.shareToQzone(this, params, new BaseUiListener());
		}

	}

	/**
	 * Qzone分享回调
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onCancel() {
			Toast.makeText(NewGrowGrassDetailActivity.this, "QQ空间分享取消", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete(Object arg0) {
			Toast.makeText(NewGrowGrassDetailActivity.this, "QQ空间分享成功", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(UiError arg0) {
			Toast.makeText(NewGrowGrassDetailActivity.this, "QQ空间分享失败" + arg0.errorMessage, Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * The second button carries popWindowText2: delete asks for confirmation first, and report
	 * opens the report screen with the author uid, report state and report texts. The first button
	 * carries popWindowText1 and opens the editor with the loaded bean.
	 */
	private void showPopupWindow() {

		pop = new HehuaImgPopupWindow(this, new HehuaImgPopupWindow.ImgPopupButtonListener() {

			@Override
			public void camera_btnClick(View v) {
				pop.dismiss();
				if (popWindowText2.equals("删除")) {
					AlertDialog.Builder builderfinish =new AlertDialog.Builder(NewGrowGrassDetailActivity.this);
					builderfinish.setMessage("确定要删除动态吗?");
					// The positive button carries the cancel label and only closes the dialog; the
					// negative button is the one that deletes.
					builderfinish.setPositiveButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.dismiss();
						}
					});
					builderfinish.setNegativeButton("删除", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.dismiss();
							deleteTheDetail(dataBean.getId());
						}
					});
					builderfinish.create().show();
				} else if (popWindowText2.equals("举报")) {

					MallLauncher.intentJumpReportComplaints(NewGrowGrassDetailActivity.this, gardener_id, report_uid,is_report, title, message);
				}
			}

			@Override
			public void album_btnClick(View v) {
				pop.dismiss();
				if (popWindowText1.equals("编辑")) {
					// Editing is refused while ExperienceFragment.isAdminToPost is set.
					if(ExperienceFragment.isAdminToPost){
						Toast.makeText(mContext, "您有经验正在发表中,等一下再发吧!", Toast.LENGTH_SHORT).show();
					}else{
					Intent intentEditDetail=new Intent(NewGrowGrassDetailActivity.this,NewPublishSeedEditActivity.class);
					intentEditDetail.putExtra("tag", dataBean);
					startActivity(intentEditDetail);
					}
				}
			}
		});
		pop.setWindowText(popWindowText1, popWindowText2);
		// 输入模式
		pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		// The popup is anchored to the bottom center of the layout_main view.
		pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 显示窗口
		pop.showAtLocation((View) findViewById(R.id.layout_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 删除经验详情
	 * 
	 * @param grass_id
	 */
	private void deleteTheDetail(final String grass_id) {
		// Runs the delete request on the pool. A ret of "0" shows a success toast, sets isdelete
		// and finishes, so the broadcast from onDestroy carries the deletion. Any other ret shows
		// the server msg, and unparsable JSON shows a retry toast.
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
				params.put("grass_id", grass_id);
				final String result = HttpRequest.sendPostRequestWithMd5(NewGrowGrassDetailActivity.this, Define.lotus_host + "/api-grass-main/del", params);
				try {
					JSONObject jsonObject = new JSONObject(result);
					final String message = jsonObject.getString("msg");
					if (jsonObject.getString("ret").equals("0")) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
							}
						});
						// isdelete must be set before finish(), because onDestroy reads it when it
						// builds the update broadcast.
						isdelete=true;
						finish();
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (JSONException e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mContext, "出错了,请重试", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
	}

}
