package com.lanravo.hehua.MaMaHelp.im;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolor.R;

import java.util.List;

/**
 * Second (and third) level of the group classification: one row per tag. getItem gives the tag
 * id, getTagName the shown name. hasNext marks rows that open a further level (birth year ->
 * month), which then show an arrow.
 */
public class GroupChatTagScondAdapter extends BaseAdapter {
	private List<GroupChatTagChild> taglist;
	private LayoutInflater myinflater;
	private boolean hasNext;

	public GroupChatTagScondAdapter(List<GroupChatTagChild> taglist, Context context, boolean hasNext) {
		this.taglist = taglist;
		this.hasNext = hasNext;
		this.myinflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return taglist.size();
	}

	public Object getItem(int position) {
		return taglist.get(position).getTagid();
	}

	public String getTagName(int position) {
		return taglist.get(position).getTagname();
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = myinflater.inflate(R.layout.groupchat_tag_second_item, null);
			holder = new ViewHolder();
			holder.nameTv = (TextView) convertView.findViewById(R.id.tag_name_tv);
			holder.arrowIv = (ImageView) convertView.findViewById(R.id.arrow_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameTv.setText(taglist.get(position).getTagname());
		holder.arrowIv.setVisibility(hasNext ? View.VISIBLE : View.GONE);
		return convertView;
	}

	static class ViewHolder {
		TextView nameTv;
		ImageView arrowIv;
	}
}
