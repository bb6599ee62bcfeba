/*
 * Builds the dialog view in code: a white vertical column holding a centered title, the caller's
 * content view at full width, and a row of two equal buttons, sized to 280 dp wide. With a
 * listener set, the buttons only call onCancel or onOk and leave dismissing to the listener. With
 * no listener, either button dismisses.
 */
package com.lanravo.hehua.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 选择对话框：标题一行字，中间放调用方给的视图（如滚轮），下面“取消”“确定”两个按钮，
 * 按钮回调 SwitchDialog.OnClickListener（关不关对话框由调用方决定）。
 */
public class SwitchDialog extends Dialog {

	public interface OnClickListener {
		void onOk();

		void onCancel();
	}

	/**
	 * null by default, in which case both buttons just dismiss.
	 */
	private OnClickListener mOnClickListener;

	public SwitchDialog(Context context, int theme, View content, String title) {
		super(context, theme);
		float density = context.getResources().getDisplayMetrics().density;
		// 12 dp in pixels; at density 2.0 this is 24.
		int pad = (int) (12 * density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		TextView titleView = new TextView(context);
		titleView.setText(title);
		titleView.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		titleView.setGravity(Gravity.CENTER);
		titleView.setPadding(pad, pad, pad, pad);
		root.addView(titleView);

		// addView throws IllegalStateException if the content view already has a parent.
		root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout buttons = new LinearLayout(context);
		Button cancel = new Button(context);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnClickListener != null) {
					mOnClickListener.onCancel();
				} else {
					dismiss();
				}
			}
		});
		Button ok = new Button(context);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnClickListener != null) {
					mOnClickListener.onOk();
				} else {
					dismiss();
				}
			}
		});
		// A width of 0 with weight 1 splits the row evenly between the buttons.
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		buttons.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		root.addView(buttons);

		// Example: at density 3.0 the dialog is 840 pixels wide.
		setContentView(root, new ViewGroup.LayoutParams((int) (280 * density), ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setOnClickListener(OnClickListener listener) {
		mOnClickListener = listener;
	}
}
