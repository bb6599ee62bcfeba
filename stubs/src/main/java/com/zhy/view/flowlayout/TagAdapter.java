/*
 * Stand-in for the zhy flow layout library (com.zhy.view.flowlayout), which no registry serves as a jar:
 * small working replacement written from its callers. Supplies the tags of a TagFlowLayout;
 * notifyDataChanged() makes the layout build its tags again.
 */
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

public abstract class TagAdapter<T> {

	private final List<T> mTagDatas;
	private TagFlowLayout mLayout;

	public TagAdapter(List<T> datas) {
		mTagDatas = datas;
	}

	public int getCount() {
		return mTagDatas == null ? 0 : mTagDatas.size();
	}

	public T getItem(int position) {
		return mTagDatas.get(position);
	}

	public abstract View getView(FlowLayout parent, int position, T t);

	public void notifyDataChanged() {
		if (mLayout != null) {
			mLayout.changeAdapter();
		}
	}

	void attach(TagFlowLayout layout) {
		mLayout = layout;
	}
}
