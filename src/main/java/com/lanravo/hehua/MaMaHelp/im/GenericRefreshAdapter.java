/*
 * Pages a pull-to-refresh list through a LoadCallback. load runs the callback's onLoad in a task,
 * then merges the returned DataHolder rows into the adapter: at the top for a pull from the start,
 * or at the bottom for a pull from the end. It then sets which pull directions stay enabled. mPage
 * and pullPage hold the next pages downward and upward, and totalCount is the full page size each
 * load is measured against. The caller passes the page to load, and the completion code advances
 * these counters.
 */
package com.lanravo.hehua.MaMaHelp.im;

import android.content.Context;
import android.widget.AbsListView;

import cn.lmbang.ui.adapterview.DataHolder;
import cn.lmbang.ui.adapterview.GenericAdapter;
import cn.lmbang.util.AsyncWeakTask;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

public abstract class GenericRefreshAdapter extends GenericAdapter {
	private AsyncWeakTask<Object, Object, Object[]> task = null;
	protected PullToRefreshAdapterViewBase<? extends AbsListView> mAdapterView;
	/**
	 * Page size: a load that reports fewer rows than this counts as the last page. With the
	 * default 1, any non-empty load counts as full. It is also passed to onLoad as its total.
	 */
	protected int totalCount = 1;
	private LoadCallback mCallback = null;
	protected int mPage = 1;
	protected int pullPage = 1;
	/**
	 * When true, a top-of-list load made while pullPage is 1 replaces all rows instead of
	 * prepending them.
	 */
	private boolean clearFlag = true;
	
	// 0: results are prepended, 1: results are appended, otherwise decided by the load type
	private int loadType = 2;
	
	public GenericRefreshAdapter(Context context, LoadCallback callback, int viewTypeCount) {
		super(context, viewTypeCount);
		this.mCallback = callback;
	}
	
	public GenericRefreshAdapter(Context context, LoadCallback callback) {
		this(context, callback, 1);
	}
	
	/**
	 * Anchors paging at page. For page 5, pullPage becomes 4 and mPage becomes 5. For page 1,
	 * pullPage keeps its value, so mPage is pullPage + 1, which is 2 while pullPage is 1. Zero or
	 * a negative page throws.
	 */
	public void setFirstPage(int page) {
		if (page <= 0) throw new RuntimeException("page is not less than 0");
		if (page > 1) pullPage = page - 1;
		mPage = pullPage + 1;
	}
	
	public void setClearFlag(boolean clearFlag) {
		this.clearFlag = clearFlag;
	}
	
	public void setLoadType(int type) {
		this.loadType = type;
	}
	
	
	
