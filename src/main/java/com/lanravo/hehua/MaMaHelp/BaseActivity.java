/*
 * Abstract base for the app's screens, which sets up shared state in onCreate and tears it down in
 * onDestroy. onCreate records the screen size, pushes the activity onto ActivityManager and
 * registers a local receiver that finishes the activity on FINISH_ACTIVITY_MYSELF_ACTION;
 * onDestroy pops it and unregisters. Each instance owns a five-thread pool for background work
 * such as the upload-token request, and a main-thread Handler that turns server error JSON from
 * dealMsg into toasts or a login redirect. A static AsyncImageLoader and a static resumed-activity
 * count are shared by all instances, and the loader's queue is cleared on pause and stop. The rest
 * are helpers for loading dialogs, toasts, titles, text fields, login checks, an exit dialog that
 * ends the process, and a cart badge read from static cartNum.
 */
package com.lanravo.hehua.MaMaHelp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrolor.MallApp;
import com.dalrolor.R;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.utils.HehuaUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.hehua.MaMaHelp.utils.AsyncImageLoader;
import com.lanravo.hehua.MaMaHelp.utils.FileUtils;
import com.lanravo.hehua.MaMaHelp.utils.FinalBitmap;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.MD5;
import com.lanravo.hehua.MaMaHelp.utils.SharePersistent;
import com.lanravo.hehua.MaMaHelp.utils.StringUtils;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.db.DBConstantInfo;
import com.lanravo.hehua.utils.Toast;
import com.lanravo.hehua.view.LaMaLoadingDialog;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

