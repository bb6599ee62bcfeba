/*
 * Wraps a RatingBar from an inflated layout inside this LinearLayout and passes through its
 * rating, change listener and indicator flag.
 */
package com.lanravo.mallLib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.wangzhibaseproject.activity.R;

public class MyRatingBar extends LinearLayout {

	private RatingBar ratingBar;

	public MyRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);

	}

	private void initView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.lmall_view_myratingbar, null);
		ratingBar = (RatingBar) view.findViewById(R.id.myRatingBar);
		LayoutParams linearParams =(LayoutParams) ratingBar.getLayoutParams();
		float scale = context.getResources().getDisplayMetrics().density;
		// Fixes the height to 24 dp in pixels with rounding: at density 1.5 this gives 36 px.
		linearParams.height = (int) (24.0f * scale + 0.5f);
		ratingBar.setLayoutParams(linearParams);
		// Editable by default with whole-star steps, so a touch produces only whole values;
		// setIsIndicator(true) makes it read-only.
		ratingBar.setIsIndicator(false);
		ratingBar.setStepSize(1f);

		addView(view);
	}

	public void setOnRatingBarChangeListener(RatingBar.OnRatingBarChangeListener l) {
		ratingBar.setOnRatingBarChangeListener(l);

	}

	public void setRating(float num) {
		ratingBar.setRating(num);
	}

	public void setRating(int num) {
		ratingBar.setRating(num);
	}

	public float getRating() {
		return ratingBar.getRating();
	}

	public void setIsIndicator(boolean isIndicator) {
		ratingBar.setIsIndicator(isIndicator);
	}

}
