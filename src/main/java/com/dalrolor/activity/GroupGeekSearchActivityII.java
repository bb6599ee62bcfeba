/*
 * A group-user search screen that shows results in a WaterFallListView. Editing, the search button
 * and the offline retry behave as in the grid version. Paging is driven by a scroll listener: when
 * the last item is visible and isContentRefreshing is false, it sets the flag, increments page and
 * calls loadMoreData. Each response sets the flag false and shows a load-more footer if it held 10
 * or more items; otherwise it sets the flag true and marks the footer complete, which stops
 * further loads until a later search resets it. Pulling down calls onRefresh, which reruns
 * searchData.
 */
package com.dalrolor.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.adapter.HehuaGroupActSearchAdapter;
import com.dalrolor.bean.GroupIndexBean;
import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.action.HehuaRequestlListener;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.view.ErrorPagerView;
import com.dalrolor.view.waterfall.internal.PLA_AbsListView;
import com.dalrolor.view.waterfall.toolsview.WaterFallListView;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.manager.RespMallNetManager;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.utils.Toast;

import java.util.ArrayList;

public class GroupGeekSearchActivityII extends BaseActivity implements WaterFallListView.IXListViewListener{
    private View back_button;
    private TextView tvName;
    private RelativeLayout search_layout;
    private TextView tv_rolla;
    private ImageView delete_iv;
    private TextView right_tv;
    private EditText search_content_et;
    private WaterFallListView gv_search;
    private ArrayList<GroupIndexBean.GroupUserInfo> mList;
    private HehuaGroupActSearchAdapter adapter;
    private ErrorPagerView error_page_ll;
    
