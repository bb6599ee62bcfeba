/*
 * A ViewPager subclass that only forwards both constructors and behaves exactly like ViewPager.
 */
package com.lanravo.hehua.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 页里有横向滑动控件（MyGallery、AutomaticScrollGallery）的 ViewPager：这些控件向上找到它，
 * 看它当前是否在第一页，决定横向滑动交给谁。
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
