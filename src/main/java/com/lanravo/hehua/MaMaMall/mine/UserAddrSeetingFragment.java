/*
 * Shows the user's shipping addresses in a swipeable pull-to-refresh list, loaded from the mall
 * server one page at a time, and lets the user make an address the default or delete it.
 * doBackgroundLoad fetches the first page, and onCreateViewCompletely builds the view from a
 * result it casts to the address list. Later pages come from the refresh listener and the scroll
 * listener. Both run getAddrList on executorService and apply its result on the UI thread. Those
 * paths share the page counter p, the page size ps, the server total mCount and the
 * isContentRefreshing flag.
 */
package com.lanravo.hehua.MaMaMall.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dalrolor.R;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.adapter.MineMyAddrAdapter;
import com.dalrolor.bean.cart.AddresBean;
import com.dalrolor.view.ErrorPagerView;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.PullToRefreshSwipeListView;
import com.lanravo.hehua.MaMaHelp.manager.RespMallNetManager;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.MaMaMall.BaseLoadFragment;
import com.lanravo.hehua.utils.Toast;
import com.lanravo.hehua.view.BaseSwipeListViewListener;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class UserAddrSeetingFragment extends BaseLoadFragment implements
        MineMyAddrAdapter.OnAddrDeleteListener {
    private PullToRefreshSwipeListView mListView;
    /**
     * Backing list handed to the adapter, so it is changed in place rather than replaced. The host
     * activity also reads it when back is pressed.
     */
    public List<AddresBean> mDatas;
    private View footer;

    public int deviceWidth;
    /**
     * Stops addFooter from inflating and attaching a second footer.
     */
    private boolean haveFooter;
    private MineMyAddrAdapter mAdapter;
    /**
     * Total count reported by the server. Each successful fetch overwrites it and each local
     * delete lowers it. Paging stops once mDatas.size() >= mCount.
     */
    private int mCount = 0;
    /**
     * Page number that getAddrList requests next. It is reset to 1 before a full load or refresh
     * and raised after every page that parses.
     */
    private int p = 1;
    private int ps = 10;
    private View view;
    private String uid;
    /**
     * True while a refresh or next-page fetch is running, so the scroll listener does not start
     * another.
     */
    private Boolean isContentRefreshing = false;

    @Override
    protected View onCreateViewCompletely(Serializable result,
                                          LayoutInflater inflater, ViewGroup container,
                                          Bundle savedInstanceState) {
        view = inflater.inflate(
                R.layout.hehua_mine_my_addr_fragment,
                container, false);
        // The result must be a List<AddresBean>, the type doBackgroundLoad returns.
        mDatas = (List<AddresBean>) result;
        // Each time the view is built, the host's counter goes up by one, e.g. 1 becomes 2.
        if (getActivity() instanceof UserAddrSettingActivity) {
            int index = ((UserAddrSettingActivity) getActivity()).getIndex();
            ((UserAddrSettingActivity) getActivity()).setIndex(++index);
        }
        // With no addresses, the whole layout is swapped for a no-content page. mListView and
        // mAdapter stay unset in this branch.
        if (mDatas.size() == 0) {
            ((ViewGroup) view).removeAllViews();
            ErrorPagerView errorPagerView = new ErrorPagerView(getActivity(),
                    true);
            errorPagerView.setVisibility(View.VISIBLE);
            errorPagerView.showNoContentErrorNobutton("您还没有任何地址哟~",R.drawable.hehua_shopping_cart__empty_logo);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            ((ViewGroup) view).addView(
                    errorPagerView, params);
        } else {
            // Read before initViews, because reload uses the width for the swipe offset.
            deviceWidth = getDeviceWidth();

            mListView = (PullToRefreshSwipeListView) view
                    .findViewById(R.id.listView);
            mAdapter = new MineMyAddrAdapter(
                    getActivity(), mDatas, this);
            mListView.setAdapter(mAdapter);
            // Page 1 was already fetched in doBackgroundLoad, so the next fetch asks for page 2.
            p++;
            initViews();

            // mCount was set while the first page loaded. If the first page already holds the
            // total (e.g. 3 of 3), the footer switches to its finished state at once.
            if (mDatas != null && mDatas.size() >= mCount) {
                changeFooterToComplete();
            }
        }
        return view;
    }

    // 初始化控件
    private void initViews() {
        mListView
                .setSwipeListViewListener(new BaseSwipeListViewListener() {
                    @Override
                    public void onClickFrontView(int position) {
                        super.onClickFrontView(position);
                        // Ignores taps when the list is null or the position is outside 0..size.
                        if (mDatas == null || position < 0 | position > mDatas.size()) {
                            return;
                        }
                        // The list position is shifted down by one to index mDatas, so row 1 maps
                        // to mDatas[0]. The server is called only when that address is not already
                        // the stored default.
                        if ((Login.getDefaultAddr() == null || !Login.getDefaultAddr().getAddr_id().equals(mDatas.get(position - 1).getAddr_id())) && mAdapter != null) {
                            setDefaultAddr(position - 1);
                        }
                    }

                    @Override
                    public void onDismiss(int[] reverseSortedPositions) {
                        // After a swipe dismiss the adapter only redraws. The data is changed in
                        // onAddrDelete.
                        mAdapter.notifyDataSetChanged();
                    }
                });
        // Swipe behaviour is configured before the refresh and scroll listeners are attached.
        reload();
        // 下拉刷新
        mListView.setonRefreshListener(new PullToRefreshSwipeListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh restarts paging from page 1 with 10 items per page.
                p = 1;
                ps = 10;
                isContentRefreshing = true;
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The network call runs on the executor. Only the list and view updates go
                        // back to the UI thread.
                        final List<AddresBean> datas = getAddrList(uid);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A null result means the fetch failed, and the current rows are
                                // kept.
                                if (datas != null) {
                                    // The list is cleared and refilled in place because the
                                    // adapter holds this same list object.
                                    mDatas.clear();
                                    mDatas.addAll(datas);
                                    // After page 1 is reloaded, the next scroll fetch asks for
                                    // page 2.
                                    p++;
                                }
                                if (mDatas != null && mDatas.size() >= mCount) {
                                    changeFooterToComplete();
                                }
                                mAdapter.notifyDataSetChanged();
                                mListView.onRefreshComplete();
                                isContentRefreshing = false;
                            }
                        });
                    }
                });
            }
        });
        // The footer is added after the adapter is set, so it sits below the address rows.
        addFooter();
        mListView.setDownStr("下拉刷新");
        mListView.setReleaseStr("松开刷新");
        mListView.setOnScrollListener(new MyOnScrollListener());
    }

    private void reload() {
        mListView.setSwipeMode(3);
        mListView.setSwipeActionLeft(0);
        // The left offset is half the screen width, e.g. 1080 px gives 540.
        mListView.setOffsetLeft(1 * deviceWidth / 2);
        mListView.setAnimationTime(0);
        mListView.setSwipeOpenOnLongPress(true);
    }

    @Override
    protected Serializable doBackgroundLoad(Serializable result) throws Exception {
        // A full load always starts at page 1. uid is cached for the refresh and paging calls.
        p = 1;
        uid = Login.getUid(getActivity());
        return (Serializable) getAddrList(uid);
    }

    // 添加footerview
    private void addFooter() {
        // The first call inflates and attaches the footer. haveFooter is set only if the list
        // exists, so an early call can be retried.
        if (!haveFooter) {

            footer = LayoutInflater.from(getActivity()).inflate(
                    R.layout.hehua_mainlistview_footer, null);
            if (mListView != null) {
                mListView.addFooterView(footer);
                haveFooter = true;
            }

        } else {
            // On later calls the footer is switched back to its loading state: loading shown,
            // finished hidden.
            if (mListView == null || footer == null) {
                return;
            }

            RelativeLayout layout_footer_loading = (RelativeLayout) mListView
                    .findViewById(R.id.layout_footer_loading);
            RelativeLayout layout_footer_complet = (RelativeLayout) mListView
                    .findViewById(R.id.layout_footer_complet);

            layout_footer_loading.setVisibility(View.VISIBLE);
            layout_footer_complet.setVisibility(View.GONE);
        }
    }

    // 显示完成
    private void changeFooterToComplete() {
        // Does nothing until both the list and the footer exist, as in the empty-list branch of
        // onCreateViewCompletely.
        if (mListView == null || footer == null) {
            return;
        }
        RelativeLayout layout_footer_loading = (RelativeLayout) mListView
                .findViewById(R.id.layout_footer_loading);
        RelativeLayout layout_footer_complet = (RelativeLayout) mListView
                .findViewById(R.id.layout_footer_complet);
        // The loading row is always hidden. The finished row appears only with 5 or more
        // addresses, so a list of 3 shows neither.
        layout_footer_loading.setVisibility(View.GONE);
        if (mDatas != null && mDatas.size() >= 5)
            layout_footer_complet.setVisibility(View.VISIBLE);
        else
            layout_footer_complet.setVisibility(View.GONE);
    }

    private class MyOnScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScroll(AbsListView listView, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Fetches the next page only when all of these hold: the adapter exists, the last row
            // is visible, no fetch is running, and fewer items are held than the total (e.g. 10 of
            // 23). The check runs on every scroll state change.
            if (mAdapter == null
                    || view.getLastVisiblePosition() != view.getCount() - 1
                    || isContentRefreshing
                    || (mDatas != null && mDatas.size() >= mCount)) {
                return;
            }
            isContentRefreshing = true;
            executorService.execute(new Runnable() {

                @Override
                public void run() {
                    final List<AddresBean> datas = getAddrList(uid);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (datas != null) {
                                // New items are appended after the current ones, and p moves on to
                                // the following page.
                                mDatas.addAll(datas);
                                p++;
                            }
                            // The footer is marked finished once the appended items reach mCount.
                            if (mDatas != null && mDatas.size() >= mCount) {
                                changeFooterToComplete();
                            }
                            mAdapter.notifyDataSetChanged();
                            isContentRefreshing = false;
                        }
                    });
                }
            });

        }
    }


    /**
     * Screen width in pixels, used for the swipe offset in reload.
     */
    private int getDeviceWidth() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return dm.widthPixels;
    }


    /**
     * Replaces the parent with a network-error page only if the user is logged in. Its button
     * calls refresh(). When logged out, the parent is left unchanged.
     */
    @Override
    protected void onResultIsNull(LinearLayout parent) {
        /**
         * 结果为空时的处理
         */
        if (Login.getLoginSuccess(getActivity())) {
            parent.removeAllViews();
            ErrorPagerView errorPagerView = new ErrorPagerView(getActivity(),
                    true);
            errorPagerView.showNotNetWorkError();
            errorPagerView
                    .setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {

                        @Override
                        public void onButtonClickListener() {
                            refresh();

                        }
                    });
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            parent.addView(errorPagerView, params);
        }

    }

    /**
     * 获得用户地址列表
     */
    private List<AddresBean> getAddrList(final String uid) {
        // Returns null on every failure, and callers then keep their current list. The method is
        // called from worker threads, so every toast is posted through runOnUiThread.
        List<AddresBean> datas = null;
        if (!Tools.isNetworkAvailable(getActivity())) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(getActivity(),
                            getResources().getString(R.string.network_no_available),
                            Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            try {
                // The request is built from the fields p and ps, so callers must set p before
                // calling.
                String strResult = RespMallNetManager.getAddrList(getActivity(), p, ps);
                Logcat.v("GeRenZhongXin2+" + strResult);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(strResult);
                } catch (JSONException e1) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getActivity(),
                                    "网络繁忙,请稍后再试!",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                    return null;
                }

                // A ret of "0" means success. Any other value is handled in the else branch below.
                String ret = jsonObject.getString("ret");
                final String msg = jsonObject.getString("msg");
                if (ret.equalsIgnoreCase("0")) {
                    // The do/while(false) block lets each break leave the parsing early with datas
                    // set to null.
                    do {
                        try {

                            JSONObject data = jsonObject.getJSONObject("data");

                            // A total that is not a number sets mCount to 0. That makes size >=
                            // mCount true, which stops further paging.
                            String count = data.getString("total");
                            try {
                                mCount = Integer.parseInt(count);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                mCount = 0;
                            }

                            // The list is taken as raw JSON text. Gson then turns it into a
                            // List<AddresBean>, using a TypeToken to keep the generic type.
                            String listString = data.getString("list")
                                    .toString();
                            if (listString == null) {
                                datas = null;
                                break;
                            }
                            Type listType = new TypeToken<List<AddresBean>>() {
                            }.getType();
                            Gson gson = new Gson();

                            datas = gson.fromJson(listString, listType);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            datas = null;
                            break;
                        } catch (JsonSyntaxException e) {
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(getActivity(),
                                            "地址bean解析错误",
                                            Toast.LENGTH_LONG).show();
                                }
                            });
                            datas = null;
                            break;

                        }
                    } while (false);

                } else {
                    // A ret of 100001 shows a login message, finishes the host activity and opens
                    // LoginActivity. Any other non-zero ret shows the server's msg.
                    if (ret.equals("100001")) {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(getActivity(),
                                        R.string.network_not_log_or_log_timeout,
                                        Toast.LENGTH_LONG).show();
                            }
                        });
                        getActivity().finish();
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(getActivity(),
                                        msg,
                                        Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                    datas = null;
                }

            } catch (ConnectTimeoutException e1) {
                e1.printStackTrace();
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getActivity(),
                                "请求超时",
                                Toast.LENGTH_LONG).show();
                    }
                });
                datas = null;
            } catch (final Exception e1) {
                e1.printStackTrace();
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        if (e1.getMessage() != null && e1.getMessage().toString() != null) {
                            Toast.makeText(getActivity(), e1.getMessage().toString(),
                                    Toast.LENGTH_LONG).show();
                        } else {
                            Toast
                                    .makeText(getActivity(),
                                            R.string.network_request_faild,
                                            1).show();
                        }
                    }
                });
                datas = null;
            }
        }
        return datas;
    }

    /**
     * 切换默认收货地址
     */
    private void setDefaultAddr(final int position) {
        // The loading dialog is shown first, and every path through the background task ends in
        // dismissLoading.
        showLoadingDialog();
        // The address is captured before the background call, so later list changes cannot change
        // which id is sent.
        final AddresBean addr = mDatas.get(position);
        executorService.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    if (!Tools.isNetworkAvailable(getActivity())) {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(getActivity(),
                                        getResources().getString(
                                                R.string.network_no_available),
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                        dismissLoading();
                        return;
                    } else {
                        try {
                            String strResult = RespMallNetManager
                                    .setAddrDetail(getActivity(),
                                            addr.getAddr_id());
                            Logcat.v("flollow: +" + strResult);
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(strResult);
                            } catch (JSONException e1) {
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast.makeText(getActivity(),
                                                "网络繁忙,请稍后再试!",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                });
                                dismissLoading();
                                return;
                            }

                            String ret = jsonObject.getString("ret");
                            final String msg = jsonObject.getString("msg");
                            if (ret.equalsIgnoreCase("0")) {
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        // On success, the stored default and the adapter's
                                        // highlighted row are both updated on the UI thread.
                                        Login.setDefaultAddr(addr);
                                        if (mAdapter != null) {
                                            mAdapter.selectItem(position);
                                        }
                                    }
                                });
                                dismissLoading();
                                return;
                            } else {
                                if (ret.equals("100001")) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(getActivity(),
                                                    R.string.network_not_log_or_log_timeout,
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    });
                                    // Unlike getAddrList, this path opens the login screen without
                                    // finishing the host activity.
                                    getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                                } else {
                                    getActivity().runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(
                                                    getActivity(),
                                                    msg,
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            }
                            dismissLoading();
                            return;
                        } catch (ConnectTimeoutException e1) {
                            e1.printStackTrace();
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(getActivity(),
                                            "请求超时",
                                            Toast.LENGTH_LONG).show();
                                }
                            });
                            dismissLoading();
                            return;
                        } catch (final Exception e1) {
                            e1.printStackTrace();
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    if (e1.getMessage() != null && e1.getMessage().toString() != null) {
                                        Toast.makeText(getActivity(), e1
                                                        .getMessage().toString(),
                                                Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast
                                                .makeText(getActivity(),
                                                        R.string.network_request_faild,
                                                        1).show();
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached by the generic exception paths, so the dialog is dismissed there too.
                dismissLoading();
            }
        });
    }

    /**
     * 删除收货地址
     */
    @Override
    public void onAddrDelete(int position) {
        // Ignores calls with no adapter or list, or with a negative position or one above size.
        if (mAdapter == null || mDatas == null || position > mDatas.size() ||
                position < 0) {
            return;
        }
        AddresBean addr = mDatas.get(position);
        // Clears the stored default when the deleted address is the default, so onSaveClick cannot
        // return a removed address.
        if (Login.getDefaultAddr() != null
                && Login.getDefaultAddr().getAddr_id()
                .equals(addr.getAddr_id())) {
            Login.setDefaultAddr(null);
        }
        // The row animation runs only for rows before the last one. Its list position is one
        // higher than the data index, e.g. index 0 uses row 1.
        if (mDatas.size() > 0 && position < mDatas.size() - 1 && position >= 0) {
            mListView.closeAnimate(position + 1);
            mListView.dismiss(position + 1);
        }
        Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT)
                .show();
        // This method changes only local state: the item is removed and the total is lowered to
        // keep the paging comparison in line.
        mDatas.remove(position);
        mCount--;
        mAdapter.notifyDataSetChanged("");
        // When the last address is removed, the list is replaced by a no-content page.
        if (mDatas.size() == 0) {
            ((ViewGroup) view).removeAllViews();
            ErrorPagerView errorPagerView = new ErrorPagerView(getActivity(),
                    true);
            errorPagerView.showNoContentError("快去添加地址吧~");
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            ((ViewGroup) view).addView(
                    errorPagerView, params);
        }
    }
}
