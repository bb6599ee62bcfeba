/*
 * Lists share targets, each drawn as an icon and a name in a fixed-height row. getCount reports
 * zero for a null list, so no rows are requested then. getView builds a row on first use, sizes it
 * from a dimension resource, applies the app's text typeface, and keeps both child views in a
 * generic holder read back by index.
 */
package com.lanravo.hehua.Mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.ViewHolder;

import com.dalrolor.R;
import com.dalrolor.bean.Share;
import com.dalrolor.utils.HehuaUtils;

import java.util.List;

/** 
 * @ClassName: ShareAdapter
 * @Description: 分享适配器
 */
public class ShareAdapter extends android.widget.BaseAdapter {
	
	private List< Share> mShares;
	private Context mContext;
	
	public ShareAdapter(Context context, List<Share> shares) {
		this.mContext = context;
		this.mShares = shares;
	}
	
	@Override
	public int getCount() {
		int count = 0;
		if (mShares != null) {
			count = mShares.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// This returns the position, not the Share, so callers wanting the Share must index the
		// list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		if (convertView == null) {
			int h = mContext.getResources().getDimensionPixelSize(R.dimen.lmall_share_item_height);
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lmall_share_item, null);
			// The width of -1 is MATCH_PARENT and the height comes from the resource. These are
			// set here because inflating with a null parent drops the layout root's own
			// parameters.
			convertView.setLayoutParams(new AbsListView.LayoutParams(-1 , h));
			ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
			TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
			// The typeface is applied only when the row is created, since recycled rows keep it.
			HehuaUtils.setTextType(mContext, tvName);
			vHolder = new ViewHolder(ivIcon, tvName);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}
		// This relies on the holder keeping the icon at index 0 and the name at index 1, the order
		// they were passed to its constructor.
		View[] views = vHolder.getParams();
		ImageView ivIcon = (ImageView) views[0];
		TextView tvName = (TextView) views[1];
		Share share = mShares.get(position);
		// icon is used as a drawable resource id.
		ivIcon.setImageResource(share.icon);
		tvName.setText(share.name);
		return convertView;
	}

}
