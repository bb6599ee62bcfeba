package com.lanravo.hehua.Mall.adapter;

/**
 * 商城各列表适配器的基类：行 id 即位置。
 */
public abstract class BaseAdapter extends android.widget.BaseAdapter {

	@Override
	public long getItemId(int position) {
		return position;
	}
}
