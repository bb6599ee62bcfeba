/*
 * Shows a store's reputation page: a paged list of evaluations, ten per request, under a header
 * that is built once from the first successful response (shop intro, counts, average grades and
 * four filter tabs). Every load goes through initData, and its initType decides how the returned
 * rows are merged into mList. mList is the same list the adapter draws from, so each change is
 * followed by notifyDataSetChanged. The fields p, type and isContentRefreshing tie the callers
 * together. Reaching the bottom raises p only while paging is unlocked, a tab click resets p to 1,
 * and a failed request rolls p or type back.
 */
package com.lanravo.hehua.activity.goodsdetail;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.bean.action.ActionOrderEvaluateStore;
import com.dalrolor.bean.goods.HehuaOrderEvaluateStoreBean;
import com.dalrolor.bean.goods.HehuaOrderEvaluateStoreListBean;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.view.ErrorPagerView;
import com.lanravo.hehua.MaMaHelp.PullToRefreshListView;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.MaMaMall.BaseFragment;
import com.lanravo.hehua.utils.Toast;

import java.util.ArrayList;

public class GroupStoreReputationFragment extends BaseFragment implements
		View.OnClickListener {

	private View view;
	private PullToRefreshListView lv_store;
	private ErrorPagerView error_page_ll_store;
	private RelativeLayout layout_shop_intro;
	private TextView tv_shop_intro, tv_more, tv_geek_num, tv_fans_num,
			tv_avg_goods_grade, tv_avg_goods_grade_num, tv_avg_ship_grade,
			tv_avg_ship_grade_num, tv_all_eval, tv_good_eval, tv_good_eval_num,
			tv_middle_eval, tv_middle_eval_num, tv_bad_eval, tv_bad_eval_num;
	private RatingBar rb_avg_goods_grade, rb_avg_ship_grade;
	private LinearLayout layout_all_eval, layout_good_eval,
			layout_middle_eval, layout_bad_eval;

	private GroupStoreReputationAdapter adapter;
	private ArrayList<HehuaOrderEvaluateStoreListBean> mList = new ArrayList<HehuaOrderEvaluateStoreListBean>();
	private String store_id;
	/**
	 * Selected tab: 0 all, 1 good, 2 middle, 3 bad. A failed tab switch sets it to -1, so every
	 * tab click passes the type check in onClick, including a click on the same tab.
	 */
	private int type = 0;
	/**
	 * 1-based page number sent with each request. The scroll listener raises it before a next-page
	 * load, and a failed load lowers it again.
	 */
	private int p = 1;
	private int ps = 10;
	/**
	 * Becomes true once setHead has attached the header, so later successful responses don't add a
	 * second header view.
	 */
	private boolean haveHead = false;
	/**
	 * Paging lock: while true, reaching the bottom of the list starts no load. It is set during
	 * loads and tab switches, and after a first load that returns fewer than 10 rows. A page of 10
	 * or more rows clears it.
	 */
	private boolean isContentRefreshing = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The store id is cast to String from BaseFragment's getSerializable; any other type fails
		// the cast here.
		store_id = (String) getSerializable();
		view = inflater.inflate(R.layout.hehua_store_reputation_fragment, null);
		initView(view);
		showLoadingDialog();
		// The view is returned before data arrives; the request callback fills the list and builds
		// the header later.
		initData(1);
		return view;
	}

	private void initView(View view2) {
		error_page_ll_store = (ErrorPagerView) view2
				.findViewById(R.id.error_page_ll_store);
		lv_store = (PullToRefreshListView) view2.findViewById(R.id.lv_store);

		// The adapter wraps mList itself, so clearing or appending to mList and then notifying the
		// adapter is how rows change.
		adapter = new GroupStoreReputationAdapter(getActivity(), mList);
		lv_store.setAdapter(adapter);
		lv_store.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Works on scroll-state changes only. When the last visible position is the final
				// item (for example position 10 of count 11), the next page is requested.
				if (adapter != null)
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {// 到底部
						// 未在加载时，加载下一页
						if (!isContentRefreshing) {
							// The lock is set before the request so that repeated state changes
							// while sitting at the bottom don't fire duplicate page loads.
							isContentRefreshing = true;
							p = p + 1;
							initData(2);
						}
					}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * Inflates the header, binds every header view to a field, fills them from the response and
	 * attaches the header to the list. It returns early if the list or the response is missing.
	 */
	private void setHead(HehuaOrderEvaluateStoreBean bean) {
		if (lv_store == null || bean == null)
			return;
		View viewHead = LayoutInflater.from(getActivity()).inflate(
				R.layout.hehua_store_reputation_list_head, null);
		layout_shop_intro = (RelativeLayout) viewHead
				.findViewById(R.id.layout_shop_intro);
		if (TextUtils.isEmpty(bean.getShop_intro())) {
			layout_shop_intro.setVisibility(View.GONE);
		} else {
			layout_shop_intro.setVisibility(View.VISIBLE);
		}
		tv_shop_intro = (TextView) viewHead.findViewById(R.id.tv_shop_intro);
		HehuaUtils.setTextType(getActivity(), tv_shop_intro);
		tv_more = (TextView) viewHead.findViewById(R.id.tv_more);
		HehuaUtils.setTextType(getActivity(), tv_more);
		tv_more.setOnClickListener(this);
		tv_geek_num = (TextView) viewHead.findViewById(R.id.tv_geek_num);
		HehuaUtils.setTextType(getActivity(), tv_geek_num);
		tv_fans_num = (TextView) viewHead.findViewById(R.id.tv_fans_num);
		HehuaUtils.setTextType(getActivity(), tv_fans_num);
		tv_avg_goods_grade = (TextView) viewHead
				.findViewById(R.id.tv_avg_goods_grade);
		HehuaUtils.setTextType(getActivity(), tv_avg_goods_grade);
		tv_avg_goods_grade_num = (TextView) viewHead
				.findViewById(R.id.tv_avg_goods_grade_num);
		HehuaUtils.setTextType(getActivity(), tv_avg_goods_grade_num);
		tv_avg_ship_grade = (TextView) viewHead
				.findViewById(R.id.tv_avg_ship_grade);
		HehuaUtils.setTextType(getActivity(), tv_avg_ship_grade);
		tv_avg_ship_grade_num = (TextView) viewHead
				.findViewById(R.id.tv_avg_ship_grade_num);
		HehuaUtils.setTextType(getActivity(), tv_avg_ship_grade_num);
		rb_avg_goods_grade = (RatingBar) viewHead
				.findViewById(R.id.rb_avg_goods_grade);
		rb_avg_ship_grade = (RatingBar) viewHead
				.findViewById(R.id.rb_avg_ship_grade);

		layout_all_eval = (LinearLayout) viewHead
				.findViewById(R.id.layout_all_eval);
		layout_good_eval = (LinearLayout) viewHead
				.findViewById(R.id.layout_good_eval);
		layout_middle_eval = (LinearLayout) viewHead
				.findViewById(R.id.layout_middle_eval);
		layout_bad_eval = (LinearLayout) viewHead
				.findViewById(R.id.layout_bad_eval);
		layout_all_eval.setOnClickListener(this);
		layout_good_eval.setOnClickListener(this);
		layout_middle_eval.setOnClickListener(this);
		layout_bad_eval.setOnClickListener(this);
		tv_all_eval = (TextView) viewHead.findViewById(R.id.tv_all_eval);
		tv_good_eval = (TextView) viewHead.findViewById(R.id.tv_good_eval);
		tv_good_eval_num = (TextView) viewHead
				.findViewById(R.id.tv_good_eval_num);
		tv_middle_eval = (TextView) viewHead.findViewById(R.id.tv_middle_eval);
		tv_middle_eval_num = (TextView) viewHead
				.findViewById(R.id.tv_middle_eval_num);
		tv_bad_eval = (TextView) viewHead.findViewById(R.id.tv_bad_eval);
		tv_bad_eval_num = (TextView) viewHead.findViewById(R.id.tv_bad_eval_num);
		

		// Called only after all four tab layouts and their labels are looked up, because resetText
		// touches each of them; the "all" tab starts highlighted to match type 0.
		setAllEvalText();
		HehuaUtils.setTextType(getActivity(), tv_all_eval);
		HehuaUtils.setTextType(getActivity(), tv_good_eval);
		HehuaUtils.setTextType(getActivity(), tv_good_eval_num);
		HehuaUtils.setTextType(getActivity(), tv_middle_eval);
		HehuaUtils.setTextType(getActivity(), tv_middle_eval_num);
		HehuaUtils.setTextType(getActivity(), tv_bad_eval);
		HehuaUtils.setTextType(getActivity(), tv_bad_eval_num);

		setShopIntro(tv_shop_intro, bean.getShop_intro());
		tv_geek_num.setText("有" + bean.getGeek_num() + "位团长代言过该商家团购商品");
		tv_fans_num.setText("有" + bean.getFans_num() + "位粉丝参与过该商家的团购");
		tv_avg_goods_grade_num.setText("(" + bean.getAvg_goods_grade() + ")");
		tv_avg_ship_grade_num.setText("(" + bean.getAvg_ship_grade() + ")");
		tv_good_eval_num.setText("(" + bean.getGood_eval_num() + ")");
		tv_middle_eval_num.setText("(" + bean.getMiddle_eval_num() + ")");
		tv_bad_eval_num.setText("(" + bean.getBad_eval_num() + ")");
		
		// The bars are display-only and capped at 5; each average grade is cast to float for the
		// rating, next to the same value shown in brackets.
		rb_avg_goods_grade.setIsIndicator(true);
		rb_avg_goods_grade.setMax(5);
		rb_avg_goods_grade.setRating((float) (bean.getAvg_goods_grade()));
	
		rb_avg_ship_grade.setIsIndicator(true);
		rb_avg_ship_grade.setMax(5);
		rb_avg_ship_grade.setRating((float) (bean.getAvg_ship_grade()));
		haveHead = true;
		lv_store.addHeaderView(viewHead);
	}

	/**
	 * Caps the intro at 200 characters, for example a 250-character intro is cut to 200. It then
	 * waits for layout before reading the line count, which is only known once the text has been
	 * laid out. More than 3 lines are clipped to 3 with an ellipsis and the "more" link is shown.
	 * An empty intro leaves the view and the link untouched.
	 */
	private void setShopIntro(final TextView mtextview, String shop_intro) {
		if (!TextUtils.isEmpty(shop_intro)) {
			if (shop_intro.length() > 200) {
				try {
					shop_intro = shop_intro.substring(0, 200);
				} catch (Exception e) {
				}
			}
			mtextview.setText(shop_intro);
			mtextview.post(new Runnable() {
				@Override
				public void run() {
					int lines = mtextview.getLineCount();
					if (lines > 3) {
						mtextview.setMaxLines(3);
						mtextview.setEllipsize(TextUtils.TruncateAt.END);
						tv_more.setVisibility(View.VISIBLE);
					} else
						tv_more.setVisibility(View.GONE);
				}
			});
		}
	}

	/**
	 * Puts all four tabs in their unselected look: an "off" background, gray text and 7dp padding
	 * converted to pixels. Each set*EvalText method calls this first, so exactly one tab ends up
	 * highlighted.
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
		int pn = Tools.dip2px(getActivity(), 7);
		layout_all_eval.setPadding(pn, pn, pn, pn);
		layout_good_eval.setPadding(pn, pn, pn, pn);
		layout_middle_eval.setPadding(pn, pn, pn, pn);
		layout_bad_eval.setPadding(pn, pn, pn, pn);
	}

	/**
	 * The "all" tab has no count label, so only its title turns white.
	 */
	private void setAllEvalText() {
		resetText();
		layout_all_eval.setBackgroundResource(R.drawable.hehua_groupon_left_bg_on);
		tv_all_eval.setTextColor(Color.WHITE);

	}

	private void setGoodEvalText() {
		resetText();
		layout_good_eval.setBackgroundResource(R.drawable.hehua_groupon_centre_bg_on);
		tv_good_eval.setTextColor(Color.WHITE);
		tv_good_eval_num.setTextColor(Color.WHITE);

	}

	private void setMiddleEvalText() {
		resetText();
		layout_middle_eval.setBackgroundResource(R.drawable.hehua_groupon_centre_bg_on);
		tv_middle_eval.setTextColor(Color.WHITE);
		tv_middle_eval_num.setTextColor(Color.WHITE);

	}

	private void setBadEvalText() {
		resetText();
		layout_bad_eval.setBackgroundResource(R.drawable.hehua_groupon_right_bg_on);
		tv_bad_eval.setTextColor(Color.WHITE);
		tv_bad_eval_num.setTextColor(Color.WHITE);

	}

	@Override
	public void onClick(View v) {
		// Clicks that HehuaUtils.isFastDoubleClick reports as too quick are ignored.
		if (!HehuaUtils.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.layout_all_eval:
				// Tapping the tab already selected does nothing. A new tab restarts at page 1,
				// locks paging and reloads with initType 3, which replaces the rows.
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
			// Expanding the intro lifts the 3-line clip up to 50 lines and hides the link.
			case R.id.tv_more:
				if (tv_shop_intro != null) {
					tv_shop_intro.setMaxLines(50);
					tv_more.setVisibility(View.GONE);
				}
				break;
			}
		}
	}

	/**
	 * 数据获取
	 * 
	 * @param initType
	 *            1:首次加载 2:加载下一页 3:切换评价类型
	 */
	private void initData(final int initType) {
		// 没有网络
		if (!Tools.isNetworkAvailable(getActivity())) {
			// Without a network the list is swapped for an error page. Its retry resets to page 1
			// and reloads as a first load.
			dismissLoading();
			lv_store.setVisibility(View.GONE);
			error_page_ll_store.setVisibility(View.VISIBLE);
			error_page_ll_store.showNotNetWorkError();
			error_page_ll_store
					.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
						@Override
						public void onButtonClickListener() {
							p = 1;
							initData(1);
						}
					});
			return;
		}
		// The request runs as a task on BaseFragment's executorService. The listener below updates
		// the views and mList.
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				ActionOrderEvaluateStore action = new ActionOrderEvaluateStore(
						getActivity());
				// type and p are read when the task runs, so the values set by the caller just
				// before initData are the ones sent.
				action.getData(store_id, type, p, ps,
						new ActionOrderEvaluateStore.OrderEvaluateStoreListener() {

							@Override
							public void RequestSuccess(
									HehuaOrderEvaluateStoreBean bean) {
								dismissLoading();
								error_page_ll_store.setVisibility(View.GONE);
								lv_store.setVisibility(View.VISIBLE);
								ArrayList<HehuaOrderEvaluateStoreListBean> tlist = (ArrayList<HehuaOrderEvaluateStoreListBean>) bean
										.getList();
								// First load replaces all rows. For example, 10 rows add the
								// paging footer and unlock paging, 7 rows show the "complete"
								// footer and keep paging locked, and 0 rows clear the list and
								// show the empty message for the current tab.
								if (initType == 1) {
									// 加载数据
									if (tlist != null && tlist.size() > 0) {
										mList.clear();
										mList.addAll(tlist);
										if (tlist.size() >= 10) {// 可能有下一页
											lv_store.addFooter();
											isContentRefreshing = false;
										} else {
											lv_store.changeFooterToComplete();
											isContentRefreshing = true;
										}
									} else {

										mList.clear();
										if (type == 0) {
											lv_store
													.changeFooterToDistress(
															"还未收到任何评论,好忧桑=_=\"",
															R.drawable.hehua_distress_logo);
										} else if (type == 1) {
											lv_store.changeFooterToDistress(
													"还没有好评呦=_=\"");
										} else if (type == 2) {
											lv_store.changeFooterToDistress(
													"还没有中评呦(*^_^*)");
										} else if (type == 3) {
											lv_store.changeFooterToDistress(
													"还没有差评呦(*^_^*)");
										}
										isContentRefreshing = true;
									}
								} else if (initType == 2) {
									if (tlist != null && tlist.size() > 0) {
										mList.addAll(tlist);

										if (tlist.size() >= 10) {// 可能有下一页
											lv_store.addFooter();
											isContentRefreshing = false;
										} else {
											lv_store.changeFooterToComplete();
										}
									} else {
										lv_store.changeFooterToComplete();
									}
								} else if (initType == 3) {
									if (tlist != null && tlist.size() > 0) {
										mList.clear();
										mList.addAll(tlist);
										if (tlist.size() >= 10) {// 可能有下一页
											lv_store.addFooter();
											isContentRefreshing = false;
										} else {
											lv_store.changeFooterToComplete();
										}
									} else {
										mList.clear();
										if (type == 0) {
											lv_store
													.changeFooterToDistress(
															"还未收到任何评论,好忧桑=_=\"",
															R.drawable.hehua_distress_logo);
										} else if (type == 1) {
											lv_store.changeFooterToDistress(
													"还没有好评呦=_=\"");
										} else if (type == 2) {
											lv_store.changeFooterToDistress(
													"还没有中评呦(*^_^*)");
										} else if (type == 3) {
											lv_store.changeFooterToDistress(
													"还没有差评呦(*^_^*)");
										}
									}
								}
								adapter.notifyDataSetChanged();
								// The header is built from the first successful response, even if
								// that response has no rows.
								if (!haveHead)
									setHead(bean);
							}

							@Override
							public void RequestFailed(String message) {
								dismissLoading();
								// A failed first load replaces the list with a retry page. A
								// failed later page shows a toast, keeps the rows and allows paging
								// again; a failed tab switch shows a toast, clears the rows and
								// lets any tab be tapped again.
								if (initType == 1) {
									ShowError(message);
								} else {
									if (initType == 2) {
										// Undoes the raise made in the scroll listener. For
										// example, if page 3 fails, p goes back to 2, so the next
										// bottom reach asks for page 3 again.
										p = p - 1;
										isContentRefreshing = false;
									} else if (initType == 3) {
										mList.clear();
										adapter.notifyDataSetChanged();
										type = -1;
									}
									Toast.makeText(getActivity(), "" + message,
											Toast.LENGTH_SHORT).show();
								}
							}

							// A timeout is handled exactly like a failure.
							@Override
							public void RequestTimeout(String message) {
								dismissLoading();
								if (initType == 1) {
									ShowError(message);
								} else {
									if (initType == 2) {
										p = p - 1;
										isContentRefreshing = false;
									} else if (initType == 3) {
										mList.clear();
										adapter.notifyDataSetChanged();
										type = -1;
									}
									Toast.makeText(getActivity(), "" + message,
											Toast.LENGTH_SHORT).show();
								}
							}

						});
			}
		});

	}

	/**
	 * Replaces the list with an error page showing the message. Its retry shows the loading dialog
	 * and repeats the first load.
	 */
	private void ShowError(String mString) {
		lv_store.setVisibility(View.GONE);
		error_page_ll_store.setVisibility(View.VISIBLE);
		error_page_ll_store.showNoContentError(mString, "点击重试");
		error_page_ll_store.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
			@Override
			public void onButtonClickListener() {
				showLoadingDialog();
				initData(1);
			}
		});
	}

}
