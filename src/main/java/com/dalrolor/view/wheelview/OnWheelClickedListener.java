/*
 * The callback receives the wheel and the adapter index of the tapped item.
 */
package com.dalrolor.view.wheelview;

/**
 * 点击了滚轮上的某一项（没有拖动）。
 */
public interface OnWheelClickedListener {
	void onItemClicked(WheelView wheel, int itemIndex);
}
