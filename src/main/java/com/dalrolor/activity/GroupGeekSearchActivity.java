/*
 * A search screen for group users. The search box is capped at 13 characters and shows a clear
 * icon whenever it holds text. Tapping the search button trims the text into searchStr, hides the
 * keyboard, shows a loading dialog and calls searchData. searchData checks the network, fetches
 * page 1 (10 items) on executorService, then replaces mList on the UI thread. Pulling the footer
 * increments page and appends the next page for the same searchStr. page and searchStr are read by
 * worker runnables as well as the UI thread.
 */
package com.dalrolor.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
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
import com.dalrolor.view.HehuaPullToRefreshView;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.manager.RespMallNetManager;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.utils.Toast;

import java.util.ArrayList;

public class GroupGeekSearchActivity extends BaseActivity {
    private View back_button;
    private TextView tvName;
    private RelativeLayout search_layout;
    private TextView tv_rolla;
    private ImageView delete_iv;
    private TextView right_tv;
    private EditText search_content_et;
    private GridView gv_search;
    /**
     * The adapter holds this same list instance, so results are applied in place with clear/addAll
     * followed by notifyDataSetChanged; reassigning the field would leave the grid showing the old
     * list.
     */
    private ArrayList<GroupIndexBean.GroupUserInfo> mList;
    private HehuaGroupActSearchAdapter adapter;
    private HehuaPullToRefreshView layout_refresh;// 下拉刷新类
    /**
     * Page index sent with each request: searchData resets it to 1, a footer pull increments it
     * before loadMoreData, and a failed load decrements it back.
     */
    private int page;
    
    private ErrorPagerView error_page_ll;
    
