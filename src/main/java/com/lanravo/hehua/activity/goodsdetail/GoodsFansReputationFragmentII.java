/*
 * Lists fans' evaluations for the geek_uid passed in, filtered by four tabs in a list header and
 * paged ten rows at a time. onCreateView builds the list and starts initData(1). initData runs the
 * request on executorService, and its callbacks replace or append mList, set the footer state, and
 * build the header once from the first successful response. Three fields tie scrolling, clicks and
 * callbacks together: type picks the filter, p the page, and isContentRefreshing blocks further
 * page requests. The tab views exist only after setHead, so resetText and the set*EvalText methods
 * depend on it having run.
 */
package com.lanravo.hehua.activity.goodsdetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.bean.action.ActionOrderEvaluateFans;
import com.dalrolor.bean.goods.HehuaOrderEvaluateFansBean;
import com.dalrolor.bean.goods.HehuaOrderEvaluateFansListBean;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.view.ErrorPagerView;
import com.lanravo.hehua.MaMaHelp.PullToRefreshListView;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.MaMaMall.BaseFragment;
import com.lanravo.hehua.utils.Toast;

import java.util.ArrayList;

public class GoodsFansReputationFragmentII extends BaseFragment implements
		View.OnClickListener {

	private View view;
	private LinearLayout layout_all_eval,layout_good_eval,layout_middle_eval,layout_bad_eval;
	private TextView tv_all_eval,tv_good_eval,tv_good_eval_num,tv_middle_eval,tv_middle_eval_num,tv_bad_eval,tv_bad_eval_num,tv_recomm_num;
	private ErrorPagerView error_page_ll_fans;
	private PullToRefreshListView lv_fans;
	/**
	 * Backing list shared with the adapter. It is changed in place and followed by
	 * notifyDataSetChanged, so it has to stay the same instance the adapter was given.
	 */
	private ArrayList<HehuaOrderEvaluateFansListBean> mList = new ArrayList<HehuaOrderEvaluateFansListBean>();
	private GroupFansReputationAdapter adapter;
	private String geek_uid;
	/**
	 * Filter code sent with each request: 0 all, 1 good, 2 middle, 3 bad, matching the four header
	 * tabs handled in onClick.
	 */
	private int type = 0;
	private int p = 1;
	/**
	 * Page size sent with each request. The 10-row checks in initData use the same number to
	 * decide whether another page may exist.
	 */
	private int ps = 10;
	/**
	 * Limits setHead to a single run, after the first successful response.
	 */
	private boolean haveHead = false;
	/**
	 * Acts as a paging lock: while true, scrolling to the end does not request another page. A
	 * full page of 10 or more rows or a failed page load clears it.
	 */
	private boolean isContentRefreshing = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		geek_uid = (String) this.getSerializable();
		view = inflater.inflate(R.layout.hehua_fans_reputation_fragment, null);
		initView(view);
		showLoadingDialog();
		initData(1);
		return view;
	}

	private void initView(View view) {
		error_page_ll_fans = (ErrorPagerView) view.findViewById(R.id.error_page_ll_fans);
		lv_fans = (PullToRefreshListView) view.findViewById(R.id.lv_fans);
		adapter = new GroupFansReputationAdapter(getActivity(), mList);
		lv_fans.setAdapter(adapter);
		lv_fans.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires on every scroll state change while the last adapter position is visible,
				// and the lock stops a repeat request until a callback clears it. For example, on
				// page 1 with 10 rows, reaching the end sets p to 2 and loads with initType 2.
				if (adapter != null
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					if (!isContentRefreshing) {
						isContentRefreshing = true;
						p++;
						initData(2);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
	}

	private void setHead(HehuaOrderEvaluateFansBean bean) {
		if (lv_fans != null && bean != null) {
			View viewHead = LayoutInflater.from(this.getActivity()).inflate(R.layout.hehua_fans_reputation_list_head, null);
			tv_recomm_num = (TextView) viewHead.findViewById(R.id.tv_recomm_num);
			HehuaUtils.setTextType(getActivity(), tv_recomm_num);
			layout_all_eval = (LinearLayout) viewHead.findViewById(R.id.layout_all_eval);
			layout_good_eval = (LinearLayout) viewHead.findViewById(R.id.layout_good_eval);
			layout_middle_eval = (LinearLayout) viewHead.findViewById(R.id.layout_middle_eval);
			layout_bad_eval = (LinearLayout) viewHead.findViewById(R.id.layout_bad_eval);
			layout_all_eval.setOnClickListener(this);
			layout_good_eval.setOnClickListener(this);
			layout_middle_eval.setOnClickListener(this);
			layout_bad_eval.setOnClickListener(this);
			tv_all_eval = (TextView) viewHead.findViewById(R.id.tv_all_eval);
			tv_good_eval = (TextView) viewHead.findViewById(R.id.tv_good_eval);
			tv_good_eval_num = (TextView) viewHead.findViewById(R.id.tv_good_eval_num);
			tv_middle_eval = (TextView) viewHead.findViewById(R.id.tv_middle_eval);
			tv_middle_eval_num = (TextView) viewHead.findViewById(R.id.tv_middle_eval_num);
			tv_bad_eval = (TextView) viewHead.findViewById(R.id.tv_bad_eval);
			tv_bad_eval_num = (TextView) viewHead.findViewById(R.id.tv_bad_eval_num);
			// Has to come after every tab view is looked up, since resetText touches all of them.
			// It marks All as selected to match the initial type 0.
			setAllEvalText();

			HehuaUtils.setTextType(getActivity(), tv_all_eval);
			HehuaUtils.setTextType(getActivity(), tv_good_eval);
			HehuaUtils.setTextType(getActivity(), tv_good_eval_num);
			HehuaUtils.setTextType(getActivity(), tv_middle_eval);
			HehuaUtils.setTextType(getActivity(), tv_middle_eval_num);
			HehuaUtils.setTextType(getActivity(), tv_bad_eval);
			HehuaUtils.setTextType(getActivity(), tv_bad_eval_num);
			tv_recomm_num.setText("有" + bean.getRecomm_num() + "位粉丝愿意推荐该团长");
			tv_good_eval_num.setText("(" + bean.getGoods_eval_num() + ")");
			tv_middle_eval_num.setText("(" + bean.getMiddle_eval_num() + ")");
			tv_bad_eval_num.setText("(" + bean.getBad_eval_num() + ")");
			haveHead = true;
			// Added only once, so the counts shown come from the first response and are not
			// refreshed by tab switches or later pages.
			lv_fans.addHeaderView(viewHead);
		}
	}

	/**
	 * Returns every tab to its off look and gives each the same 7dp padding, converted with
	 * Tools.dip2px. Each set*EvalText method then turns on only its own tab.
	 */
	private void resetText() {
		layout_all_eval.setBackgroundResource(R.drawable.hehua_groupon_left_bg_off);
		tv_all_eval.setTextColor(0xFF555555);
		layout_good_eval.setBackgroundResource(R.drawable.hehua_groupon_centre_bg_off);
		tv_good_eval.setTextColor(0xFF555555);
		tv_good_eval_num.setTextColor(0xFF555555);
		layout_middle_eval.setBackgroundResource(R.drawable.hehua_groupon_centre_bg_off2);
		tv_middle_eval.setTextColor(0xFF555555);
		tv_middle_eval_num.setTextColor(0xFF555555);
		layout_bad_eval.setBackgroundResource(R.drawable.hehua_groupon_right_bg_off);
		tv_bad_eval.setTextColor(0xFF555555);
		tv_bad_eval_num.setTextColor(0xFF555555);
		int pn = Tools.dip2px(getActivity(), 7);
		layout_all_eval.setPadding(pn, pn, pn, pn);
		layout_good_eval.setPadding(pn, pn, pn, pn);
		layout_middle_eval.setPadding(pn, pn, pn, pn);
		layout_bad_eval.setPadding(pn, pn, pn, pn);
	}

	private void setAllEvalText() {
		resetText();
		layout_all_eval.setBackgroundResource(R.drawable.hehua_groupon_left_bg_on);
		tv_all_eval.setTextColor(0xFFFFFFFF);
	}

	private void setGoodEvalText() {
		resetText();
		layout_good_eval.setBackgroundResource(R.drawable.hehua_groupon_centre_bg_on);
		tv_good_eval.setTextColor(0xFFFFFFFF);
		tv_good_eval_num.setTextColor(0xFFFFFFFF);
	}

	private void setMiddleEvalText() {
		resetText();
		layout_middle_eval.setBackgroundResource(R.drawable.hehua_groupon_centre_bg_on);
		tv_middle_eval.setTextColor(0xFFFFFFFF);
		tv_middle_eval_num.setTextColor(0xFFFFFFFF);
	}

	private void setBadEvalText() {
		resetText();
		layout_bad_eval.setBackgroundResource(R.drawable.hehua_groupon_right_bg_on);
		tv_bad_eval.setTextColor(0xFFFFFFFF);
		tv_bad_eval_num.setTextColor(0xFFFFFFFF);
	}

	@Override
	public void onClick(View v) {
		// Taps within isFastDoubleClick's window are ignored, and tapping the tab already selected
		// does nothing. Otherwise the tab is highlighted, paging restarts at p = 1 with the lock
		// held, and initData(3) replaces the list.
		if (!HehuaUtils.isFastDoubleClick()) {
			switch (v.getId()) {
				case R.id.layout_all_eval:
					if (type != 0) {
						setAllEvalText();
						type = 0;
						p = 1;
						isContentRefreshing = true;
						showLoadingDialog();
						initData(3);
					}
					break;

				case R.id.layout_good_eval:
					if (type != 1) {
						setGoodEvalText();
						type = 1;
						p = 1;
						isContentRefreshing = true;
						showLoadingDialog();
						initData(3);
					}
					break;

				case R.id.layout_middle_eval:
					if (type != 2) {
						setMiddleEvalText();
						type = 2;
						p = 1;
						isContentRefreshing = true;
						showLoadingDialog();
						initData(3);
					}
					break;

				case R.id.layout_bad_eval:
					if (type != 3) {
						setBadEvalText();
						type = 3;
						p = 1;
						isContentRefreshing = true;
						showLoadingDialog();
						initData(3);
					}
					break;

				default:
					break;
			}
		}
	}
	
	/**
	 * initType: 1 首次加载, 2 加载下一页, 3 切换评价类型
	 */
	private void initData(final int initType){
		// Without a network the list is hidden for the error page. Retry runs a first load with
		// the current type from page 1.
		if (!Tools.isNetworkAvailable(getActivity())) {
	           dismissLoading();
	           lv_fans.setVisibility(View.GONE);
	           error_page_ll_fans.setVisibility(View.VISIBLE);
	           error_page_ll_fans.showNotNetWorkError();
	           error_page_ll_fans.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {

	            @Override
	            public void onButtonClickListener() {
	            	p = 1;
	            	initData(1);
	            }
	           });
		} else {
			executorService.execute(new Runnable() {
				
				@Override
				public void run() {
					  ActionOrderEvaluateFans action = new ActionOrderEvaluateFans(getActivity());
					  action.getData(geek_uid, type, p, ps, new ActionOrderEvaluateFans.actionOrderEvaluateFansListener() {
						
						@Override
						public void RequestSuccess(HehuaOrderEvaluateFansBean bean) {
							dismissLoading();
							lv_fans.setVisibility(View.VISIBLE);
							error_page_ll_fans.setVisibility(View.GONE);
					    	ArrayList<HehuaOrderEvaluateFansListBean> tlist = (ArrayList<HehuaOrderEvaluateFansListBean>) bean.getList();
							// initType decides whether rows replace or extend mList. A page of 10
							// or more rows adds a loading footer and releases the lock. Fewer rows
							// mark the list complete and leave the lock held, so no further page
							// is requested.
							switch (initType) {
							case 1:
								if (tlist != null && tlist.size() > 0) {
									mList.clear();
									mList.addAll(tlist);
									if (tlist.size() >= 10) {
										lv_fans.addFooter();
										isContentRefreshing = false;
									} else {
										lv_fans.changeFooterToComplete();
										isContentRefreshing = true;
									}
								} else {
									// An empty first page clears the list and shows a
									// type-specific empty message in the footer; only type 0 also
									// passes an image.
									mList.clear();
									if (type == 0) {
										lv_fans.changeFooterToDistress("还未收到任何评论,好忧桑=_=\"", R.drawable.hehua_distress_logo);
									}
									else if (type == 1) {
										lv_fans.changeFooterToDistress("还没有好评呦=_=\"");
									}
									else if (type == 2) {
										lv_fans.changeFooterToDistress("还没有中评呦(*^_^*)");
									}
									else if (type == 3) {
										lv_fans.changeFooterToDistress("还没有差评呦(*^_^*)");
									}
									isContentRefreshing = true;
								}
								break;

							case 2:
								// Appends to the rows already shown. For example, with p at 2 and
								// 4 rows back, the footer shows complete and the lock set by the
								// scroll listener stays on, ending paging for this filter.
								if (tlist != null && tlist.size() > 0) {
									mList.addAll(tlist);
									if (tlist.size() >= 10) {
										lv_fans.addFooter();
										isContentRefreshing = false;
									} else {
										lv_fans.changeFooterToComplete();
									}
								} else {
									lv_fans.changeFooterToComplete();
								}
									break;

							case 3:
								// Works like the first-load case, except the lock is not touched
								// here. onClick already set it, so it stays held unless a full
								// page arrives.
								if (tlist != null && tlist.size() > 0) {
									mList.clear();
									mList.addAll(tlist);
									if (tlist.size() >= 10) {
										lv_fans.addFooter();
										isContentRefreshing = false;
									} else {
										lv_fans.changeFooterToComplete();
									}
								} else {
									mList.clear();
									if (type == 0) {
										lv_fans.changeFooterToDistress("还未收到任何评论,好忧桑=_=\"", R.drawable.hehua_distress_logo);
									}
									else if (type == 1) {
										lv_fans.changeFooterToDistress("还没有好评呦=_=\"");
									}
									else if (type == 2) {
										lv_fans.changeFooterToDistress("还没有中评呦(*^_^*)");
									}
									else if (type == 3) {
										lv_fans.changeFooterToDistress("还没有差评呦(*^_^*)");
									}
								}
								break;

							default:
								break;
							}
							// Refreshes the list for every initType, including when mList was just
							// emptied.
							adapter.notifyDataSetChanged();
							if (!haveHead) {
								setHead(bean);
							}
						}
						
						@Override
						public void RequestFailed(String str) {
							dismissLoading();
							// A failed next page undoes the p++ done by the scroll listener and
							// releases the lock, so the next scroll to the end asks for the same
							// page again.
							if (initType == 2) {
								p--;
								isContentRefreshing = false;
							}
							// A failed first load or tab switch swaps the list for the error page;
							// a failed later page just shows a toast and keeps the rows shown.
							if (initType != 2) {
								ShowError(str);
							}
							else {
								Toast.makeText(getActivity(), str+"", Toast.LENGTH_SHORT).show();
							}
						}
						
						@Override
						public void RequestTimeout(String str) {
							// Handled the same way as RequestFailed, including the page rollback
							// for initType 2.
							dismissLoading();
							if (initType == 2) {
								p--;
								isContentRefreshing = false;
							}
							if (initType != 2) {
								ShowError(str);
							}
							else {
								Toast.makeText(getActivity(), str+"", Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			});
		}
	}
	
	/**
	 * Replaces the list with the error page showing the returned message and a retry button. Retry
	 * reruns initData(1) with the current type and p, whereas the no-network retry also resets p
	 * to 1.
	 */
	private void ShowError(String str) {
		lv_fans.setVisibility(View.GONE);
        error_page_ll_fans.setVisibility(View.VISIBLE);
        error_page_ll_fans.showNoContentError(str, "点击重试");
        error_page_ll_fans.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {

         @Override
         public void onButtonClickListener() {
        	 showLoadingDialog();
        	 initData(1);
         }
        });
	}
}
