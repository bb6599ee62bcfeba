/*
 * Shows the user's group buys in a pull-to-refresh list with two tabs, loading them page by page
 * from the mall server and parsing the JSON reply into GeRenGroupItem rows. The base class runs
 * doBackgroundLoad for the first page and passes its map to onCreateViewCompletely, which builds
 * the adapter over that same map. Pull-to-refresh, tab switches and scroll-to-bottom loads then
 * all call getUserIndex and getGroupBuy on the single-thread executor. Each of those tasks posts
 * list edits, footer changes and adapter notifications back to the UI thread in that order, so the
 * adapter holds the new rows before it redraws. The fields p, mPTotal and mCurrentTab hold the
 * paging state every path shares: p is the next page to ask for, and the footer turns to its
 * finished state once p passes mPTotal.
 */
package com.lanravo.hehua.MaMaMall.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.adapter.GeRenZiLiaoAdapter;
import com.dalrolor.adapter.MyGroupAdapter;
import com.dalrolor.bean.GeRenGroupItem;
import com.dalrolor.bean.GeekInfo;
import com.dalrolor.bean.group.GeekGinfoBeanN;
import com.dalrolor.bean.group.GroupBeanN;
import com.dalrolor.view.ErrorPagerView;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.PullToRefreshListView;
import com.lanravo.hehua.MaMaHelp.manager.RespMallNetManager;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.MaMaMall.BaseLoadFragment;
import com.lanravo.hehua.utils.Toast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to its own tab headers for clicks, to tab callbacks from the adapter's listener
 * interface, and to list moves from the pull-to-refresh list.
 */
public class MyGroupFragment extends BaseLoadFragment implements View.OnClickListener, GeRenZiLiaoAdapter.OnTabClickListener, PullToRefreshListView.OnMoveListener{

    /**
     * Holds "count", "p_total" and "list". The adapter is built over this same map, so loads
     * change the "list" contents in place instead of replacing the list.
     */
    private HashMap<String, Object> dataMap;
    /**
     * Stays null when the first load returned nothing, because the adapter is only built when a
     * result exists.
     */
    private MyGroupAdapter mAdapter;
    private PullToRefreshListView lv;
    private View view;
    private ErrorPagerView mErrorPagerView;
    private LinearLayout layout_topbar_left_item,layout_topbar_right_item;
    private ImageView iv_topbar_left_item,iv_topbar_right_item;
    private TextView tv_topbar_left_item,tv_topbar_right_item;

    /**
     * Next page to request. Each successful load adds one, so after page 1 loads p is 2.
     */
    private int p = 1; // 页
    /**
     * Sent with every request as the page size and never changed by the paging code.
     */
    private int ps = 8; // 页尺寸
    private View footer;
    /**
     * Tab sent to the server: 1 for the left tab, 2 for the right tab. It starts as 1, so the
     * first load is for the left tab.
     */
    private int mCurrentTab = 1;
    /**
     * Set just before a scroll-triggered load is queued and cleared by getUserIndex once any fetch
     * ends, so only one load-more is pending at a time.
     */
    private Boolean isContentRefreshing = false;
    /**
     * True once the footer view has been added to the list, so later addFooter calls only reset
     * its state.
     */
    private boolean haveFooter;
    /**
     * Fetches run one at a time, in the order they are queued. Paging fields and dataMap are read
     * and written from this thread as well as the UI thread.
     */
    public ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * Total page count from the last successful reply; 0 until a reply arrives. Written on the
     * executor thread and read on the UI thread.
     */
    private int mPTotal = 0;

    @Override
    protected View onCreateViewCompletely(Serializable result, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.hehua_fragment_my_group, container, false);
        // The result is the map built by getGroupBuy, or null when that load failed.
        dataMap = (HashMap<String, Object>) result;
        lv = (PullToRefreshListView) view.findViewById(R.id.listView);
        mErrorPagerView = (ErrorPagerView) view.findViewById(R.id.erorr_null_page);
        mErrorPagerView.showNoContentError("没有团购~");
        mErrorPagerView.setVisibility(View.GONE);

