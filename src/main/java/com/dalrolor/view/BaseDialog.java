/*
 * Requests the no-title window feature in the constructor, which Android requires before any
 * content view is set.
 */
package com.dalrolor.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * 自定义样式对话框的基类：无标题栏，内容由子类 setContentView。
 */
public class BaseDialog extends Dialog {

	public BaseDialog(Context context, int theme) {
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
