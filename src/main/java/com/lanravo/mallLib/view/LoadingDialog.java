/*
 * Builds a cancellable loading dialog with a spinning image and an optional message. It also keeps
 * the most recently shown dialog in a static field, so showDialog and cancelDialog can be called
 * from different places.
 */
package com.lanravo.mallLib.view;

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

import com.wangzhibaseproject.activity.R;

public final class LoadingDialog {

	/**
	 * 得到自定义的progressDialog
	 * @param context
	 * @return
	 */
	public  static Dialog createLoadingDialog(Context context) {

		return createLoadingDialog(context, null);
	}
	
	/**
	 * 得到自定义的progressDialog
	 * @param context
	 * @param tipMsg
	 * @return
	 */
	public  static Dialog createLoadingDialog(Context context, String tipMsg) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.lmall_loading_dialog, null);// 得到加载view
		TextView show_tv = (TextView) v.findViewById(R.id.show_tv);// 提示文字
		// A null or empty tip hides the text line; otherwise the text is shown with "..."
		// appended, so "Loading" becomes "Loading...".
		if (!TextUtils.isEmpty(tipMsg)) {
			show_tv.setVisibility(View.VISIBLE);
			// 设置加载信息
			show_tv.setText(new StringBuilder(tipMsg).append("...").toString());
		}else {
			show_tv.setVisibility(View.GONE);
		}
		ImageButton spaceshipImage = (ImageButton) v.findViewById(R.id.circle_btn);
		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.lmall_loading_progress);
		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
		loadingDialog.setCancelable(true);// 可以用“返回键”取消
		// Fills the dialog window with the loading view; the dialog's look comes from the
		// loading_dialog style.
		loadingDialog.setContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
		return loadingDialog;
	}

	/**
	 * Holds only the last dialog created by showDialog; a second call replaces the reference
	 * without dismissing the first, so cancelDialog then dismisses only the newer one.
	 */
	public static Dialog dialog;

	public static void showDialog(Context context, String msg) {
		dialog = createLoadingDialog(context, msg);
		dialog.show();
	}

	public static void cancelDialog() {
		// Does nothing when showDialog has never been called.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

}
