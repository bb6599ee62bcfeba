/*
 * Shows the signed-in user's personal center. Creating the view hides the page behind a loading
 * dialog, then two loads run on the executor: the user profile, reported through
 * ActionCenterUserInfo listener callbacks, and a list of extra menu rows, posted to mHandler as
 * message code 0 or 1. setUI fills the header, counts, level badges and geek-dependent rows, and
 * reveals the page once the header background is settled. The header background can be replaced by
 * camera or gallery, cropped into tempFile, blurred and uploaded with ActionCenterUpdate. A
 * receiver registered in onCreate and unregistered in onDestroy reruns both loads when
 * ACTION_USERINFO_CHANGED is broadcast.
 */
package com.dalrolor.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.activity.CouponsListActivity;
import com.dalrolor.activity.GrowGrassRecord;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.activity.SystemSettingsActivity;
import com.dalrolor.bean.GeneralResult;
import com.dalrolor.bean.UserCenterItem;
import com.dalrolor.bean.UserInfo;
import com.dalrolor.bean.action.ActionCenterUpdate;
import com.dalrolor.bean.action.ActionCenterUserInfo;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaGather;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.view.ErrorPagerView;
import com.dalrolor.view.HehuaImgPopupWindow;
import com.dalrolor.view.pullscrollview.PullScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.manager.MallNetManager;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.MaMaMall.BaseFragment;
import com.lanravo.hehua.MaMaMall.mine.HelpSuggestionActivity;
import com.lanravo.hehua.MaMaMall.mine.MyAttentionActivity;
import com.lanravo.hehua.MaMaMall.mine.MyFansActivity;
import com.lanravo.hehua.MaMaMall.mine.MyGroupChatActivity;
import com.lanravo.hehua.MaMaMall.mine.UserInfoActivity;
import com.lanravo.hehua.activity.groupon.MyGrouponActivity;
import com.lanravo.hehua.activity.order.MyOrderActivity;
import com.lanravo.hehua.utils.Toast;
import com.lanravo.hehua.view.FlowLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 我的
 */
