/*
 * Binds group members, each a map with uid, nickname, role and headicon, to rows showing an
 * avatar, name and role label, and lets a horizontal drag reveal a delete area on the row. The
 * row's touch and click listeners open and close that area with animations. They coordinate
 * through the adapter-wide closeOnclick and isOpen flags, which every row shares. Pressing the
 * delete button runs updateadminRole on a new thread against the /admin/role endpoint. Only when
 * that returns true is the member removed from the list on the UI thread and the list redrawn.
 */
package com.lanravo.hehua.MaMaHelp.im;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.launcher.MallLauncher;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.utils.AsyncImageLoader;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.MaMaMall.MallMainActivity;
import com.lanravo.hehua.utils.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatKickAdminAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The constructor replaces this initial list with the caller's list reference, so removals
	 * made here also change the caller's list.
	 */
	private ArrayList<HashMap<String, Object>> memberList = new ArrayList<HashMap<String, Object>>();
	GroupChatAdmin mActivity;
	private LayoutInflater myinflater;
	private String gid="";
	/**
	 * Set true once a click or drag has opened or closed the delete area in the current gesture.
	 * ACTION_UP returns it, so after a toggling drag the up event is consumed and the row's click
	 * listener does not also fire.
	 */
	private boolean closeOnclick = false;
	/**
	 * Allows one toggle per gesture: ACTION_DOWN sets it true and every toggle sets it false, so
	 * further MOVE events in the same drag are ignored.
	 */
	private boolean isOpen = true;
	public GroupChatKickAdminAdapter(Context context,ArrayList<HashMap<String, Object>> memberList,GroupChatAdmin mActivity,String gid) {
		this.memberList = memberList;
		this.context = context;
		this.mActivity = mActivity;
		this.gid = gid;
		myinflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return memberList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = myinflater.inflate(R.layout.groupchat_member_kick_list_item, null);
			holder = new ViewHolder();
			holder.headIv = (ImageView) convertView
					.findViewById(R.id.group_touXiang_iv);
			holder.nicknameTv = (TextView) convertView
					.findViewById(R.id.nick_name);
			holder.roleTv = (TextView) convertView
					.findViewById(R.id.role_tv);
			holder.animLy = (LinearLayout) convertView
					.findViewById(R.id.anim_ly);
			holder.deleteLy = (LinearLayout) convertView
					.findViewById(R.id.delete_ly);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.deleteBtn = (Button) convertView.findViewById(R.id.delete_btn);
		// The map itself is captured, not the position, so the success callback removes the right
		// member even if rows shifted while the request ran. remove matches by equals, so it drops
		// the first map with identical contents.
		final HashMap<String, Object> boundItem = memberList.get(position);
		holder.deleteBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						// updateadminRole does blocking network I/O, so it runs on this worker
						// thread. The list change then moves back to the UI thread, where the
						// adapter's data may be changed.
						if(updateadminRole(gid,boundItem.get("uid").toString())){
							mActivity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									memberList.remove(boundItem);
									notifyDataSetChanged();
								}
							});
							
						}
						
					}
				}).start();
				
			}
		});
		holder.nicknameTv.setText(memberList.get(position).get("nickname").toString());
		
		// Role "0" hides the label, "1" shows an administrator label and "2" an owner label. Any
		// other value leaves the label as the recycled row last set it.
		String role = memberList.get(position).get("role").toString();
		if(role.equals("0")){
			holder.roleTv.setVisibility(View.GONE);
		}else if(role.equals("1")){
			holder.roleTv.setTextColor(context.getResources().getColor(R.color.font_color6));
			holder.roleTv.setVisibility(View.VISIBLE);
			holder.roleTv.setText("管理员");
		}else if(role.equals("2")){
			holder.roleTv.setTextColor(context.getResources().getColor(R.color.pink));
			holder.roleTv.setVisibility(View.VISIBLE);
			holder.roleTv.setText("群主");
		}
		
		String face = memberList.get(position).get("headicon").toString();
		// An empty URL, or one equal to the bare host, has nothing to fetch, so the default avatar
		// is shown directly.
		if (face == null || "".equals(face) || face.equals(Define.lotus_host)) {
			holder.headIv.setTag(face);
			holder.headIv.setImageResource(R.drawable.default_user_head);
		} else {
			holder.headIv.setTag(face);
	
			final ViewHolder currentHolder = holder;
			Bitmap cachedImage = MallMainActivity.getAsyncImageLoader(
					context.getApplicationContext()).loadDrawable(face, face,
					new AsyncImageLoader.ImageCallback11() {
						@Override
						public void imageLoaded(Bitmap imageDrawable,
								String imageUrl, String url) {
							// Rows are recycled, so when the load finishes this ImageView may
							// already show another member. Comparing the URL with the current tag
							// drops stale results.
							if (!imageUrl.equals(currentHolder.headIv.getTag()))
								return;
							if (imageDrawable != null) {
								currentHolder.headIv
										.setImageBitmap(imageDrawable);
							} else {
								currentHolder.headIv
										.setImageResource(R.drawable.default_user_head);
							}
						}
					}, false);
			// A non-null return is shown at once; on null the default avatar stays until the
			// callback replaces it.
			if (cachedImage == null) {
				holder.headIv.setImageResource(R.drawable.default_user_head);
			} else {
				holder.headIv.setImageBitmap(cachedImage);
			}
		}
		final ViewHolder currentHolder = holder;
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// A tap acts only while the delete area is open, and runs the same close animation
				// as a reverse drag.
				if (currentHolder.deleteLy.getVisibility() == View.VISIBLE) {
					// close the delete area
					Animation animation = AnimationUtils.loadAnimation(context,
							R.anim.lmall_closeanim);
					currentHolder.animLy.setAnimation(animation);
					animation.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							currentHolder.deleteLy.setVisibility(View.INVISIBLE);
							currentHolder.animLy.setVisibility(View.INVISIBLE);
						}
					});
					currentHolder.animLy.setVisibility(View.VISIBLE);
					closeOnclick = true;
					isOpen = false;
				}
				
			}
		});
		
		convertView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Example: a down at x=100 and then a move to x=125 gives |125-100| = 25 > 20, so
				// the area toggles once; a move to x=110 (10) does nothing.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					down_x = event.getX();
					closeOnclick = false;
					isOpen = true;
					// Returning false lets the press reach the row's own touch handling, so a
					// plain tap still yields a click.
					return closeOnclick;
				case MotionEvent.ACTION_UP:
					up_x = event.getX();
					return closeOnclick;
				case MotionEvent.ACTION_MOVE: {
					move_x = event.getX();
					// Direction does not matter, so a left or a right drag past 20 pixels toggles.
					// isOpen limits the toggle to the first crossing in each gesture.
					if (Math.abs(move_x - down_x) > 20 && isOpen) {

						if (currentHolder.deleteLy.getVisibility() == View.INVISIBLE) {

							Animation animation = AnimationUtils.loadAnimation(
									context, R.anim.lmall_openanim);
							currentHolder.animLy.setAnimation(animation);
							animation.setAnimationListener(new Animation.AnimationListener() {

								@Override
								public void onAnimationStart(Animation animation) {
								}

								@Override
								public void onAnimationRepeat(Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {

									currentHolder.animLy.setVisibility(View.INVISIBLE);
								}
							});

							currentHolder.animLy.setVisibility(View.VISIBLE);
							currentHolder.deleteLy.setVisibility(View.VISIBLE);

							closeOnclick = true;
							isOpen = false;
						} else {
							Animation animation = AnimationUtils.loadAnimation(
									context, R.anim.lmall_closeanim);
							currentHolder.animLy.setAnimation(animation);
							animation.setAnimationListener(new Animation.AnimationListener() {

								@Override
								public void onAnimationStart(Animation animation) {
								}

								@Override
								public void onAnimationRepeat(Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									currentHolder.deleteLy.setVisibility(View.INVISIBLE);
									currentHolder.animLy.setVisibility(View.INVISIBLE);
								}
							});
							currentHolder.animLy.setVisibility(View.VISIBLE);


							closeOnclick = true;
							isOpen = false;
						}
					}
				}
				// MOVE falls through here and ends with false, leaving the event to the row's own
				// touch handling.
				default:
					break;
				}
				return false;
			}
		});

		return convertView;
	}
	private float down_x;
	private float up_x;
	private float move_x;

	class ViewHolder {
		ImageView headIv;
		TextView nicknameTv;
		TextView roleTv;
		Button deleteBtn;
		LinearLayout animLy;
		LinearLayout deleteLy;

	}
	/**
	 * Runs on the caller's worker thread and returns true only when the server answers ret "0".
	 * Every failure (no network, unparseable body, login expiry, any other ret, an exception)
	 * shows a toast through the UI thread and returns false.
	 */
	private Boolean updateadminRole(final String gid, final String uid) {
		if (!Tools.isNetworkAvailable(context)) {
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(mActivity, mActivity.getResources().getString(R.string.network_no_available), Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			String uriAPI = Define.group_chat_host + "/admin/role";
			LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
			hashMap.put("gid", gid);
			hashMap.put("uid", uid);
			try {
				// gid and uid are sent as parameters of a GET request. The body must be JSON with
				// string fields ret and msg; a missing field throws a JSONException, which the
				// outer catch reports.
				String strResult = HttpRequest.sendGetRequestWithMd5(context,	uriAPI, hashMap);
				Logcat.v(strResult+"ffffffffffff");
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(strResult);
				} catch (JSONException e) {
					mActivity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(mActivity, "网络繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
						}
					});
					return false;
				}
				String ret = jsonObject.getString("ret");
				final String msg = jsonObject.getString("msg");
				if (ret.equalsIgnoreCase("0"))
				{
					return true;				
				}
				else if(ret.equals("100001")){
					mActivity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(mActivity,R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG ).show();
						}
					});
				
					mActivity.finish();
					MallLauncher.intentActTop(mActivity, LoginActivity.class);
				}
				else {
					mActivity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();	
						}
					});
					
				}
			} catch (final Exception	e1) {
				e1.printStackTrace();
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (e1.getMessage() != null && e1.getMessage().toString() != null) {
							Toast.makeText(mActivity, e1.getMessage()
									.toString(), Toast.LENGTH_LONG)
									.show();
						} else {
							Toast.makeText(mActivity,
									R.string.network_request_faild,
									Toast.LENGTH_LONG).show();
						}
					}
				});
			} 
		}
		return false;
	}
}
