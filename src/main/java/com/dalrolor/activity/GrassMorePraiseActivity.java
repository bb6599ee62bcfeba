/*
 * Pages through the praise list of one grass item whose id arrives in the "grass_id" extra;
 * without it the screen closes at once. Each footer pull raises mPage and calls exeRequestData.
 * That method fetches 10 entries for the page through RespMallNetManager on executorService, then
 * on the UI thread either creates the adapter for the first page or appends to it. A header pull
 * only ends the refresh animation. mPage is stepped back when there is no network or the request
 * throws.
 */
package com.dalrolor.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.dalrolor.R;
import com.dalrolor.bean.BaseNetBean;
import com.dalrolor.bean.goods.PraiseBean;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.view.HehuaPullToRefreshView;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.manager.RespMallNetManager;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.activity.goodsdetail.LvPraiseAdapter;
import com.lanravo.hehua.utils.Toast;

import java.util.ArrayList;

public class GrassMorePraiseActivity extends BaseActivity {

		ListView mListView;
		HehuaPullToRefreshView layout_refresh;
		/**
		 * Page number starting at 1; it is raised before a footer request and lowered on the
		 * no-network and exception paths.
		 */
		int mPage = 1;
		String grass_id;
		private LvPraiseAdapter mAdapter;
		private ArrayList<PraiseBean> mDataList;
	

	@Override
	protected void initViews() {
		// initViews sets the content view itself, and must run before exeRequestData, which uses
		// layout_refresh.
		setContentView(R.layout.hehua_more_grassdetail_fans_activity);
		initBackAndTitle(getString(R.string.like_count_detial));
        mListView = (ListView)findViewById(R.id.listview);
        layout_refresh = (HehuaPullToRefreshView)findViewById(R.id.layout_refresh);
		
        layout_refresh = (HehuaPullToRefreshView)findViewById(R.id.layout_refresh);

		layout_refresh.setOnFooterRefreshListener(new HehuaPullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(HehuaPullToRefreshView view) {
				mPage++;
				exeRequestData();
			}
		});
		layout_refresh.setOnHeaderRefreshListener(new HehuaPullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(HehuaPullToRefreshView view) {
				// Pulling down does not reload anything; it only completes the refresh.
				layout_refresh.onHeaderRefreshComplete();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		if (getIntent() != null && getIntent().getStringExtra("grass_id") != null) {
			grass_id = getIntent().getStringExtra("grass_id");
			exeRequestData();
		} else {
			finish();
		}

	}

	protected void exeRequestData() {
		if (!Tools.isNetworkAvailable(this)) {
			Toast.makeText(this, getResources().getString(R.string.network_no_available), Toast.LENGTH_SHORT).show();
			// Undoes the footer's increment; if the first call from onCreate has no network, mPage
			// drops to 0 and the next footer pull asks for page 1 again.
			mPage--;
			layout_refresh.onFooterRefreshComplete();
		} else {
			showLoadingDialog();
			executorService.execute(new Runnable() {
				@Override
				public void run() {
					try {
						final BaseNetBean<ArrayList<PraiseBean>> dataBean = RespMallNetManager.getGrassFansListData(GrassMorePraiseActivity.this,
								HehuaUtils.toInt(grass_id), mPage, 10);
						final ArrayList<PraiseBean> list = dataBean.getData();
						if (dataBean.isRetSuccess() && list != null) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// On the first successful response the returned list itself
									// becomes mDataList and backs the adapter; later pages are
									// appended through addDataList.
									if (mAdapter == null) {
										mDataList = list;
										mAdapter = new LvPraiseAdapter(GrassMorePraiseActivity.this, mDataList);
										mListView.setAdapter(mAdapter);
									} else {
										mAdapter.addDataList(list);
									}
								}
							});
						} else {
							final String fail_str = dataBean.getMsg();
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									showShortToast(fail_str);
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Any exception, including a null dataBean at getData(), steps mPage back
						// so the next footer pull requests the same page again.
						mPage--;
					} finally {
						// The finally block runs on every outcome: it refreshes the adapter if one
						// exists, ends the footer refresh and closes the dialog opened before the
						// request.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (mAdapter != null) {
									mAdapter.notifyDataSetChanged();
								}
								layout_refresh.onFooterRefreshComplete();

								dismissLoading();
							}
						});
					}
				}
			});
		}
	}

}
