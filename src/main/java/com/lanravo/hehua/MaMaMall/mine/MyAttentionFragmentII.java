/*
 * Shows the user's followed accounts in a waterfall list that loads page 1 on open or pull-down
 * and appends later pages when scrolled to the end. initData fetches through ActionUserRelation on
 * the executor and either fills the list or switches to an error page with a retry or follow
 * button. moreData advances page and appends, and the isContentRefreshing flag gates it: set while
 * a load-more runs or once a short page signals the end, cleared when a full page or a failure
 * allows another try.
 */
package com.lanravo.hehua.MaMaMall.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.dalrolor.R;
import com.dalrolor.activity.RelationActivity;
import com.dalrolor.adapter.MyUserRelationAdapter;
import com.dalrolor.bean.action.ActionUserRelation;
import com.dalrolor.bean.action.ActionUserRelation.ActionUserRelationListener;
import com.dalrolor.bean.group.UserRelationListBeanN;
import com.dalrolor.view.ErrorPagerView;
import com.dalrolor.view.ErrorPagerView.OnButtonClickListener;
import com.dalrolor.view.waterfall.internal.PLA_AbsListView;
import com.dalrolor.view.waterfall.internal.PLA_AbsListView.OnScrollListener;
import com.dalrolor.view.waterfall.toolsview.WaterFallListView;
import com.dalrolor.view.waterfall.toolsview.WaterFallListView.IXListViewListener;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.MaMaMall.BaseFragment;
import com.lanravo.hehua.utils.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注
 */
public class MyAttentionFragmentII extends BaseFragment implements OnClickListener, IXListViewListener {


