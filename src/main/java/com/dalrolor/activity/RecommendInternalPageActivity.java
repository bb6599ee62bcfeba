/*
 * Shows one recommendation's detail screen: a header with a banner image and text above a
 * waterfall list of its items, plus a sheet for sharing it to social apps. onCreate reads a
 * "recommendid" extra and, when it is present, getRcommendDetail fetches the detail on
 * executorService. The result comes back as a Message to handler, which fills the header, the list
 * and a small share thumbnail. The top-right icon sends a broadcast that the receiver registered
 * in onCreate turns into goodsShareContent and the share dialog. Each share target then builds its
 * own request from goodsShareContent and the shared thumbnail bm.
 */
package com.dalrolor.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.lmbang.content.pm.PackageMgr;

import com.dalrolor.R;
import com.dalrolor.adapter.RecommendInternalPageWaterfallAdapter;
import com.dalrolor.bean.RecommendBean;
import com.dalrolor.bean.Share;
import com.dalrolor.bean.action.ActionShareReturn;
import com.dalrolor.bean.action.HehuaRequestlListener;
import com.dalrolor.utils.HehuaGather;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.utils.SinaWeiboTools;
import com.dalrolor.view.ErrorPagerView;
import com.dalrolor.view.waterfall.toolsview.WaterFallListView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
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
import com.lanravo.hehua.MaMaHelp.utils.Constant;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.StringUtils;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.Mall.adapter.ShareAdapter;
import com.lanravo.hehua.utils.Toast;
import com.lanravo.hehua.view.EmojiUtils;
import com.lanravo.hehua.view.MyListView;
import com.weibo.net.AccessToken;
import com.weibo.net.DialogError;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboDialogListener;
import com.weibo.net.WeiboException;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class RecommendInternalPageActivity extends BaseActivity{

	private WaterFallListView waterListView;
	private TextView tv_content;
	private LinearLayout head_ll;

	ImageView bigImageView;
	TextView bigtitleTextView;
	private RecommendInternalPageWaterfallAdapter mAdapter;
	/**
	 * Backing list handed to mAdapter in initViews; rows appear only after it is changed and
	 * notifyDataSetChanged is called.
	 */
	private ArrayList<RecommendBean.RecommendDetail> mList;
	/**
	 * Staging list the handler fills with fetched details before copying it into mList; it is
	 * never cleared, so it holds every detail added so far.
	 */
	private ArrayList<RecommendBean.RecommendDetail> arrayList = new ArrayList<RecommendBean.RecommendDetail>();
	RecommendBean recommendBean;
	/**
	 * Static, so it is shared by every instance of this activity; a newer instance started with a
	 * non-empty extra overwrites the id an older one uses for its requests and share content.
	 */
	static String recommendid;
	private View footer;
	private boolean haveFooter;
	private RelativeLayout back_rl;
	private TextView tvName;
	private View back_button;
	private String mtopicTitle;
	/**
	 * A 60x60 copy of the banner, made once the banner image loads; the Weibo upload and both
	 * WeChat shares send it as their picture, and the WeChat paths fill it with a launcher or
	 * product drawable if it is still null.
	 */
	private Bitmap bm;
	private BroadcastReceiver mReceiver;
	private static final String QQ_PACKAGENAME = "com.tencent.mobileqq";
	
	/**
	 * Action shared by the sender in the top-right click listener and the IntentFilter in
	 * registerReceive; both must keep using this constant.
	 */
	public static final String ACTION_GOODSDETAIL_CLICK = "android.intent.action.RecommendInternalPageActivity";
	/**
	 * Built fresh on each share broadcast; every share target reads its title, texts, link and
	 * thumb from here, so it must be set before the dialog's items are tapped.
	 */
	private GoodsShareContent goodsShareContent;
	private String content2;
	/**
	 * Kept as a field so onActivityResult can pass QQ's result back to the SDK.
	 */
	private Tencent mTencent;
	private IUiListener qqlistener;
	/**
	 * Static strings written by the WeChat share paths so other code can read which WeChat target
	 * was used last.
	 */
	public static String shareRetrunValue = "";
	public static String shareToWeixin = "";	//分享到微信的哪里
	ImageView rightimageView;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.recommend_internal_page_list);
	    // Views and the adapter must exist before the fetch, because the handler writes into
	    // bigImageView, tv_content and mList.
	    initViews();
	    // With an empty or missing id nothing is fetched, and the page keeps its empty list.
	    if(!StringUtils.isEmpty(getIntent().getStringExtra("recommendid"))){
	    	recommendid = getIntent().getStringExtra("recommendid");
	    	getRcommendDetail();
	    }
	    // The receiver is registered even when no id was given, which keeps it matched with the
	    // unregister call in onDestroy.
	    registerReceive();
    }
	
	@Override
	protected void initViews()
	{
		waterListView = (WaterFallListView) findViewById(R.id.list);
		// Enables pull-to-load on the list.
		waterListView.setPullLoadEnable(true);
		errorPagerView = (ErrorPagerView) findViewById(R.id.error_page_ll);
		back_rl = (RelativeLayout)findViewById(R.id.back_rl);
		tvName = (TextView)findViewById(R.id.tvName);
    	HehuaUtils.setTextType(this, tvName);
		back_button = findViewById(R.id.back_button);
		back_rl.setVisibility(View.VISIBLE);
		// The header view holds the banner and the text; it is added with addHeaderView before
		// setAdapter.
		View view = LayoutInflater.from(this).inflate(R.layout.recommend_internal_page_head, null);
		tv_content =  (TextView) view.findViewById(R.id.tv_content);
		HehuaUtils.setTextType(this, tv_content);
		head_ll = (LinearLayout) view.findViewById(R.id.head_ll);
		bigImageView = (ImageView) view.findViewById(R.id.big_imageView);
		// Banner height keeps a 750:360 ratio to the screen width with integer division, e.g.
		// width 1080 gives 1080*360/750 = 388800/750 = 518 pixels.
		int screenWidth = Tools.getScreenSize(RecommendInternalPageActivity.this).x;
		RelativeLayout.LayoutParams bigimageParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth * 360/750);
		bigImageView.setLayoutParams(bigimageParams);
		// The header is added before setAdapter below, so the list is wrapped with its header from
		// the start.
		waterListView.addHeaderView(view);
		mList = new ArrayList<RecommendBean.RecommendDetail>();
		mAdapter = new RecommendInternalPageWaterfallAdapter(RecommendInternalPageActivity.this, mList);
		waterListView.setAdapter(mAdapter);
		// The activity itself handles the back click; see onClick below.
		back_button.setOnClickListener(RecommendInternalPageActivity.this);
		findViewById(R.id.topright_rl).setVisibility(View.VISIBLE);
		rightimageView = (ImageView) findViewById(R.id.topright);
		rightimageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_more_share_normal));
		rightimageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Rather than opening the dialog directly, the click sends a broadcast; the
				// receiver built in registerReceive handles ClickType "0" by filling
				// goodsShareContent and calling showShareDialog.
				Intent BroadCase = new Intent(ACTION_GOODSDETAIL_CLICK);
				BroadCase.putExtra("ClickType", "0");	//0代表分享
				sendBroadcast(BroadCase);
			}
		});
	}
	
	  @Override
	    public void onClick(View v) {
	        // The base class sees every click first; only the back button is handled here, and it
	        // closes the screen.
	        super.onClick(v);
	        switch (v.getId()) {
	            case R.id.back_button:
	                finish();
	                break;
	            default:
	            	break;
	        }

	    }
	
    ErrorPagerView errorPagerView;
    ScrollView scrollView;

	RelativeLayout discusstitle;
	MyListView myListView;
    
	 /**
     * 获得推荐详情
     */
    private void getRcommendDetail() {
        // Offline, the list and share icon are hidden and the error page's retry button calls this
        // method again, so the fetch runs only once a network is found.
        if (!Tools.isNetworkAvailable(this)) {
            waterListView.setVisibility(View.GONE);
            errorPagerView.setVisibility(View.INVISIBLE);
            errorPagerView.showNotNetWorkError();
            rightimageView.setVisibility(View.GONE);
            errorPagerView.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
                public void onButtonClickListener() {
                    getRcommendDetail();
                }
            });
        } else {
            waterListView.setVisibility(View.VISIBLE);
            errorPagerView.setVisibility(View.GONE);
            rightimageView.setVisibility(View.VISIBLE);
            // The loading dialog stays up until the handler gets either message code and calls
            // dismissLoading.
            showLoadingDialog();
            // The request runs off the main thread; results come back only as a Message to
            // handler, since views may be touched only on the main thread.
            executorService.execute(new Runnable() {
                public void run() {
                    Message message = new Message();
                    try {
                        LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
                        hashMap.put("id", recommendid);
                        // GET to the operations detail endpoint with a single "id" parameter; the
                        // map is a LinkedHashMap, so parameters keep the order they were put in.
                        String result = HttpRequest.sendGetRequestWithMd5(RecommendInternalPageActivity.this, Define.lotus_host + "/api-group-operations/detail", hashMap);
                        // An empty body counts as failure (what 0); otherwise what 1 carries the
                        // raw response text in obj.
                        if (StringUtils.isEmpty(result)) {
                            message.what = 0;
                        } else {
                            message.what = 1;
                            message.obj = result;
                        }
                    } catch (Exception e) {
                        message.what = 0;
                        e.printStackTrace();
                    }
                    // Sent in both branches so the loading dialog is always dismissed.
                    handler.sendMessage(message);
                }
            });
        }
    }
    
    /**
     * Created as a field on the main thread, so handleMessage runs on the main thread and may
     * update views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Failure only hides the loading dialog; the list stays as it was and no error
                // page is shown.
                case 0:
                    dismissLoading();
                    break;
                case 1:
                    String result = (String) msg.obj;
                    // Parses the raw JSON; everything below reads recomendData and the detail list
                    // from this bean, and the share receiver later reads it too.
                    recommendBean = RecommendBean.parseDataInfo(result);
                    // The image loads asynchronously; the text, title and list below are set
                    // without waiting for it.
                    imageLoader.displayImage(recommendBean.recomendData.thumb, bigImageView, options, new ImageLoadingListener() {

                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            bigImageView.setImageBitmap(bitmap);
                            // Stores a 60x60 scaled copy as the share thumbnail; until this runs,
                            // bm stays null or keeps an earlier value.
                            bm = Tools.zoomBitmap(bitmap, 60, 60);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                    tv_content.setText(recommendBean.recomendData.content);
                	initBackAndTitle(recommendBean.recomendData.title);
                	// Each parsed detail is appended to arrayList in order, then the whole of
                	// arrayList is appended to mList.
                	for (int i = 0; i < recommendBean.getArrayList().size(); i++) {
                		RecommendBean.RecommendDetail recommendDetail = recommendBean.getArrayList().get(i);
                		arrayList.add(recommendDetail);
                	}
                	mList.addAll(arrayList);
                	mAdapter.notifyDataSetChanged();
                	// The loading dialog is hidden only after the adapter has been told of the new
                	// rows.
                	dismissLoading();
                    break;
                default:
                    break;
            }
        }

    };
    
    /**
     * The first call inflates the footer and adds it to the list, and haveFooter stops it being
     * added twice; later calls only switch the existing footer back to its loading state.
     */
    private void addFooter() {
        if (!haveFooter) {
            footer = LayoutInflater.from(this).inflate(R.layout.hehua_mainlistview_footer, null);
            if (waterListView != null) {
                if (footer != null) {
                    TextView tv_footertext = (TextView) footer.findViewById(R.id.tv_footertext);
                    TextView tv_completetext = (TextView) footer.findViewById(R.id.tv_completetext);
                    HehuaUtils.setTextType(this, tv_footertext);
                    HehuaUtils.setTextType(this, tv_completetext);
                }
                waterListView.addFooterView(footer);
                haveFooter = true;
            }
        } else {
            // Each sub-view is null-checked, so a footer layout missing one of them still works.
            if (waterListView != null && footer != null) {
                RelativeLayout layout_footer_loading = (RelativeLayout) footer.findViewById(R.id.layout_footer_loading);
                RelativeLayout layout_footer_complet = (RelativeLayout) footer.findViewById(R.id.layout_footer_complet);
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
     * Removes the view but leaves footer and haveFooter set, so a later addFooter only changes
     * states and does not re-add it.
     */
    private void removeFooter() {
        if (waterListView != null && footer != null) {
            waterListView.removeFooterView(footer);
        }
    }
    
    /**
     * Shows the completed state; when no footer exists yet, it adds one and runs again to switch
     * the state.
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
            // addFooter sets footer, so the second call takes the first branch.
            addFooter();
            changeFooterToComplete();
        }
    }

    /**
     * Like changeFooterToComplete, but hides both the loading and completed parts and shows the
     * no-content page inside the footer.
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
                // The no-content page shows a message and an icon with no button.
                erorr_null_page.showNoContentErrorNobutton("暂时没有团购信息~", R.drawable.hehua_shopping_cart__empty_logo);
            }
        } else {
            // Same add-then-retry pattern as in changeFooterToComplete.
            addFooter();
            changeFooterToEmpty();
        }
    }
    
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the QQ-friend share sets mTencent; before that share has run, results are not
        // forwarded to the SDK.
        if (mTencent != null) {
            mTencent.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The receiver is bound to this activity's context and handles any broadcast with this action
     * while the activity lives, whoever sent it.
     */
    private void registerReceive() {
        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context arg0, Intent intent) {
                String action = intent.getAction();
                // ClickType "0" is the only type handled; other values are ignored.
                if (ACTION_GOODSDETAIL_CLICK.equals(action)) {
                    final String TypeString = intent.getStringExtra("ClickType");
                    if ("0".equals(TypeString)) {

                        // Reads recommendBean, so it depends on the detail fetch having succeeded.
                        // The body text fills content, content2 and content3, and the title fills
                        // title and content1.
                        goodsShareContent = new GoodsShareContent();
                        goodsShareContent.setContent(recommendBean.recomendData.content);
                        goodsShareContent.setTitle(recommendBean.recomendData.title);
                        goodsShareContent.setContent1(recommendBean.recomendData.title);
                        goodsShareContent.setContent2(recommendBean.recomendData.content);
                        goodsShareContent.setContent3(recommendBean.recomendData.content);
                        goodsShareContent.setLink(recommendBean.recomendData.share_link);
                        goodsShareContent.setThumb(recommendBean.recomendData.share_thumb);
                        showShareDialog();
                    }

                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_GOODSDETAIL_CLICK);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(mReceiver, filter);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers the case where the receiver was never created.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }
    
    /**
     * Single instance reused by initShareContent, which changes its fields and returns it.
     */
    private ShareContent share_content = new ShareContent();

    /**
     * 点击分享执行的返回
     *
     * @param ggid    商品ID
     * @param channel 分享渠道
     */
    private void exeDoShareReturn(final int ggid, final String channel) {
        // Runs the share-return request off the main thread; all three listener callbacks are
        // empty, so nothing is done with the outcome.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                ActionShareReturn action = new ActionShareReturn();
                // The goods id is sent as its decimal string, e.g. 42 becomes "42".
                action.getResult(RecommendInternalPageActivity.this, String.valueOf(ggid), channel, new HehuaRequestlListener() {
                    @Override
                    public void RequestSuccess(String result) {
                    }

                    @Override
                    public void RequestFailed(String errorMessage) {
                    }

                    @Override
                    public void LoginTimeout(String timeoutMessage) {
                    }
                });
            }
        });
    }

    /**
     * 分享成功的回调接口
     */
    private void shareGoodsSucces(String source) {
    }
    
    private void showShareDialog() {
        // The dialog is anchored to the bottom-left, and its content is set below at full screen
        // width with wrapped height.
        final Dialog mDialog = new Dialog(this, R.style.dialog);
        Window dialogWindow = mDialog.getWindow();
        // Bottom gravity with the width set below makes the dialog a full-width sheet at the
        // bottom of the screen.
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        dialogWindow.setWindowAnimations(R.style.hehua_show_share_anim);
        mDialog.setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(this).inflate(R.layout.lmall_share_dialog, null);
        Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
        HehuaUtils.setTextType(this, btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        GridView gv = (GridView) view.findViewById(R.id.gv);
        mDialog.setContentView(view, new ViewGroup.LayoutParams(Tools.getScreenSize(RecommendInternalPageActivity.this).x, ViewGroup.LayoutParams.WRAP_CONTENT));
        mDialog.show();
        // Each branch compares two string literals, so the one whose literals are equal is the one
        // that fills the list.
        final List<Share> shares = new ArrayList<Share>();
        if ("lotus".equals("lmbang")) {
        	String[] names = {"辣妈帮@1", "辣妈帮好友@2", "短信@3", "新浪微博@4", "微信好友@5", "朋友圈@6", "QQ好友@7"};
            int[] icons = {R.drawable.lmall_share_groupchat,R.drawable.lmall_share_friends, R.drawable.lmall_sharetosms, R.drawable.lmall_share_xinlang, R.drawable.lmall_share_weixin, R.drawable.lmall_share_circle_friends, R.drawable.lmall_share_qq_friends};
            int len = names.length;
            for (int i = 0; i < len; i++) {
                Share share = new Share();
                share.icon = icons[i];
                // Each entry is "name@type": splitting on '@' gives the label and the type code
                // that onItemClick switches on, e.g. "QQ好友@7" gives label "QQ好友" and type "7".
                // Icons are matched by index, so names and icons must have the same length and
                // order.
                String[] attrName = names[i].split("@");
                share.name = attrName[0];
                share.type = attrName[1];
                shares.add(share);
            }
        }else if ("lotus".equals("preg")) {
        	String[] names = {"我的群组@1", "我的好友@2", "短信@3", "新浪微博@4", "微信好友@5", "微信朋友圈@6","QQ好友@7"};
        	int[] icons = {R.drawable.lmall_share_groupchat, R.drawable.lmall_share_friends, R.drawable.lmall_sharetosms, R.drawable.lmall_share_xinlang, R.drawable.lmall_share_weixin, R.drawable.lmall_share_circle_friends, R.drawable.lmall_share_qq_friends};
        	int len = names.length;
        	for (int i = 0; i < len; i++) {
        		Share share = new Share();
        		share.icon = icons[i];
        		String[] attrName = names[i].split("@");
        		share.name = attrName[0];
        		share.type = attrName[1];
        		shares.add(share);
        	}
        }else if ("lotus".equals("lotus")) {
        	String[] names = {"QQ好友@7", "微信好友@5", "微信朋友圈@6", "新浪微博@4", "QQ空间@8"};
        	int[] icons = {R.drawable.hehua_share_qq_selector, R.drawable.hehua_share_weixin_selector, R.drawable.hehua_share_friend_selector, R.drawable.hehua_share_sina_selector, R.drawable.hehua_share_qzone_selector};
        	int len = names.length;
        	for (int i = 0; i < len; i++) {
        		Share share = new Share();
        		share.icon = icons[i];
        		String[] attrName = names[i].split("@");
        		share.name = attrName[0];
        		share.type = attrName[1];
        		shares.add(share);
        	}
        }else {
        	String[] names = {"短信@3", "新浪微博@4", "微信好友@5", "微信朋友圈@6", "QQ好友@7"};
            int[] icons = {R.drawable.lmall_sharetosms, R.drawable.lmall_share_xinlang, R.drawable.lmall_share_weixin, R.drawable.lmall_share_circle_friends, R.drawable.lmall_share_qq_friends};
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
        
        
        // The grid shows the shares list, so a tapped position maps straight back to an entry in
        // it.
        ShareAdapter adapter = new ShareAdapter(RecommendInternalPageActivity.this, shares);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDialog.dismiss();
                // The dialog is closed first, and all values are read from goodsShareContent at
                // tap time, so it must already be filled by the receiver.
                content2 = goodsShareContent.getContent2();
                String title = goodsShareContent.getTitle();
                String thumb = goodsShareContent.getThumb();
                String content1 = goodsShareContent.getContent1();
                String link = goodsShareContent.getLink();
                // The action is chosen by the entry's type code, not by its position, so
                // reordering the list changes no behaviour.
                Share share = shares.get(position);
                String type = share.type;
                // Types 1 and 2 open another screen by class name with a ShareContent extra; which
                // class depends on another literal comparison, as in the list building above.
                if ("1".equals(type)) {//我的群组
                	
                    share_content = initShareContent(title, thumb, content1, link);
                    if("lotus".equals("lmbang")){
                    	Intent groupChaIntent = new Intent();
                    	groupChaIntent.setClassName(RecommendInternalPageActivity.this, "com.lanravo.MaMaHelp.GroupChatMy");
                    	groupChaIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    	groupChaIntent.putExtra("uid", Login.getUid(getApplicationContext()));
                    	groupChaIntent.putExtra("flag", "Topic");
                    	groupChaIntent.putExtra("shareContent", share_content);
                    	startActivity(groupChaIntent);
                    }else{
                        Intent intent = new Intent();
                        intent.putExtra("shareContent", share_content);
                        intent.setClassName(RecommendInternalPageActivity.this, "com.lanravo.pregnancypartner.ShareToGroupChatAct");
                        startActivity(intent);
                    }
                } else if ("2".equals(type)) {//我的好友
                    share_content = initShareContent(title, thumb, content1, link);
                    if("lotus".equals("lmbang")){
                		Intent intent = new Intent();
                    	intent.setClassName(RecommendInternalPageActivity.this, "com.lanravo.MaMaHelp.Share_list");
                    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    	intent.putExtra("goods", recommendid);
                    	intent.putExtra("type", 13);
                    	intent.putExtra("shareContent", share_content);
                    	startActivity(intent);
                    }else{
                        Intent intent = new Intent();
                        intent.putExtra("shareContent", share_content);
                        intent.setClassName(RecommendInternalPageActivity.this, "com.lanravo.pregnancypartner.ShareToFriendsAct");
                        startActivity(intent);
                    }
                    
                } else if ("3".equals(type)) {//短信
                    // An "smsto:" URI with no number opens a new message; the body goes in the
                    // "sms_body" extra.
                    Uri smsToUri = Uri.parse("smsto:");
                    Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                    mIntent.putExtra("sms_body", content2);
                    startActivity(mIntent);
                    shareGoodsSucces("sms");
                } else if ("4".equals(type)) {//新浪
                    // Weibo gets the title and uses bm as its picture, not the thumb URL passed
                    // here.
                    initSinaWeiBo(goodsShareContent.getThumb(), goodsShareContent.getTitle());
                } else if ("5".equals(type)) {//微信好友
                    initWXFriend(content2, link, title);
                } else if ("6".equals(type)) {//微信朋友圈
                    initWXFriends(content2, link, title);
                } else if ("7".equals(type)) {//QQ好友
                    // The QQ-friend share uses content3 and passes the thumb URL, which the SDK
                    // loads itself instead of using bm.
                    initQQFriend(goodsShareContent.getContent3(), goodsShareContent.getLink(), goodsShareContent.getTitle(), goodsShareContent.getThumb());
                } else if ("8".equals(type)) {//QQ空间
                    shareToQQzone();
                }
            }
        });
    }
    
    /**
     * Overwrites fields of the shared share_content and returns that same object, so a previous
     * result is changed too. Type is "14", id is the current recommendid, and null or empty thumbs
     * become an empty picture string.
     */
    private ShareContent initShareContent(String title, String thumb, String content,
            String link) {
    	share_content.setType("14");
    	share_content.setTitle(title);
    	share_content.setId(String.valueOf(recommendid));
    	share_content.setDesc(content);
    	if (thumb == null || "".equals(thumb)) {
    		share_content.setPic("");
    	} else {
    		share_content.setPic(thumb);
    	}
    	// A fixed 300x300 size is sent with every picture.
    	share_content.setWidth(300);
    	share_content.setHeight(300);
    	share_content.setFrom("辣妈帮官方商城");
    	return share_content;
    }
    
    /**
     * Receives the result of SinaWeiboTools.uploadBitmap; only what 1 counts as success, and any
     * other code shows the failure toast.
     */
    private Handler shareWeiboHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Toast.makeText(RecommendInternalPageActivity.this, "新浪微博分享成功", Toast.LENGTH_SHORT).show();
                    shareGoodsSucces("weibo");
                    break;
                default:
                	Toast.makeText(RecommendInternalPageActivity.this, "新浪微博分享失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    /**
     * With a saved token it uploads title+link as text with bm; otherwise it starts authorization,
     * and AuthDialogListener.onComplete saves the token and does the same upload.
     */
    private void initSinaWeiBo(String thumb, String title) {
        mtopicTitle = title;
        // Reads the token from the default SharedPreferences, where AuthDialogListener writes it.
        String sina_token = PreferenceManager.getDefaultSharedPreferences(this).getString("sina_token", "");
        if (!TextUtil.isEmpty(sina_token)) {
            SinaWeiboTools.uploadBitmap(this, goodsShareContent.getTitle()
                    + goodsShareContent.getLink(), bm, shareWeiboHandler);
        } else {
            // Sets up the app credentials and redirect before authorize, which shows the login
            // dialog.
            Weibo weibo = Weibo.getInstance();
            weibo.setupConsumerConfig("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET");
            weibo.mRedirectUrl = "http://baidu.com";
            weibo.authorize(this, new AuthDialogListener());
        }
    }
    
    private IWXAPI api;
    /**
     * Set by each WeChat share path: "weixin" for a chat and "friendCycle" for the timeline.
     */
    public static String tname;	//微信分享接口类别
    /**
     * Shares a web page to a WeChat chat; no scene is set, unlike initWXFriends, which sets the
     * timeline scene.
     */
    private void initWXFriend(String content2, String link, String title) {
        // The API is created and registered on every share, then isWXAppInstalled decides between
        // sending and showing a toast.
        api = WXAPIFactory.createWXAPI(this, Constant.getWX_APP_ID(), true);
        api.registerApp(Constant.getWX_APP_ID());
        if (api.isWXAppInstalled()) {
            tname = "weixin";	//微信好友
            String mdesc = EmojiUtils.convertTag3(content2, RecommendInternalPageActivity.this);
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = link;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = EmojiUtils.convertTag3(title, RecommendInternalPageActivity.this);
            msg.description = mdesc;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Transaction ids are "webpage" followed by the current milliseconds, so each request
            // gets its own id.
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            // When the banner has not loaded, the launcher icon is decoded and stored in bm, so
            // later shares reuse it.
            if (bm == null) {
                bm = BitmapFactory.decodeResource(getResources(),
                        R.drawable.hehua_logo_launcher);
            }
            msg.setThumbImage(bm);
            api.sendReq(req);
            // Records the target in the static field before the tap is counted with HehuaGather.
            shareToWeixin = "weixin_freind";
            HehuaGather.collectShare(RecommendInternalPageActivity.this, 2);
        } else {
            Toast.makeText(this,
                    "您还未安装微信", Toast.LENGTH_SHORT)
                    .show();
        }
    }
    
    /**
     * 分享到微信朋友圈
     * @param content2
     * @param link
     * @param title
     */
    private void initWXFriends(String content2, String link, String title) {
        api = WXAPIFactory.createWXAPI(this, Constant.getWX_APP_ID(), true);
        api.registerApp(Constant.getWX_APP_ID());
        if (api.isWXAppInstalled()) {
        	tname = "friendCycle";	//朋友圈
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = link;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = EmojiUtils.convertTag3(title, RecommendInternalPageActivity.this);
            msg.description = EmojiUtils.convertTag3(content2, RecommendInternalPageActivity.this);
            // The fallback here is the default product drawable, and it too stays in bm for later
            // shares.
            if (bm == null) {
                bm = BitmapFactory.decodeResource(getResources(), R.drawable.hehua_default_product);
            }

            msg.setThumbImage(bm);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            // The timeline scene is what makes this a moments post rather than a chat message.
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            req.message = msg;
            api.sendReq(req);
            shareToWeixin = "weixin_friendCycle";
            HehuaGather.collectShare(RecommendInternalPageActivity.this, 1);
        } else {
            Toast.makeText(this,
                    "您还未安装微信", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Shares to a QQ friend. QQ must be installed, found by its package name; otherwise a toast
     * asks the user to install it.
     */
    private void initQQFriend(String content3, String link, String title, String thumb) {
        if ("lotus".contains("lamall") || "lotus".contains("lamabang") || !"lotus".contains("preg")) {
        }
        ApplicationInfo info = PackageMgr.getInstalledApplication(this, QQ_PACKAGENAME);
        if (info == null) {
            Toast.makeText(this,
                    "请安装QQ", Toast.LENGTH_SHORT)
                    .show();
        } else {
            // Stored in the field so onActivityResult can forward QQ's result; TopicUiListener
            // reports success or failure.
            mTencent = Tencent.createInstance(Constant.getQQAppID(), this);
            Bundle bundle = new Bundle();
            bundle.putString("targetUrl", link);
            bundle.putString("title", title);
            bundle.putString("imageUrl",
                    thumb);
            bundle.putString("summary",
                    content3);
            mTencent.shareToQQ(this,
                    bundle, new TopicUiListener());
            HehuaGather.collectShare(RecommendInternalPageActivity.this, 3);
        }
    }

	/**
	 * Returns the type followed by the current milliseconds, e.g. "webpage" plus the time, or only
	 * the milliseconds when type is null.
	 */
	static public String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
	
    /**
     * Reads a whole file into a byte array; the share file name first has an asset copied from it.
     * Throws IOException when the file cannot be opened or a single read returns fewer bytes than
     * available() reported.
     */
    public static byte[] readFileImage(String filename, Context context)
            throws IOException {

        if (filename.equalsIgnoreCase(Define.app_share_fileName)) {
            Tools.copyAssets(context, filename, "share_photo.jpg");
        }
        BufferedInputStream bufferedInputStream = new BufferedInputStream(
                new FileInputStream(filename));
        // available() is taken as the full length, and a single read must fill the buffer,
        // otherwise the check below throws.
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
     * Runs when Weibo authorization finishes: it builds the access token, stores uid, token and
     * secret in the default SharedPreferences, sets the token on the Weibo singleton, and then
     * does the same upload as initSinaWeiBo.
     */
    class AuthDialogListener implements WeiboDialogListener {

        public AuthDialogListener() {
        }

        @Override
        public void onComplete(Bundle values) {
            // expires_in is passed to the token as the string the dialog returned.
            String token = values.getString("access_token");
            String expires_in = values.getString("expires_in");
            AccessToken accessToken = new AccessToken(token,
                    "YOUR_WEIBO_APP_SECRET");
            accessToken.setExpiresIn(expires_in);
            String uid = values.getString("uid");

            // commit writes synchronously, so the next initSinaWeiBo call finds the token and
            // skips authorization.
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RecommendInternalPageActivity.this);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("sina_uid", uid);
            editor.putString("sina_token", token);
            editor.putString("sina_secret", "YOUR_WEIBO_APP_SECRET");
            editor.commit();

            Weibo.getInstance().mAccessToken = accessToken;

            
            // Reads goodsShareContent and bm when the dialog completes, so they must still hold
            // the values from the share that started authorization.
            SinaWeiboTools.uploadBitmap(RecommendInternalPageActivity.this,
                    goodsShareContent.getTitle()
                            + goodsShareContent.getLink(), bm, shareWeiboHandler);
        }

        @Override
        public void onError(DialogError e) {
        	Toast.makeText(RecommendInternalPageActivity.this, "Auth error : "
                    + e.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onWeiboException(WeiboException e) {
        	Toast.makeText(RecommendInternalPageActivity.this, "Auth exception : "
                    + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * Posts a status with a URL as a form-encoded POST, with every field URL-encoded; lon and lat
     * are not sent. Returns true only for HTTP 200, and false for any other code, an exception or
     * an out-of-memory error.
     */
    public static Boolean update(String token, String source, String status, String lon, String lat, String url) {
		String http = "https://api.weibo.com/2/statuses/upload_url_text.json";

		try {
			try {
				String content = "";

				URL url2 = new URL(http);
				HttpsURLConnection conn = (HttpsURLConnection) url2.openConnection();
				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				conn.connect();
				DataOutputStream out = new DataOutputStream(conn.getOutputStream());

				// Uses the one-argument URLEncoder.encode, which relies on the platform's default
				// charset.
				content = "source=" + URLEncoder.encode(source) + "&access_token="
						+ URLEncoder.encode(token) + "&status="
						+ URLEncoder.encode(status) + "&url=" +URLEncoder.encode(url);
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
     * 发布微博
     *
     * @param token
     * @param source
     * @param status
     * @return
     */
    public static int update(String token, String source, String status, String lon, String lat) {
		int errorcode = 0;
        String http = Weibo.SERVER + "statuses/update.json";

        try {
            HttpsURLConnection conn;
            try {
                URL url2 = new URL(http);
                // The connection is kept in conn so that the response can be read after the output
                // try block ends.
                HttpsURLConnection conn2 = (HttpsURLConnection) url2.openConnection();
                conn = conn2;
                conn2.setDoOutput(true);
                conn2.setDoInput(true);
                conn2.setRequestMethod("POST");
                conn2.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded");
                conn2.connect();
                DataOutputStream out = new DataOutputStream(conn2.getOutputStream());

                // Unlike source and status, the token is put in the body without encoding.
                String	content = "source=" + URLEncoder.encode(source)
                            + "&access_token=" + token + "&status="
                            + URLEncoder.encode(status);

                out.writeBytes(content);

                out.flush();
                out.close();
            } catch (OutOfMemoryError e) {
                System.gc();
                return 0;
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }

            // The whole response body is read into responseBuf, one line after another.
            BufferedReader in = new BufferedReader((new InputStreamReader(
                    conn.getInputStream())));
            String line = "";

            StringBuffer responseBuf = new StringBuffer();
            while ((line = in.readLine()) != null) {
                responseBuf.append(line);
            }
            JSONObject jobj;
            try {
                jobj = new JSONObject();
            } catch (Exception e) {
                return errorcode;
            }
            try {
                // Without an error_code key, the result is 1 for HTTP 200 and 0 for any other
                // code; with one, that integer is returned.
                if (!jobj.has("error_code")) {
                    try {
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
                        return 0;
                    }
                } else {
                    return jobj.getInt("error_code");
                }
            } catch (OutOfMemoryError e) {
                System.gc();
            } catch (Exception e) {
                return errorcode;
            }
        } catch (OutOfMemoryError e) {
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after an out-of-memory error or an outer exception, so those cases also return
        // 0.
        return 0;
    }
    
    /**
     * Does nothing when goodsShareContent is null. Sends title, content2, link and a one-item
     * image URL list to QQ Zone through a local Tencent instance, with BaseUiListener getting the
     * result.
     */
    private void shareToQQzone() {
    	if (goodsShareContent != null) {
    		final Bundle params = new Bundle();
    		// req_type and cflag are integer keys the QQ SDK reads; the image goes in as a list
    		// even though it holds one URL.
    		params.putInt("req_type", 1);
    		params.putString("title", goodsShareContent.getTitle());
    		params.putString("summary", goodsShareContent.getContent2());
    		params.putString("targetUrl", goodsShareContent.getLink());
    		ArrayList<String> imageUrls = new ArrayList<String>();
    		imageUrls.add(goodsShareContent.getThumb());
    		params.putStringArrayList("imageUrl", imageUrls);
    		params.putInt("cflag", 1);
    		Tencent mTencent = Tencent.createInstance(Constant.getQQAppID(), RecommendInternalPageActivity.this);
    		mTencent.shareToQzone(RecommendInternalPageActivity.this, params, new BaseUiListener());
    	}
    }
    
    /**
     * Result listener for the QQ Zone share: completion calls shareGoodsSucces("QQ"), errors show
     * a toast with the SDK's message, and cancel does nothing.
     */
    private class BaseUiListener implements IUiListener {

		@Override
		public void onCancel() {
		}

		@Override
		public void onComplete(Object response) {
			shareGoodsSucces("QQ");
		}

		@Override
		public void onError(UiError e) {
			Toast.makeText(
					RecommendInternalPageActivity.this,
					"QQ空间分享失败" + e.errorMessage,
					Toast.LENGTH_SHORT).show();
		}

	}
    
    /**
     * Result listener for the QQ-friend share, with the same behaviour as BaseUiListener except
     * for the toast text.
     */
    private class TopicUiListener implements IUiListener{

		@Override
		public void onCancel() {
			
		}

		@Override
		public void onComplete(Object response) {
			shareGoodsSucces("QQ");
		}

		@Override
		public void onError(UiError e) {
			Toast.makeText(
					RecommendInternalPageActivity.this,
					"QQ分享失败" + e.errorMessage,
					Toast.LENGTH_SHORT).show();
		}
    }
	
}
