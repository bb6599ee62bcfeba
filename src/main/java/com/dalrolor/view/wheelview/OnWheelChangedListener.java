/*
 * The callback receives the wheel, the index it held before and the index it holds now.
 */
package com.dalrolor.view.wheelview;

/**
 * 滚轮当前项变化（滚动中每经过一项都会回调）。
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
