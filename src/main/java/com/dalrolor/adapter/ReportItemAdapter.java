/*
 * Lists report reasons, each row showing a title and a selected or unselected mark taken from the
 * bean's isChose flag. getmDatas hands out the adapter's own list, not a copy. A caller can
 * therefore flip isChose on an entry, and the next getView draws the new state.
 */
package com.dalrolor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.bean.ReporttermBean;
import com.dalrolor.utils.HehuaUtils;
import com.lanravo.hehua.Mall.adapter.BaseAdapter;

import java.util.ArrayList;

public class ReportItemAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	// 当前用于展示的集合
	private ArrayList<ReporttermBean> mDatas;

	public ReportItemAdapter(Context context, ArrayList<ReporttermBean> data) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		mDatas = data;
	}

	public ArrayList<ReporttermBean> getmDatas() {
		return mDatas;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// Lookups and the text type are done once per inflated row and kept in the Holder tag;
		// reused rows only rebind.
		if (convertView == null) {
			holder = new Holder();
			convertView = mLayoutInflater.inflate(
					R.layout.activity_report_complaints_item, null);
			holder.tv_chiose_name = (TextView) convertView
					.findViewById(R.id.tv_chiose_name);
			holder.iv_chiose = (ImageView) convertView
					.findViewById(R.id.iv_chiose);
			HehuaUtils.setTextType(mContext, holder.tv_chiose_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ReporttermBean reporttermBean = mDatas.get(position);
		// Both branches set a background, so a reused row never keeps the previous entry's mark.
		if (reporttermBean.isChose == true) {
			holder.iv_chiose
					.setBackgroundResource(R.drawable.hehua_shoppingcart_select);
		} else {
			holder.iv_chiose
					.setBackgroundResource(R.drawable.hehua_shoppingcart_unselect);
		}
		holder.tv_chiose_name.setText(reporttermBean.title);
		return convertView;
	}

	private class Holder {
		TextView tv_chiose_name;
		ImageView iv_chiose;
	}
}
