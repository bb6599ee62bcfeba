/*
 * Shows a full-width sheet, inflated from a layout, offering album, camera and cancel rows, and
 * reports album and camera taps to an ImgPopupButtonListener. Constructing it dims the host
 * activity's window to alpha 0.7, and the dismiss listener restores alpha 1. Touching the v_main
 * view or tapping cancel dismisses it; setWindowText can relabel or hide the two choice rows.
 */
package com.dalrolor.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.utils.HehuaUtils;

public class HehuaImgPopupWindow extends PopupWindow {
	private LinearLayout layout_album, layout_camera, layout_cancel;
	private View mMenuView, v_main;
	private TextView tv_album, tv_camera, tv_cancel;
	private ImgPopupButtonListener btnOnClick;

	public interface ImgPopupButtonListener {

		public void album_btnClick(View v);

		public void camera_btnClick(View v);

	}

	/**
	 * Dimming happens here in the constructor rather than when the popup is shown; the alpha is
	 * restored only on dismiss or after a camera tap.
	 */
	@SuppressWarnings("deprecation")
	public HehuaImgPopupWindow(final Activity context, ImgPopupButtonListener listener) {
		super(context);
		this.btnOnClick = listener;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.hehua_select_pic, null);
		v_main = mMenuView.findViewById(R.id.v_main);
		layout_album = (LinearLayout) mMenuView.findViewById(R.id.layout_album);
		layout_camera = (LinearLayout) mMenuView
				.findViewById(R.id.layout_camera);
		layout_cancel = (LinearLayout) mMenuView
				.findViewById(R.id.layout_cancel);
		tv_album = (TextView) mMenuView.findViewById(R.id.tv_album);
		HehuaUtils.setTextType(context, tv_album);
		tv_camera = (TextView) mMenuView.findViewById(R.id.tv_camera);
		HehuaUtils.setTextType(context, tv_camera);
		tv_cancel = (TextView) mMenuView.findViewById(R.id.tv_cancel);
		HehuaUtils.setTextType(context, tv_cancel);
		// Every touch event on this view, not only a completed tap, dismisses the popup and is
		// consumed.
		v_main.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return true;
			}
		});
		layout_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Album taps are forwarded but leave the popup open and the window dimmed; the listener
		// decides whether to dismiss.
		layout_album.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (btnOnClick != null) {
					btnOnClick.album_btnClick(v);
				}
			}
		});
		// Camera taps restore full window alpha right after the callback while the popup itself
		// stays open; with no listener nothing happens.
		layout_camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (btnOnClick != null) {
					btnOnClick.camera_btnClick(v);
					resetWindowAlpha(context);
				}
			}
		});
		this.setContentView(mMenuView);
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.hehua_imgpop_animation);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		setWindowAlpha(context);
		this.setBackgroundDrawable(dw);
		this.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				resetWindowAlpha(context);
			}
		});

	}
	/**
	 * 降低所在界面窗口的透明度
	 * @param context
	 */
	private void setWindowAlpha(Activity context) {
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = 0.7f;
        context.getWindow().setAttributes(lp);
	}
	/**
	 * 设置主体内容的透明度
	 * @param context
	 */
	private void resetWindowAlpha(Activity context) {
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = 1f;
        context.getWindow().setAttributes(lp);
	}

	/**
	 * 设置弹出窗口的显示文本
	 * @param text1
	 * @param text2
	 */
	public void setWindowText(String text1,String text2){
		// An empty string hides its row with GONE, and any other text shows the row with that
		// label. Both arguments must be non-null because equals is called on them, and nothing
		// changes if either row was not found in the layout.
		if(layout_album!=null&&layout_camera!=null){
			if(text1.equals("")){
				layout_album.setVisibility(View.GONE);
			}else{
				layout_album.setVisibility(View.VISIBLE);
				tv_album.setText(text1);
			}
			if(text2.equals("")){
				layout_camera.setVisibility(View.GONE);
			}else{
				layout_camera.setVisibility(View.VISIBLE);
				tv_camera.setText(text2);
			}
		}
	}
}
