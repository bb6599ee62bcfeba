/*
 * Runs the app's main tabbed screen: six FrameLayouts each host one fragment created on first use,
 * and showPage shows one of them, hides the rest and highlights the matching tab label, while the
 * cart tab opens a separate activity instead. Tabs that need login start LoginActivity for a
 * result, and onActivityResult then sends the user home or back to the page that asked, depending
 * on the result code. onCreate picks the first page from intent extras or saved state, queues
 * background fetches of unread counts, user info and the region list on the inherited
 * executorService, and registers receivers that switch tabs, remove the seed fragment, show the
 * message red dot and refresh the cart count. An update flow shows a dialog when the update
 * receiver gets show_update_dialog, downloads the APK on a worker thread that reports through
 * mHandler, and opens the installer when the stream ends. onDestroy unregisters the receivers and
 * closes the database helper.
 */
package com.lanravo.hehua.MaMaMall;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lmbang.util.AsyncWeakTask;

import com.google.gson.Gson;
import com.dalrolor.R;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.activity.RegionSelectBaseActivity;
import com.dalrolor.bean.AddCartBean;
import com.dalrolor.bean.BaseNetBean;
import com.dalrolor.bean.ProvinceModel;
import com.dalrolor.bean.UserInfo;
import com.dalrolor.fragment.HehuaCenterFragment;
import com.dalrolor.fragment.MainFragment;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.services.HehuaServices;
import com.dalrolor.utils.HehuaGather;
import com.dalrolor.utils.HehuaUtils;
import com.igexin.sdk.PushManager;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.domain.GoodsCommentStatistic;
import com.lanravo.hehua.MaMaHelp.im.Fragment.DynamicMessageFragment;
import com.lanravo.hehua.MaMaHelp.manager.DataBaseManager;
import com.lanravo.hehua.MaMaHelp.manager.MallNetManager;
import com.lanravo.hehua.MaMaHelp.manager.RespMallNetManager;
import com.lanravo.hehua.MaMaHelp.manager.SPManager;
import com.lanravo.hehua.MaMaHelp.utils.Cache;
import com.lanravo.hehua.MaMaHelp.utils.CrashHandler;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.StringUtils;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.MaMaHelp.utils.UpdateManager;
import com.lanravo.hehua.MaMaMall.mine.UserInfoActivity;
import com.lanravo.hehua.activity.group.GroupMainFragment;
import com.lanravo.hehua.db.OpenHelper;
import com.lanravo.hehua.pushseed.ExperienceFragment;
import com.lanravo.hehua.utils.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on its superclass for executorService, initViews, showExitDialog, setCartNum and
 * setTobRighhtCarNum, which the methods below call without defining them here.
 */
