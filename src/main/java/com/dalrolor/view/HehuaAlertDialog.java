/*
 * A Dialog that passes its theme straight to Dialog, plus a nested Builder type with no members.
 */
package com.dalrolor.view;

import android.app.Dialog;
import android.content.Context;

/**
 * 提示对话框。调用方目前只声明了 Builder 类型的字段，还没有用它。
 */
public class HehuaAlertDialog extends Dialog {

	public HehuaAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
	}
}
