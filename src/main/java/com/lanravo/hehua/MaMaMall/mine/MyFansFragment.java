/*
 * Shows the logged-in user's fans as a paged list, fetched ten at a time through
 * RespMallNetManager.getUserFans. doBackgroundLoad resets page to 1 and calls searchData, which
 * parses the JSON reply into UserRelationListBeanN items, or posts a toast and returns null.
 * onCreateViewCompletely then shows an empty-page view for an empty list, builds the list for a
 * non-empty one, or returns the bare layout for null. onResultIsNull shows a retry view for
 * logged-in users. After initViews, pull-down and pull-up run searchData on executorService and
 * merge the result into mDatas on the UI thread, with page shared by every path.
 */
package com.lanravo.hehua.MaMaMall.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalrolor.R;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.adapter.MyFansAdapter;
import com.dalrolor.bean.group.UserRelationListBeanN;
import com.dalrolor.view.ErrorPagerView;
import com.dalrolor.view.HehuaPullToRefreshView;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.manager.RespMallNetManager;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.MaMaMall.BaseLoadFragment;
import com.lanravo.hehua.utils.Toast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的粉丝
 */
public class MyFansFragment extends BaseLoadFragment {
	private ListView mGridView;
	/**
	 * Page number sent to getUserFans: 1 for the first load and for header refresh, and
	 * incremented before each footer load.
	 */
	private int page = 1;
	private int mCount = 0;
	/**
	 * Backing list given to mAdapter in initViews; after that it is only appended to, or cleared
	 * and refilled in place, so the adapter keeps seeing the same list object.
	 */
	private List<UserRelationListBeanN> mDatas = null;
	private MyFansAdapter mAdapter;

	/**
	 * Assigned only in initViews, so it stays null when the list view is never built; the outer
	 * catch in searchData checks for that.
	 */
	private HehuaPullToRefreshView layout_refresh;

	private View view;
	@Override
	protected View onCreateViewCompletely(Serializable result,
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.hehua_my_fans_layout, container,false);
		
