/*
 * Supplies city names to a wheel picker, taken from the region bean inside each CityModel and
 * shown in the shared wheel text layout.
 */
package com.dalrolor.adapter;

import android.content.Context;

import com.dalrolor.R;
import com.dalrolor.bean.CityModel;
import com.dalrolor.view.wheelview.AbstractWheelTextAdapter;

import java.util.List;

public class SelectCityWheelAdapter extends AbstractWheelTextAdapter {
	private List<CityModel> mDatas ;
	
	public SelectCityWheelAdapter(Context context,
			List<CityModel> datas) {
		super(context, R.layout.hehua_wheel_region_text);
		mDatas = datas ;
	}

	@Override
	public CharSequence getItemText(int index) {
		// Out-of-range indexes yield null text; the list is read live, not copied.
		if(index>=0&&index<mDatas.size())
			return mDatas.get(index).getBean().getRegion_name() ;
		else return null ;
	}

	@Override
	public int getItemsCount() {
		return mDatas.size();
	}

}
