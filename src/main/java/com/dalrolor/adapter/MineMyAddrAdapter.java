/*
 * Binds a list of AddresBean shipping addresses to list rows, shows one row as selected with a
 * check icon and a highlighted background, and deletes an address on the server after the user
 * confirms. The selection lives in the states map, keyed by row index as a string. initState
 * rebuilds that map from each bean's is_default flag, and selectItem rewrites both the map and the
 * beans' flags. Deletion runs on the inherited executorService and posts each toast back through
 * runOnUiThread. On success it hands the row index to OnAddrDeleteListener, and the adapter never
 * removes the bean itself. The Context must be a BaseActivity, since it is cast to one for the
 * loading dialog.
 */
package com.dalrolor.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.bean.cart.AddresBean;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaUtils;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.manager.RespMallNetManager;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.MaMaMall.mine.UserAddrEditActivity;
import com.lanravo.hehua.Mall.adapter.BaseAdapter;
import com.lanravo.hehua.utils.Toast;

import java.util.HashMap;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class MineMyAddrAdapter extends BaseAdapter{
	
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<AddresBean> mDatas;
	private OnAddrDeleteListener listener;
	
	/**
	 * The datas list is stored as given, so the caller's later changes to it show up here.
	 * initState runs at once so the states map covers every row before the first getView.
	 */
	public MineMyAddrAdapter(Context context,List<AddresBean> datas,OnAddrDeleteListener listener){
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mDatas = datas;
		this.listener = listener;
		initState();
	}
	
	/**
	 * The addr argument is not used. The method rebuilds the selection from the beans' current
	 * default flags before redrawing, which is what a caller needs after changing the list.
	 */
	public void notifyDataSetChanged(String addr) {
		initState();
		notifyDataSetChanged();
	}
	
	
	
	/**
	 * Maps a row index as a string, such as "0", to whether that row is drawn as selected;
	 * initState and selectItem leave at most one entry true.
	 */
	HashMap<String,Boolean> states=new HashMap<String,Boolean>();


	/**
	 * Sets each row index to false, then sets the last row whose is_default equals "1" to true.
	 * Each such row is also passed to Login.setDefaultAddr, so with defaults at rows 1 and 3 both
	 * calls happen and row 3 ends selected. Entries for indexes beyond the current size are left
	 * as they were. getIs_default must not return null.
	 */
	private void initState()//初始化状态列表  
	{  
	  int checkedPositoin = -1;
	  for(int i = 0; i < mDatas.size(); i++){
		  AddresBean addr = mDatas.get(i);
		  if(addr.getIs_default().equals("1")){//地址有默认，则选中默认地址。
			  checkedPositoin = i;
			  Login.setDefaultAddr(addr);
		  }
		  states.put(String.valueOf(i), false);
	  }
	  if(checkedPositoin >= 0){
		  states.put(String.valueOf(checkedPositoin), true);
	  }
	}  
	
	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	private class Holder{
		TextView consignee_tv,phone_tv,ppostcode_tv,addr_tv;
		ImageView checkedImg;
		RelativeLayout frontLayout;
		ImageButton mBackDelete,mEditBtn;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Row views are inflated and looked up only when no recycled view is given; a recycled
		// view carries its Holder in its tag.
		Holder holder = null;
		if(convertView == null){
			holder = new Holder();
			convertView = mLayoutInflater.inflate(R.layout.hehua_mine_my_addr_item,null);
			holder.addr_tv = (TextView) convertView.findViewById(R.id.addr_tv);
			HehuaUtils.setTextType(mContext, holder.addr_tv);
			holder.consignee_tv = (TextView) convertView.findViewById(R.id.consignee_tv);
			HehuaUtils.setTextType(mContext, holder.consignee_tv);
			holder.phone_tv = (TextView) convertView.findViewById(R.id.phone_tv);
			HehuaUtils.setTextType(mContext, holder.phone_tv);
			holder.ppostcode_tv = (TextView) convertView.findViewById(R.id.ppostcode_tv);
			HehuaUtils.setTextType(mContext, holder.ppostcode_tv);
			holder.checkedImg = (ImageView) convertView.findViewById(R.id.checked_icon);
			holder.mBackDelete = (ImageButton) convertView.findViewById(R.id.remove);
			holder.mEditBtn = (ImageButton) convertView.findViewById(R.id.edit);
			holder.frontLayout = (RelativeLayout) convertView.findViewById(R.id.front);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		final AddresBean addresBean = mDatas.get(position);
		holder.consignee_tv.setText(addresBean.getConsignee() != null ? addresBean.getConsignee() : "");
		holder.phone_tv.setText(addresBean.getPhone_mob() != null ? addresBean.getPhone_mob() : "");
		holder.ppostcode_tv.setText(addresBean.getZipcode() != null ? addresBean.getZipcode() : "");
		holder.consignee_tv.setText(addresBean.getConsignee() != null ? addresBean.getConsignee() : "");
		String addr = "";
		addr = addresBean.getProvince() + addresBean.getCity() + addresBean.getDistrict();
		holder.addr_tv.setText((addr != null ? addr : "" )+ " " + (addresBean.getAddress() != null ? addresBean.getAddress() : "" ));
		// states.get returns null for an index with no entry, and unboxing that throws; the catch
		// then leaves the icon and background as the recycled view had them.
		try {
			holder.checkedImg.setVisibility((states.get(String.valueOf(position)))?View.VISIBLE:View.INVISIBLE);
			// Padding is read before the background change and reapplied after it, because setting
			// a background drawable can replace the view's padding with the drawable's own.
			int bottom = holder.frontLayout.getPaddingBottom();
			int top = holder.frontLayout.getPaddingTop();
			int right = holder.frontLayout.getPaddingRight();
			int left = holder.frontLayout.getPaddingLeft();
			//添加选中效果，更新背景图。
			holder.frontLayout.setBackgroundResource(states.get(String.valueOf(position)) ? R.drawable.hehua_my_addr_item_selected_bg : R.color.white);
			holder.frontLayout.setPadding(left, top, right, bottom);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Opens the edit screen with the bean passed as the "addr" extra and isForEdit set to
		// true.
		holder.mEditBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mLayoutInflater.getContext(), UserAddrEditActivity.class);
				intent.putExtra("isForEdit", true);
				intent.putExtra("addr", addresBean);
				mLayoutInflater.getContext().startActivity(intent);
			}});
		// The position captured here is the row index at bind time; deletion uses it both to pick
		// the bean and to report back to the listener.
		holder.mBackDelete.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(mContext).setTitle("删除地址").setMessage("确定删除？").setNegativeButton("取消", null).setPositiveButton("删除", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							deleteAddr(position);
						}
				}).create().show();

			}});
		return convertView;
	}
	
	/**
	 * Walks the map keys with a running counter i. For each key it sets the entry false and gives
	 * bean i the flag "1" if i equals position, or "0" otherwise. Afterwards only the entry for
	 * position is true. The map must hold no more keys than mDatas has beans, or mDatas.get(i)
	 * throws.
	 */
	public void selectItem(int position){
		int i = -1;
		for(String key : states.keySet()){
			i++;
			states.put(key, false);
			mDatas.get(i).setIs_default(i == position ? "1" : "0");//更新默认地址标记
		}
		states.put(String.valueOf(position), true);
		notifyDataSetChanged();
	}
	
	
	
