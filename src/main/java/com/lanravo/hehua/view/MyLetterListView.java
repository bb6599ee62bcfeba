/*
 * Draws 27 labels in equal-height rows and turns the touch y into a row index. On down and move it
 * marks that row and calls the listener only when the index changes. Up or cancel clears the mark
 * and the pressed shading. The shared fields mChoose and mPressed carry the state from touch
 * handling to onDraw.
 */
package com.lanravo.hehua.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 城市列表右侧的字母索引条：“全部”与 A 到 Z 竖排，手指按下或滑过某个字母时回调
 * OnTouchingLetterChangedListener，按住时背景变暗。
 */
public class MyLetterListView extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	/**
	 * Index 0 is the label "全部"; the array length (27) sets the cell height and the touch mapping.
	 */
	private static final String[] LETTERS = { "全部", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private OnTouchingLetterChangedListener mListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mChoose = -1;
	private boolean mPressed;

	public MyLetterListView(Context context) {
		this(context, null);
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mPressed) {
			canvas.drawColor(0x40000000);
		}
		// Each label gets an equal slice of the height.
		float cell = (float) getHeight() / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(i == mChoose ? Color.rgb(0xff, 0x66, 0x99) : Color.DKGRAY);
			mPaint.setFakeBoldText(i == mChoose);
			// The baseline is the cell center minus half of ascent + descent, which centers the
			// text vertically.
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell / 2f - (mPaint.ascent() + mPaint.descent()) / 2f, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Example: height 540, y = 100: 100 / 540 * 27 = 5.0, giving "E". A y at or below the
		// bottom gives 27 or more, which the bounds check below rejects.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			mPressed = true;
			// Staying on the same letter does not call the listener again.
			if (index != mChoose && index >= 0 && index < LETTERS.length) {
				mChoose = index;
				if (mListener != null) {
					mListener.onTouchingLetterChanged(LETTERS[index]);
				}
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mPressed = false;
			// Resetting to -1 lets the next press on the same letter call the listener again.
			mChoose = -1;
			invalidate();
			return true;
		}
		return true;
	}
}
