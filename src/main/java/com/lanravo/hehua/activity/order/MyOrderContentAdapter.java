/*
 * Binds a flat list of order rows of three kinds: an order header, a goods line and a footer with
 * totals and action buttons. Each item is an Object[] whose element 0 is the view type (0 header,
 * 1 goods, 2 footer) and whose element 1 is the MyOrderInfo or OrderGoods it shows;
 * getItemViewType reads that code and getView dispatches on it. The footer's "show remaining" link
 * inserts the goods beyond the first two into the data list in place and records the footer's new
 * position. Footer buttons are styled and handled by action code, and actions 200 and 300 confirm
 * with a dialog and then run a background request in loadAction whose success reloads the owning
 * fragment.
 */
package com.lanravo.hehua.activity.order;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.ViewHolder;
import cn.lmbang.util.AsyncWeakTask;

import com.dalrolor.R;
import com.dalrolor.bean.MyOrderInfo;
import com.dalrolor.bean.cart.ButtonInfo;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.utils.ImageManager;
import com.lanravo.hehua.MaMaHelp.manager.MallNetManager;
import com.lanravo.hehua.MaMaHelp.utils.LoadingDialog;
import com.lanravo.hehua.MaMaMall.BaseFragment;
import com.lanravo.hehua.utils.Toast;
import com.lanravo.hehua.view.GenericAutoRefreshAdapter2;

import java.util.ArrayList;

public class MyOrderContentAdapter extends GenericAutoRefreshAdapter2 {
    private Context mContext;
    /**
     * Owning fragment: refresh() forwards to it, and action 100 casts it to
     * MyOrderContentFragment, so payment buttons only work when the adapter belongs to that
     * fragment type.
     */
    private BaseFragment bFragment;

    /**
     * Holds footer positions recorded when their remaining goods were inserted.
     */
    private ArrayList<Integer> isShowMoreList = new ArrayList<Integer>();

