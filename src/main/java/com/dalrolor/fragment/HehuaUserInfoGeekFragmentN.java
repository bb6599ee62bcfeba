/*
 * Shows a user's profile page: a header with the profile, follow and chat buttons, and under it a
 * paged grid of group-buy items with two tabs. onCreateView reads fuid and source from the
 * fragment's serializable argument map, builds the header from the host activity's HehuaUserInfo,
 * and loads page 1. Pull-down reloads page 1 and pull-up loads the next page; both run on
 * executorService and share the page counter p and the tab selector mCurrentTab. The follow,
 * group-chat and private-chat buttons are inner listener classes whose network calls report back
 * through HehuaRequestlListener callbacks.
 */
package com.dalrolor.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.activity.HehuaUserInfoActivity;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.adapter.HehuaUserInfoGridViewAdapter;
import com.dalrolor.bean.GeRenGroupItem;
import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.action.HehuaRequestlListener;
import com.dalrolor.bean.parser.HehuaUserInfoGroupbuyParser;
import com.dalrolor.bean.users.HehuaUserInfo;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.view.GridViewWithHeaderAndFooter;
import com.dalrolor.view.HehuaPullToRefreshView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.manager.RespHomeNetManager;
import com.lanravo.hehua.MaMaHelp.manager.RespMallNetManager;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaMall.BaseFragment;
import com.lanravo.hehua.utils.Toast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Silences the lint check for newer-API calls, such as View.setBackground in the header image
 * callback.
 */
@SuppressLint("NewApi")
public class HehuaUserInfoGeekFragmentN extends BaseFragment implements View.OnClickListener {

    /**
     * Host activity, cast in onCreateView; it supplies the user info and is the Context for
     * network calls and screen launches. The cast throws ClassCastException if another activity
     * hosts this fragment.
     */
    private HehuaUserInfoActivity mainContext;

    private HehuaPullToRefreshView layout_refresh;
    private GridViewWithHeaderAndFooter gv_list;
    private HehuaUserInfoGridViewAdapter mAdapter;
    /**
     * Backing list shared with mAdapter; each change to it is followed by notifyDataSetChanged
     * inside a runOnUiThread block.
     */
    private ArrayList<GeRenGroupItem> mList;

    private Boolean isContentRefreshing = false;

    /**
     * Filled from the argument map and passed to every getGroupBuy request; the follow and chat
     * buttons use mGeRenInfo's uid instead.
     */
    private String fuid = "", source = "";

    /**
     * Read once from the activity in initView; the follow callbacks change its is_follow and
     * fansnum, so later clicks see the toggled state.
     */
    private HehuaUserInfo mGeRenInfo;

    private RelativeLayout layout_user, layout_grouping, layout_grouped;
    private TextView tv_grouping, tv_grouped, tv_username, tv_summary, tv_fansnum, tv_sell, tv_follow, tv_groupbuy_num,
            tv_idolnum, tv_signature, tv_tag;
    private LinearLayout layout_tag;
    private ImageView iv_follow, iv_groupchat, iv_privatechat;

    private View footer, vl_grouping, vl_grouped;

    /**
     * Screen width in pixels, used to give the header banner a 640:400 shape.
     */
    private int widthPixels;

    private boolean haveFooter;

    /**
     * p is the 1-based page number and ps the page size. initListData resets p to 1, and
     * moreListData increments it before requesting.
     */
    private int p = 1, ps = 8;

    // 1: grouping tab, 2: grouped tab
    private int mCurrentTab = 1;

