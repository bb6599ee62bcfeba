/*
 * Builds a loading Dialog from an inflated layout. It optionally sets a tip text and starts the
 * loading animation on the image before the dialog is returned. The caller shows it, and the back
 * key can dismiss it.
 */
package com.lanravo.hehua.view;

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
	 * 得到自定义的progressDialog
	 */
	public static Dialog createLoadingDialog(Context context) {

		// Passing null makes the two-argument overload keep the layout's default text.
		return	createLoadingDialog(context, null);

	}
	public static Dialog createLoadingDialog(Context context, String tipMsg) {

		View v = LayoutInflater.from(context).inflate(R.layout.lmall_loading_dialog, null);// 得到加载view
		// Null or empty tips leave the layout text unchanged; otherwise "Loading" becomes
		// "Loading...".
		if(!TextUtils.isEmpty(tipMsg)){
			TextView show_tv = (TextView) v.findViewById(R.id.show_tv);
			show_tv.setText(tipMsg + "...");
		}
		ImageButton spaceshipImage = (ImageButton) v.findViewById(R.id.circle_btn);
		
		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.lmall_loading_progress);
		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);

		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
		loadingDialog.setCancelable(true);// 可以用“返回键”取消
		loadingDialog.setContentView(v, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
		return loadingDialog;

	}

}