        // On a null result the list gets no adapter, listeners or footer, so none of the later
        // load paths can be started from this view.
        if(result == null){
            return view;
        }else{
            mAdapter = new MyGroupAdapter(getActivity(), dataMap);
            lv.setAdapter(mAdapter);
        }

        initViews();

        // The first page has loaded, so move p on. For example, with p_total 1 p becomes 2, which
        // is past the total, and the footer shows its finished state at once.
        p++;
        if (p > mPTotal) {
            changeFooterToComplete();
        }
        // The error page is shown for a missing list as well as an empty one, and it also hides
        // the footer.
        if(dataMap == null || dataMap.get("list") == null){
            showErrorPage();
        }else{
            List<HashMap<String, Object>> groupbuyList = null;
            groupbuyList = (List<HashMap<String, Object>>) dataMap.get("list");
            if (groupbuyList == null || groupbuyList.size() == 0) {
                showErrorPage();
            }else{
                hideErrorPage();
            }
        }

        return  view;
    }

    private void initViews() {
        layout_topbar_left_item = (LinearLayout) view.findViewById(R.id.layout_topbar_left_item);
        layout_topbar_right_item = (LinearLayout) view.findViewById(R.id.layout_topbar_right_item);
        tv_topbar_right_item = (TextView)view.findViewById(R.id.tv_topbar_right_item);
        tv_topbar_left_item = (TextView)view.findViewById(R.id.tv_topbar_left_item);
        iv_topbar_left_item = (ImageView)view.findViewById(R.id.iv_topbar_left_item);
        iv_topbar_right_item = (ImageView)view.findViewById(R.id.iv_topbar_right_item);
        layout_topbar_left_item.setOnClickListener(this);
        layout_topbar_right_item.setOnClickListener(this);
        tv_topbar_left_item.setText("正在团购");
        tv_topbar_right_item.setText("往期团购");
        // Pull-to-refresh reloads page 1 of the current tab and replaces the rows shown.
        lv.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            public void onRefresh() {
                // Reset on the UI thread so the scroll listener stops loading later pages at once.
                p = 1;
                ps = 8;
                // A footer that already exists is switched back to its loading state.
                addFooter();
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Set again on the worker because a load-more queued earlier may have
                        // moved p forward before this task runs.
                        p = 1;
                        HashMap<String, Object> newMap = getUserIndex(true);
                        // Stops here if the fragment has left its activity, since each later step
                        // posts to that activity.
                        if (getActivity() == null) return;
                        if (newMap != null) {
                            // Page 1 is now loaded, so p becomes 2. With p_total 1 that is past
                            // the total and the footer is marked finished.
                            p = p + 1;
                            if (p > mPTotal) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        MyGroupFragment.this.changeFooterToComplete();
                                    }
                                });
                            }
                            // No list exists to update in place, so the new map is taken as it is.
                            if (dataMap == null) {
                                dataMap = newMap;
                            } else {
                                try {
                                    List<GeRenGroupItem> loadList = (List<GeRenGroupItem>) newMap.get("list");
                                    List<GeRenGroupItem> orgList = (List<GeRenGroupItem>) dataMap.get("list");
                                    // The list the adapter reads is cleared and refilled on the UI
                                    // thread, so the adapter never sees it change during a draw.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            orgList.clear();
                                            orgList.addAll(loadList);
                                        }
                                    });
                                    // The count and page total come from the new reply. These keys
                                    // are written from the worker thread.
                                    dataMap.put("count", newMap.get("count"));
                                    dataMap.put("p_total", newMap.get("p_total"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // Posted after the list update, so it runs after the new rows are in
                            // place.
                            if (mAdapter != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Decides between the empty page and the list from the
                                        // updated rows, then redraws.
                                        List<GeRenGroupItem> list = (List<GeRenGroupItem>) dataMap.get("list");
                                        if (list == null || list.size() == 0) {
                                            showErrorPage();
                                        } else {
                                            hideErrorPage();
                                        }
                                        mAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }
                        // Runs after success and failure alike, so the refresh indicator always
                        // closes.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                lv.onRefreshComplete();
                            }
                        });
                    }
                });
            }
        });
        addFooter();
        lv.setDownStr("下拉刷新");
        lv.setReleaseStr("松开刷新");
        lv.setOnMoveListener(this);
        lv.setOnScrollListener(new MyOnScrollListener());
    }

    /**
     * Adds the footer on the first call. On later calls it shows the loading part and hides the
     * finished part.
     */
    private void addFooter() {
        if (!haveFooter) {
            footer = LayoutInflater.from(getActivity()).inflate(R.layout.hehua_mainlistview_footer, null);
            // If the list does not exist yet, haveFooter stays false and a later call tries again.
            if (lv != null) {
                lv.addFooterView(footer);
                haveFooter = true;
            }
        } else {
            if (lv != null && footer != null) {
                // Both parts are looked up through the list, so they are found only while the
                // footer is attached to it.
                RelativeLayout layout_footer_loading = (RelativeLayout) lv.findViewById(R.id.layout_footer_loading);
                RelativeLayout layout_footer_complet = (RelativeLayout) lv.findViewById(R.id.layout_footer_complet);
                layout_footer_loading.setVisibility(View.VISIBLE);
                layout_footer_complet.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Swaps the footer to its finished state. It does nothing before the footer has been created.
     */
    private void changeFooterToComplete() {
        if (lv != null && footer != null) {
            RelativeLayout layout_footer_loading = (RelativeLayout) lv.findViewById(R.id.layout_footer_loading);
            RelativeLayout layout_footer_complet = (RelativeLayout) lv.findViewById(R.id.layout_footer_complet);
            layout_footer_loading.setVisibility(View.GONE);
            layout_footer_complet.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs off the UI thread for the first load of page 1, using mCurrentTab's starting value.
     */
    @Override
    protected Serializable doBackgroundLoad(Serializable serializable) throws Exception {
        p = 1;
        return getUserIndex(true);
    }

    /**
     * Called when the first load returned null. A network error page with a retry button replaces
     * the content only when the user is logged in.
     */
    @Override
    protected void onResultIsNull(LinearLayout parent) {
        if (Login.getLoginSuccess(getActivity())) {
                parent.removeAllViews();
            ErrorPagerView view = new ErrorPagerView(getActivity(), true);
            view.showNotNetWorkError();
            view.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
                @Override
                public void onButtonClickListener() {
                    // The retry button calls the base class refresh.
                    refresh();
                }
            });
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            parent.addView(view, params);
        }
    }

    /**
     * Every fetch path calls this method. It returns getGroupBuy's map, or null on any failure.
     */
    private HashMap<String, Object> getUserIndex(boolean isRefresh) {
        HashMap<String, Object> userIndex = null;
        userIndex = getGroupBuy();
        // Cleared whether or not the fetch succeeded, so a failed load-more does not block later
        // scroll loads.
        isContentRefreshing = false;
        return userIndex ;
    }

    /**
     * Requests page p of tab mCurrentTab and turns the reply into a map with "count", "p_total"
     * and "list". On any failure it shows a toast and returns null.
     */
    private HashMap<String, Object> getGroupBuy() {
        HashMap<String, Object> get_userIndex = null;
        // With no network it returns null without sending a request. The toast is skipped if the
        // fragment has no activity.
        if (!Tools.isNetworkAvailable(getActivity())) {//如果网络不可用
            final Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, activity.getResources().getString(R.string.network_no_available), Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return null;
        } else {
            try {

                // The request sends the user id, the page p, the page size ps, the tab and a fixed
                // list type.
                String strResult = RespMallNetManager.getGroupBuy(getActivity(), Login.getUid(getActivity()), p, ps, mCurrentTab, "glist");

                Logcat.v("GeRenZhongXin2+" + strResult);
                JSONObject jsonObject = null;
                // A reply that is not a JSON object shows a busy message and gives up.
                try {
                    jsonObject = new JSONObject(strResult);
                } catch (JSONException e) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Toast.makeText(getActivity(), "网络繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
                        }
                    });
                    return null;
                }
                // A missing "ret" or "msg" throws a JSONException here, outside the inner try, so
                // the general catch below shows its message.
                String ret = jsonObject.getString("ret");
                String msg = jsonObject.getString("msg");
                // A ret of "0" means the data can be parsed. Other values are handled as login
                // expiry or a server message.
                if (ret.equalsIgnoreCase("0")) {// 返回的ret==0时
                    try {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String count = data.getString("count");
                        // Stored in the field as well as the map, because the paging checks
                        // compare p with mPTotal.
                        mPTotal = data.getInt("p_total");
                        List<GeRenGroupItem> list = new ArrayList<GeRenGroupItem>();
                        JSONArray listArr = data.getJSONArray("list");
                        for (int i = 0; i < listArr.length(); i++) {
                            JSONObject js = listArr.getJSONObject(i);
                            GeekInfo geekInfo = null;
                            // An item whose "geek" is absent or not an object keeps a null geek. A
                            // present geek must have a "g_info" array.
                            if (js.opt("geek") instanceof JSONObject) {
                                JSONObject geek = js.getJSONObject("geek");
                                geekInfo = new GeekInfo();
                                // Each missing string field becomes an empty string and each
                                // missing number becomes 0, so the beans never get null for these
                                // keys.
                                geekInfo.setUid(geek.has("uid") ? geek.getString("uid") : "");
                                geekInfo.setGeek_name(geek.has("geek_name") ? geek.getString("geek_name") : "");
                                geekInfo.setGeek_logo(geek.has("geek_logo") ? geek.getString("geek_logo") : "");
                                geekInfo.setAddress(geek.has("address") ? geek.getString("address") : "");
                                geekInfo.setRegion_name(geek.has("region_name") ? geek.getString("region_name") : "");
                                geekInfo.setDescription(geek.has("description") ? geek.getString("description") : "");
                                geekInfo.setIs_follow(geek.has("is_follow") ? geek.getInt("is_follow") : 0);
                                List<GeekGinfoBeanN> g_info_list = new ArrayList<GeekGinfoBeanN>();
                                // getJSONArray throws if "g_info" is missing or not an array. The
                                // JSONException aborts the whole page and the method returns null.
                                JSONArray gInfoArr = geek.getJSONArray("g_info");
                                for (int j = 0; j < gInfoArr.length(); j++) {
                                    JSONObject gInfo = gInfoArr.getJSONObject(j);
                                    GeekGinfoBeanN geekGinfo = new GeekGinfoBeanN();
                                    geekGinfo.setG_member(gInfo.has("g_member") ? gInfo.getInt("g_member") : 0);
                                    geekGinfo.setG_title(gInfo.has("g_title") ? gInfo.getString("g_title") : "");
                                    geekGinfo.setGid(gInfo.has("gid") ? gInfo.getString("gid") : "");
                                    geekGinfo.setIs_join(gInfo.has("is_join") ? gInfo.getInt("is_join") : 0);
                                    geekGinfo.setUid(gInfo.has("uid") ? gInfo.getString("uid") : "");
                                    g_info_list.add(geekGinfo);
                                }
                                geekInfo.setG_info(g_info_list);
                            }
                            // getJSONObject throws if "groupbuy" is missing, which also aborts the
                            // whole page and returns null.
                            JSONObject groupbuy = js.getJSONObject("groupbuy");
                            GroupBeanN groupbuyBean = null;
                            if (groupbuy != null) {
                                groupbuyBean = new GroupBeanN();
                                String group_name = groupbuy.has("group_name") ? groupbuy.getString("group_name") : "";
                                int share_num = groupbuy.has("share_num") ? groupbuy.getInt("share_num") : 0;
                                int uid = groupbuy.has("uid") ? groupbuy.getInt("uid") : 0;
                                // The price is read as a double, but the group price is kept as
                                // the raw string.
                                double orginal_price = groupbuy.has("orginal_price") ? groupbuy.getDouble("orginal_price") : 0;
                                int status = groupbuy.has("status") ? groupbuy.getInt("status") : 0;
                                int is_like = groupbuy.has("is_like") ? groupbuy.getInt("is_like") : 0;
                                int group_geek_id = groupbuy.has("group_geek_id") ? groupbuy.getInt("group_geek_id") : 0;
                                int group_id = groupbuy.has("group_id") ? groupbuy.getInt("group_id") : 0;
                                String goods_name = groupbuy.has("goods_name") ? groupbuy.getString("goods_name") : "";
                                String content = groupbuy.has("content") ? groupbuy.getString("content") : "";
                                String picture = groupbuy.has("picture") ? groupbuy.getString("picture") : "";
                                String group_status = groupbuy.has("group_status") ? groupbuy.getString("group_status") : "";
                                long lave_time = groupbuy.has("lave_time") ? groupbuy.getLong("lave_time") : 0;
                                String group_price = groupbuy.has("group_price") ? groupbuy.getString("group_price") : "";
                                int is_shipping = groupbuy.has("is_shipping") ? groupbuy.getInt("is_shipping") : 0;
                                String end_time = groupbuy.has("end_time") ? groupbuy.getString("end_time") : "";
                                String description = groupbuy.has("description") ? groupbuy.getString("description") : "";
                                int goods_id = groupbuy.has("goods_id") ? groupbuy.getInt("goods_id") : 0;
                                int is_top = groupbuy.has("is_top") ? groupbuy.getInt("is_top") : 0;
                                int praise_num = groupbuy.has("praise_num") ? groupbuy.getInt("praise_num") : 0;
                                String group_desc = groupbuy.has("group_desc") ? groupbuy.getString("group_desc") : "";
                                groupbuyBean.setGroup_geek_id(group_geek_id);
                                groupbuyBean.setUid(uid);
                                groupbuyBean.setGroup_id(group_id);
                                groupbuyBean.setIs_top(is_top);
                                groupbuyBean.setShare_num(share_num);
                                groupbuyBean.setPraise_num(praise_num);
                                groupbuyBean.setStatus(status);
                                groupbuyBean.setGroup_name(group_name);
                                groupbuyBean.setGoods_id(goods_id);
                                groupbuyBean.setOrginal_price(orginal_price);
                                groupbuyBean.setGroup_status(group_status);
                                groupbuyBean.setPicture(picture);
                                groupbuyBean.setIs_shipping(is_shipping);
                                groupbuyBean.setGroup_desc(group_desc);
                                groupbuyBean.setGroup_price(group_price);
                                groupbuyBean.setIs_like(is_like);
                                groupbuyBean.setGoods_name(goods_name);
                                groupbuyBean.setContent(content);
                                groupbuyBean.setLave_time(lave_time);
                                groupbuyBean.setEnd_time(end_time);
                            }
                            // Each row pairs the geek, which may be null, with its group-buy bean.
                            GeRenGroupItem listItem = new GeRenGroupItem();
                            listItem.setGeek(geekInfo);
                            listItem.setGroupbuy(groupbuyBean);
                            list.add(listItem);
                        }// for
                        // Same keys as dataMap, so the load paths can copy "count" and "p_total"
                        // and swap "list" contents.
                        HashMap<String, Object> userIndexMap = new HashMap<String, Object>();
                        userIndexMap.put("count", count);
                        userIndexMap.put("p_total", mPTotal);
                        userIndexMap.put("list", list);
                        return userIndexMap;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (ret.equals("100001")) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
                        }
                    });
                    getActivity().finish();
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "请求超时", Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the exception's own message when it has one, or the generic
                        // request-failed string otherwise.
                        if (e.getMessage() != null && e.getMessage().toString() != null) {
                            Toast.makeText(getActivity(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getActivity(), R.string.network_request_faild, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }
        // Reached on every path except a successful parse.
        return null;
    }

    /**
     * Maps the left header to tab 0 and the right header to tab 1, the same positions the
     * adapter's tab callback uses.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_topbar_left_item:
                onTabClick(0);
                break;
            case R.id.layout_topbar_right_item:
                onTabClick(1);
                break;

            default:
                break;
        }
    }

    /**
     * Highlights the left header in the selected colour and shows only its indicator image.
     */
    private void clickLeft() {
        resetItem();
        // Opaque ARGB colours: the first value marks the selected tab, 0xff666666 is the gray for
        // the other tab.
        tv_topbar_left_item.setTextColor(0xffFA5873);
        tv_topbar_right_item.setTextColor(0xff666666);
        iv_topbar_left_item.setVisibility(View.VISIBLE);
        iv_topbar_right_item.setVisibility(View.INVISIBLE);
    }
    private void clickRight() {
        resetItem();
        tv_topbar_left_item.setTextColor(0xff666666);
        tv_topbar_right_item.setTextColor(0xffFA5873);
        iv_topbar_left_item.setVisibility(View.INVISIBLE);
        iv_topbar_right_item.setVisibility(View.VISIBLE);
    }

    /**
     * Sets both headers to unselected; the click methods then highlight one.
     */
    private void resetItem() {
        tv_topbar_left_item.setTextColor(0xff666666);
        tv_topbar_right_item.setTextColor(0xff666666);
        iv_topbar_left_item.setVisibility(View.INVISIBLE);
        iv_topbar_right_item.setVisibility(View.INVISIBLE);
    }

    /**
     * Position 0 selects tab 1 and any other position selects tab 2. The header is redrawn every
     * time, but data is reloaded only when the tab really changes.
     */
    @Override
    public void onTabClick(int position) {
        if (position == 0) {
            clickLeft();
            // Clicking the tab already selected stops here, so no request is sent.
            if (mCurrentTab == 1) {
                return;
            }
            mCurrentTab = 1;
        } else {
            clickRight();
            if (mCurrentTab == 2) {
                return;
            }
            mCurrentTab = 2;
        }
        reloadData();
    }

    /**
     * Loads page 1 of the newly chosen tab on the executor behind a loading dialog, then replaces
     * the rows shown.
     */
    private void reloadData() {
        p = 1;
        showLoadingDialog();
        // Puts the footer back in its loading state, since the previous tab may have reached its
        // last page.
        addFooter();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // Checked here so a missing network only closes the dialog and leaves the old rows
                // in place.
                if (!Tools.isNetworkAvailable(getActivity())) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), "网络不给力~", Toast.LENGTH_SHORT).show();
                            dismissLoading();
                        }
                    });
                } else {
                    // Set again on the worker because a queued load-more may have moved p before
                    // this task runs.
                    p = 1;
                    HashMap<String, Object> loadDataMap = getUserIndex(false);
                    if (getActivity() == null) return;
                    if (loadDataMap != null) {
                        // Page 1 of the new tab is loaded, so paging goes on from page 2.
                        p = p + 1;
                        if (p > mPTotal) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    changeFooterToComplete();
                                }
                            });
                        }
                        try {
                            List<GeRenGroupItem> loadList = (List<GeRenGroupItem>) loadDataMap.get("list");
                            List<GeRenGroupItem> orgList = (List<GeRenGroupItem>) dataMap.get("list");

                            // An empty first page shows the empty-state view and closes the
                            // dialog. The list is still cleared below.
                            if (loadList.size() == 0) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showErrorPage();
                                        dismissLoading();
                                    }
                                });
                            }else {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideErrorPage();
                                    }
                                });
                            }

                            // Posted to the UI thread before the redraw posted below, so the
                            // adapter gets the new tab's rows first.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    orgList.clear();
                                    orgList.addAll(loadList);
                                }
                            });

                            dataMap.put("count", loadDataMap.get("count"));
                            dataMap.put("p_total", loadDataMap.get("p_total"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A failed load empties the list and zeroes the counts, so rows from the
                        // previous tab are not left under the new tab's header.
                        if (dataMap != null) {
                            List<GeRenGroupItem> orgList = (List<GeRenGroupItem>) dataMap.get("list");

                            dataMap.put("count", 0);
                            dataMap.put("p_total", 0);

                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    orgList.clear();
                                    changeFooterToComplete();
                                }
                            });
                        }
                    }
                    // Always posted last: it redraws the list and closes the loading dialog,
                    // whatever the outcome.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                            dismissLoading();
                        }
                    });
                }
            }
        });
    }

    /**
     * Needed for the list's move callback; this fragment takes no action on it.
     */
    @Override
    public void onMoveList(Boolean isShow) {

    }

    /**
     * The empty-state view and the footer are shown as opposites, so the footer's loading text
     * never shows under an empty page.
     */
    private void showErrorPage(){
        mErrorPagerView.setVisibility(View.VISIBLE);
        if(footer != null) {
            footer.setVisibility(View.GONE);
        }
    }

    private void hideErrorPage(){
        mErrorPagerView.setVisibility(View.GONE);
        if(footer != null) {
            footer.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Starts a load-more when scrolling settles with the last row in view.
     */
    class MyOnScrollListener implements AbsListView.OnScrollListener{

        @Override
        public void onScrollStateChanged(final AbsListView view, int scrollState) {
            // getCount includes the footer, so once the footer is added this checks that the
            // footer is the last visible row.
            if (mAdapter != null && view.getLastVisiblePosition() == view.getCount() - 1) {
                // Loads only if no load-more is pending and pages remain. With p_total 3, pages 2
                // and 3 load, then p is 4 and later scrolls do nothing.
                if (!isContentRefreshing && p <= mPTotal) {
                    // Set on the UI thread before the task is queued, so repeated scroll events
                    // cannot queue a second load.
                    isContentRefreshing = true;
                    executorService.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Fetches page p, the next page not yet shown.
                            HashMap<String, Object> loadDataMap = getUserIndex(false);
                            if (getActivity() == null) return;
                            if (loadDataMap != null && loadDataMap.get("list") != null) {
                                // Page p has loaded. If that was the last page, p now passes
                                // mPTotal and the footer shows its finished state.
                                p = p + 1;
                                if (p > mPTotal) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            changeFooterToComplete();
                                        }
                                    });
                                }
                                try {
                                    List<GeRenGroupItem> loadList = (List<GeRenGroupItem>) loadDataMap.get("list");
                                    List<GeRenGroupItem> orgList = (List<GeRenGroupItem>) dataMap.get("list");
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // New rows are appended on the UI thread, before the
                                            // redraw posted below runs.
                                            orgList.addAll(loadList);
                                        }
                                    });
                                    // Puts back the same list object the adapter already holds.
                                    dataMap.put("list", orgList);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // A failed or empty reply marks the footer finished. p is
                                // unchanged, so a later scroll asks for the same page again.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        changeFooterToComplete();
                                    }
                                });
                            }
                            // Redraws whether the load succeeded or not.
                            if (mAdapter != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }
                    });
                }
            }
        }

        /**
         * Scrolling itself needs no action; loading is driven only by scroll-state changes.
         */
        @Override
        public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    }
}