    public MyOrderContentAdapter(Context context, BaseFragment bFragment, LoadCallback loadCallback) {
        super(context, loadCallback);
        mContext = context;
        this.bFragment = bFragment;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay equal to the number of type codes stored in element 0 of the rows (0, 1 and
        // 2), or view recycling would mix row layouts.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        Object obj = getDatas().get(position);
        Object[] data = (Object[])obj;
        // A null or empty row array falls back to the base class's type instead of reading element
        // 0.
        if (data != null && data.length > 0) {
            return (Integer) data[0];
        }
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A type outside 0 to 2 matches no branch, so the recycled or null convertView is returned
        // unchanged.
        int type = getItemViewType(position);
        if (type == 0) {
            convertView = createTitleView(position, convertView);
        } else if (type == 1) {
            convertView = createGoodsView(position, convertView);
        } else if (type == 2) {
            convertView = creatFootView(position, convertView);
        }
        return convertView;
    }

    /**
     * Reached from loadAction's success path through the adapter kept in the task's arguments;
     * with no fragment it does nothing.
     */
    public void refresh() {
        if (bFragment != null) {
            bFragment.refresh();
        }
    }

    private View createTitleView(int position, View convertView) {
        if (convertView == null) {
            // Child views are looked up once per inflated row and cached in a ViewHolder tag; the
            // argument order fixes the indexes read back from getParams below, so both must change
            // together.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.myorder_content_title_item, null);

            TextView tvName = (TextView)convertView.findViewById(R.id.tvName);
            TextView tvStatus = (TextView)convertView.findViewById(R.id.tvStatus);
            TextView tvOrder = (TextView)convertView.findViewById(R.id.tvOrder);

            ViewHolder holder = new ViewHolder(tvName, tvStatus, tvOrder);
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder)convertView.getTag();
        View[] views = holder.getParams();
        TextView tvName = (TextView)views[0];
        TextView tvStatus = (TextView)views[1];
        TextView tvOrder = (TextView)views[2];

        Object[] data = (Object[])getItem(position);
        final MyOrderInfo orderInfo = (MyOrderInfo)data[1];

        // With a null order the recycled view keeps its previous texts and click listener, since
        // nothing is reset outside this block.
        if (orderInfo != null) {
            tvName.setText(orderInfo.order_sn);
            tvStatus.setText(orderInfo.msg);
            tvOrder.setText("订单号:");
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MallLauncher.intentMyOrderDetailActivity(mContext, orderInfo.order_sn);
                }
            });
        }
        HehuaUtils.setTextType(mContext, tvName);
        HehuaUtils.setTextType(mContext, tvStatus);
        HehuaUtils.setTextType(mContext, tvOrder);
        return convertView;
    }

    @SuppressLint("NewApi")
    private View createGoodsView(int position, View convertView) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.myorder_content_goods_item, null);

            ImageView ivIcon = (ImageView)convertView.findViewById(R.id.ivIcon);
            TextView tvName = (TextView)convertView.findViewById(R.id.tvName);
            TextView tvAttr = (TextView)convertView.findViewById(R.id.tvAttr);
            TextView tvPrice = (TextView)convertView.findViewById(R.id.tvPrice);
            TextView tvNum = (TextView)convertView.findViewById(R.id.tvNum);
            TextView tvRetundStatus = (TextView)convertView.findViewById(R.id.tvRetundStatus);

            ViewHolder holder = new ViewHolder(ivIcon, tvName, tvAttr, tvPrice, tvNum, tvRetundStatus);
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder)convertView.getTag();
        View[] views = holder.getParams();
        ImageView ivIcon = (ImageView)views[0];
        TextView tvName = (TextView)views[1];
        TextView tvAttr = (TextView)views[2];
        TextView tvPrice = (TextView)views[3];
        TextView tvNum = (TextView)views[4];
        TextView tvRetundStatus = (TextView)views[5];

        Object[] data = (Object[])getItem(position);
        // Goods rows carry a single OrderGoods; its order_sn is what a tap opens, and for rows
        // inserted by the footer's expansion that field is filled from the parent order
        // beforehand.
        final MyOrderInfo.OrderGoods goods = (MyOrderInfo.OrderGoods)data[1];

        if (goods != null) {
            ImageManager.displayProductSmallImg(goods.goods_thumb, ivIcon);

            Resources res = mContext.getResources();

            if (goods.goods_name != null && !TextUtils.isEmpty(goods.goods_name)) {
                tvName.setText(goods.goods_name);
            } else {
                tvName.setText("");
            }

            if (goods.goods_attr != null && !TextUtils.isEmpty(goods.goods_attr)) {
                tvAttr.setText(goods.goods_attr);
            } else {
                tvAttr.setText("");
            }

            // The price and quantity resource strings contain a {1} placeholder that is replaced
            // with the raw goods_price and goods_number values as given.
            tvPrice.setText(res.getString(R.string.goodsdetail_rmb_sign).replace("{1}", goods.goods_price));
            tvNum.setText(res.getString(R.string.multiply_sign).replace("{1}", goods.goods_number));

            // The refund label appears only when a return status with a non-empty title exists;
            // otherwise it is set to GONE so a recycled row does not keep the previous goods'
            // label.
            if (goods.return_status != null && !goods.return_status.btn_title.isEmpty()) {
                tvRetundStatus.setVisibility(View.VISIBLE);
                tvRetundStatus.setText(goods.return_status.btn_title);
            } else {
                tvRetundStatus.setVisibility(View.GONE);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MallLauncher.intentMyOrderDetailActivity(mContext, goods.order_sn);
                }
            });
        }

        HehuaUtils.setTextType(mContext, tvName);
        HehuaUtils.setTextType(mContext, tvAttr);
        HehuaUtils.setTextType(mContext, tvPrice);
        HehuaUtils.setTextType(mContext, tvNum);
        HehuaUtils.setTextType(mContext, tvRetundStatus);
        return convertView;
    }

    private boolean isNotShowMore(int position) {
        for (int i = 0; i < isShowMoreList.size(); i++) {
            if (position == isShowMoreList.get(i)) {
                return false;
            }
        }
        return true;
    }

    private View creatFootView(final int position, View convertView) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.myorder_content_foot_item, null);

            TextView tvShowLeftCount = (TextView)convertView.findViewById(R.id.tvShowLeftCount);
            TextView tvGoodsCount = (TextView)convertView.findViewById(R.id.tvGoodsCount);
            TextView tvTotalPrice = (TextView)convertView.findViewById(R.id.tvTotalPrice);

            View llBottomButton = convertView.findViewById(R.id.llBottomButton);
            Button btnOne = (Button)convertView.findViewById(R.id.btnOne);
            Button btnTwo = (Button)convertView.findViewById(R.id.btnTwo);
            ImageView lineShowLeftCount = (ImageView)convertView.findViewById(R.id.lineShowLeftCount);
            TextView tvCount = (TextView)convertView.findViewById(R.id.tvCount);

            ViewHolder holder =
                    new ViewHolder(tvShowLeftCount, tvGoodsCount, tvTotalPrice, llBottomButton, btnOne, btnTwo,
                            lineShowLeftCount, tvCount);
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder)convertView.getTag();
        View[] views = holder.getParams();
        TextView tvShowLeftCount = (TextView)views[0];
        TextView tvGoodsCount = (TextView)views[1];
        TextView tvTotalPrice = (TextView)views[2];
        View llBottomButton = views[3];
        final Button btnOne = (Button)views[4];
        final Button btnTwo = (Button)views[5];
        ImageView lineShowLeftCount = (ImageView)views[6];
        TextView tvCount = (TextView)views[7];

        Object[] data = (Object[])getItem(position);
        // Footer rows carry the whole order again; goods holds every item of the order, while only
        // the first two stand before the footer as rows until the link is tapped.
        final MyOrderInfo orderInfo = (MyOrderInfo)data[1];

        if (orderInfo != null) {
            final ArrayList<MyOrderInfo.OrderGoods> goods = orderInfo.goods;
            final int allCount = goods.size();

            // The row just before the footer shows whether the order is already expanded: once the
            // order's last goods object sits there the link is hidden. With 5 goods and no
            // expansion the link reads "显示其余3件", i.e. allCount minus 2.
            Object[] prevData = (Object[])getItem(position - 1);
            if (allCount > 2 && prevData[1] != goods.get(allCount - 1)) { //显示其余几件
                tvShowLeftCount.setVisibility(View.VISIBLE);
                lineShowLeftCount.setVisibility(View.VISIBLE);
                tvShowLeftCount.setText("显示其余" + (allCount - 2) + "件");
                tvShowLeftCount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Example: header at 1, goods at 2 and 3, footer at 4, 5 goods. n = 2, 3,
                        // 4 gives pos 4, 5, 6; each insertion lands just before the footer,
                        // pushing it to 7.
                        int count = goods.size();
                        for (int n = 2; n < count; n++) {
                            int pos = position - 2 + n;
                            MyOrderInfo.OrderGoods objGoods = goods.get(n);
                            // Copies the order number onto the goods object so its new row can
                            // open the order detail on tap.
                            objGoods.order_sn = orderInfo.order_sn;
                            addData(pos, new Object[] {1, objGoods});

                        }

                        // This records the footer's new position (7 in the example above). Its
                        // link is hidden after the refresh because the last goods row precedes it.
                        isShowMoreList.add((position - 2) + count);

                        // Redraws the list so the inserted rows appear and the footer rebinds, now
                        // finding the last goods before it.
                        notifyDataSetChanged();
                    }
                });
            } else { //不显示其余几件
                tvShowLeftCount.setVisibility(View.GONE);
                lineShowLeftCount.setVisibility(View.GONE);
                tvShowLeftCount.setOnClickListener(null);
            }

            // Counts all goods of the order, e.g. 5 in the example above, whether or not the list
            // is expanded.
            tvGoodsCount.setText(new StringBuilder("共").append(allCount).append("件商品").toString());
            tvTotalPrice.setText(mContext.getResources().getString(R.string.goodsdetail_rmb_sign).replace("{1}",
                    orderInfo.order_amount));

            ArrayList<ButtonInfo> tmpbtns = orderInfo.btn;
            final ArrayList<ButtonInfo> btns = new ArrayList<ButtonInfo>();
            // Buttons with action 500 or 501 are dropped, and at most the first two of the rest
            // are shown. For actions 500, 200, 400, 300 the kept list is 200, 400, 300, so btnOne
            // gets 200, btnTwo gets 400 and 300 is not shown.
            if (tmpbtns != null && !tmpbtns.isEmpty()) {
                if (tmpbtns.size() > 0) {
                    for (ButtonInfo buttonInfo : tmpbtns) {
                        if (!buttonInfo.btn_action.equals("500")
                                && !buttonInfo.btn_action.equals("501")) {//不显示500、501按钮
                            btns.add(buttonInfo);
                        }
                    }
                }
                // An order whose buttons were all filtered out hides the whole button bar, the
                // same as an order with no buttons.
                if (btns != null && !btns.isEmpty()) {
                    llBottomButton.setVisibility(View.VISIBLE);
                    btnOne.setVisibility(View.VISIBLE);
                    final ButtonInfo btnInfo = btns.get(0);
                    buttonStatus(btnOne, btnInfo);

                    final int size = btns.size();
                    if (size == 1) {
                        btnTwo.setVisibility(View.GONE);
                    } else {
                        btnTwo.setVisibility(View.VISIBLE);
                        final ButtonInfo btnInfoTwo = btns.get(1);

                        buttonStatus(btnTwo, btnInfoTwo);

                        // Listeners are set on every bind so a recycled footer acts on the order
                        // it currently shows rather than an earlier one.
                        btnTwo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                actionBtn(btnTwo, btnInfoTwo.btn_action, orderInfo);
                            }
                        });
                    }

                    btnOne.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actionBtn(btnOne, btnInfo.btn_action, orderInfo);
                        }
                    });
                } else {
                    llBottomButton.setVisibility(View.GONE);
                }
            } else {
                llBottomButton.setVisibility(View.GONE);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MallLauncher.intentMyOrderDetailActivity(mContext, orderInfo.order_sn);
                }
            });
        }

        HehuaUtils.setTextType(mContext, tvShowLeftCount);
        HehuaUtils.setTextType(mContext, tvGoodsCount);
        HehuaUtils.setTextType(mContext, tvTotalPrice);
        HehuaUtils.setTextType(mContext, btnOne);
        HehuaUtils.setTextType(mContext, btnTwo);
        HehuaUtils.setTextType(mContext, tvCount);
        return convertView;
    }

    //设置botton样式
    private void buttonStatus(Button btn, ButtonInfo btnInfo) {
        // Actions 100, 300, 500 and 501 get the pink style and 200, 400, 401 and 402 the grey one;
        // an unlisted code keeps whatever style the recycled button had, while the title is always
        // set from btn_title.
        String action = btnInfo.btn_action;
        if ("100".equals(action)) { //去支付
            btn.setBackgroundResource(R.drawable.hehua_order_zibutton);
            btn.setTextColor(mContext.getResources().getColor(R.color.base_pink_white_select));
        } else if ("200".equals(action)) { //取消订单
            btn.setBackgroundResource(R.drawable.hehua_order_greybutton);
            btn.setTextColor(mContext.getResources().getColor(R.color.base_gary_black_select));
        } else if ("300".equals(action)) { //确认收货
            btn.setBackgroundResource(R.drawable.hehua_order_zibutton);
            btn.setTextColor(mContext.getResources().getColor(R.color.base_pink_white_select));
        } else if ("400".equals(action)) { //物流信息
            btn.setBackgroundResource(R.drawable.hehua_order_greybutton);
            btn.setTextColor(mContext.getResources().getColor(R.color.base_gary_black_select));
        } else if ("500".equals(action)) {
            btn.setBackgroundResource(R.drawable.hehua_order_zibutton);
            btn.setTextColor(mContext.getResources().getColor(R.color.base_pink_white_select));
        } else if ("501".equals(action)) {
            btn.setBackgroundResource(R.drawable.hehua_order_zibutton);
            btn.setTextColor(mContext.getResources().getColor(R.color.base_pink_white_select));
        } else if ("401".equals(action)) {
            btn.setBackgroundResource(R.drawable.hehua_order_greybutton);
            btn.setTextColor(mContext.getResources().getColor(R.color.base_gary_black_select));
        } else if ("402".equals(action)) {
            btn.setBackgroundResource(R.drawable.hehua_order_greybutton);
            btn.setTextColor(mContext.getResources().getColor(R.color.base_gary_black_select));
        }

        btn.setText(btnInfo.btn_title);
    }

    //执行botton事件
    private void actionBtn(Button btn, final String action, final MyOrderInfo orderInfo) {
        // Payment is handed to the owning fragment: the order number is stored on it first, then
        // its payment layout is shown.
        if ("100".equals(action)) { //去支付
            ((MyOrderContentFragment)bFragment).mOrderSn = orderInfo.order_sn;
            ((MyOrderContentFragment)bFragment).showPaymentLay();
        } else if ("200".equals(action)) { //取消订单
            // Cancelling an order and confirming receipt both change the order on the server, so
            // each asks for confirmation before loadAction runs; the negative button only closes
            // the dialog.
            new AlertDialog.Builder(mContext).setTitle("提示")
                    .setMessage("您确认取消订单？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            loadAction(mContext, action, orderInfo);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else if ("300".equals(action)) { //确认收货
            new AlertDialog.Builder(mContext).setTitle("提示")
                    .setMessage("您确定收到商品了吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            loadAction(mContext, action, orderInfo);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else if ("400".equals(action)) { //物流信息
            // Logistics and the two evaluation actions just open another screen keyed by order_sn,
            // with no request made here.
            MallLauncher.intentJumpSeeLogisticsActivity(mContext, orderInfo.order_sn);
        } else if ("500".equals(action)) { //不处理

        } else if ("501".equals(action)) { //不处理

        } else if ("401".equals(action)) { //评价订单
            MallLauncher.intentJumpAfterSaleEvaluation(mContext, orderInfo.order_sn);
        } else if ("402".equals(action)) { //查看评价
            MallLauncher.intentJumpCheckAfterSaleEvaluation(mContext, orderInfo.order_sn);
        }
    }

    private void loadAction(final Context context, final String action, final MyOrderInfo orderInfo) {
        // The constructor arguments come back as objs in every callback: objs[0] this adapter,
        // objs[1] the context, objs[2] the action, objs[3] the order. execute passes the action
        // and order_sn, which arrive as arg0[0] and arg0[1].
        new AsyncWeakTask<String, Void, String[]>(this, context, action, orderInfo) {

            Dialog mDialog;
            // Set when the loading dialog is dismissed in any way, including the user backing out
            // of it; a result or exception arriving after that is ignored.
            boolean isCanceled = false;

            @Override
            protected void onPreExecute(Object[] objs) {
                super.onPreExecute(objs);
                mDialog = LoadingDialog.createLoadingDialog((Context)objs[1], "正在加载");
                mDialog.show();
                mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        isCanceled = true;
                    }
                });
            }

            @Override
            protected String[] doInBackgroundImpl(String... arg0) throws Exception {
                String action = arg0[0];
                String order_sn = arg0[1];
                // Only actions 200 and 300 send a request; any other action returns null without
                // contacting the server.
                if ("200".equals(action)) {
                    return MallNetManager.cancelOrder(order_sn);
                } else if ("300".equals(action)) {
                    return MallNetManager.sureReceive(order_sn);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object[] objs, String[] result) {
                super.onPostExecute(objs, result);
                // The dialog is dismissed only after isCanceled is read, so this dismissal cannot
                // itself cause the result to be skipped.
                if (!isCanceled) {
                    Context context = (Context)objs[1];
                    String action = (String)objs[2];
                    mDialog.dismiss();
                    // result[0] is a status code where "0" means success, and result[1] is an
                    // optional message; on failure the message is shown, or "请求失败" when it is
                    // empty.
                    String ret = result[0];
                    if ("0".equals(ret)) {

                        // On success the fragment reloads through the adapter held in objs[0], and
                        // the com.refresh.list broadcast tells other listening lists to reload as
                        // well.
                        if ("200".equals(action)) {//取消订单

                            MyOrderContentAdapter adapter = (MyOrderContentAdapter)objs[0];
                            adapter.refresh();

                        } else if ("300".equals(action)) {//确认收货

                            MyOrderContentAdapter adapter = (MyOrderContentAdapter)objs[0];
                            adapter.refresh();

                        }

                        MallLauncher.sendBroadcast(mContext, "com.refresh.list");

                    } else {
                        Toast.makeText(context, !TextUtils.isEmpty(result[1]) ? result[1] : "请求失败",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            protected void onException(Object[] objs, Exception e) {
                super.onException(objs, e);
                // A failed request shows a message chosen by action, 取消订单失败 for 200 and 确认收货失败 for
                // 300, unless the user dismissed the loading dialog first.
                if (!isCanceled) {
                    mDialog.dismiss();
                    Context context = (Context)objs[1];
                    String action = (String)objs[2];
                    String msg = "";
                    if ("200".equals(action)) {
                        msg = "取消订单失败";
                    } else if ("300".equals(action)) {
                        msg = "确认收货失败";
                    }
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            }
        }.execute(action, orderInfo.order_sn);
    }
}