    private ErrorPagerView error_page_ll_myattention;
    private WaterFallListView gv_myattention;
    private MyUserRelationAdapter mAdapter;
    /**
     * Created once and given to the adapter, so it is cleared and refilled in place rather than
     * reassigned.
     */
    private List<UserRelationListBeanN> mDatas = new ArrayList<UserRelationListBeanN>();
    private int page = 1;//当前加载分页
    /**
     * Gate for scroll-triggered paging: true blocks moreData, either because a load is running or
     * because the last page came back short.
     */
    private Boolean isContentRefreshing = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hehua_fragment_myattention, container, false);
        initView(view, inflater);
        // The loading dialog is dismissed on each outcome of initData: offline, success, failure
        // and timeout.
        showLoadingDialog();
        initData();
        return view;
    }

    private void initView(View view, LayoutInflater inflater) {
        error_page_ll_myattention = (ErrorPagerView) view.findViewById(R.id.error_page_ll_myattention);
        gv_myattention = (WaterFallListView) view.findViewById(R.id.gv_myattention);

        mAdapter = new MyUserRelationAdapter(getActivity(), mDatas);
        gv_myattention.setAdapter(mAdapter);
        gv_myattention.setPullLoadEnable(true);
        gv_myattention.setXListViewListener(this);
        gv_myattention.setOnScrollListener(new HehuaOnScrollListener());
    }

    private void initData() {
        page = 1;
        // Offline: no request; the error page's retry calls initData again, without the loading
        // dialog.
        if (!Tools.isNetworkAvailable(getActivity())) {
            dismissLoading();
            gv_myattention.setVisibility(View.GONE);
            error_page_ll_myattention.setVisibility(View.VISIBLE);
            error_page_ll_myattention.showNotNetWorkError();
            error_page_ll_myattention.setOnButtonClickListener(new OnButtonClickListener() {
                @Override
                public void onButtonClickListener() {
                    initData();
                }
            });
        } else {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    ActionUserRelation actionc = new ActionUserRelation();
                    actionc.getData(getActivity(), page, 10, new ActionUserRelationListener() {

                        @Override
                        public void RequestSuccess(ArrayList<UserRelationListBeanN> mlist) {
                            dismissLoading();
                            // A non-empty first page replaces the list, discarding any pages
                            // appended earlier.
                            if (mlist != null && mlist.size() > 0) {
                                gv_myattention.setVisibility(View.VISIBLE);
                                error_page_ll_myattention.setVisibility(View.GONE);
                                mDatas.clear();
                                mDatas.addAll(mlist);
                                mAdapter.notifyDataSetChanged();
                                //load 当前页面的数据大于屏幕数据
                                if (mlist.size() >= 10) {
                                    gv_myattention.addLoadMoreFooter();
                                    isContentRefreshing = false;
                                } else {
                                    if (mlist.size() >= 6) {
                                        gv_myattention.changeFooterToComplete();
                                    }
                                    isContentRefreshing = true;
                                }
                            } else {
                                gv_myattention.setVisibility(View.GONE);
                                error_page_ll_myattention.setVisibility(View.VISIBLE);
                                error_page_ll_myattention.showNoContentError("您还没有任何关注哟~", "去关注");
                                error_page_ll_myattention.setOnButtonClickListener(new OnButtonClickListener() {
                                    @Override
                                    public void onButtonClickListener() {
                                        startActivity(new Intent(getActivity(), RelationActivity.class));
                                    }
                                });
                            }
                            gv_myattention.stopRefresh();
                        }

                        @Override
                        public void RequestFailed(String errorMsg) {
                            ShowError(errorMsg);
                        }

                        @Override
                        public void Timeout(String errorMsg) {
                            ShowError(errorMsg);
                        }
                    });
                }
            });
        }
    }

    /**
     * Hides the list and shows errorMsg with a retry that reshows the loading dialog and reloads
     * from page 1.
     */
    private void ShowError(String errorMsg) {
        dismissLoading();
        gv_myattention.setVisibility(View.GONE);
        error_page_ll_myattention.setVisibility(View.VISIBLE);
        error_page_ll_myattention.showNoContentError(errorMsg, "点击重试");
        error_page_ll_myattention.setOnButtonClickListener(new OnButtonClickListener() {
            @Override
            public void onButtonClickListener() {
                showLoadingDialog();
                initData();
            }
        });
    }

    /**
     * Appends the next page of 10; page is incremented before the request so the call fetches the
     * new page.
     */
    private void moreData() {
        page++;
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                ActionUserRelation actionc = new ActionUserRelation();
                actionc.getData(getActivity(), page, 10, new ActionUserRelationListener() {

                    @Override
                    public void RequestSuccess(ArrayList<UserRelationListBeanN> mlist) {
                        // An empty or null page changes nothing and leaves the gate closed; with
                        // exactly 20 follows, page 2 is full and reopens paging, then page 3
                        // returns empty and no further load is triggered.
                        if (mlist != null && mlist.size() > 0) {
                            mDatas.addAll(mlist);
                            mAdapter.notifyDataSetChanged();
                            if (mlist.size() >= 10) {
                                gv_myattention.addLoadMoreFooter();
                                isContentRefreshing = false;
                            } else {
                                gv_myattention.changeFooterToComplete();
                                isContentRefreshing = true;
                            }
                        }
                    }

                    @Override
                    public void RequestFailed(String errorMsg) {
                        // Failure rolls page back so the next scroll to the end requests the same
                        // page again, and reopens the gate.
                        page--;
                        isContentRefreshing = false;
                        Toast.makeText(getActivity(), errorMsg + "", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void Timeout(String errorMsg) {
                        page--;
                        isContentRefreshing = false;
                        Toast.makeText(getActivity(), errorMsg + "", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Pull-down reload goes through initData, which replaces the list and ends the refresh with
     * stopRefresh on success.
     */
    @Override
    public void onRefresh() {
        initData();

    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Triggers moreData when the scroll state changes while the last position is visible; the gate
     * is set before the call so further scroll events cannot start a second load.
     */
    class HehuaOnScrollListener implements OnScrollListener {

        @Override
        public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
            // 滚动到最后一项时加载下一页
            if (mAdapter != null && view.getLastVisiblePosition() == (view.getCount() - 1) && !isContentRefreshing) {
                isContentRefreshing = true;
                moreData();
            }
        }

        @Override
        public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }

    }

}
