/*
 * Shows fans' ratings for one group. doBackgroundLoad fetches page 1 for the group id passed in as
 * the serializable argument. onCreateViewCompletely builds a header from that bean (recommend
 * count, grade, rating bar) above a lazily paged list. Later pages come through the adapter's
 * LoadCallback, which requests page N with mGroupId and wraps rows with getData. The size of each
 * page decides whether the footer offers more, shows no-more or is hidden. onResultIsNull shows an
 * empty-state page instead of the list.
 */
package com.lanravo.hehua.activity.goodsdetail;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dalrolor.R;
import com.dalrolor.bean.group.GroupReputationBean;
import com.dalrolor.utils.HehuaUtils;
import com.lanravo.hehua.MaMaMall.BaseLoadFragment;
import com.lanravo.hehua.MaMaHelp.manager.MallNetManager;
import com.lanravo.hehua.view.GenericAutoRefreshAdapter2;
import com.lanravo.hehua.view.LMListView;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @Description: 粉丝评论
 */
public class GoodsFansReputationFragment extends BaseLoadFragment {

	private GroupGoodsReputationAdapter mAdapter;
	/**
	 * Static, so every instance shares the group id of the most recent doBackgroundLoad; the
	 * paging callback reads this fragment's own mGroupId instead.
	 */
	public static String groupid;
	private String mGroupId;
	public static BroadcastReceiver refreshListReceiver;

	@Override
	protected View onCreateViewCompletely(Serializable result,
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		final GroupReputationBean groupReputationBean = (GroupReputationBean) result;
		mGroupId = (String) getSerializable(); // a restored view skips doBackgroundLoad
		View view = inflater.inflate(
				R.layout.hehua_reputation_content, null);

		final LMListView listView = (LMListView) view
				.findViewById(R.id.listView);
		View viewitem = LayoutInflater.from(getActivity()).inflate(
				R.layout.hehua_reputation_list_head, null);
		TextView textView = (TextView) viewitem
				.findViewById(R.id.textView_title1);
		TextView rate_textView = (TextView) viewitem.findViewById(R.id.textView_star);
		RatingBar ratingBar = (RatingBar) viewitem.findViewById(R.id.ratingBar);
		if (groupReputationBean != null) {
			textView.setText("有" + groupReputationBean.getEval_number()
					+ "位粉丝愿意推荐该团长");
			rate_textView.setText("(" + groupReputationBean.getEval_grade() + ")");
			ratingBar.setIsIndicator(true);
			ratingBar.setMax(50);
			// The grade arrives as text: "4.5" becomes a rating of 4.5, and text that
			// Float.valueOf cannot parse falls back to 0. A null grade leaves the bar untouched,
			// and the label above then reads "(null)".
			if (groupReputationBean.getEval_grade() != null) {
				try {
					ratingBar.setRating(Float.valueOf(groupReputationBean
							.getEval_grade()));
				} catch (Exception e) {
					ratingBar.setRating(0f);
				}
			}
		}
		listView.addHeaderView(viewitem);
		mAdapter = new GroupGoodsReputationAdapter(getActivity(),
				this, new GenericAutoRefreshAdapter2.LoadCallback() {

					@Override
					public Object[] onLoad(int page, int loadtype)
							throws Exception {
						// Returns null when the response or its list is missing or empty.
						// Otherwise it returns the raw row count paired with the rows wrapped by
						// getData.
						GroupReputationBean groupReputationBean = MallNetManager
								.getFansReputation(String.valueOf(page), mGroupId);
						if (groupReputationBean == null) {
							return null;
						}

						ArrayList<GroupReputationBean.GroupReputationItem> infos = groupReputationBean
								.getReputationList();

						if (infos == null || infos.isEmpty()
								|| infos.size() == 0) {
							return null;
						}
						return new Object[] { infos.size(),
								getData(infos) };
					}

					@Override
					protected void onSuccess(int loadtype, int reslutRealSize) {
						// 10 matches the page size given to bindLazyLoading, so a full page keeps
						// paging on and a short page ends it. On loadtype 0, 4 rows hide the
						// footer entirely and 7 rows show the no-more footer; other load types
						// always show no-more.
						if (reslutRealSize >= 10) {
							mAdapter.setNoMore(false);
							listView.showFootView();

						} else {
							if (loadtype == 0) {

								if (reslutRealSize < 6) {
									mAdapter.setNoMore(true);
									listView.hideLMFootView();

								} else {
									mAdapter.setNoMore(true);
									listView.showFootViewWhenNoMore();
								}

							} else {
								mAdapter.setNoMore(true);
								listView.showFootViewWhenNoMore();
							}
						}
					}

					@Override
					protected void onBeforeLoad(int loadtype) {

					}

					@Override
					protected void onFailure(int loadtype) {
						// Only loadtype 1 failures put up a retry footer tied to the adapter;
						// other failures leave the footer as it was.
						if (loadtype == 1) {
							listView.showFootViewRetryLoad(mAdapter);
						}
					}

				});

		// Seeds the adapter with the page-1 rows already fetched by doBackgroundLoad; a missing
		// list counts as zero rows.
		ArrayList<GroupReputationBean.GroupReputationItem> firstPage = groupReputationBean.getReputationList();
		if (firstPage == null) {
			firstPage = new ArrayList<GroupReputationBean.GroupReputationItem>();
		}
		mAdapter.addDatas(getData(firstPage));
		mAdapter.bindLazyLoading(listView, 10, PullToRefreshBase.Mode.PULL_FROM_START);
		mAdapter.setPage(1);
		listView.setAdapter(mAdapter);
		// Uses the same thresholds as onSuccess for loadtype 0. 0 to 5 rows hide the footer, 6 to
		// 9 show no-more, and 10 or more touch neither, so lazy loading stays on.
		int size = firstPage.size();
		if (size < 6) {
			mAdapter.setNoMore(true);
			listView.hideLMFootView();
		} else if (size >= 6 && size < 10) {
			mAdapter.setNoMore(true);
			listView.showFootViewWhenNoMore();
		}

		return view;
	}

