/*
 * Static helpers mirroring makeText. Both overloads create the toast with the application context
 * instead of the one passed in; the resource overload looks up the text first and then delegates.
 */
package com.lanravo.hehua.utils;

import android.content.Context;

/**
 * 提示：包装 android.widget.Toast，用应用的 Context 创建，页面关闭后也能显示。
 */
public class Toast {
	public static final int LENGTH_SHORT = android.widget.Toast.LENGTH_SHORT;
	public static final int LENGTH_LONG = android.widget.Toast.LENGTH_LONG;

	public static android.widget.Toast makeText(Context context, int resId, int duration) {
		return makeText(context, context.getResources().getText(resId), duration);
	}

	public static android.widget.Toast makeText(Context context, CharSequence text, int duration) {
		return android.widget.Toast.makeText(context.getApplicationContext(), text, duration);
	}
}
