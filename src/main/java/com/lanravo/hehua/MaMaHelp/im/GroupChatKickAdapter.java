/*
 * Binds group members to swipeable rows. Each member is a map with uid, nickname, role and
 * headicon, and each row's hidden delete button kicks that member from group gid. Tapping delete
 * starts a background thread that calls adminkickMember. Only on success does it switch to the
 * owning activity's UI thread to remove the member from the shared list, dismiss the row in the
 * SwipeListView and refresh. adminkickMember shows a toast on the UI thread for each failed
 * request and returns false. Tapping a row opens the member's profile, unless the row's delete
 * area is showing.
 */
package com.lanravo.hehua.MaMaHelp.im;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.launcher.MallLauncher;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.utils.AsyncImageLoader;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.MaMaMall.MallMainActivity;
import com.lanravo.hehua.utils.Toast;
import com.lanravo.hehua.view.RoundImageView;
import com.lanravo.hehua.view.SwipeListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatKickAdapter extends BaseAdapter {
	/**
	 * This is the caller's list itself, not a copy; the adapter removes kicked members from it
	 * directly.
	 */
	private ArrayList<HashMap<String, Object>> al = new ArrayList<HashMap<String, Object>>();
	private Context context;
	private LayoutInflater myinflater;
	GroupChatKickMember mActivity;
	private float down_x;
	private float up_x;
	private float move_x;
	private String gid = "";
	private boolean closeOnclick = false;
	private boolean isOpen = true;
	private SwipeListView mSwipeListView;
	public GroupChatKickAdapter(Context context, ArrayList<HashMap<String, Object>> al, GroupChatKickMember mActivity, String gid, SwipeListView mSwipeListView) {
		this.al = al;
		this.context = context;
		this.mActivity = mActivity;
		this.gid = gid;
		myinflater = LayoutInflater.from(context);
		this.mSwipeListView = mSwipeListView;
	}

	@Override
	public int getCount() {
		return al.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		 ViewHolder holder;
		 if (convertView == null) {
			 convertView = myinflater.inflate(R.layout.groupchat_member_kick_list_item, null);
			 holder = new ViewHolder();
			 holder.headIv = (RoundImageView) convertView.findViewById(R.id.group_touXiang_iv);
			 holder.nicknameTv = (TextView) convertView.findViewById(R.id.nick_name);
			 holder.roleTv = (TextView) convertView.findViewById(R.id.role_tv);
			 holder.deleteLy = (LinearLayout) convertView.findViewById(R.id.back);
			 convertView.setTag(holder);
		 } else {
			 holder = (ViewHolder) convertView.getTag();
		 }
		 // The delete button is looked up and its listener set on every bind, so the listener
		 // captures this call's position even when the view is recycled from another row.
		 holder.deleteBtn = (TextView) convertView.findViewById(R.id.delete_btn);
		 holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			// The member map is captured when the tap happens. The later removal then targets that
			// member, not whatever sits at this position once the request returns.
			final HashMap<String, Object> item = al.get(position);
			new Thread(new Runnable() {
				public void run() {
					if (adminkickMember(gid, item.get("uid").toString())) {
						mActivity.runOnUiThread(new Runnable() {
							public void run() {
								// The index is looked up again because the list may have changed
								// during the request. If the member is already gone, for example
								// after two taps that both succeeded, indexOf gives -1 and nothing
								// happens.
								int index = al.indexOf(item);
								if (index < 0) {
									return;
								}
								al.remove(index);
								if (mSwipeListView != null) {
									mSwipeListView.dismiss(index);
								}
								notifyDataSetChanged();
							}
						});
					}
				}
			}).start();
			}
		});
		 holder.nicknameTv.setText(al.get(position).get("nickname").toString());
		 String role = al.get(position).get("role").toString();
		 // Role "0" is shown as "我" only for the logged-in user, and other members with this role
		 // get no label. "1" is labelled admin and "2" group owner.
		 if (role.equals("0")) {
			 if (al.get(position).get("uid").toString().equals(Login.getUid(context))) {
				 holder.roleTv.setTextColor(context.getResources().getColor(R.color.base_pink));
				 holder.roleTv.setVisibility(View.VISIBLE);
				 holder.roleTv.setText("我");
			 } else {
				 holder.roleTv.setVisibility(View.GONE);
			 }
		 } else if (role.equals("1")) {
			 holder.roleTv.setTextColor(context.getResources().getColor(R.color.font_color6));
			 holder.roleTv.setVisibility(View.VISIBLE);
			 holder.roleTv.setText("管理员");
		 } else if (role.equals("2")) {
			 holder.roleTv.setTextColor(context.getResources().getColor(R.color.base_pink));
			 holder.roleTv.setVisibility(View.VISIBLE);
			 holder.roleTv.setText("群主");
		 }
		 String face = al.get(position).get("headicon").toString();
		 // An image is requested only when the URL is non-empty and is not just the bare host
		 // value.
		 if (face != null && !"".equals(face) && !face.equals(Define.lotus_host)) {
			 // The tag holds the URL so that the callback can drop a result meant for an earlier
			 // row this recycled view displayed.
			 holder.headIv.setTag(face);
			 final ViewHolder holder2 = holder;
			 Bitmap bitmap11 = MallMainActivity
					.getAsyncImageLoader(context.getApplicationContext()).loadDrawable(face, face,
							new AsyncImageLoader.ImageCallback11() {
								@Override
								public void imageLoaded(Bitmap imageDrawable, String arg1,
										String arg2) {
									if (!arg1.equals(holder2.headIv.getTag()))
										return;
									if (imageDrawable != null) {
										holder2.headIv.setImageBitmap(imageDrawable);
									} else {
										holder2.headIv.setImageResource(R.drawable.hehua_touxiang_small);
									}
								}
							}, false);
			 // A null return shows the placeholder. The callback can still set the real image
			 // later, as long as the tag matches.
			 if (bitmap11 == null) {
				 holder.headIv.setImageResource(R.drawable.hehua_touxiang_small);
			 } else {
				 holder.headIv.setImageBitmap(bitmap11);
			 }
		 } else {
			 // The tag is set even without a URL, so that a pending callback for an earlier URL on
			 // this recycled view is ignored.
			 holder.headIv.setTag(face);
			 holder.headIv.setImageResource(R.drawable.hehua_touxiang_small);
		 }
		 final ViewHolder rowHolder = holder;
		 convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When the delete area is open, the tap only sets the two flags and does not open
				// the profile.
				if (rowHolder.deleteLy.getVisibility() == View.VISIBLE) {
					closeOnclick = true;
					isOpen = false;
				} else {
					try {
						MallLauncher.intentJumpGeRen(context, al.get(position).get("uid").toString(), 12);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			}
		});
		return convertView;
	}
	
	/**
	 * Runs on the worker thread and blocks on the HTTP post, so every toast is posted to the UI
	 * thread.
	 */
	private Boolean adminkickMember(final String gid, String uid) {
		try {
			if (!Tools.isNetworkAvailable(context)) {
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(mActivity, mActivity.getResources().getString(R.string.network_no_available), Toast.LENGTH_SHORT).show();
					}
				});
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		String uriAPI = Define.group_chat_host + "/admin/kick";
		// The LinkedHashMap keeps the parameters in insertion order, gid then uid.
		LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
		hashMap.put("gid", gid);
		hashMap.put("uid", uid);
		try {
			String strResult = HttpRequest.sendPostRequest(context, uriAPI, hashMap);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(strResult);
			} catch (JSONException e) {
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(mActivity, "网络繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
					}
				});
				return false;
			}
			// getString throws if ret or msg is missing. That exception falls through to the
			// generic catch below, which shows its message.
			final String ret = jsonObject.getString("ret");
			final String msg = jsonObject.getString("msg");
			if (ret.equalsIgnoreCase("0")) {
				return true;
			} else if (ret.equals("100001")) {
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(mActivity, R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
					}
				});
				mActivity.finish();
				MallLauncher.intentActTop(mActivity, LoginActivity.class);
			} else {
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
					}
				});
			}
		}

		catch (ConnectTimeoutException e) {
			e.printStackTrace();
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(mActivity, "请求超时", Toast.LENGTH_LONG).show();
				}
			});
		} catch (final Exception e) {
			e.printStackTrace();
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					if (null != e.getMessage() && e.getMessage().toString()!=null) {
						Toast.makeText(mActivity, e.getMessage().toString(), Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(mActivity, R.string.network_request_faild, Toast.LENGTH_LONG).show();
					}
				}
			});
		}
		// Every path other than ret "0" ends here, whether server error, expired login or
		// exception, so the caller does not remove the row.
		return false;
	}
	
	/**
	 * Caches the row's views in the convert view's tag, so findViewById runs only when a row is
	 * first inflated. The delete button is the exception.
	 */
	class ViewHolder {
		ImageView headIv;
		TextView nicknameTv;
		TextView deleteBtn;
		TextView roleTv;
		LinearLayout deleteLy;
	}
}
