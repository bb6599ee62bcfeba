/*
 * Wraps an array as a wheel adapter. The item count is the array length, and each index gives the
 * text of its element.
 */
package com.dalrolor.view.wheelview;

import android.content.Context;

/**
 * 以数组为数据的滚轮适配器：每项显示元素的 toString()。
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

	private final T[] mItems;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		mItems = items;
	}

	@Override
	public int getItemsCount() {
		return mItems.length;
	}

	@Override
	protected CharSequence getItemText(int index) {
		// An index outside the array gives null instead of throwing.
		if (index < 0 || index >= mItems.length) {
			return null;
		}
		T item = mItems[index];
		// CharSequence elements keep any styling they carry. Any other element, including a null
		// one, goes through String.valueOf, so a null element shows as "null".
		return item instanceof CharSequence ? (CharSequence) item : String.valueOf(item);
	}
}
