/*
 * A subclass of com.lanravo.hehua.view.MyViewPager that only forwards both constructors, giving
 * the same pager a type in this package.
 */
package com.lanravo.mallLib.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * mallLib 的 MyGallery、MyLinearlayout 用的 MyViewPager：与 com.lanravo.hehua.view.MyViewPager 是同一个控件。
 */
public class MyViewPager extends com.lanravo.hehua.view.MyViewPager {

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
