/*
 * A ProgressBar that draws a text label, "0%" at first, centered over the bar each time it draws.
 */
package com.lanravo.mallLib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class MyProgressBar extends ProgressBar {
	private String value;
	private Paint mPaint=new Paint();
	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setTextSize(10);
		mPaint.setColor(Color.BLACK);
		value = "0%";

	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);  
        Rect rect=new Rect();  
        mPaint.getTextBounds(value, 0, value.length(), rect);  
        // Subtracting the text bounds' center centers the glyphs both ways; the y term also
        // accounts for text being drawn from its baseline.
        int x = (getWidth() / 2) - rect.centerX();  
        int y = (getHeight() / 2) - rect.centerY();  
        System.out.println("value"+value);
        canvas.drawText(value, x, y, mPaint); 
	}
	
	public void setProgress(String value) {

		// Only stores the label and redraws; the bar's numeric progress is not changed.
		this.value = value;

		invalidate();
	}
	
	/***
	 * 设置字体大小
	 * @param size 单位dp
	 */
	public void setTextSize(int size) {
		if (size > 0) {
			float scale = getContext().getResources().getDisplayMetrics().density;
			// Converts dp to pixels with rounding: 10 dp at density 2 gives 20 px. Sizes of 0 or
			// less are ignored.
			mPaint.setTextSize((int) (size * scale + 0.5f));
		}
	}

}
