/*
 * Runs the user's personal-centre screen: it shows the profile cached in Login at once, then
 * fetches it again from the server on every resume and fills the header, counts and certification
 * label. Row clicks go through one onClick switch that opens other screens, some only once a
 * profile is loaded or the user is logged in. The header background can be replaced: album pick
 * (code 1) or camera capture (PICK_FROM_CAMERA) leads to a 2:1 crop (CROP_PIC) into tempFile,
 * which is shown and then uploaded on the shared thread pool. A successful upload broadcasts
 * ACTION_USERINFO_CHANGED, which the receiver registered in onCreate turns into another getData
 * call. Logout clears stored credentials, third-party sessions, WebView cookie files and Login
 * state, then returns to the login screen.
 */
package com.lanravo.hehua.MaMaMall.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalrolor.R;
import com.dalrolor.activity.GrowGrassRecord;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.activity.SystemSettingsActivity;
import com.dalrolor.bean.UserInfo;
import com.dalrolor.bean.action.ActionLogout;
import com.dalrolor.bean.action.HehuaRequestlListener;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaGather;
import com.dalrolor.utils.HehuaUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.lanravo.hehua.MaMaHelp.CustomerHttpClient;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.im.GroupChatMy;
import com.lanravo.hehua.MaMaHelp.manager.RespMallNetManager;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.MaMaMall.BaseFragment;
import com.lanravo.hehua.activity.groupon.MyGrouponActivity;
import com.lanravo.hehua.activity.order.MyOrderActivity;
import com.lanravo.hehua.utils.Toast;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick handles every registered view, including the picker buttons that belong to the host
 * activity's layout, so each clickable id needs both a listener in onCreateView and a case in
 * onClick.
 */
