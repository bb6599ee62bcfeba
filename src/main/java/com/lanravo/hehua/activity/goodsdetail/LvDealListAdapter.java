/*
 * Feeds a ListView with deal records. getView inflates one row layout per new view, caches its
 * four text views in a ViewHolder stored as the view's tag, and applies the app typeface once at
 * inflation. It then fills the texts from the DealBean at that position. The constructor keeps the
 * caller's list by reference, so addDataList appends into that same list and then asks the
 * ListView to redraw.
 */
package com.lanravo.hehua.activity.goodsdetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.bean.goods.DealBean;
import com.dalrolor.utils.HehuaUtils;

import java.util.ArrayList;

/**
 * Adapter for the full list of deal records; each row has buyer, quantity, attribute and time.
 */
public class LvDealListAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied. getCount treats null as empty, but addDataList, getItem and
	 * getView need it to be non-null.
	 */
	private ArrayList<DealBean> mDataList;
	private Context mContext;

	public LvDealListAdapter(Context context, ArrayList<DealBean> datas) {
		mContext = context;
		mDataList = datas;
	}

	// Append items
	public void addDataList(ArrayList<DealBean> list) {
		// A null argument throws NullPointerException. An empty one still triggers a redraw.
		for (int i = 0; i < list.size(); i++) {
			mDataList.add(list.get(i));
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The typeface is set only on first inflation; recycled rows keep it through the holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.hehua_item_deal_sale, null);
			holder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
			HehuaUtils.setTextType(mContext, holder.tvUserName);
			holder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
			HehuaUtils.setTextType(mContext, holder.tvNum);
			holder.tvAttr = (TextView) convertView.findViewById(R.id.tvAttr);
			HehuaUtils.setTextType(mContext, holder.tvAttr);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			HehuaUtils.setTextType(mContext, holder.tvTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DealBean deal = mDataList.get(position);
		holder.tvUserName.setText(deal.getUsername());
		holder.tvNum.setText(deal.getGoods_number());
		holder.tvAttr.setText(deal.getAttr_name());
		holder.tvTime.setText(deal.getFtime());
		return convertView;
	}

	private class ViewHolder {
		TextView tvUserName;
		TextView tvNum;
		TextView tvAttr;
		TextView tvTime;
	}
}
