/*
 * Binds a list of order details into rows showing the order number, goods number, pay status text
 * and pay time, with the status coloured by its numeric code. Rows are recycled through a tag-held
 * Holder, and the shared typeface helper is applied to the four labels on every bind.
 */
package com.dalrolor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.bean.ListDetail;
import com.dalrolor.utils.HehuaUtils;
import com.lanravo.hehua.Mall.adapter.BaseAdapter;

import java.util.ArrayList;

public class OrderListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;

	private ArrayList<ListDetail> mList;

	private Context mContext;

	public OrderListAdapter(Context context, ArrayList<ListDetail> data) {
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		mList = data;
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
		ListDetail listDetail = mList.get(position);
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.order_list_item, null);
			holder.order_item_number_tv = (TextView) convertView
					.findViewById(R.id.order_item_number_tv);
			holder.order_item_amount_tv = (TextView) convertView
					.findViewById(R.id.order_item_amount_tv);
			holder.order_item_status_tv = (TextView) convertView
					.findViewById(R.id.order_item_status_tv);
			holder.order_item_time_tv = (TextView) convertView
					.findViewById(R.id.order_item_time_tv);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		holder.order_item_number_tv.setText(listDetail.getOrder_sn());
		holder.order_item_amount_tv.setText(listDetail.getGoods_number());
		holder.order_item_status_tv.setText(listDetail.getPay_status_text());
		holder.order_item_time_tv.setText(listDetail.getPay_time());
		// pay_status must be an integer string; parseInt throws NumberFormatException on null or
		// non-numeric values, which aborts this bind. Code 1 gets the gray colour, and any other
		// code, such as 0 or 2, gets the other colour.
		switch (Integer.parseInt(listDetail.getPay_status())) {
		case 1:
			holder.order_item_status_tv.setTextColor(mContext.getResources().getColor(R.color.lmall_text_num_gray));
			break;

		default:
			holder.order_item_status_tv.setTextColor(mContext.getResources().getColor(R.color.lmall_message_board_location_color));
			break;
		}
		
		// Runs after the text and colour are set, on recycled rows as well as new ones.
		HehuaUtils.setTextType(mContext, holder.order_item_number_tv);
		HehuaUtils.setTextType(mContext, holder.order_item_amount_tv);
		HehuaUtils.setTextType(mContext, holder.order_item_status_tv);
		HehuaUtils.setTextType(mContext, holder.order_item_time_tv);
		

		return convertView;
	}

	/**
	 * Holds the four labels found once at inflation, so rebinds can skip findViewById.
	 */
	private class Holder {
		TextView order_item_number_tv;
		TextView order_item_amount_tv;
		TextView order_item_status_tv;
		TextView order_item_time_tv;

	}
}
