/*
 * Row model for the filter drop-down lists. It holds one option string and an isChoice flag, and
 * draws a fixed-height row: pink with a check image when chosen, black with a transparent icon
 * otherwise.
 */
package com.lanravo.hehua.activity.groupon;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;

import com.dalrolor.R;
import com.dalrolor.utils.HehuaUtils;

public class GrouponFilterDataHolder extends DataHolder{
	public boolean isChoice = false; //是否选中

	public GrouponFilterDataHolder(Object data) {
		super(data);
	}

	@Override
	public View onCreateView(Context context, int position, Object data) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.lmall_mall_goodslist_popularchoice_item, null);
		// Row height comes from a dimension resource, so every row is the same height whatever the
		// item layout declares.
		int height = context.getResources().getDimensionPixelSize(
				R.dimen.mall_goodslist_popularchoice_item_height);
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,height));
		// Creation reuses onUpdateView, so new and rebound rows get the same styling.
		onUpdateView(context, position, view, data);
		return view;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onUpdateView(Context context, int position, View view, Object data) {
		TextView tvTitle = (TextView)view.findViewById(R.id.tvTitle);
		HehuaUtils.setTextType(context, tvTitle);
		ImageView ivChoice = (ImageView)view.findViewById(R.id.ivChoice);
		if(isChoice){
			ivChoice.setBackgroundResource(R.drawable.hehua_groupon_filter_select);
			tvTitle.setTextColor(context.getResources().getColor(R.color.base_pink));
		}else{
			// A transparent background colour removes the check image.
			ivChoice.setBackgroundColor(context.getResources().getColor(R.color.transparent));
			tvTitle.setTextColor(context.getResources().getColor(R.color.lmall_black));
		}
		// The data must be a String; the lists fill it from string arrays.
		tvTitle.setText((String)data);
	}

}
