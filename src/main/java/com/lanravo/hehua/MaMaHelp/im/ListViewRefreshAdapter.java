/*
 * Links a pull-to-refresh ListView to GenericRefreshAdapter's load. Pulling down calls load(0,
 * pullPage) and pulling up calls load(1, mPage). bindLazyLoading stores totalCount, registers this
 * object as the view's refresh listener and keeps the view; pulls reach load only after that call.
 */
package com.lanravo.hehua.MaMaHelp.im;

import android.content.Context;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class ListViewRefreshAdapter extends GenericRefreshAdapter implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	public ListViewRefreshAdapter(Context context, final LoadCallback callback) {
		super(context, callback);
	}

	public ListViewRefreshAdapter(Context context, final LoadCallback callback,
			int count) {
		super(context, callback, count);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		load(0, pullPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		load(1, mPage);
	}

	/**
	 * Must be called before the user can pull, since the refresh listener is registered here.
	 */
	public void bindLazyLoading(
			PullToRefreshAdapterViewBase<ListView> adapterView, int totalCount) {
		this.totalCount = totalCount;
		adapterView.setOnRefreshListener(this);
		mAdapterView = adapterView;
	}
}
