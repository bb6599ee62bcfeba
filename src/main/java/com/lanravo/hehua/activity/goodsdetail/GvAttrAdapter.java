/*
 * Feeds a grid or list of Sysconfig entries, each row showing an image loaded by URL through
 * ImageManager and a text label. The adapter keeps the list reference passed to its constructor,
 * so later changes to that list show after the owner notifies it.
 */
package com.lanravo.hehua.activity.goodsdetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.bean.goods.Sysconfig;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.utils.ImageManager;

import java.util.ArrayList;

public class GvAttrAdapter extends BaseAdapter {

	// ------------------------------------私有变量定义---------------------------------------
	// 环境
	private Context mContext;
	// 数据
	private ArrayList<Sysconfig> mDataList;

	// -------------------------------------方法重写-----------------------------------------
	
	/**
	 * GvAttrAdapter 构造方法
	 */
	public GvAttrAdapter(Context context, ArrayList<Sysconfig> datas) {
		this.mContext = context;
		this.mDataList = datas;
	}

	@Override
	public int getCount() {
		// Reports 0 for a null or empty list, so the widget never asks for rows of a missing list.
		if (mDataList != null && mDataList.size() != 0)
			return mDataList.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.hehua_item_goods_attr_s, null);
			// The last-item background is applied only when a row is inflated, not when a recycled
			// view is rebound.
			if (position==mDataList.size()-1) {
				convertView.setBackgroundResource(R.drawable.hehua_goodsdetail_configbg_last);
			}
			holder.ivAttrImg = (ImageView) convertView.findViewById(R.id.ivAttrImg);
			holder.tvAttrText = (TextView) convertView.findViewById(R.id.tvAttrText);
			HehuaUtils.setTextType(mContext, holder.tvAttrText);
			// The holder is kept in the view's tag so recycled rows reuse the looked-up views
			// instead of searching again.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 数据填充
		// 图片
		String url = mDataList.get(position).getImg();
		ImageManager.displayImg(url, holder.ivAttrImg);
		// 内容
		String text = mDataList.get(position).getText();
		holder.tvAttrText.setText(text);
		return convertView;
	}

	private class ViewHolder {
		ImageView ivAttrImg;
		TextView tvAttrText;
	}
}
