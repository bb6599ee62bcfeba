/*
 * Backs a pull-to-refresh list with paged loading. A pull reloads from page 1 and replaces the
 * data, and reaching the last item appends the next page. Each load runs an AsyncWeakTask that
 * calls the supplied LoadCallback with the page and load type, then reports to onBeforeLoad,
 * onSuccess or onFailure. bindLazyLoading must be called before any load, because the tasks pass
 * mAdapterView and call onRefreshComplete on it. mPage holds the next page to request.
 */
package com.lanravo.hehua.view;

import android.content.Context;
import android.widget.AbsListView;

import cn.lmbang.ui.adapterview.DataHolder;
import cn.lmbang.ui.adapterview.GenericAdapter;
import cn.lmbang.util.AsyncWeakTask;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

/** 
 * 自动分页Adapter
 */
public abstract class GenericAutoRefreshAdapter extends GenericAdapter implements
		PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener {
	private int mPage = 1;
	private LoadCallback mCallback = null;
	protected PullToRefreshAdapterViewBase<? extends AbsListView> mAdapterView;
	/**
	 * In-flight guards: a refresh or load-more started while one of the same kind is running is
	 * dropped.
	 */
	boolean mIsReqMore = false;
	boolean mIsReqinit = false;
	boolean mIsNoMore = false;
	/**
	 * Set by a failed load-more. It stops automatic load-more until a load-more started through
	 * reLoadMore succeeds.
	 */
	boolean mIsLoadFailedMore = false;
	boolean mIsEnd;

	public static abstract class LoadCallback {
		/**
		 * Called from the task's doInBackgroundImpl with the page to fetch and LOAD_TYPE_INIT (0)
		 * or LOAD_TYPE_MORE (1). A thrown exception ends in onFailure.
		 */
		public abstract List<DataHolder> onLoad(int page, int loadType) throws Exception;
	}
	
	public GenericAutoRefreshAdapter(Context context, LoadCallback callback) {
		this(context, callback, 1);
	}
	
	public GenericAutoRefreshAdapter(Context context, LoadCallback callback, int viewTypeCount) {
		super(context, viewTypeCount);
		this.mCallback = callback;
	}
	
	protected abstract void onBeforeLoad(int loadType);
	protected abstract void onSuccess(int loadType, int count, List<DataHolder> dataHolders);
	protected abstract void onFailure(int loadType);
	
	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		mPage = 1;
		reqInitData();
	}

	@Override
	public void onLastItemVisible() {
		if(!mIsNoMore && !mIsLoadFailedMore){
			reqMoreData();
		}
	}

	public void setNoMore(boolean bool) {
		this.mIsNoMore = bool;
	}

	/**
	 * j is the count of pages already loaded, so setPage(2) makes the next request page 3.
	 */
	public void setPage(int j) {
		mPage = j+1;
	}
	public int getPage() {
		return  mPage;
	}
	public void setReLoadMorePage(int p) {
		mPage = p;
	}
	private static final int LOAD_TYPE_INIT = 0;
	private static final int LOAD_TYPE_MORE = 1;
	private void reqInitData() {

		if (!mIsReqinit) {
			mIsReqinit = true;
			// The adapter and view passed here come back as objs[0] and objs[1] in every callback.
			// execute(mPage) supplies the page as obj[0].
			new AsyncWeakTask<Object, Object, List<DataHolder>>(
					this, mAdapterView) {

				@Override
				protected void onPreExecute(Object[] objs) {
					super.onPreExecute(objs);
					onBeforeLoad(LOAD_TYPE_INIT);
				}

				@Override
				protected List<DataHolder> doInBackgroundImpl(Object... obj)
						throws Exception {
					int page = (Integer) obj[0];
					return mCallback.onLoad(page, LOAD_TYPE_INIT);
				}

				@Override
				protected void onPostExecute(Object[] objs,
						List<DataHolder> result) {
					super.onPostExecute(objs, result);
					@SuppressWarnings("unchecked")
					PullToRefreshAdapterViewBase<? extends AbsListView> mAdapterView = (PullToRefreshAdapterViewBase<? extends AbsListView>) objs[1];
					mAdapterView.onRefreshComplete();
					GenericAutoRefreshAdapter adapter = (GenericAutoRefreshAdapter) objs[0];
					adapter.mIsReqinit = false;
					// The page advances even on an empty result, so mPage is 2 after a refresh. An
					// empty result leaves the old data in place. Otherwise onSuccess still sees
					// the old data, because clearing and adding happen after it.
					adapter.mPage = adapter.mPage + 1;
					if (result == null || result.isEmpty()) {
						adapter.onSuccess(LOAD_TYPE_INIT, 0, null);
						return;
					}
					adapter.onSuccess(LOAD_TYPE_INIT, result.size(), result);
					adapter.clearDataHolders();
					adapter.addDataHolders(result);

				}

				@Override
				protected void onException(Object[] objs, Exception e) {
					@SuppressWarnings("unchecked")
					PullToRefreshAdapterViewBase<? extends AbsListView> mAdapterView = (PullToRefreshAdapterViewBase<? extends AbsListView>) objs[1];
					mAdapterView.onRefreshComplete();
					GenericAutoRefreshAdapter adapter = (GenericAutoRefreshAdapter) objs[0];
					adapter.onFailure(LOAD_TYPE_INIT);
					adapter.mIsReqinit = false;
				}

				@Override
				protected void onCancelled(Object[] objs) {
					GenericAutoRefreshAdapter adapter = (GenericAutoRefreshAdapter) objs[0];
					adapter.mIsReqinit = false;
				}

			}.execute(mPage);

		}

	}

	private void reqMoreData() {
		if (!mIsReqMore) {
			mIsReqMore = true;
			new AsyncWeakTask<Object, Object, List<DataHolder>>(
					this, mAdapterView) {

				@Override
				protected void onPreExecute(Object[] objs) {
					super.onPreExecute(objs);
					onBeforeLoad(LOAD_TYPE_MORE);
				}

				@Override
				protected List<DataHolder> doInBackgroundImpl(Object... obj)
						throws Exception {
					int page = (Integer) obj[0];
					return mCallback.onLoad(page, LOAD_TYPE_MORE);
				}

				@Override
				protected void onPostExecute(Object[] objs,
						List<DataHolder> result) {
					super.onPostExecute(objs, result);
					GenericAutoRefreshAdapter adapter = (GenericAutoRefreshAdapter) objs[0];
					adapter.mIsReqMore = false;
					adapter.mIsLoadFailedMore = false;
					@SuppressWarnings("unchecked")
					PullToRefreshAdapterViewBase<? extends AbsListView> mAdapterView = (PullToRefreshAdapterViewBase<? extends AbsListView>) objs[1];
					mAdapterView.onRefreshComplete();
					if (result == null || result.isEmpty()) {
						adapter.onSuccess(LOAD_TYPE_MORE, 0, null);
						return;
					}
					// Unlike a refresh, a load-more advances mPage only when items came back, so
					// an empty page is requested again next time.
					adapter.onSuccess(LOAD_TYPE_MORE, result.size(), result);
					adapter.addDataHolders(result);
					adapter.mPage = adapter.mPage + 1;
				}

				@Override
				protected void onException(Object[] objs, Exception e) {
					GenericAutoRefreshAdapter adapter = (GenericAutoRefreshAdapter) objs[0];
					adapter.mIsReqMore = false;
					adapter.mIsLoadFailedMore = true;
					@SuppressWarnings("unchecked")
					PullToRefreshAdapterViewBase<? extends AbsListView> mAdapterView = (PullToRefreshAdapterViewBase<? extends AbsListView>) objs[1];
					mAdapterView.onRefreshComplete();
					adapter.onFailure(LOAD_TYPE_MORE);
				}

				@Override
				protected void onCancelled(Object[] objs) {
					// Cancellation only clears the guard; neither onFailure nor onRefreshComplete
					// runs.
					GenericAutoRefreshAdapter adapter = (GenericAutoRefreshAdapter) objs[0];
					adapter.mIsReqMore = false;
				}

			}.execute(mPage);
		}
	}

	/**
	 * Skips the mIsNoMore and mIsLoadFailedMore checks, so it can retry after a failure. The
	 * in-flight guard still applies.
	 */
	public void reLoadMore() {
		reqMoreData();
	}
	
	public void bindLazyLoading(PullToRefreshAdapterViewBase<? extends AbsListView> adapterView, int totalCount , PullToRefreshBase.Mode mode){
		mAdapterView = adapterView;
		mAdapterView.setOnRefreshListener(this);
		// A null mode keeps the view's current mode.
		if(mode != null){
			mAdapterView.setMode(mode);
		}
		mAdapterView.setOnLastItemVisibleListener(this);
	}
}