    /**
     * Returns null, with nothing set up, when there is no serializable argument; otherwise
     * inflates the layout, builds the header and starts the first list load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mainContext = (HehuaUserInfoActivity) getActivity();

        View view = null;

        if (getSerializable() == null) {
            return view;
        }

        // The map is expected to hold String values under "fuid" and "source"; a missing key
        // leaves the field null.
        @SuppressWarnings("unchecked")
        HashMap<String, Serializable> map = (HashMap<String, Serializable>) getSerializable();
        fuid = (String) map.get("fuid");
        source = (String) map.get("source");

        Logcat.d("用户主页进入时获取的fuid=" + fuid + "----source=" + source);

        view = inflater.inflate(R.layout.fragment_userinfo_n, container, false);

        // initView must run before initListData, because the load's UI callback uses mList,
        // mAdapter and layout_refresh, which initView creates.
        initView(view, inflater);

        initListData();
        return view;
    }

    /**
     * 初始化界面
     *
     * @param view
     * @param inflater
     */
    private void initView(View view, LayoutInflater inflater) {

        // Set before setHeader, which uses it to size the banner.
        widthPixels = getPix();

        gv_list = (GridViewWithHeaderAndFooter) view.findViewById(R.id.gv_list);

        View viewheader = inflater.inflate(R.layout.userinfo_geek_listheader, null);
        setHeader(viewheader);

        // setHeaderText dereferences this object, so the activity must already hold a non-null
        // user info.
        mGeRenInfo = mainContext.getUserInfo();
        setHeaderText(mGeRenInfo);

        gv_list.addHeaderView(viewheader);

        mList = new ArrayList<GeRenGroupItem>();

        mAdapter = new HehuaUserInfoGridViewAdapter(getActivity(), mList);
        gv_list.setAdapter(mAdapter);

        layout_refresh = (HehuaPullToRefreshView) view.findViewById(R.id.layout_refresh);
        // Pull-down restarts from page 1; pull-up appends the next page.
        layout_refresh.setOnHeaderRefreshListener(new HehuaPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(HehuaPullToRefreshView view) {
                initListData();
            }
        });
        layout_refresh.setOnFooterRefreshListener(new HehuaPullToRefreshView.OnFooterRefreshListener() {

            @Override
            public void onFooterRefresh(HehuaPullToRefreshView view) {

                moreListData();
            }
        });
    }

    private int getPix() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * Binds every header view. It must run before setHeaderText, which writes into these views.
     */
    private void setHeader(View viewheader) {
        layout_user = (RelativeLayout) viewheader.findViewById(R.id.layout_user);

        // Any failure here, such as missing layout params, is swallowed and the banner keeps its
        // XML height.
        try {
            ViewGroup.LayoutParams params = layout_user.getLayoutParams();
            // Multiplying before dividing keeps integer precision: 1080 px wide gives 1080*400/640
            // = 675 px; 720 px gives 450.
            params.height = (widthPixels * 400) / 640;

            layout_user.setLayoutParams(params);
        } catch (Exception e) {
        }

        iv_follow = (ImageView) viewheader.findViewById(R.id.iv_follow);
        tv_follow = (TextView) viewheader.findViewById(R.id.tv_follow);
        iv_groupchat = (ImageView) viewheader.findViewById(R.id.iv_groupchat);
        iv_privatechat = (ImageView) viewheader.findViewById(R.id.iv_privatechat);

        layout_grouping = (RelativeLayout) viewheader.findViewById(R.id.layout_grouping);
        tv_grouping = (TextView) viewheader.findViewById(R.id.tv_grouping);
        vl_grouping = viewheader.findViewById(R.id.vl_grouping);
        // Both tab rows route to this fragment's onClick, which tells them apart by view id.
        layout_grouping.setOnClickListener(this);

        layout_grouped = (RelativeLayout) viewheader.findViewById(R.id.layout_grouped);
        layout_grouped.setOnClickListener(this);
        tv_grouped = (TextView) viewheader.findViewById(R.id.tv_grouped);
        vl_grouped = viewheader.findViewById(R.id.vl_grouped);

        tv_username = (TextView) viewheader.findViewById(R.id.tv_username);
        tv_summary = (TextView) viewheader.findViewById(R.id.tv_summary);

        tv_fansnum = (TextView) viewheader.findViewById(R.id.tv_fansnum);
        tv_groupbuy_num = (TextView) viewheader.findViewById(R.id.tv_groupbuy_num);
        tv_idolnum = (TextView) viewheader.findViewById(R.id.tv_idolnum);
        tv_sell = (TextView) viewheader.findViewById(R.id.tv_sell);

        tv_signature = (TextView) viewheader.findViewById(R.id.tv_signature);
        tv_tag = (TextView) viewheader.findViewById(R.id.tv_tag);

        layout_tag = (LinearLayout) viewheader.findViewById(R.id.layout_tag);

    }

    private void setHeaderText(HehuaUserInfo mHehuaUserInfo) {

        // Only 0 counts as not followed: follow selector and follow label. Any other value shows
        // the followed state and the unfollow label.
        if (mHehuaUserInfo.getIs_follow() == 0) {
            iv_follow.setBackgroundResource(R.drawable.hehua_userinfo_follow_selector);
            tv_follow.setText("我要关注");
        } else {
            iv_follow.setBackgroundResource(R.drawable.hehua_userinfo_followed_selector);
            tv_follow.setText("取消关注");
        }

        // The button listeners are attached only here, so the buttons do nothing until
        // setHeaderText has run.
        iv_follow.setOnClickListener(new UserRelationListener());
        iv_groupchat.setOnClickListener(new GroupchatListener());
        iv_privatechat.setOnClickListener(new PrivatechatListener());

        // The + "" concatenation turns numbers into text; a null value would show as the word
        // "null".
        tv_username.setText(mHehuaUserInfo.getNickname() + "");

        tv_summary.setText(mHehuaUserInfo.getSummary() + "");
        tv_fansnum.setText(mHehuaUserInfo.getFansnum() + "");
        tv_groupbuy_num.setText(mHehuaUserInfo.getGroupbuy_num() + "");

        tv_idolnum.setText(mHehuaUserInfo.getLike_num() + "");
        tv_sell.setText(mHehuaUserInfo.getSell() + "");

        // TextUtils.isEmpty is true for null and "", so the signature row is hidden in both cases;
        // otherwise it shows the trimmed text.
        if (TextUtils.isEmpty(mHehuaUserInfo.getSignature())) {
            tv_signature.setVisibility(View.GONE);
        } else {
            tv_signature.setVisibility(View.VISIBLE);
            tv_signature.setText(mHehuaUserInfo.getSignature().trim());
        }

        // The tag line is shown only for a non-null, non-empty tag list, joined by sbTags.
        if (mHehuaUserInfo.getgTagList() != null && mHehuaUserInfo.getgTagList().size() > 0) {
            tv_tag.setVisibility(View.VISIBLE);
            tv_tag.setText(sbTags(mHehuaUserInfo.getgTagList()));
        } else {
            tv_tag.setVisibility(View.GONE);
        }

        Logcat.d("团长主页顶部图片url===" + mHehuaUserInfo.getLocalauthtext());

        // 头部的背景创建
        if (TextUtils.isEmpty(mHehuaUserInfo.getLocalauthtext())) {
            layout_user.setBackgroundResource(R.drawable.hehua_userinfo_header_bg);
        } else {
            imageLoader.loadImage(mHehuaUserInfo.getLocalauthtext(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String arg0, View arg1) {
                }

                @Override
                public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                    layout_user.setBackgroundResource(R.drawable.hehua_userinfo_header_bg);
                }

                @Override
                public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                    // Wrapping the bitmap with the activity's Resources gives the drawable the
                    // screen density.
                    layout_user.setBackground(new BitmapDrawable(mainContext.getResources(), arg2));
                }

                @Override
                public void onLoadingCancelled(String arg0, View arg1) {
                }
            });
        }
    }

    /**
     * Appends each tag name followed by a space, so ["a","b"] becomes "a b " with a trailing
     * space.
     */
    private String sbTags(ArrayList<HehuaUserInfo.Gtag> arrayList) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < arrayList.size(); i++) {
            sb.append(arrayList.get(i).getTagname() + " ");
        }

        return sb.toString();
    }

    /**
     * Sets both tab labels to the grey ARGB colour and hides both underline views. showGrouping
     * and showGrouped call this first and then highlight only their own tab.
     */
    private void resetGroupBt() {
        tv_grouping.setTextColor(0XFF333333);
        tv_grouped.setTextColor(0XFF333333);

        vl_grouping.setVisibility(View.INVISIBLE);
        vl_grouped.setVisibility(View.INVISIBLE);

    }

    private void showGrouping() {
        resetGroupBt();
        tv_grouping.setTextColor(0XFFC2195D);
        vl_grouping.setVisibility(View.VISIBLE);
    }

    private void showGrouped() {
        resetGroupBt();
        tv_grouped.setTextColor(0XFFC2195D);
        vl_grouped.setVisibility(View.VISIBLE);

    }

    /**
     * The fast-double-click check drops repeated taps. The list is reloaded only when the tab
     * actually changes; tapping the active tab just re-applies its highlight.
     */
    @Override
    public void onClick(View v) {

        if (HehuaUtils.isFastDoubleClick())
            return;

        switch (v.getId()) {

            case R.id.layout_grouping:

                if (mCurrentTab != 1) {
                    // Must be set before initListData, whose runnable reads mCurrentTab when it
                    // builds the request.
                    mCurrentTab = 1;
                    initListData();
                }
                showGrouping();

                break;

            case R.id.layout_grouped:

                if (mCurrentTab != 2) {
                    mCurrentTab = 2;
                    initListData();
                }
                showGrouped();

                break;

            default:
                break;
        }

    }

    /**
     * 初始化List部分的数据
     */
    private void initListData() {

        // Resets p to 1 inside the task, fetches and parses one page for the current tab, then
        // replaces the list contents on the UI thread.
        executorService.execute(new Runnable() {
            @Override
            public void run() {

                try {
                    p = 1;
                    String strResult = RespMallNetManager.getGroupBuy(getActivity(), fuid, p, ps, mCurrentTab, source);

                    final HehuaUserInfoGroupbuyParser parser = new HehuaUserInfoGroupbuyParser();
                    final HehuaResultBean<ArrayList<GeRenGroupItem>> bean = parser.parseResult(strResult);

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ArrayList<GeRenGroupItem> tList = bean.getDataBean();

                            // Cleared even when the new data is null or empty, so a reload with no
                            // results empties the grid instead of keeping old items.
                            mList.clear();

                            if (tList != null && tList.size() > 0) {
                                mList.addAll(tList);

                                if (tList.size() >= 8) {
                                    isContentRefreshing = false;
                                }
                            }

                            mAdapter.notifyDataSetChanged();

                            // Stops the pull-down indicator after both data and error outcomes, so
                            // the header never stays spinning.
                            layout_refresh.onHeaderRefreshComplete();
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    // On a network or parse exception only the indicator is stopped; posting
                    // through the view reaches the UI thread without getActivity. mList is left
                    // unchanged.
                    layout_refresh.post(new Runnable() {
                        @Override
                        public void run() {
                            layout_refresh.onHeaderRefreshComplete();
                        }
                    });
                }
            }
        });
    }

    /**
     * 加载更多
     */
    private void moreListData() {
        // Increments p before fetching; after a page-1 load the first pull-up asks for page 2,
        // with ps = 8 items per page.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    p++;

                    String strResult = RespMallNetManager.getGroupBuy(getActivity(), fuid, p, ps, mCurrentTab, source);

                    final HehuaUserInfoGroupbuyParser parser = new HehuaUserInfoGroupbuyParser();
                    final HehuaResultBean<ArrayList<GeRenGroupItem>> bean = parser.parseResult(strResult);

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            ArrayList<GeRenGroupItem> tList = bean.getDataBean();

                            // Only a non-empty page is appended and redrawn; a null or empty page
                            // just ends the footer refresh.
                            if (tList != null && tList.size() > 0) {
                                mList.addAll(tList);
                                mAdapter.notifyDataSetChanged();

                                isContentRefreshing = false;

                                if (tList.size() < 8) {
                                }

                            }

                            layout_refresh.onFooterRefreshComplete();

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    // Undoes the increment so the next pull-up asks for the same page again: p
                    // goes 2 to 3, the request fails, and p returns to 2.
                    p--;
                    layout_refresh.post(new Runnable() {
                        @Override
                        public void run() {
                            layout_refresh.onFooterRefreshComplete();
                        }
                    });
                }

            }
        });
    }

    /**
     * Sends the follow request for the given uid. The listener is handed to
     * RespHomeNetManager.getUserRelationCallBack, which is where its callbacks come from; the
     * returned message is only logged, and exceptions are printed and dropped.
     */
    private void userRelation(final String fuid, final HehuaRequestlListener mRequestlListener) {
        executorService.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    HehuaResultBean<String> sData = RespHomeNetManager.getUserRelationCallBack(mainContext, fuid,
                            mRequestlListener);

                    String msgData = sData.getMsg();
                    Logcat.d(msgData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 取关
     *
     * @param fuid
     */
    private void userUnRelation(final String fuid, final HehuaRequestlListener listener) {
        // The unfollow counterpart of userRelation, with the same listener hand-off, logging and
        // exception handling.
        executorService.execute(new Runnable() {

            @Override
            public void run() {
                try {

                    HehuaResultBean<String> sData = RespHomeNetManager.getUserUnRelationCallBack(mainContext, fuid,
                            listener);

                    String msgData = sData.getMsg();
                    Logcat.d(msgData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 加入群聊
     *
     * @param gid
     */
    private void userJoin(final String gid, final HehuaRequestlListener mRequestlListener) {
        // Joins group chat gid, passing the listener to RespHomeNetManager.getUserJoin; the result
        // message is only logged.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HehuaResultBean<String> sData = RespHomeNetManager.getUserJoin(mainContext, gid, mRequestlListener);

                    String msgData = sData.getMsg();
                    Logcat.d(msgData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only the first entry of the profile's group list is used. If it is not joined, the chat is
     * joined first and opened on success; if it is joined, the chat opens at once. Any exception,
     * such as a null group list, is swallowed and the click does nothing.
     */
    private class GroupchatListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (HehuaUtils.isFastDoubleClick())
                return;

            try {
                if (mGeRenInfo != null && mGeRenInfo.getgInfoList().size() > 0) {

                    final int isJoin = mGeRenInfo.getgInfoList().get(0).getIs_join();
                    final String gid = mGeRenInfo.getgInfoList().get(0).getGid();
                    final String gtitle = mGeRenInfo.getgInfoList().get(0).getG_title();
                    if (isJoin == 0) {
                        userJoin(gid, new HehuaRequestlListener() {

                            @Override
                            public void RequestSuccess(String str) {
                                // 去群聊界面
                                MallLauncher.intentJumpGroupChatActivity(mainContext, gid, gtitle, 1);

                                // Marks the group joined locally, so the next click opens the chat
                                // directly without another join request.
                                mGeRenInfo.getgInfoList().get(0).setIs_join(1);
                            }

                            @Override
                            public void RequestFailed(String str) {
                                Toast.makeText(mainContext, str, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void LoginTimeout(String str) {
                                MallLauncher.intentActTop(mainContext, LoginActivity.class);
                            }
                        });
                    } else {
                        // This direct path passes an empty title, while the post-join path passes
                        // gtitle.
                        MallLauncher.intentJumpGroupChatActivity(mainContext, gid, "", 1);
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Opens a private conversation with the profile's uid and nickname.
     */
    private class PrivatechatListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (HehuaUtils.isFastDoubleClick())
                return;
            MallLauncher.intentJumpSecretSmsActivity(mainContext, mGeRenInfo.getUid(), mGeRenInfo.getNickname());
        }
    }

    /**
     * Does nothing when the profile uid is null and shows a toast when it equals the logged-in
     * uid. Otherwise it follows or unfollows depending on is_follow.
     */
    private class UserRelationListener implements View.OnClickListener {

        @Override
        public void onClick(final View v) {
            if (HehuaUtils.isFastDoubleClick())
                return;
            if (mGeRenInfo.getUid() != null) {

                if (mGeRenInfo.getUid().equals(Login.getUid(getActivity()))) {
                    Toast.makeText(getActivity(), "不能关注自己哦", Toast.LENGTH_SHORT).show();
                } else {

                    if (mGeRenInfo.getIs_follow() == 0) {

                        userRelation(mGeRenInfo.getUid(), new HehuaRequestlListener() {

                            @Override
                            public void RequestSuccess(String str) {
                                mGeRenInfo.setIs_follow(1);
                                // v is the clicked follow button, captured as final so the
                                // callback can restyle it.
                                v.setBackgroundResource(R.drawable.hehua_userinfo_followed_selector);
                                tv_follow.setText("取消关注");

                                // The fan count is updated locally rather than refetched: 10
                                // becomes 11 here, and the unfollow path brings it back to 10.
                                mGeRenInfo.setFansnum(mGeRenInfo.getFansnum() + 1);
                                tv_fansnum.setText(mGeRenInfo.getFansnum() + "");
                            }

                            // A failed follow leaves the model and button unchanged, so the next
                            // click tries the same action again.
                            @Override
                            public void RequestFailed(String str) {
                            }

                            @Override
                            public void LoginTimeout(String str) {
                                MallLauncher.intentActTop(mainContext, LoginActivity.class);
                            }
                        });



                    } else {
                        // Unfollow mirrors the follow branch: on success it resets is_follow to 0,
                        // restores the follow style and label, and lowers the fan count by one.
                        userUnRelation(mGeRenInfo.getUid(), new HehuaRequestlListener() {

                            @Override
                            public void RequestSuccess(String str) {
                                mGeRenInfo.setIs_follow(0);
                                v.setBackgroundResource(R.drawable.hehua_userinfo_follow_selector);
                                tv_follow.setText("我要关注");

                                mGeRenInfo.setFansnum(mGeRenInfo.getFansnum() - 1);
                                tv_fansnum.setText(mGeRenInfo.getFansnum() + "");
                            }

                            @Override
                            public void RequestFailed(String str) {
                            }

                            @Override
                            public void LoginTimeout(String str) {
                                MallLauncher.intentActTop(mainContext, LoginActivity.class);
                            }
                        });
                    }
                }
            }
        }
    }

}
