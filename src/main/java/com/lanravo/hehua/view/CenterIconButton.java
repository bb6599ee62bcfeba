/*
 * Centres a button's text together with its left compound drawable by setting equal left and right
 * padding. The padding is computed once, on the first draw after setShow(true).
 */
package com.lanravo.hehua.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

public class CenterIconButton extends  Button {
	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}
	private boolean isShow;
	public CenterIconButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}
	public CenterIconButton(Context context, AttributeSet attrs) {

		super(context, attrs);


	}
	public CenterIconButton(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The flag is consumed here, so centring runs once per setShow(true), before the text is
		// drawn.
		if(isShow){
			centerShow();
			isShow=false;
		}
		super.onDraw(canvas);
	}
	
	/**
	 * Expects a left compound drawable. Example: width 300, text 100, drawable padding 10 and icon
	 * 40 give an offset of 150 and padding of 75 on each side; top and bottom padding become 0.
	 */
	public void centerShow(){
		//文本和左边图标的总长度
		float offset = 0f;
		//按钮的内边距
		float padding = 0f;
		Drawable[] mDrawable = getCompoundDrawables();
		//获取左边的图标
		Drawable mDrawableLeft = mDrawable[0];
		Paint mPaint = getPaint();
		//获取文本的宽度
		float mTextWidth = mPaint.measureText(getText().toString());
		//文字图片间隙宽度
		int drawable_padding = getCompoundDrawablePadding();
		//获取图标的宽度
		int mDrawableWidth = mDrawableLeft.getIntrinsicWidth();
		//文字的宽度和图片的宽度和padding的和
		offset = mTextWidth + drawable_padding + mDrawableWidth;
		//padding 
		padding = (getWidth() - offset)/2f;
		setPadding((int)padding,0, (int)padding, 0);
	}
	
}
