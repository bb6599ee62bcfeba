/*
 * Shows the user's coupon list and lets them redeem a code typed into a list header. onCreate
 * builds the views, opens the loading dialog and calls getData. getData either shows the
 * no-network error page or runs ActionCouponsList on executorService, and its callbacks close the
 * dialog and switch between the list and the error page. Tapping the header's exchange view sends
 * the trimmed code through exchangeCoupon; a successful exchange clears the input and calls
 * getData again to reload. mList is the one list shared with the adapter, so it is changed in
 * place and the adapter notified, never replaced.
 */
package com.dalrolor.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.adapter.CouponsListAdapter;
import com.dalrolor.bean.CouponsBean;
import com.dalrolor.bean.action.ActionCouponExchange;
import com.dalrolor.bean.action.ActionCouponsList;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.view.ErrorPagerView;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.PullToRefreshListView;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.utils.Toast;

import java.util.ArrayList;

public class CouponsListActivity extends BaseActivity {
    private TextView tvName;
    private RelativeLayout back_rl;
    private View back_button;

    private ErrorPagerView error_page_ll_coupons;
    private PullToRefreshListView lv_coupons;

    private CouponsListAdapter adapter;
    private ArrayList<CouponsBean> mList;

    private View header;
    private EditText et_exchange;
    private TextView tv_exchange;

    /**
     * Category value passed to ActionCouponsList.getData on every load; nothing in this class
     * changes it.
     */
    private int type = 7;

    /**
     * 初始化activity
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupons);
        // initViews has to run before getData, because the request callbacks use lv_coupons, the
        // error page, mList and the adapter that it sets up.
        initViews();
        showLoadingDialog();
        getData();
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initViews() {
        tvName = (TextView) findViewById(R.id.tvName);
        tvName.setText("我的优惠券");
        HehuaUtils.setTextType(this, tvName);

        back_rl = (RelativeLayout) findViewById(R.id.back_rl);
        back_rl.setVisibility(View.VISIBLE);
        back_button = findViewById(R.id.back_button);
        back_button.setOnClickListener(this);

        error_page_ll_coupons = (ErrorPagerView) findViewById(R.id.error_page_ll_coupons);
        lv_coupons = (PullToRefreshListView) findViewById(R.id.lv_coupons);

        mList = new ArrayList<CouponsBean>();
        // The adapter keeps the mList reference, which is why getData clears and refills mList
        // instead of assigning a new list.
        adapter = new CouponsListAdapter(this, mList);
        lv_coupons.setAdapter(adapter);

        // Inflated with no parent and added as a list header, so the exchange input scrolls with
        // the coupons.
        header = getLayoutInflater().inflate(R.layout.hehua_coupons_listview_header, null);
        lv_coupons.addHeaderView(header);

        // Runs only after header is inflated; it sets et_exchange and tv_exchange, which onClick
        // and mTextWatcher depend on.
        setHeader();
    }

    /**
     * 设置listview的头部
     */
    private void setHeader() {
        if (header != null) {
            et_exchange = (EditText) header.findViewById(R.id.et_exchange);
            HehuaUtils.setTextType(this, et_exchange);
            et_exchange.addTextChangedListener(mTextWatcher);

            tv_exchange = (TextView) header.findViewById(R.id.tv_exchange);
            HehuaUtils.setTextType(this, tv_exchange);
            tv_exchange.setOnClickListener(this);
        }
    }

