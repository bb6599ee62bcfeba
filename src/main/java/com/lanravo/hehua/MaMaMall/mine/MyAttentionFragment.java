/*
 * Shows the signed-in user's followed accounts in a grid, with pull-down to reload and pull-up to
 * fetch more. doBackgroundLoad resets paging and returns the first page from searchData, a List
 * that onCreateViewCompletely casts back from pResultData and uses to pick a view: the bare
 * layout, an empty-state page or the filled grid. searchData requests pages of 10, parses the JSON
 * and returns a list only when ret is "0"; every other path posts a toast through runOnUiThread
 * and returns null. page, mDatas and the adapter are shared by the background fetches and the
 * UI-thread callbacks that apply their results.
 */
package com.lanravo.hehua.MaMaMall.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.dalrolor.R;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.activity.RelationActivity;
import com.dalrolor.adapter.MyUserRelationAdapter;
import com.dalrolor.bean.group.UserRelationListBeanN;
import com.dalrolor.bean.group.UserRelationListBeanN.UserRelationTag;
import com.dalrolor.view.ErrorPagerView;
import com.dalrolor.view.ErrorPagerView.OnButtonClickListener;
import com.dalrolor.view.HehuaPullToRefreshView;
import com.dalrolor.view.HehuaPullToRefreshView.OnFooterRefreshListener;
import com.dalrolor.view.HehuaPullToRefreshView.OnHeaderRefreshListener;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.manager.RespMallNetManager;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.MaMaMall.BaseLoadFragment;
import com.lanravo.hehua.utils.Toast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的关注
 */
public class MyAttentionFragment extends BaseLoadFragment {

    /**
     * 1-based page number sent with each request; doBackgroundLoad and header refresh set it back
     * to 1, and footer refresh increments it before fetching.
     */
    private int page = 1;
    private GridView mGridView;
    private MyUserRelationAdapter mAdapter;
    private HehuaPullToRefreshView layout_refresh;
    /**
     * Overwritten from the response's data.count on every successful parse.
     */
    private int mCount = 0;
    /**
     * Same list instance the adapter is given in initViews, so in-place clear/addAll followed by
     * notifyDataSetChanged updates the grid; stays null when the first load returns nothing.
     */
    private List<UserRelationListBeanN> mDatas = null;
    /**
     * Root of the inflated layout, kept so initViews can find its children.
     */
    private View view;

    @Override
    protected View onCreateViewCompletely(Serializable pResultData,
                                          LayoutInflater pInflater, ViewGroup pContainer, Bundle pSavedInstanceState) {

        view = pInflater.inflate(R.layout.hehua_my_attentoin_activity, pContainer,
                false);
        // With no result the plain layout is returned and initViews never runs, so the grid gets
        // no adapter and no refresh listeners.
        if (pResultData == null) {
            return view;
        }
        // Unchecked cast; holds because doBackgroundLoad returns the List built by searchData.
        mDatas = (List<UserRelationListBeanN>) pResultData;
        // Zero followed accounts: the whole layout content is replaced by an empty-state page
        // whose button opens RelationActivity; the cast assumes the inflated root is a ViewGroup.
        if (mDatas.size() == 0) {
            ((ViewGroup) view).removeAllViews();
            final ErrorPagerView errorPagerView = new ErrorPagerView(
                    getActivity(), true);
            errorPagerView
                    .setImageResource(R.drawable.hehua_shopping_cart__empty_logo);
            errorPagerView.setTextViewText("您还没有任何关注哟~");
            errorPagerView.setButtonText("去关注");
            errorPagerView
                    .setOnButtonClickListener(new OnButtonClickListener() {

                        @Override
                        public void onButtonClickListener() {

                            startActivity(new Intent(getActivity(),
                                    RelationActivity.class));
                        }
                    });
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            ((ViewGroup) view).addView(errorPagerView, layoutParams);
            return view;
        }
        // Only a non-empty first page reaches the grid setup.
        initViews();
        return view;

    }

