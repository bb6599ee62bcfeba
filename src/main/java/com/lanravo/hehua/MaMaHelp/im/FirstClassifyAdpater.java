/*
 * Adapts a list of GroupChatTagParent categories to ListView rows, reusing recycled rows through a
 * ViewHolder stored in the view tag. The constructor keeps the caller's list by reference, so
 * changes to it appear after notifyDataSetChanged.
 */
package com.lanravo.hehua.MaMaHelp.im;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrolor.R;

import java.util.ArrayList;

/**
 * First level of the group classification (gch /tag/list): one row per category with its name
 * and, for plain tag categories, the first tag names as a hint. Row taps are handled by
 * GroupChatClassifyActivity.
 */
public class FirstClassifyAdpater extends BaseAdapter {
	private ArrayList<GroupChatTagParent> categories;
	private LayoutInflater myinflater;

	public FirstClassifyAdpater(Context context, ArrayList<GroupChatTagParent> categories) {
		this.categories = categories;
		this.myinflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return categories.size();
	}

	public Object getItem(int position) {
		return categories.get(position);
	}

	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable across list changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with a null parent, so the root's layout attributes from the XML are not
			// applied.
			convertView = myinflater.inflate(R.layout.groupchat_tag_first_item, null);
			holder = new ViewHolder();
			holder.nameTv = (TextView) convertView.findViewById(R.id.catg_name_tv);
			holder.tagsTv = (TextView) convertView.findViewById(R.id.catg_tags_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GroupChatTagParent parentTag = categories.get(position);
		holder.nameTv.setText(parentTag.getCatgname());
		// The hint is at most the first four tag names, joined with "、"; for example, tags A, B,
		// C, D, E give "A、B、C、D".
		StringBuilder tags = new StringBuilder();
		ArrayList<GroupChatTagChild> taglist = parentTag.getTaglist();
		if (taglist != null) {
			for (int i = 0; i < taglist.size() && i < 4; i++) {
				if (i > 0) {
					tags.append("、");
				}
				tags.append(taglist.get(i).getTagname());
			}
		}
		holder.tagsTv.setText(tags.toString());
		// Hides the hint line when nothing was appended, such as for a null or empty tag list, so
		// the row shows only the name.
		holder.tagsTv.setVisibility(tags.length() > 0 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	static class ViewHolder {
		TextView nameTv;
		TextView tagsTv;
	}
}