	/**
	 * type reaches the task as its third argument and selects refresh handling (0) or load-more
	 * handling (any other value). curPage is handed to onLoad unchanged. mAdapterView must be
	 * assigned before calling, since completion calls onRefreshComplete on it.
	 */
	public void load(int type, int curPage) {
		task = new AsyncWeakTask<Object, Object, Object[]>(GenericRefreshAdapter.this, mAdapterView, type){

			@Override
			protected void onPreExecute(Object[] objs) {
				super.onPreExecute(objs);
			}

			@Override
			protected Object[] doInBackgroundImpl(Object... arg0) throws Exception {
				// Reads the page given to execute and asks the callback for that page's rows.
				int curPage = (Integer) arg0[0];
				return mCallback.onLoad(curPage, totalCount);
			}

			@Override
			protected void onPostExecute(Object[] objs, Object[] result) {
				super.onPostExecute(objs, result);
				// A null result means no data. Type 0 reports onHadRefreshed, any other type
				// reports onNotMore, and only pulling from the start stays enabled.
				if (result == null) {
					@SuppressWarnings("unchecked")
					PullToRefreshAdapterViewBase<? extends AbsListView> mAdapterView = (PullToRefreshAdapterViewBase<? extends AbsListView>) objs[1];
					mAdapterView.onRefreshComplete();
					int type = (Integer) objs[2];
					if (type == 0) mCallback.onHadRefreshed();
					else mCallback.onNotMore();
					mAdapterView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					GenericRefreshAdapter adapter= (GenericRefreshAdapter) objs[0];
					@SuppressWarnings("unchecked")
					PullToRefreshAdapterViewBase<? extends AbsListView> mAdapterView = (PullToRefreshAdapterViewBase<? extends AbsListView>) objs[1];
					mAdapterView.onRefreshComplete();
					int type = (Integer) objs[2];
					@SuppressWarnings("unchecked")
					List<DataHolder> resultList = (List<DataHolder>) result[0];
					if (resultList != null) {
						int resultCount = resultList.size();
						if (resultCount > 0) {
							if (loadType == 0) {
								// Once the first page is replaced, setFirstPage(1) resets the
								// anchor to pullPage 1 and mPage 2. Otherwise pullPage steps back
								// one page for the next pull from the start.
								if (pullPage == 1 && clearFlag) {
									adapter.clearDataHolders();
									setFirstPage(pullPage);
								} else {
									pullPage -= 1;
								}
								adapter.addDataHolders(0, resultList);
							} else if (loadType == 1) {
								// Example: with totalCount 20, a realCount of 12 marks the last
								// page and disables pulling. A realCount of 20 enables pulling
								// from the end and advances mPage.
								int realCount = result.length > 1 ? (Integer) result[1] : resultCount;
								if (realCount < totalCount) {
									mAdapterView.setMode(PullToRefreshBase.Mode.DISABLED);
								} else {
									mAdapterView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
									mPage += 1;
								}
								adapter.addDataHolders(resultList);
							} else {
								// When loadType is neither 0 nor 1, the request type decides where
								// rows go and which pulls remain. A refresh here never advances
								// mPage.
								if (type == 0) {
									if (pullPage == 1 && clearFlag) {
										adapter.clearDataHolders();
										setFirstPage(pullPage);
									} else {
										pullPage -= 1;
									}
									int realCount = result.length > 1 ? (Integer) result[1] : resultCount;
									if (realCount >= totalCount) {
										mAdapterView.setMode(PullToRefreshBase.Mode.BOTH);
									} else {
										mAdapterView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
									}
									adapter.addDataHolders(0, resultList);
								} else {
									int realCount = result.length > 1 ? (Integer) result[1] : resultCount;
									if (realCount < totalCount) {
										mAdapterView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
									} else {
										mAdapterView.setMode(PullToRefreshBase.Mode.BOTH);
										mPage += 1;
									}
									adapter.addDataHolders(resultList);
								}
							}
							mCallback.onLoadSuccessed(type);
							return;
						}
					}
					// Reached only when the list is null or empty, and gives the same outcome as a
					// null result.
					if (type == 0) mCallback.onHadRefreshed();
					else mCallback.onNotMore();
					mAdapterView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				
			}

			@Override
			protected void onCancelled(Object[] obj) {
				
			}

			@Override
			protected void onException(Object[] obj, Exception e) {
				super.onException(obj, e);
				@SuppressWarnings("unchecked")
				PullToRefreshAdapterViewBase<? extends AbsListView> mAdapterView = (PullToRefreshAdapterViewBase<? extends AbsListView>) obj[1];
				// Ends the refresh indicator before reporting failure, so the list does not stay
				// in its refreshing state.
				mAdapterView.onRefreshComplete();
				mCallback.onLoadFailure();
			}
			
		};
		task.execute(curPage);
	}
	
	/**
	 * onLoad returns the array read in onPostExecute, or null. The other four methods report how
	 * each load ended.
	 */
	public static abstract class LoadCallback {
		protected abstract Object[] onLoad(int curPage, int total) throws Exception;
		protected abstract void onLoadSuccessed(int type);
		protected abstract void onLoadFailure();
		protected abstract void onHadRefreshed();
		protected abstract void onNotMore();
	}

}