    @Override
    protected Serializable doBackgroundLoad(Serializable pTaskData)
            throws Exception {
        // Reset so a full reload always starts at the first page, even after footer paging moved
        // page forward.
        page = 1;
        // ArrayList is Serializable, and a null result passes through the cast unchanged.
        return (Serializable) searchData();
    }

    @Override
    protected void onResultIsNull(LinearLayout pMainLayout) {
        // The no-network page with a retry button is shown only when logged in; otherwise
        // pMainLayout is left untouched.
        if (Login.getLoginSuccess(getActivity())) {
            pMainLayout.removeAllViews();
            ErrorPagerView errorPagerView = new ErrorPagerView(getActivity(),
                    true);
            errorPagerView.showNotNetWorkError();
            errorPagerView
                    .setOnButtonClickListener(new OnButtonClickListener() {
                        @Override
                        public void onButtonClickListener() {
                            refresh();
                        }
                    });
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            pMainLayout.addView(errorPagerView, layoutParams);
        }
    }

    /**
     * Runs off the UI thread (from doBackgroundLoad and the executor tasks below), so every toast
     * and view call is posted with runOnUiThread; the result is a list only on ret "0", null on
     * every other path.
     */
    private List<UserRelationListBeanN> searchData() {
        List<UserRelationListBeanN> datas = new ArrayList<UserRelationListBeanN>();
        try {
            // Offline: no request is made, a toast is posted and null is returned.
            if (!Tools.isNetworkAvailable(getActivity())) {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getActivity(),
                                getResources().getString(R.string.network_no_available),
                                Toast.LENGTH_SHORT).show();
                    }
                });
                return null;
            }
            String strResult = null;
            try {
                strResult = RespMallNetManager.getUserRelation(getActivity(),
                        page, 10);
                Logcat.d("我的关注：strResult==" + strResult);
                JSONObject jsonObject;
                // A body that is not a JSON object gives the busy toast and null.
                try {
                    jsonObject = new JSONObject(strResult);
                } catch (JSONException e1) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getActivity(), "网络繁忙,请稍后再试!", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });
                    return null;
                }

                // A missing ret or msg throws JSONException, handled by the generic catch below,
                // which toasts the exception message.
                String ret = jsonObject.getString("ret");
                final String msg = jsonObject.getString("msg");
                if (ret.equalsIgnoreCase("0")) {

                    JSONObject data_obj;
                    data_obj = jsonObject.getJSONObject("data");
                    // 我的关注人数
                    mCount = Integer.parseInt(data_obj.getString("count"));
                    JSONArray list_array = data_obj.getJSONArray("list");
                    // Each item is parsed inside its own try, so one bad item is dropped and the
                    // rest kept; for example, if item 3 of 10 lacks fansnum the returned list
                    // holds 9.
                    for (int i = 0; i < list_array.length(); i++) {
                        try {
                            UserRelationListBeanN beana = new UserRelationListBeanN();
                            JSONObject list_obj;
                            list_obj = list_array.getJSONObject(i);
                            beana.setUid(list_obj.getString("uid"));
                            beana.setIs_geek(list_obj.getInt("is_geek"));
                            beana.setFace(list_obj.getString("face"));
                            beana.setNickname(list_obj.getString("nickname"));
                            beana.setSignature(list_obj.getString("signature"));
                            beana.setFace200(list_obj.getString("face200"));
                            beana.setFansnum(list_obj.getInt("fansnum"));
                            beana.setRegion_name(list_obj
                                    .getString("region_name"));
                            beana.setAuth_name(list_obj.getString("auth_name"));
                            // The server may send an empty tag as "[]" or "{}"; getString returns
                            // the value's JSON text, so both are caught here and the bean's tag
                            // stays unset.
                            if (list_obj.has("tag")
                                    && !TextUtils.equals(
                                    list_obj.getString("tag"), "[]")
                                    && !TextUtils.equals(
                                    list_obj.getString("tag"), "{}")) {
                                JSONArray tag_array = list_obj
                                        .getJSONArray("tag");
                                ArrayList<UserRelationTag> tList = new ArrayList<UserRelationTag>();
                                for (int j = 0; j < tag_array.length(); j++) {
                                    // UserRelationTag is an inner class, so each instance is
                                    // created through its owning bean.
                                    UserRelationTag infoTag = beana.new UserRelationTag();
                                    JSONObject tJsono = tag_array
                                            .getJSONObject(j);
                                    // tagid and tagname are read separately, so a tag missing one
                                    // of them is still added with the other.
                                    try {
                                        infoTag.setTagid(tJsono.getInt("tagid"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        System.out.println("json解析--tagid出错");
                                    }
                                    try {
                                        infoTag.setTagname(tJsono
                                                .getString("tagname"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        System.out.println("json解析--tagname出错");
                                    }
                                    tList.add(infoTag);
                                }
                                beana.setTag(tList);
                            }
                            datas.add(beana);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return datas;
                } else if (ret.equals("100001")) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(),
                                    R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG)
                                    .show();
                            // layout_refresh is null until initViews has run, for example during
                            // the first load.
                            if (layout_refresh != null) {
                                layout_refresh.onFooterRefreshComplete();
                            }
                        }
                    });
                    getActivity().startActivity(
                            new Intent(getActivity(), LoginActivity.class));
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), msg,
                                    Toast.LENGTH_LONG).show();
                            if (layout_refresh != null) {
                                layout_refresh.onFooterRefreshComplete();
                            }
                        }
                    });
                }
            } catch (final ConnectTimeoutException e1) {
                e1.printStackTrace();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "请求超时", Toast.LENGTH_LONG).show();
                    }
                });
            } catch (final Exception e1) {
                e1.printStackTrace();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Falls back to the generic request-failed string when the exception has
                        // no message.
                        if (e1.getMessage() != null
                                && e1.getMessage().toString() != null) {
                            Toast.makeText(getActivity(),
                                    e1.getMessage().toString(),
                                    Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getActivity(),
                                    R.string.network_request_faild, Toast.LENGTH_LONG).show();
                        }

                    }
                });
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Binds the adapter to mDatas and registers the paging listeners; needs view and mDatas to be
     * set first.
     */
    protected void initViews() {
        mGridView = (GridView) view.findViewById(R.id.gv_search);
        mAdapter = new MyUserRelationAdapter(getActivity(), mDatas);
        mGridView.setAdapter(mAdapter);

        // 刷新
        layout_refresh = (HehuaPullToRefreshView) view
                .findViewById(R.id.layout_refresh);
        // 上拉加载
        layout_refresh
                .setOnFooterRefreshListener(new OnFooterRefreshListener() {
                    @Override
                    public void onFooterRefresh(HehuaPullToRefreshView view) {
                        // Advanced before the fetch because searchData reads page for the request.
                        page++;
                        // executorService comes from the base class; the fetch runs there and its
                        // result is applied back on the UI thread.
                        executorService.execute(new Runnable() {
                            @Override
                            public void run() {
                                final List<UserRelationListBeanN> nextData = searchData();
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        // A null result (any failure) keeps the items already
                                        // shown; the footer spinner is stopped either way.
                                        if (nextData != null) {
                                            mDatas.addAll(nextData);
                                        }
                                        layout_refresh
                                                .onFooterRefreshComplete();
                                        mAdapter.notifyDataSetChanged();
                                    }
                                });
                            }

                        });

                    }
                });

        // 向下拉数据
        layout_refresh
                .setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
                    @Override
                    public void onHeaderRefresh(HehuaPullToRefreshView view) {
                        // Pull-down always restarts from the first page.
                        page = 1;
                        executorService.execute(new Runnable() {
                            @Override
                            public void run() {
                                final List<UserRelationListBeanN> nextData = searchData();
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        // The list is replaced only on success, so a failed reload
                                        // keeps the old items.
                                        if (nextData != null) {
                                            mDatas.clear();
                                            mDatas.addAll(nextData);
                                        }
                                        layout_refresh
                                                .onHeaderRefreshComplete();
                                        mAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        });
                    }
                });

    }

}
