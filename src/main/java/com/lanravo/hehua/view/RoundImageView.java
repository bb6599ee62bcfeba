/*
 * Clips all of the view's drawing, background included, to the largest circle centered in it.
 * onSizeChanged rebuilds the circle path, and draw applies it around the normal drawing.
 */
package com.lanravo.hehua.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片（头像）：图片和背景都裁成内切圆。
 */
public class RoundImageView extends ImageView {

	private final Path mClip = new Path();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mClip.reset();
		// Example: a 200x120 view gets a circle centered at (100, 60) with radius 60.
		mClip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
	}

	@Override
	public void draw(Canvas canvas) {
		int save = canvas.save();
		canvas.clipPath(mClip);
		super.draw(canvas);
		// Restoring to the saved count keeps the clip from affecting later drawing on the same
		// canvas.
		canvas.restoreToCount(save);
	}
}
