/*
 * Shows the group-buy goods offered inside a group chat as a list of two-item rows, with a cart
 * button in the title bar and an empty-state page. onCreate calls initViews, which builds the
 * adapter and reads the uid extra, and then getGroupBuy fetches page one on executorService and
 * posts the parsed beans to mHandler. The handler chooses the footer state, pairs the beans into
 * rows and appends them to the adapter. The adapter's LoadCallback.onLoad runs the same request
 * and pairing for the page it is given, and returns the raw item count so onSuccess can choose the
 * footer.
 */
package com.lanravo.hehua.MaMaHelp.im;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dalrolor.R;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaUtils;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.manager.RespMallNetManager;
import com.lanravo.hehua.MaMaMall.MallMainActivity;
import com.lanravo.hehua.view.GenericAutoRefreshAdapter2;
import com.lanravo.hehua.view.LMListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 群内团购
 */
public class GroupChatSellingActivity extends BaseActivity {

    private LMListView lmListView;
    private GroupChatSellingAdapter gcsellAdapter;

    /**
     * Items asked for per request; a response with this many or more counts as a full page, and
     * fewer counts as the last one.
     */
    private int pageSize = 10;
    private int visibleLastIndex = 1;
    /**
     * Page number for the first request; the handler raises it to 2 after page one arrives, and
     * getGroupBuy's parameter of the same name hides it.
     */
    private int pager = 1;
    /**
     * Read from the uid intent extra in initViews; it stays null when the extra is absent and is
     * sent as-is with every request.
     */
    private String uid;

    private RelativeLayout errorPageRL;
    private Button showBtn;
    private TextView showTV;
    private ImageView errorPageIV;
    Context mContext;

    /**
     * Codes for messages from the worker thread in getGroupBuy to mHandler; only
     * LOAD_DATA_LIST_SUCCESS has a case, so a failure message just closes the loading dialog.
     */
    private static final int LOAD_DATA_LIST_FAILURE = 1; // 获取数据失败
    private static final int LOAD_DATA_LIST_SUCCESS = 2; // 获取数据成功

