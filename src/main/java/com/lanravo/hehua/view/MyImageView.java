/*
 * Draws an image through a matrix that first fits the whole image into the view. Two-finger pinch
 * zooms between 1 and 4 times that fit, and a one-finger drag pans. fit() rebuilds the shared
 * matrix and resets the zoom whenever the image size or the view size changes. Both gestures then
 * change the matrix, and applyMatrix clamps the translation. Until setImageSize gives a positive
 * size, touches go to the plain ImageView.
 */
package com.lanravo.hehua.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 看大图的 ImageView（ScaleType.MATRIX）：setImageSize 告诉它图片的宽高，图片先居中完整显示；
 * 两指缩放（1 到 4 倍），一指拖动。
 */
public class MyImageView extends ImageView {

	private static final float MAX_SCALE = 4f;

	private final Matrix mMatrix = new Matrix();
	private final ScaleGestureDetector mScaleDetector;
	private int mImageWidth, mImageHeight;
	/**
	 * mFitScale maps the image to the view; mScale is the zoom on top of it, kept in [1,
	 * MAX_SCALE].
	 */
	private float mFitScale = 1f;
	private float mScale = 1f;
	private float mLastX, mLastY;

	public MyImageView(Context context) {
		this(context, null);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				// The factor is recomputed from the clamped result: with mScale 3.5 and a pinch
				// factor 1.5, next is 4 and the applied factor is 4 / 3.5 ≈ 1.14, so the zoom
				// lands exactly on 4.
				float next = Math.max(1f, Math.min(MAX_SCALE, mScale * factor));
				factor = next / mScale;
				mScale = next;
				mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
	}

	/** 图片的宽高（像素），据此把图片居中缩放到完整显示 */
	public void setImageSize(int width, int height) {
		mImageWidth = width;
		mImageHeight = height;
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	private void fit() {
		int w = getWidth(), h = getHeight();
		// Both callers reach this method, because the view size and the image size can arrive in
		// either order; it does nothing until both are known.
		if (w == 0 || h == 0 || mImageWidth <= 0 || mImageHeight <= 0) {
			return;
		}
		// Example: view 1080x1920, image 2000x1000: min(0.54, 1.92) = 0.54, shown size 1080x540,
		// and the y offset is (1920 - 540) / 2 = 690.
		mFitScale = Math.min((float) w / mImageWidth, (float) h / mImageHeight);
		mScale = 1f;
		mMatrix.reset();
		mMatrix.postScale(mFitScale, mFitScale);
		mMatrix.postTranslate((w - mImageWidth * mFitScale) / 2f, (h - mImageHeight * mFitScale) / 2f);
		setImageMatrix(mMatrix);
	}

	/** 把图片限制在视图内：比视图小的方向居中，比视图大的方向不留空边 */
	private void applyMatrix() {
		float[] v = new float[9];
		mMatrix.getValues(v);
		// The shown size is derived from the two scale fields rather than read back from the
		// matrix.
		float shownW = mImageWidth * mFitScale * mScale, shownH = mImageHeight * mFitScale * mScale;
		float x = v[Matrix.MTRANS_X], y = v[Matrix.MTRANS_Y];
		// A dimension smaller than the view is centered; a larger one has its translation kept
		// between view - shown and 0. Example: width 1080, shown 2160, x = 100: the translation is
		// clamped to 0, so dx = -100.
		float dx = shownW <= getWidth() ? (getWidth() - shownW) / 2f - x : Math.min(0, Math.max(getWidth() - shownW, x)) - x;
		float dy = shownH <= getHeight() ? (getHeight() - shownH) / 2f - y : Math.min(0, Math.max(getHeight() - shownH, y)) - y;
		mMatrix.postTranslate(dx, dy);
		setImageMatrix(mMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mImageWidth <= 0 || mImageHeight <= 0) {
			return super.onTouchEvent(event);
		}
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			// 放大时由自己拖动，不让 ViewPager 翻页
			getParent().requestDisallowInterceptTouchEvent(mScale > 1f);
			break;
		case MotionEvent.ACTION_MOVE:
			// Panning is skipped during a pinch or with several fingers, but the last point is
			// still updated below so the next pan starts without a jump.
			if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
				mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
				applyMatrix();
			}
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// When a finger lifts, tracking continues from a remaining pointer: index 1 if pointer
			// 0 lifted, otherwise index 0.
			int index = event.getActionIndex() == 0 ? 1 : 0;
			mLastX = event.getX(index);
			mLastY = event.getY(index);
			break;
		}
		// Every touch is consumed once the image size is known.
		return true;
	}
}
