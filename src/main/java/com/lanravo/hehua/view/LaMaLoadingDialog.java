/*
 * Shows a themed dialog with an optional message and a looping loading animation on an image
 * button. Both are set up in onCreate, which runs when the dialog is first shown.
 */
package com.lanravo.hehua.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.utils.HehuaUtils;

public class LaMaLoadingDialog extends Dialog{

	private Context context;
	private String message;

	public LaMaLoadingDialog(Context context, int theme,String message){
		super(context,theme); 
		this.context = context;
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lmall_loadingdialog);
		ImageButton circleBtn = (ImageButton) findViewById(R.id.circle_btn);
		TextView show_tv = (TextView) findViewById(R.id.show_tv);
		HehuaUtils.setTextType(context, show_tv);
		// A null or empty message leaves the layout's own text in place.
		if(message != null&& !TextUtils.isEmpty(message)){
			show_tv.setText(message);
		}

		Animation mAnimation = AnimationUtils.loadAnimation(context, R.anim.lmall_loading_progress);

		startCircleLoading(context, circleBtn, mAnimation);

	}

	private void startCircleLoading(Context context, ImageButton circleBtn,
			Animation mAnimation) {
		try { 
			// The animation is cleared and reset first so it starts from its beginning. Fill-after
			// keeps the last frame, and a linear interpolator gives an even speed. Any exception
			// is only printed, and the dialog still shows.
			circleBtn.clearAnimation();
			mAnimation.reset();
			mAnimation.setFillAfter(true);
			LinearInterpolator lin= new LinearInterpolator();
			mAnimation.setInterpolator(lin);
			circleBtn.startAnimation(mAnimation); 
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}




}
