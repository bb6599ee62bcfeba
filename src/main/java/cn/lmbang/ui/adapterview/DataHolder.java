/*
 * Abstract row model for GenericAdapter that holds one data object plus image display options.
 * Subclasses build the row's view from that data and refresh it from the same data.
 */
package cn.lmbang.ui.adapterview;

import android.content.Context;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 列表里的一行：持有这行的数据和图片选项，由 GenericAdapter 调用 onCreateView 建出视图，
 * 视图复用时调用 onUpdateView。
 */
public abstract class DataHolder {
	private final Object mData;
	private final DisplayImageOptions[] mOptions;

	/**
	 * Calling with no options stores an empty array, not null, and the array is kept without
	 * copying.
	 */
	public DataHolder(Object data, DisplayImageOptions... options) {
		this.mData = data;
		this.mOptions = options;
	}

	public abstract View onCreateView(Context context, int position, Object data);

	public abstract void onUpdateView(Context context, int position, View view, Object data);

	/** 行的视图类型，要小于 GenericAdapter 的 viewTypeCount */
	public int getType() {
		// The default of 0 suits an adapter with one view type. A subclass that returns other
		// values needs an adapter built with a large enough viewTypeCount.
		return 0;
	}

	public Object getData() {
		return mData;
	}

	public DisplayImageOptions[] getDisplayImageOptions() {
		return mOptions;
	}
}
