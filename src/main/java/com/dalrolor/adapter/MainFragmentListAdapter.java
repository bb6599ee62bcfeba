/*
 * Binds a list of group-buy entries, each pairing a geek profile with a group deal, into list
 * rows, and wires each row's avatar, follow, like, join-chat and picture taps to background
 * requests or screen launches. Requests run on the caller's ExecutorService. Their listener
 * callbacks change the beans held in mList and then call notifyDataSetChanged, so the next bind
 * redraws rows from the updated data. A separate share flow fetches share content into the
 * goodsShareContent field and opens a bottom dialog whose grid sends to SMS, WeChat, QQ, Qzone or
 * Weibo, and every sender reads that field. Static helpers read an image file into bytes and post
 * statuses to the Weibo HTTPS API.
 */
package com.dalrolor.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lmbang.content.pm.PackageMgr;

import com.dalrolor.R;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.Share;
import com.dalrolor.bean.action.ActionGroupShare;
import com.dalrolor.bean.action.ActionShareReturn;
import com.dalrolor.bean.action.HehuaRequestlListener;
import com.dalrolor.bean.goods.GroupGoodsDetailsBean;
import com.dalrolor.bean.group.GeekGroupBeanN;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaGather;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.utils.SinaWeiboTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.szy.weibo.util.TextUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.domain.GoodsShareContent;
import com.lanravo.hehua.MaMaHelp.domain.ShareContent;
import com.lanravo.hehua.MaMaHelp.manager.RespHomeNetManager;
import com.lanravo.hehua.MaMaHelp.utils.Constant;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.Mall.adapter.ShareAdapter;
import com.lanravo.hehua.utils.Toast;
import com.lanravo.hehua.view.EmojiUtils;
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
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/***
 * 拼团列表adapter
 */
@Deprecated
public class MainFragmentListAdapter extends BaseAdapter {

