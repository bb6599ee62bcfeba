/*
 * Shows the notice feed as a pull-to-refresh list and lets tapped rows open their target screens.
 * doBackgroundLoad fetches page 1 as a DynamicNoticeData, the type that onCreateViewCompletely
 * casts its result to. That method wraps each notice in a DynamicNoticeDataHolder and wires the
 * adapter's LoadCallback, which fetches later pages by page number. onResultIsNull shows an
 * empty-state page and sets the flag that isResultIsNull reports. delete sends a removal request
 * off the main thread behind a loading dialog and drops the row on success, and onDestroyView
 * cancels any such task still running.
 */
package com.lanravo.hehua.MaMaHelp.im.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;
import cn.lmbang.ui.adapterview.GenericAdapter;
import cn.lmbang.util.AsyncWeakTask;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalrolor.R;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanravo.hehua.MaMaMall.BaseLoadFragment;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.domain.User;
import com.lanravo.hehua.MaMaHelp.im.DynamicNotice;
import com.lanravo.hehua.MaMaHelp.im.DynamicNoticeData;
import com.lanravo.hehua.MaMaHelp.im.GenericRefreshAdapter;
import com.lanravo.hehua.MaMaHelp.im.ListViewRefreshAdapter;
import com.lanravo.hehua.MaMaHelp.manager.MallNetManager;
import com.lanravo.hehua.MaMaHelp.utils.CrashHandler;
import com.lanravo.hehua.MaMaHelp.utils.LoadingDialog;
import com.lanravo.hehua.MaMaHelp.utils.Utilities;
import com.lanravo.hehua.utils.Toast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DynamicNoticeFragment extends BaseLoadFragment{
	private static final String TAG = "DynamicNoticeFragment";
	private PullToRefreshListView listView;
	private ListViewRefreshAdapter mAdapter;
	/**
	 * This one options set is shared by every row holder, on the first page and on later pages
	 * alike.
	 */
	private DisplayImageOptions mDefalutImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.drawable.default_user_head);
	/**
	 * Set only by onResultIsNull and never cleared.
	 */
	private boolean isNUll;
	private AsyncWeakTask<Object,Object,String[]> deleteTask;
	@Override
	protected View onCreateViewCompletely(Serializable result,LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		CrashHandler.current_classname = TAG;
		View view = inflater.inflate(R.layout.dynamic_notice, null);
		final DynamicNoticeData data = (DynamicNoticeData) result;
		// A null result leaves listView and mAdapter unset and returns the bare layout.
		if (data != null) {
			ArrayList<DynamicNotice> list = data.getList();
			listView = (PullToRefreshListView) view.findViewById(R.id.listView);
			mAdapter = new ListViewRefreshAdapter(getActivity(), new GenericRefreshAdapter.LoadCallback() {
				
				@Override
				protected void onNotMore() {
					// The isAdded checks stop a toast once the fragment is detached, when
					// getActivity can return null.
					if (isAdded()) {
						Toast.makeText(getActivity(), "没有更多~", Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				protected void onLoadSuccessed(int loadNum) {
					
				}
				
				@Override
				protected void onLoadFailure() {
					if (isAdded()) {
						Toast.makeText(getActivity(), "网络不给力哟", Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				protected Object[] onLoad(int num, int loadNum) throws Exception {
					DynamicNoticeData notice = MallNetManager.loadDynamicNotice(num);
					ArrayList<DynamicNotice> list = notice.getList();
					List<DataHolder> holders = new ArrayList<DataHolder>();
					for (DynamicNotice notice2 : list) {
						holders.add(new DynamicNoticeDataHolder(notice2, mDefalutImageOptions));
					}
					return new Object[]{holders};
				}

				@Override
				protected void onHadRefreshed() {
					if (isAdded()) {
						Toast.makeText(getActivity(), "已是最新", Toast.LENGTH_SHORT).show();
					}
				}
			});
			// The 100 here matches the threshold below that decides whether pulling up for more is
			// offered.
			mAdapter.bindLazyLoading(listView,100);
			mAdapter.setFirstPage(1);
			List<DataHolder> holders = new ArrayList<DataHolder>(); 
			if (list != null) {
				for (DynamicNotice notice2 : list) {
					holders.add(new DynamicNoticeDataHolder(notice2, mDefalutImageOptions));
				}
				mAdapter.addDataHolders(holders);
				listView.setAdapter(mAdapter);
				// A full first page suggests more data may exist. For example, 100 holders enable
				// pulling in both directions, while 40 allow only pull-down refresh.
				if (holders.size() < 100) {
					listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}else {
					listView.setMode(PullToRefreshBase.Mode.BOTH);
				}
			}else {
				// A null list turns pulling off entirely, and the adapter is never attached to the
				// list in this case.
				listView.setMode(PullToRefreshBase.Mode.DISABLED);
			}
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adatperView, View view,
						int position, long id) {
					// Holders are looked up at position - 1, so list position 1 maps to the first
					// holder.
					final DynamicNotice notice = (DynamicNotice) mAdapter.queryDataHolder(position-1).getData();
					String act_type = notice.getAct_type();
					// Type "1" opens the action URL in a web screen titled with act_text, but only
					// when the URL is non-empty. "2" opens the user's page, "3" opens goods detail
					// with gid parsed as an integer, and "10" opens a detail view with the action
					// id and the row position. Other types do nothing. The try blocks swallow any
					// exception, such as a null action or a non-numeric gid, so the tap is then
					// ignored.
					if ("1".equals(act_type)) {
						try {
							if (notice != null) {
								if (notice.getRealActionData().getUrl() == null || notice.getRealActionData().getUrl().equals("")) {
									
								}else {
									MallLauncher.intentWebActivity(getActivity(),notice.getRealActionData().getUrl(),notice.getAct_text());
								}
							}
						} catch (Exception e) {}

					}else if ("2".equals(act_type)) {
						User user = notice.getUser();
						MallLauncher.intentJumpGeRen(getActivity(), user.getUid(),11);
					}else if ("3".equals(act_type)) {
						try {
							MallLauncher.intentGroupGoodsDetailActivity(getActivity(), Integer.valueOf(notice.getRealActionData().getGid()),8);
						} catch (Exception e) {}
					}else if ("4".equals(act_type)) {
					}else if ("5".equals(act_type) || "6".equals(act_type)) {
					}else if ("10".equals(act_type)) {
						try {
							MallLauncher.intentJumpGrowGrassDetail(getActivity(), notice.getRealActionData().getId(),position , false);
						} catch (Exception e) {}
					}
				}	
			});
			
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		return view;
	}
	
	@Override
	protected Serializable doBackgroundLoad(Serializable serializable)
			throws Exception {
		return MallNetManager.loadDynamicNotice(1);
	}

	@Override
	protected void onResultIsNull(LinearLayout mContainer) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.error_page, null);
		// -1 is MATCH_PARENT, so the error page fills the container in both directions.
		view.setLayoutParams(new ViewGroup.LayoutParams(-1,-1));
		mContainer.addView(view);
		view.setVisibility(View.VISIBLE);
		ImageView errorIv = (ImageView) view.findViewById(R.id.error_page_iv);
		errorIv.setBackgroundResource(R.drawable.error_null_bg);
		Button btn = (Button) view.findViewById(R.id.show_btn);
		HehuaUtils.setTextType(getActivity(), btn);
		// The button is hidden, so only the "no notices received" message and the image show.
		btn.setVisibility(View.GONE);
		TextView tv = (TextView) view.findViewById(R.id.error_show_tv);
		HehuaUtils.setTextType(getActivity(), tv);
		tv.setTextColor(getResources().getColor(R.color.base_goods_gray));
		tv.setText("没有收到通知");
		isNUll = true;
	}
	
	public boolean isResultIsNull() {
		return isNUll;
	}
	private void delete(final String notifyId, final int position){
		// The constructor arguments (activity, adapter, position) arrive as objs in onPreExecute,
		// onPostExecute and onException. The argument passed to execute, the notice id, arrives as
		// objs in doInBackgroundImpl, which matches the casts below.
		deleteTask = new AsyncWeakTask<Object, Object, String[]>(getActivity(),mAdapter,position)  {

			Dialog dialog;
			boolean isCanceled ;
			@Override
			protected void onPreExecute(Object[] objs) {
				super.onPreExecute(objs);
				dialog = LoadingDialog.createLoadingDialog((Context)objs[0], "删除中");
				dialog.show();
				// Any dismissal, including the user backing out, sets isCanceled, so the later
				// callbacks skip their UI work and leave the row in place.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						isCanceled = true;
					}
				});
			}
			@Override
			protected String[] doInBackgroundImpl(Object... objs)throws Exception {
				String url = Define.lotus_host + "/api-user-notify/del";
				String notify_id = (String) objs[0];
				return MallNetManager.deleteDynamicNotice(url, notify_id);
			}

			@Override
			protected void onPostExecute(Object[] objs, String[] result) {
				super.onPostExecute(objs, result);
				if (!isCanceled) {
					dialog.dismiss();
					Context context = (Context) objs[0];
					// result[0] is a status string where "0" means success; otherwise result[1]
					// holds the message to show, with a default used when it is empty.
					String status = result[0];
					if ("0".equals(status)) {
						GenericAdapter refreshAdapter = (GenericAdapter) objs[1];
						int position = (Integer) objs[2];
						// position was captured when delete was called, and the holder at that
						// index is the one removed.
						refreshAdapter.removeDataHolder(position);
						Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
					}else {
						String msg = result[1];
						if (TextUtils.isEmpty(msg)) {
							msg = "删除失败";
						}
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			protected void onException(Object[] objs, Exception e) {
				super.onException(objs, e);
				if (!isCanceled) {
					dialog.dismiss();
					Toast.makeText((Context) objs[0], "删除失败", Toast.LENGTH_SHORT).show();
				}
			}
		};
		deleteTask.execute(notifyId);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels a pending delete so its callbacks do not touch a destroyed view; setting the
		// field to null marks that no task is pending.
		if (deleteTask != null) {
			deleteTask.cancel(true);
			deleteTask = null;
		}
	}
}
