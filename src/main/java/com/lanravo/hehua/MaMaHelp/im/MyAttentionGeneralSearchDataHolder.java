/*
 * Defines the list's search row. onCreateView inflates myattention_general_search_item and then
 * calls the empty onUpdateView, so the row binds no data. getType returns 1, which separates it
 * from the user rows, whose type is 0.
 */
package com.lanravo.hehua.MaMaHelp.im;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import cn.lmbang.ui.adapterview.DataHolder;

import com.dalrolor.R;

public class MyAttentionGeneralSearchDataHolder extends DataHolder {

	public MyAttentionGeneralSearchDataHolder(Object data) {
		super(data);
	}

	@Override
	public View onCreateView(Context context, int position, Object data) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.myattention_general_search_item, null);

		onUpdateView(context, position, view, data);
		return view;
	}

	@Override
	public void onUpdateView(Context context, int position, View view,
			Object data) {
	}

	@Override
	public int getType() {

		return 1;
	}

}
