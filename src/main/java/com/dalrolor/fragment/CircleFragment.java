/*
 * Shows a paged WaterFallListView of GroupIndexBean.GroupUserInfo rows for one id, loaded 10 rows
 * at a time with RespMallNetManager.getGroupIndexData. initData runs on creation and on
 * pull-to-refresh: it fetches page 1 and replaces the list. searchData is started by the scroll
 * listener when the last row is visible: it fetches the next page and appends it. Both run the
 * blocking request on executorService and apply the result on the UI thread through runOnUiThread.
 * The two paths share page and isContentRefreshing: a short or empty page leaves the flag set, and
 * that stops further loading until a refresh brings back a full page.
 */
package com.dalrolor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrolor.R;
import com.dalrolor.activity.GroupGeekSearchActivity;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.adapter.HehuaGroupGeekSearchAdapter;
import com.dalrolor.bean.GroupIndexBean;
import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.action.HehuaRequestlListener;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.view.ErrorPagerView;
import com.dalrolor.view.waterfall.internal.PLA_AbsListView;
import com.dalrolor.view.waterfall.toolsview.WaterFallListView;
import com.lanravo.hehua.MaMaHelp.manager.RespMallNetManager;
import com.lanravo.hehua.MaMaMall.BaseFragment;
import com.lanravo.hehua.utils.Toast;

import java.util.ArrayList;

public class CircleFragment extends BaseFragment implements View.OnClickListener, WaterFallListView.IXListViewListener {
    private int page = 1;
    private int id ;

    private WaterFallListView gv_search;
    private HehuaGroupGeekSearchAdapter adapter;
    ErrorPagerView errorPagerView;
    private ArrayList<GroupIndexBean.GroupUserInfo> mList;
    private Boolean isContentRefreshing = false;
    
