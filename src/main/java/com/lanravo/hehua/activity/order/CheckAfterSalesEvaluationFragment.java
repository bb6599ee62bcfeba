/*
 * Shows the evaluation list for one after-sales order. doBackgroundLoad stores its argument in the
 * static order_sn and fetches page 1. onCreateViewCompletely then receives that result, wraps each
 * entry as a type-0 row and hands the rows to CheckAfterSalesEvaluationAdapterNew, whose load
 * callback reuses order_sn for later pages, so doBackgroundLoad has to run first. Before building
 * the list it creates the lmbang/hehua folders and a temporary jpg under the path from
 * Tools.getSDPath if they are absent. onResultIsNull fills the content area with an empty-state
 * image and message.
 */
package com.lanravo.hehua.activity.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dalrolor.R;
import com.dalrolor.utils.HehuaUtils;
import com.lanravo.hehua.MaMaMall.BaseLoadFragment;
import com.lanravo.hehua.MaMaHelp.manager.MallNetManager;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.view.GenericAutoRefreshAdapter2;
import com.lanravo.hehua.view.LMListView;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

public class CheckAfterSalesEvaluationFragment extends BaseLoadFragment {

	private CheckAfterSalesEvaluationAdapterNew mAdapter;
	/**
	 * Static, so every instance shares it; doBackgroundLoad writes it and the paging callback
	 * reads it.
	 */
	public static String order_sn;
	// 临时图片地址
	String localtmpPath = Tools.getSDPath(getActivity())
			+ "/lmbang/hehua/hehua_aftersale_tmp.jpg";
	// 临时图片文件
	File mCurrentFile;

	private Context mContext;
	public static BroadcastReceiver refreshListReceiver;

	@Override
	protected View onCreateViewCompletely(Serializable result,
			LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The value doBackgroundLoad returned, cast back; its getList() seeds the first page
		// below.
		AfterSalesEvaluationBeanNew  groupReputationBean = (AfterSalesEvaluationBeanNew )result;
		mContext = getActivity();
		// 判断临时存储在SD卡的图片地址
		mCurrentFile = new File(localtmpPath);
		// 判断文件在不在,文件夹在不在，不在就创建
		File lmbangFile = new File(Tools.getSDPath(getActivity())
				+ "/lmbang");
		// Creates /lmbang before the deeper hehua folder checked next; the mkdirs result is
		// ignored.
		if (!lmbangFile.exists()) {
			lmbangFile.mkdirs();
		}

		File hehuaFile = new File(Tools.getSDPath(getActivity())
				+ "/lmbang/hehua");
		if (!hehuaFile.exists()) {
			hehuaFile.mkdirs();
		}
		// createNewFile needs the hehua folder, which is why both folders are made first; an
		// IOException is only printed, leaving mCurrentFile pointing at a file that does not
		// exist.
		if (!mCurrentFile.exists()) {
			try {
				mCurrentFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		View view = inflater.inflate(R.layout.hehua_aftersale_evluation_content, null);
		LMListView listView = (LMListView) view.findViewById(R.id.listView);
		final View rl_postevalution_layout=view.findViewById(R.id.rl_postevalution_layout);
		rl_postevalution_layout.setVisibility(View.GONE);
	 
		mAdapter = new CheckAfterSalesEvaluationAdapterNew(getActivity(),
				this, new GenericAutoRefreshAdapter2.LoadCallback() {
					@Override
					public Object[] onLoad(int page, int loadType)
							throws Exception {
						// The page number comes from the adapter; the order number is the static
						// value stored by doBackgroundLoad.
						AfterSalesEvaluationBeanNew aftersale_reputationBeanNew = MallNetManager
								.getOrderEvalutionList(getActivity(),String.valueOf(page),order_sn);
						if (aftersale_reputationBeanNew != null) {
							ArrayList<AfterSalesEvaluationListNew> infos = aftersale_reputationBeanNew
									.getList();
							// Only a non-empty list yields {count, rows}; a null bean or an empty
							// list falls through to null.
							if (infos != null && !infos.isEmpty()
									&& infos.size() != 0) {
								return new Object[] { infos.size(),
										getData(infos) };
							}
						}
						return null;
					}

					@Override
					protected void onSuccess(int loadType, int reslutRealSize) {

					}

					@Override
					protected void onFailure(int loadType) {
						// Only a failed load of type 1 puts the retry footer up; other failures
						// leave the list as it is.
						if (loadType == 1) {
							listView.showFootViewRetryLoad(mAdapter);
						}
					}

					@Override
					protected void onBeforeLoad(int loadType) {
					}
				});
		mAdapter.addDatas(getData(groupReputationBean.getList()));
		// Pull-to-refresh is disabled here, and setNoMore(true) just below marks the list complete
		// at once, so the footer shows the no-more state.
		mAdapter.bindLazyLoading(listView, 100, PullToRefreshBase.Mode.DISABLED);
		// Page 1 already came from doBackgroundLoad, so the adapter's page count starts there.
		mAdapter.setPage(1);
		listView.setAdapter(mAdapter);
			mAdapter.setNoMore(true);
			listView.showFootViewWhenNoMore();
		return view;
	}

	/**
	 * Wraps each entry as {0, entry}; the leading 0 is the row type the adapter reads. Example: 3
	 * entries give 3 two-element arrays, all typed 0.
	 */
	public ArrayList<Object> getData(ArrayList<AfterSalesEvaluationListNew> orderInfos) {
		ArrayList<Object> data = new ArrayList<Object>();
		for (AfterSalesEvaluationListNew orderInfo : orderInfos) {
			data.add(new Object[] { 0, // ListView不同View区分type
					orderInfo });
		}
		return data;
	}

	@Override
	protected Serializable doBackgroundLoad(Serializable serializable)
			throws Exception {
		// Keeps the passed order number for later pages, then fetches page "1"; a non-String
		// argument makes the cast throw ClassCastException.
		order_sn = (String)serializable;
		return MallNetManager.getOrderEvalutionList(getActivity(),"1",order_sn);
	}

	@Override
	protected void onResultIsNull(LinearLayout contentLayout) {
		// Inflated without a parent and then added with MATCH_PARENT sizes so it fills the whole
		// content layout.
		View empryView = LayoutInflater.from(getActivity()).inflate(
				R.layout.lmall_error_page, null);
		contentLayout.addView(empryView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		empryView.setVisibility(View.VISIBLE);
		ImageView error_page_iv = (ImageView) empryView
				.findViewById(R.id.error_page_iv);
		error_page_iv.setBackgroundResource(R.drawable.hehua_groupon_null);
		error_page_iv.setScaleType(ImageView.ScaleType.FIT_XY);
		Button showHomeBtn = (Button) empryView.findViewById(R.id.show_btn);
		// The home button stays hidden; only the image and the text message are shown.
		showHomeBtn.setVisibility(View.GONE);
		TextView showTV = (TextView) empryView.findViewById(R.id.error_show_tv);
		HehuaUtils.setTextType(mContext, showTV);
		showTV.setVisibility(View.VISIBLE);
		showTV.setText("暂时没有售后评价内容哟~");
	}

}
