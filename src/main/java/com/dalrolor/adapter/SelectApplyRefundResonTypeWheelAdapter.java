/*
 * Supplies refund-reason rows to a wheel picker, showing each map's "type_name" value in the
 * hehua_wheel_region_text layout and reading the given list directly.
 */
package com.dalrolor.adapter;

import android.content.Context;

import com.dalrolor.R;
import com.dalrolor.view.wheelview.AbstractWheelTextAdapter;

import java.util.HashMap;
import java.util.List;

public class SelectApplyRefundResonTypeWheelAdapter extends AbstractWheelTextAdapter {
	private List<HashMap<String, String>>  mDatas ;
	
	public SelectApplyRefundResonTypeWheelAdapter(Context context,
			List<HashMap<String, String>>  datas) {
		super(context, R.layout.hehua_wheel_region_text);
		mDatas = datas ;
	}

	@Override
	public CharSequence getItemText(int index) {
		// An index outside the list returns a fixed text instead of null.
		if(index>=0&&index<mDatas.size())
			return mDatas.get(index).get("type_name") ;
		else return "xxxxxxx" ;
	}

	@Override
	public int getItemsCount() {
		return mDatas.size();
	}

}
