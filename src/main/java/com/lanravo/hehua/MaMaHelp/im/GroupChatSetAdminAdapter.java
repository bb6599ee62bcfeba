/*
 * Adapter that shows group members as rows with a nickname, a role badge and an avatar; each
 * member is a map with "nickname", "role" and "headicon" entries. getView reuses recycled rows
 * through a ViewHolder kept in the view tag. It shows the badge only when role is "1" and loads
 * the avatar through the shared loader from MallMainActivity. The avatar URL is stored as the
 * ImageView tag so that a late callback can tell whether its row now shows someone else.
 */
package com.lanravo.hehua.MaMaHelp.im;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolor.R;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.utils.AsyncImageLoader;
import com.lanravo.hehua.MaMaMall.MallMainActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupChatSetAdminAdapter extends BaseAdapter {
	private LayoutInflater myinflater;
	private ArrayList<HashMap<String, Object>> al = new ArrayList<HashMap<String, Object>>();
	private Context context;

	public GroupChatSetAdminAdapter(Context context,
			ArrayList<HashMap<String, Object>> al) {
		// Keeps the caller's list itself, so later edits to that list change what the adapter
		// shows.
		this.al = al;
		this.context = context;
		this.myinflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return al.size();
	}

	public Object getItem(int arg0) {

		return al.get(arg0);
	}

	public long getItemId(int arg0) {

		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = myinflater.inflate(
					R.layout.groupchat_set_admin_list_item, null);
			holder = new ViewHolder();
			holder.headIv = (ImageView) convertView
					.findViewById(R.id.group_touXiang_iv);
			holder.nicknameTv = (TextView) convertView
					.findViewById(R.id.nick_name);
			holder.roleTv = (ImageView) convertView.findViewById(R.id.role_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 名字
		holder.nicknameTv.setText(al.get(position).get("nickname").toString());
		// 角色 role 为 1 时显示标识
		if(al.get(position).get("role").toString().equals("1")){
			holder.roleTv.setVisibility(View.VISIBLE);
		}else{
			holder.roleTv.setVisibility(View.GONE);
		}
		// 用户头像
		String face = al.get(position).get("headicon").toString();
		// A URL equal to Define.lotus_host is treated like an empty one and gets the default head
		// without any load.
		if (face != null && !"".equals(face) && !face.equals(Define.lotus_host)) {
			holder.headIv.setTag(face);
			final ViewHolder holder1 = holder;
			final String faceUrl = face;
			Bitmap image = MallMainActivity.getAsyncImageLoader(
					context.getApplicationContext()).loadDrawable(face, face,
					new AsyncImageLoader.ImageCallback11() {
						public void imageLoaded(Bitmap imageDrawable,
								String url, String clazz) {
							// The tag no longer matches when the row was recycled for another
							// member, so the late image is dropped instead of showing on the wrong
							// row.
							if (!faceUrl.equals(holder1.headIv.getTag())) {
								return;
							}
							if (imageDrawable != null) {
								holder1.headIv.setImageBitmap(imageDrawable);
							} else {
								holder1.headIv
										.setImageResource(R.drawable.default_user_head);
							}
						}
					},false);
			// A null result shows the default head until the callback supplies the real image.
			if (image == null) {
				holder.headIv.setImageResource(R.drawable.default_user_head);
			} else {
				holder.headIv.setImageBitmap(image);
			}
		} else {
			// The tag is still updated so that a pending callback for this row's previous URL
			// fails the check above.
			holder.headIv.setTag(face);
			holder.headIv.setImageResource(R.drawable.default_user_head);
		}

		return convertView;
	}

	class ViewHolder {
		ImageView headIv;
		TextView nicknameTv;
		ImageView roleTv;
	}

}