    /**
     * 处理控件点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Clicks for which HehuaUtils.isFastDoubleClick reports true are dropped here, before even
        // the base class handles them.
        if (HehuaUtils.isFastDoubleClick()) {
            return;
        }
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.tv_exchange:
                // Trimmed, so a code of only spaces counts as empty and gets the toast without any
                // request.
                String coupon_code = et_exchange.getText().toString().trim();
                if (TextUtils.isEmpty(coupon_code)) {
                    Toast.makeText(CouponsListActivity.this, "兑换码不能为空哦~", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Each exchangeCoupon path closes this dialog again, including the no-network
                // branch.
                showLoadingDialog(); // 开启进度dialog
                exchangeCoupon(coupon_code);
                break;
            default:
                break;
        }
    }

    /**
     * 监听兑换码输入框：限制长度并切换兑换按钮背景
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Cuts input past 10 characters: pasting 12 characters keeps the first 10 and puts the
            // cursor at index 10. The setText call fires this watcher again with length 10, which
            // passes the check, so it does not repeat.
            if (s.length() > 10) {
                Toast.makeText(CouponsListActivity.this, "最大限制 10 字符", Toast.LENGTH_SHORT).show();
                et_exchange.setText(s.toString().substring(0, 10));
                et_exchange.setSelection(10);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the field and trims it, so spaces alone keep the gray background while any
            // visible character turns it red.
            String text = et_exchange.getText().toString().trim();
            if (text.length() > 0) {
                tv_exchange.setBackgroundResource(R.drawable.hehua_coupons_exchange_red_bg);
            } else {
                tv_exchange.setBackgroundResource(R.drawable.hehua_coupons_exchange_gray_bg);
            }
        }
    };

    /**
     * 获取数据
     */
    private void getData() {
        // With no network the list is hidden and the error page's button calls getData directly;
        // unlike the showError retry, this path opens no loading dialog first.
        if (!Tools.isNetworkAvailable(this)) {
            dismissLoading();
            lv_coupons.setVisibility(View.GONE);
            error_page_ll_coupons.setVisibility(View.VISIBLE);
            error_page_ll_coupons.showNotNetWorkError();
            error_page_ll_coupons.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
                @Override
                public void onButtonClickListener() {
                    getData();
                }
            });
        } else {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    ActionCouponsList action = new ActionCouponsList(CouponsListActivity.this);
                    action.getData(type, new ActionCouponsList.ActionCouponsListListListener() {
                        @Override
                        public void RequestSuccess(ArrayList<CouponsBean> list) {
                            dismissLoading();
                            error_page_ll_coupons.setVisibility(View.GONE);
                            lv_coupons.setVisibility(View.VISIBLE);
                            // A null or empty result leaves the previous mList entries on screen,
                            // but the list is made visible either way.
                            if (list != null && list.size() > 0) {
                                mList.clear();
                                mList.addAll(list);
                                adapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void RequestFailed(String message) {
                            dismissLoading();
                            // Failure and timeout lead to the same error page, showing the message
                            // passed to the callback.
                            showError(message);
                        }

                        @Override
                        public void RequestTimeout(String message) {
                            dismissLoading();
                            showError(message);
                        }
                    });
                }
            });
        }
    }

    /**
     * 错误提醒
     *
     * @param message
     */
    private void showError(String message) {
        lv_coupons.setVisibility(View.GONE);
        error_page_ll_coupons.setVisibility(View.VISIBLE);
        // The retry button opens the dialog before reloading, since every getData outcome closes
        // it.
        error_page_ll_coupons.showNoContentError(message, "点击重试");
        error_page_ll_coupons.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
            @Override
            public void onButtonClickListener() {
                showLoadingDialog();
                getData();
            }
        });
    }

    /**
     * 兑换优惠券
     *
     * @param coupon_code
     */
    private void exchangeCoupon(final String coupon_code) {
        // With no network, only the dialog opened in onClick is closed and a toast shown; no
        // request is made.
        if (!Tools.isNetworkAvailable(this)) {
            dismissLoading();
            Toast.makeText(this, "网络不给力", Toast.LENGTH_SHORT).show();
        } else {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    ActionCouponExchange action = new ActionCouponExchange(CouponsListActivity.this);
                    action.getData(coupon_code, new ActionCouponExchange.ActionCouponExchangeListener() {
                        @Override
                        public void RequestSuccess(String msg) {
                            dismissLoading();
                            Toast.makeText(CouponsListActivity.this, "兑换" + msg, Toast.LENGTH_SHORT).show();
                            // Clearing the field fires mTextWatcher, which turns the exchange
                            // button gray again.
                            et_exchange.setText("");
                            // Reloads the list after a successful exchange; getData opens no
                            // dialog of its own, and the one from onClick was just dismissed.
                            getData();
                        }

                        @Override
                        public void RequestFailed(String message) {
                            dismissLoading();
                            // Concatenating with "" means a null message is shown as the text
                            // "null" rather than passed as null.
                            Toast.makeText(CouponsListActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void RequestTimeout(String message) {
                            dismissLoading();
                            Toast.makeText(CouponsListActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }
    }
}