/**
 * Shows the loading dialog on the calling thread, then runs the network check and the request on
 * the executor, posting toasts to the UI thread. The generic-exception path does not return, so it
 * reaches the final dismissLoading.
 */
private void deleteAddr(final int position) {
	((BaseActivity)mContext).showLoadingDialog("正在提交...");
	executorService.execute(new Runnable() {
		@Override
		public void run() {
			try {
				if (!Tools.isNetworkAvailable(mContext)) {
					((Activity) mContext).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(
									mContext,
									mContext.getResources().getString(
											R.string.network_no_available), Toast.LENGTH_SHORT).show();

						}
					});
					((BaseActivity)mContext).dismissLoading();
					return;
				}

				String strResult;
				try {
					final AddresBean addr = mDatas.get(position);
					// The bean is read from mDatas on the worker thread, so the list must still
					// hold the same row at position when the task runs.
					strResult = RespMallNetManager.deleteAddr((Activity) mContext, addr.getAddr_id());


					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(strResult);
					} catch (JSONException e) {
						((Activity) mContext).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(mContext, "网络繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
							}
						});
						((BaseActivity)mContext).dismissLoading();
						return;
					}
					// The reply must be JSON with string fields ret and msg; getString throws if
					// either is missing, and that lands in the generic Exception handler below.
					String ret = jsonObject.getString("ret");
					final String msg = jsonObject.getString("msg");
					// ret "0" means deleted, and removing the row is left to the listener on the
					// UI thread. "100001" shows a re-login toast and opens LoginActivity, and any
					// other code shows the server's msg.
					if (ret.equalsIgnoreCase("0")) {
						((Activity) mContext).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(listener != null){
									listener.onAddrDelete(position);
									((BaseActivity)mContext).dismissLoading();
								}
							}
						});
						return;
					}else if(ret.equals("100001")){//登录失效，重新登录
						((Activity) mContext).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(mContext, R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
							}
						});
						MallLauncher.intentActTop(mContext, LoginActivity.class);
					}else {
						((Activity) mContext).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
							}
						});
					}
					((BaseActivity)mContext).dismissLoading();
					return;
				} catch (ConnectTimeoutException e) {
					e.printStackTrace();
					((Activity) mContext).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mContext, "请求超时",
									Toast.LENGTH_LONG).show();
						}
					});
					((BaseActivity)mContext).dismissLoading();
					return;
				} catch (final Exception e) {
					e.printStackTrace();
					((Activity) mContext).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (e.getMessage() != null&& e.getMessage().toString() != null) {
								Toast.makeText(mContext, e.getMessage().toString(), Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(mContext,R.string.network_request_faild, Toast.LENGTH_LONG).show();
							}
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			((BaseActivity)mContext).dismissLoading();
		}
	});
	}



	/**
	 * Called on the UI thread with the deleted row's index once the server answers ret "0".
	 */
	public interface OnAddrDeleteListener{
		public void onAddrDelete(int position);
	}
	
	
	public interface MyOnItemClickListenr{
		public void myOnItemClick(AddresBean addr);
	}
}