    /**
     * Keeps the caller's list object itself, so bean changes made by the row listeners are visible
     * to the caller, and the caller's changes show up after notifyDataSetChanged. The executor is
     * only submitted to here; the adapter never shuts it down, so its owner controls its lifetime.
     */
    public MainFragmentListAdapter(Activity context, ArrayList<GeekGroupBeanN> mList,
            ExecutorService executorService) {
        this.context = context;
        this.mList = mList;
        this.executorService = executorService;
        // The width is read once, at construction, and every row later uses it as the product
        // picture height, so a screen that changes size keeps the old value until a new adapter is
        // built.
        DisplayMetrics dm = new DisplayMetrics();
        dm = context.getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        mInflater = LayoutInflater.from(context);

        imageLoader = ImageLoader.getInstance();
        // Options for product pictures: the same default product drawable covers loading, an empty
        // URI and a failed load. RGB_565 stores two bytes per pixel instead of four, and images
        // are cached both in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.hehua_default_product)
                .showImageForEmptyUri(R.drawable.hehua_default_product)
                .showImageOnFail(R.drawable.hehua_default_product).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).delayBeforeLoading(100)
                .build();
        // Options for geek avatars, with the default head drawable as placeholder. The very large
        // corner radius passed to RoundedBitmapDisplayer rounds the avatar as far as its size
        // allows.
        options2 = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_user_head)
                .showImageForEmptyUri(R.drawable.default_user_head)
                .bitmapConfig(Bitmap.Config.RGB_565).showImageOnFail(R.drawable.default_user_head)
                .displayer(new RoundedBitmapDisplayer(1000)).delayBeforeLoading(100)
                .cacheOnDisk(true).cacheInMemory(true).build();

    }

    /**
     * Shared singleton from Universal Image Loader; it cancels or reuses loads per ImageView,
     * which matters because rows are recycled.
     */
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private DisplayImageOptions options2;
    /**
     * Rows, synRelation and doShareReturn all edit beans inside this list in place rather than
     * replacing them.
     */
    private ArrayList<GeekGroupBeanN> mList;
    private LayoutInflater mInflater;
    /**
     * An Activity rather than a plain Context, because the share dialog, startActivity calls
     * without NEW_TASK and the Weibo authorize call need one.
     */
    private Activity context;
    /**
     * Every network helper below submits its work here instead of blocking the UI thread.
     */
    private ExecutorService executorService;
    /**
     * The screen width in pixels. See the constructor.
     */
    private int mScreenWidth = 0;

    @Override
    public int getCount() {
        // mList must be non-null, because the count is read from it directly.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not follow an entry when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The bean is final so the click listeners created in showItemGroup can close over it.
        final GeekGroupBeanN gb = mList.get(position);

        View parentView = convertView;
        // A recycled row is reused when the ListView offers one; only otherwise is the layout
        // inflated. Either way showItemGroup sets new texts, images and listeners on it, so old
        // closures from a previous entry are replaced.
        if (convertView == null) {
            parentView = mInflater.inflate(R.layout.hehua_mainlistview_item, null);
        }
        showItemGroup(position, gb, parentView);
        return parentView;
    }

    /**
     * Fills one row from its bean and attaches fresh listeners. Every tap that is tracked first
     * sends a gather record built as "1|group_id|uid|1|action", where the last field is 1 for
     * avatar, 2 for follow, 3 for picture, 4 for join and 6 for like; for group 57 and uid u9 a
     * follow tap records "1|57|u9|1|2".
     */
    private void showItemGroup(final int position, final GeekGroupBeanN gb, View parentView) {
        // 达人头像
        ImageView iv_head = (ImageView) parentView.findViewById(R.id.iv_head);
        // Avatar loads with the rounded options2, so a missing or broken URL shows the default
        // head.
        imageLoader.displayImage(gb.getGeek().getGeek_logo(), iv_head, options2);

        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Gather failures are swallowed so that a logging error never stops the navigation
                // that follows.
                try {
                    HehuaGather.collectStringData(context, "40002", "1|" + gb.getGroup().getGroup_id() + "|"
                            + Login.getUidforGatherData(context) + "|" + "1|" + "1");
                } catch (Exception ex) {
                }
                MallLauncher.intentJumpGeRen(mInflater.getContext(), gb.getGeek().getUid(), 1);
            }
        });

        // 达人名称
        TextView tv_geek_name = (TextView) parentView.findViewById(R.id.tv_geek_name);
        tv_geek_name.setText(gb.getGeek().getGeek_name());
        // 所在地点
        TextView tv_region_name = (TextView) parentView.findViewById(R.id.tv_region_name);
        tv_region_name.setText(gb.getGeek().getRegion_name());
        // 关注
        final ImageView iv_follow = (ImageView) parentView.findViewById(R.id.iv_follow);
        // The follow button is hidden on the current user's own entries. INVISIBLE, unlike GONE,
        // keeps its space, so the row layout does not shift between own and other entries.
        if (TextUtils.equals(Login.getUid(context), gb.getGeek().getUid())) {
            iv_follow.setVisibility(View.INVISIBLE);// 不显示
        } else {
            iv_follow.setVisibility(View.VISIBLE);
        }
        // The bean is stored on the view so the click handler reads the entry from the view it was
        // bound to.
        iv_follow.setTag(gb);

        // is_follow 0 gives the off image and a follow action; any other value gives the on image
        // and an unfollow action, so the button always offers the opposite of the current state.
        if (gb.getGeek().getIs_follow() == 0) {
            iv_follow.setBackgroundResource(R.drawable.hehua_focus_off_img);
            // 设置事件
            iv_follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isFastDoubleClick filters repeated taps so one quick double tap does not
                    // send two follow requests.
                    if (!HehuaUtils.isFastDoubleClick()) {
                        try {
                            HehuaGather.collectStringData(context, "40002",
                                    "1|" + gb.getGroup().getGroup_id() + "|"
                                            + Login.getUidforGatherData(context) + "|" + "1|" + "2");
                        } catch (Exception ex) {
                        }

                        final GeekGroupBeanN tGeekGroupBeanN = (GeekGroupBeanN) v.getTag();
                        // 2.请求关注网络
                        userRelation(tGeekGroupBeanN.getGeek().getUid(), new HehuaRequestlListener() {
                            @Override
                            public void RequestSuccess(String str) {
                                // synRelation marks every entry of the same geek as followed, not
                                // only this row; the background change gives immediate feedback
                                // and notifyDataSetChanged then rebinds all rows with the unfollow
                                // listener.
                                synRelation(tGeekGroupBeanN.getGeek().getUid(), 1);
                                v.setBackgroundResource(R.drawable.hehua_focus_on_img);
                                notifyDataSetChanged();
                            }

                            // Request errors surface as a short toast with the server message; a
                            // login timeout instead opens LoginActivity.
                            public void RequestFailed(String message) {
                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            }

                            public void LoginTimeout(String message) {
                                MallLauncher.intentActTop(context, LoginActivity.class);
                            }
                        });
                    }

                }
            });
        } else {
            iv_follow.setBackgroundResource(R.drawable.hehua_focus_on_img);
            iv_follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the follow path, no gather record is sent before an unfollow request.
                    if (!HehuaUtils.isFastDoubleClick()) {

                        final GeekGroupBeanN tGeekGroupBeanN = (GeekGroupBeanN) v.getTag();
                        // 2.请求取消关注网络
                        userUnRelation(tGeekGroupBeanN.getGeek().getUid(), new HehuaRequestlListener() {
                            @Override
                            public void RequestSuccess(String str) {
                                // Sets is_follow to 0 on every entry of this geek, so after the
                                // redraw all of them offer follow again.
                                synRelation(tGeekGroupBeanN.getGeek().getUid(), 0);
                                v.setBackgroundResource(R.drawable.hehua_focus_off_img);
                                notifyDataSetChanged();
                            }

                            public void RequestFailed(String message) {
                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            }

                            public void LoginTimeout(String message) {
                                MallLauncher.intentActTop(context, LoginActivity.class);
                            }
                        });
                    }
                }
            });
        }

        // 商品图片
        ImageView iv_picture = (ImageView) parentView.findViewById(R.id.iv_picture);
        try {
            // Forces the picture to a square of screen width. The cast only works when the picture
            // sits in a LinearLayout; any exception, such as a ClassCastException, is swallowed
            // and the layout's own height stays.
            LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) iv_picture.getLayoutParams();
            para.height = mScreenWidth;
            iv_picture.setLayoutParams(para);
        } catch (Exception e) {
        }
        imageLoader.displayImage(gb.getGroup().getPicture(), iv_picture, options);

        // 商品名称
        TextView tv_group_name = (TextView) parentView.findViewById(R.id.tv_group_name);
        tv_group_name.setText(gb.getGroup().getGoods_name());

        // 拼团价格
        TextView tv_group_price = (TextView) parentView.findViewById(R.id.tv_group_price);
        // Appending "" turns the price into text, so setText never receives a number it could
        // treat as a string resource id.
        tv_group_price.setText(gb.getGroup().getGroup_price() + "");

        // 原始价格
        TextView tv_orginal_price = (TextView) parentView.findViewById(R.id.tv_orginal_price);
        tv_orginal_price.setText("￥" + gb.getGroup().getOrginal_price());
        // Draws the original price with a strike-through line next to the group price.
        tv_orginal_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // 剩余时间
        TextView tv_lave_time = (TextView) parentView.findViewById(R.id.tv_lave_time);
        // HehuaUtils.getLaveTime formats the remaining time, which is prefixed with the remaining
        // label.
        tv_lave_time.setText("剩余" + HehuaUtils.getLaveTime(gb.getGroup().getLave_time()));

        // 进群布局
        LinearLayout layout_g_member = (LinearLayout) parentView.findViewById(R.id.layout_g_member);

        // 进群人数
        TextView tv_g_member = (TextView) parentView.findViewById(R.id.tv_g_member);
        // The member count comes from the first entry of the geek's info list and is only set when
        // that list has at least one entry.
        if (gb.getGeek().getGeekInfoList() != null && gb.getGeek().getGeekInfoList().size() > 0) {
            tv_g_member.setText("进群 " + gb.getGeek().getGeekInfoList().get(0).getG_member());
        }
        layout_g_member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is checked again at tap time; an empty or null list shows an error
                // toast instead of opening any chat.
                if (gb.getGeek().getGeekInfoList() != null && gb.getGeek().getGeekInfoList().size() > 0) {
                    try {
                        HehuaGather.collectStringData(context, "40002", "1|" + gb.getGroup().getGroup_id() + "|"
                                + Login.getUidforGatherData(context) + "|" + "1|" + "4");
                    } catch (Exception ex) {
                    }
                    try {
                        int isJoin = gb.getGeek().getGeekInfoList().get(0).getIs_join();
                        final String gid = gb.getGeek().getGeekInfoList().get(0).getGid();
                        final String gtitle = gb.getGeek().getGeekInfoList().get(0).getG_title();
                        // is_join 0 sends a join request and opens the chat with the group title
                        // only after it succeeds; any other value opens the chat at once with an
                        // empty title. Exceptions from the beans or the launcher are swallowed.
                        if (isJoin == 0) {
                            userJoin(gid, new HehuaRequestlListener() {
                                @Override
                                public void RequestSuccess(String str) {
                                    // 申请加入群聊
                                    MallLauncher.intentJumpGroupChatActivity(context, gid, gtitle, 1);
                                }

                                public void RequestFailed(String message) {
                                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                }

                                public void LoginTimeout(String message) {
                                    MallLauncher.intentActTop(context, LoginActivity.class);
                                }
                            });
                        } else {
                            // 已经申请直接加入群聊
                            MallLauncher.intentJumpGroupChatActivity(context, gid, "", 1);
                        }
                    } catch (Exception ex) {
                    }
                } else {
                    Toast.makeText(context, "群信息有误", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // 分享人数
        TextView tv_share_num = (TextView) parentView.findViewById(R.id.tv_share_num);
        // Share count text; doShareReturn increments the underlying number after a reported share.
        tv_share_num.setText("分享 " + gb.getGroup().getShare_num());

        // 点赞布局
        LinearLayout layout_praise_num = (LinearLayout) parentView.findViewById(R.id.layout_praise_num);
        // 点赞图标
        ImageView iv_praise_num = (ImageView) parentView.findViewById(R.id.iv_praise_num);
        // 点赞人数
        TextView tv_praise_num = (TextView) parentView.findViewById(R.id.tv_praise_num);
        tv_praise_num.setText("喜欢 " + gb.getGroup().getPraise_num());

        // is_like 0 offers a like; any other value only shows a toast, so a like can never be
        // undone from this row.
        if (gb.getGroup().getIs_like() == 0) {
            iv_praise_num.setBackgroundResource(R.drawable.hehua_unpraise_num_img);
            // The layout's tag is the icon, so the click handler can swap the icon even though the
            // tap lands on the surrounding layout.
            layout_praise_num.setTag(iv_praise_num);
            layout_praise_num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!HehuaUtils.isFastDoubleClick()) {
                        try {
                            HehuaGather
                                    .collectStringData(context, "40002", "1|" + gb.getGroup().getGroup_id() + "|"
                                            + Login.getUidforGatherData(context) + "|" + "1|" + "6");
                        } catch (Exception ex) {
                        }

                        final ImageView tView = (ImageView) v.getTag();
                        // 请求点赞
                        groupPraise(gb.getGroup().getGroup_geek_id() + "", new HehuaRequestlListener() {
                            @Override
                            public void RequestSuccess(String str) {
                                Logcat.d("请求成功了");
                                tView.setBackgroundResource(R.drawable.hehua_praise_num_img);
                                gb.getGroup().setIs_like(1);
                                gb.getGroup().setPraise_num(gb.getGroup().getPraise_num() + 1);
                                notifyDataSetChanged();
                            }

                            public void RequestFailed(String message) {
                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            }

                            public void LoginTimeout(String message) {
                                MallLauncher.intentActTop(context, LoginActivity.class);
                            }
                        });
                    }
                }
            });
        } else {
            iv_praise_num.setBackgroundResource(R.drawable.hehua_praise_num_img);
            layout_praise_num.setTag(iv_praise_num);
            layout_praise_num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!HehuaUtils.isFastDoubleClick()) {
                        // Double taps are filtered here too so the toast does not stack.
                        Toast.makeText(context, "不能取消喜欢", Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }

        // 直接点击图片跳到详情页面
        iv_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    HehuaGather.collectStringData(context, "40002", "1|" + gb.getGroup().getGroup_id() + "|"
                            + Login.getUidforGatherData(context) + "|" + "1|" + "3");
                } catch (Exception ex) {
                }

                // Picture taps open the details screen keyed by group_geek_id, the same id used
                // for likes.
                int geek_id = gb.getGroup().getGroup_geek_id();
                MallLauncher.intentGroupGoodsDetailActivity(context, geek_id, 1);
            }
        });
    }

    /***
     * 从网络获取数据后需要遍历判断处理
     * 
     * @param uid
     * @param is_follow 1关注
     */
    private void synRelation(String uid, int is_follow) {
        // Scans the whole list and updates each entry of the given geek, since one geek can lead
        // several group deals. TextUtils.equals treats two nulls as equal, so a null uid matches
        // every entry whose geek uid is also null.
        for (GeekGroupBeanN geekGroupBeanN : mList) {
            if (TextUtils.equals(uid, geekGroupBeanN.getGeek().getUid())) {
                geekGroupBeanN.getGeek().setIs_follow(is_follow);
            }
        }
    }

    /***
     * 关注 fuid 对方的uid
     */
    private void userRelation(final String fuid, final HehuaRequestlListener mRequestlListener) {
        // Follow request on the executor. The listener is handed to RespHomeNetManager, which
        // decides when RequestSuccess, RequestFailed or LoginTimeout run; here the returned
        // message is only logged, and any exception, including a null result, is printed and
        // dropped.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HehuaResultBean<String> sData = RespHomeNetManager.getUserRelationCallBack(context, fuid, mRequestlListener);
                    String msgData = sData.getMsg();
                    Logcat.d(msgData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /***
     * 取消关注 fuid 对方的uid
     */
    private void userUnRelation(final String fuid, final HehuaRequestlListener listener) {
        // Same pattern as userRelation but for removing the follow; the caller's listener receives
        // the outcome.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HehuaResultBean<String> sData = RespHomeNetManager.getUserUnRelationCallBack(context, fuid, listener);
                    String msgData = sData.getMsg();
                    Logcat.d(msgData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /***
     * 群点赞
     * 
     * @param ggid
     */
    private void groupPraise(final String ggid, final HehuaRequestlListener mRequestlListener) {
        // Like request for a group, keyed by its group_geek_id string; the outcome reaches the row
        // through the listener.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HehuaResultBean<String> sData = RespHomeNetManager.getGroupPraiseCallBack(context, ggid, mRequestlListener);
                    String msgData = sData.getMsg();
                    Logcat.d(msgData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /***
     * 取消点赞
     * 
     * @param ggid
     */
    private void groupUnPraise(final String ggid, final HehuaRequestlListener mRequestlListener) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HehuaResultBean<String> sData = RespHomeNetManager.getGroupUnPraiseCallBack(context, ggid, mRequestlListener);
                    String msgData = sData.getMsg();
                    Logcat.d(msgData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /***
     * 申请加入群
     * 
     * @param gid
     */
    private void userJoin(final String gid, final HehuaRequestlListener mRequestlListener) {
        // Join request for a chat group id; the row opens the chat from RequestSuccess.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HehuaResultBean<String> sData = RespHomeNetManager.getUserJoin(context, gid, mRequestlListener);
                    String msgData = sData.getMsg();
                    Logcat.d(msgData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /***
     * 获取分享内容并弹出分享框
     * 
     * @param ggid
     */
    private void moveRecommIndex(final String ggid) {
        // Fetches share content for a group and opens the share dialog from the success callback.
        // The returned bean is stored in goodsShareContent only after getResult returns, and the
        // dialog's item clicks read that field, so a share picked before that point finds it
        // unset.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                ActionGroupShare action = new ActionGroupShare();
                HehuaResultBean<GoodsShareContent> result = action.getResult(context, ggid,
                        new HehuaRequestlListener() {
                            public void RequestSuccess(String str) {
                                showShareDialog();
                            }

                            public void RequestFailed(String message) {
                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            }

                            public void LoginTimeout(String message) {
                            }
                        });
                // Shared by every sender below; each reads its title, link, thumb and content
                // fields from here.
                goodsShareContent = result.getDataBean();
            }
        });
    }

    /***
     * 分享计数
     */
    private void doShareReturn(final String ggid, final String channel) {
        // Reports a completed share for a channel such as "weibo" or "QQ". On success the share
        // count of the entry at tPosition goes up by one, e.g. 4 to 5, and the rows redraw to show
        // it.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                ActionShareReturn action = new ActionShareReturn();
                action.getResult(context, ggid, channel, new HehuaRequestlListener() {
                    public void RequestSuccess(String str) {
                        int gnum = mList.get(tPosition).getGroup().getShare_num();
                        gnum = gnum + 1;
                        mList.get(tPosition).getGroup().setShare_num(gnum);
                        notifyDataSetChanged();
                    }

                    public void RequestFailed(String message) {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }

                    public void LoginTimeout(String message) {
                    }
                });
            }
        });
    }

    /**
     * Builds a bottom sheet that spans the screen width and closes on outside touch or Cancel. The
     * dialog is shown before its grid gets an adapter; the grid fills once the adapter is set
     * below.
     */
    private void showShareDialog() {
        final Dialog mDialog = new Dialog(context, R.style.dialog);
        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        dialogWindow.setWindowAnimations(R.style.hehua_show_share_anim);
        mDialog.setCanceledOnTouchOutside(true);
        final View view = LayoutInflater.from(context).inflate(R.layout.lmall_share_dialog, null);
        Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        GridView gv = (GridView) view.findViewById(R.id.gv);
        mDialog.setContentView(view, new ViewGroup.LayoutParams(Tools.getScreenSize(context).x,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mDialog.show();
        List<Share> shares = new ArrayList<Share>();

        if ("lotus".equals("lmbang")) {
            String[] names = { "辣妈帮@1", "辣妈帮好友@2", "短信@3", "新浪微博@4", "微信好友@5", "朋友圈@6", "QQ好友@7" };
            int[] icons = { R.drawable.lmall_share_groupchat, R.drawable.lmall_share_friends,
                    R.drawable.lmall_sharetosms, R.drawable.lmall_share_xinlang, R.drawable.lmall_share_weixin,
                    R.drawable.lmall_share_circle_friends, R.drawable.lmall_share_qq_friends };
            for (int i = 0, len = names.length; i < len; i++) {
                Share share = new Share();
                share.icon = icons[i];
                String[] attrName = names[i].split("@");
                share.name = attrName[0];
                share.type = attrName[1];
                shares.add(share);
            }
        } else if ("lotus".equals("preg")) {
            String[] names = { "我的群组@1", "我的好友@2", "短信@3", "新浪微博@4", "微信好友@5", "微信朋友圈@6", "QQ好友@7" };
            int[] icons = { R.drawable.lmall_share_groupchat, R.drawable.lmall_share_friends,
                    R.drawable.lmall_sharetosms, R.drawable.lmall_share_xinlang, R.drawable.lmall_share_weixin,
                    R.drawable.lmall_share_circle_friends, R.drawable.lmall_share_qq_friends };
            for (int i = 0, len = names.length; i < len; i++) {
                Share share = new Share();
                share.icon = icons[i];
                String[] arrName = names[i].split("@");
                share.name = arrName[0];
                share.type = arrName[1];
                shares.add(share);
            }
        } else if ("lotus".equals("lotus")) {
            // Entries are written as name@type; splitting on "@" gives the grid label and the type
            // code that onItemClick dispatches on, e.g. "QQ空间@8" becomes the label "QQ空间" with
            // type "8", which calls shareToQQzone.
            String[] names = { "QQ好友@7", "微信好友@5", "微信朋友圈@6", "新浪微博@4", "QQ空间@8" };
            int[] icons = { R.drawable.hehua_share_qq_selector, R.drawable.hehua_share_weixin_selector,
                    R.drawable.hehua_share_friend_selector, R.drawable.hehua_share_sina_selector,
                    R.drawable.hehua_share_qzone_selector };
            // names and icons are parallel arrays paired by index, so both must keep the same
            // length and order or labels get the wrong icons.
            for (int i = 0, len = names.length; i < len; i++) {
                Share share = new Share();
                share.icon = icons[i];
                String[] arrName = names[i].split("@");
                share.name = arrName[0];
                share.type = arrName[1];
                shares.add(share);
            }
        } else {
            String[] names = { "短信@3", "新浪微博@4", "微信好友@5", "微信朋友圈@6", "QQ好友@7" };
            int[] icons = { R.drawable.lmall_sharetosms, R.drawable.lmall_share_xinlang, R.drawable.lmall_share_weixin,
                    R.drawable.lmall_share_circle_friends, R.drawable.lmall_share_qq_friends };
            for (int i = 0, len = names.length; i < len; i++) {
                Share share = new Share();
                share.icon = icons[i];
                String[] arrName = names[i].split("@");
                share.name = arrName[0];
                share.type = arrName[1];
                shares.add(share);
            }
        }

        ShareAdapter adapter = new ShareAdapter(context, shares);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog closes before any channel is started. SMS, WeChat and Weibo use
                // content2, QQ friends use content3 and the in-app shares use content1, so each
                // channel gets its own text from the fetched content.
                mDialog.dismiss();
                content2 = goodsShareContent.getContent2();
                String title = goodsShareContent.getTitle();
                String thumb = goodsShareContent.getThumb();
                String content1 = goodsShareContent.getContent1();
                String content3 = goodsShareContent.getContent3();
                String link = goodsShareContent.getLink();
                Share share = shares.get(position);
                String type = share.type;
                // Type codes: 1 group chat, 2 friends, 3 SMS, 4 Weibo, 5 WeChat chat, 6 WeChat
                // timeline, 7 QQ friend, 8 Qzone; an unknown code does nothing.
                if ("1".equals(type)) {
                    // initShareContent fills and returns the share_content field itself, so the
                    // assignment keeps the same object.
                    share_content = initShareContent(title, thumb, content1, link);
                    if ("lotus".equals("lmbang")) {
                        Intent groupChaIntent = new Intent();
                        groupChaIntent.setClassName(context, "com.lanravo.MaMaHelp.GroupChatMy");
                        groupChaIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        groupChaIntent.putExtra("uid", Login.getUid(context.getApplicationContext()));
                        groupChaIntent.putExtra("flag", "Topic");
                        groupChaIntent.putExtra("shareContent", share_content);
                        context.startActivity(groupChaIntent);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("shareContent", share_content);
                        intent.setClassName(context, "com.lanravo.pregnancypartner.ShareToGroupChatAct");
                        context.startActivity(intent);
                    }
                } else if ("2".equals(type)) {
                    share_content = initShareContent(title, thumb, content1, link);

                    if ("lotus".equals("lmbang")) {
                        Intent intent = new Intent();
                        intent.setClassName(context, "com.lanravo.MaMaHelp.Share_list");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("goods", goodsId);
                        intent.putExtra("type", 13);
                        intent.putExtra("shareContent", share_content);

                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("shareContent", share_content);
                        intent.setClassName(context, "com.lanravo.pregnancypartner.ShareToFriendsAct");
                        context.startActivity(intent);
                    }
                } else if ("3".equals(type)) {
                    // An smsto: URI with no number opens the messaging app so the user picks
                    // recipients; the body goes in the sms_body extra.
                    Uri smsToUri = Uri.parse("smsto:");
                    Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
                    mIntent.putExtra("sms_body", content2);
                    context.startActivity(mIntent);
                    shareGoodsSucces("sms");
                } else if ("4".equals(type)) {
                    sharePic = goodsShareContent.getThumb();
                    // The thumb is also stored in sharePic before the Weibo flow starts; the
                    // upload text itself is read from goodsShareContent.
                    initSinaWeiBo(goodsShareContent.getThumb(), goodsShareContent.getTitle());
                } else if ("5".equals(type)) {
                    initWXFriend(content2, link, title);
                } else if ("6".equals(type)) {
                    initWXFriends(content2, link, title);
                } else if ("7".equals(type)) {
                    // 点击事件
                    initQQFriend(goodsShareContent.getContent3(), goodsShareContent.getLink(),
                            goodsShareContent.getTitle(), goodsShareContent.getThumb());
                } else if ("8".equals(type)) {
                    // 点击事件
                    shareToQQzone();

                }
            }
        });

    }

    /**
     * Overwrites the single share_content object instead of making a new one, so each share
     * replaces the last one's fields. A null or empty thumb becomes an empty picture, and the
     * type, size and source fields are fixed values.
     */
    private ShareContent initShareContent(String title, String thumb, String content, String link) {
        share_content.setType("14");
        share_content.setTitle(title);
        share_content.setId(String.valueOf(goodsId));
        share_content.setDesc(content);
        if (thumb != null && !"".equals(thumb)) {
            share_content.setPic(thumb);
        } else {
            share_content.setPic("");
        }
        share_content.setWidth(300);
        share_content.setHeight(300);
        share_content.setFrom("辣妈帮官方商城");
        return share_content;
    }

    private void shareGoodsSucces(final String source) {
        new Thread(new Runnable() {
            public void run() {
            }
        }).start();

    }

    /**
     * A stored sina_token lets the upload start at once; with no token the Weibo authorize dialog
     * runs first and AuthDialogListener uploads after saving the token, so the second share skips
     * authorization.
     */
    private void initSinaWeiBo(String thumb, String title) {
        mtopicTitle = title;
        String sina_token = PreferenceManager.getDefaultSharedPreferences(context).getString("sina_token", "");
        if (!TextUtil.isEmpty(sina_token)) {
            SinaWeiboTools.upload(context, goodsShareContent.getContent2(), shareWeiboHandler);
        } else {
            Weibo weibo = Weibo.getInstance();
            weibo.setupConsumerConfig("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET");
            weibo.setRedirectUrl("http://baidu.com");
            weibo.authorize(context, new AuthDialogListener());
        }
    }

    /**
     * Receives the Weibo authorization result for both initSinaWeiBo and goToSianLogin.
     */
    class AuthDialogListener implements WeiboDialogListener {

        public AuthDialogListener() {
        }

        @Override
        public void onComplete(Bundle values) {
            // The expiry comes back as a string and is passed to the token unchanged.
            String token = values.getString("access_token");
            String expires_in = values.getString("expires_in");
            AccessToken accessToken = new AccessToken(token, "YOUR_WEIBO_APP_SECRET");
            accessToken.setExpiresIn(expires_in);
            String uid = values.getString("uid");
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("sina_uid", uid);
            editor.putString("sina_token", token);
            editor.putString("sina_secret", accessToken.getSecret());
            // commit writes synchronously, so the token is saved before the upload starts and the
            // next initSinaWeiBo sees it.
            editor.commit();
            Weibo.getInstance().setAccessToken(accessToken);
            // Uploads the same content2 text the token-present branch of initSinaWeiBo uses; the
            // result comes back through shareWeiboHandler.
            SinaWeiboTools.upload(context, goodsShareContent.getContent2(), shareWeiboHandler);
        }

        @Override
        public void onError(DialogError e) {
            // Authorization errors, cancels and exceptions only show a long toast; nothing is
            // saved and nothing is uploaded.
            Toast.makeText(context, "Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(context, "Auth cancel", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(context, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Creates and registers the WeChat API on every tap and returns early with a toast when WeChat
     * is not installed. The request leaves scene at its default, while initWXFriends sets the
     * timeline scene; that is the only difference in what each sends.
     */
    private void initWXFriend(String content2, String link, String title) {

        api = WXAPIFactory.createWXAPI(context, Constant.getWX_APP_ID(), true);
        api.registerApp(Constant.getWX_APP_ID());
        if (api.isWXAppInstalled()) {
            tname = "weixin";
            // EmojiUtils converts the app's emoji tags in the text before it leaves the app; the
            // title gets the same conversion.
            String mdesc = EmojiUtils.convertTag3(content2, context);
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = link;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = EmojiUtils.convertTag3(title, context);
            msg.description = mdesc;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;

            // The launcher icon is decoded once and kept in bm, and both WeChat paths reuse it as
            // the thumbnail instead of the remote thumb.
            if (bm == null) {
                bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.hehua_logo_launcher);
            }
            msg.setThumbImage(bm);
            api.sendReq(req);
            // Public static markers record which channel was last used, and any class can read
            // them.
            shareToWeixin = "weixin_freind";
        } else {
            Toast.makeText(context, "您还未安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    private void initWXFriends(String content2, String link, String title) {
        api = WXAPIFactory.createWXAPI(context, Constant.getWX_APP_ID(), true);
        api.registerApp(Constant.getWX_APP_ID());
        if (api.isWXAppInstalled()) {
            tname = "friendCycle";
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = link;
            final WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = EmojiUtils.convertTag3(title, context);
            msg.description = EmojiUtils.convertTag3(content2, context);
            if (bm == null) {
                bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.hehua_logo_launcher);
            }
            msg.setThumbImage(bm);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            // The timeline scene posts to WeChat Moments rather than to a chat.
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            req.message = msg;
            api.sendReq(req);
            shareToWeixin = "weixin_friendCycle";
        } else {
            Toast.makeText(context, "您还未安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    private void initQQFriend(String content3, String link, String title, String thumb) {
        if ("lotus".contains("lamall")) {

        } else if ("lotus".contains("lamabang")) {

        } else if ("lotus".contains("preg")) {
        }
        // A null ApplicationInfo for the QQ package means QQ is not installed, which shows a toast
        // instead of sharing.
        ApplicationInfo info = PackageMgr.getInstalledApplication(context, QQ_PACKAGENAME);
        if (null == info) {
            Toast.makeText(context, "请安装QQ", Toast.LENGTH_SHORT).show();
        } else {
            // The bundle carries the link opened on tap, the title, the image URL and the summary;
            // TopicUiListener reports the share once it completes.
            Tencent mTencent = Tencent.createInstance(Constant.getQQAppID(), context);
            Bundle bundle = new Bundle();
            // 这条分享消息被好友点击后的跳转URL。
            bundle.putString("targetUrl", link);

            // 分享的标题。
            bundle.putString("title", title);
            // 分享的图片URL
            bundle.putString("imageUrl", thumb);
            // 分享的消息摘要
            bundle.putString("summary", content3);
            mTencent.shareToQQ(context, bundle, new TopicUiListener());
        }
    }

    /**
     * These static fields belong to the class, so every adapter instance reads and writes the same
     * values.
     */
    public static final String ACTION_GOODSDETAIL_CLICK = "android.intent.action.GoodsDetailClick";
    /**
     * Used as the ggid when a finished Weibo, QQ or Qzone share is reported through doShareReturn.
     */
    public static String tGgid;
    public static String tname;
    public static String shareRetrunValue = "";
    public static String shareToWeixin = "";
    /**
     * One shared instance that initShareContent keeps overwriting for each in-app share.
     */
    private ShareContent share_content = new ShareContent();
    private static final String QQ_PACKAGENAME = "com.tencent.mobileqq";
    /**
     * Becomes the share id through initShareContent and the goods extra of the friend intent.
     */
    private int goodsId = 0;
    private String content2;
    private String sharePic;
    private String mtopicTitle;
    private GroupGoodsDetailsBean goodsDetail;
    private IWXAPI api;
    /**
     * Cached thumbnail for WeChat shares; it stays null until the first WeChat send decodes it.
     */
    private Bitmap bm;
    private GoodsShareContent goodsShareContent;
    /**
     * doShareReturn increments the share count of the entry at this index.
     */
    private int tPosition;
    private View view;

    /**
     * When the name matches Define.app_share_fileName the asset is first copied out, then the file
     * is read into one array. The buffer is sized from available() and filled by one read, and a
     * short read throws rather than returning a partly filled array, e.g. a 2048-byte file that
     * reads only 1024 bytes fails.
     */
    public static byte[] readFileImage(String filename, Context context) throws IOException {
        if (filename.equalsIgnoreCase(Define.app_share_fileName)) {
            Tools.copyAssets(context, filename, "share_photo.jpg");
        }

        BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(filename));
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
     * Posts source, token, status and url as URL-encoded form fields and returns true only for
     * HTTP 200. Any other code, a caught exception or an OutOfMemoryError, after asking for
     * garbage collection, gives false.
     */
    public static Boolean update(String token, String source, String status, String lon, String lat, String url) {
        try {
            String https = "https://api.weibo.com/2/statuses/upload_url_text.json";
            HttpsURLConnection conn;
            try {
                conn = (HttpsURLConnection) new URL(https).openConnection();

                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.connect();

                DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                // Each value is URL-encoded so characters such as & or = in the status cannot
                // split the form fields.
                String content = "source=" + URLEncoder.encode(source) + "&access_token=" + URLEncoder.encode(token)
                        + "&status=" + URLEncoder.encode(status) + "&url=" + URLEncoder.encode(url);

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
     * Posts a plain status update and returns 1 for HTTP 200 and 0 for other status codes or
     * caught failures.
     */
    public static int update(String token, String source, String status, String lon, String lat) {
        try {
            String https = Weibo.SERVER + "statuses/update.json";
            HttpsURLConnection conn;
            try {
                conn = (HttpsURLConnection) new URL(https).openConnection();

                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.connect();

                DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                String content = "source=" + URLEncoder.encode(source) + "&access_token=" + token + "&status="
                        + URLEncoder.encode(status);

                out.writeBytes(content);
                out.flush();
                out.close();

                InputStream u = conn.getInputStream();
                BufferedReader in = new BufferedReader(new InputStreamReader(u));
                StringBuffer buffer = new StringBuffer();
                String line = "";

                // The whole response body is read line by line and printed before the status code
                // is checked.
                while ((line = in.readLine()) != null) {
                    buffer.append(line);
                }
                System.out.println(">>" + buffer.toString());
                JSONObject jsonObject = new JSONObject();
                try {
                    if (jsonObject.has("error_code")) {
                        return jsonObject.getInt("error_code");
                    }
                } catch (Exception e) {
                    return 0;
                }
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
     * Created while the adapter is built, so it runs on that thread's Looper. A what of 1 counts
     * as a successful Weibo upload and is reported through doShareReturn with the weibo channel;
     * any other value shows the failure toast.
     */
    private Handler shareWeiboHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1:
                Toast.makeText(context, "新浪微博分享成功", Toast.LENGTH_SHORT).show();

                doShareReturn(tGgid, "weibo");
                break;
            default:
                Toast.makeText(context, "新浪微博分享失败", Toast.LENGTH_SHORT).show();
                break;
            }
        }
    };

    /**
     * Makes a WeChat transaction id from the type followed by the current time in milliseconds, or
     * just the time when type is null; two calls in the same millisecond with the same type give
     * the same id.
     */
    public static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Handles messages whose obj is "sina": arg1 1 counts as success, codes 21314 through 21317
     * restart Weibo authorization, and any other value shows the failure toast. Messages with any
     * other obj are ignored.
     */
    private Handler shareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String type = (String) msg.obj;
            if ("sina".equals(type)) {
                int result = msg.arg1;
                switch (result) {
                case 1:
                    shareGoodsSucces("sina");
                    Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
                    break;
                case 21315:
                    goToSianLogin(context);
                    break;
                case 21316:
                    goToSianLogin(context);
                    break;
                case 21314:
                    goToSianLogin(context);
                    break;
                case 21317:
                    goToSianLogin(context);
                    break;
                default:
                    Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        }
    };

    /**
     * Repeats the authorization branch of initSinaWeiBo, and after login AuthDialogListener
     * uploads the current content.
     */
    private void goToSianLogin(Activity activity) {
        Weibo weibo = Weibo.getInstance();
        weibo.setupConsumerConfig("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET");
        weibo.setRedirectUrl("http://baidu.com");
        weibo.authorize(activity, new AuthDialogListener());
    }

    /**
     * Only completion acts, showing a toast and reporting the share with the QQ channel; cancel
     * and error do nothing.
     */
    private class TopicUiListener implements IUiListener {
        @Override
        public void onCancel() {

        }

        @Override
        public void onComplete(Object arg0) {
            Toast.makeText(context, "QQ分享成功", Toast.LENGTH_SHORT).show();
            doShareReturn(tGgid, "QQ");
        }

        @Override
        public void onError(UiError arg0) {

        }

    }

    /**
     * to qq空间
     */
    private void shareToQQzone() {
        // Does nothing when the share content has not been fetched. The image goes in as a
        // one-item list under imageUrl, and the other keys are passed to the Tencent SDK as set
        // here.
        if (goodsShareContent != null) {
            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", goodsShareContent.getTitle());
            params.putString("summary", goodsShareContent.getContent2());
            params.putString("targetUrl", goodsShareContent.getLink());
            ArrayList<String> imageUrls = new ArrayList<String>();
            imageUrls.add(goodsShareContent.getThumb());
            params.putStringArrayList("imageUrl", imageUrls);
            params.putInt("cflag", 1);

            Tencent mTencent = Tencent.createInstance(Constant.getQQAppID(), context);
            mTencent.shareToQzone(context, params, new BaseUiListener());
        }
    }

    private class BaseUiListener implements IUiListener {

        @Override
        public void onCancel() {

        }

        @Override
        public void onComplete(Object arg0) {

            Toast.makeText(context, "QQ空间分享成功", Toast.LENGTH_SHORT).show();
            // Qzone shares are reported with the same QQ channel as QQ friend shares, so the count
            // does not tell them apart.
            doShareReturn(tGgid, "QQ");
        }

        @Override
        public void onError(UiError arg0) {

        }

    }
}
