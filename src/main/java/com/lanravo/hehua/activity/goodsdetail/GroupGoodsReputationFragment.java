/*
 * Loads page 1 of a group's reviews, then builds a header with the review count and average grade
 * above a paged list backed by GroupGoodsReputationAdapter. doBackgroundLoad stores the group id
 * and returns the first page. onCreateViewCompletely shows that page and hands later pages to a
 * LoadCallback, which fetches each page number with mGroupid. getData wraps each item in the
 * {type, item} shape the adapter reads. Page sizes decide the footer: a full page of 10 keeps
 * loading open, and fewer items mark the end. onResultIsNull builds an empty-state page in place
 * of the list.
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

public class GroupGoodsReputationFragment extends BaseLoadFragment{

	private GroupGoodsReputationAdapter mAdapter;
	public static BroadcastReceiver refreshListReceiver;
	/**
	 * This is static and holds the group id from the most recent doBackgroundLoad. Each
	 * instance's onLoad uses its own mGroupid.
	 */
	public static String groupid;
	private String mGroupid;
	@Override
	protected View onCreateViewCompletely(Serializable result,
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final GroupReputationBean groupReputationBean = (GroupReputationBean) result;
		mGroupid = (String) getSerializable(); // a restored view skips doBackgroundLoad
		View view = inflater.inflate(R.layout.hehua_reputation_content, null);
		final LMListView listView = (LMListView)view.findViewById(R.id.listView);
		View viewitem = LayoutInflater.from(getActivity()).inflate(R.layout.hehua_reputation_list_head, null);
		TextView textView = (TextView) viewitem.findViewById(R.id.textView_title1);
		TextView  rate_textView = (TextView) viewitem.findViewById(R.id.textView_star);
		RatingBar ratingBar = (RatingBar)viewitem.findViewById(R.id.ratingBar);
		if(groupReputationBean!=null){
			// The header text embeds getEval_number. The grade appears both as text in parentheses
			// and on the bar below.
			textView.setText("有"+groupReputationBean.getEval_number()+"位粉丝愿意推荐该商品");
			rate_textView.setText("("+groupReputationBean.getEval_grade()+")");
			ratingBar.setIsIndicator(true);
			// The bar's max is 50. The grade string is parsed into the rating, and text that
			// cannot be parsed sets 0.
			ratingBar.setMax(50);
			if(groupReputationBean.getEval_grade()!=null){
				try {
					ratingBar.setRating(Float.valueOf(groupReputationBean.getEval_grade()));
				} catch (Exception e) {
					ratingBar.setRating(0);
				}
			}
			
		}
		
		// The header is added before setAdapter, the order ListView requires on older platform
		// versions.
		listView.addHeaderView(viewitem);
		
		mAdapter = new GroupGoodsReputationAdapter(getActivity(),GroupGoodsReputationFragment.this, new GenericAutoRefreshAdapter2.LoadCallback() {
			
			@Override
			public Object[] onLoad(int page, int type) throws Exception {
				// Returns null when the request yields nothing or an empty list. Otherwise it
				// returns {item count, wrapped rows}.
				Object[] os = null;
				GroupReputationBean groupReputationBean = MallNetManager.getGroupReputation(String.valueOf(page),mGroupid);
				if (groupReputationBean != null) {
					ArrayList<GroupReputationBean.GroupReputationItem> infos = groupReputationBean.getReputationList();
					if (infos != null && !infos.isEmpty()&&infos.size()!=0) {
						os = new Object[] { infos.size(), getData(infos) };
					}
				}
				return os;
			}

			@Override
			protected void onSuccess(int type, int reslutRealSize) {
				System.out.println("===reslutRealSize:" + reslutRealSize);
				// A full page of 10 means more may follow, so loading stays enabled and the footer
				// is shown.
				if (reslutRealSize >= 10) {// 该页有满页
					mAdapter.setNoMore(false);
					listView.showFootView();
				} else {
					// Example: a refresh that returns 4 items hides the footer, and one that
					// returns 7 shows the no-more footer.
					if (type == 0) {
						// 刷新，需要判断数据是否有限几条，确定是否需要“点击加载”按钮
						if (reslutRealSize<6) {
							mAdapter.setNoMore(true);
							listView.hideLMFootView();
						} else {
							mAdapter.setNoMore(true);
							listView.showFootViewWhenNoMore();
						}
					} else {
						// 加载更多，此时没有满页，说明已经是最后一页
						mAdapter.setNoMore(true);
						listView.showFootViewWhenNoMore();
					}
				}
			}

			@Override
			protected void onFailure(int type) {
				// Only load-more failures (type 1) offer a retry in the footer. A failed refresh
				// changes nothing here.
				if (type == 1) {
					listView.showFootViewRetryLoad(mAdapter);
				}
			}

			@Override
			protected void onBeforeLoad(int type) {
				
			}
				});
		// Uses the page fetched with page "1" in doBackgroundLoad. A null list is treated as empty,
		// because getData iterates it directly.
		ArrayList<GroupReputationBean.GroupReputationItem> firstPage = groupReputationBean.getReputationList();
		if (firstPage == null) {
			firstPage = new ArrayList<GroupReputationBean.GroupReputationItem>();
		}
		// The first page goes into the adapter before lazy loading is bound with a page size of 10
		// and pull-from-start refresh. setPage(1) records that this page is already loaded.
		mAdapter.addDatas(getData(firstPage));
		mAdapter.bindLazyLoading(listView, 10, PullToRefreshBase.Mode.PULL_FROM_START);
		mAdapter.setPage(1);
		listView.setAdapter(mAdapter);
		
		// Applies the same thresholds as a refresh in onSuccess: under 6 hides the footer, 6 to 9
		// shows the no-more footer, and 10 or more leaves the footer as bindLazyLoading set it.
		int size = firstPage.size();
		if (size < 6) {
			mAdapter.setNoMore(true);
			listView.hideLMFootView();
		} else if (size >= 6
				&& size < 10) {
			mAdapter.setNoMore(true);
			listView.showFootViewWhenNoMore();
		}
		
		return view;
	}
	
	/**
	 * i stays 0, so every row becomes {0, item}, the only type the adapter's single view type
	 * allows.
	 */
	public ArrayList<Object> getData(
			ArrayList<GroupReputationBean.GroupReputationItem> orderInfos) {
		ArrayList<Object> data = new ArrayList<Object>();
		int i = 0;
		for (GroupReputationBean.GroupReputationItem  orderInfo : orderInfos) {
			data.add(new Object[] { i,orderInfo });
		}
		return data;
	}

	@Override
	protected Serializable doBackgroundLoad(Serializable serializable)
			throws Exception {
		// The argument must be the group id as a String, or the cast throws ClassCastException.
		groupid = (String) serializable;
		mGroupid = groupid;
		return MallNetManager.getGroupReputation("1", mGroupid);
	}

	@Override
	protected void onResultIsNull(LinearLayout parent) {
		// Reuses the error page as an empty state: the group-buy empty image stretched with
		// FIT_XY, the button hidden, and a fixed message shown.
		View empryView = LayoutInflater.from(getActivity()).inflate(R.layout.lmall_error_page, null);
		parent.addView(empryView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		empryView.setVisibility(View.VISIBLE);
		ImageView error_page_iv = (ImageView) empryView.findViewById(R.id.error_page_iv);
		error_page_iv.setBackgroundResource(R.drawable.hehua_groupon_null);
		error_page_iv.setScaleType(ImageView.ScaleType.FIT_XY);
		Button showBtn = (Button) empryView.findViewById(R.id.show_btn);
		HehuaUtils.setTextType(getActivity(), showBtn);
		showBtn.setVisibility(View.GONE);	
		TextView showTV = (TextView) empryView.findViewById(R.id.error_show_tv);
		HehuaUtils.setTextType(getActivity(), showTV);
		showTV.setVisibility(View.VISIBLE);	
		showTV.setText("暂时没有往期口碑哟~");
		
	}

}
