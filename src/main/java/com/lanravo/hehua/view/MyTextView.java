/*
 * A TextView that adds the strike-through and anti-alias flags to its paint in both constructors,
 * keeping any flags already set.
 */
package com.lanravo.hehua.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 划线价（原价、淘宝价）：文字中间带删除线。
 */
public class MyTextView extends TextView {

	public MyTextView(Context context) {
		super(context);
		strike();
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		strike();
	}

	private void strike() {
		setPaintFlags(getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
	}
}
