/*
 * Shows a product's buyer reviews as a paged list with a header of average goods and shipping
 * ratings and four filter tabs (all, good, middle, bad). onCreateView starts the first load, and
 * initData runs the request on executorService, then merges each page into mList and sets the list
 * footer. The header is built once, from the first successful response, and its tabs are the only
 * route to onClick. Paging state (type, p, isContentRefreshing) is shared by the scroll listener,
 * the tab clicks and the request callbacks, and each must set it before calling initData.
 */
package com.lanravo.hehua.activity.goodsdetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.bean.action.ActionOrderEvaluate;
import com.dalrolor.bean.goods.HehuaOrderEvaluateBean;
import com.dalrolor.bean.goods.HehuaOrderEvaluateListBean;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.view.ErrorPagerView;
import com.lanravo.hehua.MaMaHelp.PullToRefreshListView;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.MaMaMall.BaseFragment;
import com.lanravo.hehua.utils.Toast;

import java.util.ArrayList;

/**
 * 商品详情 商品评价
 */
public class GroupGoodsReputationFragmentII extends BaseFragment implements View.OnClickListener {
	private ErrorPagerView reputation_error_page_ll;
	private PullToRefreshListView lv_reputation;
	private View view;
	private TextView tv_avg_goods_grade, tv_avg_goods_grade_num, tv_avg_ship_grade, tv_avg_ship_grade_num;
	private LinearLayout layout_all_eval, layout_good_eval, layout_middle_eval, layout_bad_eval;
	private TextView tv_all_eval, tv_good_eval, tv_good_eval_num, tv_middle_eval, tv_middle_eval_num, tv_bad_eval, tv_bad_eval_num;
	private RatingBar rb_avg_goods_grade, rb_avg_ship_grade;
	/**
	 * Handed to the adapter in initView; every change made here is followed by
	 * adapter.notifyDataSetChanged() in the success callback.
	 */
	private ArrayList<HehuaOrderEvaluateListBean> mList = new ArrayList<HehuaOrderEvaluateListBean>();
	private GroupGoodsReputationAdapterII adapter;
	private String goods_id = "";
	/**
	 * Filter sent with each request: 0 all, 1 good, 2 middle, 3 bad, matching the tab chosen in
	 * onClick and the empty-list message picked in initData.
	 */
	private int type = 0;// goodeval:0,好评 1，中评 2，差评 3
	/**
	 * Page number sent with each request, starting at 1; raised before a scroll load and lowered
	 * again if that load fails.
	 */
	private int p = 1;
	/**
	 * Page size sent with each request; the success callback's "size >= 10" checks match it, so
	 * changing one needs the other.
	 */
	private int ps = 10;
	/**
	 * Set once setHead has added the header, so later responses never add a second one.
	 */
	private boolean haveHead = false;
	/**
	 * Blocks scroll-triggered page loads. It is true while a request is pending and once the last
	 * page has arrived, and it goes back to false when a full page of 10 arrives or a page load fails.
	 */
	private boolean isContentRefreshing = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		goods_id = (String) getSerializable();
		view = inflater.inflate(R.layout.hehua_goods_reputation_fragment, null);
		initView(view);
		// The loading dialog is dismissed by whichever callback ends the request, or at once when
		// there is no network.
		showLoadingDialog();
		initData(1);
		return view;
	}

	private void initView(View view) {
		reputation_error_page_ll = (ErrorPagerView) view.findViewById(R.id.reputation_error_page_ll);
		lv_reputation = (PullToRefreshListView) view.findViewById(R.id.lv_reputation);
		adapter = new GroupGoodsReputationAdapterII(getActivity(), mList);
		lv_reputation.setAdapter(adapter);
		lv_reputation.setOnScrollListener(new AbsListView.OnScrollListener() {// 评价list滑动监听
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						// Fires when scrolling changes state while the last row is visible.
						// getCount() also counts header and footer rows, so this means the footer
						// is on screen. Setting the flag first stops a second scroll from asking
						// for the same page before the response.
						if (adapter != null && view.getLastVisiblePosition() == (view.getCount() - 1) && !isContentRefreshing) {
							isContentRefreshing = true;
							p++;
							initData(2);
						}
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					}
				});
	}

	/**
	 * bean is the first successful response; its averages and per-kind counts fill the header.
	 * Nothing here refreshes those numbers afterwards.
	 */
	private void setHead(HehuaOrderEvaluateBean bean) {
		if (lv_reputation != null && bean != null) {
			View viewHead = LayoutInflater.from(getActivity()).inflate(R.layout.hehua_reputation_list_head_ii, null);
			tv_avg_goods_grade = (TextView) viewHead.findViewById(R.id.tv_avg_goods_grade);
			HehuaUtils.setTextType(getActivity(), tv_avg_goods_grade);

			tv_avg_goods_grade_num = (TextView) viewHead.findViewById(R.id.tv_avg_goods_grade_num);
			HehuaUtils.setTextType(getActivity(), tv_avg_goods_grade_num);

			tv_avg_ship_grade = (TextView) viewHead.findViewById(R.id.tv_avg_ship_grade);
			HehuaUtils.setTextType(getActivity(), tv_avg_ship_grade);

			tv_avg_ship_grade_num = (TextView) viewHead.findViewById(R.id.tv_avg_ship_grade_num);
			HehuaUtils.setTextType(getActivity(), tv_avg_ship_grade_num);

			rb_avg_goods_grade = (RatingBar) viewHead.findViewById(R.id.rb_avg_goods_grade);
			rb_avg_ship_grade = (RatingBar) viewHead.findViewById(R.id.rb_avg_ship_grade);

			layout_all_eval = (LinearLayout) viewHead.findViewById(R.id.layout_all_eval);
			layout_good_eval = (LinearLayout) viewHead.findViewById(R.id.layout_good_eval);
			layout_middle_eval = (LinearLayout) viewHead.findViewById(R.id.layout_middle_eval);
			layout_bad_eval = (LinearLayout) viewHead.findViewById(R.id.layout_bad_eval);
			// The tab click listeners are set only here, so onClick and the style methods that use
			// these views cannot run before the header exists.
			layout_all_eval.setOnClickListener(this);
			layout_good_eval.setOnClickListener(this);
			layout_middle_eval.setOnClickListener(this);
			layout_bad_eval.setOnClickListener(this);

			tv_all_eval = (TextView)viewHead.findViewById(R.id.tv_all_eval);
			tv_good_eval = (TextView)viewHead.findViewById(R.id.tv_good_eval);
			tv_good_eval_num = (TextView)viewHead.findViewById(R.id.tv_good_eval_num);
			tv_middle_eval = (TextView)viewHead.findViewById(R.id.tv_middle_eval);
			tv_middle_eval_num = (TextView)viewHead.findViewById(R.id.tv_middle_eval_num);
			tv_bad_eval = (TextView)viewHead.findViewById(R.id.tv_bad_eval);
			tv_bad_eval_num = (TextView)viewHead.findViewById(R.id.tv_bad_eval_num);

			// Highlights the "all" tab, which matches the initial type of 0.
			setAllEvalText();
			HehuaUtils.setTextType(getActivity(), tv_all_eval);
			HehuaUtils.setTextType(getActivity(), tv_good_eval);
			HehuaUtils.setTextType(getActivity(), tv_good_eval_num);
			HehuaUtils.setTextType(getActivity(), tv_middle_eval);
			HehuaUtils.setTextType(getActivity(), tv_middle_eval_num);
			HehuaUtils.setTextType(getActivity(), tv_bad_eval);
			HehuaUtils.setTextType(getActivity(), tv_bad_eval_num);

			tv_avg_goods_grade_num.setText("(" + bean.getAvg_goods_grade() + ")");
			tv_avg_ship_grade_num.setText("(" + bean.getAvg_ship_grade() + ")");
			tv_good_eval_num.setText("(" + bean.getGood_eval_num() + ")");
			tv_middle_eval_num.setText("(" + bean.getMiddle_eval_num() + ")");
			tv_bad_eval_num.setText("(" + bean.getBad_eval_num() + ")");

			// Display-only bars on a 0 to 5 scale; an average of 4.5 shows as four and a half
			// stars.
			rb_avg_goods_grade.setIsIndicator(true);
			rb_avg_goods_grade.setMax(5);
			rb_avg_goods_grade.setRating((float)bean.getAvg_goods_grade());

			rb_avg_ship_grade.setIsIndicator(true);
			rb_avg_ship_grade.setMax(5);
			rb_avg_ship_grade.setRating((float)bean.getAvg_ship_grade());

			lv_reputation.addHeaderView(viewHead);
			haveHead = true;
		}
	}

	/**
	 * Puts all four tabs in their unselected style, gray text and "off" backgrounds, so each
	 * setXxxEvalText only has to highlight one tab.
	 */
	private void resetText() {
		layout_all_eval.setBackgroundResource(R.drawable.hehua_groupon_left_bg_off);
		tv_all_eval.setTextColor(0xff555555);
		layout_good_eval.setBackgroundResource(R.drawable.hehua_groupon_centre_bg_off);
		tv_good_eval.setTextColor(0xff555555);
		tv_good_eval_num.setTextColor(0xff555555);
		layout_middle_eval.setBackgroundResource(R.drawable.hehua_groupon_centre_bg_off2);
		tv_middle_eval.setTextColor(0xff555555);
		tv_middle_eval_num.setTextColor(0xff555555);
		layout_bad_eval.setBackgroundResource(R.drawable.hehua_groupon_right_bg_off);
		tv_bad_eval.setTextColor(0xff555555);
		tv_bad_eval_num.setTextColor(0xff555555);
		// Padding is applied after the backgrounds because a new background drawable can change a
		// view's padding; 7 dp is converted to pixels for the screen density.
		int pn = Tools.dip2px(getActivity(), 7);
		layout_all_eval.setPadding(pn, pn, pn, pn);
		layout_good_eval.setPadding(pn, pn, pn, pn);
		layout_middle_eval.setPadding(pn, pn, pn, pn);
		layout_bad_eval.setPadding(pn, pn, pn, pn);
	}

	private void setAllEvalText() {
		resetText();
		layout_all_eval.setBackgroundResource(R.drawable.hehua_groupon_left_bg_on);
		tv_all_eval.setTextColor(0xffffffff);
	}

	private void setGoodEvalText() {
		resetText();
		layout_good_eval.setBackgroundResource(R.drawable.hehua_groupon_centre_bg_on);
		tv_good_eval.setTextColor(0xffffffff);
		tv_good_eval_num.setTextColor(0xffffffff);
	}

	private void setMiddleEvalText() {
		resetText();
		layout_middle_eval.setBackgroundResource(R.drawable.hehua_groupon_centre_bg_on);
		tv_middle_eval.setTextColor(0xffffffff);
		tv_middle_eval_num.setTextColor(0xffffffff);
	}

	private void setBadEvalText() {
		resetText();
		layout_bad_eval.setBackgroundResource(R.drawable.hehua_groupon_right_bg_on);
		tv_bad_eval.setTextColor(0xffffffff);
		tv_bad_eval_num.setTextColor(0xffffffff);
	}

	@Override
	public void onClick(View v) {
		// Rapid repeat taps are dropped, and tapping the tab that is already selected does
		// nothing.
		if (!HehuaUtils.isFastDoubleClick()) {
			switch (v.getId()) {
				case R.id.layout_all_eval:
					if (type != 0) {
						setAllEvalText();
						type = 0;
						// Every tab switch restarts at page 1 and blocks scroll loads until the
						// new first page arrives, then reloads in mode 3, which replaces mList.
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
			}
		}
	}

	/**
	 * 读取评价list的信息
	 * 
	 * @param initType
	 * <br>
	 *            1：第一次读取
	 * <br>
	 *            2：滑动时读取下一页
	 * <br>
	 *            3：评价类型发生变化时读取
	 */
	private void initData(final int initType) {
		// With no network the list is hidden behind the error page. Its retry button resets to
		// page 1 and reloads as a first load with the current filter.
		if (!Tools.isNetworkAvailable(getActivity())) {
			dismissLoading();
			lv_reputation.setVisibility(View.GONE);
			reputation_error_page_ll.setVisibility(View.VISIBLE);
			reputation_error_page_ll.showNotNetWorkError();
			reputation_error_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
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
					ActionOrderEvaluate action = new ActionOrderEvaluate(getActivity());
					action.getData(goods_id, type, p, ps, new ActionOrderEvaluate.OrderEvaluateListener() {
						@Override
						public void RequestSuccess(HehuaOrderEvaluateBean bean) {
							dismissLoading();
							lv_reputation.setVisibility(View.VISIBLE);
							reputation_error_page_ll.setVisibility(View.GONE);
							
							ArrayList<HehuaOrderEvaluateListBean> tlist = bean.getList();
							// Example: page 1 returns 10 items, so a footer is added and scroll
							// loads are allowed again. Scrolling down sets p to 2, and if 4 items
							// come back the footer turns to "complete" and the flag stays true, so
							// no more pages are asked for.
							switch (initType) {
								case 1:
									// First load: a full page allows paging; a short page marks
									// the list complete and blocks paging.
									if (tlist != null && tlist.size() > 0) {
										mList.clear();
										mList.addAll(tlist);
										if (tlist.size() >= 10) {
											lv_reputation.addFooter();
											isContentRefreshing = false;
										} else {
											lv_reputation.changeFooterToComplete();
											isContentRefreshing = true;
										}
									} else {
										// No reviews: the list is emptied and the footer shows a
										// message for the current filter; only the "all" filter
										// also shows an image.
										mList.clear();
										isContentRefreshing = true;
										if(type == 0){
											lv_reputation.changeFooterToDistress("还未收到任何评论,好忧桑=_=\"", R.drawable.hehua_distress_logo);
										}else if(type == 1){
											lv_reputation.changeFooterToDistress("还没有好评呦=_=\"");
										}else if(type == 2){
											lv_reputation.changeFooterToDistress("还没有中评呦(*^_^*)");
										}else if(type == 3){
											lv_reputation.changeFooterToDistress("还没有差评呦(*^_^*)");
										}
									}
									break;
								case 2:
									// Next page: items are appended. On a short or empty page the
									// flag keeps the true value the scroll listener set, which
									// ends paging.
									if (tlist != null && tlist.size() > 0) {
										mList.addAll(tlist);
										if (tlist.size() >= 10) {
											lv_reputation.addFooter();
											isContentRefreshing = false;
										} else {
											lv_reputation.changeFooterToComplete();
										}
									} else {
										lv_reputation.changeFooterToComplete();
									}
									break;
								case 3:
									// Filter change: same as a first load, except a short or empty
									// page relies on onClick having already set the flag to true.
									if (tlist != null && tlist.size() > 0) {
										mList.clear();
										mList.addAll(tlist);
										if (tlist.size() >= 10) {
											lv_reputation.addFooter();
											isContentRefreshing = false;
										} else {
											lv_reputation.changeFooterToComplete();
										}
									} else {
										mList.clear();
										if(type == 0){
											lv_reputation.changeFooterToDistress("还未收到任何评论,好忧桑=_=\"", R.drawable.hehua_distress_logo);
										}else if(type == 1){
											lv_reputation.changeFooterToDistress("还没有好评呦=_=\"");
										}else if(type == 2){
											lv_reputation.changeFooterToDistress("还没有中评呦(*^_^*)");
										}else if(type == 3){
											lv_reputation.changeFooterToDistress("还没有差评呦(*^_^*)");
										}
									}
									break;
							}
							adapter.notifyDataSetChanged();
							// The header is built from the first response that succeeds, whatever
							// its mode, and is also added when the list is empty.
							if (!haveHead) {
								setHead(bean);
							}

						}

						@Override
						public void RequestFailed(final String message) {
							dismissLoading();
							// A failed first load or tab switch replaces the list with the error
							// page. A failed page load shows a toast, keeps the rows already shown
							// and lets that page be asked for again.
							// message + "" also works when message is null.
							if (initType != 2) {
								ShowError(message);
							} else {
								Toast.makeText(getActivity(), message + "", Toast.LENGTH_SHORT).show();
								p--;
								isContentRefreshing = false;
							}
						}

						@Override
						public void RequestTimeout(final String message) {
							dismissLoading();
							// Timeouts are handled the same way as failures.
							if (initType != 2) {
								ShowError(message);
							} else {
								Toast.makeText(getActivity(), message + "", Toast.LENGTH_SHORT).show();
								p--;
								isContentRefreshing = false;
							}
						}
					});
				}
			});
		}
	}

	/**
	 * 初始化页面，网络错误时候的显示
	 */
	private void ShowError(String message) {
		// Only first loads and tab switches reach this, so p is still 1 when the retry button
		// calls initData(1) with the current filter.
		lv_reputation.setVisibility(View.GONE);
		reputation_error_page_ll.setVisibility(View.VISIBLE);
		reputation_error_page_ll.showNoContentError(message, "点击重试");
		reputation_error_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
			@Override
			public void onButtonClickListener() {
				showLoadingDialog();
				initData(1);
			}
		});
	}
}
