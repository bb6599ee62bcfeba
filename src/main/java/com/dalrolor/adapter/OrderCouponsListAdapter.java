/*
 * Lists order coupons and lets the user pick at most one. Each coupon's click flag drives its
 * check icon. A tap on an unmarked coupon clears every flag, marks that coupon and records it in
 * coupon. A tap on the marked one unmarks it and clears coupon. notifyDataSetChanged then redraws
 * all rows, and getCouponClick reports the current pick or null.
 */
package com.dalrolor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.bean.CouponsBean;
import com.dalrolor.utils.HehuaUtils;

import java.util.ArrayList;

public class OrderCouponsListAdapter extends BaseAdapter {
	private ArrayList<CouponsBean> mList;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * The picked coupon; null until a row is tapped, and null again after the picked row is tapped
	 * a second time.
	 */
	private CouponsBean coupon;

	public OrderCouponsListAdapter(Context mContext,ArrayList<CouponsBean> list) {
		this.mList = list;
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	/**
	 * Returns the adapter's own list reference, so flag changes made through it show on the next
	 * redraw.
	 */
	public ArrayList<CouponsBean> getCouponsList() {
		return mList;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CouponsBean bean = mList.get(position);
		// There is no holder, so the child views are looked up on every bind.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.hehua_ordercoupons_listview_item, null);
		} 
		TextView tv_subtitle = (TextView)convertView.findViewById(R.id.tv_subtitle);
		HehuaUtils.setTextType(mContext, tv_subtitle);
		tv_subtitle.setText(bean.getSubtitle()+"");
		
		TextView tv_range_desc = (TextView)convertView.findViewById(R.id.tv_range_desc);
		HehuaUtils.setTextType(mContext, tv_range_desc);
		tv_range_desc.setText(bean.getRange_desc()+"");
		
		TextView tv_valid_date = (TextView)convertView.findViewById(R.id.tv_valid_date);
		HehuaUtils.setTextType(mContext, tv_valid_date);
		tv_valid_date.setText(bean.getValid_date()+"");
		
		LinearLayout layout_coupons = (LinearLayout)convertView.findViewById(R.id.layout_coupons);
		
		// The listener is set on every bind so a recycled row points at the current bean.
		layout_coupons.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(bean.isClick()){
					bean.setClick(false);
					coupon = null;
				}else{
					// Clearing every flag first keeps at most one coupon marked.
					resetClick();
					bean.setClick(true);
					coupon = bean;
				}
				OrderCouponsListAdapter.this.notifyDataSetChanged();
			}
		});
		
		ImageView iv_click = (ImageView)convertView.findViewById(R.id.iv_click);
		
		if(bean.isClick()){
			iv_click.setImageResource(R.drawable.hehua_coupons_click_on);
		}else{
			iv_click.setImageResource(R.drawable.hehua_coupons_click_off);
		}
		
		return convertView;
	}
	
	private void resetClick(){
		if(mList != null){
			for(int i=0;i<mList.size();i++){
				mList.get(i).setClick(false);
			}
		}
	}
	
	public CouponsBean getCouponClick(){
		return coupon;
	}
	
	
}
