/*
 * Shows a paged, pull-to-refresh list of MyAttention records loaded from a URL. doBackgroundLoad
 * reads the URL, uid, optional keyword and search-row flag from an LmbAction and fetches page 1.
 * onCreateViewCompletely then wraps each record in a MyAttentionGeneralDataHolder and binds an
 * adapter whose callback fetches later pages with the same fields. When the flag is set, a search
 * row sits at index 0, and tapping it opens MyAttentionGeneralSearchActivity. Tapping a user opens
 * GeRenZiLiao. Fixed follow and fans URLs also record a statistics event.
 */
package com.lanravo.hehua.MaMaHelp.im;

import android.content.Intent;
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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalrolor.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanravo.hehua.MaMaMall.BaseLoadFragment;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.manager.MallNetManager;
import com.lanravo.hehua.MaMaHelp.utils.CrashHandler;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.MaMaHelp.utils.Utilities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyAttentionGeneralFragment extends BaseLoadFragment {

	private static final String TAG = "MyAttentionGeneralFragment";

	private ListViewRefreshAdapter mAdapter;

	private PullToRefreshListView listView;

	/**
	 * keyword, uid and url are set in doBackgroundLoad and then reused by every page load and by
	 * the search-row click.
	 */
	private String keyword; // for querying friends
	private String uid; // userId
	private String url;

	/**
	 * The rounded options go to index 1 of each holder's array, which is used for the avatar. The
	 * non-rounded ones go to index 0, which is used for the badge and level icons.
	 */
	private DisplayImageOptions mDefalutHeadOptions = Utilities
			.createRoundedDisplayImageOptions(R.drawable.default_user_head);
	private DisplayImageOptions mDefalutImageOptions = Utilities
			.createNoRoundedDisplayImageOptions(R.drawable.default_user_head);

	/**
	 * Stays false unless the action carries a Boolean "isNeedSearchItem".
	 */
	private boolean isNeedSearchItem = false;

	@SuppressWarnings("unchecked")
	@Override
	protected View onCreateViewCompletely(Serializable result,
			LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		CrashHandler.current_classname = TAG;
		ArrayList<MyAttention> attentions = (ArrayList<MyAttention>) result;
		listView = (PullToRefreshListView) inflater.inflate(
				R.layout.myattention_general, null);
		mAdapter = new ListViewRefreshAdapter(getActivity(),
				new GenericRefreshAdapter.LoadCallback() {

			@Override
			protected void onNotMore() {

			}

			@Override
			protected void onLoadSuccessed(int type) {
				// When the callback reports type 0 and the flag is set, the search row is inserted
				// again at index 0, matching the first page built below.
				if (type == 0 && isNeedSearchItem) {
					mAdapter.addDataHolder(
							0,
							new MyAttentionGeneralSearchDataHolder(
									null));
				}
			}

			@Override
			protected void onLoadFailure() {

			}

			@Override
			protected Object[] onLoad(int page, int loadNum)
					throws Exception {
				// The page number is sent as a string. A null or empty result yields an empty
				// holder list, returned as the only element of the array.
				ArrayList<MyAttention> attentions = MallNetManager
						.loadMyAttention(url, String.valueOf(page),
								uid, keyword);
				List<DataHolder> holders = new ArrayList<DataHolder>();
				if (attentions != null && !attentions.isEmpty()) {
					for (MyAttention attention : attentions) {
						holders.add(new MyAttentionGeneralDataHolder(
								attention,
								new DisplayImageOptions[] {
										mDefalutImageOptions,
										mDefalutHeadOptions }));
					}
				}
				return new Object[] { holders };
			}

			@Override
			protected void onHadRefreshed() {

			}

		}, 2);
		// The first page comes from doBackgroundLoad's result. Here it is only wrapped, with the
		// search row first when needed.
		List<DataHolder> holders = new ArrayList<DataHolder>();
		if (isNeedSearchItem) {
			holders.add(new MyAttentionGeneralSearchDataHolder(null));
		}
		for (MyAttention attention : attentions) {
			holders.add(new MyAttentionGeneralDataHolder(attention,
					new DisplayImageOptions[] { mDefalutImageOptions,
					mDefalutHeadOptions }));
		}
		mAdapter.bindLazyLoading(listView, 25);
		// First page 1 matches the "1" that doBackgroundLoad requests.
		mAdapter.setFirstPage(1);
		mAdapter.addDataHolders(holders);
		listView.setAdapter(mAdapter);
		// The count includes the search row. So 24 records plus the search row make 25 and enable
		// pull-up loading, while 24 records alone allow only pull-down refresh. The 25 matches the
		// value given to bindLazyLoading.
		if (holders.size() < 25) {
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			listView.setMode(PullToRefreshBase.Mode.BOTH);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Subtracting one maps the list position to the adapter index, because
				// PullToRefreshListView puts its header row at position 0.
				DataHolder holder = mAdapter
						.queryDataHolder(position - 1);
				if (holder instanceof MyAttentionGeneralDataHolder) {
					MyAttention attention = (MyAttention) holder
							.getData();
					String uid = attention.getUid();
					Intent intent = new Intent(getActivity(),
							GeRenZiLiao.class);
					intent.putExtra("uid", uid);
					getActivity().startActivity(intent);
				} else if (holder instanceof MyAttentionGeneralSearchDataHolder) {
					// The search screen gets the same URL and uid, so its query targets the same
					// list.
					LmbAction action = new LmbAction();
					action.setUrl(url);
					action.put("isNeedSearchItem", "1");
					action.put("uid", uid);
					Intent intent = new Intent(getActivity(),
							MyAttentionGeneralSearchActivity.class);
					intent.putExtra("action", action);
					getActivity().startActivity(intent);
				}
			}
		});
		
		// Only the two fixed follow and fans URLs record an event. Each event is a pipe-joined
		// string of the uid, a code that differs between the two URLs, and the current time as
		// yyyy-MM-dd HH:mm:ss.
		if(TextUtils.isEmpty(url)){
			//do nothing;
		}else if(url.equals(Define.lotus_host + "/haoyou/follow")){
			Tools.collectStringData(getActivity(), 
					"10017",uid+"|3|"+Tools.getDate(new Date().getTime(),"yyyy-MM-dd HH:mm:ss"));
		}else if(url.equals(Define.lotus_host + "/haoyou/fans")){
			Tools.collectStringData(getActivity(),
					"10017",uid+"|4|"+Tools.getDate(new Date().getTime(),"yyyy-MM-dd HH:mm:ss"));
		}
		
		return listView;
	}

	@Override
	protected Serializable doBackgroundLoad(Serializable serializable)
			throws Exception {
		// The argument must be an LmbAction. Its fields are stored before the first fetch so later
		// page loads reuse them.
		LmbAction action = (LmbAction) serializable;
		uid = (String) action.get("uid");
		url = action.getUrl();
		if (action.get("keyword") != null) {
			keyword = (String) action.get("keyword");
		}
		if (action.get("isNeedSearchItem") != null) {
			// The value must be a Boolean; MyAttentionGeneralActivity stores true.
			isNeedSearchItem = (Boolean) action.get("isNeedSearchItem");
		}
		return MallNetManager.loadMyAttention(url, "1", uid, keyword);
	}

	@Override
	protected void onResultIsNull(LinearLayout parent) {
		// Shows the error page with only its image, using the empty-list background; the button
		// and text are hidden.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.error_page, null);
		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		parent.addView(view);
		view.setVisibility(View.VISIBLE);
		((ImageView) view.findViewById(R.id.error_page_iv))
		.setBackgroundResource(R.drawable.error_null_bg);
		Button showBtn = (Button) view.findViewById(R.id.show_btn);
		showBtn.setVisibility(View.GONE);
		TextView showTV = (TextView) view.findViewById(R.id.error_show_tv);
		showTV.setVisibility(View.GONE);
	}
}