	public ArrayList<Object> getData(ArrayList<GroupReputationBean.GroupReputationItem> orderInfos) {
		// Pairs each item with a leading 0 in a two-element Object array, the shape both the first
		// page and later pages hand to the adapter. Order is kept, and an empty input gives an
		// empty list.
		ArrayList<Object> data = new ArrayList<Object>();
		for (GroupReputationBean.GroupReputationItem orderInfo : orderInfos) {
			data.add(new Object[] { 0, orderInfo });
		}
		return data;
	}

	@Override
	protected Serializable doBackgroundLoad(Serializable serializable)
			throws Exception {
		mGroupId = (String) serializable;
		groupid = mGroupId;
		// The page is passed as the string "1", the same form onLoad builds with
		// String.valueOf(page).
		return MallNetManager.getFansReputation("1", mGroupId);
	}

	/**
	 * 数据加载结果为空时回调，显示空页面提示。
	 */
	@Override
	protected void onResultIsNull(LinearLayout parent) {
		// Fills the parent with the shared error layout restyled as an empty state: the image is
		// stretched with FIT_XY, the action button is hidden and only the message text stays
		// visible.
		View empryView = LayoutInflater.from(getActivity()).inflate(
				R.layout.lmall_error_page, null);
		parent.addView(empryView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		empryView.setVisibility(View.VISIBLE);
		ImageView error_page_iv = (ImageView) empryView
				.findViewById(R.id.error_page_iv);
		error_page_iv.setBackgroundResource(R.drawable.hehua_groupon_null);
		error_page_iv.setScaleType(ImageView.ScaleType.FIT_XY);

		Button showBtn = (Button) empryView.findViewById(R.id.show_btn);
		HehuaUtils.setTextType(getActivity(), showBtn);
		showBtn.setVisibility(View.GONE);
		TextView showTV = (TextView) empryView.findViewById(R.id.error_show_tv);
		HehuaUtils.setTextType(getActivity(), showTV);
		showTV.setVisibility(View.VISIBLE);
		showTV.setText("暂时没有粉丝评价哟~");
	}
}
