/*
 * Draws a string that wraps around two child views. In the band from the title child's bottom to
 * the image child's bottom, lines start at the title's left edge; after that band, lines start at
 * the image's left edge. Text is laid out one character at a time inside onDraw, which also
 * records the height the text needs. invalidate sets needsMeasure, so the next draw calls
 * requestLayout once and onMeasure then reports that height.
 */
package com.lanravo.hehua.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalrolor.R;

public class FlowTextView extends RelativeLayout {

	private TextPaint		mTextPaint;
	private String			mText		= "";
	/**
	 * Height reported when the parent gives no exact height. It starts at 100 px and each draw
	 * replaces it.
	 */
	private int				mDesiredHeight = 100;
	private boolean			needsMeasure	= false;
	private int bottomHeight = 0;
	
	public FlowTextView(Context context) {
		super(context);
		init(context, null);
	}

	public FlowTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs);
	}

	public FlowTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.density = getResources().getDisplayMetrics().density;
		// Paint text size is in pixels, so this is 22 px whatever the screen density.
		mTextPaint.setTextSize(22);
		mTextPaint.setColor(Color.BLACK);
		setBackgroundColor(Color.TRANSPARENT);
		bottomHeight = getContext().getResources().getDimensionPixelSize(R.dimen.mallbrand_detail_bottom_height);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super.onMeasure runs first so the children get measured. Only this view's own size is
		// overridden afterwards, and the width is always the offered size.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int width = 0;
		int height = 0;
		if (widthMode == MeasureSpec.EXACTLY) {
			// Must be this size
			width = widthSize;
		} else {
			// Takes the width offered by the parent.
			width = widthSize;
		}

		if (heightMode == MeasureSpec.EXACTLY) {
			// Must be this size
			height = heightSize;
		} else {
			height = mDesiredHeight;
		}

		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Consumes a local copy character by character, so the field keeps the full text for the
		// next draw.
		String mText = new String(this.mText);
		int yOffest = 0;
		float mViewWidth = getWidth();
		Obstacle[] result = getImagePosition();
		Obstacle imgO = result[0];
		Obstacle titleO = result[1];
		int startPosX = titleO.topLeftx;
		int endPosY = titleO.bottomRighty;
		int lineHeight = getLineHeight();
		// drawText takes a baseline, so the first line sits half a line below the title's bottom.
		yOffest = lineHeight / 2 + endPosY;
		int canDrawHeight = imgO.bottomRighty - titleO.bottomRighty;//可以绘制的高度
		int imgLines = 0;
		// Rounds up: 100 px of image below the title with 30 px lines gives 4 lines.
		if (canDrawHeight%lineHeight != 0) {
			imgLines = canDrawHeight / lineHeight + 1;
		}else {
			imgLines = canDrawHeight / lineHeight;
		}
		// 标题下方、图片旁边的行；文字在此区域内绘制完毕即结束
		L1 : for (int i = 0; i < imgLines; i++) {
			
			float lineWidth = 0;
			StringBuffer sbLine = new StringBuffer();
			while (mText.length() > 0) {
				String showText = mText.substring(0, 1);
				float mesureText = mTextPaint.measureText(
						showText);
				lineWidth = lineWidth + mesureText;
				// The character that would reach the edge is not consumed, so the next line starts
				// with it. The available width runs from the title's left edge to the view's right
				// edge.
				if (lineWidth >= mViewWidth-startPosX) {
					canvas.drawText(sbLine.toString(), startPosX, yOffest,
							mTextPaint);
					yOffest += lineHeight;
					// On every image line but the last, remaining text that fits on one line is
					// drawn and ends the draw. On the last image line, the overflow moves to the
					// phase below the image.
					if (i != imgLines - 1 || mText.length() <= 0) {
						int width2 = (int)mTextPaint.measureText(mText);
						if (width2 <= mViewWidth-startPosX) {
							canvas.drawText(mText, startPosX, yOffest,
									mTextPaint);
							updateDesiredHeight(Math.max(yOffest, imgO.bottomRighty) + bottomHeight);
							return;
						}
					}
					continue L1;
				} else {
					mText = mText.substring(1);
					sbLine.append(showText);
					if (mText.length() <= 0) {
						canvas.drawText(sbLine.toString(), startPosX, yOffest,
								mTextPaint);
						updateDesiredHeight(Math.max(yOffest, imgO.bottomRighty) + bottomHeight);
						return;
					}
				}
			}//end while
			// Reached only when the text is empty at the start of a line. Returns in this phase
			// set mDesiredHeight to cover the image and the text.
			updateDesiredHeight(Math.max(yOffest, imgO.bottomRighty) + bottomHeight);
			return;
		}//end for
		// With imgLines 0, drawing starts here at the image's left edge.
		while (true) {
			float lineWidth = 0;
			StringBuffer sbLine = new StringBuffer();
			while (mText.length() > 0) {
				String showText = mText.substring(0, 1);
				float mesureText = mTextPaint.measureText(
						showText);
				lineWidth = lineWidth + mesureText;
				if (lineWidth >= mViewWidth-imgO.topLeftx) {
					canvas.drawText(sbLine.toString(), imgO.topLeftx, yOffest,
							mTextPaint);
					yOffest += lineHeight;
					int width2 = (int)mTextPaint.measureText(mText);
					if (width2 <= mViewWidth-imgO.topLeftx) {
						canvas.drawText(mText, imgO.topLeftx, yOffest,
								mTextPaint);
						mDesiredHeight = bottomHeight+yOffest;
						if (needsMeasure) {
							needsMeasure = false;
							requestLayout();
						}
						return;
					}else {
						break;
					}
				} else {
					mText = mText.substring(1);
					sbLine.append(showText);
					if (mText.length() <= 0) {
						canvas.drawText(sbLine.toString(), imgO.topLeftx, yOffest,
								mTextPaint);
						mDesiredHeight = bottomHeight+yOffest;
						if (needsMeasure) {
							needsMeasure = false;
							requestLayout();
						}
						return;
					}
				}
			}//end while
			if (mText.length() <= 0) {
				break;
			}
		}//end while
		// Reached when no text is left at the start of a line, for example an empty string with no
		// image lines.
		mDesiredHeight = bottomHeight+yOffest;
		if (needsMeasure) {
			needsMeasure = false;
			requestLayout();
		}
	}
	
	public int getLineHeight() {
		 Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		// Ascent is negative, so this is the full glyph height, rounded up to whole pixels.
		return (int)Math.ceil(fm.descent-fm.ascent);
	}

	/**
	 * Only the first draw after invalidate requests layout, so the redraw caused by that layout
	 * does not request it again.
	 */
	private void updateDesiredHeight(int height) {
		mDesiredHeight = height;
		if (needsMeasure) {
			needsMeasure = false;
			requestLayout();
		}
	}

	public class Obstacle{
		public int topLeftx;
		public int topLefty;
		public int bottomRightx;
		public int bottomRighty;
	}
	/**
	 * 获取图片和标题的顶点和底点位置
	 * Obstacle[0]  第一个为图片的布局
	 * Obstacle[1]  第二个为标题布局
	 * 
	 * @return
	 */
	private Obstacle[] getImagePosition() {
		// result[1] is the first RelativeLayout child, and the loop stops there; result[0] is the
		// last ImageView before it. onDraw reads both, so both children must exist. Bounds include
		// margins: for example, left 20 with leftMargin 8 gives topLeftx 12.
		Obstacle[] result = new Obstacle[2];
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			if (child instanceof ImageView) {
				Obstacle obs = new Obstacle();
				obs.topLeftx = child.getLeft() - lp.leftMargin;
				obs.bottomRightx = obs.topLeftx + lp.leftMargin + child.getWidth() + lp.rightMargin;
				obs.topLefty = child.getTop() - lp.topMargin;
				obs.bottomRighty = obs.topLefty + lp.topMargin + child.getHeight() + lp.bottomMargin;
				result[0] = obs;
			}else if (child instanceof RelativeLayout) {
				Obstacle obs = new Obstacle();
				obs.topLeftx = child.getLeft() - lp.leftMargin;
				obs.bottomRightx = obs.topLeftx + lp.leftMargin + child.getWidth() + lp.rightMargin;
				obs.topLefty = child.getTop() - lp.topMargin;
				obs.bottomRighty = obs.topLefty + lp.topMargin + child.getHeight() + lp.bottomMargin;
				result[1] = obs;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Overridden so every setter marks a remeasure before redrawing.
	 */
	public void invalidate() {
		needsMeasure = true;
		super.invalidate();
	}

	public void setText(String text){
		mText = text;
		this.invalidate();
	}

	public void setColor(int color){
		if (mTextPaint != null) {
			mTextPaint.setColor(color);
		}
		this.invalidate();
	}

	public void setTextSize(float textSize){
		if (mTextPaint != null) {
			mTextPaint.setTextSize(textSize);
		}
		this.invalidate();
	}

}
