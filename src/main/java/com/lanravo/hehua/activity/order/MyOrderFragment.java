/*
 * Shows a tabbed list of the user's orders: five text tabs, each with an underline image and its
 * own FrameLayout, switch which container is visible, and each container gets a child order
 * fragment the first time its tab is picked. onCreateView inflates the layout and hands it to
 * initTab, which binds the views, wires clicks to showPage and opens tab 0; showPage uses those
 * bound fields, so it must not run before initTab. Picking a tab whose container already holds a
 * fragment sends a refresh broadcast instead of adding another. A separate Tmall order row is
 * shown or hidden from outside through updatetmallicon, which reads the kept mainView.
 */
package com.lanravo.hehua.activity.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.bean.cart.CartTip;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.hehua.MaMaMall.BaseFragment;

/**
 * No field records the current tab; that state lives only in the tab text colours, underline
 * visibilities and container visibilities that showPage sets.
 */
public class MyOrderFragment extends BaseFragment {

    /**
     * Root view kept after inflation so updatetmallicon can find the Tmall row later; it is null
     * until onCreateView runs, and updatetmallicon does nothing while it is null.
     */
    View mainView;
    private TextView tvAll;
    private TextView tvPay;
    private TextView tvShipments;
    private TextView tvTakeDelivery;
    private TextView tvEvaluate;
    private TextView tvAfterSale;
    private ImageView lineAll;
    private ImageView linePay;
    private ImageView lineShipments;
    private ImageView lineTakeDelivery;
    private ImageView lineEvaluate;
    private ImageView lineAfterSale;
    /**
     * Content containers, one per tab; showPage makes the picked tab's container VISIBLE and sets
     * the other four it handles GONE, so hidden tabs take no layout space.
     */
    private FrameLayout allContent;
    private FrameLayout payContent;
    private FrameLayout shipmentsContent;
    private FrameLayout takeDeliveryContent;
    private FrameLayout afterSaleContent;
    private FrameLayout evaluateContent;
    RelativeLayout order_tmall_rl;//天猫订单
    RelativeLayout rl_tmall_press;//天猫订单按压部分
    ImageView tmall_icon;//天猫图标
    TextView tmall_text;//天猫文本
    private DisplayImageOptions tmalloptions;//天猫图片

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the XML root's layout attributes have no parent to resolve
        // against; the fragment system attaches the returned view itself.
        mainView = inflater.inflate(R.layout.myorder_fragment, null);
        // Binding must finish before the view is returned, since initTab ends by calling showPage,
        // which uses the bound views and the child fragment manager.
        initTab(mainView);
        return mainView;
    }

    /**
     * Binds the text, underline and container for each of the five handled tabs, then wires each
     * text to a showPage index.
     */
    private void initTab(View view) {
        tvAll = (TextView) view.findViewById(R.id.tvAll);
        lineAll = (ImageView) view.findViewById(R.id.lineAll);
        allContent = (FrameLayout) view.findViewById(R.id.allContent);

        tvPay = (TextView) view.findViewById(R.id.tvPay);
        linePay = (ImageView) view.findViewById(R.id.linePay);
        payContent = (FrameLayout) view.findViewById(R.id.payContent);

        tvTakeDelivery = (TextView) view.findViewById(R.id.tvTakeDelivery);
        lineTakeDelivery = (ImageView) view.findViewById(R.id.lineTakeDelivery);
        takeDeliveryContent = (FrameLayout) view.findViewById(R.id.takeDeliveryContent);

        tvShipments = (TextView) view.findViewById(R.id.tvShipments);
        lineShipments = (ImageView) view.findViewById(R.id.lineShipments);
        shipmentsContent = (FrameLayout) view.findViewById(R.id.shipmentsContent);

        tvAfterSale = (TextView) view.findViewById(R.id.tvAfterSale);
        lineAfterSale = (ImageView) view.findViewById(R.id.lineAfterSale);
        afterSaleContent = (FrameLayout) view.findViewById(R.id.afterSaleContent);

        // Indices sent are 0 all, 1 pay, 2 take-delivery, 3 shipments and 5 after-sale; 4 is never
        // sent, and showPage has no branch for it.
        tvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(0);
            }
        });
        tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(1);
            }
        });
        tvTakeDelivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(2);
            }
        });
        tvShipments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(3);
            }
        });
        tvAfterSale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(5);
            }
        });

        // Opens the All tab on every view creation; if a fragment is already found in allContent,
        // this sends the refresh broadcast rather than adding another.
        showPage(0);

    }

    //用于更新天猫的订单显示
    public void updatetmallicon(boolean isshow, final CartTip tip) {
        if (mainView != null) {
            // Looked up here first so both hide branches have a view to set GONE, even when the
            // show branch has never run.
            if (order_tmall_rl == null) {
                order_tmall_rl = (RelativeLayout) mainView.findViewById(R.id.order_tmall_rl);
            }
            if (isshow) {
                if (tip != null) {
                    order_tmall_rl = (RelativeLayout) mainView.findViewById(R.id.order_tmall_rl);
                    rl_tmall_press = (RelativeLayout) mainView.findViewById(R.id.rl_tmall_press);
                    tmall_icon = (ImageView) mainView.findViewById(R.id.tmall_icon);
                    tmall_text = (TextView) mainView.findViewById(R.id.tmall_text);
                    TextView tmall_tag_for_hehua = (TextView) mainView.findViewById(R.id.tmall_tag_for_hehua);

                    HehuaUtils.setTextType(getActivity(), tmall_text);
                    HehuaUtils.setTextType(getActivity(), tmall_tag_for_hehua);
                    order_tmall_rl.setVisibility(View.VISIBLE);
                    // Each show call sets a new listener, replacing the earlier one, so a click
                    // opens the URL of the latest tip, with "我的订单" passed as the page title.
                    rl_tmall_press.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            System.out.println("====" + tip.getUrl());
                            MallLauncher.intentTmallWebActivity(getActivity(), tip.getUrl(), "我的订单");

                        }
                    });
                    // Universal Image Loader fetches tip's image asynchronously into tmall_icon
                    // with tmalloptions as display options, while the description text is set at
                    // once below.
                    ImageLoader.getInstance().displayImage(tip.getImg(), tmall_icon, tmalloptions);
                    tmall_text.setText(tip.getDesc());
                } else {
                    order_tmall_rl.setVisibility(View.GONE);
                }
            } else {
                order_tmall_rl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each branch repeats one pattern: pink text and a VISIBLE underline for the picked tab,
     * mid-black text and INVISIBLE underlines for the rest (INVISIBLE keeps their space so the tab
     * row does not shift), the picked container VISIBLE and the others GONE, then the child
     * fragment step. An index with no branch, such as 4, changes nothing but the text type at the
     * end.
     */
    private void showPage(int whichTab) {
        if (whichTab == 0) {
            tvAll.setTextColor(getResources().getColor(R.color.base_pink));
            tvPay.setTextColor(getResources().getColor(R.color.lmall_midBlack));
            tvTakeDelivery.setTextColor(getResources().getColor(R.color.lmall_midBlack));
            tvShipments.setTextColor(getResources().getColor(R.color.lmall_midBlack));
            tvAfterSale.setTextColor(getResources().getColor(R.color.lmall_midBlack));
            lineAll.setVisibility(View.VISIBLE);
            linePay.setVisibility(View.INVISIBLE);
            lineTakeDelivery.setVisibility(View.INVISIBLE);
            lineShipments.setVisibility(View.INVISIBLE);
            lineAfterSale.setVisibility(View.INVISIBLE);
            allContent.setVisibility(View.VISIBLE);
            payContent.setVisibility(View.GONE);
            takeDeliveryContent.setVisibility(View.GONE);
            shipmentsContent.setVisibility(View.GONE);
            afterSaleContent.setVisibility(View.GONE);

            // The child fragment manager ties each content fragment to this fragment;
            // findFragmentById on the container id tells whether this tab was filled before.
            FragmentManager fm = getChildFragmentManager();
            Fragment f = fm.findFragmentById(R.id.allContent);

            // First visit adds a MyOrderContentFragment given the value "0"; a later visit keeps
            // the existing fragment and sends the "com.refresh.list" broadcast through
            // MallLauncher. commit() runs the transaction later, so findFragmentById only sees the
            // new fragment once it has executed.
            if (f == null) {
                MyOrderContentFragment orderF = new MyOrderContentFragment();
                orderF.setSerializable("0");
                fm.beginTransaction().add(R.id.allContent, orderF).commit();
            } else {
                MallLauncher.sendBroadcast(getActivity(), "com.refresh.list");
            }
        } else if (whichTab == 1) {
            tvAll.setTextColor(getResources().getColor(R.color.lmall_midBlack));
            tvPay.setTextColor(getResources().getColor(R.color.base_pink));
            tvTakeDelivery.setTextColor(getResources().getColor(R.color.lmall_midBlack));
            tvShipments.setTextColor(getResources().getColor(R.color.lmall_midBlack));
            tvAfterSale.setTextColor(getResources().getColor(R.color.lmall_midBlack));
            lineAll.setVisibility(View.INVISIBLE);
            linePay.setVisibility(View.VISIBLE);
            lineTakeDelivery.setVisibility(View.INVISIBLE);
            lineShipments.setVisibility(View.INVISIBLE);
            lineAfterSale.setVisibility(View.INVISIBLE);
            allContent.setVisibility(View.GONE);
            payContent.setVisibility(View.VISIBLE);
            takeDeliveryContent.setVisibility(View.GONE);
            shipmentsContent.setVisibility(View.GONE);
            afterSaleContent.setVisibility(View.GONE);

            FragmentManager fm = getChildFragmentManager();
            Fragment f = fm.findFragmentById(R.id.payContent);

            if (f == null) {
                MyOrderContentFragment orderF = new MyOrderContentFragment();
                // Pay tab passes "1" to its content fragment.
                orderF.setSerializable("1");
                fm.beginTransaction().add(R.id.payContent, orderF).commit();
            } else {
                MallLauncher.sendBroadcast(getActivity(), "com.refresh.list");
            }

        } else if (whichTab == 2) {
            tvAll.setTextColor(getResources().getColor(R.color.lmall_midBlack));
            tvPay.setTextColor(getResources().getColor(R.color.lmall_midBlack));
            tvTakeDelivery.setTextColor(getResources().getColor(R.color.base_pink));
            tvShipments.setTextColor(getResources().getColor(R.color.lmall_midBlack));
            tvAfterSale.setTextColor(getResources().getColor(R.color.lmall_midBlack));
            lineAll.setVisibility(View.INVISIBLE);
            linePay.setVisibility(View.INVISIBLE);
            lineTakeDelivery.setVisibility(View.VISIBLE);
            lineShipments.setVisibility(View.INVISIBLE);
            lineAfterSale.setVisibility(View.INVISIBLE);
            allContent.setVisibility(View.GONE);
            payContent.setVisibility(View.GONE);
            takeDeliveryContent.setVisibility(View.VISIBLE);
            shipmentsContent.setVisibility(View.GONE);
            afterSaleContent.setVisibility(View.GONE);

            FragmentManager fm = getChildFragmentManager();
            Fragment f = fm.findFragmentById(R.id.takeDeliveryContent);

            if (f == null) {
                MyOrderContentFragment orderF = new MyOrderContentFragment();
                // Take-delivery tab, index 2, passes "3", while the shipments tab, index 3, passes
                // "2", so for these two the tab index and the value given to the content fragment
                // differ.
                orderF.setSerializable("3");
                fm.beginTransaction().add(R.id.takeDeliveryContent, orderF).commit();
            } else {
                MallLauncher.sendBroadcast(getActivity(), "com.refresh.list");
            }

        } else if (whichTab == 3) {
            tvAll.setTextColor(getResources().getColor(R.color.lmall_midBlack));
            tvPay.setTextColor(getResources().getColor(R.color.lmall_midBlack));
            tvTakeDelivery.setTextColor(getResources().getColor(R.color.lmall_midBlack));
            tvShipments.setTextColor(getResources().getColor(R.color.base_pink));
            tvAfterSale.setTextColor(getResources().getColor(R.color.lmall_midBlack));
            lineAll.setVisibility(View.INVISIBLE);
            linePay.setVisibility(View.INVISIBLE);
            lineTakeDelivery.setVisibility(View.INVISIBLE);
            lineShipments.setVisibility(View.VISIBLE);
            lineAfterSale.setVisibility(View.INVISIBLE);
            allContent.setVisibility(View.GONE);
            payContent.setVisibility(View.GONE);
            takeDeliveryContent.setVisibility(View.GONE);
            shipmentsContent.setVisibility(View.VISIBLE);
            afterSaleContent.setVisibility(View.GONE);

            FragmentManager fm = getChildFragmentManager();
            Fragment f = fm.findFragmentById(R.id.shipmentsContent);

            if (f == null) {
                MyOrderContentFragment orderF = new MyOrderContentFragment();
                // Shipments tab passes "2"; see the take-delivery branch for how the values pair
                // with the indices.
                orderF.setSerializable("2");
                fm.beginTransaction().add(R.id.shipmentsContent, orderF).commit();
            } else {
                MallLauncher.sendBroadcast(getActivity(), "com.refresh.list");
            }

        } else if (whichTab == 5) {
            tvAll.setTextColor(getResources().getColor(R.color.lmall_midBlack));
            tvPay.setTextColor(getResources().getColor(R.color.lmall_midBlack));
            tvTakeDelivery.setTextColor(getResources().getColor(R.color.lmall_midBlack));
            tvShipments.setTextColor(getResources().getColor(R.color.lmall_midBlack));
            tvAfterSale.setTextColor(getResources().getColor(R.color.base_pink));
            lineAll.setVisibility(View.INVISIBLE);
            linePay.setVisibility(View.INVISIBLE);
            lineTakeDelivery.setVisibility(View.INVISIBLE);
            lineShipments.setVisibility(View.INVISIBLE);
            lineAfterSale.setVisibility(View.VISIBLE);
            allContent.setVisibility(View.GONE);
            payContent.setVisibility(View.GONE);
            takeDeliveryContent.setVisibility(View.GONE);
            shipmentsContent.setVisibility(View.GONE);
            afterSaleContent.setVisibility(View.VISIBLE);

            FragmentManager fm = getChildFragmentManager();
            Fragment f = fm.findFragmentById(R.id.afterSaleContent);

            if (f == null) {
                // After-sale tab uses its own fragment type, MyAfterSaleOrderContentFragment, and
                // is given no value through setSerializable.
                MyAfterSaleOrderContentFragment orderF = new MyAfterSaleOrderContentFragment();
                fm.beginTransaction().add(R.id.afterSaleContent, orderF).commit();
            } else {
                MallLauncher.sendBroadcast(getActivity(), "com.refresh.list");
            }

        }
        // Runs after every branch, and also for an unmatched index, reapplying
        // HehuaUtils.setTextType to all five tab texts once their colours have changed.
        HehuaUtils.setTextType(getActivity(), tvAll);
        HehuaUtils.setTextType(getActivity(), tvPay);
        HehuaUtils.setTextType(getActivity(), tvTakeDelivery);
        HehuaUtils.setTextType(getActivity(), tvShipments);
        HehuaUtils.setTextType(getActivity(), tvAfterSale);
    }
}
