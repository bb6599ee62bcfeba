/*
 * A WaterFallListView subclass that only forwards both constructors and adds no behavior of its
 * own.
 */
package com.lanravo.hehua.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dalrolor.view.waterfall.toolsview.WaterFallListView;

/**
 * 用户主页的瀑布流：下拉刷新、加载更多，同 WaterFallListView。
 */
public class HehuaUserWaterFallListView extends WaterFallListView {

	public HehuaUserWaterFallListView(Context context) {
		super(context);
	}

	public HehuaUserWaterFallListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