    private View mShoppingCartView;// 购物车

    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hehua_groupchatselling_layout);
        mContext = this;
        // Must run before getGroupBuy, because it creates the adapter and sets uid, which the
        // first request sends.
        initViews();
        setTobRighhtCarNum(false);
        // Loads page one off the main thread; pager is still 1 here.
        getGroupBuy(pager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onResume() {
        setTobRighhtCarNum(false);
        super.onResume();
    }

    @Override
    protected void initViews() {
        lmListView = (LMListView) findViewById(R.id.lv_data);
        errorPageRL = (RelativeLayout) findViewById(R.id.error_page_rl);
        showBtn = (Button) findViewById(R.id.show_btn);
        showBtn.setOnClickListener(this);
        showTV = (TextView) findViewById(R.id.error_show_tv);
        showTV.setOnClickListener(this);
        errorPageIV = (ImageView) findViewById(R.id.error_page_iv);

        // onLoad runs the network request and pairs the results into rows; onSuccess uses the
        // count it is given to choose the footer.
        gcsellAdapter = new GroupChatSellingAdapter(this, new GenericAutoRefreshAdapter2.LoadCallback() {

            @Override
            protected void onBeforeLoad(int type) {
            }

            @Override
            protected void onSuccess(int type, int responseCount) {
                // Example with pageSize 10: a count of 10 keeps loading enabled and shows the
                // footer, while 7 marks no more and shows the no-more footer.
                if (responseCount >= pageSize) {
                    gcsellAdapter.setNoMore(false);
                    lmListView.showFootView();
                } else {
                    gcsellAdapter.setNoMore(true);
                    lmListView.showFootViewWhenNoMore();
                }
            }

            @Override
            protected void onFailure(int type) {
            }

            // Returns null when the parsed list is null or empty; otherwise {raw item count, rows
            // of at most two beans}. The raw count is returned, not the row count: 10 items make
            // only 5 rows.
            @Override
            public Object[] onLoad(int pager, int type) throws Exception {
                String result = RespMallNetManager.getGroupBuy(GroupChatSellingActivity.this, uid, pager, pageSize, 1,
                        "gdetail");
                List<GroupChatSellingBean> chatSellBeans = GroupChatSellingBean.respDataBean(result);

                if (chatSellBeans == null || chatSellBeans.isEmpty()) {
                    return null;
                }
                // 每两个商品组成一行
                List<ArrayList<GroupChatSellingBean>> beans = new ArrayList<ArrayList<GroupChatSellingBean>>();

                ArrayList<GroupChatSellingBean> temp = null;
                final int size = chatSellBeans.size();
                // An even index starts a new row, and a row is added once it holds two items or at
                // the last item. Example: 5 beans give rows [0,1], [2,3] and [4].
                for (int i = 0; i < size; i++) {
                    if ((i % 2) == 0) {
                        temp = new ArrayList<GroupChatSellingBean>();
                    }

                    temp.add(chatSellBeans.get(i));

                    if ((temp != null && temp.size() == 2) || (i == size - 1)) {
                        beans.add(temp);
                    }
                }
                return new Object[] { chatSellBeans.size(), beans };
            }
        });
        // Pull-to-refresh is turned off for this list.
        gcsellAdapter.bindLazyLoading(lmListView, 20, PullToRefreshBase.Mode.DISABLED);
        gcsellAdapter.setPage(1);
        lmListView.setAdapter(gcsellAdapter);
        // The footer stays hidden until mHandler knows the size of the first page.
        lmListView.hideLMFootView();

        // Errors while setting up the title bar are printed and swallowed, so the uid read below
        // still runs if one of these views is missing.
        try {
            // 设置右上角进购物车
            RelativeLayout rightTopBtnLayout = (RelativeLayout) findViewById(R.id.topright_rl);
            findViewById(R.id.back_rl).setOnClickListener(this);
            findViewById(R.id.back_rl).setVisibility(View.VISIBLE);

            TextView tvName = (TextView) findViewById(R.id.tvName);
            tvName.setText("群内团购");
            HehuaUtils.setTextType(mContext, tvName);
            rightTopBtnLayout.setVisibility(View.VISIBLE);

            rightTopBtnLayout.setOnClickListener(this);
            findViewById(R.id.topright_rl).setOnClickListener(this);
            findViewById(R.id.topright).setBackgroundResource(R.drawable.hehua_bar_home_car_select);
            findViewById(R.id.topright_rl).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (getIntent() != null && getIntent().getExtras() != null) {
            uid = getIntent().getStringExtra("uid");
        }
    }

    /**
     * Fetches one page on executorService and posts the parsed list to mHandler; a null list is
     * sent as LOAD_DATA_LIST_FAILURE. On an exception no message is sent, and the loading dialog
     * is only dismissed.
     */
    private void getGroupBuy(final int pager) {
        showLoadingDialog();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = RespMallNetManager.getGroupBuy(GroupChatSellingActivity.this, uid, pager,
                            pageSize, 1, "gdetail");
                    List<GroupChatSellingBean> chatSellingBeans = GroupChatSellingBean.respDataBean(result);
                    Message message = new Message();
                    if (chatSellingBeans != null) {
                        message.what = LOAD_DATA_LIST_SUCCESS;
                    } else {
                        message.what = LOAD_DATA_LIST_FAILURE;
                    }
                    message.obj = chatSellingBeans;
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissLoading();
                }
            }
        });
    }

    /** 加载列表数据 */
    private Handler mHandler = new Handler() {

        // Runs on the main thread that created mHandler, and dismisses the loading dialog first
        // for every message.
        @Override
        public void handleMessage(Message msg) {
            dismissLoading();
            switch (msg.what) {
                case LOAD_DATA_LIST_SUCCESS:
                    List<GroupChatSellingBean> chatSellBeans = (List<GroupChatSellingBean>) msg.obj;
                    // Footer choice for page one only. Example with pageSize 10: 4 items mark no
                    // more and hide the footer, 8 items mark no more and show the no-more footer,
                    // and 10 items leave loading on. pager then becomes 2, so this branch runs
                    // once.
                    if (pager == 1) {
                        // 如果是第一页请求数据 判断是否是最后一页 如果是最后一页(即已经没有下一页可加载显示)
                        // 则footview !isLoading 并且footview显示没有更多数据
                        if (chatSellBeans.size() < 6) {
                            gcsellAdapter.setNoMore(true);
                            lmListView.hideLMFootView();
                        } else if (chatSellBeans.size() >= pageSize) {
                            lmListView.showFootView();
                        } else {
                            gcsellAdapter.setNoMore(true);
                            lmListView.showFootViewWhenNoMore();
                        }
                        pager++;
                    }

                    // An empty but non-null list, such as a response whose ret is not "0", shows
                    // the empty-state page instead of rows.
                    if (chatSellBeans != null && !chatSellBeans.isEmpty()) {
                        errorPageRL.setVisibility(View.GONE);

                        List<ArrayList<GroupChatSellingBean>> beans = new ArrayList<ArrayList<GroupChatSellingBean>>();

                        ArrayList<GroupChatSellingBean> temp = null;
                        final int size = chatSellBeans.size();
                        for (int i = 0; i < size; i++) {
                            if ((i % 2) == 0) {
                                temp = new ArrayList<GroupChatSellingBean>();
                            }

                            temp.add(chatSellBeans.get(i));

                            if ((temp != null && temp.size() == 2) || (i == size - 1)) {
                                beans.add(temp);
                            }
                        }

                        // Rows are appended, so each call adds to whatever the adapter already
                        // holds.
                        for (int i = 0; i < beans.size(); i++) {
                            gcsellAdapter.addData(beans.get(i));
                        }
                    } else {
                        errorPageRL.setVisibility(View.VISIBLE);
                        errorPageIV.setBackgroundResource(R.drawable.error_null_bg);
                        showBtn.setTextColor(getResources().getColor(R.color.base_goods_gray));
                        showTV.setTextColor(getResources().getColor(R.color.base_goods_gray));
                        showBtn.setText("去首页看看");
                        showTV.setText("没有群内团购商品");
                    }
                    break;
                default:
                    break;

            }
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The empty-page button opens the mall main screen on tab 0 and closes this screen.
            case R.id.show_btn:
                MallLauncher.intentActTop(this, MallMainActivity.class);
                MallLauncher.intentMainTabType(this, 0);
                finish();
                break;
            case R.id.back_rl:
                finish();
                break;
            case R.id.topright_rl:
                // The cart opens only for a logged-in user; otherwise the login screen opens.
                if (Login.getLoginSuccess(GroupChatSellingActivity.this)) {
                    MallLauncher.intentShoppingCarActivity(GroupChatSellingActivity.this, 4);
                } else {
                    MallLauncher.intentActTop(GroupChatSellingActivity.this, LoginActivity.class);
                }
                break;

        }
    }

}