    /**
     * The framework uses this constructor when it recreates the fragment; id is then read back
     * from the arguments in onCreate.
     */
    public CircleFragment(){}
    public CircleFragment(int id){
    	this.id = id;
    	// Stores id in BaseFragment as well, so onCreate can restore it after the framework
    	// recreates the fragment through the no-argument constructor.
    	setSerializable(id);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The stored value is read back as an Integer; when nothing was stored, id keeps its
		// current value, which is 0 after the no-argument constructor.
		if (getSerializable() != null) id = (Integer) getSerializable();
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hehua_fragment_circle, container, false);
        // initData only queues work on executorService, and its view updates are posted with
        // runOnUiThread. Those updates run after this main-thread call returns, so the views that
        // initView sets up already exist by then.
        initData();
        initView(view,inflater);
		return view;
	}

    private void initView(View view,LayoutInflater inflater) {
    	errorPagerView = (ErrorPagerView) view.findViewById(R.id.error_page_ll);
    	gv_search = (WaterFallListView)view.findViewById(R.id.gv_search);
    	mList = new ArrayList<GroupIndexBean.GroupUserInfo>();
		adapter = new HehuaGroupGeekSearchAdapter(getActivity(), mList);
		gv_search.setAdapter(adapter);
		// Pull-to-refresh reaches onRefresh through this listener. Later pages are fetched by
		// HehuaOnScrollListener, not by onLoadMore.
		gv_search.setPullLoadEnable(true);
    	gv_search.setXListViewListener(this);
    	gv_search.setOnScrollListener(new HehuaOnScrollListener());
    }
    private void searchData() {
        executorService.execute(new Runnable() {
                @Override
            public void run() {
                    try {
                        // After initData, page is 1, so the first scroll load asks for page 2,
                        // which is rows 11 to 20 at 10 rows per page.
                        page = page+1;
                        // A blocking call on the worker thread for the current page of 10 rows
                        // under this fragment's id; its result is read right after it returns.
                        HehuaResultBean<GroupIndexBean> dataBean = RespMallNetManager.getGroupIndexData(getActivity(), page, 10,id,new HehuaRequestlListener() {
                            @Override
                            public void RequestSuccess(String message) {
                                
                                
                            }
                            
                            @Override
                            public void RequestFailed(String message) {
                                // Undoes the increment made before the request and clears the
                                // flag, so the next scroll asks for the same page again. Because
                                // the flag is now false, the catch below skips its own rollback.
                                page--;
                                isContentRefreshing = false;
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                				errorPagerView.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void LoginTimeout(String message) {
                                // On a login timeout, LoginActivity is opened through
                                // MallLauncher.intentActTop.
                                MallLauncher.intentActTop(getActivity(), LoginActivity.class);
                            }
                        });
                        // Any exception from the request or from this line goes to the catch
                        // below, which only gives the page back so that scrolling can retry it.
                        final ArrayList<GroupIndexBean.GroupUserInfo> tList  = dataBean.getDataBean().getList();
        				getActivity().runOnUiThread(new Runnable() {
        					@Override
        					public void run() {
        						if (tList != null && tList.size() > 0) {
                                    mList.addAll(tList);
                                    // 1 to 9 rows is a short page and is treated as the last one:
                                    // the footer switches to complete and isContentRefreshing
                                    // stays true, so scrolling fetches nothing more until a
                                    // refresh. For example, 4 rows on page 3 end the loading
                                    // there.
                                    if(tList.size()>0&&tList.size()<10){
               							errorPagerView.setVisibility(View.GONE);
            							gv_search.setVisibility(View.VISIBLE);
            							gv_search.changeFooterToComplete();
                                    }else{
                                    	errorPagerView.setVisibility(View.GONE);
    									errorPagerView.setVisibility(View.GONE);
    									gv_search.setVisibility(View.VISIBLE);
                        				gv_search.addLoadMoreFooter();
                    					// A full page (or a failed one) clears the flag, which lets
                    					// the scroll listener fetch again.
                    					isContentRefreshing = false;
                                	}
                                }else{
                                	// An empty page also ends loading: the flag stays set and page
                                	// keeps its incremented value until initData resets it.
                                	gv_search.changeFooterToComplete();
                               	}
                                adapter.notifyDataSetChanged();
                                dismissLoading();
        					}
        				});
        				
        				
        			} catch (Exception e) {
        				e.printStackTrace();
        				final Activity activity = getActivity();
        				if (activity != null) {
        					activity.runOnUiThread(new Runnable() {
        						@Override
        						public void run() {
        							// RequestFailed 已退回时不再退回；其余失败（空应答、登录超时）在这里退回页码
        							if (isContentRefreshing) {
        								page--;
        								isContentRefreshing = false;
        							}
        						}
        					});
        				}
        			}
        		}});
	}
    private void initData() {
        executorService.execute(new Runnable() {
                @Override
            public void run() {
                    try {
                        // Resets paging, so the next scroll load continues at page 2 whatever was
                        // loaded before.
                        page  = 1;
                        HehuaResultBean<GroupIndexBean> dataBean = RespMallNetManager.getGroupIndexData(getActivity(), page, 10,id, new HehuaRequestlListener() {
                            @Override
                            public void RequestSuccess(String message) {
                                
                                
                            }
                            
                            @Override
                            public void RequestFailed(String message) {
                                // Here a failure shows a toast and the empty view but leaves page
                                // and isContentRefreshing unchanged.
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        						errorPagerView.setVisibility(View.VISIBLE);
    							errorPagerView.showNoContentError("暂无关注团长", "去搜索");
    							errorPagerView.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
    								@Override
    								public void onButtonClickListener() {
    									startActivity(new Intent(getActivity(),GroupGeekSearchActivity.class));
    								}
    							});
                            }

                            @Override
                            public void LoginTimeout(String message) {
                                MallLauncher.intentActTop(getActivity(), LoginActivity.class);
                            }
                        });
                        final ArrayList<GroupIndexBean.GroupUserInfo> tList  = dataBean.getDataBean().getList();
        				getActivity().runOnUiThread(new Runnable() {
        					@Override
        					public void run() {
        						if (tList != null && tList.size() > 0) {
                                    // Clearing first makes a refresh replace the rows instead of
                                    // appending page 1 again.
                                    mList.clear();
                                    mList.addAll(tList);
                                    if(tList.size()>0&&tList.size()<10){
               							errorPagerView.setVisibility(View.GONE);
            							gv_search.setVisibility(View.VISIBLE);
            							gv_search.changeFooterToComplete();
                                    }else{
                                    	errorPagerView.setVisibility(View.GONE);
    									errorPagerView.setVisibility(View.GONE);
    									gv_search.setVisibility(View.VISIBLE);
                        				gv_search.addLoadMoreFooter();
                    					// Only a full first page clears the flag, so a refresh
                    					// that returns 10 rows turns scroll loading back on after
                    					// an earlier short page.
                    					isContentRefreshing = false;
                                	}
                                }else{
                                	// With no rows, the no-content view is shown, and its button
                                	// opens GroupGeekSearchActivity.
                                	errorPagerView.setVisibility(View.VISIBLE);
									errorPagerView.showNoContentError("暂无关注团长", "去搜索");
									errorPagerView.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
										@Override
										public void onButtonClickListener() {
											startActivity(new Intent(getActivity(),GroupGeekSearchActivity.class));
										}
									});
                               	}
                                adapter.notifyDataSetChanged();
                                // The pull-to-refresh indicator is stopped whether rows came back
                                // or not; the catch below stops it too when the request throws.
                                gv_search.stopRefresh();
                                dismissLoading();
        					}
        				});
        				
        				
        			} catch (Exception e) {
        				e.printStackTrace();
        				final Activity activity = getActivity();
        				if (activity != null) {
        					activity.runOnUiThread(new Runnable() {
        						@Override
        						public void run() {
        							// Runs only while an activity is attached; otherwise nothing
        							// is posted.
        							gv_search.stopRefresh();
        							dismissLoading();
        						}
        					});
        				}
        			}
        		}});
	}

    /**
     * Calls searchData on any scroll-state change while the last row is visible.
     * isContentRefreshing blocks repeat calls until a full page comes back or the page fails.
     */
    class HehuaOnScrollListener implements PLA_AbsListView.OnScrollListener
    {

        @Override
        public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
        }

        @Override
        public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
            if (adapter == null) {
                return;
            }
            // Fires only while the last position is on screen. Setting the flag before searchData
            // keeps a second state change from starting a parallel fetch.
            if (view.getLastVisiblePosition() == view.getCount() - 1 ) {
                if (!isContentRefreshing) {
                    isContentRefreshing = true;
                    searchData();
                }
            }
        }
    }
	@Override
	public void onClick(View v) {
	}
	@Override
	public void onRefresh() {
		// Reloads from page 1; stopRefresh in initData's UI step ends the refresh state.
		initData();
	}
	@Override
	public void onLoadMore() {
		
	}


}
