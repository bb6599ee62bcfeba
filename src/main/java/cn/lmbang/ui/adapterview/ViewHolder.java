/*
 * Keeps a row's child views in an array in constructor order. Each argument is cast to View, so an
 * argument that is not a view throws ClassCastException.
 */
package cn.lmbang.ui.adapterview;

import android.view.View;

/**
 * 一行里的子视图，按构造时的顺序取回。
 */
public class ViewHolder {
	private final View[] mParams;

	public ViewHolder(Object... params) {
		this.mParams = new View[params.length];
		for (int i = 0; i < params.length; i++) {
			mParams[i] = (View) params[i];
		}
	}

	public View[] getParams() {
		return mParams;
	}
}
