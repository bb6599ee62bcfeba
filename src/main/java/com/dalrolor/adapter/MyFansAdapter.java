/*
 * Binds a list of user relation beans to rows that show avatar, nickname and signature, with a
 * follow button on each row. Avatars load through the inherited imageLoader. Its options show a
 * default head image while loading, for an empty URI or on failure, and cache in memory and on
 * disk. Tapping a row opens the user's personal page. Tapping the button runs follow on the
 * inherited executorService, which calls the server and on success redraws the list from the UI
 * thread. The Context must be a BaseActivity for the loading dialog and runOnUiThread.
 */
package com.dalrolor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.bean.group.UserRelationListBeanN;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.manager.RespMallNetManager;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.Mall.adapter.BaseAdapter;
import com.lanravo.hehua.utils.Toast;
import com.lanravo.hehua.view.RoundImageView;

import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFansAdapter extends BaseAdapter{
	private List<UserRelationListBeanN> mList;
	private Context mContext;
	private LayoutInflater mInflater;
	private Resources mResources;
	private DisplayImageOptions options;
	
	/**
	 * The list is kept as given. Resources are fetched once because getView reads the button
	 * colour on every bind.
	 */
	public MyFansAdapter(Context context,List<UserRelationListBeanN> datas){
		mContext = context;
		options = new DisplayImageOptions.Builder()
		 	.showImageOnLoading(R.drawable.hehua_head)
			.showImageForEmptyUri(R.drawable.hehua_head)
			.showImageOnFail(R.drawable.hehua_head)
			.cacheOnDisk(true).cacheInMemory(true).build();
		mInflater = LayoutInflater.from(context);
		mList = datas;
		mResources = mContext.getResources();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// The bean is final so the click listeners built below capture it; each bind replaces
		// those listeners, so a recycled view never acts on an earlier row's bean.
		final UserRelationListBeanN bean = mList.get(position);
		if(convertView == null){
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.hehua_mine_my_fans_item, null);
			holder.iv_geek_logo = (RoundImageView) convertView.findViewById(R.id.iv_geek_logo);
			holder.tv_description = (TextView) convertView.findViewById(R.id.tv_desc);
			HehuaUtils.setTextType(mContext, holder.tv_description);
			holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
			HehuaUtils.setTextType(mContext, holder.tv_nickname);
			holder.btn = (Button) convertView.findViewById(R.id.add_atten_btn);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		imageLoader.displayImage(bean.getFace(), holder.iv_geek_logo, options);
		convertView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// 点击条目跳转到个人页面。
				MallLauncher.intentJumpGeRen(mContext, bean.getUid(), 2);
			}
		});
		// Button colour, background and label are reset on every bind, so each row, recycled or
		// not, shows the "+ 关注" state whatever the bean holds.
		holder.btn.setTextColor(mResources.getColor(R.color.txt_home_tab_pressed));
		holder.btn.setBackgroundResource(R.drawable.hehua_mine_btn_hi);
		holder.btn.setText("+ 关注");
		holder.tv_nickname.setText((bean.getNickname() != null) ? bean.getNickname() : "");
		holder.tv_description.setText((bean.getSignature() != null) ? bean.getSignature() : "");
		holder.btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Always passes false for isFollowed, so this path calls RespMallNetManager.follow
				// rather than deFollow.
				follow(bean.getUid(),false,position);
			}
		});
		return convertView;
	}

	private class Holder{
		RoundImageView iv_geek_logo;
		TextView tv_nickname;
		TextView tv_description;
		Button btn;
	}
	
	/**
	 * Shows the loading dialog, then checks the network on the worker thread and calls deFollow
	 * when isFollowed is true, or follow otherwise, with fuid as the target user id. For the JSON
	 * reply, ret "0" triggers notifyDataSetChanged on the UI thread. "100001" shows a
	 * login-expired toast and opens LoginActivity, and other codes toast msg. Parse failures,
	 * timeouts and other exceptions each show their own toast.
	 */
	private void follow(final String fuid,final boolean isFollowed,final int position) {
		((BaseActivity)mContext).showLoadingDialog("请稍候...");
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					if (!Tools.isNetworkAvailable(mContext)) {
						((Activity) mContext).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(mContext, mContext.getResources().getString(R.string.network_no_available), Toast.LENGTH_SHORT).show();
							}
						});
						((BaseActivity)mContext).dismissLoading();
						return;
					}
					String strResult;
					try {
						
						if(isFollowed){
							strResult = RespMallNetManager.deFollow((Activity) mContext, fuid);
						}else{
							strResult = RespMallNetManager.follow((Activity) mContext, fuid);
						}
						Logcat.v("flollow: +"+strResult);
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
						// getString throws JSONException if ret or msg is missing; that falls into
						// the generic handler, which shows the exception's message.
						String ret = jsonObject.getString("ret");
						final String msg = jsonObject.getString("msg");
						if (ret.equalsIgnoreCase("0")) {
							UserRelationListBeanN n = mList.get(position);
							((Activity) mContext).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Only redraws; no bean is changed here, so getView sets the
									// same button label again.
									notifyDataSetChanged();
								}
							});
							((BaseActivity)mContext).dismissLoading();
							return;
						}else if(ret.equals("100001")){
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
								Toast.makeText(mContext, "请求超时",Toast.LENGTH_LONG).show();
							}
						});
						((BaseActivity)mContext).dismissLoading();
						return;
					} catch (final Exception e) {
						e.printStackTrace();
						((Activity) mContext).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (e.getMessage() != null && e.getMessage().toString() != null) {
									Toast.makeText(mContext,e.getMessage().toString(), Toast.LENGTH_LONG).show();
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
}
