/*
 * Draws a text label centered over a standard progress bar. setProgress(String) stores the label
 * and redraws. The label starts as "0%", in black at 10 dp.
 */
package com.lanravo.hehua.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class MyProgressBar extends ProgressBar{
	private Paint mPaint = new Paint();
	private String value;

	
	public MyProgressBar(Context context, AttributeSet attrs){
		super(context, attrs);
		setTextSize(10);
		mPaint.setColor(Color.BLACK);
		value = "0%";
	}

	protected synchronized void onDraw(Canvas canvas){
		super.onDraw(canvas);
		//返回包围文本矩形
		Rect rect = new Rect();
		mPaint.getTextBounds(value, 0, value.length(), rect);
		// Subtracting the bounds' center centers the text. Width 200 with rect centerX 15 gives x
		// = 85.
		int x = getWidth()/2 - rect.centerX();
		int y = getHeight()/2 - rect.centerY();
		System.out.println("value" + value);
		canvas.drawText(value, x, y, mPaint);
	}
	public void setProgress(String value){
		this.value = value;
		invalidate();
	}
	public void setTextSize(int size){
		if(size > 0){
			float scale = getContext().getResources().getDisplayMetrics().density;
			// Converts dp to pixels with rounding: size 10 at density 1.5 gives 15 px. Sizes of
			// zero or below are ignored.
			mPaint.setTextSize((int)(size * scale + 0.5f));
		}
	}
	
	
}