public class MallMineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Sent by update_user_info2 after a successful upload; the FreshUserInfoReciever registered in
     * onCreate listens for it and calls getData, so the fragment reloads its own profile.
     */
    public static final String ACTION_USERINFO_CHANGED = "com.dalrolor.userInfo_changed";
    /**
     * Broadcast by getData after a profile is parsed; no receiver in this class is registered for
     * it.
     */
    public static final String ACTION_USERINFO_REFRESH = "com.dalrolor.userInfo_refresh";
    public static final String ACTION_REFRESHMINEORDERNUM = "";
    private TextView tvName;
    private TextView tv_summary, userNameTv;
    private TextView tv_auth_name, myFocusTv, myFansTv;
    private TextView myGroupTv, personal_page_tv;
    /**
     * Starts as Login.getUserInfo() in onCreateView and is replaced by getData on a worker thread;
     * it stays null until one of them succeeds, which is why several onClick cases check it before
     * use.
     */
    private UserInfo mUserInfo;
    /**
     * Request codes given to startActivityForResult and matched in onActivityResult; the album
     * picker uses the literal 1 instead, and logout uses 1103 for the login screen.
     */
    public static final int PICK_FROM_CAMERA = 633;
    public static final int CROP_PIC = 634;
    public static final int CROP_FROM_CAMERA = 635;
    /**
     * Holds the last bitmap that setHeadBGImg put into the header background.
     */
    private Bitmap headBGImg;
    /**
     * Shared scratch image: the camera writes its photo here, the crop reads from it and writes
     * its result back here, and the CROP_PIC branch rebuilds the same path to read and upload it.
     */
    private File tempFile;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Reset to false when an upload starts and set to true by the loading dialog's dismiss
     * listener; the upload thread checks it after the response arrives to skip parsing,
     * broadcasting and toasts.
     */
    private boolean isUploadCanceled = false;

    /**
     * The picker panel and its three buttons come from the host activity's view tree, not from
     * this fragment's layout; they slide in from the bottom and out again.
     */
    private LinearLayout select_pic_ll;
    private Button select_pic_from_album_btn, select_pic_from_camera_btn, cancel_select_pic_btn;
    /**
     * Loader options for the header background: an empty URI or a failed load shows the default
     * header drawable, and results are cached in memory and on disk.
     */
    private DisplayImageOptions options2;

    private TextView title1, title2, title3, title5, title6, title7, title_systemsettings, tv_myfans, tv_mygroup2;
    private TextView grass_record_title;
    private TextView tv_myfocus;

    private ScrollView sv;

    private ImageView userLayout_bg;

    /**
     * Five worker threads shared by getData, logoutRequest and update_user_info; all network work
     * runs here and UI changes are posted back with runOnUiThread.
     */
    public ExecutorService executorService = Executors.newFixedThreadPool(5);
    /**
     * Root view inflated in onCreateView; getData's UI runnable looks views up through it, so it
     * must be inflated before a fetch completes.
     */
    private View view;

    /**
     * Created in onCreate and registered for ACTION_USERINFO_CHANGED; the same instance must be
     * passed to unregisterReceiver in onDestroy.
     */
    private FreshUserInfoReciever mReciever;
    private LinearLayout ll_summary;

    String is_bind;
    public int screenWidth;

    /**
     * Logout confirmation dialog created by showLogoutDialog; a successful logout dismisses it and
     * sets it back to null.
     */
    AlertDialog dlg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mReciever = new FreshUserInfoReciever();
        // The file is created ahead of time under the SD path's "lmbang" folder so the camera and
        // crop screens have a target to write to.
        tempFile = new File(Tools.getSDPath(getActivity()) + "/lmbang/hehua_infobg_temp.jpg");
        if (!tempFile.exists()) {
            // The parent folder must exist first; otherwise createNewFile throws IOException,
            // which is only printed, and the file is left missing.
            File file = new File(Tools.getSDPath(getActivity()) + "/lmbang");
            if (!file.exists()) {
                file.mkdirs();
            }
            try {
                tempFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Screen width in pixels of the default display, read once here.
        screenWidth =this.getActivity().getWindow().getWindowManager().getDefaultDisplay().getWidth();
        // Registration happens in onCreate and removal in onDestroy, so the receiver lives as long
        // as the fragment instance, not its view; rebuilding the view does not register it twice.
        IntentFilter filter = new IntentFilter(ACTION_USERINFO_CHANGED);
        getActivity().registerReceiver(mReciever, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must mirror the registration in onCreate; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(mReciever);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from profile, settings or other screens shows fresh
        // server data; the call returns at once and the work runs on the pool.
        getData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.lmall_mall_mine, container, false);
        // Both the empty-URI and failure cases fall back to the same default header image.
        options2 = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.hehua_userinfo_header_bg)
                .showImageOnFail(R.drawable.hehua_userinfo_header_bg).cacheOnDisk(true).cacheInMemory(true).build();
        tvName = (TextView) view.findViewById(R.id.tvName);
        HehuaUtils.setTextType(getActivity(), tvName);
        tvName.setText("个人中心");
        // Each id below must also have a case in onClick; an id without a case is ignored.
        view.findViewById(R.id.userLayout).setOnClickListener(this);
        view.findViewById(R.id.my_relation).setOnClickListener(this);
        view.findViewById(R.id.my_order).setOnClickListener(this);
        view.findViewById(R.id.my_car).setOnClickListener(this);
        view.findViewById(R.id.my_fans).setOnClickListener(this);
        view.findViewById(R.id.help).setOnClickListener(this);
        view.findViewById(R.id.layou_systemsettings).setOnClickListener(this);
        view.findViewById(R.id.be_geek).setOnClickListener(this);
        view.findViewById(R.id.my_group).setOnClickListener(this);
        view.findViewById(R.id.my_qun).setOnClickListener(this);
        view.findViewById(R.id.userLayout_bg_rl).setOnClickListener(this);
        view.findViewById(R.id.personal_page_rl).setOnClickListener(this);
        view.findViewById(R.id.grass_record).setOnClickListener(this);
        sv = (ScrollView) view.findViewById(R.id.sv);
        userNameTv = (TextView) view.findViewById(R.id.userNameTv);
        HehuaUtils.setTextType(getActivity(), userNameTv);
        userLayout_bg = (ImageView) view.findViewById(R.id.userLayout_bg);
        myFocusTv = (TextView) view.findViewById(R.id.tv_myfocusnum);
        HehuaUtils.setTextType(getActivity(), myFocusTv);
        myFansTv = (TextView) view.findViewById(R.id.tv_myfansnum);
        HehuaUtils.setTextType(getActivity(), myFansTv);
        myGroupTv = (TextView) view.findViewById(R.id.tv_mygroup);
        HehuaUtils.setTextType(getActivity(), myGroupTv);
        tv_summary = (TextView) view.findViewById(R.id.tv_summary);
        HehuaUtils.setTextType(getActivity(), tv_summary);
        tv_auth_name = (TextView) view.findViewById(R.id.tv_auth_name);
        HehuaUtils.setTextType(getActivity(), tv_auth_name);
        title1 = (TextView) view.findViewById(R.id.title1);
        HehuaUtils.setTextType(getActivity(), title1);
        title2 = (TextView) view.findViewById(R.id.title2);
        HehuaUtils.setTextType(getActivity(), title2);
        title3 = (TextView) view.findViewById(R.id.title3);
        HehuaUtils.setTextType(getActivity(), title3);
        title5 = (TextView) view.findViewById(R.id.title5);
        HehuaUtils.setTextType(getActivity(), title5);
        title6 = (TextView) view.findViewById(R.id.title6);
        HehuaUtils.setTextType(getActivity(), title6);
        title7 = (TextView) view.findViewById(R.id.title7);
        HehuaUtils.setTextType(getActivity(), title7);
        title_systemsettings = (TextView) view.findViewById(R.id.title_systemsettings);
        HehuaUtils.setTextType(getActivity(), title_systemsettings);
        tv_myfans = (TextView) view.findViewById(R.id.tv_myfans);
        HehuaUtils.setTextType(getActivity(), tv_myfans);
        tv_mygroup2 = (TextView) view.findViewById(R.id.tv_mygroup2);
        HehuaUtils.setTextType(getActivity(), tv_mygroup2);
        tv_myfocus = (TextView) view.findViewById(R.id.tv_myfocus);
        HehuaUtils.setTextType(getActivity(), tv_myfocus);
        grass_record_title  = (TextView) view.findViewById(R.id.grass_record_title);
        HehuaUtils.setTextType(getActivity(), grass_record_title);
        personal_page_tv  = (TextView) view.findViewById(R.id.personal_page_tv);
        HehuaUtils.setTextType(getActivity(), personal_page_tv);

        // Looked up through getActivity(), so the host activity's layout must contain
        // select_pic_ll and the three buttons, or the setOnClickListener calls below throw
        // NullPointerException.
        select_pic_ll = (LinearLayout) getActivity().findViewById(R.id.select_pic_ll);
        select_pic_ll = (LinearLayout) getActivity().findViewById(R.id.select_pic_ll);
        select_pic_from_album_btn = (Button) getActivity().findViewById(R.id.select_pic_from_album_btn);
        select_pic_from_album_btn.setOnClickListener(this);
        select_pic_from_camera_btn = (Button) getActivity().findViewById(R.id.select_pic_from_camera_btn);
        select_pic_from_camera_btn.setOnClickListener(this);
        cancel_select_pic_btn = (Button) getActivity().findViewById(R.id.cancel_select_pic_btn);
        cancel_select_pic_btn.setOnClickListener(this);
        // Swallow touches so they don't reach views behind the picker panel
        select_pic_ll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // A geek flag of "1" shows the group row and hides "be geek"; any other value does the
        // reverse. equals is called on the returned value, so it must not be null.
        if (Login.getIs_geek(getActivity()).equals("1")) {
            view.findViewById(R.id.be_geek).setVisibility(View.GONE);
            view.findViewById(R.id.my_group).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.be_geek).setVisibility(View.VISIBLE);
            view.findViewById(R.id.my_group).setVisibility(View.GONE);
        }
        // The cached profile is drawn right away; when there is none, a fetch starts here, and
        // onResume queues another one right after.
        mUserInfo = Login.getUserInfo();
        if (mUserInfo == null) {
            getData();
        } else {
            String auth_name = mUserInfo.getAuth_name();
            // With no certification name, the label and badge are hidden; in both branches the
            // summary row is shown. getData's UI runnable repeats this logic, so the two must be
            // changed together.
            if (TextUtils.isEmpty(auth_name)) {
                view.findViewById(R.id.tv_auth_name).setVisibility(View.GONE);
                view.findViewById(R.id.iv_authentication).setVisibility(View.GONE);
                view.findViewById(R.id.ll_summary).setVisibility(View.VISIBLE);
                view.findViewById(R.id.tv_summary).setVisibility(View.VISIBLE);
                HehuaUtils.setTextType(getActivity(), tv_summary);
                tv_summary.setText(mUserInfo.getSummary());
            } else {
                view.findViewById(R.id.ll_summary).setVisibility(View.VISIBLE);
                tv_summary.setVisibility(View.VISIBLE);
                tv_summary.setText(mUserInfo.getSummary());
                HehuaUtils.setTextType(getActivity(), tv_summary);
                tv_auth_name.setVisibility(View.VISIBLE);
                tv_auth_name.setText(mUserInfo.getAuth_name());
                view.findViewById(R.id.iv_authentication).setVisibility(View.VISIBLE);
            }
            userNameTv.setText(mUserInfo.getNickname());
            myFocusTv.setText(mUserInfo.getIdolnum());
            myFansTv.setText(mUserInfo.getFansnum());
            myGroupTv.setText(mUserInfo.getGroupnum());
            // The profile's localauthtext is used as the background image URI; a null or empty
            // value shows the default drawable from options2.
            imageLoader.displayImage(mUserInfo.getLocalauthtext(), userLayout_bg, options2);
            // Scrolls the page back to the top once the cached data has been filled in.
            sv.fullScroll(View.FOCUS_UP);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_select_pic_btn: {
                // The translation runs from the panel's position to one full panel height below it
                // (Y from 0 to 1, relative to itself) over 500 ms, the reverse of selectHeadImg.
                AnimationSet as = new AnimationSet(true);
                TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
                ta.setDuration(500);
                as.addAnimation(ta);
                select_pic_ll.startAnimation(as);
                select_pic_ll.setVisibility(View.GONE);
            }
            break;
            case R.id.select_pic_from_camera_btn: {
                // With EXTRA_OUTPUT the camera saves the full-size photo into tempFile instead of
                // returning a thumbnail; onActivityResult then crops that file.
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                startActivityForResult(intent, PICK_FROM_CAMERA);
                select_pic_ll.setVisibility(View.GONE);
            }
            break;
            case R.id.select_pic_from_album_btn: {
                // The result arrives under request code 1, which onActivityResult handles as the
                // album case.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, 1);
                select_pic_ll.setVisibility(View.GONE);
            }
            break;
            case R.id.userLayout_bg_rl: {
                // Each row passes the event code "40008" and a "uid|1|n" string to
                // HehuaGather.collectStringData; n differs from row to row (12 here, 4 for
                // relations, 5 for fans, and so on).
                HehuaGather.collectStringData(getActivity(), "40008",
                        Login.getUidforGatherData(getActivity()) + "|1|" + "12");
                selectHeadImg();
            }
            break;
            case R.id.my_relation: {
                // The relations row sends two events, one with code "40020" and the usual "40008"
                // one.
                HehuaGather.collectStringData(getActivity(), "40020",
                        "1|" + Login.getUidforGatherData(getActivity()) + "|" + "1|1");
                HehuaGather.collectStringData(getActivity(), "40008",
                        Login.getUidforGatherData(getActivity()) + "|1|4");
                Intent intentAttention = new Intent(getActivity(), MyAttentionActivity.class);
                getActivity().startActivity(intentAttention);
            }
            break;
            case R.id.my_fans: {
                HehuaGather.collectStringData(getActivity(), "40008",
                        Login.getUidforGatherData(getActivity()) + "|1|5");
                Intent intentFans = new Intent(getActivity(), MyFansActivity.class);
                // The whole profile object is passed as the "user" extra; UserInfoActivity and
                // SystemSettingsActivity receive it the same way below.
                intentFans.putExtra("user", mUserInfo);
                getActivity().startActivity(intentFans);
            }
            break;
            case R.id.my_qun: {
                HehuaGather.collectStringData(getActivity(), "40008",
                        Login.getUidforGatherData(getActivity()) + "|1|7");
                Intent intent = new Intent(getActivity(), GroupChatMy.class);
                intent.putExtra("uid", Login.getUid(getActivity()));
                getActivity().startActivity(intent);
            }
            break;
            case R.id.userLayout: {
                // Opens the profile screen only once a profile has been loaded; until then a tap
                // does nothing.
                if (mUserInfo != null) {
                    HehuaGather.collectStringData(getActivity(), "40008",
                            Login.getUidforGatherData(getActivity()) + "|1|1");
                    Intent intentUserInfo = new Intent(getActivity(), UserInfoActivity.class);
                    intentUserInfo.putExtra("user", mUserInfo);
                    getActivity().startActivity(intentUserInfo);
                }
            }
            break;
            case R.id.personal_page_rl: {
                MallLauncher.intentJumpGeRen(getActivity(), Login.getUid(getActivity()), 14);
            }
            break;
            case R.id.my_order: {
                HehuaGather.collectStringData(getActivity(),"40008",
                        Login.getUidforGatherData(getActivity()) + "|1|2");
                Intent intentOrder = new Intent(getActivity(), MyOrderActivity.class);
                getActivity().startActivity(intentOrder);
            }
            break;
            case R.id.my_car: {
                // The cart needs a logged-in session; otherwise the login screen is opened through
                // MallLauncher.intentActTop instead.
                if (Login.getLoginSuccess(getActivity())) {
                    HehuaGather.collectStringData(getActivity(), "40008",
                            Login.getUidforGatherData(getActivity()) + "|1|" + "3");
                    MallLauncher.intentShoppingCarActivity(getActivity(), 2);
                } else {
                    MallLauncher.intentActTop(getActivity(), LoginActivity.class);
                }
            }
            break;
            case R.id.grass_record: {
                Intent intent = new Intent(getActivity(), GrowGrassRecord.class);
                getActivity().startActivity(intent);
            }
            break;
            case R.id.my_group: {
                Intent groupon = new Intent(getActivity(), MyGrouponActivity.class);
                // CLEAR_TOP makes an existing MyGrouponActivity in the task come forward,
                // finishing the activities above it, rather than adding a second copy.
                groupon.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(groupon);
            }
            break;
            case R.id.be_geek: {
                // This break leaves the switch, so without a profile the tap is ignored and
                // nothing is recorded.
                if (mUserInfo == null)
                    break;
                HehuaGather.collectStringData(getActivity(), "40008",
                        Login.getUidforGatherData(getActivity()) + "|1|" + "9");
                // Opens the web page whose URL comes from the profile's lotus_config applygeek
                // value.
                MallLauncher.intentWebActivity(getActivity(), mUserInfo.getLotus_config().getApplygeek(),
                        "我要做团长");
            }
            break;
            case R.id.help: {
                HehuaGather.collectStringData(getActivity(), "40008",
                        Login.getUidforGatherData(getActivity()) + "|1|" + "8");
                Intent helpActivity = new Intent(getActivity(), HelpSuggestionActivity.class);
                getActivity().startActivity(helpActivity);
            }
            break;
            case R.id.layou_systemsettings: {
                // Settings needs a loaded profile; it receives the whole object plus four of its
                // fields as separate extras.
                if (mUserInfo == null)
                    break;
                Intent intentSystemSettingActivity = new Intent(getActivity(), SystemSettingsActivity.class);
                intentSystemSettingActivity.putExtra("user", mUserInfo);
                intentSystemSettingActivity.putExtra("is_bind", mUserInfo.getIs_bind());
                intentSystemSettingActivity.putExtra("mobile", mUserInfo.getMobile());
                intentSystemSettingActivity.putExtra("is_perms", mUserInfo.getIs_perms());
                intentSystemSettingActivity.putExtra("is_show", mUserInfo.getIs_show());
                getActivity().startActivity(intentSystemSettingActivity);
            }
            break;
        }
    }


    /**
     * Makes the picker visible first and then slides it up from one panel height below into place
     * over 500 ms; the cancel case plays the reverse.
     */
    private void selectHeadImg() {
        select_pic_ll.setVisibility(View.VISIBLE);
        AnimationSet as = new AnimationSet(true);
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        ta.setDuration(500);
        as.addAnimation(ta);
        select_pic_ll.startAnimation(as);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Album result: the picked image URI is cropped into tempFile. Any failure, such as a
            // null Intent, is printed and the flow stops there.
            case 1:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                try {
                    Uri photoUri = data.getData();
                    startPhotoZoom(photoUri, Uri.fromFile(tempFile));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case PICK_FROM_CAMERA:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                // Camera result: tempFile is both source and output, because the one-argument
                // startPhotoZoom passes a null output.
                startPhotoZoom(Uri.fromFile(tempFile));
                break;
            // Reads a JPEG from the SD path's "hehua" folder, shows it and uploads it; an
            // OutOfMemoryError while decoding only asks for a GC and skips the update.
            case CROP_FROM_CAMERA:
                if (resultCode != Activity.RESULT_OK)
                    return;
                try {
                    Drawable imageDrawable = Drawable.createFromPath(Tools.getSDPath(getActivity())
                            + "/hehua/hehjua_temp.jpg");
                    BitmapDrawable bd = (BitmapDrawable) imageDrawable;
                    Bitmap bm = bd.getBitmap();
                    setHeadBGImg(bm);
                    update_user_info(Tools.getSDPath(getActivity()) + "/hehua/hehjua_temp.jpg",
                            Login.getIs_geek(this.getActivity()));
                } catch (java.lang.OutOfMemoryError ex) {
                    System.gc();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Crop result: the cropped JPEG is read back from tempFile's path, shown in the header
            // and then uploaded, together with the current geek flag.
            case CROP_PIC:
                if (resultCode != Activity.RESULT_OK)
                    return;
                BitmapDrawable bd1 = (BitmapDrawable) Drawable.createFromPath(Tools.getSDPath(getActivity())
                        + "/lmbang/hehua_infobg_temp.jpg");
                setHeadBGImg(bd1.getBitmap());
                update_user_info(Tools.getSDPath(getActivity()) + "/lmbang/hehua_infobg_temp.jpg",
                        Login.getIs_geek(this.getActivity()));
                break;
        }
    }

    /**
     * Shows a bitmap in the header background and keeps it in headBGImg; a null or recycled bitmap
     * is ignored and the current image stays.
     */
    private void setHeadBGImg(Bitmap bmp) {
        if (bmp == null) {
            return;
        }
        if (bmp.isRecycled()) {
            return;
        }
        headBGImg = bmp;
        if (headBGImg == null || headBGImg.isRecycled()) {
            if (mUserInfo.getLocalauthtext() != null) {
                imageLoader.displayImage(mUserInfo.getLocalauthtext(), userLayout_bg, options2);
            }
        } else {
            userLayout_bg.setImageBitmap(headBGImg);
        }
    }

    /**
     * Launches the system crop screen on the image, with a 2:1 frame and the source's width as
     * outputX. Because return-data is false, the result is written to a file (output, or the
     * source itself when output is null) and comes back as CROP_PIC. Example: a 1080-pixel-wide
     * photo gives outputX 1080 with a 2:1 frame.
     */
    public void startPhotoZoom(Uri uri, Uri output) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 2);
        intent.putExtra("aspectY", 1);

        // getUriPic decodes the whole source bitmap here just to read its width, falling back to
        // 800.
        intent.putExtra("outputX", getUriPic(getActivity(), uri));
        intent.putExtra("scale", true);
        if (output == null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        }
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, CROP_PIC);
    }

    /**
     * Returns the image's width in pixels, or 800 when the URI is null or cannot be decoded.
     * Example: a 3000×4000 photo gives 3000, an unreadable URI gives 800.
     */
    private int getUriPic(Context mContext, Uri uri) {
        int size = 800;
        if (uri != null) {
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), uri);
                System.out.println("==bitmap.getWidth()" + bitmap.getWidth());
                size = bitmap.getWidth();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return size;
    }

    /**
     * Crops the image in place: the cropped result overwrites the source file.
     */
    public void startPhotoZoom(Uri uri) {
        startPhotoZoom(uri, null);
    }

    /**
     * Fetches the profile on the pool: with no network it toasts and calls dismissLoading;
     * otherwise it parses the reply and, on ret "0", stores the profile, broadcasts
     * ACTION_USERINFO_REFRESH and redraws the header on the UI thread. Other codes except "100001"
     * show the server's msg; failures show a timeout or error toast.
     */
    public void getData() {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!Tools.isNetworkAvailable(getActivity())) {
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), getResources().getString(R.string.network_no_available),
                                        Toast.LENGTH_SHORT).show();
                                dismissLoading();
                            }
                        });
                    } else {
                        try {
                            // Blocking request on this worker thread; the current geek flag from
                            // Login is sent with it.
                            String strResult = RespMallNetManager.getUserInfo(getActivity(), Login.getIs_geek(getActivity()));
                            JSONObject jsonObject = null;
                            try {
                                // Any reply that is not a JSON object ends the fetch with a
                                // "network busy" toast.
                                jsonObject = new JSONObject(strResult);
                            } catch (JSONException e) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getActivity(), "网络繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
                                    }
                                });
                                dismissLoading();
                                return;
                            }
                            // A missing "ret" or "msg" throws JSONException, which the generic
                            // catch below turns into a toast.
                            String ret = jsonObject.getString("ret");
                            final String msg = jsonObject.getString("msg");
                            if (ret.equalsIgnoreCase("0")) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                JSONObject userInfo = data.getJSONObject("user_info");
                                String userStr = userInfo.toString();
                                Gson gson = new Gson();
                                // Gson maps the "user_info" object onto UserInfo; the field is
                                // replaced on this worker thread and read later by the UI
                                // runnable.
                                mUserInfo = gson.fromJson(userStr, UserInfo.class);
                                // Storing it in Login lets the next onCreateView draw it at once,
                                // without waiting for the network.
                                Login.setUserInfo(mUserInfo);
                                Intent intent = new Intent();
                                intent.setAction(ACTION_USERINFO_REFRESH);
                                if (getActivity() != null) {
                                    getActivity().sendBroadcast(intent);
                                    getActivity().runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            // Same layout rules as in onCreateView, without
                                            // scrolling back to the top.
                                            String auth_name = mUserInfo.getAuth_name();
                                            if (TextUtils.isEmpty(auth_name)) {
                                                view.findViewById(R.id.tv_auth_name).setVisibility(View.GONE);
                                                view.findViewById(R.id.iv_authentication).setVisibility(View.GONE);
                                                view.findViewById(R.id.ll_summary).setVisibility(View.VISIBLE);
                                                view.findViewById(R.id.tv_summary).setVisibility(View.VISIBLE);
                                                HehuaUtils.setTextType(getActivity(), tv_summary);
                                                tv_summary.setText(mUserInfo.getSummary());
                                            } else {
                                                view.findViewById(R.id.ll_summary).setVisibility(View.VISIBLE);
                                                tv_summary.setVisibility(View.VISIBLE);
                                                tv_summary.setText(mUserInfo.getSummary());
                                                HehuaUtils.setTextType(getActivity(), tv_summary);
                                                tv_auth_name.setVisibility(View.VISIBLE);
                                                tv_auth_name.setText(mUserInfo.getAuth_name());
                                                view.findViewById(R.id.iv_authentication).setVisibility(View.VISIBLE);
                                            }
                                            userNameTv.setText(mUserInfo.getNickname());
                                            myFocusTv.setText(mUserInfo.getIdolnum());
                                            myFansTv.setText(mUserInfo.getFansnum());
                                            myGroupTv.setText(mUserInfo.getGroupnum());
                                            imageLoader.displayImage(mUserInfo.getLocalauthtext(), userLayout_bg,
                                                    options2);
                                        }
                                    });
                                }
                            } else if (!ret.equals("100001")) {
                                // "100001" (not logged in) is ignored silently
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        } catch (final ConnectTimeoutException e) {
                            e.printStackTrace();
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(), "请求超时", Toast.LENGTH_LONG).show();
                                }
                            });
                        } catch (final Exception e) {
                            e.printStackTrace();
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Shows the exception's message when there is one, and falls
                                    // back to the generic request-failed string otherwise.
                                    if (e.getMessage() != null && e.getMessage().toString() != null) {
                                        Toast.makeText(getActivity(), e.getMessage().toString(), Toast.LENGTH_LONG)
                                                .show();
                                    } else {
                                        Toast.makeText(getActivity(), R.string.network_request_faild, Toast.LENGTH_LONG)
                                                .show();
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    // Catches what the inner handlers do not cover, such as failures in the
                    // network check, and only prints them.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the logout request on the pool. On success it clears Login's stored info, closes the
     * confirmation dialog and runs the full local logout with a return to the login screen;
     * failure and login-timeout replies only toast the server's text.
     */
    private void logoutRequest() {
        executorService.execute(new Runnable() {

            @Override
            public void run() {
                if (!Tools.isNetworkAvailable(getActivity())) {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), getResources().getString(R.string.network_no_available),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    Logcat.d("登出请求开始");
                    new ActionLogout().getResult(getActivity(), new HehuaRequestlListener() {
                        @Override
                        public void RequestSuccess(String str) {
                            Logcat.d("登出请求成功");
                            Login.clearAllinfo(getActivity());
                            // Nulled after dismissal so the next showLogoutDialog builds a fresh
                            // dialog.
                            if (dlg != null) {
                                dlg.dismiss();
                                dlg = null;
                            }
                            logout(true, getActivity(), getActivity().getApplicationContext());
                        }

                        @Override
                        public void RequestFailed(final String str) {
                            Logcat.d("登出请求失败");
                            Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
                        }


                        @Override
                        public void LoginTimeout(String str) {
                            Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows an AlertDialog with the custom hehua_dialog layout; confirm starts the logout request
     * and leaves the dialog open until it succeeds, and cancel closes it.
     */
    private void showLogoutDialog() {
        dlg = new AlertDialog.Builder(getActivity()).create();
        // show() must come before setContentView: AlertDialog installs its own content when it is
        // first shown, which would replace a layout set earlier.
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.hehua_dialog);
        Button confirm = (Button) window.findViewById(R.id.bt_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutRequest();
            }
        });
        Button cancel = (Button) window.findViewById(R.id.bt_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
    }

    /**
     * Wipes local login state: auto-login and credential fields in the default preferences,
     * third-party sessions, the private "AccessToken" preferences, WebView cookie files, cache
     * folders and Login's fields. When needBackToLogin is true, it then opens the login screen and
     * resets the main tab.
     */
    public void logout(final Boolean needBackToLogin, Activity mActivity, Context context) {

        SharedPreferences spConfig = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = spConfig.edit();
        // loginType -1, auto-login false and loginUser_loginsuccess false mark the user as logged
        // out; commit writes synchronously before the next steps run.
        editor.putBoolean("isNeedAutoLogin", false);
        editor.putString("password", "");
        editor.putString("password", "");
        editor.putString("sina_uid", "");
        editor.putString("sina_token", "");
        editor.putString("sina_secret", "");
        editor.putString("sina_nickname", "");
        editor.putString("tencent_nickname", "");
        editor.putString("tencent_uid", "");
        editor.putString("tencent_accessToken", "");
        editor.putInt("loginType", -1);
        editor.putBoolean("checkin_tips", true);
        editor.putBoolean("loginUser_loginsuccess", false);
        editor.commit();
        try {
            // Wrapped in try because an exception from the Tencent SDK's logout must not stop the
            // rest of the cleanup.
            Tencent.createInstance("YOUR_QQ_APP_ID", getActivity().getApplicationContext()).logout(
                    getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Login.setTaoBao_nickname(mActivity, "");

        // Creates an IWXAPI handle and unregisters the app from it.
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        if (api != null)
            api.unregisterApp();
        // A separate private preferences file holding token and nickname fields is cleared as
        // well.
        SharedPreferences pres = getActivity().getSharedPreferences("AccessToken", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor_private = pres.edit();
        editor_private.putString("accessToken", "");
        editor_private.putString("accessTokenSecret", "");
        editor_private.putString("qqweibo_nickname", "");
        editor_private.putString("qqweibo_uid", "");
        editor_private.commit();

        // The WebView cookie database lies next to the files folder; replacing "files" turns, for
        // example, /data/data/pkg/files into /data/data/pkg/app_webview/Cookies.
        String path = context.getFilesDir().getAbsolutePath().replace("files", "app_webview/Cookies");
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        String path1 = context.getFilesDir().getAbsolutePath().replace("files", "app_webview/Cookies-journal");
        File file1 = new File(path1);
        if (file1.exists()) {
            file1.delete();
        }

        // File.delete removes a directory only when it is empty, so these two calls leave a
        // directory that still has contents in place.
        File appCacheDir = new File(context.getFilesDir().getAbsolutePath());
        File webviewCacheDir = new File(context.getCacheDir().getAbsolutePath() + "/webviewCache");
        if (appCacheDir.exists()) {
            appCacheDir.delete();
        }
        if (webviewCacheDir.exists()) {
            webviewCacheDir.delete();
        }
        // Clears both the in-memory profile and the persisted uid, face, nickname and login flag
        // kept by Login.
        Login.setDefaultAddr(null);
        Login.setUserInfo(null);
        Login.setUid(getActivity(), "");
        Login.setFace(getActivity(), "");
        Login.setNickname(getActivity(), "");
        Login.setLoginSuccess(getActivity(), false);
        // Posted to mActivity's UI thread so the screen changes happen there, whichever thread
        // called logout.
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (needBackToLogin) {
                    // The in-memory cookie store and the app's cookies are cleared before the
                    // login screen opens, so the next session starts without old cookies.
                    Login.cookiestore = null;
                    Tools.clearCookie(getActivity().getApplicationContext());
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1103);
                    MallLauncher.intentMainTabType(getActivity(),0);
                }
            }
        });
    }

    /**
     * Shows the loading dialog, resets the cancel flag and runs the upload on the pool. This
     * relies on showLoadingDialog having set loadingDialog; dismissing the dialog for any reason
     * marks the upload as cancelled.
     */
    private void update_user_info(final String imageFileUri, final String is_geek) {
        showLoadingDialog("正在提交...");
        isUploadCanceled = false;
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                isUploadCanceled = true;
            }
        });
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                update_user_info2(imageFileUri, is_geek);
            }
        });
    }

    /**
     * Runs on a worker thread: it posts the background image as multipart form data with type "6"
     * and the geek flag, then handles the reply codes with toasts. It returns true only on ret
     * "0"; update_user_info ignores the result.
     */
    private boolean update_user_info2(String imageFileUri, String is_geek) {
        if (!Tools.isNetworkAvailable(getActivity())) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), getResources().getString(R.string.network_no_available), Toast.LENGTH_LONG)
                            .show();
                }
            });
            dismissDialog();
            return false;
        }
        // Uses the shared client from CustomerHttpClient and Login's cookie store, so the request
        // carries the current session.
        String uriAPI = Define.lotus_host + "/api-user-info/update";
        DefaultHttpClient httpclient = CustomerHttpClient.getHttpClient();
        HttpPost httpRequest = new HttpPost(uriAPI);
        // 60000 ms gives both the connection and the socket read one minute before a timeout
        // exception.
        httpclient.getParams().setIntParameter("http.socket.timeout", 60000);
        httpclient.getParams().setIntParameter("http.connection.timeout", 60000);
        try {
            String timestamp = System.currentTimeMillis() / 1000 + "";
            MultipartEntity entity = new MultipartEntity();
            // With a null path the request is sent without the "background" part.
            if (imageFileUri != null) {
                entity.addPart("background", new FileBody(new File(imageFileUri)));
            }
            entity.addPart("type", new StringBody("6"));
            entity.addPart("is_geek", new StringBody(is_geek));

            httpRequest.setEntity(entity);
            httpclient.setCookieStore(Login.getCookie(getActivity()));
            HttpResponse myResponse = httpclient.execute(httpRequest);

            String strResult = EntityUtils.toString(myResponse.getEntity());
            // The flag is true only once the dialog has been dismissed, so returning here needs no
            // dismissDialog; the upload itself still completes, and only its result is dropped.
            if (isUploadCanceled) {
                return false;
            }
            JSONObject jsonObject = new JSONObject(strResult);
            String ret = jsonObject.getString("ret");
            final String msg = jsonObject.getString("msg");
            // A missing "data" leaves data null, so "ret" is still handled below.
            JSONObject data = jsonObject.optJSONObject("data");
            if (ret.equalsIgnoreCase("0")) {
                if (isUploadCanceled) {
                    return false;
                }
                // localauthtext is saved only when "user_info" is a real JSON object; the
                // instanceof check also skips JSON null or array values.
                if (data != null && data.has("user_info") && data.get("user_info") instanceof JSONObject) {
                    JSONObject user_info = data.getJSONObject("user_info");
                    Login.setLocalBackbgText(getActivity(), user_info.getString("localauthtext"));
                }
                Intent intent = new Intent();
                intent.setAction(ACTION_USERINFO_CHANGED);
                // Triggers this fragment's own receiver, which calls getData so the header shows
                // what the server now holds.
                getActivity().sendBroadcast(intent);
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (!isUploadCanceled) {
                            Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                dismissDialog();
                return true;
            } else if (ret.equals("100001")) {
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (!isUploadCanceled)
                            Toast.makeText(getActivity(), R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG)
                                    .show();
                    }
                });
                getActivity().finish();
                startActivity(new Intent(getActivity(), LoginActivity.class));
            } else if (ret.equals("29")) {
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (!isUploadCanceled)
                            Toast.makeText(getActivity(), "请上传背景图", Toast.LENGTH_LONG).show();
                    }
                });
                dismissDialog();
            } else if (ret.equals("30")) {
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (!isUploadCanceled)
                            Toast.makeText(getActivity(), "标签不符合规范", Toast.LENGTH_LONG).show();
                    }
                });
                dismissDialog();
            } else {
                // Any other code shows the server's msg and closes the dialog from the UI
                // runnable.
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (!isUploadCanceled)
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                        dismissDialog();
                    }
                });
            }
        } catch (final ConnectTimeoutException e) {
            e.printStackTrace();
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (!isUploadCanceled)
                        Toast.makeText(getActivity(), "请求超时", Toast.LENGTH_LONG).show();
                    dismissDialog();
                }
            });
        } catch (final Exception e) {
            e.printStackTrace();
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (!isUploadCanceled)
                        Toast.makeText(getActivity(), R.string.network_request_faild, Toast.LENGTH_LONG).show();
                    dismissDialog();
                }
            });
        }
        // Reached on every path except success and the early returns.
        return false;
    }

    /**
     * Lets worker-thread code close the loading dialog by posting dismissLoading to the UI thread.
     */
    private void dismissDialog() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
            }
        });
    }

    /**
     * Receives ACTION_USERINFO_CHANGED on the main thread and calls getData, which moves the fetch
     * onto the pool.
     */
    private class FreshUserInfoReciever extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_USERINFO_CHANGED)) {
                getData();
            }
        }
    }
}
