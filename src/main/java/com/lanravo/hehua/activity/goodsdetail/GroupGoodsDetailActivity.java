/*
 * Runs the group-buy goods detail screen. It adds a container fragment that loads the goods, and
 * shows a bottom action bar that the fragment switches between buy, over, coming and group-join
 * states through the public show methods. Cart and buy-now taps need a login. They then open
 * DetailAttributeDialog to pick a SKU and quantity, or send the request at once when mSkuID is
 * already set. Worker threads on executorService return results either as Messages to mUiHandler,
 * whose what code picks the UI reaction, or through runOnUiThread. mSkuID and mBuyNumber are
 * shared between the dialog and the request methods. A receiver registered in onCreate and
 * released in onDestroy refreshes the cart count or reloads the container fragment.
 */
package com.lanravo.hehua.activity.goodsdetail;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrolor.R;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.bean.AddCartBean;
import com.dalrolor.bean.BaseNetBean;
import com.dalrolor.bean.cart.CartDataBean;
import com.dalrolor.bean.goods.Attribute;
import com.dalrolor.bean.goods.GoodsAttributeValues;
import com.dalrolor.bean.goods.GroupBuyAttr;
import com.dalrolor.bean.goods.GroupGoodsDetailsBean;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaGather;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.utils.ImageManager;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.manager.RespMallNetManager;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.view.MyTextView;
import com.lanravo.hehua.view.TmallGoodsdetailCopyKeyDialog;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情页
 */
public class GroupGoodsDetailActivity extends BaseActivity {
    /* 成功 */
    private static final int DO_ADD_CART_SUCCESS = 200;
    /* 失败 */
    private static final int DO_ADD_CART_FAIL = 201;
    /* 成功 */
    private static final int DO_CART_NUM_SUCCESS = 202;
    /* 失败 */
    private static final int DO_CART_NUM_FAIL = 203;
    /* 成功 */
    private static final int DO_BUY_NOW_SUCCESS = 300;
    /* 失败 */
    private static final int DO_BUY_NOW_FAIL = 301;
    /* 系统异常 */
    private static final int SYS_HOST_EXCEPTION = 101;
    /**
     * Read from the launching Intent in initData. -1 closes the screen; any other value is handed
     * to the container fragment, the like request, the checkout request and the order confirm
     * screen.
     */
    private int mGroupGeekId;
    /**
     * Empty or null means no SKU has been picked, so actionAddShoppingCart and actionBuyNow open
     * the attribute dialog instead of sending a request. clickOkBtn sets it, and mUiHandler clears
     * it when a success or failure reply arrives.
     */
    private String mSkuID;
    /* 购买数量 */
    private int mBuyNumber = 1;
    /**
     * Full-window overlay that carries the flying cart image. setAddCartAnim replaces it with a
     * new one on each add-to-cart animation.
     */
    private ViewGroup anim_mask_layout;
    /**
     * Image created fresh by showAddCartAnim for each animation and hidden when that animation
     * ends.
     */
    private ImageView buyImg;

    /* 加入购物车-按钮 */
    private Button mAddCarBtn;
    /* 立即购买-按钮 */
    private Button mBuyNowBtn;
    /* 详情fragment容器 */
    private GroupGoodsDetailContainerFragment detailContainerFragment;
    private BroadcastReceiver mReceiver;
    /**
     * Listens for cart-count and time-end actions. It is registered in registerMsgReceiver and
     * unregistered in onDestroy only when non-null.
     */
    private BroadcastReceiver msgReceiver;
    /**
     * Like button of the buyable layout. Its icon is set by setAddLike, and a tap sends the same
     * praise request as the other two like buttons.
     */
    private ImageView mAddLike;
    /**
     * Like button of the coming-soon layout. showIsCommingViewfalse re-centres it and
     * showIsCommingViewLike sets its icon.
     */
    private ImageView comming_btn_add_like;
    /**
     * Like button of the group-join layout, whose icon is set by setTmallAddLike.
     */
    private ImageButton tmall_comming_btn_add_like;
    
    /**
     * Top-bar share entry. showTopShareView toggles it between VISIBLE and INVISIBLE, so its space
     * stays reserved.
     */
    RelativeLayout shareButton;
    private LinearLayout lay_tmall_status;
    /**
     * Countdown label of the coming-soon layout, written first by setLaveTime and then on each
     * timer tick.
     */
    private TextView tvStatus_Commingtime;
    /**
     * Created at most once, in setLaveTime, so later calls there do not start a second timer.
     */
    public CountDownTimer countDownTimer;
    /**
     * Group-join label. The tvStatus_tmall click case acts only while its text equals the label
     * that showTmallStatus sets for status code 1.
     */
    private TextView tvStatus_tmall;
    /**
     * Holds the most recent copy dialog. It is dropped before each new code request and replaced
     * once a code arrives.
     */
    TmallGoodsdetailCopyKeyDialog tmallkeydialog;
    Context mContext;
    /**
     * Last like state passed to showIsCommingViewLike; 1 means liked.
     */
    int islike = 0;
    /**
     * Broadcast action that makes msgReceiver call refreshContainerFragment, which reloads the
     * detail fragment.
     */
    public static final String ACTION_GOODSDETAIL_TIMEEND_REFRESH = "android.intent.action.GoodsDetailTimeEnd.REFRESH";
    /**
     * Prefix built once in initData from the launch source, the goods id and the literal "1", each
     * followed by "|". collect appends an event id to it.
     */
    private StringBuffer mGatherBuf = new StringBuffer();

    /**
     * 收集统计数据
     */
    public void collect(int id) {
        // With from 5 and goods id 1234, collect(14) sends "5|1234|1|14" under the same key that
        // initData uses for its open event.
        HehuaGather.collectStringData(this, "40009", mGatherBuf.toString() + id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.hehua_goodsdetail_activity);
        mContext = this;
        initData();
        initViews();
        registerMsgReceiver();
        MallLauncher.sendUpdateCartNumAction(this);
    }

    @Override
    protected void onDestroy() {
        // The receiver is released only if registerMsgReceiver created it, which avoids
        // unregistering a receiver that was never registered.
        super.onDestroy();
        if (msgReceiver != null) {
            unregisterReceiver(msgReceiver);
        }

        // These fields are static on LvDiscussAdapter, so they outlive this screen. Resetting them
        // here keeps a reply target from one visit from carrying into the next discussion list.
        LvDiscussAdapter.pid = "";
        LvDiscussAdapter.p_nickname = "";
        LvDiscussAdapter.reply_who = "";
    }

