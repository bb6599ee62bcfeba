/*
 * Supplies province names to a wheel picker, taken from the region bean wrapped in each
 * ProvinceModel and shown in the shared wheel text layout.
 */
package com.dalrolor.adapter;

import android.content.Context;

import com.dalrolor.R;
import com.dalrolor.bean.ProvinceModel;
import com.dalrolor.view.wheelview.AbstractWheelTextAdapter;

import java.util.List;

public class SelectProvinceWheelAdapter extends AbstractWheelTextAdapter {
	private List<ProvinceModel> mDatas ;
	
	public SelectProvinceWheelAdapter(Context context,
			List<ProvinceModel> datas) {
		super(context, R.layout.hehua_wheel_region_text);
		mDatas = datas ;
	}

	@Override
	public CharSequence getItemText(int index) {
		// Only indexes inside the list are looked up; all others give null text.
		if(index>=0&&index<mDatas.size()){
			return mDatas.get(index).getBean().getRegion_name() ;
		}else 
			return null ;
	}

	@Override
	public int getItemsCount() {
		return mDatas.size();
	}

}