	private RelativeLayout back_rl;
	private String searchStr = "";
	/**
	 * 1-based page index: searchData resets it to 1 and the scroll listener increments it before
	 * each loadMoreData.
	 */
	private int page = 1;
	private int id;
	 /**
	  * Forces the keyboard open while typing, toggles the clear icon, and trims input to 13
	  * characters as below.
	  */
	 TextWatcher mTextWatcher = new TextWatcher(){
         
        private CharSequence temp;//缓存
        private int editStart;
        private int editEnd;
       

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
         	imm.showSoftInput(search_content_et, InputMethodManager.SHOW_FORCED); 
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
        	editStart = search_content_et.getSelectionStart();
            editEnd = search_content_et.getSelectionEnd();
			if (temp.length() == 0)
				delete_iv.setVisibility(View.INVISIBLE);
			else if (temp.length() > 0)
				delete_iv.setVisibility(View.VISIBLE);

            // Deletes from one before the cursor to the selection end: at cursor 14, range 13..14
            // is removed, leaving 13 characters, and the cursor is placed at the end.
            if (temp.length() > 13) {
                Toast.makeText(GroupGeekSearchActivityII.this,
                        "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT).show();
                s.delete(editStart - 1, editEnd);
                int tempSelection = s.length();
                search_content_et.setText(s);
                search_content_et.setSelection(tempSelection);
            }
        }

    };
    /**
     * True while a page load is in flight or once a short page signals there is nothing more; the
     * scroll listener loads only while it is false.
     */
    private Boolean isContentRefreshing = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hehua_groupgeek_search_ii);
		initViews();
	}

	@Override
	protected void initViews() {
		back_rl = (RelativeLayout)findViewById(R.id.back_rl);
		back_rl.setVisibility(View.VISIBLE);
		back_button = findViewById(R.id.back_button);
		back_button.setOnClickListener(this);
		tvName = (TextView) findViewById(R.id.tvName);
		tvName.setVisibility(View.GONE);
		search_layout = (RelativeLayout) findViewById(R.id.search_layout);
		search_layout.setVisibility(View.VISIBLE);
		tv_rolla = (TextView) findViewById(R.id.tv_rolla);
		delete_iv = (ImageView) findViewById(R.id.delete_iv);
		delete_iv.setVisibility(View.INVISIBLE);
		delete_iv.setOnClickListener(this);
		
		right_tv = (TextView) findViewById(R.id.right_tv);
		right_tv.setText("搜索");
		right_tv.setVisibility(View.VISIBLE);
		right_tv.setOnClickListener(this);
		HehuaUtils.setTextType(this, right_tv);
		search_content_et = (EditText) findViewById(R.id.search_content_et);
		search_content_et.requestFocus();
		search_content_et.addTextChangedListener(mTextWatcher);
		HehuaUtils.setTextType(this, search_content_et);
		error_page_ll = (ErrorPagerView) findViewById(R.id.error_page_ll);
        gv_search = (WaterFallListView) findViewById(R.id.gv_search);
        mList = new ArrayList<GroupIndexBean.GroupUserInfo>();
        adapter = new HehuaGroupActSearchAdapter(this, mList);
        gv_search.setAdapter(adapter);
        // Pull-down gestures reach onRefresh through the listener set here; loading more pages is
        // triggered by the scroll listener rather than onLoadMore.
        gv_search.setPullLoadEnable(true);
        //添加列表刷新监听
        gv_search.setXListViewListener(this);
        gv_search.setOnScrollListener(new HehuaOnScrollListener());
	}


	@Override
	public void onClick(View v) {
		if (!HehuaUtils.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.back_button:
				finish();
				break;
			case R.id.right_tv:
				searchStr = search_content_et.getText().toString().trim();
				search_content_et.clearFocus();
				closeInputMethod();
				showLoadingDialog();
				searchData();
				break;
			case R.id.delete_iv:
				search_content_et.setText("");
				break;
			default:
				break;
			}
		}
	}
    private void searchData() {
		// When offline, the list is hidden behind the no-network page, and its retry button reruns
		// this method.
		if (!Tools.isNetworkAvailable(this)) {
			dismissLoading();
			gv_search.setVisibility(View.GONE);
			error_page_ll.setVisibility(View.VISIBLE);
			error_page_ll.showNotNetWorkError();
			error_page_ll
					.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
						@Override
						public void onButtonClickListener() {
							searchData();
						}
					});
		} else {
			// Set on the UI thread before the task is queued, so the worker always requests page
			// 1.
			page = 1;
			executorService.execute(new Runnable() {				
				@Override
				public void run() {
					try {
						HehuaResultBean<GroupIndexBean> dataBean = RespMallNetManager.getGroupGeekSearch(GroupGeekSearchActivityII.this,
								page, 10, searchStr, 0, 
								new HehuaRequestlListener() {
									
									@Override
									public void RequestSuccess(String message) {
									}
									@Override
									public void RequestFailed(String message) {
										Toast.makeText(GroupGeekSearchActivityII.this, message, Toast.LENGTH_SHORT).show();
										dismissLoading();
									}
									@Override
									public void LoginTimeout(String message) {
										MallLauncher.intentActTop(GroupGeekSearchActivityII.this, LoginActivity.class);
									}
						});
						final ArrayList<GroupIndexBean.GroupUserInfo> tList = dataBean.getDataBean().getList();
						
				        runOnUiThread(new Runnable() {
				            @Override
				            public void run() {
				            	error_page_ll.setVisibility(View.GONE);
				            	// Only a non-empty result replaces mList. A null or empty result
				            	// leaves the previous items in mList but hides the list behind the
				            	// empty-result page.
				            	if (tList != null && tList.size() > 0){
				                	mList.clear();
				                	mList.addAll(tList);
				                    if (mList != null && mList.size() > 0) {
				                    	gv_search.setVisibility(View.VISIBLE);
				                    	error_page_ll.setVisibility(View.GONE);
				            			// 10 is the page size: a full page may have more after it.
				            			// For example, 10 items shows the load-more footer and
				            			// clears the flag; 7 items completes the footer and sets
				            			// the flag, so scrolling loads nothing more.
				            			if (tList.size() >= 10){
				            				//显示正在加载
				            				gv_search.addLoadMoreFooter();
				            				isContentRefreshing = false;
				            			}else{
											//显示加载完毕
											gv_search.changeFooterToComplete();
											isContentRefreshing = true;
				            			}
				                    } else {
				                    	gv_search.setVisibility(View.GONE);
						                error_page_ll.setVisibility(View.VISIBLE);
				                        error_page_ll.showSearchResultNull();
				                        error_page_ll.requestFocus();
				                    }
				                } else {
				                	gv_search.setVisibility(View.GONE);
				                	error_page_ll.setVisibility(View.VISIBLE);
				                    error_page_ll.showSearchResultNull();
				                    error_page_ll.requestFocus();
				                }
				                adapter.notifyDataSetChanged();
			            		// Ends the pull-down indicator whether the search came from the
			            		// button or from onRefresh.
			            		gv_search.stopRefresh();
				                dismissLoading();
				            }
				        });
					} catch (Exception e) {
						e.printStackTrace();
						// Failures are reported on the UI thread so the refresh indicator and
						// loading dialog are always closed.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								gv_search.stopRefresh();
								dismissLoading();
								Toast.makeText(GroupGeekSearchActivityII.this, "搜索失败，请稍后重试", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			});	
		}
    }
    
    /**
     * Uses the page already incremented by the scroll listener and appends the result to mList.
     */
    private void loadMoreData() {
    	executorService.execute(new Runnable() {      
			@Override
			public void run() {
				try {
					HehuaResultBean<GroupIndexBean> dataBean = RespMallNetManager.getGroupGeekSearch(GroupGeekSearchActivityII.this,
							page, 10, searchStr, 0, 
							new HehuaRequestlListener() {
								
								@Override
								public void RequestSuccess(String message) {
								}
								@Override
								public void RequestFailed(String message) {
									// Only shows the message; page stays incremented and the flag
									// is then set by whatever list is read below.
									Toast.makeText(GroupGeekSearchActivityII.this, message, Toast.LENGTH_SHORT).show();
								}
								@Override
								public void LoginTimeout(String message) {
									MallLauncher.intentActTop(GroupGeekSearchActivityII.this, LoginActivity.class);
								}
					});
					final ArrayList<GroupIndexBean.GroupUserInfo> tList = dataBean.getDataBean().getList();
			        runOnUiThread(new Runnable() {
			            @Override
			            public void run() {
			            	// Same 10-item threshold as searchData: a full page re-arms scrolling,
			            	// a short page completes the footer.
			            	if (tList != null && tList.size() > 0) {
				            	mList.addAll(tList);
				            	adapter.notifyDataSetChanged();
				            	//如果请求回来的数据不少于十条就显示正在加载，否则按无更多数据处理
				            	if (tList.size() >= 10){
				            		//显示正在加载
				            		gv_search.addLoadMoreFooter();
				            		isContentRefreshing = false;
				            	}else{
				            		//显示加载完毕
				            		gv_search.changeFooterToComplete();
				            		isContentRefreshing = true;
				            	}
			                } else {
			                	//显示加载完毕
			            		gv_search.changeFooterToComplete();
			            		// An empty or null page marks the end, so the scroll listener
			            		// stops loading for this query.
			            		isContentRefreshing = true;
			                }
			            }
			        });
				} catch (Exception e) {
					// An exception leaves isContentRefreshing true, so scrolling loads nothing
					// more until a search with results clears it.
					e.printStackTrace();
				}
			}
		});	
    }
    
   /**
    * If the input method is active, it toggles the keyboard and hides it from the search box, then
    * also hides it from the currently focused view.
    */
   private void closeInputMethod(){
      InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);    
      boolean isOpen = imm.isActive();
      if (isOpen) {
    	  imm.toggleSoftInput(0,
                InputMethodManager.HIDE_NOT_ALWAYS);
    	  imm.hideSoftInputFromWindow(search_content_et.getWindowToken(),
        		InputMethodManager.HIDE_NOT_ALWAYS);
    }
    		View view = getCurrentFocus();   
    	  if (view != null) {   
    	      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);   
    	  }  
    	  
    }
   
	/**
	 * Reloads the first page using the stored searchStr, not the current box text.
	 */
	@Override
	public void onRefresh() {
		searchData();
	}
	/**
	 * Left empty; paging goes through HehuaOnScrollListener instead.
	 */
	@Override
	public void onLoadMore() {
	}
	class HehuaOnScrollListener implements PLA_AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
			if(adapter == null) return;
			// Fires on scroll state changes: with 11 rows and the last visible position at 10, the
			// next page is requested.
			if (view.getLastVisiblePosition() == view.getCount() - 1 && !isContentRefreshing){
				// Set before the request so further state changes during the fetch do not request
				// the same page twice.
				isContentRefreshing = true;
				page++;
				loadMoreData();
			}
			
		}
		@Override
		public void onScroll(PLA_AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	}
	
}
