/*
 * Builds a cancelable loading dialog from a layout that holds a text line and an image button. The
 * button plays a progress animation, and an optional message replaces the layout's text.
 */
package com.lanravo.hehua.MaMaHelp.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.R;

public final class LoadingDialog {

	/**
	 * Passes a null message, so the text from the layout is kept.
	 */
	public static Dialog createLoadingDialog(Context context) {
		return createLoadingDialog(context, null);
	}

	/**
	 * 得到自定义的加载对话框
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {

		View v = LayoutInflater.from(context).inflate(
				R.layout.lmall_loading_dialog, null);
		// A null or empty msg leaves the layout's text as it is. Otherwise "..." is appended, so
		// "Loading" shows as "Loading...".
		if (!TextUtils.isEmpty(msg)) {
			TextView show_tv = (TextView) v.findViewById(R.id.show_tv);
			show_tv.setText(msg + "...");
		}
		// The animation starts on the view before the dialog exists, so it is already running when
		// the dialog is shown.
		ImageButton spaceshipImage = (ImageButton) v
				.findViewById(R.id.circle_btn);
		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.lmall_loading_progress);
		// 使用ImageButton显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
		loadingDialog.setCancelable(true);// 可以用“返回键”取消

		// Both dimensions are FILL_PARENT, so the inflated view fills the window that the
		// loading_dialog style gives it.
		loadingDialog.setContentView(v, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));// 设置布局

		return loadingDialog;
	}
}