    @Override
    protected void initViews() {
        initBackAndTitle("团购详情");
        findViewById(R.id.topright_rl).setOnClickListener(this);
        // Sets the top-right icon to the cart picture. setAddCartAnim sets it again before reading
        // its position as the animation target.
        findViewById(R.id.topright).setBackgroundResource(R.drawable.hehua_bar_home_car_select);

        shareButton = (RelativeLayout) findViewById(R.id.topright_2rl);
        shareButton.setOnClickListener(this);
        mAddCarBtn = (Button) findViewById(R.id.btn_add_shopping_cart);
        mAddCarBtn.setOnClickListener(this);
        mAddLike = (ImageView) findViewById(R.id.btn_add_like);
        mAddLike.setOnClickListener(this);

        mBuyNowBtn = (Button) findViewById(R.id.btn_buy_now);
        mBuyNowBtn.setOnClickListener(this);
        comming_btn_add_like = (ImageView) findViewById(R.id.comming_btn_add_like);
        comming_btn_add_like.setOnClickListener(this);
        
        tvStatus_Commingtime = (TextView) findViewById(R.id.tvStatus_Commingtime);
        tvStatus_tmall = (TextView) findViewById(R.id.tvStatus_tmall);
        tvStatus_tmall.setOnClickListener(this);
        tmall_comming_btn_add_like = (ImageButton) findViewById(R.id.tmall_comming_btn_add_like);
        tmall_comming_btn_add_like.setOnClickListener(this);
        // Back in the title bar walks the same fragment chain as onBackPressed. When the detail
        // fragment's isSecondDetailShow(true) returns true, nothing more happens. Otherwise it
        // pops the container's child back stack, or finishes when that stack is empty. It never
        // pops the activity's own back stack, unlike onBackPressed.
        findViewById(R.id.back_rl).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GroupGoodsDetailContainerFragment frag =
                        (GroupGoodsDetailContainerFragment) getSupportFragmentManager().findFragmentByTag(
                                "GroupGoodsDetailContainerFragment");
                // No container fragment means initData never added one, so the only thing left is
                // to close the screen.
                if (frag == null) {
                    finish();
                } else {
                    GroupGoodsDetailFragment goodsDetailFragment =
                            (GroupGoodsDetailFragment) frag.getChildFragmentManager().findFragmentByTag(
                                    "GroupGoodsDetailFragment");
                    if (goodsDetailFragment == null) {
                        finish();
                    } else {
                        if (!goodsDetailFragment.isSecondDetailShow(true)) {
                            // The child back stack count is checked before popping, because
                            // popBackStackImmediate on an empty stack would leave the user stuck
                            // on this screen.
                            if (frag.getChildFragmentManager().getBackStackEntryCount() > 0) {
                                frag.getChildFragmentManager().popBackStackImmediate();
                            } else {
                                finish();
                            }
                        }
                    }
                }
            }
        });

    }

    private void initData() {
        // -1 is the value this code treats as a missing or bad goods id.
        mGroupGeekId = MallLauncher.getGroupGeekId(getIntent());
        System.out.println("===mGroupGeekId:"+mGroupGeekId);
        if (mGroupGeekId == -1) {
            showShortToast(R.string.goods_id_error);
            // finish() only schedules closing, so onCreate still goes on to initViews and
            // registerMsgReceiver after this returns.
            finish();
        } else {
            detailContainerFragment = new GroupGoodsDetailContainerFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The tag "GroupGoodsDetailContainerFragment" is how the back handlers and
            // findFragmentByTag locate this fragment later, so it must match those lookups.
            transaction.add(R.id.content, detailContainerFragment, "GroupGoodsDetailContainerFragment");
            // The goods id is handed to the fragment before commit, so it is in place before the
            // transaction attaches the fragment and starts its lifecycle.
            detailContainerFragment.setSerializable(new Object[] { mGroupGeekId });
            transaction.commit();
            int from = MallLauncher.getFrom(getIntent());
            // Builds the "from|id|1|" prefix used by every later collect call. With from 3 and id
            // 88 the prefix becomes "3|88|1|".
            mGatherBuf.append(from + "|");
            mGatherBuf.append(mGroupGeekId + "|");
            mGatherBuf.append("1" + "|");
            // The open event uses "0" in the third slot, which sets it apart from click events
            // that carry "1" through mGatherBuf.
            HehuaGather.collectStringData(this, "40009", from + "|" + mGroupGeekId + "|" + "0" + "|");
        }

    }

    /**
     * Invoked by msgReceiver on the time-end action. remove runs before refresh so the fragment
     * rebuilds its content rather than stacking new content on the old.
     */
    public void refreshContainerFragment() {
        if (detailContainerFragment != null) {
            detailContainerFragment.remove();
            detailContainerFragment.refresh();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick runs first, so any handling in BaseActivity happens before these cases.
        switch (v.getId()) {
        case R.id.btn_add_shopping_cart:
            // The button is disabled so a second tap cannot start another dialog or request. It is
            // re-enabled here when a login is needed, and by DetailAttributeDialog.dismiss after
            // the dialog closes.
            mAddCarBtn.setEnabled(false);
            if (Login.getLoginSuccess(this)) {
                actionAddShoppingCart();
            } else {
                MallLauncher.intentActTop(this, LoginActivity.class);
                mAddCarBtn.setEnabled(true);
            }
            // The click is collected whether or not the user is logged in.
            collect(14);
            break;
        case R.id.comming_btn_add_like:
            // The praise request runs on executorService because it is a blocking network call.
            // Only the animation and toasts go back to the UI thread through runOnUiThread.
            if (Login.getLoginSuccess(mContext)) {
                executorService.execute(new Runnable() {
                    public void run() {
                        final Message msg = new Message();
                        try {
                            final BaseNetBean<Object> dataBean =
                                    RespMallNetManager.getGroupPraiseData(
                                            mContext,
                                            HehuaUtils.toInt(mGroupGeekId));
                            // On success the button plays the praise animation, and
                            // GoodsDetailClick.Like is broadcast straight from the worker thread.
                            // sendBroadcast does not need the UI thread.
                            if (dataBean.isRetSuccess()) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        HehuaUtils.praiseAnimation(getApplicationContext(),
                                                comming_btn_add_like);
                                    }
                                });
                                sendBroadcast(new Intent(
                                        "android.intent.action.GoodsDetailClick.Like"));
                            } else {
                                // A non-success reply shows the server's message text. A thrown
                                // exception falls to the catch below and shows a fixed retry
                                // toast.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast.makeText(mContext, dataBean.getMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(mContext, "哎呀,出错了请重试", Toast.LENGTH_SHORT).show();

                                }
                            });

                        }
                    }
                });

            } else {
                MallLauncher.intentActTop(mContext, LoginActivity.class);
            }
            break;
        case R.id.btn_add_like:
            // Same praise flow as the coming-soon button, but the animation plays on mAddLike of
            // the buyable layout.
            if (Login.getLoginSuccess(mContext)) {
                executorService.execute(new Runnable() {
                    public void run() {
                        final Message msg = new Message();
                        try {
                            final BaseNetBean<Object> dataBean =
                                    RespMallNetManager.getGroupPraiseData(
                                            mContext,
                                            HehuaUtils.toInt(mGroupGeekId));
                            if (dataBean.isRetSuccess()) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        HehuaUtils.praiseAnimation(getApplicationContext(),
                                                mAddLike);
                                    }
                                });
                                sendBroadcast(new Intent(
                                        "android.intent.action.GoodsDetailClick.Like"));
                            } else {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast.makeText(mContext, dataBean.getMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(mContext, "哎呀,出错了请重试", Toast.LENGTH_SHORT).show();

                                }
                            });

                        }
                    }
                });

            } else {
                MallLauncher.intentActTop(mContext, LoginActivity.class);
            }
            break;
        case R.id.tmall_comming_btn_add_like:
            // Same praise flow again, animating the group-join layout's like button.
            if (Login.getLoginSuccess(mContext)) {
                executorService.execute(new Runnable() {
                    public void run() {
                        final Message msg = new Message();
                        try {
                            final BaseNetBean<Object> dataBean =
                                    RespMallNetManager.getGroupPraiseData(
                                            mContext,
                                            HehuaUtils.toInt(mGroupGeekId));
                            if (dataBean.isRetSuccess()) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        HehuaUtils.praiseAnimation(getApplicationContext(),
                                                tmall_comming_btn_add_like);
                                    }
                                });
                                sendBroadcast(new Intent(
                                        "android.intent.action.GoodsDetailClick.Like"));
                            } else {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast.makeText(mContext, dataBean.getMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(mContext, "哎呀,出错了请重试", Toast.LENGTH_SHORT).show();

                                }
                            });

                        }
                    }
                });

            } else {
                MallLauncher.intentActTop(mContext, LoginActivity.class);
            }
            break;
        case R.id.btn_buy_now:
            // Same disable-then-login pattern as add-to-cart. The dialog's dismiss or the login
            // branch re-enables it.
            mBuyNowBtn.setEnabled(false);
            if (Login.getLoginSuccess(this)) {
                actionBuyNow();
            } else {
                MallLauncher.intentActTop(this, LoginActivity.class);
                mBuyNowBtn.setEnabled(true);
            }
            // Event 15 is collected for every buy-now tap, logged in or not.
            collect(15);
            break;

        case R.id.tvStatus_tmall:
            // Event 22 is collected before any check, so taps that do nothing below are still
            // counted.
            collect(22);
        	if(tvStatus_tmall!=null){
        		 // Acts only when the label holds the text that showTmallStatus writes for status
        		 // code 1. For any other text the tap does nothing beyond the collect call.
        		 if(tvStatus_tmall.getText().toString().equals("我要参团")){
        	            if (Login.getLoginSuccess(mContext)) {
        	                // The old dialog reference is dropped here, and a new
        	                // TmallGoodsdetailCopyKeyDialog is built once the code comes back.
        	                if(tmallkeydialog!=null){
        	                    tmallkeydialog=null;
        	                    
        	                }
        	                GroupGoodsDetailsBean goodsDetail = detailContainerFragment.getGoodsDetail();
        	                // The goods detail may still be loading. In that case nothing is
        	                // requested and the tap is silently ignored.
        	                if(goodsDetail!=null){
        	                    exeGetTaobaoCode(goodsDetail);
        	                }

        	            } else {
        	                MallLauncher.intentActTop(mContext, LoginActivity.class);
        	            }
        	            
        	        
        	        }
        	}
       

            break;
        case R.id.topright_rl:
            // The cart screen opens only for logged-in users; others are sent to LoginActivity
            // first.
            if (Login.getLoginSuccess(this)) {
                MallLauncher.intentShoppingCarActivity(this, 3);
            } else {
                MallLauncher.intentActTop(this, LoginActivity.class);
            }
            break;
        case R.id.topright_2rl:
            // Sharing needs a logged-in user and loaded share content. The share itself is
            // triggered by the GoodsDetailClick.Share broadcast rather than handled here.
            if (Login.getLoginSuccess(this)) {
                if (detailContainerFragment != null) {
                    GroupGoodsDetailsBean goodsDetail = detailContainerFragment.getGoodsDetail();
                    if (goodsDetail != null) {
                        if (goodsDetail.getmShareContent() != null) {
                            sendBroadcast(new Intent(
                                    "android.intent.action.GoodsDetailClick.Share"));
                        }else{
                            // Missing share content shows an error toast through the app's own
                            // Toast helper, not android.widget.Toast.
                            com.lanravo.hehua.utils.Toast.makeText(mContext, "获取分享内容出错了,请退出重试", Toast.LENGTH_SHORT).show();
                        }
                       
                    }
                }
            } else {
                MallLauncher.intentActTop(this, LoginActivity.class);
            }
            break;
        default:
            break;
        }
    }
    /**
     * 复制淘口令
     */
    private void exeGetTaobaoCode(final GroupGoodsDetailsBean goodsDetail) {
        // Fetches a copyable code for the group buy on a worker thread. The request is a signed
        // GET to Define.lotus_host plus "/api-app-group/getcode" with uid, group_geek_id, sku_id
        // and extra. A reply whose ret is "0" and whose data holds "code" puts that code on the
        // clipboard and opens the copy dialog with the returned tip. Every other outcome shows a
        // toast. The loading dialog shown first is dismissed on each handled path.
        showLoadingDialog();
        executorService.execute(new Runnable() {
            public void run() {
                // LinkedHashMap keeps the parameters in insertion order: uid, group_geek_id,
                // sku_id, extra.
                LinkedHashMap<String, String> params = null;
                String strResult = "";
                try{
                    params = new LinkedHashMap<String, String>();
                    System.out.println("goodsDetail.getGeekinfo().getUid():"+goodsDetail.getGeekinfo().getUid());
                    params.put("uid", goodsDetail.getGeekinfo().getUid());
                    System.out.println("goodsDetail.getGroupbuy().getGroup_geek_id():"+goodsDetail.getGroupbuy().getGroup_geek_id());
                    params.put("group_geek_id", goodsDetail.getGroupbuy().getGroup_geek_id()+"");
                    // sku_id comes from the first SKU entry when the group buy has any. Otherwise
                    // it is sent as an empty string.
                    if(goodsDetail.getGroupbuy()!=null && goodsDetail.getGroupbuy().getAttr()!=null && goodsDetail.getGroupbuy().getAttr().size()>0){
                        params.put("sku_id", goodsDetail.getGroupbuy().getAttr().get(0).getSku());
                    }else{
                        params.put("sku_id", "");
                    }
                    
                    params.put("extra", "");
                    strResult = HttpRequest.sendGetRequestWithMd5Hehua(Define.lotus_host
                            + "/api-app-group/getcode", params);
                    // An empty response is handled as a busy network and gets its own toast,
                    // before any JSON parsing is tried.
                    if(TextUtils.isEmpty(strResult)){
                        runOnUiThread(new Runnable() {
                            
                            @Override
                            public void run() {
                                Toast.makeText(GroupGoodsDetailActivity.this, "网络繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
                            }
                        });
                        
                        dismissLoading();
                    }
                    else{
                        JSONObject jsonObject = new JSONObject(strResult);
                        final String ret = jsonObject.getString("ret");
                        final String msg = jsonObject.getString("msg");
                        // ret is a string field, compared with "0" while ignoring case. Any other
                        // value shows the server msg in a long toast.
                        if (ret.equalsIgnoreCase("0")) {
                            dismissLoading();
                            // data is read as a string and parsed again, so it must be a JSON
                            // object or its JSON text. A plain string value there raises
                            // JSONException, which lands in the catch below.
                            final String data = jsonObject.getString("data");
                            JSONObject dataObject = new JSONObject(data);
                            // A successful reply without "code" shows a failure toast instead of
                            // the dialog.
                            if(dataObject.has("code")){
                                final String code = dataObject.optString("code");
                                final String tip = dataObject.optString("tip");
                                // The clipboard write and the dialog run on the UI thread. code
                                // and tip are final locals so the Runnable can capture them.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        copy(code, mContext);
                                        tmallkeydialog = new TmallGoodsdetailCopyKeyDialog(mContext, tip);
                                        tmallkeydialog.setDialogCallback(new TmallGoodsdetailCopyKeyDialog.DialogButtonOnClickLiscener() {

                                            @Override
                                            public void dialogshare() {
                                                collect(23);
                                                MallLauncher.intentTmallWebActivity(mContext,
                                                        goodsDetail.getGoodsinfo()
                                                                .getUrl(), "宝贝详情");
                                            }
                                        });
                                        tmallkeydialog.show();
                                    }
                                });
                                
                            }else{
                                //弹框提示
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        com.lanravo.hehua.utils.Toast.makeText(mContext, "获取暗号失败,请重试", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }else{
                            runOnUiThread(new Runnable() {
                                
                                @Override
                                public void run() {
                                    // The server's msg is shown in a long toast, so the user has
                                    // more time to read a server-side reason.
                                    Toast.makeText(GroupGoodsDetailActivity.this, msg, Toast.LENGTH_LONG).show();
                                }
                            });
                            dismissLoading();
                        }
                    }
                }catch(JSONException e){
                    // JSON parse failures use the same busy-network toast as an empty response.
                    runOnUiThread(new Runnable() {
                        
                        @Override
                        public void run() {
                            Toast.makeText(GroupGoodsDetailActivity.this, "网络繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
                        }
                    });
                    dismissLoading();
                }
            }
        });
    }
    /**
     * 复制到剪切板
     */
    public static void copy(String content, Context context) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Whitespace at either end of the code is trimmed before copying. A null content would
        // throw here.
        cmb.setText(content.trim());
    }
    private void actionBuyNow() {
        // Re-entered by clickOkBtn after the dialog has set mSkuID, so the second pass goes
        // straight to exeBuyNow.
        if (detailContainerFragment != null) {
            GroupGoodsDetailsBean goodsDetail = detailContainerFragment.getGoodsDetail();
            if (goodsDetail != null) {
                if (TextUtils.isEmpty(mSkuID)) {
                    DetailAttributeDialog dialog =
                            new DetailAttributeDialog(this, detailContainerFragment.getGoodsDetail(),
                                    R.id.btn_buy_now);
                    // Only the buy-now dialog closes on an outside touch; the cart dialog keeps
                    // the Dialog default.
                    dialog.setCanceledOnTouchOutside(true);
                    // Anchored at the bottom-left; the dialog's onCreate sets its width to the
                    // screen width, so it spans the bottom edge.
                    dialog.getWindow().setGravity(Gravity.LEFT | Gravity.BOTTOM);
                    dialog.show();
                } else {
                    exeBuyNow();
                }
            }
        }
    }

    private void exeBuyNow() {
        // Loading is shown before the worker starts. mUiHandler dismisses it after every message
        // it handles.
        showLoadingDialog();
        executorService.execute(new Runnable() {
            public void run() {
            	Message msg = new Message();
            	 try {
            		 // Checkout uses the activity's mGroupGeekId together with the chosen SKU and
            		 // quantity. On success the returned cart data becomes msg.obj for the order
            		 // confirm screen.
            		 BaseNetBean<CartDataBean> dataBean = RespMallNetManager.getCartCheckoutData(
     						 GroupGoodsDetailActivity.this,
     						 mGroupGeekId, mSkuID, mBuyNumber);
                        if(dataBean.isRetSuccess()){
                        	msg.what = DO_BUY_NOW_SUCCESS;
                        	msg.obj = dataBean.getData();
                        }
                        else{
                        	msg.what = DO_BUY_NOW_FAIL;
                        	msg.obj = dataBean.getMsg();
                        }
                } catch (Exception e) {       
                	// An exception maps to SYS_HOST_EXCEPTION with no obj, so the handler shows a
                	// generic system error.
                	msg.what = SYS_HOST_EXCEPTION;
                	e.printStackTrace();
                }finally{
                	// The finally block makes sure exactly one message reaches the handler, so
                	// loading is dismissed even after an exception.
                	mUiHandler.sendMessage(msg);
                }
            }
            
        });
    }

    private void actionAddShoppingCart() {
        if (detailContainerFragment != null) {
            GroupGoodsDetailsBean goodsDetail = detailContainerFragment.getGoodsDetail();
            if (goodsDetail != null) {
                if (TextUtils.isEmpty(mSkuID)) {
                    DetailAttributeDialog dialog =
                            new DetailAttributeDialog(this, detailContainerFragment.getGoodsDetail(),
                                    R.id.btn_add_shopping_cart);
                    // Unlike the buy-now dialog, this one keeps the default outside-touch
                    // behaviour.
                    dialog.getWindow().setGravity(Gravity.LEFT | Gravity.BOTTOM);
                    dialog.show();
                } else {
                    exeAddShopCart();
                }
            }
        }
    }

    private void exeAddShopCart() {
        // No loading dialog is shown for add-to-cart, although mUiHandler still calls
        // dismissLoading after the reply.
        executorService.execute(new Runnable() {
            public void run() {
            	 Message msg = new Message();
                 try {
                	 // The group id is read from the loaded goods detail here, not taken from
                	 // mGroupGeekId as exeBuyNow does.
                	 int group_geek_id = detailContainerFragment.getGoodsDetail().getGroupbuy().getGroup_geek_id();
                	 BaseNetBean<AddCartBean> dataBean = RespMallNetManager.getAddCartData(
      						 GroupGoodsDetailActivity.this,
      						 group_geek_id, mSkuID, mBuyNumber);
                	 if(dataBean.isRetSuccess()){
                     	msg.what = DO_ADD_CART_SUCCESS;
                     }
                     else{
                     	msg.what = DO_ADD_CART_FAIL;
                     	msg.obj = dataBean.getMsg();
                     }
 				} catch (Exception e) {
 					  msg.what = SYS_HOST_EXCEPTION;
                      e.printStackTrace();
 				}finally{
 					mUiHandler.sendMessage(msg);
 				} 
            }
            
        });
    }

    
    /**
     * Created during construction on the main thread with the no-argument Handler constructor, so
     * it binds to the main looper. That lets handleMessage touch views directly.
     */
    private Handler mUiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			  // Codes not listed here, such as the default 0 that extCartNum sends when its
			  // request fails, fall through with no reaction except dismissLoading.
			  switch (msg.what) {
              case SYS_HOST_EXCEPTION:
                 showShortToast(R.string.sys_exception);
                  break; 
              case DO_ADD_CART_SUCCESS:
            	  // The flying-cart animation is started before the toast. Its end listener sends
            	  // the cart-update broadcast.
            	  showAddCartAnim();
            	  showShortToast(R.string.add_shop_cart_success);
            	  // The SKU is cleared after each reply, so the next tap reopens the attribute
            	  // dialog instead of reusing the last choice.
            	  mSkuID = null;
            	  extCartNum();
                  break; 
              case DO_ADD_CART_FAIL: 
            	  showShortToast(String.valueOf(msg.obj));
            	  mSkuID = null;
                  break; 
              case DO_CART_NUM_SUCCESS:
            	  // The count shown here is the total that extCartNum stored with setCartNum on
            	  // the worker thread just before sending this message.
            	  setTobRighhtCarNum(false);
                  break; 
              case DO_CART_NUM_FAIL: 
            	  showShortToast(String.valueOf(msg.obj));
                  break; 
              case DO_BUY_NOW_SUCCESS: 
            	  // mSkuID is passed to the order screen before the next statement clears it, so
            	  // these two steps must stay in this order.
            	  MallLauncher.intentOrderConfirmActivity(GroupGoodsDetailActivity.this, (CartDataBean)msg.obj,
            			  mGroupGeekId,mBuyNumber,mSkuID);
            	  mSkuID = null;
            	  // The detail screen closes once the order confirm screen has been launched.
            	  finish();
                  break;
              case DO_BUY_NOW_FAIL: 
            	  showShortToast(String.valueOf(msg.obj));
            	  mSkuID = null;
                  break;
			  }
             
              // Runs for every message, including the cart-count ones that never showed loading.
              dismissLoading();
		}
    	
    };
    
    /**
     * Asks for the cart's item total off the main thread. msg.what becomes DO_CART_NUM_SUCCESS
     * only when the request succeeds and the total is non-empty. In every other case the message
     * keeps what 0, which mUiHandler ignores.
     */
    private void extCartNum() {
    	 executorService.execute(new Runnable() {
             public void run() {
            	 Message msg = new Message();
             	 try {
					 //获取购物车中的商品数量
					 BaseNetBean<AddCartBean> baseBean = RespMallNetManager.getCartNumData(GroupGoodsDetailActivity.this);
                     if (baseBean.isRetSuccess() && !TextUtils.isEmpty(baseBean.getData().getTotal())) {
                    	 msg.what = DO_CART_NUM_SUCCESS;              	 
                         // The total is stored on the worker thread before the message is sent, so
                         // the handler finds it already set.
                         setCartNum(baseBean.getData().getTotal());
                     }
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					mUiHandler.sendMessage(msg);
				}
             }
    	 });
    }
 
    private void showAddCartAnim() {
        // The start point is the cart button's top-left corner in window coordinates, matching the
        // coordinates used for the target icon.
        int[] start_location = new int[2];
        mAddCarBtn.getLocationInWindow(start_location);
        buyImg = new ImageView(getApplicationContext());
        buyImg.setImageResource(R.drawable.lmall_addcar_highlight);
        setAddCartAnim(buyImg, start_location);
    }

    private void setAddCartAnim(final View v, int[] start_location) {
        // A new overlay is created and attached to the decor view on each call, and the image view
        // is added to it.
        anim_mask_layout = null;
        anim_mask_layout = createAnimLayout();
        anim_mask_layout.addView(v);

        // addViewToAnimLayout places the image with margins equal to the button's window position,
        // so the image starts over the button.
        final View view = addViewToAnimLayout(anim_mask_layout, v, start_location);
        int[] end_location = new int[2];
        // 获取购物车的位置
        ImageView ivCar = (ImageView) findViewById(R.id.topright);
        ivCar.setBackgroundResource(R.drawable.hehua_bar_home_car_select);
        ivCar.getLocationInWindow(end_location);

        // Offsets go from the button to the cart icon. With the button at (100, 1800) and the icon
        // at (950, 60), endX is 850 and endY is -1740, so the image moves right and up.
        int endX = end_location[0] - start_location[0];
        int endY = end_location[1] - start_location[1];
        TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        // The vertical move uses AccelerateInterpolator while the horizontal one is linear.
        // Together they give a curved path instead of a straight line.
        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        // false means each child animation keeps its own interpolator instead of sharing the
        // set's.
        AnimationSet set = new AnimationSet(false);

        set.setFillAfter(false);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        // The set's duration of 500 ms overrides its children's, so both moves run over the same
        // time.
        set.setDuration(500);// 动画的执行时间
        view.startAnimation(set);

        set.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // At the end the image is hidden, and the cart-update broadcast asks for a fresh
                // count.
                v.setVisibility(View.GONE);
                MallLauncher.sendUpdateCartNumAction(GroupGoodsDetailActivity.this);
            }
        });
    }

    private ViewGroup createAnimLayout() {
        // The overlay goes on the window's decor view so it covers the whole screen, title bar
        // included.
        ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        // Integer.MAX_VALUE is used as this overlay's view id.
        animLayout.setId(Integer.MAX_VALUE);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    private View addViewToAnimLayout(final ViewGroup vg, final View view, int[] location) {
        // Window coordinates are used directly as margins, so the view lands at the same on-screen
        // point as the button inside the full-screen overlay.
        int x = location[0];
        int y = location[1];
        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);

        return view;
    }

    /**
     * Keeps lay_action visible and shows only the ended-state section out of the four status
     * sections. The status text comes from the given string resource.
     */
    public void showIsOverView(int statusResId) {
        findViewById(R.id.lay_action).setVisibility(View.VISIBLE);
        findViewById(R.id.lay_can_buy).setVisibility(View.GONE);
        findViewById(R.id.lay_is_over).setVisibility(View.VISIBLE);
        findViewById(R.id.lay_is_comming).setVisibility(View.GONE);
        findViewById(R.id.lay_tmall_status).setVisibility(View.GONE);
        setTvText(R.id.tvStatus, getString(statusResId));
    }
    
    /**
     * time is in seconds. setLaveTime multiplies it by 1000 before starting the countdown.
     */
    public void showIsCommingView(long time) {
        findViewById(R.id.lay_action).setVisibility(View.VISIBLE);
        findViewById(R.id.lay_can_buy).setVisibility(View.GONE);
        findViewById(R.id.lay_is_over).setVisibility(View.GONE);
        findViewById(R.id.lay_is_comming).setVisibility(View.VISIBLE);
        findViewById(R.id.lay_tmall_status).setVisibility(View.GONE);
        setLaveTime(tvStatus_Commingtime, time);
    }
    /**
     * Coming-soon state without a countdown: the label is hidden and the like button is centred in
     * its parent.
     */
    public void showIsCommingViewfalse() {
        findViewById(R.id.lay_action).setVisibility(View.VISIBLE);
        findViewById(R.id.lay_can_buy).setVisibility(View.GONE);
        findViewById(R.id.lay_is_over).setVisibility(View.GONE);
        findViewById(R.id.lay_is_comming).setVisibility(View.VISIBLE);
        findViewById(R.id.lay_tmall_status).setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        comming_btn_add_like.setLayoutParams(params);
        tvStatus_Commingtime.setVisibility(View.GONE);
    }
    public void showIsCommingViewLike(int islike){
        // The value is stored before the icon changes. Only 1 shows the liked icon; any other
        // value shows the normal one.
        this.islike  = islike;
        if(islike==1){
            ((ImageView)findViewById(R.id.comming_btn_add_like)).setImageResource(R.drawable.hehua_goodsdetial_likeicon_click);
        }else{
            ((ImageView)findViewById(R.id.comming_btn_add_like)).setImageResource(R.drawable.hehua_goodsdetial_likeicon_normal);
        }
    }
    /**
     * Writes the label once right away, then starts a 1-second CountDownTimer that rewrites it.
     * For time 90, lave_time is 90000 ms and the first text comes from countLaveTime(90). If a
     * timer already exists, only the label is updated and the running timer keeps its original
     * end.
     */
    private void setLaveTime(View view, long time) {
        HehuaUtils.setTextType(mContext, tvStatus_Commingtime);
        tvStatus_Commingtime.setVisibility(View.VISIBLE);
        final long lave_time = time * 1000;
        String modDate = HehuaUtils.countLaveTime(lave_time / 1000);
        tvStatus_Commingtime.setText("开团倒计时 " + modDate);

        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(lave_time, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // millisUntilFinished is in milliseconds and is divided by 1000 back into the
                    // seconds countLaveTime expects.
                    String modDate = HehuaUtils.countLaveTime(millisUntilFinished / 1000);
                    tvStatus_Commingtime.setText("开团倒计时 " + modDate);
                }

                @Override
                public void onFinish() {
                }

            };
            countDownTimer.start();
        }
    }
    public void showTmallStatus(int statuscode,long commingtime){
        // Only status code 1 has a case. Other codes return without changing any layout.
        switch (statuscode) {
        case 1:// 可参团
            findViewById(R.id.lay_action).setVisibility(View.VISIBLE);
            findViewById(R.id.lay_can_buy).setVisibility(View.GONE);
            findViewById(R.id.lay_is_over).setVisibility(View.GONE);
            findViewById(R.id.lay_is_comming).setVisibility(View.GONE);
            findViewById(R.id.lay_tmall_status).setVisibility(View.VISIBLE);
            // This exact text is what the tvStatus_tmall click case compares against before it
            // requests the code.
            tvStatus_tmall.setText("我要参团");
            HehuaUtils.setTextType(this, tvStatus_tmall);
            break;
        }
    }
    public void showBuyActionView() {
        // Shows the buyable layout with the add-to-cart and buy-now buttons and hides the three
        // other status sections.
        findViewById(R.id.lay_action).setVisibility(View.VISIBLE);
        findViewById(R.id.lay_can_buy).setVisibility(View.VISIBLE);
        findViewById(R.id.lay_is_over).setVisibility(View.GONE);
        findViewById(R.id.lay_is_comming).setVisibility(View.GONE);
        findViewById(R.id.lay_tmall_status).setVisibility(View.GONE);
        RelativeLayout lay_action = (RelativeLayout) findViewById(R.id.lay_action);
        Button btn_add_shopping_cart = (Button) lay_action.findViewById(R.id.btn_add_shopping_cart);
        Button btn_buy_now = (Button) lay_action.findViewById(R.id.btn_buy_now);

        HehuaUtils.setTextType(this, btn_add_shopping_cart);
        HehuaUtils.setTextType(this, btn_buy_now);
    }

    public void showLayAction() {
        findViewById(R.id.lay_action).setVisibility(View.VISIBLE);
    }

    public void hideLayAction() {
        findViewById(R.id.lay_action).setVisibility(View.GONE);
    }

    public void setAddLike(int num) {
        // 1 shows the liked icon; any other number shows the normal icon.
        if (num == 1) {
            ((ImageView) findViewById(R.id.btn_add_like)).setImageResource(R.drawable.hehua_goodsdetial_likeicon_click);
        } else {
            ((ImageView) findViewById(R.id.btn_add_like)).setImageResource(R.drawable.hehua_goodsdetial_likeicon_normal);
        }
    }

    public void setTmallAddLike(int num) {
        // Same rule as setAddLike, for the group-join layout's like button.
        if (num == 1) {
            ((ImageView) findViewById(R.id.tmall_comming_btn_add_like)).setImageResource(R.drawable.hehua_goodsdetial_likeicon_click);
        } else {
            ((ImageView) findViewById(R.id.tmall_comming_btn_add_like)).setImageResource(R.drawable.hehua_goodsdetial_likeicon_normal);
        }
    }

    /**
     * Bottom sheet for picking a SKU and a quantity. As an inner class it writes the activity's
     * mSkuID and mBuyNumber directly. Each Attribute.status is 0 for selectable, 1 for selected
     * and 2 for greyed out. Picking a tag in one row re-greys the other row from each SKU's
     * buy_stock. The SKU is looked up by the first value's id, or by "first|second" when there are
     * two rows.
     */
    private class DetailAttributeDialog extends Dialog {
        /**
         * Shadows the activity's mContext; it holds the Context given to this dialog.
         */
        private Context mContext;
        /** 未选中时的位置 */
        private static final int NOT_SELECT_DEFAULT = -1;
        /**
         * Tag rows for the first and second attribute. gvTwo stays hidden when the goods have one
         * attribute row.
         */
        TagFlowLayout gvOne;
        TagFlowLayout gvTwo;
        /** 数量添加-按钮 */
        private ImageView ivAdd;
        /** 数量减少-按钮 */
        private ImageView ivSubtract;
        private GroupGoodsDetailsBean goodsDetail;
        /** 第一属性选择提示 */
        private TextView tvAttrFrist;
        /** 第二属性选择提示 */
        private TextView tvAttrSecond;
        /** 原价 */
        private TextView tvMarketPrice;
        /** 团购价 */
        private TextView tvShopPrice;
        /** 购买数量 */
        private EditText etNum;
        /**
         * Shows the remaining stock: the group total by default, or the chosen SKU's buy_stock
         * once changeGoodsAttrs finds a match.
         */
        private TextView tvSurplusInventory;
        private TextView tv_num;
        private ImageView ivGoodsImg;
        /*默认为-1,无限制*/
        private int mMaxPerUser = -1;
        /**
         * SKU entries for the group buy. Each attr_id is either a first-row id or
         * "firstId|secondId", the key that isHavaAttr and the status rebuild methods read.
         */
        private ArrayList<GroupBuyAttr> mAttrBuyGoodsList = null;
        /**
         * Values of the first and second attribute rows. Their entries are replaced with new
         * Attribute objects whenever statuses are rebuilt.
         */
        private ArrayList<Attribute> mFristAttrs = null;
        private ArrayList<Attribute> mSecondeAttrs = null;
        /** 一级属性被选中tag的位置 */
        private int mFristPosition = NOT_SELECT_DEFAULT;
        /** 二级属性被选中tag的位置 */
        private int mSecondPosition = NOT_SELECT_DEFAULT;
        LayoutInflater mInflater = getLayoutInflater();
        /**
         * Default texts kept so that deselecting a tag can restore the prompt, original price,
         * stock and image.
         */
        private String rmPlsAttrFrist;
        private String rmPlsAttrSecond;
        private String rmGoodsImg;
        private String rmOrginalPrice;
        private String rmSurplusInventory;
        /**
         * Either btn_add_shopping_cart or btn_buy_now. clickOkBtn uses it to re-run the matching
         * action once a SKU is set.
         */
        private int viewId;
        /**
         * Rebuilt by the status-changing methods, so any reference taken earlier may be stale
         * after a tag click.
         */
        TagAdapter<Attribute> mFirstAdapter;
        TagAdapter<Attribute> mSecondAdapter;
        public DetailAttributeDialog(Context context, GroupGoodsDetailsBean goodsDetail,
                int viewId) {
            super(context, R.style.loading_dialog);
            mContext = context;
            this.goodsDetail = goodsDetail;
            this.viewId = viewId;
        }
        @Override
        public void dismiss() {
            // Closing for any reason resets both rows to fully selectable and clears the
            // selection. It also re-enables the two activity buttons that onClick disabled.
            super.dismiss();
            changeGvOneCanClickAll(true);
            changeGvTwoCanClickAll(true);
            if(mAddCarBtn!=null){
                mAddCarBtn.setEnabled(true);
            }
            if(mBuyNowBtn!=null){
                mBuyNowBtn.setEnabled(true);
            }
        }
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // The display width is read so the content view can span the full screen width.
            WindowManager m = getWindowManager();
            Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
            View view =
                    LayoutInflater.from(mContext).inflate(R.layout.hehua_dialog_goodsdetail_attribute_info, null);
           
            setContentView(view, new ViewGroup.LayoutParams(d.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
            ivGoodsImg = (ImageView) view.findViewById(R.id.ivGoodsImg);
            rmGoodsImg = goodsDetail.getGroupbuy().getGoods_img();
            ImageManager.displayBgProduceImg(rmGoodsImg, ivGoodsImg);
            tvShopPrice = (TextView) view.findViewById(R.id.tvShopPrice);
            HehuaUtils.setTextType(mContext, tvShopPrice);
            // The "{1}" placeholder in the currency string is replaced with the group buy's lowest
            // price.
            tvShopPrice.setText(getString(R.string.goodsdetail_rmb_sign).replace("{1}",
                  goodsDetail.getGroupbuy().getMin_price()));

            tvMarketPrice = (MyTextView) view.findViewById(R.id.tvMarketPrice);
            HehuaUtils.setTextType(mContext, tvMarketPrice);
            rmOrginalPrice = goodsDetail.getGroupbuy().getOrginal_price();
            tvMarketPrice.setText(rmOrginalPrice);
            tv_num = (TextView) view.findViewById(R.id.tv_num);
            HehuaUtils.setTextType(mContext, tv_num);
           
            etNum = (EditText) view.findViewById(R.id.etNum);
            HehuaUtils.setTextType(mContext, etNum);
            // The text is set before the watcher is attached, so this first "1" does not run the
            // watcher. The watcher uses ivSubtract and ivAdd, which are bound further down.
            etNum.setText("1");
            etNum.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String num_text = etNum.getText().toString().trim();
                    int buy_num = HehuaUtils.toInt(num_text);
                    if (buy_num <= 0) {
                        etNum.setText("1");
                        return;
                    }
                    if (buy_num > 1) {
                        ivSubtract.setEnabled(true);
                        ivSubtract.setImageResource(R.drawable.hehua_num_can_subtract_s);
                    } else {
                        ivSubtract.setEnabled(false);
                        ivSubtract.setImageResource(R.drawable.hehua_icon_can_no_subtract);
                    }
                    // mMaxPerUser of 0 or less means no limit, so this branch runs only when a
                    // positive cap exists and is exceeded.
                    if (mMaxPerUser > 0 && buy_num > mMaxPerUser) {
                        String max_num =
                                String.format(GroupGoodsDetailActivity.this.getString(R.string.goods_max_buy_count),
                                        mMaxPerUser);
                        showShortToast(max_num);
                        etNum.setText(String.valueOf(mBuyNumber));
                    } else {
                        // At exactly the cap the plus button is left as it was, so it is not
                        // re-enabled there.
                        if (mMaxPerUser <= 0 || buy_num < mMaxPerUser) {
                            ivAdd.setEnabled(true);
                            ivAdd.setImageResource(R.drawable.hehua_num_can_add_s);
                        }
                        mBuyNumber = buy_num;
                    }
                }
            });
           

            tvSurplusInventory = (TextView) view.findViewById(R.id.tvSurplusInventory);
            HehuaUtils.setTextType(mContext, tvSurplusInventory);
            // The stock line starts with the group buy's total stock until a SKU match replaces
            // it.
            rmSurplusInventory = String.format(getString(R.string.surplus_inventory_count),
                    goodsDetail.getGroupbuy().getTotal_stock());
            tvSurplusInventory.setText(rmSurplusInventory);

            tvAttrFrist = (TextView) view.findViewById(R.id.tvAttrFrist);
            HehuaUtils.setTextType(mContext, tvAttrFrist);
            tvAttrSecond = (TextView) view.findViewById(R.id.tvAttrSecond);
            HehuaUtils.setTextType(mContext, tvAttrSecond);

            ivSubtract = (ImageView) view.findViewById(R.id.ivSubtract);
            // Minus does nothing until every non-empty row has a pick. From 3 it writes "2", and
            // the watcher then sets mBuyNumber to 2. From 1 the value would become 0, so the
            // button is disabled and the text stays "1".
            ivSubtract.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null != mFristAttrs && mFristAttrs.size() > 0 && mFristPosition == -1) {
                        showShortToast(R.string.please_select_attr);
                        return;
                    }
                    if (null != mSecondeAttrs && mSecondeAttrs.size() > 0 && mSecondPosition == -1) {
                        showShortToast(R.string.please_select_attr);
                        return;
                    }
                    String num_text = etNum.getText().toString().trim();
                    int buy_num = HehuaUtils.toInt(num_text);
                    buy_num--;
                    if (buy_num == 0) {
                        ivSubtract.setEnabled(false);
                        ivSubtract.setImageResource(R.drawable.hehua_icon_can_no_subtract);
                        return;
                    }
                    // Stepping down brings the count back under any cap, so plus is re-enabled.
                    if (mMaxPerUser <= 0 || buy_num < mMaxPerUser) {
                        ivAdd.setEnabled(true);
                        ivAdd.setImageResource(R.drawable.hehua_num_can_add_s);
                    }
                    mBuyNumber = buy_num;
                    etNum.setText(String.valueOf(mBuyNumber));
                }
            });

            ivAdd = (ImageView) view.findViewById(R.id.ivAdd);
            // Plus needs the same selections as minus. With a cap of 5 and text 5, the new value 6
            // is over the cap, so plus is disabled and the text stays 5. With no cap every step is
            // written.
            ivAdd.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null != mFristAttrs && mFristAttrs.size() > 0 && mFristPosition == -1) {
                        showShortToast(R.string.please_select_attr);
                        return;
                    }
                    if (null != mSecondeAttrs && mSecondeAttrs.size() > 0 && mSecondPosition == -1) {
                        showShortToast(R.string.please_select_attr);
                        return;
                    }
                    String num_text = etNum.getText().toString().trim();
                    int buy_num = HehuaUtils.toInt(num_text);
                    buy_num++;
                    if (buy_num > 1) {
                        ivSubtract.setEnabled(true);
                        ivSubtract.setImageResource(R.drawable.hehua_num_can_subtract_s);
                    }
                    if (mMaxPerUser > 0 && buy_num > mMaxPerUser) {
                        ivAdd.setEnabled(false);
                        ivAdd.setImageResource(R.drawable.hehua_icon_can_no_add);
                        return;
                    } else {
                        mBuyNumber = buy_num;
                        etNum.setText(String.valueOf(mBuyNumber));
                    }

                }
            });

            Button btnOk = (Button) view.findViewById(R.id.btnOk);
            HehuaUtils.setTextType(mContext, btnOk);
            btnOk.setOnClickListener(new View.OnClickListener() {
                // The SKU check runs first, then the soft keyboard is hidden using the OK button's
                // window.
                public void onClick(View v) {
                    clickOkBtn();
                    HehuaUtils.toHiddenInPut(mContext, findViewById(R.id.btnOk));

                }
            });
            ImageView ivCancel = (ImageView) view.findViewById(R.id.ivCancel);
            ivCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dismiss();
                }
            });
            // Runs last because the auto-select in initAttr calls changeGoodsAttrs, which uses
            // etNum, ivAdd and ivSubtract bound above.
            initAttr(view);
        }
       

        /**
         * 显示属性
         */
        private void initAttr(View view) {

            final View ivAttrLineOne = view.findViewById(R.id.ivAttrLineOne);

            TextView tvAttrOne = (TextView) view.findViewById(R.id.tvAttrOne);
            HehuaUtils.setTextType(mContext, tvAttrOne);
            gvOne = (TagFlowLayout) view.findViewById(R.id.gvOne);

            TextView tvAttrTwo = (TextView) view.findViewById(R.id.tvAttrTwo);
            HehuaUtils.setTextType(mContext, tvAttrTwo);
            gvTwo = (TagFlowLayout) view.findViewById(R.id.gvTwo);

            final View ivAttrLineTwo = view.findViewById(R.id.ivAttrLineTwo);
            ArrayList<GoodsAttributeValues> attribute = goodsDetail.getGroupbuy().getAttribute();
            if (attribute == null || attribute.size() == 0) {
                ivAttrLineOne.setVisibility(View.GONE);
                tvAttrOne.setVisibility(View.GONE);
                gvOne.setVisibility(View.GONE);
                tvAttrTwo.setVisibility(View.GONE);
                gvTwo.setVisibility(View.GONE);
                ivAttrLineTwo.setVisibility(View.GONE);
                return;
            }

            mAttrBuyGoodsList = goodsDetail.getGroupbuy().getAttr();

            // In the two-row case no value starts greyed. Greying comes later from
            // changeFristStatusById and changeSecondStatusById once a tag is picked. The
            // changeGoodsAttrs call at the end changes nothing while no first-row tag is selected.
            if (attribute.size() == 2) {// 有两行属性
                GoodsAttributeValues attrFrist = attribute.get(0);
                GoodsAttributeValues attrSecond = attribute.get(1);

                mFristAttrs = attrFrist.getAttr_value_list();
                mSecondeAttrs = attrSecond.getAttr_value_list();

                tvAttrOne.setText(attrFrist.getAttr_name());
                rmPlsAttrFrist = String.format(getString(R.string.please_select_attr_s), attrFrist.getAttr_name());
                tvAttrFrist.setText(rmPlsAttrFrist);
                mFirstAdapter = new TagAdapter<Attribute>(mFristAttrs) {
                    @Override
                    public View getView(FlowLayout parent, int position, Attribute attr) {
                        // gvOne is passed only as the parent for layout parameters; attachToRoot
                        // is false, so the adapter returns a detached view.
                        TextView tvTitle = (TextView) mInflater.inflate(R.layout.hehua_sku_tv, gvOne, false);
                        tvTitle.setText(attr.getAttr_name());
                        HehuaUtils.setTextType(mContext, tvTitle);
                        // Status 0 renders normally, 1 with the checked background and white text,
                        // and 2 greyed and disabled so it cannot be selected.
                        if (attr.status == 0) {
                            tvTitle.setTextColor(mContext.getResources().getColor(R.color.hehua_midBlack));
                            tvTitle.setBackgroundResource(R.drawable.hehua_goodsdetail_tagnormal_bg);
                            tvTitle.setEnabled(true);
                        } else if (attr.status == 1) {
                            tvTitle.setTextColor(mContext.getResources().getColor(R.color.lmall_white));
                            tvTitle.setBackgroundResource(R.drawable.hehua_goodsdetail_tagchecked_bg);
                            tvTitle.setEnabled(true);
                        } else if (attr.status == 2) {
                            //灰色不可选状态
                            tvTitle.setBackgroundResource(R.drawable.hehua_goodsdetail_tagnormal_bg);
                            tvTitle.setTextColor(mContext.getResources().getColor(
                                    R.color.hehua_goodsdetail_attr_no_choice_text_color));
                            tvTitle.setEnabled(false);
                        }
                        return tvTitle;
                    }
                };
                gvOne.setAdapter(mFirstAdapter);

                tvAttrTwo.setText(attrSecond.getAttr_name());
                rmPlsAttrSecond =
                        String.format(getString(R.string.please_select_attr_s), attrSecond.getAttr_name());
                tvAttrSecond.setText(rmPlsAttrSecond);
                mSecondAdapter = new TagAdapter<Attribute>(mSecondeAttrs) {
                    @Override
                    public View getView(FlowLayout parent, int position, Attribute attr) {
                        TextView tvTitle = (TextView) mInflater.inflate(R.layout.hehua_sku_tv, gvOne, false);
                        tvTitle.setText(attr.getAttr_name());
                        HehuaUtils.setTextType(mContext, tvTitle);
                        if (attr.status == 0) {
                            tvTitle.setTextColor(mContext.getResources().getColor(R.color.hehua_midBlack));
                            tvTitle.setBackgroundResource(R.drawable.hehua_goodsdetail_tagnormal_bg);
                            tvTitle.setEnabled(true);
                        } else if (attr.status == 1) {
                            tvTitle.setTextColor(mContext.getResources().getColor(R.color.lmall_white));
                            tvTitle.setBackgroundResource(R.drawable.hehua_goodsdetail_tagchecked_bg);
                            tvTitle.setEnabled(true);
                        } else if (attr.status == 2) {
                            //灰色不可选状态
                            tvTitle.setBackgroundResource(R.drawable.hehua_goodsdetail_tagnormal_bg);
                            tvTitle.setTextColor(mContext.getResources().getColor(
                                    R.color.hehua_goodsdetail_attr_no_choice_text_color));
                            tvTitle.setEnabled(false);
                        }
                        return tvTitle;
                    }
                };
                gvTwo.setAdapter(mSecondAdapter);
                changeGoodsAttrs();
            } else if (attribute.size() == 1) {// 只显示一个属性
                GoodsAttributeValues attrFrist = attribute.get(0);
                mFristAttrs = attrFrist.getAttr_value_list();
                
                tvAttrOne.setText(attrFrist.getAttr_name());
                rmPlsAttrFrist = String.format(getString(R.string.please_select_attr_s), attrFrist.getAttr_name());
                tvAttrFrist.setText(rmPlsAttrFrist);

                for (int i = 0; i < mAttrBuyGoodsList.size(); i++) {

                    if (mAttrBuyGoodsList.get(i).getAttr_id().equals(mFristAttrs.get(i).getAttr_id())) {
                        if ("0".equals(mAttrBuyGoodsList.get(i).getBuy_stock())) {
                        	mFristAttrs.get(i).status = 2;
                        }
                    }
                }

                mFirstAdapter = new TagAdapter<Attribute>(mFristAttrs) {
                    @Override
                    public View getView(FlowLayout parent, int position, Attribute attr) {
                        TextView tvTitle = (TextView) mInflater.inflate(R.layout.hehua_sku_tv, gvOne, false);
                        tvTitle.setText(attr.getAttr_name());
                        HehuaUtils.setTextType(mContext, tvTitle);
                        if (attr.status == 0) {
                            tvTitle.setTextColor(mContext.getResources().getColor(R.color.hehua_midBlack));
                            tvTitle.setBackgroundResource(R.drawable.hehua_goodsdetail_tagnormal_bg);
                            tvTitle.setEnabled(true);
                        } else if (attr.status == 1) {
                            tvTitle.setTextColor(mContext.getResources().getColor(R.color.lmall_white));
                            tvTitle.setBackgroundResource(R.drawable.hehua_goodsdetail_tagchecked_bg);
                            tvTitle.setEnabled(true);
                        } else if (attr.status == 2) {
                            //灰色不可选状态
                            tvTitle.setBackgroundResource(R.drawable.hehua_goodsdetail_tagnormal_bg);
                            tvTitle.setTextColor(mContext.getResources().getColor(
                                    R.color.hehua_goodsdetail_attr_no_choice_text_color));
                            tvTitle.setEnabled(false);
                        }
                        return tvTitle;
                    }
                };
                gvOne.setAdapter(mFirstAdapter);
                // A lone value is selected on the dialog's behalf. gvOneItemClick copes with
                // mSecondAdapter being null here and fills in price and stock for that SKU.
                if (mFristAttrs.size() == 1) {// 只有一个属性时，默认选中
                    mFristPosition = 0;
                    Attribute currentAttr = mFirstAdapter.getItem(mFristPosition);
                    gvOneItemClick(currentAttr);
                    tvAttrFrist.setText(String.format(getString(R.string.is_select_attr_s),
                            currentAttr.getAttr_name()));
                }

                tvAttrTwo.setVisibility(View.GONE);
                gvTwo.setVisibility(View.GONE);
                ivAttrLineTwo.setVisibility(View.GONE);
                // With one row the attribute scroll area is shrunk to a fixed dimension height.
                int h = mContext.getResources().getDimensionPixelSize(R.dimen.goodsdetail_attr_one_height);
                ScrollView svGoodsAttrbute = (ScrollView) view.findViewById(R.id.svGoodsAttrbute);
                svGoodsAttrbute.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h));
            }

            gvOne.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // Greyed tags swallow the click: returning true marks it handled without
                    // changing anything.
                    Attribute currentAttr = mFirstAdapter.getItem(position);
                    if (currentAttr.status == 2) {
                        return true;
                    }
                    // Tapping the selected tag again deselects it. Selected entries go back to 0
                    // while greyed ones keep 2, and the default prompt, price, stock and image
                    // come back.
                    if (position == mFristPosition) {
                        // 取消选中
                        changeGvOneCanClickAll(false);

                        mFristPosition = -1;
                        tvAttrFrist.setText(rmPlsAttrFrist);

                        tvMarketPrice.setText(rmOrginalPrice);
                        tvSurplusInventory.setText(rmSurplusInventory);
                        ImageManager.displayBgProduceImg(rmGoodsImg, ivGoodsImg);
                    } else {
                        // 选中当前
                        mFristPosition = position;
                        gvOneItemClick(currentAttr);

                        tvAttrFrist.setText(String.format(getString(R.string.is_select_attr_s),
                                currentAttr.getAttr_name()));
                    }
                    return true;
                }

            });
            gvTwo.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // Same tap rules as the first row, applied to the second row and
                    // mSecondPosition.
                    Attribute currentAttr = mSecondAdapter.getItem(position);
                    if (currentAttr.status == 2) {
                        return true;
                    }
                    if (position == mSecondPosition) {
                        // 取消选中
                        changeGvTwoCanClickAll(false);
                        mSecondPosition = -1;
                        tvAttrSecond.setText(rmPlsAttrSecond);
                        tvMarketPrice.setText(rmOrginalPrice);
                        tvSurplusInventory.setText(rmSurplusInventory);
                        ImageManager.displayBgProduceImg(rmGoodsImg, ivGoodsImg);
                    } else {
                        // 选中当前
                        mSecondPosition = position;
                        gvTwoItemClick(currentAttr);
                        tvAttrSecond.setText(String.format(getString(R.string.is_select_attr_s),
                                currentAttr.getAttr_name()));
                    }
                    return true;
                }

            });
        }

        /**
         * Moves the selected mark to currentAttr, then recomputes which second-row values are
         * still in stock for it, keeping mSecondPosition marked. Finally it refreshes price, stock
         * and image for the current pick. mSecondAdapter is null in the one-row case, which skips
         * the second step.
         */
        private void gvOneItemClick(Attribute currentAttr) {
            int firstCount = mFirstAdapter.getCount();
            for (int i = 0; i < firstCount; i++) {
                Attribute attr = mFirstAdapter.getItem(i);
                if (attr.status == 1) {
                    attr.status = 0;
                }
            }
            currentAttr.status = 1;
            mFirstAdapter.notifyDataChanged();

            int secondAttrCount = mSecondAdapter==null ? 0 :mSecondAdapter.getCount();
            if (secondAttrCount > 0) {
                changeSecondStatusById(mSecondPosition);
            }
            changeGoodsAttrs();

        }

        /**
         * Mirror of gvOneItemClick for the second row. It is reached only when two rows exist, so
         * mSecondAdapter is set; the first row is recomputed against the new pick.
         */
        private void gvTwoItemClick(Attribute currentAttr) {
            int secondCount = mSecondAdapter.getCount();
            for (int i = 0; i < secondCount; i++) {
                Attribute attr = mSecondAdapter.getItem(i);
                if (attr.status == 1) {
                    attr.status = 0;
                }
            }
            currentAttr.status = 1;
            mSecondAdapter.notifyDataChanged();
            changeFristStatusById(mFristPosition);
            changeGoodsAttrs();
        }

        /**
         * Each row that has values must have a pick. The lookup key is the first id alone, or
         * "firstId|secondId": picks "12" and "34" give "12|34". A key with no SKU match shows a
         * prompt and keeps the dialog open. On a match mSkuID is set, the dialog closes, and the
         * action named by viewId runs again, this time sending the request.
         */
        private void clickOkBtn() {
            // When the goods have no attribute rows, the first SKU of the group buy is used, if
            // there is one.
            if (null == mFristAttrs || mFristAttrs.size() == 0) {
                ArrayList<GroupBuyAttr> skuList = goodsDetail.getGroupbuy().getAttr();
                if (skuList != null && skuList.size() > 0) {
                    mSkuID = skuList.get(0).getSku();
                }
            } else {
                // A missing first pick shows the row's own "please select" text rather than the
                // generic prompt.
                if (mFristPosition == -1) {
                    showShortToast(rmPlsAttrFrist);
                    return;
                }
                String f_id = mFristAttrs.get(mFristPosition).getAttr_id();
                String s_id = null;
                // One row only, so s_id stays null and the key below is the first id alone.
                if (null == mSecondeAttrs || mSecondeAttrs.size() == 0) {

                } else {
                    if (mSecondPosition == -1) {
                        showShortToast(rmPlsAttrSecond);
                        return;
                    }
                    s_id = mSecondeAttrs.get(mSecondPosition).getAttr_id();
                }
                GroupBuyAttr gBuyAttr;
                if (TextUtils.isEmpty(s_id)) {
                    // 只有一个属性
                    gBuyAttr = isHavaAttr(mAttrBuyGoodsList, f_id);

                } else {
                    // 有两个属性
                    gBuyAttr = isHavaAttr(mAttrBuyGoodsList, f_id + "|" + s_id);
                }
                if (gBuyAttr == null) {
                    showShortToast(R.string.please_select_attr);
                    return;
                }
                mSkuID = gBuyAttr.getSku();

            }
            // dismiss runs before the action, so the activity buttons are re-enabled and tag
            // states reset before the request is sent.
            dismiss();
            if (viewId == R.id.btn_add_shopping_cart) {
                actionAddShoppingCart();
            } else if (viewId == R.id.btn_buy_now) {
                actionBuyNow();
            }
        }

        /**
         * 将第一组属性全部设置为可点击
         */
        private void changeGvOneCanClickAll(boolean isDismiss) {
            if (null == mFristAttrs || mFristAttrs.size() == 0) {
                return;
            }
            ArrayList<Attribute> attrList = mFristAttrs;
            for (int i = 0; i < attrList.size(); i++) {
                Attribute i_attr = attrList.get(i);
                String sattr_id = i_attr.getAttr_id();
                String sattr_name = i_attr.getAttr_name();
                if (isDismiss) {
                    Attribute attribute = new Attribute(sattr_id, sattr_name, 0);
                    attrList.set(i, attribute);
                } else {
                    Attribute attribute = new Attribute(sattr_id, sattr_name,(i_attr.status==2)?2:0);
                    attrList.set(i, attribute);
                }
            }
            mFirstAdapter = new TagAdapter<Attribute>(attrList) {
                @Override
                public View getView(FlowLayout parent, int position, Attribute attr) {
                    TextView tvTitle = (TextView) mInflater.inflate(R.layout.hehua_sku_tv, gvOne, false);
                    tvTitle.setText(attr.getAttr_name());
                    HehuaUtils.setTextType(mContext, tvTitle);
                    if (attr.status == 0) {
                        tvTitle.setTextColor(mContext.getResources().getColor(R.color.hehua_midBlack));
                        tvTitle.setBackgroundResource(R.drawable.hehua_goodsdetail_tagnormal_bg);
                        tvTitle.setEnabled(true);
                    } else if (attr.status == 1) {
                        tvTitle.setTextColor(mContext.getResources().getColor(R.color.lmall_white));
                        tvTitle.setBackgroundResource(R.drawable.hehua_goodsdetail_tagchecked_bg);
                        tvTitle.setEnabled(true);
                    } else if (attr.status == 2) {
                        //灰色不可选状态
                        tvTitle.setBackgroundResource(R.drawable.hehua_goodsdetail_tagnormal_bg);
                        tvTitle.setTextColor(mContext.getResources().getColor(
                                R.color.hehua_goodsdetail_attr_no_choice_text_color));
                        tvTitle.setEnabled(false);
                    }
                    return tvTitle;
                }
            };
            gvOne.setAdapter(mFirstAdapter);
            mFirstAdapter.notifyDataChanged();
        }

        /**
         * Second-row twin of changeGvOneCanClickAll, with the same status rules.
         */
        private void changeGvTwoCanClickAll(boolean isDismiss) {
            if (null == mSecondeAttrs || mSecondeAttrs.size() == 0) {
                return;
            }
            ArrayList<Attribute> attrList = mSecondeAttrs;
            for (int i = 0; i < attrList.size(); i++) {
                Attribute i_attr = attrList.get(i);
                String sattr_id = i_attr.getAttr_id();
                String sattr_name = i_attr.getAttr_name();
                if (isDismiss) {
                    Attribute attribute = new Attribute(sattr_id, sattr_name, 0);
                    attrList.set(i, attribute);
                } else {
                    Attribute attribute = new Attribute(sattr_id, sattr_name,(i_attr.status==2)?2:0);
                    attrList.set(i, attribute);
                }
            }
            mSecondAdapter = new TagAdapter<Attribute>(attrList) {
                @Override
                public View getView(FlowLayout parent, int position, Attribute attr) {
                    TextView tvTitle = (TextView) mInflater.inflate(R.layout.hehua_sku_tv, gvOne, false);
                    tvTitle.setText(attr.getAttr_name());
                    HehuaUtils.setTextType(mContext, tvTitle);
                    if (attr.status == 0) {
                        tvTitle.setTextColor(mContext.getResources().getColor(R.color.hehua_midBlack));
                        tvTitle.setBackgroundResource(R.drawable.hehua_goodsdetail_tagnormal_bg);
                        tvTitle.setEnabled(true);
                    } else if (attr.status == 1) {
                        tvTitle.setTextColor(mContext.getResources().getColor(R.color.lmall_white));
                        tvTitle.setBackgroundResource(R.drawable.hehua_goodsdetail_tagchecked_bg);
                        tvTitle.setEnabled(true);
                    } else if (attr.status == 2) {
                        //灰色不可选状态
                        tvTitle.setBackgroundResource(R.drawable.hehua_goodsdetail_tagnormal_bg);
                        tvTitle.setTextColor(mContext.getResources().getColor(
                                R.color.hehua_goodsdetail_attr_no_choice_text_color));
                        tvTitle.setEnabled(false);
                    }
                    return tvTitle;
                }
            };
            gvTwo.setAdapter(mSecondAdapter);
            mSecondAdapter.notifyDataChanged();
        }

        /**
         * Re-greys the first row to match the selected second-row value. For each SKU id
         * containing that value, the partner id is mapped to its buy_stock. A first-row value
         * stays selectable only if its mapped stock is not "0"; values that are missing from the
         * map are greyed. The entry at no_change_position is then marked selected.
         */
        private void changeFristStatusById(int no_change_position) {
            // With no second pick or no data there is nothing to filter by. If the first row has
            // no pick either, both rows are reset to fully selectable.
            if (-1 == mSecondPosition || null == mAttrBuyGoodsList || null == mFristAttrs || mFristAttrs.size() == 0) {
                if (-1 == mFristPosition) {
                    changeGvOneCanClickAll(true);
                    changeGvTwoCanClickAll(true);
                } else {
                    System.out.println("====changeFristStatusById");
                }
                return;
            }
            // Despite the local name, this is the selected second-row attribute, read from
            // mSecondAdapter.
            Attribute curFirstAttr = mSecondAdapter.getItem(mSecondPosition);
            String attr_id = curFirstAttr.getAttr_id();
            Map<String, String> sAttr = new HashMap<String, String>();
            for (int i = 0; i < mAttrBuyGoodsList.size(); i++) {
                try {
                    String[] s_id = mAttrBuyGoodsList.get(i).getAttr_id().split("\\|");
                    if (null == s_id || s_id.length == 0) {
                        continue;
                    }
                    // The labelled break stops scanning this SKU's ids after the first match, so
                    // each SKU adds at most one map entry.
                    breakjf:
                    for (int j = 0; j < s_id.length; j++) {
                        if (attr_id.equals(s_id[j])) {// 包含该属性
                            try {// 第一个
                                // For a "first|second" id the match is at index 1 and j - 1 gives
                                // the first-row partner. If the match is at index 0, j - 1 throws
                                // ArrayIndexOutOfBoundsException and the catch takes j + 1
                                // instead. With selected "34", SKU "12|34" stock "5" maps "12" to
                                // "5", and "13|34" stock "0" maps "13" to "0".
                                sAttr.put(s_id[j - 1], mAttrBuyGoodsList.get(i).getBuy_stock());
                            } catch (Exception e) { // 第二个
                                sAttr.put(s_id[j + 1], mAttrBuyGoodsList.get(i).getBuy_stock());
                            }
                            break breakjf;
                        }
                    }
                } catch (Exception e) {
                }
            }
        
            ArrayList<Attribute> attrList = mFristAttrs;
            for (int i = 0; i < attrList.size(); i++) {
                Attribute i_attr = attrList.get(i);
                String sattr_id = i_attr.getAttr_id();
                String sattr_name = i_attr.getAttr_name();
                // Each value starts greyed and becomes selectable only when the map holds a
                // non-"0" stock for its id. From the example, "12" gets 0 and "13" stays 2.
                Attribute attribute = new Attribute(sattr_id, sattr_name, 2);
                Set<Map.Entry<String, String>> sett = sAttr.entrySet();
                for (Map.Entry<String, String> entry : sett) {
                    if (entry.getKey().equals(sattr_id)) {
                        if (!"0".equals(entry.getValue())) {
                            //可选状态
                            attribute.status = 0;
                        }
                    }
                }
                
                attrList.set(i, attribute);
                // The kept selection is marked 1 after the stock check, so it stays selected even
                // if its own stock is "0".
                if (i == no_change_position) {
                    attribute.status = 1;
                }
            }
            mFirstAdapter = new TagAdapter<Attribute>(attrList) {
                @Override
                public View getView(FlowLayout parent, int position, Attribute attr) {
                    TextView tvTitle = (TextView) mInflater.inflate(R.layout.hehua_sku_tv, gvOne, false);
                    tvTitle.setText(attr.getAttr_name());
                    HehuaUtils.setTextType(mContext, tvTitle);
                    if (attr.status == 0) {
                        tvTitle.setTextColor(mContext.getResources().getColor(R.color.hehua_midBlack));
                        tvTitle.setBackgroundResource(R.drawable.hehua_goodsdetail_tagnormal_bg);
                        tvTitle.setEnabled(true);
                    } else if (attr.status == 1) {
                        tvTitle.setTextColor(mContext.getResources().getColor(R.color.lmall_white));
                        tvTitle.setBackgroundResource(R.drawable.hehua_goodsdetail_tagchecked_bg);
                        tvTitle.setEnabled(true);
                    } else if (attr.status == 2) {
                        //灰色不可选状态
                        tvTitle.setBackgroundResource(R.drawable.hehua_goodsdetail_tagnormal_bg);
                        tvTitle.setTextColor(mContext.getResources().getColor(
                                R.color.hehua_goodsdetail_attr_no_choice_text_color));
                        tvTitle.setEnabled(false);
                    }
                    return tvTitle;
                }
            };
            gvOne.setAdapter(mFirstAdapter);
            mFirstAdapter.notifyDataChanged();
        }

        /**
         * Mirror of changeFristStatusById. It re-greys the second row against the selected
         * first-row value, keeps no_change_position selected, and resets both rows when neither
         * row has a pick.
         */
        private void changeSecondStatusById(int no_change_position) {
            if (-1 == mFristPosition || null == mAttrBuyGoodsList || null == mSecondeAttrs || mSecondeAttrs.size() == 0) {
                if (-1 == mSecondPosition) {
                    changeGvOneCanClickAll(true);
                    changeGvTwoCanClickAll(true);
                }
                return;
            }
            Attribute curFirstAttr = mFirstAdapter.getItem(mFristPosition);
            String attr_id = curFirstAttr.getAttr_id();
            Map<String, String> sAttr = new HashMap<String, String>();
            for (int i = 0; i < mAttrBuyGoodsList.size(); i++) {
                try {
                    String[] s_id = mAttrBuyGoodsList.get(i).getAttr_id().split("\\|");
                    if (null == s_id || s_id.length == 0) {
                        continue;
                    }
                    breakjf:
                    for (int j = 0; j < s_id.length; j++) {
                        if (attr_id.equals(s_id[j])) {// 包含该属性
                            try {// 第一个
                                // Here the second-row partner is normally at j + 1. A match at the
                                // last index throws and the catch takes j - 1 instead.
                                sAttr.put(s_id[j + 1], mAttrBuyGoodsList.get(i).getBuy_stock());
                            } catch (Exception e) { // 第二个
                                sAttr.put(s_id[j - 1], mAttrBuyGoodsList.get(i).getBuy_stock());
                            }
                            break breakjf;
                        }
                    }
                } catch (Exception e) {
                }
            }
            ArrayList<Attribute> attrList = mSecondeAttrs;
            for (int i = 0; i < attrList.size(); i++) {
                Attribute i_attr = attrList.get(i);
                String sattr_id = i_attr.getAttr_id();
                String sattr_name = i_attr.getAttr_name();
                Attribute attribute = new Attribute(sattr_id, sattr_name, 2);
                Set<Map.Entry<String, String>> sett = sAttr.entrySet();
                for (Map.Entry<String, String> entry : sett) {
                    if (entry.getKey().equals(sattr_id)) {
                        if (!"0".equals(entry.getValue())) {
                            attribute.status = 0;
                        }
                    }
                }
                if (i == no_change_position) {
                    attribute.status = 1;
                }
                attrList.set(i, attribute);
            }
            mSecondAdapter = new TagAdapter<Attribute>(attrList) {
                @Override
                public View getView(FlowLayout parent, int position, Attribute attr) {
                    TextView tvTitle = (TextView) mInflater.inflate(R.layout.hehua_sku_tv, gvOne, false);
                    tvTitle.setText(attr.getAttr_name());
                    HehuaUtils.setTextType(mContext, tvTitle);
                    if (attr.status == 0) {
                        tvTitle.setTextColor(mContext.getResources().getColor(R.color.hehua_midBlack));
                        tvTitle.setBackgroundResource(R.drawable.hehua_goodsdetail_tagnormal_bg);
                        tvTitle.setEnabled(true);
                    } else if (attr.status == 1) {
                        tvTitle.setTextColor(mContext.getResources().getColor(R.color.lmall_white));
                        tvTitle.setBackgroundResource(R.drawable.hehua_goodsdetail_tagchecked_bg);
                        tvTitle.setEnabled(true);
                    } else if (attr.status == 2) {
                        //灰色不可选状态
                        tvTitle.setBackgroundResource(R.drawable.hehua_goodsdetail_tagnormal_bg);
                        tvTitle.setTextColor(mContext.getResources().getColor(
                                R.color.hehua_goodsdetail_attr_no_choice_text_color));
                        tvTitle.setEnabled(false);
                    }
                    return tvTitle;
                }
            };
            gvTwo.setAdapter(mSecondAdapter);
            mSecondAdapter.notifyDataChanged();
        }

        /**
         * Builds the SKU key from the current picks: the first id, plus "|" and the second id when
         * the second row has a pick. With two rows and only the first picked, a key like "12" does
         * not match "12|34", so nothing updates. On a match it shows that SKU's group price,
         * original price, stock and image, resets the quantity to 1 and updates the stepper
         * buttons.
         */
        private void changeGoodsAttrs() {
            if (mFristPosition >= 0 && mFristAttrs != null) {
                String f_id = mFristAttrs.get(mFristPosition).getAttr_id();
                StringBuffer ids = new StringBuffer();
                ids.append(f_id);
                if (mSecondPosition >= 0 && mSecondeAttrs != null) {
                    String s_id = mSecondeAttrs.get(mSecondPosition).getAttr_id();
                    ids.append("|").append(s_id);
                }
                GroupBuyAttr buyAttr = isHavaAttr(mAttrBuyGoodsList, ids.toString());
                if (buyAttr != null) {
                    // 显示当前的价格
                    //设置实时价格
                    String group_price = buyAttr.getGroup_price();

                    // An empty group price leaves the previous price text in place. The original
                    // price and stock are written as given.
                    if (!TextUtils.isEmpty(group_price)) {
                        tvShopPrice.setText(getString(R.string.goodsdetail_rmb_sign).replace("{1}",
                                group_price));
                    }
                    //设置原价
                    String orginal_price = buyAttr.getOrginal_price();
                    tvMarketPrice.setText(orginal_price);

                    tvSurplusInventory.setText(String.format(
                            GroupGoodsDetailActivity.this.getString(R.string.surplus_inventory_count),
                            buyAttr.getBuy_stock()));

                    if (!TextUtils.isEmpty(buyAttr.getSku_img())) {
                        ImageManager.displayBgProduceImg(buyAttr.getSku_img(), ivGoodsImg);
                    }
                    // The old quantity is read before the reset below, and the stepper checks use
                    // this old value.
                    String num_text = etNum.getText().toString().trim();
                    int buy_num = HehuaUtils.toInt(num_text);

                    // Resetting the text runs the watcher, which sets mBuyNumber to 1.
                    etNum.setText("1");
               
                    // A cap of 1 locks both buttons and the text field. A positive cap already
                    // reached locks plus and the field. Otherwise both buttons and the field are
                    // enabled.
                    if (mMaxPerUser == 1) {
                        ivAdd.setEnabled(false);
                        ivAdd.setImageResource(R.drawable.hehua_icon_can_no_add);
                        ivSubtract.setEnabled(false);
                        ivSubtract.setImageResource(R.drawable.hehua_icon_can_no_subtract);
                        etNum.setEnabled(false);
                    } else if (mMaxPerUser > 0 && buy_num >= mMaxPerUser) {
                        ivAdd.setEnabled(false);
                        ivAdd.setImageResource(R.drawable.hehua_icon_can_no_add);
                        etNum.setEnabled(false);
                    } else {
                        ivAdd.setEnabled(true);
                        ivAdd.setImageResource(R.drawable.hehua_num_can_add_s);
                        ivSubtract.setEnabled(true);
                        ivSubtract.setImageResource(R.drawable.hehua_num_can_subtract_s);
                        etNum.setEnabled(true);
                    }

                    // With an old quantity of 1 or less, the minus icon shows the disabled
                    // picture, though the branch above may have left the button enabled.
                    if (buy_num <= 1) {
                        ivSubtract.setImageResource(R.drawable.hehua_icon_can_no_subtract);
                    }
                }
            }

        }

        /**
         * Exact string comparison on attr_id; the first match is returned, and null when none
         * matches.
         */
        private GroupBuyAttr isHavaAttr(ArrayList<GroupBuyAttr> groupBuyAttrs, String ids) {
            for (GroupBuyAttr attrs : groupBuyAttrs) {
                if (attrs.getAttr_id().equals(ids)) {
                    return attrs;
                }
            }
            return null;
        }
    }

    public void showTopShareView(boolean isShow) {
        if(shareButton!=null){
            // INVISIBLE rather than GONE keeps the share button's slot, so the top bar layout does
            // not shift.
            shareButton.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void registerMsgReceiver() {
        // Handles two actions: the cart-count action triggers extCartNum, and the time-end action
        // reloads the detail fragment.
        msgReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("action_update_cart_num".equals(action)) {
                    extCartNum();
                }
                else if(ACTION_GOODSDETAIL_TIMEEND_REFRESH.equals(action)){
                    refreshContainerFragment();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_update_cart_num");
        filter.addAction(ACTION_GOODSDETAIL_TIMEEND_REFRESH);
        registerReceiver(msgReceiver, filter);
    }

    @Override
    public void onBackPressed() {

        GroupGoodsDetailContainerFragment frag =
                (GroupGoodsDetailContainerFragment) getSupportFragmentManager().findFragmentByTag(
                        "GroupGoodsDetailContainerFragment");
        if (frag != null) {
            GroupGoodsDetailFragment goodsDetailFragment =
                    (GroupGoodsDetailFragment) frag.getChildFragmentManager().findFragmentByTag(
                            "GroupGoodsDetailFragment");
            if (goodsDetailFragment == null) {
                super.onBackPressed();
            } else {
                if (!goodsDetailFragment.isSecondDetailShow(true)) {

                    // A successful pop of the child back stack is the whole action, so the empty
                    // branch is intentional flow rather than a missing step.
                    if (frag.getChildFragmentManager().popBackStackImmediate()) {

                    } else {
                        if (getSupportFragmentManager().popBackStackImmediate()) {

                        } else {
                            super.onBackPressed();
                        }
                    }
                }
            }
        }
    }
}
