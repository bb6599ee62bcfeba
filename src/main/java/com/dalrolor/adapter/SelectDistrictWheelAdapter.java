/*
 * Supplies district names to a wheel picker, reading each RegionBean's region name straight from
 * the given list without copying it.
 */
package com.dalrolor.adapter;

import android.content.Context;

import com.dalrolor.R;
import com.dalrolor.bean.RegionBean;
import com.dalrolor.view.wheelview.AbstractWheelTextAdapter;

import java.util.List;

public class SelectDistrictWheelAdapter extends AbstractWheelTextAdapter {
	private List<RegionBean>  mDatas ;
	
	public SelectDistrictWheelAdapter(Context context,
			List<RegionBean>  datas) {
		super(context, R.layout.hehua_wheel_region_text);
		mDatas = datas ;
	}

	@Override
	public CharSequence getItemText(int index) {
		// Indexes below zero, or at or past the list size, return null instead of throwing.
		if(index>=0&&index<mDatas.size()){
			RegionBean rb = mDatas.get(index) ;
			return rb.getRegion_name() ;
		}else 
			return null ;
	}

	@Override
	public int getItemsCount() {
		return mDatas.size();
	}

}
