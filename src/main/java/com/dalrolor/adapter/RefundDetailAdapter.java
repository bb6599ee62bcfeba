/*
 * Shows the log entries of a refund or return, one row per RefundReturnLogList, with the entry's
 * trace text and its creation time. Rows are reused through a Holder stored in the view tag.
 * getView hides the divider below the last row only.
 */
package com.dalrolor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.bean.RefundReturnLogList;
import com.dalrolor.utils.HehuaUtils;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.Mall.adapter.BaseAdapter;

import java.util.List;

/**
 * 退货详情列表适配器
 */
public class RefundDetailAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private Context mContext;
	private List<RefundReturnLogList> mList;
	
	public RefundDetailAdapter(Context context,List<RefundReturnLogList> list){
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mList = list;
		// The list's size is read here, so a null list fails at construction rather than on the
		// first getCount.
		Logcat.d ("mList长度@@@@@@@@@@@@" + list.size());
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
	public View getView(final int position, View contentView, ViewGroup arg2) {
		Holder holder = null;
		RefundReturnLogList refundDeatailBean = mList.get(position);
		// Child lookup and font setup run only for a newly inflated row; recycled rows take the
		// Holder from their tag.
		if(contentView == null){
			holder = new Holder();
			contentView = mInflater.inflate (R.layout.refund_detail_item, null);
			holder.fund_listview_itemstatus = (TextView)contentView.findViewById(R.id.fund_listview_itemstatus);
			HehuaUtils.setTextType(mContext, holder.fund_listview_itemstatus);
			holder.fund_listview_itemtime = (TextView)contentView.findViewById(R.id.fund_listview_itemtime);
			HehuaUtils.setTextType(mContext, holder.fund_listview_itemtime);
			holder.btn = (Button)contentView.findViewById(R.id.add_atten_btn);
			holder.fund_listview_line = contentView.findViewById(R.id.fund_listview_line);
			contentView.setTag(holder);
		}else{
			holder = (Holder)contentView.getTag();
		}
		holder.fund_listview_itemstatus.setText(refundDeatailBean.getReturn_trace ());
		holder.fund_listview_itemtime.setText (refundDeatailBean.getCreate_time ());
		//显示分割线
		if(position == getCount() - 1){
			// Only the last row hides its divider: with 5 entries, position 4 equals getCount() -
			// 1. INVISIBLE keeps the line's space, and the else branch restores visibility on a
			// recycled row that was last bound as the final one.
			holder.fund_listview_line.setVisibility (View.INVISIBLE);
		}else{
			holder.fund_listview_line.setVisibility (View.VISIBLE);
		}
		return contentView;
	}
	
	private class Holder{
		TextView fund_listview_itemstatus;//内容
		TextView fund_listview_itemtime;//时间
		Button btn;//按钮
        View fund_listview_line;//分割线
	}

}
