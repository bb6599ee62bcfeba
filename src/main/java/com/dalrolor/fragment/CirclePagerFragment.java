/*
 * Builds a tabbed ViewPager with one CircleFragment per category returned by getGroupGeekCategory.
 * initData checks the network first, then loads the categories on executorService. On the UI
 * thread it fills mList, creates a fresh CirclePagerAdapter and binds the tab strip to the pager.
 * No categories, or an exception, shows the error view with a retry button that calls initData
 * again. CirclePagerAdapter builds its fragments from mList when it is constructed, so it must be
 * created after mList is filled.
 */
package com.dalrolor.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalrolor.R;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.action.HehuaRequestlListener;
import com.dalrolor.bean.group.GroupGeekCategoryBean;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.view.ErrorPagerView;
import com.dalrolor.view.PagerSlidingTabStrip;
import com.lanravo.hehua.MaMaHelp.manager.RespMallNetManager;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.MaMaMall.BaseFragment;
import com.lanravo.hehua.utils.Toast;

import java.util.ArrayList;

public class CirclePagerFragment extends BaseFragment implements View.OnClickListener {
	private ViewPager pager;
	private PagerSlidingTabStrip tabs;
	private ArrayList<GroupGeekCategoryBean.GroupGeekCategoryListBean> mList = new ArrayList<GroupGeekCategoryBean.GroupGeekCategoryListBean>();
	private LinearLayout layout_main;
	private ErrorPagerView error_page_ll;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hehua_fragment_circlepager, container, false);
		// initView must run first, because initData touches layout_main and error_page_ll
		// synchronously when there is no network.
		initView(view,inflater);
		initData();
		return view;
	}
	private void initView(View view,LayoutInflater inflater) {
		error_page_ll = (ErrorPagerView) view.findViewById(R.id.error_page_ll);
		layout_main = (LinearLayout) view.findViewById(R.id.layout_main);
		tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
		pager = (ViewPager) view.findViewById(R.id.pager);
	}

	private void initData() {
        // With no network nothing is requested: the main layout is hidden, and the retry button
        // runs initData again, which checks the network again.
        if (!Tools.isNetworkAvailable(getActivity())) {//网络不可用
        	layout_main.setVisibility(View.GONE);
        	error_page_ll.setVisibility(View.VISIBLE);
        	error_page_ll.showNotNetWorkError();
        	error_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
				@Override
				public void onButtonClickListener() {
					initData();
				}
			});
        }else{
        	// The loading dialog is dismissed on every UI-thread outcome: categories, no
        	// categories, or an exception with an activity attached.
        	showLoadingDialog();
        	executorService.execute(new Runnable() {
        		@Override
        		public void run() {
        			try {
        				HehuaResultBean<GroupGeekCategoryBean> dataBean = RespMallNetManager.getGroupGeekCategory(getActivity(), new HehuaRequestlListener() {
        					@Override
        					public void RequestSuccess(String message) {


        					}

        					@Override
        					public void RequestFailed(String message) {
        						// A failure here only shows a toast; the error view comes from the
        						// empty-list and exception branches.
        						Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        					}

        					@Override
        					public void LoginTimeout(String message) {
        						MallLauncher.intentActTop(getActivity(), LoginActivity.class);
        					}
        				});
        				final ArrayList<GroupGeekCategoryBean.GroupGeekCategoryListBean> tList  = dataBean.getDataBean().getList();
        				getActivity().runOnUiThread(new Runnable() {
        					@Override
        					public void run() {
        						if (tList != null && tList.size() > 0) {
        							// Clearing first keeps a retry from duplicating tabs.
        							mList.clear();
        							mList.addAll(tList);
        							// A new adapter is built on each load so its fragment list
        							// matches the new mList; the child FragmentManager is used
        							// because these fragments live inside this one.
        							pager.setAdapter(new CirclePagerAdapter(getChildFragmentManager()));
        							tabs.setViewPager(pager);
        							layout_main.setVisibility(View.VISIBLE);
        							error_page_ll.setVisibility(View.GONE);
        						}else{
        							error_page_ll.setVisibility(View.VISIBLE);
        							layout_main.setVisibility(View.GONE);
        							error_page_ll.showNoContentError("暂无内容", "点击重试");
        							error_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
        								@Override
        								public void onButtonClickListener() {
        									initData();
        								}
        							});
        						}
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
        							dismissLoading();
        							layout_main.setVisibility(View.GONE);
        							error_page_ll.setVisibility(View.VISIBLE);
        							error_page_ll.showNoContentError("暂无内容", "点击重试");
        							error_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
        								@Override
        								public void onButtonClickListener() {
        									initData();
        								}
        							});
        						}
        					});
        				}
        			}
        		}
        	});
        }
	}
	/**
	 * Creates all CircleFragments up front, in mList order. getCount and getPageTitle read mList
	 * directly, so mList must not change while this adapter is in use, or the positions stop
	 * matching cList.
	 */
	class CirclePagerAdapter extends FragmentPagerAdapter {
		ArrayList<CircleFragment> cList;
		public CirclePagerAdapter(FragmentManager fm) {
			super(fm);
			cList = new ArrayList<CircleFragment>();
			for(int i=0;i<mList.size();i++){
				// Each page gets its category's id through the constructor, which also stores it
				// for recreation.
				CircleFragment mfragment = new CircleFragment(mList.get(i).getId());
				cList.add(mfragment);
			}
		}
		@Override
		public Fragment getItem(int position) {
			// Returns the prebuilt instance for this position, so each position keeps the same
			// fragment.
			return cList.get(position);
		}
		@Override
		public int getCount() {
			return mList.size();
		}
		@Override
		public CharSequence getPageTitle(int position) {
			// Each tab title is the category's name at the same position.
			return mList.get(position).getName();
		}
	}

	@Override
	public void onClick(View v) {

	}

}
