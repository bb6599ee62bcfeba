/*
 * Shows a paged list of orders for the geek id passed in the launching intent. The first page
 * loads on open and again on every pull-to-refresh, and replaces the list. Scrolling to the bottom
 * loads and appends the next page. Each request runs on the inherited executor service, and its
 * result is applied on the UI thread. A footer switches between loading and complete states as
 * pages arrive. A handler animates the top or bottom row as the user scrolls.
 */
package com.dalrolor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.adapter.OrderListAdapter;
import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.ListDetail;
import com.dalrolor.bean.OrderListBean;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.view.ErrorPagerView;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.PullToRefreshListView;
import com.lanravo.hehua.MaMaHelp.manager.RespHomeNetManager;
import com.lanravo.hehua.MaMaHelp.utils.Tools;

import java.util.ArrayList;

public class OrderListActivity extends BaseActivity implements PullToRefreshListView.OnMoveListener{
	private RelativeLayout back_rl;
	private TextView tvName;
	private PullToRefreshListView order_list_lv;
	private View back_button;
	private OrderListAdapter adapter;
	/**
	 * Backing list shared with the adapter; it is cleared, filled and appended only inside
	 * runOnUiThread blocks, so notifyDataSetChanged sees a consistent list.
	 */
	private ArrayList<ListDetail> gList = new ArrayList<ListDetail>();
	private String geek_id = "292";
	/**
	 * Page number and page size sent with each request; refresh resets them to 1 and 8, and
	 * moveRecommIndex advances p before each next-page request.
	 */
	private int p = 1;
	private int ps = 8;
	private LinearLayout order_list_nocontent;
	private LinearLayout order_list_ll;
	/**
	 * Set when a next-page load starts from the scroll listener and cleared on the UI thread when
	 * it ends, so only one append request is in flight.
	 */
	private Boolean isContentRefreshing = false;
	private TextView order_number_tv;
	private TextView order_amount_tv;
	private TextView order_st_tv;
	private TextView order_list_nocontent_tv;
	private View order_line;
	private OrderListBean mOrderListBean;
	private ErrorPagerView error_page_ll;
	/**
	 * The start* pair holds the visible range from the current onScroll call and the end* pair
	 * holds the range from the previous call; comparing them gives the scroll direction.
	 */
	private int startfirstItemIndex;
	private int startlastItemIndex;
	private int endfirstItemIndex;
	private int endlastItemIndex;
	/**
	 * Keeps addFooter from inflating and adding a second footer view.
	 */
	private boolean haveFooter;
	private View footer;
	/**
	 * Message 400 animates the first visible child and 500 the last visible child; any other code
	 * leaves childView null and nothing runs.
	 */
	private Handler animHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			View childView = null;
			switch(msg.what){
			case 400:
				childView = order_list_lv.getChildAt(0);
				break;
			case 500:
				childView = order_list_lv.getChildAt(order_list_lv.getChildCount() - 1);
				break;
			}
			if(childView != null){
				Animation anim = AnimationUtils.loadAnimation(OrderListActivity.this, R.anim.hehua_list_anim);
				childView.startAnimation(anim);
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_list);
		geek_id = getIntent().getStringExtra("geek_id");
		// A missing or empty id closes the screen before any view is set up or request is sent.
		if(geek_id!=null && !geek_id.equals("")){
			initViews();
			getOrderListInfo();
		}else{
			finish();
		}
	}

	@Override
	protected void initViews() {
		tvName = (TextView) findViewById(R.id.tvName);
		back_rl = (RelativeLayout) findViewById(R.id.back_rl);
		order_list_lv = (PullToRefreshListView) findViewById(R.id.order_list_lv);
		back_button = findViewById(R.id.back_button);
		order_list_nocontent = (LinearLayout) findViewById(R.id.order_list_nocontent);
		order_list_ll = (LinearLayout) findViewById(R.id.order_list_ll);
		order_line = findViewById(R.id.order_line);
		back_rl.setVisibility(View.VISIBLE);
		tvName.setText("订单列表");
		order_number_tv = (TextView) findViewById(R.id.order_number_tv);
		order_amount_tv = (TextView) findViewById(R.id.order_amount_tv);
		order_st_tv = (TextView) findViewById(R.id.order_st_tv);
		order_list_nocontent_tv = (TextView) findViewById(R.id.order_list_nocontent_tv);
		// The list, header row, divider and empty view stay hidden until the first response
		// decides which of them to show.
		showLoadingDialog();
		order_list_lv.setVisibility(View.INVISIBLE);
		order_list_ll.setVisibility(View.INVISIBLE);
		order_line.setVisibility(View.INVISIBLE);
		order_list_nocontent.setVisibility(View.INVISIBLE);
		HehuaUtils.setTextType(this, tvName);
		HehuaUtils.setTextType(this, order_number_tv);
		HehuaUtils.setTextType(this, order_amount_tv);
		HehuaUtils.setTextType(this, order_st_tv);
		HehuaUtils.setTextType(this, order_list_nocontent_tv);
		error_page_ll = (ErrorPagerView) findViewById(R.id.error_page_ll);
		back_button.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				int id = v.getId();
				switch(id){
				case R.id.back_button:
					finish();
					break;
				}
			}
		});
		order_list_lv.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A pull refresh restarts at page one; getOrderListInfo then replaces the list
				// rather than appending to it.
				p = 1;
				ps = 8;
				getOrderListInfo();
			}
		});
		order_list_lv.setOnMoveListener(this);
		order_list_lv.setOnScrollListener(new MyOnScrollListener());
		// Without a network the error page replaces the list, but onCreate still calls
		// getOrderListInfo afterwards.
		if(!Tools.isNetworkAvailable(this)){
				dismissLoading();
				order_list_lv.setVisibility(View.GONE);
				error_page_ll.setVisibility(View.VISIBLE);
				error_page_ll.showNotNetWorkError();
				error_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
					
					@Override
					public void onButtonClickListener() {
						
					}
				});
		}
	}
	/**
	 * Fetches page p on a worker thread, then on the UI thread either replaces the list contents
	 * or shows the empty view, and always ends the loading dialog and refresh state.
	 */
	private void getOrderListInfo(){
		executorService.execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					HehuaResultBean<OrderListBean> mData =  RespHomeNetManager.getOrderList(OrderListActivity.this, geek_id, p, ps);
					mOrderListBean = mData.getDataBean();
					final ArrayList<ListDetail> tList = mOrderListBean.getList();
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// A null or empty page removes the footer and swaps the list for the
							// no-content view.
							if(tList!=null && tList.size()>0){
								gList.clear();
								gList.addAll(tList);
								if(adapter != null){
									adapter.notifyDataSetChanged();
									addFooter();
									// A first page shorter than ps means there is nothing more to
									// load; for example, 5 orders with ps 8 switch the footer
									// straight to complete.
									if(gList.size()<ps){
										changeFooterToComplete();
									}
								}else{
									adapter = new OrderListAdapter(OrderListActivity.this, gList);
									order_list_lv.setAdapter(adapter);
									addFooter();
									if(gList.size()<ps){
										changeFooterToComplete();
									}
								}
								order_list_lv.setVisibility(View.VISIBLE);
								order_list_ll.setVisibility(View.VISIBLE);
								order_line.setVisibility(View.VISIBLE);
							}else{
								removeFooter();
								order_list_ll.setVisibility(View.GONE);
								order_list_lv.setVisibility(View.INVISIBLE);
								order_list_nocontent.setVisibility(View.VISIBLE);
							}
							dismissLoading();
							order_list_lv.onRefreshComplete();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							dismissLoading();
							order_list_lv.onRefreshComplete();
						}
					});
				}
			}
		});
	}
	/**
	 * Loads the page after p and appends it. For example, p goes from 1 to 2 before the request;
	 * if the request throws, p drops back to 1 so the next attempt asks for page 2 again.
	 */
	private void moveRecommIndex(){
		executorService.execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					p++;
					HehuaResultBean<OrderListBean> sData =  RespHomeNetManager.getOrderList(OrderListActivity.this, geek_id, p, ps);
					mOrderListBean = sData.getDataBean();
					final ArrayList<ListDetail> tList = mOrderListBean.getList();
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							isContentRefreshing = false;
							// An empty page marks the end of the data by switching the footer to
							// complete; the flag was cleared above, so a later scroll to the
							// bottom can request again.
							if(tList!=null && tList.size()!=0){
								gList.addAll(tList);
								if(adapter!=null){
									adapter.notifyDataSetChanged();
								}else{
									adapter = new OrderListAdapter(OrderListActivity.this, gList);
									order_list_lv.setAdapter(adapter);
								}
							}else{
								changeFooterToComplete();
							}
							order_list_lv.onRefreshComplete();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							p--;
							isContentRefreshing = false;
							order_list_lv.onRefreshComplete();
						}
					});
				}
			}
		});
	}

	@Override
	public void onMoveList(Boolean isShow) {
		
	}
	/**
	 * The first call inflates the footer and adds it; later calls only reset it to show loading
	 * and hide complete. The flag is set only once the list view exists.
	 */
	private void addFooter() {
		if (!haveFooter) {
			footer = LayoutInflater.from(this).inflate(
					R.layout.hehua_mainlistview_footer, null);
			if (order_list_lv != null) {
				order_list_lv.addFooterView(footer);
				haveFooter = true;
			}
		}else{
			if (order_list_lv != null && footer != null) {
				// 获得footer上的“加载中”组件对象。
				RelativeLayout layout_footer_loading = (RelativeLayout) order_list_lv
						.findViewById(R.id.layout_footer_loading);
				// 获得footer上的“加载完成”组件对象。
				RelativeLayout layout_footer_complet = (RelativeLayout) order_list_lv
						.findViewById(R.id.layout_footer_complet);
				// 显示“加载中”并隐藏“加载完成”
				if (layout_footer_loading != null) {
					layout_footer_loading.setVisibility(View.VISIBLE);
				}
				if (layout_footer_complet != null) {
					layout_footer_complet.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * The footer field and flag are left as they are, so later calls to addFooter or
	 * changeFooterToComplete do not inflate a new footer.
	 */
	private void removeFooter() {
		if (order_list_lv != null && footer != null) {
			order_list_lv.removeFooterView(footer);
		}
	}

	/**
	 * Shows the footer's complete state and hides its loading state; it does nothing until a
	 * footer has been added.
	 */
	private void changeFooterToComplete() {
		if (order_list_lv != null && footer != null) {
			// 获得footer上的“加载中”组件对象。
			RelativeLayout layout_footer_loading = (RelativeLayout) order_list_lv
					.findViewById(R.id.layout_footer_loading);
			// 获得footer上的“加载完成”组件对象。
			RelativeLayout layout_footer_complet = (RelativeLayout) order_list_lv
					.findViewById(R.id.layout_footer_complet);
			// 显示“加载完成”并隐藏“加载中”
			if (layout_footer_loading != null) {
				layout_footer_loading.setVisibility(View.GONE);
			}
			if (layout_footer_complet != null) {
				layout_footer_complet.setVisibility(View.VISIBLE);
			}
		}
	}
	class MyOnScrollListener implements AbsListView.OnScrollListener{

		@Override
		public void onScroll(AbsListView listView, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			startfirstItemIndex = firstVisibleItem;
			// For example, with the first visible item at 3 and 5 items visible, the last visible
			// index is 7.
			startlastItemIndex = firstVisibleItem + visibleItemCount - 1;
			// A first index lower than last time means the user scrolled toward earlier rows, so
			// the top row animates. The > 0 checks skip the first callback, when both stored
			// indexes are still 0.
			if(endfirstItemIndex > startfirstItemIndex && endfirstItemIndex > 0){//top up
				animHandler.sendEmptyMessage(400);
			}else if(endlastItemIndex < startlastItemIndex && endlastItemIndex > 0){//bottom up
				animHandler.sendEmptyMessage(500);
			}
			// Saved for comparison on the next onScroll call.
			endfirstItemIndex = startfirstItemIndex;
			endlastItemIndex = startlastItemIndex;
		}

		@Override
		public void onScrollStateChanged(AbsListView listView, int scrollState) {
			switch(scrollState){
			default:
				int first = listView.getFirstVisiblePosition();
		        int count = listView.getChildCount();
		        if(adapter!=null && (scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE || first + count > adapter.getCount() || first == 0)){
		        	listView.getFirstVisiblePosition();
		        	listView.getLastVisiblePosition();
		        }
		        // load the next page once the last item is visible
		        if (adapter != null && listView.getLastVisiblePosition() == listView.getCount() - 1) {
					if(!isContentRefreshing){
						isContentRefreshing = true;
						moveRecommIndex();
					}
				}
				break;
			}
		}
	}
}
