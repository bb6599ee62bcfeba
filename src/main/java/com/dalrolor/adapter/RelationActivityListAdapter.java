/*
 * Lists group users, each with a round avatar, a name, an address and a follow icon, and lets the
 * signed-in user follow the others. getView reuses a recycled view when one is given, but looks up
 * every child on each call. A follow tap sends the request on the supplied ExecutorService through
 * userRelation, passing a listener that RespHomeNetManager calls back. On success the listener
 * marks the user followed and refreshes the list; on a login timeout it opens LoginActivity.
 */
package com.dalrolor.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.bean.GroupIndexBean.GroupUserInfo;
import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.action.HehuaRequestlListener;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.manager.RespHomeNetManager;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

public class RelationActivityListAdapter extends BaseAdapter {
	// 上下文
	private Activity context;
	private ArrayList<GroupUserInfo> mList;
	private ExecutorService executorService;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options2;

	public RelationActivityListAdapter(Activity activity, ArrayList<GroupUserInfo> mList, ExecutorService executorService) {
		this.context = activity;
		this.mList = mList;
		this.executorService = executorService;
		this.mInflater = LayoutInflater.from(activity);
		imageLoader = ImageLoader.getInstance();
		// The same placeholder avatar covers loading, an empty URL and a failed load. RGB_565
		// drops alpha to halve bitmap memory, and the 1000 corner radius draws small avatars as
		// circles.
		options2 = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.hehua_touxiang_small)
				.showImageForEmptyUri(R.drawable.hehua_touxiang_small).showImageOnFail(R.drawable.hehua_touxiang_small)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(1000)).delayBeforeLoading(100).cacheOnDisk(true).cacheInMemory(true).build();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final GroupUserInfo mBean = mList.get(position);
		View view = convertView;
		if (view == null) {
			view = mInflater.inflate(R.layout.hehua_relation_act_list_item, null);
		}
		ImageView iv_geek_logo = (ImageView) view.findViewById(R.id.iv_geek_logo);
		imageLoader.displayImage(mBean.getGeek_logo(), iv_geek_logo, options2);

		TextView tv_geek_name = (TextView) view.findViewById(R.id.tv_geek_name);
		HehuaUtils.setTextType(context, tv_geek_name);
		tv_geek_name.setText(mBean.getGeek_name());

		TextView tv_address = (TextView) view.findViewById(R.id.tv_address);
		HehuaUtils.setTextType(context, tv_address);
		tv_address.setText(mBean.getAddress());

		ImageView iv_relation = (ImageView) view.findViewById(R.id.iv_relation);
		// The row for the signed-in user hides its own follow icon; INVISIBLE keeps its space so
		// the row layout does not shift.
		if (TextUtils.equals(Login.getUid(context), mBean.getUid())) {
			iv_relation.setVisibility(View.INVISIBLE);
		} else {
			iv_relation.setVisibility(View.VISIBLE);
		}
		// The bean is stored on the icon so the click handler reads the user bound at click time
		// rather than a captured variable.
		iv_relation.setTag(mBean);
		// An is_follow of 0 means not yet followed, and only then is a click listener set; any
		// other value just shows the followed icon.
		if (mBean.getIs_follow() == 0) {
			iv_relation.setBackgroundResource(R.drawable.hehua_focus_off_img);
			iv_relation.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// isFastDoubleClick drops rapid repeat taps, so one quick series of taps sends
					// one follow request.
					if (!HehuaUtils.isFastDoubleClick()) {
						final GroupUserInfo tGroupUserInfo = (GroupUserInfo) v.getTag();
						userRelation(tGroupUserInfo.getUid(), new HehuaRequestlListener() {

							@Override
							public void RequestSuccess(String data) {
								// Setting is_follow to 1 before notifyDataSetChanged makes the
								// rebind take the followed branch, so the icon stays on the
								// followed image.
								tGroupUserInfo.setIs_follow(1);
								v.setBackgroundResource(R.drawable.hehua_focus_on_img);
								notifyDataSetChanged();
							}

							// On failure nothing changes, and the icon keeps its unfollowed image.
							@Override
							public void RequestFailed(String msg) {

							}

							@Override
							public void LoginTimeout(String msg) {
								MallLauncher.intentActTop(context, LoginActivity.class);
							}
						});
					}
				}
			});
		} else {
			iv_relation.setBackgroundResource(R.drawable.hehua_focus_on_img);

		}
		return view;
	}


	/**
	 * Runs the follow call on the executor, off the calling thread. The result reaches the caller
	 * through the listener handed to RespHomeNetManager; the returned message is only logged. Any
	 * exception is printed and is not passed to the listener by this method.
	 */
	private void userRelation(final String fuid, final HehuaRequestlListener mRequestlListener) {
		executorService.execute(new Runnable() {
			public void run() {
				try {
					HehuaResultBean<String> sData = RespHomeNetManager.getUserRelationCallBack(context, fuid, mRequestlListener);
					String msgData = sData.getMsg();
					Logcat.d(msgData);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * Same pattern as userRelation, but it calls the unfollow request getUserUnRelationCallBack.
	 */
	private void userUnRelation(final String fuid, final HehuaRequestlListener listener) {
		executorService.execute(new Runnable() {
			public void run() {
				try {
					HehuaResultBean<String> sData = RespHomeNetManager.getUserUnRelationCallBack(context, fuid, listener);
					String msgData = sData.getMsg();
					Logcat.d(msgData);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}

}
