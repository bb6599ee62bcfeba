/*
 * Fetches user-relation entries from RespMallNetManager.getUserRelation, 10 per page, and shows
 * them through MyFansAdapter. doBackgroundLoad resets page to 1 and returns searchData's list.
 * onCreateViewCompletely turns a result into a view: null gives the bare layout, an empty list
 * gives a no-content page, and any other list gives the list with footer paging. A footer pull
 * increments page, runs searchData on the executor and appends the results on the UI thread.
 * searchData returns a list only when ret is "0". On every other path it shows a toast and returns
 * null.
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

public class MyQunFragment extends BaseLoadFragment{
	
	private ListView mGridView;
	private MyFansAdapter mAdapter;
	private int mCount=0;
	/**
	 * One-based page number. doBackgroundLoad resets it, a footer pull increments it, and a failed
	 * pull steps it back.
	 */
	private int page;
	private HehuaPullToRefreshView layout_refresh;
	/**
	 * This is the same list the adapter is built on, so footer loads call addAll on it and then
	 * notify the adapter.
	 */
	private List<UserRelationListBeanN> mDatas = null;
	private View view;

	@Override
	protected View onCreateViewCompletely(Serializable result,LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.hehua_my_fans_layout, container, false);
		// A null result returns the inflated layout without calling initViews, so no adapter or
		// footer listener is attached.
		if(result == null){
			return view;
		}else{
			mDatas = (List<UserRelationListBeanN>) result;
			if(mDatas.size() == 0){
				((ViewGroup)view).removeAllViews();
				ErrorPagerView view = new ErrorPagerView(getActivity(),true);
				view.showNoContentError("你还没有群,赶快去加群吧~");
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				((ViewGroup)this.view).addView(view,params);
				return this.view;
			}else{
				// initViews needs both view and mDatas set first, because it finds children in
				// view and builds the adapter on mDatas.
				initViews();
				return view;
			}
		}
	}
	
	@Override
	protected Serializable doBackgroundLoad(Serializable input) throws Exception {
		page = 1;
		return (Serializable) searchData();
	}
	
	@Override
	protected void onResultIsNull(LinearLayout parent) {
		// The network error page appears only for a logged-in user. Otherwise parent is left
		// unchanged.
		if(Login.getLoginSuccess(getActivity())){
		   parent.removeAllViews();
		   ErrorPagerView view = new ErrorPagerView(getActivity(),true);
		   view.showNotNetWorkError();
		   view.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
			 @Override
			 public void onButtonClickListener() {
				   refresh();
			       }
		  });
		   ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		   parent.addView(view,params);
		}
	}
	
	private List<UserRelationListBeanN> searchData() {
		try {
			// Toasts go through runOnUiThread because the footer path calls searchData on an
			// executor thread.
			if (!Tools.isNetworkAvailable(getActivity())) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getActivity(),
								getResources().getString(R.string.network_no_available), Toast.LENGTH_SHORT)
								.show();
					}
				});
				return null;
			}
			
			String strResult = null;
			try {
				strResult = RespMallNetManager.getUserRelation(getActivity(),page,10);
				JSONObject jsonObject = null;
				try {
					// A reply that is not JSON shows a busy toast and returns null.
					jsonObject = new JSONObject(strResult);
				} catch (JSONException e) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getActivity(),
									"网络繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
						}
					});
					return null;
				}
				final String ret = jsonObject.getString("ret");
				final String msg = jsonObject.getString("msg");
				if (ret.equalsIgnoreCase("0")) {
					JSONObject infoJson = jsonObject.getJSONObject("data");
					// The count value is discarded, but a reply without it throws a JSONException,
					// which the catch below turns into a toast.
					infoJson.getString("count");
					JSONArray list = infoJson.getJSONArray("list");
					List<UserRelationListBeanN> list2=new ArrayList<UserRelationListBeanN>();
					UserRelationListBeanN userRelationListBean = null;
					// Every field is read with getString or getInt, so one entry missing a key
					// throws and the whole page is dropped.
					for (int i = 0; i < list.length(); i++) {
						userRelationListBean = new UserRelationListBeanN();
						JSONObject jsonUserRelationListBean = list.getJSONObject(i);
						userRelationListBean.setUid(jsonUserRelationListBean.getString("uid"));
						userRelationListBean.setIs_geek(jsonUserRelationListBean.getInt("is_geek"));
						userRelationListBean.setFace(jsonUserRelationListBean.getString("face"));
						userRelationListBean.setNickname(jsonUserRelationListBean.getString("nickname"));
						userRelationListBean.setSignature(jsonUserRelationListBean.getString("signature"));
						userRelationListBean.setFace200(jsonUserRelationListBean.getString("face200"));
						userRelationListBean.setFansnum(jsonUserRelationListBean.getInt("fansnum"));
						userRelationListBean.setRegion_name(jsonUserRelationListBean.getString("region_name"));
						list2.add(userRelationListBean);
					}
					return list2;
				} else {
					// Code 100001 shows the not-logged-in toast and opens LoginActivity. Any other
					// nonzero code shows the server's msg. Both paths return null.
					if(ret.equals("100001")){
						// 重新登录
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getActivity(), R.string.network_not_log_or_log_timeout,
										Toast.LENGTH_LONG).show();
							}
						});
						getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
					}else{
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getActivity(), msg,
										Toast.LENGTH_LONG).show();
							}
						});
					}
				}
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getActivity(), "请求超时", Toast.LENGTH_LONG)
								.show();
					}
				});

			} catch (final Exception e) {
				e.printStackTrace();
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The toast shows the exception message, or the generic request-failed
						// string when the message is null.
						if(e.getMessage()!=null&&e.getMessage().toString()!=null){
							Toast.makeText(getActivity(), e.getMessage().toString(),Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(getActivity(), R.string.network_request_faild,Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The outer catch only ends the footer spinner, and only once initViews has found the
			// refresh view.
			if (layout_refresh != null) {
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

	protected void initViews(){
		mGridView = (ListView)view.findViewById(R.id.gv_search);
		mAdapter = new MyFansAdapter(getActivity(), mDatas);
		mGridView.setAdapter(mAdapter);
		layout_refresh = (HehuaPullToRefreshView) view.findViewById(R.id.layout_refresh);
		layout_refresh.setOnFooterRefreshListener(new HehuaPullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(HehuaPullToRefreshView view) {
			   // Incrementing first means the request asks for the next page. On a null result,
			   // page steps back, so a failed pull for page 2 returns it to 1 and the next pull
			   // asks for 2 again.
			   page++;
			   executorService.execute(new Runnable() {
			   @Override
			   public void run() {
				   final List<UserRelationListBeanN> datas = searchData();
				   getActivity().runOnUiThread(new Runnable() {
				   @Override
				   public void run() {
					   if(datas != null){
						   mDatas.addAll(datas);
					   }else{
						   page--;
					   }
					   // The spinner is ended and the adapter notified on every outcome, whether
					   // or not data arrived.
					   layout_refresh.onFooterRefreshComplete();
	                   mAdapter.notifyDataSetChanged(); }
				  });
			    }
			  });
			 }
		  });
	}
}
