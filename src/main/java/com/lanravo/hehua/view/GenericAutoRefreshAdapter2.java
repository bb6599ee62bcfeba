/*
 * A list adapter that pages items into a pull-to-refresh list through a LoadCallback, keeping the
 * items in its own list. A pull-to-refresh starts a first-page load whose result replaces the
 * list; reaching the last visible item starts a next-page load whose result is appended. Each load
 * runs in an AsyncWeakTask given the adapter, the bound view and the callback, which its handlers
 * read back by position (0, 1, 2), while the page number goes in through execute. onLoad must
 * return an array holding an Integer size at [0] and a List at [1]. bindLazyLoading must be called
 * before any load, since each task calls onRefreshComplete on the bound view.
 */
package com.lanravo.hehua.view;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import cn.lmbang.util.AsyncWeakTask;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply getView; count, item and id are final and read only the datas list.
 */
public abstract class GenericAutoRefreshAdapter2 extends BaseAdapter implements PullToRefreshBase.OnLastItemVisibleListener,
        PullToRefreshBase.OnRefreshListener {
    /**
     * Set by bindLazyLoading and handed to every task, which ends the view's refresh indicator
     * when the load finishes or fails.
     */
    protected PullToRefreshAdapterViewBase<? extends AbsListView> mAdapterView;
    /**
     * Next page number to request; starts at 1 and is reset to 1 by onRefresh.
     */
    private int mPage = 1;
    private LoadCallback mCallback = null;
    /**
     * Set before a next-page task starts and cleared by its success, exception and cancel
     * handlers, so triggers arriving while one runs are ignored; mIsReqinit does the same for
     * first-page loads.
     */
    private boolean mIsReqMore = false;
    private boolean mIsReqinit = false;
    /**
     * Written only by setNoMore; it blocks onLastItemVisible but not reLoadMore, and a refresh
     * does not clear it.
     */
    private boolean mIsNoMore = false;
    /**
     * Set when a next-page load throws and cleared by the next successful one, so scrolling to the
     * end does not retry until reLoadMore succeeds.
     */
    private boolean mIsLoadFailedMore = false;

    private List<Object> datas = new ArrayList<Object>();

    public GenericAutoRefreshAdapter2(Context context, LoadCallback callback) {
        // A null callback fails in the first task's onPreExecute.
        this.mCallback = callback;
    }

    /**
     * Load hooks; reload type 0 is a refresh from the first page, 1 is loading the next page.
     */
    public static abstract class LoadCallback {
        /**
         * Runs from the task's background step; a null or empty array counts as success with size
         * 0, and a thrown exception leads to onFailure.
         */
        public abstract Object[] onLoad(int page, int reloadFlag) throws Exception;

        protected abstract void onBeforeLoad(int reloadType);

        /**
         * resultSize is the Integer at [0] of onLoad's array, not the list's size, and it is
         * reported before the items are added.
         */
        protected abstract void onSuccess(int reloadType, int resultSize);

        protected abstract void onFailure(int reloadType);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Reset first so the task, which captures mPage at execute, asks for page 1.
        mPage = 1;
        reqInitData();
    }

    @Override
    public void onLastItemVisible() {
        if (!mIsNoMore && !mIsLoadFailedMore) {
            reqMoreData();
        }
    }

    public void setNoMore(boolean isNoMore) {
        this.mIsNoMore = isNoMore;
    }

    /**
     * Stores the page after the one given: setPage(3) makes the next load ask for page 4, while
     * setReLoadMorePage(3) asks for 3.
     */
    public void setPage(int page) {
        this.mPage = page + 1;
    }

    public int getPage() {
        return this.mPage;
    }

    public void setReLoadMorePage(int page) {
        mPage = page;
    }

    /**
     * Returns the live list, so changes made through it skip notifyDataSetChanged.
     */
    public List<Object> getDatas() {
        return datas;
    }

    public void addData(Object data) {
        datas.add(data);
        notifyDataSetChanged();
    }

    public void addDatas(List<Object> dataList) {
        datas.addAll(dataList);
        notifyDataSetChanged();
    }

    public void addData(int position, Object data) {
        // Position must be between 0 and size, otherwise List.add throws
        // IndexOutOfBoundsException.
        datas.add(position, data);
        notifyDataSetChanged();
    }

    public void addDatas(int position, List<Object> dataList) {
        datas.addAll(position, dataList);
        notifyDataSetChanged();
    }

    public void clearDatas() {
        datas.clear();
        notifyDataSetChanged();
    }

    public void removeData(int position) {
        // An int argument picks List.remove(int), removing by index; the Object overload below
        // removes the first equal item and still notifies when none matched.
        datas.remove(position);
        notifyDataSetChanged();
    }

    public void removeData(Object data) {
        datas.remove(data);
        notifyDataSetChanged();
    }

    private void reqInitData() {
        if (!mIsReqinit) {
            mIsReqinit = true;
            // The three constructor arguments come back to the handlers as params or result
            // entries 0 to 2.
            new AsyncWeakTask<Object, Object, Object[]>(this, mAdapterView, mCallback) {

                @Override
                protected void onPreExecute(Object[] params) {
                    super.onPreExecute(params);
                    LoadCallback callback = (LoadCallback) params[2];
                    callback.onBeforeLoad(0);
                }

                @Override
                protected Object[] doInBackgroundImpl(Object... params) throws Exception {
                    // params[0] is the boxed mPage passed to execute, so the page is fixed when
                    // the task starts.
                    int curPage = (Integer) params[0];
                    return mCallback.onLoad(curPage, 0);
                }


                @Override
                protected void onPostExecute(Object[] result, Object[] rst) {
                    super.onPostExecute(result, rst);
                    PullToRefreshAdapterViewBase<? extends AbsListView> mAdapterView = (PullToRefreshAdapterViewBase<? extends AbsListView>) result[1];
                    mAdapterView.onRefreshComplete();
                    GenericAutoRefreshAdapter2 adapter = ((GenericAutoRefreshAdapter2) result[0]);
                    LoadCallback callback = (LoadCallback) result[2];

                    adapter.mIsReqinit = false;
                    // The page advances even when the result is empty: a refresh of page 1 always
                    // leaves mPage at 2.
                    ++adapter.mPage;
                    if (rst != null && rst.length > 0) {
                        int reslutRealSize = (Integer) rst[0];
                        callback.onSuccess(0, reslutRealSize);
                        // Clearing before adding makes the first page replace the list instead of
                        // appending to it.
                        adapter.clearDatas();
                        adapter.addDatas((List<Object>) rst[1]);
                    } else {
                        // With no result the old items stay on screen.
                        callback.onSuccess(0, 0);
                    }
                }

                @Override
                protected void onException(Object[] result, Exception e) {
                    PullToRefreshAdapterViewBase<? extends AbsListView> mAdapterView = (PullToRefreshAdapterViewBase<? extends AbsListView>) result[1];
                    mAdapterView.onRefreshComplete();
                    GenericAutoRefreshAdapter2 adapter = ((GenericAutoRefreshAdapter2) result[0]);
                    LoadCallback callback = (LoadCallback) result[2];

                    callback.onFailure(0);
                    adapter.mIsReqinit = false;
                }

                @Override
                protected void onCancelled(Object[] result) {
                    GenericAutoRefreshAdapter2 adapter = ((GenericAutoRefreshAdapter2) result[0]);
                    adapter.mIsReqinit = false;

                }
            }.execute(mPage);
        }
    }

    private void reqMoreData() {
        if (!mIsReqMore) {

            mIsReqMore = true;

            (new AsyncWeakTask<Object, Object, Object[]>(this, mAdapterView, mCallback) {

                @Override
                protected void onPreExecute(Object[] params) {
                    super.onPreExecute(params);
                    LoadCallback callback = (LoadCallback) params[2];
                    callback.onBeforeLoad(1);
                }

                @Override
                protected Object[] doInBackgroundImpl(Object... params) throws Exception {
                    int curPage = (Integer) params[0];
                    return mCallback.onLoad(curPage, 1);
                }

                @Override
                protected void onPostExecute(Object[] result, Object[] rst) {
                    super.onPostExecute(result, rst);
                    GenericAutoRefreshAdapter2 adapter = ((GenericAutoRefreshAdapter2) result[0]);
                    LoadCallback callback = (LoadCallback) result[2];
                    adapter.mIsReqMore = false;
                    // Any completed next-page load clears the failure block, even when it returned
                    // nothing.
                    adapter.mIsLoadFailedMore = false;
                    PullToRefreshAdapterViewBase<? extends AbsListView> mAdapterView = (PullToRefreshAdapterViewBase<? extends AbsListView>) result[1];
                    mAdapterView.onRefreshComplete();

                    if (rst != null && rst.length > 0) {
                        int reslutRealSize = (Integer) rst[0];
                        callback.onSuccess(1, reslutRealSize);
                        adapter.addDatas((List<Object>) rst[1]);
                        // Unlike the first-page load, the page advances only after a non-empty
                        // result: mPage 3 becomes 4, while an empty result keeps 3 so the next
                        // trigger asks for page 3 again.
                        ++adapter.mPage;
                    } else {
                        callback.onSuccess(1, 0);
                    }
                }

                @Override
                protected void onException(Object[] result, Exception e) {
                    GenericAutoRefreshAdapter2 adapter = ((GenericAutoRefreshAdapter2) result[0]);
                    LoadCallback callback = (LoadCallback) result[2];
                    adapter.mIsReqMore = false;
                    adapter.mIsLoadFailedMore = true;
                    PullToRefreshAdapterViewBase<? extends AbsListView> mAdapterView = (PullToRefreshAdapterViewBase<? extends AbsListView>) result[1];
                    mAdapterView.onRefreshComplete();
                    callback.onFailure(1);
                }

                @Override
                protected void onCancelled(Object[] result) {
                    GenericAutoRefreshAdapter2 adapter = ((GenericAutoRefreshAdapter2) result[0]);
                    adapter.mIsReqMore = false;
                }
            }).execute(mPage);
        }
    }

    public void reLoadMore() {
        // Skips the no-more and failed checks in onLastItemVisible, so it is the way to retry
        // after a failure.
        reqMoreData();
    }

    public void bindLazyLoading(PullToRefreshAdapterViewBase<? extends AbsListView> adapterView, int totalCount,
                                PullToRefreshBase.Mode mode) {
        this.mAdapterView = adapterView;
        mAdapterView.setOnRefreshListener(this);
        // A null mode keeps the view's current mode.
        if (mode != null) {
            mAdapterView.setMode(mode);
        }
        mAdapterView.setOnLastItemVisibleListener(this);
    }

    @Override
    public final int getCount() {
        // With datas never reassigned, this equals datas.size().
        return (null == datas || datas.isEmpty()) ? 0 : datas.size();
    }

    @Override
    public final Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The id is the row position, so it changes when items are inserted or removed above.
        return position;
    }

}
