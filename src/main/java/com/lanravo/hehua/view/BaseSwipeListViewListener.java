package com.lanravo.hehua.view;

/**
 * SwipeListView 的回调，默认什么都不做，按需覆盖。位置都是列表位置（含头部行）。
 */
public class BaseSwipeListViewListener {

	/** 点击了某行的前景视图（R.id.front），且这次没有滑动 */
	public void onClickFrontView(int position) {
	}

	/** 这些行已被移除，按位置从大到小排列 */
	public void onDismiss(int[] reverseSortedPositions) {
	}
}