public class MallMainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static reference to the running instance, assigned in onCreate.
     */
    public static Activity mainActivity;
    /**
     * Message codes for mHandler: DOWN_UPDATE redraws the progress bar and DOWN_OVER starts the
     * installer.
     */
    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;
    TextView tvTabHome = null;
    TextView tvTabGroup = null;
    TextView tvSeed = null;
    TextView tvTabMsg = null;
    TextView tvTabMy = null;
    TextView tvShoppingCar = null;
    FrameLayout sellWellContent;
    FrameLayout categoryContent;
    FrameLayout carContent;
    FrameLayout mineContent;	// 我的好花
    FrameLayout seedContent;	// 种草
    /**「发现」中的消息主界面*/
    FrameLayout foundFrameLayout;
    /**发现中的消息列表中的 消息图标*/
    ImageView unreadMsgView;

    UpdateManager mUpdateManager;

    TextView unreadNumTextView;

    /**
     * Index of the page last actually shown (0, 1, 2, 4 or 5). It is saved in onSaveInstanceState
     * and stays unchanged when a login-gated page opens login instead, or when the cart is tapped.
     */
    private int mCurPage;

    private SharedPreferences sp;
    /**
     * Registered in initUI for tab switching and seed-fragment removal, and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver mGotoWhichTabReceiver;
    /**
     * Registered by initUnreadReceiver for the red dot and the cart count, and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver unreadMsgReceiver;
    /**
     * Only updateApk creates and registers this receiver, so onDestroy checks it for null before
     * unregistering.
     */
    UpdateApkBroadCast updateApkBroadCast;
    String pushtype;
    String pushid;
    /**
     * Value of the "enter" extra, also stored in Cache under "entertype".
     */
    String entertype;
    /**
     * Progress bar inside the download dialog. It is assigned in showDownloadDialog before the
     * download thread starts, so DOWN_UPDATE messages find it set.
     */
    private ProgressBar mProgress;
    /**
     * Target path and source URL of the APK. The show_update_dialog broadcast fills both before
     * the download runnable reads them.
     */
    private String saveFileName = "";
    private String apkUrl = "";
    /**
     * Download percentage, written by the download thread and read on the main thread when
     * DOWN_UPDATE arrives.
     */
    private int progress;
    private Thread downLoadThread;
    /**
     * Set by the Cancel button of the download dialog. The download loop tests it after each
     * written chunk and stops when it is true.
     */
    private boolean interceptFlag = false;

    public static int unreadNum[];
    public static final String FROM_LMB_FOUND = "fromlmfound";
    //到主界面别的tab页
    public final static String GOTOTABACTION = "android.intent.action.GotoTabAction";
    //打开侧边菜单
    public final static String OPENSLIDINGMENUACTION = "android.intent.action.OpenSlidingMenuAction";

    /**新消息*/
    public static int unread_pm_count  = 0;
    /**新通知*/
    public static int unread_notify_count = 0;
    /**未付款数量*/
    public static int unread_notpay_count = 0;

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may update the progress bar and start the installer. The download thread only posts
     * message codes to it.
     */
    private Handler mHandler = new Handler() {// 更新进度条，下载完成后安装
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    mProgress.setProgress(progress);
                    break;
                case DOWN_OVER:
                    installApk();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Streams the APK from apkUrl into saveFileName in 1024-byte chunks. It posts DOWN_UPDATE
     * after every read and DOWN_OVER once read returns zero or less. Any exception is printed and
     * ends the download without sending DOWN_OVER, so nothing gets installed.
     */
    private Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                URL url = new URL(apkUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                int length = conn.getContentLength();
                InputStream is = conn.getInputStream();
                // Creates a folder under the storage path from Tools.getSDPath. The APK itself is
                // written to saveFileName, which comes from the broadcast and is not built from
                // this folder here.
                File file = new File("/" + Tools.getSDPath(MallMainActivity.this) + "/lmbang/");

                if (!file.exists()) {
                    file.mkdir();
                }
                String apkFile = saveFileName;
                File ApkFile = new File(apkFile);
                FileOutputStream fos = new FileOutputStream(ApkFile);
                int count = 0;
                byte buf[] = new byte[1024];
                do {
                    int numread = is.read(buf);
                    count += numread;
                    // Worked example: with a 2,000,000-byte body and 500,000 bytes read so far,
                    // 500000 / 2000000 is 0.25 in float, and times 100 gives 25. The float cast
                    // keeps integer division from yielding 0 until the end.
                    progress = (int) (((float) count / length) * 100);
                    // The progress message is posted before the end-of-stream check, so the final
                    // read still sends one DOWN_UPDATE ahead of DOWN_OVER.
                    mHandler.sendEmptyMessage(DOWN_UPDATE);
                    if (numread <= 0) {
                        mHandler.sendEmptyMessage(DOWN_OVER);
                        break;
                    }
                    fos.write(buf, 0, numread);
                } while (!interceptFlag);
                fos.close();
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Asks whether to upgrade, using the text from the server as the message. Only the positive
     * button goes on to showDownloadDialog; the negative one just closes the dialog.
     */
    private void showNoticeDialog(Context context, String updateMsg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("发现新版本，是否要升级？");
        builder.setMessage(updateMsg);
        builder.setPositiveButton("升级", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                showDownloadDialog(context);
            }
        });
        builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Builds the progress dialog from the lmall_progress layout and starts the download right
     * after showing it. mProgress has to be assigned first because the download thread's messages
     * update it.
     */
    private void showDownloadDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("软件版本更新");
        View v = LayoutInflater.from(context).inflate(R.layout.lmall_progress, null);
        mProgress = (ProgressBar) v.findViewById(R.id.progress);
        builder.setView(v);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // This only sets the flag. The running thread finishes its current chunk before it
                // sees the flag.
                interceptFlag = true;
            }
        });
        builder.create().show();
        downloadApk();
    }

    /**
     * Each call starts a new worker thread for mdownApkRunnable and keeps its reference in
     * downLoadThread.
     */
    private void downloadApk() {
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }

    /**
     * Runs on the main thread when DOWN_OVER arrives. If saveFileName does not exist it returns
     * without doing anything; otherwise it opens the file with the package-archive MIME type so
     * the system installer handles it.
     */
    private void installApk() {
        File apkfile = new File(saveFileName);
        if (!apkfile.exists()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        startActivity(i);
    }

    /**
     * Order matters here: the layout is set before initUI looks up views, and initUI runs before
     * any showPage call because showPage reads the tab labels and content frames that initUI
     * assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushManager.getInstance().initialize(this.getApplicationContext());
        setContentView(R.layout.lmall_mall_main);
        // Creates the database helper that onDestroy later closes through
        // OpenHelper.getInstance().
        OpenHelper.createDataBaseHelper(this);
        initUI();

        // An empty or missing "enter" extra leaves both entertype and the cached value untouched.
        if (!StringUtils.isEmpty(this.getIntent().getStringExtra("enter"))) {
            entertype = this.getIntent().getStringExtra("enter");
            Cache.put("entertype", entertype);
        }
        mainActivity  = this;
        System.out.println("uid"+ Login.getUid(getApplicationContext()));
        // loadUnreadInfo, getUserInfo and getRegion each queue work on executorService and return
        // at once, so onCreate does not wait for the network.
        loadUnreadInfo();
        getUserInfo();
        getRegion();
        UserInfoActivity.getAddrDefault(this);

        Intent mIntent = getIntent();
        // Page choice by extra. The "normalid" string 3 opens page 1, 1 opens page 0 and 4 opens
        // page 2, and any other normalid value shows no page at this point. The "tabType" int maps
        // 0, 1, 2 and 4 to the same page and sends everything else, including 3 and 5, to home.
        // With neither extra, home is shown.
        if(mIntent.hasExtra("normalid")){
            String tabid = getIntent().getStringExtra("normalid");
            if (tabid.equals("3")) {//消息
                showPage(1, null);
            } else if (tabid.equals("1")) {//首页 hehua_home
                showPage(0, null);
            } else if (tabid.equals("4")) {//我的 hehua_my
                showPage(2, null);
            }
        }else if(mIntent.hasExtra("tabType")){

            int tabType = mIntent.getIntExtra("tabType",0);
            if(tabType == 0){
                showPage(0, null);
            }else if(1 == tabType){
                showPage(1, null);
            }else if(2 == tabType){
                showPage(2, null);
            }else if(4 == tabType){
                showPage(4, null);
            }else{
                showPage(0, null);
            }
        }else{
            showPage(0, null);
        }
        stratHehuaService();
        initUnreadReceiver();

        // A restored instance shows its saved page after the intent-based choice above, so the
        // saved page wins. For example, recreation while on page 4 with an intent without extras
        // first shows page 0 and then page 4.
        if(savedInstanceState != null){
            int currentpage = savedInstanceState.getInt("page");
            showPage(currentpage, null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores mCurPage under "page" for the restore step at the end of onCreate.
        outState.putInt("page", mCurPage);
        super.onSaveInstanceState(outState);
    }

    /**
     * Fetches unread counts off the main thread and stores them in the static unreadNum array.
     * Nothing here refreshes the UI when the counts arrive.
     */
    private void loadUnreadInfo() {
        executorService.execute(new Runnable() {

            @Override
            public void run() {
                unreadNum = MallNetManager.getUnreadMessage(MallMainActivity.this);
            }
        });
    }

    /**
     * Checks for an update at most once per 12 hours. 12 * 60 * 60 * 1000 is 43,200,000 ms, so
     * with the last check at time T, any call before T + 43,200,000 skips the check. The new
     * timestamp is saved before the check runs, so a failed check still waits the full interval.
     */
    private void updateApk() {
        try {
            boolean canUpdate = false;
            long lastTime = SPManager.getLastUpgradeTime(getApplicationContext(), 0);
            long nowTime = new Date().getTime();
            if (nowTime - lastTime >= 12 * 60 * 60 * 1000) {
                SPManager.setLastUpgradeTime(this, nowTime);
                canUpdate = true;
            }
            if (canUpdate) {
                mUpdateManager = new UpdateManager(this, getApplicationContext());
                executorService.execute(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // The check runs on executorService, and any exception from it is
                            // printed and otherwise ignored.
                            mUpdateManager.checkUpdateInfo(Tools.getAppVersionName(getApplicationContext()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 检查更新
        IntentFilter mFilter1 = new IntentFilter();
        // The receiver is registered whether or not a check ran. UpdateApkBroadCast only acts on
        // show_update_dialog; the refresh action reaches it but falls through.
        mFilter1.addAction("Refresh_my_bang_action");
        mFilter1.addAction("show_update_dialog");

        updateApkBroadCast =  new UpdateApkBroadCast();
        registerReceiver(updateApkBroadCast, mFilter1);
    }

    /**
     * Looks up every tab label and content frame, applies the shared text style, wires the tab
     * clicks to showPage and registers the tab-switch receiver. It must run after setContentView.
     */
    private void initUI() {
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        tvTabHome = (TextView) findViewById(R.id.tvHome);
        tvTabGroup = (TextView) findViewById(R.id.tvGroup);
        tvSeed = (TextView) findViewById(R.id.tvSeed);
        tvTabMsg = (TextView) findViewById(R.id.tvMsg);
        tvShoppingCar = (TextView) findViewById(R.id.tvShoppingCar);
        tvTabMy = (TextView) findViewById(R.id.tvMy);
        sellWellContent = (FrameLayout) findViewById(R.id.sellWellContent);
        categoryContent = (FrameLayout) findViewById(R.id.categoryContent);
        carContent = (FrameLayout) findViewById(R.id.carContent);
        mineContent = (FrameLayout) findViewById(R.id.mineContent);
        seedContent = (FrameLayout) findViewById(R.id.seedContent);
        foundFrameLayout = (FrameLayout) findViewById(R.id.foundContent);
        RelativeLayout msglayout = (RelativeLayout) findViewById(R.id.lay_tab_msg);
        unreadMsgView = (ImageView) findViewById(R.id.iv_msg_dot);
        // The two literals are identical, so this condition is false and the message frame and its
        // tab stay visible.
        if (!"lotus".equals("lotus")) {
            foundFrameLayout.setVisibility(View.GONE);
            msglayout.setVisibility(View.GONE);
        }
        unreadNumTextView = (TextView) findViewById(R.id.unreadNumTextView);
        HehuaUtils.setTextType(this, tvTabHome);
        HehuaUtils.setTextType(this, tvTabGroup);
        HehuaUtils.setTextType(this, tvSeed);
        HehuaUtils.setTextType(this, tvTabGroup);
        HehuaUtils.setTextType(this, tvTabMsg);
        HehuaUtils.setTextType(this, tvShoppingCar);
        HehuaUtils.setTextType(this, tvTabMy);
        HehuaUtils.setTextType(this, unreadNumTextView);

        // The home, group, seed and message tabs act only when their frame is hidden, so tapping
        // the current tab neither reloads it nor records a second analytics event. The cart and
        // "my" tabs call showPage on every tap.
        tvTabHome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (sellWellContent.getVisibility() != View.VISIBLE){
                    showPage(0, null);
                    HehuaGather.collectStringData(MallMainActivity.this, "40003", "1");
                }
            }
        });
        tvTabGroup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (categoryContent.getVisibility() != View.VISIBLE){
                    showPage(1, null);
                    HehuaGather.collectStringData(MallMainActivity.this, "40003", "2");
                }
            }
        });
        tvSeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (seedContent.getVisibility() != View.VISIBLE) {
                    showPage(5, null);
                }
            }
        });
        tvTabMsg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The check uses foundFrameLayout, which is the frame that showPage(2) makes
                // visible.
                if (foundFrameLayout.getVisibility() != View.VISIBLE){
                    showPage(2, null);
                    HehuaGather.collectStringData(MallMainActivity.this, "40003", "3");
                }
            }
        });
        // The cart opens as a separate activity from showPage(3), so there is no frame to check
        // here. Both analytics calls run because the literal comparison below is always true.
        tvShoppingCar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPage(3, null);
                if ("lotus".equals("lotus")) {
                    Tools.collectStringData(MallMainActivity.this, "40003", "1");
                    HehuaGather.collectStringData(MallMainActivity.this, "40003", "4");
                }
            }
        });
        tvTabMy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping this tab again while its page is already shown still reaches showPage.
                // showPage then broadcasts the user-info refresh instead of adding a fragment.
                showPage(4, null);
            }
        });

        // 切换tab页，或移除种草页
        mGotoWhichTabReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // tabType defaults to 0 (home) when the extra is absent. Here 0, 1, 3, 4 and 5
                // each map to their page, while 2 and any other value match no branch and are
                // ignored.
                String action = intent.getAction();
                if(GOTOTABACTION.equals(action)){
                    int tabType = intent.getIntExtra("tabType",0);
                    if(tabType == 0){
                        showPage(0, null);
                    }else if(1 == tabType){
                        showPage(1,null);
                    }else if(3 == tabType){
                        showPage(3, null);
                    }else if(4 == tabType){
                        showPage(4, null);
                    }else if(5 == tabType){
                        showPage(5, null);
                    }
                }else if("com.lanravo.remove.seedfragment".equals(action)){
                    Logcat.d("com.lanravo.remove.seedfragment");
                    // Removes the seed fragment by tag, using commitAllowingStateLoss so the
                    // removal also goes through after state has been saved. The next visit to page
                    // 5 then finds no fragment and creates a fresh one.
                    Fragment mSeedFragment = getSupportFragmentManager().findFragmentByTag("ExperienceFragment");

                    if (mSeedFragment!=null){
                        getSupportFragmentManager().beginTransaction().remove(mSeedFragment).commitAllowingStateLoss();
                    }
                }
            }
        };

        // Listens for both the tab-switch action and the seed-removal action; unregistered in
        // onDestroy.
        IntentFilter carFilter = new IntentFilter(GOTOTABACTION);
        carFilter.addAction(GOTOTABACTION);
        carFilter.addAction("com.lanravo.remove.seedfragment");
        registerReceiver(mGotoWhichTabReceiver, carFilter);
    }

    /**
     * Downloads the region list in the background and caches it under "region_str" in the default
     * preferences. With no network it only shows a toast on the main thread. On ret "0",
     * data.result is turned into ProvinceModel objects and serialized again with Gson, so the
     * stored string is Gson's form of that list rather than the raw server array. Unparseable
     * bodies, ret 100001, timeouts and other exceptions all leave the stored value unchanged.
     */
    private void getRegion(){
        executorService.execute(new Runnable() {
            @Override
            public void run() {

                try {
                    if (!Tools.isNetworkAvailable(MallMainActivity.this)) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(
                                        MallMainActivity.this,
                                        MallMainActivity.this.getResources().getString(R.string.network_no_available),
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        JSONObject jsonObject;
                        try {
                            String strResult = RespMallNetManager.getAddrRegions(MallMainActivity.this, -1);
                            try {
                                jsonObject = new JSONObject(strResult);
                            } catch (JSONException e) {

                                // An unparseable body makes it return without any message;
                                // getUserInfo shows a toast in the same case.
                                return;
                            }
                            String ret = jsonObject.getString("ret");
                            String msg = jsonObject.getString("msg");
                            if (ret.equalsIgnoreCase("0")) {
                                JSONObject data = jsonObject.getJSONObject("data");

                                JSONArray result = data.getJSONArray("result");

                                String resultStr = result.toString();

                                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MallMainActivity.this);
                                SharedPreferences.Editor editor = sp.edit();
                                List<ProvinceModel>provinceList =  RegionSelectBaseActivity.JSONParser.getJSONParserResult2(resultStr);
                                editor.putString("region_str", new Gson().toJson(provinceList));
                                // commit writes synchronously, which here happens on the executor
                                // thread rather than the main thread.
                                editor.commit();


                            }else if(ret.equals("100001")){
                                //未登录
                            }
                        } catch (ConnectTimeoutException e) {
                            //网络差
                        }
                    }

                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    protected void initViews() {

    }

    /**
     * @param curPage 0首页，1群组，2消息，3购物车（打开购物车页，未登录先登录），4我的，5种草
     */
    private void showPage(int curPage, String tabType) {
        // The cart is handled first and returns early. Logged-in users get the cart activity and
        // others get the login activity, and no frame, icon or mCurPage changes. For the other
        // pages, each visible frame first has its tab reset to the normal icon and color; then the
        // target tab is highlighted, its frame shown and the others hidden.
        if (curPage == 3) {//购物车
            if (Login.getLoginSuccess(getApplicationContext())) {
                MallLauncher.intentShoppingCarActivity(this, 1);
            } else {
                MallLauncher.intentActTop(this, LoginActivity.class);
            }
            return;
        }
        Resources res = getResources();

        // Only tabs whose frames are visible get reset, usually just the current one, so the
        // branch below starts from unhighlighted labels.
        if (sellWellContent.getVisibility()== View.VISIBLE){
            Drawable top = res.getDrawable(R.drawable.hehua_main_tab_home_selector);
            tvTabHome.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
            tvTabHome.setTextColor(res.getColor(R.color.txt_home_tab_normal));
        }
        if (categoryContent.getVisibility() == View.VISIBLE){
            Drawable top = res.getDrawable(R.drawable.hehua_main_tab_group_selector);
            tvTabGroup.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
            tvTabGroup.setTextColor(res.getColor(R.color.txt_home_tab_normal));
        }
        if( foundFrameLayout.getVisibility() == View.VISIBLE){
            Drawable top = res.getDrawable(R.drawable.hehua_main_tab_msg_selector);
            tvTabMsg.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
            tvTabMsg.setTextColor(res.getColor(R.color.txt_home_tab_normal));
        }
        if (carContent.getVisibility() == View.VISIBLE){
            Drawable top = res.getDrawable(R.drawable.lmall_carbg);
            tvShoppingCar.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
            tvShoppingCar.setTextColor(res.getColor(R.color.txt_home_tab_normal));
        }
        if (mineContent.getVisibility() == View.VISIBLE ){
            Drawable top = res.getDrawable(R.drawable.hehua_main_tab_my_selector);
            tvTabMy.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
            tvTabMy.setTextColor(res.getColor(R.color.txt_home_tab_normal));
        }
        if (seedContent.getVisibility() == View.VISIBLE){
            Drawable top = res.getDrawable(R.drawable.hehua_main_tab_grass_selector);
            tvSeed.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
            tvSeed.setTextColor(res.getColor(R.color.txt_home_tab_normal));
        }

        // Page numbers outside 0 to 5 match no branch: the icons of visible tabs are reset, but
        // every frame keeps its visibility.
        if (curPage == 0) {
            mCurPage = 0;

            Drawable top = res.getDrawable(R.drawable.hehua_main_tab_ic_home_on);
            tvTabHome.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
            tvTabHome.setTextColor(res.getColor(R.color.txt_home_tab_pressed));
            foundFrameLayout.setVisibility(View.GONE);
            sellWellContent.setVisibility(View.VISIBLE);
            categoryContent.setVisibility(View.GONE);
            carContent.setVisibility(View.GONE);
            mineContent.setVisibility(View.GONE);
            seedContent.setVisibility(View.GONE);
            // Each page's fragment is created once and found by tag on later visits, including
            // fragments the fragment manager restored after recreation. Switching tabs therefore
            // only toggles frame visibility and keeps fragment state. commitAllowingStateLoss lets
            // this run from broadcasts or activity results that may arrive after state was saved.
            Fragment sellFragment = getSupportFragmentManager().findFragmentByTag("MainFragment");
            if (sellFragment == null) {
                MainFragment sellFragment1 = new MainFragment();
                getSupportFragmentManager().beginTransaction().add(R.id.sellWellContent, sellFragment1, "MainFragment").commitAllowingStateLoss();
            }
        } else if (curPage == 1) {
            mCurPage = 1;

            Drawable top = res.getDrawable(R.drawable.hehua_main_tab_ic_group_on);
            tvTabGroup.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
            tvTabGroup.setTextColor(res.getColor(R.color.txt_home_tab_pressed));
            sellWellContent.setVisibility(View.GONE);
            categoryContent.setVisibility(View.VISIBLE);
            carContent.setVisibility(View.GONE);
            foundFrameLayout.setVisibility(View.GONE);
            mineContent.setVisibility(View.GONE);
            seedContent.setVisibility(View.GONE);
            // The group fragment is stored under the tag MallCategoryMainFragment, so any lookup
            // must use that tag.
            Fragment categoryMainFragment = getSupportFragmentManager().findFragmentByTag("MallCategoryMainFragment");
            if (categoryMainFragment == null) {
                String uid = Login.getUid(this);
                GroupMainFragment categoryMainFragment1 = new GroupMainFragment();
                categoryMainFragment1.setSerializable(uid);
                getSupportFragmentManager().beginTransaction().add(R.id.categoryContent, categoryMainFragment1, "MallCategoryMainFragment")
                        .commitAllowingStateLoss();
            }

        } else if (curPage == 2) {
            // Without login it starts LoginActivity with request code 1102, so onActivityResult
            // knows to return to this page. Frames and mCurPage stay as they were.
            if (!Login.getLoginSuccess(getApplicationContext())) {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivityForResult(intent, 1102);
            } else {
                mCurPage = 2;

                Drawable top = res.getDrawable(R.drawable.hehua_main_tab_ic_msg_on);
                tvTabMsg.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
                tvTabMsg.setTextColor(res.getColor(R.color.txt_home_tab_pressed));
                sellWellContent.setVisibility(View.GONE);
                categoryContent.setVisibility(View.GONE);
                carContent.setVisibility(View.GONE);
                foundFrameLayout.setVisibility(View.VISIBLE);
                mineContent.setVisibility(View.GONE);
                seedContent.setVisibility(View.GONE);
                //如果「发现」tab上的红点存在，则消去
                if(unreadMsgView != null && unreadMsgView.getVisibility() == View.VISIBLE){
                    unreadMsgView.setVisibility(View.INVISIBLE);
                }
                Fragment messageFragment = getSupportFragmentManager().findFragmentByTag("DynamicMessageFragment");
                if (messageFragment == null) {
                    String uid = Login.getUid(this);
                    DynamicMessageFragment messageFragment1 = new DynamicMessageFragment();
                    messageFragment1.setSerializable(uid);
                    getSupportFragmentManager().beginTransaction().add(R.id.foundContent, messageFragment1, "DynamicMessageFragment")
                            .commitAllowingStateLoss();
                } else {
                    // When the fragment already exists, an ordered broadcast of the refresh action
                    // asks receivers to reload it instead of recreating it.
                    Intent mIntent = new Intent();
                    mIntent.setAction("com.hehua.refreshMainMessage");
                    sendOrderedBroadcast(mIntent, null);
                }
            }
        }  else if (curPage == 4) {//我的好花
            if (!Login.getLoginSuccess(getApplicationContext())) {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivityForResult(intent, 1101);
            } else {
                mCurPage = 4;

                Drawable top = res.getDrawable(R.drawable.hehua_main_tab_ic_mine_on);
                tvTabMy.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
                tvTabMy.setTextColor(res.getColor(R.color.txt_home_tab_pressed));
                sellWellContent.setVisibility(View.GONE);
                categoryContent.setVisibility(View.GONE);
                carContent.setVisibility(View.GONE);
                mineContent.setVisibility(View.VISIBLE);
                foundFrameLayout.setVisibility(View.GONE);
                seedContent.setVisibility(View.GONE);
                Fragment mineFragment = getSupportFragmentManager().findFragmentByTag("HehuaCenterFragment");
                if (mineFragment == null) {
                    HehuaCenterFragment mineFragment1 = new HehuaCenterFragment();
                    // Uses replace instead of add, so anything already in mineContent is removed
                    // before the new fragment goes in. An existing fragment is refreshed through
                    // the userInfo_changed broadcast instead.
                    getSupportFragmentManager().beginTransaction().replace(R.id.mineContent, mineFragment1, "HehuaCenterFragment").commitAllowingStateLoss();
                } else {
                    Intent mIntent = new Intent();
                    mIntent.setAction("com.dalrolor.userInfo_changed");
                    sendBroadcast(mIntent);
                }
                ismineclick = true;
            }

        } else if (curPage == 5) {//种草
            // Same login gate as page 2, here with request code 1104. The seed fragment may have
            // been removed by the broadcast handled in initUI, in which case a new one is added
            // below.
            if (!Login.getLoginSuccess(getApplicationContext())) {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivityForResult(intent, 1104);
            } else {
                mCurPage = 5;

                Drawable top = res.getDrawable(R.drawable.hehua_main_tab_ic_grass_on);
                tvSeed.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
                tvSeed.setTextColor(res.getColor(R.color.txt_home_tab_pressed));
                seedContent.setVisibility(View.VISIBLE);
                sellWellContent.setVisibility(View.GONE);
                categoryContent.setVisibility(View.GONE);
                carContent.setVisibility(View.GONE);
                foundFrameLayout.setVisibility(View.GONE);
                mineContent.setVisibility(View.GONE);


                Fragment mSeedFragment = getSupportFragmentManager().findFragmentByTag("ExperienceFragment");
                if (mSeedFragment == null) {
                    String uid = Login.getUid(this);
                    ExperienceFragment mSeedFragment1 = new ExperienceFragment();
                    mSeedFragment1.setSerializable(uid);
                    getSupportFragmentManager().beginTransaction().add(R.id.seedContent, mSeedFragment1, "ExperienceFragment")
                            .commitAllowingStateLoss();

                }
            }
        }
    }
    boolean ismineclick = false;

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Routes login results by request code. For 1101, 1102 and 1104, RESULT_OK goes to home,
        // and any other result retries the page that asked; that page shows if the user is now
        // logged in and opens login again if not. 1103 always goes home. For example, a login
        // started from the seed tab that ends with a result other than RESULT_OK runs showPage(5),
        // which again launches login with 1104 while still logged out.
        if (requestCode == 1101) {
            if(resultCode == RESULT_OK){
                showPage(0, null);
            }else{
                showPage(4, null);
            }
        }else if (requestCode == 1102) {
            if(resultCode == RESULT_OK){
                showPage(0, null);
            }else{
                showPage(2, null);
            }
        } else if (requestCode == 1103) {
            showPage(0, null);
        }else if(requestCode == 1104){
            if(resultCode == Activity.RESULT_OK){
                showPage(0, null);
            }else{
                showPage(5, null);
            }
        }
        // The result is still passed to the superclass after the routing above.
        super.onActivityResult(requestCode, resultCode, data);
    }




    @Override
    protected void onResume() {
        super.onResume();
        // Records this class name in the crash handler's static field each time the screen comes
        // to the front.
        CrashHandler.current_classname = "MallMainActivity";
        // Requests a cart-count refresh on every resume.
        MallLauncher.sendUpdateCartNumAction(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Each receiver is unregistered only if it was registered, then set to null. The database
        // helper created in onCreate is closed last.
        super.onDestroy();
        if (updateApkBroadCast != null) {
            unregisterReceiver(updateApkBroadCast);
            updateApkBroadCast = null;
        }
        if (mGotoWhichTabReceiver != null) {
            unregisterReceiver(mGotoWhichTabReceiver);
            mGotoWhichTabReceiver = null;
        }
        if (unreadMsgReceiver != null) {
            unregisterReceiver(unreadMsgReceiver);
            unreadMsgReceiver = null;
        }
        OpenHelper helper = OpenHelper.getInstance();
        if (helper != null)
            helper.close();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onBackPressed() {
        // The first comparison uses two different literals and the second two identical ones, so
        // only the middle branch runs and super.onBackPressed is never reached. Back first hides
        // the picture-selection panel if it is visible; otherwise it shows the exit dialog and
        // stops the background service.
        if ("lotus".equals("lamall")) {
            showExitDialog(this);
        } else if ("lotus".equals("lotus")) {
            if (findViewById(R.id.select_pic_ll).getVisibility() == View.VISIBLE) {
                AnimationSet animationSet = new AnimationSet(true);
                // Slides the panel down by its own height (0 to 1.0 of itself on the Y axis) over
                // 500 ms. The panel is set to GONE right after the animation starts.
                TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
                translateAnimation.setDuration(500);
                animationSet.addAnimation(translateAnimation);
                findViewById(R.id.select_pic_ll).startAnimation(animationSet);
                findViewById(R.id.select_pic_ll).setVisibility(View.GONE);
            } else {
                // The service is stopped as soon as the dialog is shown, before the user answers
                // it.
                showExitDialog(this);
                stopHehuaService();
            }

        } else {
            super.onBackPressed();
        }
    }
    /**
     * Starts the background service with the start action; onCreate calls it once.
     */
    private void stratHehuaService() {
        Intent intent = new Intent(MallMainActivity.this,HehuaServices.class);
        intent.setAction("com.dalrolor.services.start");
        startService(intent);
    }
    /**
     * Stops the same service with the stop action; back press calls it.
     */
    private void stopHehuaService(){
        Intent intent = new Intent(MallMainActivity.this,HehuaServices.class);
        intent.setAction("com.dalrolor.services.stop");
        stopService(intent);
    }

    /**
     * Reads the stored comment statistics from the database, serializes the list with Gson and
     * uploads it, all inside the task's background method. That method does not use the execute
     * argument.
     */
    private void uploadGoodsCommentStatistic() {
        new AsyncWeakTask<Object, Object, Object>(){

            @Override
            protected Object doInBackgroundImpl(Object... arg0)
                    throws Exception {
                List<GoodsCommentStatistic> statistics = DataBaseManager.getGoodsCommentStatistic();
                Gson gson = new Gson();
                MallNetManager.uploadGoodsCommentStatistic(MallMainActivity.this, gson.toJson(statistics));
                return null;
            }}.execute("");

    }
    /**
     * Fetches the user profile in the background, and with no network only shows a toast. An
     * unparseable body shows a busy-network toast on the main thread. On ret "0", the
     * data.user_info object is mapped to UserInfo with Gson and stored through Login.setUserInfo.
     * Other ret values, timeouts and exceptions are printed or ignored.
     */
    private void getUserInfo(){
        executorService.execute(new Runnable() {

            @Override
            public void run() {


                try {
                    if (!Tools.isNetworkAvailable(MallMainActivity.this)) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(
                                        MallMainActivity.this,
                                        MallMainActivity.this.getResources().getString(R.string.network_no_available),
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        JSONObject jsonObject;
                        try {
                            String strResult = RespMallNetManager.getUserInfo(MallMainActivity.this, Login.getIs_geek(MallMainActivity.this));
                            try {
                                jsonObject = new JSONObject(strResult);
                            } catch (JSONException e) {
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        Toast.makeText(MallMainActivity.this, "网络繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
                                    }
                                });
                                return;
                            }
                            String ret = jsonObject.getString("ret");
                            String msg = jsonObject.getString("msg");
                            if(ret.equalsIgnoreCase("0")){
                                JSONObject data = jsonObject.getJSONObject("data");
                                JSONObject userInfo = data.getJSONObject("user_info");
                                String userStr = userInfo.toString();
                                Gson gson = new Gson();
                                UserInfo mUserInfo = gson.fromJson(userStr,UserInfo.class);
                                Login.setUserInfo(mUserInfo);
                            }else if(ret.equals("100001")){
                                //未登录
                            }

                        } catch (ConnectTimeoutException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //获取购物车的数量
    public void extCartNum(){

        // Fetches the cart total on the executor. Only when the response is non-null, successful
        // and has a non-empty total does it pass the total to setCartNum on that thread and then
        // call setTobRighhtCarNum(false) on the main thread. A failed request or an empty total
        // leaves the earlier count in place.
        executorService.execute(new Runnable() {
            public void run() {
                try {
                    BaseNetBean<AddCartBean> baseBean = RespMallNetManager.getCartNumData(MallMainActivity.this);
                    if(baseBean!=null && baseBean.isRetSuccess() && !TextUtils.isEmpty(baseBean.getData().getTotal())){
                        final String total = baseBean.getData().getTotal();
                        setCartNum(total);
                        MallMainActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                setTobRighhtCarNum(false);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Shows the upgrade prompt for show_update_dialog. It first saves the target file name and
     * download URL from the extras so the download runnable reads the current values. The other
     * action it is registered for is ignored.
     */
    public class UpdateApkBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("show_update_dialog")) {
                String updateMsg = intent.getStringExtra("updateMsg");
                saveFileName = intent.getStringExtra("saveFileName");
                apkUrl = intent.getStringExtra("apkUrl");
                showNoticeDialog(context, updateMsg);
            }
        }
    }

    /**
     * The unread action only shows the red dot, which showPage(2) hides again. The cart action
     * calls extCartNum, which makes its network call off the main thread.
     */
    private void initUnreadReceiver(){
        unreadMsgReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("android.intent.action.unreadMsgCountAction".equals(action)) {
                    if(unreadMsgView != null ) {
                        unreadMsgView.setVisibility(View.VISIBLE);
                    }
                    Logcat.d("@@@@@@@@@@收了到了红点广播");
                }else if("action_update_cart_num".equals(action)){
                    extCartNum();
                }
            }
        };
        // Registered once from onCreate and unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.unreadMsgCountAction");
        filter.addAction("action_update_cart_num");
        registerReceiver(unreadMsgReceiver, filter);
    }
}