abstract public class BaseActivity extends FragmentActivity implements
        View.OnClickListener {

    public static final int qqAuth = 1938;
    public View backButton;
    public TextView titleTextView;
    protected FinalBitmap fb;

    /**
     * Shared by all instances: images are cached on disk but not in memory.
     */
    public static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(false).cacheOnDisk(true).build();

    /**
     * One loader for the whole process, created lazily by getAsyncImageLoader or
     * getAsyncImageLoaderInstance with whichever context reaches it first; onPause and onStop
     * clear its queue.
     */
    public static AsyncImageLoader asyncImageLoader;
    /**
     * Html.ImageGetter that turns an emoji name into a drawable: source "smile" becomes the URL
     * Define.emoji_prefix + "smile.png", and the local copy is looked up under the data dir plus
     * Define.emoji_path, named by the MD5 of that URL.
     */
    protected Html.ImageGetter emojiGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            String url = Define.emoji_prefix + source + ".png";

            String fullName = FileUtils.getDataDirPATH() + Define.emoji_path
                    + MD5.md5(url);
            File file = new File(fullName);
            Drawable emoji;
            // 如果文件存在，从sdcard加载
            if (file.exists()) {
                // A cached file is decoded from disk; otherwise the loader fetches from the URL,
                // given only the MD5 file name rather than the full path.
                emoji = new BitmapDrawable(getResources(),
                        getAsyncImageLoaderInstance(BaseActivity.this)
                                .loadEmojiFromFile(url, fullName, url));
            } else {
                String fileName = MD5.md5(url);
                emoji = new BitmapDrawable(
                        getResources(),
                        getAsyncImageLoaderInstance(BaseActivity.this)
                                .loadEmojiFromUrl(url, fileName, url));
            }
            // Every emoji gets a fixed 20dp square bounds, whatever the bitmap's own size, so it
            // sits at text height.
            int fontSize = Tools.dip2px(BaseActivity.this, 20);
            emoji.setBounds(0, 0, fontSize, fontSize);
            return emoji;
        }
    };

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Built on the first showLoadingDialog call and reused after that; null until then.
     */
    public LaMaLoadingDialog loadingDialog;

    /**
     * Copies the "ref" extra of the launching intent into ref, and resets app.pushSum to 0 only
     * when ref is "push"; ref is left unchanged when the extra is absent, and any exception from
     * reading extras is printed and ignored.
     */
    public void cleanPushNotify(MallApp app) {
        final Intent intent = getIntent();
        if (intent != null) {
            try {
                if (intent.getExtras() != null && intent.hasExtra("ref")) {
                    ref = intent.getStringExtra("ref");
                    Logcat.v("ref" + ref);
                    if ("push".equals(ref)) {
                        app.pushSum = 0;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Filled in onCreate from Tools.getScreenSize; zero before that.
     */
    protected int mScreenWidth;
    protected int mScreenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Point screen = Tools.getScreenSize(this);
        mScreenWidth = screen.x;
        mScreenHeight = screen.y;
        fb = FinalBitmap.create(this);
        // Registered here and removed in onDestroy, so each live instance is on ActivityManager
        // and has its own finish receiver.
        ActivityManager.push(this);
        initGeneralReceiver();
    }

    public String ref;

    /**
     * Queries rows of DBConstantInfo.uri1 with id > 0 for the current Login uid and returns
     * fileunzippath (column 2) of the first row whose inuse is "1". Each visited row overwrites
     * skinid and skintitle, so after a match they describe that row; with no match the result is
     * null and the fields hold the last row; with no rows the fields are unchanged.
     */
    public String getCurrentSkinPath() {
        String currentpathString = null;
        ContentResolver contentResolver = this.getContentResolver();
        Cursor cursor = contentResolver.query(DBConstantInfo.uri1,
                new String[] { "id", "filefolder", "fileunzippath", "inuse" ,"title"},
                "id" + ">0" + " and " + "uid" + "=?",
                new String[] { String.valueOf(Login.getUid(this)) }, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                this.skinid = cursor.getString(0);
                String dbfilepath = cursor.getString(2);
                String inuse = cursor.getString(3);
                this.skintitle = cursor.getString(4);
                if (!TextUtils.isEmpty(inuse) && inuse.equals("1")) {
                    currentpathString = dbfilepath;
                    break;
                }
            }while (cursor.moveToNext());
        }
        // The cursor is closed whether or not a row matched; a failing close is only printed.
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return currentpathString;
    }

    public String skinid;
    public String skintitle;

    @Override
    protected void onDestroy() {
        ActivityManager.pop();
        super.onDestroy();
        // Idle pool threads end; a task posted after destroy (an upload chain's next step) still runs.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) executorService;
        pool.setKeepAliveTime(1, TimeUnit.SECONDS);
        pool.allowCoreThreadTimeOut(true);
        // Both fields are set in onCreate through initGeneralReceiver; the checks keep onDestroy
        // from failing if that step never ran.
        if (mLocalBroadcastManager != null && mGeneralReceiver != null) {
            mLocalBroadcastManager.unregisterReceiver(mGeneralReceiver);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        if (intent != null) {
            intent.putExtra(FROM_ACTIVITY_NAME, getClass().getSimpleName());
        }
        super.startActivity(intent);
    }

    /** 记录退出系统时间 */
    static final String LAST_ACTIVE_TIME = "LastActiveTime";

    /**
     * @功能描述：保存上次离开shop的当前时间
     * */
    private void saveLastActiveTime() {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(LAST_ACTIVE_TIME, System.currentTimeMillis());
        editor.commit();
    }

    // 获取异步图片对象
    public static AsyncImageLoader getAsyncImageLoader(Context context) {
        if (asyncImageLoader == null)
            asyncImageLoader = new AsyncImageLoader(context);
        return asyncImageLoader;
    }

    /**
     * Per-instance pool of five threads used by showNoNetNotify and getQiNiuToken; onDestroy lets
     * its idle threads end instead of shutting it down.
     */
    public ExecutorService executorService = Executors.newFixedThreadPool(5);

    public void showNoLogin() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

            }
        });
    }

    /**
     * The confirm button starts LoginActivity through this activity's startActivity, so the
     * from-activity extra is added; the passed activity is only the intent's context. Cancel just
     * closes the dialog.
     */
    public void showNologinDialog(final Activity activity) {
        AlertDialog alertDialog = new AlertDialog.Builder(BaseActivity.this)
                .setMessage("你还没有登录，是否现在去登录?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        alertDialog.show();
    }

    /**
     * True only when loginUser_uid is empty or shorter than 3 characters and the weixin, tencent
     * and sina uids are all empty. Example: uid "12" with no other ids gives true; uid "12" with
     * weixin_uid "abc" gives false; uid "12345" gives false.
     */
    public boolean isNoLogin(Context context) {
        Logcat.v("startjude");
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        String weixin_uid = sharedPreferences.getString("weixin_uid", "");
        String tencent_uid = sharedPreferences.getString("tencent_uid", "");
        String sina_uid = sharedPreferences.getString("sina_uid", "");
        String uid = sharedPreferences.getString("loginUser_uid", "");

        Tools.getCookie(context);
        Logcat.v("uid  " + uid);

        boolean qqTuser = StringUtils.isEmpty(tencent_uid);
        boolean sinaUser = StringUtils.isEmpty(sina_uid);
        boolean weixinUser = StringUtils.isEmpty(weixin_uid);
        return (StringUtils.isEmpty(uid) || (!StringUtils.isEmpty(uid) && uid.length() < 3))
                && qqTuser && sinaUser && weixinUser;
    }


    /**
     * Needs R.id.back_button and R.id.tvName in the current content view, so call it after
     * setContentView; a missing view makes the next calls throw.
     */
    public void initTitle(String titleStr) {
        backButton = findViewById(R.id.back_button);

        titleTextView = (TextView) findViewById(R.id.tvName);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        titleTextView.setText(titleStr);

    }

    public static AsyncImageLoader getAsyncImageLoaderInstance(
            Context context) {
        if (asyncImageLoader == null) {
            asyncImageLoader = new AsyncImageLoader(context);
        }

        return asyncImageLoader;
    }

    /**
     * 退出系统
     * 
     * @param activity
     */
    private static void exitSystem(Activity activity, MallApp app) {
        SharePersistent.getInstance().savePerference(activity, "isfirstexit",
                "false");
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(activity);
        sharedPreferences.edit().remove("mineclick").commit();
        ActivityManager.popall();
        activity.finish();
        System.exit(0);

    }

    /**
     * 显示退出对话框
     * 
     * @param activity
     */
    public static void showExitDialog(final Activity activity) {
        // The dialog is shown first and its window then gets hehua_dialog_exit as content, so the
        // buttons and texts are looked up in that window, not in the activity.
        final AlertDialog dlg = new AlertDialog.Builder(activity).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.hehua_dialog_exit);

        TextView tv_d_title = (TextView) window.findViewById(R.id.tv_d_title);
        HehuaUtils.setTextType(activity, tv_d_title);

        TextView tv_d_content = (TextView) window
                .findViewById(R.id.tv_d_content);
        HehuaUtils.setTextType(activity, tv_d_content);

        Button confirm = (Button) window.findViewById(R.id.bt_confirm);
        HehuaUtils.setTextType(activity, confirm);
        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirm ends the whole process through exitSystem; cancel only closes the
                // dialog.
                exitSystem(activity, MallApp.getInstance());
            }
        });

        Button cancel = (Button) window.findViewById(R.id.bt_cancel);
        HehuaUtils.setTextType(activity, cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });

    }

    /**
     * Shows a short toast when Tools.isNetworkAvailable reports no network; an OutOfMemoryError
     * only triggers a gc request.
     */
    public void judgeNet(Context context) {
        try {
            if (!Tools.isNetworkAvailable(context)) {
                Toast.makeText(
                        context,
                        getResources().getString(R.string.network_no_available),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (OutOfMemoryError e) {
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Target of the last dealMsg call, read later by showdealMsg on the main thread; a second
     * dealMsg before the first message is handled redirects both messages to the newer activity.
     */
    Activity activity;

    /**
     * Can be called from any thread: the JSON string is posted as message 1 to dealMsgHandler,
     * which handles it on the thread that built this activity.
     */
    public void dealMsg(String ret, Activity activity) {
        BaseActivity.this.activity = activity;
        Message message = new Message();
        message.obj = ret;
        message.what = 1;
        dealMsgHandler.sendMessage(message);

    }

    /**
     * Expects JSON with "ret" and "msg"; if either is missing or the text is not JSON, the
     * exception is swallowed and nothing is shown. For ret 261101 the given activity is finished
     * and LoginActivity started from this one; for 261701 a fixed toast; otherwise the server's
     * msg is shown.
     */
    private void showdealMsg(String ret) {
        try {
            JSONObject jSONObject1 = new JSONObject(ret);
            String ret1 = jSONObject1.getString("ret");
            String msg = jSONObject1.getString("msg");

            if (ret1.equals("261101")) {
                Toast.makeText(activity, "没有登录或登录超时", Toast.LENGTH_LONG).show();
                activity.finish();
                Intent intent1 = new Intent(activity, LoginActivity.class);
                startActivity(intent1);
            } else if (ret1.equals("261701")) {
                Toast.makeText(activity, "缺少参数diary_id", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
        }

    }

    /**
     * Created in a field initializer without a Looper, so it binds to the looper of the thread
     * constructing the activity, normally the main thread.
     */
    private  Handler dealMsgHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            String mString = (String) msg.obj;
            showdealMsg(mString);
        }

    };

    /**
     * Posts a notification under ID with auto-cancel, then a pool thread waits about one second
     * and cancels the same ID on the UI thread, so it appears only briefly.
     */
    public void showNoNetNotify() {
        final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification();
        String str = getResources().getString(R.string.no_net);
        notification.icon = R.drawable.lmall_push;
        notification.tickerText = str;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(ID, notification);
        executorService.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(1 * 1000);
                } catch (Exception e) {

                }
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        notificationManager.cancel(ID);
                    }
                });
            }
        });
    }

    /**
     * Shared by notify and cancel in showNoNetNotify; both must use the same value for the cancel
     * to hit.
     */
    public int ID = 0x101;

    /**
     * Counts instances between onResume and onPause across all activities. Switching A to B runs
     * A.onPause (1 to 0), B.onResume (0 to 1), then A.onStop, so the count is 1 there and A's stop
     * does not clear the queue; it is 0 in onStop only when nothing is resumed.
     */
    private static int sResumedCount = 0;

    @Override
    protected void onResume() {
        Tools.emulate(this);
        super.onResume();
        sResumedCount++;
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        sResumedCount--;
        // The shared loader's queue is cleared whenever any activity pauses, and on stop when no
        // other activity has resumed.
        if (asyncImageLoader != null)
            asyncImageLoader.cleanQueen();

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (asyncImageLoader != null && sResumedCount == 0)
            asyncImageLoader.cleanQueen();

    }

    /**
     * Written by the pool thread in getQiNiuToken and read from other threads, hence volatile; it
     * holds the last token fetched, or null before any succeeded.
     */
    public volatile String uptoken = null;
    /**
     * The first call fixes the dialog's context and message; later calls reuse it and ignore their
     * msg. It cannot be closed by back but can by touching outside, and it is shown only when not
     * already showing, so repeated calls do not stack.
     */
    public void showLoadingDialog(Context context, String msg) {
        if (loadingDialog == null) {
            loadingDialog = new LaMaLoadingDialog(context,
                    R.style.progressDialog, msg);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(true);
        }

        if (loadingDialog != null) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    public void showLoadingDialog(String msg) {
        showLoadingDialog(BaseActivity.this, msg);
    }

    public void showLoadingDialog() {
        showLoadingDialog(BaseActivity.this, null);
    }

    public void showLoadingDialog(Context context) {
        showLoadingDialog(context, null);
    }

    /**
     * Does nothing when the dialog was never built or is hidden.
     */
    public void dismissLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Each subclass supplies its own view setup here.
     */
    protected abstract void initViews();

    @Override
    public void onClick(View v) {
    }

    /**
     * Returns "" when offline. Otherwise queues the request on the pool and returns uptoken at
     * once, so the value is from an earlier fetch or null; the new token shows up in uptoken
     * later. A missing "ret", "msg" or "timestamp" throws inside getString and is caught at the
     * end, leaving uptoken unchanged.
     */
    public String getQiNiuToken(final Activity activity) {
        try {
            if (!Tools.isNetworkAvailable(this)) {
                return "";
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                String uriAPI = Define.group_chat_host + "/third/token";

                LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
                try {
                    String strResult = HttpRequest.sendGetRequestWithMd5(
                            BaseActivity.this, uriAPI, hashMap);
                    if (!StringUtils.isEmpty(strResult)) {
                        JSONObject jsonObject = null;

                        try {
                            jsonObject = new JSONObject(strResult);
                        } catch (JSONException e1) {
                            // After this toast jsonObject is still null, so the next getString
                            // throws and the outer catch ends the task.
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), "网络繁忙,请稍后再试！",
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        String ret = jsonObject.getString("ret");
                        final String msg = jsonObject.getString("msg");
                        jsonObject.getString("timestamp");
                        // ret "0" takes data.upload_token; 261101 toasts, finishes this activity
                        // and starts LoginActivity; any other ret toasts the server's msg.
                        if (ret.equalsIgnoreCase("0")) {
                            try {
                                uptoken = jsonObject.getJSONObject("data")
                                        .getString("upload_token");
                                Logcat.v("uptoken" + uptoken);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (ret.equals("261101")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity, "没有登录或登录超时",
                                            Toast.LENGTH_LONG).show();
                                }
                            });
                            BaseActivity.this.finish();
                            Intent intent1 = new Intent(activity,
                                    LoginActivity.class);
                            startActivity(intent1);
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity, msg,
                                            Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return uptoken;
    }

    /**
     * Toast helpers for this context; an exception while showing is printed and ignored. The int
     * overloads take a string resource id.
     */
    public void showShortToast(String str) {
        try {
            Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showShortToast(int strResId) {
        try {
            Toast.makeText(this, strResId, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showLongToast(String str) {
        try {
            Toast.makeText(this, str, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showLongToast(int strResId) {
        try {
            Toast.makeText(this, strResId, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLowMemory() {
        System.gc();
        super.onLowMemory();
    }

    // 广播
    public final static String FINISH_ACTIVITY_MYSELF_ACTION = "android.intent.action.FinishActivityMyselfAction";

    private LocalBroadcastManager mLocalBroadcastManager;
    private BroadcastReceiver mGeneralReceiver;
    /**
     * Extra key added by startActivity, holding the launcher's simple class name.
     */
    public static final String FROM_ACTIVITY_NAME = "lmbang_from_activity_name";

    /**
     * 初始化Receiver
     */
    private void initGeneralReceiver() {
        // Uses the application context, so every instance registers on the one process-wide
        // manager.
        mLocalBroadcastManager = LocalBroadcastManager
                .getInstance(getApplicationContext());
        mGeneralReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // ACTION_FINISH_ACTIVITY_MYSELF
                if (FINISH_ACTIVITY_MYSELF_ACTION.equals(action)) {
                    finish();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(FINISH_ACTIVITY_MYSELF_ACTION);
        mLocalBroadcastManager.registerReceiver(mGeneralReceiver, filter);

    }
    /**
     * TitleLayout 返回键和标题
     * */
    protected void initBackAndTitle(String title) {
        View v_back = findViewById(R.id.back_rl);
        if (v_back != null) {
            v_back.setVisibility(View.VISIBLE);
            v_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    finish();
                }
            });
        }
        setTvText(R.id.tvName, title);
    }
    protected void initBackAndTitle(int strId) {
        String title = getString(strId);
        initBackAndTitle(title);
    }
    /**
     * Searches inside the given view and, unlike the overload below, does not apply
     * HehuaUtils.setTextType.
     */
    protected void setTvText(View view, int viewId, String text) {
        TextView txtView = (TextView) view.findViewById(viewId);
        if (txtView == null) {
            Logcat.e("setTvText", "setTvText-----" + txtView);
        } else {
            txtView.setText(text);
        }
    }
    protected void setTvText(int viewId, String text) {
        TextView txtView = (TextView) findViewById(viewId);
        if (txtView == null) {
            Logcat.e("setTvText", "setTvText-----" + txtView);
        } else {
            HehuaUtils.setTextType(this, txtView);
            txtView.setText(text);
        }
    }

    /**
     * EditText 设置text
     * */
    protected void setEditData(int viewId, String text) {
        EditText editView = (EditText) findViewById(viewId);
        if (editView == null) {
            Logcat.e(getClass().getName(), "editView == null");
        } else {
            HehuaUtils.setTextType(this, editView);
            editView.setText(text);
        }
    }

    /**
     * Returns the trimmed text, or null when the view is missing; the font is also set on each
     * read.
     */
    protected String getEditData(int viewId) {
        EditText editView = (EditText) findViewById(viewId);
        if (editView == null) {
            Logcat.e(getClass().getName(), "editView == null");
            return null;
        } else {
            HehuaUtils.setTextType(this, editView);
            return editView.getText().toString().trim();
        }
    }

    //购物车数量
    private static String cartNum = "0" ;
    public static void setCartNum(String num){
        cartNum = num ;
    }


    /**
     * Shows cartNum on tv_rolla. Empty becomes "0" and hides the badge; above 99 shows "99+" (e.g.
     * "150"); other values show as given, so "7", "42" and "-3" appear as is. Non-numeric text
     * such as "abc" throws in parseInt and the catch hides the badge. The shake runs only when the
     * badge is shown and isShake is true.
     */
    protected void setTobRighhtCarNum(boolean isShake){

        TextView tvNumber = (TextView) findViewById(R.id.tv_rolla);
        try{
            HehuaUtils.setTextType(this, tvNumber);
            if(StringUtils.isEmpty(cartNum)){
                cartNum = "0" ;
            }
            int no = Integer.parseInt(cartNum);
            if (no == 0) {
                tvNumber.setVisibility(View.GONE);
            } else {
                if (no > 99) {
                    tvNumber.setVisibility(View.VISIBLE);
                    tvNumber.setText("99+");
                } else if (no > 0 && no < 10) {
                    tvNumber.setVisibility(View.VISIBLE);
                    tvNumber.setText(cartNum);
                } else {
                    tvNumber.setVisibility(View.VISIBLE);
                    tvNumber.setText(cartNum);
                }
                if(isShake){
                    Animation shake = AnimationUtils.loadAnimation(this,R.anim.lmall_shake);
                    tvNumber.startAnimation(shake);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            tvNumber.setVisibility(View.GONE);
        }
    }

    /**
     * 首次按下Home键时退出系统
     */
    class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {
        static final String SYSTEM_REASON = "reason";
        static final String SYSTEM_HOME_KEY = "homekey";
        static final String SYSTEM_RECENT_APPS = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String isfirstexit = SharePersistent.getInstance()
                    .getPerference(getApplicationContext(), "isfirstexit");
            // action is compared after the isfirstexit check, and only the homekey reason leads to
            // an exit.
            if (StringUtils.isEmpty(isfirstexit)
                    && action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (reason != null && reason.equals(SYSTEM_HOME_KEY)) {
                    exitSystem(BaseActivity.this, MallApp.getInstance());
                    SharePersistent.getInstance().savePerference(
                            getApplicationContext(), "isfirstexit", "false");
                }
            }
        }
    }

}
