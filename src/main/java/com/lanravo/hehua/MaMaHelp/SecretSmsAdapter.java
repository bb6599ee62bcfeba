/*
 * Binds each message-list row on top of SimpleAdapter's default binding. getView lets the
 * superclass fill the from/to columns, then overwrites the content, name, avatar, time and unread
 * badge from the same row map. Rows of type smsg show a fixed system name and avatar; other rows
 * use nickname and face. Clicking an smsg or pmsg row opens its screen and zeroes that row's
 * unread count in the shared data list, so the badge stays hidden when the row is bound again.
 */
package com.lanravo.hehua.MaMaHelp;

import java.util.HashMap;
import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.utils.ImageManager;
import com.lanravo.hehua.MaMaHelp.im.GroupChatSysMsgActivity;
import com.lanravo.hehua.MaMaHelp.utils.Tools;

/**
 * 消息列表：系统消息(smsg)和私信(pmsg)。每行显示头像、昵称、最后一条内容、时间和未读数，点击进入对应页面
 */
public class SecretSmsAdapter extends SimpleAdapter {

	private Activity activity;
	private List<HashMap<String, Object>> data;

	public SecretSmsAdapter(Context context, Activity activity, ListView listView,
			List<HashMap<String, Object>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.activity = activity;
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// data is the same list given to SimpleAdapter, so position indexes the same map.
		final HashMap<String, Object> map = data.get(position);
		final String type = (String) map.get("type");

		// SimpleAdapter 只会写入 toString()，这里保留表情等格式
		Object content = map.get("content");
		((TextView) view.findViewById(R.id.title_tv)).setText(content instanceof CharSequence ? (CharSequence) content : "");

		TextView nicknameTv = (TextView) view.findViewById(R.id.nickname_tv);
		ImageView head = (ImageView) view.findViewById(R.id.member_touXiang);
		if ("smsg".equals(type)) {
			nicknameTv.setText("系统消息");
			head.setImageResource(R.drawable.lmall_system_head);
			// Clearing the tag makes a recycled row reload its avatar if it is later reused for a
			// private message.
			head.setTag(null);
		} else {
			nicknameTv.setText(map.get("nickname") == null ? "" : (String) map.get("nickname"));
			String face = (String) map.get("face");
			// The tag holds the face URL last loaded into this view, so a recycled row with the
			// same URL skips the reload. A null face always reloads.
			if (face == null || !face.equals(head.getTag())) {
				head.setTag(face);
				ImageManager.displayUserHeadImg(face, head);
			}
		}

		TextView timeTv = (TextView) view.findViewById(R.id.time_tv);
		// A missing dateline, a non-numeric one or one that is not a String throws, and the catch
		// leaves the time blank.
		try {
			timeTv.setText(Tools.getDiffByTimeStampString(Long.parseLong((String) map.get("dateline"))));
		} catch (Exception e) {
			timeTv.setText("");
		}

		final TextView unreadTv = (TextView) view.findViewById(R.id.unread_tv);
		// Only Integer values count; a missing count, or one stored as another type, reads as 0.
		final int unread = map.get("unread") instanceof Integer ? (Integer) map.get("unread") : 0;
		if (unread > 0) {
			unreadTv.setVisibility(View.VISIBLE);
			// Counts above 99 are capped for display, e.g. 150 shows as 99+.
			unreadTv.setText(unread > 99 ? "99+" : String.valueOf(unread));
		} else {
			unreadTv.setVisibility(View.GONE);
		}

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = null;
				if ("smsg".equals(type)) {
					intent = new Intent(activity, GroupChatSysMsgActivity.class);
				} else if ("pmsg".equals(type)) {
					intent = new Intent(activity, SendSecretSmsNew.class);
					intent.putExtra("uid", (String) map.get("uid"));
					// The unread count captured at bind time is sent as a string.
					intent.putExtra("unread", String.valueOf(unread));
					intent.putExtra("nickname", (String) map.get("nickname"));
				}
				if (intent != null) {
					// Zeroed before the activity starts, so a later rebind hides the badge. Rows
					// of any other type open nothing and keep their count.
					map.put("unread", 0);
					unreadTv.setVisibility(View.GONE);
					activity.startActivity(intent);
				}
			}
		});
		return view;
	}
}