	private RelativeLayout back_rl;
	/**
	 * Query captured when search is tapped, so later pages reuse it even if the box is edited
	 * afterwards.
	 */
	private String searchStr = "";
	 /**
	  * Keeps the keyboard forced open while typing, toggles the clear icon, and trims input longer
	  * than 13 characters.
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
            // Keeps the live CharSequence so afterTextChanged reads the current length from it.
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
        	editStart = search_content_et.getSelectionStart();
            editEnd = search_content_et.getSelectionEnd();
			// INVISIBLE rather than GONE keeps the icon's space in the layout, so the box does not
			// shift as text appears or disappears.
			if (temp.length() == 0)
				delete_iv.setVisibility(View.INVISIBLE);
			else if (temp.length() > 0)
				delete_iv.setVisibility(View.VISIBLE);

            // Removes from one character before the cursor up to the selection end: typing a 14th
            // character at the end with the cursor at 14 deletes range 13..14, leaving 13. The
            // watcher fires again on the 13-character text, which passes this check, and the
            // cursor is moved to the end.
            if (temp.length() > 13) {
                Toast.makeText(GroupGeekSearchActivity.this,
                        "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT).show();
                s.delete(editStart - 1, editEnd);
                int tempSelection = s.length();
                search_content_et.setText(s);
                search_content_et.setSelection(tempSelection);
            }
        }

    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hehua_groupgeek_search_n);
		// Must run after setContentView so that findViewById can find the views.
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
		// Focus plus a forced show and toggle opens the keyboard as soon as the screen appears.
		search_content_et.requestFocus();
		search_content_et.addTextChangedListener(mTextWatcher);
		HehuaUtils.setTextType(this, search_content_et);
		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(search_content_et, InputMethodManager.SHOW_FORCED);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        gv_search = (GridView) findViewById(R.id.gv_search);
        mList = new ArrayList<GroupIndexBean.GroupUserInfo>();
        adapter = new HehuaGroupActSearchAdapter(this, mList);
        gv_search.setAdapter(adapter);
        layout_refresh = (HehuaPullToRefreshView) findViewById(R.id.layout_refresh);
        layout_refresh
                .setOnFooterRefreshListener(new HehuaPullToRefreshView.OnFooterRefreshListener() {
                    @Override
                    public void onFooterRefresh(HehuaPullToRefreshView view) {
                        page += 1;
                        loadMoreData();
                    }
                });
        layout_refresh
                .setOnHeaderRefreshListener(new HehuaPullToRefreshView.OnHeaderRefreshListener() {
                    @Override
                    public void onHeaderRefresh(HehuaPullToRefreshView view) {
                        // Header refresh fetches nothing: it waits 2000 ms, ticking every 1000 ms
                        // with no action, then closes the header indicator.
                        new CountDownTimer(2000, 1000) {
                            public void onTick(long millisUntilFinished) {}
                            public void onFinish() {
                            	layout_refresh.onHeaderRefreshComplete();
                            }
                        }.start();
                    }
                });

		error_page_ll = (ErrorPagerView) findViewById(R.id.error_page_ll);
	}

	@Override
	public void onClick(View v) {
		// Drops rapid repeated taps, so one burst of taps starts only one search.
		if (!HehuaUtils.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.back_button:
				finish();
				break;
			case R.id.right_tv:
				// The query is read before focus and the keyboard are cleared; it is trimmed, so a
				// box of only spaces searches with an empty string.
				searchStr = search_content_et.getText().toString().trim();
				search_content_et.clearFocus();
				closeInputMethod();
				showLoadingDialog();
				searchData();
				break;
			case R.id.delete_iv:
				// Clearing the text fires the watcher, which hides the clear icon.
				search_content_et.setText("");
				break;
			default:
				break;
			}
		}
	}
    private void searchData() {
		// When offline, the no-network page's retry button reruns searchData with the same
		// searchStr, without showing the loading dialog again.
		if (!Tools.isNetworkAvailable(this)) {
			dismissLoading();
			error_page_ll.showNotNetWorkError();
			error_page_ll
					.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
						@Override
						public void onButtonClickListener() {
							searchData();
						}
					});
		} else {
			
			executorService.execute(new Runnable() {				
				@Override
				public void run() {
					try {
						// Reset on the worker thread, so every new query starts from the first
						// page of 10.
						page = 1;
						// Blocks this worker thread. Failures reach the listener, which shows the
						// message and dismisses loading; a login timeout opens LoginActivity.
						HehuaResultBean<GroupIndexBean> dataBean = RespMallNetManager.getGroupGeekSearch(GroupGeekSearchActivity.this,
								page, 10, searchStr, 0, 
								new HehuaRequestlListener() {
									
									@Override
									public void RequestSuccess(String message) {
									}
									@Override
									public void RequestFailed(String message) {
										Toast.makeText(GroupGeekSearchActivity.this, message, Toast.LENGTH_SHORT).show();
										dismissLoading();
									}
									@Override
									public void LoginTimeout(String message) {
										MallLauncher.intentActTop(GroupGeekSearchActivity.this, LoginActivity.class);
									}
						});
						// Any exception from the request or from reading its result goes to the
						// catch below, which only prints the stack trace.
						final ArrayList<GroupIndexBean.GroupUserInfo> tList = dataBean.getDataBean().getList();
						
				        runOnUiThread(new Runnable() {
				            @Override
				            public void run() {
				                // Runs on the UI thread. A null list or an empty list both show
				                // the empty-result page; otherwise the old items are replaced.
				                error_page_ll.setVisibility(View.GONE);
				                if (tList != null){
				                	mList.clear();
				                	mList.addAll(tList);
				                    if (mList != null && mList.size() == 0) {
				                        error_page_ll.showSearchResultNull();
				                        error_page_ll.requestFocus();
				                    }
				                } else {
				                    error_page_ll.showSearchResultNull();
				                    error_page_ll.requestFocus();
				                }
				                adapter.notifyDataSetChanged();
				                dismissLoading();
				            }
				        });
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});	
		}
    }
    
    /**
     * Requests whatever page the footer listener has already advanced to and appends the result to
     * mList.
     */
    private void loadMoreData() {
    	executorService.execute(new Runnable() {      
			@Override
			public void run() {
				try {
					HehuaResultBean<GroupIndexBean> dataBean = RespMallNetManager.getGroupGeekSearch(GroupGeekSearchActivity.this,
							page, 10, searchStr, 0, 
							new HehuaRequestlListener() {
								
								@Override
								public void RequestSuccess(String message) {
								}
								@Override
								public void RequestFailed(String message) {
									// Rolls page back so the next pull asks for the same page
									// again: page 2 failing returns page to 1, and the next pull
									// requests 2.
									page -= 1;
									layout_refresh.onFooterRefreshComplete();
									Toast.makeText(GroupGeekSearchActivity.this, message, Toast.LENGTH_SHORT).show();
								}
								@Override
								public void LoginTimeout(String message) {
									MallLauncher.intentActTop(GroupGeekSearchActivity.this, LoginActivity.class);
								}
					});
					final ArrayList<GroupIndexBean.GroupUserInfo> tList = dataBean.getDataBean().getList();
			        runOnUiThread(new Runnable() {
			            @Override
			            public void run() {
			            	// A null or empty page only closes the footer; page stays advanced, so
			            	// the next pull asks for the page after it.
			            	if (tList != null && tList.size() != 0) {
				            	mList.addAll(tList);
				            	adapter.notifyDataSetChanged();
				                layout_refresh.onFooterRefreshComplete();
			                } else {
			                	layout_refresh.onFooterRefreshComplete();
			                }

			            }
			        });
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});	
    }
    
   /**
    * If the input method is active, it toggles the keyboard and hides it from the search box's
    * window, then also hides it from whichever view currently has focus.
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
}