public class HehuaCenterFragment extends BaseFragment implements
        View.OnClickListener {

    /**
     * Broadcast by every success callback of the profile load, before the null check on the
     * result, so it goes out even when the returned profile is null.
     */
    public static final String ACTION_USERINFO_REFRESH="com.dalrolor.userInfo_refresh";
    /**
     * The only action the receiver is registered for; receiving it reruns getData and
     * getUserCenterItem.
     */
    public static final String ACTION_USERINFO_CHANGED="com.dalrolor.userInfo_changed";
    /**
     * Created and registered in onCreate; onDestroy unregisters this same instance, so the field
     * must not be replaced in between.
     */
    private FreshUserInfoReciever mReciever;
    private View mainView;
    /**
     * Holds the server-supplied menu rows built by showItemView; it is hidden together with
     * v_line_invite whenever that list is empty or its load fails.
     */
    private FlowLayout layoutItem;
    private View v_line_invite;
    private RelativeLayout userLayout_bg_rl;
    private TextView userNameTv;
    private TextView tv_summary;
    private TextView tv_auth_name;
    private ImageView iv_authentication;
    /**
     * Container for the level badge images that setLvimg adds one ImageView per URL.
     */
    private LinearLayout layout_lvimg;

    /**
     * The three count blocks (focus, fans, group) get their numbers in setUI from idolnum, fansnum
     * and groupnum.
     */
    private LinearLayout my_relation;
    private TextView tv_myfocusnum;
    private TextView tv_myfocus;

    private LinearLayout my_fans;
    private TextView tv_myfansnum;
    private TextView tv_myfans;

    private LinearLayout my_qun;
    private TextView tv_mygroup;
    private TextView tv_mygroupnum;


    /**
     * Opens the profile editor, but only after a profile has been loaded into mUserInfo.
     */
    private RelativeLayout userLayout;
    private TextView tv_user;


    private RelativeLayout personal_page_rl;
    private TextView personal_page_tv;


    private RelativeLayout my_order;
    private TextView tv_order;

    private RelativeLayout my_car;
    private TextView tv_car;

    private RelativeLayout my_coupons;
    private TextView tv_coupons;

    /**
     * my_invite and my_group are shown only when the geek flag is 1, and be_geek is shown in every
     * other case; initView and setUI both apply this rule.
     */
    private RelativeLayout my_invite;
    private TextView tv_invite;//邀请有礼

    private RelativeLayout my_group;
    private TextView tv_group;
    private RelativeLayout be_geek;
    private TextView tv_geek;

    private RelativeLayout help;
    private TextView tv_help;

    private RelativeLayout layou_systemsettings;
    private TextView tv_systemsettings;

    /**
     * Last profile delivered by a successful load; null until then, and the userLayout, my_invite,
     * be_geek and system settings clicks do nothing while it is null.
     */
    private UserInfo mUserInfo;
    /**
     * Request codes for startActivityForResult: CAMERA and PICK lead on to a crop, and CROP_PIC
     * leads on to the blur and upload in onActivityResult.
     */
    public static final int CAMERA = 631;
    public static final int PICK = 632;
    public static final int CROP_PIC = 634;
    /**
     * One file shared by the whole background flow: the camera writes into it, the crop writes its
     * output into it, and onActivityResult reads it back by the same path.
     */
    private File tempFile;
    private ImageView iv_userheader;
    /**
     * Used both for menu row icons and for the header background, with hehua_mine_icon2 as the
     * default drawable.
     */
    public DisplayImageOptions options = HehuaUtils
            .createNoRoundedDisplayImageOptions(R.drawable.hehua_mine_icon2,
                    true, true);


    /**
     * Kept in a field so the popup's own button callbacks can dismiss it after starting their
     * intent.
     */
    private PopupWindow pop;

    private RelativeLayout grass_record;
    private TextView tv_grass_record;

    /**
     * Receives iv_userheader as its header view in initView.
     */
    private PullScrollView mScrollView;

    /**
     * Shared error page for no network, load failure, not-logged-in and a null profile; every path
     * that shows it sets a retry button that reruns getData.
     */
    private ErrorPagerView center_error_page_ll;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs first so tempFile exists before any camera or crop intent refers to it.
        setImgPath();
        // Badge height, width and right margin are computed once here with Tools.dip2px and reused
        // by every setLvimg call.
        lvHeight = Tools.dip2px(getActivity(), 15);
        lvWidth = Tools.dip2px(getActivity(), 16);
        lvRightMargin = Tools.dip2px(getActivity(), 4);
        mReciever = new FreshUserInfoReciever();
        // Registered on the activity with a filter for ACTION_USERINFO_CHANGED only; onDestroy
        // must unregister it on the same activity.
        IntentFilter filter = new IntentFilter(ACTION_USERINFO_CHANGED);
        getActivity().registerReceiver(mReciever, filter);


    }

    /**
     * Builds the path from Tools.getSDPath plus the lmbang folder, and creates the file only when
     * it is missing.
     */
    private void setImgPath() {
        tempFile = new File(Tools.getSDPath(getActivity())
                + "/lmbang/hehua_infobg_temp.jpg");
        // The lmbang folder is created first because createNewFile throws IOException when the
        // parent directory does not exist; a failure is only printed and tempFile still points at
        // the path.
        if (!tempFile.exists()) {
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
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The dialog opened here is closed later by showMain, a failure callback or the no-network
        // branch of getData.
        showLoadingDialog();

        mainView = inflater.inflate(R.layout.hehua_fragment_mycenter, container,
                false);
        return initView(mainView);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    protected View initView(View view) {
        mScrollView = (PullScrollView) view.findViewById(R.id.scroll_view);
        center_error_page_ll = (ErrorPagerView) view.findViewById(R.id.center_error_page_ll);
        iv_userheader = (ImageView) view.findViewById(R.id.iv_userheader);
        // Lets the pull scroll view treat the header image as its header view.
        mScrollView.setmHeaderView(iv_userheader);

        userLayout_bg_rl = (RelativeLayout) view.findViewById(R.id.userLayout_bg_rl);
        userLayout_bg_rl.setOnClickListener(this);

        tvName = (TextView) view.findViewById(R.id.tvName);
        HehuaUtils.setTextType(getActivity(), tvName);
        tvName.setText("个人中心");
        userNameTv = (TextView) view.findViewById(R.id.userNameTv);
        HehuaUtils.setTextType(getActivity(), userNameTv);
        iv_authentication = (ImageView) view.findViewById(R.id.iv_authentication);
        layout_lvimg = (LinearLayout) view.findViewById(R.id.layout_lvimg);
        tv_summary = (TextView) view.findViewById(R.id.tv_summary);
        HehuaUtils.setTextType(getActivity(), tv_summary);
        tv_auth_name = (TextView) view.findViewById(R.id.tv_auth_name);
        HehuaUtils.setTextType(getActivity(), tv_auth_name);

        my_relation = (LinearLayout) view.findViewById(R.id.my_relation);
        my_relation.setOnClickListener(this);
        tv_myfocusnum = (TextView) view.findViewById(R.id.tv_myfocusnum);
        HehuaUtils.setTextType(getActivity(), tv_myfocusnum);
        tv_myfocus = (TextView) view.findViewById(R.id.tv_myfocus);
        HehuaUtils.setTextType(getActivity(), tv_myfocus);

        my_fans = (LinearLayout) view.findViewById(R.id.my_fans);
        my_fans.setOnClickListener(this);
        tv_myfansnum = (TextView) view.findViewById(R.id.tv_myfansnum);
        HehuaUtils.setTextType(getActivity(), tv_myfansnum);
        tv_myfans = (TextView) view.findViewById(R.id.tv_myfans);
        HehuaUtils.setTextType(getActivity(), tv_myfans);
        
        my_qun = (LinearLayout) view.findViewById(R.id.my_qun);
        my_qun.setOnClickListener(this);
        tv_mygroup = (TextView) view.findViewById(R.id.tv_mygroup);
        HehuaUtils.setTextType(getActivity(), tv_mygroup);
        tv_mygroupnum = (TextView) view.findViewById(R.id.tv_mygroupnum);
        HehuaUtils.setTextType(getActivity(), tv_mygroupnum);
        

        userLayout = (RelativeLayout) view.findViewById(R.id.userLayout);
        userLayout.setOnClickListener(this);
        tv_user = (TextView) view.findViewById(R.id.tv_user);
        HehuaUtils.setTextType(getActivity(), tv_user);
        
        
        personal_page_rl = (RelativeLayout) view.findViewById(R.id.personal_page_rl);
        personal_page_rl.setOnClickListener(this);
        personal_page_tv = (TextView) view.findViewById(R.id.personal_page_tv);
        HehuaUtils.setTextType(getActivity(), personal_page_tv);

        
        my_order = (RelativeLayout) view.findViewById(R.id.my_order);
        my_order.setOnClickListener(this);
        tv_order = (TextView) view.findViewById(R.id.tv_order);
        HehuaUtils.setTextType(getActivity(), tv_order);

        my_car = (RelativeLayout) view.findViewById(R.id.my_car);
        my_car.setOnClickListener(this);
        tv_car = (TextView) view.findViewById(R.id.tv_car);
        HehuaUtils.setTextType(getActivity(), tv_car);
        grass_record = (RelativeLayout) view.findViewById(R.id.grass_record);
        grass_record.setOnClickListener(this);
        tv_grass_record = (TextView) view.findViewById(R.id.tv_grass_record);
        HehuaUtils.setTextType(getActivity(), tv_grass_record);

        my_coupons = (RelativeLayout) view.findViewById(R.id.my_coupons);
        my_coupons.setOnClickListener(this);
        tv_coupons = (TextView) view.findViewById(R.id.tv_coupons);
        HehuaUtils.setTextType(getActivity(), tv_coupons);
        
        my_invite = (RelativeLayout) view.findViewById(R.id.my_invite);
        my_invite.setOnClickListener(this);
        tv_invite = (TextView) view.findViewById(R.id.tv_invite);
        HehuaUtils.setTextType(getActivity(), tv_invite);
        
        my_group = (RelativeLayout) view.findViewById(R.id.my_group);
        my_group.setOnClickListener(this);
        tv_group = (TextView) view.findViewById(R.id.tv_group);
        HehuaUtils.setTextType(getActivity(), tv_group);
        
        be_geek = (RelativeLayout) view.findViewById(R.id.be_geek);
        be_geek.setOnClickListener(this);
        tv_geek = (TextView) view.findViewById(R.id.tv_geek);
        HehuaUtils.setTextType(getActivity(), tv_geek);
        
        help = (RelativeLayout) view.findViewById(R.id.help);
        help.setOnClickListener(this);
        tv_help = (TextView) view.findViewById(R.id.tv_help);
        HehuaUtils.setTextType(getActivity(), tv_help);
        layou_systemsettings = (RelativeLayout) view.findViewById(R.id.layou_systemsettings);
        layou_systemsettings.setOnClickListener(this);
        tv_systemsettings = (TextView) view.findViewById(R.id.tv_systemsettings);
        HehuaUtils.setTextType(getActivity(), tv_systemsettings);

        layoutItem = (FlowLayout) view.findViewById(R.id.layout_flow_item);
        v_line_invite = view.findViewById(R.id.v_line_invite);
        
        
        // Initial row visibility comes from the geek flag cached in Login, so the menu is right
        // before the network answer; setUI overwrites it with the server value.
        if (Login.getIs_geek(getActivity()).equals("1")) {
            be_geek.setVisibility(View.GONE);
            my_group.setVisibility(View.VISIBLE);
            my_invite.setVisibility(View.VISIBLE);
        } else {
            be_geek.setVisibility(View.VISIBLE);
            my_group.setVisibility(View.GONE);
            my_invite.setVisibility(View.GONE);
        }
        
        // The page stays invisible until showMain is called from setUI, so partially filled views
        // are never shown.
        hideMain();
        // The profile load and the menu row load are independent and may finish in either order.
        getData();
        getUserCenterItem();
        return view;
    }

    /**
     * 我的中心 有数据后显示
     */
    private void showMain() {
        // Null checks let this run even if the views were never bound.
        dismissLoading();
        if (mScrollView != null) {
            mScrollView.setVisibility(View.VISIBLE);
        }
        if (iv_userheader != null) {
            iv_userheader.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载网络数据进行隐藏，获取到数据时显示
     */
    private void hideMain() {
        if (mScrollView != null) {
            mScrollView.setVisibility(View.INVISIBLE);
        }
        if (iv_userheader != null) {
            iv_userheader.setVisibility(View.INVISIBLE);
        }
    }

    private void getUserCenterItem() {
        // The network call runs on the executor; its result is handed to mHandler so the list
        // views are only touched in handleMessage.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // Code 0 carries the result in obj; code 1 means a null result or any exception.
                Message message = new Message();
                try {
                    GeneralResult<ArrayList<UserCenterItem>> generalResult =
                            MallNetManager.getUserCenterItem(getActivity());
                    if (generalResult != null) {
                        message.obj = generalResult;
                        message.what = 0;
                    } else {
                        message.what = 1;
                    }
                } catch (Exception e) {
                    //代表当前是断网状态或出现其他问题
                    message.what = 1;
                }
                // Sent in every case, so the handler always either fills or hides the list.
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Created with the no-argument constructor, so it handles messages on the looper of the thread
     * that constructs the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                GeneralResult<ArrayList<UserCenterItem>> result = (GeneralResult<ArrayList<UserCenterItem>>) msg.obj;
                // A null or empty data list hides the rows and divider exactly as a failure does.
                if (result.data == null || result.data.size() == 0) {
                    layoutItem.setVisibility(View.GONE);
                    v_line_invite.setVisibility(View.GONE);
                } else {
                    showItemView(result.data);
                }
            } else if (msg.what == 1) {
                layoutItem.setVisibility(View.GONE);
                v_line_invite.setVisibility(View.GONE);
            }
        }

    };

    /**
     * 显示加载好的数据*
     */
    private void showItemView(final ArrayList<UserCenterItem> centerItem) {
        // Repeats the empty check so direct callers get the same hiding behaviour as mHandler.
        if (centerItem == null || centerItem.size() == 0) {
            layoutItem.setVisibility(View.GONE);
            v_line_invite.setVisibility(View.GONE);
            return;
        }
        layoutItem.setVisibility(View.VISIBLE);
        v_line_invite.setVisibility(View.VISIBLE);
        // Clearing first means a reload, such as after ACTION_USERINFO_CHANGED, replaces the rows
        // instead of appending duplicates.
        layoutItem.removeAllViews();

        for (UserCenterItem itemChild : centerItem) {
            // Final copy so each click listener captures its own item rather than the loop
            // variable.
            final UserCenterItem item = itemChild;
            View tagView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.activity_user_center_item, null);
            TextView tv_item_text = (TextView) tagView.findViewById(R.id.tv_item_text);
            ImageView iv_item_icon = (ImageView) tagView.findViewById(R.id.iv_item_icon);
            HehuaUtils.setTextType(getActivity(), tv_item_text);

            tv_item_text.setText(item.title);
            // The icon is loaded only for a non-empty URL; otherwise the inflated layout's own
            // image stays.
            if (!TextUtils.isEmpty(item.icon)) {
                imageLoader.displayImage(item.icon,
                        iv_item_icon, options);
            }

            tagView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Each row opens a web page at its link_url, titled with the same text as the
                    // row.
                    MallLauncher.intentWebActivity(getActivity(), item.link_url, item.title);
                }
            });

            layoutItem.addView(tagView);
        }

    }

    /**
     * 显示用户背景图片的空图片
     */

    private void showUserHeaderEmpty() {
        // Decodes the bundled background and blurs it with radius 20, the same radius used for
        // loaded headers, so the default and loaded backgrounds look alike; any exception is
        // swallowed and the header is left unchanged.
        try {
            Bitmap bp = BitmapFactory.decodeResource(getResources(), R.drawable.hehua_useheader_bg);
            bp = HehuaUtils.fastblur(getActivity(), bp, 20);
            iv_userheader.setImageBitmap(bp);
        } catch (Exception e) {
        }
    }


    @Override
    public void onClick(View v) {
        // One listener serves every row; the view id picks the action.
        switch (v.getId()) {


            case R.id.userLayout_bg_rl:
                showPopupWindow();
                break;

            case R.id.my_relation:
                // Before opening the screen, gather events are recorded as pipe-separated fields
                // built from the gather uid; this row records two events, the others at most one.
                HehuaGather.collectStringData(getActivity(), "40020", "1|" + Login.getUidforGatherData(getActivity()) + "|1|1");
                HehuaGather.collectStringData(getActivity(), "40008", Login.getUidforGatherData(getActivity()) + "|" + 1 + "|" + 4);
                Intent intent1 = new Intent(getActivity(), MyAttentionActivity.class);
                getActivity().startActivity(intent1);
                break;

            case R.id.my_fans:
                HehuaGather.collectStringData(getActivity(), "40008", Login.getUidforGatherData(getActivity()) + "|" + 1 + "|" + 5);
                Intent intent4 = new Intent(getActivity(), MyFansActivity.class);
                // Passes the current mUserInfo, which is null if no profile has been loaded yet.
                intent4.putExtra("user", mUserInfo);
                getActivity().startActivity(intent4);
                break;

            case R.id.my_qun:
                HehuaGather.collectStringData(getActivity(), "40008", Login.getUidforGatherData(getActivity()) + "|" + 1 + "|" + 7);
                Intent intent8 = new Intent(getActivity(), MyGroupChatActivity.class);
                intent8.putExtra("uid", Login.getUid(getActivity()));
                getActivity().startActivity(intent8);

                break;

            case R.id.userLayout:
                // Nothing happens until a profile has been loaded.
                if (mUserInfo != null) {
                    HehuaGather.collectStringData(getActivity(), "40008", Login.getUidforGatherData(getActivity()) + "|" + 1 + "|" + 1);
                    Intent intent0 = new Intent(getActivity(), UserInfoActivity.class);
                    intent0.putExtra("user", mUserInfo);
                    getActivity().startActivity(intent0);
                }

                break;
            case R.id.personal_page_rl:
                // Opens the personal page for the signed-in user's own uid.
                MallLauncher.intentJumpGeRen(getActivity(),Login.getUid(getActivity()),15);
                break;
            case R.id.my_order:
                HehuaGather.collectStringData(getActivity(), "40008", Login.getUidforGatherData(getActivity()) + "|" + 1 + "|" + 2);
                Intent intentOrder = new Intent(getActivity(),
                        MyOrderActivity.class);
                getActivity().startActivity(intentOrder);

                break;

            case R.id.my_car:
                // The cart needs a login; without one the login screen opens instead and no event
                // is recorded.
                if (Login.getLoginSuccess(getActivity())) {
                    HehuaGather.collectStringData(getActivity(), "40008", Login.getUidforGatherData(getActivity()) + "|" + 1 + "|" + 3);
                    MallLauncher.intentShoppingCarActivity(getActivity(), 2);
                } else {
                    MallLauncher.intentActTop(getActivity(),
                            LoginActivity.class);
                }
                break;
            case R.id.grass_record:
                Intent intentG = new Intent(getActivity(), GrowGrassRecord.class);
                getActivity().startActivity(intentG);
                // Here the event is recorded after the screen is started rather than before.
                HehuaGather.collectStringData(getActivity(), "40008", Login.getUidforGatherData(getActivity()) + "|" + 1 + "|" + 16);


                break;
            case R.id.my_coupons:
                Intent intentCoupons = new Intent(getActivity(),
                        CouponsListActivity.class);
                startActivity(intentCoupons);
                break;
            case R.id.my_invite:
                // The invite URL comes from the profile's lotus config; a missing profile or
                // config makes the click do nothing.
                if (mUserInfo != null && mUserInfo.getLotus_config() != null) {
                    MallLauncher.intentWebActivity(getActivity(), mUserInfo.getLotus_config().getInvite(), "邀请有礼");
                }
                break;
            case R.id.my_group:
                Intent intentGroupon = new Intent(getActivity(),
                        MyGrouponActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing instance in the task forward and
                // clears the activities above it.
                intentGroupon.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentGroupon);
                break;
            case R.id.be_geek:
                if (mUserInfo != null && mUserInfo.getLotus_config() != null) {
                    HehuaGather.collectStringData(getActivity(), "40008", Login.getUidforGatherData(getActivity()) + "|" + 1 + "|" + 9);
                    MallLauncher.intentWebActivity(getActivity(), mUserInfo.getLotus_config().getApplygeek(), "我要做团长");
                }
                break;
            case R.id.help:
                HehuaGather.collectStringData(getActivity(), "40008", Login.getUidforGatherData(getActivity()) + "|" + 1 + "|" + 8);
                Intent intent5 = new Intent(getActivity(), HelpSuggestionActivity.class);
                getActivity().startActivity(intent5);

                break;
            case R.id.layou_systemsettings:
                if (mUserInfo != null) {
                    Intent intent6 = new Intent(getActivity(), SystemSettingsActivity.class);
                    intent6.putExtra("user", mUserInfo);
                    // Each value is concatenated with an empty string so the extras are always
                    // strings; for example a null object arrives as the text "null".
                    intent6.putExtra("is_bind", mUserInfo.getIs_bind() + "");
                    intent6.putExtra("mobile", mUserInfo.getMobile() + "");
                    intent6.putExtra("is_perms", mUserInfo.getIs_perms() + "");
                    intent6.putExtra("is_show", mUserInfo.getIs_show() + "");
                    getActivity().startActivity(intent6);
                }

                break;


            default:
                break;
        }
    }


    /**
     * 获取网络数据
     */
    public void getData() {
        // The whole load is skipped when HehuaUtils.isFastDoubleClick() returns true, which
        // includes receiver-triggered reloads.
        if (!HehuaUtils.isFastDoubleClick()) {
            // Without a network the page is hidden and the error page with retry is shown, and the
            // method returns before starting any background work.
            if (!Tools.isNetworkAvailable(getActivity())) {
                dismissLoading();
                hideMain();

                center_error_page_ll.setVisibility(View.VISIBLE);
                center_error_page_ll.showNotNetWorkError();
                center_error_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
                    @Override
                    public void onButtonClickListener() {
                        getData();
                    }
                });

                return;
            }
            // ActionCenterUserInfo reports back through exactly one of the four listener methods
            // below.
            executorService.execute(new Runnable() {
                public void run() {
                    ActionCenterUserInfo action = new ActionCenterUserInfo();
                    action.getData(getActivity(),
                            new ActionCenterUserInfo.UserInfoListener() {
                                @Override
                                public void getUserInfoTimeout(String msg) {
                                    dismissLoading();
                                    showError(msg);
                                }

                                @Override
                                public void getUserInfoSuccess(UserInfo userInfo) {
                                    // The refresh broadcast is sent before the null check, so
                                    // listeners hear about every success callback.
                                    Intent intent = new Intent();
                                    intent.setAction(ACTION_USERINFO_REFRESH);
                                    // getActivity() can be null once the fragment is detached, so
                                    // the broadcast is skipped then.
                                    if (getActivity() != null) {
                                        getActivity().sendBroadcast(intent);
                                    }
                                    // A null profile returns here, before Login, mUserInfo or the
                                    // views are touched.
                                    if (userInfo == null) {
                                        return;
                                    }
                                    // The profile is cached in Login, kept in mUserInfo for the
                                    // click handlers, then rendered.
                                    Login.setUserInfo(userInfo);
                                    mUserInfo = userInfo;
                                    setUI(mUserInfo);
                                    dismissLoading();
                                }

                                @Override
                                public void getUserInfoFailed(String msg) {
                                    dismissLoading();
                                    showError(msg);
                                }

                                @Override
                                public void notLogin(String msg) {
                                    dismissLoading();
                                    // Not being logged in opens the login screen and also leaves
                                    // the error page with retry behind it.
                                    MallLauncher.intentActTop(getActivity(),
                                            LoginActivity.class);
                                    showError(msg);
                                }
                            });
                }
            });
        }
    }

    /**
     * Hides the content and shows the message with a retry button that reruns getData.
     */
    private void showError(String msg) {
        hideMain();
        center_error_page_ll.setVisibility(View.VISIBLE);
        center_error_page_ll.showNoContentError("" + msg, "点击重试");
        center_error_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
            @Override
            public void onButtonClickListener() {
                getData();
            }
        });
    }

    private void setUI(UserInfo userInfo) {

        // A null profile shows a data error page with retry instead of filling the views.
        if (userInfo == null) {
            hideMain();
            center_error_page_ll.setVisibility(View.VISIBLE);
            center_error_page_ll.showNoContentError("数据错误", "点击重试");
            center_error_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
                @Override
                public void onButtonClickListener() {
                    getData();
                }
            });
            return;
        } else {
            // Success clears any error page left by an earlier failed load.
            center_error_page_ll.setVisibility(View.GONE);
            // The server's geek flag is written back to Login as a string, so later initView calls
            // start from it; 1 shows group and invite, any other value shows be_geek.
            Login.setIs_geek(getActivity(), userInfo.getIs_geek() + "");
            if (userInfo.getIs_geek() == 1) {
                be_geek.setVisibility(View.GONE);
                my_group.setVisibility(View.VISIBLE);
                my_invite.setVisibility(View.VISIBLE);
            } else {
                be_geek.setVisibility(View.VISIBLE);
                my_group.setVisibility(View.GONE);
                my_invite.setVisibility(View.GONE);
            }
            //设置昵称
            userNameTv.setText(userInfo.getNickname() + "");

            //认证图标控制隐藏、显示
            if(TextUtils.isEmpty(userInfo.getAuth_name())){
                iv_authentication.setVisibility(View.GONE);
                tv_auth_name.setText("");
            }else{
                iv_authentication.setVisibility(View.VISIBLE);
                tv_auth_name.setText(userInfo.getAuth_name()+"");
            }
            tv_summary.setText(userInfo.getSummary() + "");

            // Badges are rebuilt only when the profile carries a level image list; a null list
            // leaves the current badges in place.
            if (userInfo.getLv_img() != null) {
                setLvimg(userInfo.getLv_img());
            }

            // Counts are appended to an empty string so numbers render as text.
            tv_myfocusnum.setText(userInfo.getIdolnum() + "");
            tv_myfansnum.setText(userInfo.getFansnum() + "");
            tv_mygroupnum.setText(userInfo.getGroupnum() + "");

            // An empty background URL shows the blurred default at once; otherwise the URL is
            // loaded and showMain waits for the loader to finish.
            if (TextUtils.isEmpty(userInfo.getLocalauthtext())) {
                showUserHeaderEmpty();
                showMain();
            } else {
                imageLoader.displayImage(userInfo.getLocalauthtext(),
                        iv_userheader, options, new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String arg0, View arg1) {
                            }

                            // On failure the blurred default is used, and the page is still
                            // revealed.
                            @Override
                            public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                                showUserHeaderEmpty();
                                showMain();
                            }

                            @Override
                            public void onLoadingComplete(String arg0, View arg1,
                                                          Bitmap loadedImage) {

                                // A loaded image is blurred with radius 20 before display; a null
                                // bitmap falls back to the default, and showMain follows either
                                // way; onLoadingCancelled does nothing, so it does not reveal the
                                // page.
                                if (loadedImage != null) {
                                    Bitmap bitmap = HehuaUtils.fastblur(getActivity(),
                                            loadedImage, 20);
                                    iv_userheader.setImageBitmap(bitmap);
                                } else {
                                    showUserHeaderEmpty();
                                }
                                showMain();
                            }

                            @Override
                            public void onLoadingCancelled(String arg0, View arg1) {
                            }
                        });
            }


        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The background flow runs in steps: CAMERA or PICK starts a crop into tempFile, and
        // CROP_PIC then reads that file, blurs it and uploads it.
        switch (requestCode) {
            case CROP_PIC:
                // A cancelled or failed crop ends the flow without touching the header.
                if (Activity.RESULT_OK != resultCode)
                    return;
                // Reads the crop output from the same path as tempFile and blurs it with radius
                // 20; the blurred bitmap is only shown after the upload succeeds.
                BitmapDrawable bd1 = (BitmapDrawable) Drawable
                        .createFromPath(Tools.getSDPath(getActivity())
                                + "/lmbang/hehua_infobg_temp.jpg");
                Bitmap bt = HehuaUtils.fastblur(getActivity(), bd1.getBitmap(),
                        20);
                // The upload sends the cropped file path together with the geek flag cached in
                // Login.
                updateBackground(Tools.getSDPath(getActivity())
                        + "/lmbang/hehua_infobg_temp.jpg", Login
                        .getIs_geek(getActivity()), bt);
                break;

            case CAMERA:
                if (Activity.RESULT_OK == resultCode) {
                    // The camera wrote into tempFile through EXTRA_OUTPUT, so the single-argument
                    // overload crops that file in place.
                    startPhotoZoom(Uri.fromFile(tempFile));
                }
                break;
            case PICK:
                if (Activity.RESULT_OK == resultCode) {
                    try {
                        // The gallery image from the returned URI is cropped into tempFile; any
                        // exception, such as a null data intent, is caught and printed.
                        startPhotoZoom(data.getData(), Uri.fromFile(tempFile));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }

    }

    /**
     * starts crop photo
     */
    public void startPhotoZoom(Uri uri) {
        // Passing null makes the crop overwrite the source URI.
        startPhotoZoom(uri, null);
    }

    /**
     * starts crop photo with save uri
     */
    public void startPhotoZoom(Uri srcUri, Uri saveUri) {
        // Asks the system crop activity for a square 1:1 crop scaled to 800 by 800, scaled up when
        // smaller, saved as JPEG.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(srcUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 800);
        intent.putExtra("outputY", 800);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        if (saveUri == null) {
            intent.putExtra("output", srcUri);
        } else {
            intent.putExtra("output", saveUri);
        }
        // With return-data false the result is not carried in the intent, so onActivityResult
        // reads it from the output file instead.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        // The result returns as CROP_PIC, which leads to the blur and upload.
        startActivityForResult(intent, CROP_PIC);
    }

    private void showPopupWindow() {
        // A new popup is built on each click; each button starts its intent and then dismisses the
        // popup through the pop field.
        pop = new HehuaImgPopupWindow(getActivity(),
                new HehuaImgPopupWindow.ImgPopupButtonListener() {

                    @Override
                    public void camera_btnClick(View v) {
                        // 拍照获取
                        Intent intent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera writes the full-size picture straight into tempFile rather
                        // than returning a thumbnail.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(tempFile));
                        startActivityForResult(intent, CAMERA);
                        pop.dismiss();
                    }

                    @Override
                    public void album_btnClick(View v) {
                        // 相册获取
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setType("image/*");
                        startActivityForResult(intent, PICK);
                        pop.dismiss();
                    }
                });
        // Shown at the bottom centre, anchored to layout_center_main.
        pop.showAtLocation((View) mainView.findViewById(R.id.layout_center_main),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void updateBackground(final String imageFileUri,
                                  final String is_geek, final Bitmap bt) {
        // The loading dialog opens first; without a network a toast is shown, the dialog closes,
        // and nothing is uploaded.
        showLoadingDialog();
        if (!Tools.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(),
                    getResources().getString(R.string.network_no_available), Toast.LENGTH_LONG)
                    .show();
            dismissLoading();
        } else {
            executorService.execute(new Runnable() {
                public void run() {
                    // ActionCenterUpdate uploads the file at imageFileUri with the geek flag and
                    // reports through one of three callbacks.
                    ActionCenterUpdate action = new ActionCenterUpdate();
                    action.UpDate(getActivity(), imageFileUri, is_geek,
                            new ActionCenterUpdate.CenterUpdateListener() {

                                @Override
                                public void updateSuccess(String localauthtext) {

                                    // On success the returned background value is stored in Login
                                    // and the blurred bitmap built in onActivityResult is shown;
                                    // timeout and failure only show a toast and leave the header
                                    // unchanged.
                                    Login.setLocalBackbgText(getActivity(),
                                            localauthtext);

                                    iv_userheader.setImageBitmap(bt);
                                    dismissLoading();
                                }

                                @Override
                                public void updateTimeout(String msg) {
                                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT)
                                            .show();
                                    dismissLoading();
                                }

                                @Override
                                public void updateFailed(String msg) {
                                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT)
                                            .show();
                                    dismissLoading();
                                }
                            });
                }
            });
        }
    }

    /**
     * Remembers the last badge URL list so repeat profile loads can skip rebuilding the badges.
     */
    private ArrayList<String> LVlist = new ArrayList<String>();
    /**
     * Pixel sizes set once in onCreate and applied to every badge ImageView.
     */
    private int lvHeight, lvWidth, lvRightMargin;

    private void setLvimg(ArrayList<String> lvImages) {
        // First call records the list and builds badges; an equal size returns without rebuilding;
        // any other size clears the views and list and rebuilds. For example, [a, b] then [c, d]
        // keeps showing a and b, while [a, b] then [c] rebuilds with c alone.
        if (LVlist.size() == 0) {
            LVlist.addAll(lvImages);
        } else if (LVlist.size() == lvImages.size()) {
            return;
        } else {
            layout_lvimg.removeAllViews();
            LVlist.clear();
            LVlist.addAll(lvImages);
        }

        for (int i = 0; i < lvImages.size(); i++) {
            final String lvimg = lvImages.get(i);
            final ImageView imgv = new ImageView(getActivity());
            // Each badge gets a fixed width and height with a right margin, so badges line up left
            // to right.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(lvWidth, lvHeight);
            lp.rightMargin = lvRightMargin;
            imgv.setLayoutParams(lp);
            layout_lvimg.addView(imgv);
            // Loaded without display options; the bitmap is set only on completion, so a failed
            // load leaves an empty badge slot.
            imageLoader.displayImage(lvimg, imgv, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String arg0, View arg1) {

                }

                @Override
                public void onLoadingFailed(String arg0, View arg1,
                                            FailReason arg2) {

                }

                @Override
                public void onLoadingComplete(String arg0, View arg1,
                                              Bitmap loadedImage) {
                    imgv.setImageBitmap(loadedImage);
                }

                @Override
                public void onLoadingCancelled(String arg0, View arg1) {

                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver registered in onCreate, before the superclass teardown.
        getActivity().unregisterReceiver(mReciever);
        super.onDestroy();
    }

    /**
     * Reloads the profile and the menu rows whenever another screen reports a profile change.
     */
    private class FreshUserInfoReciever extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Repeats the filter's action check, so any other action is ignored.
            if (intent.getAction().equals(ACTION_USERINFO_CHANGED)) {
                getData();
                getUserCenterItem();
            }
        }
    }
}