		if(null == result){
			
		}else{
			//做赋值操作
			mDatas = (List<UserRelationListBeanN>) result;

			// An empty list replaces the whole layout with a full-size error view that has no
			// button, so initViews never runs and layout_refresh stays null.
			if(mDatas.size() == 0){
				((ViewGroup)view).removeAllViews();
				
				ErrorPagerView epv_myfans = new ErrorPagerView(getActivity(), true); 
				epv_myfans.setTextViewText("这里没有粉丝~");
				epv_myfans.setButtonVisible(false);
				epv_myfans.setImageResource(com.dalrolor.R.drawable.error_null_bg);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.MATCH_PARENT) ;
				((ViewGroup)view).addView(epv_myfans,params);
			}else{
				// Only a non-empty first page wires up the list and both refresh listeners.
				initViews();
			}
		}

		return view;
	}

	@Override
	protected Serializable doBackgroundLoad(Serializable param) throws Exception {
		// The first load always asks for page 1, however far earlier footer loads had advanced.
		page = 1;
		List<UserRelationListBeanN> mDatasRes = searchData();
		
		if(null == mDatasRes){
			return null;
		}else{
			return (Serializable) mDatasRes;
		}
		
		
	}

	@Override
	protected void onResultIsNull(LinearLayout rootView) {
		// The retry page is built only for a logged-in user; otherwise rootView is left unchanged
		// here.
		if(Login.getLoginSuccess(getActivity())){
			rootView.removeAllViews();
			
			ErrorPagerView epv_myfans_tryagain = new ErrorPagerView(getActivity(), true); 
			epv_myfans_tryagain.showNotNetWorkError();
			// The retry button calls refresh() to run the load again.
			epv_myfans_tryagain.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
				
				@Override
				public void onButtonClickListener() {
					//点击重试
					refresh();
				}
			});
			
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.MATCH_PARENT) ;
			rootView.addView(epv_myfans_tryagain,params);
		}
	}

	
	/**
	 * Fetches one page of ten fans for the current page value. Only a ret of "0" returns a list;
	 * no network, unparseable JSON, ret 100001, any other ret and all exceptions post a toast (or
	 * open login) and end in null. Toasts go through runOnUiThread because callers run this from
	 * background work.
	 */
	private List<UserRelationListBeanN>searchData() { 
		try {
			if(!Tools.isNetworkAvailable(getActivity())){

				getActivity().runOnUiThread(new Runnable(){
					@Override
					public void run() {
						Toast.makeText(getActivity(), getResources().getString(R.string.network_no_available), Toast.LENGTH_SHORT).show();
					}});
				return null;

			}else{
				try {
					String strResult = RespMallNetManager.getUserFans(getActivity(), page, 10);
					JSONObject localJSONObject = null;
					try{
						// A reply that is not JSON, for example an HTML error page, gives a
						// generic busy toast and null.
						localJSONObject = new JSONObject(strResult);
					}catch(JSONException e){
						getActivity().runOnUiThread(new Runnable(){
							@Override
							public void run() {
								Toast.makeText(getActivity(), "网络繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
							}});
						return null;
					}

					String ret = localJSONObject.getString("ret");
					final String msg = localJSONObject.getString("msg");

					// On success each entry of data.list is mapped field by field; one missing key
					// throws a JSONException, which is caught below, so the whole page becomes
					// null.
					if(ret.equalsIgnoreCase("0")){

						JSONObject dataObject = localJSONObject.getJSONObject("data");
						dataObject.getString("count");
						JSONArray listArray = dataObject.getJSONArray("list");
						List<UserRelationListBeanN> temp = new ArrayList<UserRelationListBeanN>();
						for(int i = 0; i < listArray.length(); i++){
							UserRelationListBeanN n = new UserRelationListBeanN();
							JSONObject o = listArray.getJSONObject(i);
							n.setUid(o.getString("uid"));
							n.setIs_geek(o.getInt("is_geek"));
							n.setFace(o.getString("face"));
							n.setNickname(o.getString("nickname"));
							n.setSignature(o.getString("signature"));
							n.setFace200(o.getString("face200"));
							n.setFansnum(o.getInt("fansnum"));
							n.setRegion_name(o.getString("region_name"));
							temp.add(n);
						}
						
						return temp;
					}
					else if(ret.equals("100001")){
						// A not-logged-in code shows a toast and opens LoginActivity, then falls
						// through to return null.
						getActivity().runOnUiThread(new Runnable(){
							@Override
							public void run() {
								Toast.makeText(getActivity(),R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
							}
						});
						Intent intent = new Intent(getActivity(),LoginActivity.class);
						getActivity().startActivity(intent);
					}else{
						
						// Any other ret shows the server's msg, which is held in a final local so
						// the Runnable can read it.
						getActivity().runOnUiThread(new Runnable(){
							@Override
							public void run() {
								Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
							}
						});
					}
				}catch (ConnectTimeoutException e){
					e.printStackTrace();
					getActivity().runOnUiThread(new Runnable(){
						@Override
						public void run() {
							Toast.makeText(getActivity(), "请求超时", Toast.LENGTH_LONG).show();
						}
					});
				}catch (Exception e){
					e.printStackTrace();
					getActivity().runOnUiThread(new Runnable(){
						@Override
						public void run() {
							// Shows the exception message when there is one, otherwise the generic
							// failed-request string.
							if(null == e.getMessage() || null == e.getMessage().toString()){
								Toast.makeText(getActivity(), R.string.network_request_faild, Toast.LENGTH_LONG).show();
							}else{
								Toast.makeText(getActivity(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
							}
						}
					});
				}
			}
		} catch (Exception e) {
			// Exceptions that escape the inner handlers land here; only the footer spinner is
			// stopped, and only once initViews has run.
			e.printStackTrace();
			if(layout_refresh != null){
				layout_refresh.post(new Runnable() {
					@Override
					public void run() {
						layout_refresh.onFooterRefreshComplete();
					}
				});
			}
		}
		return null;
	}

	/**
	 * Binds mAdapter to mDatas and wires both refresh gestures; it needs view to be inflated and
	 * mDatas to be non-null.
	 */
	protected void initViews() {
		mGridView = (ListView) view.findViewById(R.id.gv_search);
		mGridView.setAdapter(mAdapter = new MyFansAdapter(getActivity(), mDatas));
		layout_refresh = (HehuaPullToRefreshView) view
				.findViewById(R.id.layout_refresh);

		layout_refresh.setOnFooterRefreshListener(new HehuaPullToRefreshView.OnFooterRefreshListener() {

			@Override
			public void onFooterRefresh(HehuaPullToRefreshView view) {
				// page is incremented before the fetch and stays incremented whatever searchData
				// returns.
				page = page + 1;
				executorService.execute(new Runnable() {
					
					@Override
					public void run() {
						List<UserRelationListBeanN> mDatasTmp = searchData();
						// The merge runs on the UI thread because mDatas backs the adapter; a null
						// page appends nothing but still ends the footer spinner.
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(mDatasTmp != null)mDatas.addAll(mDatasTmp);
								layout_refresh.onFooterRefreshComplete();
								mAdapter.notifyDataSetChanged();
							}
						});
					}
				});
				
			}

		});
		layout_refresh.setOnHeaderRefreshListener(new HehuaPullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(HehuaPullToRefreshView view) {
				// Header refresh restarts from page 1.
				page = 1;
				executorService.execute(new Runnable() {
					
					@Override
					public void run() {
						List<UserRelationListBeanN> mDatasTmp = searchData();
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// A failed fetch keeps the old rows; a successful one clears
								// mDatas and refills it in place.
								if(mDatasTmp != null)
								{
									mDatas.clear();
									mDatas.addAll(mDatasTmp);
								}
								layout_refresh.onHeaderRefreshComplete();
								mAdapter.notifyDataSetChanged();
							}
						});
					}
				});
			}
		});
	}

}
